// Stand-in for the Tencent cloud player SDK: PlayerListener, the player's state and error reports
// (called on the main thread).
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {
    void onStateChanged(int status);

    void onError(Exception e);
}
