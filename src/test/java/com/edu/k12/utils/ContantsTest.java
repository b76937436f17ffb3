/*
 * Checks that Contants.getUrl and Contants.getSign give the signatures this test works out on its
 * own from the same inputs. setUp stores uid "1001" through SPUtils and gives the Robolectric
 * TelephonyManager a fixed device id, so every fixed field except tv is known in advance.
 * expectedFields rebuilds the sorted field string, hex gives lower-case digests, and each test
 * combines them and compares. The tests change the static Contants.isNeedUID, and tearDown puts it
 * back.
 */
package com.edu.k12.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The request-signing rule every job rests on: fixed fields plus params, sorted as whole "k=v"
 * strings and joined with "&", signed with upper-case MD5 over SHA-1 and the secret.
 */
@RunWith(RobolectricTestRunner.class)
public class ContantsTest {

    /**
     * The expected signatures put this right after the SHA-1 hex of the fields, so the tests only
     * pass when it equals the secret Contants signs with.
     */
    private static final String SECRET = "SIGN_SECRET_PLACEHOLDER";
    private static final String DEVICE_ID = "860000000000001";

    private Context context;
    private boolean savedNeedUid;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // isNeedUID is static and shared by every test in the run, so it is saved here for
        // tearDown to restore.
        savedNeedUid = Contants.isNeedUID;
        new SPUtils(context).setUID("1001");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    @After
    public void tearDown() {
        Contants.isNeedUID = savedNeedUid;
    }

    @Test
    public void getUrlSignsSortedFixedFieldsAndParams() throws Exception {
        // Every GET is signed with type 1; some presenters leave the uid out.
        for (boolean needUid : new boolean[] {true, false}) {
            // The loop runs both cases: the url must carry "uid=1001" among its sorted fields when
            // true, and no uid field at all when false.
            Contants.isNeedUID = needUid;
            String url = Contants.getUrl("mobile/live/detail?", context,
                    ListUtils.keyList("page", "live_id"), ListUtils.valueList("2", "77"), 1);

            String prefix = "http://live-service.example/mobile/live/detail?";
            assertTrue(url, url.startsWith(prefix));
            // The first "&sign=" ends the field part, because none of the values here contains
            // that text.
            int at = url.indexOf("&sign=");
            String fields = url.substring(prefix.length(), at);
            assertEquals(expectedFields(fields, needUid, "page=2", "live_id=77"), fields);
            assertEquals(hex("MD5", hex("SHA-1", fields) + SECRET).toUpperCase(), url.substring(at + "&sign=".length()));
        }
    }

    @Test
    public void postSignCoversFixedFieldsAndSortedParamsSeparately() throws Exception {
        Contants.isNeedUID = true;
        String sign = Contants.getSign(context, ListUtils.keyList("name", "desc"),
                ListUtils.valueList("数学", "x"), 2);

        // The POST url carries only the fixed fields (Contants.FIELDS); params go in the body.
        String fields = Contants.FIELDS;
        assertEquals(expectedFields(fields, true), fields);
        // For a POST the params are hashed on their own: "desc=x" sorts before "name=数学" and that
        // joined text is SHA-1'd. Its hex goes after the secret, and the MD5 covers all three
        // parts.
        String expected = hex("MD5", hex("SHA-1", fields) + SECRET + hex("SHA-1", "desc=x&name=数学"));
        assertEquals(expected.toUpperCase(), sign);
    }

    @Test
    public void getUrlEncodesValuesAndSignsTheTextTheServerDecodes() throws Exception {
        Contants.isNeedUID = true;
        String url = Contants.getUrl("mobile/user/search/?", context, ListUtils.keyList("search_content", "group_id"),
                ListUtils.valueList("1+1 a&b=c", "%40TGS%231"), 1);

        int at = url.indexOf("&sign=");
        String fields = url.substring("http://live-service.example/mobile/user/search/?".length(), at);
        // With form encoding, '+' becomes %2B, the space becomes '+', and '&' and '=' become %26
        // and %3D, so a value cannot break the k=v&k=v layout.
        assertTrue(fields, fields.contains("search_content=1%2B1+a%26b%3Dc&"));
        assertTrue(fields, fields.contains("group_id=%40TGS%231&"));   // already encoded by its caller
        // The signature is checked over this decoded text, not over the encoded string in the url.
        String read = URLDecoder.decode(fields, "UTF-8");
        assertEquals(expectedFields(read, true, "search_content=1+1 a&b=c", "group_id=@TGS#1"), read);
        assertEquals(hex("MD5", hex("SHA-1", read) + SECRET).toUpperCase(), url.substring(at + "&sign=".length()));
    }

    @Test
    public void postSignWithoutParamsCoversTheFixedFieldsAndNothing() throws Exception {
        // With null keys and values, the param part is the SHA-1 of the empty string, still
        // appended after the secret.
        String sign = Contants.getSign(context, null, null, 2);
        assertEquals(hex("MD5", hex("SHA-1", Contants.FIELDS) + SECRET + hex("SHA-1", "")).toUpperCase(), sign);
    }

    /** The fixed fields (tv read back from the actual string) plus params, sorted and joined. */
    private String expectedFields(String actual, boolean needUid, String... params) throws Exception {
        String tv = "";
        // The test cannot know tv ahead of time, so it is copied from the actual string and only
        // checked to be all digits.
        for (String kv : actual.split("&")) {
            if (kv.startsWith("tv=")) {
                tv = kv.substring(3);
            }
        }
        assertTrue(actual, tv.matches("\\d+"));
        String versionName = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0).versionName;
        List<String> list = new ArrayList<>(Arrays.asList("app_ver=" + versionName, "platform=2",
                "os_ver=" + Build.VERSION.RELEASE, "device_id=" + DEVICE_ID, "access_token=", "sid=",
                "tv=" + tv, "rv="));
        if (needUid) {
            list.add("uid=1001");
        }
        list.addAll(Arrays.asList(params));
        // Whole "k=v" strings are sorted, not just keys. For example, "page=2" comes before
        // "platform=2" because 'a' < 'l' at the second letter, and "live_id=77" comes before
        // "os_ver=...".
        Collections.sort(list);
        return String.join("&", list);
    }

    private static String hex(String algorithm, String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The UTF-8 bytes are hashed, so "数学" is signed as its UTF-8 encoding.
        for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
            // %02x keeps each byte's leading zero, so SHA-1 gives 40 and MD5 32 lower-case hex
            // characters. Callers upper-case the MD5 result to match the sign.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
