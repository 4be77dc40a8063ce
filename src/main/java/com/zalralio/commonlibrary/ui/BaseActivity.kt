/*
 * Abstract activity base whose onCreate runs beforeSetContentView, then
 * setContentView(bindLayout()), then init, so subclasses supply only the layout id and setup code.
 * It adds a loading dialog, toasts, readers for intent extras, navigation that bundles arguments,
 * Glide image loading and title-bar wiring by fixed view ids. It also forwards permission results
 * to an optional MarshmallowPermission helper.
 */
package com.zalralio.commonlibrary.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.R
import com.zalralio.commonlibrary.show
import com.zalralio.commonlibrary.utils.AppPreferences
import com.zalralio.commonlibrary.utils.LoadDialog
import com.zalralio.commonlibrary.utils.MarshmallowPermission
import com.zhy.adapter.recyclerview.base.ViewHolder
import java.io.Serializable

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Replaced on every showDialog, so disDialog dismisses only the most recently created dialog.
     */
    var dialog: LoadDialog? = null
    var permissionUtil: MarshmallowPermission? = null
    /**
     * Built on first access, not when the activity is constructed.
     */
    val mPref: AppPreferences by lazy { AppPreferences(this) }

    /**
     * 显示等待框
     */
    fun showDialog() {
        dialog = LoadDialog(this, R.layout.wheel_dialog, R.style.Theme_dialog)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    /**
     * 结束等待框
     */
    fun disDialog() {
        dialog?.dismiss()
    }

    /**
     * 提示信息
     */
    infix fun TOT(str: String?) {
        // A null or empty str shows "empty msg" instead.
        var msg = "empty msg"
        if (!TextUtils.isEmpty(str)) {
            msg = str!!
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun TextView.isEmpty(warm: String? = null): Boolean{
        // Only the length is checked, so text made of spaces counts as filled.
        if (text.length == 0) {
            if (warm != null) {TOT(warm)}
            return true
        } else return false
    }

    @JvmName("isEmptyText")
    fun isEmpty(tv: TextView, warm: String? = null) = tv.isEmpty(warm)

    /**
     * 简化findViewById
     */
    fun <T : View> findView(viewId: Int): T = findViewById<View>(viewId) as T

    open fun beforeSetContentView() {}

    abstract fun bindLayout(): Int

    abstract fun init()

    fun toggleSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun hideSoftInput(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0) //隐藏键盘
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // beforeSetContentView runs before any view exists; init runs after inflation, so it can
        // look up views.
        beforeSetContentView()
        setContentView(bindLayout())
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The layout must contain tv_title and the res view; click is attached to res, which is the
     * left icon by default.
     */
    open fun initTitle(title: String, res: Int = R.id.iv_left, click: () -> Unit) {
        findView<TextView>(R.id.tv_title).text = title
        findView<View>(res).setOnClickListener {
            click()
        }
    }

    fun initTitleRight(text: String, click: () -> Unit) {
        // Sets the text, makes the view visible and attaches the click handler, all on tv_rigth.
        findView<TextView>(R.id.tv_rigth).text = text
        findView<View>(R.id.tv_rigth).show()
        findView<TextView>(R.id.tv_rigth).setOnClickListener {
            click()
        }
    }

    fun intentBoolean(key:String, defaultValue:Boolean = false):Boolean{
        return intent.getBooleanExtra(key,defaultValue)
    }

    /**
     * Returns null when the key is absent.
     */
    fun intentStr(key:String) = intent.getStringExtra(key)

    /**
     * The -1 defaults let callers tell a missing extra apart.
     */
    fun intentInt(key:String, defaultValue:Int = -1):Int{
        return intent.getIntExtra(key, defaultValue)
    }

    fun intentLong(key:String, defaultValue:Long = -1):Long {
        return intent.getLongExtra(key, defaultValue)
    }

    fun intentSer(key: String) = intent.getSerializableExtra(key)

    /**
     * code -1 uses startActivity; any other code uses startActivityForResult, and the result comes
     * back with that request code.
     */
    fun goTo(cls:Class<*>, args:Map<String, Any>? = null, code:Int = -1){
        val intent = Intent(this, cls)
        if (args != null) {
            val b = Bundle()
            for (entry in args.entries) {
                val k = entry.key
                val v = entry.value
                // The checks are not exclusive: String, Boolean, Int and Double are also
                // Serializable, so putSerializable then stores the same object again under the
                // same key. Values of any other non-Serializable type are skipped.
                if (v is String){ b.putString(k, v) }
                if (v is Boolean){ b.putBoolean(k, v) }
                if (v is Int){ b.putInt(k, v) }
                if (v is Double){ b.putDouble(k, v) }
                if (v is Serializable){
                    b.putSerializable(k,v)
                }
            }
            intent.putExtras(b)
        }

        if(code == -1) startActivity(intent)
        else startActivityForResult(intent, code)
    }

    fun ViewHolder.loadImg(id: Int, url: String){
        // The activity is the Glide context, so the request follows this activity's lifecycle.
        Glide.with(this@BaseActivity).load(url).into(getView<ImageView>(id))
    }

    fun loadImg(ctx: Context, iv: ImageView, url: String){
        Glide.with(ctx).load(url).into(iv)
    }

    fun LoadImg(iv: ImageView, url: String){
        Glide.with(this).load(url).into(iv)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When permissionUtil is null, results reach only the superclass.
        permissionUtil?.requestResult(requestCode, permissions, grantResults)
    }
}
