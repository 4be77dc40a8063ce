/*
 * Base screen that stores itself in the static context on creation, registers with
 * ActivitysManages, and unregisters on destroy. It owns one lazily created loading dialog.
 * showDialog and loadComplete pair up around loading work, and onDestroy closes any open dialog
 * before the screen goes.
 */
package com.cyrolin.tibetancalendar.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.app.ActivitysManages;

/**
 * 旧版界面的基类：记下当前界面（context）、登记到 ActivitysManages，提供加载框；
 * 子类自己 setContentView，在 initVoluation/initControl 里取控件、设监听
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 最近创建的界面 */
    protected static Context context;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivitysManages.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from staying attached to a window that is being
        // destroyed.
        loadComplete();
        ActivitysManages.delectActivity(this);
        super.onDestroy();
    }

    protected void initVoluation() {
    }

    protected void initControl() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 显示加载框
     */
    public void showDialog() {
        // Created once and reused, so repeated calls show the same dialog instead of stacking new
        // ones.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.oldcore_loading));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // On a finishing screen the window is going away, so the call then does nothing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void loadComplete() {
        // Does nothing when the dialog was never created or is already hidden, so it can be called
        // without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
