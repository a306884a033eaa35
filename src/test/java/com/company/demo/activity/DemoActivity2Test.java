/*
 * Builds DemoActivity2 under DemoApp and checks that its web view has loaded the live page URL
 * with JavaScript, zoom and DOM storage enabled. It also checks that the window carries the
 * full-screen flag.
 */
package com.company.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.company.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApp.class)
public class DemoActivity2Test {

    @Test
    public void demoShowsItsPageFullScreenInTheWebViewWithItsSettings() {
        DemoActivity2 screen = Robolectric.buildActivity(DemoActivity2.class).setup().get();

        WebView web = (WebView) screen.findViewById(R.id.txt_video);
        // The shadow records the URL passed to the last loadUrl, so this holds without any
        // network.
        assertEquals("http://sports.cntv.cn/live/cctv5/index.shtml?zhibo8", shadowOf(web).getLastLoadedUrl());
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getDomStorageEnabled());
        // FLAG_FULLSCREEN is a single bit of the window flags; masking tests that bit alone.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
