/*
 * Runs the screen where the signed-in user sees and edits their profile. On start it loads the
 * profile from the server. From here the user can rename via the title's right button, pick a new
 * avatar through the base class's picker, open the password change screen, or log out. Each
 * request is built with post, with succeed and failure callbacks that parse the result into a bean
 * and show a toast on error. A successful rename or upload posts a MeEvent of type 0 on the
 * default EventBus. Logout clears UserCenter and then posts MeEvent(1).
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Context
import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.content
import com.zalralio.commonlibrary.hide
import com.zalralio.commonlibrary.ui.BasePickPicActivity
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.BaseBean
import com.cyrolin.tibetancalendar.data.MeEvent
import com.cyrolin.tibetancalendar.data.MyInfoBean
import com.cyrolin.tibetancalendar.utils.AppLanguageUtils
import com.cyrolin.tibetancalendar.utils.SysCenter
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.cyrolin.tibetancalendar.utils.UserCenter
import kotlinx.android.synthetic.main.ac_user_info.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class UserInfoActivity : BasePickPicActivity() {
    override fun bindLayout(): Int = R.layout.ac_user_info

    override fun init() {
        val title: String = getString(R.string.user_center)
        initTitle(title) { finish() }
        val saveText: String = getString(R.string.save)
        initTitleRight(saveText) {
            // Sends whatever text is in the name field when tapped. No local check for an empty
            // name is made before the request.
            updateUser(aui_et_name.content())
        }
        getData()

        aui_img_head.setOnClickListener {
            val items:Array<String>  = arrayOf(    resources.getString(R.string.zhaoxiang),    resources.getString(R.string.xiangce                    ))
            val cancel:String =  resources.getString(R.string.cancle)
            // The tag given here comes back as imgPicked's tag argument, which imgPicked does not
            // use.
            photo("defalut", "", items, cancel)
        }
        aui_tv_login_out.setOnClickListener {
            // 退出
            loginOut()
        }
        aui_fl_change_pwd.setOnClickListener {
            // 修改密码
            goTo(ChangePwdActivity::class.java)
        }
        // For third-party accounts only the phone row and the password-change entry are hidden.
        // Rename, avatar and logout stay available.
        if (UserCenter.isOtherLogin()) {
            // 第三方登录
            aui_ll_phone.hide()
            aui_fl_change_pwd.hide()
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the context with the language from SysCenter, so this screen's resources follow
        // the app's chosen language.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, SysCenter.sysLan()))
    }


    override fun imgPicked(tag: String, path: String?) {
        path?.let {
            // 上传图片
            upload(path)
            // The local file is shown at once, before the upload result arrives. A failed upload
            // still leaves the new image on screen until the data is reloaded.
            Glide.with(this).load(path).into(aui_img_head)

        }
    }

    // 退出
    fun loginOut() {
        post {
            url("logout")
            succeed { result ->
                var bean: BaseBean = result.formatJson()
                 if (bean.isSucceed()){
                    UserCenter.clear(this@UserInfoActivity)
                    EventBus.getDefault().post(MeEvent(1))
                    finish()
                }else{
                    TOT(bean.message)
                }
            }
            failure { TOT(getString(R.string.net_error)) }
        }
    }

    // 获取用户信息
    fun getData() {
        post {
            url("getUserInfo")

            succeed { result ->
                var bean:MyInfoBean = result.formatJson()
                if (bean.isSucceed()){
                    // 加载头像
                    var url =TApp.HTTP + bean.data.path
                    try {
                        if (bean.data.path.contains("http"))
                        {
                            url= bean.data.path
                        }

                    }catch (e:java.lang.Exception){}
                    Glide.with(this@UserInfoActivity).load(url).placeholder(R.color.line).into(aui_img_head)
                    aui_et_name.setText(bean.data.userName ?:""  )
                    aui_tv_phone.text = UserCenter.getPhone()
                    // Stores the server's user id in UserCenter on every successful load.
                    UserCenter.saveUserId(bean.data.id)
                }
                else if (bean.isUnauthorized()){
                    // 未登录
                    tryLogin()
                }
            }
            // Failures of this request are silent, unlike the other requests, which toast a
            // network error.
            failure {
            }
        }
    }

    // 上传图片
    fun upload(path: String) {
        post {
            url("upload/0")
            params {
                file("backImageFile", File(path))
            }
            succeed { result ->
                var bean:BaseBean = result.formatJson()
                if (bean.isSucceed()){
                    TOT(getString(R.string.upload_succeed))
                    noti()
                }else{
                    TOT(bean.message)
                }
            }
            failure {
                TOT(getString(R.string.net_error))
            }
        }
    }

    fun tryLogin(){
        // Once the relogin succeeds, the profile is requested again.
        TryLogin.relogin(this) {

            getData()
        }
    }

    // 修改用户名
    fun updateUser(userName: String) {
        post {
            url("doUpdateUsername")
            params {
                div("userName",  userName)
            }
            succeed { result ->
                var bean:BaseBean = result.formatJson()
                if (bean.isSucceed()){
                    TOT(getString(R.string.modify_succeed))
                    noti()
                }else{
                    TOT(bean.message)
                }
            }
            failure {
                TOT(getString(R.string.net_error))
            }
        }
    }

    fun noti() {
        // Type 0 signals a profile change to listeners. Logout posts type 1.
        var ev = MeEvent()
        ev.type = 0
        EventBus.getDefault().post(ev)
    }

}
