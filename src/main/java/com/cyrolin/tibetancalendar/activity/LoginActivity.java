/*
 * Signs the user in with a phone number and password or with a third-party platform account, saves
 * the returned account fields through SharedPreferenceUtil, and then closes the screen. Phone
 * login goes through LoginModel.login. On code 0 it saves the fields and calls setAlias, which
 * sends a message to mHandler. The handler registers a JPush alias and tag, and mAliasCallback
 * finishes the activity once JPush reports a result. Platform login goes through LoginApi: for
 * Wechat the listener posts the authorized profile straight away, and for any other platform
 * getSharpLogin builds the request from pplatform, which the listener assigns first.
 */
package com.cyrolin.tibetancalendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.login.LoginApi;
import com.cyrolin.tibetancalendar.login.OnLoginListener;
import com.cyrolin.tibetancalendar.login.UserInfo;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.model.LoginModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.FileUtils;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registers this activity through setOnClickListener(this), so all clicks
 * arrive in onClick.
 */
public class LoginActivity extends BaseActivity{


    private EditText login_phone_edt;

    private FileUtils fileUtils;

    private EditText login_pwd_edt;

    private TextView loginForgetTxt;

    private Button login_commit_btn;

    private ImageView login_back_img;

    private LinearLayout login_wx_lil,login_qq_lil;

    /**
     * Assigned inside the login listener before either branch runs; getSharpLogin and its response
     * handler read the user id, name, icon and gender from its getDb().
     */
    private Platform pplatform;

    /**
     * Holds the last platform name passed to login; getSharpLogin compares it with the literal
     * "Wechat" to choose which id field to send.
     */
    private String sharpType;

    private String sharpPathName;

    /**
     * Log tag used by the log lines in mAliasCallback.
     */
    String TAG = "jiguang";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views are bound and listeners attached here; initControl adds nothing beyond the base
        // call.
        initVoluation();
        initControl();
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        fileUtils = new FileUtils();

        login_phone_edt = (EditText) this.findViewById(R.id.login_phone_edt);
        login_pwd_edt = (EditText) findViewById(R.id.login_pwd_edt);
        login_commit_btn = (Button) findViewById(R.id.login_commit_btn);

        // The typeface from ConstantsZW is applied to the inputs, the button and the forget link
        // so their text uses that font.
        login_phone_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        login_pwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        login_commit_btn.setTypeface(ConstantsZW.getInstance().getTypeface());
        login_commit_btn.setOnClickListener(this);

        login_back_img = (ImageView) findViewById(R.id.login_back_img);
        login_back_img.setOnClickListener(this);

        login_phone_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        login_pwd_edt.setTypeface(ConstantsZW.getInstance().getTypeface());

        loginForgetTxt = (TextView) findViewById(R.id.login_forget_txt);
        loginForgetTxt.setTypeface(ConstantsZW.getInstance().getTypeface());
        loginForgetTxt.setOnClickListener(this);

        // Both platform rows share onClick, where the view id decides which platform name is
        // passed to login.
        login_wx_lil = (LinearLayout) findViewById(R.id.login_wx_lil);
        login_wx_lil.setOnClickListener(this);
        login_qq_lil = (LinearLayout) findViewById(R.id.login_qq_lil);
        login_qq_lil.setOnClickListener(this);
    }

    @Override
    protected void initControl() {
        super.initControl();

    }

    /**
     * Checks only for empty text, phone first, so with both fields empty only the phone prompt
     * appears. It returns true once each field holds at least one character, and whitespace counts
     * as a character.
     */
    private boolean isLogin(){

        if (login_phone_edt.getText().toString().isEmpty()){
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.login_qphone_txt));
            return false;
        }else if(login_pwd_edt.getText().toString().isEmpty()){
            ToastCommom.createToastConfig().ToastShow(context, (ViewGroup) findViewById(R.id.toast_layout_root), getString(R.string.login_qpwd_txt));
            return false;
        }

        return true;

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Dispatches on the id of the clicked view; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.login_back_img:
                finish();
                break;

            case R.id.login_commit_btn:

                // The network request starts only after both fields pass isLogin.
                if (isLogin()){
                    getIsLogin();
                }
                break;
            case R.id.login_forget_txt:
                Intent intent = new Intent(context,ForgetPwdActivity.class);
                startActivity(intent);
                break;

            case R.id.login_wx_lil:
                login(Wechat.NAME);
                break;
            case R.id.login_qq_lil:
                login(QQ.NAME);
                break;

        }
    }

    /**
     * Reads the current text of both fields and passes them to LoginModel.login. The progress
     * dialog shown before the call stays up until either callback calls loadComplete.
     */
    private void getIsLogin() {

        final String adminPhone = login_phone_edt.getText().toString();
        final String adminPwd = login_pwd_edt.getText().toString();

        StringBuffer strJson = new StringBuffer();
        strJson.append("tel=" + adminPhone + "&pwd=" + adminPwd);

        showDialog();
        LoginModel.login(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

                // Called first in both callbacks, so the dialog closes on an error, on any
                // response code and on a body that fails to parse.
                loadComplete();

                Toast.makeText(LoginActivity.this,"登录失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int id) {
                loadComplete();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code 0 is success, 1 shows the wrong-password string, 2 shows the
                    // user-not-found string, and any other value shows the disabled-user message.
                    // A missing "code" key throws JSONException, which is only printed, so no
                    // toast appears.
                    int state = jsonObject.getInt("code");

                    if (state == 0){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        // Each field is saved only when its key is present in data, so a key the
                        // server leaves out does not overwrite what is already stored under that
                        // preference name.
                        if (jsonObject1.has("id")){
                            SharedPreferenceUtil.getInstance().save("adminid",jsonObject1.getString("id"));
                        }

                        if (jsonObject1.has("adminPhone")){
                            SharedPreferenceUtil.getInstance().save("adminphone", jsonObject1.getString("adminPhone"));
                        }

                        if (jsonObject1.has("adminName")){
                            SharedPreferenceUtil.getInstance().save("adminname",jsonObject1.getString("adminName"));
                        }

                        if (jsonObject1.has("adminQQ")){
                            SharedPreferenceUtil.getInstance().save("adminqq",jsonObject1.getString("adminQQ"));
                        }

                        if (jsonObject1.has("wechat")){
                            SharedPreferenceUtil.getInstance().save("adminwechat",jsonObject1.getString("wechat"));
                        }

                        if (jsonObject1.has("path")){
                            // Only this flow prefixes the path with Http.SERVER_URL, so a path
                            // "img/a.png" is stored as SERVER_URL + "img/a.png". Both platform
                            // flows store the path as returned.
                            SharedPreferenceUtil.getInstance().save("adminpath",Http.SERVER_URL + jsonObject1.getString("path"));
                        }

                        // The screen is not closed here; finish happens in mAliasCallback after
                        // JPush answers the alias request that setAlias triggers.
                        setAlias();
                    }else if(state == 1){
                        ToastCommom.createToastConfig().ToastShow(context,null,getString(R.string.login_password_err));
                    }else if(state == 2){
                        ToastCommom.createToastConfig().ToastShow(context,null,getString(R.string.user_not_exit));

                    }else {
                        ToastCommom.createToastConfig().ToastShow(context, null, "用户被禁用");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },adminPhone,adminPwd);
    }

    /**
     * Saves the platform name in sharpType and hands it to LoginApi, whose listener receives the
     * authorized profile as a map.
     */
    private void login(final String type){

        sharpType = type;
        LoginApi api = new LoginApi();
        final String platformName = type;
        api.setPlatform(platformName);
        api.setOnLoginListener(new OnLoginListener() {
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                // Prints every entry of the profile map to standard output.
                Set set = res.entrySet();
                Iterator ite = set.iterator();
                while (ite.hasNext()){
                    Map.Entry entry = (Map.Entry) ite.next();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    System.out.println(key+ "： " + value);
                }



                // Assigned before the branch because both the Wechat request URL and getSharpLogin
                // read the platform's getDb() data.
                pplatform = ShareSDK.getPlatform(platformName);

                // For Wechat, the URL is built from the map keys headimgurl, nickname and sex plus
                // the platform user id, appended without encoding. This branch returns false and
                // the other returns true.
                if (platform.equals(Wechat.NAME)){

                    showDialog();
                    HomeModel.post(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            loadComplete();
                            Toast.makeText(LoginActivity.this,"授权失败",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String s, int id) {
                            loadComplete();
                            Log.i("LoginActivity",s);

                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int state = jsonObject.getInt("code");

                                if (state == 0){
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                                    if (jsonObject1.has("id")){
                                        SharedPreferenceUtil.getInstance().save("adminid",jsonObject1.getString("id"));
                                    }

                                    if (jsonObject1.has("adminPhone")){
                                        SharedPreferenceUtil.getInstance().save("adminphone", jsonObject1.getString("adminPhone"));
                                    }

                                    if (jsonObject1.has("adminName")){
                                        SharedPreferenceUtil.getInstance().save("adminname",jsonObject1.getString("adminName"));
                                    }

                                    if (jsonObject1.has("adminQQ")){
                                        SharedPreferenceUtil.getInstance().save("adminqq",jsonObject1.getString("adminQQ"));
                                    }

                                    if (jsonObject1.has("wechat")){
                                        SharedPreferenceUtil.getInstance().save("adminwechat",jsonObject1.getString("wechat"));
                                    }

                                    if (jsonObject1.has("path")){
                                        // Stored as returned, without the SERVER_URL prefix used
                                        // in getIsLogin.
                                        SharedPreferenceUtil.getInstance().save("adminpath",jsonObject1.getString("path"));
                                    }

                                    // The activity closes only on code 0; any other code just
                                    // dismisses the dialog and leaves the screen open with no
                                    // message.
                                    finish();


                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, Http.SERVER_URL + "admins/weChatUserLogin?imagePath=" + res.get("headimgurl") +
                            "&wechat=" + pplatform.getDb().getUserId() + "&adminname=" + res.get("nickname") +
                            "&sex=" + res.get("sex"));

                    return false;
                }else{
                    // Every platform other than Wechat.NAME goes here, using the sharpType saved
                    // at the start of login.
                    getSharpLogin(sharpType);
                }

                return true;

            }

            // Shows a long toast with the platform user name and returns true.
            public boolean onRegister(UserInfo info) {
                Platform pplatform = ShareSDK.getPlatform(platformName);
                Toast.makeText(context, "onRegister" + pplatform.getDb().getUserName(), Toast.LENGTH_LONG).show();

                return true;
            }
        });
        api.login(this);


    }

    /**
     * Builds the query string wechat=<id> or adminqq=<id>, then &adminname, URL-encoded as UTF-8,
     * then &imagePath with the currently stored adminpath appended as is, then &sex. For example,
     * a non-Wechat name with id "123", name "A B" and gender "m" gives
     * "adminqq=123&adminname=A+B&imagePath=<stored path>&sex=0". The JSONObject collects matching
     * values, but only the string buffer is sent.
     */
    private void getSharpLogin(final String sharType){

        StringBuffer stringBuffer = new StringBuffer();
        JSONObject object = new JSONObject();

        try {
            // Only the exact string "Wechat" selects the wechat field; every other name sends
            // adminqq.
            if(sharType.equals("Wechat")){
                object.put("wechat",pplatform.getDb().getUserId());
                object.put("adminqq","");
                stringBuffer.append("wechat=" + pplatform.getDb().getUserId());
            }else{
                object.put("wechat","");
                object.put("adminqq",pplatform.getDb().getUserId());
                stringBuffer.append("adminqq=" + pplatform.getDb().getUserId());
            }

            object.put("adminname",pplatform.getDb().getUserName());
            String adminname = URLEncoder.encode(pplatform.getDb().getUserName(),"utf8");
            stringBuffer.append("&adminname=" + adminname);

            String icon = pplatform.getDb().getUserIcon();
            // The icon is saved under "icon" only when it is not the empty string.
            if (!"".equals(icon)){
                SharedPreferenceUtil.getInstance().save("icon",icon);
            }
            String img = SharedPreferenceUtil.getInstance().getString("adminpath");
            object.put("path",img);
            stringBuffer.append("&imagePath=" + img);

            String sex;
            // A gender of "m" maps to "0" and any other value to "1".
            if (pplatform.getDb().getUserGender().equals("m")){
                sex = "0";
            }else{
                sex = "1";
            }
            stringBuffer.append("&sex=" + sex);

            URLEncoder.encode(object.toString(),"utf8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        showDialog();
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                loadComplete();
            }

            @Override
            public void onResponse(String s, int id) {
                loadComplete();
                Log.i("LoginActivity",s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int state = jsonObject.getInt("code");

                    if (state == 0){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                        if (jsonObject1.has("id")){
                            SharedPreferenceUtil.getInstance().save("adminid",jsonObject1.getString("id"));
                        }

                        if (jsonObject1.has("adminPhone")){
                            SharedPreferenceUtil.getInstance().save("adminphone", jsonObject1.getString("adminPhone"));
                        }

                        if (jsonObject1.has("adminName")){
                            SharedPreferenceUtil.getInstance().save("adminname",jsonObject1.getString("adminName"));
                        }

                        if (jsonObject1.has("adminQQ")){
                            SharedPreferenceUtil.getInstance().save("adminqq",jsonObject1.getString("adminQQ"));
                        }

                        if (jsonObject1.has("wechat")){
                            SharedPreferenceUtil.getInstance().save("adminwechat",jsonObject1.getString("wechat"));
                        }

                        if (jsonObject1.has("path")){
                            SharedPreferenceUtil.getInstance().save("adminpath",jsonObject1.getString("path"));
                        }

                        // Overwrites the adminpath just saved from the response, so after a code-0
                        // reply the platform icon is the stored path.
                        SharedPreferenceUtil.getInstance().save("adminpath",pplatform.getDb().getUserIcon());
                        Log.i("LoginActivity",pplatform.getDb().getUserIcon());
                        finish();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, NetWorkPort.weChatUserLogin + stringBuffer.toString());


    }


    /**
     * Message code used both for the first alias request and for the delayed retry after a
     * timeout.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private void setAlias() {
        // Goes through the handler so the first call and the delayed retry both run the JPush call
        // in handleMessage.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "yching"));
    }


    /**
     * finish is called before the switch, so the activity closes on every result code, whether the
     * alias succeeds, times out or fails. Code 6002 reposts the same alias after 60000 ms; other
     * non-zero codes are only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            finish();
            switch (code) {
                case 0:
                    logs = "Set tag and alias success" + SharedPreferenceUtil.getInstance().getString("adminid");
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper. Only MSG_SET_ALIAS is acted on, and other what values fall through to the
     * empty default.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    Set<String> tag = new HashSet<String>();
                    // A fresh tag set holding one fixed tag is built for every message, including
                    // retries.
                    tag.add("8650446");

                    // msg.obj is cast to String; both setAlias and the timeout retry put a String
                    // alias there.
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            tag,mAliasCallback);
                    break;

                default:
            }
        }
    };
}
