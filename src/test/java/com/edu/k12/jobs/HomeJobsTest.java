/*
 * Robolectric tests that drive the main screen's bottom tabs, its three home pages (recommended,
 * the school grades and newest), and the famous-agency and featured-user lists against TestServer.
 * setUp starts the server, asks for the home data again and waits for four categories, and empties
 * the static newest list; tearDown settles pending work and then resets the server. Most tests
 * build MainActivity with startMain, reach a page with mainPage, wait with TestServer.idleUntil
 * until a list fills, and then tap items or release scroll views. Each tap is checked through the
 * Intent that Steps.next returns. The app's static lists in K12App and NewFragment carry state
 * from one test to the next, so tests that depend on them set them first.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.api;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.newUser;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.release;
import static com.edu.k12.jobs.Steps.scrollToBottom;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static com.edu.k12.jobs.Steps.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.app.K12App;
import com.edu.k12.bean.AgencyBean;
import com.edu.k12.bean.Bean;
import com.edu.k12.bean.CategoryBean;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.imp.IMain;
import com.edu.k12.presenter.net.MainPNet;
import com.edu.k12.utils.Contants;
import com.edu.k12.view.activity.AgencyHomepageActivity;
import com.edu.k12.view.activity.CategoryActivity;
import com.edu.k12.view.activity.FamousAgencyActivity2;
import com.edu.k12.view.activity.LiveActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.OtherPeopleHomepageActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.SearchActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.edu.k12.view.activity.TarentoListActivity;
import com.edu.k12.view.activity.WebViewActivity;
import com.edu.k12.view.fragment.CommunityFragment;
import com.edu.k12.view.fragment.MainFragment;
import com.edu.k12.view.fragment.MeFragment;
import com.edu.k12.view.fragment.NewFragment;
import com.edu.k12.view.fragment.One2OneFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** B1-B6: the main tabs, the three home pages, famous agencies and featured users. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @After
    public void tearDown() {
        // settle() runs before TestServer.reset(), so whatever it drives still meets the server as
        // the test left it.
        settle();
        TestServer.reset();
    }

    @Before
    public void setUp() {
        // The server must be up before the MainPNet request below, whose answer the idleUntil wait
        // depends on.
        TestServer.start();
        // K12App.onCreate asks for the home data (category 1) before a test can point the proxy at the
        // stand-in; ask again the way it does, so the school tabs have their categories.
        K12App app = (K12App) RuntimeEnvironment.getApplication();
        // A fresh empty list lets the wait below count only this request's categories; the static
        // list otherwise keeps entries from earlier tests, such as the fifth CategoryBean the
        // school-tab test appends.
        K12App.mCategoryList = new ArrayList<>();
        new MainPNet(app, app).getData("1", "", "", "");
        // idleUntil keeps answering until the condition holds, and the school tabs expect four
        // categories, one per grade page.
        TestServer.idleUntil(() -> K12App.mCategoryList.size() == 4);
        NewFragment.mLiveList = new ArrayList<>();      // the newest page asks again, not another test's lists
    }

    @Test
    public void bottomBarSwitchesTabsAndTopBarOpensSearch() {
        // The home tab is expected first, then each bottom-bar item swaps in its own fragment;
        // shownTab also fails if two fragments are visible together.
        MainActivity a = startMain();
        assertEquals(MainFragment.class, shownTab(a));
        a.findViewById(R.id.layout_auth).performClick();
        assertEquals(CommunityFragment.class, shownTab(a));
        a.findViewById(R.id.layout_space).performClick();
        assertEquals(One2OneFragment.class, shownTab(a));
        a.findViewById(R.id.layout_more).performClick();
        assertEquals(MeFragment.class, shownTab(a));
        a.findViewById(R.id.layout_at).performClick();
        assertEquals(MainFragment.class, shownTab(a));
        // Going back to the home item must mark that bar item selected as well as show
        // MainFragment again.
        assertTrue(a.findViewById(R.id.layout_at).isSelected());

        a.findViewById(R.id.main_search).performClick();
        next(a, SearchActivity.class);
        a.findViewById(R.id.main_message).performClick();   // logged out
        next(a, LiveActivity.class);
    }

    /**
     * A release is "near the bottom" when under 300 of the content is left below; at the top it reloads page 1; mid-list
     * it loads nothing; a page that fails hides the dialog and is asked for again.
     */
    @Test
    public void recommendedGridRoutesVideosAndPagesToTheEnd() {
        // Logging in as user 2 makes the recommended page's requests carry that uid, and the
        // followed lives paged in below are user 2's.
        loginAs("2", "13800000002");
        MainActivity a = startMain();
        a.findViewById(R.id.main_recommend).performClick();
        View page = mainPage(a, 0).getView();
        GridView grid = page.findViewById(R.id.follow_gridview);
        // The adapter is set only once the first page arrives, so a count read before this wait
        // could see no adapter.
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getCount());

        tap(grid, "英语自然拼读");   // free video
        // The free video goes straight to PlayerActivity with its CourseLiveBean, whose id must be
        // 2.
        Intent play = next(a, PlayerActivity.class);
        assertEquals("2", ((CourseLiveBean) play.getSerializableExtra(PlayerActivity.PLAY_COURSE)).id);
        tap(grid, "牛顿定律");       // paid course not bought: the enrol dialog
        AlertDialog enrol = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有报名当前课程，是否报名？", shadowOf(enrol).getMessage().toString());
        // Confirming the enrol dialog opens the service page for the course, checked through its
        // SERVICE_ID extra of 202.
        enrol.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("202", next(a, ServiceDetailActivity.class).getStringExtra(ServiceDetailActivity.SERVICE_ID));

        // A teacher user 2 follows records 21 lessons. Page 1 (the recommended lives) fills 20 rows;
        // the next pages are user 2's 23 followed lives, 20 a page, so page 2 adds 3.
        String teacher = newUser("13900000100", "录播老师", "t");
        // Making user 2 follow the new teacher is what puts the teacher's recorded lessons into
        // the later pages.
        api("mobile/user/userFollow", "uid", "2", "to_uid", teacher, "category", "0");
        for (int i = 1; i <= 21; i++) video(teacher, "录播课" + i, "1", "2");
        ScrollView scroll = page.findViewById(R.id.follow_scrollview);
        release(scroll);            // at the top: page 1 again
        // The grid goes from 4 rows to 20, which shows that a reload at the top replaces the list
        // instead of appending to it.
        TestServer.idleUntil(() -> grid.getCount() == 20);
        scrollToBottom(scroll);
        // At a scroll offset of 200 far more than 300 of the content is still below, so the
        // release must not page.
        scroll.scrollTo(0, 200);    // far from the end of the list: nothing loads
        release(scroll);
        settle();
        assertEquals(20, grid.getCount());

        // With the server off, the next page request fails.
        Steps.offline();
        scrollToBottom(scroll);
        release(scroll);            // page 2 fails: the dialog goes
        settle();
        // The loading dialog must be hidden after the failure, not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed page 2 is not counted as loaded, so the next release asks for page 2 again
        // and the grid reaches 20 + 3 = 23.
        TestServer.start();
        release(scroll);            // page 2 again
        TestServer.idleUntil(() -> grid.getCount() == 23);
        scrollToBottom(scroll);
        release(scroll);            // page 3 is empty
        TestServer.idleUntil(() -> "没有更多直播了".equals(ShadowToast.getTextOfLatestToast()));
        // The toast count is recorded so the next release can show that no request was made: an
        // empty page would toast again.
        int toasts = ShadowToast.shownToastCount();
        release(scroll);            // no further request
        settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(23, grid.getCount());
    }

    @Test
    public void schoolTabsShowBannerChipsAndLivesAndOpenTheirTargets() {
        // Letting the start-up request finish first keeps its answer from replacing the category
        // list after the extra entry is added.
        settle();                                       // the app's own start request is answered first
        K12App.mCategoryList.add(new CategoryBean());   // a server with a fifth grade: still the four pages
        MainActivity a = startMain();
        ViewPager levels = mainPage(a, 1).getView().findViewById(R.id.main_item_pager);
        // Even with five categories the pager keeps four pages, titled from the first and the last
        // grade.
        assertEquals(4, levels.getAdapter().getCount());
        assertEquals("小学", levels.getAdapter().getPageTitle(0));
        assertEquals("艺术", levels.getAdapter().getPageTitle(3));
        View primary = ((FragmentPagerAdapter) levels.getAdapter()).getItem(0).getView();
        View middle = ((FragmentPagerAdapter) levels.getAdapter()).getItem(1).getView();
        // The middle page fills after the first, so once its banner title appears the primary
        // page's fields can be read without waiting again.
        TestServer.idleUntil(() -> "初中物理实验周".equals(text(middle, R.id.item_school_pic_title)));
        assertEquals("小学数学公开课", text(primary, R.id.item_school_pic_title));
        // The banner count label reads "/1" for a primary banner holding one picture.
        assertEquals("/1", text(primary, R.id.item_school_pic_total));

        ViewGroup chips = primary.findViewById(R.id.item_school_course);
        // The primary page has three subject chips, and the chip at index 1 is the one tapped
        // below.
        assertEquals(3, chips.getChildCount());
        assertEquals("数学", text(chips.getChildAt(1), R.id.id_index_gallery_item_text));
        chips.getChildAt(1).performClick();
        Intent category = next(a, CategoryActivity.class);
        assertEquals("1", category.getStringExtra(CategoryActivity.CATEGORY_ID));
        assertEquals("2", category.getStringExtra(CategoryActivity.COURSE_ID));
        assertEquals("小学", category.getStringExtra(CategoryActivity.CATEGORY_NAME));
        // The chip passes the grade's category id, the subject's course id, the grade name and the
        // selected id as four separate extras.
        assertEquals("1", category.getStringExtra(CategoryActivity.SELETED_ID));

        ViewGroup banner = primary.findViewById(R.id.item_school_viewpager);
        // The first banner page opens its link in WebViewActivity, and the URL is compared in
        // full.
        banner.getChildAt(0).performClick();
        assertEquals("http://h5.live-service.example/liveEducation/aboutus/aboutus.html",
                next(a, WebViewActivity.class).getStringExtra(WebViewActivity.URL_TAG));

        GridView grid = primary.findViewById(R.id.item_school_gridview);
        // The primary grid holds two lessons, one of them the free video that opens the player.
        assertEquals(2, grid.getCount());
        tap(grid, "英语自然拼读");
        next(a, PlayerActivity.class);

        // Each grade's chips open its own subjects.
        ViewGroup middleChips = middle.findViewById(R.id.item_school_course);
        assertEquals("初中物理", text(middleChips.getChildAt(1), R.id.id_index_gallery_item_text));
        middleChips.getChildAt(1).performClick();
        category = next(a, CategoryActivity.class);
        assertEquals("2", category.getStringExtra(CategoryActivity.CATEGORY_ID));
        // Middle school's second chip carries category 2 and course 5, so each grade's chips use
        // that grade's own ids.
        assertEquals("5", category.getStringExtra(CategoryActivity.COURSE_ID));
        levels.setCurrentItem(3);
        View art = ((FragmentPagerAdapter) levels.getAdapter()).getItem(3).getView();
        ViewGroup artChips = art.findViewById(R.id.item_school_course);
        // The art page is only requested once the pager moves to it, so its two chips are waited
        // for.
        TestServer.idleUntil(() -> artChips.getChildCount() == 2);
        artChips.getChildAt(0).performClick();
        category = next(a, CategoryActivity.class);
        assertEquals("4", category.getStringExtra(CategoryActivity.CATEGORY_ID));
        assertEquals("8", category.getStringExtra(CategoryActivity.COURSE_ID));
    }

    /**
     * Art, high and middle school: the role chooser (row or arrow) opens the role list. Reloads leave one banner
     * loop (a page a tick); a reload without pictures stops it. The start-up home request brought no pictures.
     */
    @Test
    public void schoolRoleChoosersOpenAndBannersPageOnceATick() {
        // An empty picture list makes the pages start with no banner pictures.
        K12App.mPicList = new ArrayList<>();
        MainActivity a = startMain();
        ViewPager levels = mainPage(a, 1).getView().findViewById(R.id.main_item_pager);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) levels.getAdapter();
        for (int i = 1; i <= 3; i++) {
            levels.setCurrentItem(i);
            View page = tabs.getItem(i).getView();
            ViewGroup chips = page.findViewById(R.id.item_school_course);
            TestServer.idleUntil(() -> chips.getChildCount() > 0);
            // On the high-school page (index 2) the chooser is opened through its image; on the
            // others it is opened through the chooser row.
            page.findViewById(i == 2 ? R.id.item_school_img : R.id.main_choose_type).performClick();
            PopupWindow roles = Steps.popup();
            assertTrue(roles != null && roles.isShowing());
            ((ListView) roles.getContentView().findViewById(R.id.popup_listview)).performItemClick(null, 2, 2);
            settle();
            // Picking row 2 of the popup list must show the role at the same index of
            // Contants.ROLES.
            assertEquals(Contants.ROLES[2], text(page, R.id.item_school_text));
        }
        View art = tabs.getItem(3).getView();
        // Releasing the art page's scroll view reloads it, and the reload must not start a second
        // banner loop.
        release(art.findViewById(R.id.item_school_scrollview));
        settle();
        ViewPager banner = art.findViewById(R.id.item_school_viewpager);
        int at = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // With 2500 ms of looper time the banner moves exactly one page; two running loops would
        // move it two.
        assertEquals(at + 1, banner.getCurrentItem());

        // High school is reloaded as it is, and primary is first reloaded from the top so that it
        // has pictures before the empty reload.
        for (int i : new int[]{2, 0}) {
            levels.setCurrentItem(i);
            if (i == 0) {       // primary school reloads and gets its pictures
                ScrollView primary = tabs.getItem(0).getView().findViewById(R.id.item_school_scrollview);
                // Scrolling to the top first makes the release count as a pull at the top, which
                // reloads the page.
                primary.scrollTo(0, 0);
                release(primary);
                settle();
            }
            ((IMain) tabs.getItem(i)).getData(new ArrayList<>(K12App.mCategoryList), new ArrayList<>(),
                    new ArrayList<>(K12App.mCourseList), new ArrayList<>(K12App.mLiveList));
            // The getData call just above passes copies of the app's lists and an empty picture
            // list; 5000 ms is twice the 2500 ms step used above, and afterwards the banner must
            // hold no pages.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
            assertEquals(0, ((ViewGroup) tabs.getItem(i).getView().findViewById(R.id.item_school_viewpager)).getChildCount());
        }
    }

    @Test
    public void newestChipsOpenHomepagesAndListsAndPagingEnds() {
        MainActivity a = startMain();
        a.findViewById(R.id.main_new).performClick();
        View page = mainPage(a, 2).getView();
        ViewGroup agencies = page.findViewById(R.id.new_famous_institution_layout);
        ViewGroup users = page.findViewById(R.id.new_tarento_layout);
        TestServer.idleUntil(() -> agencies.getChildCount() > 0);
        // chipTexts compares the chips in order as one list string, so a missing, extra or
        // reordered chip fails the check.
        assertEquals("[启明培训, 育才教育, 更多机构]", chipTexts(agencies));
        assertEquals("[张老师, 画画达人, 王老师, 更多达人]", chipTexts(users));
        GridView grid = page.findViewById(R.id.new_gridview);
        assertEquals(4, grid.getCount());

        agencies.getChildAt(0).performClick();
        AgencyBean agency = (AgencyBean) next(a, AgencyHomepageActivity.class)
                .getSerializableExtra("AgencyHomepageActivity");
        // The first agency chip passes its AgencyBean under the key "AgencyHomepageActivity", and
        // the bean's agency_id must be 102.
        assertEquals("102", agency.agency_id);
        agencies.getChildAt(2).performClick();
        // The last chip in each row is the "more" entry, which opens the full list instead of a
        // homepage.
        next(a, FamousAgencyActivity2.class);
        users.getChildAt(1).performClick();
        // The second user chip opens that user's homepage with the uid 4 in "user_info".
        assertEquals("4", next(a, OtherPeopleHomepageActivity.class).getStringExtra("user_info"));
        users.getChildAt(3).performClick();
        next(a, TarentoListActivity.class);

        scrollToBottom(page.findViewById(R.id.new_scrollview));
        release(page.findViewById(R.id.new_scrollview));
        TestServer.idleUntil(() -> "没有更多数据了...".equals(ShadowToast.getTextOfLatestToast()));
        // The second page is empty, so after the end toast the grid keeps its 4 rows.
        assertEquals(4, grid.getCount());
    }

    /** 16 newest lessons: a release far from the end of the list does not page, one at its end does. */
    @Test
    public void newestPagesAtTheEndOfItsList() {
        String teacher = newUser("13900000200", "数学老师", "t");
        // Twelve new lessons plus the seeded ones come to 16; the first page shows 15, so page 2
        // must add exactly 1.
        for (int i = 1; i <= 12; i++) video(teacher, "数学课" + i, "1", "2");
        MainActivity a = startMain();
        a.findViewById(R.id.main_new).performClick();
        View page = mainPage(a, 2).getView();
        GridView grid = page.findViewById(R.id.new_gridview);
        TestServer.idleUntil(() -> grid.getCount() == 15);
        ScrollView scroll = page.findViewById(R.id.new_scrollview);
        scrollToBottom(scroll);
        // An offset of 1 leaves nearly the whole list below, so releasing there must not page.
        scroll.scrollTo(0, 1);      // far from the end of the list: no page
        release(scroll);
        settle();
        assertEquals(15, grid.getCount());
        scrollToBottom(scroll);
        release(scroll);            // page 2
        // Only a release at the true bottom loads page 2, which takes the grid from 15 to 16.
        TestServer.idleUntil(() -> grid.getCount() == 16);
    }

    @Test
    public void famousAgenciesListPagesAndOpensAnAgencyHomepage() {
        Activity a = Robolectric.buildActivity(FamousAgencyActivity2.class).setup().get();
        GridView grid = a.findViewById(R.id.famous_agency_gridview);
        TestServer.idleUntil(() -> grid.getAdapter() != null);
        assertEquals("知名机构", text(a, R.id.title_middle_tv));
        // Two agencies fit in one page, so the empty layout stays hidden.
        assertEquals(2, grid.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.famous_agency_empty_layout).getVisibility());
        // Calling the grid's scroll listener with a fling state asks for the next page, and the
        // server has no more agencies.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        TestServer.idleUntil(() -> "没有更多机构了...".equals(ShadowToast.getTextOfLatestToast()));
        tap(grid, "育才教育");
        AgencyBean agency = (AgencyBean) next(a, AgencyHomepageActivity.class)
                .getSerializableExtra("AgencyHomepageActivity");
        // The agency tapped from the list passes its bean the same way the home chips do, here
        // with id 101.
        assertEquals("101", agency.agency_id);

        SwipeRefreshLayout swf = a.findViewById(R.id.famous_agency_swf);
        Steps.offline();
        // Setting the spinner first lets the test check that a refresh which fails still turns it
        // off.
        swf.setRefreshing(true);            // pulled down, but the list cannot be fetched
        ((FamousAgencyActivity2) a).onRefresh();
        settle();
        TestServer.start();
        // The spinner state was already set before the server came back, so starting the server
        // here does not affect this check.
        assertFalse(swf.isRefreshing());
    }

    /** 25 featured users: a page of 20, the next page when the last row shows, each user once. */
    @Test
    public void featuredUsersListPagesAndOpensAUser() {
        // This loop adds 24 users (numbers ending 10 to 33), which with the seeded featured user
        // makes 25, split into pages of 20 and 5.
        for (int i = 10; i < 34; i++) newUser("139000001" + i, "达人" + i, "v");
        Activity a = Robolectric.buildActivity(TarentoListActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.tarento_recyclerview);
        TestServer.idleUntil(() -> {
            // Each check also runs 20 ms of looper time, so the RecyclerView lays out rows while
            // the server answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() > 0;
        });
        assertEquals("达人推荐", text(a, R.id.title_middle_tv));
        assertEquals(20, list.getAdapter().getItemCount());
        // Offline, a refresh and the next page fail: the spinner stops and the page is asked for again.
        Steps.offline();
        ((TarentoListActivity) a).onRefresh();
        // Showing row 19, the last of page 1, triggers the next-page request, which fails because
        // the server is off.
        list.scrollToPosition(19);
        settle();
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.tarento_swf)).isRefreshing());
        TestServer.start();
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Scrolling back to the top and then down again shows the last row anew, which asks for
        // page 2 again now that the server is up.
        list.scrollToPosition(19);
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getItemCount() == 25;
        });
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The view holder exists only after the scroll to row 24 has been laid out, which is why
        // the looper runs for 20 ms first.
        View last = list.findViewHolderForAdapterPosition(24).itemView;
        assertEquals("画画达人", text(last, R.id.item_tarento_name));
        last.performClick();
        // The seeded user in the last row opens the homepage for uid 4, the same user the newest
        // page's chip opens.
        assertEquals("4", next(a, OtherPeopleHomepageActivity.class).getStringExtra("user_info"));
    }

    // ------------------------------------------------------------------ helpers


    private static MainActivity startMain() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition already holds, so TestServer gets only what it does on a single call, with
        // no wait for any particular result.
        TestServer.idleUntil(() -> true);
        return a;
    }

    private static Class<?> shownTab(MainActivity a) {
        // Idling the main looper first lets pending fragment transactions commit before visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Class<?> shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                // A second visible fragment fails the test; when no fragment is visible the method
                // returns null.
                assertNull("one tab at a time", shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static Fragment mainPage(MainActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.main_pager);
        // The looper is idled so the pager has applied the tab click before its current item is
        // checked against i.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(i, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** Taps the grid item whose bean has this title (or name). */
    private static void tap(AdapterView<?> grid, String title) {
        for (int i = 0; i < grid.getCount(); i++) {
            Bean b = (Bean) grid.getItemAtPosition(i);
            // A CourseLiveBean or LiveBean is matched by title and an AgencyBean by name; any
            // other Bean type fails the LiveBean cast.
            String t = b instanceof CourseLiveBean ? ((CourseLiveBean) b).title
                    : b instanceof AgencyBean ? ((AgencyBean) b).name : ((LiveBean) b).title;
            if (title.equals(t)) {
                // A fresh row view from the adapter is passed in, with both position and id set to
                // the index; the first row with a matching title wins.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // Reaching here means no row matched, and the test fails with the title it looked for.
        throw new AssertionError("no item " + title);
    }

    private static String chipTexts(ViewGroup chips) {
        ArrayList<String> l = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) l.add(text(chips.getChildAt(i), R.id.id_index_gallery_item_text));
        // ArrayList.toString gives the "[a, b, c]" form that the newest-page test compares
        // against.
        return l.toString();
    }
}
