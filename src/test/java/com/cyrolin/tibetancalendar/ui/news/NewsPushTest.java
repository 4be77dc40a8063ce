/*
 * Feeds MyReceiver the JPush broadcasts directly and checks which screen an opened notification
 * starts. With no message yet, it starts MainActivity in a new task. After a custom message, it
 * opens DetailPlayer for that message's newsid. A notification carrying its own extras opens its
 * own item instead. One receiver gets all the broadcasts in this order, since the second open
 * depends on the message received just before it.
 */
package com.cyrolin.tibetancalendar.ui.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.cyrolin.tibetancalendar.R;
import com.cyrolin.tibetancalendar.ui.MainActivity;
import com.cyrolin.tibetancalendar.video.DetailPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsPushTest {

    @Test
    public void anOpenedNotificationShowsItsOwnItemElseTheLastMessagesElseTheMainScreen() {
        NewsTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        MyReceiver receiver = new MyReceiver();
        // No extras and no earlier message, so the main screen is the fallback.
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The receiver starts activities from the application context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The extra is a JSON string with newsid, title and videourl, where videourl is a relative
        // path.
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA",
                "{\"newsid\":\"1027\",\"title\":\"推送的视频\",\"videourl\":\"video/v2.mp4\"}"));
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals("1027", open.getStringExtra("id"));
        // Building the player from the started intent checks that the pushed title actually
        // reaches the screen, not just the id extra.
        DetailPlayer player = Robolectric.buildActivity(DetailPlayer.class, open).setup().get();
        assertEquals("推送的视频", ((TextView) player.findViewById(R.id.adp_tv_title)).getText().toString());

        // a notification with its own extras opens its own item, not the last message's
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA",
                "{\"newsid\":\"1028\",\"title\":\"点开的通知\",\"videourl\":\"video/v1.mp4\"}"));
        // Getting 1028 rather than the stored 1027 shows that extras on the opened notification
        // take precedence.
        assertEquals("1028", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
    }
}
