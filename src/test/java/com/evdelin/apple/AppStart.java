package com.evdelin.apple;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the backend stand-in, then the manifest's launcher in Robolectric,
 * followed to the first screen that settles, whose texts are printed and picture written.
 * Not a test: the test run doesn't pick it up; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity screen = Host.launch();
        // Gives the first screen's requests time to be answered and drawn before the picture.
        Host.idleFor(2000);
        Host.show(screen, new File("target/app-start.png"));
    }
}
