/*
 * Shows a detail page for the current weather. onCreate takes a weather JSON string and a city
 * name from the arguments. initControl titles the header with today's date, picks the city name by
 * language setting and binds every view. initVoluation then parses the JSON into WeatherBean and
 * maps wind direction, temperature, humidity, weather type and UV level onto those views, turning
 * fixed Chinese labels in the data into localized string resources. The views must be bound before
 * parsing, so initControl has to run before initVoluation, as onActivityCreated does.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.activity.WeatherBean;
import com.cyrolin.tibetancalendar.app.MyApplication;
import com.cyrolin.tibetancalendar.bean.WeatherEntity;
import com.cyrolin.tibetancalendar.model.Http;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.WeatherTransformation;
import com.cyrolin.tibetancalendar.view.HeadView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeatherFragment extends BaseFragment {
	private static final String TAG = "HomeFragment";
	/** 字体 */
	private Typeface typeface;

	private HeadView headView;

	/**
	 * 所在地变量
	 */
	private TextView tv_weather_detail_location;
	/**
	 * 海拔变量
	 */
	private TextView tv_home_weather_detail_haiba;

	/**
	 * 风向变量
	 */
	private TextView tv_home_weather_detail_fengxiang;
	/**
	 * 温度变量
	 */
	private TextView tv_weather_detail_temperature;

	/**
	 * 图标变量
	 */
	private ImageView iv_home_weather_detail;

	/**
	 * 天气变量
	 */
	private TextView tv_home_weather_detail;

	/**
	 * 紫外线变量
	 */
	private TextView tv_weather_detail_ziwaixian;
	private TextView tv_weather_detail_zhiliang;
	private TextView tv_weather_detail_shidu;

	private TextView tv_weather_detail_ziwaixian_biaoti;
	private TextView tv_weather_detail_zhiliang_biaoti;
	private TextView tv_weather_detail_shidu_biaoti;

	// 判断天气时使用
	private String weatherString;
	private String weatherShidu;
	private String weathertype;

	/**
	 * Created in initControl and used during parsing to turn the weather type text into both the
	 * label and the icon.
	 */
	private WeatherTransformation trans;

	// 风向
	private String windfrom;
	// 地点 城市
	private String cityName;
	// 天气相关
	private String resultString;
	private String yearSub;
	private String monthSub;
	private String daySub;
	private String day;

	private WeatherEntity weatherEntity;
	private List<WeatherEntity> listWeather = new ArrayList<WeatherEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = ConstantsZW.getInstance().getTypeface();
		try {
			// 获得天气数据
			Bundle bundle = getArguments();
			// If the arguments or the "weatherJson" key are missing, the exception is caught and
			// both resultString and cityName stay null. getWeatherDetailData then works on a null
			// string inside its own catch.
			resultString = bundle.getString("weatherJson").toString();
			cityName = bundle.getString("cityName");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(R.layout.fragment_weather);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControl();
		initVoluation();
	}

	@Override
	protected void initControl() {
		super.initControl();
		headView = (HeadView) findBaseById(R.id.head_view_weather);

		// 查询时间
		Date date = new Date();// 当前时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		// The title uses the first eight characters of this yyyyMMddHHmm string, split 4/2/2 into
		// year, month and day and joined with dots, so month and day keep their leading zero.
		day = sdf.format(date);

		// 获取前四位字符
		yearSub = day.substring(0, 4);

		monthSub = day.substring(4, 6);

		daySub = day.substring(6, 8);

		String weatherDate = yearSub + "." + monthSub + "." + daySub;

		// Header index 0 is the back item; choosing it pops the activity's fragment back stack.
		headView.setHeadText(getString(R.string.back), R.drawable.nav_back,
				weatherDate, "", 0, new HeadView.OnItemChangedListener() {

					@Override
					public void onItemChanged(int index) {
						switch (index) {
						case 0:
							getActivity().getSupportFragmentManager()
									.popBackStack();
							break;
						default:
							break;
						}

					}
				});

		trans = new WeatherTransformation(context);

		tv_weather_detail_location = (TextView) findBaseById(R.id.tv_weather_detail_location);
		tv_weather_detail_location.setTypeface(typeface);

		// 所在地
		if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
			tv_weather_detail_location.setText(MyApplication.getCity());
		} else {
			tv_weather_detail_location.setText(MyApplication.getZangCity());
		}

		tv_home_weather_detail_haiba = (TextView) findBaseById(R.id.tv_home_weather_detail_haiba);
		tv_home_weather_detail_haiba.setTypeface(typeface);

		tv_home_weather_detail_fengxiang = (TextView) findBaseById(R.id.tv_home_weather_detail_fengxiang);
		tv_home_weather_detail_fengxiang.setTypeface(typeface);

		tv_weather_detail_temperature = (TextView) findBaseById(R.id.tv_weather_detail_temperature);
		tv_weather_detail_temperature.setTypeface(typeface);

		iv_home_weather_detail = (ImageView) findBaseById(R.id.iv_home_weather_detail);

		tv_home_weather_detail = (TextView) findBaseById(R.id.tv_home_weather_detail);
		tv_home_weather_detail.setTypeface(typeface);

		// 紫外线
		tv_weather_detail_ziwaixian = (TextView) findBaseById(R.id.tv_weather_detail_ziwaixian);
		tv_weather_detail_ziwaixian.setTypeface(typeface);

		// 质量
		tv_weather_detail_zhiliang = (TextView) findBaseById(R.id.tv_weather_detail_zhiliang);
		tv_weather_detail_zhiliang.setTypeface(typeface);

		// 湿度
		tv_weather_detail_shidu = (TextView) findBaseById(R.id.tv_weather_detail_shidu);

		// 紫外线标题
		tv_weather_detail_ziwaixian_biaoti = (TextView) findBaseById(R.id.tv_weather_detail_ziwaixian_biaoti);
		tv_weather_detail_ziwaixian_biaoti.setTypeface(typeface);

		// 质量标题
		tv_weather_detail_zhiliang_biaoti = (TextView) findBaseById(R.id.tv_weather_detail_zhiliang_biaoti);
		tv_weather_detail_zhiliang_biaoti.setTypeface(typeface);

		// 湿度标题
		tv_weather_detail_shidu_biaoti = (TextView) findBaseById(R.id.tv_weather_detail_shidu_biaoti);
		tv_weather_detail_shidu_biaoti.setTypeface(typeface);

		// 紫外线标题赋值
		tv_weather_detail_ziwaixian_biaoti
				.setText(getString(R.string.weather_detail_ziwaixian));

		// 质量标题赋值
		tv_weather_detail_zhiliang_biaoti
				.setText(getString(R.string.weather_detail_zhiliang));

		// 湿度标题赋值
		tv_weather_detail_shidu_biaoti
				.setText(getString(R.string.weather_detail_shidu));

	}

	@Override
	protected void initVoluation() {
		super.initVoluation();
		getWeatherDetailData();
	}

	/**
	 * 获取天气详细信息
	 */
	private void getWeatherDetailData() {
		try {
			// Any exception from here on ends the fill at that point. Views set before it keep
			// their new text, and the rest keep what they showed before.
			WeatherBean bean = Http.model(WeatherBean.class, resultString);
			WeatherBean.Result result = bean.getResult();

			// 风向
			windfrom = result.getSk().getWind_direction();

			// Ten fixed Chinese wind names each pick a weather_wind_from_N string, prefixed by the
			// wind label. A name outside these leaves the view unchanged, and a null wind value
			// throws NullPointerException, which the catch below absorbs.
			if (windfrom.equals("无持续风向")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_0));
			} else if (windfrom.equals("东北风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_1));
			} else if (windfrom.equals("东风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_2));
			} else if (windfrom.equals("东南风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_3));
			} else if (windfrom.equals("南风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_4));
			} else if (windfrom.equals("西南风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_5));
			} else if (windfrom.equals("西风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_6));
			} else if (windfrom.equals("西北风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_7));
			} else if (windfrom.equals("北风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_8));
			} else if (windfrom.equals("旋转风")) {
				tv_home_weather_detail_fengxiang
						.setText(getString(R.string.home_weather_fengxiang)
								+ getString(R.string.weather_wind_from_9));
			}
			weatherString = result.getToday().getTemperature();

			tv_weather_detail_temperature.setText(weatherString);

			weatherShidu = result.getSk().getHumidity();

			// Humidity is shown with a percent sign appended, e.g. "45" becomes "45%".
			tv_weather_detail_shidu.setText(weatherShidu + "%");

			weathertype = result.getToday().getWeather();

			// The same weather type string drives both the text and the icon through
			// WeatherTransformation.
			trans.PhenomenaTransformationOnlyTextView(weathertype,
					tv_home_weather_detail);
			trans.PhenomenaTransformationNoTextView(weathertype,
					iv_home_weather_detail);

			// Four Chinese UV levels map to the strong, middle, week and weekest strings; any
			// other value falls back to the middle string.
			if (result.getToday().getUv_index().equals("强")) {
				tv_weather_detail_ziwaixian.setText(getString(R.string.strong));
			} else if (result.getToday().getUv_index().equals("中等")) {
				tv_weather_detail_ziwaixian.setText(getString(R.string.middle));
			} else if (result.getToday().getUv_index().equals("弱")) {
				tv_weather_detail_ziwaixian.setText(getString(R.string.week));
			} else if (result.getToday().getUv_index().equals("最弱")) {
				tv_weather_detail_ziwaixian
						.setText(getString(R.string.weekest));
			} else {
				tv_weather_detail_ziwaixian.setText(getString(R.string.middle));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
