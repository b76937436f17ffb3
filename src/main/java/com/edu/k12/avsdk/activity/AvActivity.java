/*
 * Runs the live room after the audio/video room has been entered. init reads the shared
 * QavsdkControl and the creator flag, then the intent extras, then binds the views, so everything
 * after it can branch on isCreater. Server data comes back through the IGetOnLineNum, IGetUserList
 * and ISuccess callbacks this class implements. The viewer's online counts wait for the enter-room
 * request, while the host's load at once. Clicks drive following, liking and gifts, and gifts feed
 * a lazily created GiftShowManager. Leaving stops recording, exits the room and hands the live's
 * data to the end screen.
 */
package com.edu.k12.avsdk.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.control.QavsdkControl;
import com.edu.k12.avutil.EnterAVUtil;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.bean.UserBean;
import com.edu.k12.cusview.CircleImageView;
import com.edu.k12.cusview.anim.BezierEvaluator;
import com.edu.k12.cusview.gift_anim.GiftShowManager;
import com.edu.k12.imp.IGetOnLineNum;
import com.edu.k12.imp.IGetUserList;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.presenter.net.EnterRoomPNet;
import com.edu.k12.presenter.net.FocusPNet;
import com.edu.k12.presenter.net.GetOnLinePeoplePNet;
import com.edu.k12.presenter.net.GetOnlineNumPNet;
import com.edu.k12.presenter.net.HeartClickPNet;
import com.edu.k12.presenter.net.LiveHostUserinfoPNet;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.utils.ToastUtils;
import com.edu.k12.view.activity.AVGiftListActivity;
import com.edu.k12.view.activity.AVMessageActivity;
import com.edu.k12.view.activity.BaseActivity;
import com.edu.k12.view.activity.LiveEndActivity;
import com.edu.k12.view.activity.LiveGiftActivity;
import com.edu.k12.view.activity.StartLiveActivity;
import com.edu.k12.view.adapter.FHBaseAdapter;
import com.edu.k12.view.vh.LiveMemberVH;
import com.tencent.av.opengl.ui.GLRootView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 直播间：主播和观众共用。进入本页前音视频房间已经进好（StartLiveActivity / EnterAVUtil 收到
 * ACTION_ROOM_CREATE_COMPLETE 后才打开本页）。
 * 顶部是主播信息（头像、名字、在线人数、关注）和在线观众头像；底部是私信、礼物清单，观众另有送礼物和点赞。
 * 离开时退出音视频房间并打开直播结束页。
 */
public class AvActivity extends BaseActivity implements IGetOnLineNum, IGetUserList, ISuccess, View.OnClickListener {
	/** 打开礼物页的请求码，礼物页以 LiveGiftActivity.RESLUT_CODE 返回 */
	private static final int REQUEST_GIFT = 1;

	GLRootView mGLRootView;
	CircleImageView mHostAvatar;
	TextView mHostNameTv;
	TextView mOnlineNumTv;
	TextView mFollowTv;
	GridView mMemberGrid;
	TextView mCloseTv;
	TextView mMessageTv;
	TextView mGiftListTv;
	TextView mGiftTv;
	TextView mHeartTv;
	TextView mPraiseNumTv;
	LinearLayout mGiftContainer;
	RelativeLayout mHeartLayout;

	QavsdkControl mQavsdkControl;
	GiftShowManager mGiftShowManager;
	FHBaseAdapter<UserBean> mMemberAdapter;
	/**
	 * Each getUserList result replaces this list rather than filling it, and the adapter is
	 * rebuilt around it.
	 */
	List<UserBean> mMemberList = new ArrayList<UserBean>();
	UserBean mHostBean;
	Random mRandom = new Random();

	/**
	 * Values from the intent. live_id keys every server request here, and roomNum and
	 * can_record_video are passed on to the end screen.
	 */
	int roomNum = 0;
	String selfIdentifier = "";
	String groupId = "";
	String live_id = "";
	/** 主播的 uid：观众由 EnterAVUtil 传入，主播就是自己 */
	String live_uid = "";
	String can_record_video = "";
	/**
	 * Starts at the count passed in and grows only with local heart clicks; no server result
	 * updates it.
	 */
	int mPraiseNum = 0;
	boolean isCreater = false;
	/**
	 * Set true from the host info when the status says followed, then flipped by each successful
	 * follow request.
	 */
	boolean isFollowed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void init() {
		setContentView(R.layout.activity_av);
		QavsdkApplication app = (QavsdkApplication) getApplication();
		mQavsdkControl = app.getQavsdkControl();
		// Must be read before initIntent and initView, because both branch on it.
		isCreater = app.getMyselfUserInfo().isCreater();
		initIntent();
		initView();
		// Only the host records, and only when the extra is exactly "1". Calling equals on the
		// literal means a null extra simply does not match.
		if (isCreater && "1".equals(can_record_video)) {
			mQavsdkControl.startRecord();
		}
	}

	private void initIntent() {
		Intent intent = getIntent();
		roomNum = intent.getIntExtra("roomnum", 0);
		// The host's identifier in both paths: the host passes its own phone, and EnterAVUtil
		// passes the live's mobile.
		selfIdentifier = intent.getStringExtra("selfIdentifier");
		groupId = intent.getStringExtra("groupid");
		live_id = intent.getStringExtra("live_id");
		mPraiseNum = intent.getIntExtra("praisenum", 0);
		can_record_video = intent.getStringExtra(StartLiveActivity.CAN_RECORD_VIDEO);
		if (isCreater) {
			live_uid = new SPUtils(mActivity).getUID();
		} else {
			live_uid = intent.getStringExtra(EnterAVUtil.LIVE_UID);
		}
		Log.d(LOG_TAG, "room:" + roomNum + " host:" + selfIdentifier + " group:" + groupId + " live_id:" + live_id
				+ " live_uid:" + live_uid + " creater:" + isCreater);
	}

	@Override
	public void initView() {
		mGLRootView = $(R.id.av_video);
		mHostAvatar = $(R.id.av_host_avatar);
		mHostNameTv = $(R.id.av_host_name);
		mOnlineNumTv = $(R.id.av_online_num);
		mFollowTv = $(R.id.av_host_follow);
		mFollowTv.setOnClickListener(this);
		mMemberGrid = $(R.id.av_member_grid);
		mCloseTv = $(R.id.av_close);
		mCloseTv.setOnClickListener(this);
		mMessageTv = $(R.id.av_message);
		mMessageTv.setOnClickListener(this);
		mGiftListTv = $(R.id.av_gift_list);
		mGiftListTv.setOnClickListener(this);
		mGiftTv = $(R.id.av_gift);
		mGiftTv.setOnClickListener(this);
		mHeartTv = $(R.id.av_heart);
		mHeartTv.setOnClickListener(this);
		mPraiseNumTv = $(R.id.av_praise_num);
		mPraiseNumTv.setText(mPraiseNum + "");
		mGiftContainer = $(R.id.av_gift_container);
		mHeartLayout = $(R.id.av_heart_layout);

		// The host does not follow, tip or like its own live.
		if (isCreater) {
			mFollowTv.setVisibility(View.GONE);
			mGiftTv.setVisibility(View.GONE);
			mHeartTv.setVisibility(View.GONE);
			mPraiseNumTv.setVisibility(View.GONE);
		}

		// The host's profile is looked up by selfIdentifier; the answer arrives in
		// getMoreUserList.
		new LiveHostUserinfoPNet(mActivity, this).getData(selfIdentifier);
		if (isCreater) {
			loadOnline();
		} else {
			// The viewer is counted once the server has the entry, so the counts load after it.
			new EnterRoomPNet(mActivity, mEnterRoomSuccess).enterRoom(live_id);
		}
	}

	/** 在线人数和在线观众 */
	private void loadOnline() {
		new GetOnlineNumPNet(mActivity, this).getData(live_id);
		new GetOnLinePeoplePNet(mActivity, this).getData(live_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.av_close:
			leave();
			break;
		case R.id.av_host_follow:
			// The same request follows and unfollows; the label flips on success.
			if (mHostBean != null && "j".equals(mHostBean.role)) {
				new FocusPNet(mActivity, this).getData(live_uid, "1");
			} else {
				new FocusPNet(mActivity, this).getData(live_uid, "0");
			}
			break;
		case R.id.av_message:
			startActivity(new Intent(mActivity, AVMessageActivity.class));
			break;
		case R.id.av_gift_list:
			Intent listIntent = new Intent(mActivity, AVGiftListActivity.class);
			listIntent.putExtra(AVGiftListActivity.TAG, live_id);
			startActivity(listIntent);
			break;
		case R.id.av_gift:
			Intent giftIntent = new Intent(mActivity, LiveGiftActivity.class);
			giftIntent.putExtra(LiveGiftActivity.LIVE_ID, live_id);
			giftIntent.putExtra(EnterAVUtil.LIVE_UID, live_uid);
			startActivityForResult(giftIntent, REQUEST_GIFT);
			break;
		case R.id.av_heart:
			// The number and the floating heart update at once, before the server hears of the
			// click, and are not undone if the request fails.
			mPraiseNum++;
			mPraiseNumTv.setText(mPraiseNum + "");
			showHeart();
			new HeartClickPNet(mActivity, mHeartSuccess).getData(live_id);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the gift screen's own result code with data carries a gift; a cancelled gift screen
		// changes nothing.
		if (requestCode == REQUEST_GIFT && resultCode == LiveGiftActivity.RESLUT_CODE && data != null) {
			GiftBean gift = (GiftBean) data.getSerializableExtra(LiveGiftActivity.GIFT_TAG);
			Log.d(LOG_TAG, "send_gift::" + gift);
			// The manager's polling starts with the first gift and then keeps taking from its queue.
			if (mGiftShowManager == null) {
				mGiftShowManager = new GiftShowManager(mActivity, mGiftContainer);
				mGiftShowManager.showGift();
			}
			mGiftShowManager.addGift(gift);
		}
	}

	@Override
	public void onBackPressed() {
		leave();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 礼物动画的定时器随页面一起停止
		if (mGiftShowManager != null) {
			mGiftShowManager.release();
		}
	}

	/**
	 * 退出音视频房间，打开直播结束页（它通知服务器退出，主播的录像也由它上传）
	 */
	private void leave() {
		// Recording is stopped while the room is still open. stopRecord gives "" when nothing was
		// recorded, so vid is never null.
		String vid = mQavsdkControl.stopRecord();
		// exitRoom works asynchronously and reports by broadcast; this method opens the end screen
		// without waiting for it.
		mQavsdkControl.exitRoom();
		Intent intent = new Intent(mActivity, LiveEndActivity.class);
		intent.putExtra(LiveEndActivity.LIVE_ID, live_id);
		intent.putExtra(LiveEndActivity.IS_CREATE, isCreater);
		intent.putExtra(LiveEndActivity.VID, vid);
		intent.putExtra(LiveEndActivity.ROOM_NUM, roomNum);
		intent.putExtra(StartLiveActivity.CAN_RECORD_VIDEO, can_record_video);
		startActivity(intent);
		// Finishing takes this screen off the back stack, so going back from the end screen does
		// not return to the room.
		finish();
	}

	/**
	 * 一颗心从底部中间沿贝塞尔曲线飘到顶部并淡出
	 */
	private void showHeart() {
		final ImageView heart = new ImageView(mActivity);
		heart.setImageResource(R.drawable.av_heart);
		// Example: a 1080 x 1600 layout with a 90 px heart starts it at (495, 1510). It ends at y
		// 0 with x in 0..989 and bends through random-x control points at y 1200 and 400.
		int size = getResources().getDimensionPixelSize(R.dimen.av_heart_size);
		mHeartLayout.addView(heart, new RelativeLayout.LayoutParams(size, size));
		int width = mHeartLayout.getWidth();
		int height = mHeartLayout.getHeight();
		PointF start = new PointF((width - size) / 2f, height - size);
		// Math.max(..., 1) keeps each bound positive, since Random.nextInt throws for a bound of 0
		// or less, as when the layout has not been measured yet.
		PointF end = new PointF(mRandom.nextInt(Math.max(width - size, 1)), 0);
		PointF p1 = new PointF(mRandom.nextInt(Math.max(width, 1)), height * 3 / 4f);
		PointF p2 = new PointF(mRandom.nextInt(Math.max(width, 1)), height / 4f);
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(p1, p2), start, end);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				heart.setX(p.x);
				heart.setY(p.y);
				// Alpha falls linearly from 1 to 0 with the animation fraction, apart from where
				// the heart is on the curve.
				heart.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removing each finished heart keeps the layout from filling up with spent views.
				mHeartLayout.removeView(heart);
			}
		});
		animator.start();
	}

	@Override
	public void getOnlineNum(int num) {
		mOnlineNumTv.setText(num + "人在线");
	}

	/** 在线观众 */
	@Override
	public void getUserList(List<UserBean> list) {
		mMemberList = list;
		mMemberAdapter = new FHBaseAdapter<UserBean>(mActivity, mMemberList, LiveMemberVH.class, this);
		// One row of avatars, as wide as the avatars need, inside the horizontal scroll view.
		int count = Math.max(mMemberList.size(), 1);
		int size = getResources().getDimensionPixelSize(R.dimen.av_member_size);
		int spacing = getResources().getDimensionPixelSize(R.dimen.av_member_spacing);
		// Example: 5 members, 40 px avatars and 8 px spacing give a grid 5*40 + 4*8 = 232 px wide
		// with 5 columns. An empty list still gets one column, one avatar wide.
		mMemberGrid.setLayoutParams(new LinearLayout.LayoutParams(count * size + (count - 1) * spacing, size));
		mMemberGrid.setNumColumns(count);
		mMemberGrid.setAdapter(mMemberAdapter);
	}

	/** 主播信息（LiveHostUserinfoPNet 的结果） */
	@Override
	public void getMoreUserList(List<UserBean> list) {
		// The first entry is taken as the host; an empty list leaves the header untouched.
		if (list.size() > 0) {
			mHostBean = list.get(0);
			mHostNameTv.setText(mHostBean.user_name);
			Glide.with(mActivity).load(mHostBean.avatar).error(R.drawable.avatar).into(mHostAvatar);
			// Only follow_status "1" or "2" counts as followed; any other value leaves the label
			// and isFollowed as they were.
			if ("1".equals(mHostBean.follow_status) || "2".equals(mHostBean.follow_status)) {
				isFollowed = true;
				mFollowTv.setText("已关注");
			}
		}
	}

	/** 关注 / 取消关注成功 */
	@Override
	public void onSuccess(boolean success) {
		if (success) {
			// Each successful call flips the flag whichever value was sent, so flag and label
			// alternate together with every success.
			isFollowed = !isFollowed;
			mFollowTv.setText(isFollowed ? "已关注" : "关注");
		}
	}

	@Override
	public void onError(String errorString, String errorMsg) {
		// Both toasts can appear: a non-empty errorMsg gives the request-error toast, and a
		// non-empty errorString the network toast.
		if (!errorMsg.isEmpty()) {
			ToastUtils.showLong(mActivity, "请求错误");
			Log.d(LOG_TAG, "ERROR_200::" + errorMsg);
		}
		if (!errorString.isEmpty()) {
			ToastUtils.showLong(mActivity, "请检查网络");
			Log.d(LOG_TAG, "error_400::" + errorString);
		}
	}

	/** 观众进入直播间记录成功后加载在线人数 */
	ISuccess mEnterRoomSuccess = new ISuccess() {
		@Override
		public void onSuccess(boolean success) {
			// The counts load whatever success value comes back; only onError skips them.
			loadOnline();
		}

		@Override
		public void onError(String code, String message) {
			AvActivity.this.onError(code, message);
		}
	};

	/** 点赞只需上报 */
	ISuccess mHeartSuccess = new ISuccess() {
		@Override
		public void onSuccess(boolean success) {
			// Only logged, because the count and the heart already changed on click.
			Log.d(LOG_TAG, "heart::" + success);
		}

		@Override
		public void onError(String code, String message) {
			AvActivity.this.onError(code, message);
		}
	};
}
