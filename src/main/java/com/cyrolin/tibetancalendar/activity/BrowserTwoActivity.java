/*
 * Opens a link passed in the "web" extra inside an in-app WebView, and reports the visit by
 * posting the "newid" extra to the advert-count endpoint. onCreate reads both extras before
 * initControl loads the page and before initVoluation sends the count.
 */
package com.cyrolin.tibetancalendar.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class BrowserTwoActivity extends BaseActivity {

	private WebView webView;
	private String web;
	private HeadView bt_headview;
	private String newid;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.browsertwo);
		setProgressBarVisibility(true);
		web = getIntent().getStringExtra("web");
		newid = getIntent().getStringExtra("newid");
		initControl();
		initVoluation();

	}

	protected void initControl() {
		super.initControl();
		webView = (WebView) findViewById(R.id.webViewtwo);
		bt_headview = (HeadView) findViewById(R.id.bt_headview);

		// The header has only a back item, which closes the screen; the title and right icon are
		// left empty.
		bt_headview.setHeadText(getString(R.string.back),
				R.drawable.nav_back, "", "", 0,
				new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int type) {
						switch (type) {
						case 0:
							finish();
							break;
						}
					}
				});
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);  
		websettings.setBuiltInZoomControls(
				true);
		// Returning true after loadUrl keeps every clicked link inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient(){  //在当前 WebView 中打开链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		webView.setWebChromeClient(new WebChromeClient() {
			// 设置 进度
			public void onProgressChanged(WebView view, int progress) {
				// Scales WebView progress (0 to 100) to the window bar's range of 10000; for
				// example, 30 becomes 3000.
				setProgress(progress * 100);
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
		webView.loadUrl(web);
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		// The visit count is sent once, each time the screen is created.
		addnewsCounts();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * Encodes {"newid": id} for the query string; an id of "12" becomes
	 * %7B%22newid%22%3A%2212%22%7D. A loading dialog stays up until the reply or error arrives.
	 */
	private void addnewsCounts() {
		String value = "";
		JSONObject mjson = new JSONObject();
		try {
			mjson.put("newid",newid);
			Log.i("BrowserActivity", mjson.toString());
			value=java.net.URLEncoder.encode( mjson.toString() , "utf8");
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
		}, NetWorkPort.ADDNEWSEADVERTCOUNT_URL +value);
		
	}
}
