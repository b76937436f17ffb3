/*
 * Checks what the network presenters pass to their views when a reply lacks its data, holds JSON
 * nulls or is a refusal. Each case sets a body on a local HttpServer, runs one presenter request,
 * waits through TestServer.idleUntil, and compares the recorded callback string. One dynamic proxy
 * implements every view interface, so all presenters write into the shared calls list. setUp
 * points the http.proxyPort system property at the local server and swaps in an empty connection
 * pool, and tearDown puts both back.
 */
package com.edu.k12.presenter.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.edu.k12.TestServer;
import com.edu.k12.imp.IAgencyList;
import com.edu.k12.imp.IBase;
import com.edu.k12.imp.ICategoryList;
import com.edu.k12.imp.ICheckIS;
import com.edu.k12.imp.ICourseLive;
import com.edu.k12.imp.IGetCharge;
import com.edu.k12.imp.IGetClassDetail;
import com.edu.k12.imp.IGetGift;
import com.edu.k12.imp.IGetService;
import com.edu.k12.imp.IGetUserList;
import com.edu.k12.imp.ILiveDetail;
import com.edu.k12.imp.ITarentoList;
import com.edu.k12.imp.IVersionUpdate;
import com.edu.k12.netutils.OkHttpUtils;
import com.edu.k12.utils.Contants;
import com.edu.k12.utils.SPUtils;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Replies the stand-in never gives (a success without its data, a JSON null, a refusal), served by a
 * one-body server that the proxy setting points at for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyDataPNetTest {

    /**
     * Callback records in arrival order, as "name:arg:arg"; reply() clears it before each request.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Raw query string of every request the server received, never cleared, so last() sees the
     * newest; a request without a query is stored as "null".
     */
    private final List<String> queries = new ArrayList<>();
    /**
     * Volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile String body;
    private HttpServer server;
    /**
     * Previous proxy port, restored in tearDown.
     */
    private String port;
    /**
     * The client's original pool, restored in tearDown.
     */
    private ConnectionPool pool;
    private Context context;
    private IBase view;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        // Stored uid that the page-two checks later look for as "&uid=1001".
        new SPUtils(context).setUID("1001");
        // Port 0 lets the OS pick a free port, read back two steps later for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            queries.add(String.valueOf(x.getRequestURI().getRawQuery()));
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        pool = client.getConnectionPool();
        // A pool keeping zero idle connections, so no connection opened before the proxy change is
        // reused.
        client.setConnectionPool(new ConnectionPool(0, 1000));
        // One view for every presenter: each callback is recorded as "name:args".
        view = (IBase) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IBase.class,
                ICategoryList.class, ICheckIS.class, ICourseLive.class, IGetCharge.class, IGetClassDetail.class,
                IGetGift.class, IGetService.class, IGetUserList.class, ILiveDetail.class, ITarentoList.class,
                IVersionUpdate.class, IAgencyList.class}, (p, m, args) -> {
                    // Strings, lists and nulls print as they are and any other object as "bean",
                    // so asserts don't depend on bean toString; e.g. getGiftList([], "") records
                    // "getGiftList:[]:".
                    StringBuilder s = new StringBuilder(m.getName());
                    for (Object a : args) {
                        s.append(':').append(a == null || a instanceof String || a instanceof List ? a : "bean");
                    }
                    calls.add(s.toString());
                    return null;
                });
    }

    @After
    public void tearDown() {
        System.setProperty("http.proxyPort", port);
        OkHttpUtils.getOkHttpClient().setConnectionPool(pool);
        server.stop(0);
        // Set back to true because a test clears it.
        Contants.isNeedUID = true;
    }

    /** Each request answered with this body; returns the one callback it caused. */
    private String reply(String json, Runnable request) {
        body = json;
        calls.clear();
        request.run();
        // The second wait has an already-true condition; it gives queued work one more turn, so a
        // duplicate callback fails the count check.
        TestServer.idleUntil(() -> !calls.isEmpty());
        TestServer.idleUntil(() -> true);
        assertEquals(calls.toString(), 1, calls.size());
        return calls.get(0);
    }

    @Test
    public void successWithoutDataGivesEmptyListsOrNoResult() {
        // Success code with no data key at all.
        String none = "{\"ret\":\"0\",\"msg\":\"ok\"}";
        assertEquals("getGiftList:[]:", reply(none, () -> new AVGiftListPNet(context, view).getData("1")));
        assertEquals("getMoreGiftList:[]:", reply(none, () -> new AVGiftListPNet(context, view).getMoreData(2, "1")));
        assertEquals("getTarentoList:[]", reply(none, () -> new TarentoListPNet(context, view).getData()));
        assertEquals("getMoreTarentoList:[]", reply(none, () -> new TarentoListPNet(context, view).getMoreData(2)));
        assertEquals("getCourseLiveList:[]", reply(none, () -> new MyCoursePNet(context, view).getData("5")));
        assertEquals("getCourseLiveList:[]",
                reply(none, () -> new One2OnePNet(context, view).getData("1", "", "", "", "")));
        assertEquals("getUserList:[]", reply(none, () -> new MyFollwedPNet(context, view).getData()));
        // The version view gets null rather than an empty bean.
        assertEquals("getVersionDetail:null", reply(none, () -> new VersionPNet(context, view).getVersion()));
        // Code prints as empty and the message is the server's "ok": this presenter treats missing
        // data as an error.
        assertEquals("onError::ok", reply(none,
                () -> new OpenLiveGetRoomIdPNet(context, view).postData("1", "数学", "2", null, "")));

        // the next pages carry the uid even after another presenter (MyCoursePNet) cleared the flag
        Contants.isNeedUID = false;
        assertEquals("getMoreUserList:[]", reply(none, () -> new MyFollwedPNet(context, view).getMoreData(2)));
        assertTrue(last(), last().contains("&uid=1001"));
        // Cleared again so the second check also starts from a cleared flag.
        Contants.isNeedUID = false;
        assertEquals("getMoreCourseLiveList:[]",
                reply(none, () -> new One2OnePNet(context, view).getMoreData("1", "", "", "", "", 2)));
        assertTrue(last(), last().contains("&uid=1001"));

        // MyAgencyPNet.getData yields two callbacks, so reply() and its one-callback check can't
        // be used here.
        body = none;
        calls.clear();
        new MyAgencyPNet(context, view).getData();
        TestServer.idleUntil(() -> calls.size() == 2);
        assertEquals("[getAgencyList:[], getMoreAgencyList:[]]", calls.toString());

        // a data object without its arrays
        String bare = "{\"ret\":\"0\",\"msg\":\"ok\",\"data\":{\"id\":\"3\"}}";
        assertEquals("getClassDetail:bean", reply(bare, () -> new ClassDetailPNet(context, view).getData("3")));
        assertEquals("getServiceDetail:bean", reply(bare, () -> new GetServiceDetailPNet(context, view).getData("3")));
        assertEquals("getCategoryList:[]:[]",
                reply(bare, () -> new GetCategoryListPNet(context, view).getData("1", "", "")));
        assertEquals("getMoreCategoryList:[]",
                reply(bare, () -> new GetCategoryListPNet(context, view).getMoreData(2, "1", "", "")));
    }

    @Test
    public void nullInfoAndRefusalsReachTheView() {
        // Null info objects still reach the view as beans, not nulls.
        assertEquals("getLiveDetail:bean:bean", reply("{\"ret\":\"0\",\"data\":{\"agency_info\":null,\"live_info\":null}}",
                () -> new LiveDetailPNet(context, view).getData("1")));
        // ret "1" reaches onError with an empty code and the server's message unchanged.
        assertEquals("onError::没有权限", reply("{\"ret\":\"1\",\"msg\":\"没有权限\"}",
                () -> new CheckServicePNet(context, view).check("3")));
        assertEquals("onError::订单已支付", reply("{\"ret\":\"1\",\"msg\":\"订单已支付\"}",
                () -> new GetChargePNet(context, view).getCharge("N1", "127.0.0.1", "alipay", "10", "课")));
    }

    private String last() {
        // Throws if no request has been recorded yet.
        return queries.get(queries.size() - 1);
    }
}
