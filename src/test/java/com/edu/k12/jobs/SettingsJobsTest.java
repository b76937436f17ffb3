/*
 * Robolectric tests cover the settings screen, logging out, and the update prompt shown when the
 * server publishes a newer version code. Seed user 1 (王老师) is logged in, and the first-run flag is
 * set before each test. openSettings reaches settings through the main screen's Me tab.
 * mainAfterVersionCheck waits for the log line that compares the app's version code with the
 * server's. The update test swaps the server's published release and puts the old one back in a
 * finally block.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.avutil.IMSDKLogin;
import com.edu.k12.bean.VersionBean;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.LoginActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.ModifyUserInfoWebViewActivity;
import com.edu.k12.view.activity.SettingActivity;
import com.edu.k12.view.activity.UpdateActivity;
import com.edu.k12.view.activity.WebViewActivity;
import com.google.gson.JsonObject;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.ApiServer;

/** Jobs J1-J3: the settings rows, logging out, and the update prompt for a newer version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Settings hands these page addresses over without the type and uid query that loaded pages
     * carry.
     */
    private static final String H5 = "http://h5.live-service.example/liveEducation/";

    private ApiServer server;
    private SPUtils sp;

    /** Seed user 1 (王老师) is logged in, as LoginActivity leaves a known user, past the first run. */
    @Before
    public void setUp() {
        // The server is kept so the update test can publish a different release.
        server = TestServer.start();
        loginAs("1", "13800000001");
        sp = new SPUtils(RuntimeEnvironment.getApplication());
        // Logout must leave this flag true, as getIsFirst shows afterwards.
        sp.setIsFisrt(true);
    }

    @After
    public void tearDown() {
        settle();
    }

    /** Main screen → Me tab (once the profile shows) → the settings row. */
    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.layout_more).performClick();
        // Settings is opened only once the profile name has arrived, which is why setting_name
        // later shows 王老师.
        TestServer.idleUntil(() -> "王老师".equals(text(main, R.id.me_name)));
        main.findViewById(R.id.me_my_setting_layout).performClick();
        return Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class)).setup().get();
    }

    @Test
    public void settingsShowTheUserAndVersionAndOpenTheirPages() {
        SettingActivity settings = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("设置", text(settings, R.id.title_middle_tv));
        assertEquals("王老师", text(settings, R.id.setting_name));
        assertEquals("1.0", text(settings, R.id.setting_version));

        settings.findViewById(R.id.setting_about_layout).performClick();
        // The extra key "url_tag" is checked as a literal string.
        assertEquals(H5 + "aboutus/aboutus.html", next(settings, WebViewActivity.class).getStringExtra("url_tag"));
        settings.findViewById(R.id.setting_mzsm_layout).performClick();
        assertEquals(H5 + "aboutus/statement.html", next(settings, WebViewActivity.class).getStringExtra("url_tag"));
        settings.findViewById(R.id.setting_avatar).performClick();
        assertEquals(H5 + "PersonalCenter/dataManagement.html",
                next(settings, ModifyUserInfoWebViewActivity.class).getStringExtra(ModifyUserInfoWebViewActivity.URL_TAG));
        settings.findViewById(R.id.title_left_img).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndLeavesOnlyTheLoginScreen() {
        // The IM login runs first so logout can be shown to clear it. The IM user id is "86-" plus
        // the phone number.
        IMSDKLogin.login(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("86-13800000001", TIMManager.getInstance().getLoginUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = openSettings(main);

        settings.findViewById(R.id.setting_exit_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout clears the uid and phone but keeps usersig "sig-1" and the first-run flag.
        assertEquals("", sp.getUID());
        assertEquals("", sp.getTelephone());
        assertEquals("sig-1", sp.getUsersig());
        assertTrue(sp.getIsFirst());
        assertEquals("", TIMManager.getInstance().getLoginUser());
        // Both the main screen and settings close, and the login screen is started from settings.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(settings, LoginActivity.class)).setup().get();
        assertFalse(login.isFinishing());
    }

    /** Waits until the main screen has compared its versionCode 1 with the stand-in's version_code. */
    private static MainActivity mainAfterVersionCheck(String netCode) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends only on the exact message "code:N net_code:M" logged under tag "TAG".
        TestServer.idleUntil(() -> ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> ("code:1 net_code:" + netCode).equals(l.msg)));
        return main;
    }

    @Test
    public void aNewerVersionOpensTheUpdatePrompt() {
        // With equal codes 1 and 1, no activity is started.
        assertNull(shadowOf(mainAfterVersionCheck("1")).getNextStartedActivity());

        JsonObject release = new JsonObject();
        release.addProperty("version", "1.1.0");
        release.addProperty("version_code", "2");
        release.addProperty("version_url", "http://live-service.example/upload/k12-1.1.0.apk");
        release.addProperty("version_content", "修复了直播卡顿");
        // publishVersion returns the release it replaces, and the finally block restores it even
        // if the wait fails.
        JsonObject old = server.publishVersion(release);
        Intent prompt;
        try {
            prompt = next(mainAfterVersionCheck("2"), UpdateActivity.class);
        } finally {
            server.publishVersion(old);
        }
        // The release reaches the prompt as a serializable VersionBean.
        assertEquals("2", ((VersionBean) prompt.getSerializableExtra(UpdateActivity.VERSION_CONTENT)).version_code);

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, prompt).setup().get();
        assertEquals("修复了直播卡顿", text(update, R.id.update_content));
        // Confirming opens the package address with ACTION_VIEW and closes the prompt.
        update.findViewById(R.id.update_ok).performClick();
        Intent download = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://live-service.example/upload/k12-1.1.0.apk", download.getDataString());
        assertTrue(update.isFinishing());

        // The same intent is reused, and cancelling closes the prompt without starting anything.
        UpdateActivity later = Robolectric.buildActivity(UpdateActivity.class, prompt).setup().get();
        later.findViewById(R.id.update_cancel).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }
}
