/*
 * Sends one JSON body by HTTP POST and turns the reply into a JSONObject. The JSONObject overload
 * serializes the body and hands it to the String overload, which does all the work: it sets
 * 10-second connect and read limits, the JSON content type and the caller's headers, writes the
 * body as UTF-8, then reads the whole reply. Any status other than 200, and any exception, gives
 * null, and exceptions are logged.
 */
package cc.talletro.ihome.wan.core.http;

import cc.talletro.ihome.wan.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Posts JSON to the account server; the answer parsed, or null when there is none. */
public class HttpProvider {

	public JSONObject post(String url, Map<String, String> headers, JSONObject body) {
		return post(url, headers, body.toJSONString());
	}

	public JSONObject post(String url, Map<String, String> headers, String body) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			// Caller headers are set after Content-Type, so a header of the same name replaces it.
			for (Map.Entry<String, String> h : headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Even another success code such as 201 gives null here.
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			try (InputStream in = c.getInputStream()) {
				for (int n; (n = in.read(buf)) > 0;) {
					answer.write(buf, 0, n);
				}
			}
			return JSON.parseObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
}
