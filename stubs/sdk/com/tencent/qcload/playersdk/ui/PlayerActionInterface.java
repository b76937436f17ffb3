// Stand-in for the Tencent cloud player SDK: PlayerActionInterface, the action of a title-bar menu icon.
package com.tencent.qcload.playersdk.ui;

public interface PlayerActionInterface {
    void action();
}
