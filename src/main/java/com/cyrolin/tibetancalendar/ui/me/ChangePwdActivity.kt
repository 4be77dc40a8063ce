/*
 * Lets the user change their password: the submit button checks the form, then getData posts the
 * old and new passwords to doUpdatePwd while a dialog is shown. On success the new password is
 * stored through UserCenter and the screen closes. An unauthorized reply runs TryLogin.relogin,
 * whose callback calls getData again; other replies and network failures are shown through TOT.
 * The checks run in order, so only the first failing one is reported.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import com.zalralio.commonlibrary.content
import com.zalralio.commonlibrary.ui.BaseActivity
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.data.BaseBean
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.cyrolin.tibetancalendar.utils.UserCenter
import kotlinx.android.synthetic.main.ac_change_pwd.*

class ChangePwdActivity: BaseActivity() {
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }

    override fun bindLayout(): Int = R.layout.ac_change_pwd

    override fun init() {
        initTitle(getString(R.string.change_pwd)){
            finish()
        }
        acp_btn_submit.setOnClickListener {
            // The body is empty on purpose: when isEmpty returns true, no later check runs and
            // getData is not called.
            if (isEmpty(acp_et_old_pwd,getString(R.string.please_entry_old_pwd))){ }
            else if (acp_et_pwd.content()!=acp_et_re_pwd.content()){
                TOT(getString(R.string.please_enter_the_same_pwd))
            }else if (acp_et_pwd.content().length<6){
                TOT(getString(R.string.pwd_can_less_6))
            }else getData()
        }
    }
    fun getData(){
        post {
            showDialog()
            url("doUpdatePwd")
            params {
                div("userPwd",acp_et_pwd.content())
                div("oldPassword",acp_et_old_pwd.content())
            }
            succeed {
                disDialog()
                val bean = it.formatJson(BaseBean::class.java)
                if (bean.isSucceed()){
                    // The new password is stored only after the server confirms the change.
                    UserCenter.setPwd(acp_et_pwd.content())
                    TOT(getString(R.string.modify_pwd_succeed))
                    finish()
                }else if (bean.isUnauthorized()) tryLogin()
                else TOT(bean.getMessage())
            }
            failure {
                disDialog()
                TOT(getString(R.string.net_error))
            }
        }

    }
    fun tryLogin(){
        // The retry calls getData again, so it sends whatever the fields hold when the relogin
        // callback fires.
        TryLogin.relogin(this){
            getData()
        }
    }
}
