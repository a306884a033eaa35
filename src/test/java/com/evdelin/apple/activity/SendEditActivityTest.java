/*
 * Publishes and edits rooms through SendEditActivity and the short form SendShareSpaceActivity,
 * driving the real screens from the home page, the user centre, the promotion page's JS bridge and
 * a room's details. Photos come from a content provider registered under the media store's
 * authority before each test: camera() writes a JPEG to the path the app last passed to the
 * provider, and gallery() adds pictures that the provider's query lists. Addresses go through
 * SendLocActivity, and each child screen's result is delivered by hand with receiveResult. refused
 * checks the toast for the first unfilled item, select picks a spinner item by label, and after
 * waits for a form to finish before following it. cloudDown points java.io.tmpdir at an unusable
 * folder so that uploads made inside it fail.
 */
package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.dialog.AfterSendSpaceDialog;
import com.evdelin.apple.view.XListView;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Publishing a room in SendEditActivity (user centre, promotion page), editing it, and the short form. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendEditActivityTest {

    static final String HOST = "13912000004";       // 冯伟, verified, no rooms (data.json)
    /**
     * Publishing as this account passes through UserAuthenticationActivity before the room's
     * details.
     */
    static final String NEW_HOST = "13912000002";   // 郑浩, not verified
    static final String OWNER = "13912000005";      // 蔡琳, verified, owns 天河北的次卧 (广州)

    /** The device's media store: the gallery lists the pictures put in it; a scanned file gets a content Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static and shared by all tests, so device() clears it before each one.
         */
        static final List<String> gallery = new ArrayList<String>();
        /**
         * The last argument given to call; camera() writes its picture at this path, so it is null
         * until the app has called the provider.
         */
        static String scanned;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // Rows are (1-based id, path, "Camera"), so every picture is in one bucket;
            // MatrixCursor.addRow rejects the row unless the caller asks for exactly three
            // columns.
            for (int i = 0; i < gallery.size(); i++) c.addRow(new Object[] {String.valueOf(i + 1), gallery.get(i), "Camera"});
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = arg;
            Bundle out = new Bundle();
            // The Uri ends in the argument's absolute hash, so the same path always gets the same
            // content Uri.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + Math.abs(arg.hashCode())));
            return out;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void device() {
        // Code that checks Environment.getExternalStorageState sees storage as mounted and can
        // write camera files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreProvider.gallery.clear();
        // Registered under MediaStore.AUTHORITY, so the app's resolver queries and calls for the
        // media store reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Test
    public void verifiedHostPublishesFromTheUserCentreEachMissingItemRefusedInOrderThenSeesTheRoomAndTheShareNote() throws Exception {
        Activity send = open(Host.logIn(HOST), R.id.lay_center_send);
        // From the user centre both the header and the bottom button read "保存"; from the promotion
        // page the header reads "下一步".
        assertEquals("保存", text(send, R.id.txt_space_head_commit));
        assertEquals("保存", text(send, R.id.btn_send));
        assertTrue(send.findViewById(R.id.lay_img_def).isShown());   // the add-photo placeholder

        // Each refused call asserts the toast for the first unfilled item, so the steps below also
        // check the order in which items are required.
        refused(send, R.string.send_space_toast_photo);
        camera(send, R.id.lay_img_def, 0xff3366cc);
        gallery(send, 0xffcc6633);

        String title = "江边的新房" + System.nanoTime() % 100000;
        refused(send, R.string.send_space_toast_title);
        ((EditText) send.findViewById(R.id.edit_title)).setText(title);
        refused(send, R.string.send_space_type);
        select(send, R.id.txt_type, "独立房间");
        // Once the type is chosen the next refusal is send_space_toast_type, and selecting the
        // couch clears it.
        refused(send, R.string.send_space_toast_type);
        select(send, R.id.txt_couch, "沙发");
        select(send, R.id.txt_sex, "仅限女生");
        select(send, R.id.txt_check, "2人");
        select(send, R.id.txt_time, "3晚");
        send.findViewById(R.id.txt_server).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_tv).performClick();
        // Closing with btn_close drops the tapped TV, so the label stays "选择" and facilities are
        // still refused.
        d.findViewById(R.id.btn_close).performClick();               // not confirmed
        assertEquals("选择", text(send, R.id.txt_server));
        refused(send, R.string.send_space_toast_facility);
        amenities(send, R.id.btn_wifi, R.id.btn_tv);
        // After confirming Wi-Fi and TV the label shows the count of chosen amenities.
        assertEquals("+2", text(send, R.id.txt_server));
        refused(send, R.string.send_space_toast_addr);
        address(send, "广州", "广州市海珠区江南西路");
        camera(send, R.id.txt_img_add, 0xff33cc66);
        refused(send, R.string.send_space_toast_price);               // while its upload is still unanswered
        send.findViewById(R.id.txt_img_del).performClick();
        // The first delete tap only shows a toast; the form stays open through the 2.5 s wait, and
        // the second tap removes the photo, leaving 2 of 3, i.e. "1/2".
        assertEquals(send.getString(R.string.feedback_delete_note1), ShadowToast.getTextOfLatestToast());
        Host.idleFor(2500);
        assertFalse(send.isFinishing());
        send.findViewById(R.id.txt_img_del).performClick();
        assertEquals("1/2", text(send, R.id.txt_index));
        select(send, R.id.txt_price, "50.0");
        ((EditText) send.findViewById(R.id.edit_about)).setText("两张床的房间");
        ((EditText) send.findViewById(R.id.edit_tran)).setText("地铁2号线江南西站");

        send.findViewById(R.id.txt_space_head_commit).performClick();
        Activity details = after(send);
        assertEquals(SpaceDetailsActivity.class, details.getClass());
        // Publishing from the user centre opens the details with type "1".
        assertEquals("1", details.getIntent().getStringExtra("type"));
        Host.idleFor(1000);
        List<String> shown = Host.texts(details.getWindow().getDecorView());
        // Each expected text is checked alone, and the failure message lists all shown texts.
        for (String s : new String[] {title, "¥50.0", "1/2", "独立房间", "沙发", "仅限女生", "无线网络", "电视", "广州市海珠区江南西路"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        sharePrompt();

        Activity rooms = HomeDesActivityTest.openCity(Host.launch(), "广州");
        // The new title must appear in the 广州 city list, so the room was saved on the backend as
        // well as shown.
        assertTrue(HomeDesActivityTest.titles((XListView) rooms.findViewById(R.id.xlist_view)).contains(title));
    }

    @Test
    public void unverifiedHostPublishesFromThePromotionPageAndVerifiesTheIdentityBeforeTheDetails() throws Exception {
        Activity home = Host.logIn(NEW_HOST);
        ((ViewGroup) home.findViewById(R.id.vp_main_headbanner)).getChildAt(0).performClick();
        Activity page = Host.follow(home);
        BridgeWebView web = (BridgeWebView) page.findViewById(R.id.webview_promotion);
        ((BridgeWebView.Bridge) shadowOf(web).getJavascriptInterface("_jsbridge")).send("publishSpace", "", "");
        Host.idleFor(100);
        // The promotion page starts SendEditActivity through the application, so the intent is
        // read from the application's shadow.
        Intent toSend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SendEditActivity.class.getName(), toSend.getComponent().getClassName());
        Activity send = Host.start(toSend);
        Host.idleFor(1000);
        assertEquals("下一步", text(send, R.id.txt_space_head_commit));

        String title = "新手的房间" + System.nanoTime() % 100000;
        camera(send, R.id.lay_img_def, 0xff884422);
        ((EditText) send.findViewById(R.id.edit_title)).setText(title);
        select(send, R.id.txt_type, "合住房间");
        select(send, R.id.txt_couch, "床");
        amenities(send, R.id.btn_kitchen);
        address(send, "广州", "广州市越秀区北京路");
        select(send, R.id.txt_price, "免费");
        send.findViewById(R.id.btn_send).performClick();

        Activity verify = after(send);
        assertEquals(UserAuthenticationActivity.class, verify.getClass());
        assertEquals("space", verify.getIntent().getStringExtra("gopage"));
        ((EditText) verify.findViewById(R.id.edit_username)).setText("郑浩");
        ((EditText) verify.findViewById(R.id.edit_id)).setText("11010519491231002X");
        camera(verify, R.id.upload_pic, 0xff224488);
        Host.idleFor(200);
        verify.findViewById(R.id.title_next).performClick();
        Activity details = after(verify);
        assertEquals(SpaceDetailsActivity.class, details.getClass());
        // The defaults differ (-1, -2), so the check fails if either screen lacks the spaceId
        // extra.
        assertEquals(verify.getIntent().getIntExtra("spaceId", -1), details.getIntent().getIntExtra("spaceId", -2));
        Host.idleFor(1000);
        assertTrue(Host.texts(details.getWindow().getDecorView()).contains(title));
        sharePrompt();
    }

    @Test
    public void ownerEditsThePriceAndTitleFromTheRoomsDetails() throws Exception {
        // The owner's profile lists the room; its details have title_edit, which opens the
        // prefilled form.
        Activity profile = open(Host.logIn(OWNER), R.id.lay_center_profile);
        Host.idleFor(1000);
        profile.findViewById(R.id.lay_space).performClick();
        Activity details = Host.follow(profile);
        Host.idleFor(1000);
        details.findViewById(R.id.title_edit).performClick();
        Activity edit = Host.follow(details);
        Host.idleFor(500);
        assertEquals("天河北的次卧", text(edit, R.id.edit_title));
        // The price spinner's items are strings, so the selected item compares equal to "80.0".
        assertEquals("80.0", ((Spinner) edit.findViewById(R.id.txt_price)).getSelectedItem());
        assertEquals("+2", text(edit, R.id.txt_server));
        // the pager shows the room's first photo and "1/3"; one is deleted
        ViewPager pager = (ViewPager) edit.findViewById(R.id.grid_head);
        assertTrue(Host.texts(edit.getWindow().getDecorView()).contains("1/3") && pager.getChildCount() > 0);
        // One of three photos is deleted, so the saved details show "1/2".
        edit.findViewById(R.id.txt_img_del).performClick();

        String title = "天河北的大次卧" + System.nanoTime() % 100000;
        ((EditText) edit.findViewById(R.id.edit_title)).setText(title);
        select(edit, R.id.txt_price, "100.0");
        edit.findViewById(R.id.txt_space_head_commit).performClick();
        Activity saved = after(edit);
        // The edit flow sends editSpaceType "edit" to the details it opens.
        assertEquals("edit", saved.getIntent().getStringExtra("editSpaceType"));
        Host.idleFor(1000);
        List<String> shown = Host.texts(saved.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title) && shown.contains("¥100.0") && shown.contains("广州市天河区天河北路") && shown.contains("1/2"));
    }

    @Test
    public void shortFormPublishesARoomAndOpensTheSuccessPageWithItsId() throws Exception {
        Host.logIn(HOST);
        // The short form is opened directly with type "1"; the earlier logIn sets the account it
        // publishes for.
        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), SendShareSpaceActivity.class).putExtra("type", "1"));
        Host.idleFor(500);
        refused(form, R.string.send_space_toast_photo);
        camera(form, R.id.lay_img_def, 0xff6644aa);
        Host.idleFor(200);
        refused(form, R.string.send_space_toast_title);
        String title = "短表单的房间" + System.nanoTime() % 100000;
        ((EditText) form.findViewById(R.id.edit_title)).setText(title);
        // The short form has no type spinner; choosing the couch clears this refusal.
        refused(form, R.string.send_space_toast_type);
        select(form, R.id.txt_couch, "气垫床");
        refused(form, R.string.send_space_toast_facility);
        amenities(form, R.id.btn_washer);
        refused(form, R.string.send_space_toast_addr);
        address(form, "广州", "广州市荔湾区上下九");
        // The short form's price item is "100" and the details show it as "¥100.0".
        select(form, R.id.txt_price, "100");
        form.findViewById(R.id.btn_send).performClick();

        Activity suc = after(form);
        assertEquals(SendSucActivity.class, suc.getClass());
        // The short form finishes with result code 1.
        assertEquals(1, shadowOf(form).getResultCode());
        suc.findViewById(R.id.btn_send_suc_see).performClick();
        Activity details = Host.follow(suc);
        // SendSucActivity receives the id as a string and the details receive it as an int; both
        // must name the same room.
        assertEquals(Integer.parseInt(suc.getIntent().getStringExtra("id")), details.getIntent().getIntExtra("spaceId", -1));
        Host.idleFor(1000);
        List<String> shown = Host.texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title) && shown.contains("¥100.0") && shown.contains("气垫床"));
    }

    @Test
    public void anUnreadablePhotoIsLeftOutAndARoomWhosePhotoUploadFailsIsStillSent() throws Exception {
        Activity send = open(Host.logIn(HOST), R.id.lay_center_send);
        // A file that does not decode as a picture adds nothing, so the placeholder is still
        // shown.
        cameraUnreadable(send, R.id.lay_img_def);
        assertTrue(send.findViewById(R.id.lay_img_def).isShown());   // nothing was added
        fillRoom(send, "照片没传上的房间");
        // The photo is taken while uploads fail; send is clicked afterwards, outside cloudDown.
        cloudDown(() -> camera(send, R.id.lay_img_def, 0xff3366cc));
        send.findViewById(R.id.btn_send).performClick();              // before the failure is answered: the form waits
        assertEquals(SpaceDetailsActivity.class, after(send).getClass());

        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), SendShareSpaceActivity.class).putExtra("type", "1"));
        Host.idleFor(500);
        cameraUnreadable(form, R.id.lay_img_def);
        assertTrue(form.findViewById(R.id.lay_img_def).isShown());
        ((EditText) form.findViewById(R.id.edit_title)).setText("短表单照片没传上" + System.nanoTime() % 100000);
        select(form, R.id.txt_couch, "气垫床");
        amenities(form, R.id.btn_washer);
        address(form, "广州", "广州市荔湾区上下九");
        cloudDown(() -> camera(form, R.id.lay_img_def, 0xff6644aa));
        form.findViewById(R.id.btn_send).performClick();
        assertEquals(SendSucActivity.class, after(form).getClass());

        // once an upload has failed, its photo can be deleted, and the room goes with the other one
        Activity third = open(Host.launch(), R.id.lay_center_send);
        // The first photo is taken and given 1.5 s inside cloudDown, so its upload has failed
        // before the second photo is added.
        cloudDown(() -> { camera(third, R.id.lay_img_def, 0xff3366cc); Host.idleFor(1500); });
        camera(third, R.id.txt_img_add, 0xff33cc66);
        Host.idleFor(2500);
        ((ViewPager) third.findViewById(R.id.grid_head)).setCurrentItem(0);
        third.findViewById(R.id.txt_img_del).performClick();
        assertEquals("1/1", text(third, R.id.txt_index));
        fillRoom(third, "删掉没传上的照片");
        third.findViewById(R.id.btn_send).performClick();
        Activity details = after(third);
        Host.idleFor(1000);
        assertTrue(Host.texts(details.getWindow().getDecorView()).toString(), Host.texts(details.getWindow().getDecorView()).contains("1/1"));
    }

    // ---- steps ----

    interface Step {
        /**
         * Lets the lambdas passed to cloudDown throw checked exceptions.
         */
        void run() throws Exception;
    }

    /** Runs the steps while the picture cloud's store can't be written (a file stands where its folder is): uploads fail. */
    static void cloudDown(Step steps) throws Exception {
        String tmp = System.getProperty("java.io.tmpdir");
        // A folder under the current tmpdir holds a plain file named roomshare-pictures, so
        // nothing can create a folder of that name there.
        File down = new File(tmp, "roomshare-cloud-down");
        // mkdirs and createNewFile return false when the folder and file already exist, so reruns
        // still work.
        down.mkdirs();
        new File(down, "roomshare-pictures").createNewFile();
        System.setProperty("java.io.tmpdir", down.getPath());
        try {
            steps.run();
        } finally {
            // Restored in finally, so a failing step does not leave later tests with uploads that
            // fail.
            System.setProperty("java.io.tmpdir", tmp);
        }
    }

    /** Fills the room form but its photos: the title, a room with a sofa and Wi-Fi in 广州, ¥50.0. */
    static void fillRoom(Activity send, String title) throws Exception {
        ((EditText) send.findViewById(R.id.edit_title)).setText(title + System.nanoTime() % 100000);
        select(send, R.id.txt_type, "独立房间");
        select(send, R.id.txt_couch, "沙发");
        amenities(send, R.id.btn_wifi);
        address(send, "广州", "广州市海珠区江南西路");
        select(send, R.id.txt_price, "50.0");
    }

    /** From home through the user centre's row to the screen it opens. */
    static Activity open(Activity home, int row) throws Exception {
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity center = Host.follow(home);
        center.findViewById(row).performClick();
        Activity next = Host.follow(center);
        // Waits for the opened screen to load before it is used.
        Host.idleFor(1000);
        return next;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Sending is refused with the toast of the first missing item. */
    static void refused(Activity form, int toast) {
        form.findViewById(R.id.btn_send).performClick();
        // The toast is shown synchronously on click, so it is read without idling.
        assertEquals(form.getString(toast), ShadowToast.getTextOfLatestToast());
        // A refused send leaves the form open.
        assertFalse(form.isFinishing());
    }

    static void select(Activity a, int spinner, String label) {
        Spinner s = (Spinner) a.findViewById(spinner);
        // Compares the label with each item by equals, so labels must match the item strings
        // exactly.
        for (int i = 0; i < s.getCount(); i++) {
            if (label.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                // Lets the posted selection callback run before the next step.
                Host.idleFor(50);
                return;
            }
        }
        // Fails with the label that no item matched.
        throw new AssertionError("no " + label);
    }

    static void photo(String path, int color) throws Exception {
        // A 320×240 picture in one colour, saved as JPEG at quality 90; different colours give
        // different files.
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Creates the parent folders, which do not exist for a new scanned path.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** The photo dialog's camera: the camera writes its picture where the media store put the output. */
    static void camera(Activity a, int add, int color) throws Exception {
        a.findViewById(add).performClick();
        // Picks "take photo" in the dialog opened by the add view.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_tack).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app must hand the camera an output Uri; the picture is then written at the path the
        // app passed to the provider.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo(MediaStoreProvider.scanned, color);
        // RESULT_OK with no data, so the app must read the picture from the location it chose.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The photo dialog's camera hands back a file that is no picture. */
    static void cameraUnreadable(Activity a, int add) throws Exception {
        a.findViewById(add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_tack).performClick();
        Intent capture = shadowOf(a).getNextStartedActivity();
        new File(MediaStoreProvider.scanned).getParentFile().mkdirs();
        // Plain text bytes at the output path, so decoding the picture fails.
        Files.write(new File(MediaStoreProvider.scanned).toPath(), "no picture".getBytes());
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The photo dialog's gallery: one picture picked in SelectPicActivity. */
    static void gallery(Activity a, int color) throws Exception {
        // The colour goes into the file name, e.g. 0xffcc6633 is the int -3381709, giving
        // "gallery-3381709.jpg".
        String path = new File(a.getCacheDir(), "gallery" + color + ".jpg").getPath();
        photo(path, color);
        // Added before the picker opens, so its media store query lists the picture.
        MediaStoreProvider.gallery.add(path);
        a.findViewById(R.id.txt_img_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_select).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        Activity picker = Host.start(pick);
        AbsListView buckets = (AbsListView) picker.findViewById(R.id.list_select_bucket);
        // Bucket 0 is the provider's single "Camera" bucket.
        buckets.performItemClick(buckets.getChildAt(0), 0, 0);
        Host.idleFor(50);
        AbsListView grid = (AbsListView) picker.findViewById(R.id.grid_select_pic);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        picker.findViewById(R.id.txt_select_done).performClick();
        // The picker's result code and intent are handed to the form with the original request.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static void amenities(Activity a, int... buttons) {
        a.findViewById(R.id.txt_server).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int b : buttons) d.findViewById(b).performClick();
        // Confirms with btn_start; each tap before it toggles one amenity.
        d.findViewById(R.id.btn_start).performClick();
    }

    /** SendLocActivity: a tap on the map, the city and the address, then its answer back to the form. */
    static void address(Activity a, String city, String address) throws Exception {
        a.findViewById(R.id.txt_address).performClick();
        Intent toLoc = shadowOf(a).getNextStartedActivity();
        Activity loc = Host.start(toLoc);
        View map = loc.findViewById(R.id.bmapView);
        // A single ACTION_UP at the centre of the map view.
        map.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        ((EditText) loc.findViewById(R.id.edit_loc_city)).setText(city);
        ((EditText) loc.findViewById(R.id.edit_loc_address)).setText(address);
        loc.findViewById(R.id.txt_send_loc_submit).performClick();
        // Submitting must finish SendLocActivity before its result is taken.
        assertTrue(loc.isFinishing());
        shadowOf(a).receiveResult(toLoc, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
        // The form shows the returned address in txt_address.
        assertEquals(address, text(a, R.id.txt_address));
    }

    /** The screen a form opens once the stand-in has answered it. */
    static Activity after(final Activity form) throws Exception {
        // Waits until the form finishes, which can depend on backend answers, then returns the
        // screen it started.
        assertTrue(Host.idleUntil(() -> form.isFinishing()));
        return Host.follow(form);
    }

    /** The share prompt with the stand-in's activity text. */
    static void sharePrompt() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be the share prompt, shown after publishing.
        assertTrue(d instanceof AfterSendSpaceDialog);
        assertTrue(d.isShowing());
        assertTrue(Host.texts(d.getWindow().getDecorView()).contains("把这个空间分享给朋友，一起来拼房"));
    }
}
