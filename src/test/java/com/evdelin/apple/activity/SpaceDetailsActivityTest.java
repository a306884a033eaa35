/*
 * Robolectric tests that drive the room details screen end to end through Host. Each one opens
 * home or logs in, picks a city, taps the first photo of a room's row, and waits for the title to
 * fill before it asserts anything. The tests cover the visitor's view with its dialogs and map,
 * the owner's view, sharing, a failed load while offline, parsing a reply that has no location,
 * and booking through payment to the chat. Several dialogs are found with
 * ShadowDialog.getLatestDialog, so each lookup has to come right after the click that opens its
 * dialog.
 */
package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.view.XListView;
import com.evdelin.apple.wxapi.WXEntryActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A room's details as a visitor and as its owner, and sharing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpaceDetailsActivityTest {

    @Test
    public void aVisitorSeesTheRoomsPhotosFactsOwnerAboutFacilitiesReviewsAndMap() throws Exception {
        Activity room = openRoom(Host.launch(), "平江路民宿01");

        assertEquals("房间详情", text(room, R.id.title_tv));
        // The index label starts at the first photo. setCurrentItem is zero-based, so item 2 is
        // the third of three photos and the label then reads 3/3.
        assertEquals("1/3", text(room, R.id.txt_index));
        ((ViewPager) room.findViewById(R.id.grid_head)).setCurrentItem(2);
        assertEquals("3/3", text(room, R.id.txt_index));
        assertEquals("平江路民宿01", text(room, R.id.txt_title));
        assertEquals("¥150.0", text(room, R.id.txt_price));
        assertEquals("独立房间 · 沙发 · 仅限女生", text(room, R.id.txt_service));
        List<String> facts = Arrays.asList(text(room, R.id.txt_share_type), text(room, R.id.txt_share_bed), text(room, R.id.txt_share_sex),
                text(room, R.id.txt_share_home), text(room, R.id.txt_share_time), text(room, R.id.txt_address));
        assertEquals(Arrays.asList("独立房间", "沙发", "仅限女生", "可住2人", "最多住7晚", "苏州市姑苏区平江路1号"), facts);
        // A visitor gets the contact and collect controls and no edit control; the owner test
        // later checks the reverse.
        assertEquals(View.VISIBLE, room.findViewById(R.id.txt_contact).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_item_home_det_collect).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.title_edit).getVisibility());
        assertEquals(5, ((GridView) room.findViewById(R.id.server_grid)).getAdapter().getCount());

        // the owner's row
        int age = Period.between(Instant.ofEpochMilli(662688000000L).atZone(ZoneId.systemDefault()).toLocalDate(),
                Instant.ofEpochMilli(Host.backend().getClock()).atZone(ZoneId.systemDefault()).toLocalDate()).getYears();
        // The expected age is the number of whole years from a fixed birth instant to the
        // backend's clock, both taken as dates in the system zone. The assertion therefore follows
        // the backend clock rather than the real date.
        assertEquals(Arrays.asList("陈静", age + "岁", " · 女", " · 设计"), Arrays.asList(text(room, R.id.txt_username),
                text(room, R.id.txt_user_age), text(room, R.id.txt_user_sex), text(room, R.id.txt_user_prof)));
        assertEquals(View.VISIBLE, room.findViewById(R.id.auth_icon).getVisibility());
        room.findViewById(R.id.lay_space_userinfo).performClick();
        // getNextStartedActivity takes the intent the tap queued. For a visitor the profile opens
        // with type "2" and the owner's user id; the owner test expects type "1".
        Intent profile = org.robolectric.Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("type"));
        assertEquals("4", profile.getStringExtra("userID"));

        // about this room, all facilities
        room.findViewById(R.id.txt_space_more).performClick();
        // The about dialog is the latest one shown, and its decor view's texts must include both
        // the description and the traffic line.
        List<String> about = Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(about.toString(), about.contains("临河的老宅，推窗见小桥流水。") && about.contains("地铁1号线相门站"));
        room.findViewById(R.id.txt_facilities_more).performClick();
        Dialog facilities = ShadowDialog.getLatestDialog();
        int[] rows = {R.id.lay_wifi, R.id.lay_wsj, R.id.lay_air, R.id.lay_kitchen2, R.id.lay_washer2, R.id.lay_tv2, R.id.lay_oven2, R.id.lay_toiletries};
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            // Each visible row appends its 1-based index and each hidden row appends 0. For
            // example, a visible third row gives 3 and a hidden fourth row gives 0.
            shown.append(facilities.findViewById(rows[i]).getVisibility() == View.VISIBLE ? i + 1 : 0);
        }
        // Tracing the string, rows 1, 2, 3, 5 and 8 are visible and rows 4, 6 and 7 are hidden.
        assertEquals("12305008", shown.toString());

        // the latest review, then all reviews
        assertEquals(View.VISIBLE, room.findViewById(R.id.model_space_details_comment).getVisibility());
        assertEquals(Arrays.asList("1条评价", "张小明", "2023.11", "房东很热情，推荐！"), Arrays.asList(text(room, R.id.tv_model_comment_num),
                text(room, R.id.tv_model_comment_name), text(room, R.id.tv_model_comment_time), text(room, R.id.tv_model_comment_content)));
        room.findViewById(R.id.tv_model_more).performClick();
        final Dialog reviews = ShadowDialog.getLatestDialog();
        // The review list fills asynchronously, so this polls until some row, bound fresh through
        // the adapter's getView, contains the review text. Binding rows this way also finds rows
        // that are not laid out on screen.
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                XListView list = (XListView) reviews.findViewById(R.id.list_comment);
                for (int p = 0; p < list.getAdapter().getCount(); p++) {
                    if (Host.texts(list.getAdapter().getView(p, null, list)).contains("房东很热情，推荐！")) {
                        return true;
                    }
                }
                return false;
            }
        }));

        // the map marker at the room, and open-in-map without a map app
        BaiduMap map = ((MapView) room.findViewById(R.id.bmapView)).getMap();
        // Exactly one marker is expected, at the room's coordinates to within 1e-9, with the map
        // zoomed to 18.
        assertEquals(1, map.getMarkers().size());
        assertEquals(31.3167, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(120.6306, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0f);
        room.findViewById(R.id.txt_space_openmap).performClick();
        // With no map app to handle the request, the tap falls back to this toast.
        assertEquals("安装百度地图后才可打开.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomWithoutALocationStillReadsItsOwnerAndReview() throws Exception {
        // Takes the id of the first room listed for city id 10 straight from the backend, without
        // going through the UI.
        int id = Host.call("/space/getSharedSpaceByCity.do", "cityId", 10).getJSONArray("result").getJSONObject(0).getIntValue("id");
        JSONObject room = Host.call("/space/getSharedSpaceInfo.do", "spaceId", id);
        // Removing location checks that the entity parser still fills the owner, review count and
        // pictures when that key is absent.
        room.remove("location");
        com.evdelin.apple.data.SpaceEntity parsed = new com.evdelin.apple.data.SpaceEntity();
        // Wraps the room in the same envelope the app's replies use, a rtnStatus with code "200"
        // plus data, because paser expects that whole reply.
        parsed.paser("{\"rtnStatus\":{\"code\":\"200\",\"message\":\"\"},\"data\":" + room.toJSONString() + "}");
        assertEquals(room.getString("ownerName"), parsed.ownerName);
        assertEquals(room.getIntValue("reviewAmount"), parsed.reviewAmount);
        assertEquals(room.getJSONArray("pictureList").size(), parsed.picList.size());
    }

    @Test
    public void theOwnerSeesMyRoomWithEditAndShareInsteadOfBookCollectAndContact() throws Exception {
        // Logged in as the room's owner, the same room opens in its owner mode.
        Activity room = openRoom(Host.logIn(HomeDesActivityTest.OWNER), "平江路民宿01");

        assertEquals("我的房间", text(room, R.id.title_tv));
        assertEquals("平江路民宿01", text(room, R.id.txt_title));
        // Booking, contact, collect and the visitor's share button must all be GONE for the owner.
        for (int id : new int[] {R.id.btn_order, R.id.txt_contact, R.id.ll_item_home_det_collect, R.id.img_spacedetail_share}) {
            assertEquals(View.GONE, room.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, room.findViewById(R.id.title_edit).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.img_spaceedit_share).getVisibility());
        room.findViewById(R.id.lay_space_userinfo).performClick();
        // For the owner, the profile tap passes type "1" instead of the visitor's "2".
        assertEquals("1", org.robolectric.Shadows.shadowOf(room).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void sharingARoomHandsItsTitleAndLinkToEachPlatform() throws Exception {
        Activity room = openRoom(Host.launch(), "平江路民宿02");
        room.findViewById(R.id.img_spacedetail_share).performClick();
        // The share tap starts the share screen, and Host.follow builds it from the intent the
        // room queued.
        Activity share = Host.follow(room);
        assertEquals(WXEntryActivity.class, share.getClass());
        assertEquals("分享房间", text(share, R.id.txt_share_title));

        // UMSocialService.sent() keeps growing across the taps, so its size is taken first and
        // only the records added after it are checked.
        int before = UMSocialService.sent().size();
        for (int id : new int[] {R.id.layout_share_qq_friend, R.id.layout_share_qq_zone, R.id.layout_share_weixin_friends, R.id.layout_share_weixin_friend}) {
            share.findViewById(id).performClick();
        }
        List<UMSocialService.ShareRecord> sent = UMSocialService.sent().subList(before, UMSocialService.sent().size());
        // The order of records matches the order of the four taps.
        assertEquals("[QQ, QZONE, WEIXIN_CIRCLE, WEIXIN]", platforms(sent));
        String link = sent.get(0).targetUrl;
        // The link ends with the spaceId the room was opened with; the -1 default would only
        // appear if the extra were missing, and then the check fails.
        assertEquals("http://www.roomshare.example/h5/share.html?spaceId=" + room.getIntent().getIntExtra("spaceId", -1), link);
        for (UMSocialService.ShareRecord r : sent) {
            assertEquals("推荐一个房间：平江路民宿02", r.title);
            assertEquals("平江路民宿02", r.content);
            assertEquals(link, r.targetUrl);
        }
        // The share screen closes itself after the taps.
        assertTrue(share.isFinishing());
    }

    @Test
    public void heartAndShareWaitForTheRoomsDetailsWhichFailedOffline() throws Exception {
        Activity rooms = HomeDesActivityTest.openCity(Host.logIn(HomeDesActivityTest.GUEST), "苏州");
        GridView photos = (GridView) HomeDesActivityTest.row((XListView) rooms.findViewById(R.id.xlist_view), "平江路民宿03").findViewById(R.id.grid_head);
        // The network is cut after the room list has loaded, so only the details request fails.
        CityTest.offline();
        ShadowToast.reset();
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Activity room = Host.follow(rooms);
        // The failed details load surfaces as this no-network toast; the toast was reset just
        // before so that an older toast cannot match.
        assertTrue(Host.idleUntil(() -> "没有网络连接，请稍后重试。".equals(ShadowToast.getTextOfLatestToast())));
        Host.backend();
        // The heart and share taps come after the failed load. Within 500 ms neither starts an
        // activity, and the title stays empty.
        room.findViewById(R.id.ll_item_home_det_collect).performClick();
        room.findViewById(R.id.img_spacedetail_share).performClick();
        Host.idleFor(500);
        assertEquals(null, org.robolectric.Shadows.shadowOf(room).getNextStartedActivity());
        assertEquals("", text(room, R.id.txt_title));
    }

    @Test
    public void bookingPaysTheActualPayAndOpensThePaidOrdersChatAndAFreeRoomIsBookedWithoutPaying() throws Exception {
        JSONObject guest = ContactHostTest.user("13925000001", "房客二五");
        // The guest redeems the ROOM20 coupon before logging in, so it shows up in the coupon
        // list.
        Host.call("/coupon/exchangeCoupon.do", "userToken", guest.getString("userToken"), "code", "ROOM20");
        Activity home = Host.logIn("13925000001");
        Activity room = openRoom(home, "平江路民宿06");
        room.findViewById(R.id.btn_order).performClick();
        Host.idleFor(1500);
        // The order form needs about 1.5 s both before it is started and after, for its data to
        // load.
        Activity form = Host.follow(room);
        assertEquals(SendOrderActivity.class, form.getClass());
        Host.idleFor(1500);
        assertEquals("预订信息", text(form, R.id.title_tv));
        // A new order hides the edit control.
        assertEquals(View.GONE, form.findViewById(R.id.edit_order).getVisibility());

        // two nights at ¥160 and the ¥20 coupon: the actual pay, and the charge, are ¥300
        pickStay(form, 7, 9);
        form.findViewById(R.id.lay_coupon).performClick();
        Intent toCoupons = org.robolectric.Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        Activity coupons = Host.start(toCoupons);
        Host.idleFor(1000);
        ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
        // The second coupon row, at position 1, is chosen. Its result is then handed back to the
        // form by hand, because the coupon screen runs on its own.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ChatRoomActivityTest.returnResult(form, toCoupons, coupons);
        assertEquals("¥300.0", text(form, R.id.txt_actual_pay));
        form.findViewById(R.id.btn_send).performClick();
        Host.idleFor(1000);
        // The charge is in hundredths of a yuan: ¥300.0 × 100 = 30000. The first attempt is
        // declined, and the failure toast appears after waiting.
        assertEquals(30000, ChatRoomActivityTest.payOnPaymentScreen(form, false).getIntValue("amount"));
        Host.idleFor(5000);
        assertEquals("付款失败", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.btn_send).performClick();
        // The second attempt succeeds, and the form then moves on to the chat. The chat's status
        // shows it is paid and waiting for the owner to confirm.
        ChatRoomActivityTest.payOnPaymentScreen(form, true);
        Host.idleFor(3000);
        Activity chat = Host.follow(form);
        assertEquals(ChatRoomActivity.class, chat.getClass());
        assertEquals("已支付，待房东确认", text(chat, R.id.title_statue));

        // a free room: no coupon or payment rows, and 发送 opens the chat without a payment screen
        room = openRoom(home, "绵阳", "绵阳江景小屋");
        room.findViewById(R.id.btn_order).performClick();
        Host.idleFor(1500);
        form = Host.follow(room);
        Host.idleFor(1500);
        assertEquals(View.GONE, form.findViewById(R.id.lay_coupon).getVisibility());
        pickStay(form, 2, 3);
        assertEquals(View.GONE, form.findViewById(R.id.ll_pay_way).getVisibility());
        form.findViewById(R.id.btn_send).performClick();
        Host.idleFor(2000);
        assertEquals(ChatRoomActivity.class, Host.follow(form).getClass());
    }

    // ---- helpers ----

    /** The stay picked in the form's calendar, in days from today. */
    static void pickStay(Activity form, int in, int out) {
        // Opens the calendar dialog and taps the check-in cell, then the check-out cell. The order
        // matters, because the first tap sets check-in. The days are counted from today through
        // ContactHostTest.day.
        form.findViewById(R.id.lay_check).performClick();
        View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ContactHostTest.cell(calendar, ContactHostTest.day(in)).performClick();
        ContactHostTest.cell(calendar, ContactHostTest.day(out)).performClick();
    }

    /** From home: the room's city, then a tap on the first photo of the room's row. */
    static Activity openRoom(Activity home, String title) throws Exception {
        // Rooms without a city given are looked up under 苏州.
        return openRoom(home, "苏州", title);
    }

    static Activity openRoom(Activity home, String city, String title) throws Exception {
        Activity rooms = HomeDesActivityTest.openCity(home, city);
        GridView photos = (GridView) HomeDesActivityTest.row((XListView) rooms.findViewById(R.id.xlist_view), title).findViewById(R.id.grid_head);
        // Clicks position 0 with a view freshly bound by the adapter, so the photo does not need
        // to be laid out first.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        final Activity room = Host.follow(rooms);
        assertEquals(SpaceDetailsActivity.class, room.getClass());
        // The details load asynchronously, so this polls until the title is non-empty. The poll's
        // result is not asserted here, and a callers' later assertions fail instead if the title
        // never fills.
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(room, R.id.txt_title).length() > 0;
            }
        });
        return room;
    }

    static String text(Activity a, int id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String platforms(List<UMSocialService.ShareRecord> sent) {
        StringBuilder b = new StringBuilder("[");
        for (UMSocialService.ShareRecord r : sent) {
            // The separator is added only once the builder holds more than "[". An empty list
            // gives "[]", and two records give "[A, B]".
            b.append(b.length() > 1 ? ", " : "").append(r.platform);
        }
        return b.append("]").toString();
    }
}
