/*
 * Shows the stored reminders in a swipe-to-delete list and keeps the system calendar and alarms in
 * line with the database. getRemindEntites reads every row through DBNUtil and builds a new
 * adapter. Each change writes to the database first and then calls calendarTz: a toggle through
 * onRemind, a swipe delete, or a detail screen calling setRemindFragment. calendarTz calls
 * calendarDelete and cancels the alarms it set earlier. It then adds one calendar event and one
 * exact alarm for each reminder whose isTongZhi is set. Every RemindDetailFragment opened or
 * restored here gets this fragment as its BackRemindInterface.
 */
package com.cyrolin.tibetancalendar.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.Receiver.AlarmReceiver;
import com.cyrolin.tibetancalendar.adapter.ListViewCompatAdapter;
import com.cyrolin.tibetancalendar.bean.RemindEntity;
import com.cyrolin.tibetancalendar.db.DBNUtil;
import com.cyrolin.tibetancalendar.interfaces.BackRemindInterface;
import com.cyrolin.tibetancalendar.utils.CalendarUtil;
import com.cyrolin.tibetancalendar.utils.CommonTools;
import com.cyrolin.tibetancalendar.view.HeadView;
import com.cyrolin.tibetancalendar.view.SlideView;
import com.cyrolin.tibetancalendar.view.SwipeMenu;
import com.cyrolin.tibetancalendar.view.SwipeMenuCreator;
import com.cyrolin.tibetancalendar.view.SwipeMenuItem;
import com.cyrolin.tibetancalendar.view.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reminder list screen. It lists reminders from the database, edits them in RemindDetailFragment,
 * and copies every reminder with notification on into the system calendar and sets its alarm.
 */
public class RemindFragment extends BaseFragment implements ListViewCompatAdapter.OnRemindListener, BackRemindInterface {
    private HeadView headView;
    private SwipeMenuListView lv_remind;
    private ListViewCompatAdapter adapter;
    private RemindDetailFragment remindDetailFragment;
    /**
     * The rows on screen. The swipe handler indexes into it by list position, so it must stay the
     * same list the adapter holds. getRemindEntites keeps that true by building the adapter from
     * it.
     */
    private List<RemindEntity> remindEntites = new ArrayList<RemindEntity>();

    private CalendarUtil calendarUtil;
    private SlideView mLastSlideViewWithStatusOn;
    private DBNUtil dbn;
    private static final String TAG = "RemindFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are fetched before any view exists, and initCalendars runs here before any
        // calendarTz call.
        dbn=DBNUtil.getInstance(context);
        calendarUtil= CalendarUtil.getInstance(context);
        calendarUtil.initCalendars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(R.layout.fragment_remind);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired on every creation, also after a state restore.
        initControl();
        initVoluation();
    }

    @Override
    protected void initControl() {
        super.initControl();

        headView = (HeadView) findBaseById(R.id.head_view_remind);
        Date date = new Date();
        // The header title is today's date as year, month and day joined by dots.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        String day=sdf.format(date);

        // Position 3 is the action image passed here. It opens a RemindDetailFragment with no
        // arguments, so no existing reminder is loaded.
        headView.setHeadText("",0,day,"",R.drawable.nav_add, new HeadView.OnItemChangedListener() {
            @Override
            public void onItemChanged(int position) {
                switch (position){
                    case 3:
                        remindDetailFragment = new RemindDetailFragment();
                        // 设置remind传递接口
                        remindDetailFragment.setInterface(RemindFragment.this);
                        showFragment(R.id.main_fragmentlayout, remindDetailFragment, null);
                        break;
                }
            }
        });

        lv_remind = (SwipeMenuListView) findBaseById(R.id.lv_remind);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single delete action, 90dp wide and converted to pixels for this
                // screen.
                SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(CommonTools.dip2px(context, 90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        lv_remind.setMenuCreator(creator);
        lv_remind
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // The position given by the menu indexes remindEntites directly.
                        RemindEntity item = remindEntites.get(position);
                        // The row is deleted from the database before it leaves the in-memory
                        // list, so a reload will not bring it back. The calendar and alarms are
                        // then set again without it.
                        DBNUtil.getInstance(context).getDeleteRimind(item.id);
                        remindEntites.remove(position);
                        adapter.notifyDataSetChanged();
                        calendarTz();
                    }
                });
        // This must run after lv_remind is found, because getRemindEntites sets the adapter on it.
        getRemindEntites();
        // A detail screen restored with the activity reports back to this list again.
        for (Fragment f : getFragmentManager().getFragments()) {
            if (f instanceof RemindDetailFragment) {
                ((RemindDetailFragment) f).setInterface(this);
            }
        }
    }

    // 关联到Activity时,若列表已初始化则刷新提醒列表
    @Override
    public void onAttach(Activity activity) {
        Log.i(TAG,"onAttach");
        super.onAttach(activity);
        // lv_remind is still null on the first attach, since no view has been built yet. A later
        // attach reloads the list from the database.
        if(lv_remind!=null) {
            getRemindEntites();
        }
    }

    @Override
    public void setRemindFragment() {
        // Called by RemindDetailFragment after it saves. The list is reloaded and all calendar
        // entries and alarms are set again.
        getRemindEntites();
        calendarTz();

    }

    public void getRemindEntites(){
        // The list is cleared before the reference is replaced, which also empties the list the
        // old adapter still points to. The new adapter gets this fragment as listener, so toggles
        // and row taps come back to onRemind and onShowFragment.
        remindEntites.clear();
        remindEntites = DBNUtil.getInstance(context).getSelectRemind();
        adapter = new ListViewCompatAdapter(context, remindEntites, this);
        lv_remind.setAdapter(adapter);
    }

    @Override
    protected void initVoluation() {
        super.initVoluation();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onRemind(RemindEntity mEntity, boolean b) {
         // The new flag is stored, and then everything is rebuilt, so turning one reminder off
         // drops its event and alarm.
         mEntity.isTongZhi=b;
        dbn.getUpdateRemind(mEntity, mEntity.id);
        calendarTz();
    }

    /**
     * 往系统日历添加
     */
    private void calendarTz() {
        // This pattern must match how strTime is stored. A parse failure jumps to the catch and
        // ends the loop, so reminders after that one get no event or alarm.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd  HH:mm");
        try {
            //此处用于每次保存日历时需将上次为系统添加的日历删除
            calendarUtil.calendarDelete();
            // 闹钟按0,1,2...的请求码设置，逐个取消上次设置的闹钟直到没有为止
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarm = new Intent(context, AlarmReceiver.class);
            PendingIntent pi;
            int n = 0;
            // Alarms were set with request codes 0, 1, 2 and so on. FLAG_NO_CREATE returns null at
            // the first code with no pending intent, which ends the loop. For example, with codes
            // 0 to 2 live, it cancels 0, 1 and 2 and stops at 3. Extras play no part in
            // PendingIntent matching, so this bare intent matches the ones built with extras
            // below.
            while ((pi = PendingIntent.getBroadcast(context, n++, alarm, PendingIntent.FLAG_NO_CREATE)) != null) {
                am.cancel(pi);
                pi.cancel();
            }
            // Counting restarts at 0 with no gaps. A gap would stop the cancel loop above before
            // it reached later alarms.
            n = 0;
            //将所有开启通知的项目添加
            List<RemindEntity> remindEntities=DBNUtil.getInstance(context).getSelectRemind();
            for(RemindEntity re:remindEntities){
                if(re.isTongZhi) {
                    Log.i(TAG,"添加到系统日历:"+re.strZhuTi);
                    /********************
                     * 系统日历的添加
                     *********************/
                    Date calendar = sdf.parse(re.strTime);
                    // The event starts and ends at the same instant.
                    calendarUtil.calendarAdd(re.strZhuTi,re.strBeiZhu,calendar.getTime(),calendar.getTime());
                    // 到点由AlarmReceiver响铃并打开RemindActivity
                    Intent one = new Intent(context, AlarmReceiver.class).putExtra("time", calendar.getTime()).putExtra("remindEntity", re);
                    // RTC_WAKEUP with setExact fires at that wall-clock time even while the device
                    // sleeps. If a pending intent with this code still exists, FLAG_UPDATE_CURRENT
                    // replaces its extras.
                    am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTime(), PendingIntent.getBroadcast(context, n++, one, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 点击列表项时,跳转到单项提醒详情
    */
    @Override
    public void onShowFragment(RemindEntity mEntity) {
        Bundle bundle = new Bundle();
        // The entity's fields are copied one by one into the arguments under these keys.
        bundle.putInt("id", mEntity.id);
        bundle.putString("strZhuTi", mEntity.strZhuTi);
        bundle.putString("strTime", mEntity.strTime);
        bundle.putBoolean("isTongZhi", mEntity.isTongZhi);
        bundle.putString("strBeiZhu", mEntity.strBeiZhu);

        remindDetailFragment = new RemindDetailFragment();
        // 设置remind传递接口
        remindDetailFragment.setInterface(this);
        showFragment(R.id.main_fragmentlayout, remindDetailFragment, bundle);
    }

    // 跳转到详情页
    private void showFragment(int view, Fragment fragment, Bundle bundle) {
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        setCutAnimations(ft);
        // The fragment is added on top of this one and pushed on the back stack, so Back returns
        // here. A fragment already added is left untouched. Arguments are only set before the add.
        if (!fragment.isAdded()) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.addToBackStack(null).add(view, fragment).commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment does not consume the back press.
        return false;
    }
}
