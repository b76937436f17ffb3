package com.edu.k12.avutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.edu.k12.utils.SPUtils;
import com.tencent.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IMSDKLoginTest {

    @Test
    public void loginWithStoredPhoneAndSigLogsInAndStartsTheAvContext() {
        Context context = RuntimeEnvironment.getApplication();
        SPUtils sp = new SPUtils(context);
        sp.setTelephone("13800138000");
        sp.setUsersig("sig-13800138000");

        IMSDKLogin.login(context);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("86-13800138000", TIMManager.getInstance().getLoginUser());
        assertNotNull(IMSDKLogin.mAVContext);
        assertTrue(IMSDKLogin.mAVContext.isStarted());
    }
}
