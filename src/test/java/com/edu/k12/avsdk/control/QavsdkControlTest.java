/*
 * Checks that QavsdkControl, taken from the application, reports a failed room entry by broadcast
 * when its context never started. A receiver collects the room-create broadcasts. The test calls
 * startContext with an empty phone and sig, then enterRoom, then idles the main looper so the
 * queued broadcasts arrive before the assertions.
 */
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

    /** Without a stored phone and sig the context does not start; entering a room then reports a failure. */
    @Test
    public void enterRoomWithoutAStartedContextReportsAnError() {
        Context app = RuntimeEnvironment.getApplication();
        QavsdkControl control = ((QavsdkApplication) app).getQavsdkControl();
        List<Intent> received = new ArrayList<>();
        // Registered before the calls, so the broadcast sent by enterRoom cannot be missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE"));

        control.startContext("", "");
        control.enterRoom(4321);
        // Robolectric delivers broadcasts on the main looper, so idling is what runs onReceive.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        // The default is 0, so a nonzero value shows that an error code was put in the extra.
        assertNotEquals(0, received.get(0).getIntExtra("av_error_result", 0));
    }
}
