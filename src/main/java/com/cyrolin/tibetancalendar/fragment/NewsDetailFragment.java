/*
 * Shows one news item in a WebView loaded from the server preview address for its id, with a
 * header for back and share and an icon for collecting the item. The item and a type string come
 * from the arguments in onCreate, which runs before initControl reads them; type "0" or "1" picks
 * the header title. Tapping the icon stores the item in the local database if it isn't already
 * there, then notifies a BackNewCollection listener when one is set.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.interfaces.BackNewCollection;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.Options;
import com.cyrolin.tibetancalendar.utils.Utils;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;

public class NewsDetailFragment extends BaseFragment {

    private static final String TAG = "NewsDetailFragment";

    private HeadView headView;
    private NewsEntity newsEntity;
    private String type;
    private WebView webView;
    private ImageView iv_news_detail_collection;
    /**
     * Listener told after a successful insert; while it is null the notification is skipped.
     */
    private BackNewCollection backNewCollection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        options = Options.getListOptions();
        // Both arguments are needed: initControl dereferences newsEntity and calls type.equals, so
        // a missing key fails there.
        newsEntity = (NewsEntity) getArguments().getSerializable("newsEntity");
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_newdetail);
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
        headView = (HeadView) findBaseById(R.id.head_view_newdetail);
        String headTtile = "";
        // Any type other than "0" or "1" leaves the header title empty.
        if (type.equals("0")) {
            headTtile = getString(R.string.tab_news);
        } else if (type.equals("1")) {
            headTtile = getString(R.string.set_collection);
        }
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back,
                headTtile, "", R.drawable.nav_share, new HeadView.OnItemChangedListener() {
                    @Override
                    public void onItemChanged(int index) {
                        switch (index) {
                            case 0:
                                getActivity().getSupportFragmentManager().popBackStack();
                                break;
                            // Index 3 is the share item; the share image is the title image path
                            // prefixed with Http.IP.
                            case 3:
                                Utils.showShare(context, newsEntity.title, Http.IP + newsEntity.getTitleimg(), newsEntity.content, newsEntity.url);
                                break;
                        }
                    }
                });
        webView = (WebView) findBaseById(R.id.webView);
        iv_news_detail_collection = (ImageView) findBaseById(R.id.iv_news_detail_collection);
        WebSettings websettings = webView.getSettings();
        // JavaScript and zoom are enabled for the server-rendered preview page.
        websettings.setJavaScriptEnabled(true);
        websettings.setBuiltInZoomControls(true);
        // The collect icon reflects whether this news id is already stored in the local database.
        if (DBNUtil.getInstance(context).isCollection(newsEntity.newsid)) {
            iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_on);
        } else {
            iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_off);
        }
        iv_news_detail_collection.setOnClickListener(this);
        // The address is built from the news id alone, e.g. id 42 gives SERVER_URL +
        // "news/preview?newsId=42".
        webView.loadUrl(Http.SERVER_URL + "news/preview?newsId=" + newsEntity.getNewsid());
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_news_detail_collection:
                // Only an item not yet stored is inserted; tapping the icon for one already
                // collected does nothing.
                if (!DBNUtil.getInstance(context).isCollection(newsEntity.newsid)) {
                    // After a successful insert the icon switches on and the listener refreshes
                    // its list; a failed insert only shows the error toast.
                    if (DBNUtil.getInstance(context).getInsertNews(newsEntity)) {
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.collection_chengong));
                        iv_news_detail_collection.setBackgroundResource(R.drawable.nav_ct_on);

                        if (backNewCollection != null) {
                            backNewCollection.setNewCollection();
                        }
                    } else {
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.tv_cuowu));
                    }
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
