package com.cyrolin.tibetancalendar.data

/**
 * 登录返回：data 为 token；code 3 表示第三方账号还未注册
 */
class LoginBean : BaseBean() {
    var data: String = ""
}
