/*
 * Sends user feedback (an email address and a message) to the "addGuestBook" endpoint. The title
 * bar's right action checks that both fields are filled and the email format is valid, then calls
 * submit. A success reply closes the screen, while a server or network failure leaves it open with
 * the input intact.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import android.widget.EditText
import com.zalralio.commonlibrary.content
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.MatcherUtil
import com.cyrolin.tibetancalendar.utils.SysCenter
import kotlinx.android.synthetic.main.ac_feedback.*

class FeedbackActivity : BaseActivity() {
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(base, SysCenter.sysLan()))
    }

    override fun bindLayout(): Int = R.layout.ac_feedback

    override fun init() {
        initTitle(getString(R.string.feedback)) { finish() }
        val m = MatcherUtil()
        initTitleRight(getString(R.string.submit)) {
            // The && short-circuits, so the content field is checked only once the email is
            // non-empty, and only the first missing field is reported.
            if (!isEmpty(
                    af_et_mail,
                    getString(R.string.please_enter_email)
                ) && !isEmpty(af_et_content, getString(R.string.please_enter_content))
            ) {
                if (!m.isEmail(af_et_mail)) TOT(getString(R.string.please_entry_current_email)) else submit()
            }
        }
    }

    fun submit() {
        post {
            url("addGuestBook")
            params {
                div("email", af_et_mail.content())
                div("content", af_et_content.content())
            }
            succeed {
                val bean = it.formatJson(BaseBean::class.java)
                // A non-success reply shows the server's own message and keeps the screen open for
                // a retry.
                if (bean.isSucceed()) {
                    TOT(getString(R.string.submit_succeed))
                    finish()
                } else TOT(bean.message)
            }
            failure {
                TOT(getString(R.string.net_error))
            }
        }
    }
}
