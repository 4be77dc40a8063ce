/*
 * Edits one reminder through a form plus a date-time wheel popup. onCreate copies the reminder
 * fields from the arguments, and onActivityCreated then runs initControl, which finds the views
 * and fills them when editing, before initVoluation, which builds the popup. Flinging a wheel
 * updates the mCur* fields through mListener, and a year or month change rebuilds the day list.
 * The popup's commit button turns those fields into the time text, rejecting times before now. The
 * header save button checks the form, inserts or updates the row through DBNUtil, pops the back
 * stack and notifies backRemindInterface.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for creating, editing or deleting one reminder. An id of -1 means a new reminder, and any other id
 * means the stored reminder with that id is edited.
 */
public class Remind2DetailFragment extends BaseFragment {

	/**
	 * 提醒详情
	 */

	private Typeface typeface;
	private HeadView headView;

	private TextView tv_remind_detail_topic_biaoti;
	private EditText edt_remind_detail_topic;

	private TextView tv_remind_detail_date_biaoti;
	private LinearLayout layout_remind_detail_date_picker;
	private TextView tv_remind_detail_date;

	private TextView tv_cb_remind_detail_date_biaoti;
	private CheckBox cb_remind_detail_date;

	private TextView tv_remind_detail_remark_biaoti;
	private EditText edt_remind_detail_remark;

	private Button remind_delete;

	// 主题
	private String strZhuTi;

	/**
	 * Time text as shown in tv_remind_detail_date; a commit from the wheel popup writes it as
	 * "yyyy/MM/dd  HH:mm".
	 */
	private String strTiem;
	/**
	 * State of the notify checkbox; the argument key for it is "isTongZhi".
	 */
	private boolean isTiXin;
	private String strBeiZhu;
	private RemindEntity remindEntity;
	/**
	 * Stays -1 when there are no arguments. Bundle.getInt returns 0 for a missing key, so a bundle
	 * without "id" selects id 0.
	 */
	private int id = -1;

	private View popupView;
	private PopupWindow popupWindow;

	/**
	 * Backing lists for the wheels: a wheel's selected position indexes its list, and the entry's
	 * mIndex holds the actual value. Only mDates is rebuilt after setup.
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
	 * mCurMonth is zero-based like Calendar.MONTH (0 = January), while mCurDate is the one-based
	 * day of the month.
	 */
	private int mCurDate = 0;
	private int mCurMonth = 0;
	private int mCurYear = 0;
	private int mCurHour = 0;
	private int mCurMinute = 0;

	/**
	 * Labels shown on the month wheel; the matching mIndex values run from 0 to 11.
	 */
	private static final String[] MONTH_NAME = { "1", "2", "3", "4", "5", "6",
			"7", "8", "9", "10", "11", "12" };

	/**
	 * The save and delete paths call this without a null check, so it has to be set before either
	 * runs.
	 */
	private BackRemindInterface backRemindInterface;
	public void setInterface(BackRemindInterface backRemindInterface) {
		this.backRemindInterface = backRemindInterface;
	}
	
	/**
	 * The February value is always replaced in prepareDayData by 28 or 29, depending on the year.
	 */
	private static final int[] DAYS_PER_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Adds one to the zero-based month, so year 2024, mCurMonth 1, day 5 gives "Date: 2024/02/05".
	 */
	private String formatDate() {

		return String.format("Date: %d/%02d/%02d", mCurYear, mCurMonth + 1,
				mCurDate);
	}

	/**
	 * 设置 年
	 * 
	 * @param nYear
	 */
	private void setYear(int nYear) {

		// The day list is rebuilt only on a real change, because February's length depends on the
		// year.
		if (nYear != mCurYear) {
			mCurYear = nYear;
			prepareDayData(mCurYear, mCurMonth, mCurDate);
		}

	}

	/**
	 * 设置月
	 * 
	 * @param nMonth
	 */
	private void setMonth(int nMonth) {
		// A new month can have a different number of days, so the day wheel's list is rebuilt.
		if (nMonth != mCurMonth) {
			mCurMonth = nMonth;
			prepareDayData(mCurYear, mCurMonth, mCurDate);
		}
	}

	/**
	 * 设置 小时
	 * 
	 * @param mCurHour
	 */
	public void setmCurHour(int mCurHour) {
		this.mCurHour = mCurHour;
	}

	/**
	 * 设置 分钟
	 * 
	 * @param mCurMinute
	 */
	public void setmCurMinute(int mCurMinute) {
		this.mCurMinute = mCurMinute;
	}

	/**
	 * 设置天
	 * 
	 * @param mCurDate
	 */
	public void setmCurDate(int mCurDate) {
		this.mCurDate = mCurDate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = ConstantsZW.getInstance().getTypeface();

		Bundle bundle = getArguments();
		if (bundle != null) {
			// 取得bundle中的信息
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
		// initControl has to run first: it reads the id and fields into the views, and
		// initVoluation then builds the popup that the date row opens.
		initControl();
		initVoluation();

	}

	@Override
	protected void initControl() {
		super.initControl();

		headView = (HeadView) findBaseById(R.id.head_view_reminddetail);
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back,
				getString(R.string.remind_detail), "", R.drawable.nav_ok,
				new HeadView.OnItemChangedListener() {
					@Override
					public void onItemChanged(int frompos) {
						// Hides the keyboard before either button is handled. getCurrentFocus can
						// return null, and the empty catch keeps that from stopping the back or
						// save action.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							try {
								imm.hideSoftInputFromWindow(getActivity()
										.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							} catch (Exception e) {
							}

						}
						// Position 0 is the back button and 3 is the save button; other positions
						// do nothing.
						switch (frompos) {

						case 0:// 返回上一页
							getActivity().getSupportFragmentManager().popBackStack();

							break;

						case 3:// 保存

							// getRemindEmpty has already shown a toast when it returns true, so
							// nothing is saved and the screen stays open.
							if(!getRemindEmpty()) {

								strZhuTi = edt_remind_detail_topic.getText()
										.toString();
								strTiem = tv_remind_detail_date.getText()
										.toString();
								if (cb_remind_detail_date.isChecked()) {
									isTiXin = true;
								} else {
									isTiXin = false;
								}
								strBeiZhu = edt_remind_detail_remark.getText()
										.toString();

								RemindEntity remindEntity = new RemindEntity(
										strZhuTi, strTiem, isTiXin, strBeiZhu);

								// An existing id updates that row. If the database call returns
								// false, the screen stays open and the listener is not notified.
								if (id != -1) {

									if (DBNUtil.getInstance(context)
											.getUpdateRemind(remindEntity,
													id)) {
										getActivity().getSupportFragmentManager().popBackStack();
										backRemindInterface.setRemindFragment();
									}
								} else {
									if (DBNUtil
											.getInstance(context)
											.getInsertRemind(remindEntity)) {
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
		tv_remind_detail_topic_biaoti.setTypeface(typeface);//设置字体
		tv_remind_detail_date_biaoti = (TextView) findBaseById(R.id.tv_remind_detail_date_biaoti);
		tv_remind_detail_date_biaoti.setTypeface(typeface);
		tv_cb_remind_detail_date_biaoti = (TextView) findBaseById(R.id.tv_cb_remind_detail_date_biaoti);
		tv_cb_remind_detail_date_biaoti.setTypeface(typeface);
		tv_remind_detail_remark_biaoti = (TextView) findBaseById(R.id.tv_remind_detail_remark_biaoti);
		tv_remind_detail_remark_biaoti.setTypeface(typeface);
		//展示日期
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

		// Only an existing reminder is prefilled, and the delete button is made visible only in
		// that case.
		if (id != -1) {
			edt_remind_detail_topic.setText(strZhuTi);
			tv_remind_detail_date.setText(strTiem);
			edt_remind_detail_remark.setText(strBeiZhu);
			cb_remind_detail_date.setChecked(isTiXin);


			remind_delete.setVisibility(View.VISIBLE);

		}


	}

	/**
	 * 提醒内容 是否为空
	 * @return
	 */
	private boolean getRemindEmpty(){
		// Time is checked before topic, so when both are empty only the time message appears.
		boolean isEmpty = true;
		if(tv_remind_detail_date.getText().toString().isEmpty()){
			ToastCommom.createToastConfig().ToastShow(context, null,getString(R.string.qingtianxieshijian));
		}else if(edt_remind_detail_topic.getText().toString().isEmpty()){
					ToastCommom.createToastConfig().ToastShow(context, null, getString(R.string.qingtianjiezhuti));
		}else
			isEmpty = false;

		return isEmpty;
	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		// The popup and its wheels are built once per onActivityCreated and then reused by each
		// showPopupWindow call.
		setWheelDate();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.layout_remind_detail_date_picker:// 日期控件

			showPopupWindow();
			break;

		case R.id.btn_commit:

			StringBuffer sb = new StringBuffer();
			// Two spaces separate date and time. For example, 2024, mCurMonth 0, day 5, 9:07 gives
			// "2024/01/05  09:07".
			sb.append(String.format("%d/%02d/%02d  %02d:%02d", mCurYear,
					mCurMonth + 1, mCurDate, mCurHour, mCurMinute));
			// The current time comes from Date. getYear is offset from 1900, and getMonth is
			// zero-based like mCurMonth, so the fields compare directly.
			Date d = new Date();
			@SuppressWarnings("deprecation")
			int year = d.getYear() + 1900;
			int month = d.getMonth();
			int day = d.getDate();
			int hour = d.getHours();
			// A later year passes with no more checks. Within the current year, month, day, hour
			// and minute are compared in turn. Only a strictly earlier minute is refused: at 14:30
			// today, 14:29 is rejected and 14:30 is accepted.
			if (mCurYear < year) {
				Toast.makeText(context, "请选择之后的日期", Toast.LENGTH_LONG).show();
				return;
			} else if (mCurYear == year) {
				if (mCurMonth < month || mCurMonth == month && mCurDate < day) {
					Toast.makeText(context, "请选择之后的日期", Toast.LENGTH_LONG).show();
					return;
				} else if (mCurMonth == month && mCurDate == day
						&& (mCurHour < hour || mCurHour == hour && mCurMinute < d.getMinutes())) {
					Toast.makeText(context, "请选择之后的日期", Toast.LENGTH_LONG).show();
					return;
				}
			}

			// The text changes only after the selection passes the check; a rejected time leaves
			// the popup open.
			tv_remind_detail_date.setText(sb);
			dismissPopupWindow();

			break;
		case R.id.btn_back:// 取消

			dismissPopupWindow();

			break;
		case R.id.remind_delete:
			// The result of the delete is not checked. The listener is notified before the back
			// stack is popped, the reverse of the save path.
			DBNUtil.getInstance(context).getDeleteRimind(id);
			backRemindInterface.setRemindFragment();
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:

			break;
		}

	}

	private void setWheelDate() {

		// The layout is inflated with no parent because a PopupWindow hosts it, not the fragment's
		// view tree.
		popupView = LayoutInflater.from(context).inflate(
				R.layout.dialog_wheel_date_time, null);

		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView date_title_year = (TextView) popupView.findViewById(R.id.date_title_year);
		date_title_year.setTypeface(typeface);
		date_title_year.setText(R.string.date_year);

		TextView date_title_month = (TextView) popupView.findViewById(R.id.date_title_month);
		date_title_month.setTypeface(typeface);
		date_title_month.setText(R.string.date_month);

		TextView date_title_day = (TextView) popupView.findViewById(R.id.date_title_day);
		date_title_day.setTypeface(typeface);
		date_title_day.setText(R.string.date_day);

		Button btn_commit = (Button) popupView.findViewById(R.id.btn_commit);
		Button btn_back = (Button) popupView.findViewById(R.id.btn_back);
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

		// The year wheel is left non-cyclic, so scrolling stops at the ends of the 2000 to 2050
		// range.
		mMonthWheel.setScrollCycle(true);
		mDateWheel.setScrollCycle(true);
		mHourWheel.setScrollCycle(true);
		mMinuteWheel.setScrollCycle(true);

		// All five wheels share one listener, which tells them apart by object identity.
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

		mDateWheel.setAdapter(new WheelTextAdapter(context));
		mMonthWheel.setAdapter(new WheelTextAdapter(context));
		mYearWheel.setAdapter(new WheelTextAdapter(context));
		mHourWheel.setAdapter(new WheelTextAdapter(context));
		mMinuteWheel.setAdapter(new WheelTextAdapter(context));

		// This must come after setAdapter, because prepareData casts each wheel's adapter to
		// WheelTextAdapter.
		prepareData();
	}

	private void showPopupWindow() {

		// 显示窗口
		popupWindow.showAtLocation(layout_remind_detail_date_picker,
				Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private void dismissPopupWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

	}

	private boolean isLeapYear(int year) {
		// Gregorian rule: 2024 and 2000 are leap years, and 2100 is not.
		return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
	}

	private void prepareData() {
		// The wheels start at the current date and time, and that time is also the floor the
		// commit check enforces.
		Calendar calendar = Calendar.getInstance();
		mCurYear = calendar.get(Calendar.YEAR);
		mCurMonth = calendar.get(Calendar.MONTH);
		mCurDate = calendar.get(Calendar.DATE);
		mCurHour = calendar.get(Calendar.HOUR_OF_DAY);
		mCurMinute = calendar.get(Calendar.MINUTE);

		// The year wheel position is the year minus startYear, so 2024 sits at position 24.
		int startYear = 2000;
		int endYear = 2050;

		for (int i = 0; i < MONTH_NAME.length; i++) {
			mMonths.add(new TextInfo(i, MONTH_NAME[i], i == mCurMonth));
		}

		for (int i = startYear; i <= endYear; i++) {
			mYears.add(new TextInfo(i, String.valueOf(i), i == mCurYear));
		}

		for (int i = 0; i < 24; i++) {
			// Hours and minutes below ten get a leading zero, so 7 is shown as "07".
			if (i < 10) {
				mHours.add(new TextInfo(i, "0" + String.valueOf(i), i == mCurHour));
			} else {
				mHours.add(new TextInfo(i, String.valueOf(i), i == mCurHour));
			}

		}

		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				mMinutes.add(new TextInfo(i, "0" + String.valueOf(i), i == mCurMinute));
			} else {
				mMinutes.add(new TextInfo(i, String.valueOf(i), i == mCurMinute));
			}

		}

		((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths);
		((WheelTextAdapter) mYearWheel.getAdapter()).setData(mYears);
		((WheelTextAdapter) mHourWheel.getAdapter()).setData(mHours);
		((WheelTextAdapter) mMinuteWheel.getAdapter()).setData(mMinutes);
		// Day data depends on the year and month just read. The day wheel is then positioned at
		// mCurDate - 1 because days start at 1.
		prepareDayData(mCurYear, mCurMonth, mCurDate);

		mMonthWheel.setSelection(mCurMonth);
		mYearWheel.setSelection(mCurYear - startYear);
		mDateWheel.setSelection(mCurDate - 1);
		mHourWheel.setSelection(mCurHour);
		mMinuteWheel.setSelection(mCurMinute);
	}

	private void prepareDayData(int year, int month, int nCurDate) {
		mDates.clear();

		// month is zero-based, so index 1 is February: 28 days in 2023 and 29 in 2024.
		int nDays = DAYS_PER_MONTH[month];
		if (1 == month) {
			if (isLeapYear(year)) {
				nDays = 29;
			} else {
				nDays = 28;
			}
		}
		 for(int i = 1; i <= nDays; i++)
		 {
		 // Only the entry equal to the requested day is built as selected, which colours it blue.
		 mDates.add(new TextInfo(i, String.valueOf(i), i == nCurDate));
		 }

		((WheelTextAdapter) mDateWheel.getAdapter()).setData(mDates);
		// A day past the month's end, such as the 31st after turning to February, becomes its last
		// day.
		mCurDate = Math.min(nCurDate, nDays);
	}

	private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

		@Override
		public void onEndFling(TosGallery view) {
			// The position is mapped through the wheel's list to the stored value: month wheel
			// position 2 gives mIndex 2, which is March.
			int nPos = view.getSelectedItemPosition();
			if (view == mMonthWheel) {
				TextInfo info = mMonths.get(nPos);
				setMonth(info.mIndex);
			} else if (view == mYearWheel) {
				TextInfo info = mYears.get(nPos);
				setYear(info.mIndex);
			} else if (view == mDateWheel) {
				TextInfo info = mDates.get(nPos);
				setmCurDate(info.mIndex);
			} else if (view == mHourWheel) {
				TextInfo info = mHours.get(nPos);
				setmCurHour(info.mIndex);
			} else if (view == mMinuteWheel) {
				TextInfo info = mMinutes.get(nPos);
				setmCurMinute(info.mIndex);
			}

		}
	};

	/**
	 * A wheel entry holding its display text and the value it stands for. The colour is fixed when
	 * the entry is built, so blue marks the value that was current when the list was made, not
	 * later wheel moves.
	 */
	protected class TextInfo {
		public int mColor = Color.BLACK;
		public String mText;
		public int mIndex;
		public boolean mIsSelected = false;

		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if (isSelected) {
				mColor = Color.BLUE;
			}
		}
	}

	protected class WheelTextAdapter extends BaseAdapter {
		ArrayList<TextInfo> mData = null;
		int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
		/**
		 * Written in dp and converted to pixels in the constructor; setItemSize converts the same
		 * way.
		 */
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			super();
			mContext = context;

			mHeight = (int) Utils.dpToPx(context,
					mHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public void setItemSize(int w, int h) {
			mWidth = w;
			mHeight = (int) Utils.dpToPx(mContext, h);
		}

		@Override
		public int getCount() {
			// Reports zero rows until setData has been called, so a wheel is empty before
			// prepareData.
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

		// 设置内容
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView resultView = null;
			// Layout, gravity and size are set only on a newly created view. Text and colour are
			// set on every call, so a recycled view does not keep the previous item's values.
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				resultView = (TextView) convertView;
				resultView.setGravity(Gravity.CENTER);
				resultView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				resultView.setTextColor(Color.BLACK);
			}
			if (resultView == null) {
				resultView = (TextView) convertView;
			}
			TextInfo info = mData.get(position);

			resultView.setText(info.mText);
			resultView.setTextColor(info.mColor);
			return convertView;
		}
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

}
