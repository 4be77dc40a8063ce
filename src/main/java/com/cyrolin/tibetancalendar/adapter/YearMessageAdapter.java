/*
 * Shows title and message pairs, each a HashMap read with the keys "title" and "meassage", in rows
 * using the shared ConstantsZW typeface.
 */
package com.cyrolin.tibetancalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YearMessageAdapter extends BaseAdapter{
	private List<HashMap<String,String>> hashMaps;
	private Typeface typeface;
	private Context context;
	public YearMessageAdapter(Context context,ArrayList<HashMap<String,String>> hashMaps) {
		super();
		this.context=context;
		this.hashMaps = hashMaps;
		typeface = ConstantsZW.getInstance().getTypeface();
	}

	public int getCount() {
		// A null list gives zero rows instead of failing.
		return hashMaps!=null?hashMaps.size():0;
	}

	public Object getItem(int position) {
		return hashMaps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached in the holder; recycled rows reuse the
		// holder stored in the tag.
		if(v==null){
			holder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_yearmessage, null);
			holder.yearmessage_title_txt=(TextView) v.findViewById(R.id.yearmessage_title_txt);
			holder.yearmessage_content=(TextView) v.findViewById(R.id.yearmessage_content);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		HashMap<String,String> data = (HashMap<String, String>) getItem(position);
		holder.yearmessage_title_txt.setText(data.get("title"));
		holder.yearmessage_title_txt.setTypeface(typeface);
		// The key is spelled "meassage"; a map using any other key shows empty content, because
		// get returns null.
		holder.yearmessage_content.setText(data.get("meassage"));
		holder.yearmessage_content.setTypeface(typeface);
		return v;
	}
	private class ViewHolder {
		private TextView yearmessage_title_txt,yearmessage_content;
	}

}
