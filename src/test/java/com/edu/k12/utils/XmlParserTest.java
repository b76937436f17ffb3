/*
 * Runs XmlParser.parsePlist over a plist written as literal text instead of a packaged resource.
 * plist makes a pull parser over the string and wraps it in a dynamic proxy that passes as an
 * XmlResourceParser. It then returns a Context whose Resources hand that proxy back from getXml.
 * The test compares the map parsePlist returns with a hand-built expected structure.
 */
package com.edu.k12.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void nestedContainersAndSelfClosingValuesKeepTheirPlaces() throws Exception {
        // The id 1 is arbitrary, because the fake getXml ignores its argument.
        Map root = XmlParser.parsePlist(plist("<plist><dict>"
                + "<key>inner</key><dict><key>x</key><string>1</string></dict>"
                + "<key>on</key><true/><key>off</key><false/><key>empty</key><string/>"
                + "<key>rows</key><array><array><string>a</string></array><string>b</string><true/><string>c</string></array>"
                + "<key>after</key><string>z</string>"
                + "</dict></plist>"), 1);

        Map expected = new HashMap();
        Map inner = new HashMap();
        inner.put("x", "1");
        expected.put("inner", inner);
        expected.put("on", "true");
        expected.put("off", "false");
        expected.put("empty", "");
        expected.put("rows", Arrays.asList(Arrays.asList("a"), "b", "true", "c"));
        expected.put("after", "z");
        // The top-level dict is stored under the null key. The empty elements true, false and
        // string become "true", "false" and "". The inner array stays a list in its place before
        // "b", and "after" is still read once the nested containers close.
        assertEquals(expected, root.get(null));
    }

    /** A context whose resources give this text (no whitespace between tags) as the XML resource. */
    private static Context plist(String xml) throws Exception {
        XmlPullParser source = Xml.newPullParser();
        source.setInput(new StringReader(xml));
        XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(XmlParserTest.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class}, (p, m, args) -> {
                    // Each proxied call is looked up by name and parameter types on XmlPullParser,
                    // so only pull-parser methods can be used. Any other method fails in getMethod
                    // with NoSuchMethodException.
                    Method own = XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes());
                    return own.invoke(source, args);
                });
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        Resources fake = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return parser;
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return fake;
            }
        };
    }
}
