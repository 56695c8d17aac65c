/*
 * Drives the delivery app's screens under Robolectric. It follows the launch chain from Loading
 * through Login and Loading2 to MainActivityOriginal, checks that a bad serial is refused, and
 * works the navigation drawer. It also covers the screens the drawer's four menu items open:
 * notices, achievement charts, counts by date and alarm switches. Delayed starts are reached by
 * advancing the main looper's clock, and started activities are read from each activity's shadow
 * instead of being launched.
 */
package kr.hs.emirim.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import kr.hs.emirim.delivery.List.Achievement;
import kr.hs.emirim.delivery.List.Loading;
import kr.hs.emirim.delivery.List.Loading2;
import kr.hs.emirim.delivery.List.Notice;
import kr.hs.emirim.delivery.List.Number;

@RunWith(RobolectricTestRunner.class)
public class DeliveryAppTest {

    private static String nextStarted(Activity activity) {
        // Pops the next started intent and returns its class name, or null when nothing was
        // started. Each call consumes one intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs whatever fell due, which fires
        // postDelayed timers.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the drawer's slide run to its end: Robolectric does not draw, so computeScroll is called here. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms give the drawer about a second of frames.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }

    /** The main screen with the drawer's menu item at position picked. */
    private static MainActivityOriginal show(int position) {
        // setup runs create, start and resume. The click and the idle that follow let the fragment
        // transaction commit before callers look up its views.
        MainActivityOriginal main = Robolectric.buildActivity(MainActivityOriginal.class).setup().get();
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        shadowOf(menu).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(View row) {
        return ((TextView) row).getText().toString();
    }

    @Test
    public void launcherRunsThroughLoginToTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Loading.class.getName(), launch.getComponent().getClassName());

        Loading loading = Robolectric.buildActivity(Loading.class, launch).setup().get();
        // Nothing is started at 1900 ms, and the Login start is there by 2000 ms, so Loading's
        // delay ends in that window.
        idle(1900);
        assertNull(nextStarted(loading));
        idle(100);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_serial)).setText("delivery");
        // An accepted serial is saved under "Serial" in the "setting" preferences before Loading2
        // is started.
        login.findViewById(R.id.btn_login).performClick();
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(Loading2.class.getName(), next.getComponent().getClassName());
        assertEquals("delivery", login.getSharedPreferences("setting", 0).getString("Serial", null));

        Loading2 loading2 = Robolectric.buildActivity(Loading2.class, next).setup().get();
        // Loading2's delay ends between 1400 and 1500 ms.
        idle(1400);
        assertNull(nextStarted(loading2));
        idle(100);
        next = shadowOf(loading2).getNextStartedActivity();
        assertEquals(MainActivityOriginal.class.getName(), next.getComponent().getClassName());

        MainActivityOriginal main = Robolectric.buildActivity(MainActivityOriginal.class, next).setup().get();
        // A fresh main screen shows Notice in content_frame without any menu pick.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Notice);
    }

    @Test
    public void loginWithAWrongOrEmptySerialShowsToastAndStays() {
        // A wrong serial and an empty one must both show the same toast, start nothing and leave
        // no "Serial" key.
        for (String serial : new String[]{"wrong", ""}) {
            Login login = Robolectric.buildActivity(Login.class).setup().get();
            ((EditText) login.findViewById(R.id.et_serial)).setText(serial);
            login.findViewById(R.id.btn_login).performClick();

            assertEquals("존재하지 않는 고유번호입니다!", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(login));
            assertFalse(login.getSharedPreferences("setting", 0).contains("Serial"));
        }
    }

    @Test
    public void hamburgerOpensDrawerAndMenuPickShowsScreenAndClosesIt() {
        MainActivityOriginal main = Robolectric.buildActivity(MainActivityOriginal.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        ListView menu = (ListView) main.findViewById(R.id.left_drawer);
        assertEquals(4, menu.getCount());
        // The adapter's items are the menu labels themselves, so getItemAtPosition returns a
        // String.
        assertEquals("실적조회", menu.getItemAtPosition(1));

        main.findViewById(R.id.hamburger).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));

        // Picking item 2 swaps in the Number fragment and closes the drawer; settle lets the
        // closing slide finish.
        shadowOf(menu).performItemClick(2);
        settle(drawer);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Number);
        assertFalse(drawer.isDrawerOpen(menu));
    }

    @Test
    public void noticesListTheGroupsInOrderAndExpandToTheirLines() {
        ExpandableListView list = (ExpandableListView) show(0).findViewById(R.id.expandableListView);
        // While collapsed, the list has one row per group. getChildAt indexes the row views on
        // screen, and those are TextViews.
        assertEquals(3, list.getCount());
        assertEquals("배택배택배 사용법", text(list.getChildAt(0)));
        assertEquals("1.5버전 업데이트 안내", text(list.getChildAt(1)));
        assertEquals("휴가철 근무내용 안내", text(list.getChildAt(2)));

        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The middle group has one line, and it appears right under its header at row 2.
        assertEquals(4, list.getCount());
        assertEquals("'방해금지'기능이 새로 추가되었습니다!", text(list.getChildAt(2)));
    }

    @Test
    public void countsListTheTenDatesAndExpandToPlaces() {
        ExpandableListView list = (ExpandableListView) show(2).findViewById(R.id.NumberListView);
        assertEquals(10, list.getCount());
        assertEquals("20160919", list.getItemAtPosition(0));
        assertEquals("20160928", list.getItemAtPosition(9));

        list.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first group has ten lines, giving 10 + 10 = 20 rows, and row 1 is its first line.
        assertEquals(20, list.getCount());
        assertEquals("미림여자정보과학고등학교 3건", text(list.getChildAt(1)));
    }

    @Test
    public void termSpinnerShowsOneChartAndHidesTheOthers() {
        MainActivityOriginal main = show(1);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof Achievement);
        Spinner term = (Spinner) main.findViewById(R.id.term);
        View day = main.findViewById(R.id.daybargraph);
        View week = main.findViewById(R.id.weekbargraph);
        View month = main.findViewById(R.id.monthbargraph);

        // The false argument skips the selection animation, and the idle delivers the selection
        // callback. Indexes 0, 1 and 2 each show one of the day, week and month charts and hide
        // the other two.
        term.setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, day.getVisibility());
        assertEquals(View.VISIBLE, week.getVisibility());
        assertEquals(View.GONE, month.getVisibility());

        term.setSelection(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, week.getVisibility());
        assertEquals(View.VISIBLE, month.getVisibility());

        term.setSelection(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, day.getVisibility());
        assertEquals(View.GONE, month.getVisibility());
    }

    @Test
    public void alarmSwitchesToastAndTheSecondPostsNotification() {
        MainActivityOriginal main = show(3);
        Switch first = (Switch) main.findViewById(R.id.switchButton);
        Switch second = (Switch) main.findViewById(R.id.switchButton2);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        first.setChecked(true);
        assertEquals("알람 설정", ShadowToast.getTextOfLatestToast());
        first.setChecked(false);
        assertEquals("알람 해제", ShadowToast.getTextOfLatestToast());
        // The first switch only toasts and posts no notification.
        assertEquals(0, shadowOf(manager).size());

        second.setChecked(true);
        assertEquals("알람 설정", ShadowToast.getTextOfLatestToast());
        // After the second switch is checked, the notification with id 1 is present.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("배택배택배", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("배택배택배 알림 테스트", notification.extras.getString(Notification.EXTRA_TEXT));
        second.setChecked(false);
        assertEquals("알람 해제", ShadowToast.getTextOfLatestToast());
    }
}
