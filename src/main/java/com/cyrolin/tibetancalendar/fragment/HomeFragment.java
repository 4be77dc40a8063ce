/*
 * Shows the main calendar screen: a month-per-page ViewPager backed by calendar data from the
 * local database, a header with the zodiac of the shown year, a popup with month and year wheels
 * for jumping to a month, and a weather strip for the chosen city. onCreate builds the child
 * fragments, then onActivityCreated runs initControl, which binds views and builds the popup,
 * before initVoluation, which loads the data, installs the pager and requests the weather.
 * mCurYear and mCurMonth are shared by the wheels, the pager listener, the header and the click
 * handlers, and become a page index as (year - LunarCalendar.getMinYear()) * 12 + month.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.MainActivity;
import com.cyrolin.tibetancalendar.activity.WeatherBean;
import com.cyrolin.tibetancalendar.adapter.CalendarPagerAdapter;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.bean.WeatherEntity;
import com.cyrolin.tibetancalendar.ui.calendar.view.LunarCalendar;
import com.cyrolin.tibetancalendar.db.DBCanalder;
import com.cyrolin.tibetancalendar.interfaces.CitySelectInterface;
import com.cyrolin.tibetancalendar.interfaces.YearMonthInterface;
import com.cyrolin.tibetancalendar.model.HomeModel;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.utils.DataUtils;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.WeatherTransformation;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.cyrolin.tibetancalendar.view.wheel.TosGallery;
import com.cyrolin.tibetancalendar.view.wheel.WheelView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 主界面fragment 显示藏历日历
 */

public class HomeFragment extends BaseFragment implements CitySelectInterface, YearMonthInterface {

    private static final String TAG = "HomeFragment";
    /**顶部的可点击弹出的月份*/
    private static final String[] MONTH_NAME = new String[] { "1", "2", "3", "4", "5", "6","7","8","9","10","11","12" };// 月份
    /**
     * Twelve month patterns of the form year/month/% for 2016, one per month, handed to
     * DBCanalder.getZangli in initVoluation; whereStr2017 does the same for 2017.
     */
    private String[] whereStr = new String[]{"2016/1/%","2016/2/%","2016/3/%","2016/4/%","2016/5/%","2016/6/%","2016/7/%","2016/8/%","2016/9/%","2016/10/%","2016/11/%","2016/12/%"};
    private String[] whereStr2017 = new String[] {"2017/1/%","2017/2/%","2017/3/%","2017/4/%","2017/5/%","2017/6/%","2017/7/%","2017/8/%","2017/9/%","2017/10/%","2017/11/%","2017/12/%"};

    private PopupWindow popupWindow;//选择日期的popupwindow
    private View popupView;
    private ViewPager calendarVpr;//中间显示日历的viewpage
    private TextView tv_tibetcalend;
    private TextView tv_chncalend;
    private TextView tvTibetcalend,tvChncalend;//顶部的藏历和汉历切换按钮
    private CalendarPagerAdapter mPagerAdapter;//viewpage的适配器
    private AllYearFragment allYearFragment;//切换到全年的fragment
    private CityFragment cityFragment;//切换到城市的fragment
    private WeatherFragment weatherFragment;//切换到天气显示的fragment
    private WeatherTransformation trans;
    private String city;
    /**
     * The 2016 and 2017 maps are read only as inputs to the merge into listHashMap in
     * initVoluation.
     */
    private HashMap<String,ArrayList<String>> listHashMap2016;//sqlite数据库中查询到的结果
    private HashMap<String,ArrayList<String>> listHashMap2017;//sqlite数据库中查询到的结果
    private HashMap<String,ArrayList<String>> listHashMap;//sqlite数据库中查询到的结果
    private HeadView headView;
    private TextView tv_home_today_fengxiang;//今天的风向
    private ImageView iv_home_weather_today;//今天的天气图标
    private TextView tv_home_weather_today;//今天的天气情况
    private TextView tv_today_temperature;//今天的温度
    private ImageView iv_weather_tom;//明天的天气图标
    private TextView tv_weather_tom;//明天的天气情况
    private TextView tv_weather_date_tom;//明天的天气日期
    private TextView tv_weather_date_after_tom;//后天的天气日期
    private TextView tv_weather_date_three_day_tom;//大后天的天气日期
    private ImageView iv_weather_after_tom;//后天的天气图标
    private TextView tv_weather_after_tom;//后天的天气情况
    private ImageView iv_weather_three_day_tom;//大后天的天气图标
    private TextView tv_weather_three_day_tom;//大后天的天气情况
    private LinearLayout layout_today_home;//今天天气布局
    private LinearLayout layout_home_weather_location;//天气中的位置布局
    private TextView tv_home_weather_location_city;//天气里面的城市名
    private WeatherEntity weatherEntity;
    /**
     * Raw text of the last weather response; it stays null until a response arrives, and the
     * weather click handler refuses to open WeatherFragment while it is null.
     */
    private String weatherJson;//服务器传到手机的天气Json
    private String windfrom;//风向
    private String weatherString;//温度
    private String weathertype;//天气情况
    private List<WeatherEntity> listWeather;

    /**
     * Builds the month/year picker popup. Both buttons go to this fragment's onClick (the
     * btn_commit and btn_back cases), and each wheel gets its own WheelTextAdapter plus the shared
     * fling listener. prepareData has to come last because it casts getAdapter() to
     * WheelTextAdapter to hand over the rows.
     */
    private void setWheelDate(){
        popupView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_date, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn_commit = ((Button) popupView.findViewById(R.id.btn_commit));
        Button btn_back = ((Button) popupView.findViewById(R.id.btn_back));
        btn_commit.setTypeface(typeface);
        btn_back.setTypeface(typeface);
        btn_commit.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_commit.setText(R.string.commit);
        btn_back.setText(R.string.cancel);

        mMonthWheel = (WheelView) popupView.findViewById(R.id.wheel_month);
        mYearWheel = (WheelView) popupView.findViewById(R.id.wheel_year);

        // Only the month wheel is set to wrap around from 12 back to 1; the year wheel keeps its
        // default.
        mMonthWheel.setScrollCycle(true);

        // Both wheels share mListener, which tells them apart by identity and copies the settled
        // row into mCurMonth or mCurYear.
        mMonthWheel.setOnEndFlingListener(mListener);
        mYearWheel.setOnEndFlingListener(mListener);

        mMonthWheel.setSoundEffectsEnabled(true);
        mYearWheel.setSoundEffectsEnabled(true);

        mMonthWheel.setAdapter(new WheelTextAdapter(context));
        mYearWheel.setAdapter(new WheelTextAdapter(context));

        prepareData();
    }

    /**
     * popupWindow is used without a null check, so setWheelDate must have run first, which
     * initControl guarantees. The popup hangs below show_layout_date, shifted 100 px to the left.
     */
    private void showPopupWindow() {
        popupWindow.showAsDropDown(findBaseById(R.id.show_layout_date), -100, 0);
    }
    private void dismissPopupWindow(){
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }


    private WheelView mMonthWheel = null;
    private WheelView mYearWheel = null;


    /**
     * Shared selected month and year. The wheel path (prepareData, onEndFling, formatDate) keeps
     * the month 0-based, while onPageSelected stores it 1-based; the isAdd flag tells the calendar
     * toggles which form is present.
     */
    private int mCurMonth = 0;
    private int mCurYear = 0;

    /**
     * Page index of today's month: whole years since LunarCalendar.getMinYear() times 12, plus
     * Calendar.MONTH, which is 0-based. With a minimum year M, March of year M+2 gives 2 * 12 + 2
     * = 26.
     */
    private int getTodayMonthIndex() {
        Calendar today = Calendar.getInstance();
        int pos = (today.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + today.get(Calendar.MONTH);
        return pos;
    }

    /**
     * One wheel row. mIndex is the value the row stands for (0 to 11 for months, the year itself
     * for years). The row is drawn blue only if it was marked selected when built, and black
     * otherwise.
     */
    protected class TextInfo {
        public TextInfo(int i, String text, boolean selected) {
            mIndex = i;
            mText = text;
            mIsSelected = selected;
            if (mIsSelected) {
                mColor = Color.BLUE;
            }
        }

        public boolean mIsSelected = false;
        public int mColor = Color.BLACK;
        public String mText;
        public int mIndex;
    }

    private ArrayList<TextInfo> mMonths = new ArrayList<TextInfo>();
    private ArrayList<TextInfo> mYears = new ArrayList<TextInfo>();

    /**
     * Fills the wheels from today's date: 12 month rows (index 0 to 11, today's month marked) and
     * one row per year from 1950 through 2050, 101 rows, with today's year marked. It also seeds
     * mCurMonth (0-based) and mCurYear, so committing without moving a wheel keeps today.
     */
    private void prepareData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        int startYear = 1950;
        int endYear = 2050;
        mCurMonth = month;
        mCurYear = year;

        for (int i = 0; i < MONTH_NAME.length; i++) {
            mMonths.add(new TextInfo(i, MONTH_NAME[i], (i == month)));
        }

        for (int i = startYear; i <= endYear; i++) {
            mYears.add(new TextInfo(i, String.valueOf(i), (i == year)));
        }

        ((WheelTextAdapter) mMonthWheel.getAdapter()).setData(mMonths);
        ((WheelTextAdapter) mYearWheel.getAdapter()).setData(mYears);

        // Wheel positions are list positions. The month position equals the 0-based month, and the
        // year position is the offset from 1950, so 1960 lands on position 10.
        mMonthWheel.setSelection(month);
        mYearWheel.setSelection(year - startYear);
    }

    /**
     * Turns a TextInfo list into centered TextViews of mWidth by mHeight pixels. getItem and
     * getItemId carry no data: the fling listener reads mMonths and mYears directly by position.
     */
    protected class WheelTextAdapter extends BaseAdapter {
        ArrayList<TextInfo> mData = null;
        int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int mHeight = 50;
        Context mContext = null;

        public WheelTextAdapter(Context context) {
            mContext = context;
            // The default item height of 50 is passed through CommonTools.dpToPx, the same as
            // in setItemSize.
            mHeight = (int) CommonTools.dpToPx(context, mHeight);
        }

        /**
         * Only the reference is stored before the redraw, so later changes to mMonths or mYears
         * show on the next redraw.
         */
        public void setData(ArrayList<TextInfo> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * 设置wheel中子项的宽高
         *
         * @param width
         * @param height
         */
        public void setItemSize(int width, int height) {
            // The width is used as given, in pixels or as a LayoutParams constant, while the
            // height goes through dpToPx. Only views created after this call get the new size,
            // because a recycled view keeps its LayoutParams.
            mWidth = width;
            // 将传进来的高转换为dp
            mHeight = (int) CommonTools.dpToPx(mContext, height);
        }

        @Override
        public int getCount() {
            // Stays zero until setData runs, so the wheel shows no rows before prepareData.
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
            // A new TextView is built only when no recycled view is offered. Text and color are
            // set on every call, so a reused view always shows the row at position.
            TextView textView = null;
            if (convertView == null) {
                convertView = new TextView(mContext);
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));

                textView = (TextView) convertView;

                // 文本居中
                textView.setGravity(Gravity.CENTER);
                // 设置文字大小
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                textView.setTextColor(Color.BLACK);
            }

            if (textView == null) {
                textView = (TextView) convertView;
            }

            // position stays below getCount, so it always lies within mData.
            TextInfo info = mData.get(position);
            textView.setText(info.mText);
            textView.setTextColor(info.mColor);

            return convertView;
        }

    }

    /**
     * Maps the month wheel's position through MONTH_NAME back to a 0-based mCurMonth. If reading
     * or parsing fails, the exception is swallowed and the previous mCurMonth is kept. The year is
     * not read here: mCurYear comes from the year wheel's fling listener.
     */
    private String formatDate() {
        int pos;

        try {

            pos = mMonthWheel.getSelectedItemPosition();
            String sMouth = MONTH_NAME[pos];
            int mouth = Integer.parseInt(sMouth)-1 ;
            mCurMonth = mouth;
        }catch (Exception e){
        }
        // Year 2016 with the wheel on "4" gives mCurMonth 3 and the text "2016.04".
        return String.format("%d.%02d", mCurYear, mCurMonth + 1);
    }

    private void setYear(int year) {
        if (year != mCurYear) {
            mCurYear = year;
        }
    }

    private void setMonth(int month) {
        if (month != mCurMonth) {
            mCurMonth = month;
        }
    }

    /**
     * Runs when a wheel settles. The settled position picks the matching TextInfo and stores its
     * mIndex, so the month wheel at position 3 sets mCurMonth to 3, and the year wheel at position
     * 10 sets mCurYear to 1960.
     */
    private TosGallery.OnEndFlingListener mListener = new TosGallery.OnEndFlingListener() {

        @Override
        public void onEndFling(TosGallery v) {
            int pos = v.getSelectedItemPosition();

            if (v == mMonthWheel) {
                TextInfo info = mMonths.get(pos);
                setMonth(info.mIndex);

            } else if (v == mYearWheel) {
                TextInfo info = mYears.get(pos);
                setYear(info.mIndex);

            }
        }
    };

    /**
     * Creates the child fragments once per instance. AllYearFragment gets this fragment as its
     * YearMonthInterface and as its target, so a month picked there comes back through yearMonth.
     * Its arguments are set in initVoluation, which runs before any header click can show it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trans = new WeatherTransformation(context);
        allYearFragment = new AllYearFragment();
        allYearFragment.setInterface(this);
        allYearFragment.setTargetFragment(this, 0);
        weatherFragment = new WeatherFragment();
        listWeather = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_home);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and data are bound on every creation, also when restoring from saved state.
        initControl();
        // Must follow initControl, because initVoluation uses calendarVpr and the weather views
        // bound there.
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();

        // The "language" preference (0 means Chinese display, anything else Tibetan) picks the
        // header's language icon and whether the city label uses the Chinese or the Tibetan name.
        int actionImg;
        if(SharedPreferenceUtil.getInstance().getInt("language") == 0){
            actionImg = R.drawable.nav_lan_c;
            city = MyApplication.getCity();
        }else {
            actionImg = R.drawable.nav_lan_t;
            city = MyApplication.getZangCity();
        }

        headView = (HeadView) findBaseById(R.id.head_view);

        // Header menu ids: 0 opens the all-year view, 2 opens the date popup, and 3 toggles the
        // display language; any other id does nothing.
        headView.setHeadText("火猴年", R.drawable.ic_czodiac_0, "2016.1", "",actionImg, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int id) {
                switch (id){
                    case 0://全部显示
                        showFragment(R.id.main_fragmentlayout,allYearFragment,null);
                        break;
                    case 2://选择日期
                        showPopupWindow();

                        break;
                    case 3://切换语言
                        // Flips the preference between 0 and 1 and swaps the icon and the city
                        // label. MainActivity and this fragment's language-dependent texts are
                        // then refreshed before MainActivity is started again.
                        if(SharedPreferenceUtil.getInstance().getInt("language") == 0){
                            SharedPreferenceUtil.getInstance().save("language",1);//设置为藏语
                            headView.setHeadIgvAction(R.drawable.nav_lan_t);
                            city = MyApplication.getZangCity();
                        }else {
                            SharedPreferenceUtil.getInstance().save("language",0);//设置为汉语
                            headView.setHeadIgvAction(R.drawable.nav_lan_c);
                            city = MyApplication.getCity();
                        }
                        tv_home_weather_location_city.setText(city);

                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.refresh(0);

                        refresh();

                        Intent intent = new Intent(context,MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        // tvTibetcalend and tv_tibetcalend are looked up from the same id, as are tvChncalend and
        // tv_chncalend, so each pair refers to one view.
        calendarVpr = (ViewPager) findBaseById(R.id.calendar_vpr);
        tvTibetcalend = (TextView) findBaseById(R.id.tv_tibetcalend);
        tvChncalend = (TextView) findBaseById(R.id.tv_chncalend);
        tv_tibetcalend = (TextView) findBaseById(R.id.tv_tibetcalend);
        tv_tibetcalend.setTypeface(typeface);
        tv_chncalend = (TextView) findBaseById(R.id.tv_chncalend);
        tv_chncalend.setTypeface(typeface);


        //天气信息
        tv_home_today_fengxiang = (TextView) findBaseById(R.id.tv_home_today_fengxiang);//今天的风向
        tv_home_today_fengxiang.setTypeface(typeface);
        iv_home_weather_today = (ImageView) findBaseById(R.id.iv_home_weather_today);//天气首页今天的天气图标
        tv_home_weather_today = (TextView) findBaseById(R.id.tv_home_weather_today);//天气首页今天的天气数据
        tv_home_weather_today.setTypeface(typeface);

        iv_weather_tom = (ImageView) findBaseById(R.id.iv_weather_tom);//天气首页明天的天气图标
        tv_weather_tom = (TextView) findBaseById(R.id.tv_weather_tom);//天气首页明天的天气数据
        tv_weather_tom.setTypeface(typeface);
        tv_weather_date_tom = (TextView) findBaseById(R.id.tv_weather_date_tom);//天气首页明天的天气日期
        tv_weather_date_tom.setTypeface(typeface);
        tv_weather_date_after_tom = (TextView) findBaseById(R.id.tv_weather_date_after_tom);//天气首页后天的天气日期
        tv_weather_date_after_tom.setTypeface(typeface);
        tv_weather_date_three_day_tom = (TextView) findBaseById(R.id.tv_weather_date_three_day_tom);//天气首页大后天的天气日期
        tv_weather_date_three_day_tom.setTypeface(typeface);
        iv_weather_after_tom = (ImageView) findBaseById(R.id.iv_weather_after_tom);//天气首页后天的天气图标
        tv_weather_after_tom = (TextView) findBaseById(R.id.tv_weather_after_tom);//天气首页后天的天气数据
        tv_weather_after_tom.setTypeface(typeface);
        iv_weather_three_day_tom = (ImageView) findBaseById(R.id.iv_weather_three_day_tom);//天气首页大后天的天气图标
        tv_weather_three_day_tom = (TextView) findBaseById(R.id.tv_weather_three_day_tom);//天气首页大后天的天气数据
        tv_weather_three_day_tom.setTypeface(typeface);

        tv_today_temperature = (TextView) findBaseById(R.id.tv_today_temperature);
        tv_today_temperature.setTypeface(typeface);
        layout_today_home = (LinearLayout) findBaseById(R.id.layout_today_home);//今天的天气布局

        layout_home_weather_location = (LinearLayout) findBaseById(R.id.layout_home_weather_location);//天气下面的位置布局

        tv_home_weather_location_city = (TextView) findBaseById(R.id.tv_home_weather_location_city);
        tv_home_weather_location_city.setTypeface(typeface);
        tv_home_weather_location_city.setText(city);


        // Restores which calendar button looks active from the "language_calendar" preference,
        // which the two toggle clicks in onClick write.
        setTitleCalendarLanguge(SharedPreferenceUtil.getInstance().getInt("language_calendar"));

        tvTibetcalend.setOnClickListener(this);
        tvChncalend.setOnClickListener(this);
        layout_today_home.setOnClickListener(this);
        layout_home_weather_location.setOnClickListener(this);

        // Must stay after the views are bound. Through prepareData it also seeds mCurYear and
        // mCurMonth.
        setWheelDate();

    }
    @Override
    protected void initVoluation() {
        super.initVoluation();
        // 2016, 2017 and the current year are queried with one pattern per month. On a duplicate
        // key, putAll lets the later entry win. The same merged map goes to AllYearFragment (which
        // shows the current year) and to the pager adapter.
        listHashMap2016 = DBCanalder.getInstance(context).getZangli(whereStr);//查询2016年的数据
        listHashMap2017 = DBCanalder.getInstance(context).getZangli(whereStr2017);//查询2017年的数据
        listHashMap = new HashMap<String, ArrayList<String>>();
        listHashMap.putAll(listHashMap2016);
        listHashMap.putAll(listHashMap2017);
        // Builds twelve patterns for the current year in the same form as the fixed arrays: for
        // year Y they run from "Y/1/%" to "Y/12/%".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String[] whereStrYear = new String[12];
        for (int i = 0; i < whereStrYear.length; i++) {
            whereStrYear[i] = year + "/" + (i + 1) + "/%";
        }
        listHashMap.putAll(DBCanalder.getInstance(context).getZangli(whereStrYear));//查询当前年的数据

        Bundle bundle = new Bundle();
        // The merged map reaches AllYearFragment as a Serializable argument, since HashMap and
        // ArrayList are both serializable; the pager adapter receives the same instance directly.
        bundle.putSerializable("hashMap",listHashMap);
        allYearFragment.setArguments(bundle);

        mPagerAdapter = new CalendarPagerAdapter(getFragmentManager(),listHashMap);
        // The listener is registered before setAdapterCalendar, so a jump to a different page
        // there reaches onPageSelected, which sets mCurYear, a 1-based mCurMonth, isAdd and the
        // header title.
        calendarVpr.setOnPageChangeListener(pageChangeListener);//设置页面滑动监听

        setAdapterCalendar();

        // Weather is always requested by the Chinese city name, whatever the display language;
        // getWeatherDate substitutes a fixed city when the name is null or empty.
        getWeatherDate(MyApplication.getCity());
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Re-applies the language-dependent texts after the language toggle: the zodiac label for
     * mCurYear and mCurMonth and both calendar button labels. listWeather is replaced with a new
     * empty list.
     */
    private void refresh(){
        updateToTopTextView(mCurYear,mCurMonth);
        tvTibetcalend.setText(R.string.home_tibetancalendar);
        tvChncalend.setText(R.string.home_chncalendar);
        listWeather = new ArrayList<>();
    }
    /**
     * Re-installing the adapter rebuilds the pages and ends on today's month. A caller that wants
     * another month must call setCurrentItem after this, never before.
     */
    private void setAdapterCalendar(){
        calendarVpr.setAdapter(mPagerAdapter);//为viewpage设置数据适配器
        calendarVpr.setCurrentItem(getTodayMonthIndex());

    }
    /**
     * 0 highlights the Chinese-calendar button (white text on its stroke background) and clears
     * the Tibetan one; any other value does the reverse.
     */
    private void setTitleCalendarLanguge(int languge){
        if(languge == 0){
            tvChncalend.setTextColor(Color.WHITE);
            tvChncalend.setBackgroundResource(R.drawable.right_text_stroke_blue);
            tvTibetcalend.setTextColor(0xFF00BCD5);
            tvTibetcalend.setBackgroundResource(R.color.transparent);
        }else {
            tvTibetcalend.setTextColor(Color.WHITE);
            tvTibetcalend.setBackgroundResource(R.drawable.left_text_stroke_blue);
            tvChncalend.setTextColor(0xFF00BCD5);
            tvChncalend.setBackgroundResource(R.color.transparent);
        }
    }
    @Override
    public boolean onBackPressed() {
        return false;
    }
    /**ViewPage切换监听*/
    int current = (mCurYear - LunarCalendar.getMinYear()) * 12 + mCurMonth;
    /**
     * current is the page index the commit and toggle clicks jump to, overwritten by btn_commit
     * and by the toggles. isAdd records that onPageSelected has run, which means mCurMonth is then
     * 1-based, so the toggles subtract 1 only in that case.
     */
    boolean isAdd = false;
    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Inverts the page index formula: with minimum year M, page 26 gives year M+2 and
            // month 26 % 12 + 1 = 3, which is March in 1-based form.
            mCurYear = (position / 12) + LunarCalendar.getMinYear();
            mCurMonth = (position % 12) + 1;
            isAdd = true;
            headView.setHeadTxtTitle(mCurYear+"."+mCurMonth);
            updateToTopTextView(mCurYear,mCurMonth);

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_commit:
                       //点击确定 获取选择的月和年
                           String sbString = formatDate();
                           headView.setHeadTxtTitle(sbString);

                          // mCurMonth is 0-based here (set by formatDate), so nothing is
                          // subtracted: year M+2 with the wheel on "3" gives 2 * 12 + 2 = 26.
                          current = (mCurYear - LunarCalendar.getMinYear()) * 12 + mCurMonth;
                           dismissPopupWindow();

                // setAdapterCalendar ends on today's page, so it has to run before the jump to
                // current below.
                setAdapterCalendar();

                           calendarVpr.setCurrentItem(current);


                break;
            case R.id.btn_back:

                dismissPopupWindow();


                break;
            case R.id.tv_tibetcalend:
                // Saves Tibetan as the calendar mode and rebuilds the pager. If no page has been
                // selected yet, current keeps its earlier value.
                SharedPreferenceUtil.getInstance().save("language_calendar",1);
                setTitleCalendarLanguge(1);
                if(isAdd){
                    // After onPageSelected stored year M+2 and month 3, this gives 24 + 3 - 1 =
                    // 26, the same page as before the switch.
                    current = (mCurYear - LunarCalendar.getMinYear()) * 12 + mCurMonth -1;
                }else {
                    isAdd = false;
                }

                setAdapterCalendar();

                calendarVpr.setCurrentItem(current);

                break;
            case R.id.tv_chncalend:
                SharedPreferenceUtil.getInstance().save("language_calendar",0);
                setTitleCalendarLanguge(0);
                if(isAdd) {
                    current = (mCurYear - LunarCalendar.getMinYear()) * 12 + mCurMonth - 1;
                }else {
                    isAdd = false;
                }

                setAdapterCalendar();

                calendarVpr.setCurrentItem(current);
                break;
            case R.id.layout_today_home://天气
                // WeatherFragment is given the raw JSON, so without a response there is nothing to
                // open.
                if(weatherJson == null){
                    Toast.makeText(context,"天气预报未加载成功",Toast.LENGTH_LONG).show();
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("weatherJson",weatherJson.toString());
                // The city name goes under "cityName" in Chinese mode and under "cityNamez" in
                // Tibetan mode, so WeatherFragment receives only one of the two keys.
                if(SharedPreferenceUtil.getInstance().getInt("language") == 0){
                    bundle.putString("cityName", MyApplication.getCity());
                }else {
                    bundle.putString("cityNamez",MyApplication.getZangCity());
                }

                showFragment(R.id.main_fragmentlayout,weatherFragment,bundle);//显示天气

                break;
            case R.id.layout_home_weather_location://天气下面的地点
                Bundle cbundle = new Bundle();
                if(SharedPreferenceUtil.getInstance().getInt("language") == 0){
                    cbundle.putString("city", MyApplication.getCity());
                }else {
                    cbundle.putString("city",MyApplication.getZangCity());
                }
                // A new CityFragment is built on each click, wired back to onCitySelect, and
                // opened with the city in the current display language.
                cityFragment = new CityFragment();
                cityFragment.setInterface(this);
                showFragment(R.id.main_fragmentlayout,cityFragment,cbundle);
                break;

        }
    }
    /**
     * 点击显示藏历的所属的中国十二生肖
     * */
    public void updateToTopTextView(int year,int month){
        // Zodiac index from (year - 4) % 12, lowered by one when month is below 2: for 1964, 1960
        // % 12 = 4, and month 1 gives 3. From onPageSelected the month is 1-based; refresh passes
        // mCurMonth in whichever form it holds.
        int CZodiac = (year-4)%12;
        if(month<2){
            CZodiac--;
        }

        headView.setHeadLeftImageResource(DataUtils.getCZodiacImg(CZodiac));
        headView.setHeadLeftText(getString(DataUtils.getCZodiacData(CZodiac)));//设置头部的藏历生肖

    }
    /**
     * Null and empty names both fall back to the fixed city literal before the request goes
     * through HomeModel. onError is empty, so on failure the weather views keep their previous
     * content.
     */
    private void getWeatherDate(String cityname){
        if(cityname == null){
            cityname = "成都";
        }
        if(cityname.equals("")){
            cityname = "成都";
        }
        HomeModel.getWeather(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // The response is stored before parsing, so the weather click handler can pass it
                // on.
                weatherJson = response;
                if(weatherJson == null){
                    ToastCommom.createToastConfig().ToastShow(context,null,getString(R.string.error_request_connection));
                }
                Log.i("ych",weatherJson);
                jsonFormat(weatherJson);

            }
        },cityname);
    }
    /**
     * Only a result code of "200" updates the views; any other code leaves them unchanged. The
     * future list must hold at least four entries: index 0 is not read, and indexes 1, 2 and 3
     * fill tomorrow, the day after and the third day.
     */
    private void jsonFormat(String re){
        WeatherBean weatherBean = Http.model(WeatherBean.class,re);
        if(weatherBean.getResultcode().equals("200")){
            WeatherBean.Result weatherBeanResult = weatherBean.getResult();
            windfrom = weatherBeanResult.getSk().getWind_direction();//风向
            trans.PhenomenaTransformationfengxiangTextView(windfrom,tv_home_today_fengxiang);//天气风向

            weatherString = weatherBeanResult.getToday().getTemperature();//温度
            tv_today_temperature.setText(weatherString);


            weathertype = weatherBeanResult.getToday().getWeather();//天气情况
            trans.PhenomenaTransformationOnlyTextView(weathertype,tv_home_weather_today);//今天的天气
            trans.PhenomenaTransformationNoTextView(weathertype,iv_home_weather_today);

            listWeather.clear();
            List<WeatherBean.Future> futureList = weatherBeanResult.getFuture();
            tv_weather_date_tom.setText(futureList.get(1).getDate());//明天的日期
            tv_weather_date_after_tom.setText(futureList.get(2).getDate());//后天的日期
            tv_weather_date_three_day_tom.setText(futureList.get(3).getDate());
            trans.PhenomenaTransformationNoTextView(futureList.get(1).getWeather(),iv_weather_tom);
            tv_weather_tom.setText(futureList.get(1).getTemperature());
            trans.PhenomenaTransformationNoTextView(futureList.get(2).getWeather(),iv_weather_after_tom);
            tv_weather_after_tom.setText(futureList.get(2).getTemperature());
            trans.PhenomenaTransformationNoTextView(futureList.get(3).getWeather(),iv_weather_three_day_tom);
            tv_weather_three_day_tom.setText(futureList.get(3).getTemperature());

        }

    }

    @Override
    public void onCitySelect(){
        if(SharedPreferenceUtil.getInstance().getInt("language") == 0){
            city = MyApplication.getCity();
        }else {
            city = MyApplication.getZangCity();
        }
        tv_home_weather_location_city.setText(city);

        getWeatherDate(MyApplication.getCity());
    }

    @Override
    public void yearMonth(int id) {
        calendarVpr.setCurrentItem((mCurYear - LunarCalendar.getMinYear()) * 12 + id);
    }

    /**
     * 跳转fragment
     * @param layRes 布局id
     * @param fragment 新的fragment
     * @param bundle 跳转的时候传的参数
     * */
    private void showFragment(int layRes,Fragment fragment,Bundle bundle){
        // Adds the fragment over layRes, on the back stack, only when it is not already added, and
        // attaches the bundle only on that path. A call while the fragment is shown does nothing
        // and drops the new bundle.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        setCutAnimations(ft);

        if (!fragment.isAdded()) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.addToBackStack(null);
            ft.add(layRes, fragment).commit();
        }
    }

}
