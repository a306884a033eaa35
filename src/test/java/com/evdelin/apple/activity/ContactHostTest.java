/*
 * Robolectric tests that drive the guest-to-host contact flow end to end against the backend
 * reached through Host.call. Static helpers register users, publish a room and open
 * SpaceDetailsActivity, and the tests then tap through the contact form, its calendar dialog and
 * the chat screen. The first test closes one day and books another through the backend before the
 * guest opens the form, then contacts the host a second time and expects the same order and
 * conversation back. The second test creates an order directly and follows guest and host into one
 * conversation, the host arriving through a pushed notification. Each test logs a user in with
 * Host.logIn before it opens any screen.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.data.OrderEntity;
import com.evdelin.apple.utils.TenantUtil;
import com.squareup.timessquare.CalendarCellView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: a guest contacts a room's host from its details, and both chat about the order. */
@RunWith(RobolectricTestRunner.class)
public class ContactHostTest {

    /**
     * Builds a JSONObject from alternating key/value arguments; the true flag asks fastjson to
     * keep keys in insertion order. Every even-position argument must be a String or the cast
     * fails, and an odd argument count throws on the last key, e.g. o("lat", 39.9, "lng", 116.4)
     * gives {"lat":39.9,"lng":116.4}.
     */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Registers a new user with a verified identity; returns {userToken, id, ...}. */
    static JSONObject user(String phone, String name) throws Exception {
        // The object returned is the create reply, so it carries the user's token and id; the
        // identification call's reply is not kept.
        JSONObject u = unverifiedUser(phone, name);
        call("/endUser/addUserIdentification.do", "userToken", u.getString("userToken"), "idNumber", "11010519491231002X", "realName", name);
        return u;
    }

    /**
     * Runs the three sign-up steps in the order the backend needs: request a code, read that code
     * back from Host.backend() and trade it for an authCode, then create the user with it.
     */
    static JSONObject unverifiedUser(String phone, String name) throws Exception {
        call("/endUser/getSmsCode.do", "phone", phone);
        String auth = call("/endUser/verifySmsCode.do", "phone", phone, "smsCode", Host.backend().smsCode(phone)).getString("authCode");
        return call("/endUser/create.do", "authCode", auth, "name", name, "sex", 1);
    }

    /** The host publishes a room at this nightly price; returns its id. */
    static int room(JSONObject host, String title, int price) throws Exception {
        // Every room gets the same fixed attributes in one city; the price travels as a String,
        // and the new room's id is read from the reply.
        return call("/space/publishSharedSpace.do", "userToken", host.getString("userToken"), "title", title, "cityName", "北京",
                "spaceType", 1, "couchType", 1, "amenity", "1,2", "location", o("lat", 39.9, "lng", 116.4), "address", "北京市东城区",
                "picture", new ArrayList<String>(), "description", "安静", "trafficInfo", "地铁", "price", String.valueOf(price),
                "sexLimit", 0, "limitGuestsNum", 2, "limitNightsNum", 5).getIntValue("id");
    }

    /** Midnight, the given number of days from today. */
    static Calendar day(int fromToday) {
        // Clearing the time fields before adding days makes two calls with the same offset return
        // equal getTimeInMillis values, which the tag comparisons below rely on; Calendar.add
        // rolls over month and year ends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, fromToday);
        return c;
    }

    /**
     * Returns once the activity's spaceEntity field is filled, meaning the room's details have
     * arrived; the idleUntil result is not asserted, so a timeout still returns the activity.
     */
    static Activity details(int spaceId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceDetailsActivity.class);
        intent.putExtra("spaceId", spaceId);
        final SpaceDetailsActivity sda = (SpaceDetailsActivity) Host.start(intent);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sda.spaceEntity != null;
            }
        });
        return sda;
    }

    /**
     * Unlike a bare Host.idleUntil, a timeout here fails the test instead of letting it carry on.
     */
    static void until(Callable<Boolean> c) throws Exception {
        assertTrue(Host.idleUntil(c));
    }

    static List<String> chatLines(Activity chat) {
        return Host.texts(chat.findViewById(R.id.chat_message_list));
    }

    /** The calendar cell of this day in the open calendar dialog (a month title, then its week rows). */
    static CalendarCellView cell(View root, Calendar day) {
        // The month header must match "yyyy年M月" exactly (no zero padding on the month), and a cell
        // matches on the first line of its text only, because a cell can carry a second label line
        // under its number.
        String month = new SimpleDateFormat("yyyy年M月").format(day.getTime()), d = "" + day.get(Calendar.DAY_OF_MONTH);
        ViewGroup months = (ViewGroup) ((ViewGroup) root.findViewById(R.id.calendar_view)).getChildAt(0);
        boolean in = false;
        for (int i = 0; i < months.getChildCount(); i++) {
            View v = months.getChildAt(i);
            // Each TextView is a month header that turns matching on or off, so only the week rows
            // after the wanted month's header are searched.
            if (v instanceof TextView) in = ((TextView) v).getText().toString().equals(month);
            for (int j = 0; in && v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                View c = ((ViewGroup) v).getChildAt(j);
                // isCurrentMonth skips the neighbouring months' padding cells, which repeat day
                // numbers such as 30 or 1.
                if (c instanceof CalendarCellView && ((CalendarCellView) c).isCurrentMonth()
                        && ((TextView) c).getText().toString().split("\n")[0].equals(d)) return (CalendarCellView) c;
            }
        }
        throw new AssertionError("no cell for " + day.getTime());
    }

    @Test
    public void guestContactsTheHostFromTheRoomAndContactingAgainOpensTheSameChat() throws Exception {
        JSONObject host = user("13913000001", "房东十三");
        final JSONObject guest = user("13913000002", "房客十三");
        // The third user makes the booking on day +5 so the guest's calendar must show that day as
        // taken.
        JSONObject other = user("13913000003", "旁客十三");
        int spaceId = room(host, "十三号小屋", 100);
        // day +3 closed by the host, day +5 booked (paid in full by a coupon) by another guest
        Calendar closed = day(3), booked = day(5);
        // closedDate is a JSON object keyed by the month string with an array of day numbers to
        // close in that month.
        call("/calendar/updateClosedDate.do", "userToken", host.getString("userToken"), "spaceId", spaceId,
                "closedDate", o(new SimpleDateFormat("yyyy-MM").format(closed.getTime()), new int[]{closed.get(Calendar.DAY_OF_MONTH)}).toJSONString());
        // The redeemed coupon's cpDetailId is taken from the first entry of the result array and
        // attached to the booking.
        long cp = call("/coupon/exchangeCoupon.do", "userToken", other.getString("userToken"), "code", "FREESTAY")
                .getJSONArray("result").getJSONObject(0).getLongValue("cpDetailId");
        // The booking covers the single night from day +5 to day +6.
        call("/order/createOrder.do", "userToken", other.getString("userToken"), "status", 20, "spaceId", spaceId, "convId", "c13",
                "cpDetailId", cp, "checkInDate", booked.getTimeInMillis(), "checkOutDate", day(6).getTimeInMillis(), "guestNum", 1);

        Host.logIn("13913000002");
        Activity sda = details(spaceId);
        sda.findViewById(R.id.txt_contact).performClick();
        // The contact tap loads data before starting the form, so the test idles before following
        // the started activity.
        Host.idleFor(1500);
        final Activity form = Host.follow(sda);
        assertEquals(SendOrderActivity.class, form.getClass());
        Host.idleFor(1500);
        assertEquals("联系沙发主", ((TextView) form.findViewById(R.id.title_tv)).getText().toString());
        assertTrue(Host.texts(form.getWindow().getDecorView()).contains("给房东十三留言"));

        // the closed and the booked day refuse a tap; then a two-night stay is picked
        form.findViewById(R.id.lay_check).performClick();
        View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The closed day carries the label asserted here in its cell text.
        assertTrue(cell(calendar, closed).getText().toString().contains("已租"));
        cell(calendar, closed).performClick();
        cell(calendar, booked).performClick();
        cell(calendar, day(8)).performClick();
        TextView check = (TextView) form.findViewById(R.id.title_check);
        // Neither refused day nor the lone tap on day +8 leaves a check-in time in title_check's
        // tag.
        assertEquals(null, check.getTag());
        cell(calendar, day(7)).performClick();
        cell(calendar, day(9)).performClick();
        // The tags hold midnight timestamps as Longs, so they equal day(7) and day(9) exactly only
        // because day() zeroes the time fields.
        assertEquals(day(7).getTimeInMillis(), check.getTag());
        assertEquals(day(9).getTimeInMillis(), form.findViewById(R.id.title_leave).getTag());
        // a contact asks for no payment: no payment way is offered
        assertEquals(View.GONE, form.findViewById(R.id.ll_pay_way).getVisibility());

        form.findViewById(R.id.title_number2).performClick();
        // Dates are set but the message is empty, so this send is refused with the message toast.
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("请填写给房东的留言", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_order)).setText("你好，想住两晚");
        form.findViewById(R.id.btn_send).performClick();
        // A successful send finishes the form and starts the chat; the test waits for the finish
        // before following it.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        final Activity chat = Host.follow(form);
        assertEquals(ChatRoomActivity.class, chat.getClass());
        final String convId = chat.getIntent().getStringExtra("convid");
        OrderEntity order = (OrderEntity) chat.getIntent().getSerializableExtra("data");
        // The conversation id equals the one AVIMHub derives from the guest and host ids, so the
        // chat is tied to that pair of users.
        assertEquals(convId, AVIMHub.conversationIdBetween(guest.getString("id"), host.getString("id")));
        // the message typed on the form is sent into the chat
        until(new Callable<Boolean>() {
            public Boolean call() {
                return chatLines(chat).contains("你好，想住两晚");
            }
        });

        // contacting again opens the same order's chat
        sda = details(spaceId);
        sda.findViewById(R.id.txt_contact).performClick();
        Host.idleFor(1500);
        Activity again = Host.follow(sda);
        assertEquals(ChatRoomActivity.class, again.getClass());
        assertEquals(convId, again.getIntent().getStringExtra("convid"));
        assertEquals(order.orderId, ((OrderEntity) again.getIntent().getSerializableExtra("data")).orderId);
        assertTrue(chatLines(again).contains("你好，想住两晚"));
    }

    /** From home through the user centre to the order list. */
    static Activity orderList(Activity home) throws Exception {
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity centre = Host.follow(home);
        centre.findViewById(R.id.lay_center_order).performClick();
        Activity list = Host.follow(centre);
        Host.idleFor(1500);
        return list;
    }

    /** The order list's rows (rl_order_item) as laid out. */
    static List<View> rows(Activity list) {
        List<View> out = new ArrayList<View>();
        ViewGroup lv = (ViewGroup) list.findViewById(R.id.xlist_view);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i).findViewById(R.id.rl_order_item);
            if (row != null) out.add(row);
        }
        return out;
    }

    static Activity openRow(Activity list, int index) throws Exception {
        rows(list).get(index).performClick();
        Host.idleFor(500);
        return Host.follow(list);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void guestAndHostChatAboutTheOrderEachSeesTheOthersTextsAndTheHeader() throws Exception {
        final JSONObject host = user("13913000011", "房东B");
        final JSONObject guest = user("13913000012", "房客B");
        int spaceId = room(host, "十三号B屋", 100);
        // The nanoTime suffix gives each run its own conversation, so the history checks below see
        // only this test's messages.
        final String convId = "conv13b" + System.nanoTime();
        Calendar in = day(10), out = day(12);
        // The guest's order covers two nights for two people, created directly in the backend
        // rather than through the form.
        call("/order/createOrder.do", "userToken", guest.getString("userToken"), "status", 10, "spaceId", spaceId, "convId", convId,
                "checkInDate", in.getTimeInMillis(), "checkOutDate", out.getTimeInMillis(), "guestNum", 2);

        // the guest opens the order's chat from the order list
        Activity list = orderList(Host.logIn("13913000012"));
        final Activity chat = openRow(list, 0);
        assertEquals(ChatRoomActivity.class, chat.getClass());
        assertEquals("房东B", text(chat, R.id.title_tv));
        // Calendar.MONTH is zero-based, hence the +1; the header reads month/day - month/day.
        assertEquals((in.get(Calendar.MONTH) + 1) + "/" + in.get(Calendar.DAY_OF_MONTH) + " - "
                + (out.get(Calendar.MONTH) + 1) + "/" + out.get(Calendar.DAY_OF_MONTH), text(chat, R.id.title_time));
        assertEquals("2天 · 2人", text(chat, R.id.title_mount));
        // The price matches two nights at the room's price of 100, shown with one decimal place.
        assertEquals("¥200.0", text(chat, R.id.title_price));
        assertEquals("待支付", text(chat, R.id.title_statue));

        // the host's text reaches the open chat; the guest's text goes to the host
        AVIMHub.sendText(host.getString("id"), convId, "欢迎入住");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return chatLines(chat).toString().contains("欢迎入住");
            }
        });
        ((EditText) chat.findViewById(R.id.chat_text_edit)).setText("好的，谢谢");
        chat.findViewById(R.id.chat_send_btn).performClick();
        Host.idleFor(500);
        // The message the guest typed must be the newest in the conversation's history and be sent
        // from the guest's id.
        List<AVIMMessage> said = AVIMHub.history(convId);
        AVIMMessage last = said.get(said.size() - 1);
        assertEquals("好的，谢谢", ((AVIMTypedMessage) last).getText());
        assertEquals(guest.getString("id"), last.getFrom());

        // the host's avatar opens the host's profile
        chat.findViewById(R.id.user_logo).performClick();
        // The avatar tap starts UserActivity with the host's id and a type extra of "2".
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(host.getString("id"), profile.getStringExtra("userID"));
        assertEquals("2", profile.getStringExtra("type"));

        // the host, from the order message's notification: the list shows the last message, and the row's chat the guest's text
        TenantUtil.clearUserInfo();
        Activity home = Host.logIn("13913000011");
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first makes the broadcast's notification the only one, so index 0 below is
        // that notification.
        nm.cancelAll();
        // The payload goes under the push data extra as JSON with an alert line and a bizParam
        // msgType of 1; the app posts a notification for it.
        home.sendBroadcast(new Intent("com.sofa.msg.push.ORDER_MSG")
                .putExtra("com.avos.avoscloud.Data", "{\"alert\":\"房客B: 好的，谢谢\",\"bizParam\":{\"msgType\":1}}"));
        Host.idleFor(100);
        // The notification's PendingIntent is unwrapped through its shadow and the saved intent is
        // started, as a tap on it would.
        list = Host.start(shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent());
        Host.idleFor(1500);
        assertEquals(OrderActivity.class, list.getClass());
        // The host's first row shows the guest's name, the last message and the order status.
        assertTrue(Host.texts(rows(list).get(0)).containsAll(Arrays.asList("房客B", "好的，谢谢", "待支付")));
        final Activity hostChat = openRow(list, 0);
        assertEquals("房客B", text(hostChat, R.id.title_tv));
        // The host's chat hides lay_action, which the guest's chat does not hide.
        assertEquals(View.GONE, hostChat.findViewById(R.id.lay_action).getVisibility());
        assertTrue(chatLines(hostChat).toString().contains("好的，谢谢"));
        ((EditText) hostChat.findViewById(R.id.chat_text_edit)).setText("明天见");
        hostChat.findViewById(R.id.chat_send_btn).performClick();
        Host.idleFor(500);
        said = AVIMHub.history(convId);
        assertEquals("明天见", ((AVIMTypedMessage) said.get(said.size() - 1)).getText());
        assertEquals(host.getString("id"), said.get(said.size() - 1).getFrom());
    }

    @Test
    public void contactFormRefusesToSendWithoutDatesOrAVerifiedIdentity() throws Exception {
        JSONObject host = user("13913000041", "房东E");
        // This guest never adds an identity, which the form must notice.
        unverifiedUser("13913000042", "房客E");
        int spaceId = room(host, "十三号E屋", 60);

        Host.logIn("13913000042");
        Activity sda = details(spaceId);
        sda.findViewById(R.id.txt_contact).performClick();
        Host.idleFor(1500);
        Activity form = Host.follow(sda);
        Host.idleFor(1500);
        // For an unverified user the form shows the identity section.
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_identify).getVisibility());
        ((EditText) form.findViewById(R.id.edit_order)).setText("你好");
        form.findViewById(R.id.btn_send).performClick();
        // With a message typed, the missing dates are what block this send.
        assertEquals("请选择入住日期", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.lay_check).performClick();
        View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        cell(calendar, day(4)).performClick();
        cell(calendar, day(5)).performClick();
        // With message and dates in place, only the missing identity is left to refuse the send.
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("请提交身份证实名认证信息!", ShadowToast.getTextOfLatestToast());
    }
}
