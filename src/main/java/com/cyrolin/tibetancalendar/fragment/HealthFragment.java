/*
 * Shows the user's step data: today's count, rounds of 2000 steps, kilometres, a calorie message
 * and a step chart, kept current by broadcasts from a step-counting service. onActivityCreated
 * registers a receiver and starts the service, then initControl binds the views from today's
 * database count and initVoluation fills the chart with the last seven days. Each broadcast
 * carries the step count and a badge index. setStepCount moves a calorie tier that is saved in
 * preferences as "date,threshold", and getMountainShow shows a badge fragment once for each new
 * index. The header opens a side fragment or shares a link built from pedometer totals and
 * preferences.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.model.KV;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.service.StepCheckService;
import com.cyrolin.tibetancalendar.utils.ConstantsZW;
import com.cyrolin.tibetancalendar.utils.DateConverTools;
import com.cyrolin.tibetancalendar.utils.HealthUtil;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.Utils;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.zqx.chart.data.LineChartData;
import com.zqx.chart.view.LineChart;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthFragment extends BaseFragment {
    private DBNUtil dbnUtil;

    private HeadView headView;

    private TextView health_num_txt;

    /**
     * Shared "yyyy-MM-dd" formatter. The chart methods use it without creating it, so
     * initVoluation must have set it before any of them runs.
     */
    private DateFormat df = null;

    private LineChartData lineChartData;
    private LineChart lineChart;

    /**
     * Accumulated step total from the database. Divided by 1000, it gives the distance in the
     * share link.
     */
    private long paIndex;
    /**
     * Today's date as "yyyy-MM-dd". It is the key for today's count and the first part of the
     * KV.TODAY preference.
     */
    private String ptime;
    /**
     * Today's step count when the view was built. It drives the rounds count (per 2000 steps) and
     * the kilometres (per 1600 steps).
     */
    private long toindex;
    private TextView health_consume_txt,health_consume_title_txt,health_consume_unit_txt;
    private TextView health_pedometer_1, health_pedometer_2, health_pedometer_3;

    private TextView health_bdlg_number_txt, health_bdlg_txt;

    private TextView km_count;
    /**
     * Registered on the activity in onActivityCreated and unregistered in onDestroyView.
     */
    BroadcastReceiver receiver;
    Intent manboService;
    /**
     * Last "stepService" and "shapdbage" extras received from the broadcast, both decimal strings.
     */
    String serviceData,shapdbage;
    /**
     * Ascending step thresholds, parallel to calories, with 19 entries each. Being at or past
     * steps[i-1] and below steps[i] selects calories[i-1]. For example, 1000 steps is first below
     * 1100 at index 4, so calories[3] is shown.
     */
    int [] steps={304,500,608,900,1100,1312,1500,1800,2200,2624,2840,3300,3600,3936,4400,4792,5000,5248,5680};
    int [] calories={R.string.healthconsume1,R.string.healthconsume2,R.string.healthconsume3,R.string.healthconsume4,R.string.healthconsume5,
			R.string.healthconsume6,R.string.healthconsume7,R.string.healthconsume8,R.string.healthconsume9,R.string.healthconsume10,
			R.string.healthconsume11,R.string.healthconsume12,R.string.healthconsume13,R.string.healthconsume14,R.string.healthconsume15,
			R.string.healthconsume16,R.string.healthconsume17,R.string.healthconsume18,R.string.healthconsume19};
    /**
     * Next threshold that today's count must pass before the calorie text changes. It is kept as
     * the second part of KV.TODAY so the tier survives a restart; 0 means no tier yet today.
     */
    int stepNext=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = ConstantsZW.getInstance().getTypeface();
        dbnUtil = DBNUtil.getInstance(context);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return initView(R.layout.fragment_health);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver only gets broadcasts whose action matches this filter string; the service
        // is started again on each creation.
        manboService=new Intent(context, StepCheckService.class);
        receiver = new PlayingReceiver();
        IntentFilter mainFilter = new IntentFilter("make.a.yong.manbo");
        getActivity().registerReceiver(receiver, mainFilter);
        getActivity().startService(manboService);
        // Views and chart are set up on every creation, also when state is restored.
        initControl();
        initVoluation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by onActivityCreated when a new view is made.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    protected void initControl() {
        super.initControl();
        // Counts are read before any view is bound because toindex feeds the rounds and kilometre
        // text below.
        paIndex = DBNUtil.getInstance(context).getPedometerAccumulative();
        df = new SimpleDateFormat("yyyy-MM-dd");
        ptime = df.format(new Date());
        toindex = DBNUtil.getInstance(context).getPedometerCount(ptime);
        Log.i("ych", "" + toindex);
        headView = (HeadView) findBaseById(R.id.headlth_headview);
        // Index 0 opens HealthLeftFragment, index 3 builds and shares a step link, and any other
        // index does nothing.
        headView.setHeadText("", R.drawable.ic_health_left, getString(R.string.health_title), "", R.drawable.nav_share, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int index) {
                switch (index) {
                    case 0:
                        HealthLeftFragment healthLeftFragment=new HealthLeftFragment();
                        showFragment(R.id.main_fragmentlayout,healthLeftFragment, null);
                        break;
                    case 3:
                        try {
                            StringBuffer stringBuffer = new StringBuffer();
                            String adminId = SharedPreferenceUtil.getInstance().getString("adminid");
                            // An empty stored admin id means no login, so a toast asks the user to
                            // log in and nothing is shared.
                            if ("".equals(adminId)){
                                ToastCommom.createToastConfig().ToastShow(context, null, "请登录!");
                                return;
                            }
                            // Totals are read again at click time, so the share includes steps
                            // taken since the view was built.
                            paIndex = DBNUtil.getInstance(context).getPedometerAccumulative();
                            df = new SimpleDateFormat("yyyy-MM-dd");
                            ptime = df.format(new Date());
                            int tocount = DBNUtil.getInstance(context).getPedometerCount(ptime);

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("adminname", SharedPreferenceUtil.getInstance().getString("adminname"));
                            String img= SharedPreferenceUtil.getInstance().getString("adminpath");
                            jsonObject.put("adminimage",img);

                            jsonObject.put("count", tocount + "");
                            String hdate=SharedPreferenceUtil.getInstance().getString("healthacculativetime");
                            // Elapsed time since the stored accumulation start. If that date
                            // doesn't parse, the default text of 0 days and 1 hour stays. For
                            // example, a difference of 90,000,000 ms gives days = 1 (86,400,000 ms
                            // per day); the rest of the text comes from ConverToStringTime on a
                            // Date made from the same difference.
                            Date dhdate=DateConverTools.converHealthDate(hdate);
                            Date curData=new Date(System.currentTimeMillis());
                            String strs="0"+getString(R.string.sharp_tian)+"1"+getString(R.string.sharp_shi);
                            if (dhdate!=null&&curData!=null){
                                long healthDate=curData.getTime()-dhdate.getTime();
                                int days=(int)(healthDate/(1000*60*60*24));
                                Date date= new Date(healthDate);
                                strs=days+getString(R.string.sharp_tian)+DateConverTools.ConverToStringTime(date)+getString(R.string.sharp_shi);
                            }
                            String accumulativetime=strs;
                            jsonObject.put("accumulativetime",strs);
                            // The cast applies to paIndex before integer division, so for example
                            // 45,300 steps gives 45.
                            int distance = (int)paIndex/1000;
                            jsonObject.put("distance",  distance + "");
                            jsonObject.put("language", SharedPreferenceUtil.getInstance().getInt("language")+"");
                            int gapdistance;
                            // The gap is measured against the mountain distance saved by
                            // getMountainShow. When none is saved (0), it falls back to 30, so a
                            // distance of 12 gives a gap of 18.
                            if (SharedPreferenceUtil.getInstance().getInt("HEADLTHMOUNTAINCOUNT")==0){
                                 gapdistance= 30 - distance ;
                                 }else {
                                 gapdistance= SharedPreferenceUtil.getInstance().getInt("HEADLTHMOUNTAINCOUNT") - distance ;
                            }
                            jsonObject.put("gapdistance",  gapdistance+"");
                            jsonObject.put("mountain", SharedPreferenceUtil.getInstance().getString("healthnumbershowbadge"));
                            URLEncoder.encode(jsonObject.toString(), "utf8");
                            String language="",mountain="";
                           // Language preference 0 sends the parameter "1" with a Chinese mountain
                           // name. Any other value sends "0" with a fixed name in Tibetan script.
                           if (SharedPreferenceUtil.getInstance().getInt("language")==0){
                                language="1";
                                mountain="梅里雪山";
                          }else {
                                language="0";
                               mountain="\u0f41\u0f0b\u0f56\u0f0b\u0f51\u0f40\u0f62\u0f0b\u0f54\u0f7c\u0f0d";
                           }

                            // The share link is the share URL followed by this query string of id,
                            // today's count, distance, gap, elapsed time, mountain and language.
                            stringBuffer.append("adminId=" + adminId + "&count=" + tocount + "&distance=" + distance + "&gapdistance="
                                    +gapdistance+ "&accumulativetime="+accumulativetime+"&mountain="+mountain+"&language="+language);
                            Log.i("HealthFragment","参数:"+ NetWorkPort.NEWS_HARPJIBU_URL+stringBuffer.toString());
                            // The shared message shows today's count; the image is the stored
                            // admin image path.
                            Utils.showShare(context, "智慧藏历记步分享", SharedPreferenceUtil.getInstance().getString("adminpath"),"我今天已经行走了"+tocount+"步", NetWorkPort.NEWS_HARPJIBU_URL+stringBuffer.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // The count text and the three range tabs all send their clicks to onClick.
        health_num_txt = (TextView) findBaseById(R.id.health_num_txt);
        health_num_txt.setOnClickListener(this);
        health_consume_txt=(TextView) findBaseById(R.id.health_consume_txt);
        lineChart = (LineChart) findBaseById(R.id.linechart);
        health_consume_title_txt=(TextView) findBaseById(R.id.health_consume_title_txt);
        health_consume_unit_txt=(TextView) findBaseById(R.id.health_consume_unit_txt);
        health_consume_title_txt.setTypeface(typeface);
        health_consume_txt.setTypeface(typeface);
        health_consume_unit_txt.setTypeface(typeface);

        health_pedometer_1 = (TextView) findBaseById(R.id.health_pedometer_1);
        health_pedometer_2 = (TextView) findBaseById(R.id.health_pedometer_2);
        health_pedometer_3 = (TextView) findBaseById(R.id.health_pedometer_3);
        health_pedometer_1.setOnClickListener(this);
        health_pedometer_2.setOnClickListener(this);
        health_pedometer_3.setOnClickListener(this);
        health_pedometer_1.setTypeface(typeface);
        health_pedometer_2.setTypeface(typeface);
        health_pedometer_3.setTypeface(typeface);

        km_count = (TextView) findBaseById(R.id.km_count);
        km_count.setTypeface(typeface);
        health_bdlg_number_txt = (TextView) findBaseById(R.id.health_bdlg_number_txt);
        health_bdlg_txt = (TextView) findBaseById(R.id.health_bdlg_txt);
        //获得步带巴个数,2000为一个
        int healthnumber = (int) toindex / 2000;

        // Under language 1 the unit label is hidden and the rounds are written with string
        // resources. Other languages write the digits followed by the unit string.
        if (SharedPreferenceUtil.getInstance().getInt("language") == 1) {
            if (healthnumber == 0) {
                health_bdlg_txt.setVisibility(View.GONE);
                health_bdlg_number_txt.setText("0");
            } else {
                // Example: 4,500 steps gives 2 rounds, so the string at id oldtabs_bdlg_1 + 1 is
                // shown.
                health_bdlg_txt.setVisibility(View.GONE);
                //按个数从连续的字符串资源 id 中取对应文字
                // Only 1 to 30 rounds have a string; more are shown in digits.
                health_bdlg_number_txt.setText(healthnumber <= 30 ? getString(R.string.oldtabs_bdlg_1 + healthnumber - 1) : healthnumber + "");
            }
        } else {

            // Both branches set the same text, such as "0" followed by the unit string for no full
            // round.
            if (healthnumber==0){
                health_bdlg_number_txt.setText(healthnumber + getResources().getString(R.string.health_bdlg_quan));
            }else{
                health_bdlg_number_txt.setText(healthnumber + getResources().getString(R.string.health_bdlg_quan));
            }

        }
        // Kilometres are steps divided by 1600, rounded half-up to two places. For example, 4,000
        // gives 2.5 and 1,000 gives 0.625, which rounds to 0.63.
        double km = div(toindex, 1600, 2);
        km_count.setText(km+"");

        // KV.TODAY holds "date,threshold". If it is empty or from another day, it is reset to
        // today with 0 and the text without calories is shown. Otherwise the saved threshold is
        // restored.
        String today= SharedPreferenceUtil.getInstance().getString(KV.TODAY);
        if(today.equals("")||!today.split(",")[0].equals(ptime)){
            SharedPreferenceUtil.getInstance().save(KV.TODAY, ptime+","+"0");
            health_consume_title_txt.setTextSize(15);
            health_consume_title_txt.setText(getResources().getString(R.string.health_consume_content_title));
            health_consume_unit_txt.setTextSize(15);
            health_consume_unit_txt.setText(getResources().getString(R.string.health_consume_content_unit));
        }else{
            // Restoring stepNext stops setStepCount from recomputing a tier that was already
            // reached today.
            stepNext =  Integer.parseInt(SharedPreferenceUtil.getInstance().getString(KV.TODAY).split(",")[1]);
            // 304 is the first threshold, so at or below it no calorie figure is shown yet.
            if (stepNext<=304){
                health_consume_title_txt.setText(getResources().getString(R.string.health_consume_content_title));
                health_consume_unit_txt.setText(getResources().getString(R.string.health_consume_content_unit));
            }else{
                // The saved value is the next threshold, so the tier shown is the one below it.
                // For example, a saved 1100 (index 4) gives calories[3]. A value not found in
                // steps leaves index 0.
                int stepsNum=0;
                for(int i=0;i<steps.length;i++){
                    if(stepNext==steps[i]){
                        stepsNum=i-1;
                        break;
                    }
                }
                health_consume_title_txt.setText(getResources().getString(R.string.health_title_3));
                health_consume_unit_txt.setText(getResources().getString(R.string.health_conent_3));
                health_consume_txt.setText(getActivity().getResources().getString(calories[stepsNum]));
            }
        }
    }

    /**
     * Scales dp by the display density. For example, at density 2.0, 10 dp becomes 20 px.
     */
    protected float dpToPx(float value) {//将dp值转换为px值
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float valueDP= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
        return valueDP;
    }
    @Override
    protected void initVoluation() {
        super.initVoluation();

        // The formatter and today's date are set again here because get7DatePedometer and the
        // range tabs read both.
        df = new SimpleDateFormat("yyyy-MM-dd");
        ptime = df.format(new Date());
        int pterNumer=DBNUtil.getInstance(context).getPedometerCount(ptime);
        health_num_txt.setText(pterNumer + "");
        if (SharedPreferenceUtil.getInstance().getInt("language") == 1) {
        }
        // The chart is configured once. Each range method then refills this same data object with
        // seven points and redraws it.
        lineChartData = LineChartData.builder()
                .setCoordinatesColor(getResources().getColor(android.R.color.holo_orange_dark))
                .setYpCount(7)
                .setPointSize(10)
                .setAnimType(1)
                .build();
        lineChart.setChartData(lineChartData);
        // The chart opens on the last seven days.
        get7DatePedometer();
    }

    private void get7DatePedometer() {
        try {
            // Builds the seven daily points ending today. It queries the rows from seven days back
            // to today, then steps the calendar forward one day per point.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // get(MONTH) is zero-based, so 1 is added where the month is written in the date
            // strings and labels below.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 7);
            // Calendar is lenient by default, so a day below 1 rolls into the previous month.
            // Formatting, parsing and formatting again pads the month and day to two digits, for
            // example month 3 becomes "03".
            String startDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
            List<HashMap<String, Object>> hashMaps = DBNUtil.getInstance(context).get7DatePedometerCount(startDate, ptime);
            String pedometer[] = new String[7];
            int ypedometer[] = new int[7];
            for (int i = 0; i < 7 ; i++) {
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
                pedometer[i] = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
                // Rows are matched on the day of the month only (the text after the last '-'). A
                // later matching row overwrites an earlier one, and days with no row stay 0.
                for(int k = 0; k < hashMaps.size() ; k++){
                    String sqltime = hashMaps.get(k).get("ptime").toString();
                    String ddtime = sqltime.substring(sqltime.lastIndexOf("-") + 1, sqltime.length());
                    if (Integer.parseInt(ddtime) == calendar.get(Calendar.DATE)){
                        int pcount = Integer.parseInt(hashMaps.get(k).get("pcount").toString());
                        ypedometer[i] = pcount;
                    }
                }
            }
            // Both arrays are replaced before update, so the labels and values always match in
            // count.
            lineChartData.setYdata(ypedometer);
            lineChartData.setXdata(pedometer);
            lineChart.update(lineChartData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds seven 4-day totals over the last 28 days. Each pass moves forward 4 days to a label,
     * moves 4 more days to fetch the next slot, then moves back 4. The net step of 4 puts the
     * labels at 24, 20, …, 0 days back.
     */
    private void getMonthPedometer() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 28);
            String pedometer[] = new String[7];
            int ypedometer[] = new int[7];
            String daystartDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
            for (int i = 0; i < 7 ; i++) {
                // The calendar now sits at this point's label date, and startDate is that date.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 4);
                pedometer[i] = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
                String startDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
                // The first point's value is the total from 28 days back to its label. Later
                // points are filled one pass ahead by the line below.
                if (i == 0){
                    ypedometer[i] = (int)dbnUtil.gePedometerCount(daystartDate, startDate);
                }
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 4);
                String endDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
                // ypedometer[i+1] gets the total from label i to label i+1. On the last pass there
                // is no following slot, so nothing is written.
                if (!(i == 6)) {
                    ypedometer[i + 1] = (int)dbnUtil.gePedometerCount(startDate, endDate);
                }
                // Moving back 4 days undoes the look-ahead, so the next pass lands on the next
                // label.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 4);
            }
            lineChartData.setYdata(ypedometer);
            lineChartData.setXdata(pedometer);
            lineChart.update(lineChartData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yearly view with 357 = 7 × 51 days. It follows the same look-ahead scheme as
     * getMonthPedometer with 51-day steps, so the labels fall 306, 255, …, 0 days back.
     */
    private void getYearPedometer() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 357);
            String pedometer[] = new String[7];
            int ypedometer[] = new int[7];
            String daystartDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
            for (int i = 0; i < 7 ; i++) {
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 51);
                pedometer[i] = (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
                String startDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
                if (i == 0){
                    ypedometer[i] = (int)dbnUtil.gePedometerCount(daystartDate, startDate);
                }
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 51);
                String endDate = df.format(df.parse(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE)));
                // As in the monthly view, each later slot totals from one label to the next, and
                // the last pass writes nothing ahead.
                if (!(i == 6)) {
                    ypedometer[i + 1] = (int)dbnUtil.gePedometerCount(startDate, endDate);
                }
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 51);
            }
            lineChartData.setYdata(ypedometer);
            lineChartData.setXdata(pedometer);
            lineChart.update(lineChartData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // For each tab, the chart is refilled, all tabs are reset to the plain colour, and then
        // the chosen tab is highlighted. Resetting must come before the highlight or the highlight
        // would be overwritten.
        switch (v.getId()) {
        // Registers the same receiver on the context for a second action string and starts the
        // service again.
        case R.id.layout_remind_detail_date_picker:
            IntentFilter mainFilter = new IntentFilter("com.cyrolin.tibetancalendar");
            context.registerReceiver(receiver, mainFilter);
            context.startService(manboService);
            break;
        case R.id.health_pedometer_1:
            get7DatePedometer();
            setColorPedometer();
            health_pedometer_1.setTextColor(getResources().getColor(R.color.main_title));
            break;
        case R.id.health_pedometer_2:
            getMonthPedometer();
            setColorPedometer();
            health_pedometer_2.setTextColor(getResources().getColor(R.color.main_title));
            break;
        case R.id.health_pedometer_3:
            getYearPedometer();
            setColorPedometer();
            health_pedometer_3.setTextColor(getResources().getColor(R.color.main_title));
            break;

        }
    }

    /**
     * Gives all three range tabs the unselected colour.
     */
    private void setColorPedometer() {
        health_pedometer_1.setTextColor(getResources().getColor(R.color.date_detail_tv));
        health_pedometer_2.setTextColor(getResources().getColor(R.color.date_detail_tv));
        health_pedometer_3.setTextColor(getResources().getColor(R.color.date_detail_tv));
    }

    /**
     * Receives the live step count and a badge index from the service. The count text is set
     * straight from the extra. Tier and badge work only runs while the fragment is added, because
     * it reads resources and opens fragments through the activity.
     */
    class PlayingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            serviceData = intent.getStringExtra("stepService");
            shapdbage=intent.getStringExtra("shapdbage");
            health_num_txt.setText(serviceData);
            int bsnumber=Integer.parseInt(serviceData);
            if (isAdded()){
                setStepCount(bsnumber);
                int px=Integer.parseInt(shapdbage);
                // An index of 0 or below means no badge, so the mountain check is skipped.
                if (px>0) {
                    getMountainShow(px);
                }
            }
        }
    }

    /**
     * Three cases. Below 304 the text without calories is shown. Above 5680 the last message is
     * shown. Otherwise the text changes only once the count passes stepNext. Example: 1200 steps
     * with stepNext 1100 first falls below 1312 at index 5, so calories[4] is shown and
     * "date,1312" is saved. A later 1250 is not above 1312, so nothing changes.
     */
    private void setStepCount(int stepNum){
        if(stepNum<304){//小于304则不显示卡路里
            health_consume_title_txt.setTextSize(15);
            health_consume_title_txt.setText(getResources().getString(R.string.health_consume_content_title));
            health_consume_unit_txt.setTextSize(15);
            health_consume_unit_txt.setText(getResources().getString(R.string.health_consume_content_unit));
        }else if(stepNum>5680){
            health_consume_title_txt.setTextSize(22);
            health_consume_title_txt.setText(getResources().getString(R.string.health_title_3));
            health_consume_unit_txt.setTextSize(15);
            health_consume_unit_txt.setText(getResources().getString(R.string.health_conent_3));
            health_consume_txt.setText(getActivity().getResources().getString(R.string.healthconsume19));
        }else if(stepNum>stepNext){
            int stepsNum=0;
            for(int i=0;i<steps.length;i++){
                if(stepNum<steps[i]){
                    stepsNum=i-1;
                    // Saving the next threshold lets initControl restore the same tier after a
                    // restart on the same day.
                    SharedPreferenceUtil.getInstance().save(KV.TODAY, ptime+","+steps[i]);
                    stepNext=steps[i];
                    break;
                }
            }
            health_consume_title_txt.setTextSize(22);
            health_consume_title_txt.setText(getResources().getString(R.string.health_title_3));
            health_consume_unit_txt.setTextSize(15);
            health_consume_unit_txt.setText(getResources().getString(R.string.health_conent_3));
            health_consume_txt.setText(getActivity().getResources().getString(calories[stepsNum]));
        }
    }
    /**
     * Indexes 1 to 12 map to a mountain name and a distance of 100 + 50 × (index − 1), so index 5
     * gives 300. Any other index keeps the values for index 1.
     */
    private void getMountainShow(int bindex) {
        String mountain = getResources().getString(R.string.health_mountain_1);
        String distance="100";
        switch (bindex) {
            case 1:
                mountain = getResources().getString(R.string.health_mountain_1);
                distance="100";
                break;
            case 2:
                mountain = getResources().getString(R.string.health_mountain_2);
                distance="150";
                break;
            case 3:
                mountain = getResources().getString(R.string.health_mountain_3);
                distance="200";
                break;
            case 4:
                mountain = getResources().getString(R.string.health_mountain_4);
                distance="250";
                break;
            case 5:
                mountain = getResources().getString(R.string.health_mountain_5);
                distance="300";
                break;
            case 6:
                mountain = getResources().getString(R.string.health_mountain_6);
                distance="350";
                break;
            case 7:
                mountain = getResources().getString(R.string.health_mountain_7);
                distance="400";
                break;
            case 8:
                mountain = getResources().getString(R.string.health_mountain_8);
                distance="450";
                break;
            case 9:
                mountain = getResources().getString(R.string.health_mountain_9);
                distance="500";
                break;
            case 10:
                mountain = getResources().getString(R.string.health_mountain_10);
                distance="550";
                break;
            case 11:
                mountain = getResources().getString(R.string.health_mountain_11);
                distance="600";
                break;
            case 12:
                mountain = getResources().getString(R.string.health_mountain_12);
                distance="650";
                break;
        }
        // Must run before the flag is read, since it sets the flag when the index differs from the
        // one last stored.
        isHeadlthMountain(bindex);
        if (SharedPreferenceUtil.getInstance().getBoolean("headlthishowbadage", false)) {
            // The saved distance becomes the target used for the gap in the share link.
            SharedPreferenceUtil.getInstance().save("HEADLTHMOUNTAINCOUNT",Integer.parseInt(distance));
            Bundle bundle = new Bundle();
            bundle.putString("mountain", mountain);
            bundle.putString("distance", distance);
            bundle.putInt("badgeico", HealthUtil.getBadgeIcAcquire(bindex));
            SharedPreferenceUtil.getInstance().save("healthnumbershowbadge", mountain);
            showFragment(R.id.main_fragmentlayout, new SharpBadgeFragment(), bundle);
            // Clearing the flag after showing the badge limits each new index to one badge
            // fragment.
            SharedPreferenceUtil.getInstance().save("headlthishowbadage", false);
        }

    }

    /**
     * 徽章序号变化时记录新序号并标记需要显示徽章
     */
    private void isHeadlthMountain(int index) {
        // Repeated broadcasts with the same index leave the flag as it is, so after it is cleared
        // no badge is shown again until the index changes.
        if (SharedPreferenceUtil.getInstance().getInt("healthindexshowbadage")!=index ) {
            SharedPreferenceUtil.getInstance().save("headlthishowbadage", true);
            SharedPreferenceUtil.getInstance().save("healthindexshowbadage",index);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * fragment 跳转
     */
    private void showFragment(int container, Fragment fragment, Bundle args) {
        // The fragment is added on top of the container with a back-stack entry, so Back returns
        // here. Arguments are set before commit, and nothing happens if the fragment is already
        // added.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        setCutAnimations(ft);
        if (!fragment.isAdded()) {
            if (args != null) {
                fragment.setArguments(args);
            }
            ft.addToBackStack(null).add(container, fragment).commit();
        }
    }

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */

    public static double div(double v1, double v2, int scale) {
        // Negative scales are rejected. A zero divisor makes BigDecimal.divide throw
        // ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Building from Double.toString keeps the short decimal form, so 1000 / 1600 is exactly
        // 0.625 and rounds half-up to 0.63.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
