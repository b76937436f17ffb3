package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.pick;
import static com.edu.k12.jobs.Steps.popup;
import static com.edu.k12.jobs.Steps.release;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.avsdk.activity.AvActivity;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.view.activity.AVGiftListActivity;
import com.edu.k12.view.activity.AVMessageActivity;
import com.edu.k12.view.activity.AuthenticationPersonalActivity;
import com.edu.k12.view.activity.ChoosePhotoActivity;
import com.edu.k12.view.activity.LiveActivity;
import com.edu.k12.view.activity.LiveEndActivity;
import com.edu.k12.view.activity.LiveGiftActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.PlayerActivity;
import com.edu.k12.view.activity.StartLiveActivity;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs D1-D8: watching a live, inside the room, gifts, private messages, starting and ending a live, live detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        settle();
    }

    /** D1: a live in the home grid → the AV room is entered → the live room opens with the live's extras. */
    @Test
    public void watchLiveFromHomeGrid() {
        loginAs("2", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.follow_gridview);
        TestServer.idleUntil(() -> titles(grid).contains("一起画星空"));

        tap(grid, "一起画星空");
        assertEquals("正在进入直播中...", ShadowToast.getTextOfLatestToast());
        Intent room = next(main, AvActivity.class);
        // The room number is 10000 plus the live id: live 4 gets 10004.
        assertEquals(10004, room.getIntExtra("roomnum", 0));
        // The host's phone number is the room's identifier, here that of user 4.
        assertEquals("13800000004", room.getStringExtra("selfIdentifier"));
        assertEquals("g10004", room.getStringExtra("groupid"));
        assertEquals("4", room.getStringExtra("live_id"));
        assertEquals("4", room.getStringExtra(EnterAVUtil.LIVE_UID));
        // The default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, room.getIntExtra("praisenum", -1));
        // the room lists its viewers, 李同学 among them, and not the host 画画达人
        List<String> names = memberNames(Robolectric.buildActivity(AvActivity.class, room).setup().get());
        assertTrue(names.contains("李同学"));
        assertFalse(names.contains("画画达人"));

        // a later live opens its own room only, also after a live without a room number entered nothing
        LiveBean noRoom = new LiveBean();
        noRoom.id = "9";
        noRoom.room_id = "0";
        // A live whose room_id is "0" enters no room.
        new EnterAVUtil(main, noRoom).createRoom(0);
        tap(grid, "分数的认识");
        assertEquals("1", next(main, AvActivity.class).getStringExtra("live_id"));
        // The tap above started exactly one room, so the live without a room left nothing queued.
        assertNull(shadowOf(main).getNextStartedActivity());

        // without a network the tap only tells so
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is read as no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(grid, "一起画星空");
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // The looper is idled so a delayed start would already show.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** D2 (and D7 for a viewer): host card, online count and members, hearts, follow; closing leaves the room. */
    @Test
    public void insideTheRoomAsViewer() {
        loginAs("2", "13800000002");
        AvActivity room = viewerRoom();
        TestServer.idleUntil(() -> text(room, R.id.av_host_name).equals("王老师"));
        assertTrue(memberNames(room).contains("李同学"));   // the viewer's own entry (EnterRoomPNet) counts

        // The extras start praise at 0. One tap makes it 1 and adds one heart view.
        room.findViewById(R.id.av_heart).performClick();
        assertEquals("1", text(room, R.id.av_praise_num));
        android.view.ViewGroup hearts = room.findViewById(R.id.av_heart_layout);
        assertEquals(1, hearts.getChildCount());
        View heart = hearts.getChildAt(0);   // its path starts at the bottom middle
        // The heart's top sits one heart height above the layout's bottom, and it is centred
        // across, both within 1 px.
        assertEquals(hearts.getHeight() - heart.getLayoutParams().height, heart.getY(), 1f);
        assertEquals((hearts.getWidth() - heart.getLayoutParams().width) / 2f, heart.getX(), 1f);

        // the seed has 李同学 following 王老师; the label flips only when the server agrees
        assertEquals("已关注", text(room, R.id.av_host_follow));
        // The label keeps its text until the server answers the unfollow.
        room.findViewById(R.id.av_host_follow).performClick();
        TestServer.idleUntil(() -> text(room, R.id.av_host_follow).equals("关注"));
        AvActivity again = viewerRoom();   // the host card read anew shows the unfollow; following again restores it
        TestServer.idleUntil(() -> text(again, R.id.av_host_name).equals("王老师"));
        assertEquals("关注", text(again, R.id.av_host_follow));
        again.findViewById(R.id.av_host_follow).performClick();
        TestServer.idleUntil(() -> text(again, R.id.av_host_follow).equals("已关注"));

        room.findViewById(R.id.av_close).performClick();
        Intent end = next(room, LiveEndActivity.class);
        // Closing finishes the room and opens the end page.
        assertTrue(room.isFinishing());
        assertEquals("1", end.getStringExtra(LiveEndActivity.LIVE_ID));
        // The default of true makes a missing extra fail. A viewer did not create the live.
        assertFalse(end.getBooleanExtra(LiveEndActivity.IS_CREATE, true));
        assertEquals(10001, end.getIntExtra(LiveEndActivity.ROOM_NUM, 0));
        // Building the end page leaves the room on the server, and it says so with a toast.
        Robolectric.buildActivity(LiveEndActivity.class, end).setup();
        TestServer.idleUntil(() -> "您已退出房间".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** D3 and D4: send a gift; it falls in the room, the balance drops, the live's gift list shows it. */
    @Test
    public void sendGiftThenSeeItInTheGiftList() {
        loginAs("2", "13800000002");
        AvActivity room = viewerRoom();
        room.findViewById(R.id.av_gift).performClick();
        // The picker is started for a result, so the room can be handed the chosen gift.
        IntentForResult pick = shadowOf(room).getNextStartedActivityForResult();
        assertEquals("1", pick.intent.getStringExtra(LiveGiftActivity.LIVE_ID));
        assertEquals("1", pick.intent.getStringExtra(EnterAVUtil.LIVE_UID));
        LiveGiftActivity gifts = Robolectric.buildActivity(LiveGiftActivity.class, pick.intent).setup().get();
        int balance = balance(gifts);

        GridView grid = giftGrid(gifts);
        tapGift(grid, "鲜花");
        // The picker finishes only after the server has accepted the gift.
        TestServer.idleUntil(gifts::isFinishing);
        assertEquals("礼物已经送出", ShadowToast.getTextOfLatestToast());
        assertEquals(LiveGiftActivity.RESLUT_CODE, shadowOf(gifts).getResultCode());
        Intent sent = shadowOf(gifts).getResultIntent();
        assertEquals("鲜花", ((GiftBean) sent.getSerializableExtra(LiveGiftActivity.GIFT_TAG)).gift_name);

        // The picker's result is handed to the room by hand, with the same intent and code.
        shadowOf(room).receiveResult(pick.intent, LiveGiftActivity.RESLUT_CODE, sent);
        // 600 ms lets the gift item appear in the container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View shown = ((android.view.ViewGroup) room.findViewById(R.id.av_gift_container)).getChildAt(0);
        assertEquals("李同学", text(shown, R.id.name));
        assertEquals("送了鲜花", text(shown, R.id.gift_name));

        room.findViewById(R.id.av_gift).performClick();
        LiveGiftActivity again = Robolectric.buildActivity(LiveGiftActivity.class,
                shadowOf(room).getNextStartedActivityForResult().intent).setup().get();
        // One flower costs one diamond, so the reopened picker shows one less.
        assertEquals(balance - 1, balance(again));

        room.findViewById(R.id.av_gift_list).performClick();
        AVGiftListActivity list = Robolectric.buildActivity(AVGiftListActivity.class,
                next(room, AVGiftListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.gift_listview);
        // The adapter is null until the first page arrives.
        TestServer.idleUntil(() -> data(rows) != null);
        View first = data(rows).getView(0, null, rows);
        assertEquals("鲜花", text(first, R.id.gift_name));
        assertEquals("李同学", ((GiftBean) data(rows).getItem(0)).send_user_name);
    }

    /** D3: a sender's second gift adds to its item; items leave a second later, two at once too; no crash past 100. */
    @Test
    public void giftItemsInTheRoom() {
        loginAs("2", "13800000002");
        // java.util.Timer threads are named "Timer-" plus a number. Counting them before the room
        // opens lets the test see the room's own timer end.
        long timers = timerThreads();
        ActivityController<AvActivity> c = Robolectric.buildActivity(AvActivity.class, viewerIntent()).setup();
        AvActivity room = c.get();
        android.view.ViewGroup shown = room.findViewById(R.id.av_gift_container);
        receiveGift(room, "甲", "1");
        idleFor(() -> shown.getChildCount() == 1);
        // The tag on an item's name view holds its time in ms, which the timer checks. Moving it a
        // minute ahead keeps the item in place during slow steps.
        long later = System.currentTimeMillis() + 60_000;   // the item outlasts a slow machine's steps
        shown.getChildAt(0).findViewById(R.id.name).setTag(later);
        receiveGift(room, "甲", "2");
        // Same sender, same item: a count of 1 plus 2 shows as X3.
        idleFor(() -> text(shown.getChildAt(0), R.id.gift_num).equals("X3"));
        shown.getChildAt(0).findViewById(R.id.name).setTag(later);
        receiveGift(room, "乙", "1");
        // A second sender gets a second item.
        idleFor(() -> shown.getChildCount() == 2);

        // Both items are 5000 ms in the past, so one check must remove both.
        long old = System.currentTimeMillis() - 5000;   // both items expire at the same check
        shown.getChildAt(0).findViewById(R.id.name).setTag(old);
        shown.getChildAt(1).findViewById(R.id.name).setTag(old);
        long end = System.currentTimeMillis() + 5000;
        // The timer runs on wall-clock time, so each pass idles the looper and also sleeps, for up
        // to 5 s.
        while (shown.getChildCount() == 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            realSleep();
        }
        assertEquals(0, shown.getChildCount());

        for (int i = 0; i < 101; i++) receiveGift(room, "丙" + i, "1");   // one more than the queue holds
        // Destroying the room must end its timer thread.
        c.pause().stop().destroy();
        end = System.currentTimeMillis() + 5000;   // the gift timer stops with the room
        while (timerThreads() > timers && System.currentTimeMillis() < end) realSleep();
        assertEquals(timers, timerThreads());
    }

    /** D3: a send the server refuses (no diamonds) keeps the picker open with a retry hint. */
    @Test
    public void giftWithoutDiamondsFails() {
        // User 6 has a balance of 0, so the server refuses the send.
        loginAs("6", "13800000006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveGiftActivity.class)
                .putExtra(LiveGiftActivity.LIVE_ID, "1").putExtra(EnterAVUtil.LIVE_UID, "1");
        LiveGiftActivity gifts = Robolectric.buildActivity(LiveGiftActivity.class, intent).setup().get();
        // balance waits for the shown value first.
        assertEquals(0, balance(gifts));
        tapGift(giftGrid(gifts), "鲜花");
        TestServer.idleUntil(() -> "送礼物失败，再来一次".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gifts.isFinishing());
    }

    /** D4: a live nobody gave anything says so, and so does the end of the list. */
    @Test
    public void emptyGiftList() {
        loginAs("2", "13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AVGiftListActivity.class)
                .putExtra(AVGiftListActivity.TAG, "4");
        AVGiftListActivity list = Robolectric.buildActivity(AVGiftListActivity.class, intent).setup().get();
        assertEquals("礼物清单", text(list, R.id.title_middle_tv));
        TestServer.idleUntil(() -> "都欺负宝宝，没人给宝宝送礼物T_T".equals(ShadowToast.getTextOfLatestToast()));
        // 11 gifts at 10 a page: page 1 is full and page 2 holds the 11th.
        for (int i = 0; i < 11; i++) Steps.api("mobile/gift/send", "uid", "2", "gift_id", "1", "live_id", "4");
        list.onLoadMore();   // the gifts given since: page 2 holds the 11th
        ListView rows = list.findViewById(R.id.gift_listview);
        // Page 1 was loaded while the list was empty, so the one row is page 2's gift.
        TestServer.idleUntil(() -> data(rows) != null && data(rows).getCount() == 1);
        list.onLoadMore();
        // Page 3 is empty.
        TestServer.idleUntil(() -> "没有更多了，努力！".equals(ShadowToast.getTextOfLatestToast()));
        Steps.offline();
        list.onRefresh();
        settle();
        // A failed refresh must still stop the spinner.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.gift_swf)).isRefreshing());
        TestServer.reset();
        list.findViewById(R.id.title_right_tv).performClick();
        assertTrue(list.isFinishing());
    }

    /** D5: the room's 私信 opens the two-tab message shell. */
    @Test
    public void privateMessagesShell() {
        loginAs("2", "13800000002");
        AvActivity room = viewerRoom();
        room.findViewById(R.id.av_message).performClick();
        AVMessageActivity messages = Robolectric.buildActivity(AVMessageActivity.class,
                next(room, AVMessageActivity.class)).setup().get();
        ViewPager pager = messages.findViewById(R.id.av_message_viewpager);
        assertEquals(0, pager.getCurrentItem());
        messages.findViewById(R.id.av_mesage_not_following).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);            // swiped back: the tab follows, so tapping 不关注 moves again
        messages.findViewById(R.id.av_mesage_not_following).performClick();
        assertEquals(1, pager.getCurrentItem());
        messages.findViewById(R.id.av_message_close).performClick();
        assertTrue(messages.isFinishing());
    }

    /** D6 and D7 for the host: "+" → 个人直播 → title, grade, subject, no cover → the room; closing quits the live. */
    @Test
    public void startLiveThenEndIt() {
        loginAs("5", "13800000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.follow_gridview);
        main.findViewById(R.id.toggle_btn).performClick();
        TestServer.idleUntil(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.personal_live).performClick();
        StartLiveActivity start = Robolectric.buildActivity(StartLiveActivity.class,
                next(main, StartLiveActivity.class)).setup().get();
        ((EditText) start.findViewById(R.id.live_setname_setname)).setText("电路入门");
        pick(start, R.id.live_setname_grade, 1);
        pick(start, R.id.live_setname_subject, 1);
        // The picked grade and subject show with a trailing space.
        assertEquals("初中 ", text(start, R.id.live_setname_grade));
        assertEquals("初中物理 ", text(start, R.id.live_setname_subject));

        start.findViewById(R.id.live_setname_start_live).performClick();
        IntentForResult cover = shadowOf(start).getNextStartedActivityForResult();
        // The cover picker is started with request code 256.
        assertEquals(256, cover.requestCode);
        ChoosePhotoActivity photo = Robolectric.buildActivity(ChoosePhotoActivity.class, cover.intent).setup().get();
        // Cancelling means no cover. Its result is still forwarded, and the live starts without a
        // cover.
        photo.findViewById(R.id.choose_cancel).performClick();
        shadowOf(start).receiveResult(cover.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        // The page finishes once the live is created and the room is started.
        TestServer.idleUntil(start::isFinishing);
        Intent roomIntent = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(AvActivity.class.getName(), roomIntent.getComponent().getClassName());
        String liveId = roomIntent.getStringExtra("live_id");
        // The room number is 10000 plus the new live's id, as for the viewer's room.
        assertEquals(10000 + Integer.parseInt(liveId), roomIntent.getIntExtra("roomnum", 0));
        assertEquals("13800000005", roomIntent.getStringExtra("selfIdentifier"));
        assertEquals("1", roomIntent.getStringExtra(StartLiveActivity.CAN_RECORD_VIDEO));
        String group = roomIntent.getStringExtra("groupid");
        // The group id is the one the IM group was created with, not a "g" plus room number form.
        assertTrue(group, group.startsWith("@TGS#"));

        // the home list now has the live, with the IM group uploaded for viewers
        LiveBean live = reloadAndFind(main, grid, "电路入门");
        assertEquals(liveId, live.id);
        assertEquals(group, live.group_id);

        AvActivity room = Robolectric.buildActivity(AvActivity.class, roomIntent).setup().get();
        // The host gets no gift button.
        assertEquals(View.GONE, room.findViewById(R.id.av_gift).getVisibility());
        TestServer.idleUntil(() -> text(room, R.id.av_host_name).equals("张老师"));
        room.findViewById(R.id.av_close).performClick();
        Intent end = next(room, LiveEndActivity.class);
        assertEquals(liveId, end.getStringExtra(LiveEndActivity.LIVE_ID));
        assertTrue(end.getBooleanExtra(LiveEndActivity.IS_CREATE, false));
        assertEquals("1", end.getStringExtra(StartLiveActivity.CAN_RECORD_VIDEO));
        // The end page is handed the id of the room's recording.
        String vid = end.getStringExtra(LiveEndActivity.VID);   // the recording the host's room made
        assertFalse(vid.isEmpty());
        Robolectric.buildActivity(LiveEndActivity.class, end).setup();
        TestServer.idleUntil(() -> "您已退出房间".equals(ShadowToast.getTextOfLatestToast()));

        // E1: the ended live is now a replay of that recording, and the grid plays it
        LiveBean replay = reloadAndFind(main, grid, "电路入门");
        assertEquals("v", replay.type);
        // The replay's address is built from that recording id.
        assertEquals("http://live-service.example/video/" + vid + ".mp4", replay.video_url);
        tap(grid, "电路入门");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next(main, PlayerActivity.class))
                .setup().get();
        // One round of work, so the player has its video list before it is read.
        TestServer.idleUntil(() -> true);
        assertEquals(replay.video_url, ((VideoRootFrame) player.findViewById(R.id.player)).getVideos().get(0).url);
    }

    /** D6: the start button checks title, grade and subject in that order; nothing starts until all are set. */
    @Test
    public void startLiveNeedsTitleGradeAndSubject() {
        loginAs("5", "13800000005");
        StartLiveActivity start = Robolectric.buildActivity(StartLiveActivity.class).setup().get();
        View go = start.findViewById(R.id.live_setname_start_live);
        // With nothing set, the title is reported first.
        go.performClick();
        assertEquals("请为直播设置一个标题", ShadowToast.getTextOfLatestToast());
        ((EditText) start.findViewById(R.id.live_setname_setname)).setText("电路入门");
        go.performClick();
        assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
        pick(start, R.id.live_setname_grade, 1);
        go.performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        // None of the three failed presses started anything.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** D6: a user who may not go live is told why and sent to the certification page. */
    @Test
    public void startLiveWithoutCertification() {
        loginAs("2", "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Steps.offline();
        main.findViewById(R.id.toggle_btn).performClick();   // the check fails: the dialog goes
        settle();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        TestServer.start();
        main.findViewById(R.id.toggle_btn).performClick();
        // The certification check answers by starting the certification page.
        TestServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("请先完成认证后再开直播", ShadowToast.getTextOfLatestToast());
        Intent auth = next(main, AuthenticationPersonalActivity.class);
        String url = auth.getStringExtra(AuthenticationPersonalActivity.URL_TAG);
        // The page address carries type=1 and the logged-in uid, 2.
        assertTrue(url, url.endsWith("authentication/enterprisecertification.html?type=1&uid=2"));
        AuthenticationPersonalActivity page = Robolectric.buildActivity(AuthenticationPersonalActivity.class, auth)
                .setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** D8: logged out, the home message icon opens the live detail page with its intro and ranking tabs. */
    @Test
    public void liveDetailFromMessageIconLoggedOut() {
        loginAs("", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_message).performClick();
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, next(main, LiveActivity.class)).setup().get();
        ViewPager pager = live.findViewById(R.id.live_viewpager);
        assertEquals("简介", pager.getAdapter().getPageTitle(0));
        assertEquals("排行榜", pager.getAdapter().getPageTitle(1));
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the uid parameter is empty and the live id comes from
        // PlayerActivity.mLive_id.
        String ranking = url(pager, 1);
        assertTrue(ranking, ranking.endsWith("liveEducation/live/Contributionlist.html?type=2&uid=&live_id="
                + PlayerActivity.mLive_id));
        assertTrue(url(pager, 0).contains("?type=2&uid=&live_id="));

        // The ranking page asks its bridge for the uid (none: 0); a link off the app's pages opens outside.
        WebView rank = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.personal_homepage_webview);
        // The bridge returns 0 when no uid is set.
        assertEquals(0L, Steps.js(rank, "generateQueryCommon"));
        String other = "http://www.example.org/rank.html";
        // True means the app handled the link: it opens outside, and the web view stays on the
        // ranking page.
        assertTrue(shadowOf(rank).getWebViewClient().shouldOverrideUrlLoading(rank, other));
        assertEquals(other, shadowOf(live).getNextStartedActivity().getDataString());
        assertEquals(ranking, shadowOf(rank).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** The room as EnterAVUtil opens it for 王老师's live 分数的认识 (live 1, room 10001). */
    private static AvActivity viewerRoom() {
        return Robolectric.buildActivity(AvActivity.class, viewerIntent()).setup().get();
    }

    private static Intent viewerIntent() {
        // The same shape as the extras D1 gets: the host's phone as the identifier, and "g" plus
        // the room number as the group.
        return new Intent(RuntimeEnvironment.getApplication(), AvActivity.class).putExtra("roomnum", 10001)
                .putExtra("selfIdentifier", "13800000001").putExtra("groupid", "g10001").putExtra("praisenum", 0)
                .putExtra("live_id", "1").putExtra(EnterAVUtil.LIVE_UID, "1");
    }

    /** The gift picker hands the room a gift of this sender and count. */
    private static void receiveGift(AvActivity room, String sender, String num) {
        // Each gift is picked again first, so the room has a started picker to take the result.
        room.findViewById(R.id.av_gift).performClick();
        GiftBean g = new GiftBean();
        g.send_user_name = sender;
        g.gift_num = num;
        g.gift_name = "鲜花";
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent,
                LiveGiftActivity.RESLUT_CODE, new Intent().putExtra(LiveGiftActivity.GIFT_TAG, g));
    }

    /** Runs the room's animations and gift queue on the looper clock until cond holds. */
    private static void idleFor(java.util.function.BooleanSupplier cond) {
        // At most 50 steps of 100 ms on the looper clock, then the condition must hold.
        for (int i = 0; i < 50 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(cond.getAsBoolean());
    }

    /** Lets wall-clock time pass, which the gift timer runs on. */
    private static void realSleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The room's members once the online count agrees with the list. */
    private static List<String> memberNames(AvActivity room) {
        GridView members = room.findViewById(R.id.av_member_grid);
        // The list is read only once the count in the online label matches the adapter. Names read
        // earlier could be stale.
        TestServer.idleUntil(() -> members.getAdapter() != null
                && text(room, R.id.av_online_num).equals(members.getCount() + "人在线"));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getCount(); i++) names.add(((UserBean) members.getItemAtPosition(i)).user_name);
        return names;
    }

    private static List<String> titles(AdapterView<?> grid) {
        List<String> t = new ArrayList<>();
        // No adapter means no rows yet, and the list comes back empty.
        for (int i = 0; grid.getAdapter() != null && i < grid.getCount(); i++) {
            t.add(((LiveBean) grid.getItemAtPosition(i)).title);
        }
        return t;
    }

    private static void tap(GridView grid, String title) {
        int i = titles(grid).indexOf(title);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** Releases a touch at the top of the recommend page, which reloads it; returns the live with that title, or null. */
    private static LiveBean reloadAndFind(MainActivity main, GridView grid, String title) {
        Object before = grid.getAdapter();
        release(main.findViewById(R.id.follow_scrollview));
        // A reload installs a new adapter, so identity shows the reload has landed, even when the
        // rows look the same.
        TestServer.idleUntil(() -> grid.getAdapter() != before);
        int i = titles(grid).indexOf(title);
        return i < 0 ? null : (LiveBean) grid.getItemAtPosition(i);
    }

    private static int balance(LiveGiftActivity gifts) {
        // The balance stays blank until the server answers. Only then is it parsed as a number.
        TestServer.idleUntil(() -> !text(gifts, R.id.yue_num).isEmpty());
        return Integer.parseInt(text(gifts, R.id.yue_num));
    }

    private static GridView giftGrid(LiveGiftActivity gifts) {
        TestServer.idleUntil(() -> gifts.findViewById(R.id.live_list_gridview) != null);
        return gifts.findViewById(R.id.live_list_gridview);
    }

    private static void tapGift(GridView grid, String name) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((GiftBean) grid.getItemAtPosition(i)).name)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no gift " + name);
    }

    /** The list's own adapter (without the pull-to-refresh header/footer), or null before the first page. */
    private static ListAdapter data(ListView list) {
        ListAdapter a = list.getAdapter();
        // The pull-to-refresh list wraps its own adapter to add a header and footer. Unwrapping
        // gives plain data rows and positions.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String url(ViewPager pager, int page) {
        View v = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return shadowOf((WebView) v.findViewById(R.id.personal_homepage_webview)).getLastLoadedUrl();
    }
}
