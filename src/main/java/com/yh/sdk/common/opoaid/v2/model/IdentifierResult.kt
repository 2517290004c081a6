/*
 * Identifier result whose equality compares all four fields, letting the cache skip rewriting an
 * identical entry.
 */
package com.yh.sdk.common.opoaid.v2.model

class IdentifierResult(
    val oaid: String,
    val aaid: String? = null,
    val vaid: String? = null,
    val supplierName: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class comparison, so a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as IdentifierResult

        if (oaid != other.oaid) return false
        if (aaid != other.aaid) return false
        if (vaid != other.vaid) return false
        return supplierName == other.supplierName
    }

    override fun hashCode(): Int {
        // Uses the 31 multiplier; null fields contribute 0, matching equals.
        var result = oaid.hashCode()
        result = 31 * result + (aaid?.hashCode() ?: 0)
        result = 31 * result + (vaid?.hashCode() ?: 0)
        result = 31 * result + (supplierName?.hashCode() ?: 0)
        return result
    }
}
