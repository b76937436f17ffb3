package com.edu.k12.avsdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.edu.k12.avsdk.QavsdkApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class QavsdkControlTest {
    private final List<Intent> received = new ArrayList<>();

    private void listen(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterRoomAfterStartReportsSuccessThenExitReportsClose() {
        Context app = RuntimeEnvironment.getApplication();
        QavsdkControl control = ((QavsdkApplication) app).getQavsdkControl();
        listen(app);

        assertEquals(0, control.startContext("13800138000", "sig-13800138000"));
        idle();
        control.enterRoom(4321);
        idle();

        assertEquals(1, received.size());
        assertEquals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE", received.get(0).getAction());
        assertEquals(0, received.get(0).getIntExtra("av_error_result", -1));
        assertEquals(4321, control.getRoomNum());

        control.exitRoom();
        idle();
        assertEquals(2, received.size());
        assertEquals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE", received.get(1).getAction());
        assertEquals(0, control.getRoomNum());
    }

    @Test
    public void enterRoomWithoutAStartedContextReportsAnError() {
        Context app = RuntimeEnvironment.getApplication();
        QavsdkControl control = ((QavsdkApplication) app).getQavsdkControl();
        listen(app);

        control.startContext("", "");
        control.enterRoom(4321);
        idle();

        assertEquals(1, received.size());
        assertNotEquals(0, received.get(0).getIntExtra("av_error_result", 0));
    }
}
