// Stand-in for the Tencent cloud player SDK: TitleMenu, an icon with an action for the player's title bar.
package com.tencent.qcload.playersdk.ui;

public class TitleMenu {
    public int iconId;
    public PlayerActionInterface action;
}
