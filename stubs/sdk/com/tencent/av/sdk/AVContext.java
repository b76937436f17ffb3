// Stand-in for the Tencent AV SDK: AVContext, the audio/video device context. It keeps whether it is
// started and which room it is in; every completion is answered on the main thread. No media is used:
// a recording stores nothing, it only gets an id of its own.
package com.tencent.av.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    /** Result codes of the completions. */
    public static final int AV_OK = 0;
    public static final int AV_ERR_FAILED = 1;

    public static class Config {
        public int sdk_app_id;
        public String account_type;
        public String app_id_at3rd;
        public String identifier;
    }

    public interface StartContextCompleteCallback {
        void OnComplete(int result);
    }

    /** Answer to enterRoom / exitRoom. */
    public interface RoomCompleteCallback {
        void OnComplete(int result);
    }

    private final Config config;
    private boolean started;
    private int roomId;
    private String recordId;

    private AVContext(Config config) {
        this.config = config;
    }

    public static AVContext createContext(Config config) {
        return new AVContext(config);
    }

    /** Returns 0 when the start is under way; the callback then reports the result. */
    public int startContext(Context context, final StartContextCompleteCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                started = true;
                callback.OnComplete(AV_OK);
            }
        });
        return AV_OK;
    }

    public boolean isStarted() {
        return started;
    }

    /** Enters the room (leaving any other); fails when the context is not started. */
    public int enterRoom(final int roomId, final RoomCompleteCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    callback.OnComplete(AV_ERR_FAILED);
                    return;
                }
                AVContext.this.roomId = roomId;
                callback.OnComplete(AV_OK);
            }
        });
        return AV_OK;
    }

    /** Leaves the current room; fails when not in a room. */
    public int exitRoom(final RoomCompleteCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (roomId == 0) {
                    callback.OnComplete(AV_ERR_FAILED);
                    return;
                }
                roomId = 0;
                callback.OnComplete(AV_OK);
            }
        });
        return AV_OK;
    }

    /** Starts recording the room; fails when not in a room. */
    public int startRecord() {
        if (roomId == 0) {
            return AV_ERR_FAILED;
        }
        recordId = "rec-" + roomId + "-" + System.currentTimeMillis();
        return AV_OK;
    }

    /** Stops the recording; answers the id it is kept under, null when none was started. */
    public String stopRecord() {
        String id = recordId;
        recordId = null;
        return id;
    }

    /** The room entered, 0 when in none. */
    public int getRoomId() {
        return roomId;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
