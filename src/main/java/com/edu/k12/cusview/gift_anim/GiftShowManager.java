/*
 * Shows queued gifts as animated items in a container. addGift fills a bounded queue, and once
 * showGift is called a main-thread handler polls that queue. Each gift either updates the item
 * tagged with its sender's name, adding to its count, or inflates a new item; the next poll is
 * scheduled only after the count animation ends, so gifts appear one at a time. A timer animates
 * out items that have not been updated for at least one second. State lives in view tags: the
 * sender name on the item, the last update time on the name text and the running count on the
 * number.
 */
package com.edu.k12.cusview.gift_anim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.edu.k12.R;
import com.edu.k12.bean.GiftBean;
import com.edu.k12.cusview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物动画管理类
 */

public class GiftShowManager {

	private Timer timer;// 定时器
	private Context cxt;// 上下文
	private LinearLayout giftCon;// 礼物图片的容器
	private LinkedBlockingQueue<GiftBean> queue;// 礼物队列
	private TranslateAnimation inAnim;// 进入动画
	private ScaleAnimation giftNumAnim;// 礼物的数量动画
	private static final int GET_QUEUE_GIFT = 0;// 获取消息队列里面的礼物对象
	private static final int SHOW_GIFT_FLAG = 1;// 消息标识--显示礼物
	private static final int REMOVE_GIFT_VIEW = 2;// 消息标识--移除礼物view

	public GiftShowManager(Context cxt, LinearLayout giftCon) {
		super();
		this.cxt = cxt;
		this.giftCon = giftCon;
		queue = new LinkedBlockingQueue<GiftBean>(100);
		inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(cxt,
				R.anim.gift_in);
		giftNumAnim = (ScaleAnimation) AnimationUtils.loadAnimation(cxt,
				R.anim.gift_num);
		// Runs on the Timer thread, so it only posts the check to the handler, which reads and
		// changes the views on the main thread.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Removals only arrive later as messages, so the count and the indices
						// stay valid for the whole loop.
						int count = giftCon.getChildCount();
						// 遍历窗口里面的礼物，当名字标签上的时间达到1s还再显示的话就移除
						for (int i = 0; i < count; i++) {
							View view = giftCon.getChildAt(i);
							TextView name = (TextView) view.findViewById(R.id.name);
							long nowtime = System.currentTimeMillis();
							// Each item gets this Long when it is created and again whenever it is
							// updated.
							long upTime = (Long) name.getTag();
							// Checks run every 500 ms, so an item updated at 10,000 ms is sent out
							// at the first check from 11,000 ms on, about one to one and a half
							// seconds later.
							if (nowtime - upTime >= 1000) {
								Message msg = new Message();
								// The view itself is sent, so an earlier removal cannot shift it.
								msg.obj = view;
								msg.what = REMOVE_GIFT_VIEW;
								handler.sendMessage(msg);
							}
						}
					}
				});
			}
		};
		timer = new Timer();
		timer.schedule(task, 500, 500);
	}

	/**
	 * 主线程handler处理
	 * */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 获取队列新的礼物对象
			case GET_QUEUE_GIFT:
				// poll returns null on an empty queue instead of blocking, which matters because
				// this runs on the main thread.
				GiftBean vo = queue.poll();
				if (vo != null) {
					Message gift = new Message();
					gift.obj = vo;
					gift.what = SHOW_GIFT_FLAG;
					handler.sendMessage(gift);
				} else {
					// An empty queue keeps the loop alive, retrying every 500 ms until release
					// removes the pending message.
					handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 500);
				}
				break;
			case REMOVE_GIFT_VIEW:
				final View removeView = (View) msg.obj;
				// 已经在退出的view没有发送者标签，不再重复退出
				if (removeView.getTag() == null) {
					break;
				}
				// Without its sender tag a new gift from the same sender gets a new item.
				removeView.setTag(null);
				// Each exit has its own animation, so its listener removes its own view.
				Animation outAnim = AnimationUtils.loadAnimation(cxt, R.anim.gift_out);
				outAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The view is removed only when the exit animation ends, so it stays in
						// place until then.
						giftCon.removeView(removeView);
					}
				});
				removeView.startAnimation(outAnim);
				break;
			// 显示礼物
			case SHOW_GIFT_FLAG:
				GiftBean showVo = (GiftBean) msg.obj;
				String senderName = showVo.send_user_name;
				int num = 0;
				if (!TextUtils.isEmpty(showVo.gift_num)) {
					// A value that is not a plain integer makes valueOf throw
					// NumberFormatException here.
					num = Integer.valueOf(showVo.gift_num);
				}
				String avatarUrl = showVo.send_user_avatar;
				String gift_pic = showVo.pic_url;
				String gift_name = showVo.gift_name;

				// findViewWithTag compares tags with equals, so the same name string from another
				// bean still finds the item.
				View giftView = giftCon.findViewWithTag(senderName);
				/**
				 * 礼物数字变化的动画结束以后便发消息队列
				 * */
				giftNumAnim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 500);
					}
				});
				if (giftView == null) {
					int count = giftCon.getChildCount();
					// At five or more items, the older of the first two by update time is sent
					// out; tags of 2000 and 1500 remove the second. Its removal waits for the exit
					// animation, so the new item briefly makes six.
					if (count >= 5) {
						View giftView1 = giftCon.getChildAt(0);
						TextView tagtv1 = (TextView) giftView1
								.findViewById(R.id.name);
						long lastTime1 = (Long) tagtv1.getTag();
						View giftView2 = giftCon.getChildAt(1);
						TextView tagtv2 = (TextView) giftView2
								.findViewById(R.id.name);
						long lastTime2 = (Long) tagtv2.getTag();
						Message rmMsg = new Message();
						if (lastTime1 > lastTime2) {
							rmMsg.obj = giftView2;
						} else {
							rmMsg.obj = giftView1;
						}
						rmMsg.what = REMOVE_GIFT_VIEW;
						handler.sendMessage(rmMsg);
					}
					// The item is inflated with no parent, so its layout params must be set here
					// before it is added.
					giftView = LayoutInflater.from(cxt).inflate(
							R.layout.gift_item, null);
					giftView.setTag(senderName);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = 10;
					giftView.setLayoutParams(lp);

					final MagicTextView giftNum = (MagicTextView) giftView
							.findViewById(R.id.gift_num);
					giftNum.setTag(num);
					giftNum.setText("X" + num);

					TextView tv = (TextView) giftView.findViewById(R.id.name);
					tv.setText(senderName);
					// The timer check reads this update time, and so does the choice of which item
					// to push out.
					tv.setTag(System.currentTimeMillis());
					// 加载用户头像
					CircleImageView avatarImg = (CircleImageView) giftView
							.findViewById(R.id.user_avatar);
					Glide.with(cxt).load(avatarUrl).into(avatarImg);
					// 送什么礼物
					TextView send_gift = (TextView) giftView
							.findViewById(R.id.gift_name);
					send_gift.setText("送了" + gift_name);

					ImageView gift_icon = (ImageView) giftView
							.findViewById(R.id.gift_img);
					Glide.with(cxt).load(gift_pic).into(gift_icon);
					giftCon.addView(giftView);
					giftView.startAnimation(inAnim);
					// The listener is set right after the start, still inside this main-thread
					// message, so it is in place before the shared entrance animation can end;
					// that end starts the count animation.
					inAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							giftNum.startAnimation(giftNumAnim);
						}
					});
				} else {
					final MagicTextView giftNum = (MagicTextView) giftView
							.findViewById(R.id.gift_num);
					// Adds this gift's count to the count stored on the view.
					int showNum = (Integer) giftNum.getTag() + num;
					giftNum.setText("X" + showNum);
					giftNum.setTag(showNum);
					TextView tv = (TextView) giftView.findViewById(R.id.name);
					tv.setText(senderName);
					CircleImageView avatarImg = (CircleImageView) giftView
							.findViewById(R.id.user_avatar);
					Glide.with(cxt).load(avatarUrl).into(avatarImg);
					ImageView gift_icon = (ImageView) giftView
							.findViewById(R.id.gift_img);
					Glide.with(cxt).load(gift_pic).into(gift_icon);
					TextView send_gift = (TextView) giftView
							.findViewById(R.id.gift_name);
					send_gift.setText("送了" + gift_name);
					TextView tagtv = (TextView) giftView
							.findViewById(R.id.name);
					tagtv.setTag(System.currentTimeMillis());
					// Replaying the count animation also schedules the next poll when it ends.
					giftNum.startAnimation(giftNumAnim);
				}
				break;
			}
		}
	};
	
	/**
	 * 外部直接触发开始显示动画
	 * */
	public void showGift() {
		// Only this method starts the loop, so queued gifts are not shown until it is called.
		handler.sendEmptyMessageDelayed(GET_QUEUE_GIFT, 500);
	}
	
	/**
	 * 将礼物加入queue队列
	 * */
	public boolean addGift(GiftBean vo) {
		// Returns false when the 100 slots are full.
		return queue.offer(vo);
	}

	/**
	 * 页面销毁时停止定时器和队列轮询
	 * */
	public void release() {
		timer.cancel();
		// A null token removes every pending message and posted runnable, which ends the poll loop
		// and any queued removals.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 返回队列中礼物的个数
	 * */
	public int size() {
		return queue.size();
	}

}
