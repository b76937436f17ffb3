// Stand-in for the Tencent cloud player SDK: VideoInfo, one video source to play.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public enum VideoType {
        MP4
    }

    public VideoType type;
    public String url;
}
