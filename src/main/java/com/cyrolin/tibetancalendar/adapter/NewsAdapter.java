/*
 * Backs a news list: each row shows a NewsEntity's title, time, a cover image loaded from Http.IP
 * plus the entity's title image path, HTML-rendered content, a comment count, and a collection
 * icon with its count. A tap on a row hands that row's entity to the OnNewsClickLister given at
 * construction. A tap on the collection icon flips the entity's like flag, moves the shown count
 * by one, shows a toast, and posts the change to the server through like. The list is held by
 * reference, so after bindData the rows only change once notifyDataSetChanged runs, which
 * setNewsItemCollection calls.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.LikeBean;
import com.cyrolin.tibetancalendar.bean.NewsEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.Options;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.TextViewTagHandler;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<NewsEntity> newsLists;
    /**
     * Called from every row's click listener, so it must be non-null before any row is tapped.
     */
    private OnNewsClickLister onNewsClickLister;
    /**
     * Shared typeface from ConstantsZW, applied to the title and content text of each row.
     */
    private Typeface typeface;
    private DBNUtil dbn;
    private ToastCommom toastCommom;//提示框
    /**
     * Shared image loader and list display options, used to fetch each row's cover.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public NewsAdapter(Context context, List<NewsEntity> newsLists,
                       OnNewsClickLister onNewsClickLister) {
        super();
        this.context = context;
        this.newsLists = newsLists;
        this.onNewsClickLister = onNewsClickLister;
        typeface = ConstantsZW.getInstance().getTypeface();
        dbn = DBNUtil.getInstance(context);
        toastCommom = ToastCommom.createToastConfig();//提示框
        imageLoader=ImageLoader.getInstance();
        options= Options.getListOptions();
    }
    /**
     * Swaps the backing list without redrawing; visible rows keep their old data until
     * notifyDataSetChanged runs.
     */
    public void bindData(List<NewsEntity> newsLists){
        this.newsLists=newsLists;
    }

    @Override
    public int getCount() {
        // Both the constructor and bindData store whatever list they are given, so a null list
        // fails here.
        return newsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return newsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row's place in the list rather than a
        // particular entity.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A new holder and a freshly inflated row are built on every call, and the recycled view
        // is not reused, so each row's listeners capture only this position and this holder.
        final ViewHolder holder = new ViewHolder();
        v = LayoutInflater.from(context).inflate(R.layout.item_news, null);
        holder.tv_news_item_title = (TextView) v.findViewById(R.id.tv_news_item_title);
        holder.tv_news_item_title.setTypeface(typeface);
        holder.tv_news_item_date = (TextView) v.findViewById(R.id.tv_news_item_date);
        holder.iv_news_item_collection = (ImageView) v.findViewById(R.id.iv_news_item_collection);
        holder.iv_news_item = (ImageView) v.findViewById(R.id.iv_news_item);
        holder.tv_news_item_content = (TextView) v.findViewById(R.id.tv_news_item_content);
        holder.tv_news_item_content.setTypeface(typeface);
        holder.layout_news_item_more = (RelativeLayout) v
                .findViewById(R.id.layout_news_item_more);
        holder.iv_news_item_share_txt = (TextView) v.findViewById(R.id.iv_news_item_share_txt);
        holder.iv_news_item_collection_txt = (TextView) v.findViewById(R.id.iv_news_item_collection_txt);
        v.setTag(holder);
        holder.tv_news_item_title.setText(newsLists.get(position).title);
        holder.tv_news_item_date.setText(newsLists.get(position).time);

        // The URL is Http.IP joined directly to the entity's relative image path; the loader fills
        // the ImageView asynchronously using the list options.
        imageLoader.displayImage(Http.IP+newsLists.get(position).getTitleimg(),holder.iv_news_item,options);
        Log.i("adapter",Http.IP+newsLists.get(position).getTitleimg());

        holder.tv_news_item_content.setText(newsLists.get(position).content);
        // Content is rendered from HTML, with TextViewTagHandler receiving tags that Html does not
        // handle itself; this replaces the plain text set on the line above.
        holder.tv_news_item_content.setText(Html.fromHtml(newsLists.get(position).content, null, new TextViewTagHandler(context)));

        // For a liked entity whose stored count is "0", the model is raised to "1" so the label
        // matches the lit icon; for example, like 1 with count "0" displays 1.
        if (newsLists.get(position).getLike()==1) {
            holder.iv_news_item_collection.setBackgroundResource(R.drawable.nav_ct_on);
            if(newsLists.get(position).collectioncount.equals("0")){
                newsLists.get(position).collectioncount="1";
            }
        }else {
            holder.iv_news_item_collection.setBackgroundResource(R.drawable.nav_ct_off);
        }
        // Both counts are strings taken as-is from the entity; the comment count goes into the
        // share label.
        holder.iv_news_item_share_txt.setText(newsLists.get(position).commitcount);
        holder.iv_news_item_collection_txt.setText(newsLists.get(position).collectioncount);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNewsClickLister.onNewsClickLister(newsLists.get(position));
            }
        });
        // The new count comes from parsing the label, not the entity, so the label must hold an
        // integer string. For example, with 5 shown: if liked, the label becomes 4, the icon goes
        // off, type 1 is sent, and like becomes 0; if not liked, the label becomes 6, the icon
        // goes on, type 0 is sent, and like becomes 1.
        holder.iv_news_item_collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count=Integer.parseInt(holder.iv_news_item_collection_txt.getText().toString());
                if (newsLists.get(position).getLike()==1) {
                    holder.iv_news_item_collection_txt.setText(""+(count-1));
                    holder.iv_news_item_collection.setBackgroundResource(R.drawable.nav_ct_off);

                    // The toast container is looked up in the hosting window, so context must be
                    // an Activity whose layout contains toast_layout_root.
                    toastCommom.ToastShow(
                            context,
                            (ViewGroup) ((Activity) context)
                                    .findViewById(R.id.toast_layout_root),
                            "取消搜藏成功");
                    like(newsLists.get(position).getNewsid(),
                            SharedPreferenceUtil.getInstance().getString("adminid"), 1);
                    // The local flag flips as soon as the request is sent, without waiting for the
                    // reply, so the next tap and the next redraw use the new state.
                    newsLists.get(position).setLike(0);
                }else {
                    holder.iv_news_item_collection.setBackgroundResource(R.drawable.nav_ct_on);
                    holder.iv_news_item_collection_txt.setText(""+(count+1));
                    toastCommom.ToastShow(
                            context,
                            (ViewGroup) ((Activity) context)
                                    .findViewById(R.id.toast_layout_root),
                            context.getString(R.string.collection_chengong));

                    like(newsLists.get(position).getNewsid(),
                            SharedPreferenceUtil.getInstance().getString("adminid"), 0);
                    newsLists.get(position).setLike(1);
                }
            }
        });

        return v;
    }

    private class ViewHolder {
        private TextView tv_news_item_title, tv_news_item_date, tv_news_item_content,iv_news_item_share_txt,iv_news_item_collection_txt;
        private ImageView iv_news_item_collection, iv_news_item;
        private RelativeLayout layout_news_item_more;

    }

    /**
     * Receives the entity of the tapped row.
     */
    public interface OnNewsClickLister {
        public void onNewsClickLister(NewsEntity entity);
    }

    /**
     * Redraws all rows from the current list, picking up changed like flags or a list swapped in
     * by bindData.
     */
    public void setNewsItemCollection() {
        notifyDataSetChanged();
    }

    /**
     * Posts to newsContr/collection with the values placed in the URL query; type 1 is sent when
     * removing and 0 when adding. The adminId sent is read again from the adminid preference here.
     */
    private void like(String newId, String adminId, final int type) {
        String url = Http.SERVER_URL + "newsContr/collection?";
        String params = "newId=" + newId + "&adminId=" + SharedPreferenceUtil.getInstance().getString("adminid")
                +"&type="+type;
        HomeModel.post(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String result, int id) {
                Log.i("ych", result);
                // The reply is logged and parsed into LikeBean, but a code of 0 triggers no
                // further action and errors are dropped, so the UI never reflects the server's
                // answer.
                LikeBean like = Http.model(LikeBean.class, result);
                if (like.getCode() == 0) {
                }
            }
        }, url + params);
    }
}
