/*
 * Drives the wallet screens of the user centre under Robolectric against the in-process backend.
 * Users, a room and paid bookings are set up with the same requests the app sends, then the
 * backend clock is moved forward so stays count as finished. Each test opens the wallet through
 * home and the centre, follows every tapped screen with Host.follow, and hands finished screens'
 * results back with returnResult. The backend clock is shared state: each test first computes its
 * lead over the system clock and restores that lead in finally. The row and text helpers read
 * TextViews and the list's wrapped adapter.
 */
package com.evdelin.apple.activity;

import static com.evdelin.apple.Host.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.apple.Host;
import com.evdelin.apple.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet from the user centre, for a host whose guests paid and stayed (issue 15). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * One day in milliseconds (86,400,000); the long literal keeps products such as 40 * DAY =
     * 3,456,000,000 from overflowing int.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Test
    public void hostWithdrawsTheIncomeOfAFinishedStayToTheAccountItAddedAndEdited() throws Exception {
        String host = register("13915000001", "房东一五");
        int room = publish(host, 100);
        String guest = register("13915000002", "房客一五");
        // shift is the backend clock's lead over the system clock; restoring
        // System.currentTimeMillis() + shift keeps that lead instead of rewinding to when the test
        // began.
        long now = Host.backend().getClock(), shift = now - System.currentTimeMillis();
        book(guest, room, now + 2 * DAY, 1);        // finished once the clock is past it: 100.00
        book(guest, room, now + 40 * DAY, 2);       // still to come: 200.00
        try {
            // Ten days on, the one-night stay from day 2 has ended and the day-40 stay has not, so
            // the balance splits into 100.00 withdrawable and 200.00 forthcoming.
            Host.backend().setClock(now + 10 * DAY);
            Activity wallet = openFromCentre("13915000001", R.id.lay_center_money);
            // The amounts are filled in after the screen opens; waiting for non-empty text avoids
            // reading the blank initial value.
            Host.idleUntil(() -> text(wallet, R.id.tv_money_manage_money).length() > 0);
            assertEquals("¥100.00", text(wallet, R.id.tv_money_manage_money));
            assertEquals("¥0.00", text(wallet, R.id.tv_money_manage_get));
            assertEquals("¥200.00", text(wallet, R.id.txt_moneymg_forthcoming));
            // With no payout account, the add row is shown; once one is saved, it is hidden.
            assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_add_money_way).getVisibility());

            // add a payout account: refused while the account, then the name, is empty
            wallet.findViewById(R.id.tv_add_money_way).performClick();
            Activity add = Host.follow(wallet);
            assertEquals("添加收款方式", text(add, R.id.title_tv));
            add.findViewById(R.id.tv_add_money_way_save).performClick();
            // Each missing field gives its own toast, account first and then name, and the form
            // stays open.
            assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
            type(add, R.id.et_add_money_way_account, "j15@pay.example");
            add.findViewById(R.id.tv_add_money_way_save).performClick();
            assertEquals("请输入账号对应的真实姓名", ShadowToast.getTextOfLatestToast());
            type(add, R.id.et_add_money_way_name, "钱一五");
            add.findViewById(R.id.tv_add_money_way_save).performClick();
            // Waits for the add form to finish, then delivers its result so the wallet shows the
            // new account.
            returnResult(wallet, add);
            Host.idleUntil(() -> text(wallet, R.id.tv_money_manage_account).length() > 0);
            assertEquals("j15@pay.example", text(wallet, R.id.tv_money_manage_account));
            assertEquals(View.GONE, wallet.findViewById(R.id.tv_add_money_way).getVisibility());

            // edit it: the form opens with what was saved
            wallet.findViewById(R.id.ll_money_manage_account).performClick();
            Activity edit = Host.follow(wallet);
            assertEquals("编辑收款方式", text(edit, R.id.title_tv));
            // The prefilled name shows the saved account was loaded; only the account number is
            // changed.
            assertEquals("钱一五", text(edit, R.id.et_add_money_way_name));
            type(edit, R.id.et_add_money_way_account, "6222 0015 0000");
            edit.findViewById(R.id.txt_moneyaccount_save).performClick();
            returnResult(wallet, edit);
            // Waits on the new prefix, because the old account text is already non-empty.
            Host.idleUntil(() -> text(wallet, R.id.tv_money_manage_account).startsWith("6222"));
            assertEquals("6222 0015 0000", text(wallet, R.id.tv_money_manage_account));

            // withdraw the whole withdrawable balance
            wallet.findViewById(R.id.tv_money_manage_commit).performClick();
            Activity get = Host.follow(wallet);
            // The withdraw screen is prefilled with the whole withdrawable 100.00 and the edited
            // account.
            assertEquals("¥100.00", text(get, R.id.tv_get_money_money));
            assertEquals("6222 0015 0000", text(get, R.id.et_get_money_account));
            get.findViewById(R.id.tv_get_money_get).performClick();
            returnResult(wallet, get);
            Host.idleUntil(() -> text(wallet, R.id.tv_money_manage_get).equals("¥100.00"));
            // With nothing left, the amount shows a text instead of ¥0.00 and the withdraw button
            // is hidden.
            assertEquals("暂无可提现金额", text(wallet, R.id.tv_money_manage_money));
            assertEquals(View.GONE, wallet.findViewById(R.id.tv_money_manage_commit).getVisibility());
            assertEquals("¥100.00", text(wallet, R.id.tv_money_manage_get));
            // The withdrawal leaves the future stay's 200.00 untouched.
            assertEquals("¥200.00", text(wallet, R.id.txt_moneymg_forthcoming));

            // the records: the withdrawal, then the stay's income
            wallet.findViewById(R.id.txt_moneymg_income_btn).performClick();
            Activity records = Host.follow(wallet);
            ListView list = (ListView) records.findViewById(R.id.xlist_view);
            // rows counts the wrapped adapter only, so the list's header and footer views are not
            // counted.
            Host.idleUntil(() -> rows(list) > 0);
            // The unfinished 200.00 stay gives no record, so only two rows exist.
            assertEquals(2, rows(list));
            assertEquals("提现 -100.00", record(row(list, 0)));
            assertEquals("房费收入 j15 的房间 +100.00", record(row(list, 1)));
        } finally {
            // Runs even when an assertion fails, so later tests do not start with the backend ten
            // days ahead.
            Host.backend().setClock(System.currentTimeMillis() + shift);
        }
    }

    @Test
    public void recordsComeTenToAPage() throws Exception {
        String host = register("13915000003", "房东二五");
        int room = publish(host, 10);
        String guest = register("13915000004", "房客二五");
        long now = Host.backend().getClock(), shift = now - System.currentTimeMillis();
        // 23 one-night stays at 10.00 on consecutive days from day 2 to day 24; at day 30 all have
        // ended, giving ¥230.00.
        for (int i = 0; i < 23; i++) {
            book(guest, room, now + (2 + i) * DAY, 1);
        }
        try {
            Host.backend().setClock(now + 30 * DAY);
            Activity wallet = openFromCentre("13915000003", R.id.lay_center_money);
            Host.idleUntil(() -> text(wallet, R.id.tv_money_manage_money).length() > 0);
            assertEquals("¥230.00", text(wallet, R.id.tv_money_manage_money));
            wallet.findViewById(R.id.txt_moneymg_income_btn).performClick();
            Activity records = Host.follow(wallet);
            ListView list = (ListView) records.findViewById(R.id.xlist_view);
            Host.idleUntil(() -> rows(list) > 0);
            // Records come in pages of ten: 10, then 20 after one footer tap, then the last 3 for
            // 23.
            assertEquals(10, rows(list));
            // The load-more footer belongs to the ListView itself, so it is found through the list
            // rather than the adapter.
            View more = list.findViewById(R.id.xlistview_footer_content);
            more.performClick();
            // Waits for any growth, then checks the exact count, so a page of the wrong size fails
            // the assert instead of passing the wait.
            Host.idleUntil(() -> rows(list) > 10);
            assertEquals(20, rows(list));
            more.performClick();
            Host.idleUntil(() -> rows(list) > 20);
            assertEquals(23, rows(list));
        } finally {
            Host.backend().setClock(System.currentTimeMillis() + shift);
        }
    }

    // ---- from the app ----

    /** Logs in from home, opens the user centre and taps the row; returns the screen it opens. */
    static Activity openFromCentre(String phone, int rowId) throws Exception {
        Activity home = Host.logIn(phone);
        home.findViewById(R.id.img_home_userinfo).performClick();
        Activity centre = Host.follow(home);
        centre.findViewById(rowId).performClick();
        return Host.follow(centre);
    }

    /** The started screen closes with its result, which goes back to the screen that asked for it. */
    static void returnResult(Activity caller, final Activity started) throws Exception {
        // The result is read only once the started screen has finished, since it may set its
        // result just before finishing.
        Host.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return started.isFinishing();
            }
        });
        // receiveResult looks up the request by the started screen's intent, so the caller's
        // onActivityResult gets the request code it used.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static int rows(ListView list) {
        // The list wraps its adapter when it has header or footer views; without them this cast
        // fails.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static View row(ListView list, int i) {
        // Builds a fresh row view for position i (no view to reuse), independent of what is on
        // screen.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    /** A record row as its desc and signed amount (the time left out). */
    static String record(View row) {
        java.util.List<String> t = Host.texts(row);
        // Texts 2 to 5 together form the signed amount, such as -100.00, and are joined without
        // separators; text 1 is the time and is skipped.
        return t.get(0) + " " + t.get(2) + t.get(3) + t.get(4) + t.get(5);
    }

    // ---- set-up through the stand-in, with the requests the app sends ----

    /** A user registered by SMS code with a name; returns the user's token. */
    static String register(String phone, String name) throws Exception {
        // Three requests as the app makes them: ask for a code, verify it with the code the
        // backend holds for the phone, and create the user with the returned authCode.
        call("/endUser/getSmsCode.do", "phone", phone);
        String auth = call("/endUser/verifySmsCode.do", "phone", phone, "smsCode", Host.backend().smsCode(phone)).getString("authCode");
        return call("/endUser/create.do", "authCode", auth, "name", name, "sex", 1).getString("userToken");
    }

    static int publish(String token, int price) throws Exception {
        // The title j15 的房间 is what the income record later names.
        return call("/space/publishSharedSpace.do", "userToken", token, "title", "j15 的房间", "cityName", "北京",
                "price", price, "spaceType", 1, "limitGuestsNum", 2).getIntValue("id");
    }

    /** The guest books the room and pays (the payment marked paid as a paying user would). */
    static void book(String guest, int room, long checkIn, int nights) throws Exception {
        // Check-out is nights days after check-in; the convId is made unique per check-in time.
        int order = call("/order/createOrder.do", "userToken", guest, "spaceId", room, "checkInDate", checkIn,
                "checkOutDate", checkIn + nights * DAY, "guestNum", 1, "convId", "j15-" + checkIn).getIntValue("orderId");
        // The paid amount comes back in yuan as a double and is converted to fen for the charge,
        // e.g. 100.0 gives 10000; rounding turns 28.999… from 0.29 * 100 into 29, where truncation
        // would give 28.
        int amount = (int) Math.round(call("/order/getOrderById.do", "userToken", guest, "orderId", order).getDoubleValue("actualPaidAmount") * 100);
        String charge = call("/cash/charge.do", "userToken", guest, "channel", "wx", "orderNo", "" + order, "amount", amount,
                "currency", "cny", "subject", "房费", "body", "j15", "description", "book").getString("id");
        Host.backend().markPaid(charge);
        // Confirms the order side sees the payment before the test moves the clock.
        assertTrue(call("/cash/isPaid.do", "userToken", guest, "orderId", "" + order, "chargeId", charge).getBooleanValue("isPaid"));
    }
}
