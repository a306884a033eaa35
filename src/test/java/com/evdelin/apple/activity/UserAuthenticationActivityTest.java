/*
 * Drives the identity-verification form under Robolectric, reached from the user's own profile by
 * tapping its status row. The form is started from the recorded intent, its name and ID number are
 * filled in, and a picture is attached through the photo sheet's camera or gallery before
 * submitting with the title bar's next button. sentPictureWidth reads the submitted parameters to
 * tell which picture went out by its decoded width. pick feeds a gallery result straight into the
 * form's onActivityResult. The tests check the toast for each missing field, the prompt after an
 * unreadable or failed picture, and that a verified status shows the badge and changes what
 * publishing does.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.activity.UserActivityTest.myProfile;
import static com.evdelin.apple.activity.UserActivityTest.open;
import static com.evdelin.apple.activity.UserActivityTest.pickPhoto;
import static com.evdelin.apple.activity.UserActivityTest.register;
import static com.evdelin.apple.activity.UserActivityTest.waitFinished;
import static com.evdelin.apple.activity.UserActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apple.activity.BaseActivity;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserAuthenticationActivityTest {

    /** From my profile's status row: the verification screen, filled in and submitted; its result handed back. */
    static void verify(ActivityController<UserActivity> profile, String name, String idNumber) throws Exception {
        final UserActivity me = profile.get();
        me.txt_userinfo_authstatus.performClick();
        // The request code is read here, not just the intent, because the form's result must be
        // handed back to the profile under that same code.
        ShadowActivity.IntentForResult auth = shadowOf(me).getNextStartedActivityForResult();
        // Robolectric only records the started intent; the form is brought up from it with
        // Host.start so it can be driven.
        Activity form = Host.start(auth.intent);
        ((EditText) form.findViewById(R.id.edit_username)).setText(name);
        ((EditText) form.findViewById(R.id.edit_id)).setText(idNumber);
        // a photo taken first (320 px wide), then replaced by the gallery's (60 px): only the second is sent
        Robolectric.setupContentProvider(SendEditActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        SendEditActivityTest.camera(form, R.id.upload_pic, 0xff224488);
        Host.idleFor(100);
        form.findViewById(R.id.upload_pic).performClick();
        pickPhoto(form);
        form.findViewById(R.id.title_next).performClick();
        // The form finishing marks the submission as done, so the parameters read next belong to
        // that submission.
        waitFinished(form);
        // 60 is the gallery picture's width; 320 would mean the earlier camera photo had been
        // sent.
        assertEquals(60, sentPictureWidth(form));
        // Success is reported through the string extra resultCode equal to "200", besides the
        // activity's own result code.
        assertEquals("200", shadowOf(form).getResultIntent().getStringExtra("resultCode"));
        // The form's result is passed to the profile explicitly with the request code it was
        // started under; the profile then shows the pending status 审核中.
        shadowOf(me).callOnActivityResult(auth.requestCode, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("审核中", me.txt_userinfo_authstatus.getText().toString());
        // The pause, resume and idle are what callers rely on to see the profile after the
        // submitted verification; the test below checks the verified icon right after.
        profile.pause().resume();
        Host.idleFor(1500);
    }

    @Test
    public void aPictureThatCannotBeReadOrUploadedIsAskedForAgainAndTheNextOneIsSent() throws Exception {
        UserActivity me = myProfile(register("13910000031", "十丙", "", "")).get();
        me.txt_userinfo_authstatus.performClick();
        // Started with getNextStartedActivity because no result is handed back to the profile in
        // this test.
        Activity form = Host.start(shadowOf(me).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.edit_username)).setText("王十");
        ((EditText) form.findViewById(R.id.edit_id)).setText("11010519491231002X");
        // A .png temp file holding plain text, so the gallery hands the form a file that does not
        // decode as a picture.
        File notAPicture = File.createTempFile("j31", ".png");
        Files.write(notAPicture.toPath(), "no picture".getBytes());
        pick(form, Uri.fromFile(notAPicture));                       // adds nothing
        // The picture prompt is captured now so the waits below can compare toasts against it.
        String asked = form.getString(R.string.authentication_upload_msg);
        // Toasts are cleared so the wait below only matches a prompt raised after the submit, not
        // an earlier one.
        ShadowToast.reset();
        // a photo whose upload fails, sent before the failure is answered: the wait ends and asks again, as a later tap does
        Robolectric.setupContentProvider(SendEditActivityTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        SendEditActivityTest.cloudDown(() -> SendEditActivityTest.camera(form, R.id.upload_pic, 0xff224488));
        form.findViewById(R.id.title_next).performClick();
        // Polls until the picture prompt appears: the submit made while the upload was pending
        // ends its wait by asking again.
        waitFor(() -> asked.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A second tap with still no picture gives the same prompt at once, and the form stays
        // open.
        form.findViewById(R.id.title_next).performClick();
        assertEquals(asked, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // the gallery's picture (60 px wide), sent before its upload is answered, is the one sent
        pick(form, UserActivityTest.picture());
        form.findViewById(R.id.title_next).performClick();
        waitFinished(form);
        assertEquals(60, sentPictureWidth(form));
    }

    /** The width of the picture that the submitted form names as its idPicture. */
    static int sentPictureWidth(Activity form) {
        // mParams holds the form's request parameters; the regex takes the file name after /pic/
        // in the idPicture value, e.g. "idPicture":"x/pic/a1.png" gives a1.png.
        Matcher sent = Pattern.compile("\"idPicture\":\"[^\"]*/pic/([^\"]+)\"").matcher(((BaseActivity) form).mParams.toString());
        // Fails the test when no idPicture was submitted, instead of letting group(1) throw
        // IllegalStateException.
        assertTrue(sent.find());
        // The uploaded file is expected in roomshare-pictures under the JVM's temp directory.
        File picture = new File(new File(System.getProperty("java.io.tmpdir"), "roomshare-pictures"), sent.group(1));
        // decodeFile gives null for a missing or unreadable file, so such a case ends in a
        // NullPointerException here.
        return BitmapFactory.decodeFile(picture.getPath()).getWidth();
    }

    /** The photo sheet's gallery hands back the file. */
    static void pick(Activity form, Uri file) {
        // Opens the photo sheet dialog and taps its gallery choice; the gallery intent is only
        // recorded, so its result is delivered directly with RESULT_OK and the file as data.
        form.findViewById(R.id.upload_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dg_photo_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(file));
    }

    @Test
    public void anIncompleteFormIsRefusedAndAVerifiedIdentityIsShownAndLetsMePublish() throws Exception {
        Activity home = register("13910000002", "十乙", "", "");
        ActivityController<UserActivity> profile = myProfile(home);
        UserActivity me = profile.get();
        // A new user's status row reads 去认证 before any verification.
        assertEquals("去认证", me.txt_userinfo_authstatus.getText().toString());

        me.txt_userinfo_authstatus.performClick();
        Activity form = Host.start(shadowOf(me).getNextStartedActivity());
        // Prompts in the order the form checks: name, then ID number, then picture; each submit
        // below fills one more field and expects the next prompt.
        String[] expected = {
                form.getString(R.string.authentication_real_name_msg),
                form.getString(R.string.authentication_id_msg),
                form.getString(R.string.authentication_upload_msg)};
        form.findViewById(R.id.title_next).performClick();
        assertEquals(expected[0], ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_username)).setText("张十");
        form.findViewById(R.id.title_next).performClick();
        assertEquals(expected[1], ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edit_id)).setText("11010519491231002X");
        form.findViewById(R.id.title_next).performClick();
        assertEquals(expected[2], ShadowToast.getTextOfLatestToast());
        // With the picture still missing, the form refuses and stays open.
        assertEquals(false, form.isFinishing());

        verify(profile, "张十", "11010519491231002X");
        assertEquals(View.VISIBLE, me.user_auth_icon.getVisibility());

        // publishing reads the status: a verified user saves the room at once instead of going on to verification
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity center = Host.follow(home);
        center.findViewById(R.id.lay_center_send).performClick();
        final Activity send = Host.follow(center);
        // Polls rather than asserting once, because the button text may only change after the send
        // screen has read the user's status.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return send.getString(R.string.title_save).equals(((TextView) send.findViewById(R.id.btn_send)).getText().toString());
            }
        });
    }
}
