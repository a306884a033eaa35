/*
 * Drives the order list and the coupon flow end to end under Robolectric. Each test makes a host,
 * a guest, a room and orders through the backend helpers, logs in as the guest, then clicks
 * through the activities and checks adapters, shown texts and toasts. The first test covers paging
 * with a failed and then retried "load more", the toMap/paser round trip and opening a row's chat.
 * The second covers the pay dialog, checks on the coupon code, handing the picked coupon back and
 * marking it when the list is reopened.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;
import static com.evdelin.apple.activity.ContactHostTest.day;
import static com.evdelin.apple.activity.ContactHostTest.openRow;
import static com.evdelin.apple.activity.ContactHostTest.orderList;
import static com.evdelin.apple.activity.ContactHostTest.room;
import static com.evdelin.apple.activity.ContactHostTest.rows;
import static com.evdelin.apple.activity.ContactHostTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMHub;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.data.OrderEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the order list, ten to a page, and coupons for an order. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Test
    public void orderListShowsEachOrdersLastMessageTenToAPageAndARowOpensItsChat() throws Exception {
        JSONObject host = user("13913000021", "房东C");
        JSONObject guest = user("13913000022", "房客C");
        int spaceId = room(host, "十三号C屋", 80);
        // The nanoTime prefix makes conversation ids new on every run; order i gets conversation
        // prefix + i.
        String prefix = "conv13c" + System.nanoTime() + "-";
        // Eleven orders, one more than a page of ten, so exactly one order falls onto the second
        // page.
        for (int i = 0; i < 11; i++) {
            // Check-in on day(20+i) and check-out on day(21+i) make every order one night, so row
            // 0 reads one night, one guest and 80 × 1 = "80.0".
            call("/order/createOrder.do", "userToken", guest.getString("userToken"), "status", 10, "spaceId", spaceId, "convId", prefix + i,
                    "checkInDate", day(20 + i).getTimeInMillis(), "checkOutDate", day(21 + i).getTimeInMillis(), "guestNum", 1);
            // Message i is sent after order i, so i = 10 is the newest and heads the list.
            AVIMHub.sendText(guest.getString("id"), prefix + i, "第" + i + "条");
        }

        // the newest message first; ten rows, then the eleventh after "load more"
        Activity list = orderList(Host.logIn("13913000022"));
        assertEquals(OrderActivity.class, list.getClass());
        assertEquals(10, ((OrderActivity) list).orderAdapter.getCount());
        assertTrue(Host.texts(rows(list).get(0)).containsAll(Arrays.asList("房东C", "第10条", "1晚 · 1人 · 80.0", "待支付")));
        // offline, "load more" fails and stops its spinner; back online, the same page loads
        CityTest.offline();
        ShadowToast.reset();
        list.findViewById(R.id.xlistview_footer_content).performClick();
        // idleUntil's result is asserted so that a timeout fails here and not at a later check.
        assertTrue(Host.idleUntil(() -> "没有网络连接，请稍后重试。".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
        Host.backend();
        // The retry must load the same page: the count then becomes 11, not 10 plus a later page.
        list.findViewById(R.id.xlistview_footer_content).performClick();
        Host.idleFor(1500);
        assertEquals(11, ((OrderActivity) list).orderAdapter.getCount());
        Set<String> msgs = new HashSet<String>();
        for (OrderEntity e : ((OrderActivity) list).orderAdapter.getData()) msgs.add(e.MSG);
        // Eleven distinct messages means the retry added no duplicate rows, and "第0条", the oldest,
        // arrived on the second page.
        assertEquals(11, msgs.size());
        assertTrue(msgs.contains("第0条"));
        // an order flattened by toMap reads back through the same flat layout
        OrderEntity first = ((OrderActivity) list).orderAdapter.getData().get(0), back = new OrderEntity();
        // toMap is turned into JSON with org.json and read back by paser, so both must agree on
        // field names.
        back.paser(new org.json.JSONObject(first.toMap()).toString());
        assertEquals(spaceId, back.spaceId);
        assertEquals(first.replyFlag, back.replyFlag);

        // a row opens its order's chat
        Activity chat = openRow(list, 1);
        assertEquals(ChatRoomActivity.class, chat.getClass());
        assertEquals(prefix + 9, chat.getIntent().getStringExtra("convid"));
        assertTrue(Host.texts(chat.findViewById(R.id.chat_message_list)).contains("第9条"));
    }

    @Test
    public void couponRedeemedInOrderCouponActivityIsListedAndPickedLowersTheAmountToPay() throws Exception {
        JSONObject host = user("13913000031", "房东D");
        JSONObject guest = user("13913000032", "房客D");
        int spaceId = room(host, "十三号D屋", 100);
        // Two nights, from day 15 to day 17, at 100 a night give the "¥200.0" checked below.
        call("/order/createOrder.do", "userToken", guest.getString("userToken"), "status", 10, "spaceId", spaceId, "convId", "conv13d" + System.nanoTime(),
                "checkInDate", day(15).getTimeInMillis(), "checkOutDate", day(17).getTimeInMillis(), "guestNum", 1);

        // the guest's chat: pay opens the order dialog; its coupon row opens OrderCouponActivity
        Activity chat = openRow(orderList(Host.logIn("13913000032")), 0);
        chat.findViewById(R.id.title_action2).performClick();
        Host.idleFor(1500);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥200.0", ((TextView) pay.findViewById(R.id.txt_actual_pay)).getText().toString());
        pay.findViewById(R.id.lay_coupon).performClick();
        // The request intent is kept because it must be passed back with the picker's result at
        // receiveResult.
        Intent toCoupons = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity coupons = Host.start(toCoupons);
        Host.idleFor(1000);
        assertEquals(OrderCouponActivity.class, coupons.getClass());

        EditText code = (EditText) coupons.findViewById(R.id.txt_coupon_exchange_code);
        // With an empty code the toast comes at once, before any backend call, so no idle is
        // needed.
        coupons.findViewById(R.id.btn_coupon_exchange).performClick();
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        code.setText("NOSUCH13");
        coupons.findViewById(R.id.btn_coupon_exchange).performClick();
        Host.idleFor(1500);
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        code.setText("WELCOME50");
        coupons.findViewById(R.id.btn_coupon_exchange).performClick();
        Host.idleFor(1500);
        ListView lv = (ListView) coupons.findViewById(R.id.list_coupon);
        assertTrue(Host.texts(lv).toString(), Host.texts(lv).containsAll(Arrays.asList("50", "新用户立减50元")));

        // picking it returns it to the chat, whose dialog now asks for 200 - 50
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(chat).receiveResult(toCoupons, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 200 − 50 = 150 once the result reaches the chat's dialog.
        assertEquals("¥150.0", ((TextView) pay.findViewById(R.id.txt_actual_pay)).getText().toString());
        assertEquals("¥50", ((TextView) pay.findViewById(R.id.txt_coupon)).getText().toString());

        // reopened, the list marks the picked coupon alone, also once a new code lists another above it
        pay.findViewById(R.id.lay_coupon).performClick();
        Activity again = Host.start(shadowOf(chat).getNextStartedActivityForResult().intent);
        Host.idleFor(1000);
        ((EditText) again.findViewById(R.id.txt_coupon_exchange_code)).setText("ROOM20");
        again.findViewById(R.id.btn_coupon_exchange).performClick();
        Host.idleFor(1500);
        ListView picked = (ListView) again.findViewById(R.id.list_coupon);
        List<String> marked = new ArrayList<String>();
        for (int i = 0; i < picked.getChildCount(); i++) {
            View item = picked.getChildAt(i).findViewById(R.id.lay_coupon_item);
            // A row counts as marked when its background is not a plain ColorDrawable; children
            // without the item view are skipped.
            if (item != null && !(item.getBackground() instanceof ColorDrawable)) {
                marked.add(((TextView) item.findViewById(R.id.txt_coupon_desc)).getText().toString());
            }
        }
        assertTrue(Host.texts(picked).toString(), Host.texts(picked).contains("住宿立减20元"));
        assertEquals(Arrays.asList("新用户立减50元"), marked);
    }
}
