package com.evdelin.apple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.roomshare.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the start commands and the tests: the backend stand-in on a loopback
 * port with the proxy setting pointing the app at it, the launcher started as Android would, the
 * main looper idled while the stand-in answers, and the screen read back as texts and a PNG.
 */
public final class Host {

    private static BackendServer backend;

    private Host() {
    }

    /**
     * Starts the backend stand-in once per Robolectric sandbox and points the app's HTTP at it.
     * The proxy properties are the JVM's, shared by the sandboxes, so each call sets them again.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        return backend;
    }

    /**
     * Sends a request to the backend stand-in as the app sends it (bizParams from the key-value
     * pairs), as the user's other device would; asserts its "200" and returns its "data".
     */
    public static JSONObject call(String path, Object... kv) throws Exception {
        // The object is ordered, so the keys go out in the order given.
        JSONObject biz = new JSONObject(true);
        // Arguments alternate key and value. An odd count throws on the missing value, and a key
        // that isn't a String fails the cast.
        for (int i = 0; i < kv.length; i += 2) {
            biz.put((String) kv[i], kv[i + 1]);
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend().getPort() + path).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The body is form-encoded with a single field, bizParams, holding the JSON.
        out.write(("bizParams=" + URLEncoder.encode(biz.toJSONString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        out.close();
        JSONObject reply = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        Assert.assertEquals(reply.toJSONString(), "200", reply.getJSONObject("rtnStatus").getString("code"));
        return reply.getJSONObject("data");
    }

    /** Creates the manifest's MAIN/LAUNCHER activity from its intent and follows what it starts. */
    public static Activity launch() throws Exception {
        backend();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is taken, and an app without a launcher activity fails here on the empty
        // list.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = start(main);
        // Gives a start screen time to start its successor before it is followed.
        idleFor(3000);
        return followAll(activity);
    }

    /** Builds and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // An intent without an explicit component throws here, which is why followAll stops before
        // such intents.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Lets the new screen's first requests get answered.
        idleFor(300);
        return controller.get();
    }

    /** Starts each activity that the last one started, until none is started; returns the last. */
    public static Activity followAll(Activity activity) throws Exception {
        Intent next;
        // An implicit intent, which has no component, ends the chain instead of being started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = start(next);
            idleFor(2000);
        }
        return activity;
    }

    /** Starts the activity that this one started last. */
    public static Activity follow(Activity activity) throws Exception {
        // getNextStartedActivity takes the intent off the list, so each started screen is followed
        // once. This returns null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /**
     * Logs in from home as a user does: the user icon opens the login screen, the number gets its
     * SMS code (read back from the stand-in as a user reads the text), and the code is sent.
     * Returns the screen that the login leaves open: home again for a known number, or the
     * registration screen for a new one.
     */
    public static Activity logIn(String phone) throws Exception {
        Activity home = launch();
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity login = follow(home);
        ((EditText) login.findViewById(R.id.edit_login_phone)).setText(phone);
        login.findViewById(R.id.txt_login_getcode).performClick();
        final String number = phone;
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend().smsCode(number) != null;
            }
        });
        ((EditText) login.findViewById(R.id.edit_login_code)).setText(backend().smsCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        final Activity screen = login;
        // The login screen finishes once the login reply has been handled.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Activity next = follow(login);
        // A known number starts nothing new, so home, still open beneath, is what remains.
        return next != null ? next : home;
    }

    /** Runs the main looper (and its clock) for the given real time, so that the stand-in's replies are handled. */
    public static void idleFor(long millis) {
        // For example, 2000 ms is 2,000,000,000 ns.
        long end = System.nanoTime() + millis * 1000000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.nanoTime() < end);
        // Runs whatever the last step left due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds in nanoseconds is 10,000 × 1,000,000.
        long end = System.nanoTime() + 10000L * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            sleep(20);
        }
        // A timeout doesn't fail here, so callers that need the condition assert the result.
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt status for the caller instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view hides its whole subtree, so none of the texts under it are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents count. Empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts and writes its picture as a PNG. */
    public static void show(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(decor)) {
            System.out.println("  " + text);
        }
        // A decor view that has not been laid out has zero size, so 480×800 is used and the bitmap
        // can still be made.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + png.getAbsolutePath());
    }
}
