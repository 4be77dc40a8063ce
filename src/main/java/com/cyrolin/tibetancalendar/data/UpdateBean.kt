/*
 * Version-check reply with the latest version number and installer path under data.
 */
package com.cyrolin.tibetancalendar.data

class UpdateBean : BaseBean() {
    var data: UpdateData = UpdateData()

    class UpdateData {
        var versionnum: String = ""
        // 安装包相对服务器的路径
        var versionurl: String = ""
    }
}
