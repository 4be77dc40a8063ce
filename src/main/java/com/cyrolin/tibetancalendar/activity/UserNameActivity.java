/*
 * Lets the user change either the stored user name or the password, depending on the "updateType"
 * intent extra: 0 for the name, 2 for the password. onCreate reads that type, initVoluation binds
 * the views and attaches input filters that strip spaces and cap the length, and initControl then
 * makes only the matching panel visible. Tapping save runs the matching validator and, if it
 * passes, builds a query string with the stored "adminid" and sends it through HomeModel.post. The
 * "code" field of the JSON reply picks a toast, and a code of 0 closes the screen.
 */
package com.cyrolin.tibetancalendar.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNameActivity extends BaseActivity {//修改用户名

    /**
     * 0 selects name editing and 2 selects password editing; for any other value initControl makes
     * neither panel visible and save sends nothing.
     */
    private int updateType;//修改类型
    private EditText userinfo_name_edt;

    private LinearLayout username_updatename_lil;
    private LinearLayout username_pwd_lil;
    private EditText username_oldpwd_edt;
    private EditText username_newpwd_edt;
    private EditText username_affirmpwd_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        // With no extra the default of 0 applies, so the screen falls back to name editing.
        updateType = getIntent().getIntExtra("updateType", 0);
        // initVoluation must run before initControl because initControl uses the views that
        // initVoluation looks up.
        initVoluation();
        initControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        findViewById(R.id.userinfo_back_img).setOnClickListener(this);
        findViewById(R.id.userinfo_save_txt).setOnClickListener(this);
        userinfo_name_edt = (EditText) findViewById(R.id.userinfo_name_edt);
        userinfo_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Removes every space by splitting on it and joining the pieces, so "ab c"
                    // becomes "abc". The setText call fires this watcher again with the cleaned
                    // text, which has no spaces left. The cursor is put back at start, the offset
                    // where the edit began.
                    if (s.toString().contains(" ")) {
                        String[] str = s.toString().split(" ");
                        userinfo_name_edt.setText(TextUtils.join("", str));
                        userinfo_name_edt.setSelection(start);
                        ToastCommom.createToastConfig().ToastShow(BaseActivity.context, null, getString(R.string.input_check_format));
                    }
                    // Keeps only the first 10 characters, so an 11-character entry is cut back to
                    // 10 and a length warning is shown.
                    if (s.toString().length() > 10) {
                        ToastCommom.createToastConfig().ToastShow(BaseActivity.context, (ViewGroup) findViewById(R.id.toast_layout_root),
                                getString(R.string.login_name_length));
                        userinfo_name_edt.setText(s.subSequence(0, 10));
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        username_updatename_lil = (LinearLayout) findViewById(R.id.username_updatename_lil);
        username_pwd_lil = (LinearLayout) findViewById(R.id.username_pwd_lil);
        username_oldpwd_edt = (EditText) findViewById(R.id.username_oldpwd_edt);
        username_newpwd_edt = (EditText) findViewById(R.id.username_newpwd_edt);
        username_affirmpwd_edt = (EditText) findViewById(R.id.username_affirmpwd_edt);

        // All three password fields use the shared typeface from ConstantsZW, and their hints are
        // set in code from string resources.
        username_oldpwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        username_newpwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        username_affirmpwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());

        username_oldpwd_edt.setHint(getString(R.string.username_oldpwd_txt));
        username_newpwd_edt.setHint(getString(R.string.username_newpwd_txt));
        username_affirmpwd_edt.setHint(getString(R.string.username_affirmpwd_txt));

        // Each password field gets its own Watcher holding that field, so the watcher rewrites the
        // field that changed.
        username_oldpwd_edt.addTextChangedListener(new Watcher(username_oldpwd_edt));
        username_newpwd_edt.addTextChangedListener(new Watcher(username_newpwd_edt));
        username_affirmpwd_edt.addTextChangedListener(new Watcher(username_affirmpwd_edt));
    }

    @Override
    protected void initControl() {
        super.initControl();
        // In name mode the field is pre-filled with the "adminname" value saved in
        // SharedPreferenceUtil, which getUploadName updates after a successful change.
        if (updateType == 0) {
            username_updatename_lil.setVisibility(View.VISIBLE);
            userinfo_name_edt.setText(SharedPreferenceUtil.getInstance().getString("adminname"));
        } else if (updateType == 2) {
            username_pwd_lil.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles only the back and save
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.userinfo_back_img:
                this.finish();
                break;
            case R.id.userinfo_save_txt:
                // Save checks the input first and sends a request only when the validator for the
                // current mode returns true.
                if (updateType == 0) {
                    if (isUserName()) {
                        getUploadName();
                    }
                } else if (updateType == 2) {
                    if (isUserPwd()) {
                        getUploadPwd();
                    }

                }
                break;
        }
    }

    /**
     * Returns false and shows a toast if the name is empty or still holds a space. The empty check
     * comes first, so only one toast appears per tap.
     */
    private boolean isUserName() {
        boolean isNext = true;
        if (userinfo_name_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.login_name_edite));
            isNext = false;
        } else {
            if (userinfo_name_edt.getText().toString().contains(" ")) {
                ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                        getString(R.string.login_name_check));
                isNext = false;
            }
        }
        return isNext;
    }

    /**
     * Checks run in a fixed order: old, new and confirm must be non-empty, the new password must
     * be 6 to 16 characters inclusive (5 fails, 16 passes), and confirm must match it exactly. The
     * first failing check shows its toast and ends the chain.
     */
    private boolean isUserPwd() {
        boolean isNext = true;
        if (username_oldpwd_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.login_qpwd_old_txt));
            isNext = false;
        } else if (username_newpwd_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.login_qpwd_new_txt));
            isNext = false;
        } else if (username_affirmpwd_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.login_qpwd_new_agin_txt));
            isNext = false;
        } else if (username_newpwd_edt.getText().toString().length() < 6 || username_newpwd_edt.getText().toString().length() > 16) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.register_qpwd));
            isNext = false;
        } else if (!username_newpwd_edt.getText().toString().equals(username_affirmpwd_edt.getText().toString())) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.register_qpwdto));
            isNext = false;
        }
        return isNext;
    }

    private void getUploadName() {
        // Declared final so the response callback can save this exact name once the server accepts
        // it.
        final String adminName = userinfo_name_edt.getText().toString();
        StringBuffer strJson = new StringBuffer();
        String adminId = SharedPreferenceUtil.getInstance().getString("adminid");
        try {
            // The name is URL-encoded as UTF-8 so that non-ASCII characters fit in the query
            // string. If encoding throws, strJson stays empty and the request goes to the bare
            // base URL.
            String name = URLEncoder.encode(adminName, "utf8");
            strJson.append("adminId=" + adminId + "&adminName=" + name);
        } catch (Exception e) {

        }

        Log.i("LoginActivity", ">>地址该用户名臣：" + NetWorkPort.UPLOADNAME_URL + strJson.toString());
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String data, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Code 0 saves the new name locally, shows the success toast and finishes;
                    // code 1 shows the failure toast; any other code shows nothing. A reply with
                    // no "code" field or no valid JSON raises JSONException, which is only
                    // printed.
                    int state = jsonObject.getInt("code");
                    if (state == 0) {
                        //成功
                        SharedPreferenceUtil.getInstance().save("adminname", adminName);
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_success));
                        finish();
                    } else if (state == 1) {
                        //失败
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, NetWorkPort.UPLOADNAME_URL + strJson.toString());
    }

    /**
     * Password-field filter that runs after each change. It removes spaces and keeps at most 16
     * characters, writing the result back into the field it was built with.
     */
    class Watcher implements TextWatcher {
        private final EditText editText;

        Watcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Same space removal as the name field, done with a string-building loop, so "a b
                // c" becomes "abc". The setText call re-enters afterTextChanged with the cleaned
                // text.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String withoutSpaces = "";
                    for (int i = 0; i < str.length; i++) {
                        withoutSpaces += str[i];
                    }
                    editText.setText(withoutSpaces);
                    ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.input_check_format));
                }

                // The 16-character cap matches the upper bound in isUserPwd: a 17-character entry
                // keeps its first 16. It reuses the register_qpwd message from the 6-to-16 length
                // check.
                if (s.toString().length() > 16) {
                    editText.setText(s.toString().subSequence(0, 16));
                    ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                            getString(R.string.register_qpwd));
                }
            } catch (Exception e) {
            }
        }
    }


    private void getUploadPwd() {
        // The old and new passwords are trimmed before they are sent, but the checks below read
        // the untrimmed field text.
        final String oldPwd = username_oldpwd_edt.getText().toString().trim();
        final String newPwd = username_newpwd_edt.getText().toString().trim();
        // Repeats the isUserPwd checks in a shorter form. An empty new password and one outside 6
        // to 16 characters share the login_qpwd_new_txt message, and an empty confirm field is
        // caught by the equality check unless the new password is also empty.
        if (username_oldpwd_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.login_qpwd_old_txt));
        } else if (username_newpwd_edt.getText().toString().isEmpty() || username_newpwd_edt.getText().toString().length() > 16
                || username_newpwd_edt.getText().toString().length() < 6) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.login_qpwd_new_txt));
        } else if (!username_newpwd_edt.getText().toString().equals(username_affirmpwd_edt.getText().toString())) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root),
                    getString(R.string.register_qpwdto));
        } else {
            StringBuffer strJson = new StringBuffer();
            String adminId = SharedPreferenceUtil.getInstance().getString("adminid");
            try {
                // The query carries adminId, then newPwd, then oldPwd, with both passwords
                // URL-encoded as UTF-8. If encoding fails, the request goes to the base URL with
                // no parameters.
                strJson.append("adminId=" + adminId + "&newPwd=" + URLEncoder.encode(newPwd, "utf8")
                        + "&oldPwd=" + URLEncoder.encode(oldPwd, "utf8"));
            } catch (Exception e) {

            }
            HomeModel.post(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String data, int id) {
                    // Logs the raw reply before parsing it.
                    Log.i("LoginActivity", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int state = jsonObject.getInt("code");
                        // Codes 0 to 4 each map to their own toast: 0 is success, 1 is a general
                        // failure, 2 a wrong old password, 3 a missing user, and 4 a clash between
                        // the new and old passwords. Only 0 finishes the activity; other codes
                        // show nothing.
                        if (state == 0) {
                            //成功
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_success));
                            finish();
                        } else if (state == 1) {
                            //失败
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_fail));
                        } else if (state == 2) {
                            //失败
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_old_fail));
                        } else if (state == 3) {
                            //失败
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_user_not_exsit));
                        } else if (state == 4) {
                            //失败
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.user_modify_state_new_old_fail));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, NetWorkPort.UPLOADPWD_URL + strJson.toString());
        }


    }

}
