/*
 * Profile reply with the avatar path, a nullable user name and the id under data.
 */
package com.cyrolin.tibetancalendar.data

class MyInfoBean : BaseBean() {
    var data: MyInfo = MyInfo()

    class MyInfo {
        // 头像地址，完整 URL 或相对服务器的路径
        var path: String = ""
        var userName: String? = null
        var id: String = ""
    }
}
