/*
 * Drives a password reset screen: the user enters a phone number, asks for a verification code,
 * then submits a new password together with that code. The code button checks the number with
 * CommonTools.isMobileNO, posts it through HomeModel.post to FORGETCOTHCODE_URL, and starts a
 * 60-second TimeCount that keeps the button unclickable while showing the seconds left. The code
 * reply sets the shared isEsit flag, which both the code-check button and isInputValid read, so a
 * number the server answers with code 2 blocks submission. The commit button, once the passwords
 * pass validation, sends phone, password and code in one request to FORGETPWD_URL.
 */
package com.cyrolin.tibetancalendar.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.app.ActivitysManages;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
    private LinearLayout forgetpwd_authcode_lil;
    private Button forgetpwd_aothcode_btn, forgetpwd_commit_btn;
    private Button register_phoneauthcode_btn;// 验证码
    private EditText forgetpwd_phone_edt, forgetpwd_pwd_edt, forgetpwd_pwdto_edt, forgetpwd_autchcode_edt;
    /**
     * Countdown created once in onCreate; the code button starts it, and a code reply of 2 cancels
     * it early.
     */
    private TimeCount time;
    /**
     * Starts true, so a reset can be submitted even if no code was ever requested; only a code
     * reply of 0 sets it true and only a reply of 2 sets it false.
     */
    private boolean isEsit = true;// 判断号码是否存在
    private static final String TAG = "ForgetPwdActivity";
    private ImageView forget_back_img;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        // 60 000 ms total in 1 000 ms steps, so the button label counts down by whole seconds from
        // about 60.
        time = new TimeCount(60000, 1000);
        // initVoluation must run before any click arrives, since it looks up every view field and
        // registers this activity as the click listener.
        initVoluation();
        initControl();
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        forgetpwd_authcode_lil = (LinearLayout) findViewById(R.id.forgetpwd_authcode_lil);
        forgetpwd_phone_edt = (EditText) findViewById(R.id.forgetpwd_phone_edt);
        forgetpwd_pwd_edt = (EditText) findViewById(R.id.forgetpwd_pwd_edt);
        forgetpwd_pwdto_edt = (EditText) findViewById(R.id.forgetpwd_pwdto_edt);

        // The three text fields share the ConstantsZW typeface; their hints come from string
        // resources just below.
        forgetpwd_phone_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        forgetpwd_pwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        forgetpwd_pwdto_edt.setTypeface(ConstantsZW.getInstance().getTypeface());

        forgetpwd_phone_edt.setHint(getString(R.string.register_phone_txt));
        forgetpwd_pwd_edt.setHint(getString(R.string.register_pwd_txt));
        forgetpwd_pwdto_edt.setHint(getString(R.string.register_pwdto_txt));

        forgetpwd_autchcode_edt = (EditText) findViewById(R.id.forgetpwd_autchcode_edt);
        forgetpwd_aothcode_btn = (Button) findViewById(R.id.forgetpwd_aothcode_btn);
        forgetpwd_aothcode_btn.setOnClickListener(this);
        forgetpwd_commit_btn = (Button) findViewById(R.id.forgetpwd_commit_btn);
        forgetpwd_commit_btn.setOnClickListener(this);
        register_phoneauthcode_btn = (Button) findViewById(R.id.register_phoneauthcode_btn);
        register_phoneauthcode_btn.setOnClickListener(this);
        forget_back_img = (ImageView) findViewById(R.id.forget_back_img);
        forget_back_img.setOnClickListener(this);

    }

    @Override
    protected void initControl() {
        super.initControl();

    }

    /**
     * 判断输入的密码是否有效
     */
    private boolean isInputValid() {
        // The password must be 6 to 15 characters: length 16 fails the >= 16 test and length 5
        // fails the < 6 test, and an empty field is also caught by the length test.
        boolean isValid = true;
        if (forgetpwd_pwd_edt.getText().toString().isEmpty()
                || forgetpwd_pwd_edt.getText().toString().length() >= 16
                || forgetpwd_pwd_edt.getText().toString().length() < 6) {
            ToastCommom
                    .createToastConfig()
                    .ToastShow(
                            context,
                            (ViewGroup) findViewById(R.id.toast_layout_root),
                            getString(R.string.register_qpwd));
            isValid = false;
            return isValid;
        }else if (!forgetpwd_pwdto_edt.getText().toString().equals(forgetpwd_pwd_edt.getText().toString())) {
            ToastCommom
                    .createToastConfig()
                    .ToastShow(
                            context,
                            (ViewGroup) findViewById(R.id.toast_layout_root),
                            getString(R.string.register_qpwdto));
            isValid = false;
            return isValid;
        }
        // Both password checks passed, so the result now depends only on isEsit; when isEsit is
        // false this path returns false without showing any message.
        isValid = isEsit ? true : false;
        return isValid;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.forget_back_img:
                finish();
                break;

            case R.id.register_phoneauthcode_btn:
                // 获取验证码
                if (CommonTools.isMobileNO(forgetpwd_phone_edt.getText().toString())) {
                    getAuthCodeDate();
                    time.start();
                } else {
                    ToastCommom
                            .createToastConfig()
                            .ToastShow(
                                    context,
                                    (ViewGroup) findViewById(R.id.toast_layout_root),
                                    getString(R.string.register_qphone));
                }
                break;
            case R.id.forgetpwd_aothcode_btn:
                // 验证码随修改密码一起提交，由服务器校验
                String strauth = forgetpwd_autchcode_edt.getText().toString();
                if (!"".equals(strauth)) {
                    if (isEsit) {
                        forgetpwd_authcode_lil.setVisibility(View.GONE);
                    } else {
                        ToastCommom
                                .createToastConfig()
                                .ToastShow(context, null, getString(R.string.phone_not_exit));

                    }

                } else {
                    ToastCommom
                            .createToastConfig()
                            .ToastShow(
                                    context,
                                    (ViewGroup) findViewById(R.id.toast_layout_root),
                                    getString(R.string.register_qauthcode));
                }
                break;
            case R.id.forgetpwd_commit_btn:
                // Only the passwords and isEsit are checked before sending; an empty code field is
                // sent as an empty cod value.
                if (isInputValid()) {
                    getForgetPwd();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取忘记密码
     */
    private void getForgetPwd() {


        // Builds a query string that is appended to FORGETPWD_URL. Password and code go through
        // Uri.encode so that characters such as & or = cannot split parameters, for example a
        // password a&b becomes pwd=a%26b, while the phone number is inserted as typed.
        String adminphone = forgetpwd_phone_edt.getText().toString();
        String adminpwd = forgetpwd_pwd_edt.getText().toString();

        StringBuffer strJson = new StringBuffer();
        strJson.append("tel=" + adminphone + "&pwd=" + Uri.encode(adminpwd)
                + "&cod=" + Uri.encode(forgetpwd_autchcode_edt.getText().toString()));
        // showDialog is paired with loadComplete in both callbacks, so the dialog closes on a
        // network error as well as on a reply.
        showDialog();
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadComplete();
            }

            @Override
            public void onResponse(String data, int id) {
                loadComplete();
                Log.i("LoginActivity", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Reply code 0 shows the success message, 1 the failure message and 2 the
                    // unknown-user message; any other code shows nothing.
                    int state = jsonObject.getInt("code");
                    if (state == 0) {
                        Toast.makeText(forgetpwd_commit_btn.getContext(), getString(R.string.user_modify_state_success), Toast.LENGTH_LONG).show();
                    } else if (state == 1) {
                        ToastCommom
                                .createToastConfig()
                                .ToastShow(context, null, getString(R.string.user_modify_state_fail));
                    } else if (state == 2) {
                        ToastCommom
                                .createToastConfig()
                                .ToastShow(context, null, getString(R.string.user_not_exit));
                    }
                    // Whatever the code, once the JSON parses the activity is removed from
                    // ActivitysManages and finished, so a failed reset also leaves the screen; a
                    // parse error or a network error keeps it open.
                    ActivitysManages.delectActivity(ForgetPwdActivity.this);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, NetWorkPort.FORGETPWD_URL + strJson.toString());
    }

    /**
     * 倒计时，控制重新发送按钮
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // When the countdown ends, the button is restored through setAuthCodeBtn, the same
            // path used when the server reports an unknown number.
            setAuthCodeBtn();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick disables the button again and shows the whole seconds left; for example,
            // 42 500 ms remaining shows 42.
            register_phoneauthcode_btn.setClickable(false);
            register_phoneauthcode_btn
                    .setBackgroundResource(R.drawable.ic_register_authcode_bg);
            register_phoneauthcode_btn.setText("  重新发送 ("
                    + millisUntilFinished / 1000 + ")  ");

        }
    }

    /**
     * 恢复获取验证码按钮
     */
    private void setAuthCodeBtn() {
        // Resets the label from resources and makes the button clickable again; the background
        // stays the same drawable used during the countdown.
        register_phoneauthcode_btn.setText(getString(R.string.register_phoneauthcode_txt));
        register_phoneauthcode_btn.setClickable(true);
        register_phoneauthcode_btn
                .setBackgroundResource(R.drawable.ic_register_authcode_bg);
    }

    /**
     * 获取验证码
     */
    private void getAuthCodeDate() {

        StringBuffer strJson = new StringBuffer();
        // Only tel is sent to FORGETCOTHCODE_URL, and it is appended without encoding.
        strJson.append("tel=" + forgetpwd_phone_edt.getText().toString() + "");
        showDialog();
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadComplete();
            }

            @Override
            public void onResponse(String data, int id) {
                loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("code");
                    // Code 0 marks the number as known. Code 1 only shows a failure message and
                    // leaves isEsit and the running countdown untouched. Code 2 marks the number
                    // unknown, stops the countdown and restores the button at once.
                    if (state == 0) {
                        isEsit = true;
                    } else if (state == 1) {
                        ToastCommom
                                .createToastConfig()
                                .ToastShow(context, null, getString(R.string.register_state_fail));

                    } else if (state == 2) {
                        isEsit = false;
                        ToastCommom
                                .createToastConfig()
                                .ToastShow(context, null, getString(R.string.phone_not_exit));

                        time.cancel();
                        setAuthCodeBtn();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, NetWorkPort.FORGETCOTHCODE_URL + strJson.toString());
    }
}
