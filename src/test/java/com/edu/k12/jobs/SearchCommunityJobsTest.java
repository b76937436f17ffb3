/*
 * Robolectric tests drive the user search screen, the community web pages with their JS bridge,
 * and a general info web page against a local test server. Before each test the server is started
 * and user 2 with phone 13800000002 is logged in. Each test builds activities, fires clicks,
 * editor actions or bridge calls, and then waits with TestServer.idleUntil until the screen shows
 * the server's answer. Started activities are read back as intents through next. The search, rows
 * and loadedUrl helpers hold the shared steps, and tearDown settles pending work before the server
 * is reset.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.js;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.newUser;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.UserBean;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.AddCommunityGroupWebViewActivity;
import com.edu.k12.view.activity.CommunityCommentWebViewActivity;
import com.edu.k12.view.activity.CommunityGroupWebViewActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.OtherPeopleHomepageActivity;
import com.edu.k12.view.activity.SearchActivity;
import com.edu.k12.view.activity.WebViewActivity;
import com.edu.k12.view.fragment.CommunityFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** B7 search users, B8 the community web pages and their JS bridge, K1 an info web page. */
@RunWith(RobolectricTestRunner.class)
public class SearchCommunityJobsTest {

    /**
     * Base address for every expected page address below; pages the app loads itself add the query
     * type=1&uid=<logged-in id>.
     */
    private static final String H5 = "http://h5.live-service.example/liveEducation/";

    @Before
    public void setUp() {
        TestServer.start();
        // User 2 is the reason for uid=2 in the loaded addresses and for the value 2 that
        // generateQueryCommon returns.
        loginAs("2", "13800000002");
    }

    @After
    public void tearDown() {
        // Pending work is settled first, and only then is the test server reset.
        settle();
        TestServer.reset();
    }

    /** Results come 10 a page; each new search loads more from page 2 again. */
    @Test
    public void searchListsMatchingUsersPagesAndOpensOne() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView results = a.findViewById(R.id.search_content_listview);
        search(a, "老师");
        // The adapter stays null until the first answer arrives, so its presence marks a finished
        // search.
        TestServer.idleUntil(() -> results.getAdapter() != null);
        // Results start at position 1, and the server returns 王老师 before 张老师 for the query 老师.
        assertEquals("王老师", ((UserBean) results.getItemAtPosition(1)).user_name);
        assertEquals("张老师", ((UserBean) results.getItemAtPosition(2)).user_name);

        results.performItemClick(null, 2, 2);   // row 0 is the list's header
        // Position 2 is 张老师, so the profile screen must receive user_info "5".
        assertEquals("5", next(a, OtherPeopleHomepageActivity.class).getStringExtra("user_info"));

        // i runs from 10 to 21, which adds 12 users named 学员10 to 学员21, two more than one page of
        // 10.
        for (int i = 10; i < 22; i++) newUser("139000003" + i, "学员" + i, "u");
        // On the first round, page 1 shows 10 rows and the footer loads the last 2. The second
        // round proves that a fresh search starts over at page 1, so its footer asks for page 2
        // again; asking for page 3 would find nothing and never reach 12.
        for (int round = 0; round < 2; round++) {
            search(a, "学员");
            TestServer.idleUntil(() -> rows(results) == 10);
            // The footer is the adapter's last position (getCount() - 1), and getView builds it so
            // its content view can be clicked.
            View footer = results.getAdapter().getView(results.getCount() - 1, null, results);
            footer.findViewById(R.id.xlistview_footer_content).performClick();
            TestServer.idleUntil(() -> rows(results) == 12);
        }

        newUser("13900000399", "1+1辅导", "t");   // a query with a plus sign reaches the server as typed
        search(a, "1+1");
        // Only the newly added 1+1辅导 matches, so exactly one row is expected.
        TestServer.idleUntil(() -> rows(results) == 1);
        assertEquals("1+1辅导", ((UserBean) results.getItemAtPosition(1)).user_name);
    }

    @Test
    public void emptyQueryAndNoMatchAreReported() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The box is already empty here, so the helper's wait ends at once and the toast comes
        // straight from the empty-query check.
        search(a, "");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(a, "没有这个人");
        TestServer.idleUntil(() -> "没有您要找的数据".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing matches, the empty layout replaces the swipe list.
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_empty_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_content_swf).getVisibility());
    }

    @Test
    public void historyIsSavedOnLeavingRerunFromItsRowAndCleared() {
        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        search(first.get(), "老师");
        search(first.get(), "画画");
        // History is written while the screen is torn down, not on each search.
        first.pause().stop().destroy();
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());
        // The searches 老师 then 画画 are joined with "&=" and the newest comes first, giving
        // "画画&=老师".
        assertEquals("画画&=老师", sp.getSearchContent());   // newest first

        ActivityController<SearchActivity> second = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity a = second.get();
        ListView history = a.findViewById(R.id.search_history_listview);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The history list keeps the stored order, newest at position 0.
        assertEquals("画画", history.getItemAtPosition(0));
        assertEquals("老师", history.getItemAtPosition(1));
        history.performItemClick(null, 0, 0);   // searches "画画" again
        ListView results = a.findViewById(R.id.search_content_listview);
        TestServer.idleUntil(() -> results.getAdapter() != null);
        assertEquals("画画达人", ((UserBean) results.getItemAtPosition(1)).user_name);
        // With two history rows, position 2 is the footer. Clearing is written at once, and the
        // later destroy must not store it again.
        history.performItemClick(null, 2, 2);   // the footer clears the history
        assertEquals("", sp.getSearchContent());
        second.pause().stop().destroy();
        assertEquals("", sp.getSearchContent());
    }

    @Test
    public void communityPageRoutesItsJsBridgeCalls() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_auth).performClick();
        // Idling the main looper lets the tab switch finish, so the community fragment and its web
        // view exist.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment community = null;
        // The fragment is found by type. If none is attached, community stays null and the test
        // fails on the next line.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) community = f;
        }
        WebView web = community.getView().findViewById(R.id.community_webview);
        assertEquals(H5 + "community/communityAlll.html?type=1&uid=2", shadowOf(web).getLastLoadedUrl());
        // The bridge gives back the logged-in uid as the number 2.
        assertEquals(2L, js(web, "generateQueryCommon"));
        String other = "http://www.example.org/post.html";
        // An address outside the H5 base is handled by the app and passed to a new activity as its
        // data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadowOf(main).getNextStartedActivity().getDataString());
        // An address under the H5 base stays in this web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "community/individual.html");
        assertEquals(H5 + "community/individual.html", shadowOf(web).getLastLoadedUrl());

        // sendHTML routing: "pagenull" and "identification2" open the join-group page.
        // "identification1&<id>" opens a group, and "identification3&<id>" opens a comment, each
        // receiving the text after "&" as its id extra.
        js(web, "sendHTML", "pagenull");
        next(main, AddCommunityGroupWebViewActivity.class);
        js(web, "sendHTML", "identification2");
        next(main, AddCommunityGroupWebViewActivity.class);
        js(web, "sendHTML", "identification1&7");
        Intent group = next(main, CommunityGroupWebViewActivity.class);
        assertEquals("7", group.getStringExtra(CommunityGroupWebViewActivity.GROUP_ID));
        js(web, "sendHTML", "identification3&9");
        Intent comment = next(main, CommunityCommentWebViewActivity.class);
        assertEquals("9", comment.getStringExtra(CommunityCommentWebViewActivity.COMMUNITY_COMMENT_ID));

        Activity detail = Robolectric.buildActivity(CommunityGroupWebViewActivity.class, group).setup().get();
        // The detail pages add group_id or comment_id after type and uid.
        assertEquals(H5 + "community/individual.html?type=1&uid=2&group_id=7", loadedUrl(detail, R.id.community_webview));
        detail = Robolectric.buildActivity(CommunityCommentWebViewActivity.class, comment).setup().get();
        assertEquals(H5 + "community/dynamicDetails.html?type=1&uid=2&comment_id=9",
                loadedUrl(detail, R.id.community_webview));
    }

    /** Logged out, the community pages' bridges answer the uid with 0. */
    @Test
    public void loggedOutCommunityPagesGetUidZero() {
        // An empty uid and phone is the logged-out state that the bridges report as 0.
        loginAs("", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The community web view is found through the main activity's view tree because the
        // fragment lives inside it.
        assertEquals(0L, js(main.findViewById(R.id.community_webview), "generateQueryCommon"));
        Activity join = Robolectric.buildActivity(AddCommunityGroupWebViewActivity.class).setup().get();
        assertEquals(0L, js(join.findViewById(R.id.community_webview), "generateQueryCommon"));
    }

    @Test
    public void joinGroupPageOpensTheChosenGroupAndCloses() {
        Activity a = Robolectric.buildActivity(AddCommunityGroupWebViewActivity.class).setup().get();
        assertEquals(H5 + "community/community.html?type=1&uid=2", loadedUrl(a, R.id.community_webview));
        js(a.findViewById(R.id.community_webview), "sendHTML", "identification1&3");
        assertEquals("3", next(a, CommunityGroupWebViewActivity.class)
                .getStringExtra(CommunityGroupWebViewActivity.GROUP_ID));
        // The join page finishes itself once it has opened the chosen group.
        assertTrue(a.isFinishing());
    }

    @Test
    public void infoPageLoadsItsUrlForTheUserAndShowsThePageTitle() {
        Intent about = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL_TAG, Contants.getWebUrl("liveEducation/aboutus/aboutus.html"));
        Activity a = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // The activity adds ?type=1&uid=2 to the address it receives in URL_TAG.
        assertEquals(H5 + "aboutus/aboutus.html?type=1&uid=2", shadowOf(web).getLastLoadedUrl());
        // The title the page reports becomes the title bar text.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于我们");
        assertEquals("关于我们", text(a, R.id.title_middle_tv));
        // Links under the H5 base load in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, H5 + "aboutus/statement.html");
        assertEquals(H5 + "aboutus/statement.html", shadowOf(web).getLastLoadedUrl());
        a.findViewById(R.id.title_left_img).performClick();
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Types the query and presses search (the code expects the editor action twice per key press);
     * a query is answered when the screen clears the box.
     */
    private static void search(SearchActivity a, String text) {
        // Clearing the box marks the reply, so the wait on its length ends when the search has
        // been answered.
        EditText box = a.findViewById(R.id.search_content);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.idleUntil(() -> box.length() == 0);
    }

    private static int rows(ListView list) {
        // Header and footer views are left out of the count. For example, 12 results with one
        // header and one footer give a count of 14, so rows returns 12.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String loadedUrl(Activity a, int id) {
        // Gives the address most recently loaded into the web view with that id in the given
        // activity.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }
}
