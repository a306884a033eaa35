/*
 * Drives a room's calendar end to end against the backend server. The host opens the calendar from
 * the user centre, switches to edit mode and closes three days. The save first fails while the
 * Wi-Fi login page server runs and then succeeds. Afterwards a guest's date filter leaves the room
 * out for those days, and the booking screen's check-in picker refuses them. Static helpers find a
 * cell by its day offset, read its label and count help dialogs.
 */
package com.evdelin.apple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evdelin.apple.Host;
import com.evdelin.apple.R;
import com.evdelin.apple.dialog.CalendarMgDescDialog;
import com.evdelin.apple.view.XListView;
import com.squareup.timessquare.CalendarCellView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A room's calendar: the host closes days in CalendarMgAc; guests can't pick them. */
@RunWith(RobolectricTestRunner.class)
public class CalendarMgAcTest {

    // data.json: 林晓 owns 珠江边的小阁楼 (广州), closed on days +9 and +10; 何敏 books and pays days +5 and +6 below
    static final String HOST = "13912000001";
    static final String GUEST = "13912000004";
    static final String BOOKER = "13912000003";     // 何敏, no room
    static final String ROOM = "珠江边的小阁楼";

    @Test
    public void hostSeesBookedAndClosedDaysClosesThreeMoreAndGuestsCannotPickThem() throws Exception {
        // Asks the backend server directly for the host's shared space and keeps its id; Host.call
        // fails the test unless the reply's code is 200.
        int room = Host.call("/space/getUserSharedSpace.do", "userToken", ChatRoomActivityTest.token(HOST)).getIntValue("id");
        // cell() counts days from the device calendar's today, so the server's clock must fall on
        // the same date for +5 here to be the cell checked below.
        ChatRoomActivityTest.paid(ChatRoomActivityTest.token(BOOKER), room, Host.backend().getClock() + 5 * ChatRoomActivityTest.DAY, 2);
        Activity center = center(Host.logIn(HOST));
        Activity view = calendar(center);
        assertEquals("编辑", SendEditActivityTest.text(view, R.id.title_submit));
        assertEquals(View.GONE, view.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals("已租", label(cell(view, 5)));
        assertFalse(cell(view, 5).isSelectable());
        assertEquals("已关", label(cell(view, 9)));
        assertEquals("已关", label(cell(view, 10)));
        cell(view, 15).performClick();                              // view only
        assertEquals("", label(cell(view, 15)));

        view.findViewById(R.id.title_submit).performClick();
        Activity edit = Host.follow(view);
        Host.idleFor(1000);
        // helpDialogs counts every help dialog shown in the test so far, so 1 means opening the
        // editor showed it exactly once.
        assertEquals(1, helpDialogs());
        // Taken as the next-to-last shown dialog, not the latest one.
        Dialog help = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(help instanceof CalendarMgDescDialog && help.isShowing());
        help.findViewById(R.id.btn_calendar_desc_ok).performClick();
        assertFalse(help.isShowing());
        assertEquals("保存", SendEditActivityTest.text(edit, R.id.title_submit));
        cell(edit, 5).performClick();                               // booked: can't be closed
        assertEquals("已租", label(cell(edit, 5)));
        for (int d = 15; d <= 17; d++) {
            cell(edit, d).performClick();
            assertEquals("已关", label(cell(edit, d)));
        }
        // behind a Wi-Fi login page the save gets no reply it can read: the screen stays, to save again
        HttpServer wifi = CityTest.portal();
        edit.findViewById(R.id.btn_confirm).performClick();
        Host.idleFor(1500);
        assertFalse(edit.isFinishing());
        wifi.stop(0);
        // Host.backend() sets the proxy port back to the backend server's once the login page
        // server is stopped, so the second save reaches it.
        Host.backend();
        edit.findViewById(R.id.btn_confirm).performClick();
        // idleUntil returns false if the editor hasn't finished within ten seconds.
        assertTrue(Host.idleUntil(() -> edit.isFinishing()));

        // Reopened from the same user centre, the calendar must show the two earlier closed days
        // and the three new ones, with day +18 still open.
        Activity again = calendar(center);
        for (int d : new int[] {9, 10, 15, 16, 17}) {
            assertEquals("day +" + d, "已关", label(cell(again, d)));
        }
        assertEquals("", label(cell(again, 18)));
        again.findViewById(R.id.title_submit).performClick();
        Host.follow(again);
        Host.idleFor(500);
        assertEquals(1, helpDialogs());                             // once per device

        center.findViewById(R.id.btn_center_logout).performClick();
        // The centre must finish on logout before the guest's login launches the app again.
        assertTrue(Host.idleUntil(() -> center.isFinishing()));
        Activity rooms = HomeDesActivityTest.openCity(Host.logIn(GUEST), "广州");
        XListView list = (XListView) rooms.findViewById(R.id.xlist_view);
        // Days +20 to +22 touch no closed day, so the room stays listed; +15 to +17 are the days
        // just closed.
        pickStay(rooms, 20, 22);
        assertTrue(HomeDesActivityTest.titles(list).contains(ROOM));
        pickStay(rooms, 15, 17);
        assertFalse(HomeDesActivityTest.titles(list).contains(ROOM));

        rooms = HomeDesActivityTest.openCity(Host.launch(), "广州");
        GridView photos = (GridView) HomeDesActivityTest.row((XListView) rooms.findViewById(R.id.xlist_view), ROOM).findViewById(R.id.grid_head);
        // Clicks the room row's first photo, passing a view made by its adapter, which opens the
        // room's details.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        final Activity details = Host.follow(rooms);
        Host.idleFor(1000);
        details.findViewById(R.id.btn_order).performClick();
        // peekNextStartedActivity leaves the intent in place, so follow can still take it.
        Host.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Activity booking = Host.follow(details);
        assertEquals(SendOrderActivity.class, booking.getClass());
        Host.idleFor(1000);
        booking.findViewById(R.id.lay_check).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        // In the booking picker the booked day and the newly closed days all show 已租 and can't be
        // picked, while day +18 can.
        for (int d : new int[] {5, 15, 16, 17}) {
            assertFalse("day +" + d, cell(picker, d).isSelectable());
            assertEquals("day +" + d, "已租", label(cell(picker, d)));
        }
        assertTrue(cell(picker, 18).isSelectable());
    }

    static Activity center(Activity home) throws Exception {
        // The home screen's user icon starts the user centre, which follow then builds and
        // returns.
        home.findViewById(R.id.img_home_userinfo).performClick();
        return Host.follow(home);
    }

    /** The user centre's calendar row asks for the user's room first, then opens its calendar. */
    static Activity calendar(final Activity center) throws Exception {
        center.findViewById(R.id.lay_center_calendar).performClick();
        // Waits up to ten seconds for the start without consuming the intent, leaving it for
        // follow.
        assertTrue(Host.idleUntil(() -> shadowOf(center).peekNextStartedActivity() != null));
        Activity calendar = Host.follow(center);
        assertEquals(CalendarMgAc.class, calendar.getClass());
        Host.idleFor(1000);
        return calendar;
    }

    static int helpDialogs() {
        int n = 0;
        // Counts over every dialog shown in the test, dismissed ones included, so the count only
        // grows.
        for (Dialog d : ShadowDialog.getShownDialogs()) n += d instanceof CalendarMgDescDialog ? 1 : 0;
        return n;
    }

    /** The label under a cell's day number ("" for none). */
    static String label(CalendarCellView cell) {
        String t = cell.getText().toString();
        // Cell text is the day number, then a newline and the label: "15\n已关" gives "已关", and a
        // bare "15" gives "".
        return t.contains("\n") ? t.substring(t.indexOf('\n') + 1) : "";
    }

    static CalendarCellView cell(Activity a, int daysFromToday) {
        return cell(a.findViewById(R.id.calendar_view), daysFromToday);
    }

    /** The cell of the day so many days from today, in its month. */
    static CalendarCellView cell(View calendar, int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // E.g. +5 from the 28th of a 30-day month is day 3 of the next month, so the next month's
        // header and the number "3" are sought.
        String month = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月";
        String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        List<View> views = new ArrayList<View>();
        HomeDesActivityTest.flatten(calendar, views);
        boolean inMonth = false;
        for (View v : views) {
            // Only exact TextView instances count as month headers, so day cells, themselves
            // TextViews, never reset inMonth; each header sets it to whether it names the target
            // month.
            if (v.getClass() == TextView.class && ((TextView) v).getText().toString().contains("年")) {
                inMonth = month.equals(((TextView) v).getText().toString());
            } else if (inMonth && v instanceof CalendarCellView && v.isEnabled()
                    && number.equals(((TextView) v).getText().toString().split("\n")[0])) {
                // Disabled cells with the same number are passed over; the first enabled match
                // under the target header is returned.
                return (CalendarCellView) v;
            }
        }
        throw new AssertionError("no day " + number + " in " + month);
    }

    /** The rooms list's date filter: check-in and check-out picked in its calendar dialog. */
    static void pickStay(Activity rooms, int in, int out) {
        rooms.findViewById(R.id.ll_spacelist_timeselect).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view);
        // The first click picks check-in, the second check-out.
        cell(picker, in).performClick();
        cell(picker, out).performClick();
        // Idles long enough that the caller can read the filtered list right after.
        Host.idleFor(1500);
    }
}
