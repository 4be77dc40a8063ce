/*
 * Shows the page at url in a WebView under a HeadView bar whose back item pops the fragment back
 * stack. initControl, run from onActivityCreated, sets up the WebView, installs a WebViewClient
 * that keeps each followed link inside the view and shows the progress bar from page start until
 * the page finishes or fails, then starts loading.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.view.HeadView;

/**
 * 官网Fragment
 */
public class OfficeWebFragment extends BaseFragment {
    private static final String TAG = "SetFragment";
    private HeadView headView;
    private WebView web_office_website;
    private ProgressBar dialog;
    /**
     * Start page, loaded once at the end of initControl; later navigation inside the view leaves
     * this field unchanged.
     */
    private String url = "http://www.official-site.example/";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_officeweb);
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
        headView = (HeadView) findBaseById(R.id.head_view_officeweb);
        // Only position 0, the back item, is handled; it pops the activity's back stack, and other
        // positions do nothing.
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back, getString(R.string.office_web_title), "", 0, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position) {
                switch (position) {
                    case 0:
                        getActivity().getSupportFragmentManager().popBackStack();
                        break;
                }
            }
        });
        web_office_website = (WebView) findBaseById(R.id.web_office_website);
        dialog = (ProgressBar) findBaseById(R.id.pro_office_web_progressBar);
        web_office_website.getSettings().setJavaScriptEnabled(true);// 是否可以支持JS
        // Wide viewport together with overview mode makes pages fit the screen width.
        web_office_website.getSettings().setUseWideViewPort(true);// 屏幕自动适应大小
        web_office_website.getSettings().setLoadWithOverviewMode(true);
        web_office_website.getSettings().setDefaultTextEncodingName("UTF-8");//设置文字编码为UTF-8
        web_office_website.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading in this same view and returning true keeps navigation inside the WebView
                // instead of handing the link elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Shown at each page start, including pages reached by following links.
                dialog.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                dialog.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Hidden on errors as well, otherwise the bar would stay visible after a failed
                // load.
                dialog.setVisibility(View.INVISIBLE);
            }
        });
        // Loading starts here, during view setup, not in initVoluation.
        web_office_website.loadUrl(url);
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // No ids are handled, so clicks only reach BaseFragment.
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not claim the back press; the header's back item is
        // what pops it.
        return false;
    }
}
