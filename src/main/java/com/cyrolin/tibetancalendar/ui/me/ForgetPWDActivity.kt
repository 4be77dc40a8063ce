/*
 * Collects a phone number, SMS code and password, then posts them to either the registration or
 * the password-reset endpoint, chosen by a boolean extra. go() starts the screen with that flag,
 * and init reads it to set the button text, the title and the code type sent by CodePresenter.
 * submit() checks the fields in order, then calls regist() or forgetPwd(). Those two send the same
 * parameters and differ only in endpoint and success message. The screen finishes only when the
 * server reports success.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import com.zalralio.commonlibrary.content
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_forget_pwd.*

class ForgetPWDActivity : BaseActivity() {

    companion object {
        /**
         * The same key is written by go() and read in init(), so both must keep using this
         * constant.
         */
        val ISREGIST = "ISREGIST"

        /**
         * isRegist defaults to true, so a caller that omits it opens the screen in registration
         * mode.
         */
        fun go(context: Context, isRegist: Boolean = true) {
            context.start {
                cls = ForgetPWDActivity::class.java
                extra {
                    ISREGIST div isRegist
                }
            }
        }
    }

    // The base context is wrapped with the language from SysCenter.sysLan() before attaching, so
    // the getString calls on this screen resolve in that language.
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    lateinit var code: CodePresenter
    // Fixed once in init() from the intent, it then picks the button text, the title, the code
    // type and which endpoint submit() calls.
    var isRegsit = false
    override fun bindLayout() = R.layout.ac_forget_pwd
    override fun init() {
        isRegsit = intentBoolean(ISREGIST)
        code = CodePresenter(this, object : CodeResult {
            override fun getCodeFaild(reason: String) {
                this@ForgetPWDActivity TOT reason
            }

            // The text is set inside runOnUiThread, so the view is updated on the main thread
            // whichever thread calls back.
            override fun timeText(str: String) {
                runOnUiThread { afp_tv_get_code.text = str }
            }

            override fun requestComplete() {

            }

        })
        afp_tv_get_code.setOnClickListener {
            // Only request a new code while the button is not counting down; "1" marks registration, "0" a password reset
            if (!isEmpty(afp_et_phone, getString(R.string.please_enter_phone)) && afp_tv_get_code.content.equals(resources.getString(R.string.get_code))) {
                code.getCode(afp_et_phone.content, if (isRegsit) "1" else "0")
            }
        }
        if (isRegsit) {
            afp_btn_next.setText(getString(R.string.regist))
            initTitle(getString(R.string.regist)) {
                finish()
            }
        } else {
            afp_btn_next.setText(getString(R.string.next))
            initTitle(getString(R.string.forget_pwd)) {
                finish()
            }
        }
        afp_btn_next.setOnClickListener {
            submit()
        }
    }

    fun submit() {
        // Because && short-circuits, each later field is checked only when the ones before it pass
        // isEmpty.
        if (!isEmpty(afp_et_phone, getString(R.string.please_enter_phone))
                && !isEmpty(afp_et_code, getString(R.string.please_enter_code))
                && !isEmpty(afp_et_pwd, getString(R.string.please_enter_pwd))) {
            // The match check runs before the length check, so "abc" against "abcd" reports a
            // mismatch rather than a short password.
            if (afp_et_re_pwd.content != afp_et_pwd.content) {
                this TOT getString(R.string.please_enter_the_same_pwd)
                return
            }
            // Only lengths below 6 are rejected: "12345" stops here, while "123456" goes on.
            if (afp_et_pwd.text.length < 6) {
                this TOT getString(R.string.pwd_can_less_6)
                return
            }
            if (isRegsit) {
                regist()
            } else {
                forgetPwd()
            }
        }
    }

    fun regist() {
        // The dialog is shown before the request, and both the succeed and failure branches
        // dismiss it first.
        post {
            showDialog()
            url("doRegister")
            params {
                "userPhone" / afp_et_phone.content
                "userPwd" / afp_et_pwd.content
                "MessageCode" / afp_et_code.content
            }
            succeed {
                disDialog()
                // The response body is parsed into BaseBean. isSucceed() picks the branch, and on
                // rejection the server's own message is passed to TOT.
                val bean: BaseBean = it.formatJson(BaseBean::class.java)
                if (bean.isSucceed()) {
                    this@ForgetPWDActivity TOT getString(R.string.regist_succeed)
                    // The screen finishes only on success, so after a rejection the entered values
                    // stay and can be corrected.
                    finish()
                } else {
                    this@ForgetPWDActivity TOT bean.message
                }
            }
            failure {
                disDialog()
                this@ForgetPWDActivity TOT getString(R.string.net_error)
            }
        }
    }

    fun forgetPwd() {
        // Same flow as regist() but posts to doForgetPwd, so the parameter names in both methods
        // must be changed together.
        post {
            showDialog()
            url("doForgetPwd")
            params {
                "userPhone" / afp_et_phone.content
                "userPwd" / afp_et_pwd.content
                "MessageCode" / afp_et_code.content
            }
            succeed {
                disDialog()
                val bean: BaseBean = it.formatJson(BaseBean::class.java)
                if (bean.isSucceed()) {
                    this@ForgetPWDActivity TOT getString(R.string.find_pwd_succeed)
                    finish()
                } else {
                    this@ForgetPWDActivity TOT bean.message
                }
            }
            failure {
                disDialog()
                this@ForgetPWDActivity TOT getString(R.string.net_error)
            }
        }
    }
}
