/*
 * Holds a shared constant naming the tag list parameter.
 */
package com.yh.sdk.push.compat

object ApiParams {
    const val PARAM_TAG_LIST = "tag_list"
}
