/*
 * Registration screen: the user enters a phone number, a password twice and a verification code,
 * and submits them through LoginModel. Requesting a code first checks the number's format, then
 * sends the request and starts a 60-second countdown that keeps the code button disabled and shows
 * the seconds left. When the countdown ends, or the server reports the number as already
 * registered, setAuthCodeBtn restores the button. Submitting first runs isInputValid; a successful
 * reply stores the returned account fields in SharedPreferenceUtil and moves on to LoginActivity.
 * A TextWatcher on the password field strips spaces and cuts the text to 16 characters as it is
 * typed.
 */
package com.cyrolin.tibetancalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.model.LoginModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 *
 */

public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";

    private EditText register_phone_edt;
    private EditText register_pwd_edt;
    private EditText register_pwdto_edt;
    private EditText register_autchcode_edt;
    private Button register_commit_btn;
    private Button register_phoneauthcode_btn;
    /**
     * Created once in onCreate and reused: start is called on each code request, and cancel when
     * the server rejects the number.
     */
    private TimeCount time;//倒计时的类

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // onTick fires about every 1000 ms with the time left, which is shown as whole seconds.
        time = new TimeCount(60000, 1000);//倒计时：60秒，1秒为一个计时的单位(时间以毫秒为单位)

        // Views are bound here before any click can reach onClick.
        initVoluation();
        initControl();
    }


    @Override
    protected void initVoluation() {
        super.initVoluation();
        register_phone_edt = (EditText) findViewById(R.id.register_phone_edt);
        register_pwd_edt = (EditText) findViewById(R.id.register_pwd_edt);
        register_pwdto_edt = (EditText) findViewById(R.id.register_pwdto_edt);
        register_autchcode_edt = (EditText) findViewById(R.id.register_autchcode_edt);
        register_commit_btn = (Button) findViewById(R.id.register_commit_btn);
        register_phoneauthcode_btn = (Button) findViewById(R.id.register_phoneauthcode_btn);


        register_phone_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        register_pwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        register_pwdto_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        register_autchcode_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        register_commit_btn.setTypeface(ConstantsZW.getInstance().getTypeface());
        register_phoneauthcode_btn.setTypeface(ConstantsZW.getInstance().getTypeface());
        //控件点击事件
        register_commit_btn.setOnClickListener(this);
        register_phoneauthcode_btn.setOnClickListener(this);
        findViewById(R.id.register_back_img).setOnClickListener(this);
        Watcher watcher = new Watcher();
        // Only the first password field is watched; the confirmation field is checked only by
        // equality at submit time.
        register_pwd_edt.addTextChangedListener(watcher);
    }


    @Override
    protected void initControl() {
        super.initControl();
    }

    /**
     * Set to false when the server says the number is already registered.
     */
    private boolean isEsit = true;

    /**
     * Checks the fields in order and stops at the first failure with its own toast: phone present,
     * password 6 to 15 characters, confirmation identical, code present. Example: a 16-character
     * password fails the second check.
     */
    private boolean isInputValid() {
        if (register_phone_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.register_qphone));
            return false;
        } else if (register_pwd_edt.getText().toString().isEmpty() || register_pwd_edt.getText().toString().length() >= 16 ||
                register_pwd_edt.getText().toString().length() < 6) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.register_qpwd));
            return false;
        } else if (register_pwdto_edt.getText().toString().equals(register_pwd_edt.getText().toString()) == false) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.register_qpwdto));
            return false;
        } else if (register_autchcode_edt.getText().toString().isEmpty()) {
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.register_qauthcode));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.register_commit_btn:
                if (isInputValid()) {
                    getRegister();
                }
                break;
            case R.id.register_phoneauthcode_btn:
                // Only a number that passes CommonTools.isMobileNO triggers a request; the
                // countdown starts as soon as the request is sent, not when the reply arrives.
                if (CommonTools.isMobileNO(register_phone_edt.getText().toString())) {
                    getAuthCodeDate();
                    time.start();//开始计时
                } else {
                    ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.register_qphone));
                }

                break;
            case R.id.register_back_img:
                finish();
                break;
        }
    }

    private void getRegister() {
        String adminPhone = register_phone_edt.getText().toString();
        String adminPwd = register_pwd_edt.getText().toString();
        String adminAutcCode = register_autchcode_edt.getText().toString();

        // Used only for the log line below; the request itself takes the three values passed at
        // the end of regist.
        StringBuffer strJson = new StringBuffer();
        strJson.append("tel=" + adminPhone + "&cod=" + adminAutcCode);
        Log.i(TAG,"注册-地址:"+NetWorkPort.REGISTER_URL + strJson.toString());

        // loadComplete closes the progress dialog in both callbacks, whatever the outcome.
        showDialog();
        LoginModel.regist(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                loadComplete();
                Log.i(TAG, ">>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // 0 means success; 1, 2 and 3 each show their own message, and any other code
                    // does nothing.
                    if (code == 0) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        // Each field is saved only when present, so keys missing from this reply
                        // keep their earlier stored value; "wechat" is stored as "adminwechat".
                        if (jsonObject1.has("id")) {
                            SharedPreferenceUtil.getInstance().save("adminid", jsonObject1.getString("id"));
                        }
                        if (jsonObject1.has("adminphone")) {
                            SharedPreferenceUtil.getInstance().save("adminphone", jsonObject1.getString("adminphone"));
                        }
                        if (jsonObject1.has("adminname")) {
                            SharedPreferenceUtil.getInstance().save("adminname", jsonObject1.getString("adminname"));
                        }
                        if (jsonObject1.has("adminqq")) {
                            SharedPreferenceUtil.getInstance().save("adminqq", jsonObject1.getString("adminqq"));
                        }
                        if (jsonObject1.has("wechat")) {
                            SharedPreferenceUtil.getInstance().save("adminwechat", jsonObject1.getString("wechat"));
                        }
                        if (jsonObject1.has("path")) {
                            SharedPreferenceUtil.getInstance().save("adminpath", jsonObject1.getString("path"));
                        }
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.register_state_success));
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so back from LoginActivity does not return
                        // here.
                        finish();
                    } else if (code == 1) {
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.register_state_fail));
                    } else if (code == 2) {
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.register_qauthcode_fail));
                    } else if (code == 3) {
                        // Number already registered: the countdown stops and the code button is
                        // re-enabled at once.
                        isEsit = false;
                        ToastCommom.createToastConfig().ToastShow(context, null, "号码已经注册!");
                        time.cancel();
                        setAuthCodeBtn();

                    }

                } catch (JSONException e) {
                    // Malformed JSON, or a code-0 reply without "data", is only printed; the user
                    // sees no message.
                    e.printStackTrace();
                }
            }
        },adminPhone,adminPwd,adminAutcCode);
    }

    /***
     * 获取验证码
     */
    private void getAuthCodeDate() {
        StringBuffer strJson = new StringBuffer();
        JSONObject jsonObj = new JSONObject();
        showDialog();
        LoginModel.getCode(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                loadComplete();
                Log.i(TAG, response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("code");
                    // 1 shows the generic failure text, and 2 and 3 both mean the number is taken;
                    // any other state, such as success, leaves the countdown running.
                    if (state == 1) {
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.register_state_fail));
                    } else if (state == 2) {
                        isEsit = false;
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.phone_is_regist));
                        time.cancel();
                        setAuthCodeBtn();
                    } else if (state == 3) {
                        isEsit = false;
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.phone_is_regist));
                        time.cancel();
                        setAuthCodeBtn();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },register_phone_edt.getText().toString());
    }


    /****
     * 设置验证码按钮
     */
    private void setAuthCodeBtn() {
        // Restores the idle label, clickability and background; called when the countdown ends or
        // is cancelled.
        register_phoneauthcode_btn.setText(getString(R.string.register_phoneauthcode_txt));
        register_phoneauthcode_btn.setClickable(true);
        register_phoneauthcode_btn.setBackgroundResource(R.drawable.ic_register_authcode_bg);
    }

    /**
     * 计时类
     *
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            setAuthCodeBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disables the button on every tick so it stays unclickable for the whole countdown;
            // for example, 42500 ms left shows 42.
            register_phoneauthcode_btn.setClickable(false);
            register_phoneauthcode_btn.setBackgroundResource(R.drawable.ic_register_authcode_bg);
            register_phoneauthcode_btn.setText("  重新发送 (" + millisUntilFinished / 1000 + ")  ");
        }
    }

    /**
     * Attached only to register_pwd_edt, so its setText calls write back into that field.
     */
    class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Removes every space by splitting on it and joining the pieces. setText fires
                // this watcher again with the text free of spaces, which then skips this branch.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String withoutSpaces = "";
                    for (int i = 0; i < str.length; i++) {
                        withoutSpaces += str[i];
                    }
                    register_pwd_edt.setText(withoutSpaces);
                    ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.input_check_format));
                }
                // Cuts text longer than 16 characters down to the first 16; a 16-character result
                // is still rejected by isInputValid, which accepts at most 15.
                if (s.toString().length() > 16) {
                    register_pwd_edt.setText(s.toString().subSequence(0, 16));
                    ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.register_qpwd));
                }
            } catch (Exception e) {

            }

        }
    }
}
