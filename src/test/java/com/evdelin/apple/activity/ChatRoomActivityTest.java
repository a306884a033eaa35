/*
 * Drives an order's chat screen end to end under Robolectric. Each test seeds users, a room and
 * orders by calling the backend directly through Host.call, then reaches the chat through the user
 * centre and order list and checks status text, dialogs and toasts. The navigation helpers log in,
 * open lists and chats, and pass activity results back by hand: a screen opened for a result is
 * started separately with Host.start, and the caller does not receive its result unless
 * returnResult or receiveResult delivers it. Each call to centre clears the logged-in user first,
 * so every navigation helper also switches who is acting.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.dialog.AfterSendSpaceDialog;
import com.evdelin.apple.dialog.OrderDialog;
import com.evdelin.apple.dialog.OrderSucDialog;
import com.evdelin.apple.utils.TenantUtil;
import com.evdelin.apple.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying for, accepting, refusing, cancelling and reviewing an order from its chat (issue 14). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomActivityTest {

    /**
     * Milliseconds in a day (24 × 3600 × 1000 = 86,400,000). Check-in and check-out dates are
     * epoch milliseconds offset from the backend clock.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Test
    public void guestPaysFromTheChatOnceVerifiedAndBothChatsShowThePaidOrder() throws Exception {
        JSONObject host = register("13914000001", "房东甲");
        // At 225 a night, two nights make the ¥450.0 total that the pay dialog must show.
        int room = publish(host.getString("userToken"), 225);
        // The guest gets a coupon by code before ordering, so the coupon screen later has one to
        // offer.
        call("/coupon/exchangeCoupon.do", "userToken", register("13914000002", "房客甲").getString("userToken"), "code", "ROOM20");
        int order = order(token("13914000002"), room, Host.backend().getClock() + 20 * DAY, 2);

        Activity chat = openChat("13914000002", order);
        assertEquals("待支付", text(chat, R.id.title_statue));
        say(chat, "想住两晚");
        // The order is unpaid, so the chat's second title action opens the pay dialog; the idle
        // lets it appear.
        chat.findViewById(R.id.title_action2).performClick();
        Host.idleFor(800);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("总价", "¥450.0", "实付", "预订前需完成实名认证")));

        // not verified: stopped with the toast; verified from the dialog, the row says so
        pay.findViewById(R.id.btn_send).performClick();
        assertEquals("请提交身份证实名认证信息!", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.txt_identify).performClick();
        // Completes the identity screen that the click started; its result goes back to the chat,
        // and the dialog's row then shows the review state.
        verify(chat, "房客甲", "11010519491231002X");
        assertEquals("认证审核中", ((TextView) pay.findViewById(R.id.txt_identify)).getText().toString());

        // billing answers unpaid (the charge, without a coupon, is the full price): the polls end in the payment-failed toast, the order stays pending
        pay.findViewById(R.id.btn_send).performClick();
        // The amount is in cents: 450 × 100 = 45000, the full price, because no coupon is chosen
        // yet. Passing false leaves the charge unpaid on the backend.
        assertEquals(45000, payOnPaymentScreen(chat, false).getIntValue("amount"));
        assertEquals("支付结果确认中，请稍等...", ShadowToast.getTextOfLatestToast());
        // Five seconds let the app's repeated paid checks run out and end in the failure toast,
        // while the dialog stays open for another try.
        Host.idleFor(5000);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isShowing());
        assertEquals("待支付", text(chat, R.id.title_statue));

        // a ¥20 coupon chosen, the charge is the actual pay; marked paid by the test's own call: the order is paid, in both
        // chats, which list no order-status text; the order list's last message is still the last words
        pay.findViewById(R.id.lay_coupon).performClick();
        Intent toCoupons = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity coupons = Host.start(toCoupons);
        Host.idleFor(1000);
        ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
        // Picks the row at position 1. The coupon it carries must be the ¥20 one, or the ¥430.0
        // check below fails.
        list.performItemClick(list.getChildAt(1), 1, 0);
        returnResult(chat, toCoupons, coupons);
        // 450 − 20 = 430, shown as ¥430.0.
        assertEquals("¥430.0", ((TextView) pay.findViewById(R.id.txt_actual_pay)).getText().toString());
        pay.findViewById(R.id.btn_send).performClick();
        // 430 × 100 = 43000 cents. With true, the charge is marked paid before the payment screen
        // answers, so the app's check finds it paid.
        assertEquals(43000, payOnPaymentScreen(chat, true).getIntValue("amount"));
        Host.idleFor(3000);
        assertFalse(pay.isShowing());
        assertEquals("已支付，待房东确认", text(chat, R.id.title_statue));
        assertEquals("取消订单", text(chat, R.id.title_action1));
        // The list holds only the guest's own message, with no entry added for the status change.
        assertEquals("[想住两晚]", Host.texts(chat.findViewById(R.id.chat_message_list)).toString());
        chat.findViewById(R.id.title_action1).performClick();
        Host.idleFor(800);
        // Index 0 is the first OrderDialog shown in this test. Opening it from the cancel action
        // shows the ¥430.0 actually paid.
        assertTrue(texts(last(OrderDialog.class, 0)).containsAll(Arrays.asList("实付金额", "¥430.0")));
        last(OrderDialog.class, 0).dismiss();
        // Logging in as the host replaces the guest, and the host's row still previews the last
        // message.
        OrderActivity hostList = orders("13914000001");
        assertEquals("想住两晚", ((TextView) row(hostList, order, R.id.txt_msg)).getText().toString());
        Activity hostChat = chat(hostList, order);
        assertEquals("[房客甲: 想住两晚]", Host.texts(hostChat.findViewById(R.id.chat_message_list)).toString());
        assertEquals("已支付，待房东确认", text(hostChat, R.id.title_statue));
        // For a paid order, the host's chat offers refuse and accept.
        assertEquals("[拒绝, 接受]", Host.texts(hostChat.findViewById(R.id.lay_action)).toString());
    }

    @Test
    public void hostAcceptsAndRefusesPaidOrdersAndTheGuestCancelsOneWithTheRefundFigures() throws Exception {
        JSONObject host = register("13914000011", "房东乙");
        int room = publish(host.getString("userToken"), 100);
        JSONObject guest = register("13914000012", "房客乙");
        long now = Host.backend().getClock();
        // Each paid order charges nights × 10000 = 20000 cents (¥200) at the price 100. The third
        // one starts twelve hours from now, inside a day of check-in.
        int accepted = paid(guest.getString("userToken"), room, now + 20 * DAY, 2);
        int refused = paid(guest.getString("userToken"), room, now + 30 * DAY, 2);
        int cancelled = paid(guest.getString("userToken"), room, now + 12 * 3600 * 1000, 2);

        OrderActivity guestList = orders("13914000012");
        // The guest's chats are opened before the switch to the host and stay alive. Checking them
        // after the host acts shows that the status reaches the other side.
        Activity guestA = chat(guestList, accepted);
        Activity guestB = chat(guestList, refused);
        OrderActivity hostList = orders("13914000011");

        // accept: the confirmation, then the host's and the guest's chats say accepted
        Activity hostA = chat(hostList, accepted);
        hostA.findViewById(R.id.title_action2).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the guest.
        assertEquals("确定接受 房客乙 的预订吗？", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
        confirm.findViewById(R.id.btn_yes).performClick();
        Host.idleFor(800);
        // Accepting shows the dialog offering to share the space.
        assertTrue(texts(last(AfterSendSpaceDialog.class, 0)).contains("把这个空间分享给朋友，一起来拼房"));
        assertEquals("已接受", text(hostA, R.id.title_statue));
        assertEquals("已接受", text(guestA, R.id.title_statue));

        // refuse: the refund figures the stand-in computed (all paid back), then refused on both sides
        Activity hostB = chat(hostList, refused);
        hostB.findViewById(R.id.title_action1).performClick();
        Host.idleFor(800);
        Dialog refund = last(OrderDialog.class, 0);
        // Refusing pays everything back: ¥200.00 refunded of ¥200.0 paid, with no deduction row.
        assertEquals("[确定取消房客乙的订单吗？, 关闭, 退款总额：¥200.00, 实付金额, ¥200.0, 退订政策, 取消, 确定]", texts(refund).toString());
        refund.findViewById(R.id.btn_yes).performClick();
        Host.idleFor(800);
        assertEquals("[关闭, 你已拒绝 房客乙 的预订]", texts(last(OrderSucDialog.class, 0)).toString());
        assertEquals("已拒绝", text(hostB, R.id.title_statue));
        assertEquals("已拒绝", text(guestB, R.id.title_statue));

        // the guest cancels within a day of check-in: one night is kept
        Activity hostC = chat(hostList, cancelled);
        Activity guestC = chat(orders("13914000012"), cancelled);
        guestC.findViewById(R.id.title_action1).performClick();
        Host.idleFor(800);
        // Index 1 is the second OrderDialog in this test; the first was the host's refusal.
        refund = last(OrderDialog.class, 1);
        // Cancelling within a day keeps one night: 200 − 100 leaves a ¥100.00 refund, and the
        // deduction row shows ¥100.0.
        assertEquals("[确定取消订单吗？, 关闭, 入住前取消可获得退款，退款金额按退订政策计算。, 退款总额：¥100.00, 实付金额, ¥200.0, 扣除金额, ¥100.0, 退订政策, 取消, 确定]",
                texts(refund).toString());
        refund.findViewById(R.id.btn_yes).performClick();
        Host.idleFor(800);
        assertEquals("[关闭, 与 房东乙 的订单已取消]", texts(last(OrderSucDialog.class, 1)).toString());
        assertEquals("已取消", text(guestC, R.id.title_statue));
        assertEquals("已取消", text(hostC, R.id.title_statue));
    }

    @Test
    public void theRefundFiguresShowTheirCents() throws Exception {
        String host = register("13914000041", "房东戊").getString("userToken");
        // A price of 99.99, so the refund text must keep its cents.
        int room = call("/space/publishSharedSpace.do", "userToken", host, "title", "j14 的房间", "cityName", "北京",
                "price", 99.99, "spaceType", 1, "couchType", 1, "amenity", "1,2", "limitGuestsNum", 2).getIntValue("id");
        String guest = register("13914000042", "房客戊").getString("userToken");
        int order = order(guest, room, Host.backend().getClock() + 20 * DAY, 1);
        // One night at 99.99 is 9999 cents. The charge is made, marked paid and confirmed by hand,
        // as paid() does but with this amount.
        String charge = call("/cash/charge.do", "userToken", guest, "channel", "wx", "orderNo", "" + order, "amount", 9999,
                "currency", "cny", "subject", "房间预订", "body", "j14", "description", "book").getString("id");
        Host.backend().markPaid(charge);
        call("/cash/isPaid.do", "userToken", guest, "orderId", "" + order, "chargeId", charge);

        // On a paid order, the guest's first title action opens the cancel dialog with the refund
        // figures.
        openChat("13914000042", order).findViewById(R.id.title_action1).performClick();
        Host.idleFor(800);
        // The message argument prints every dialog text if the check fails.
        assertTrue(texts(ShadowDialog.getLatestDialog()).toString(),
                texts(ShadowDialog.getLatestDialog()).containsAll(Arrays.asList("退款总额：¥99.99", "实付金额", "¥99.99")));
    }

    @Test
    public void theHostsFirstReplyIsReportedOnce() throws Exception {
        JSONObject host = register("13914000021", "房东丙");
        int room = publish(host.getString("userToken"), 100);
        register("13914000022", "房客丙");
        int order = order(token("13914000022"), room, Host.backend().getClock() + 20 * DAY, 2);

        Activity guest = openChat("13914000022", order);
        say(guest, "你好，想住两晚");
        // The guest's message alone leaves the reply flag at 0.
        assertEquals(0, call("/order/getOrderById.do", "userToken", token("13914000022"), "orderId", order).getIntValue("replyFlag"));

        Activity hostChat = openChat("13914000021", order);
        assertEquals("房客丙: 你好，想住两晚", Host.texts(hostChat.findViewById(R.id.chat_message_list)).get(0));
        // the report is sent with the loading dialog: once, for the first reply only
        int shown = ShadowDialog.getShownDialogs().size();
        say(hostChat, "欢迎");
        assertEquals(1, call("/order/getOrderById.do", "userToken", token("13914000022"), "orderId", order).getIntValue("replyFlag"));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        say(hostChat, "几点到？");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void afterTheStayBothReviewAndTheReviewsShowOnTheProfilesAndTheRoom() throws Exception {
        JSONObject host = register("13914000031", "房东丁");
        int room = publish(host.getString("userToken"), 100);
        register("13914000032", "房客丁");
        long now = Host.backend().getClock();
        // Check-in in two days for two nights, so the stay ends at now + 4 days.
        int order = paid(token("13914000032"), room, now + 2 * DAY, 2);
        // The host sends status 30 for the order before the clock moves.
        call("/order/updateOrderStatus.do", "userToken", token("13914000031"), "orderId", "" + order, "status", "30");
        try {
            // Moving the backend clock to now + 5 days puts check-out in the past; the finally
            // block puts it back.
            Host.backend().setClock(now + 5 * DAY);

            // the guest, from the chat, with stars: a score, then words, are asked for first
            Activity chat = openChat("13914000032", order);
            assertEquals("已完成", text(chat, R.id.title_statue));
            assertEquals("评价", text(chat, R.id.title_action1));
            chat.findViewById(R.id.title_action1).performClick();
            Intent toReview = shadowOf(chat).getNextStartedActivityForResult().intent;
            Activity review = Host.start(toReview);
            // Sending is checked in order: the score first, then the text.
            review.findViewById(R.id.btn_send).performClick();
            assertEquals("请为这次住宿打分", ShadowToast.getTextOfLatestToast());
            // The fourth star gives a score of 4, which the room page shows later as four lit
            // stars.
            review.findViewById(R.id.iv_home_det_item_star4).performClick();
            review.findViewById(R.id.btn_send).performClick();
            assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
            ((EditText) review.findViewById(R.id.et_comment_content)).setText("房间干净，房东热情");
            review.findViewById(R.id.btn_send).performClick();
            // Waits for the review screen to finish and hands its result to the chat, which then
            // shows the success toast.
            returnResult(chat, toReview, review);
            assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
            // Once reviewed, the chat's action bar is hidden.
            assertEquals(View.GONE, chat.findViewById(R.id.lay_action).getVisibility());

            // the host, from the order list, without stars
            OrderActivity list = orders("13914000031");
            row(list, order, R.id.tv_order_item_comment).performClick();
            Host.idleFor(200);
            // Tapping the comment item in the host's list starts the review screen for a result
            // from the list activity.
            Intent toHostReview = shadowOf(list).getNextStartedActivityForResult().intent;
            review = Host.start(toHostReview);
            assertEquals(View.GONE, review.findViewById(R.id.ll_home_det_item_star).getVisibility());
            ((EditText) review.findViewById(R.id.et_comment_content)).setText("房客很守时");
            review.findViewById(R.id.btn_send).performClick();
            returnResult(list, toHostReview, review);
            assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

            // no longer offered; each review on the other's profile, the guest's on the room
            Activity centre = centre("13914000031");
            centre.findViewById(R.id.lay_center_order).performClick();
            // The list is reopened from the centre so its rows are built again after both reviews.
            list = (OrderActivity) Host.follow(centre);
            Host.idleFor(800);
            assertEquals(View.GONE, row(list, order, R.id.tv_order_item_comment).getVisibility());
            Activity hostChat = chat(list, order);
            assertEquals(View.GONE, hostChat.findViewById(R.id.lay_action).getVisibility());
            hostChat.findViewById(R.id.user_logo).performClick();
            // The avatar in the host's chat opens the guest's profile.
            Activity guestProfile = Host.follow(hostChat);
            Host.idleFor(800);
            assertEquals("房客很守时", text(guestProfile, R.id.tv_model_comment_content));
            assertTrue(reviewList(guestProfile).contains("房客很守时"));

            centre.findViewById(R.id.lay_center_profile).performClick();
            Activity hostProfile = Host.follow(centre);
            Host.idleFor(800);
            assertEquals("房间干净，房东热情", text(hostProfile, R.id.tv_model_comment_content));
            assertTrue(reviewList(hostProfile).contains("房间干净，房东热情"));
            hostProfile.findViewById(R.id.lay_space).performClick();
            Activity space = Host.follow(hostProfile);
            Host.idleFor(800);
            assertEquals("房间干净，房东热情", text(space, R.id.tv_model_comment_content));
            assertEquals("1条评价", text(space, R.id.tv_model_comment_num));
            // Star 4 lit and star 5 unlit match the score of 4 given above.
            assertEquals(R.mipmap.icon_homedes_start_on, shadowOf(space.findViewById(R.id.iv_home_det_item_star4).getBackground()).getCreatedFromResId());
            assertEquals(R.mipmap.icon_homedes_start, shadowOf(space.findViewById(R.id.iv_home_det_item_star5).getBackground()).getCreatedFromResId());
            List<String> all = reviewList(space);
            assertTrue(all.contains("房间干净，房东热情"));
            // The host's review of the guest appears on the guest's profile but not on the room.
            assertFalse(all.contains("房客很守时"));
        } finally {
            // Puts the backend clock back to real time so later tests see normal dates.
            Host.backend().setClock(System.currentTimeMillis());
        }
    }

    // ---- from the app ----

    static Activity openChat(String phone, int order) throws Exception {
        // Logs in as this user and opens the order's chat from the order list.
        return chat(orders(phone), order);
    }

    /** Logs in (whoever was logged in before switches user) and opens the order list from the user centre. */
    static OrderActivity orders(String phone) throws Exception {
        Activity centre = centre(phone);
        centre.findViewById(R.id.lay_center_order).performClick();
        OrderActivity list = (OrderActivity) Host.follow(centre);
        Host.idleFor(800);
        return list;
    }

    /** Logs in and opens the user centre from home. */
    static Activity centre(String phone) throws Exception {
        TenantUtil.clearUserInfo();
        // Each call removes one queued started activity, so later lookups of the next started
        // activity find only screens started after this login.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the switch of user
        }
        Activity home = Host.logIn(phone);
        home.findViewById(R.id.img_home_userinfo).performClick();
        return Host.follow(home);
    }

    /** A tap on the order's row opens its chat. */
    static Activity chat(OrderActivity list, int order) throws Exception {
        // getView with no recycled view builds a fresh row from the adapter's current data.
        // Clicking its item view fires the row's listener, which starts the chat.
        row(list, order, R.id.rl_order_item).performClick();
        Host.idleFor(200);
        Activity chat = Host.follow(list);
        Host.idleFor(500);
        return chat;
    }

    /** The identity screen opened from the pay dialog: a photo, name and number; its result goes back to the chat. */
    static void verify(Activity chat, String name, String idNumber) throws Exception {
        // External storage is reported as mounted so the photo file and the picker flow can use
        // it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent toAuth = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity auth = Host.start(toAuth);
        auth.findViewById(R.id.upload_pic).performClick();
        // In the chooser dialog, picks the photo-select option, which starts a picker activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_select).performClick();
        Intent pick = shadowOf(auth).getNextStartedActivity();
        File img = new File(Environment.getExternalStorageDirectory(), "j14-id.jpg");
        // Writes a 120×80 bitmap filled with one colour as a JPEG at quality 90, to serve as the
        // picked photo.
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        FileOutputStream out = new FileOutputStream(img);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Delivers the file's Uri as the picker's result.
        shadowOf(auth).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        Host.idleFor(500);
        ((EditText) auth.findViewById(R.id.edit_username)).setText(name);
        ((EditText) auth.findViewById(R.id.edit_id)).setText(idNumber);
        // Submits the identity details, after which the screen finishes and its result is returned
        // to the chat.
        auth.findViewById(R.id.title_next).performClick();
        returnResult(chat, toAuth, auth);
    }

    /** The charge goes to the payment screen stand-in, whose result goes back to the chat; paid: as a paying user, the test marks it paid. Returns the charge the stand-in made. */
    static JSONObject payOnPaymentScreen(Activity chat, boolean paid) throws Exception {
        // Gives the app time to create the charge and start the payment screen.
        Host.idleFor(1000);
        Intent charge = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(WXPayEntryActivity.class.getName(), charge.getComponent().getClassName());
        if (paid) {
            // Sets both the payment screen's next answer and the backend's record of the charge as
            // paid, so the app's later check agrees.
            WXPayEntryActivity.markNextPaid();
            Host.backend().markPaid(JSON.parseObject(charge.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE)).getString("id"));
        }
        // Building and setting up the activity runs it, and it sets its result code and intent.
        Activity wx = Robolectric.buildActivity(WXPayEntryActivity.class, charge).setup().get();
        shadowOf(chat).receiveResult(charge, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
        // Returns the charge the app sent, with its amount in cents.
        return JSON.parseObject(charge.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
    }

    static void returnResult(Activity caller, Intent sent, final Activity started) throws Exception {
        // Asserts that the started screen finishes within Host.idleUntil's wait before its result
        // is read.
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started.isFinishing();
            }
        }));
        // Robolectric does not route the result back by itself, so it is delivered to the caller
        // here.
        shadowOf(caller).receiveResult(sent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Host.idleFor(300);
    }

    static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_text_edit)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
        // Gives the send time to finish and update the list.
        Host.idleFor(800);
    }

    /** The n-th dialog of this type shown so far. */
    static Dialog last(Class<?> type, int n) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // n is decremented only on a match: with n = 1 the first match is skipped and the
            // second is returned. If there are fewer than n + 1 matches, an AssertionError is
            // thrown.
            if (type.isInstance(d) && n-- == 0) {
                return d;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static List<String> texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    /** "More" under the latest review opens the list of all reviews; their texts. */
    static List<String> reviewList(Activity a) {
        a.findViewById(R.id.tv_model_more).performClick();
        Host.idleFor(800);
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> t = texts(d);
        // Dismissed so that a later getLatestDialog does not find the review list.
        d.dismiss();
        return t;
    }

    /** The view with this id in the order's row of the order list. */
    static View row(OrderActivity list, int order, int id) {
        for (int i = 0; i < list.orderAdapter.getCount(); i++) {
            // A linear scan by order id; the first matching row is used.
            if (list.orderAdapter.getItem(i).orderId == order) {
                // A new row view is built on each call, so its texts and visibility reflect the
                // adapter's data at that moment.
                return list.orderAdapter.getView(i, null, list.xlist_view).findViewById(id);
            }
        }
        throw new AssertionError("order " + order + " not listed");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- set-up through the stand-in, with the requests the app sends ----

    /** A user registered by SMS code with a name (data of create.do: userToken, id). */
    static JSONObject register(String phone, String name) throws Exception {
        call("/endUser/getSmsCode.do", "phone", phone);
        // The SMS code is read from the backend and exchanged for an authCode, which create.do
        // needs to make the user.
        String auth = call("/endUser/verifySmsCode.do", "phone", phone, "smsCode", Host.backend().smsCode(phone)).getString("authCode");
        return call("/endUser/create.do", "authCode", auth, "name", name, "sex", 1);
    }

    /** The token of a user who logs in again (as the app does on login). */
    static String token(String phone) throws Exception {
        call("/endUser/getSmsCode.do", "phone", phone);
        // Logging in again by SMS returns the token inside userInfo.
        return call("/endUser/verifySmsCode.do", "phone", phone, "smsCode", Host.backend().smsCode(phone)).getJSONObject("userInfo").getString("userToken");
    }

    static int publish(String token, int price) throws Exception {
        // The price is per night, and the returned id is the room's.
        return call("/space/publishSharedSpace.do", "userToken", token, "title", "j14 的房间", "cityName", "北京",
                "price", price, "spaceType", 1, "couchType", 1, "amenity", "1,2", "limitGuestsNum", 2).getIntValue("id");
    }

    /** An order as the contact screen creates it: pending (10), with its own conversation. */
    static int order(String guest, int room, long checkIn, int nights) throws Exception {
        // The conversation id is built from the room and the check-in date, so orders share a
        // conversation only if both are equal.
        return call("/order/createOrder.do", "userToken", guest, "status", 10, "spaceId", room, "checkInDate", checkIn,
                "checkOutDate", checkIn + nights * DAY, "guestNum", 1, "convId", "j14-" + room + "-" + checkIn).getIntValue("orderId");
    }

    /** An order paid as the pay dialog pays it: the order's charge, marked paid as a paying user would, then confirmed. */
    static int paid(String guest, int room, long checkIn, int nights) throws Exception {
        int order = order(guest, room, checkIn, nights);
        // The amount is nights × 10000 cents, which is the order's total at the price 100 used
        // with this helper.
        String charge = call("/cash/charge.do", "userToken", guest, "channel", "wx", "orderNo", "" + order, "amount", nights * 10000,
                "currency", "cny", "subject", "房间预订", "body", "j14", "description", "book").getString("id");
        Host.backend().markPaid(charge);
        // Fails at once if the backend does not confirm the charge as paid.
        assertTrue(call("/cash/isPaid.do", "userToken", guest, "orderId", "" + order, "chargeId", charge).getBooleanValue("isPaid"));
        return order;
    }
}
