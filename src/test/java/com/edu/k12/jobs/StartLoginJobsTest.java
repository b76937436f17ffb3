/*
 * Drives the start chain, SMS login, profile completion and photo picking under Robolectric
 * against TestServer, checking hints, toasts, stored session values and which activity each screen
 * opens next. Screens are chained by hand: each test builds an activity, advances the main looper
 * or waits with TestServer.idleUntil for network answers, then builds the next screen from the
 * intent the last one started. Photo tests write real JPEGs with Steps.image and hand results back
 * through receiveResult. setUp starts the server, opens SPUtils over the application and registers
 * NoMediaScan; tearDown drains pending calls with settle.
 */
package com.edu.k12.jobs;

import static com.edu.k12.jobs.Steps.image;
import static com.edu.k12.jobs.Steps.loginAs;
import static com.edu.k12.jobs.Steps.next;
import static com.edu.k12.jobs.Steps.pick;
import static com.edu.k12.jobs.Steps.settle;
import static com.edu.k12.jobs.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.avsdk.QavsdkApplication;
import com.edu.k12.avsdk.activity.AvActivity;
import com.edu.k12.utils.SPUtils;
import com.edu.k12.view.activity.ChoosePhotoActivity;
import com.edu.k12.view.activity.LoginActivity;
import com.edu.k12.view.activity.MainActivity;
import com.edu.k12.view.activity.ModifyUserInfoActivity;
import com.edu.k12.view.activity.SplashActivity;
import com.edu.k12.view.activity.StartLiveActivity;
import com.edu.k12.view.activity.StartActivity;
import com.edu.k12.view.adapter.CourseAdapter;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** Jobs A1-A3 (start chain, SMS login, completing the profile) and L1 (picking a photo). */
@RunWith(RobolectricTestRunner.class)
public class StartLoginJobsTest {

    /**
     * Session store the assertions read (uid, phone, sig, first-run flag); made new in setUp over
     * the Robolectric application.
     */
    private SPUtils sp;

    @Before
    public void setUp() {
        // Started before any screen is built, so the requests the tests trigger have a server to
        // answer them.
        TestServer.start();
        sp = new SPUtils(RuntimeEnvironment.getApplication());
        // Registered under MediaStore.AUTHORITY so calls to the media provider reach NoMediaScan;
        // the camera tests depend on it.
        Robolectric.setupContentProvider(NoMediaScan.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // settle repeats until OkHttp has no running or queued call and the main looper is
        // drained.
        settle();
    }

    /**
     * The JVM host has no media provider, yet Android (for targetSdk 23) has it scan the camera's file://
     * output before the camera starts and hands on the uri it answers: this one answers the file's own uri.
     */
    public static class NoMediaScan extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as created.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The remaining operations answer nothing: no rows, no type, no inserted uri, zero
            // changed rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The intent the launcher sends to the manifest's MAIN/LAUNCHER activity. */
    private static Intent launcher() {
        // The class is set by hand because Robolectric builds the activity directly; the action
        // and category are what LoginActivity finds in getIntent().
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }

    /** StartActivity as the app runs it: its 1.5 s fade-in, then the 3 s wait. */
    private static Intent afterStart(Intent start, Class<?> expected) {
        // setup runs create, start and resume, so the fade-in and the wait are already posted to
        // the main looper.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After the 1.5 s fade-in nothing has opened yet; the next screen only comes after the
        // further 3 s.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
        // next waits for the started intent and fails if it is not of the expected class.
        return next(activity, expected);
    }

    /** Back pressed on the splash during its 3 s wait: no screen opens after it has gone. */
    @Test
    public void leavingTheSplashDuringItsWaitOpensNothing() {
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Back is pressed while the 3 s wait is still pending.
        c.get().onBackPressed();
        // Walks the lifecycle to destroy as the system would after back.
        c.pause().stop().destroy();
        // Idling 4 s runs past the remaining 3 s wait, so any start still posted would have fired
        // by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    // A1 -----------------------------------------------------------------------------------------

    @Test
    public void launchShowsLoginThenStartGuideOnceThenMain() {
        // No session is stored yet, so the launch stays on the login screen and starts nothing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        assertEquals("请输入手机号", ((TextView) login.findViewById(R.id.login_phone_edit)).getHint().toString());
        assertEquals("请输入验证码", ((TextView) login.findViewById(R.id.login_pwd_edit)).getHint().toString());
        assertEquals("获取验证码", text(login, R.id.login_get_code));
        assertEquals("登录", text(login, R.id.login_login));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Seeds uid "1" and its phone; loginAs also stores the sig "sig-1".
        loginAs("1", "13800000001");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        // With a stored session the login screen finishes at once and hands over to StartActivity.
        assertTrue(again.isFinishing());
        Intent start = next(again, StartActivity.class);

        // The first run of StartActivity opens the guide; the second run from the same intent
        // opens MainActivity, so the guide shows once.
        Intent guide = afterStart(start, SplashActivity.class);
        assertTrue(sp.getIsFirst());
        // StartActivity logged the stored user in to IM ("86-" + phone) and started the AV context.
        assertEquals("86-13800000001", TIMManager.getInstance().getLoginUser());
        assertTrue(((QavsdkApplication) RuntimeEnvironment.getApplication()).getQavsdkControl().hasAVContext());
        afterStart(start, MainActivity.class);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
        ViewPager pager = splash.findViewById(R.id.splash_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling lets the pager create the last page's fragment, so getView() below is not null.
        shadowOf(Looper.getMainLooper()).idle();
        ((CourseAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.lead_image).performClick();
        // Tapping the image on the last guide page finishes the guide and opens MainActivity.
        assertTrue(splash.isFinishing());
        next(splash, MainActivity.class);
    }

    // A2 -----------------------------------------------------------------------------------------

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Compares only the latest toast, so a matching toast that another replaces before the check
     * does not end the wait.
     */
    private static void waitToast(String text) {
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code on the login screen, logs in with it and returns the screen opened next. */
    private static Intent logIn(String phone) {
        // Clears intents queued by earlier screens in the test, so the one read at the end is the
        // one this login started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        type(login, R.id.login_phone_edit, phone);
        click(login, R.id.login_get_code);
        // TestServer records the code it sent per phone; the wait ends once one exists for this
        // phone.
        TestServer.idleUntil(() -> TestServer.smsCode(phone) != null);
        type(login, R.id.login_pwd_edit, TestServer.smsCode(phone));
        click(login, R.id.login_login);
        TestServer.idleUntil(login::isFinishing);
        // StartActivity for a known phone, ModifyUserInfoActivity for a new one, as the profile
        // test shows with the same phone twice.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void smsLoginOfANewUserOpensTheProfileForm() {
        String phone = "13700000001";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        type(login, R.id.login_phone_edit, phone);
        click(login, R.id.login_get_code);
        // The toast appears only after the server answered the code request.
        waitToast("短信已发送，请注意查收！");
        TextView getCode = login.findViewById(R.id.login_get_code);
        // The countdown reads 60 or 59 seconds depending on whether one tick already ran; the
        // button is disabled meanwhile.
        assertTrue(getCode.getText().toString().matches("(59|60)秒"));
        assertFalse(getCode.isClickable());
        // Idling 60 s runs the countdown out; text and clickability come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The code sent earlier is still accepted after the countdown ended.
        type(login, R.id.login_pwd_edit, TestServer.smsCode(phone));
        click(login, R.id.login_login);
        TestServer.idleUntil(login::isFinishing);
        Intent form = next(login, ModifyUserInfoActivity.class);
        assertEquals(phone, form.getStringExtra(ModifyUserInfoActivity.MOBILE));
        assertEquals(phone, sp.getTelephone());
        assertFalse(sp.getUID().isEmpty());
        assertFalse(sp.getUsersig().isEmpty());
        // A new user's session is fully stored before the form opens, with exists set to "true".
        assertEquals("true", sp.getExists());
    }

    @Test
    public void loginChecksThePhoneAndTheCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher()).setup().get();
        // An empty phone is refused with a toast before any request.
        click(login, R.id.login_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits are refused as a wrong number, and the button text shows no countdown
        // started.
        type(login, R.id.login_phone_edit, "1370000");
        click(login, R.id.login_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", text(login, R.id.login_get_code));

        // Logging in without a code is refused locally.
        click(login, R.id.login_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Any request the clicks sent is answered before checking that no screen opened and no uid
        // was stored.
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", sp.getUID());
    }

    // A3 and L1 ----------------------------------------------------------------------------------

    /** Taps the view that opens the photo chooser (request 256), picks a row; returns the request that follows. */
    private static IntentForResult choose(Activity screen, int opener, int row) {
        // The opener is the avatar on the profile form or the start button on the live screen.
        click(screen, opener);
        IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(256, choose.requestCode);
        // The chooser is built from the very intent the screen sent, as the system would start it.
        ChoosePhotoActivity chooser = Robolectric.buildActivity(ChoosePhotoActivity.class, choose.intent).setup().get();
        click(chooser, row);
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result code and data back to the screen for the intent it sent, as
        // onActivityResult would.
        shadowOf(screen).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Whatever the screen started after that result; null when it started nothing, as the
        // cancel row shows.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /**
     * On the profile form the avatar view opens the chooser.
     */
    private static IntentForResult choose(ModifyUserInfoActivity form, int row) {
        return choose(form, R.id.user_info_avatar, row);
    }

    @Test
    public void newUserCompletesTheProfileWithAGalleryPhoto() throws Exception {
        String phone = "13700000002";
        // logIn must return the profile form's intent here, since the phone is new.
        ModifyUserInfoActivity form = Robolectric.buildActivity(ModifyUserInfoActivity.class, logIn(phone)).setup().get();
        assertEquals("完善信息", text(form, R.id.title_middle_tv));
        click(form, R.id.store_bton);
        // Saving without an avatar is refused first.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());

        IntentForResult gallery = choose(form, R.id.choose_DCIM);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        // A 300×300 JPEG in the app's files directory, as a gallery app would leave it.
        File picked = image(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg"), 300, 300);
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A 300-wide picture is shown at its own width, not compressed.
        assertEquals(300, avatarWidth(form));

        click(form, R.id.store_bton);
        // With the avatar set, the name is the next required field.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.modify_input_name, "李同学");
        click(form, R.id.user_info_man);
        click(form, R.id.user_info_teacher);
        click(form, R.id.store_bton);
        // The success toast comes only after the server answered the save.
        waitToast("完善成功！");
        assertTrue(form.isFinishing());
        next(form, StartActivity.class);

        // The stand-in keeps the profile: after a log-out the same phone logs in as a known user.
        sp.exit();
        // After sp.exit clears the session, the same phone now counts as known and goes straight
        // to StartActivity.
        assertEquals(StartActivity.class.getName(), logIn(phone).getComponent().getClassName());
        assertEquals("李同学", sp.getUserName());
        // The head image path points into the server's upload area, so the picked photo was
        // uploaded.
        assertTrue(sp.getHeadImagePath().startsWith("http://live-service.example/upload/"));
    }

    @Test
    public void cameraPhotoIsCompressedToFitTheAvatar() throws Exception {
        // Built with no intent, so the form has no MOBILE extra; only the photo steps are
        // exercised.
        ModifyUserInfoActivity form = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        IntentForResult camera = choose(form, R.id.choose_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera request uses code 128, the chooser 256.
        assertEquals(128, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera's photo is written to the output uri the app chose, at 1600×1200.
        File photo = image(new File(output.getPath()), 1600, 1200);
        // Camera results carry no data, since the photo is already at the output uri.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the bounds are read, so the file on disk is checked without decoding its pixels.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(photo)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // 1600×1200 becomes 640×480: both sides divided by 2.5, keeping 4:3, and the file is
        // rewritten in place.
        assertEquals(640, bounds.outWidth);
        assertEquals(480, bounds.outHeight);
        assertEquals(640, avatarWidth(form));
    }

    /** The width of the photo the avatar shows (the layout's placeholder is no bitmap). */
    private static int avatarWidth(ModifyUserInfoActivity form) {
        // The cast holds only once a photo is shown; on the layout's placeholder it throws
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) form.findViewById(R.id.user_info_avatar)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void photoPickCanBeCancelledOrFail() {
        ModifyUserInfoActivity form = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        // The cancel row closes the chooser and starts nothing, so choose returns null.
        assertNull(choose(form, R.id.choose_cancel));

        IntentForResult camera = choose(form, R.id.choose_take_photo);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera gives a toast and leaves the avatar unset.
        assertEquals("取消操作", ShadowToast.getTextOfLatestToast());

        camera = choose(form, R.id.choose_take_photo);
        // RESULT_OK with nothing written at the output uri gives the error toast.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("error:Camera returned no photo", ShadowToast.getTextOfLatestToast());
        // The failed photo left no avatar, so saving still asks for one.
        click(form, R.id.store_bton);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
    }

    /** With cropping on (a live's cover), the photo goes to the system crop screen before it is used. */
    @Test
    public void liveCoverPhotoGoesThroughTheCropScreen() throws Exception {
        // Seeds user 5; the live screen reads the stored session.
        loginAs("5", "13800000005");
        StartLiveActivity live = Robolectric.buildActivity(StartLiveActivity.class).setup().get();
        type(live, R.id.live_setname_setname, "光的折射");
        // Grade and subject rows are chosen from their popup lists, each waiting for what it
        // loads.
        pick(live, R.id.live_setname_grade, 1);
        pick(live, R.id.live_setname_subject, 1);
        // With title, grade and subject filled, the start button opens the photo chooser.
        IntentForResult camera = choose(live, R.id.live_setname_start_live, R.id.choose_take_photo);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // An 800×600 camera photo is written where the app asked.
        image(new File(output.getPath()), 800, 600);
        shadowOf(live).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // After the camera result the screen starts the crop request instead of using the photo.
        IntentForResult crop = shadowOf(live).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // Crop reads and writes the same uri, so the cropped picture replaces the camera photo.
        assertEquals(output, crop.intent.getData());
        assertEquals(output, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        // The crop's 300×300 output is written over that file, as the crop screen would.
        image(new File(output.getPath()), 300, 300);
        shadowOf(live).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(output));
        ImageView cover = live.findViewById(R.id.test_img);
        assertEquals(300, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
        // The live screen finishes once the server answered, then AvActivity has been started for
        // a result.
        TestServer.idleUntil(live::isFinishing);
        assertEquals(AvActivity.class.getName(),
                shadowOf(live).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
