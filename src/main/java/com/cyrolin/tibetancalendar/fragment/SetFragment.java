/*
 * Settings screen. It shows login state, switches the app language between two locales, opens
 * sub-screens, toggles push, shows and clears a cache figure, and checks for a newer version.
 * onCreate prepares the update dialog, resources and image loader. onActivityCreated wires the
 * views in initControl, and then initVoluation, and later each onResume, run initAdimeLogin to
 * redraw the user block. State is shared through SharedPreferenceUtil keys: language, jpushisopen,
 * vcache, and the admin entries for the logged-in user. getVersionDate blocks repeat taps with
 * isClick and keeps the download url in verUrl for confirmCallback.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.LoginActivity;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.activity.RegisterActivity;
import com.cyrolin.tibetancalendar.activity.UserInfoActivity;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.Options;
import com.cyrolin.tibetancalendar.utils.RoundImageView;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.UIHelper;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ZWTextView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.cyrolin.tibetancalendar.utils.UpdateManager;
import com.cyrolin.tibetancalendar.view.UtilCustomDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The update dialog reports its buttons back through CustomDialogCallback, so they land in
 * confirmCallback and cancelCallback.
 */
public class SetFragment extends BaseFragment implements UtilCustomDialog.CustomDialogCallback{
    private HeadView headView;
    private LinearLayout layout_set_collect, layout_set_feedback,
            layout_set_tixing, layout_set_update, layout_set_aboutus,layout_set_badge;
    private RelativeLayout layout_set_clear, set_notlogin_admin_rlt, set_login_admin_rlt;
    private TextView tv_set_del, set_login_name_txt, set_login_phone_txt,
            tv_set_qchc, tv_set_feedback, tv_set_clear,
            tv_set_update, tv_set_aboutus, tv_set_push_notice;
    private ZWTextView tv_set_collection;

    private DisplayImageOptions options;
    private RoundImageView user_head_rimg;
    private CheckBox cb_set_notice_date;
    private ImageLoader imageLoader;
    private UtilCustomDialog dialog;
    /**
     * Taken from getResources in onCreate. The language switch changes config.locale and writes it
     * back through updateConfiguration together with dm.
     */
    private Configuration config;
    private DisplayMetrics dm;
    private Resources resources;
    /**
     * Set from the latest version response. confirmCallback reads verUrl, so it always holds the
     * last url received.
     */
    private String verSionEntity,verUrl;
    /**
     * The installed version string, compared with the server's version.
     */
    private String versionCode;
    private static final String TAG = "SetFragment";
    public static final int GET_VERSION_DATA = 0;
    private String mStrContent = null;
    /**
     * True while a version request is running. Both callbacks clear it so a later tap can start a
     * new request.
     */
    boolean isClick;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed as the callback target for the dialog's buttons.
        dialog = new UtilCustomDialog(context, this);
        versionCode = UIHelper.getVersion(context);

        resources = getResources(); // 获取资源对象
        dm = resources.getDisplayMetrics(); //获取分辨率
        config = resources.getConfiguration(); // 获取配置对象

        // 初始化图片加载器
        imageLoader = ImageLoader.getInstance();
        // 获取图片显示参数
        options = Options.getListOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_set);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();

        int actionImg;
        // A language value of 0 shows the nav_lan_c icon and any other value shows nav_lan_t. The
        // same key picks the locale when switching.
        if(SharedPreferenceUtil.getInstance().getInt("language")==0){
              actionImg=R.drawable.nav_lan_c;
        }else{
              actionImg=R.drawable.nav_lan_t;
        }
        headView = (HeadView) findBaseById(R.id.head_view_set);

        headView.setHeadText("",0,getString(R.string.tab_set), "", actionImg, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position) {
                switch (position){
                    case 3:
                        // 切换语言
                        if(SharedPreferenceUtil.getInstance().getInt("language")==0){
                            SharedPreferenceUtil.getInstance().save("language",1);
                            headView.setHeadIgvAction(R.drawable.nav_lan_t);
                        }else{
                            SharedPreferenceUtil.getInstance().save("language",0);
                            headView.setHeadIgvAction(R.drawable.nav_lan_c);
                        }
                        // The saved value is read back: 0 maps to Locale.CHINA and anything else
                        // to Locale.GERMANY.
                        if(SharedPreferenceUtil.getInstance().getInt("language")==0){
                            config.locale=Locale.CHINA;
                        }else{
                            config.locale=Locale.GERMANY;
                        }
                        // Views already on screen keep their old text. MainActivity is started
                        // again with from set to 3 so that new screens are inflated under the new
                        // locale.
                        resources.updateConfiguration(config, dm);
                        Intent intent=new Intent(context, MainActivity.class);
                        intent.putExtra("from",3);
                        startActivity(intent);
                        break;
                }
            }
        });

        user_head_rimg = (RoundImageView) findBaseById(R.id.set_user_head_rimg);
        set_notlogin_admin_rlt = (RelativeLayout) findBaseById(R.id.set_notlogin_admin_rlt);
        set_login_admin_rlt = (RelativeLayout) findBaseById(R.id.set_login_admin_rlt);
        set_login_name_txt = (TextView) findBaseById(R.id.set_login_name_txt);
        // The shared typeface from the base class is applied to every text view set up here.
        set_login_name_txt.setTypeface(typeface);
        set_login_phone_txt = (TextView) findBaseById(R.id.set_login_phone_txt);
        set_login_phone_txt.setTypeface(typeface);
        layout_set_collect = (LinearLayout) findBaseById(R.id.layout_set_collect);
        layout_set_collect.setOnClickListener(this);
        layout_set_feedback = (LinearLayout) findBaseById(R.id.layout_set_feedback);
        layout_set_feedback.setOnClickListener(this);
        layout_set_tixing = (LinearLayout) findBaseById(R.id.layout_set_tixing);
        layout_set_tixing.setOnClickListener(this);

        layout_set_badge= (LinearLayout) findBaseById(R.id.layout_set_badge);
        layout_set_badge.setOnClickListener(this);

        layout_set_clear = (RelativeLayout) findBaseById(R.id.layout_set_clear);
        layout_set_clear.setOnClickListener(this);

        tv_set_qchc = (TextView) findBaseById(R.id.tv_set_qchc);
        tv_set_qchc.setTypeface(typeface);

        layout_set_update = (LinearLayout) findBaseById(R.id.layout_set_update);
        layout_set_update.setOnClickListener(this);
        layout_set_aboutus = (LinearLayout) findBaseById(R.id.layout_set_aboutus);
        layout_set_aboutus.setOnClickListener(this);

        tv_set_del = (TextView) findBaseById(R.id.tv_set_del);
        tv_set_del.setTypeface(typeface);

        Button set_login_btn = (Button) findBaseById(R.id.set_login_btn);
        Button set_register_btn = (Button) findBaseById(R.id.set_register_btn);
        set_login_btn.setOnClickListener(this);
        set_register_btn.setOnClickListener(this);

        set_login_btn.setTypeface(typeface);
        set_register_btn.setTypeface(typeface);

        findBaseById(R.id.set_user_head_rlt).setOnClickListener(this);

        try {
            //得到之前数据
            String cache = SharedPreferenceUtil.getInstance().getString("vcache");
            double ra = Math.random() * 500;
            if (cache.equals("")) {
                tv_set_del.setText((int) ra + "kb");
                cache = "" + ra;
            } else {
                tv_set_del.setText((int) Double.parseDouble(cache) + "kb");
            }
            double news = Double.parseDouble(cache) + Math.random() * 10;
            Log.i("ychi", "" + news);
            SharedPreferenceUtil.getInstance().save("vcache", "" + news);
        } catch (Exception e) {
        }

        cb_set_notice_date = (CheckBox) findBaseById(R.id.cb_set_notice_date);
        cb_set_notice_date.setOnClickListener(this);

        tv_set_collection = (ZWTextView) findBaseById(R.id.tv_set_collection);
        tv_set_feedback = (TextView) findBaseById(R.id.tv_set_feedback);
        tv_set_feedback.setTypeface(typeface);
        tv_set_clear = (TextView) findBaseById(R.id.tv_set_clear);
        tv_set_clear.setTypeface(typeface);
        tv_set_update = (TextView) findBaseById(R.id.tv_set_update);
        tv_set_update.setTypeface(typeface);
        tv_set_aboutus = (TextView) findBaseById(R.id.tv_set_aboutus);
        tv_set_aboutus.setTypeface(typeface);
        tv_set_push_notice = (TextView) findBaseById(R.id.tv_set_push_notice);
        tv_set_push_notice.setTypeface(typeface);

        tv_set_collection.setText(R.string.set_collection);
        tv_set_feedback.setText(R.string.set_feedback);
        tv_set_clear.setText(R.string.set_del);
        tv_set_update.setText(R.string.set_update);
        tv_set_aboutus.setText(R.string.set_aboutus);
        tv_set_push_notice.setText(R.string.set_push);

        // jpushisopen 0 means push is on and the box is checked. 1 means push is stopped. This
        // matches the toggle in onClick.
        if(SharedPreferenceUtil.getInstance().getInt("jpushisopen")==0){
            cb_set_notice_date.setChecked(true);
        }else{
            cb_set_notice_date.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        // Redraws the login block each time the screen comes back, for example after LoginActivity
        // or UserInfoActivity closes.
        super.onResume();
        initAdimeLogin();
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        initAdimeLogin();
    }

    //判断用户是否登录
    private void initAdimeLogin() {
        // Null until initControl has wired the views.
        if (set_login_admin_rlt != null) {
            // A non-empty adminid counts as logged in.
            if (!SharedPreferenceUtil.getInstance().getString("adminid").equals("")) {
                set_login_admin_rlt.setVisibility(View.VISIBLE);
                set_notlogin_admin_rlt.setVisibility(View.GONE);

                set_login_name_txt
                        .setText(SharedPreferenceUtil.getInstance().getString("adminname"));
                // With a phone stored, the line shows the label plus the phone. With only a qq or
                // wechat id it is blanked. With none of the three it keeps its previous text.
                if (!SharedPreferenceUtil.getInstance().getString("adminphone")
                        .equals("")) {
                    set_login_phone_txt.setText(getString(R.string.set_login_phone_txt)
                            + SharedPreferenceUtil.getInstance().getString("adminphone"));
                } else if (!SharedPreferenceUtil.getInstance().getString("adminqq")
                        .equals("")) {
                    set_login_phone_txt.setText("");
                } else if (!SharedPreferenceUtil.getInstance().getString("adminwechat").equals("")) {
                    set_login_phone_txt.setText("");
                }
                String path = SharedPreferenceUtil.getInstance().getString("adminpath");
                Log.i("ych", path);
                // The avatar is loaded from the url in adminpath into the round image, using the
                // shared list display options.
                imageLoader.displayImage(SharedPreferenceUtil.getInstance().getString("adminpath"), user_head_rimg, options);
            } else {
                set_login_admin_rlt.setVisibility(View.GONE);
                set_notlogin_admin_rlt.setVisibility(View.VISIBLE);

                // When logged out, the default head image is restored so the previous user's
                // picture does not stay.
                user_head_rimg.setImageResource(R.drawable.set_user_head_img);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 跳转到用户信息界面
            case R.id.set_user_head_rlt:
                // Taps while logged out do nothing here. The login and register buttons are the
                // way in.
                if (!SharedPreferenceUtil.getInstance().getString("adminid").equals("")) {
                    Intent userinfoIntent = new Intent(context, UserInfoActivity.class);
                    startActivity(userinfoIntent);
                }
                break;
            case R.id.set_register_btn://注册
                Intent registerIntent = new Intent(context, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.set_login_btn://登录
                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.layout_set_collect://收藏
                // Both branches open MyCollectionFragment, and the my flag tells it whether a user
                // is logged in. Arguments are set directly, so showFragment gets null.
                if (!SharedPreferenceUtil.getInstance().getString("adminid").equals("")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("my", true);

                    MyCollectionFragment fragment = new MyCollectionFragment();
                    fragment.setArguments(bundle);
                    showFragment(R.id.main_fragmentlayout, fragment, null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("my", false);

                    MyCollectionFragment fragment = new MyCollectionFragment();
                    fragment.setArguments(bundle);
                    showFragment(R.id.main_fragmentlayout, fragment, null);
                }
                break;
            // 徽章
            case R.id.layout_set_badge:
                showFragment(R.id.main_fragmentlayout, new BadgeFragment(),null);
                break;
            case R.id.layout_set_feedback://反馈
                showFragment(R.id.main_fragmentlayout, new FeedBackFragment(), null);
                break;

            case R.id.layout_set_tixing://提醒设置
                // A new RemindFragment is made for each tap. showFragment skips it only if that
                // instance is already added.
                RemindFragment remindFragment=new RemindFragment();
                showFragment(R.id.main_fragmentlayout, remindFragment, null);
                break;
            case R.id.layout_set_clear://清除缓存
                // Clearing vcache makes the next initControl choose a new random base.
                SharedPreferenceUtil.getInstance().save("vcache", "");
                tv_set_del.setText("0kb");
                ToastCommom.createToastConfig().ToastShow(context, null,
                        getString(R.string.huancunqinchu));
                break;
            case R.id.layout_set_update://版本更新
                // Taps are ignored while a version request is still running.
                if (!isClick) {
                    getVersionDate();
                }
                break;
            case R.id.layout_set_aboutus://关于我们
                showFragment(R.id.main_fragmentlayout, new AboutusFragment(), null);
                break;
            case R.id.cb_set_notice_date://推送设置
                // The checkbox toggles itself on click, but here it is set from the saved flag so
                // the box and jpushisopen always agree. A flag of 0 stops push, saves 1 and
                // unchecks. Any other value resumes push, saves 0 and checks.
                if(SharedPreferenceUtil.getInstance().getInt("jpushisopen")==0){
                    cb_set_notice_date.setChecked(false);

                    JPushInterface.stopPush(context.getApplicationContext());
                    SharedPreferenceUtil.getInstance().save("jpushisopen",1);

                }else{

                    cb_set_notice_date.setChecked(true);
                    JPushInterface.resumePush(context.getApplicationContext());
                    SharedPreferenceUtil.getInstance().save("jpushisopen",0);
                }
                break;
        }
    }

    /**
     * 得到版本信息
     */
    private void getVersionDate() {
        // Set before posting, so a second tap before either callback returns starts no new
        // request.
        isClick = true;
        HomeModel.post(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                isClick = false;
            }

            @Override
            public void onResponse(String data, int id) {
                isClick = false;
                try {
                    // The body must be JSON with version and url strings. A parse failure or a
                    // missing key returns early with no dialog, and the fields keep their previous
                    // values.
                    JSONObject jsonObject=new JSONObject(data);
                    verSionEntity=jsonObject.getString("version");
                    verUrl=jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                //版本更新提示
                Dialog dialog1 = new Dialog(context);

                // If the trimmed server version equals the installed one, an up-to-date notice
                // with one button is shown. Otherwise, if the raw value also differs, the user is
                // offered the upgrade with a button to upgrade now and one for later.
                if (verSionEntity.trim().equals(versionCode)) {
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setCancelable(true);
                    dialog.setBgDialog(dialog1);
                    dialog.showCustomDialog(getString(R.string.wenxintishi),
                            getString(R.string.dangqianweizuixin),null,getString(R.string.commit));
                } else if (!verSionEntity.equals(versionCode)) {
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.setCancelable(true);
                    dialog.setBgDialog(dialog1);
                    dialog.showCustomDialog(getString(R.string.wenxintishi),
                            getString(R.string.shifoushenji),getString(R.string.lijishengji),
                            getString(R.string.shaohouzaishuo));
                }
            }
        }, NetWorkPort.ANDROIDVESION_URL);
    }

    // 跳转到详情页
    private void showFragment(int view, Fragment fragment, Bundle bundle) {
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        // Same flow as the list screens: the fragment is added on top, pushed on the back stack,
        // and skipped if already added.
        setCutAnimations(ft);
        if (!fragment.isAdded()) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.addToBackStack(null).add(view, fragment).commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not consume the back press.
        return false;
    }

    @Override
    public void confirmCallback() {
        // Called by UtilCustomDialog. It starts UpdateManager's download dialog with the url from
        // the last version response.
        UpdateManager updateManager = new UpdateManager(context, verUrl);
        updateManager.showDownloadDialog();
    }

    @Override
    public void cancelCallback() {

    }
}
