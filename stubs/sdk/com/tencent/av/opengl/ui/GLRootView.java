// Stand-in for the Tencent AV SDK: GLRootView, the view the video is rendered into. Here a plain View
// that draws nothing.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GLRootView extends View {
    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
