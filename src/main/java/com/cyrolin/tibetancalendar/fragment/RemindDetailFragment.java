/*
 * Shows the form for one reminder and saves, updates or deletes it through DBNUtil. When an id
 * arrives in the arguments, the form is prefilled from them. A popup holds five wheels for year,
 * month, day, hour and minute; when a wheel stops, its value goes into the mCur fields, and a
 * change of year or month rebuilds the day list for that month's length. Confirming the popup
 * writes those fields into the date text, which the header's save action reads back as the stored
 * time. setInterface must be called before a save or delete, since both call the callback
 * directly.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.bean.RemindEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.interfaces.BackRemindInterface;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.Utils;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.cyrolin.tibetancalendar.view.wheel.TosGallery;
import com.cyrolin.tibetancalendar.view.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RemindDetailFragment extends BaseFragment {

	/**
	 * 闹钟界面:
	 * 
	 * */

	private HeadView headView;

	private TextView tv_remind_detail_topic_biaoti,
					 tv_remind_detail_date_biaoti,
					 tv_cb_remind_detail_date_biaoti,
					 tv_remind_detail_remark_biaoti;

	private LinearLayout layout_remind_detail_date_picker;

	private EditText edt_remind_detail_topic, //闹钟主题
	                 edt_remind_detail_remark;//闹钟备注

	private TextView tv_remind_detail_date;//闹钟日期

	private CheckBox cb_remind_detail_date;//是否提醒

	private RemindEntity remindEntity;

	private Button remind_delete;

	private String strZhuTi,//闹钟主题
				   strBeiZhu,//闹钟备注
				   strTiem;//闹钟时间
	private boolean isTiXin;//是否提醒
	/**
	 * The value -1 marks a new reminder: the fields stay empty, the delete button stays hidden,
	 * and saving inserts a row instead of updating one. Without arguments the value stays -1.
	 */
	private int id=-1;//闹钟ID

	private Typeface typeface;

	private int type;

	private BackRemindInterface backRemindInterface;

	public void setInterface(BackRemindInterface backRemindInterface){
		this.backRemindInterface = backRemindInterface;
	}

	/**
	 * Index 0 is January. February's 28 is only a default; prepareDayData replaces it after a
	 * leap-year check.
	 */
	private static final int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	/**
	 * Month labels are one-based, while the wheel index is zero-based, so index i shows i+1.
	 */
	private static final String[] MONTH_NAME = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12" };

	/**
	 * Each list backs one wheel in the same order, so the fling listener turns a wheel position
	 * straight into a list entry and reads its mIndex.
	 */
	private ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mYears = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mDates = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mHours = new ArrayList<TextInfo>();
	private ArrayList<TextInfo> mMinutes = new ArrayList<TextInfo>();

	private WheelView mMonthWheel = null;
	private WheelView mYearWheel = null;
	private WheelView mDateWheel = null;
	private WheelView mHourWheel = null;
	private WheelView mMinuteWheel = null;
	/**
	 * The picked values are a zero-based month as in Calendar, a one-based day, a full year, an
	 * hour from 0 to 23 and a minute from 0 to 59. prepareData presets them to the current time.
	 */
	private int mCurDate = 0;
	private int mCurMonth = 0;
	private int mCurYear = 0;
	private int mCurHour = 0;
	private int mCurMinute = 0;
	
	private PopupWindow popupWindow;
	private View popupView;

	/**
	 * Runs when a wheel stops. The wheel is found by identity among the five fields, and its
	 * stored value is the entry's mIndex, not the position.
	 */
	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery v) {
			int pos = v.getSelectedItemPosition();
			if (v == mMonthWheel) {
				TextInfo info = mMonths.get(pos);
				// Month and year go through setters that rebuild the day list, while day, hour and
				// minute are only stored.
				setMonth(info.mIndex);
			} else if (v == mYearWheel) {
				TextInfo info = mYears.get(pos);
				setYear(info.mIndex);
			} else if (v == mDateWheel) {
				TextInfo info = mDates.get(pos);
				setmCurDate(info.mIndex);
			} else if (v == mHourWheel) {
				TextInfo info = mHours.get(pos);
				setmCurHour(info.mIndex);
			} else if (v == mMinuteWheel) {
				TextInfo info = mMinutes.get(pos);
				setmCurMinute(info.mIndex);
			}

		}

	};

	private String formatDate() {
		return String.format("Date: %d/%02d/%02d", mCurYear, mCurMonth + 1, mCurDate);
	}

	/**
	 * An unchanged year returns early and skips the rebuild. Otherwise the days are rebuilt for
	 * the current month, so February switches between 28 and 29.
	 */
	private void setYear(int year) {
		if (year == mCurYear) {
			return;
		}
		mCurYear = year;
		prepareDayData(mCurYear, mCurMonth, mCurDate);
	}

	/**
	 * Same as setYear, with the month: going from March (2) to February (1) shrinks the day list
	 * to 28 or 29 entries.
	 */
	private void setMonth(int month) {
		if (month == mCurMonth) {
			return;
		}
		mCurMonth = month;
		prepareDayData(mCurYear, mCurMonth, mCurDate);
	}

	public void setmCurHour(int mCurHour) {
		this.mCurHour = mCurHour;
	}

	public void setmCurMinute(int mCurMinute) {
		this.mCurMinute = mCurMinute;
	}

	public void setmCurDate(int mCurDate) {
		this.mCurDate = mCurDate;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = ConstantsZW.getInstance().getTypeface();
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Callers must use these exact keys; the time and notify flag are read from "strTime"
			// and "isTongZhi".
			id = bundle.getInt("id");
			strZhuTi = bundle.getString("strZhuTi");
			strTiem = bundle.getString("strTime");
			isTiXin = bundle.getBoolean("isTongZhi");
			strBeiZhu = bundle.getString("strBeiZhu");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_reminddetail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The controls and the date popup are set up on every creation, also when restoring saved
		// state.
		initControl();
		initVoluation();
	}

	@Override
	protected void initControl() {
		super.initControl();

		headView = (HeadView) findBaseById(R.id.head_view_reminddetail);
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back,
				             getString(R.string.remind_detail), "",
				             R.drawable.nav_ok, new HeadView.OnItemChangedListener() {

			@Override
			public void onItemChanged(int index) {
				// Hides the soft keyboard before leaving or saving so it does not stay over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// getCurrentFocus() returns null when no view has focus, and the resulting
					// exception is caught and ignored.
					try {
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
				}
				// Index 0 (back) closes the form. Index 3 (the confirm icon) validates and saves.
				switch (index) {
				case 0:
					getActivity().getSupportFragmentManager().popBackStack();
					break;
				case 3:
					// getRemindEmpty shows a toast and returns true when the date or the topic is
					// blank, so nothing is written then.
					if (!getRemindEmpty()) {
						strZhuTi = edt_remind_detail_topic.getText().toString();
						// The time stored is the displayed date text, for example "2024/03/05
						// 09:07" as the popup wrote it.
						strTiem = tv_remind_detail_date.getText().toString();
						if (cb_remind_detail_date.isChecked()) {
							isTiXin = true;
						} else {
							isTiXin = false;
						}
						strBeiZhu = edt_remind_detail_remark.getText().toString();

						RemindEntity remindEntity = new RemindEntity(strZhuTi, strTiem, isTiXin, strBeiZhu);
						// The form closes and the list is refreshed only when the database call
						// returns true; a false result leaves the form open.
						if (id != -1) {
							if (DBNUtil.getInstance(context).getUpdateRemind(remindEntity, id)) {
								getActivity().getSupportFragmentManager().popBackStack();
								backRemindInterface.setRemindFragment();
							}
						} else {
							if (DBNUtil.getInstance(context).getInsertRemind(remindEntity)) {
								getActivity().getSupportFragmentManager().popBackStack();
								backRemindInterface.setRemindFragment();
							}
						}
					}
					break;
				}
			}
		});

		layout_remind_detail_date_picker = (LinearLayout) findBaseById(R.id.layout_remind_detail_date_picker);

		tv_remind_detail_topic_biaoti = (TextView) findBaseById(R.id.tv_remind_detail_topic_biaoti);
		tv_remind_detail_topic_biaoti.setTypeface(typeface);

		tv_remind_detail_date_biaoti = (TextView) findBaseById(R.id.tv_remind_detail_date_biaoti);
		tv_remind_detail_date_biaoti.setTypeface(typeface);

		tv_cb_remind_detail_date_biaoti = (TextView) findBaseById(R.id.tv_cb_remind_detail_date_biaoti);
		tv_cb_remind_detail_date_biaoti.setTypeface(typeface);

		tv_remind_detail_remark_biaoti = (TextView) findBaseById(R.id.tv_remind_detail_remark_biaoti);
		tv_remind_detail_remark_biaoti.setTypeface(typeface);

		// A tap on the date row reaches onClick, which opens the wheel popup.
		layout_remind_detail_date_picker.setOnClickListener(this);

		edt_remind_detail_topic = (EditText) findBaseById(R.id.edt_remind_detail_topic);
		edt_remind_detail_topic.setTypeface(typeface);
		tv_remind_detail_date = (TextView) findBaseById(R.id.tv_remind_detail_date);

		cb_remind_detail_date = (CheckBox) findBaseById(R.id.cb_remind_detail_date);

		edt_remind_detail_remark = (EditText) findBaseById(R.id.edt_remind_detail_remark);
		edt_remind_detail_remark.setTypeface(typeface);

		remind_delete = (Button) findBaseById(R.id.remind_delete);
		remind_delete.setTypeface(typeface);
		remind_delete.setOnClickListener(this);

		// In edit mode the fields are filled from the arguments read in onCreate.
		if (id != -1) {
			edt_remind_detail_topic.setText(strZhuTi);
			tv_remind_detail_date.setText(strTiem);
			edt_remind_detail_remark.setText(strBeiZhu);
			cb_remind_detail_date.setChecked(isTiXin);
			remind_delete.setVisibility(View.VISIBLE);
		}
	}

	//判断时间，主题是否填入
	private boolean getRemindEmpty() {
		// The date is checked before the topic, so at most one toast appears, and it names the
		// first missing field.
		boolean isEmpty = true;
		if (tv_remind_detail_date.getText().toString().isEmpty()) {
			ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.qingtianxieshijian));
		} else if (edt_remind_detail_topic.getText().toString().isEmpty()) {
			ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.qingtianjiezhuti));
		} else {
			isEmpty = false;
		}

		return isEmpty;
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		// The popup and its wheels are built here once, preset to the current time, not to the
		// reminder's stored time.
		setWheelDate();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_remind_detail_date_picker:
			showPopupWindow();
			break;
		case R.id.btn_commit:
			StringBuffer sb = new StringBuffer();
			// For example, year 2024, month index 2, day 5, 9:07 gives "2024/03/05  09:07". The
			// month is shifted back to one-based.
			sb.append(String.format("%d/%02d/%02d  %02d:%02d", mCurYear, mCurMonth + 1, mCurDate, mCurHour, mCurMinute));
		      
		    Date newdate=new Date();
		    // The current time in milliseconds, compared with the picked time so reminders cannot
		    // be set in the past.
		    long beforeTime=newdate.getTime();
		    SimpleDateFormat sim=new SimpleDateFormat("yyyy/MM/dd HH:mm");
		    // If parsing throws, the past-time check is skipped and the text is still written.
		    try {
		    	Date selectDate=sim.parse(sb.toString());
		    	long selectTime = selectDate.getTime();
		    	// a time in the past is rejected
		    	if(beforeTime > selectTime){
		    		Toast.makeText(context, getString(R.string.set_time_remind), Toast.LENGTH_LONG).show();
		    		break;
		    	}
			} catch (Exception e) {
				
			}
		    // The popup closes only when the time is accepted. A past time leaves it open with the
		    // toast.
		    tv_remind_detail_date.setText(sb);
		    dismissPopupWindow();
			break;
		case R.id.btn_back:
			dismissPopupWindow();
			break;
		case R.id.remind_delete:
			// Deletes by id. The button is visible only when id is not -1, so this runs only for
			// an existing reminder.
			DBNUtil.getInstance(context).getDeleteRimind(id);
			backRemindInterface.setRemindFragment();
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}

	private void setWheelDate() {
		// The content is inflated without a parent and the popup wraps its content, so its size
		// comes from the layout itself.
		popupView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_date_time, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView date_title_year=(TextView) popupView.findViewById(R.id.date_title_year);
		date_title_year.setTypeface(typeface);
		date_title_year.setText(R.string.date_year);

		TextView date_title_month=(TextView) popupView.findViewById(R.id.date_title_month);
		date_title_month.setTypeface(typeface);
		date_title_month.setText(R.string.date_month);

		TextView date_title_day=(TextView) popupView.findViewById(R.id.date_title_day);
		date_title_day.setTypeface(typeface);
		date_title_day.setText(R.string.date_day);

		Button btn_commit=(Button) popupView.findViewById(R.id.btn_commit);
		Button btn_back=(Button) popupView.findViewById(R.id.btn_back);
		btn_commit.setTypeface(typeface);
		btn_back.setTypeface(typeface);

		
		btn_commit.setOnClickListener(this);
		btn_back.setOnClickListener(this);

		btn_commit.setText(R.string.commit);
		btn_back.setText(R.string.cancel);
		mMonthWheel = (WheelView) popupView.findViewById(R.id.wheel_month);
		mYearWheel = (WheelView) popupView.findViewById(R.id.wheel_year);
		mDateWheel = (WheelView) popupView.findViewById(R.id.wheel_date);
		mHourWheel = (WheelView) popupView.findViewById(R.id.wheel_hour);
		mMinuteWheel = (WheelView) popupView.findViewById(R.id.wheel_minute);
		
		// The year wheel is not cyclic, so it stops at 2000 and 2050 instead of wrapping around.
		mMonthWheel.setScrollCycle(true);
		mDateWheel.setScrollCycle(true);
		mHourWheel.setScrollCycle(true);
		mMinuteWheel.setScrollCycle(true);
		
		mDateWheel.setOnEndFlingListener(mListener);
		mMonthWheel.setOnEndFlingListener(mListener);
		mYearWheel.setOnEndFlingListener(mListener);
		mHourWheel.setOnEndFlingListener(mListener);
		mMinuteWheel.setOnEndFlingListener(mListener);

		mDateWheel.setSoundEffectsEnabled(true);
		mMonthWheel.setSoundEffectsEnabled(true);
		mYearWheel.setSoundEffectsEnabled(true);
		mHourWheel.setSoundEffectsEnabled(true);
		mMinuteWheel.setSoundEffectsEnabled(true);

		// Each wheel gets its own adapter. prepareData casts getAdapter() back to
		// WheelTextAdapter, so it must run after these calls.
		mDateWheel.setAdapter(new WheelTextAdapter(context));
		mMonthWheel.setAdapter(new WheelTextAdapter(context));
		mYearWheel.setAdapter(new WheelTextAdapter(context));
		mHourWheel.setAdapter(new WheelTextAdapter(context));
		mMinuteWheel.setAdapter(new WheelTextAdapter(context));

		prepareData();
		
	}
	
	private void showPopupWindow(){
		// Anchored to the date row's window and centred horizontally.
		popupWindow.showAtLocation(layout_remind_detail_date_picker, Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	

	private boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	private void prepareData() {
		Calendar calendar = Calendar.getInstance();
		mCurYear = calendar.get(Calendar.YEAR);
		mCurMonth = calendar.get(Calendar.MONTH);

		mCurDate = calendar.get(Calendar.DAY_OF_MONTH);
		mCurHour = calendar.get(Calendar.HOUR_OF_DAY);
		mCurMinute = calendar.get(Calendar.MINUTE);
		
		final int startYear = 2000;
		final int endYear = 2050;
		int i;
		for (i = 0; i < MONTH_NAME.length; ++i) {
			// The entry matching the current value is created as selected and drawn blue.
			mMonths.add(new TextInfo(i, MONTH_NAME[i], (i == mCurMonth)));
		}
		for (i = startYear; i <= endYear; ++i) {
			mYears.add(new TextInfo(i, String.valueOf(i), i == mCurYear));
		}
		for (i = 0; i < 24; ++i) {
			// Hours and minutes below 10 get a leading zero, so 7 shows as "07".
			if(i<10){
				mHours.add(new TextInfo(i, "0"+String.valueOf(i), i == mCurHour));
			}else{
				mHours.add(new TextInfo(i, String.valueOf(i), i == mCurHour));
			}
		}
		for (i = 0; i < 60; ++i) {
			if(i<10){
				mMinutes.add(new TextInfo(i, "0"+String.valueOf(i), i == mCurMinute));
			}else{
				mMinutes.add(new TextInfo(i, String.valueOf(i), i == mCurMinute));
			}
		}

		((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths);
		((WheelTextAdapter) mYearWheel.getAdapter()).setData(mYears);
		((WheelTextAdapter) mHourWheel.getAdapter()).setData(mHours);
		((WheelTextAdapter) mMinuteWheel.getAdapter()).setData(mMinutes);
		// The day list must exist before the date wheel's selection is set below.
		prepareDayData(mCurYear, mCurMonth, mCurDate);
		
		mMonthWheel.setSelection(mCurMonth);
		// Positions are offsets into the lists: year 2024 is position 24 (2024 minus 2000), and
		// day 5 is position 4.
		mYearWheel.setSelection(mCurYear - startYear);
		mDateWheel.setSelection(mCurDate - 1);
		mHourWheel.setSelection(mCurHour);
		mMinuteWheel.setSelection(mCurMinute);

	}

	private void prepareDayData(int year, int month, int curDate) {
		mDates.clear();
		// The month is zero-based and indexes the table directly; index 1 (February) is then
		// recalculated.
		int days = DAYS_PER_MONTH[month];
		if (1 == month) {
			if (isLeapYear(year)) {
				days = 29;
			} else {
				days = 28;
			}
		}
		for (int i = 1; i <= days; ++i) {
			// The curDate passed in marks which day is drawn blue. The same list object is
			// refilled, so the listener's mDates.get(pos) sees the new days.
			mDates.add(new TextInfo(i, String.valueOf(i), i == curDate));
		}
		((WheelTextAdapter) mDateWheel.getAdapter()).setData(mDates);
		// A day past the month's end, such as the 31st after turning to April, becomes its last day.
		mCurDate = Math.min(curDate, days);

	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

	// ------------------------------------------------------------
	// / Data
	// ------------------------------------------------------------
	protected class TextInfo {
		/**
		 * The value passed to the setters: a month index, a full year, a day number, an hour or a
		 * minute.
		 */
		public int mIndex;
		public String mText;
		public boolean mIsSelected = false;
		/**
		 * The colour is fixed when the entry is built. Blue marks the value that was current when
		 * the list was filled, not the wheel's present position.
		 */
		public int mColor = Color.BLACK;

		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if (isSelected) {
				mColor = Color.BLUE;
			}
		}
	}

	// ------------------------------------------------------------
	// / View or Adapter
	// ------------------------------------------------------------
	protected class WheelTextAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list by reference, so refilling mDates and passing it again updates
		 * the date wheel.
		 */
		ArrayList<TextInfo> mData = null;
		int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		/**
		 * Given in dp and turned into pixels in the constructor, so 50 becomes 50 times the screen
		 * density.
		 */
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;

			mHeight = (int) Utils.dpToPx(context, mHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		/**
		 * The width goes into the layout params unchanged, while the height is given in dp and
		 * converted.
		 */
		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = (int) Utils.dpToPx(mContext, height);
		}

		@Override
		public int getCount() {
			// With no data set yet, the wheel shows no rows instead of failing.
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// A new centred TextView is made only when no recycled view is handed in; otherwise
			// the recycled one is cast and reused.
			if (null == convertView) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));
				textView = (TextView) convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textView.setTextColor(Color.BLACK);
			}

			textView = (null == textView) ? ((TextView) convertView) : textView;

			TextInfo info = mData.get(position);
			String str = info.mText;
			textView.setText(str);
			// The colour is set on every call, because a recycled view still carries the previous
			// row's colour.
			textView.setTextColor(info.mColor);
			return convertView;
		}

	}

}
