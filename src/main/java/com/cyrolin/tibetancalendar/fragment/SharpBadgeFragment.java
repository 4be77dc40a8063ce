/*
 * Shows a shareable health badge card. onCreate reads the mountain name, distance text and badge
 * drawable id from the fragment arguments, and onActivityCreated binds and fills the views. A tap
 * on the share area builds a JSON summary of pedometer totals and elapsed time, URL-encodes it and
 * hands it to Utils.showShare as part of a link. The arguments must be set before the fragment is
 * created, since onCreate reads them from the bundle without a null check. The back image pops the
 * activity's fragment back stack.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.DateConverTools;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.Utils;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//健康指示卡分享页面
public class SharpBadgeFragment extends BaseFragment {
	private String mountain;
	private String distance;
	/**
	 * Drawable resource id from the "badgeico" argument, passed straight to setImageResource; a
	 * missing key reads as 0.
	 */
	private int badgeico;
	private static final String TAG = "HomeFragment";

	private HeadView headView;

	private TextView sharpbadge_mountain_txt; // 所到达的高山
	private TextView sharpbadge_distance_txt; // 累计行走的距离
	private ImageView sharpbadge_mlogo_img; // 登山健康卡
	private ImageView sharpbadge_back_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		mountain = bundle.getString("mountain");
		distance = bundle.getString("distance");
		badgeico = bundle.getInt("badgeico");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(R.layout.fragment_sharpbadge);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are bound and filled on every creation, also when state is restored.
		initControl();
		initVoluation();
	}

	@Override
	protected void initControl() {
		super.initControl();
		sharpbadge_mountain_txt = (TextView) findBaseById(R.id.sharpbadge_mountain_txt);
		// 你已到达的高山
		sharpbadge_mountain_txt.setText(getString(R.string.sharpbadge_cgzw)
				+ mountain);

		sharpbadge_distance_txt = (TextView) findBaseById(R.id.sharpbadge_distance_txt);
		// 累计行走距离
		sharpbadge_distance_txt.setText(getString(R.string.sharpbadge_ljxz)
				+ distance + getString(R.string.sharpbadge_gljkhd));

		sharpbadge_mlogo_img = (ImageView) findBaseById(R.id.sharpbadge_mlogo_img);
		sharpbadge_mlogo_img.setImageResource(badgeico);

		// Both the share area and the back image route to this fragment's onClick, which switches
		// on the view id.
		findBaseById(R.id.sharpbadge_sharp_lil).setOnClickListener(this);
		sharpbadge_back_img = (ImageView) findBaseById(R.id.sharpbadge_back_img);
		sharpbadge_back_img.setOnClickListener(this);
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
	}

	// 页面点击效果
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sharpbadge_sharp_lil:
			try {
				long paIndex = DBNUtil.getInstance(context)
						.getPedometerAccumulative();
				JSONObject jsonObject = new JSONObject();
				String hdate = SharedPreferenceUtil.getInstance().getString(
						"healthacculativetime");
				// If the stored start time is missing or cannot be converted, dhdate is null and
				// the placeholder text built below is shared unchanged.
				Date dhdate = DateConverTools.converHealthDate(hdate);
				Date curData = new Date(System.currentTimeMillis());
				// Placeholder elapsed-time text, used when there is no start date to measure from.
				String strs = "0" + getString(R.string.sharp_tian) + "1"
						+ getString(R.string.sharp_shi);
				if ((dhdate != null) && (curData != null)) {
					long healthDate = curData.getTime() - dhdate.getTime();
					// Whole days in the elapsed milliseconds, e.g. 90,000,000 ms / 86,400,000 = 1
					// day. The same difference wrapped in a Date is formatted for the rest of the
					// text.
					int days = (int) (healthDate / (1000 * 60 * 60 * 24));
					Date date = new Date(healthDate);
					strs = days + getString(R.string.sharp_tian)
							+ DateConverTools.ConverToStringTime(date)
							+ getString(R.string.sharp_shi);
				}
				jsonObject.put("accumulativetime", strs);
				// paIndex is narrowed to int first and then divided, so a total of 5000 gives
				// consumeenergy 200 and distance 5.
				int consumeenergy = (int) paIndex / 25;
				jsonObject.put("consumeenergy", consumeenergy);
				int distance = (int) paIndex / 1000;
				jsonObject.put("distance", distance + "");
				jsonObject.put("content",
						""
								+ SharedPreferenceUtil.getInstance().getInt(
										"healthindexshowbadage"));
				jsonObject.put("language", "" + SharedPreferenceUtil
						.getInstance().getInt("language"));
				// Encoded so the JSON can be appended to NEWSHARPBADGE_URL as a query value. The
				// charset name can raise UnsupportedEncodingException, which is only printed.
				String strJson = URLEncoder.encode(jsonObject.toString(),
						"utf8");
				Utils.showShare(
						context,
						getString(R.string.sharp_badgetitle),
						SharedPreferenceUtil.getInstance().getString(
								"adminpath"),
						getString(R.string.sharp_whdl)
								+ SharedPreferenceUtil.getInstance().getString(
										"healthnumbershowbadge")
								+ getString(R.string.sharp_zshz),
						NetWorkPort.NEWSHARPBADGE_URL + strJson);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.sharpbadge_back_img:
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
