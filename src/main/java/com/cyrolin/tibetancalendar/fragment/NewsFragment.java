/*
 * Shows a paged news list in an XListView. Cached rows from DBNUtil fill the list first, then
 * HomeModel.getNews fetches page currentIndex for the chosen type (characters) and search keyword,
 * and the JSON reply becomes NewsEntity rows. Pull-down refresh, the two tab buttons, the keyboard
 * search action and a posted RefreshEvent all restart from page 1, while load more moves to the
 * next page. onLoad ends the list's animations after each reply. newsLists is shared with
 * NewsAdapter, so it is changed in place and followed by notifyDataSetChanged, while itemList
 * holds the most recently parsed page, which the local search filters.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.InfoDetailActivity;
import com.cyrolin.tibetancalendar.adapter.NewsAdapter;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.bean.RefreshEvent;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.interfaces.BackNewCollection;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.xlistview.XListView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯界面
 */
public class NewsFragment extends BaseFragment implements XListView.IXListViewListener, NewsAdapter.OnNewsClickLister, BackNewCollection {

    private static final String TAG = "NewsFragment";
    /**
     * Built in initControl around newsLists, so it reads the same list object this fragment edits.
     */
    private NewsAdapter adapter;
    /**
     * Backing list shared with the adapter; its contents are cleared and appended, and the
     * reference itself is never replaced, so the adapter keeps seeing changes.
     */
    private List<NewsEntity> newsLists = new ArrayList<>();

    /**
     * Rows of the most recently parsed page, replaced on each accepted reply; null until then,
     * which getSearch checks before filtering.
     */
    private List<NewsEntity> itemList;
    /**
     * The page number is 1-based and is sent as pageNo. It is reset to 1 on refresh, on a tab
     * switch, on a search and on a RefreshEvent, and increased by one on load more.
     */
    private int currentIndex = 1;
    /**
     * Type sent with every request: 0 or 1, set by the tab buttons; onCreate starts it at 1 when
     * the stored language preference is 0.
     */
    private int characters = 0;
    /**
     * Reused by the parse loop for each row; it only holds the last row built.
     */
    private NewsEntity newsEntity;
    private Button titleThemeBtn, titleTiebaBtn;
    private XListView mListView;
    /**
     * Its text feeds both the local title filter in getSearch and the server keyword in
     * getNewsDate.
     */
    private EditText new_search_edt;
    private Resources resources;
    private ImageView news_collection_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // A stored language of 0 selects type 1; any other value keeps the default 0.
        if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
            characters = 1;
        }
        // Paired with unregister in onDestroy, so onEvent receives RefreshEvent posts for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_news);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs on every creation, a restore included, so each new view is wired.
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();
        Button new_search_btn = (Button) findBaseById(R.id.new_search_btn);
        new_search_btn.setTypeface(typeface);
        // The fragment itself is the click listener for all three buttons; onClick dispatches on
        // view id.
        new_search_btn.setOnClickListener(this);

        titleThemeBtn = (Button) findBaseById(R.id.mian_title_theme_btn);
        titleTiebaBtn = (Button) findBaseById(R.id.main_title_tieba_btn);
        titleThemeBtn.setOnClickListener(this);
        titleTiebaBtn.setOnClickListener(this);
        titleThemeBtn.setTypeface(typeface);
        titleTiebaBtn.setTypeface(typeface);

        new_search_edt = (EditText) findBaseById(R.id.new_search_edt);//搜索編輯
        new_search_edt.setTypeface(typeface);
        new_search_edt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        new_search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the keyboard's search action and a hardware Enter. For IME actions
                // the event can be null, so it is checked before use. Returning true consumes the
                // action. A search starts again from page 1 with paging on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onRefresh();
                    return true;
                }
                return false;
            }
        });
        new_search_edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is hidden while typing and shown again when focus leaves.
                if (hasFocus) {
                    new_search_edt.setHint("");
                } else {
                    new_search_edt.setHint("搜索");
                }
            }
        });
        new_search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the box drops focus and runs getSearch, which with empty text shows
                // itemList again, or refetches page 1 when nothing was loaded yet.
                if (editable.toString().equals("")) {
                    new_search_edt.clearFocus();
                    getSearch();
                }
            }
        });
        mListView = (XListView) findBaseById(R.id.new_xlt);//列表加载
        // Both directions start on; getNewsDate and onError turn load more off, and onRefresh and
        // onEvent turn it back on.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        adapter = new NewsAdapter(context, newsLists, this);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        // Cached rows are shown first so the list is not blank while waiting; newsLists.size() is
        // passed to getSelectHNews as its argument.
        List<NewsEntity> newsEntityList = DBNUtil.getInstance(context).getSelectHNews(newsLists.size());
        newsLists.addAll(newsEntityList);
        adapter.notifyDataSetChanged();
        // isClean is true, so a reply with rows replaces the cached ones rather than being added
        // after them.
        getNewsDate(true);
    }

    /**
     * 搜索資訊
     */
    private void getSearch() {
        // This toggles rather than only hides the keyboard, so the result depends on whether it is
        // showing.
        toggleSoftInput();
        // Filtering uses only itemList, the last fetched page, not every row in newsLists, and is
        // a case-sensitive substring match on title: text "new" keeps "new moon" but not "New
        // moon".
        List<NewsEntity> searChitemList = new ArrayList<>();
        String search_tx = new_search_edt.getText().toString();//資料
        if (!"".equals(search_tx)) {
            if (itemList != null) {
                for (int i = 0; i < itemList.size(); i++) {
                    NewsEntity newsEntity = itemList.get(i);
                    if (newsEntity.getTitle().contains(search_tx)) {
                        searChitemList.add(newsEntity);
                    }
                }
            }
            // An empty match binds an empty list, so the view shows no rows.
            adapter.bindData(searChitemList);
            adapter.notifyDataSetChanged();
        } else {
            // Empty text restores the last page when one exists, otherwise fetches page 1.
            if (itemList != null && itemList.size() != 0) {
                adapter.bindData(itemList);
                adapter.notifyDataSetChanged();
            } else {
                onRefresh();
            }
        }
    }

    /**
     * 获取新闻数据
     *
     * @param isClean
     */
    private void getNewsDate(final boolean isClean) {
        StringBuffer strJson = new StringBuffer();
        String keyWord = "";
        try {
            String search_tx = new_search_edt.getText().toString();//資料
            // The keyword is sent as typed (the form post encodes it). Empty text sends an empty
            // keyword.
            if (!"".equals(search_tx)) {
                keyWord = new_search_edt.getText().toString();
            }
            strJson.append("pageNo=" + currentIndex + "&type=" + characters + "&keyWord=" + keyWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request gets currentIndex, characters and keyWord as arguments; both callbacks end
        // with onLoad so the list's spinners stop.
        HomeModel.getNews(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                onLoad();
                // A failed load more turns paging off so the footer stops retrying; a failed
                // refresh keeps the setting onRefresh made.
                if (!isClean) {
                    mListView.setPullLoadEnable(false);
                }

            }

            @Override
            public void onResponse(String data, int id) {

                Log.i(TAG, "data:" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int state = jsonObject.getInt("code");
                    // Only codes accepted by CommonTools.isState are parsed; otherwise the list is
                    // left as it was and only onLoad runs.
                    if (CommonTools.isState(context, state)) {
                        Log.i(TAG, "==============" + state);
                        JSONArray array = new JSONArray(jsonObject.getString("data"));
                        itemList = new ArrayList<NewsEntity>();
                        for (int index = 0; index < array.length(); index++) {
                            newsEntity = new NewsEntity();
                            JSONObject item = array.getJSONObject(index);
                            // getString and getInt throw JSONException on a missing key, which
                            // jumps to the catch: newsLists stays unchanged, though itemList keeps
                            // the rows parsed so far.
                            newsEntity.newsid = item.getString("newsId");
                            newsEntity.title = item.getString("title");
                            newsEntity.time = item.getString("time");
                            newsEntity.like = item.getInt("like");
                            newsEntity.setIncludevideo(item.getInt("includevideo"));
                            newsEntity.setVideourl(item.getString("videourl"));
                            // titleImg and url are optional; when absent a fixed fallback address
                            // is stored instead.
                            if (item.has("titleImg")) {
                                newsEntity.titleimg = item.getString("titleImg");
                            } else {
                                newsEntity.titleimg = "http://192.168.1.119:8088/tccms/uploadImg/20160811142927_302.png";
                            }
                            newsEntity.content = item.getString("txt");
                            if (item.has("url")) {
                                newsEntity.url = item.getString("url");
                            } else {
                                newsEntity.url = "http://192.168.1.119:8088/tccms/uploadImg/20160811142927_302.png";
                            }
                            newsEntity.commitcount = item.getString("reviewCount");
                            newsEntity.collectioncount = item.getString("collectionCount");
                            itemList.add(newsEntity);
                        }
                        Log.i(TAG, "==============" + state);
                        // Refresh with 15 rows: the list is cleared, DBNUtil.deleteNews gets those
                        // rows, then they are appended. Refresh with 0 rows at page 1: the second
                        // branch clears the list, leaving it empty. Load more at page 3: neither
                        // branch runs and the rows go after the existing ones.
                        if (isClean && itemList.size() > 0) {//判斷為下拉刷新并且不為空的時候清除數據庫
                            Log.i(TAG, "==============<>");
                            newsLists.clear();
                            DBNUtil.getInstance(context).deleteNews(itemList);
                        } else if (currentIndex == 1) {
                            newsLists.clear();
                        }
                        newsLists.addAll(itemList);
                        adapter.notifyDataSetChanged();


                        // Fewer than 15 rows marks the last page. Each restart from page 1 (refresh,
                        // tab switch, search, RefreshEvent) turns paging back on.
                        if (itemList.size() < 15) {
                            mListView.setPullLoadEnable(false);
                        }
                        new_search_edt.setClickable(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catches too, so the spinners stop even when parsing fails.
                onLoad();
            }
        }, currentIndex, characters, keyWord);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tab switch restarts from page 1 with the new type and paging on, then restyles the
            // two buttons.
            case R.id.mian_title_theme_btn:
                characters = 0;
                onRefresh();
                themeBtnVisible();
                break;
            case R.id.main_title_tieba_btn:
                characters = 1;
                onRefresh();
                tiebaBtnVisible();
                break;
            // The search button filters the loaded page locally instead of calling the server.
            case R.id.new_search_btn://列表搜索
                getSearch();
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    private void onLoad() {
        // Both are stopped because one reply path serves both pull-down refresh and load more.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(sysData);
    }

    @Override
    public void onRefresh() {
        // Re-enabled first, since an earlier short page or failed load more may have turned paging
        // off.
        mListView.setPullLoadEnable(true);
        currentIndex = 1;
        getNewsDate(true);
    }

    @Override
    public void onLoadMore() {
        Log.i("onLoadMore", "onLoadMore:==========<>");
        // The page moves forward before the request, and isClean false makes the reply append.
        currentIndex++;
        getNewsDate(false);
    }

    /**
     * 点击进入新闻
     *
     * @param newsEntity
     */
    @Override
    public void onNewsClickLister(NewsEntity newsEntity) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        Bundle bundle = new Bundle();
        // The entity goes as a Serializable extra under "newsEntity", with "type" as the string
        // "0".
        bundle.putSerializable("newsEntity", newsEntity);
        bundle.putString("type", 0 + "");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 动态创建fragment()
     *
     * @param containerID：容器id
     * @param fragment
     * @param args
     */
    private void showFragment(int containerID, Fragment fragment, Bundle args) {
        // Adds the fragment over containerID on the back stack with the animations from
        // setCutAnimations; an already added fragment is skipped, and args are set only before
        // adding.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        setCutAnimations(mTransaction);
        if (!fragment.isAdded()) {
            if (args != null) {
                fragment.setArguments(args);
            }
            mTransaction.addToBackStack(null).add(containerID, fragment).commit();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never claims the back press.
        return false;
    }

    @Override
    public void setNewCollection() {
        // BackNewCollection callback, passed straight to the adapter.
        adapter.setNewsItemCollection();
    }

    private void themeBtnVisible() {
        // Marks the theme tab selected with the checked drawable and main_title text and the other
        // tab plain with white text; tiebaBtnVisible below is the mirror image.
        titleThemeBtn.setBackgroundResource(R.drawable.text_stroke_left_check);
        titleThemeBtn.setTextColor(resources.getColor(R.color.main_title));
        titleTiebaBtn.setBackgroundResource(R.drawable.text_stroke_right);
        titleTiebaBtn.setTextColor(resources.getColor(R.color.white));
    }

    private void tiebaBtnVisible() {
        titleThemeBtn.setBackgroundResource(R.drawable.text_stroke_left);
        titleThemeBtn.setTextColor(resources.getColor(R.color.white));
        titleTiebaBtn.setBackgroundResource(R.drawable.text_stroke_right_check);
        titleTiebaBtn.setTextColor(resources.getColor(R.color.main_title));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RefreshEvent e) {
        mListView.setPullLoadEnable(true);
        currentIndex = 1;
        getNewsDate(true);
    }


    public void toggleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
