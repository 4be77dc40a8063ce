/*
 * Shows the calendar details for one date: the date and a lunar date string come in through the
 * fragment arguments, and the header and all value rows are filled from one DBCanalder lookup.
 * onCreate reads the arguments and builds the reusable RemarkFragment. onActivityCreated then
 * calls initVoluation, which sets the header, the zodiac icon, the row titles and finally the row
 * values. The language preference picks which database index is queried, and whether the pizhi
 * title shows as text or as an image. The hemu value found by the lookup is what the header's
 * right button hands to RemarkFragment.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.WeatherDateEntity;
import com.cyrolin.tibetancalendar.db.DBCanalder;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.DataUtils;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.util.regex.Pattern;

/**
 * 特定日期显示Fragment
 */
public class DateDetailFragment extends BaseFragment {

	private static final String TAG = "DateDetailFragment";
	/**
	 * Value views, each paired by name with a *_biaoti title view below; all are bound in
	 * initVoluation and given the same typeface.
	 */
	private TextView tv_date_detail_chn, tv_date_detail_tibetan, tv_date_detail_fire, tv_date_detail_shengshuai,
			tv_date_detail_xingxiu, tv_date_detail_hemu, tv_date_detail_hunwei, tv_date_detail_pizhi,
			tv_date_detail_ganlushi, tv_date_detail_shinai, tv_date_detail_kongping;
	private TextView  tv_date_detail_tiammen, tv_date_detail_jiazi, tv_date_detail_jingwei, tv_date_detail_jieri;
	private TextView tv_date_detail_chn_biaoti, tv_date_detail_tibetan_biaoti, tv_date_detail_fire_biaoti,
			tv_date_detail_shengshuai_biaoti, tv_date_detail_xingxiu_biaoti, tv_date_detail_hemu_biaoti,
			tv_date_detail_hunwei_biaoti, tv_date_detail_pizhi_biaoti, 
			tv_date_detail_ganlushi_biaoti, tv_date_detail_shinai_biaoti,
			tv_date_detail_kongping_biaoti;
	private TextView tv_date_detail_tiammen_biaoti, tv_date_detail_jiazi_biaoti, tv_date_detail_jingwei_biaoti,
			tv_date_detail_jieri_biaoti;
	
	private HeadView headView;
	/**
	 * Lunar date text from the "nongli" argument; it is shown trimmed in the first row and never
	 * parsed.
	 */
	private String nongli;
	/**
	 * Date from the "date" argument, slash separated with year first and month second, such as
	 * "2024/3/15". It is parsed for the zodiac icon, shown with dots as the title and passed as
	 * the database key.
	 */
	private String dateString;
	private String hemuzang;
	private Typeface typeface;
	/**
	 * Set only when the database lookup returns an entry; while it is null the remark button does
	 * nothing.
	 */
	private String hemu;
	/**
	 * One instance is kept for the fragment's life, so the header listener checks isAdded before
	 * adding it again.
	 */
	private RemarkFragment remarkFragment;
	private ImageView iv_data_datail_pizhi_biaoti;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dateString is used in initVoluation without a null check, so the caller has to supply
		// "date" every time.
		dateString = getArguments().getString("date");
		nongli = getArguments().getString("nongli");
		// Shadows the typeface field inherited from BaseFragment; every view on this screen uses
		// this value.
		typeface = ConstantsZW.getInstance().getTypeface();
		// 备忘录页面
		remarkFragment = new RemarkFragment();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_datedetail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are filled on every creation, also after a state restore.
		initControl();
		initVoluation();

	}

	/**
	 * Does all the view work for this screen in a fixed order: header, zodiac icon, binding,
	 * titles, then values. Later steps use views bound by earlier ones.
	 */
	protected void initVoluation() {
		super.initVoluation();

		headView = (HeadView) findBaseById(R.id.head_view_datedetail);
		// The title shows the date with dots, so "2024/3/15" becomes "2024.3.15".
		String titleDate=dateString.replace("/", ".");
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back, titleDate
				, getString(R.string.remarks),R.drawable.ic_czodiac_0,
				new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int index) {
						// Index 0 is the back item, and 3 and 4 both open the remark page; other
						// indices are ignored.
						switch (index) {
						case 0:
							getActivity().getSupportFragmentManager().popBackStack();
							break;
						case 3:
						case 4:
							// Adding a fragment instance that is already added throws, so a second
							// tap while the remark page is open is ignored.
							if (remarkFragment.isAdded()) {
								return;
							}
							// 点击了右按钮
							if(hemu == null)
								return;
							// The remark page receives the hemu text and is added over the main
							// container on the back stack, so back returns here.
							Bundle bundle = new Bundle();
							bundle.putString("hemu", hemu);
							remarkFragment.setArguments(bundle);

							getActivity().getSupportFragmentManager().beginTransaction()
									.add(R.id.main_fragmentlayout, remarkFragment).addToBackStack(null).commit();
							break;
						}
					}
				});
		// headView has to be bound before this point because updateToTopTextView writes the zodiac
		// icon into it; "2024/3/15" gives year 2024 and month 3.
		int year=Integer.parseInt(dateString.split("/")[0]);
		int month=Integer.parseInt(dateString.split("/")[1]);
		updateToTopTextView(year,month);
		tv_date_detail_chn = (TextView) findBaseById(R.id.tv_date_detail_chn);
		tv_date_detail_chn.setTypeface(typeface);
		tv_date_detail_tibetan = (TextView) findBaseById(R.id.tv_date_detail_tibetan);
		tv_date_detail_tibetan.setTypeface(typeface);
		tv_date_detail_fire = (TextView) findBaseById(R.id.tv_date_detail_fire);
		tv_date_detail_fire.setTypeface(typeface);
		tv_date_detail_shengshuai = (TextView) findBaseById(R.id.tv_date_detail_shengshuai);
		tv_date_detail_shengshuai.setTypeface(typeface);
		tv_date_detail_xingxiu = (TextView) findBaseById(R.id.tv_date_detail_xingxiu);
		tv_date_detail_xingxiu.setTypeface(typeface);
		tv_date_detail_hemu = (TextView) findBaseById(R.id.tv_date_detail_hemu);
		tv_date_detail_hemu.setTypeface(typeface);
		tv_date_detail_hunwei = (TextView) findBaseById(R.id.tv_date_detail_hunwei);
		tv_date_detail_hunwei.setTypeface(typeface);
		tv_date_detail_pizhi = (TextView) findBaseById(R.id.tv_date_detail_pizhi);
		tv_date_detail_pizhi.setTypeface(typeface);
		tv_date_detail_ganlushi = (TextView) findBaseById(R.id.tv_date_detail_ganlushi);
		tv_date_detail_ganlushi.setTypeface(typeface);
		tv_date_detail_shinai = (TextView) findBaseById(R.id.tv_date_detail_shinai);
		tv_date_detail_shinai.setTypeface(typeface);
		tv_date_detail_kongping = (TextView) findBaseById(R.id.tv_date_detail_kongping);
		tv_date_detail_kongping.setTypeface(typeface);
		tv_date_detail_tiammen = (TextView) findBaseById(R.id.tv_date_detail_tiammen);
		tv_date_detail_tiammen.setTypeface(typeface);
		tv_date_detail_jiazi = (TextView) findBaseById(R.id.tv_date_detail_jiazi);
		tv_date_detail_jiazi.setTypeface(typeface);
		tv_date_detail_jingwei = (TextView) findBaseById(R.id.tv_date_detail_jingwei);
		tv_date_detail_jingwei.setTypeface(typeface);
		tv_date_detail_jieri = (TextView) findBaseById(R.id.tv_date_detail_jieri);
		tv_date_detail_jieri.setTypeface(typeface);
		tv_date_detail_chn_biaoti = (TextView) findBaseById(R.id.tv_date_detail_chn_biaoti);
		tv_date_detail_chn_biaoti.setTypeface(typeface);
		tv_date_detail_tibetan_biaoti = (TextView) findBaseById(R.id.tv_date_detail_tibetan_biaoti);
		tv_date_detail_tibetan_biaoti.setTypeface(typeface);
		tv_date_detail_fire_biaoti = (TextView) findBaseById(R.id.tv_date_detail_fire_biaoti);
		tv_date_detail_fire_biaoti.setTypeface(typeface);
		tv_date_detail_shengshuai_biaoti = (TextView) findBaseById(R.id.tv_date_detail_shengshuai_biaoti);
		tv_date_detail_shengshuai_biaoti.setTypeface(typeface);
		tv_date_detail_xingxiu_biaoti = (TextView) findBaseById(R.id.tv_date_detail_xingxiu_biaoti);
		tv_date_detail_xingxiu_biaoti.setTypeface(typeface);
		tv_date_detail_hemu_biaoti = (TextView) findBaseById(R.id.tv_date_detail_hemu_biaoti);
		tv_date_detail_hemu_biaoti.setTypeface(typeface);
		tv_date_detail_hunwei_biaoti = (TextView) findBaseById(R.id.tv_date_detail_hunwei_biaoti);
		tv_date_detail_hunwei_biaoti.setTypeface(typeface);
		tv_date_detail_pizhi_biaoti = (TextView) findBaseById(R.id.tv_date_detail_pizhi_biaoti);
		tv_date_detail_pizhi_biaoti.setTypeface(typeface);
		// Image alternative to the pizhi title, with no typeface; the language branch below shows
		// exactly one of the two.
		iv_data_datail_pizhi_biaoti = (ImageView) findBaseById(R.id.iv_data_datail_pizhi_biaoti);
		tv_date_detail_ganlushi_biaoti = (TextView) findBaseById(R.id.tv_date_detail_ganlushi_biaoti);
		tv_date_detail_ganlushi_biaoti.setTypeface(typeface);
		tv_date_detail_shinai_biaoti = (TextView) findBaseById(R.id.tv_date_detail_shinai_biaoti);
		tv_date_detail_shinai_biaoti.setTypeface(typeface);
		tv_date_detail_kongping_biaoti = (TextView) findBaseById(R.id.tv_date_detail_kongping_biaoti);
		tv_date_detail_kongping_biaoti.setTypeface(typeface);
		tv_date_detail_tiammen_biaoti = (TextView) findBaseById(R.id.tv_date_detail_tiammen_biaoti);
		tv_date_detail_tiammen_biaoti.setTypeface(typeface);
		tv_date_detail_jiazi_biaoti = (TextView) findBaseById(R.id.tv_date_detail_jiazi_biaoti);
		tv_date_detail_jiazi_biaoti.setTypeface(typeface);
		tv_date_detail_jingwei_biaoti = (TextView) findBaseById(R.id.tv_date_detail_jingwei_biaoti);
		tv_date_detail_jingwei_biaoti.setTypeface(typeface);
		tv_date_detail_jieri_biaoti = (TextView) findBaseById(R.id.tv_date_detail_jieri_biaoti);
		tv_date_detail_jieri_biaoti.setTypeface(typeface);

		// 设置各项标题
		tv_date_detail_chn_biaoti.setText(R.string.chn);
		tv_date_detail_tibetan_biaoti.setText(R.string.tibetan);
		tv_date_detail_fire_biaoti.setText(R.string.xingyao);
		tv_date_detail_shengshuai_biaoti.setText(R.string.shengshuai);
		tv_date_detail_xingxiu_biaoti.setText(R.string.xingxiu);
		tv_date_detail_hemu_biaoti.setText(R.string.hemu);
		tv_date_detail_hunwei_biaoti.setText(R.string.hunwei);
		tv_date_detail_ganlushi_biaoti.setText(R.string.ganlushi);
		tv_date_detail_shinai_biaoti.setText(R.string.shinai);
		tv_date_detail_kongping_biaoti.setText(R.string.kongping);
		tv_date_detail_tiammen_biaoti.setText(R.string.tiammen);
		tv_date_detail_jiazi_biaoti.setText(R.string.jiazi);
		tv_date_detail_jingwei_biaoti.setText(R.string.jingwei);
		tv_date_detail_jieri_biaoti.setText(R.string.jieri);
		
		// 判断现在所获取的语言类型 根据语言 选择转入不同的数据库
		Log.i(TAG, "LANGUGE:" + SharedPreferenceUtil.getInstance().getInt("language"));
		// Runs after all views are bound, because getEveryDayData writes into them. Language 0
		// queries index 0 and shows the text pizhi title; any other value queries index 1 and
		// shows the image instead.
		if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
			getEveryDayData(dateString, 0);
			tv_date_detail_pizhi_biaoti.setVisibility(View.VISIBLE);
			iv_data_datail_pizhi_biaoti.setVisibility(View.GONE);
		} else {
			getEveryDayData(dateString, 1);
			tv_date_detail_pizhi_biaoti.setVisibility(View.GONE);
			iv_data_datail_pizhi_biaoti.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获取每日信息
	 */
	private void getEveryDayData(String date, int index) {
		// A null entry leaves every value row as laid out and hemu null, which disables the remark
		// button.
		WeatherDateEntity weatherDateEntity = DBCanalder.getInstance(context).getZangli(date, index);
		if (weatherDateEntity != null) {

			// The Tibetan date text comes from a separate lookup by date alone, not from the
			// entity.
			String Zangli = DBCanalder.getInstance(context).getZangli(date);

			Zangli = Zangli.trim();
			tv_date_detail_chn.setText(nongli.trim());
			tv_date_detail_tibetan.setText(Zangli);
			tv_date_detail_fire.setText(weatherDateEntity.getXingyao().trim());
			tv_date_detail_shengshuai.setText(weatherDateEntity.getShengshuai().trim());
			tv_date_detail_xingxiu.setText(weatherDateEntity.getXinshu().trim());
			tv_date_detail_hemu.setText(weatherDateEntity.getHemu());
			tv_date_detail_hunwei.setText(weatherDateEntity.getHunwei());
			tv_date_detail_pizhi.setText(weatherDateEntity.getPizhi());
			tv_date_detail_ganlushi.setText(weatherDateEntity.getGanlushi());
			tv_date_detail_shinai.setText(weatherDateEntity.getShimai());
			tv_date_detail_kongping.setText(weatherDateEntity.getKongping());
			tv_date_detail_tiammen.setText(weatherDateEntity.getTianmen());
			tv_date_detail_jiazi.setText(weatherDateEntity.getJiazi());
			tv_date_detail_jingwei.setText(weatherDateEntity.getJinwei());
			try {

				// A null festival value reaches the matcher, which throws NullPointerException;
				// the catch below turns that into an empty row.
				if (!"".equals(weatherDateEntity.getJieri())) {
					// 将节日数据中的";、 "替换为逗号
					String regEx = ";、 ";
					Pattern p = Pattern.compile(regEx);
					String tishi = p.matcher(weatherDateEntity.getJieri()).replaceAll(",").trim();
					tv_date_detail_jieri.setText(tishi);
				} else {
					tv_date_detail_jieri.setText("");
				}

			} catch (Exception e) {
				tv_date_detail_jieri.setText("");
			}
			// Stored for the remark button; hemuzang gets the same value.
			hemu = weatherDateEntity.getHemu();
			hemuzang = weatherDateEntity.getHemu();
		}

	}

	/**
	 * 根据年月更新标题栏的生肖图标
	 */
	public void updateToTopTextView(int year, int month) {
		
		// Zodiac index from the year: 2024 gives (2024 - 4) % 12 = 4. In January (month 1) it
		// drops to 3, the index for 2023.
		int czodiac = (year - 4) % 12;
		if(month<2){
			czodiac=czodiac-1;
		}
		headView.setHeadIgvAction(DataUtils.getCZodiacImg(czodiac));
		
	}


	@Override
	public boolean onBackPressed() {
		return false;
	}
}
