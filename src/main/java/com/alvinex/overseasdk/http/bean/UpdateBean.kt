/*
 * Version-check reply; isUpdate defaults to false, meaning no new version.
 */
package com.alvinex.overseasdk.http.bean

/** 版本检查：isUpdate 表示有新版本 */
data class UpdateBean(val code: Int = 0, val message: String? = null, val data: DataBean = DataBean()) {
    data class DataBean(val isUpdate: Boolean = false)
}
