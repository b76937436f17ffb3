package com.edu.k12.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.edu.k12.R;
import com.edu.k12.TestServer;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.presenter.net.LoginPNet;
import com.edu.k12.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Dispatcher;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Test helper: the steps several job tests take (a session, the next screen, a text, a page's script call). */
final class Steps {

    /**
     * Static helpers only.
     */
    private Steps() {
    }

    /** Stores a seed user's session the way LoginActivity leaves it; an empty uid is a logged-out user. */
    static void loginAs(String uid, String phone) {
        SPUtils sp = new SPUtils(RuntimeEnvironment.getApplication());
        sp.setUID(uid);
        sp.setTelephone(phone);
        // An empty uid stores an empty usersig. Uid "5" stores "sig-5".
        sp.setUsersig(uid.isEmpty() ? "" : "sig-" + uid);
    }

    /** Logs in through the stand-in with the app's LoginPNet (a new phone makes a new user); returns the uid. */
    static String login(String phone) {
        // [0] ends the wait for the code, [1] holds the uid. An array lets the local class write
        // them.
        String[] got = {null, null};
        class Session implements ISuccess, IGetResult {
            @Override
            public void onSuccess(boolean ok) {
                // Kept as a string, so a false answer also ends the wait.
                got[0] = String.valueOf(ok);
            }

            @Override
            public void getResult(String uid) {
                got[1] = uid;
            }

            @Override
            public void onError(String code, String message) {
                // Any error from the presenter fails the test.
                throw new AssertionError("login failed: " + code + message);
            }
        }
        Session s = new Session();
        LoginPNet login = new LoginPNet(RuntimeEnvironment.getApplication(), s, s);
        login.getCode(phone);
        TestServer.idleUntil(() -> got[0] != null);
        login.login(phone, TestServer.smsCode(phone));
        TestServer.idleUntil(() -> got[1] != null);
        return got[1];
    }

    /** Calls the stand-in's API directly, as another user's device would; returns the answer's data. */
    static JsonObject api(String path, String... keysAndValues) {
        StringBuilder query = new StringBuilder();
        // Keys and values come in pairs, so an odd count throws at i + 1. ("mobile", "137") gives
        // "?mobile=137".
        for (int i = 0; i < keysAndValues.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            // Proxy.NO_PROXY keeps these calls off the http.proxyPort that offline() sets.
            URL url = new URL("http://127.0.0.1:" + TestServer.start().port() + "/" + path + query);
            try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
                JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                // ret must be "0". The failure message shows the whole answer.
                assertEquals(answer.toString(), "0", answer.get("ret").getAsString());
                // The answer's "data" object, or null when the answer has none.
                return answer.getAsJsonObject("data");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a new user up by SMS code and gives the profile this name and role; returns the uid. */
    static String newUser(String phone, String name, String role) {
        api("mobile/sendcode", "mobile", phone);
        // Logs in with the code the previous call made the server send.
        String uid = api("mobile/user/login", "mobile", phone, "verify_code", TestServer.smsCode(phone))
                .get("uid").getAsString();
        api("mobile/user/updateProfile", "uid", uid, "user_name", name, "role", role);
        return uid;
    }

    /** A teacher's recorded lesson: a live opened, ended and given its recording; returns its id. */
    static String video(String uid, String title, String categoryId, String courseId) {
        String id = api("mobile/live/openLive", "uid", uid, "live_title", title, "category_id", categoryId,
                "course_id", courseId).get("id").getAsString();
        // The live is ended before it gets its recording id.
        api("mobile/live/quit", "uid", uid, "live_id", id);
        api("mobile/live/updateVid", "uid", uid, "live_id", id, "vid", "vid-" + id);
        return id;
    }

    /** Waits for the screen the app starts next and checks its class. */
    static Intent next(Activity from, Class<?> expected) {
        // Peeks so the wait does not use up the start that it then reads.
        TestServer.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent is returned, so a caller can check its extras.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the page's script does: calls a method of the WebView's jsCourier bridge with these strings. */
    static Object js(WebView web, String method, String... args) {
        // The page's script reaches the bridge under the name "jsCourier".
        Object courier = shadowOf(web).getJavascriptInterface("jsCourier");
        Class<?>[] types = new Class<?>[args.length];
        // Every parameter is a String, so the method is found by name and argument count.
        Arrays.fill(types, String.class);
        try {
            Method m = courier.getClass().getMethod(method, types);
            // Allows the call when the bridge's class itself is not public.
            m.setAccessible(true);
            // The cast passes args as the argument list instead of as one array argument.
            return m.invoke(courier, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets every request made so far be answered and handled (OkHttp idle, main looper drained). */
    static void settle() {
        Dispatcher d = OkHttpUtils.getOkHttpClient().getDispatcher();
        // Handling an answer on the main looper can send new requests, so drain again until
        // nothing is running or queued.
        do {
            TestServer.idleUntil(() -> d.getRunningCallCount() + d.getQueuedCallCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (d.getRunningCallCount() + d.getQueuedCallCount() > 0);
    }

    /** Once the requests in flight are answered, sends the app's next ones to a port where nothing listens, so each fails, until TestServer.start() runs. */
    static void offline() {
        // Requests already in flight are answered normally first.
        settle();
        // Port 0 gives a free port. The socket closes at once, so nothing listens there.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            // App requests then go to that port and their connections fail.
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ConnectionPool pool = OkHttpUtils.getOkHttpClient().getConnectionPool();
        (pool != null ? pool : ConnectionPool.getDefault()).evictAll();   // kept-alive connections go too
    }

    /** Lifts a finger off a scroll view (pull-to-refresh pages load on release). */
    static void release(View scroll) {
        long t = SystemClock.uptimeMillis();
        // An ACTION_UP at (10, 10), with the same down and event time.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Scrolls a scroll view to its end once the page laid out what it shows. */
    static void scrollToBottom(ScrollView scroll) {
        // 20 ms lets the page lay out, so the child's height is known.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    /** Opens the popup list the view shows (grade, subject), picks a row, waits for what it loads. */
    static void pick(Activity a, int viewId, int index) {
        a.findViewById(viewId).performClick();
        // The popup may show before its list is loaded. Wait until it has a row at this index.
        TestServer.idleUntil(() -> popup() != null && popup().isShowing()
                && ((ListView) popup().getContentView().findViewById(R.id.popup_listview)).getCount() > index);
        ((ListView) popup().getContentView().findViewById(R.id.popup_listview)).performItemClick(null, index, index);
        // Waits until no dialog is showing, so the picked row's load is done.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A real JPEG of this size, as a camera or gallery app leaves it. */
    static File image(File file, int width, int height) throws Exception {
        // Camera output may point into a folder that is not there yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real JPEG at quality 90, so decoding and compressing work on it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
