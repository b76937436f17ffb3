/*
 * Robolectric tests of the agency screens, run against TestServer as the signed-in user that
 * loginAs picks. Each test builds an activity, clicks its views, and uses TestServer.idleUntil to
 * wait for the server reply before it asserts. Robolectric records a started activity without
 * launching it, so the tests take the intent with next(...) or getNextStartedActivityForResult and
 * build the next screen from it. Results go back by hand through receiveResult. The static helpers
 * read list rows, popups, dialogs, and the private picker and Glide state that the tests check.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.ReleaseCourseJobsTest.galleryImage;
import static com.edu.k12.jobs.ReleaseCourseJobsTest.row;
import static com.edu.k12.jobs.ReleaseCourseJobsTest.rowView;
import static com.edu.k12.jobs.Steps.api;
import static com.edu.k12.jobs.Steps.js;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.cusview.PickerView;
import com.edu.k12.view.activity.AddAgencyActivity;
import com.edu.k12.view.activity.AgencyCourseListActivity;
import com.edu.k12.view.activity.AgencyHomepageActivity;
import com.edu.k12.view.activity.AgencyListActivity;
import com.edu.k12.view.activity.AgencyTeacherListActivity;
import com.edu.k12.view.activity.AuthenticationPersonalActivity;
import com.edu.k12.view.activity.EditAgencyActivity;
import com.edu.k12.view.activity.EditAgencyActivity2;
import com.edu.k12.view.activity.MyAgencyActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs H1-H7: my agencies, joining one, creating and editing one, its homepage, teachers and courses. */
@RunWith(RobolectricTestRunner.class)
public class AgencyJobsTest {

    /**
     * Starts the server before every test, because each screen under test fetches its data from it
     * during setup.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so Steps.settle is called once after every
        // test.
        settle();
    }

    /**
     * Returns one text per data item, read from the view with the given id by row(list, i, id). A
     * null adapter gives an empty list.
     */
    static List<String> rows(ListView list, int id) {
        List<String> l = new ArrayList<>();
        Adapter ad = list.getAdapter();
        // Lists with a footer, such as the course list in agencyCoursesListDeleteAndEnd, are
        // wrapped in a HeaderViewListAdapter whose count includes the footer. Unwrapping counts
        // only the data rows, so a list with two agencies and a footer yields two names, not
        // three.
        if (ad instanceof HeaderViewListAdapter) ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        int n = ad == null ? 0 : ad.getCount();
        for (int i = 0; i < n; i++) l.add(row(list, i, id));
        return l;
    }

    /** The view with this id in the window shown last (a popup). */
    static View inPopup(int id) {
        // The views come back in the order their windows were added, so the last one is the popup
        // shown most recently. With no window at all, get(-1) throws.
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1).findViewById(id);
    }

    /** What a settled scroll of the picker to text does: its listener gets the centred item. */
    static void scrollTo(PickerView picker, String text) throws Exception {
        // Reads the private listener and calls onSelect directly with the text. No scroll or
        // redraw takes place, and the listener alone decides what the dialog keeps. If no listener
        // was set, f.get returns null and the call throws.
        Field f = PickerView.class.getDeclaredField("mSelectListener");
        f.setAccessible(true);
        ((PickerView.onSelectListener) f.get(picker)).onSelect(text);
    }

    /** The address Glide was asked to load into this image view. */
    private static Object glideModel(View row, int id) {
        // The image view's tag is taken to be the Glide request. Its private "model" field is what
        // was handed to Glide to load. A null tag throws at getClass.
        Object request = row.findViewById(id).getTag();
        try {
            Field f = request.getClass().getDeclaredField("model");
            f.setAccessible(true);
            return f.get(request);
        } catch (ReflectiveOperationException e) {
            // Wraps reflection failures as an AssertionError so that callers fail the test without
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted to the main looper. Idling it makes that work run
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the minimal bean used as the AgencyHomepageActivity.TAG extra, with id and agency_id
     * both set to the given value.
     */
    static AgencyBean agency(String id) {
        AgencyBean a = new AgencyBean();
        a.id = id;
        a.agency_id = id;
        return a;
    }

    // H1 -----------------------------------------------------------------------------------------

    @Test
    public void myAgenciesListsTeachingJobsAndDeletesOne() {
        // For user 5, the server's data gives two teaching posts and no managed agency, as the
        // next three asserts show.
        loginAs("5", "13800000005");
        ActivityController<MyAgencyActivity> c = Robolectric.buildActivity(MyAgencyActivity.class).setup();
        MyAgencyActivity my = c.get();
        ListView teaching = my.findViewById(R.id.my_ifromagency_listview);
        // The adapter is set only once the list reply arrives, so this wait must come before any
        // row is read.
        TestServer.idleUntil(() -> teaching.getAdapter() != null);
        assertEquals(List.of("育才教育", "启明培训"), rows(teaching, R.id.my_agency_name));
        assertEquals("物理老师", row(teaching, 1, R.id.my_agency_job_tilte_text));
        assertEquals(List.of(), rows(my.findViewById(R.id.my_agency_listview), R.id.my_agency_name));
        View first = rowView(teaching, 0);   // the agency's picture as its icon, the teacher's avatar beside the job
        assertEquals("http://img.live-service.example/agency101.png", glideModel(first, R.id.my_agency_icon));
        assertEquals("http://img.live-service.example/avatar5.png", glideModel(first, R.id.my_agency_teacher_icon));

        // A row click opens AddAgencyActivity in edit mode, with IS_EDIT "1". The view argument is
        // null, so this path does not read it.
        teaching.performItemClick(null, 1, 1);
        Intent edit = next(my, AddAgencyActivity.class);
        assertEquals("1", edit.getStringExtra(AddAgencyActivity.IS_EDIT));
        // Built from the recorded intent, this screen shows the chosen post's agency and its start
        // and end months.
        Activity add = Robolectric.buildActivity(AddAgencyActivity.class, edit).setup().get();
        assertEquals("启明培训 2014-09 2019-07", text(add, R.id.add_agency_name_must) + " "
                + text(add, R.id.add_agency_start_time_text) + " " + text(add, R.id.add_agency_end_time_text));
        // In edit mode, tapping the agency name only shows a toast and opens no list.
        add.findViewById(R.id.add_agency_name_layout).performClick();
        assertEquals("机构名称不可修改", ShadowToast.getTextOfLatestToast());

        rowView(teaching, 1).findViewById(R.id.my_agency_edit).performClick();   // the row's 编辑 button
        add = Robolectric.buildActivity(AddAgencyActivity.class, next(my, AddAgencyActivity.class)).setup().get();
        ((TextView) add.findViewById(R.id.add_agency_position_must)).setText("物理组长");
        add.findViewById(R.id.add_agency_start_time_text).performClick();   // the picker, left with back
        // Cancelling the picker leaves the start time unchanged, which the check on start_time
        // below depends on.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        add.findViewById(R.id.add_agency_store).performClick();
        // Save finishes the screen after the server replies, so finishing marks the end of the
        // update.
        TestServer.idleUntil(add::isFinishing);
        // Pausing and resuming the list screen makes it fetch the posts again. The next wait only
        // passes once the new title is shown.
        c.pause().resume();
        TestServer.idleUntil(() -> "物理组长".equals(row(teaching, 1, R.id.my_agency_job_tilte_text)));
        // The stored start date begins with the month shown earlier, 2014-09, confirming that the
        // cancelled picker changed nothing.
        assertTrue(((AgencyBean) teaching.getItemAtPosition(1)).start_time.startsWith("2014-09-01"));

        // The long-click listener is called directly with a null view. The row at position 1 is
        // 启明培训.
        teaching.getOnItemLongClickListener().onItemLongClick(teaching, null, 1, 1);
        assertEquals("确定删除该老师？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Waits for the count to drop from two to one, which comes after the delete reply.
        TestServer.idleUntil(() -> rows(teaching, R.id.my_agency_name).size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("育才教育"), rows(teaching, R.id.my_agency_name));

        teaching.getOnItemLongClickListener().onItemLongClick(teaching, null, 0, 0);   // the last row
        confirm();
        // Deleting the only remaining row must leave an empty list rather than a stale row.
        TestServer.idleUntil(() -> rows(teaching, R.id.my_agency_name).isEmpty());
    }

    // H2 -----------------------------------------------------------------------------------------

    @Test
    public void joinAnAgencyAsTeacher() throws Exception {
        loginAs("1", "13800000001");
        ActivityController<MyAgencyActivity> c = Robolectric.buildActivity(MyAgencyActivity.class).setup();
        c.get().findViewById(R.id.my_agency_add_teacher).performClick();
        Activity add = Robolectric.buildActivity(AddAgencyActivity.class, next(c.get(), AddAgencyActivity.class))
                .setup().get();
        // Saving before an agency is chosen only shows a toast, and the screen stays open.
        add.findViewById(R.id.add_agency_store).performClick();
        assertEquals("请选择机构", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.add_agency_name_layout).performClick();
        // The name row starts AgencyListActivity for a result. That intent is also the one handed
        // back to receiveResult, so the request matches.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity agencies = Robolectric.buildActivity(AgencyListActivity.class, pick).setup().get();
        ListView list = agencies.findViewById(R.id.agency_listview);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        // indexOf gives -1 if the name is missing, so this relies on 启明培训 being in the server's
        // agency list.
        int i = rows(list, 0).indexOf("启明培训");
        list.performItemClick(null, i, i);
        // Passes the list screen's result code and intent back to the form, as the system would
        // after the list finishes.
        shadowOf(add).receiveResult(pick, shadowOf(agencies).getResultCode(), shadowOf(agencies).getResultIntent());
        assertEquals("启明培训", text(add, R.id.add_agency_name_must));

        ((TextView) add.findViewById(R.id.add_agency_position_must)).setText("物理助教");
        add.findViewById(R.id.add_agency_start_time_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Sets year 2015 and month 9 through the picker listeners before confirming, which gives
        // the start text 2015-09.
        scrollTo(dialog.findViewById(R.id.time_pickerview_year), "2015");
        scrollTo(dialog.findViewById(R.id.time_pickerview_month), "9");
        confirm();
        // The end picker is confirmed untouched. The assert expects 2016-1, with the month not
        // padded, unlike the start's 09.
        add.findViewById(R.id.add_agency_end_time_text).performClick();
        confirm();
        assertEquals("2015-09 2016-1", text(add, R.id.add_agency_start_time_text) + " "
                + text(add, R.id.add_agency_end_time_text));
        ((TextView) add.findViewById(R.id.add_agency_intro_content)).setText("初中物理实验");
        add.findViewById(R.id.add_agency_store).performClick();
        // Success finishes the form, and the toast below is shown on that path.
        TestServer.idleUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Resuming reloads the teaching list, which must now contain the new post with its
        // position text.
        c.pause().resume();
        ListView teaching = c.get().findViewById(R.id.my_ifromagency_listview);
        TestServer.idleUntil(() -> rows(teaching, R.id.my_agency_name).contains("启明培训"));
        assertEquals("物理助教", row(teaching, rows(teaching, R.id.my_agency_name).indexOf("启明培训"),
                R.id.my_agency_job_tilte_text));
    }

    // H3 (and H1's managed list) -----------------------------------------------------------------

    @Test
    public void createAnAgencyThenManageAndDeleteIt() throws Exception {
        // User 2 starts with no managed agency, so the managed list is empty until the new one is
        // saved.
        loginAs("2", "13800000002");
        ActivityController<MyAgencyActivity> c = Robolectric.buildActivity(MyAgencyActivity.class).setup();
        c.get().findViewById(R.id.my_agency_add).performClick();
        Activity edit = Robolectric.buildActivity(EditAgencyActivity2.class,
                next(c.get(), EditAgencyActivity2.class)).setup().get();
        View save = edit.findViewById(R.id.title_right_tv);
        // With an empty form, the avatar check comes first.
        save.performClick();
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.edit_agency_avatar_layout).performClick();
        // The popup's gallery choice starts a pick for a result. The test answers it with
        // RESULT_OK and the URI from galleryImage.
        inPopup(R.id.choose_DCIM).performClick();
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        ((TextView) edit.findViewById(R.id.edit_name)).setText("星光教育");
        ((TextView) edit.findViewById(R.id.edit_agency_intro_content)).setText("小学全科辅导");
        ((TextView) edit.findViewById(R.id.edit_location)).setText("广州市天河区");
        ((TextView) edit.findViewById(R.id.edit_sig)).setText("点亮每个孩子");
        // With every field but 特点 filled in, save stops at that check, so 特点 is validated after
        // the other fields.
        save.performClick();
        assertEquals("请填写机构特点", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_tedian)).setText("全科，小班");
        save.performClick();
        // The form finishes once the server accepts it, and the toast says review has started.
        TestServer.idleUntil(edit::isFinishing);
        assertEquals("已提交，开始审核...", ShadowToast.getTextOfLatestToast());

        // Resuming reloads the managed list, which then holds only the new agency, with its
        // slogan.
        c.pause().resume();
        ListView managed = c.get().findViewById(R.id.my_agency_listview);
        TestServer.idleUntil(() -> !rows(managed, R.id.my_agency_name).isEmpty());
        assertEquals(List.of("星光教育"), rows(managed, R.id.my_agency_name));
        assertEquals("点亮每个孩子", row(managed, 0, R.id.my_agency_slogen));
        // Opening a managed agency passes IS_EDIT "1" and the row's bean to the homepage.
        managed.performItemClick(null, 0, 0);
        Intent home = next(c.get(), AgencyHomepageActivity.class);
        assertEquals("1", home.getStringExtra(AgencyHomepageActivity.IS_EDIT));
        assertEquals("星光教育", ((AgencyBean) home.getSerializableExtra(AgencyHomepageActivity.TAG)).name);

        managed.getOnItemLongClickListener().onItemLongClick(managed, null, 0, 0);
        assertEquals("确定删除该机构？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        // Waits for the toast first and then for the list to empty, because the list reload can
        // land after the toast.
        TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.idleUntil(() -> rows(managed, R.id.my_agency_name).isEmpty());
    }

    // H4 -----------------------------------------------------------------------------------------

    @Test
    public void editMyAgencyAndAskForCertification() throws Exception {
        loginAs("4", "13800000004");
        // Creates the agency straight through the API as user 4 and takes its id from the JSON
        // reply, so the test does not depend on seeded data.
        String id = api("mobile/agency/add", "uid", "4", "name", "晨曦画室", "desc", "d", "address", "a",
                "signature", "s", "tag", "t").get("agency_id").getAsString();
        // IS_EDIT "1" opens the owner's view, where the edit button is visible.
        Activity home = Robolectric.buildActivity(AgencyHomepageActivity.class, new Intent()
                .putExtra(AgencyHomepageActivity.TAG, agency(id)).putExtra(AgencyHomepageActivity.IS_EDIT, "1"))
                .setup().get();
        TestServer.idleUntil(() -> text(home, R.id.personal_homepage_name).equals("晨曦画室"));
        // The new agency's review state is shown as 审核未通过.
        assertEquals("审核未通过", text(home, R.id.notice_tv));
        assertEquals(View.VISIBLE, home.findViewById(R.id.personal_homepage_edit).getVisibility());
        home.findViewById(R.id.personal_homepage_edit).performClick();
        Activity edit = Robolectric.buildActivity(EditAgencyActivity.class, next(home, EditAgencyActivity.class))
                .setup().get();
        // The edit form is filled from the server: name, address, tag, and the uncertified label.
        assertEquals("晨曦画室 a t 还未认证", text(edit, R.id.edit_name) + " " + text(edit, R.id.edit_location) + " "
                + text(edit, R.id.edit_tedian) + " " + text(edit, R.id.edit_v_text));

        edit.findViewById(R.id.edit_agency_v_layout).performClick();
        Activity auth = Robolectric.buildActivity(AuthenticationPersonalActivity.class,
                next(edit, AuthenticationPersonalActivity.class)).setup().get();
        // The certification row opens a web page whose query carries type=1 and the signed-in uid,
        // 4.
        assertEquals("http://h5.live-service.example/liveEducation/authentication/enterprisecertification.html?type=1&uid=4",
                shadowOf((WebView) auth.findViewById(R.id.webview)).getLastLoadedUrl());
        // Both management rows pass this agency's id to their screens under AGENCY_TAG.
        edit.findViewById(R.id.edit_agency_live_manager_layout).performClick();
        assertEquals(id, next(edit, AgencyCourseListActivity.class).getStringExtra(AgencyCourseListActivity.AGENCY_TAG));
        edit.findViewById(R.id.edit_agency_teacher_layout).performClick();
        assertEquals(id, next(edit, AgencyTeacherListActivity.class).getStringExtra(AgencyTeacherListActivity.AGENCY_TAG));

        TextView address = edit.findViewById(R.id.edit_location);
        shadowOf(edit).setCurrentFocus(address); // the user taps into the field
        // Clearing the address makes save stop with the address toast.
        address.setText("");
        edit.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        address.setText("杭州市西湖区");
        edit.findViewById(R.id.title_right_tv).performClick();
        TestServer.idleUntil(edit::isFinishing);
        assertEquals("已提交，开始审核...", ShadowToast.getTextOfLatestToast());

        // A fresh homepage and edit form show the saved address, so the change reached the server
        // and was not just kept in the first form.
        Activity home2 = Robolectric.buildActivity(AgencyHomepageActivity.class, new Intent()
                .putExtra(AgencyHomepageActivity.TAG, agency(id)).putExtra(AgencyHomepageActivity.IS_EDIT, "1"))
                .setup().get();
        TestServer.idleUntil(() -> text(home2, R.id.personal_homepage_name).equals("晨曦画室"));
        home2.findViewById(R.id.personal_homepage_edit).performClick();
        Activity edit2 = Robolectric.buildActivity(EditAgencyActivity.class, next(home2, EditAgencyActivity.class))
                .setup().get();
        assertEquals("杭州市西湖区", text(edit2, R.id.edit_location));
        // Removes the agency this test created.
        api("mobile/agency/del", "uid", "4", "agency_id", id);
    }

    /** A new agency's form (no bean): the course and teacher rows say the data is missing; save needs no focused field. */
    @Test
    public void newAgencyFormRowsAndSaveWithoutAFocusedField() {
        loginAs("4", "13800000004");
        // Built with no extras, so the form has no agency bean.
        Activity edit = Robolectric.buildActivity(EditAgencyActivity.class).setup().get();
        edit.findViewById(R.id.edit_agency_live_manager_layout).performClick();
        assertEquals("数据不全", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        edit.findViewById(R.id.edit_agency_teacher_layout).performClick();
        assertEquals("数据不全", ShadowToast.getTextOfLatestToast());
        // Neither row started a screen without an agency.
        assertNull(shadowOf(edit).getNextStartedActivity());
        // This is the precondition the name states: nothing is focused when save is pressed.
        assertNull(edit.getCurrentFocus());
        edit.findViewById(R.id.title_right_tv).performClick();
        assertEquals("请设置头像", ShadowToast.getTextOfLatestToast());
    }

    // H5 -----------------------------------------------------------------------------------------

    @Test
    public void agencyHomepageFollowsAndShowsItsTabs() {
        loginAs("1", "13800000001");
        // No IS_EDIT extra, so this is a visitor's view of agency 102, with the edit button
        // hidden.
        Intent open = new Intent().putExtra(AgencyHomepageActivity.TAG, agency("102"));
        Activity home = Robolectric.buildActivity(AgencyHomepageActivity.class, open).setup().get();
        TestServer.idleUntil(() -> text(home, R.id.personal_homepage_name).equals("启明培训"));
        assertEquals("关注", text(home, R.id.personal_homepage_followed_bton));
        assertEquals(View.GONE, home.findViewById(R.id.personal_homepage_edit).getVisibility());
        // Keeps the fan count as text so the count after following can be compared with it.
        String fans = text(home, R.id.personal_homepage_followed);

        home.findViewById(R.id.personal_homepage_followed_bton).performClick();
        TestServer.idleUntil(() -> text(home, R.id.personal_homepage_followed_bton).equals("已关注"));
        // A second instance reads the follow state from the server, with one more fan than before.
        Activity again = Robolectric.buildActivity(AgencyHomepageActivity.class, open).setup().get();
        TestServer.idleUntil(() -> text(again, R.id.personal_homepage_followed_bton).equals("已关注"));
        assertEquals(Integer.parseInt(fans) + 1, Integer.parseInt(text(again, R.id.personal_homepage_followed)));
        // Unfollowing restores the server state the test found.
        again.findViewById(R.id.personal_homepage_followed_bton).performClick();
        TestServer.idleUntil(() -> text(again, R.id.personal_homepage_followed_bton).equals("关注"));

        AbsListView grid = home.findViewById(R.id.personal_homepage__gridview);
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        List<WebView> pages = new ArrayList<>();
        // The pager's pages hold their web views in nested groups, so they are collected by
        // walking the tree.
        collectWebViews(home.findViewById(R.id.personal_homepage_pager), pages);
        assertEquals(2, pages.size());
        List<String> urls = new ArrayList<>();
        for (WebView w : pages) urls.add(shadowOf(w).getLastLoadedUrl());
        // One of the two pages is the introduction for agency 102, and the other is the service
        // page used next.
        assertTrue(urls.contains("http://h5.live-service.example/liveEducation/renownedorganization/"
                + "briefIntroduction.html?type=1&agency_id=102"));
        String service = "http://h5.live-service.example/liveEducation/renownedorganization/Agencyservice.html?type=1&agency_id=102";
        // Calls sendHTML with a service id, as the service page's script would. The homepage then
        // opens that service's detail and finishes.
        js(pages.get(urls.indexOf(service)), "sendHTML", "202");
        Intent detail = next(home, ServiceDetailActivity.class);
        assertEquals("202", detail.getStringExtra(ServiceDetailActivity.SERVICE_ID));
        assertEquals("102", detail.getStringExtra(ServiceDetailActivity.AGENCY_ID));
        assertTrue(home.isFinishing());
    }

    /**
     * Depth-first walk that adds each WebView it meets and does not look inside a WebView's own
     * children.
     */
    static void collectWebViews(View v, List<WebView> out) {
        if (v instanceof WebView) out.add((WebView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectWebViews(((ViewGroup) v).getChildAt(i), out);
    }

    // H6 -----------------------------------------------------------------------------------------

    @Test
    public void approveATeacherWhoApplied() {
        // User 3 manages agency 101, whose teachers include one approved teacher and one pending
        // teacher.
        loginAs("3", "13800000003");
        Activity a = Robolectric.buildActivity(AgencyTeacherListActivity.class,
                new Intent().putExtra(AgencyTeacherListActivity.AGENCY_TAG, "101")).setup().get();
        ListView list = a.findViewById(R.id.agency_teacher_listview);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        List<String> names = rows(list, R.id.agency_teacher_name);
        int zhang = names.indexOf("张老师");
        assertEquals("已通过", row(list, names.indexOf("王老师"), R.id.agency_teacher_right));
        View pending = rowView(list, zhang);
        // A pending row offers 拒绝 on its right and approval on its left. After approval, the right
        // text becomes 已通过.
        assertEquals("拒绝", ((TextView) pending.findViewById(R.id.agency_teacher_right)).getText().toString());
        pending.findViewById(R.id.agency_teacher_left).performClick();
        // Only the server reply updates the row, so this waits on the row's text rather than the
        // toast.
        TestServer.idleUntil(() -> row(list, zhang, R.id.agency_teacher_right).equals("已通过"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    // H7 -----------------------------------------------------------------------------------------

    @Test
    public void agencyCoursesListDeleteAndEnd() throws Exception {
        loginAs("3", "13800000003");
        // Adds a service to agency 101 with total_amount 80, which the row shows as "￥ 80".
        api("mobile/service/publish", "uid", "3", "agency_id", "101", "name", "周末加课", "type", "1",
                "category_id", "1", "course_id", "2", "status", "1", "content", "c", "total_amount", "80");
        Activity a = Robolectric.buildActivity(AgencyCourseListActivity.class,
                new Intent().putExtra(AgencyCourseListActivity.AGENCY_TAG, "101")).setup().get();
        ListView list = a.findViewById(R.id.agency_teacher_listview);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        List<String> names = rows(list, R.id.item_one2one_name);
        assertTrue(names.contains("小学数学1对1"));
        int added = names.indexOf("周末加课");
        assertEquals("￥ 80", row(list, added, R.id.item_one2one_fee));
        rowView(list, added).findViewById(R.id.agency_course_delete).performClick();
        TestServer.idleUntil(() -> !rows(list, R.id.item_one2one_name).contains("周末加课"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // The wrapped adapter's last position is the list footer, which is why rows() unwraps.
        // Clicking the footer asks for the next page.
        Adapter ad = list.getAdapter();
        ad.getView(ad.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        // With no further page, the footer click ends in this toast.
        TestServer.idleUntil(() -> "没有更多课程了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A next page that fails to load lets go of the screen and is asked for again, not skipped. */
    @Test
    public void agencyCoursesPageAfterAFailure() {
        loginAs("3", "13800000003");
        // Ten more services on top of agency 101's existing ones fill the first page at 10 rows,
        // with more left for page 2.
        for (int i = 0; i < 10; i++)
            api("mobile/service/publish", "uid", "3", "agency_id", "101", "name", "加课" + i, "type", "1",
                    "category_id", "1", "course_id", "2", "status", "1", "content", "c");
        Activity a = Robolectric.buildActivity(AgencyCourseListActivity.class,
                new Intent().putExtra(AgencyCourseListActivity.AGENCY_TAG, "101")).setup().get();
        ListView list = a.findViewById(R.id.agency_teacher_listview);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(10, rows(list, R.id.item_one2one_name).size());
        // Steps.offline makes the next-page request fail.
        Steps.offline();
        Adapter ad = list.getAdapter();
        ad.getView(ad.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        settle();
        // After the failure, the loading dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestServer.start();
        // The same footer click after the server returns must fetch the page that failed, so the
        // count rises above 10.
        ad.getView(ad.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
        TestServer.idleUntil(() -> rows(list, R.id.item_one2one_name).size() > 10);
        // Resets the server, since this test published ten services.
        TestServer.reset();
    }
}
