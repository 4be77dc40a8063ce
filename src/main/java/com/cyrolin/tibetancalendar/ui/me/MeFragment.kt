/*
 * Drives the account and settings screen. init wires each row's click to a login check, a screen
 * launch, an update check or a cache clear, restores the push toggle from preferences, and loads
 * the profile when a user is already logged in. Profile data flows from the getUserInfo post into
 * the sign-in buttons, the portrait and the name view. An unauthorized reply re-logs in through
 * TryLogin and then reloads. MeEvent posts from EventBus either reload the profile or reset the
 * views to the logged-out state, and they arrive only between the register in init and the
 * unregister in onDestroy.
 */
package com.cyrolin.tibetancalendar.ui.me

import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.hide
import com.zalralio.commonlibrary.show
import com.zalralio.commonlibrary.ui.BaseFragment
import com.zalralio.commonlibrary.utils.GlideCacheUtil
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.zalralio.commonlibrary.utils.start
import com.zalralio.kohttp.post
import com.cyrolin.tibetancalendar.R
import com.cyrolin.tibetancalendar.TApp
import com.cyrolin.tibetancalendar.data.MeEvent
import com.cyrolin.tibetancalendar.data.MyInfoBean
import com.cyrolin.tibetancalendar.data.UpdateBean
import com.cyrolin.tibetancalendar.ui.news.MyCollectActivity
import com.cyrolin.tibetancalendar.utils.TryLogin
import com.cyrolin.tibetancalendar.utils.UpdateManager
import com.cyrolin.tibetancalendar.utils.UserCenter

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeFragment : BaseFragment() {
    override fun bindLayout(): Int {
        return R.layout.fr_me
    }

    override fun init() {
        // Registration pairs with the unregister in onDestroy; without it onEvent never receives
        // MeEvent posts.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.fm_tv_sign_in).setOnClickListener {
            start(requireActivity()) {
                setCls(LoginActivity::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.fm_tv_sign_up).setOnClickListener {
            ForgetPWDActivity.go(requireActivity())
        }
        requireView().findViewById<CircleImageView>(R.id.fm_iv_portrait).setOnClickListener {
            // The portrait and collection rows both check UserCenter.isLogin and send logged-out
            // users to LoginActivity through goLogin instead.
            if (!UserCenter.isLogin())
                goLogin()
            else
                start(requireActivity()) {
                    setCls(UserInfoActivity::class.java)
                }
        }
        requireView().findViewById<FrameLayout>(R.id.fm_ll_collect).setOnClickListener {
            if (!UserCenter.isLogin())
                goLogin()
            else
                start(requireActivity()) { setCls(MyCollectActivity::class.java) }
        }
        requireView().findViewById<FrameLayout>(R.id.fm_ll_update).setOnClickListener {
            checkUpdate()
        }
        requireView().findViewById<FrameLayout>(R.id.fm_ll_clear_cache).setOnClickListener {
            GlideCacheUtil.getInstance().clearImageDiskCache(activity)
            TOT("清除成功")
            // The size label is written directly rather than re-read from GlideCacheUtil, so it
            // shows zero right after the clear.
            requireView().findViewById<TextView>(R.id.fm_tv_clide_cache).text="0.0Byte"
        }
        requireView().findViewById<FrameLayout>(R.id.fm_ll_about_us).setOnClickListener {
            start(requireActivity()) {
                setCls(AboutUsActivity::class.java)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fm_ll_suggest).setOnClickListener {
            var intent = Intent(activity, FeedbackActivity::class.java)
            startActivity(intent)
        }

        var pushSwitch = requireView().findViewById<Switch>(R.id.fm_switch_noti)
        // With no saved value the preference defaults to true, so a fresh install shows the toggle
        // on.
        var push = SharedPreferenceUtil.getInstance().getBoolean("push", true)
        // The checked state is restored before the listener is attached, so restoring it neither
        // saves the preference nor calls JPush.
        pushSwitch.isChecked = push
        requireView().findViewById<Switch>(R.id.fm_switch_noti).setOnCheckedChangeListener { buttonView, isChecked ->
            SharedPreferenceUtil.getInstance().save("push", isChecked)

                if (!isChecked) {
                    JPushInterface.stopPush(activity)
                } else {
                    JPushInterface.resumePush(activity);
                }


        }

        // Logged-out users keep the sign-in and sign-up views and the default name; only a
        // logged-in session fetches profile data here.
        if (UserCenter.isLogin())
            getData()
        requireView().findViewById<TextView>(R.id.fm_tv_clide_cache).text =
            GlideCacheUtil.getInstance().getCacheSize(activity)


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Posts to getUserInfo. On success it hides the sign-in and sign-up views, loads the portrait,
     * fills the name and stores the user id. An unauthorized reply calls tryLogin, which calls
     * this method again after re-login, and failures are ignored.
     */
    fun getData() {
        post {
            url("getUserInfo")

            succeed {


                val data = it.formatJson<MyInfoBean>()
                if (data.isSucceed) {
                    requireView().findViewById<TextView>(R.id.fm_tv_sign_in).hide()
                    requireView().findViewById<TextView>(R.id.fm_tv_sign_up).hide()
                    // Default URL for a relative path, for example "img/a.png" becomes TApp.HTTP +
                    // "img/a.png"; the catch below falls back to this value if checking the path
                    // throws.
                    var path = TApp.HTTP + data.data.path
                    // A path that is already a full URL is used as-is
                    path = try {
                        if (data.data.path.contains("http"))
                            data.data.path
                        else
                            path
                    } catch (e: Exception) {
                        path
                    }
                    Glide.with(this@MeFragment)
                        .load(path)
                        .into(requireView().findViewById<CircleImageView>(R.id.fm_iv_portrait))
                    var username = data.data.userName
                    // A null or empty name shows the set_name prompt instead of a blank label.
                    if (username.isNullOrEmpty())
                        requireView().findViewById<TextView>(R.id.fm_tv_user_name)
                            .setText(getString(R.string.set_name))
                    else
                        requireView().findViewById<TextView>(R.id.fm_tv_user_name).text =
                            data.data.userName
                    UserCenter.saveUserId(data.data.id)
                }
                if (data.isUnauthorized) {

                    tryLogin()

                }
            }
            failure {

            }
        }
    }

    /**
     * Re-authenticates through TryLogin and reloads the profile in its callback; getData's
     * unauthorized branch leads here.
     */
    fun tryLogin() {
        TryLogin.relogin(requireActivity()) {
            getData()
        }
    }

    /**
     * Type 0 reloads the profile. Type 1 restores the logged-out look: it shows the sign-in and
     * sign-up views, sets the name to un_login and fills the portrait with R.color.line. Any other
     * type is ignored.
     */
    @Subscribe
    fun onEvent(e: MeEvent) {

        when (e.type) {
            0 -> {
                getData()
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.fm_tv_sign_in).show()
                requireView().findViewById<TextView>(R.id.fm_tv_sign_up).show()
                requireView().findViewById<TextView>(R.id.fm_tv_user_name).setText(getString(R.string.un_login))
                requireView().findViewById<CircleImageView>(R.id.fm_iv_portrait).setImageResource(R.color.line)
            }
        }
    }

    fun goLogin() {
        start(requireActivity()) {
            setCls(LoginActivity::class.java)
        }

    }

    /**
     * Asks the server for the current version and compares versionnum with the local version. An
     * exact match shows an up-to-date notice with a single OK button. Any other value offers a
     * download. A null TApp.instance makes the right side null, so the download offer appears
     * unless versionnum is also null.
     */
    fun checkUpdate() {
        post {
            url("checkUpdate")

            succeed {
                val data = it.formatJson<UpdateBean>()
                if (data.isSucceed) {
                    if (data.data.versionnum == TApp.instance?.version)
                        AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.be_careful))
                            .setMessage(getString(R.string.this_is_newest))
                            .setPositiveButton(getString(R.string.sure)) { dialog, which ->
                                dialog.dismiss()
                            }
                            .show()
                    else
                        AlertDialog.Builder(requireActivity())
                            .setTitle(getString(R.string.be_careful))
                            .setMessage(getString(R.string.need_to_download))
                            .setNegativeButton(getString(R.string.cancle)) { dialog, which ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(getString(R.string.sure)) { dialog, which ->
                                dialog.dismiss()
                                // The download URL is TApp.HTTP joined with versionurl; the prompt
                                // is dismissed first, then UpdateManager shows its own download
                                // dialog.
                                var um = UpdateManager(context!!, TApp.HTTP + data.data.versionurl)

                                um.showDownloadDialog()

                            }
                            .show()
                }

            }
            failure {

            }
        }

    }


}
