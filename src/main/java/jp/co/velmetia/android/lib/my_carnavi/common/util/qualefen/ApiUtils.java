package jp.co.velmetia.android.lib.my_carnavi.common.util.qualefen;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * マーケットAPI呼び出し
 * <p>
 * callApi POSTs the parameters form-encoded (UTF-8) to the URL and reads the JSON reply
 * {"result":{"code":"I000"}}. The call blocks, so it must not run on the main
 * thread. IOException on a connection failure or a status other than 200.
 */
public class ApiUtils {

	private static final int TIMEOUT = 10000;

	public static ApiResponse callApi(String url, Map<String, Object> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}

		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		try {
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setConnectTimeout(TIMEOUT);
			http.setReadTimeout(TIMEOUT);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = http.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + http.getResponseCode());
			}
			InputStream in = http.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) > 0) {
				buf.write(b, 0, len);
			}
			in.close();
			ApiResponse response = new Gson().fromJson(buf.toString("UTF-8"), ApiResponse.class);
			if (response == null || response.getResult() == null) {
				throw new IOException("no result");
			}
			return response;
		} finally {
			http.disconnect();
		}
	}

	/**
	 * API応答
	 */
	public static class ApiResponse {

		private Result result;

		public Result getResult() {
			return result;
		}
	}

	/**
	 * 処理結果コード
	 */
	public static class Result {

		private String code;

		public String getCode() {
			return code;
		}
	}
}
