/*
 * Posts form parameters to a URL and returns the response body as a UTF-8 string. The body is
 * built from the pairs, sent with 10-second connect and read timeouts, and the reply is read in 4
 * KB chunks. Every exception and every non-200 status ends in the same empty string.
 */
package com.edu.k12.avsdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单 POST 请求
 */
public class HttpUtil {

	/**
	 * 以 application/x-www-form-urlencoded (UTF-8) POST 参数，返回响应体；任何失败（含非 200）返回 ""
	 */
	public static String PostUrl(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as name=value with '&' only between them, and both sides are
			// URL-encoded in UTF-8: ("q", "a b") and ("n", "1") give q=a+b&n=1. An empty list
			// sends an empty body.
			for (NameValuePair p : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status but 200, including other 2xx codes, returns "". So callers cannot tell an
			// empty reply from a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
