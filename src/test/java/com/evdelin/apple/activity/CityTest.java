/*
 * Tests the city picker: the page reached by swiping up from the home screen, and the older
 * HomeActivity, which leads to CityActivity. Helpers simulate swipes, read the A–Z list and type
 * into the search box. Each check of a city tap takes the next started activity and expects
 * HomeDesActivity with the city's title and id. offline and portal redirect the app's HTTP proxy
 * port, so the requests that follow fail or get a page the app cannot read.
 */
package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.view.XListView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The city page below home (CityFragment in MainAc) and the older HomeActivity and CityActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityTest {

    private static void assertOpensRooms(Activity from, String title, String cityId) {
        // Each call removes one started activity from the queue, so the checks must follow the
        // taps one for one.
        Intent rooms = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeDesActivity.class.getName(), rooms.getComponent().getClassName());
        assertEquals(title, rooms.getStringExtra("title"));
        assertEquals(cityId, rooms.getStringExtra("cityId"));
    }

    /** A finger's swipe up over the screen, from 80% to 20% of its height. */
    private static void swipeUp(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The swipe runs down the middle of the screen, at half its width.
        float x = screen.getWidth() / 2f;
        float from = screen.getHeight() * 0.8f;
        float to = screen.getHeight() * 0.2f;
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten move events 10 ms apart, each covering a tenth of the distance. For example, i = 5
        // is at 50% of the height, halfway from 80% to 20%.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // The finger lifts at 110 ms, at 20% of the height.
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, to, 0));
        Host.idleFor(500);
    }

    /** Each row of the A-Z list as "letter city" when it opens a letter group, else "city". */
    private static List<String> azRows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // Starts after the header views, so the hot-city header is not read as a letter row.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(Host.texts(row).toString());
        }
        return rows;
    }

    private static int positionOf(ListView list, String city) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are compared as strings. The position counts header views too,
            // because it comes from the list's own adapter.
            if (city.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(city);
    }

    /** Types into the search box and idles until the view shows (or, for the result list, shows the text). */
    private static void type(View page, String text, final View shows, final String showing) throws Exception {
        ((EditText) page.findViewById(R.id.et_city_search)).setText(text);
        // The idleUntil result is not asserted. When showing is "", contains is always true, so
        // the wait is only for the view to become visible.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows.getVisibility() == View.VISIBLE && Host.texts(shows).toString().contains(showing);
            }
        });
    }

    /** Points the app at a closed port, as when the network is off; Host.backend() points it back. */
    static void offline() throws Exception {
        // Port 0 takes any free port. Closing the socket right after leaves nothing listening
        // there, so connections through it are refused.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
    }

    /** Points the app at a Wi-Fi login page, which answers every request with its HTML (no reply the app can read). */
    static HttpServer portal() throws Exception {
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with status 200 and the same HTML page.
        portal.createContext("/", ex -> {
            byte[] page = "<html><body>Wi-Fi login</body></html>".getBytes("UTF-8");
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        portal.start();
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
        return portal;
    }

    @Test
    public void cityPageBelowHomeListsSearchesAndOpensCities() throws Exception {
        final MainAc home = (MainAc) Host.launch();
        View content = (View) home.findViewById(R.id.xlist_view).getParent().getParent();
        // Swipes up to five times, stopping once the vertical pager leaves page 0.
        for (int i = 0; i < 5 && home.verticalViewPager.getCurrentItem() == 0; i++) {
            swipeUp(home);
        }
        // The home content cannot scroll further down, so the swipes moved the pager and not the
        // list.
        assertFalse(content.canScrollVertically(1));
        assertEquals(1, home.verticalViewPager.getCurrentItem());
        View page = home.findViewById(R.id.lay_main_city);
        ListView az = (ListView) page.findViewById(R.id.list_city);

        View hot = az.getAdapter().getView(0, null, az);
        // Items 1 to 6 of the hot header's texts are the six hot cities; item 0 is not part of the
        // check.
        assertEquals("[北京, 上海, 杭州, 成都, 广州, 深圳]", Host.texts(hot).subList(1, 7).toString());
        List<String> rows = azRows(az);
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("[B, 北京]", "[C, 成都]", "[N, 南京]",
                "[宁波]", "[S, 上海]", "[深圳]", "[苏州]")));
        // 宁波 comes right after 南京 and has no letter of its own, so it belongs to the N group.
        assertTrue(rows.toString(), rows.indexOf("[N, 南京]") + 1 == rows.indexOf("[宁波]"));

        ((ViewGroup) hot).findViewById(R.id.tv_fg_city_hot22).performClick();
        assertOpensRooms(home, "广州", "7");
        // A null view is enough here, since the list handles the click by position.
        az.performItemClick(null, positionOf(az, "宁波"), 0);
        assertOpensRooms(home, "宁波", "4");

        ListView results = (ListView) page.findViewById(R.id.lv_fg_city_search);
        View none = page.findViewById(R.id.tv_fg_city_noresult);
        type(page, "杭", results, "杭州");
        assertEquals(View.GONE, az.getVisibility());
        assertEquals("[杭州]", Host.texts(results).toString());
        results.getChildAt(0).findViewById(R.id.tv_city_search_name).performClick();
        assertOpensRooms(home, "杭州", "3");

        // A search with no match shows the no-result text and hides the result list.
        type(page, "巴黎", none, "");
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        ((EditText) page.findViewById(R.id.et_city_search)).setText("");
        assertEquals(View.VISIBLE, az.getVisibility());
        assertEquals(View.GONE, none.getVisibility());

        // cleared before the search's reply comes: the full list stays
        ((EditText) page.findViewById(R.id.et_city_search)).setText("南");
        ((EditText) page.findViewById(R.id.et_city_search)).setText("");
        Host.idleFor(1000);
        assertEquals(View.VISIBLE, az.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // Cancel returns the pager to the home page; no toast means nothing on the page reported a
        // failure.
        page.findViewById(R.id.tv_city_cancel).performClick();
        Host.idleFor(1000);
        assertEquals(0, home.verticalViewPager.getCurrentItem());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderHomeAndCityScreensSendTheirRequestsAndLeadOn() throws Exception {
        // Points the app at the backend before the screen sends its first requests.
        Host.backend();
        Activity old = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Host.idleFor(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Opening the older home screen sets this static flag.
        assertTrue(HomeActivity.isComeInHomeActivity);

        old.findViewById(R.id.img_home_userinfo).performClick();
        // The user icon on the older home screen starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
        old.findViewById(R.id.img_home_search).performClick();
        final Activity cities = Host.follow(old);
        assertEquals(CityActivity.class, cities.getClass());
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.texts(cities.findViewById(R.id.xlist_view)).contains("北京");
            }
        });
        ListView list = (ListView) cities.findViewById(R.id.xlist_view);

        // a pull to refresh while offline: the failure stops the header's spinner
        offline();
        // Pulls the list down with the helper from HomeDesActivityTest, which starts a refresh
        // while the app is offline.
        HomeDesActivityTest.pullDown((XListView) list);
        // Position 0 is the pull-to-refresh header, whose spinner shows while the refresh runs.
        View progress = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有网络连接，请稍后重试。".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Once the failure toast appears, the spinner is hidden again.
        assertEquals(View.GONE, progress.getVisibility());
        // Points the app back at the backend.
        Host.backend();

        View button = null;
        // Searches the visible rows for the city label 杭州; if it appears more than once, the last
        // one is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.txt_city);
            if (b != null && "杭州".contentEquals(((TextView) b).getText())) {
                button = b;
            }
        }
        button.performClick();
        assertOpensRooms(cities, "杭州", "3");
        // After opening the rooms for a city, the city screen finishes.
        assertTrue(cities.isFinishing());
    }
}
