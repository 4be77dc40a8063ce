/*
 * Shows the user's collected news in a list, filled either from the local database or, when the
 * "my" argument is true, from a server request whose response is turned into NewsEntity objects.
 * Typing in the search box hides the full list and shows title matches from the database in a
 * second list. Tapping a match pushes a NewsDetailFragment onto the back stack. An item's
 * collection control in the main adapter posts an un-collect request and then deletes the local
 * row and drops the item from the shared newsEntities list. EventBus registration lasts from
 * onCreate to onDestroy, and a CollectEvent reloads the list.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.InfoDetailActivity;
import com.cyrolin.tibetancalendar.adapter.MyCollectionAdapter;
import com.cyrolin.tibetancalendar.adapter.MyCollectionResultAdapter;
import com.cyrolin.tibetancalendar.bean.CollectBean;
import com.cyrolin.tibetancalendar.bean.CollectEvent;
import com.cyrolin.tibetancalendar.bean.LikeBean;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.bean.RefreshEvent;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.interfaces.BackNewCollection;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.CollectionTishiFragment;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCollectionFragment extends BaseFragment implements MyCollectionAdapter.OnCollectionClickListener, BackNewCollection {

    private static final String TAG = "SetFragment";

    private HeadView headView;
    private ListView lv_mycollection, lv_mycollection_search_result;
    private EditText et_search_collection;
    /**
     * Backing list shared by the main adapter, the server callback, removals in like() and the
     * reloads; positions the adapter reports are indexes into it.
     */
    private List<NewsEntity> newsEntities = new ArrayList<NewsEntity>();
    /**
     * Holds the latest search matches; it is replaced on each non-empty text change and read by
     * the result list's click handler, so clicked positions line up with the rows shown.
     */
    private List<NewsEntity> resultEntities;

    private MyCollectionAdapter adapter;
    private MyCollectionResultAdapter resultAdapter;
    private CollectionTishiFragment ct;

    /**
     * onCreate() 创建Fragment时调用。该方法中可以获取数据，设置属性等。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so CollectEvent posts reach
        // onEvnet for the whole life of the fragment instance, not only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_collection);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and data are set up on every creation, a state restore included.
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();
        headView = (HeadView) findBaseById(R.id.head_view_collection);
        headView.setHeadText(getString(R.string.back), R.drawable.nav_back,
                getString(R.string.tab_set), "", 0, new HeadView.OnItemChangedListener() {
                    @Override
                    public void onItemChanged(int index) {
                        // Hides the keyboard before leaving; getCurrentFocus can return null when
                        // nothing has focus, and the empty catch swallows the resulting exception
                        // so the navigation below still runs.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            try {
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            } catch (Exception e) {
                            }
                        }
                        // Only index 0, the back item, is handled; popping the back stack returns
                        // to the fragment underneath.
                        switch (index) {
                            case 0:
                                getActivity().getSupportFragmentManager().popBackStack();
                                break;
                        }
                    }
                });
        lv_mycollection = (ListView) findBaseById(R.id.lv_mycollection);
        lv_mycollection_search_result = (ListView) findBaseById(R.id.lv_mycollection_search_result);
        et_search_collection = (EditText) findBaseById(R.id.et_search_collection);
        et_search_collection.setTypeface(typeface);
        et_search_collection.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list and hides the result list.
                if (s.toString() == null || "".equals(s.toString())) {
                    lv_mycollection.setVisibility(View.VISIBLE);
                    lv_mycollection_search_result.setVisibility(View.GONE);
                } else {
                    lv_mycollection.setVisibility(View.GONE);
                    // The matches go to their own list, so the full list stays as it was.
                    resultEntities = getResultCollectionList(s.toString());
                    // With no matches both lists are hidden, leaving an empty screen until the
                    // text changes again.
                    if (resultEntities.size() <= 0) {
                        lv_mycollection_search_result.setVisibility(View.GONE);
                    } else {
                        lv_mycollection_search_result.setVisibility(View.VISIBLE);
                        // A new adapter and click listener are set on each keystroke that yields
                        // matches.
                        resultAdapter = new MyCollectionResultAdapter(context, resultEntities);
                        lv_mycollection_search_result.setAdapter(resultAdapter);
                        lv_mycollection_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("newsEntity", resultEntities.get(position));
                                // Type "1" makes NewsDetailFragment title its header with the
                                // collection string rather than the news string.
                                bundle.putString("type", "1");
                                NewsDetailFragment newsDetailFragment = new NewsDetailFragment();
                                showFragment(R.id.main_fragmentlayout, newsDetailFragment, bundle);
                            }
                        });
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        // getArguments must be non-null here; a missing "my" key reads as false and selects the
        // local-database path.
        if (!getArguments().getBoolean("my")) {
            // Reads the collected news from the database and sets the adapter, with this fragment
            // as its click listener.
            newsEntities = DBNUtil.getInstance(context).getSelectNews();
            adapter = new MyCollectionAdapter(context, newsEntities, this);
            lv_mycollection.setAdapter(adapter);
        } else {

            // The list stays empty until the server answer reaches callback, which fills it
            // asynchronously.
            HomeModel.getMyCollect(callback, SharedPreferenceUtil.getInstance().getString("adminid"));
        }
    }


    /**
     * The title search always runs against the local database, even when the main list came from
     * the server.
     */
    private List<NewsEntity> getResultCollectionList(String keyword) {
        return DBNUtil.getInstance(context).findNewsEntityByTitle(keyword);
    }

    /**
     * Handles the server collection request: for code 0 it appends one NewsEntity per data entry
     * and then sets a fresh adapter, while other codes and errors leave the list unchanged.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            Log.i("ychco", response);
            CollectBean bean = Http.model(CollectBean.class, response);
            if (bean.getCode() == 0) {
                List<CollectBean.Data> datas = bean.getData();
                for (CollectBean.Data d: datas) {
                    NewsEntity entity = new NewsEntity();
                    entity.setNewsid(d.getNewsId());
                    entity.setUrl(d.getUrl());
                    entity.setTitle(d.getTitle());
                    entity.setTime(d.getTime());
                    entity.setContent(d.getContent());
                    entity.setCharacters(d.getAuthor());
                    // Counts are stored as strings, e.g. a review count of 12 becomes "12".
                    entity.setCommitcount("" + d.getReviewCount());
                    entity.setCollectioncount("" + d.getCollectionCount());
                    entity.setTitleimg(d.getTitleImg());
                    entity.setIncludevideo(d.getIncludevideo());
                    entity.setVideourl(d.getVideourl());
                    // Entries are appended to whatever the list already holds rather than
                    // replacing it.
                    newsEntities.add(entity);
                }
                // The adapter is built only after every entry has been appended.
                adapter = new MyCollectionAdapter(getActivity(), newsEntities, MyCollectionFragment.this);
                lv_mycollection.setAdapter(adapter);
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    /**
     * Called by the adapter: position picks the news id out of newsEntities, while u is passed on
     * as the key for the local delete.
     */
    @Override
    public void onCollectionClickListener(int position, String title, String u) {
        like(newsEntities.get(position).getNewsid(), u, position);
    }

    /**
     * Posts a type 1 collection request for the news id and the stored adminid, then removes the
     * item locally depending on the outcome.
     */
    private void like(String newId, String u, int position) {
        String url = Http.SERVER_URL + "newsContr/collection?";
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the local row is still deleted, and if that succeeds the item
                // at position is removed; a failed delete only shows the error toast.
                if (DBNUtil.getInstance(context).getDeleteNews(u)) {
                    newsEntities.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.tv_cuowu));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                LikeBean bean = Http.model(LikeBean.class, response);

                // A RefreshEvent is posted for every parsed response, before its code is checked.
                EventBus.getDefault().post(new RefreshEvent());
                // Only code 0 removes the item; any other code leaves both the database and the
                // list untouched.
                if (bean.getCode() == 0) {
                    if (DBNUtil.getInstance(context).getDeleteNews(u)) {
                        newsEntities.remove(position);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.tv_cuowu));
                    }

                }

            }

        }, url + "newId=" + newId + "&adminId=" + SharedPreferenceUtil.getInstance().getString("adminid")
                + "&type=1");
    }

    /**
     * Opens InfoDetailActivity with type "0" for the chosen item, while search results instead
     * push a fragment with type "1".
     */
    @Override
    public void onShowFragmentNewsDetail(NewsEntity newsEntity) {
        Intent intent = new Intent(context, InfoDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("newsEntity", newsEntity);
        bundle.putString("type", "0");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Adds the fragment on top of the container and onto the back stack, so back returns here; a
     * fragment that is already added is skipped, and its arguments are set only while it is not
     * yet added.
     */
    private void showFragment(int view, Fragment fragment, Bundle bundle) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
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
        // Returns false for every back press, so this fragment handles none itself.
        return false;
    }

    /**
     * Called after a new collection is stored: it refills the same list instance from the database
     * so the existing adapter picks up the change through notifyDataSetChanged.
     */
    @Override
    public void setNewCollection() {
        newsEntities.clear();
        newsEntities.addAll(DBNUtil.getInstance(context).getSelectNews());
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the row for the event's url; on success it reloads all collected news from the
     * database and sets a new adapter, otherwise it shows the error toast.
     */
    @Subscribe
    public void onEvnet(CollectEvent e) {
        if (DBNUtil.getInstance(getActivity()).getDeleteNews(e.url)) {
            if (newsEntities != null){
                newsEntities.clear();
            }
            newsEntities.addAll(DBNUtil.getInstance(context).getSelectNews());
            adapter = new MyCollectionAdapter(context, newsEntities, this);
            lv_mycollection.setAdapter(adapter);
        } else {
            ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.tv_cuowu));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
