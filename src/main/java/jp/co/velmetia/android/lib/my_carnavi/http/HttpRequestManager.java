/*
 * Sends one protocol request over HTTP and returns the response body, inflating it with GZIP when
 * the server marks it as archived. The constructor opens and configures a connection from the
 * Protocol's URL. getRequestData then sends the protocol's data, reads exactly as many bytes as
 * the response headers declare, and decompresses them if needed. Every method works on the one
 * shared HttpURLConnection, which getRequestData disconnects when it finishes, so each instance
 * serves a single exchange. setLongReadTimeout only has effect if it is called before
 * getRequestData.
 */
package jp.co.velmetia.android.lib.my_carnavi.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import java.util.Locale;
import java.util.zip.GZIPInputStream;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

public class HttpRequestManager
{
	/**
	 * Yields the tag "[ Debug_HttpRequestManager ]".
	 */
	static final String LOG_TAG= String.format(Locale.JAPAN, "[ Debug_%s ]", HttpRequestManager.class.getSimpleName());



	/** 接続タイムアウトミリ秒 */
	public static final int HTTP_CONNECT_TIMEOUT = 10000;
	/** 受信タイムアウトミリ秒 */
	public static final int HTTP_READ_TIMEOUT = 30000;
	/**
	 * 60 s; it is only applied through setLongReadTimeout.
	 */
	public static final int HTTP_LONG_READ_TIMEOUT = 60000;

	/**
	 * Stays null when the constructor's IOException is swallowed.
	 */
	private HttpURLConnection httpURLConnection;
	private Protocol mProtocol;

	// 헤더 값에서 줄바꿈 문자를 제거
	public static String sanitizeHeaderValue(String headerValue) {
		// Removing both LF and CR keeps the value from starting a new header line; for example
		// "TRUE\r\n" becomes "TRUE". A null argument throws NullPointerException.
		headerValue = headerValue.replace("\n", "");
		headerValue = headerValue.replace("\r", "");
		return headerValue;
	}

	/**
	 *
	 * @param protocol Protocol 오브젝트
	 *
	 * @param archived trueのときはTRUE、それ以外のときはFALSEで要求（ヘッダ「ResponseArchive」の設定）
	 *
	 */
	public HttpRequestManager(Protocol protocol, boolean archived)
	{
		mProtocol = protocol;

		LogUtil.d("프로토콜 확인 ",  "" + mProtocol.mProtocol);

		try
		{
			String urlStr = mProtocol.getUrl();
			DLog.v(LOG_TAG," httpRequ "+ urlStr);

			URL url = new URL(urlStr);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			// Enabling output makes HttpURLConnection send the request as a POST with a body.
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(true);
			httpURLConnection.setRequestProperty("Content-Type", "application");
			httpURLConnection.setRequestProperty("Connection", "close");
			// The request body is always sent uncompressed, which matches the equal size headers
			// that getRequestData sets.
			httpURLConnection.setRequestProperty("Archived", "FALSE");

			httpURLConnection.setRequestProperty("ResponseArchive", sanitizeHeaderValue(archived ? "TRUE" : "FALSE"));

			httpURLConnection.setConnectTimeout(HTTP_CONNECT_TIMEOUT);
			int readTimeOut = HTTP_READ_TIMEOUT;
			// 탐색 요청은 확장(35초) 바꿈
			if(mProtocol.getProtocol() == Protocol.PROTOCOL_WALK_REQUEST_SINGLE_ROUTE) {
				// 30000 + 5000 gives a 35000 ms read timeout for this protocol only.
				readTimeOut = HTTP_READ_TIMEOUT + 5000;
			}
			httpURLConnection.setReadTimeout(readTimeOut);
		}

		catch (IOException e)
		{
			// 접속 생성 실패 시 httpURLConnection은 null로 남는다
		}
	}

	/**
	 * 「ReadTimeOut」値を長時間型(60秒)に変更
	 */
	public void setLongReadTimeout() {
		httpURLConnection.setReadTimeout(HTTP_LONG_READ_TIMEOUT);
	}

	/**
	 * 応答コードの取得
	 *
	 * @return int
	 */
	public int getResponseCode() {
		// Negative codes cannot collide with HTTP statuses: -10001 covers ConnectException and
		// other IOExceptions, and -10002 covers a timeout.
		int responseCode = -10001;
		try {
			responseCode = httpURLConnection.getResponseCode();
		} catch (ConnectException e) {
			// 접속 에러는 -10001
		} catch (SocketTimeoutException e) {
			responseCode = -10002;
		} catch (IOException e) {
			//Server Error
		}

		return responseCode;
	}

	/**
	 * 통신 사용
	 *
	 * @return byte[]
	 */
	public byte[] getRequestData() {
		InputStream inputStream = null;
		DataOutputStream dataOutputStream = null;
		byte[] _return = null;

		int _totalReadSize = 0;
		byte[] _playBuffer = null;
		int compressedDataSize = 0;
		int originalDataSize = 0;
		String archived = "FALSE";
		try {
			byte[] sendData = mProtocol.getSendData();
			int length = 0;
			if (sendData != null)
				length = sendData.length;

			// Both size headers get the raw length, and null send data gives "0". They must be set
			// before getOutputStream connects, because request properties can't change after that.
			httpURLConnection.setRequestProperty("OriginalDataSize", Integer.toString(length));
			httpURLConnection.setRequestProperty("CompressedDataSize", Integer.toString(length));

			dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
			if (null != sendData)
				dataOutputStream.write(sendData);
			dataOutputStream.flush();

			// For an error status this throws IOException, so the method falls through to the
			// catch and returns null.
			inputStream = httpURLConnection.getInputStream();

			// A missing header leaves the size at 0, and a non-numeric one throws
			// NumberFormatException, which leads to a null result.
			if ( null != httpURLConnection.getHeaderField("OriginalDataSize"))
				originalDataSize = Integer.parseInt(httpURLConnection.getHeaderField("OriginalDataSize"));

			if ( null != httpURLConnection.getHeaderField("Archived"))
				archived = httpURLConnection.getHeaderField("Archived");

			// The compressed length is read only when Archived is exactly "TRUE"; otherwise the
			// body length is taken to equal OriginalDataSize.
			if ((archived != null) && (archived.equals("TRUE"))) {
				if ( null != httpURLConnection.getHeaderField("CompressedDataSize"))
					compressedDataSize = Integer.parseInt(httpURLConnection.getHeaderField("CompressedDataSize"));
			} else {
				compressedDataSize = originalDataSize;
			}


			ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
			int readDataCnt = 0;
			byte[] playBuffer = new byte[128];
			// Reads exactly compressedDataSize bytes in chunks of at most 128; for 300 bytes that
			// is 128, 128, then 44 when the stream delivers them in full. A size of 0 skips the
			// loop, and an early end of stream throws EOFException, giving null.
			while (_totalReadSize < compressedDataSize)
			{
				readDataCnt = inputStream.read(playBuffer, 0, Math.min(playBuffer.length, compressedDataSize - _totalReadSize));
				if (readDataCnt < 0) {
					throw new EOFException();
				}
				_totalReadSize +=	readDataCnt	;
				readBuffer.write(playBuffer, 0, readDataCnt);
			}
			LogUtil.d("HttpRequestManager", "totalReadSize : " + _totalReadSize);


			// A body size of 0 leaves the result null rather than an empty array.
			if (compressedDataSize > 0) {
				if ((archived != null) && (archived.equals("TRUE"))) {
					GZIPInputStream gzipin = null;
					gzipin = new GZIPInputStream(new ByteArrayInputStream(readBuffer.toByteArray()));
					// When the archived response declares no original size, nothing is inflated
					// and the result stays null.
					if (originalDataSize > 0) {
						int remain = originalDataSize;

						ByteArrayOutputStream inflated = new ByteArrayOutputStream();
						byte[] inflateBuffer = new byte[1024];

						int limit = 0;
						// 전부 풀리면 버퍼를 반환하고, 더 읽을 수 없거나 에러가 나면 예외로 처리(null 반환)
						do {
							int ret = 0;
							try {
								// Asks for no more than the bytes still missing; for an original
								// size of 2500 the reads are 1024, 1024, then 452.
								ret = gzipin.read(inflateBuffer, 0, Math.min(inflateBuffer.length, (remain - limit)));
								if (ret > 0) {
									inflated.write(inflateBuffer, 0, ret);
									limit += ret;
									if (remain != limit) {
										// In a do-while(true), continue jumps to the always-true
										// condition and reads again.
										continue;
									}
								}
							} catch (Exception e) {
								throw e;
							}
							// Reached when read returned 0 or -1, or when the total is complete; a
							// shortfall here means the stream ended before the declared size.
							if (remain != limit) {
								throw new EOFException();
							}
							_playBuffer = inflated.toByteArray();
							_return = _playBuffer;
							break;
						} while (true);
					}
					gzipin.close();
				} else {
					_return = readBuffer.toByteArray();
				}
			}

			readBuffer.reset();
		} catch (Exception e) {
			//Server Error
			DLog.v(LOG_TAG,e.getMessage());
		} finally {

			// Runs on every path, so after getRequestData the connection is closed and the
			// instance cannot send again.
			try {
				if (null != inputStream) inputStream.close();
				if (null != dataOutputStream) dataOutputStream.close();
				if (httpURLConnection != null) httpURLConnection.disconnect();
			} catch (Exception e2) {
				//
			}
		}

		return _return;
	}

	public void disconnect() {
		// The null check covers a constructor that failed to open the connection.
		if(httpURLConnection != null) {
			httpURLConnection.disconnect();
		}
	}
}
