/*
 * Base fragment that inflates a layout chosen by the subclass, runs the subclass's init once the
 * view exists, and offers shared helpers for toasts, a loading dialog, starting activities with
 * extras, view lookup, image loading and the soft keyboard. onCreateView calls
 * beforeSetContentView, then inflates bindLayout() into contentView, and onViewCreated then calls
 * init. Lookups through findView or v are therefore valid only from init onward. Most helpers go
 * through activity, so they expect the fragment to be attached.
 */
package com.zalralio.commonlibrary.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.zalralio.commonlibrary.R
import com.zalralio.commonlibrary.utils.AppPreferences
import com.zalralio.commonlibrary.utils.LoadDialog
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.io.Serializable

abstract class BaseFragment:Fragment() {
    var contentView:View?=null
    var dialog: LoadDialog?=null
    /**
     * Built lazily on first access, using the context at that moment, then reused for the
     * fragment's lifetime.
     */
    val mPref:AppPreferences by lazy { AppPreferences(context) }

    /**
     * Each call builds a new dialog and overwrites the field, so disDialog dismisses only the most
     * recent one.
     */
    fun showDialog() {
        dialog = LoadDialog(activity, R.layout.wheel_dialog, R.style.Theme_dialog)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.show()
    }

    fun disDialog() {
        dialog?.dismiss()
    }

    abstract fun bindLayout(): Int

    override fun onCreateView (inflater: LayoutInflater?, container: ViewGroup?,
                               savedInstanceState: Bundle?): View? {
        beforeSetContentView()
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container; the same view is kept for findView.
        contentView = inflater!!.inflate(bindLayout(), null)
        return contentView
    }
    abstract fun init()
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    open fun beforeSetContentView() {}

    /**
     * Null or empty text falls back to "empty msg", so a toast is shown on every call.
     */
    fun TOT(str:String?) {
        var msg:String = "empty msg"
        if (!TextUtils.isEmpty(str)) {
            msg = str!!
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    @JvmName("toastOf")
    fun String.TOT() = TOT(this)

    /**
     * Returns true when the text is empty, toasting warm first if given; text of only spaces
     * counts as not empty and yields false.
     */
    fun TextView.isEmpty(warm:String? = null): Boolean {
        return if (text.isNotEmpty())
            false
        else {
            warm?.apply { TOT(this) }
            true
        }
    }

    /**
     * Copies map entries into a Bundle by type; values of any other type are dropped. The default
     * code -1 starts the activity plainly, and any other code starts it for a result.
     */
    fun goTo(cls:Class<*>, args:Map<String, Any>? = null, code:Int = -1) {
        val intent = Intent(activity, cls)
        args?.apply {
            val b = Bundle()
            val entry = iterator()
            while (entry.hasNext()) {
                val em = entry.next()
                val k = em.key
                val v = em.value
                if (v is String) { b.putString(k, v) }
                if (v is Boolean) { b.putBoolean(k, v) }
                if (v is Int) { b.putInt(k, v) }
                if (v is Double) { b.putDouble(k, v) }
                if (v is Serializable) { b.putSerializable(k, v) }
            }
            intent.putExtras(b)
        }
        if (code == -1) {
            startActivity(intent)
        } else {
            startActivityForResult(intent, code)
        }
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller. It needs
     * contentView, which is set in onCreateView.
     */
    fun <T : View> findView(viewId: Int):T {
        return contentView!!.findViewById<View>(viewId) as T
    }

    fun <T : View> v(id: Int): T = findView(id)

    /**
     * Throws instead of returning null when the view is absent, for example before onCreateView or
     * after the view is destroyed.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * Loads url into the ImageView with this id inside the holder, using the host activity for
     * Glide's lifecycle.
     */
    fun ViewHolder.loadImg (id:Int, url:String) {
        Glide.with(activity)
                .load(url)
                .into(getView<ImageView>(id))
    }

    /**
     * Hides the keyboard if it is shown and shows it if hidden; HIDE_NOT_ALWAYS leaves a keyboard
     * that was opened with SHOW_FORCED in place.
     */
    fun toggleSoftInput() {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun getColor(res:Int) = activity.resources.getColor(res)
}
