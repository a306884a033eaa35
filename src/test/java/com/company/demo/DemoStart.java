/*
 * Starts DemoActivity2 under DemoApp in Robolectric with native graphics and lets the main looper
 * run for half a second. It then prints the web view's last loaded URL, its JavaScript, zoom and
 * DOM storage settings and whether the window is full screen, and writes the screen's picture.
 * These are the values DemoActivity2Test asserts; here they are only printed.
 */
package com.company.demo;

import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.company.demo.activity.DemoActivity2;
import com.company.demo.activity.DemoApp;
import com.evdelin.apple.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The demo program's start (README): DemoApp as the application and DemoActivity2 as its screen,
 * whose texts are printed and picture written. Not a test: run it with -Dtest=DemoStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = DemoApp.class)
public class DemoStart {

    @Test
    public void start() throws Exception {
        DemoActivity2 screen = Robolectric.buildActivity(DemoActivity2.class).setup().get();
        // Real time in 20 ms looper steps, so work posted during setup runs before the settings
        // are read.
        Host.idleFor(500);
        WebView web = (WebView) screen.findViewById(R.id.txt_video);
        WebSettings settings = web.getSettings();
        System.out.println("Page: " + shadowOf(web).getLastLoadedUrl());
        System.out.println("JavaScript " + settings.getJavaScriptEnabled() + ", zoom " + settings.supportZoom()
                + ", DOM storage " + settings.getDomStorageEnabled() + ", full screen "
                + ((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0));
        // Host.show draws the decor view into a bitmap, 480 by 800 when it has no size yet, and
        // saves it as a PNG under target.
        Host.show(screen, new File("target/demo-start.png"));
    }
}
