/*
 * Robolectric tests for reminders: the list fragment backed by DBNUtil, the two detail fragments
 * that create, edit and delete reminders, and the path from AlarmManager through AlarmReceiver to
 * RemindActivity. Each test seeds or reads the reminder table through the shared DBNUtil instance
 * and hosts a fragment with OldTabsTestSupport.host. It drives the screen with clicks, raw touch
 * events and date-wheel drags, then checks the database, the list adapter and the shadow
 * AlarmManager against each other. Fragment transactions are flushed with idle() before the next
 * view lookup. Scheduled alarms are unpacked through their PendingIntents' saved intents to see
 * which reminder each one carries.
 */
package com.cyrolin.tibetancalendar.fragment;

import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.host;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.idle;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.recreate;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.tapHead;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.text;
import static com.cyrolin.tibetancalendar.fragment.OldTabsTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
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
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** Issue 12, jobs 4-6: the reminder list, creating/editing/deleting a reminder, and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class OldHealthRemindTest {

    /**
     * The app's reminder store, taken fresh in each setUp from the singleton; tests insert rows
     * into it directly and read them back with getSelectRemind to check what the screens wrote.
     */
    private DBNUtil db;

    @Before
    public void setUp() throws Exception {
        // Shared preparation must run before the DB singleton is fetched, so the instance belongs
        // to this test's application.
        OldTabsTestSupport.setUp();
        db = DBNUtil.getInstance(RuntimeEnvironment.getApplication());
        // the device's alarm sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Shadow of the system AlarmManager, so tests can count and inspect the alarms the reminder
     * code has set or cancelled.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** Drags a date wheel by rows (positive: later entries), as a finger does. */
    private static void scroll(View wheel, int rows) {
        // One wheel row is taken as 50 dp in pixels. The finger goes down at y=200 and moves up by
        // rows*row, so a positive count brings later entries into the middle. For example, rows=2
        // with 50 px rows ends the drag at y=100.
        float row = com.cyrolin.tibetancalendar.utils.Utils.dpToPx(wheel.getContext(), 50);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 200 - rows * row, 0));
    }

    /** Scrolls the wheels from today to the 31st of January, then to month (0-based) of the year shown. */
    private static void pick31st(View wheels, int month) {
        Calendar now = Calendar.getInstance();
        scroll(wheels.findViewById(R.id.wheel_month), -now.get(Calendar.MONTH));
        scroll(wheels.findViewById(R.id.wheel_date), 31 - now.get(Calendar.DATE));
        scroll(wheels.findViewById(R.id.wheel_month), month);
    }

    /**
     * Reads the latest toast through its custom view's R.id.toast_text. Toasts made with plain
     * text are read with ShadowToast.getTextOfLatestToast instead, as the past-date refusal is.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void listSwipeToDeleteAndNotifyToggle() {
        // Both rows start with the flag false, so no alarm exists until a checkbox is ticked.
        db.getInsertRemind(new RemindEntity("转经", "2030/05/01  08:00", false, "带上念珠"));
        db.getInsertRemind(new RemindEntity("煨桑", "2030/06/02  07:30", false, ""));
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        ListView list = a.findViewById(R.id.lv_remind);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // The row splits the stored "yyyy/MM/dd  HH:mm" text into a "MM.dd" day part and a time
        // part that keeps one of the two spaces.
        assertEquals("05.01", text(row, R.id.tv_remind_date_day));
        assertEquals(" 08:00", text(row, R.id.tv_remind_date_time));
        assertEquals("转经", text(row, R.id.tv_remind_date_content));

        // notify on: stored inverted (0 = notify)
        ((CheckBox) row.findViewById(R.id.cb_remind_date)).setChecked(true);
        assertTrue(db.getSelectRemind().get(0).isTongZhi);
        // the row shown again for the second entry leaves the first one's reminder as it is
        list.getAdapter().getView(1, row, list);
        list.getAdapter().getView(0, row, list);
        assertTrue(db.getSelectRemind().get(0).isTongZhi);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_remind_date)).setChecked(true);
        // Each ticked reminder schedules its own alarm, so two ticks give two entries rather than
        // one replacing the other.
        assertEquals(2, alarms().getScheduledAlarms().size());

        // swipe the second row left and tap its delete button
        View second = list.getChildAt(1);
        // Vertical centre of the second row in list coordinates, so the whole swipe stays on that
        // row.
        float y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A 200 px leftward drag (x 300 to 100) in two moves, which must open the row's hidden
        // menu; the menu is the row's first child and its first child is the delete button.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y, 0));
        View menu = ((ViewGroup) second).getChildAt(0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        // Deletion reaches the database and adapter only after pending work runs.
        idle();
        List<RemindEntity> left = db.getSelectRemind();
        assertEquals(1, left.size());
        assertEquals("转经", left.get(0).strZhuTi);
        assertEquals(1, list.getAdapter().getCount());
        // the deleted reminder's alarm goes with it
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void createRefusedWithoutTitleThenEditAndDelete() {
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        // The list header's action icon pushes RemindDetailFragment on top for a new reminder.
        tapHead(a, R.id.head_view_remind, R.id.item_head_igv_action);
        assertNotNull(top(a, RemindDetailFragment.class));

        // the date from the wheels: next year, same day and time
        a.findViewById(R.id.layout_remind_detail_date_picker).performClick();
        // The date picker is a PopupWindow; its content view holds the year, month and date wheels
        // and the commit button.
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        scroll(wheels.findViewById(R.id.wheel_year), 1);
        // the 31st of January turned to April is April's last day
        pick31st(wheels, 3);
        wheels.findViewById(R.id.btn_commit).performClick();
        String date = text(a, R.id.tv_remind_detail_date);
        // The shown date is passed as the failure message so a wrong pick is visible in the
        // report.
        assertTrue(date, date.startsWith((Calendar.getInstance().get(Calendar.YEAR) + 1) + "/04/30 "));

        // no title: refused
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        // A missing title is refused with the custom-view toast and nothing is written.
        assertEquals(a.getString(R.string.qingtianjiezhuti), toast());
        assertEquals(0, db.getSelectRemind().size());

        ((EditText) a.findViewById(R.id.edt_remind_detail_topic)).setText("转山");
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals(1, db.getSelectRemind().size());
        // The saved time is exactly the text the picker put on screen, including its time part.
        assertEquals(date, db.getSelectRemind().get(0).strTime);
        ListView list = a.findViewById(R.id.lv_remind);
        // Saving also refreshes the list underneath, so the new row is there without reopening it.
        assertEquals(1, list.getAdapter().getCount());

        // edit from the list
        list.getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        // Opening the detail from a row is a fragment transaction that must be flushed before its
        // fields are read.
        idle();
        assertEquals("转山", text(a, R.id.edt_remind_detail_topic));
        ((EditText) a.findViewById(R.id.edt_remind_detail_topic)).setText("转湖");
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        // Editing updates the same row instead of inserting a second one, since get(0) is the only
        // entry.
        assertEquals("转湖", db.getSelectRemind().get(0).strZhuTi);
        assertEquals("转湖", text(list.getChildAt(0), R.id.tv_remind_date_content));

        // delete
        list.getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        idle();
        View delete = a.findViewById(R.id.remind_delete);
        // The delete button is expected to be visible when the detail is opened for an existing
        // reminder.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertEquals(0, db.getSelectRemind().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void remind2DetailSavesTheSameWay() {
        // Remind2DetailFragment reports a finished save or delete through the interface set here;
        // a one-element array lets the lambda record that.
        Remind2DetailFragment detail = new Remind2DetailFragment();
        boolean[] back = new boolean[1];
        detail.setInterface(() -> back[0] = true);
        OldTabsTestSupport.Host a = host(detail, true);
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        // Without a date the save is refused with the qingtianxieshijian toast, before any title
        // check.
        assertEquals(a.getString(R.string.qingtianxieshijian), toast());

        a.findViewById(R.id.layout_remind_detail_date_picker).performClick();
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        wheels.findViewById(R.id.btn_commit).performClick();
        // Committing the untouched wheels gives the current date, kept to check that a refused
        // pick leaves it alone.
        String now = text(a, R.id.tv_remind_detail_date);
        // last year is refused
        a.findViewById(R.id.layout_remind_detail_date_picker).performClick();
        // The wheels captured at the first opening are driven again, so this relies on reopening
        // the picker showing the same popup view.
        scroll(wheels.findViewById(R.id.wheel_year), -1);
        wheels.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择之后的日期", ShadowToast.getTextOfLatestToast());
        assertEquals(now, text(a, R.id.tv_remind_detail_date));
        // next year's 31st of January turned to February is February's last day
        scroll(wheels.findViewById(R.id.wheel_year), 2);
        pick31st(wheels, 1);
        wheels.findViewById(R.id.btn_commit).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        String date = text(a, R.id.tv_remind_detail_date);
        // February's last day comes from the calendar: 28, or 29 when next year is a leap year
        // (for example 2028 gives "2028/02/29 ").
        assertTrue(date, date.startsWith(year + "/02/" + new GregorianCalendar(year, 1, 1).getActualMaximum(Calendar.DATE) + " "));
        ((EditText) a.findViewById(R.id.edt_remind_detail_topic)).setText("晒佛");
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals("晒佛", db.getSelectRemind().get(0).strZhuTi);
        assertTrue(back[0]);

        // opened for the saved reminder, its delete button deletes it
        Remind2DetailFragment edit = new Remind2DetailFragment();
        Bundle args = new Bundle();
        // An "id" argument opens the fragment on that stored reminder, which makes its delete
        // button act on it.
        args.putInt("id", db.getSelectRemind().get(0).id);
        edit.setArguments(args);
        back[0] = false;
        edit.setInterface(() -> back[0] = true);
        OldTabsTestSupport.Host b = host(edit, true);
        b.findViewById(R.id.remind_delete).performClick();
        idle();
        assertEquals(0, db.getSelectRemind().size());
        assertTrue(back[0]);
    }

    @Test
    public void recreatedListAndDetailsAreSetUpAgain() {
        db.getInsertRemind(new RemindEntity("转经", "2030/05/01  08:00", false, "带上念珠"));
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        ((ListView) a.findViewById(R.id.lv_remind)).getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        idle();
        OldTabsTestSupport.Host b = recreate(a);
        ((EditText) b.findViewById(R.id.edt_remind_detail_topic)).setText("转湖");
        // The recreated detail must still be bound to the same reminder and still refresh the
        // recreated list after saving.
        tapHead(b, R.id.head_view_reminddetail, R.id.item_head_igv_action);
        assertEquals("转湖", db.getSelectRemind().get(0).strZhuTi);
        assertEquals("转湖", text(((ListView) b.findViewById(R.id.lv_remind)).getChildAt(0), R.id.tv_remind_date_content));

        // A Remind2DetailFragment recreated with no arguments must still get its header title
        // back.
        OldTabsTestSupport.Host c = recreate(host(new Remind2DetailFragment(), true));
        assertEquals(c.getString(R.string.remind_detail), text(c.findViewById(R.id.head_view_reminddetail), R.id.item_head_txt_title));
    }

    @Test
    public void alarmShowsTheReminderAndANotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(app, AlarmReceiver.class);
        // The receiver reads a "time" long and a serialized RemindEntity from the intent, the same
        // extras the scheduled alarms carry.
        alarm.putExtra("time", System.currentTimeMillis());
        alarm.putExtra("remindEntity", new RemindEntity(1, "转经", "2030/05/01  08:00", true, "带上念珠"));
        // Called directly, with no AlarmManager involved, to test the receiver alone.
        new AlarmReceiver().onReceive(app, alarm);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // tapping it opens the reminder
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // The notification's content intent must reopen RemindActivity with the same reminder, and
        // the receiver also starts that activity at once.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RemindActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("转经", ((RemindEntity) tapped.getSerializableExtra("remindEntity")).strZhuTi);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), shown.getComponent().getClassName());

        // a ringtone plays only where its stream is audible
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, shown).setup().get();
        assertEquals("转经", text(remind.getWindow().getDecorView(), R.id.edt_remind_detail_topic));
        assertEquals("2030/05/01  08:00", text(remind.getWindow().getDecorView(), R.id.tv_remind_detail_date));
        assertEquals("带上念珠", text(remind.getWindow().getDecorView(), R.id.edt_remind_detail_remark));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Back on the dialog silences the alarm
        Ringtone ringtone = ReflectionHelpers.getField(remind, "ringtone");
        assertTrue(ringtone.isPlaying());
        // cancel() is what Back does on a dialog; the ringtone must stop once the resulting work
        // has run.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertFalse(ringtone.isPlaying());
    }

    @Test
    public void savedReminderRingsAtItsTime() throws Exception {
        // The same two-space pattern the reminders use. Formatting now+2 min drops seconds, so the
        // expected trigger is the parsed minute, not now+120000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        String time = sdf.format(new Date(System.currentTimeMillis() + 120_000));
        db.getInsertRemind(new RemindEntity("转经", time, true, "带上念珠"));
        OldTabsTestSupport.Host a = host(new RemindFragment(), true);
        // open it from the list and save it
        ((ListView) a.findViewById(R.id.lv_remind)).getChildAt(0).findViewById(R.id.tv_remind_date_content).performClick();
        idle();
        // Saving from the detail is what schedules the alarm for a reminder stored with notify on.
        tapHead(a, R.id.head_view_reminddetail, R.id.item_head_igv_action);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(sdf.parse(time).getTime(), alarm.triggerAtTime);
        // Firing the PendingIntent delivers the broadcast to AlarmReceiver, which must start
        // RemindActivity.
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
        // Two alarms must exist at once, so each reminder needs its own PendingIntent.
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(2, set.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Intent carried = shadowOf(alarm.operation).getSavedIntent();
            RemindEntity re = (RemindEntity) carried.getSerializableExtra("remindEntity");
            // Each alarm's trigger time is its own reminder's time, and its "time" extra repeats
            // that trigger.
            assertEquals(sdf.parse(re.strTime).getTime(), alarm.triggerAtTime);
            assertEquals(alarm.triggerAtTime, carried.getLongExtra("time", 0));
        }
        // Unticking the first reminder cancels only its alarm; the one left must carry the other
        // reminder.
        notify.setChecked(false);
        set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        assertEquals("煨桑", ((RemindEntity) shadowOf(set.get(0).operation).getSavedIntent().getSerializableExtra("remindEntity")).strZhuTi);
    }
}
