/*
 * Broadcasts push intents to the running app and reads back the notification each one posts,
 * through Robolectric's NotificationManager shadow. push clears earlier notifications, sends the
 * data under the extra key the receiver reads, idles, and returns the one posted notification or
 * null. screen names the activity a notification's content intent targets. Order messages of types
 * 1 and 3 open the order list. Type 2, another action, and data without bizParam open the splash
 * screen, and malformed JSON posts nothing.
 */
package com.evdelin.apple.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.activity.HomeActivity;
import com.evdelin.apple.activity.OrderActivity;
import com.evdelin.apple.activity.SplachActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push messages while the app runs: the notification each posts and the screen it opens (issue 14). */
@RunWith(RobolectricTestRunner.class)
public class CustomReceiverTest {

    static final String ORDER_MSG = "com.sofa.msg.push.ORDER_MSG";

    @Test
    public void orderMessagesOpenTheOrderListOtherPushesOpenTheAppABrokenOnePostsNothing() throws Exception {
        // No HomeActivity runs in this test; an earlier test in the same JVM may have left its flag set.
        HomeActivity.isComeInHomeActivity = false;
        Activity home = Host.launch();

        Notification paid = push(home, ORDER_MSG, "{\"alert\":\"房客甲已付款\",\"bizParam\":{\"msgType\":1,\"orderId\":1}}");
        assertEquals("房客甲已付款", paid.tickerText.toString());
        // getSavedIntent gives the intent wrapped in the PendingIntent, so its component shows
        // which screen a tap would open.
        Intent opens = shadowOf(paid.contentIntent).getSavedIntent();
        assertEquals(OrderActivity.class.getName(), opens.getComponent().getClassName());
        // Starting the intent confirms it brings up the order list titled 我的订单.
        Activity list = Host.start(opens);
        assertEquals("我的订单", ((android.widget.TextView) list.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(OrderActivity.class.getName(), screen(push(home, ORDER_MSG, "{\"alert\":\"房东已接受\",\"bizParam\":{\"msgType\":3}}")));

        assertEquals(SplachActivity.class.getName(), screen(push(home, ORDER_MSG, "{\"alert\":\"新活动\",\"bizParam\":{\"msgType\":2}}")));
        assertEquals(SplachActivity.class.getName(), screen(push(home, "com.avos.UPDATE_STATUS", "{\"alert\":\"有新版本\"}")));

        // The JSON is cut short, so no notification is posted and push returns null.
        assertEquals(null, push(home, ORDER_MSG, "{\"alert\":\"坏消息\""));
        assertEquals(SplachActivity.class.getName(), screen(push(home, ORDER_MSG, "{\"alert\":\"没有业务参数\"}")));
    }

    /** Broadcasts the push as LeanCloud delivers it; the notification it posted, or null. */
    static Notification push(Context app, String action, String data) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means each call sees only its own notification.
        nm.cancelAll();
        app.sendBroadcast(new Intent(action).putExtra("com.avos.avoscloud.Data", data));
        Host.idleFor(100);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Each push may post at most one notification.
        assertTrue(posted.size() <= 1);
        return posted.isEmpty() ? null : posted.get(0);
    }

    static String screen(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }
}
