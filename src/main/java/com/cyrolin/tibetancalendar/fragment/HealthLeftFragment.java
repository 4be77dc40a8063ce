/*
 * Shows walking progress as a mountain-climbing screen and lets the user share the day's step
 * count. On activity creation, initControl binds the views and reads the accumulated pedometer
 * total from DBNUtil into paIndex. setHealthMountain then turns that total into a band, and the
 * band chooses the mountain name, the background image and one of 21 progress images. The wave
 * animation runs from onResume and is cancelled in onPause. The share button re-reads the totals,
 * requires a stored admin id and hands a link built from counts and preferences to
 * Utils.showShare, while the back text pops the fragment back stack.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.network.NetWorkPort;
import com.cyrolin.tibetancalendar.utils.DateConverTools;
import com.cyrolin.tibetancalendar.utils.SharedPreferenceUtil;
import com.cyrolin.tibetancalendar.utils.Utils;
import com.cyrolin.tibetancalendar.utils.WaveHelper;
import com.cyrolin.tibetancalendar.view.ToastCommom;
import com.cyrolin.tibetancalendar.widget.WaveView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthLeftFragment extends BaseFragment {

    private TextView health_back_txt;
    private RelativeLayout health_consume_bg;
    private ImageView health_progress_img;
    private TextView health_nzzj_txt;
    private TextView health_mountain_txt;
    private TextView health_pedometer_count_txt;
    private ImageView health_share_img;

    /**
     * Created in initControl, which runs from onActivityCreated; the fragment lifecycle calls that
     * before onResume, so start and cancel always find a helper.
     */
    private WaveHelper mWaveHelper;
    private int mBorderColor = Color.parseColor("#44FFFFFF");
    private int mBorderWidth = 10;
    private WaveView waveView;

    /**
     * Accumulated pedometer total from DBNUtil. The on-screen distance passes it through
     * HealthFragment.div with 1600.0, while sharing divides it by 1000. The two figures therefore
     * differ for the same total.
     */
    private long paIndex;

    public HealthLeftFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Only a stored language value of 0 loads the bundled font; the setTypeface calls in
        // initControl then apply it to the name and label texts.
        if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/sej.ttf");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_health_left);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views, listeners and the wave helper are set up on every creation, also with saved state.
        // initControl must run before initVoluation, because setHealthMountain reads paIndex and
        // the views bound there.
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();
        // Read once per view creation, so the displayed band does not follow new steps until the
        // view is built again; sharing reads it afresh.
        paIndex = DBNUtil.getInstance(context).getPedometerAccumulative();
        health_consume_bg = (RelativeLayout) findBaseById(R.id.health_consume_bg);
        // Default background set before setHealthMountain picks a band; it remains when the band
        // index is above 12 and no case sets another.
        health_consume_bg.setBackgroundResource(R.drawable.health_img_1);
        health_progress_img = (ImageView) findBaseById(R.id.health_progress_img);

        health_nzzj_txt = (TextView) findBaseById(R.id.health_nzzj_txt);
        health_mountain_txt = (TextView) findBaseById(R.id.health_mountain_txt);
        health_pedometer_count_txt = (TextView) findBaseById(R.id.health_pedometer_count_txt);
        health_nzzj_txt.setTypeface(typeface);
        health_mountain_txt.setTypeface(typeface);

        waveView = (WaveView) findBaseById(R.id.waveview);
        waveView.setBorder(mBorderWidth, mBorderColor);
        mWaveHelper = new WaveHelper(waveView);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);

        health_back_txt = (TextView) findBaseById(R.id.health_back_txt);
        health_share_img = (ImageView) findBaseById(R.id.health_share_img);
        // Both views use this fragment as listener, and onClick tells them apart by view id.
        health_back_txt.setOnClickListener(this);
        health_share_img.setOnClickListener(this);
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();
        setHealthMountain();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.health_back_txt:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.health_share_img:
                try {
                    // Read again so the shared distance includes steps counted after the screen
                    // was built.
                    paIndex = DBNUtil.getInstance(context).getPedometerAccumulative();
                    //获取当前时间（天）
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    // Today's date in yyyy-MM-dd form is the key passed to getPedometerCount for
                    // the day's steps.
                    String ptime = df.format(new Date());
                    //调用方法获取当天记步的步数
                    int tocount = DBNUtil.getInstance(context)
                            .getPedometerCount(ptime);
                    StringBuffer stringBuffer = new StringBuffer();
                    String adminId = SharedPreferenceUtil.getInstance().getString("adminid");
                    // An empty stored admin id counts as not logged in: a toast is shown and the
                    // method returns before anything is built or shared.
                    if (("").equals(adminId)) {
                        ToastCommom.createToastConfig().ToastShow(context,null,"请登录!");
                        return;
                    }
                    //转换为json对象
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("adminname", SharedPreferenceUtil.getInstance().getString("adminname"));
                    String img = SharedPreferenceUtil.getInstance().getString("adminpath");
                    jsonObject.put("adminimage", img);
                    jsonObject.put("count", tocount + "");
                    String hdate = SharedPreferenceUtil.getInstance().getString("healthacculativetime");
                    Date dhdate = DateConverTools.converHealthDate(hdate);
                    Date curData = new Date(System.currentTimeMillis());
                    // Fallback elapsed text, "0" and "1" joined with the two unit strings, used
                    // when converHealthDate returns null for the stored start time.
                    String strs = "0" + getString(R.string.sharp_tian) + "1" + getString(R.string.sharp_shi);
                    if (dhdate != null && curData != null) {
                        long healthDate = curData.getTime() - dhdate.getTime();
                        // Whole days by truncating division; the divisor 86,400,000 fits in an
                        // int. For example, 90,000,000 ms elapsed gives 1 day. The full elapsed
                        // milliseconds, not the remainder, go to ConverToStringTime.
                        int days = (int) (healthDate / (1000 * 3600 * 24));
                        Date date = new Date(healthDate);
                        strs = days + getString(R.string.sharp_tian) + DateConverTools.ConverToStringTime(date) + getString(R.string.sharp_shi);
                    }
                    jsonObject.put("accumulativetime", strs);
                    //获取行走距离
                    int distance = (int) paIndex / 1000;
                    jsonObject.put("distance", distance + "");
                    int gapdistance;
                    // A stored target of 0 falls back to 30, so a distance of 12 gives a gap of
                    // 18. A distance past the target makes the gap negative.
                    if (SharedPreferenceUtil.getInstance().getInt("HEADLTHMOUNTAINCOUNT") == 0) {
                        gapdistance = 30 - distance;
                    } else {
                        gapdistance = SharedPreferenceUtil.getInstance().getInt("HEADLTHMOUNTAINCOUNT")
                                - distance;
                    }
                    jsonObject.put("gapdistance", gapdistance + "");
                    jsonObject.put("mountain", SharedPreferenceUtil.getInstance().getString(
                            "healthnumbershowbadge"));
                    jsonObject.put("language", SharedPreferenceUtil.getInstance().getInt("language") + "");
                    Log.i("HealthFragment", "================>" + jsonObject.toString());
                    URLEncoder.encode(jsonObject.toString(), "utf8");
                    // The flag is inverted against the stored setting: language 0 sends 1 with the
                    // Chinese mountain name, and any other value sends 0 with the escaped name
                    // below.
                    int language = 0;
                    String mountain = "";
                    if (SharedPreferenceUtil.getInstance().getInt("language") == 0) {
                        language = 1;
                        mountain = "梅里雪山";
                    } else {
                        mountain = "\u0f41\u0f0b\u0f56\u0f0b\u0f51\u0f40\u0f62\u0f0b\u0f54\u0f7c\u0f0d";
                    }
                    // The shared link is NEWS_HARPJIBU_URL followed by this query. The query
                    // carries the admin id, today's count, distance, gap, elapsed text, mountain
                    // name and language flag, in that order.
                    stringBuffer.append("adminId=" + adminId + "&count=" + tocount + "&distance=" + distance + "&gapdistance=" + gapdistance + "&accumulativetime=" + strs + "&mountain=" + mountain + "&language=" + language);
                    Utils.showShare(context, "记步分享", SharedPreferenceUtil.getInstance().getString("adminpath"), "我今天已经行走了" + tocount + "步", NetWorkPort.NEWS_HARPJIBU_URL + stringBuffer.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with start in onResume, so the wave only animates while the fragment is in the
        // foreground.
        mWaveHelper.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWaveHelper.start();
    }

    /**
     * Picks the band from distance, which is also the displayed value. The progress within the
     * band comes from sxgl, the distance truncated to whole units.
     */
    private void setHealthMountain() {
        // The same value is shown as text and decides the band, so what the user reads and the
        // chosen mountain always agree.
        double distance = HealthFragment.div(paIndex, 1600.0, 2);
        // Truncated before widening to double: a distance of 23.44 gives 23.0.
        double sxgl = (int) distance;
        health_pedometer_count_txt.setText(distance + "");
        int mountain = 0;
        double pindex;
        if (distance <= 1) {
            mountain = R.string.health_mountain_0;
            health_consume_bg.setBackgroundResource(R.drawable.health_img_1);
            pindex = sxgl / 20;
            health_progress_img.setImageResource(getProgress(pindex));
        }
        // Bands are tens of distance. For example, 25.7 gives band 2: mountain_2, health_img_2 and
        // a progress index of (25 - 20) / 10 = 0.5. In bands 2 to 12 the index runs from 0 to 0.9
        // across the ten whole units of the band.
        int bindex = (int) (distance / 10);
        switch (bindex) {
            case 0:
                if (distance <= 1) {
                    mountain = R.string.health_mountain_0;
                    health_consume_bg.setBackgroundResource(R.drawable.health_img_1);
                    // Bands 0 and 1 share one background and scale progress over 20 units
                    // rather than 10. An sxgl of 15 gives 0.75, which is image 15 of 20.
                    pindex = sxgl / 20;
                    health_progress_img.setImageResource(getProgress(pindex));
                } else {
                    mountain = R.string.health_mountain_1;
                    health_consume_bg.setBackgroundResource(R.drawable.health_img_1);
                    pindex = sxgl / 20;
                    health_progress_img.setImageResource(getProgress(pindex));
                }
                break;
            case 1:
                mountain = R.string.health_mountain_1;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_1);
                pindex = sxgl / 20;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 2:
                mountain = R.string.health_mountain_2;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_2);
                pindex = (sxgl - 20) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 3:
                mountain = R.string.health_mountain_3;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_3);
                pindex = (sxgl - 30) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 4:
                mountain = R.string.health_mountain_4;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_4);
                pindex = (sxgl - 40) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 5:
                mountain = R.string.health_mountain_5;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_5);
                pindex = (sxgl - 50) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 6:
                mountain = R.string.health_mountain_6;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_6);
                pindex = (sxgl - 60) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 7:
                mountain = R.string.health_mountain_7;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_7);
                pindex = (sxgl - 70) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 8:
                mountain = R.string.health_mountain_8;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_8);
                pindex = (sxgl - 80) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 9:
                mountain = R.string.health_mountain_9;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_9);
                pindex = (sxgl - 90) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 10:
                mountain = R.string.health_mountain_10;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_10);
                pindex = (sxgl - 100) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 11:
                mountain = R.string.health_mountain_11;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_11);
                pindex = (sxgl - 110) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            case 12:
                mountain = R.string.health_mountain_12;
                health_consume_bg.setBackgroundResource(R.drawable.health_img_12);
                pindex = (sxgl - 120) / 10;
                health_progress_img.setImageResource(getProgress(pindex));
                break;
            // A band index above 12 matches no case, so the background and progress image keep the
            // values set before this method ran.
            default:
                break;
        }
        // The label text is set whatever the band.
        health_nzzj_txt.setText(getString(R.string.health_nzzz_txt));
        health_mountain_txt.setText(mountain);
    }

    /**
     * Maps a fraction to one of 21 progress drawables by scaling it by 20 and truncating. Results
     * outside 0 to 20 match no case and fall back to image 0. This covers a negative index or one
     * of 1.05 or more.
     */
    private int getProgress(double index) {
        int i = R.drawable.ic_health_progress_0;
        // The cast truncates toward zero: an index of 0.37 gives 7.4, which becomes image 7.
        int progress = (int) (20 * index);
        Log.i("HealthLeftFragment", "progress:" + progress);
        switch (progress) {
            case 0:
                i = R.drawable.ic_health_progress_0;
                break;
            case 1:
                i = R.drawable.ic_health_progress_1;
                break;
            case 2:
                i = R.drawable.ic_health_progress_2;
                break;
            case 3:
                i = R.drawable.ic_health_progress_3;
                break;
            case 4:
                i = R.drawable.ic_health_progress_4;
                break;
            case 5:
                i = R.drawable.ic_health_progress_5;
                break;
            case 6:
                i = R.drawable.ic_health_progress_6;
                break;
            case 7:
                i = R.drawable.ic_health_progress_7;
                break;
            case 8:
                i = R.drawable.ic_health_progress_8;
                break;
            case 9:
                i = R.drawable.ic_health_progress_9;
                break;
            case 10:
                i = R.drawable.ic_health_progress_10;
                break;
            case 11:
                i = R.drawable.ic_health_progress_11;
                break;
            case 12:
                i = R.drawable.ic_health_progress_12;
                break;
            case 13:
                i = R.drawable.ic_health_progress_13;
                break;
            case 14:
                i = R.drawable.ic_health_progress_14;
                break;
            case 15:
                i = R.drawable.ic_health_progress_15;
                break;
            case 16:
                i = R.drawable.ic_health_progress_16;
                break;
            case 17:
                i = R.drawable.ic_health_progress_17;
                break;
            case 18:
                i = R.drawable.ic_health_progress_18;
                break;
            case 19:
                i = R.drawable.ic_health_progress_19;
                break;
            case 20:
                i = R.drawable.ic_health_progress_20;
                break;
            default:
                break;
        }
        return i;
    }


}
