/*
 * Shows one news item's server preview page in a WebView, and lets the user collect or uncollect
 * it, share it and post comments on it. onCreate reads the "newsEntity" and "type" extras before
 * initControl, because initControl and every later handler read them. The page can call back into
 * the activity through the "AndroidWebView" script bridge to open links or fetch the user's data.
 * Comments are typed in a bottom popup whose text is mirrored into the inline field, and
 * insertComment reads that inline field. The collection state is kept both on the server and in
 * the local DBNUtil store.
 */
package com.cyrolin.tibetancalendar.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.LikeBean;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.bean.RefreshEvent;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.Utils;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the news item, the header, the WebView and both comment inputs (the inline field and the
 * popup). These are set in initControl and read by the click and network callbacks.
 */
public class BrowserActivity extends BaseActivity {
    private HeadView headView;
    private WebView webView;
    private String type;
    private NewsEntity newsEntity;
    private LinearLayout input_comment_dialog_container;
    private EditText input_comment;
    private TextView browser_commit_txt;
    private ImageView iv_news_detail_collection;
    private PopupWindow popupWindow;
    private View popupView;
    private EditText browser_comment_edt;


    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.browser);
        setProgressBarVisibility(true);
        // The extra is cast straight to NewsEntity and used at once for logging, so the caller
        // must put a NewsEntity under "newsEntity".
        newsEntity = (NewsEntity) getIntent().getSerializableExtra("newsEntity");
        type = getIntent().getStringExtra("type");
        Log.i("BrowserActivity", newsEntity.getTitle());
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();
        headView = findViewById(R.id.head_view_newdetail);
        String headTtile = "";
        // Chooses the header title: "0" gives the news tab label, "1" gives the collection label,
        // and any other value leaves the title empty.
        if (type.equals("0")) {
            headTtile = getString(R.string.tab_news);
        } else if (type.equals("1")) {
            headTtile = getString(R.string.set_collection);
        }
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back, headTtile, "", R.drawable.nav_share, new HeadView.OnItemChangedListener() {

            @Override
            public void onItemChanged(int type) {
                // In the header callback, 0 is the back item and 3 is the share item. Share sends
                // the title, the full image URL, the content and the public preview link.
                switch (type) {
                    case 0:
                        finish();
                        break;

                    case 3://分享
                        Utils.showShare(context, newsEntity.title, Http.IP + newsEntity.getTitleimg(), newsEntity.content, Http.SERVER_URL + "news/preview?newsId=" + newsEntity.getNewsid());
                        break;
                }
            }
        });
        input_comment_dialog_container = (LinearLayout) findViewById(R.id.input_comment_dialog_container);
        webView = (WebView) findViewById(R.id.webView);
        iv_news_detail_collection = (ImageView) findViewById(R.id.iv_news_detail_collection);

        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setBuiltInZoomControls(true);


        // The icon's starting state comes from the local store, not from the server, so it shows
        // what this device has saved.
        if (DBNUtil.getInstance(context).isCollection(newsEntity.newsid)) {
            iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_on);
        } else {
            iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_off);
        }
        iv_news_detail_collection.setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            // WebView reports progress from 0 to 100, but the window progress bar runs to 10000,
            // so the value is scaled by 100; for example, 50 becomes 5000.
            public void onProgressChanged(WebView view, int progress) {
                // Activity and WebView progress(最大进度为10000)
                BrowserActivity.this.setProgress(progress * 100);
            };
        });
//		WebSettings 是一个管理WebView的类,用来配置和管理WebView
//		设置webview能否使用js
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
//		是否支持webView缩放
        webSettings.setBuiltInZoomControls(true);
//		设置 WebView的编码方式
        webSettings.setDefaultTextEncodingName("utf-8");
//		webView的加载地址
        webView.loadUrl(Http.SERVER_URL + "news/preview?newsId=" + newsEntity.getNewsid() + "&adminId=" + SharedPreferenceUtil.getInstance().getString("adminid"));
        //共有两个参数，第一个为JS将被调用的本地操作类，第二个为暴露给JS的接口名称
        //该本地操作类内的方法在JS端是可见的，并且这些方法都必须以@JavascriptInterface为注释。
        webView.addJavascriptInterface(new JsInterface(BrowserActivity.this), "AndroidWebView");
        webView.setWebChromeClient(new WebChromeClient());
        // The popup is built before browser_comment_edt is looked up. Its listeners only touch
        // that field when they fire later, after initControl has assigned it.
        setComment();
        browser_comment_edt = (EditText) findViewById(R.id.browser_comment_edt);
        browser_commit_txt = (TextView) findViewById(R.id.browser_commit_txt);
        browser_comment_edt.setTypeface(ConstantsZW.getInstance().getTypeface());
        browser_comment_edt.setHint(getString(R.string.comment_jtitle));
        // Focusing the inline field opens the popup instead, so typing happens in the popup's
        // input_comment.
        browser_comment_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPopupWindow();
                }
            }
        });
        browser_comment_edt.setOnClickListener(this);
        browser_commit_txt.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Routes clicks for the collect icon, the inline comment field and both submit buttons;
        // the two submit buttons share insertComment.
        switch (view.getId()) {
            case R.id.iv_news_detail_collection:
                // If the item is already saved locally, removal needs confirmation; if not, it is
                // collected at once with LIKE (0).
                if (DBNUtil.getInstance(context).isCollection(newsEntity.newsid)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
                    builder.setTitle(getString(R.string.wenxintishi));
                    builder.setMessage(getString(R.string.collection_shifoushanchu));
                    builder.setNegativeButton(getString(R.string.scfou), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.scshi), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends UNLIKE (1) with the stored admin id. The icon is only updated
                            // later, in like's response callback.
                            like(newsEntity.getNewsid(), SharedPreferenceUtil.getInstance().getString("adminid"), UNLIKE);
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    like(newsEntity.getNewsid(), SharedPreferenceUtil.getInstance().getString("adminid"), LIKE);

                }


                break;

            case R.id.browser_comment_edt:
                // Guards against showing the popup again while it is already on screen.
                if (!popupView.isShown()) {
                    showPopupWindow();
                }
                break;
            case R.id.browser_commit_txt:
                insertComment();
                break;
            case R.id.input_commit_txt:
                insertComment();
                break;
        }
    }

    // 通过 WebView 的 loadUrl 调用 JS 中的方法
    public void sendInfoToJs(View view) {
        // Runs the page's showInfoFromJs function with a fixed string argument.
        webView.loadUrl("javascript:showInfoFromJava('android方法')");
    }

    //将 JS 可以使用的类实例化具象化。以供JS调用
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        /**
         * 在新页面中打开链接
         */
        @JavascriptInterface
        public void publicityInfoFromJs(String web) {
            Log.i("BrowserAcitivty", web);
            Intent intent = new Intent(context, BrowserTwoActivity.class);
            intent.putExtra("web", web);
            intent.putExtra("newid", newsEntity.getNewsid());
            startActivity(intent);
        }

        @JavascriptInterface
        public void showInfoFromJs() {
            Intent intent = new Intent(context, ClientSDKActivity.class);
            intent.putExtra("newsid", newsEntity.getNewsid());
            intent.putExtra("newname", newsEntity.getTitle());
            startActivity(intent);
        }

        /**
         * 向HTML端输出Json
         */
        @JavascriptInterface
        public String HtmlcallJava() {
            String jsonStr = "";
            try {
                JSONObject mjson = new JSONObject();
                mjson.put("userid", SharedPreferenceUtil.getInstance().getString("adminid"));
                mjson.put("username", SharedPreferenceUtil.getInstance().getString("adminname"));
                String adminPATH = NetWorkPort.IP_URL_TWO+ SharedPreferenceUtil.getInstance().getString("adminpath");
                mjson.put("userimg", adminPATH);
                jsonStr = mjson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonStr;
        }

    }


    /**
     * 评论对话框
     */
    private void setComment() {
        // Builds the bottom comment popup once. Every later show and dismiss reuses this same
        // window and view.
        popupView = LayoutInflater.from(context).inflate(R.layout.view_input_comment, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Making the popup focusable lets its EditText take keyboard input; outside touches are
        // not passed to the window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After the popup closes, the cursor in the inline field moves to the end of the
                // mirrored text.
                browser_comment_edt.setSelection(browser_comment_edt.getText().length());
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        input_comment = (EditText) popupView.findViewById(R.id.input_comment);
        input_comment.setTypeface(ConstantsZW.getInstance().getTypeface());
        input_comment.setHint(getString(R.string.comment_jtitle));
        TextView input_commit_txt = (TextView) popupView.findViewById(R.id.input_commit_txt);
        input_commit_txt.setTypeface(ConstantsZW.getInstance().getTypeface());
        input_commit_txt.setOnClickListener(this);
        input_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Copies each edit from the popup into the inline field. insertComment and
                // isComment read only the inline field, and clearing input_comment also clears it.
                browser_comment_edt.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 显示评论对话框
     */
    private void showPopupWindow() {
        // Anchors the popup to the bottom of the browser_lil_context view with no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.browser_lil_context), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 隐藏评论对话框
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 判断
     */
    private boolean isComment() {
        boolean isComment = true;
        if (SharedPreferenceUtil.getInstance().getString("adminpath") == null || SharedPreferenceUtil.getInstance().getString("adminpath").equals("")) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else if (browser_comment_edt.getText().toString().equals("")) {
            ToastCommom.createToastConfig().ToastShow(context, null, getResources().getString(R.string.comment_title));
        } else {
            isComment = false;
        }
        return isComment;
    }

    /**
     * Sends a comment only after isComment allows it. Name, image path, title and text are
     * URL-encoded, and the parameters are appended to the INSERTCOMMENT_URL query.
     */
    private void insertComment() {
        if (!isComment()) {
            StringBuffer params = new StringBuffer();
            try {
                String adminpath = SharedPreferenceUtil.getInstance().getString("adminpath");
                Log.i("BrowserActivity", "adminpath:" + adminpath);
                String newPath = newsEntity.getTitleimg();
                params.append("adminId=" + SharedPreferenceUtil.getInstance().getString("adminid"));
                params.append("&adminName=" + URLEncoder.encode(SharedPreferenceUtil.getInstance().getString("adminname"), "utf-8"));
                params.append("&adminPath=" + adminpath);
                params.append("&newPath=" + URLEncoder.encode(newPath, "utf-8"));
                params.append("&newId=" + newsEntity.getNewsid());
                params.append("&newName=" + URLEncoder.encode(newsEntity.getTitle(), "utf-8"));
                // This is a second check because isComment only rejects exactly "". For example, "
                // " passes isComment but trims to empty, so it stops here before any dialog or
                // request.
                if (TextUtils.isEmpty(browser_comment_edt.getText().toString().trim())) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                params.append("&reviewsText=" + URLEncoder.encode(browser_comment_edt.getText().toString(), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();

            }

            // Shows the loading dialog; both callbacks close it with loadComplete.
            showDialog();
            HomeModel.post(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    loadComplete();
                }

                @Override
                public void onResponse(String response, int id) {
                    loadComplete();
                    // Tells subscribers to refresh whatever the reply code is, as long as a
                    // response arrives.
                    EventBus.getDefault().post(new RefreshEvent());
                    try {
                        Log.i("BrowserActivity", response);
                        JSONObject jsonObject = new JSONObject(response);
                        int state = jsonObject.getInt("code");
                        // Code 0 means success. The preview reloads so the new comment shows, the
                        // keyboard and popup close, and the popup text is cleared, which the
                        // watcher passes on to the inline field.
                        if (state == 0) {
                            Log.i("BrowserActivity", "============================<>");
                            webView.loadUrl(Http.SERVER_URL + "news/preview?newsId=" + newsEntity.getNewsid() + "&adminId=" + SharedPreferenceUtil.getInstance().getString("adminid"));
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input_comment.getWindowToken(), 0);
                            dismissPopupWindow();
                            input_comment.setText("");
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.conment_sucess));
                        } else {
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.conment_fail));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, Http.SERVER_URL + NetWorkPort.INSERTCOMMENT_URL + params.toString());
        }
    }

    /**
     * Wraps the news id as {"newid": id}, URL-encodes it and posts it to ADDNEWSCOUNTS_URL, with
     * the loading dialog shown until a reply or error.
     */
    private void addnewsCounts() {
        String value = "";
        JSONObject mjson = new JSONObject();
        try {
            mjson.put("newid", newsEntity.getNewsid());
            Log.i("BrowserActivity", mjson.toString());
            value = java.net.URLEncoder.encode(mjson.toString(), "utf8");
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
            public void onResponse(String response, int id) {
                loadComplete();

            }
        }, NetWorkPort.ADDNEWSCOUNTS_URL + value);
    }

    /**
     * Values sent as the collection request's type parameter: 0 collects, 1 removes.
     */
    final int LIKE = 0;
    final int UNLIKE = 1;

    /**
     * 收藏
     *
     * @param newsId
     * @param adminId
     * @param type    1 取消  0收藏
     */
    private void like(String newsId, String adminId, final int type) {
        // The request goes to newsContr/collection with newId, adminId and type as query
        // parameters; these are not URL-encoded.
        String url = Http.SERVER_URL + "newsContr/collection?";
        String param = "newId=" + newsId + "&adminId=" + adminId + "&type=" + type;
        showDialog();
        HomeModel.post(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                loadComplete();
                Toast.makeText(BrowserActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                loadComplete();

                LikeBean bean = Http.model(LikeBean.class, response);
                EventBus.getDefault().post(new RefreshEvent());
                // The local store changes only on code 0. Any other code gives no message, while a
                // network error shows a failure toast.
                if (bean.getCode() == 0) {
                    if (type == LIKE) {

                        if (DBNUtil.getInstance(context).getInsertNews(newsEntity)) {
                            // collectioncount is kept as a string, so it is parsed, incremented
                            // and stored back; for example, "4" becomes "5".
                            int c = Integer.parseInt(newsEntity.collectioncount);
                            c++;
                            newsEntity.collectioncount = c + "";
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.collection_chengong));
                            iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_on);
                        } else {
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.tv_cuowu));
                        }
                    } else {
                        // Removal deletes the local record by the item's url, not by its news id.
                        if (DBNUtil.getInstance(context).getDeleteNews(newsEntity.url)) {
                            iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_off);
                        } else {
                            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.tv_cuowu));
                        }

                    }
                }


            }
        }, url + param);
    }

}
