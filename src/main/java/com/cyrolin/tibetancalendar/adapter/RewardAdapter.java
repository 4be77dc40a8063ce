/*
 * Backs an adapter view of reward amounts, one row per int in the array, each shown as the amount
 * followed by the pay_money_unit string. Exactly one index counts as selected: setSelectIndex
 * stores it and redraws, and getView gives that row the reward_txt colour and a visible image,
 * while every other row gets reward_htxt and a hidden image.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;

public class RewardAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private int[] datas;
	private Typeface typeface;
	
	public RewardAdapter(Context context,int[] datas){
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
		typeface = ConstantsZW.getInstance().getTypeface();
	}
	
	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled through the holder, so both branches below set the colour and the
		// image visibility, undoing whatever the reused row last showed.
		if(convertView == null){
            convertView = inflater.inflate(R.layout.item_reward_money, null);
            viewHolder = new ViewHolder();
            viewHolder.reward_txt = (TextView) convertView.findViewById(R.id.reward_txt);
            viewHolder.reward_img = (ImageView) convertView.findViewById(R.id.reward_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
		// The array's int comes back boxed; for example, 50 displays as 50 followed by the unit
		// string.
		int data = (Integer) getItem(position);
		viewHolder.reward_txt.setText(data+mContext.getResources().getString(R.string.pay_money_unit));
		if(selectIndex == position){
			viewHolder.reward_txt.setTextColor(mContext.getResources().getColor(R.color.reward_txt));
			viewHolder.reward_img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.reward_img.setVisibility(View.GONE);
			viewHolder.reward_txt.setTextColor(mContext.getResources().getColor(R.color.reward_htxt));
		}
		return convertView;
	}
	static class ViewHolder {
		TextView reward_txt;
		ImageView reward_img;
	}
	/**
	 * Starts at 0, so the first amount is selected initially; an index outside the array leaves no
	 * row highlighted.
	 */
	private int selectIndex=0;
	public void setSelectIndex(int i){
		selectIndex=i;
		notifyDataSetChanged();
	}
}
