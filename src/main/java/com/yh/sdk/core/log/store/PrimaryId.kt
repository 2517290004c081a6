/*
 * Carries the row id that delete uses to remove stored rows.
 */
package com.yh.sdk.core.log.store

open class PrimaryId(val _id: String)
