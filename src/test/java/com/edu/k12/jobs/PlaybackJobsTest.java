/*
 * Robolectric tests for watching a recorded lesson, which check the home-screen enrolment gate,
 * the player's two tabs, a failed video and the back key in full screen. Each test starts the test
 * server first and calls Steps.settle when it ends. openHomeAsStudent logs in and waits for the
 * grid to fill, and tapLesson then clicks a lesson by its title. Robolectric only records the
 * activities an app starts, so the tests take the recorded intent with Steps.next and build the
 * next screen from it. openPlayer instead builds PlayerActivity straight from the extras that
 * screen reads.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TabHost;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.PlayIntrodutionActivity;
import com.edu.k12.view.activity.PlayRankingActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.ServiceDetailActivity;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** E1: play a recorded lesson, reached from the "最新" grid of the home screen, with the enrolment check. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        settle();
    }

    /** Logs in seed user 李同学 (uid 2: enrolled only in service 201) and opens the home screen. */
    private MainActivity openHomeAsStudent() {
        // The login is stored before the activity is built, so setup() already runs as this user.
        loginAs("2", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid gets its adapter only after the lesson list arrives, so tapLesson can read
        // items once this wait ends.
        TestServer.idleUntil(() -> ((GridView) main.findViewById(R.id.new_gridview)).getAdapter() != null);
        return main;
    }

    /** Taps the lesson with this title in the home screen's "最新" grid. */
    private static void tapLesson(MainActivity main, String title) {
        GridView grid = main.findViewById(R.id.new_gridview);
        // Scans the items in adapter order and clicks the first one whose LiveBean title matches
        // exactly.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (title.equals(((LiveBean) grid.getAdapter().getItem(i)).title)) {
                // The view is null and both position and id are i, so the grid's listener sees
                // only the position.
                grid.performItemClick(null, i, i);
                // Gives the work the click queued, such as the enrolment check, a chance to run
                // before callers look for started activities or dialogs.
                TestServer.idleUntil(() -> true);
                return;
            }
        }
        // No item had this title, so the loaded grid lacks the lesson the test expects.
        throw new AssertionError("no lesson " + title);
    }

    /**
     * The header shows the title passed here, the player frame gets the url, and the tab pages get
     * the live id.
     */
    private static PlayerActivity openPlayer(String liveId, String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra(PlayerActivity.PLAY_LIVE_ID, liveId).putExtra(PlayerActivity.PLAY_TAG, url)
                .putExtra(PlayerActivity.PLAY_TITLE, title);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> true);
        return player;
    }

    @Test
    public void recordedLessonPlaysOnlyForTheEnrolled() {
        MainActivity main = openHomeAsStudent();
        tapLesson(main, "英语自然拼读");
        // The click only records the intent, so the player is built from it here.
        Intent play = next(main, PlayerActivity.class);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
        TestServer.idleUntil(() -> true);
        assertEquals("英语自然拼读", text(player, R.id.title_icon_title_tv));
        VideoRootFrame frame = player.findViewById(R.id.player);
        // The first queued video is the tapped lesson's file, carried over through the intent.
        assertEquals("http://live-service.example/video/v2.mp4", frame.getVideos().get(0).url);
        assertEquals(VideoRootFrame.STATE_PLAYING, frame.getState());

        // The student is not enrolled in this lesson's service, so no screen starts and a dialog
        // asks whether to enrol.
        tapLesson(main, "牛顿定律");
        assertNull(shadowOf(main).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有报名当前课程，是否报名？", shadowOf(dialog).getMessage().toString());
        // Declining only closes the dialog: even after idling, no activity has been started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.idleUntil(() -> true);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second tap shows a fresh dialog; accepting opens the detail screen of service 202, the
        // lesson's service, where the student can enrol.
        tapLesson(main, "牛顿定律");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleUntil(() -> true);
        Intent detail = next(main, ServiceDetailActivity.class);
        assertEquals("202", detail.getStringExtra(ServiceDetailActivity.SERVICE_ID));
    }

    @Test
    public void introAndRankingTabsShowTheLessonsPages() {
        loginAs("2", "13800000002");
        PlayerActivity player = openPlayer("3", "http://live-service.example/video/v3.mp4", "牛顿定律");
        TabHost tabs = player.getTabHost();
        // The player opens on the introduction tab, and line0 is the indicator under that tab.
        assertEquals("introdution", tabs.getCurrentTabTag());
        assertEquals(View.VISIBLE, player.findViewById(R.id.line0).getVisibility());
        // Clicking the ranking layout switches the tab and swaps the indicators; line0 becomes
        // INVISIBLE rather than GONE.
        player.findViewById(R.id.play_rank_layout).performClick();
        assertEquals("ranking", tabs.getCurrentTabTag());
        assertEquals(View.VISIBLE, player.findViewById(R.id.line1).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.line0).getVisibility());

        // Robolectric's TabHost does not start tab activities: start each with its tab's intent.
        Intent intro = shadowOf(shadowOf(tabs).getSpecByTag("introdution")).getContentAsIntent();
        // Both page URLs carry type=2, the logged-in uid 2 and the live id 3 given to openPlayer.
        // Only the page name differs between the two tabs.
        WebView introPage = Robolectric.buildActivity(PlayIntrodutionActivity.class, intro).setup().get()
                .findViewById(R.id.personal_homepage_webview);
        assertEquals("http://h5.live-service.example/liveEducation/live/profiles.html?type=2&uid=2&live_id=3",
                shadowOf(introPage).getLastLoadedUrl());
        Intent rank = shadowOf(shadowOf(tabs).getSpecByTag("ranking")).getContentAsIntent();
        WebView rankPage = Robolectric.buildActivity(PlayRankingActivity.class, rank).setup().get()
                .findViewById(R.id.personal_homepage_webview);
        assertEquals("http://h5.live-service.example/liveEducation/live/Contributionlist.html?type=2&uid=2&live_id=3",
                shadowOf(rankPage).getLastLoadedUrl());
    }

    @Test
    public void playerErrorAndBackLeavesFullScreenFirst() {
        // An empty video url makes the player fail to open, which it reports with a toast.
        PlayerActivity player = openPlayer("3", "", "牛顿定律");
        assertTrue(ShadowToast.showedToast("打开失败"));

        VideoRootFrame frame = player.findViewById(R.id.player);
        // Going full screen asks for landscape orientation.
        frame.toggleFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        TestServer.idleUntil(() -> frame.getHeight() > frame.getWidth()); // laid out over the rest of the screen
        // While the player is full screen, the first back press only returns to portrait and
        // leaves the activity open.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
        // The header's back button is what closes the player.
        player.findViewById(R.id.play_back).performClick();
        assertTrue(player.isFinishing());
    }
}
