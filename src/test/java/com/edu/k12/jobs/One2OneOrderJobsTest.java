/*
 * Walks through the one-to-one course jobs with Robolectric against TestServer: my-course and find
 * lists with their filter popups, course detail, collecting, trial booking, ordering and payment.
 * Most tests log in either the seed student or a new user, then build activities with start, which
 * also settles pending server work. placeOrder chains the detail screen, the order form and the
 * ChoosePay intent, and payNow, answerPayment and resultMessage drive one payment round in that
 * order. The tests share the static phones counter and the server's data, which one test adds to
 * and then resets, so list checks allow for extra rows.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.js;
import static com.edu.k12.jobs.Steps.login;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.view.activity.ChoosePayActivity;
import com.edu.k12.view.activity.InputpersonalInfoActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.MyOrderActivity;
import com.edu.k12.view.activity.PayOKActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.ServiceCheckActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.edu.k12.view.fragment.One2OneFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1-F7: one-to-one courses: my list, finding with filters, detail, collect, trial booking, order and payment. */
@RunWith(RobolectricTestRunner.class)
public class One2OneOrderJobsTest {

    /**
     * Starts at a random value from 0 to 8999 for each run, and logInNewUser increments it, so
     * each new user in one run gets a different phone number as long as fewer than 9000 are made.
     */
    private static int phones = new java.util.Random().nextInt(9000);

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        settle();
    }

    // ---------------------------------------------------------------- helpers


    /** Logs seed user 李同学 in (uid 2: bought course 201, nothing else). */
    private static void logInStudent() {
        // The student has bought course 201, which is why its detail page shows it as bought and
        // refuses a second purchase.
        loginAs("2", "13800000002");
    }

    /** Logs a new user in through the stand-in: no course, order or mark. */
    private static void logInNewUser() {
        // The increment comes after the read and the modulo binds before the addition; for
        // example, phones 8999 gives 1000 + 8999 = "13977109999", and the next call, with 9000 %
        // 9000 = 0, gives "13977101000".
        login("1397710" + (1000 + phones++ % 9000)); // 13977101000..13977109999
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Runs the activity through its setup lifecycle, then settles so the server's answers have
        // arrived before the caller checks anything.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static ServiceDetailActivity openDetail(String serviceId, String agencyId) {
        // The detail screen finds its course by the SERVICE_ID and AGENCY_ID extras, for example
        // "201" with "101", or "202" with "102".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailActivity.class)
                .putExtra(ServiceDetailActivity.AGENCY_ID, agencyId).putExtra(ServiceDetailActivity.SERVICE_ID, serviceId);
        return start(ServiceDetailActivity.class, intent);
    }

    /** The 1对1 tab as MainActivity shows it, hosted alone (a quicker host for the list rules). */
    private static FragmentActivity openOne2OneAlone() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // executePendingTransactions applies the add straight away, so the fragment's views exist
        // before settle and the caller can find its lists on the host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new One2OneFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        settle();
        return host;
    }

    /** The course rows of a pull-to-refresh list (its adapter also counts a header and a footer row). */
    private static List<CourseLiveBean> courses(ListView list) {
        List<CourseLiveBean> rows = new ArrayList<>();
        // Skips adapter position 0 (the header) and the last position (the footer); for example, a
        // count of 5 yields items 1 to 3. An adapter of count 2 or less, or no adapter at all,
        // gives an empty list, so a name's index plus one is its adapter position.
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++)
            rows.add((CourseLiveBean) list.getAdapter().getItem(i));
        return rows;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (CourseLiveBean c : courses(list)) names.add(c.name);
        return names;
    }

    /** These rows are listed in this order (other tests may add courses around them). */
    private static void assertInOrder(List<String> names, String... expected) {
        for (int i = 0; i < expected.length; i++) {
            // Each expected name must be present and must appear after the previous one, with
            // other names allowed between them; indexOf uses the first match, so for ["a","x","b"]
            // the check ("a","b") passes.
            assertTrue(expected[i], names.contains(expected[i]));
            if (i > 0) assertTrue(names.indexOf(expected[i - 1]) < names.indexOf(expected[i]));
        }
    }

    private static void pickInPopup(int listId, int position) {
        // Takes the latest popup shown anywhere in the app, so it must run right after the click
        // that opens it; the category popup takes a pick in popup_listview1 and then in
        // popup_listview2.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(listId);
        // Clicks the visible child at that position and uses the same number as its id, so the
        // position must be on screen.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** The activity started for a result; Robolectric lists it among the plain started ones too: taken from both. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The same start is also dropped from the plain queue, so a later getNextStartedActivity
        // check for null is not fooled by it.
        shadowOf(a).getNextStartedActivity();
        return started;
    }

    private static void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the button posted before the caller reads any
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** F3 → F6: from a course's detail page, fills in the order form and submits it; returns the ChoosePay intent. */
    private static Intent placeOrder(String serviceId, String agencyId) {
        ServiceDetailActivity detail = openDetail(serviceId, agencyId);
        detail.findViewById(R.id.service_now_btn).performClick();
        // The buy button on an unbought course starts ServiceCheckActivity, and the name and an
        // 11-digit phone entered next pass that form's checks.
        ServiceCheckActivity check = start(ServiceCheckActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) check.findViewById(R.id.order_check_name)).setText("小明");
        ((EditText) check.findViewById(R.id.order_check_phone)).setText("13977100000");
        check.findViewById(R.id.check_now_ok).performClick();
        settle();
        return shadowOf(check).getNextStartedActivity();
    }

    // ---------------------------------------------------------------- F1

    @Test
    public void myCoursesListsTheBoughtCourse() {
        logInStudent();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.layout_space).performClick();
        settle();
        ListView mine = main.findViewById(R.id.one2one_listview);
        int bought = names(mine).indexOf("小学数学1对1");
        assertTrue(bought >= 0);
        // Adds one to the index because adapter position 0 is the header row.
        View row = mine.getAdapter().getView(bought + 1, null, mine);
        // The time field shows the teacher and the school separated by two spaces.
        assertEquals("王老师  实验小学", text(row, R.id.item_one2one_time));
        assertEquals("￥200元", text(row, R.id.item_one2one_fee));
    }

    @Test
    public void myCoursesEmptyAndEndOfList() {
        logInNewUser();
        FragmentActivity host = openOne2OneAlone();
        // A new user has no courses, so the list gets a toast and no course rows.
        assertTrue(ShadowToast.showedToast("暂无数据哦"));
        assertTrue(courses(host.findViewById(R.id.one2one_listview)).isEmpty());

        logInStudent();
        host = openOne2OneAlone();
        ListView mine = host.findViewById(R.id.one2one_listview);
        List<String> before = names(mine);
        // For the student every course fits on the first page, so asking for more only shows a
        // toast and leaves the rows unchanged.
        mine.findViewById(R.id.xlistview_footer_content).performClick(); // "查看更多"
        settle();
        assertTrue(ShadowToast.showedToast("没有更多数据了"));
        assertEquals(before, names(mine));
    }

    // ---------------------------------------------------------------- F2

    @Test
    public void findCoursesWithFilters() {
        logInStudent();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.layout_space).performClick();
        settle();
        main.findViewById(R.id.one2one_find).performClick();
        settle();
        ListView found = main.findViewById(R.id.one2one_find_listview);
        // Only the relative order is checked, because other tests may have published courses that
        // sort between these.
        assertInOrder(names(found), "儿童简笔画", "初中物理小班课", "小学数学1对1"); // newest first

        main.findViewById(R.id.one2one_find_type).performClick();
        // Position 1 in the type popup filters out the one-to-one course and leaves only the
        // type_text checked next.
        pickInPopup(R.id.popup_listview, 1); // 小班课
        assertFalse(names(found).contains("小学数学1对1"));
        for (CourseLiveBean c : courses(found)) assertEquals("小班课", c.type_text);
        main.findViewById(R.id.one2one_find_time).performClick();
        pickInPopup(R.id.popup_listview, 1); // 升序
        assertInOrder(names(found), "初中物理小班课", "儿童简笔画");
        main.findViewById(R.id.one2one_find_category).performClick();
        pickInPopup(R.id.popup_listview1, 1); // 初中
        pickInPopup(R.id.popup_listview2, 1); // 初中物理
        // After the grade and subject picks, every row must match both the subject and the type
        // filter that is still active.
        for (CourseLiveBean c : courses(found)) assertEquals("初中物理 小班课", c.course_name + " " + c.type_text);
        assertInOrder(names(found), "初中物理小班课");

        int row = names(found).indexOf("初中物理小班课");
        // Passes a null view with position row + 1 because of the header row; the started detail
        // intent carries service 202 and agency 102.
        found.performItemClick(null, row + 1, row + 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202", detail.getStringExtra(ServiceDetailActivity.SERVICE_ID));
        assertEquals("102", detail.getStringExtra(ServiceDetailActivity.AGENCY_ID));
    }

    @Test
    public void subjectWithoutCoursesKeepsTheFoundList() {
        logInStudent();
        FragmentActivity host = openOne2OneAlone();
        ListView found = host.findViewById(R.id.one2one_find_listview);
        List<String> before = names(found);
        host.findViewById(R.id.one2one_find_category).performClick();
        pickInPopup(R.id.popup_listview1, 3); // 艺术
        pickInPopup(R.id.popup_listview2, 1); // 音乐: nobody teaches it
        // When a subject has no courses, a toast is shown and the list keeps the rows it had
        // before.
        assertTrue(ShadowToast.showedToast("暂时没有数据哦"));
        assertEquals(before, names(found));
    }

    /**
     * The tab's view built again (its fragment kept) has its two pages and each grade once; paging starts over
     * with every first page in both lists, and a resume (back from a detail screen) keeps the filters.
     */
    @Test
    public void rebuiltTabAndResumeKeepPagesFiltersAndPaging() {
        logInStudent();
        // These eleven courses are more than the lists show at first, so the checks below only
        // pass once the footer has loaded further pages.
        for (int i = 0; i < 11; i++)    // the student teaches 11 small classes
            Steps.api("mobile/service/publish", "uid", "2", "name", "加课" + i, "type", "1", "category_id", "1",
                    "course_id", "2", "status", "1", "content", "c", "total_amount", "80");
        // The finally block runs reset even if an assertion fails, so the added courses do not
        // stay on the server for later tests.
        try {
            ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
            FragmentActivity host = c.get();
            One2OneFragment tab = new One2OneFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            settle();
            // Detaching and then attaching rebuilds the fragment's view on the same instance; the
            // view pager must still have 2 pages and the grade list 4 entries, with nothing
            // doubled.
            host.getSupportFragmentManager().beginTransaction().detach(tab).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            host.getSupportFragmentManager().beginTransaction().attach(tab).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            settle();
            assertEquals(2, ((ViewPager) host.findViewById(R.id.one2one_viewpager)).getAdapter().getCount());
            host.findViewById(R.id.one2one_find_category).performClick();
            PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(4, ((ListView) grades.getContentView().findViewById(R.id.popup_listview1)).getCount());
            // Closes the grade popup so the type popup opened later is the latest one that
            // pickInPopup finds.
            grades.dismiss();

            ListView mine = host.findViewById(R.id.one2one_listview);
            ListView found = host.findViewById(R.id.one2one_find_listview);
            // Both lists are paged once before the filters change, so picking a filter has to
            // start the found list's paging again from its first page.
            mine.findViewById(R.id.xlistview_footer_content).performClick();
            found.findViewById(R.id.xlistview_footer_content).performClick();
            settle();
            host.findViewById(R.id.one2one_find_type).performClick();
            pickInPopup(R.id.popup_listview, 1); // 小班课
            host.findViewById(R.id.one2one_find_time).performClick();
            pickInPopup(R.id.popup_listview, 1); // 升序: its first page, then its second
            found.findViewById(R.id.xlistview_footer_content).performClick();
            settle();
            for (int i = 0; i < 11; i++) assertTrue(names(found).contains("加课" + i));

            // A pause and resume must keep the ascending order and the small-class filter, and
            // must leave the my-course list able to page on to show all eleven added courses.
            c.pause().resume();
            settle();
            assertInOrder(names(found), "初中物理小班课", "儿童简笔画", "加课0");
            for (CourseLiveBean x : courses(found)) assertEquals("小班课", x.type_text);
            mine.findViewById(R.id.xlistview_footer_content).performClick();
            settle();
            for (int i = 0; i < 11; i++) assertTrue(names(mine).contains("加课" + i));
        } finally {
            TestServer.reset();
        }
    }

    // ---------------------------------------------------------------- F3

    @Test
    public void courseDetailShowsPageStateAndCalls() {
        logInStudent();
        ServiceDetailActivity detail = openDetail("201", "101");
        WebView page = detail.findViewById(R.id.service_webview);
        assertEquals("http://h5.live-service.example/liveEducation/curriculum/one_on_one.html?type=1&agency_service_id=201",
                shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "小学数学1对1");
        assertEquals("小学数学1对1", text(detail, R.id.title_middle_tv));
        // Because the student owns course 201, the buy button reads as bought.
        assertEquals("已购买", text(detail, R.id.service_now_btn));

        detail.findViewById(R.id.service_zixun_btn).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming starts ACTION_CALL with the shown number minus its space: "4000 000000"
        // becomes "tel:4000000000".
        assertEquals("确认拨打咨询电话？\n4000 000000", shadowOf(call).getMessage().toString());
        clickDialogButton(call, DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void detailPageLinksOpenLessonsHereAndOtherSitesOutside() {
        logInStudent();
        ServiceDetailActivity detail = openDetail("202", "102");
        WebView page = detail.findViewById(R.id.service_webview);
        // The &-separated fields after the first one become the player's live id "3", its video
        // URL and its title.
        js(page, "sendHTML", "identification1&3&http://live-service.example/video/v3.mp4&牛顿定律");
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("3", play.getStringExtra(PlayerActivity.PLAY_LIVE_ID));
        assertEquals("http://live-service.example/video/v3.mp4", play.getStringExtra(PlayerActivity.PLAY_TAG));
        assertEquals("牛顿定律", play.getStringExtra(PlayerActivity.PLAY_TITLE));

        String other = "http://www.example.org/teacher.html";
        // A link to another host returns true and opens through ACTION_VIEW, while a link on the
        // h5 host is loaded in the same WebView and starts nothing.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other));
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(other, view.getDataString());
        String same = "http://h5.live-service.example/liveEducation/curriculum/teacher.html";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, same);
        assertEquals(same, shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- F4

    @Test
    public void collectCourseOnce() {
        logInNewUser();
        ServiceDetailActivity detail = openDetail("201", "101");
        detail.findViewById(R.id.service_store_btn).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("收藏成功"));
        // The collected state comes from the server, since a freshly opened detail screen shows it
        // too and refuses a second collect.
        assertEquals("已收藏", text(detail, R.id.service_store_btn));
        detail.findViewById(R.id.service_store_btn).performClick();   // a second tap keeps it
        assertEquals("已收藏过，可以到我的收藏查看", ShadowToast.getTextOfLatestToast());

        ServiceDetailActivity again = openDetail("201", "101");
        assertEquals("已收藏", text(again, R.id.service_store_btn));
        again.findViewById(R.id.service_store_btn).performClick();
        assertEquals("已收藏过，可以到我的收藏查看", ShadowToast.getTextOfLatestToast());
    }

    /** Offline, neither the detail nor its status arrives: the buttons start nothing and the dialog goes. */
    @Test
    public void detailButtonsWaitForTheStatus() {
        logInNewUser();
        Steps.offline();
        ServiceDetailActivity detail = openDetail("201", "101");
        // With the server offline, the loading dialog is gone, none of the three buttons starts
        // anything, and the collect label stays unchanged.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.service_order_btn).performClick();
        detail.findViewById(R.id.service_now_btn).performClick();
        detail.findViewById(R.id.service_store_btn).performClick();
        settle();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("收藏", text(detail, R.id.service_store_btn));
    }

    // ---------------------------------------------------------------- F5

    @Test
    public void bookTrialLessonOnce() {
        logInNewUser();
        ServiceDetailActivity detail = openDetail("201", "101");
        detail.findViewById(R.id.service_order_btn).performClick();
        // Booking a trial is started for a result, so it is taken from both start queues; that is
        // why the null check later in this test holds.
        ShadowActivity.IntentForResult booking = startedForResult(detail);
        assertEquals(InputpersonalInfoActivity.class.getName(), booking.intent.getComponent().getClassName());
        assertEquals("201", booking.intent.getStringExtra(InputpersonalInfoActivity.SERVICE_ID));
        InputpersonalInfoActivity form = start(InputpersonalInfoActivity.class, booking.intent);
        ((EditText) form.findViewById(R.id.course_phone_input)).setText("13977100000");
        ((EditText) form.findViewById(R.id.course_leave_input)).setText("周末有空");
        form.findViewById(R.id.course_now_bton).performClick();
        settle();
        // A successful booking relabels the form's button and finishes the form, and the result
        // passed back makes the detail screen relabel its own button.
        assertEquals("预约成功，请耐心等待", text(form, R.id.course_now_bton));
        assertTrue(form.isFinishing());
        shadowOf(detail).receiveResult(booking.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("已预约试听", text(detail, R.id.service_order_btn));

        ServiceDetailActivity again = openDetail("201", "101");
        assertEquals("已预约试听", text(again, R.id.service_order_btn));
        again.findViewById(R.id.service_order_btn).performClick();
        // Once booked, a tap only shows a toast and starts no activity.
        assertEquals("已预约，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- F6

    @Test
    public void placeOrderForCourse() {
        logInNewUser();
        ServiceDetailActivity detail = openDetail("201", "101");
        detail.findViewById(R.id.service_now_btn).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals("201", order.getStringExtra(ServiceDetailActivity.SERVICE_ID));
        // Starting the order form also finishes the detail screen.
        assertTrue(detail.isFinishing());
        ServiceCheckActivity check = start(ServiceCheckActivity.class, order);
        assertEquals("王老师", text(check, R.id.pay_name));
        assertEquals("小学数学1对1", text(check, R.id.pay_title));
        assertEquals("￥200", text(check, R.id.check_price));

        ((EditText) check.findViewById(R.id.order_check_name)).setText("小明");
        ((EditText) check.findViewById(R.id.order_check_phone)).setText("13977100000");
        check.findViewById(R.id.order_ismyself_no).performClick();
        check.findViewById(R.id.check_now_ok).performClick();
        settle();
        Intent pay = shadowOf(check).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), pay.getComponent().getClassName());
        // The amount is passed as the string "200", while the charge built from it later carries
        // 20000.
        assertEquals("200", pay.getStringExtra(ChoosePayActivity.TOTAL_AMOUNT));
        OrderBean placed = (OrderBean) pay.getSerializableExtra(ChoosePayActivity.ORDER_TAG);
        assertEquals("201", placed.agency_service_id);
        assertTrue(check.isFinishing());
    }

    @Test
    public void orderNeedsAnUnboughtCourseAndTheAttendeesNameAndPhone() {
        logInStudent();
        ServiceDetailActivity bought = openDetail("201", "101");
        bought.findViewById(R.id.service_now_btn).performClick();
        assertEquals("已购买，无需再次购买", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bought).getNextStartedActivity());

        // A CourseLiveBean with only agency_id set is enough to open the form. The checks run in
        // this order: name, then phone present, then phone format, and the 7-digit "1397710" fails
        // the format check.
        CourseLiveBean course = new CourseLiveBean();
        course.agency_id = "102";
        ServiceCheckActivity check = start(ServiceCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceCheckActivity.class)
                        .putExtra(ServiceDetailActivity.SERVICE_ID, "202").putExtra(ServiceCheckActivity.SERVICE_DETAIL, course));
        Button submit = check.findViewById(R.id.check_now_ok);
        submit.performClick();
        assertEquals("请输入上课人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.order_check_name)).setText("小明");
        submit.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.order_check_phone)).setText("1397710");
        submit.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- F7

    /** What the Ping++ stand-in answers to the charge the app handed to its alias, passed back to the payer. */
    private static void answerPayment(Activity payer, ShadowActivity.IntentForResult ping) {
        PaymentActivity billing = Robolectric.buildActivity(PaymentActivity.class, ping.intent).setup().get();
        // The payment result is passed back by hand, then the looper is idled so the result dialog
        // is shown before anything reads it.
        shadowOf(payer).receiveResult(ping.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowActivity.IntentForResult payNow(ChoosePayActivity pay) {
        pay.findViewById(R.id.pay_now_bton).performClick();
        settle();
        ShadowActivity.IntentForResult ping = startedForResult(pay);
        assertEquals("com.edu.k12.wxapi.WXPayEntryActivity", ping.intent.getComponent().getClassName());
        // The payment must be started with request code 1 for its result to reach the pay screen.
        assertEquals(1, ping.requestCode);
        return ping;
    }

    private static String resultMessage() {
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) result.findViewById(R.id.alert_message)).getText().toString();
        // Tapping OK after reading the message means that, after a success, the next latest
        // AlertDialog is the follow-up titled dialog.
        result.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void payTapThatCannotReachTheServerHidesTheSpinner() {
        logInNewUser();
        ChoosePayActivity pay = start(ChoosePayActivity.class, placeOrder("201", "101"));
        Steps.offline();
        pay.findViewById(R.id.pay_now_bton).performClick();
        settle();
        // The server is started again right after the failed call, before the assertions run.
        TestServer.start();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payOrderCancelledThenPaidWithAlipay() {
        logInNewUser();
        Intent choose = placeOrder("201", "101");
        ChoosePayActivity pay = start(ChoosePayActivity.class, choose);
        String orderNo = ((OrderBean) choose.getSerializableExtra(ChoosePayActivity.ORDER_TAG)).order_no;
        assertEquals("订单号：" + orderNo, text(pay, R.id.pay_order_num));
        assertEquals("购买课程：小学数学1对1", text(pay, R.id.pay_order_title));
        assertEquals("￥200", text(pay, R.id.pay_money));

        ShadowActivity.IntentForResult ping = payNow(pay);
        JsonObject charge = JsonParser.parseString(
                ping.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getAsJsonObject();
        assertEquals(orderNo, charge.get("order_no").getAsString());
        // The channel defaults to wx, and the 200 order becomes an amount of 20000 in the charge.
        assertEquals("wx", charge.get("channel").getAsString());
        assertEquals(20000, charge.get("amount").getAsInt());
        answerPayment(pay, ping); // the stand-in's default answer: cancelled
        assertEquals("支付取消", resultMessage());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());

        // Choosing Alipay changes the channel of the next charge; the pay screen is still open
        // because a cancelled payment does not finish it.
        pay.findViewById(R.id.pay_alipay_seleted).performClick();
        ping = payNow(pay);
        assertEquals("alipay", JsonParser.parseString(ping.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE))
                .getAsJsonObject().get("channel").getAsString());
        PaymentActivity.setNextResult("success");
        answerPayment(pay, ping);
        assertEquals("支付成功", resultMessage());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(done).getTitle().toString());
        // The positive button of the titled dialog opens PayOKActivity and finishes the pay
        // screen.
        clickDialogButton(done, DialogInterface.BUTTON_POSITIVE);
        Intent ok = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayOKActivity.class.getName(), ok.getComponent().getClassName());
        assertTrue(pay.isFinishing());

        PayOKActivity paid = start(PayOKActivity.class, ok);
        assertEquals("支付成功", text(paid, R.id.title_middle_tv));
        // The go-on-buy button opens the order list.
        paid.findViewById(R.id.go_on_buy).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }
}
