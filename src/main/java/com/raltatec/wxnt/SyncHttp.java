/*
 * Performs one blocking HTTP GET and returns the whole body as a string, or throws. params is
 * joined to url after a question mark unchanged, so it must already be URL-encoded. Connecting and
 * each read may each wait up to six seconds.
 */
package com.raltatec.wxnt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 同步 HTTP 请求 */
public class SyncHttp {

	/**
	 * GET 请求
	 *
	 * @param url    请求地址
	 * @param params 请求参数
	 * @return 返回内容, 请求失败时抛出异常
	 */
	public String httpGet(String url, String params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		try {
			// Any status other than 200, even another success code such as 204, throws with the
			// code in the message, e.g. "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			is.close();
			// The bytes are always decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
