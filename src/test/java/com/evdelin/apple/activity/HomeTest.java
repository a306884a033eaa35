/*
 * Robolectric tests that drive the home screen and the screens it opens. They click cells in the
 * city list, click the first banner page, and talk to the promotion page's web view through its
 * JavaScript bridge. They also check that the banner rotation executor, kept in MainFragment's
 * static field, is shut down while home is stopped, and follow the search icon to the city search
 * page across a recreate. Each test begins with Host.launch, Host.backend or Host.start, and each
 * click is made before the Host.follow or getNextStartedActivity call that reads the intent it
 * started.
 */
package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.fragment.MainFragment;
import com.evdelin.apple.wxapi.WXEntryActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Home (MainAc's upper page): recommended cities, banners and the promotion page, search and user icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    /** The row cell (lay_left or lay_right) of home's city list that shows the city. */
    static View cityCell(Activity home, String city) {
        // Only rows the ListView has laid out as children are searched, so a city scrolled out of
        // view is not found and the error lists every text in the list instead.
        ListView list = (ListView) home.findViewById(R.id.xlist_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView left = (TextView) row.findViewById(R.id.txt_city_ch);
            TextView right = (TextView) row.findViewById(R.id.txt_city1_ch);
            // Each row holds two cities and the left one is checked first, so a name shown in both
            // columns returns lay_left. A row without one of the text views is skipped by the null
            // check, and contentEquals compares the shown CharSequence without converting it.
            if (left != null && city.contentEquals(left.getText())) {
                return row.findViewById(R.id.lay_left);
            }
            if (right != null && city.contentEquals(right.getText())) {
                return row.findViewById(R.id.lay_right);
            }
        }
        // Reaching the end of the loop means no laid-out row showed the city, so the test fails
        // here rather than clicking a missing view.
        throw new AssertionError(city + " not on home: " + Host.texts(list));
    }

    @Test
    public void homeShowsItsBannersAndARecommendedCityOpensItsRoomList() throws Exception {
        Activity home = Host.launch();
        View banners = home.findViewById(R.id.vp_main_headbanner);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when nothing of the view is on screen, and equal
        // heights mean the banner pager is not clipped vertically.
        assertTrue(banners.getGlobalVisibleRect(shown));
        assertEquals(banners.getHeight(), shown.height());

        // The click starts HomeDesActivity with the city's title and id extras; for this city the
        // id is 2.
        cityCell(home, "上海").performClick();
        Activity rooms = Host.follow(home);
        assertEquals(HomeDesActivity.class, rooms.getClass());
        assertEquals("上海", rooms.getIntent().getStringExtra("title"));
        assertEquals("2", rooms.getIntent().getStringExtra("cityId"));
        assertEquals("上海", ((TextView) rooms.findViewById(R.id.title_tv)).getText().toString());

        // A second cell on the same home proves that the id comes from the clicked city (here 3),
        // not from the first click; getNextStartedActivity reads the intent without starting a
        // screen.
        cityCell(home, "杭州").performClick();
        assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("cityId"));
    }

    @Test
    public void bannerOpensThePromotionPageWhoseCallsReachTheApp() throws Exception {
        Activity home = Host.launch();
        ViewPager banners = (ViewPager) home.findViewById(R.id.vp_main_headbanner);
        // Child 0 of the ViewPager is the first banner page laid out, and its click opens
        // AcPromotion with a promotionUrl extra.
        banners.getChildAt(0).performClick();
        Activity page = Host.follow(home);
        assertEquals(AcPromotion.class, page.getClass());
        String url = page.getIntent().getStringExtra("promotionUrl");
        assertEquals("http://www.roomshare.example/h5/promotion.html", url);
        BridgeWebView web = (BridgeWebView) page.findViewById(R.id.webview_promotion);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript reaches the bridge object under the name _jsbridge; send(handler,
        // data, callbackId) acts as a call made from the page.
        BridgeWebView.Bridge bridge = (BridgeWebView.Bridge) shadowOf(web).getJavascriptInterface("_jsbridge");

        // The token is stored before getToken so the reply can carry it. The reply reaches the
        // page as the web view's last loaded URL, with the JSON quotes backslash-escaped, and
        // idleFor lets the bridge's posted work run.
        MySharedPreferencesMgr.setString("login_token", "token-j8");
        bridge.send("getToken", "", "cb_1");
        Host.idleFor(100);
        assertTrue(shadowOf(web).getLastLoadedUrl(),
                shadowOf(web).getLastLoadedUrl().contains("\\\"userToken\\\":\\\"token-j8\\\""));

        // All four fields map onto WXEntryActivity extras: shareTitle to share_title, shareDesc to
        // share_content, sharePic to sharePic and shareUrl to share_target_url. The intent is
        // started from the application context, so it is read from the application's shadow.
        bridge.send("goSharePage", "{\"shareTitle\":\"分享空间\",\"shareDesc\":\"一起来拼房\","
                + "\"sharePic\":\"http://www.roomshare.example/pic/banner1.png\",\"shareUrl\":\"" + url + "\"}", "");
        Host.idleFor(100);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("分享空间", share.getStringExtra("share_title"));
        assertEquals("一起来拼房", share.getStringExtra("share_content"));
        assertEquals("http://www.roomshare.example/pic/banner1.png", share.getStringExtra("sharePic"));
        assertEquals(url, share.getStringExtra("share_target_url"));
        // Started for real, the share screen shows its own fixed title rather than the shared one,
        // and stays open with these extras.
        Activity shareScreen = Host.start(share);
        assertEquals("分享活动", ((TextView) shareScreen.findViewById(R.id.txt_share_title)).getText().toString());
        assertFalse(shareScreen.isFinishing());

        // With only shareTitle present the page shares nothing and shows the failure toast.
        bridge.send("goSharePage", "{\"shareTitle\":\"缺少其余字段\"}", "");
        Host.idleFor(100);
        assertEquals("分享信息获取失败", ShadowToast.getTextOfLatestToast());

        // goLogin and publishSpace open LoginActivity and SendEditActivity, again through the
        // application context.
        bridge.send("goLogin", "", "");
        Host.idleFor(100);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        bridge.send("publishSpace", "", "");
        Host.idleFor(100);
        assertEquals(SendEditActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannersThatComeAfterHomeIsLeftRotateOnlyWhenItIsBack() throws Exception {
        // The backend is served before the splash starts so its requests get replies, and 3000 ms
        // lets the splash move on to MainAc.
        Host.backend();
        Activity splash = Host.start(new Intent(RuntimeEnvironment.getApplication(), SplachActivity.class));
        Host.idleFor(3000);
        // The executor from before home exists is kept for comparison. If the banner reply arrives
        // while home is stopped, the field must either stay unchanged or hold an executor that is
        // already shut down.
        ScheduledExecutorService before = MainFragment.scheduledExecutorService;
        // home is left before its banners' reply comes
        ActivityController<MainAc> home = Robolectric.buildActivity(MainAc.class, shadowOf(splash).getNextStartedActivity())
                .create().start().postCreate(null).resume();
        home.pause().stop();
        // Waiting 2000 ms lets the banner reply arrive while home is stopped.
        Host.idleFor(2000);
        assertTrue(MainFragment.scheduledExecutorService == before || MainFragment.scheduledExecutorService.isShutdown());
        // Resuming starts a live rotation, and stopping again shuts down that same executor.
        home.restart().resume();
        ScheduledExecutorService rotation = MainFragment.scheduledExecutorService;
        assertFalse(rotation.isShutdown());
        home.pause().stop();
        assertTrue(rotation.isShutdown());
    }

    @Test
    public void bannerWithoutUrlGivesItsToastAndClosesThePage() throws Exception {
        Host.backend();
        // An empty promotionUrl makes AcPromotion show the toast and finish while it is being
        // created.
        Activity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), AcPromotion.class)
                .putExtra("promotionUrl", ""));
        assertEquals("数据异常,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void searchIconOpensTheCityPageWhoseCancelClosesIt() throws Exception {
        Activity home = Host.launch();
        home.findViewById(R.id.img_home_search).performClick();
        // The intent is taken without starting it and then driven through a controller, so the
        // page can be recreated later.
        Intent toSearch = shadowOf(home).getNextStartedActivity();
        assertEquals(CitySearchAc.class.getName(), toSearch.getComponent().getClassName());
        ActivityController<CitySearchAc> page = Robolectric.buildActivity(CitySearchAc.class, toSearch).setup();
        // 1000 ms lets the city list load, and the assertion message prints every text found on
        // the page.
        Host.idleFor(1000);
        assertTrue(Host.texts(page.get().getWindow().getDecorView()).toString(),
                Host.texts(page.get().getWindow().getDecorView()).contains("成都"));
        // turned, the page is made again from its saved state: still one city page, whose cancel closes it
        page.recreate();
        Host.idleFor(1000);
        Activity search = page.get();
        // A single child under ll_city_search means the recreated page did not add its city view a
        // second time.
        assertEquals(1, ((ViewGroup) search.findViewById(R.id.ll_city_search)).getChildCount());
        search.findViewById(R.id.tv_city_cancel).performClick();
        assertTrue(search.isFinishing());
    }
}
