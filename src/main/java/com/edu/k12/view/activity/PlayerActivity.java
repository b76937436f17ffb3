/*
 * Plays one MP4 video from a URL passed in the launching Intent and shows two tabs under the
 * player, an introduction and a ranking list, each hosted as its own activity. init runs
 * initIntent first, so the URL, title and live id are known, then builds the title bar, the tabs
 * and the player. The field mStoreStateNum counts full-screen toggles, and onClick and
 * dispatchKeyEvent read its parity. An odd count makes a back press restore the portrait layout
 * instead of closing the activity.
 */
package com.edu.k12.view.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.k12.R;
import com.edu.k12.bean.CourseLiveBean;
import com.edu.k12.bean.LiveBean;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.adapter.CourseAdapter;
import com.edu.k12.view.fragment.BaseFragment;
import com.edu.k12.view.fragment.LiveIntroFragment;
import com.edu.k12.view.fragment.LiveRankingListFragment;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class PlayerActivity extends TabActivity implements View.OnClickListener {
    private String TAG = "TAG";
    VideoRootFrame mVideoRootFrame;
    Context context;
    CourseAdapter mCourseAdapter;
    TabPageIndicator mTabPageIndicator;
    ViewPager mViewPager;
    LinearLayout mIntroLayout;
    LinearLayout mRankLayout;
    TextView mIntroTv;
    TextView mRankTv;
    View mIntroLine;
    View mRankLine;
    CourseLiveBean mCourseLiveBean = null;
    LiveBean mLiveBean;
    public static String PLAY_TAG = "play_tag";
    public static String PLAY_TITLE = "play_title";
    public static String PLAY_LIVE_ID = "live_id";
    public static String PLAY_COURSE = "course_detail";
    TabHost tabHost;
    int selectedColor, unselectedColor;
    String[] TITLES = {"简介", "排行榜"};
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
    /**
     * Static, so the live id read in initIntent belongs to the class rather than to one instance,
     * and the next launch overwrites it.
     */
    public static String mLive_id = "";
    String mPlayTitleStr = "";
    String url = "";
    /**
     * Goes up by one on each full-screen toggle and on each back press that leaves full screen, so
     * an odd value means full screen is in effect.
     */
    int mStoreStateNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The order matters: initIntent must run before initTitle and initView, because they read
     * mPlayTitleStr and url.
     */
    public void init() {

        setContentView(R.layout.activity_player);
        mFragmentList.add(new LiveIntroFragment());
        mFragmentList.add(new LiveRankingListFragment());
        initIntent();


        initTitle();
        initTabHost();
        initView();

    }

    /**
     * Reads the URL, title and live id as separate string extras.
     */
    private void initIntent() {
        url = getIntent().getStringExtra(PLAY_TAG);
        mPlayTitleStr = getIntent().getStringExtra(PLAY_TITLE);
        mLive_id = getIntent().getStringExtra(PLAY_LIVE_ID);
        mCourseLiveBean = (CourseLiveBean) getIntent().getSerializableExtra(PLAY_COURSE);
        // When a serialized CourseLiveBean is also passed, its video_url, title and id replace the
        // three separate extras.
        if (mCourseLiveBean != null) {
            url = mCourseLiveBean.video_url;
            mPlayTitleStr = mCourseLiveBean.title;
            mLive_id = mCourseLiveBean.id;
        }

        Log.d("TAG", "title::" + mPlayTitleStr + "  play_url::" + url
                + " live_id:" + mLive_id);
    }

    /**
     * Finds the custom tab labels and underlines and makes them clickable, then adds the two
     * activity-backed tabs to the TabActivity's TabHost.
     */
    private void initTabHost() {
        selectedColor = getResources().getColor(R.color.color_027aff);
        unselectedColor = getResources().getColor(R.color.black);
        mIntroLayout = (LinearLayout) findViewById(R.id.play_intro_layout);
        mIntroLayout.setOnClickListener(this);
        mRankLayout = (LinearLayout) findViewById(R.id.play_rank_layout);
        mRankLayout.setOnClickListener(this);
        mIntroTv = (TextView) findViewById(R.id.play_intro);
        mIntroTv.setOnClickListener(this);
        mIntroLine = findViewById(R.id.line0);
        mRankTv = (TextView) findViewById(R.id.play_rank);
        mRankTv.setOnClickListener(this);
        mRankLine = findViewById(R.id.line1);

        tabHost = getTabHost();// 获取tabHost

        Intent showIntent = new Intent(this, PlayIntrodutionActivity.class);
        Intent paradeIntent = new Intent(this, PlayRankingActivity.class);


        // The tags "introdution" and "ranking" must match the strings onClick passes to
        // setCurrentTabByTag.
        tabHost.addTab(tabHost.newTabSpec("introdution").setIndicator("简介")
                .setContent(showIntent));

        tabHost.addTab(tabHost.newTabSpec("ranking").setIndicator("排行榜")
                .setContent(paradeIntent));

        tabHost.setCurrentTabByTag("show");//设置默认显示第一个tab页
        // Colours the labels once for the starting tab, because the change listener is only
        // registered afterwards.
        updateTab();
        tabHost.setOnTabChangedListener(new OnTabChangedListener());

    }

    /**
     * Tab index 0 gets the selected colour and a visible underline; any other index highlights the
     * ranking label instead.
     */
    private void updateTab() {
        if (tabHost.getCurrentTab() == 0) {
            //当前是第一个tab界面,改变tab标签的字体颜色和下划线
            mIntroTv.setTextColor(selectedColor);
            mRankTv.setTextColor(unselectedColor);
            mIntroLine.setVisibility(View.VISIBLE);
            mRankLine.setVisibility(View.INVISIBLE);
        } else {//当前是第二个tab界面,改变tab标签的字体颜色和下划线
            mIntroTv.setTextColor(unselectedColor);
            mRankTv.setTextColor(selectedColor);
            mIntroLine.setVisibility(View.INVISIBLE);
            mRankLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the title-bar icons, starts playback of a single MP4 entry at url, and installs the
     * full-screen toggle handler.
     */
    public void initView() {

        mVideoRootFrame = (VideoRootFrame) findViewById(R.id.player);

        List<TitleMenu> videoTitleMenus = new ArrayList<TitleMenu>();
        TitleMenu menu = new TitleMenu();
        menu.iconId = R.drawable.icon_share;
        menu.action = new PlayerActionInterface() {
            @Override
            public void action() {
                Toast.makeText(PlayerActivity.this, "share icon taped", Toast.LENGTH_SHORT)
                        .show();
            }
        };
        videoTitleMenus.add(menu);

        // The second and third menu entries set only an icon and no action.
        menu = new TitleMenu();
        menu.iconId = R.drawable.icon_edit_agency;
        videoTitleMenus.add(menu);

        menu = new TitleMenu();
        menu.iconId = R.drawable.icon_alipay;
        videoTitleMenus.add(menu);

        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        VideoInfo video = new VideoInfo();
        video.type = VideoInfo.VideoType.MP4;
        video.url = url;
        videos.add(video);
        // Errors are printed and shown to the user as a long toast; state changes are only logged.
        mVideoRootFrame.setListener(new PlayerListener() {

            @Override
            public void onStateChanged(int status) {
                Log.d("TAG", "player states:" + status);

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                ToastUtils.showLong(context, "打开失败");

            }
        });
        mVideoRootFrame.play(videos);
        // Each toggle bumps mStoreStateNum. If the player reports full screen, it goes back to a
        // 608-pixel-high box in portrait; otherwise it fills the parent and switches to landscape.
        mVideoRootFrame.setToggleFullScreenHandler(new UiChangeInterface() {

            @Override
            public void OnChange() {

                mStoreStateNum++;
                if (mVideoRootFrame.isFullScreen()) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 608);
                    mVideoRootFrame.setLayoutParams(params);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    mVideoRootFrame.setLayoutParams(params);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });
    }

    /**
     * Must run after initIntent, since it puts mPlayTitleStr into the title text view.
     */
    private void initTitle() {

        ImageView back = (ImageView) findViewById(R.id.play_back);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_icon_title_tv);
        Log.d("TAG", "title11::" + mPlayTitleStr);
        title.setText(mPlayTitleStr);
    }


    /**
     * Every configuration change, including the rotation that the toggle handler requests, sets
     * the window's full-screen flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Releases the player after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoRootFrame.release();
    }

    @Override
    public void onClick(View v) {
        // The layout and the text view of each tab both select the same tab, so a tap anywhere on
        // the label area works.
        switch (v.getId()) {
            case R.id.play_back:// 返回
                // Example: one toggle makes the count 1, which is odd, so back shrinks the player
                // to portrait and the count becomes 2. The next back press sees 2, which is even,
                // and calls finish.
                if (mStoreStateNum % 2 != 0) {
                    mStoreStateNum++;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 608);
                    mVideoRootFrame.setLayoutParams(params);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.play_intro_layout:
                tabHost.setCurrentTabByTag("introdution");
                break;
            case R.id.play_intro://简介
                tabHost.setCurrentTabByTag("introdution");
                break;
            case R.id.play_rank_layout:
                tabHost.setCurrentTabByTag("ranking");
                break;
            case R.id.play_rank://排行榜
                tabHost.setCurrentTabByTag("ranking");
                break;
        }
    }

    /**
     * Intercepts the hardware back key and applies the same parity rule as the title-bar back
     * button.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();

            if (action == KeyEvent.ACTION_DOWN) {
                int repeatCount = event.getRepeatCount();
                // Only the first key-down acts, so holding back does not repeat the action.
                if (repeatCount == 0) {

                    if (mStoreStateNum % 2 != 0) {
                        mStoreStateNum++;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, 608);
                        mVideoRootFrame.setLayoutParams(params);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {

                        finish();
                    }


                }
            }

            // Every back event is consumed, key-up included, so the default back handling never
            // runs.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Recolours the custom labels whenever the TabHost switches tabs, whether the switch came from
     * onClick or from elsewhere.
     */
    class OnTabChangedListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            updateTab();
        }

    }
}
