package com.cyrolin.tibetancalendar.data

/**
 * 我的页面的刷新事件：type 0 重新读取用户信息，1 已退出登录
 */
class MeEvent(var type: Int = 0, var code: Int = 0, var data: Any? = null)
