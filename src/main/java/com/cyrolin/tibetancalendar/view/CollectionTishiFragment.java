/*
 * Shows a yes/no dialog whose message comes from the "title" argument and reports the user's
 * choice as an index. onAttach finds the listener and reads the argument. onCreateView then builds
 * the view in the bundled Uchen font and wires both buttons, which report 0 or 1 and then dismiss.
 * The target fragment, or the host when no target is set, must implement
 * OnCollectionDialogListener, or the cast in onAttach throws ClassCastException.
 */
package com.cyrolin.tibetancalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;

public class CollectionTishiFragment extends DialogFragment {
    private String title;

    private Context mContext;
    private OnCollectionDialogListener onClollectionDialogListener;

    /**
     * The host activity, or the target fragment when one is set, receives the chosen index; the
     * message comes from the "title" argument.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        onClollectionDialogListener = (OnCollectionDialogListener) (getTargetFragment() != null ? getTargetFragment() : context);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title bar is removed before the content view is returned, because a window feature
        // must be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(
                R.layout.dialog_collection_tishi, container, false);
        TextView tv_tishi = (TextView) root.findViewById(R.id.collection_tv_tishi);
        TextView tv_content = (TextView) root.findViewById(R.id.collection_tv_conent);
        // Every text view and button here loads the same asset font, each through its own
        // createFromAsset call.
        tv_content.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DDC_Uchen.ttf"));
        tv_tishi.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DDC_Uchen.ttf"));
        tv_tishi.setText(R.string.jieri);
        // title stays null when no arguments were supplied, which leaves the content text empty.
        tv_content.setText(title);
        Button btn_commit = (Button) root.findViewById(R.id.btn_commit);
        Button btn_back = (Button) root.findViewById(R.id.btn_back);
        btn_commit.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DDC_Uchen.ttf"));
        btn_back.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DDC_Uchen.ttf"));
        btn_commit.setText(R.string.scshi);
        btn_back.setText(R.string.scfou);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 reports the confirm button and the back button below reports 1. Each
                // click reports its index before dismissing the dialog.
                onClollectionDialogListener.onCollectionDialogListener(0);
                dismiss();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClollectionDialogListener.onCollectionDialogListener(1);
                dismiss();
            }
        });

        return root;
    }

    public interface OnCollectionDialogListener {
        public void onCollectionDialogListener(int index);
    }
}
