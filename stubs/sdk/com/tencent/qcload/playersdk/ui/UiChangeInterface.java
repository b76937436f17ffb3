// Stand-in for the Tencent cloud player SDK: UiChangeInterface, told when the user toggles full screen.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
    void OnChange();
}
