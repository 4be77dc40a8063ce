/*
 * Hosts the app's four bottom tabs. Each tab is backed by a fragment placed in
 * R.id.mainFramelayout, and the first tab shown is chosen by the "from" intent extra: 2 or 3 pick
 * that tab, anything else the first. Before the layout is inflated, the saved language is applied
 * to the resource configuration, with first-run defaults seeded in SharedPreferenceUtil; refresh
 * applies it again later and removes the hidden fragments so they are added afresh. At startup the
 * activity asks the server for its version string, and when it differs from the installed one it
 * shows an update dialog whose confirm callback starts the APK download. A back press goes first
 * to the fragment registered through setSelectedFragment, then to the fragment back stack, and
 * finally needs a second press within two seconds to exit.
 */
package com.cyrolin.tibetancalendar.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.app.ActivitysManages;
import com.cyrolin.tibetancalendar.fragment.BaseFragment;
import com.cyrolin.tibetancalendar.fragment.HealthFragment;
import com.cyrolin.tibetancalendar.fragment.HomeFragment;
import com.cyrolin.tibetancalendar.fragment.NewsFragment;
import com.cyrolin.tibetancalendar.fragment.SetFragment;
import com.cyrolin.tibetancalendar.interfaces.BackHandledInterface;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.DateConverTools;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.UIHelper;
import com.cyrolin.tibetancalendar.utils.UpdateManager;
import com.cyrolin.tibetancalendar.view.UtilCustomDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */

public class MainActivity extends BaseActivity implements BackHandledInterface, UtilCustomDialog.CustomDialogCallback {
    /**
     * Time of the last back press that showed the exit toast; starting at 0 puts the first press
     * outside the two-second window.
     */
    private long exitTime = 0;

    // controls
    private Button tabHome;//首页
    private Button tabRemind;//提醒
    private Button tabNews;
    private Button tabSet;//设置
    /**
     * Same order as fragments, so index i of one matches index i of the other: 0 home, 1 remind, 2
     * news, 3 set.
     */
    private Button[] mTabs;

    // fragment
    private HomeFragment homeFragment;
    private HealthFragment healthFragment;
    private NewsFragment newsFragment;
    private SetFragment setFragment;
    /**
     * Built in initControl and indexed by tab number in mainBtnClick and refresh.
     */
    private Fragment[] fragments;
    // current index
    private int currentTabIndex = -1;
    // 启动时要选中的标签页
    private int from;
    private static final String TAG = "MainActivity";


    /**
     * Cached in onCreate before setLanguge runs, since it needs all three.
     */
    private Resources resources;
    private Configuration config;
    private DisplayMetrics dm;


    /**
     * versionCode is the installed version and verSionEntity the server's; checkVersion compares
     * them as strings.
     */
    private String versionCode, verSionEntity;
    private String verUrl;// 下载APK的地址
    /**
     * Update prompt whose buttons call back into confirmCallback and cancelCallback.
     */
    private UtilCustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initControl, which uses it to pick the first tab; a missing extra gives 0,
        // the home tab.
        from = getIntent().getIntExtra("from", 0);
        resources = this.getResources();//获得res资源对象
        config = resources.getConfiguration();//获得设置对象
        dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        // The locale is set before setContentView so the layout inflates with strings in the
        // chosen language.
        setLanguge();
        setContentView(R.layout.activity_main);
        // Needs the inflated layout to find the tab buttons.
        initControl();

        registerMessageReceiver();  // used for receive msg

        init();
    }


    private void init() {
        // JPush is started only while "jpushisopen" reads 0; any other value skips it here.
        if (SharedPreferenceUtil.getInstance().getInt("jpushisopen") == 0) {
            JPushInterface.init(getApplicationContext());
        }
    }

    // 切换语言后刷新底部按钮文字，并移除当前页以外的fragment
    public void refresh(int indext) {

        setLanguge();

        //先切换语言，再重新设置底部按钮的文字标签
        tabHome.setText(R.string.tab_home);
        tabRemind.setText(R.string.tab_remind);
        tabNews.setText(R.string.tab_news);
        tabSet.setText(R.string.tab_set);

        // Every fragment except the one at indext is removed, so isAdded turns false and
        // mainBtnClick adds it again on its next visit. Example: refresh(3) keeps setFragment and
        // removes the other three.
        for (int i = 0; i < fragments.length; i++) {
            if (indext != i) {
                getSupportFragmentManager().beginTransaction().remove(fragments[i]).commit();
            }
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs the JPush start check again after state is restored.
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //设置默认为0是汉语,1是藏语
    private void setLanguge() {
        //本地语言设置
        //登录的时候没有设置过，默认给sharedreference里面添加一些基础信息
        if (SharedPreferenceUtil.getInstance().getInt("islogin") == 0) {
            //语言0是汉语，1是藏语
            SharedPreferenceUtil.getInstance().save("language", 1);
            //语言0是汉语，1是藏语
            SharedPreferenceUtil.getInstance().save("language_calendar", 1);
            //是否是第一次登录0代表第一次，1代表已经登陆
            SharedPreferenceUtil.getInstance().save("islogin", 1);
        }
        //取出简体中文标识0代表汉语1代表藏语
        if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
            // Only a stored 0 selects Locale.CHINA.
            config.locale = Locale.CHINA;
        } else {
            // Any other value, including the first-run default of 1, selects Locale.GERMANY.
            config.locale = Locale.GERMANY;
        }
        //语言更换生效的代码
        resources.updateConfiguration(config, dm);
    }

    /**
     * Called from onCreate after setContentView; it starts the version check before the tabs are
     * built.
     */
    @Override
    protected void initControl() {
        super.initControl();
        //版本更新的代码
        checkVersion();
        //健康是否是第一次进来的默认值为空的话就是第一次进来,获取一些基础信息
        if (SharedPreferenceUtil.getInstance().getString("healthacculativetime").equals("")) {
            //初始化一些基础值
            DateConverTools.init();
            // Today's system date is saved as the starting value, so this block runs only while
            // the key is still empty.
            String healthtime = DateConverTools.getSystemData();
            SharedPreferenceUtil.getInstance().save("healthacculativetime", healthtime);
            SharedPreferenceUtil.getInstance().save("healthnumbershowbadge", "梅林雪山");
        }

        homeFragment = new HomeFragment();
        healthFragment = new HealthFragment();
        newsFragment = new NewsFragment();
        setFragment = new SetFragment();

        // This order fixes the tab indices used everywhere else.
        fragments = new Fragment[]{homeFragment, healthFragment, newsFragment, setFragment};

        tabHome = (Button) findViewById(R.id.tab_home);
        tabRemind = (Button) findViewById(R.id.tab_remind);
        tabNews = (Button) findViewById(R.id.tab_news);
        tabSet = (Button) findViewById(R.id.tab_set);

        tabHome.setTypeface(ConstantsZW.getInstance().getTypeface());
        tabRemind.setTypeface(ConstantsZW.getInstance().getTypeface());
        tabNews.setTypeface(ConstantsZW.getInstance().getTypeface());
        tabSet.setTypeface(ConstantsZW.getInstance().getTypeface());

        mTabs = new Button[]{tabHome, tabRemind, tabNews, tabSet};

        // Only 2 and 3 choose another start tab; any other value, including 1, opens home. Setting
        // currentTabIndex here lets the first mainBtnClick deselect the right button.
        if (from == 2) {
            mTabs[2].setSelected(true);
            currentTabIndex = 2;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainFramelayout, newsFragment).commit();
        } else if (from == 3) {
            mTabs[3].setSelected(true);
            currentTabIndex = 3;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainFramelayout, setFragment).commit();
        } else {
            mTabs[0].setSelected(true);
            currentTabIndex = 0;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mainFramelayout, homeFragment).commit();
        }
        tabHome.setOnClickListener(this);
        tabRemind.setOnClickListener(this);
        tabNews.setOnClickListener(this);
        tabSet.setOnClickListener(this);
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Maps each tab button id to its fragment index; other ids reach only the base handler.
        switch (v.getId()) {
            case R.id.tab_home:
                mainBtnClick(0);
                break;
            case R.id.tab_remind:
                mainBtnClick(1);
                break;
            case R.id.tab_news:
                mainBtnClick(2);
                break;
            case R.id.tab_set:
                mainBtnClick(3);
                break;
        }
    }

    private void mainBtnClick(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides all four fragments in a separate transaction committed before the show
        // transaction, so the show is applied after the hide.
        getSupportFragmentManager().beginTransaction().hide
                (homeFragment).hide(healthFragment).hide(newsFragment).hide(setFragment).commit();
        // A fragment is added on its first visit only; later visits just show it again.
        if (this.currentTabIndex != index) {
            if (!this.fragments[index].isAdded()) {
                transaction.add(R.id.mainFramelayout, this.fragments[index]);
            }
            transaction.show(this.fragments[index]).commit();
        } else {
            // Tapping the current tab again only shows its fragment after the hide above.
            transaction.show(this.fragments[this.currentTabIndex]);
            transaction.commit();
        }
        // Clears the old highlight before moving currentTabIndex; when index equals it, the button
        // ends up selected.
        this.mTabs[this.currentTabIndex].setSelected(false);
        this.mTabs[index].setSelected(true);
        this.currentTabIndex = index;
    }

    /**
     * Gets the first chance at back presses; set by fragments through setSelectedFragment.
     */
    private BaseFragment baseFragment;

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.baseFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {

        // The activity handles back only when no fragment is registered or the registered one
        // returns false.
        if (baseFragment == null || !baseFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {//回退栈中fragment的个数.
                Log.i(TAG, "进入");
                // Two-step exit: a press at 10000 ms shows the toast and stores 10000. A second
                // press at 11500 ms (1500 ms later) exits, while one at 12500 ms shows the toast
                // again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Log.i(TAG, "2000");
                    Toast.makeText(context, "再次点击退出", Toast.LENGTH_SHORT).show();//退出提示
                    exitTime = System.currentTimeMillis();
                } else {
                    super.onBackPressed();
                    // AppExit is called after the default back handling.
                    ActivitysManages.AppExit(this);
                }
            } else {
                Log.i(TAG, "popBackStack");
                // While fragments are on the back stack, back pops one instead of counting toward
                // exit.
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate before the activity is torn down.
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // SYSTEM_HIGH_PRIORITY ranks this receiver ahead of lower-priority ones for ordered
        // broadcasts of this action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; the message is only logged, with extras appended when
            // non-empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                if (extras != null && !extras.isEmpty()) {
                    showMsg.append("extras : " + extras + "\n");
                }
                Log.i(TAG, showMsg.toString());
            }
        }
    }

    @Override
    public void confirmCallback() {
        // Runs when the user confirms the update; verUrl comes from the last version response.
        UpdateManager updateManager = new UpdateManager(
                context, verUrl);
        updateManager.showDownloadDialog();

    }

    @Override
    public void cancelCallback() {

    }

    /**
     * 检测版本信息
     */
    void checkVersion() {
        // The dialog is created up front with this activity as its callback, but it is shown only
        // when the versions differ.
        dialog = new UtilCustomDialog(context, MainActivity.this);
        versionCode = UIHelper.getVersion(context);
        //获取版本信息
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "version" key throws before either field is set, so on a first
                    // failure verSionEntity stays null and the method returns below.
                    verSionEntity = jsonObject.getString("version");
                    verUrl = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Dialog progressDailog = new Dialog(context);
                if (verSionEntity == null) {
                    return;
                }
                // Equal strings, after trimming the server value, mean the app is current and
                // nothing is shown. For example, server "2.1 " against installed "2.1" matches,
                // while "2.2" prompts.
                if (verSionEntity.trim().equals(versionCode)
                        || verSionEntity.equals(versionCode)) {
                } else {
                    progressDailog.setCanceledOnTouchOutside(true);
                    progressDailog.setCancelable(true);
                    dialog.setBgDialog(progressDailog);
                    dialog.showCustomDialog(getString(R.string.wenxintishi)
                            , getString(R.string.shifoushenji), getString(R.string.lijishengji), getString(R.string.shaohouzaishuo));
                }
            }
        }, NetWorkPort.ANDROIDVESION_URL);
    }


}
