// Stand-in for the Tencent IM SDK: TIMLogLevel (only the level the app sets).
package com.tencent;

public enum TIMLogLevel {
    DEBUG
}
