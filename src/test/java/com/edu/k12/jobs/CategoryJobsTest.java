/*
 * Robolectric tests of CategoryActivity, which is opened with a grade id, a subject id, a title
 * and the index of the tab to select. Once TestServer answers, its ViewPager holds one fragment
 * per subject, each with a grid of lessons inside a scroll view. open() sets the shared activity
 * and pager fields that tab() reads, and setUp calls it before every test. Tests that need other
 * data call it again after seeding lessons with newUser and video. Paging is driven by
 * scrollToBottom and release on a tab's scroll view, and Steps.offline or TestServer.start
 * switches the server off or on around a step.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.newUser;
import static com.edu.k12.jobs.Steps.pick;
import static com.edu.k12.jobs.Steps.release;
import static com.edu.k12.jobs.Steps.scrollToBottom;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.app.GlobalData;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.view.activity.CategoryActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** C1: one grade's subject tabs, each with its grid of lives and videos. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    /**
     * Replaced by each open() call, so tab() always reads the screen opened last.
     */
    private CategoryActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        TestServer.start();
        open();
    }

    @After
    public void tearDown() {
        settle();
        // Resets the server so lessons and users added by a test do not carry into the next one.
        TestServer.reset();
    }

    /** Opens 小学 on its second subject (数学), as the school tab's chip does. */
    private void open() {
        open("1", "2", "小学");
    }

    /** Opens a grade on its second subject (that subject's id given), as the school tab's chip does. */
    private ActivityController<CategoryActivity> open(String grade, String subject, String name) {
        // SELETED_ID "1" selects the second tab, as the current-item assert in the first test
        // shows.
        Intent chip = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(CategoryActivity.CATEGORY_ID, grade).putExtra(CategoryActivity.COURSE_ID, subject)
                .putExtra(CategoryActivity.CATEGORY_NAME, name).putExtra(CategoryActivity.SELETED_ID, "1");
        ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class, chip).setup();
        activity = c.get();
        pager = activity.findViewById(R.id.category_viewpager);
        // The pager adapter is set only after the subject list arrives, so this wait comes before
        // any tab is read.
        TestServer.idleUntil(() -> pager.getAdapter() != null);
        return c;
    }

    @Test
    public void subjectTabsShowTheirGridsAndRouteThroughThePermissionCheck() {
        assertEquals("小学", ((TextView) activity.findViewById(R.id.title_middle_tv)).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("小学语文", pager.getAdapter().getPageTitle(0));
        assertEquals("小学英语", pager.getAdapter().getPageTitle(2));
        assertEquals(1, pager.getCurrentItem());

        View chinese = tab(0), maths = tab(1), english = tab(2);
        // Waits for all three tabs together. 语文 has no lessons and shows its empty layout, while
        // 数学 and 英语 get grids.
        TestServer.idleUntil(() -> chinese.findViewById(R.id.follow_empty_layout).getVisibility() == View.VISIBLE
                && grid(maths).getAdapter() != null && grid(english).getAdapter() != null);
        assertEquals("分数的认识", title(grid(maths), 0));
        assertEquals(1, grid(english).getCount());

        // The only English lesson is free, so a tap starts PlayerActivity with that lesson's bean.
        tapFirst(grid(english));            // a free video plays
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("英语自然拼读", ((CourseLiveBean) play.getSerializableExtra(PlayerActivity.PLAY_COURSE)).title);

        // The first maths lesson belongs to a paid course. A tap first asks to enrol, and yes
        // opens service 201.
        tapFirst(grid(maths));              // part of a paid course: enrol first
        AlertDialog enrol = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有报名当前课程，是否报名？", shadowOf(enrol).getMessage().toString());
        enrol.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("201", detail.getStringExtra(ServiceDetailActivity.SERVICE_ID));
    }

    /** 22 maths lessons: a page of 20, then the last 2 once each, then the end of the list. */
    @Test
    public void loadingMorePagesToTheEndOfTheList() {
        // Adding 21 videos to the one seeded maths lesson, 分数的认识, gives the 22 in the name.
        String teacher = newUser("13900000200", "数学老师", "t");
        for (int i = 1; i <= 21; i++) video(teacher, "数学课" + i, "1", "2");
        open();
        View maths = tab(1);
        TestServer.idleUntil(() -> grid(maths).getAdapter() != null);
        assertEquals(20, grid(maths).getCount());
        ScrollView scroll = maths.findViewById(R.id.follow_scrollview);
        scrollToBottom(scroll);
        release(scroll);            // near the bottom: page 2
        TestServer.idleUntil(() -> grid(maths).getCount() > 20);
        Set<String> ids = new HashSet<>();
        // Counting distinct ids shows that page 2 added the last two lessons without repeating
        // page 1.
        for (int i = 0; i < grid(maths).getCount(); i++) ids.add(((CourseLiveBean) grid(maths).getItemAtPosition(i)).id);
        assertEquals(22, ids.size());
        assertEquals(22, grid(maths).getCount());
        scrollToBottom(scroll);
        release(scroll);            // page 3 is empty
        TestServer.idleUntil(() -> "没有更多直播了".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        // After the end toast, another release must send no request, so the toast count stays the
        // same.
        release(scroll);            // no further request
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(22, grid(maths).getCount());
    }

    /** The subject list cannot be fetched: the spinner goes. A grade with one subject then shows that one page. */
    @Test
    public void failedLoadHidesTheSpinnerAndOneSubjectGetsItsPage() {
        // Offline before setup, so the subject list request fails while the activity starts.
        Steps.offline();
        Intent chip = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra(CategoryActivity.CATEGORY_ID, "4").putExtra(CategoryActivity.COURSE_ID, "8")
                .putExtra(CategoryActivity.CATEGORY_NAME, "艺术").putExtra(CategoryActivity.SELETED_ID, "0");
        CategoryActivity art = Robolectric.buildActivity(CategoryActivity.class, chip).setup().get();
        settle();
        TestServer.start();
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        CategoryBean drawing = new CategoryBean();
        drawing.id = "8";
        drawing.course_name = "美术";
        // Calls the list callback directly with one subject, which gives a one-page adapter titled
        // with that subject.
        art.getCategoryList(Collections.singletonList(drawing), new ArrayList<>());
        ViewPager one = art.findViewById(R.id.category_viewpager);
        assertEquals(1, one.getAdapter().getCount());
        assertEquals("美术", one.getAdapter().getPageTitle(0));
    }

    /** Failed tab requests hide their dialog; a release mid-list does not page; a role pick pages again. */
    @Test
    public void tabsPageAtTheEndOfTheirListAndAgainAfterARolePick() {
        String teacher = newUser("13900000200", "数学老师", "t");
        for (int i = 1; i <= 21; i++) video(teacher, "数学课" + i, "1", "2");
        open();
        GlobalData.SCREEN_HEIGHT = activity.getResources().getDisplayMetrics().heightPixels;   // as MainActivity sets it
        View chinese = tab(0), maths = tab(1);
        TestServer.idleUntil(() -> grid(maths).getAdapter() != null);
        settle();
        Steps.offline();
        // While offline, a release on either tab must end in a toast and leave no loading dialog
        // showing.
        for (View t : new View[] {chinese, maths}) {
            int toasts = ShadowToast.shownToastCount();
            release(t.findViewById(R.id.follow_scrollview));
            TestServer.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        TestServer.start();

        ScrollView scroll = maths.findViewById(R.id.follow_scrollview);
        scrollToBottom(scroll);
        scroll.scrollTo(0, 1);      // far from the end of the list: no page
        release(scroll);
        settle();
        assertEquals(20, grid(maths).getCount());
        scrollToBottom(scroll);
        release(scroll);            // page 2
        TestServer.idleUntil(() -> grid(maths).getCount() == 22);
        scrollToBottom(scroll);
        release(scroll);            // page 3 is empty
        TestServer.idleUntil(() -> "没有更多直播了".equals(ShadowToast.getTextOfLatestToast()));

        Object before = grid(maths).getAdapter();
        pick(activity, R.id.title_right_tv, 4);     // 老师: page 1 again for that role, then page 2
        // A role pick replaces the grid's adapter with a fresh first page of 20, so the wait
        // compares against the old adapter instance.
        TestServer.idleUntil(() -> grid(maths).getAdapter() != before);
        assertEquals(20, grid(maths).getCount());
        scrollToBottom(scroll);
        release(scroll);
        TestServer.idleUntil(() -> grid(maths).getCount() == 22);
    }

    /** 初中's second subject is 物理 (id 5): a role pick lists that subject's lessons for the role. */
    @Test
    public void aRolePickKeepsEachTabOnItsOwnSubject() {
        // Opens a grade other than setUp's to check that the role pick keeps 物理's lessons on its
        // tab.
        open("2", "5", "初中");
        View physics = tab(1);
        TestServer.idleUntil(() -> grid(physics).getAdapter() != null);
        pick(activity, R.id.title_right_tv, 4);
        settle();
        assertEquals(View.VISIBLE, grid(physics).getVisibility());
        assertEquals("牛顿定律", title(grid(physics), 0));
    }

    /** A new process restores the tabs before any subject list came: a release at the top reloads the tab. */
    @Test
    public void restoredTabReloadsBeforeTheSubjectListCame() {
        ActivityController<CategoryActivity> first = open("1", "2", "小学");
        Bundle saved = new Bundle();
        settle();
        // Saves the state and destroys the first instance, so the second is rebuilt from the
        // bundle, as after process death.
        first.saveInstanceState(saved).pause().stop().destroy();
        // Clearing the static subject list mimics a new process, where the restored tabs have no
        // subject list yet.
        CategoryActivity.mCategoryList = new ArrayList<>();     // what a new process starts with
        Steps.offline();
        CategoryActivity again = Robolectric.buildActivity(CategoryActivity.class, first.get().getIntent()).setup(saved).get();
        settle();
        TestServer.start();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // restored 语文 fragment is found by that tag.
        View chinese = again.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.category_viewpager + ":0").getView();
        release(chinese.findViewById(R.id.follow_scrollview));
        TestServer.idleUntil(() -> grid(chinese).getAdapter() != null);
        // The restored tab loads 数学's lessons, because without a subject list it falls back to
        // that subject.
        assertEquals("分数的认识", title(grid(chinese), 0));    // the fallback subject, 数学
    }

    private View tab(int i) {
        // Idling first lets pending fragment work run, so the tab's view exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static GridView grid(View tab) {
        return tab.findViewById(R.id.follow_gridview);
    }

    private static String title(GridView grid, int i) {
        return ((CourseLiveBean) grid.getItemAtPosition(i)).title;
    }

    private static void tapFirst(GridView grid) {
        // Builds the view for position 0 and clicks it, which reaches the grid's item-click
        // listener.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }
}
