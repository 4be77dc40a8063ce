/*
 * Signs the user back in without asking, by repeating whichever login they last used as recorded
 * in UserCenter. On a successful reply, relogin stores the new token through UserCenter and then
 * runs the caller's callback. A refused or failed request opens LoginActivity instead, and the
 * callback is not run.
 */
package com.cyrolin.tibetancalendar.utils

import android.content.Context
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.data.LoginBean
import com.cyrolin.tibetancalendar.data.MeEvent
import com.cyrolin.tibetancalendar.ui.me.LoginActivity
import org.greenrobot.eventbus.EventBus

public class TryLogin {

    companion object {

        // Logs in again with the stored credentials and runs [after] on success;
        // otherwise the login screen is opened.
        fun relogin(ctx: Context, after: () -> Unit) {
            // otherLogin sets this flag to true and login sets it to false, so the branch follows
            // the last successful login. If no flag is stored, it defaults to false and the
            // password path runs.
            if (UserCenter.isOtherLogin()) {
                post {
                    url("thirdLogin")
                    params {
                        // getQQAndWechat returns (qq, wechat), so second is the WeChat value and
                        // first is the QQ value.
                        div("wechat", UserCenter.getQQAndWechat().second)
                        div("userQq", UserCenter.getQQAndWechat().first)
                    }
                    succeed {
                        this.apply {
                            val bean: LoginBean = it.formatJson(LoginBean::class.java)
                            if (bean.isSucceed()) {
                                // The arguments follow otherLogin's (wechat, qq, token) order, and
                                // the response data becomes the new token.
                                UserCenter.otherLogin(UserCenter.getQQAndWechat().second, UserCenter.getQQAndWechat().first, bean.data)
                                // MeEvent is posted only on this branch; the password branch below
                                // does not post it.
                                EventBus.getDefault().post(MeEvent())
                                after()
                            } else {
                                ctx.start {
                                    setCls(LoginActivity::class.java)
                                }
                            }
                        }
                    }

                    failure {
                        ctx.start {
                            setCls(LoginActivity::class.java)
                        }
                    }
                }
            } else {
                post {
                    url("doLoginUsers")
                    params {
                        div("userPhone", UserCenter.getPhone())
                        div("userPwd", UserCenter.getPwd())
                    }
                    succeed {
                        val bean: LoginBean = it.formatJson(LoginBean::class.java)
                        if (bean.isSucceed()) {
                            // Saves the same phone and password again, marks the login as
                            // phone-based, and puts the new token into the common headers.
                            UserCenter.login(UserCenter.getPhone(), bean.data, UserCenter.getPwd())
                            after()
                        } else {
                            ctx.start {
                                setCls(LoginActivity::class.java)
                            }
                        }
                    }
                    failure {
                        ctx.start {
                            setCls(LoginActivity::class.java)
                        }
                    }
                }
            }
        }
    }
}
