/*
 * Robolectric tests for the account flow: logging in by SMS code against the backend that Host
 * serves, registering a new number through UserInfoActivity and PerfectUserInfoActivity, using the
 * user centre's entries, and logging out. Before each test, external storage is marked mounted and
 * MediaScanner is registered under the media authority, so the camera path has a file it can
 * write. Login state is kept in MySharedPreferencesMgr under login_token, login_name and
 * login_avatar, and the tests read it there. Private helpers click a view and wait for its toast,
 * fill and read fields, search view trees for a text, and build solid bitmaps.
 */
package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amo.demo.wheelview.WheelView;
import com.apple.utils.MySharedPreferencesMgr;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.upload.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in by SMS code, register (UserInfoActivity), complete the profile, the user centre, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    @Before
    public void sdCardMounted() {
        // Mounted storage lets a picture file be written, and the provider registered under
        // MediaStore.AUTHORITY answers the media calls and queries the avatar test makes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The device's media provider as far as the camera uses it: a scanned file gets a content URI to write to. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Paths in the order call() received them. The n-th path gets id n, so ids start at 1.
         */
        private final List<String> files = new ArrayList<String>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Each call records arg as a path and returns an EXTRA_STREAM URI under the external
            // images URI, using the new count as its id; the first call gives id 1, the second id
            // 2.
            files.add(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // Maps the id back to files[id - 1] and returns it in a one-row cursor with the DATA
            // column. An id that call() never handed out makes ArrayList.get throw
            // IndexOutOfBoundsException.
            cursor.addRow(new Object[] {files.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as started.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void loginScreenRefusesEmptyFieldsAndAWrongCodeThenANewNumberGoesToRegistration() throws Exception {
        Activity home = Host.launch();
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity login = Host.follow(home);
        assertEquals(LoginActivity.class, login.getClass());
        View getCode = login.findViewById(R.id.txt_login_getcode);
        View send = login.findViewById(R.id.btn_login);
        // Both the get-code button and the login button check the phone field first.
        assertEquals("请输入手机号", toastOf(getCode));
        assertEquals("请输入手机号", toastOf(send));
        String phone = "13909000001";
        type(login, R.id.edit_login_phone, phone);
        // With a phone but no code, only the login button complains; the next click on get-code
        // makes the backend issue a code.
        assertEquals("请输入验证码", toastOf(send));

        assertEquals("验证码已发送", toastOf(getCode));
        // smsCode reads the code the backend issued for this phone.
        String code = Host.backend().smsCode(phone);
        // Adding one modulo one million and padding to six digits gives a wrong code of the same
        // form; for example 999999 becomes 000000 and 000123 becomes 000124.
        type(login, R.id.edit_login_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        assertEquals("验证码错误", toastOf(send));
        assertFalse(login.isFinishing());

        type(login, R.id.edit_login_code, code);
        send.performClick();
        // Login finishes asynchronously, so the test waits for the screen to finish instead of a
        // fixed time.
        Host.idleUntil(() -> login.isFinishing());
        assertEquals(UserInfoActivity.class, Host.follow(login).getClass());
        // A new number receives a token but no name yet, and lands on UserInfoActivity.
        assertFalse(MySharedPreferencesMgr.getString("login_token", "").isEmpty());
        assertEquals("", MySharedPreferencesMgr.getString("login_name", ""));
    }

    @Test
    public void theLoginReplyForANewNumberReadsAsANewUser() throws Exception {
        // The endpoints are called directly. Wrapping the reply in an rtnStatus envelope with code
        // 200 lets UserInfoEntity.paser read it the way the app would, and isNewUser must be 1 for
        // this fresh number.
        Host.call("/endUser/getSmsCode.do", "phone", "13909000099");
        com.alibaba.fastjson.JSONObject reply = Host.call("/endUser/verifySmsCode.do", "phone", "13909000099",
                "smsCode", Host.backend().smsCode("13909000099"));
        com.evdelin.apple.data.UserInfoEntity parsed = new com.evdelin.apple.data.UserInfoEntity();
        parsed.paser("{\"rtnStatus\":{\"code\":\"200\",\"message\":\"\"},\"data\":" + reply.toJSONString() + "}");
        assertEquals(1, parsed.isNewUser);
    }

    @Test
    public void registrationRefusesEachMissingFieldInTurnThenTheCompletedProfileLeadsHomeLoggedIn() throws Exception {
        // Host.logIn with an unregistered number ends on UserInfoActivity, and each missing field
        // is then refused in turn: avatar, nickname, gender, birthday.
        Activity reg = Host.logIn("13909000002");
        assertEquals(UserInfoActivity.class, reg.getClass());
        View submit = reg.findViewById(R.id.btn_confirm);
        assertEquals("请上传头像", toastOf(submit));

        // The avatar: the camera writes its picture where asked, the crop gets that picture and
        // returns its bitmap, which goes to the upload stand-in.
        reg.findViewById(R.id.lay_head).performClick();
        // The dialog's take-photo button starts the capture intent, whose EXTRA_OUTPUT is a media
        // URI obtained from MediaScanner.call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_tack).performClick();
        Intent camera = shadowOf(reg).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Querying that URI through MediaScanner gives the file path recorded for it, and the JPEG
        // is written there as a camera would.
        Cursor where = reg.getContentResolver().query(shot, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
        where.moveToFirst();
        OutputStream out = new FileOutputStream(where.getString(0));
        picture(0xff3366cc).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // RESULT_OK with null data makes the screen start a crop on the written file; the file's
        // non-zero length shows the crop points at the camera's picture.
        shadowOf(reg).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(reg).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(new File(crop.getData().getPath()).length() > 0);
        // The crop result carries the bitmap under the data extra, and 300 ms lets its upload run.
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(0xff3366cc)));
        Host.idleFor(300);

        assertEquals("请填写昵称", toastOf(submit));
        type(reg, R.id.edit_username, "九号");
        assertEquals("请选择性别", toastOf(submit));
        reg.findViewById(R.id.lay_girl).performClick();
        assertEquals("请选择生日", toastOf(submit));
        // a past birth date can be picked, and the dialog opened again starts at it
        reg.findViewById(R.id.edit_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) date.findViewById(R.id.year);
        // The year wheel's index counts from 1900, so index 90 is 1990. Month index 1 gives month
        // 2 and the day stays at its first item, which produces 1990/2/1.
        year.setCurrentItem(1990 - 1900);
        ((WheelView) date.findViewById(R.id.month)).setCurrentItem(1);
        date.findViewById(R.id.btn_sure).performClick();
        String birthday = text(reg, R.id.edit_birthday);
        assertEquals("1990/2/1", birthday);
        // Confirming the reopened dialog without turning any wheel must leave the field unchanged.
        reg.findViewById(R.id.edit_birthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        assertEquals("1990/2/1", text(reg, R.id.edit_birthday));
        // With every field filled, submitting finishes the screen and starts
        // PerfectUserInfoActivity.
        submit.performClick();
        Host.idleUntil(() -> reg.isFinishing());

        // PerfectUserInfoActivity: a major from a profession's full list, a city through the
        // province and city pickers, a school and a description.
        ActivityController<PerfectUserInfoActivity> controller = Robolectric.buildActivity(PerfectUserInfoActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup();
        PerfectUserInfoActivity perfect = controller.get();
        // behind a Wi-Fi login page the professions get no reply the app can read: the list stays empty
        HttpServer wifi = CityTest.portal();
        perfect.findViewById(R.id.lay_perfect_professionselect).performClick();
        Activity empty = Host.follow(perfect);
        Host.idleFor(1500);
        assertEquals(0, ((ListView) empty.findViewById(R.id.listview_prof)).getAdapter().getCount());
        // Stopping the portal at once and serving the backend again gives the next profession
        // request a real reply.
        wifi.stop(0);
        Host.backend();
        perfect.findViewById(R.id.lay_perfect_professionselect).performClick();
        // peekNextStartedActivity leaves the intent queued for Host.follow; the copy is kept so
        // the result can be delivered back later.
        Intent toProfession = shadowOf(perfect).peekNextStartedActivity();
        Activity profession = Host.follow(perfect);
        Host.idleUntil(() -> withText(profession.getWindow().getDecorView(), "教师") != null);
        // The row is the parent of the profession's text view, and its txt_more opens the full
        // major list.
        View teacherRow = (View) withText(profession.getWindow().getDecorView(), "教师").getParent();
        teacherRow.findViewById(R.id.txt_more).performClick();
        Intent toMajor = shadowOf(profession).peekNextStartedActivity();
        Activity major = Host.follow(profession);
        assertTrue(Host.texts(major.getWindow().getDecorView()).containsAll(Arrays.asList("教师", "数学", "历史", "音乐")));
        withText(major.getWindow().getDecorView(), "音乐").performClick();
        assertTrue(major.isFinishing());
        // Results are handed back by hand, innermost first: the major list's result goes to the
        // profession list, which finishes and passes it on to the profile screen.
        shadowOf(profession).receiveResult(toMajor, shadowOf(major).getResultCode(), shadowOf(major).getResultIntent());
        assertTrue(profession.isFinishing());
        shadowOf(perfect).receiveResult(toProfession, shadowOf(profession).getResultCode(), shadowOf(profession).getResultIntent());
        assertEquals("音乐", text(perfect, R.id.txt_perfect_professionselect));

        perfect.findViewById(R.id.lay_perfect_cityselect).performClick();
        Activity province = Host.follow(perfect);
        Host.idleUntil(() -> withText(province.findViewById(R.id.listview_province), "浙江") != null);
        withText(province.findViewById(R.id.listview_province), "浙江").performClick();
        Activity city = Host.follow(province);
        Host.idleUntil(() -> withText(city.findViewById(R.id.listview_province), "杭州") != null);
        withText(city.findViewById(R.id.listview_province), "杭州").performClick();
        // Picking a city starts PerfectUserInfoActivity again rather than returning a result.
        Intent chosen = shadowOf(city).getNextStartedActivity();
        assertEquals(PerfectUserInfoActivity.class.getName(), chosen.getComponent().getClassName());
        // The manifest's singleTask brings the open profile screen back with the new intent.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(perfect, PerfectUserInfoActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Pausing, stopping and restarting the same controller before newIntent delivers the
        // intent to the existing instance, so the major chosen earlier must survive.
        controller.pause().stop().restart().newIntent(chosen).resume();
        assertEquals("杭州", text(perfect, R.id.txt_perfect_cityselect));
        assertEquals("音乐", text(perfect, R.id.txt_perfect_professionselect));

        type(perfect, R.id.txt_perfect_school, "浙江大学");
        type(perfect, R.id.txt_perfect_desc, "喜欢安静的房间");
        // The reset ensures the toast read next comes from the confirm click.
        ShadowToast.reset();
        perfect.findViewById(R.id.btn_confirm).performClick();
        // The wait ends once confirm has started the next screen, which is home.
        Host.idleUntil(() -> shadowOf(perfect).peekNextStartedActivity() != null);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Activity home = Host.follow(perfect);
        assertEquals(MainAc.class, home.getClass());
        assertEquals("九号", MySharedPreferencesMgr.getString("login_name", ""));
        String avatar = MySharedPreferencesMgr.getString("login_avatar", "");
        // The avatar URL starts with PICTURE_URL, and its remainder names a non-empty file in
        // pictureDir, so the cropped bitmap was actually stored.
        assertTrue(avatar, avatar.startsWith(UploadManager.PICTURE_URL));
        assertTrue(new File(UploadManager.pictureDir(), avatar.substring(UploadManager.PICTURE_URL.length())).length() > 0);

        // What was sent shows on the user's own profile, reached from home through the user centre.
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity center = Host.follow(home);
        center.findViewById(R.id.lay_center_profile).performClick();
        Activity profile = Host.follow(center);
        // The profile loads from the backend, so the test waits for the city text. Profession and
        // major appear joined by a space.
        Host.idleUntil(() -> Host.texts(profile.getWindow().getDecorView()).contains("杭州"));
        assertTrue(Host.texts(profile.getWindow().getDecorView()).containsAll(
                Arrays.asList("九号", "女", birthday, "杭州", "浙江大学", "教师 音乐", "喜欢安静的房间")));
    }

    @Test
    public void userCentreEntriesOpenTheirScreensAndLogOutClearsTheLoginThenTheNumberLogsInStraightHome() throws Exception {
        String phone = "13909000003";
        // register gives a logged-in home, along with a name and avatar to compare against after
        // logging in again.
        Activity home = register(phone, "九三");
        String avatar = MySharedPreferencesMgr.getString("login_avatar", "");
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity center = Host.follow(home);
        assertEquals(UserCenterActivity.class, center.getClass());
        assertTrue(Host.texts(center.getWindow().getDecorView()).contains("九三"));

        // Entries and expected screens pair up by index. The collect entry opens HomeDesActivity
        // with collect=1, and money and coupon share FgHostAc, told apart by the page extra.
        int[] entries = {R.id.lay_center_profile, R.id.lay_center_order, R.id.lay_center_collect, R.id.lay_center_send,
                R.id.lay_center_money, R.id.lay_center_coupon, R.id.lay_center_feedback, R.id.lay_center_about};
        Class<?>[] screens = {UserActivity.class, OrderActivity.class, HomeDesActivity.class, SendEditActivity.class,
                FgHostAc.class, FgHostAc.class, FeedbackAc.class, AboutAc.class};
        for (int i = 0; i < entries.length; i++) {
            center.findViewById(entries[i]).performClick();
            Intent opened = shadowOf(center).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            if (entries[i] == R.id.lay_center_collect) {
                assertEquals(1, opened.getIntExtra("collect", 0));
            } else if (entries[i] == R.id.lay_center_coupon) {
                assertEquals(FgHostAc.PAGE_COUPON, opened.getIntExtra("page", -1));
            } else if (entries[i] == R.id.lay_center_money) {
                assertEquals(FgHostAc.PAGE_MONEY, opened.getIntExtra("page", -1));
            }
        }
        // The calendar needs the user's own room; this user has none.
        ShadowToast.reset();
        center.findViewById(R.id.lay_center_calendar).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还没有发布房源", ShadowToast.getTextOfLatestToast());
        // No screen starts when the user has no room.
        assertEquals(null, shadowOf(center).getNextStartedActivity());

        // Logout clears the token and name asynchronously; after it, the home user icon leads to
        // login again.
        center.findViewById(R.id.btn_center_logout).performClick();
        Host.idleUntil(() -> center.isFinishing());
        assertEquals("", MySharedPreferencesMgr.getString("login_token", ""));
        assertEquals("", MySharedPreferencesMgr.getString("login_name", ""));
        home.findViewById(R.id.img_home_userinfo).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A registered number logs in straight to MainAc, and the saved name and avatar come back
        // unchanged.
        Activity again = Host.logIn(phone);
        assertEquals(MainAc.class, again.getClass());
        assertEquals("九三", MySharedPreferencesMgr.getString("login_name", ""));
        assertEquals(avatar, MySharedPreferencesMgr.getString("login_avatar", ""));
        again.findViewById(R.id.img_home_userinfo).performClick();
        assertTrue(Host.texts(Host.follow(again).getWindow().getDecorView()).contains("九三"));
    }

    /** Registers a new number with an avatar from the gallery, skips the profile, and returns home. */
    private static Activity register(String phone, String name) throws Exception {
        // Host.logIn with a new number ends on the registration screen. This time the avatar comes
        // from the gallery: the crop is started on the picked URI and answered with a bitmap.
        Activity reg = Host.logIn(phone);
        reg.findViewById(R.id.lay_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_select).performClick();
        Intent gallery = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/93");
        shadowOf(reg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(reg).getNextStartedActivity();
        assertEquals(picked, crop.getData());
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(0xff33aa55)));
        type(reg, R.id.edit_username, name);
        reg.findViewById(R.id.lay_boy).performClick();
        reg.findViewById(R.id.edit_birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((ViewGroup) date.findViewById(R.id.year)).getChildAt(0).performClick();
        date.findViewById(R.id.btn_sure).performClick();
        Host.idleFor(300);
        reg.findViewById(R.id.btn_confirm).performClick();
        Host.idleUntil(() -> reg.isFinishing());
        Activity perfect = Host.follow(reg);
        // Skipping leaves the profile incomplete and goes home once the next screen has started.
        perfect.findViewById(R.id.perfect_title_skip).performClick();
        Host.idleUntil(() -> shadowOf(perfect).peekNextStartedActivity() != null);
        Activity home = Host.follow(perfect);
        assertNotNull(home);
        return home;
    }

    private static String toastOf(View view) throws Exception {
        // The reset first keeps an earlier toast from satisfying the wait, and the test waits for
        // a new toast instead of a fixed delay.
        ShadowToast.reset();
        view.performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible TextView under root that shows exactly this text, or null. */
    private static View withText(View root, String text) {
        // Hidden subtrees are skipped, so text under a gone or invisible parent is not found. The
        // search is depth-first in child order and returns the first match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap picture(int color) {
        // A 300×300 ARGB_8888 bitmap filled with one colour, used both as the camera JPEG and as
        // the crop's returned data.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
