/*
 * Robolectric tests for three user-centre screens: coupons, feedback and about. Each test
 * registers a user with WalletTest.register and opens the screen through
 * WalletTest.openFromCentre, reusing WalletTest's row and typing helpers. Coupons are redeemed
 * both through the backend and on screen, and a pull to refresh is run while the server from
 * CityTest.portal is up. Feedback tests feed generated PNG files into the photo slots through a
 * faked gallery result, then read what the backend recorded and the picture files kept under the
 * temp directory.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;
import static com.evdelin.apple.activity.WalletTest.openFromCentre;
import static com.evdelin.apple.activity.WalletTest.register;
import static com.evdelin.apple.activity.WalletTest.row;
import static com.evdelin.apple.activity.WalletTest.rows;
import static com.evdelin.apple.activity.WalletTest.text;
import static com.evdelin.apple.activity.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cloud.demo.common.BizService;
import com.evdelin.apple.Host;
import com.evdelin.apple.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** My coupons, feedback and about, from the user centre (issue 15). */
@RunWith(RobolectricTestRunner.class)
public class CouponsFeedbackAboutTest {

    @Test
    public void myCouponsShowWhatWasRedeemedAndRedeemAnotherCode() throws Exception {
        String token = register("13915000011", "券友一五");
        // Redeemed through the backend before the screen opens, so the list's first load already
        // has it.
        call("/coupon/exchangeCoupon.do", "userToken", token, "code", "WELCOME50");
        Activity coupons = openFromCentre("13915000011", R.id.lay_center_coupon);
        assertEquals("我的优惠券", text(coupons, R.id.title_tv));
        ListView list = (ListView) coupons.findViewById(R.id.list_coupon);
        Host.idleUntil(() -> rows(list) > 0);
        assertEquals(1, rows(list));
        assertEquals(Arrays.asList("50", "新用户立减50元"), coupon(list, 0));

        coupons.findViewById(R.id.btn_coupon_exchange).performClick();
        // Tapping redeem with no code typed gives a prompt instead of a request.
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        type(coupons, R.id.txt_coupon_exchange_code, "ROOM20");
        coupons.findViewById(R.id.btn_coupon_exchange).performClick();
        Host.idleUntil(() -> rows(list) > 1);
        assertEquals(2, rows(list));
        // The code redeemed last is listed first.
        assertEquals(Arrays.asList("20", "住宿立减20元"), coupon(list, 0));
        assertEquals(Arrays.asList("50", "新用户立减50元"), coupon(list, 1));

        // behind a Wi-Fi login page the pull to refresh gets no reply it can read: the list stays and its spinner stops
        com.sun.net.httpserver.HttpServer wifi = CityTest.portal();
        HomeDesActivityTest.pullDown((com.evdelin.apple.view.XListView) list);
        // Adapter position 0 is the list's header, whose progress bar shows while a refresh runs.
        View progress = list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(Host.idleUntil(() -> progress.getVisibility() == View.GONE));
        // The portal server is stopped and Host.backend() is called again before the final row
        // count is read.
        wifi.stop(0);
        Host.backend();
        assertEquals(2, rows(list));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithTwoPhotosIsSentAndThanked() throws Exception {
        register("13915000012", "意见一五");
        Activity feedback = openFromCentre("13915000012", R.id.lay_center_feedback);
        // Photos are only picked once the upload manager exists, since the photos are uploaded
        // when the feedback is sent.
        Host.idleUntil(() -> BizService.getInstance().getUploadManager() != null);   // the upload sign came
        feedback.findViewById(R.id.tv_feekback_commit).performClick();
        // Committing with no text is refused with a toast before anything is sent.
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());

        pickPhoto(feedback, R.id.iv_feekback_1, photo(0xFF0000));
        pickPhoto(feedback, R.id.iv_feekback_2, photo(0x0000FF));
        type(feedback, R.id.et_feedback_content, "j15 入住指南请写清楚");
        feedback.findViewById(R.id.tv_feekback_commit).performClick();
        // The screen finishes only after the photos and text are sent, so the wait covers the
        // upload.
        Host.idleUntil(() -> feedback.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        JSONObject sent = null;
        // The submitted entry is found by its text among every feedback the backend holds; a later
        // match replaces an earlier one.
        for (JSONObject f : Host.backend().feedbacks()) {
            if ("j15 入住指南请写清楚".equals(f.getString("feedback"))) {
                sent = f;
            }
        }
        JSONArray pictures = sent.getJSONArray("picture");
        assertEquals(2, pictures.size());
        for (Object url : pictures) {
            // Each picture URL ends in the stored file's name, which must exist under
            // roomshare-pictures in the temp directory and not be empty.
            String name = ((String) url).replace("http://www.roomshare.example/pic/", "");
            assertTrue(url.toString(), new File(new File(System.getProperty("java.io.tmpdir"), "roomshare-pictures"), name).length() > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackTakesFivePhotosAndRefusesASixth() throws Exception {
        register("13915000013", "五图一五");
        Activity feedback = openFromCentre("13915000013", R.id.lay_center_feedback);
        Host.idleUntil(() -> BizService.getInstance().getUploadManager() != null);
        int[] slots = {R.id.iv_feekback_1, R.id.iv_feekback_2, R.id.iv_feekback_3, R.id.iv_feekback_4, R.id.iv_feekback_5};
        for (int i = 0; i < 5; i++) {
            // Multiplying 0x101010 by 1..5 gives five distinct greys, from 0x101010 up to
            // 0x505050.
            pickPhoto(feedback, slots[i], photo(0x101010 * (i + 1)));
        }
        Dialog before = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.iv_feekback_5).performClick();
        // With five photos in place, tapping the last slot opens no new photo dialog.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_feedback_img).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndCallsTheServiceNumber() throws Exception {
        register("13915000014", "关于一五");
        Activity about = openFromCentre("13915000014", R.id.lay_center_about);
        assertEquals("当前版本 1.0", text(about, R.id.tv_about_version));
        about.findViewById(R.id.tv_about_phone).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog asks before dialling; confirming it starts ACTION_CALL on the tel: URI and
        // closes it.
        assertEquals("拨打客服电话 4008000000 ?", ((android.widget.TextView) dialog.findViewById(R.id.tv_dg_deal_title)).getText().toString());
        dialog.findViewById(R.id.tv_dg_deal).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4008000000"), call.getData());
        assertFalse(dialog.isShowing());
    }

    /** Taps the slot, chooses the gallery in the photo dialog and returns the picture from it. */
    private static void pickPhoto(Activity feedback, int slot, File picture) throws Exception {
        // External storage is reported mounted before each pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the phone's storage
        Dialog before = ShadowDialog.getLatestDialog();
        feedback.findViewById(slot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // assertNotSame proves the slot tap opened a new dialog rather than leaving an old one as
        // latest.
        assertNotSame(before, dialog);
        dialog.findViewById(R.id.btn_dg_photo_select).performClick();
        // The gallery button must start a pick for result; receiveResult then returns the file URI
        // with RESULT_OK as a gallery would.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.idleFor(300);
    }

    private static File photo(int rgb) throws Exception {
        // A 64 by 48 image filled with one colour, written as PNG to a temp file with a unique
        // name.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File f = File.createTempFile("j15-photo", ".png");
        ImageIO.write(image, "png", f);
        return f;
    }

    /**
     * Returns row i's amount and description texts, in that order, for comparison with a
     * two-element list.
     */
    private static java.util.List<String> coupon(ListView list, int i) {
        View row = row(list, i);
        return Arrays.asList(rowText(row, R.id.txt_coupon_money), rowText(row, R.id.txt_coupon_desc));
    }

    private static String rowText(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
