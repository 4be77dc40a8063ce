/*
 * A process-wide singleton that shows a short, centred toast with a custom inflated layout. Each
 * call inflates a fresh view, cancels the previous toast if there is one, and shows a new one, so
 * toasts replace each other instead of queueing.
 */
package com.cyrolin.tibetancalendar.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;

/**
 * 自定义样式的提示（布局 toast_commom，根视图 id 为 toast_layout_root）；新的提示替换还在显示的旧提示
 */
public class ToastCommom {

    private static ToastCommom toastCommom;
    private Toast toast;

    private ToastCommom() {
    }

    /**
     * Creates the single instance on first use, with no locking.
     */
    public static ToastCommom createToastConfig() {
        if (toastCommom == null) {
            toastCommom = new ToastCommom();
        }
        return toastCommom;
    }

    /**
     * root 可为 null
     */
    public void ToastShow(Context context, ViewGroup root, String text) {
        // attachToRoot is false, so root only supplies layout parameters and the inflated view is
        // not added to it.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_commom, root, false);
        TextView textView = (TextView) layout.findViewById(R.id.toast_text);
        textView.setText(text);
        if (toast != null) {
            toast.cancel();
        }
        // The toast is built on the application context rather than the caller's context.
        toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
