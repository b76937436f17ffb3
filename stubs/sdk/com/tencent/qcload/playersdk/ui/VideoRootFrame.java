// Stand-in for the Tencent cloud player SDK: VideoRootFrame, the player view. It keeps the videos it is
// asked to play, its state and its full-screen flag, and reports to its PlayerListener on the main
// thread: a video without a url is an error, any other starts "playing". No media is decoded.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoRootFrame extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_RELEASED = 3;

    private final List<VideoInfo> videos = new ArrayList<VideoInfo>();
    private int state = STATE_IDLE;
    private boolean fullScreen;
    private PlayerListener listener;
    private UiChangeInterface toggleFullScreenHandler;

    public VideoRootFrame(Context context) {
        super(context);
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(List<VideoInfo> videoInfos) {
        videos.clear();
        videos.addAll(videoInfos);
        String url = videos.isEmpty() ? null : videos.get(0).url;
        final boolean ok = url != null && !url.isEmpty();
        state = ok ? STATE_PLAYING : STATE_ERROR;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onStateChanged(STATE_PLAYING);
                } else {
                    listener.onError(new IllegalArgumentException("no video url"));
                }
            }
        });
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        this.toggleFullScreenHandler = handler;
    }

    /**
     * What the player's full-screen button does: it tells the handler first (isFullScreen() still
     * answers the state being left), then flips the state.
     */
    public void toggleFullScreen() {
        if (toggleFullScreenHandler != null) {
            toggleFullScreenHandler.OnChange();
        }
        fullScreen = !fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void release() {
        state = STATE_RELEASED;
    }

    public List<VideoInfo> getVideos() {
        return videos;
    }

    public int getState() {
        return state;
    }
}
