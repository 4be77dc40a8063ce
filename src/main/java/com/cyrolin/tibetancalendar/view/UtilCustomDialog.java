/*
 * Wraps a CustomDialog.Builder to show a confirm/cancel dialog on top of a second, background
 * dialog, and routes the choice to a CustomDialogCallback. Either button calls the callback first,
 * then dismisses the shown dialog, then the background dialog. Before any button is pressed, the
 * callback must have come from the two-argument constructor and setBgDialog must have been called.
 * Both fields are dereferenced without a null check.
 */
package com.cyrolin.tibetancalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class UtilCustomDialog {
    private Dialog bgdialog;
    private CustomDialog.Builder ibuilder;
    private Context context;
    private CustomDialogCallback mCallback;

    public UtilCustomDialog(Context context) {
        this.context = context;
        ibuilder = new CustomDialog.Builder(this.context);
    }

    public UtilCustomDialog(Context context, CustomDialogCallback mCallback) {
        this.context = context;
        this.mCallback = mCallback;
        ibuilder = new CustomDialog.Builder(this.context);
    }

    public void setBgDialog(Dialog dialog) {
        this.bgdialog = dialog;
    }

    public void showCustomDialog(String title, String msg, String positiveButtonText, String nagativeButtonText) {
        ibuilder.setTitle(title);
        ibuilder.setMessage(msg);
        ibuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mCallback.confirmCallback();
                dialog.dismiss();
                bgdialog.dismiss();
            }
        });
        ibuilder.setNegativeButton(nagativeButtonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mCallback.cancelCallback();
                dialog.dismiss();
                bgdialog.dismiss();
            }
        });
        ibuilder.create().show();
    }

    public interface CustomDialogCallback {
        void confirmCallback();

        void cancelCallback();
    }
}
