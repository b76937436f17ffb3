/*
 * Checks LoginPNet's error paths against TestServer: a wrong SMS code and a connection that cannot
 * be made. Calls implements both view interfaces, appends each callback to one ordered list and
 * keeps the last error's code and message. The tests wait on the list's size with
 * TestServer.idleUntil.
 */
package com.edu.k12.presenter.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.edu.k12.TestServer;
import com.edu.k12.imp.IGetResult;
import com.edu.k12.imp.ISuccess;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.utils.SPUtils;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPNetTest {

    /** Records every callback the presenter makes, in order. */
    static class Calls implements ISuccess, IGetResult {
        final List<String> list = new ArrayList<>();
        /**
         * Only the latest onError arguments are kept.
         */
        String code, message;

        @Override
        public void onSuccess(boolean success) {
            list.add("onSuccess:" + success);
        }

        @Override
        public void getResult(String res) {
            list.add("getResult:" + res);
        }

        @Override
        public void onError(String code, String message) {
            this.code = code;
            this.message = message;
            list.add("onError");
        }
    }

    private Context context;
    private Calls calls;
    private LoginPNet login;

    @Before
    public void setUp() {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        calls = new Calls();
        login = new LoginPNet(context, calls, calls);
    }

    @Test
    public void wrongCodeReachesOnErrorWithTheServerMessage() {
        String phone = "13912340002";
        login.getCode(phone);
        // The getCode reply must arrive before the server is asked which code it issued.
        TestServer.idleUntil(() -> calls.list.size() == 1);
        // Picks a code sure to differ: if "000000" was issued, "111111" is sent, otherwise
        // "000000".
        String wrong = "000000".equals(TestServer.smsCode(phone)) ? "111111" : "000000";

        login.login(phone, wrong);
        TestServer.idleUntil(() -> calls.list.size() == 2);
        assertEquals("onError", calls.list.get(1));
        // A server refusal gives an empty code with the server's message.
        assertEquals("", calls.code);
        assertEquals("验证码错误", calls.message);
        // Empty uid shows a failed login stores nothing.
        assertEquals("", new SPUtils(context).getUID());
    }

    @Test
    public void transportFailureReachesOnErrorWithTheException() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 and closing at once leaves a port with no listener, so the connection is
        // refused.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        String closed = String.valueOf(free.getLocalPort());
        free.close();
        // A fresh pool, so no kept-alive connection to the stand-in is reused whatever the proxy says.
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        ConnectionPool pool = client.getConnectionPool();
        client.setConnectionPool(new ConnectionPool(0, 1000));
        System.setProperty("http.proxyPort", closed);
        try {
            login.login("13912340003", "123456");
            TestServer.idleUntil(() -> calls.list.size() == 1);
        } finally {
            System.setProperty("http.proxyPort", port);
            client.setConnectionPool(pool);
        }
        assertEquals("onError", calls.list.get(0));
        // Opposite of a refusal: the message is empty and the code carries the failure.
        assertEquals("", calls.message);
        assertFalse(calls.code == null || calls.code.isEmpty());
    }
}
