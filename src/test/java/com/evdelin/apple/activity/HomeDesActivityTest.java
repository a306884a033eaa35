/*
 * Robolectric tests for a city's room list in HomeDesActivity and for the favourites heart, run
 * against seeded rooms: one owner with twelve rooms in one city and one more elsewhere, and a
 * guest with none. The helpers read the XListView through its adapter, counting only
 * HomeDetEntity.PubEntity items so the header and footer are skipped, page with footer clicks and
 * refresh with synthetic touch events. Date-filter tests pick days in the calendar dialog by
 * walking its flattened view tree. Every test reaches a list by tapping a city on the home screen
 * through openCity.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.data.HomeDetEntity;
import com.evdelin.apple.view.XListView;
import com.squareup.timessquare.CalendarCellView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A city's rooms in HomeDesActivity (paging, refresh, the date filter) and the favourites heart. */
@RunWith(RobolectricTestRunner.class)
public class HomeDesActivityTest {

    static final String OWNER = "13911000001"; // 陈静, owns 平江路民宿01..12 (苏州) and 绵阳江景小屋 (data.json)
    static final String GUEST = "13911000002"; // 周航, no rooms

    @Test
    public void cityRoomsComeTenToAPageWithLoadMoreUntilTheLastAndPullToRefresh() throws Exception {
        // Host.launch opens home with nobody logged in.
        Activity rooms = openCity(Host.launch(), "苏州");
        XListView list = (XListView) rooms.findViewById(R.id.xlist_view);

        assertEquals("苏州", ((TextView) rooms.findViewById(R.id.title_tv)).getText().toString());
        List<String> page1 = titles(list);
        assertEquals(10, page1.size());
        assertEquals("平江路民宿01", page1.get(0));
        assertEquals("平江路民宿10", page1.get(9));
        // A visible footer means more pages remain after the first ten rooms.
        assertEquals(View.VISIBLE, footer(list).getVisibility());

        // a pull to refresh while a load-more is on its way: its page 2, answered first, is dropped
        footer(list).performClick();
        Thread.sleep(1000); // the stand-in answers page 2; the main looper has not handled it yet
        // The refresh starts while page 2's reply waits in the main looper; once idle, the list
        // must show only page 1, so the earlier page 2 reply was not appended.
        pullDown(list);
        Host.idleFor(1500);
        assertEquals(page1, titles(list));

        // Keeps loading until the footer hides; each wait ends when rows grow or the footer hides,
        // and a timeout fails the test.
        while (footer(list).getVisibility() == View.VISIBLE) {
            final int before = rows(list);
            footer(list).performClick();
            assertTrue(Host.idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return rows(list) > before || footer(list).getVisibility() != View.VISIBLE;
                }
            }));
        }
        List<String> all = titles(list);
        assertTrue(all.toString(), all.size() >= 12 && all.contains("平江路民宿11") && all.contains("平江路民宿12"));
        // Comparing with a HashSet's size shows no room was appended twice.
        assertEquals(all.size(), new java.util.HashSet<String>(all).size());

        // A refresh after the last page cuts the list back to the first ten rows with the footer
        // showing again.
        pullDown(list);
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list) == 10;
            }
        }));
        assertEquals(page1, titles(list));
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }

    @Test
    public void aPageWhoseRoomHasNoLocationStillListsEveryRoom() throws Exception {
        // A real page from the backend has the first room's location removed, is wrapped in a
        // reply with code 200 and parsed, and all ten rooms must still come out.
        com.alibaba.fastjson.JSONObject page = call("/space/getSharedSpaceByCity.do", "cityId", 10);
        page.getJSONArray("result").getJSONObject(0).remove("location");
        HomeDetEntity parsed = new HomeDetEntity();
        parsed.paser("{\"rtnStatus\":{\"code\":\"200\",\"message\":\"\"},\"data\":" + page.toJSONString() + "}");
        assertEquals(10, parsed.list.size());
        assertEquals("平江路民宿01", parsed.list.get(0).title);
    }

    @Test
    public void aDateRangeOverAClosedDayLeavesTheRoomOutAndTheEmptyResultNamesTheDates() throws Exception {
        Activity rooms = openCity(Host.logIn(OWNER), "绵阳");
        XListView list = (XListView) rooms.findViewById(R.id.xlist_view);
        assertTrue(titles(list).contains("绵阳江景小屋"));
        int spaceId = item(list, "绵阳江景小屋").id;
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // Zero-padded year-month with +1 for the zero-based month, the key format the closed-date
        // call takes.
        String month = String.format("%04d-%02d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        // the owner closes the 15th of next month (as the owner's calendar screen sends it)
        call("/calendar/updateClosedDate.do", "userToken", MySharedPreferencesMgr.getString("login_token", ""), "spaceId", spaceId,
                "closedDate", "{\"" + month + "\":[15]}");

        // A stay from the 10th to the 12th avoids the closed 15th, so the room stays listed.
        pickStay(rooms, next, 10, 12);
        String[] week = rooms.getResources().getStringArray(R.array.week_arry);
        // The 10th is set so the weekday is worked out for the check-in day; DAY_OF_WEEK runs 1
        // for Sunday to 7, hence the -1 index into week_arry.
        next.set(Calendar.DAY_OF_MONTH, 10);
        assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月10日  " + week[next.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) rooms.findViewById(R.id.title_check)).getText().toString());
        assertTrue(titles(list).contains("绵阳江景小屋"));
        assertEquals(View.GONE, rooms.findViewById(R.id.ll_home_des_none).getVisibility());

        // The 14th to 16th spans the closed 15th, so the room drops out and the empty view names
        // that range.
        pickStay(rooms, next, 14, 16);
        int m = next.get(Calendar.MONTH) + 1;
        assertFalse(titles(list).contains("绵阳江景小屋"));
        assertEquals(View.VISIBLE, rooms.findViewById(R.id.ll_home_des_none).getVisibility());
        assertEquals("没有找到" + m + "/14 - " + m + "/16可入住的房间，换个日期试试",
                ((TextView) rooms.findViewById(R.id.txt_spacelist_none_result)).getText().toString());

        // From the 16th to the 18th the closed day is outside the stay again and the room returns.
        pickStay(rooms, next, 16, 18);
        assertTrue(titles(list).contains("绵阳江景小屋"));
        assertEquals(View.GONE, rooms.findViewById(R.id.ll_home_des_none).getVisibility());
    }

    @Test
    public void theHeartAsksAVisitorToLogInThenAddsAndRemovesAndMyFavouritesListAndDropIt() throws Exception {
        Activity rooms = openCity(Host.launch(), "苏州");
        // A visitor's heart tap opens LoginActivity instead of saving anything.
        row((XListView) rooms.findViewById(R.id.xlist_view), "平江路民宿01").findViewById(R.id.ll_item_home_det_collect).performClick();
        assertEquals(LoginActivity.class, Host.follow(rooms).getClass());

        Activity home = Host.logIn(GUEST);
        rooms = openCity(home, "苏州");
        XListView list = (XListView) rooms.findViewById(R.id.xlist_view);
        // Each tap flips the room's collectionStatus between 1 and 0 and switches the heart
        // drawable; the third tap leaves it saved for the favourites list.
        tapHeart(list, "平江路民宿01", "收藏成功");
        assertEquals(1, item(list, "平江路民宿01").collectionStatus);
        assertEquals(R.mipmap.icon_collect_on, heartIcon(list, "平江路民宿01"));
        tapHeart(list, "平江路民宿01", "已取消收藏");
        assertEquals(0, item(list, "平江路民宿01").collectionStatus);
        assertEquals(R.mipmap.icon_collect, heartIcon(list, "平江路民宿01"));
        tapHeart(list, "平江路民宿01", "收藏成功");

        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity centre = Host.follow(home);
        assertEquals(UserCenterActivity.class, centre.getClass());
        centre.findViewById(R.id.lay_center_collect).performClick();
        Activity mine = Host.follow(centre);
        final XListView favs = (XListView) mine.findViewById(R.id.xlist_view);
        Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(favs) > 0;
            }
        });
        assertEquals("我的收藏", ((TextView) mine.findViewById(R.id.title_tv)).getText().toString());
        // The favourites list reuses the same list screen with its date bar hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.ll_spacelist_timeselect).getVisibility());
        assertEquals("[平江路民宿01]", titles(favs).toString());
        assertEquals(R.mipmap.icon_collect_on, heartIcon(favs, "平江路民宿01"));
        // Removing the only favourite empties the list and shows the empty view.
        tapHeart(favs, "平江路民宿01", "已取消收藏");
        assertTrue(titles(favs).isEmpty());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_home_des_none).getVisibility());
    }

    @Test
    public void aHeartWithAnExpiredLoginLogsOutAndClosesTheList() throws Exception {
        Activity rooms = openCity(Host.logIn(GUEST), "苏州");
        // the login ends elsewhere (the stand-in forgets the token)
        call("/endUser/loginOut.do", "userToken", MySharedPreferencesMgr.getString("login_token", ""));

        tapHeart((XListView) rooms.findViewById(R.id.xlist_view), "平江路民宿03", "登录已失效，请重新登录");
        // The refused heart tap closes the list and clears the stored login name and token.
        assertTrue(rooms.isFinishing());
        assertEquals("", MySharedPreferencesMgr.getString("login_name", ""));
        assertEquals("", MySharedPreferencesMgr.getString("login_token", ""));
    }

    // ---- helpers ----

    /** Taps a recommended city on home and waits for its first page of rooms (or the empty view). */
    static Activity openCity(Activity home, String city) throws Exception {
        // Each home row holds two cities, so each side is tried as a pair of name view and
        // clickable layout.
        XListView cities = (XListView) home.findViewById(R.id.xlist_view);
        ListAdapter a = cities.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            // getView with no convertView builds a fresh row carrying its click listeners, so rows
            // scrolled off screen can still be tapped.
            View row = a.getView(p, null, cities);
            for (int[] side : new int[][] {{R.id.txt_city_ch, R.id.lay_left}, {R.id.txt_city1_ch, R.id.lay_right}}) {
                TextView name = (TextView) row.findViewById(side[0]);
                if (name != null && city.equals(name.getText().toString())) {
                    row.findViewById(side[1]).performClick();
                    final Activity rooms = Host.follow(home);
                    assertEquals(HomeDesActivity.class, rooms.getClass());
                    // Waits for rooms or the empty view; the result is not asserted.
                    Host.idleUntil(new Callable<Boolean>() {
                        public Boolean call() {
                            return rows((XListView) rooms.findViewById(R.id.xlist_view)) > 0
                                    || rooms.findViewById(R.id.ll_home_des_none).getVisibility() == View.VISIBLE;
                        }
                    });
                    return rooms;
                }
            }
        }
        throw new AssertionError("no city " + city + " on home");
    }

    /** The room titles the list's rows show, in order. */
    static List<String> titles(XListView list) {
        // Titles come from each room row's txt_address text, built through the adapter so rows off
        // screen are included.
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            if (a.getItem(p) instanceof HomeDetEntity.PubEntity) {
                out.add(((TextView) a.getView(p, null, list).findViewById(R.id.txt_address)).getText().toString());
            }
        }
        return out;
    }

    static int rows(XListView list) {
        ListAdapter a = list.getAdapter();
        int n = 0;
        for (int p = 0; p < a.getCount(); p++) {
            n += a.getItem(p) instanceof HomeDetEntity.PubEntity ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns null when no room in the adapter has this title.
     */
    static HomeDetEntity.PubEntity item(XListView list, String title) {
        ListAdapter a = list.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            if (a.getItem(p) instanceof HomeDetEntity.PubEntity && title.equals(((HomeDetEntity.PubEntity) a.getItem(p)).title)) {
                return (HomeDetEntity.PubEntity) a.getItem(p);
            }
        }
        return null;
    }

    /** The row on screen that shows the title (or the adapter's row for it when it is scrolled off). */
    static View row(XListView list, String title) {
        // A row already on screen is returned first, so clicks go to the view the list is showing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.txt_address);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        ListAdapter a = list.getAdapter();
        for (int p = 0; p < a.getCount(); p++) {
            // Compared by identity with the item item() finds, so the adapter position of that
            // exact entity is used.
            if (a.getItem(p) == item(list, title)) {
                return a.getView(p, null, list);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static int heartIcon(XListView list, String title) {
        // The heart's background is read back as the resource id it was created from, to compare
        // with the mipmap ids.
        return shadowOf(row(list, title).findViewById(R.id.tv_item_home_det_img).getBackground()).getCreatedFromResId();
    }

    static void tapHeart(XListView list, String title, final String toast) throws Exception {
        // Clearing old toasts stops an earlier identical toast from ending the wait; the idle
        // afterwards lets the list update.
        ShadowToast.reset();
        row(list, title).findViewById(R.id.ll_item_home_det_collect).performClick();
        assertTrue(toast, Host.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        Host.idleFor(200);
    }

    static View footer(XListView list) {
        ListAdapter a = list.getAdapter();
        // The footer is the adapter's last position.
        return a.getView(a.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
    }

    /** Drags the list down from its top past the header's height and lets go. */
    static void pullDown(XListView list) {
        // Presses at y 50, moves from 100 to 400 in steps of 50 and lifts at 400, a 350-pixel drag
        // with event times rising with y.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 400; y += 50) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Opens the date bar's calendar and taps two days of the given month; waits for the new first page. */
    static void pickStay(final Activity rooms, Calendar month, int from, int to) throws Exception {
        rooms.findViewById(R.id.ll_spacelist_timeselect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
        View calendar = dialog.findViewById(R.id.calendar_view);
        day(calendar, title, from).performClick();
        // The dialog stays open after the first day and closes after the second, which starts the
        // reload waited out below.
        assertTrue(dialog.isShowing());
        day(calendar, title, to).performClick();
        assertFalse(dialog.isShowing());
        Host.idleFor(1500);
    }

    /**
     * Headers are told from cells by exact class TextView, since CalendarCellView is itself a
     * TextView, and by the year character; only enabled cells whose text is exactly the day number
     * match.
     */
    static View day(View calendar, String monthTitle, int day) {
        List<View> views = new ArrayList<View>();
        flatten(calendar, views);
        boolean inMonth = false;
        for (View v : views) {
            if (v.getClass() == TextView.class && ((TextView) v).getText().toString().contains("年")) {
                inMonth = monthTitle.equals(((TextView) v).getText().toString());
            } else if (inMonth && v instanceof CalendarCellView && v.isEnabled()
                    && String.valueOf(day).equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no day " + day + " in " + monthTitle);
    }

    /**
     * Depth-first, parent before children, so each month header comes before its own day cells in
     * the list.
     */
    static void flatten(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                flatten(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
