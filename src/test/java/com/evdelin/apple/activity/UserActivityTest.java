/*
 * Robolectric tests of the user profile screen. They register a number through the info and
 * completion forms, view and edit one's own profile, walk the profession and major pickers, and
 * open a host's profile from a room list together with its reviews. Activities that the app starts
 * for a result are answered by hand with shadowOf(...).callOnActivityResult. open keeps an
 * ActivityController so that a screen can be paused and resumed to reload, or given a new intent.
 * Rooms, coupons, orders and reviews are set up by calling the backend endpoints directly, and
 * Host.idleUntil polls until the screens show the data.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /** A picture file as the gallery hands it over (the device has its SD card mounted). */
    static Uri picture() throws Exception {
        // The external storage state is set to mounted before the file is made, so the app sees a
        // mounted SD card when it reads the picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File f = File.createTempFile("j10", ".png");
        FileOutputStream out = new FileOutputStream(f);
        // Writes a real 60×40 PNG, so that decoding the returned Uri yields an image.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        // Unlike the bare Host.idleUntil used in openRoom, a timeout here fails the test.
        assertTrue(Host.idleUntil(c));
    }

    static void waitFinished(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        });
    }

    /** Picks the gallery item in the photo sheet the screen just showed, and hands the picture back. */
    static void pickPhoto(Activity a) throws Exception {
        Uri picture = picture();
        // The photo sheet must be the latest dialog shown. Its gallery button starts a pick for a
        // result, and that pick is answered with the temp picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(picture));
        Host.idleFor(100);
    }

    /** Registers a new number (avatar, name, sex, birthday; then school and description) and returns home. */
    static Activity register(String phone, String name, String school, String about) throws Exception {
        Activity info = Host.logIn(phone);
        assertEquals(UserInfoActivity.class, info.getClass());
        info.findViewById(R.id.lay_head).performClick();
        pickPhoto(info);
        // Picking a photo leads to a crop request for a result, which is answered with a 300×300
        // bitmap in the "data" extra.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).callOnActivityResult(crop.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        Host.idleFor(100);
        ((EditText) info.findViewById(R.id.edit_username)).setText(name);
        info.findViewById(R.id.lay_boy).performClick();
        info.findViewById(R.id.edit_birthday).performClick();
        // Confirms the birthday dialog with its default date.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        info.findViewById(R.id.btn_confirm).performClick();
        // The info screen has to finish before the next screen it started can be followed.
        waitFinished(info);
        final Activity perfect = Host.follow(info);
        ((TextView) perfect.findViewById(R.id.txt_perfect_school)).setText(school);
        ((TextView) perfect.findViewById(R.id.txt_perfect_desc)).setText(about);
        perfect.findViewById(R.id.btn_confirm).performClick();
        // the gallery's and the crop's intents stay listed as started: wait for the screen the form opens
        waitFor(() -> shadowOf(perfect).peekNextStartedActivity().getComponent() != null);
        // followAll follows the chain of started screens through to home.
        return Host.followAll(perfect);
    }

    /** Builds the activity the intent names and keeps its controller (to resume it later, or hand it a new intent). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        // The class is loaded from the intent's component name; the cast is unchecked, so the
        // caller's T must match it.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs the lifecycle through resume, and the 300 ms idle lets the first loads start.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        Host.idleFor(300);
        return c;
    }

    /** Home, the user icon, then "my profile" in the user centre; waits for the profile. */
    static ActivityController<UserActivity> myProfile(Activity home) throws Exception {
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity center = Host.follow(home);
        center.findViewById(R.id.lay_center_profile).performClick();
        // The profile is built with open rather than Host.follow, so the caller keeps a controller
        // for pause, resume and newIntent.
        ActivityController<UserActivity> c = open(shadowOf(center).getNextStartedActivity());
        final UserActivity me = c.get();
        waitFor(new Callable<Boolean>() {
            // The profile counts as loaded once its title is non-empty.
            public Boolean call() { return me.txt_title.length() > 0; }
        });
        return c;
    }

    /** The list row (bound by the list's adapter) that shows the text. */
    static View row(ListView list, String text) {
        // Every row is bound fresh through getView with a null convertView, so rows scrolled out
        // of view are searched as well. If no row matches, an AssertionError lists every text in
        // the list.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (Host.texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not in " + Host.texts(list));
    }

    static void tapRow(Activity act, int listId, String text) {
        ListView list = (ListView) act.findViewById(listId);
        View row = row(list, text);
        int i = 0;
        // Searches again for the matching row's position. row has already proven that a match
        // exists, so this loop stops inside the list.
        while (Host.texts(list.getAdapter().getView(i, null, list)).indexOf(text) < 0) {
            i++;
        }
        // Clicks at that position, with the item id the list reports for it.
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
    }

    static List<String> screen(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    @Test
    public void myProfileShowsWhatRegistrationStoredAndAnEditIsSavedAndShown() throws Exception {
        Activity home = register("13910000001", "十甲", "清华", "喜欢爬山");
        ActivityController<UserActivity> profile = myProfile(home);
        final UserActivity me = profile.get();
        List<String> texts = screen(me);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("十甲", "男", "清华", "关于十甲", "喜欢爬山", "去认证")));
        assertEquals(View.VISIBLE, me.title_edit.getVisibility());
        // A user with no room yet has no room row.
        assertEquals(View.GONE, me.findViewById(R.id.lay_space).getVisibility());

        me.title_edit.performClick();
        // The edit screen is started for a result. Its requestCode is kept to hand the result back
        // later.
        ShadowActivity.IntentForResult edit = shadowOf(me).getNextStartedActivityForResult();
        ActivityController<UserEditActivity> controller = open(edit.intent);
        final UserEditActivity editor = controller.get();
        assertEquals("十甲", editor.edit_useredit_name.getText().toString());
        editor.edit_useredit_name.setText("十甲改");
        editor.edit_useredit_school.setText("北大");
        editor.edit_useredit_about.setText("改过的介绍");
        editor.txt_useredit_city.performClick();
        Activity province = Host.follow(editor);
        Host.idleFor(500);
        tapRow(province, R.id.listview_province, "浙江");
        Activity city = Host.follow(province);
        Host.idleFor(500);
        tapRow(city, R.id.listview_province, "杭州");
        // UserEditActivity is singleTask: the city screen's start brings it back with the city
        controller.newIntent(shadowOf(city).getNextStartedActivity());
        assertEquals("杭州", editor.txt_useredit_city.getText().toString());
        editor.findViewById(R.id.txt_useredit_submit).performClick();
        waitFinished(editor);
        // The editor's result code and result intent are passed back to the profile by hand, and
        // the profile then reloads until it shows the new name.
        shadowOf(me).callOnActivityResult(edit.requestCode, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return "十甲改".equals(me.txt_title.getText().toString()); }
        });
        texts = screen(me);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("北大", "关于十甲改", "改过的介绍", "杭州")));

        // once I have a room, my profile shows its row, which opens it as mine
        publish(MySharedPreferencesMgr.getString("login_token", ""), "十甲的小屋", "杭州");
        profile.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return me.txt_space_name.getText().toString().equals("十甲的小屋"); }
        });
        assertTrue(screen(me).contains("十甲改的房间"));
        me.findViewById(R.id.lay_space).performClick();
        Intent space = shadowOf(me).getNextStartedActivity();
        assertEquals(SpaceDetailsActivity.class.getName(), space.getComponent().getClassName());
        // Opening one's own room passes type "1", the owner mode.
        assertEquals("1", space.getStringExtra("type"));

        // behind a Wi-Fi login page the reload on return gets no reply it can read: the profile stays as shown
        com.sun.net.httpserver.HttpServer wifi = CityTest.portal();
        profile.pause().resume();
        Host.idleFor(1500);
        // The portal is stopped and the backend is brought back before asserting, so the check
        // sees what the screen kept from the failed reload.
        wifi.stop(0);
        Host.backend();
        assertEquals("十甲改", me.txt_title.getText().toString());
        assertEquals("十甲的小屋", me.txt_space_name.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aProfessionWithoutMajorsShowsNoMajorsInItsRowNorInItsFullList() throws Exception {
        // An existing account; its edit screen opens the profession picker.
        UserActivity me = myProfile(Host.logIn("13800000001")).get();
        me.title_edit.performClick();
        UserEditActivity editor = (UserEditActivity) open(shadowOf(me).getNextStartedActivityForResult().intent).get();
        editor.findViewById(R.id.txt_useredit_profession).performClick();
        Activity professions = Host.follow(editor);
        final ListView list = (ListView) professions.findViewById(R.id.listview_prof);
        waitFor(new Callable<Boolean>() {
            // Waits until the professions have loaded, with five rows expected.
            public Boolean call() { return list.getAdapter().getCount() == 5; }
        });
        // Eight scrolls of 60 px move the list's lower rows into view. The loop below looks only
        // at rows that are currently attached, so 其他 must be among them.
        for (int i = 0; i < 8; i++) {
            list.scrollListBy(60);
            Host.idleFor(50);
        }
        View other = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txt_profession);
            if ("其他".contentEquals(name.getText())) other = list.getChildAt(i);
        }
        assertNotNull(Host.texts(list).toString(), other);
        for (int id : new int[] {R.id.txt_major_1, R.id.txt_major_2, R.id.txt_major_5}) {
            // Not VISIBLE allows both GONE and INVISIBLE for the major slots of a profession that
            // has no majors.
            assertTrue(Host.texts(other).toString(), other.findViewById(id).getVisibility() != View.VISIBLE);
        }
        other.findViewById(R.id.txt_profession).performClick();
        Activity majors = Host.follow(professions);
        // Tapping the profession opens the major list, which must be empty.
        assertEquals(0, ((ListView) majors.findViewById(R.id.listview_major)).getAdapter().getCount());
    }

    // ---- reviews: made through the stand-in's own requests, as the app sends them ----

    static int publish(String token, String title, String city) throws Exception {
        // Publishes through the same request the app sends, with a fixed location, no pictures and
        // fixed limits. It returns the new room's id from the reply.
        JSONObject location = new JSONObject();
        location.put("lat", 32.06);
        location.put("lng", 118.79);
        return call("/space/publishSharedSpace.do", "userToken", token, "title", title, "cityName", city, "spaceType", 1,
                "couchType", 1, "amenity", "1,2", "location", location, "address", "十号路", "picture", new String[0],
                "description", "安静", "trafficInfo", "地铁", "price", "100", "sexLimit", 0, "limitGuestsNum", 1, "limitNightsNum", 1).getIntValue("id");
    }

    @Test
    public void aHostsProfileFromARoomListShowsTheirReviewsAndTheRoomsReviews() throws Exception {
        String host = WalletTest.register("13910000011", "十号房东");
        String guest = WalletTest.register("13910000012", "十号房客");
        int room = publish(host, "十号小屋", "南京");
        // Redeeming FREESTAY returns the coupon's cpDetailId in the first entry of result, and
        // that id is attached to the order.
        long coupon = call("/coupon/exchangeCoupon.do", "userToken", guest, "code", "FREESTAY").getJSONArray("result").getJSONObject(0).getLongValue("cpDetailId");
        long now = Host.backend().getClock(), day = 24L * 3600 * 1000;
        // The order is created with status 20, and its stay runs from three days to two days
        // before the backend clock, so it already lies in the past when the review is published.
        int order = call("/order/createOrder.do", "userToken", guest, "status", 20, "spaceId", room, "convId", "j10conv", "cpDetailId", coupon,
                "checkInDate", now - 3 * day, "checkOutDate", now - 2 * day, "guestNum", 1).getIntValue("orderId");
        call("/review/publishReview.do", "userToken", guest, "content", "房东很热情", "score", 5, "orderId", order);

        // a visitor: home, the city, the room's row, the owner's avatar
        Activity home = Host.launch();
        // Taps the nearest clickable view that shows 南京 in the home list, which opens that city's
        // rooms.
        clickText(row((ListView) home.findViewById(R.id.xlist_view), "南京"), "南京");
        Activity rooms = Host.follow(home);
        Host.idleFor(1000);
        // The avatar in the room's row opens the owner's profile, which loads until it shows the
        // room's name.
        row((ListView) rooms.findViewById(R.id.xlist_view), "十号小屋").findViewById(R.id.img_head).performClick();
        final UserActivity owner = (UserActivity) Host.follow(rooms);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return owner.txt_space_name.getText().toString().equals("十号小屋"); }
        });
        List<String> texts = screen(owner);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("十号房东", "十号房东的房间", "十号房客", "房东很热情")));
        // A visitor sees no edit control on someone else's profile.
        assertEquals(View.GONE, owner.title_edit.getVisibility());

        owner.tv_model_more.performClick();
        // The profile's review dialog lists the guest's name followed by the review content.
        assertEquals(java.util.Arrays.asList("十号房客", "房东很热情"), reviews());

        owner.findViewById(R.id.lay_space).performClick();
        final Activity space = Host.follow(owner);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return screen(space).contains("房东很热情"); }
        });
        space.findViewById(R.id.tv_model_more).performClick();
        // The room's own review dialog lists the same review.
        assertEquals(java.util.Arrays.asList("十号房客", "房东很热情"), reviews());
    }

    /** Taps the view that shows the text, or the nearest parent that takes clicks. */
    static void clickText(View root, String text) {
        // The search is depth-first, and the first TextView whose text equals the argument wins.
        View v = find(root, text);
        assertNotNull(text, v);
        // Climbs the parents until one has a click listener, so a label inside a clickable row
        // still taps that row.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View v, String text) {
        // Only an exact match of the whole text counts, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The name and content of each review the review dialog lists once the stand-in answered. */
    static List<String> reviews() throws Exception {
        // The dialog is taken once, before polling, so it must be the latest dialog when this is
        // called.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final List<String> out = new java.util.ArrayList<String>();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) dialog.findViewById(R.id.list_comment);
                // The list is cleared on each poll, so rows bound again are not counted twice.
                out.clear();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    // Rows without a name view are skipped, so only review rows add their name and
                    // content, in pairs.
                    if (row.findViewById(R.id.tv_item_comment_name) != null) {
                        out.add(((TextView) row.findViewById(R.id.tv_item_comment_name)).getText().toString());
                        out.add(((TextView) row.findViewById(R.id.tv_item_comment_content)).getText().toString());
                    }
                }
                return !out.isEmpty();
            }
        });
        // The dialog is dismissed before returning, so it does not remain open over the screen
        // when the test continues.
        dialog.dismiss();
        return out;
    }
}
