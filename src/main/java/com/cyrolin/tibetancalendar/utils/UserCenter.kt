/*
 * Keeps the signed-in account's state in shared preferences and copies the token into KoHttp's
 * common request headers. login and otherLogin write the token, record how the user signed in and
 * set the headers. clear empties the token, phone and user id. Password, portrait and name keys
 * are built from the current phone, so they belong to that phone. Being signed in means only that
 * a non-empty token is stored.
 */
package com.cyrolin.tibetancalendar.utils

import android.annotation.SuppressLint
import android.content.Context
import com.zalralio.commonlibrary.utils.SharedPreferenceUtil
import com.zalralio.kohttp.KoHttp

@SuppressLint("CommitPrefEdits")
class UserCenter {

    companion object {

        /**
         * Preference key names. PWD, PORTRAIT and NAME are used only as suffixes after the phone
         * number.
         */
        private val TOKEN = "TOKEN"

        private val PHONE = "PHONE"

        private val PORTRAIT = "PORTRAIT"

        private val PWD = "PWD"

        private val NAME = "NAME"

        private val ADMIN_ID = "ADMIN_ID"

        private val QQ = "QQ"

        private val WECHAT = "WECHAT"

        private val LOGIN_WAY = "LOGIN_WAY"

        // The password is stored per phone number.
        fun getPwd() = SharedPreferenceUtil.getInstance().getString(getPhone() + PWD)

        /**
         * With phone "123" the key is "123PWD"; portrait and name add a dash, as in
         * "123-PORTRAIT".
         */
        fun setPwd(pwd: String) {
            SharedPreferenceUtil.getInstance().save(getPhone() + PWD, pwd)
        }

        fun getToken() = SharedPreferenceUtil.getInstance().getString(TOKEN)

        fun setToken(token: String) {
            SharedPreferenceUtil.getInstance().save(TOKEN, token)
        }

        fun getPhone() = SharedPreferenceUtil.getInstance().getString(PHONE)

        private fun setPhone(phone: String) {
            SharedPreferenceUtil.getInstance().save(PHONE, phone)
        }

        val isLogin: Boolean
            get() {
                return getToken() != ""
            }

        /**
         * Without JvmName, this function and the isLogin property getter would both compile to
         * isLogin() and clash on the JVM.
         */
        @JvmName("isLoginNow")
        fun isLogin() = isLogin

        var token: String
            /**
             * The renamed accessors keep these from clashing with the getToken and setToken
             * functions on the JVM.
             */
            @JvmName("tokenValue") get() = getToken()
            @JvmName("tokenUpdate") set(value) = setToken(value)

        val phone: String @JvmName("phoneValue") get() = getPhone()

        val pwd: String @JvmName("pwdValue") get() = getPwd()

        val userId: String @JvmName("userIdValue") get() = getUserId()

        fun clear(context: Context) {
            setToken("")
            setPhone("")
            saveUserId("")
            // No token header is set here, so later requests carry only lanType. The password,
            // login flag and QQ/WeChat values stay stored.
            KoHttp.setCommonHeaders(mapOf("lanType" to if (SysCenter.sysLan == SysCenter.CN) "1" else "0"))
        }

        fun login(phone: String, token: String, pwd: String = "") {
            // The phone is saved first because setPwd builds its key from getPhone().
            setPhone(phone)
            setToken(token)
            SharedPreferenceUtil.getInstance().save(LOGIN_WAY, false)
            // Callers that leave pwd out keep whatever password is already stored for this phone.
            if (pwd.isNotEmpty()) {
                setPwd(pwd)
            }
            KoHttp.setCommonHeaders(
                mapOf("token" to getToken(),
                    "lanType" to if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
            )
        }

        fun saveQQAndWechat(qq: String, wechat: String) {
            SharedPreferenceUtil.getInstance().save(QQ, qq)
            SharedPreferenceUtil.getInstance().save(WECHAT, wechat)
        }

        fun getQQAndWechat(): Pair<String, String> {
            return SharedPreferenceUtil.getInstance().getString(QQ) to
                SharedPreferenceUtil.getInstance().getString(WECHAT)
        }

        /**
         * The phone is not changed, so phone-keyed values stay those of the last phone login.
         */
        fun otherLogin(wechat: String, qq: String, token: String) {
            setToken(token)
            SharedPreferenceUtil.getInstance().save(LOGIN_WAY, true)
            KoHttp.setCommonHeaders(
                mapOf("token" to getToken(),
                    "lanType" to if (SysCenter.sysLan == SysCenter.CN) "1" else "0")
            )
            saveQQAndWechat(qq, wechat)
        }

        fun isOtherLogin(): Boolean {
            return SharedPreferenceUtil.getInstance().getBoolean(LOGIN_WAY, false)
        }

        fun hadPortrait(): Boolean {
            return getPortrait().isNotEmpty()
        }

        fun getPortrait() = SharedPreferenceUtil.getInstance().getString(getPhone() + "-" + PORTRAIT)

        fun savePortrait(url: String) {
            SharedPreferenceUtil.getInstance().save(getPhone() + "-" + PORTRAIT, url)
        }

        fun getUserName() = SharedPreferenceUtil.getInstance().getString(getPhone() + "-" + NAME)

        fun saveUserName(name: String) {
            SharedPreferenceUtil.getInstance().save(getPhone() + "-" + NAME, name)
        }

        fun getUserId(): String {
            var id = SharedPreferenceUtil.getInstance().getString(ADMIN_ID)
            // An empty stored id, as after clear, is reported as "-1".
            return if (id == "") "-1" else id
        }

        fun saveUserId(id: String) {
            SharedPreferenceUtil.getInstance().save(ADMIN_ID, id)
        }
    }
}
