/*
 * Signs a user in, either with a phone number and password or with a QQ or WeChat account fetched
 * through the Umeng share SDK. Each server call is a form POST that shows a dialog while it runs
 * and closes it in both the success and failure callbacks. A successful sign-in stores the account
 * through UserCenter, posts a MeEvent on the EventBus and finishes the screen. For third-party
 * accounts, otherLogin collects the uid, name and icon URL, and okLogin tries the login. If the
 * server answers with code 3, control goes through ok and okRegist to register the account, then
 * calls okLogin again.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zalralio.commonlibrary.content
import com.zalralio.commonlibrary.dLog
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean
import com.cyrolin.tibetancalendar.data.LoginBean
import com.cyrolin.tibetancalendar.data.MeEvent
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.UserCenter
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.ac_login;
    }

    override fun init() {
        initTitle(getString(R.string.login)) { finish() }
        findViewById<Button>(R.id.al_btn_login).setOnClickListener {
            // && short-circuits, so the password field is checked only after the phone field
            // passes, and login runs only when both pass.
            if (!isEmpty(findViewById(R.id.al_et_phone), getString(R.string.please_enter_phone))
                && !isEmpty(findViewById(R.id.al_et_pwd), getString(R.string.please_enter_pwd))
            ) {
                login()
            }
        }
        findViewById<TextView>(R.id.al_tv_forgetPwd).setOnClickListener {
            ForgetPWDActivity.go(this, false)
        }
        findViewById<LinearLayout>(R.id.al_tv_qq).setOnClickListener {
            otherLogin(SHARE_MEDIA.QQ)
        }
        findViewById<LinearLayout>(R.id.al_tv_wechat).setOnClickListener {
            otherLogin(SHARE_MEDIA.WEIXIN)
        }
    }

    fun login() {
        post {
            showDialog()
            url("doLoginUsers")
            params {
                // Field values are read when the request is built, and read again on success for
                // UserCenter.login, so the stored phone and password are whatever the fields hold
                // when the reply arrives.
                div("userPhone", content(findViewById(R.id.al_et_phone)))
                div("userPwd", content(findViewById(R.id.al_et_pwd)))
            }
            succeed {
                disDialog()
                var bean = it.formatJson(LoginBean::class.java)
                if (bean.isSucceed()) {
                    TOT(getString(R.string.login_succeed))
                    UserCenter.login(
                        content(findViewById(R.id.al_et_phone)),
                        bean.data,
                        content(findViewById(R.id.al_et_pwd))
                    )
                    // The event is posted before finish(), so EventBus subscribers hear of the
                    // login while this screen is still closing.
                    EventBus.getDefault().post(MeEvent(0, 1, null))
                    finish()
                } else {
                    TOT(bean.message)
                }
            }
            failure {
                disDialog()
                TOT(getString(R.string.net_error))
            }
        }
    }

    /**
     * Registers a third-party account with its display name and avatar path. Only a successful
     * registration leads back to okLogin with the same four values; a failed one shows the server
     * message and stops.
     */
    fun okRegist(wechat: String, qq: String, name: String, url: String) {
        post {
            showDialog()
            url("thirdRegist")
            params {
                div("wechat", wechat)
                div("userQq", qq)
                div("userName", name)
                div("path", url)
            }
            succeed {
                disDialog()
                var bean = it.formatJson(BaseBean::class.java)
                if (bean.isSucceed()) {
                    okLogin(wechat, qq, name, url)
                } else {
                    TOT(bean.message)
                }
            }
            failure {
                disDialog()
                TOT(getString(R.string.net_error))
            }
        }
    }

    /**
     * Wraps the base context with the language from SysCenter.sysLan(), so resources loaded by
     * this activity use that language.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    fun okLogin(wechat: String, qq: String, name: String, url: String) {
        post {
            showDialog()
            url("thirdLogin")
            params {
                // Coming from otherLogin, only one of these holds a uid and the other is sent as
                // an empty string.
                div("wechat", wechat)
                div("userQq", qq)
            }
            succeed {
                disDialog()
                var bean = it.formatJson(LoginBean::class.java)
                // Code 3 sends the third-party account to registration first
                if (bean.code == 3) {
                    ok(wechat, qq, name, url)
                } else if (bean.isSucceed()) {
                    TOT(getString(R.string.login_succeed))
                    UserCenter.otherLogin(wechat, qq, bean.data)
                    EventBus.getDefault().post(MeEvent(0, 1, null))
                    finish()
                } else {
                    TOT(bean.message)
                }
            }
            failure {
                disDialog()
                TOT(getString(R.string.net_error))
            }
        }
    }

    /**
     * Called only from the code-3 branch of okLogin, and passes its arguments unchanged to
     * okRegist.
     */
    fun ok(wechat: String, qq: String, name: String, url: String) {
        okRegist(wechat, qq, name, url)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to UMShareAPI, which the SDK relies on to deliver the QQ or
        // WeChat authorization result to the listener in otherLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    fun otherLogin(platform: SHARE_MEDIA) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, object : UMAuthListener {
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, data: MutableMap<String, String>?) {
                // A null map or a missing key falls back to an empty string, so okLogin always
                // receives non-null values.
                val name = data?.get("name") ?: ""
                val url = data?.get("iconurl") ?: ""
                var qq = ""
                var wechat = ""
                // Any platform other than QQ is treated as WeChat. For example, a QQ uid leaves
                // wechat as "", and both values go to okLogin.
                if (p0 == SHARE_MEDIA.QQ) {
                    qq = data?.get("uid") ?: ""
                } else {
                    wechat = data?.get("uid") ?: ""
                }
                dLog("ok", "$qq/$wechat")
                okLogin(wechat, qq, name, url)
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Toast.makeText(this@LoginActivity, "取消", Toast.LENGTH_LONG).show()
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, t: Throwable?) {
                Toast.makeText(this@LoginActivity, "失败：" + t?.message, Toast.LENGTH_LONG).show()
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }

        })
    }
}
