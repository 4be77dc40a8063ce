package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.host;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.tapHead;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.Receiver.AlarmReceiver;
import com.cyrolin.tibetancalendar.activity.RemindActivity;
import com.cyrolin.tibetancalendar.bean.RemindEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Issue 12, jobs 4-6: the reminder list, creating/editing/deleting a reminder, and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class OldHealthRemindTest {

    private DBNUtil db;

    @Before
    public void setUp() throws Exception {
        OldTabsTestSupport.setUp();
        db = DBNUtil.getInstance(RuntimeEnvironment.getApplication());
        // the device's alarm sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void listSwipeToDeleteAndNotifyToggle() {
        db.getInsertRemind(new RemindEntity("转经", "2030/05/01  08:00", false, "带上念珠"));
        db.getInsertRemind(new RemindEntity("煨桑", "2030/06/02  07:30", false, ""));
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        ListView list = a.findViewById(R.id.lv_remind);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("05.01", text(row, R.id.tv_remind_date_day));
        assertEquals(" 08:00", text(row, R.id.tv_remind_date_time));
        assertEquals("转经", text(row, R.id.tv_remind_date_content));

        // notify on: stored inverted (0 = notify)
        ((CheckBox) row.findViewById(R.id.cb_remind_date)).setChecked(true);
        assertTrue(db.getSelectRemind().get(0).isTongZhi);

        // swipe the second row left and tap its delete button
        View second = list.getChildAt(1);
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y, 0));
        View menu = ((ViewGroup) second).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        idle();
        List<RemindEntity> left = db.getSelectRemind();
        assertEquals(1, left.size());
        assertEquals("转经", left.get(0).strZhuTi);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void createRefusedWithoutTitleThenEditAndDelete() {
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        tapHead(a, R.id.head_view_remind, R.id.item_head_igv_action);
        assertNotNull(top(a, RemindDetailFragment.class));

        // the date from the wheels: next year, same day and time
        a.findViewById(R.id.layout_remind_detail_date_picker).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View year = wheels.findViewById(R.id.wheel_year);
        float row = com.cyrolin.tibetancalendar.utils.Utils.pixelToDp(a, 50);
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 - row, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 - row, 0));
        wheels.findViewById(R.id.btn_commit).performClick();
        String date = text(a, R.id.tv_remind_detail_date);
        assertTrue(date, date.startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "/"));

        // no title: refused
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals(a.getString(R.string.qingtianjiezhuti), toast());
        assertEquals(0, db.getSelectRemind().size());

        ((EditText) a.findViewById(R.id.edt_remind_detail_topic)).setText("转山");
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals(1, db.getSelectRemind().size());
        assertEquals(date, db.getSelectRemind().get(0).strTime);
        ListView list = a.findViewById(R.id.lv_remind);
        assertEquals(1, list.getAdapter().getCount());

        // edit from the list
        list.getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        idle();
        assertEquals("转山", text(a, R.id.edt_remind_detail_topic));
        ((EditText) a.findViewById(R.id.edt_remind_detail_topic)).setText("转湖");
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals("转湖", db.getSelectRemind().get(0).strZhuTi);
        assertEquals("转湖", text(list.getChildAt(0), R.id.tv_remind_date_content));

        // delete
        list.getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        idle();
        View delete = a.findViewById(R.id.remind_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertEquals(0, db.getSelectRemind().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void remind2DetailSavesTheSameWay() {
        Remind2DetailFragment detail = new Remind2DetailFragment();
        boolean[] back = new boolean[1];
        detail.setInterface(() -> back[0] = true);
        OldTabsTestSupport.Host a = host(detail, true);
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals(a.getString(R.string.qingtianxieshijian), toast());

        a.findViewById(R.id.layout_remind_detail_date_picker).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_commit).performClick();
        ((EditText) a.findViewById(R.id.edt_remind_detail_topic)).setText("晒佛");
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals("晒佛", db.getSelectRemind().get(0).strZhuTi);
        assertTrue(back[0]);
    }

    @Test
    public void alarmShowsTheReminderAndANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(app, AlarmReceiver.class);
        alarm.putExtra("time", System.currentTimeMillis());
        alarm.putExtra("remindEntity", new RemindEntity(1, "转经", "2030/05/01  08:00", true, "带上念珠"));
        new AlarmReceiver().onReceive(app, alarm);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), shown.getComponent().getClassName());

        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, shown).setup().get();
        assertEquals("转经", text(remind.getWindow().getDecorView(), R.id.edt_remind_detail_topic));
        assertEquals("2030/05/01  08:00", text(remind.getWindow().getDecorView(), R.id.tv_remind_detail_date));
        assertEquals("带上念珠", text(remind.getWindow().getDecorView(), R.id.edt_remind_detail_remark));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void savedReminderRingsAtItsTime() throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        String time = sdf.format(new Date(System.currentTimeMillis() + 120_000));
        db.getInsertRemind(new RemindEntity("转经", time, true, "带上念珠"));
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        // open it from the list and save it
        ((ListView) a.findViewById(R.id.lv_remind)).getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        idle();
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(sdf.parse(time).getTime(), alarm.triggerAtTime);
        alarm.operation.send();
        idle();
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), shown.getComponent().getClassName());
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, shown).setup().get();
        assertEquals("转经", text(remind.getWindow().getDecorView(), R.id.edt_remind_detail_topic));
    }

    @Test
    public void eachAlarmCarriesItsOwnReminderAndNotifyOffClearsIt() throws Exception {
        db.getInsertRemind(new RemindEntity("转经", "2030/05/01  08:00", false, "带上念珠"));
        db.getInsertRemind(new RemindEntity("煨桑", "2030/06/02  07:30", false, ""));
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        ListView list = a.findViewById(R.id.lv_remind);
        CheckBox notify = list.getChildAt(0).findViewById(R.id.cb_remind_date);
        notify.setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_remind_date)).setChecked(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Intent carried = shadowOf(alarm.operation).getSavedIntent();
            RemindEntity re = (RemindEntity) carried.getSerializableExtra("remindEntity");
            assertEquals(sdf.parse(re.strTime).getTime(), alarm.triggerAtTime);
            assertEquals(alarm.triggerAtTime, carried.getLongExtra("time", 0));
        }
        notify.setChecked(false);
        set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals("煨桑", ((RemindEntity) shadowOf(set.get(0).operation).getSavedIntent().getSerializableExtra("remindEntity")).strZhuTi);
    }
}
