/*
 * Checks the "me" tab, other users' homepages, the profile web page and the user's own lists
 * (following, fans, orders, collection, released courses), each built by Robolectric against
 * TestServer. Data is set up either through the app's presenters, with Calls recording their
 * callbacks, or through Steps.api as another device would; the test then builds the screen and
 * waits with TestServer.idleUntil for rows, texts or toasts. Paging tests call Steps.offline so
 * the next request fails, TestServer.start to bring the server back, then check which page is
 * asked for. Tests that add many records end with TestServer.reset; tearDown drains pending calls
 * with settle.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.api;
import static com.edu.k12.jobs.Steps.js;
import static com.edu.k12.jobs.Steps.login;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.newUser;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.OrderBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.imp.IPay;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.CollectionPNet;
import com.edu.k12.presenter.net.FocusPNet;
import com.edu.k12.presenter.net.ReleaseCoursePNet;
import com.edu.k12.presenter.net.ServiceOrderPayPNet;
import com.edu.k12.view.activity.FollowingActivity;
import com.edu.k12.view.activity.LoginActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.ModifyUserInfoWebViewActivity;
import com.edu.k12.view.activity.MyAgencyActivity;
import com.edu.k12.view.activity.MyFollowedActivity;
import com.edu.k12.view.activity.MyIncomeActivity;
import com.edu.k12.view.activity.MyMasonryActivity;
import com.edu.k12.view.activity.MyOrderActivity;
import com.edu.k12.view.activity.MyReleaseCourseActivity;
import com.edu.k12.view.activity.MyStoreActivity;
import com.edu.k12.view.activity.OtherPeopleHomepageActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.ReleaseCourse1Activity;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.edu.k12.view.activity.SettingActivity;
import com.edu.k12.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs I1-I8: the "我" tab and the user's own pages. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesJobsTest {

    @Before
    public void setUp() {
        // Each test gets a running server before any screen or presenter sends a request.
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Drains OkHttp calls and the main looper so no answer is handled after the test ends.
        settle();
    }

    // ------------------------------------------------------------------ helpers (rows also used by MoneyJobsTest)


    /** Records the callbacks of the app's presenters used to set up a test. */
    static class Calls implements ISuccess, IPay, IGetResult {
        /**
         * Callbacks in arrival order, each as a string: "ok:true", "pay:" with the order number,
         * the raw result, or "error:" with code and message.
         */
        final List<String> list = new ArrayList<>();

        @Override public void onSuccess(boolean success) { list.add("ok:" + success); }
        /**
         * Only the order number is kept; the finished flag is ignored.
         */
        @Override public void pay(boolean finished, OrderBean bean) { list.add("pay:" + bean.order_no); }
        @Override public void getResult(String res) { list.add(res); }
        @Override public void onError(String code, String message) { list.add("error:" + code + message); }

        /** Waits for the next callback and returns it. */
        String next() {
            // n is the size before waiting, so a callback that arrived before next() is called is
            // not returned by it; with one entry already, it waits for the second and returns
            // that.
            int n = list.size();
            TestServer.idleUntil(() -> list.size() > n);
            return list.get(n);
        }
    }

    static boolean toasted(String text) {
        // Looks at every toast shown so far, not only the latest, so an earlier matching toast
        // still counts.
        return ShadowToast.showedToast(text);
    }

    /** The row view at an adapter position of a list (headers counted) and its click. */
    static View row(ListView list, int position) {
        // With a null convertView the adapter builds a new view, detached from the list, for that
        // position.
        return list.getAdapter().getView(position, null, list);
    }

    static void clickRow(ListView list, int position) {
        // The position doubles as the item id.
        list.performItemClick(row(list, position), position, position);
    }

    /** Taps the list's "查看更多" footer. */
    static void loadMore(ListView list) {
        // The last adapter position is the footer row; clicking its content asks for the next
        // page.
        row(list, list.getAdapter().getCount() - 1).findViewById(R.id.xlistview_footer_content).performClick();
    }

    static List<String> rowTexts(ListView list, int textId) {
        List<String> l = new ArrayList<>();
        // A null adapter gives an empty list, so wait predicates can poll before the first load;
        // rows without the text view, such as header and footer, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = row(list, i).findViewById(textId);
            if (v != null) l.add(((TextView) v).getText().toString());
        }
        return l;
    }

    // ------------------------------------------------------------------ I1

    @Test
    public void meTabShowsMyProfileAndItsRowsOpenMyPages() {
        // Seeds user 4; its profile name is what the tab must show.
        loginAs("4", "13800000004");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_more).performClick();
        // The name view is null until the tab's layout exists, hence the null check before reading
        // it.
        TestServer.idleUntil(() -> main.findViewById(R.id.me_name) != null && text(main, R.id.me_name).equals("画画达人"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.me_v).getVisibility());
        // Follow and fan counts must be plain digits.
        assertTrue(text(main, R.id.me_focus_num).matches("\\d+"));
        assertTrue(text(main, R.id.me_fans_num).matches("\\d+"));

        // rows and opens are matched by index: the i-th row must open the i-th class.
        int[] rows = {R.id.me_edit, R.id.me_focus_text, R.id.me_fans_text, R.id.me_class_layout, R.id.me_money_layout,
                R.id.me_city_layout, R.id.me_my_store_layout, R.id.me_my_order_layout, R.id.me_my_level_layout,
                R.id.me_my_diamond_layout, R.id.me_my_setting_layout};
        List<Class<?>> opens = Arrays.asList(ModifyUserInfoWebViewActivity.class, FollowingActivity.class,
                MyFollowedActivity.class, MyReleaseCourseActivity.class, MyIncomeActivity.class, MyAgencyActivity.class,
                MyStoreActivity.class, MyOrderActivity.class, WebViewActivity.class, MyMasonryActivity.class,
                SettingActivity.class);
        shadowOf(main).getNextStartedActivity(); // drain what the home tab started, if anything
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent started = next(main, opens.get(i));
            // The released-courses page gets the loaded profile as user_info.
            if (opens.get(i) == MyReleaseCourseActivity.class) {
                assertEquals("画画达人", ((UserBean) started.getSerializableExtra("user_info")).user_name);
            }
            if (opens.get(i) == WebViewActivity.class) {
                // The level row opens the web page for the rank page through url_tag.
                assertTrue(started.getStringExtra("url_tag").endsWith("liveEducation/PersonalCenter/myrank.html"));
            }
        }
    }

    @Test
    public void meTabWithoutLoginOpensTheLoginScreen() {
        // An empty uid means logged out.
        loginAs("", "");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_more).performClick();
        // Tapping the tab logged out finishes MainActivity.
        TestServer.idleUntil(main::isFinishing);
        Intent started;
        // Drains started intents until LoginActivity comes up or none remain; other screens may
        // have been started first.
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started != null);
    }

    // ------------------------------------------------------------------ I2

    @Test
    public void editProfilePageLoadsWithMyUidAndClosesWhenSaved() {
        loginAs("4", "13800000004");
        String page = "http://h5.edu-portal.example/liveEducation/PersonalCenter/dataManagement.html";
        Activity edit = Robolectric.buildActivity(ModifyUserInfoWebViewActivity.class,
                new Intent().putExtra(ModifyUserInfoWebViewActivity.URL_TAG, page)).setup().get();
        WebView web = edit.findViewById(R.id.webview);
        // The stored uid is appended to the page's address as its query.
        assertEquals(page + "?uid=4", shadowOf(web).getLastLoadedUrl());

        // The page's script reports a save; the bridge shows a toast and closes the screen.
        js(web, "sendHTML", "androididentification1");
        assertTrue(toasted("修改成功"));
        assertTrue(edit.isFinishing());
    }

    /** Links off the page's host open outside; a picture from a documents app (no file path) is handed on as picked. */
    @Test
    public void editProfilePageSendsForeignLinksOutAndUploadsDocumentPicks() throws Exception {
        loginAs("4", "13800000004");
        String page = "http://h5.edu-portal.example/liveEducation/PersonalCenter/dataManagement.html";
        Activity edit = Robolectric.buildActivity(ModifyUserInfoWebViewActivity.class,
                new Intent().putExtra(ModifyUserInfoWebViewActivity.URL_TAG, page)).setup().get();
        WebView web = edit.findViewById(R.id.webview);
        String other = "http://www.example.org/ad.html";
        // A link on another host is handed to another app: shouldOverrideUrlLoading returns true
        // and an intent with that address is started.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(edit).getNextStartedActivity().getDataString());
        String avatar = "http://h5.edu-portal.example/liveEducation/PersonalCenter/avatar.html";
        // A link on the page's own host is loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, avatar);
        assertEquals(avatar, shadowOf(web).getLastLoadedUrl());

        // A documents-provider uri has no file path, yet it must reach the page unchanged.
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/12");
        Object[] got = {null, null};
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The callback keeps the first uri it receives.
        chrome.onShowFileChooser(web, v -> got[0] = v[0], new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // Answers the picker intent the chrome client started with the picked uri.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0]);
        // Older WebViews ask through openFileChooser(callback, accept type, capture).
        Method older = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        older.setAccessible(true);
        older.invoke(chrome, (ValueCallback<Uri>) v -> got[1] = v, "image/*", "");
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[1]);

        loginAs("", "");    // 设置 opens this page logged out too
        edit = Robolectric.buildActivity(ModifyUserInfoWebViewActivity.class,
                new Intent().putExtra(ModifyUserInfoWebViewActivity.URL_TAG, page)).setup().get();
        // Logged out, the bridge's generateQueryCommon answers 0L.
        assertEquals(0L, js(edit.findViewById(R.id.webview), "generateQueryCommon"));
    }

    // ------------------------------------------------------------------ I3

    @Test
    public void otherUsersPageShowsThemAndFollowToggles() {
        // Logs a new phone in through LoginPNet, so the session belongs to a new user.
        login("13700001301");
        // Requests from the homepage built next fail, so its profile never loads.
        Steps.offline();
        Activity failed = Robolectric.buildActivity(OtherPeopleHomepageActivity.class,
                new Intent().putExtra("user_info", "3")).setup().get();
        // The failed load is answered and handled before tapping follow.
        settle();
        // Without a loaded profile the follow tap changes nothing.
        failed.findViewById(R.id.left_following_layout).performClick();   // no profile yet: nothing to follow
        assertEquals("关注", text(failed, R.id.follow_text));
        // From here requests reach the server again.
        TestServer.start();
        Activity page = Robolectric.buildActivity(OtherPeopleHomepageActivity.class,
                new Intent().putExtra("user_info", "3")).setup().get();
        // User 3's profile shows once the homepage's load is answered.
        TestServer.idleUntil(() -> text(page, R.id.me_name).equals("育才教育"));
        assertEquals("机构认证：育才教育", text(page, R.id.v_agency));
        assertEquals("关注", text(page, R.id.follow_text));

        // Following waits for the server's answer before the label changes.
        page.findViewById(R.id.left_following_layout).performClick();
        TestServer.idleUntil(() -> text(page, R.id.follow_text).equals("已关注"));
        // The stand-in now lists the agency user among the ones I follow.
        Activity following = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        RecyclerView rv = following.findViewById(R.id.tarento_recyclerview);
        // Exactly one followed user appears in the following list.
        TestServer.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);

        // A second tap unfollows and restores the label.
        page.findViewById(R.id.left_following_layout).performClick();
        TestServer.idleUntil(() -> text(page, R.id.follow_text).equals("关注"));
    }

    @Test
    public void otherUsersPageTabsShowTheirCoursesAndLiveHistory() {
        login("13700001302");
        Activity page = Robolectric.buildActivity(OtherPeopleHomepageActivity.class,
                new Intent().putExtra("user_info", "1")).setup().get();
        ListView courses = page.findViewById(R.id.homepage_listview);
        // User 1's course list must include the named one-to-one course.
        TestServer.idleUntil(() -> rowTexts(courses, R.id.item_one2one_name).contains("小学数学1对1"));

        // On this page the me_money_layout view switches the pager to its second page, the live
        // history.
        page.findViewById(R.id.me_money_layout).performClick();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.other_pagehoe_viewpager)).getCurrentItem());
        WebView web = page.findViewById(R.id.personal_homepage_webview);
        // The history page gets type=1 and the viewed uid in its query.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("liveEducation/live/liverecord.html?type=1&uid=1"));
        // Field 5 of what the page sends: 1 plays the recording, 2-4 open the course detail.
        js(web, "sendHTML", "x&2&英语自然拼读&http://live-service.example/video/v2.mp4&&1&&");
        // The message's second field, "2", becomes PLAY_LIVE_ID and its fourth field the play
        // address.
        Intent play = next(page, PlayerActivity.class);
        assertEquals("http://live-service.example/video/v2.mp4", play.getStringExtra(PlayerActivity.PLAY_TAG));
        assertEquals("2", play.getStringExtra(PlayerActivity.PLAY_LIVE_ID));
        // Here the sixth field is 4, so the course detail opens; AGENCY_ID comes from the fifth
        // field, "101".
        js(web, "sendHTML", "x&201&小学数学1对1&&101&4&&201");
        Intent detail = next(page, ServiceDetailActivity.class);
        assertEquals("101", detail.getStringExtra(ServiceDetailActivity.AGENCY_ID));
        assertEquals("201", detail.getStringExtra(ServiceDetailActivity.SERVICE_ID));
    }

    /** My own page, no course yet; the courses published meanwhile come in with load-more. */
    @Test
    public void coursesTabWithAnEmptyFirstPageLoadsMore() {
        // The viewer is a new user, different from the teacher whose page is opened.
        login("13700001304");   // the viewer, on another teacher's homepage
        // The teacher has no course when the page first loads.
        String me = newUser("13700001303", "新老师", "t");
        Activity page = Robolectric.buildActivity(OtherPeopleHomepageActivity.class,
                new Intent().putExtra("user_info", me)).setup().get();
        ListView courses = page.findViewById(R.id.homepage_listview);
        // The empty first page shows its toast.
        TestServer.idleUntil(() -> toasted("还没有发布课程，快去发布吧！"));
        try {
            // 11 courses are published after the empty first page was loaded.
            for (int i = 0; i < 11; i++)
                Steps.api("mobile/service/publish", "uid", me, "name", "新课" + i, "type", "0", "category_id", "1",
                        "course_id", "2", "status", "1", "content", "c");
            // The footer sits inside the list's view tree even on an empty page.
            courses.findViewById(R.id.xlistview_footer_content).performClick();
            settle();
            List<String> rows = rowTexts(courses, R.id.item_one2one_name);
            // Just one row arrives: the footer asks for the page after the empty one, not page 1
            // again.
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).startsWith("新课"));
        } finally {
            // In finally so the 11 courses are dropped even if an assertion fails.
            TestServer.reset();
        }
    }

    // ------------------------------------------------------------------ I4

    @Test
    public void followingListShowsWhomIFollowAndOpensTheirPage() {
        login("13700001401");
        Activity empty = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        // A new user follows nobody yet.
        TestServer.idleUntil(() -> toasted("还没有关注他人"));
        empty.finish();

        Calls c = new Calls();
        // The logged-in user follows user 5 through the app's presenter.
        new FocusPNet(RuntimeEnvironment.getApplication(), c).getData("5", "0");
        assertEquals("ok:true", c.next());
        Activity list = Robolectric.buildActivity(FollowingActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.tarento_recyclerview);
        // Waits until row 0 is bound and laid out, not only until the adapter is set.
        TestServer.idleUntil(() -> rv.getAdapter() != null && rv.findViewHolderForAdapterPosition(0) != null);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("张老师", ((TextView) first.findViewById(R.id.item_tarento_name)).getText().toString());
        first.performClick();
        Intent open = next(list, OtherPeopleHomepageActivity.class);
        // The row opens the followed user's homepage with uid "5".
        assertEquals("5", open.getStringExtra("user_info"));
        // The refresh below fails.
        Steps.offline();
        ((FollowingActivity) list).onRefresh();
        settle();
        // A failed refresh still stops the spinner.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.tarento_swf)).isRefreshing());
    }

    // ------------------------------------------------------------------ I5

    @Test
    public void fansListShowsWhoFollowsMeAndOpensTheirPage() {
        String fan = login("13700001501");
        Robolectric.buildActivity(MyFollowedActivity.class).setup();
        // The new user has no fans yet.
        TestServer.idleUntil(() -> toasted("还没有粉丝。~_~"));

        Calls c = new Calls();
        // The new user follows user 1, becoming a fan.
        new FocusPNet(RuntimeEnvironment.getApplication(), c).getData("1", "0");
        assertEquals("ok:true", c.next());
        // The session switches to user 1, whose fan list is opened next.
        loginAs("1", "13800000001");
        Activity fans = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
        ListView list = fans.findViewById(R.id.follow_listview);
        // Waits until the fan's row is in the list; position counts the header row.
        TestServer.idleUntil(() -> position(list, fan) > 0);
        clickRow(list, position(list, fan));
        Intent open = next(fans, OtherPeopleHomepageActivity.class);
        assertEquals(fan, open.getStringExtra("user_info"));
    }

    /** 16 fans (pages of 15): a failed first load and a failed next page stop their spinners; that page is asked for again. */
    @Test
    public void fansListRecoversFromFailedLoads() {
        String me = login("13700001502");
        for (int i = 10; i < 26; i++) {
            // Phones 13700001510 to 13700001525: 16 new users, each following me.
            api("mobile/user/userFollow", "uid", newUser("137000015" + i, "粉丝" + i, "u"), "to_uid", me, "category", "0");
        }
        // The first load of the fan list fails.
        Steps.offline();
        MyFollowedActivity fans = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
        settle();
        TestServer.start();
        // The failed first load stopped the spinner.
        assertFalse(((SwipeRefreshLayout) fans.findViewById(R.id.follow_swf)).isRefreshing());
        fans.onRefresh();
        ListView list = fans.findViewById(R.id.follow_listview);
        // The first page holds 15 fans.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_tarento_name).size() == 15);
        Steps.offline();
        // Page 2 fails while the server is unreachable.
        loadMore(list);
        settle();
        TestServer.start();
        // The loading dialog is dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        loadMore(list);                     // the footer is free again and asks for page 2 once more
        // The 16th fan arrives when page 2 is asked for again.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_tarento_name).size() == 16);
        TestServer.reset();                 // drops the 16 users
    }

    /** My only fan leaves: a refresh empties the list. */
    @Test
    public void fansListRefreshAfterTheLastFanLeaves() {
        String me = login("13700001503"), fan = newUser("13700001504", "粉丝", "u");
        // Category "0" is the same value the other follow calls use.
        api("mobile/user/userFollow", "uid", fan, "to_uid", me, "category", "0");
        MyFollowedActivity fans = Robolectric.buildActivity(MyFollowedActivity.class).setup().get();
        ListView list = fans.findViewById(R.id.follow_listview);
        TestServer.idleUntil(() -> position(list, fan) > 0);
        api("mobile/user/userFollow", "uid", fan, "to_uid", me, "category", "0");     // unfollows
        // Refreshing reloads from the first page, which is now empty.
        fans.onRefresh();
        TestServer.idleUntil(() -> toasted("还没有粉丝。~_~"));
        // The fan's row is gone after the empty reload.
        assertEquals(-1, position(list, fan));
    }

    /** The list position (header counted) of the row whose bean has this id, or -1. */
    static int position(ListView list, String id) {
        // Returns the first match; items that are not UserBean, such as header or footer, never
        // match, and a null adapter gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserBean && id.equals(((UserBean) item).id)) return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ I6

    @Test
    public void ordersListShowsMyOrderAndOpensItsCourse() {
        login("13700001601");
        Activity empty = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // A new user has no orders yet.
        TestServer.idleUntil(() -> toasted("还没有订单呢"));
        // The empty layout shows with the toast.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.order_empty_layout).getVisibility());

        Calls c = new Calls();
        // Places an order through the app's payment presenter for service 202 of agency 102.
        new ServiceOrderPayPNet(RuntimeEnvironment.getApplication(), c).pay("小明", "13700001601", 1, "102", "202");
        // The order number the server returns starts with K12.
        assertTrue(c.next().startsWith("pay:K12"));
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.my_order_listview);
        // Exactly one order row, the course just bought.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).equals(Arrays.asList("初中物理小班课")));
        assertEquals(View.GONE, orders.findViewById(R.id.order_empty_layout).getVisibility());
        // Load-more with a single order gets nothing more and says so.
        loadMore(list);
        TestServer.idleUntil(() -> toasted("没有更多的订单了"));
        // Unpaid (is_buyer 3): the row opens the course detail.
        clickRow(list, 1);
        // The row passes the order's agency and service ids to the detail screen.
        Intent open = next(orders, ServiceDetailActivity.class);
        assertEquals("102", open.getStringExtra(ServiceDetailActivity.AGENCY_ID));
        assertEquals("202", open.getStringExtra(ServiceDetailActivity.SERVICE_ID));
    }

    /** 12 orders (pages of 10): a failed next page is asked for again; after a refresh paging starts over at page 2. */
    @Test
    public void ordersPagingAfterAFailedPageAndARefresh() {
        // The teacher publishes the courses the viewer orders.
        String teacher = newUser("13700001620", "黄老师", "t");
        String me = login("13700001621");
        for (int i = 0; i < 12; i++) {
            String id = api("mobile/service/publish", "uid", teacher, "name", "课" + i, "type", "1", "category_id", "1",
                    "course_id", "2", "status", "1", "content", "c").get("id").getAsString();
            // Each published course gets one order from me, 12 in all.
            api("mobile/agency/service/submitOrder", "uid", me, "agency_service_id", id);
        }
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.my_order_listview);
        // The first page holds 10 orders.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 10);
        Steps.offline();
        // Page 2 fails while the server is unreachable.
        loadMore(list);
        settle();
        TestServer.start();
        // The same page 2 is asked for again and brings the last 2.
        loadMore(list);
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 12);
        // A refresh reloads only page 1.
        orders.onRefresh();
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 10);
        // After the refresh load-more asks for page 2, not page 3.
        loadMore(list);
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 12);
        TestServer.reset();                 // drops the 12 courses other lists would show
    }

    // ------------------------------------------------------------------ I7

    @Test
    public void collectionListShowsMyCoursesAndRemovesOne() {
        login("13700001701");
        Robolectric.buildActivity(MyStoreActivity.class).setup();
        // A new user has collected nothing yet.
        TestServer.idleUntil(() -> toasted("还没有收藏品，快去收藏吧！"));

        Calls c = new Calls();
        CollectionPNet collect = new CollectionPNet(RuntimeEnvironment.getApplication(), c);
        // Collects courses 201 and 202 one after the other; each must succeed before the next.
        collect.store("201");
        assertEquals("ok:true", c.next());
        collect.store("202");
        assertEquals("ok:true", c.next());
        Activity store = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        ListView list = store.findViewById(R.id.store_listview);
        // Both collected courses show, in this order.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).equals(Arrays.asList("初中物理小班课", "小学数学1对1")));

        // With two items load-more gets nothing more and says so.
        loadMore(list);
        TestServer.idleUntil(() -> toasted("没有更多收藏品了"));

        // Position 1 is the first course row; deleting it leaves the other.
        row(list, 1).findViewById(R.id.course_delete).performClick();
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).equals(Arrays.asList("小学数学1对1")));
        assertTrue(toasted("已删除"));
        row(list, 1).findViewById(R.id.course_delete).performClick();   // the last one
        // Deleting the last one empties the list.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).isEmpty());
    }

    /** 12 collected: after a delete reloads page 1, and after a next page fails, the next page is page 2. */
    @Test
    public void collectionPagesFromTheStartAfterADeleteAndAFailure() {
        login("13700001702");
        Calls c = new Calls();
        CollectionPNet collect = new CollectionPNet(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < 12; i++) {
            // Each course is published by user 1 and collected by me at once; the next only starts
            // after an ok.
            collect.store(Steps.api("mobile/service/publish", "uid", "1", "name", "收藏课" + i, "type", "1",
                    "category_id", "1", "course_id", "2", "status", "1", "content", "c").get("id").getAsString());
            assertEquals("ok:true", c.next());
        }
        Activity store = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
        ListView list = store.findViewById(R.id.store_listview);
        // The first page holds 10 collected courses.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 10);
        loadMore(list);
        // Load-more brings the last 2.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 12);
        row(list, 1).findViewById(R.id.course_delete).performClick();
        // After a delete the list reloads from page 1: 10 of the 11 left.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 10);
        Steps.offline();
        // Page 2 fails while the server is unreachable.
        loadMore(list);
        settle();
        // The failure dismissed the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestServer.start();
        loadMore(list);
        // The retry asks for page 2 again and brings the 11th.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 11);
        TestServer.reset();
    }

    // ------------------------------------------------------------------ I8

    @Test
    public void releasedCoursesListOpensReleaseAndDeletesAfterConfirming() {
        login("13700001801");
        Calls c = new Calls();
        // Releases one course, "趣味数学", through the app's presenter for the logged-in user.
        new ReleaseCoursePNet(RuntimeEnvironment.getApplication(), c).getData("", "0", "趣味数学", "1", "2", "", "2", "1",
                "100", "数学思维训练", Arrays.asList("2016-05-01 10:00"));
        assertEquals("ok:true", c.next());
        UserBean me = new UserBean("13700001801", "");
        // The role given here is what the release screen must get.
        me.role = "u";
        Activity mine = Robolectric.buildActivity(MyReleaseCourseActivity.class,
                new Intent().putExtra("user_info", me)).setup().get();
        ListView list = mine.findViewById(R.id.my_release_course_listview);
        // Exactly one released course shows.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).equals(Arrays.asList("趣味数学")));

        mine.findViewById(R.id.title_right_tv).performClick();
        Intent release = next(mine, ReleaseCourse1Activity.class);
        // The title bar's right text opens the release screen with the same user bean.
        assertEquals(me.role, ((UserBean) release.getSerializableExtra("user_info")).role);
        row(list, 1).findViewById(R.id.course_edit).performClick();
        Intent edit = next(mine, ReleaseCourse1Activity.class);
        // The edit button passes the course itself to the release screen.
        assertEquals("趣味数学", ((CourseLiveBean) edit.getSerializableExtra("course_live")).name);

        row(list, 1).findViewById(R.id.course_delete).performClick();
        // Delete first asks for confirmation; nothing is sent until the positive button.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除该课程？", String.valueOf(shadowOf(ask).getMessage()));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmed delete, the reload finds no course and shows the empty toast.
        TestServer.idleUntil(() -> toasted("还没有发布课程"));
        assertTrue(toasted("删除成功!"));
        // No course rows remain.
        assertEquals(List.of(), rowTexts(list, R.id.item_one2one_name));
    }

    /** 11 released: a reload on coming back starts paging at page 2 again. */
    @Test
    public void releasedCoursesPageFromTheStartAfterAReload() {
        String uid = login("13700001802");
        // 11 courses are published for this user through the API.
        for (int i = 0; i < 11; i++)
            Steps.api("mobile/service/publish", "uid", uid, "name", "课" + i, "type", "1", "category_id", "1",
                    "course_id", "2", "status", "1", "content", "c");
        UserBean me = new UserBean("13700001802", "");
        me.role = "u";
        ActivityController<MyReleaseCourseActivity> mine = Robolectric.buildActivity(MyReleaseCourseActivity.class,
                new Intent().putExtra("user_info", me)).setup();
        ListView list = mine.get().findViewById(R.id.my_release_course_listview);
        // The first page holds 10.
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 10);
        // The first load is fully handled before load-more is tapped.
        settle();
        loadMore(list);
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 11);
        // Pausing and resuming reloads the list from page 1.
        mine.pause().resume();
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 10);
        // After the reload load-more asks for page 2 again, bringing back the 11th.
        loadMore(list);
        TestServer.idleUntil(() -> rowTexts(list, R.id.item_one2one_name).size() == 11);
        TestServer.reset();
    }
}
