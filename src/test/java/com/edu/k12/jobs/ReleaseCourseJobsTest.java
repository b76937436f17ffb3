/*
 * Robolectric tests for the three-step course release. Step 1 collects a cover, a name and five
 * picker values, and passes them as extras to step 2. Step 2 adds the publisher, an agency, a
 * start time and a fee, then publishes and opens step 3, which offers another release. The
 * logged-in user travels as the "user_info" extra through every step. Each test builds the next
 * screen from the intent the previous one started, and returns results from picker screens with
 * receiveResult. The helpers log in seed users, wait for loading dialogs, tap popup pickers and
 * read list rows as their adapters draw them.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.image;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.utils.Util;
import com.edu.k12.view.activity.MyReleaseCourseActivity;
import com.edu.k12.view.activity.ReleaseCourse1Activity;
import com.edu.k12.view.activity.ReleaseCourse2Activity;
import com.edu.k12.view.activity.ReleaseCourse3Activity;
import com.edu.k12.view.activity.ReleaseCourseAgencyActivity;
import com.edu.k12.view.activity.ReleaseCourseStartTimeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Jobs G1-G3: releasing a course in three steps, then seeing it in "我发布的课程". */
@RunWith(RobolectricTestRunner.class)
public class ReleaseCourseJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        settle();
    }

    /** Seed user 1 (王老师, role t, teaches at 育才教育), logged in as LoginActivity stores it. */
    static UserBean teacher() {
        // Role "t" is the teacher role. Step 1 accepts only the teacher source for it, and the
        // agency list in step 2 holds this teacher's single agency.
        return user("1", "13800000001", "王老师", "t");
    }

    static UserBean user(String id, String phone, String name, String role) {
        // Stores the login first, then builds a matching bean to pass as "user_info". The screens'
        // role checks read the role field: "u" and "j" get the refusals tested in
        // step2PublisherMustMatchRole.
        loginAs(id, phone);
        UserBean u = new UserBean(phone, name);
        u.id = id;
        u.user_name = name;
        u.role = role;
        return u;
    }


    static void idleUntilLoaded() {
        // Step screens show a loading dialog while they fetch, so its closing means the data has
        // arrived. A dialog must already have been shown: with none, getLatestDialog returns null.
        TestServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a ListViewPopupWindow picker by clicking its row and taps the item at position. */
    static void pick(Activity a, int layoutId, int position) {
        // The click adds the popup as a new window, so the last view WindowManagerGlobal holds is
        // that popup.
        a.findViewById(layoutId).performClick();
        ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ListView list = windows.get(windows.size() - 1).findViewById(R.id.popup_listview);
        // Position counts the popup's items from 0, in the order the picker lists them.
        list.performItemClick(null, position, position);
    }

    /** Row pos of a list (headers not counted) as its adapter draws it. */
    static View rowView(ListView list, int pos) {
        Adapter ad = list.getAdapter();
        // Unwrapping makes pos count data rows only. With one header view, data row 0 would be
        // list position 1.
        if (ad instanceof HeaderViewListAdapter) ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        // A null convertView makes the adapter build a fresh row from its data, whatever is on
        // screen.
        return ad.getView(pos, null, (ViewGroup) list);
    }

    /** The text of view id (0: the row itself) in row pos of a list. */
    static String row(ListView list, int pos, int id) {
        View v = rowView(list, pos);
        // Id 0 is for lists whose rows are themselves TextViews, such as the agency list.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    /** A real JPEG as a gallery app would hand it back. */
    static Uri galleryImage() throws Exception {
        // The file is written to the app's cache directory as an 800 by 600 image and is handed
        // back as a file: Uri.
        return Uri.fromFile(image(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 800, 600));
    }

    // G1 -----------------------------------------------------------------------------------------

    @Test
    public void step1FillsCourseBasicsAndGoesOn() throws Exception {
        UserBean me = teacher();
        Activity list = Robolectric.buildActivity(MyReleaseCourseActivity.class,
                new Intent().putExtra("user_info", me)).setup().get();
        // The title bar's right button on the list screen starts step 1.
        list.findViewById(R.id.title_right_tv).performClick();
        ReleaseCourse1Activity s1 = Robolectric.buildActivity(ReleaseCourse1Activity.class,
                next(list, ReleaseCourse1Activity.class)).setup().get();
        // Step 1 fetches the grades while it is created, under the loading dialog.
        idleUntilLoaded();

        s1.findViewById(R.id.course_thumb_layout).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(s1).getNextStartedActivityForResult();
        // The cover is picked through a GET_CONTENT request with request code 129, which step 1
        // expects back in its result.
        assertEquals(129, picking.requestCode);
        Intent gallery = picking.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Delivers the picked image to step 1 as if the gallery had returned it.
        shadowOf(s1).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage()));

        ((TextView) s1.findViewById(R.id.course_name_edit)).setText("分数应用题");
        pick(s1, R.id.course_type_layout, 1);
        // The first source item is refused for a teacher with a toast, so the test then picks the
        // second one.
        pick(s1, R.id.course_from_layout, 0);
        assertEquals("您是老师，请选择老师选项", ShadowToast.getTextOfLatestToast());
        pick(s1, R.id.course_from_layout, 1);
        // Picking a grade fetches that grade's classes, so the test waits for the load before
        // opening the class picker.
        pick(s1, R.id.course_grade_layout, 0);
        idleUntilLoaded();
        pick(s1, R.id.course_class_layout, 1);
        pick(s1, R.id.course_state_layout, 1);
        ((TextView) s1.findViewById(R.id.course_content_edit)).setText("分数的应用");
        // The joined labels confirm each picker took the position tapped above.
        assertEquals("小班课 老师 小学 小学数学 正常", text(s1, R.id.course_type) + " " + text(s1, R.id.course_from)
                + " " + text(s1, R.id.course_grade) + " " + text(s1, R.id.course_class) + " " + text(s1, R.id.course_state));

        s1.findViewById(R.id.course_post_button).performClick();
        Intent to2 = next(s1, ReleaseCourse2Activity.class);
        // Step 1 finishes as it moves on, so step 2's back does not return to it.
        assertTrue(s1.isFinishing());
        // The extras carry codes, not labels. Type position 1 gives "1", source position 1 gives
        // "2", grade position 0 gives "1", class position 1 gives "2" and state position 1 gives
        // "1".
        assertEquals("分数应用题|1|2|1|2|1|分数的应用", to2.getStringExtra("course_name") + "|"
                + to2.getStringExtra("course_type") + "|" + to2.getStringExtra("course_sourse") + "|"
                + to2.getStringExtra("course_grade") + "|" + to2.getStringExtra("course_class") + "|"
                + to2.getStringExtra("course_state") + "|" + to2.getStringExtra("course_content"));
        // The image path names a non-empty file that step 2 can use.
        assertTrue(new File(to2.getStringExtra("image_path")).length() > 0);
        assertEquals("1", ((UserBean) to2.getSerializableExtra("user_info")).id);
    }

    @Test
    public void step1NeedsCoverThenName() throws Exception {
        ReleaseCourse1Activity s1 = Robolectric.buildActivity(ReleaseCourse1Activity.class,
                new Intent().putExtra("user_info", teacher())).setup().get();
        idleUntilLoaded();
        View post = s1.findViewById(R.id.course_post_button);
        // The checks run in order, cover first: with neither a cover nor a name, the cover toast
        // appears.
        post.performClick();
        assertEquals("请选择课程封面", ShadowToast.getTextOfLatestToast());
        s1.findViewById(R.id.course_thumb_layout).performClick();
        Intent gallery = shadowOf(s1).getNextStartedActivityForResult().intent;
        // A cancelled pick sets no cover, so the next post still asks for one.
        shadowOf(s1).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertEquals("设置照片操作取消", ShadowToast.getTextOfLatestToast());
        post.performClick();
        assertEquals("请选择课程封面", ShadowToast.getTextOfLatestToast());
        s1.findViewById(R.id.course_thumb_layout).performClick();
        shadowOf(s1).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        post.performClick();
        // With a cover set and the name still empty, the name check is the one that fails.
        assertEquals("请填写课程名字", ShadowToast.getTextOfLatestToast());
    }

    /** Grades that cannot be fetched stop the spinner; back asks before leaving; a new grade drops the old course. */
    @Test
    public void step1FailedGradesBackKeyAndGradeChange() {
        // While offline, the grade fetch in onCreate fails. The server is restarted only after
        // settle has let that failure run.
        Steps.offline();
        ReleaseCourse1Activity failed = Robolectric.buildActivity(ReleaseCourse1Activity.class,
                new Intent().putExtra("user_info", teacher())).setup().get();
        settle();
        TestServer.start();
        // The failed fetch still closes the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both halves of a back press are sent, and instead of leaving, step 1 shows a confirm
        // dialog.
        failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        failed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(failed.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出发布课程", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(failed.isFinishing());

        ReleaseCourse1Activity s1 = Robolectric.buildActivity(ReleaseCourse1Activity.class,
                new Intent().putExtra("user_info", teacher())).setup().get();
        idleUntilLoaded();
        // Grade 0 with class 1 gives the primary-school class; after grade 1 is picked, class 1
        // names a different class.
        pick(s1, R.id.course_grade_layout, 0);
        idleUntilLoaded();
        pick(s1, R.id.course_class_layout, 1);
        assertEquals("小学数学", text(s1, R.id.course_class));
        pick(s1, R.id.course_grade_layout, 1);
        // Changing the grade clears the class picked for the old grade before the new classes
        // load.
        assertEquals("", text(s1, R.id.course_class));
        idleUntilLoaded();
        pick(s1, R.id.course_class_layout, 1);
        assertEquals("初中物理", text(s1, R.id.course_class));
    }

    // G2 -----------------------------------------------------------------------------------------

    /** The extras step 1 hands on for a new course (小学数学, 小班课, 正常). */
    static Intent step2(UserBean me) throws Exception {
        // These codes and this user are the ones step 1 produced in
        // step1FillsCourseBasicsAndGoesOn. Each call writes a fresh cover image.
        return new Intent().putExtra("course_name", "分数应用题").putExtra("course_type", "1")
                .putExtra("course_sourse", "2").putExtra("course_grade", "1").putExtra("course_class", "2")
                .putExtra("course_state", "1").putExtra("course_content", "分数的应用")
                .putExtra("user_info", me).putExtra("image_path", galleryImage().getPath());
    }

    @Test
    public void step2PicksAgencyAndTimeThenPublishes() throws Exception {
        UserBean me = teacher();
        ReleaseCourse2Activity s2 = Robolectric.buildActivity(ReleaseCourse2Activity.class, step2(me)).setup().get();
        // Step 2 fills the publisher name from the server, so this waits until the teacher's name
        // appears.
        TestServer.idleUntil(() -> text(s2, R.id.course_people_name).equals("王老师"));

        // The picker opens on a time still ahead even in the day's last hour: the device's zone is
        // one where it is 23 o'clock now.
        TimeZone zone = TimeZone.getDefault();
        // The offset makes the local hour 23. For example, at 05 UTC, (23 - 5 + 24) % 24 = 18, and
        // 18 > 12 becomes -6, giving 23 local the day before. At 20 UTC it is +3.
        int offset = (23 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        // The offset stays within -11 to +12 hours; 3_600_000 is the number of milliseconds in an
        // hour.
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3_600_000, "late"));
        // The finally block puts the JVM's default zone back even if an assertion fails, so later
        // tests keep the real zone.
        try {
            s2.findViewById(R.id.course_add_img).performClick();
            Intent timeReq = shadowOf(s2).getNextStartedActivityForResult().intent;
            Activity time = Robolectric.buildActivity(ReleaseCourseStartTimeActivity.class, timeReq).setup().get();
            // Confirming without touching the wheels returns the picker's default time.
            time.findViewById(R.id.release_course_time_ok).performClick();
            Intent picked = shadowOf(time).getResultIntent();
            Calendar start = Calendar.getInstance();
            // The month is 1-based in the extras, so 1 is subtracted. Only the first two
            // characters of the hour text are parsed, and the minute is set to 0. The seconds stay
            // at now, so after() compares against a later hour.
            start.set(Integer.parseInt(Util.year()), Integer.parseInt(picked.getStringExtra("month")) - 1,
                    Integer.parseInt(picked.getStringExtra("DAY")),
                    Integer.parseInt(picked.getStringExtra("hour").substring(0, 2)), 0);
            assertTrue(start.after(Calendar.getInstance()));
            // The picker's own result code and intent are passed back to step 2.
            shadowOf(s2).receiveResult(timeReq, shadowOf(time).getResultCode(), picked);
            ListView times = s2.findViewById(R.id.post_start_time_listview);
            assertEquals("第一次课时间：" + Util.year() + "年" + picked.getStringExtra("month") + "月"
                    + picked.getStringExtra("DAY") + "日" + picked.getStringExtra("hour"),
                    row(times, 0, R.id.course_start_time));
        } finally {
            TimeZone.setDefault(zone);
        }

        s2.findViewById(R.id.course_show_agency_layout).performClick();
        Intent agencyReq = shadowOf(s2).getNextStartedActivityForResult().intent;
        Activity agencies = Robolectric.buildActivity(ReleaseCourseAgencyActivity.class, agencyReq).setup().get();
        ListView agencyList = agencies.findViewById(R.id.release_course_listview);
        TestServer.idleUntil(() -> agencyList.getAdapter() != null);
        // The teacher belongs to exactly one agency, so the list holds one row, and that row is
        // itself a TextView.
        assertEquals(1, agencyList.getAdapter().getCount());
        assertEquals("育才教育", row(agencyList, 0, 0));
        agencyList.performItemClick(null, 0, 0);
        shadowOf(s2).receiveResult(agencyReq, shadowOf(agencies).getResultCode(), shadowOf(agencies).getResultIntent());
        assertEquals("已选择", text(s2, R.id.course_choosed));

        s2.findViewById(R.id.course_post_button).performClick();
        // With an agency chosen, an empty fee is the next check. With fee 300, the publish goes
        // through, step 2 finishes and step 3 opens with the same user.
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        ((TextView) s2.findViewById(R.id.course_fee_input_edit)).setText("300");
        s2.findViewById(R.id.course_post_button).performClick();
        TestServer.idleUntil(s2::isFinishing);
        assertEquals("1", ((UserBean) next(s2, ReleaseCourse3Activity.class).getSerializableExtra("user_info")).id);

        // A fresh list screen loads from the server, so the checked row shows what was actually
        // published, including the fee format.
        Activity mine = Robolectric.buildActivity(MyReleaseCourseActivity.class,
                new Intent().putExtra("user_info", me)).setup().get();
        ListView list = mine.findViewById(R.id.my_release_course_listview);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals("分数应用题", row(list, 0, R.id.item_one2one_name));
        assertEquals("￥ 300", row(list, 0, R.id.item_one2one_fee));
        assertEquals("小学数学", row(list, 0, R.id.course_name));
    }

    /** Editing a personal course: back asks first, a failed upload lets go of the screen, the picked agency is sent. */
    @Test
    public void step2EditSendsThePickedAgency() throws Exception {
        UserBean me = teacher();
        // Creates a personal course on the server with an empty agency_id and keeps the id the
        // server returns.
        String id = Steps.api("mobile/service/publish", "uid", "1", "name", "旧课", "type", "1", "category_id", "1",
                "course_id", "2", "status", "1", "content", "旧的", "agency_id", "").get("id").getAsString();
        // A "course_live" extra puts step 2 into editing this course rather than creating one.
        CourseLiveBean old = new CourseLiveBean();
        old.id = id;
        old.agency_id = "";
        old.total_amount = "100";
        ReleaseCourse2Activity s2 = Robolectric.buildActivity(ReleaseCourse2Activity.class,
                step2(me).putExtra("course_live", old)).setup().get();
        settle();
        // In edit mode, back also asks before leaving, and cancel keeps the screen open.
        s2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s2.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(s2.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_cancel).performClick();

        s2.findViewById(R.id.course_show_agency_layout).performClick();
        Intent agencyReq = shadowOf(s2).getNextStartedActivityForResult().intent;
        Activity agencies = Robolectric.buildActivity(ReleaseCourseAgencyActivity.class, agencyReq).setup().get();
        ListView agencyList = agencies.findViewById(R.id.release_course_listview);
        TestServer.idleUntil(() -> agencyList.getAdapter() != null);
        agencyList.performItemClick(null, 0, 0);
        shadowOf(s2).receiveResult(agencyReq, shadowOf(agencies).getResultCode(), shadowOf(agencies).getResultIntent());

        // Publishing offline toasts the network error and closes the loading dialog, so the post
        // button can be used again once the server is back.
        Steps.offline();
        s2.findViewById(R.id.course_post_button).performClick();
        TestServer.idleUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestServer.start();
        s2.findViewById(R.id.course_post_button).performClick();
        TestServer.idleUntil(s2::isFinishing);
        // The server's record of the edited course now holds agency 101, the agency picked above.
        assertEquals("101", Steps.api("mobile/agency/service/detail", "agency_service_id", id).get("agency_id").getAsString());
        // Resets the server's data, which this test changed by publishing an edit.
        TestServer.reset();
    }

    @Test
    public void step2PublisherMustMatchRole() throws Exception {
        Activity student = Robolectric.buildActivity(ReleaseCourse2Activity.class,
                step2(user("2", "13800000002", "李同学", "u"))).setup().get();
        // A student ("u") may only publish personally, so tapping the agency option gives a toast
        // instead of a picker.
        student.findViewById(R.id.course_show_agency_layout).performClick();
        assertEquals("您属于个人，请选择个人名义", ShadowToast.getTextOfLatestToast());
        Activity agency = Robolectric.buildActivity(ReleaseCourse2Activity.class,
                step2(user("3", "13800000003", "育才教育", "j"))).setup().get();
        // An agency user ("j") is refused the personal option in the same way.
        agency.findViewById(R.id.course_show_people_img).performClick();
        assertEquals("您属于机构，请选择机构显示", ShadowToast.getTextOfLatestToast());
    }

    // G3 -----------------------------------------------------------------------------------------

    @Test
    public void step3OffersAnotherRelease() {
        UserBean me = teacher();
        Activity s3 = Robolectric.buildActivity(ReleaseCourse3Activity.class,
                new Intent().putExtra("user_info", me)).setup().get();
        // Releasing again opens step 1 with the same user and finishes step 3, so back does not
        // return to it.
        s3.findViewById(R.id.course_go_on_post).performClick();
        assertEquals("1", ((UserBean) next(s3, ReleaseCourse1Activity.class).getSerializableExtra("user_info")).id);
        assertTrue(s3.isFinishing());
    }
}
