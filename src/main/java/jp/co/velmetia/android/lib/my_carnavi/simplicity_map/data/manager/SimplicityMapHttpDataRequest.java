/*
 * Sends one binary request to a map server and turns the binary reply into highway search results
 * or an area list. The constructor opens an HttpURLConnection whose URL carries the request
 * command. The caller then calls getHighwaySearchResult or getAreaList, which send the body, check
 * for status 200, read exactly OriginalDataSize bytes and parse them. The stored m_ReqCmd decides
 * which fields each record holds. Both fetch methods disconnect in their finally blocks, so each
 * instance serves a single request.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.EasyMapTempProtocol;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.AreaData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.HighwaySearchResult;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SearchResultData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;

/**
 * Simplicity地図専用サーバとのHTTP通信を行うデータクラス.
 *
 */
public class SimplicityMapHttpDataRequest {

    /** Server通信Handler. */
    private HttpURLConnection http;
    /** 座標情報. */
    private ArrayList<AreaData> m_AreaData;
    /** 自分以外の車の台数. */
    private Vector<String> m_DCount;
    /** 検索結果. */
    private HighwaySearchResult m_HighwaySearchResult;
    /** CPに送信する識別コード. */
    private int m_ReqCmd;
    /** 検索キーワード. */
    private String m_Inputword;

    /**
     * コンストラクタ.
     *
     * @param ReqCmd
     *            CPに送信する識別コード
     * @param Inputword
     *            検索キーワード
     */
    public SimplicityMapHttpDataRequest(int ReqCmd, String Inputword) {
        // Both values are stored before the connection opens because the parsers later read
        // m_ReqCmd to choose the record layout.
        this.m_ReqCmd = ReqCmd;
        this.m_Inputword = Inputword;
        openConnection(ReqCmd);
    }

    /**
     * HTTP接続を開始する。
     * @param RequestCmd 識別コード
     */
    private void openConnection(final int RequestCmd) {

        try {
            // *************** HTTPプロトコル初期化処理 ***************
            EasyMapTempProtocol protocol = new EasyMapTempProtocol();
            // *************** リクエスト送信 ***************
            String strURL;
            // The command is sent as a query parameter on the base URL; a decimal such as 12
            // encodes unchanged, giving "&ReqCmd=12".
            strURL = protocol.getFEUrl() + "&ReqCmd=" + URLEncoder.encode(String.valueOf(RequestCmd), "UTF-8");

            // If building the URL or opening the connection throws IOException, the empty catch
            // leaves http null, which is why disconnect checks for null.
            URL url = new URL(strURL);
            http = (HttpURLConnection)url.openConnection();
            http.setDoInput(true);
            // Output is enabled because the fetch methods write a request body; HttpURLConnection
            // then sends the request as POST instead of GET.
            http.setDoOutput(true);
            http.setUseCaches(false);
            // Asks the server to close the socket after one reply, which matches the
            // one-request-per-instance use.
            http.setRequestProperty("Connection", "close");
            http.setRequestProperty("Content-Type", "application/octet-stream");
            http.setConnectTimeout(GlobalConfig.HTTP_CONNECTION_TIMEOUT);
            // A read that waits longer than this raises SocketTimeoutException, which
            // getResponseCode maps to -1002.
            http.setReadTimeout(SimplicityMapGlobalConfig.HTTP_SO_TIMEOUT);
        } catch (IOException e) {

        }

    }

    /**
     * HTTP接続を終了する。
     */
    public void disconnect() {
        if (null != http) {
            http.disconnect();
        }
    }

    /**
     * http通信レスポンスの属性を取得する。
     * 1つのヘッダフィールドに複数のヘッダ値が含まれているので、List型をもって返す。
     *
     * @return ヘッダフィールドの属性
     */
    public Map<String, List<String>> getResponseHeaderOptions() {
        // http is not null-checked here, and the headers are only meaningful after a request has
        // been sent.
        return http.getHeaderFields();
    }

    /**
     * http通信時のレスポンスコードを取得する.
     *
     * @return http通信時のレスポンスコード
     */
    public int getResponseCode() {
        int ret;
        try {
            // Failures are folded into negative codes so callers get a number instead of an
            // exception: ConnectException gives -1004, SocketTimeoutException gives -1002, and any
            // other IOException gives -1. The subclass catches must come before IOException.
            ret = http.getResponseCode();
        } catch (ConnectException e) {
            // サーバ接続エラー
            ret = -1004;
        } catch (SocketTimeoutException e) {
            // タイムアウト
            ret = -1002;
        } catch (IOException e) {
            ret = -1;
        }

        return ret;
    }

    /**
     * 応答データを指定サイズ分読み込む.
     *
     * @param is 入力ストリーム
     * @param size 応答されたデータの大きさ
     * @return 読み込んだデータ
     * @throws IOException
     */
    private static byte[] readResponseData(InputStream is, int size)
            throws IOException {
        if (size < 0) {
            // In the fetch methods this exception is caught by the general catch and rethrown
            // wrapped in an IOException.
            throw new IllegalArgumentException();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytebuffer = new byte[128];

        // Each read asks for at most 128 bytes and never more than the bytes still missing. For
        // size 300, full reads take 128, 128 and then 44; a size of 0 returns an empty array
        // without reading.
        for (int cnt = 0; cnt < size;) {
            int bcnt = is.read(bytebuffer, 0,
                    Math.min(bytebuffer.length, size - cnt));
            if (bcnt < 0) {
                // Running out of stream before size bytes have arrived is reported rather than
                // returning a short array.
                throw new EOFException();
            }
            out.write(bytebuffer, 0, bcnt);
            cnt += bcnt;
        }
        return out.toByteArray();
    }

    /**
     * 高速サービスエリア場検索結果情報を受信し、応答データを取り出す.
     *
     * @param areaRequestParam
     *            リクエストデータ
     * @return 検索結果情報。レスポンスコードが200以外の場合はnull
     * @throws IOException
     */
    public HighwaySearchResult getHighwaySearchResult(byte[] areaRequestParam)
            throws IOException {

        DataOutputStream outputstream = null;
        InputStream is = null;

        try {
            // Getting the output stream connects to the server, so connection failures surface
            // here as IOException.
            outputstream = new DataOutputStream(http.getOutputStream());
            // http接続のOutputStreamにリクエストを送る
            // データの書き込み
            outputstream.write(areaRequestParam);
            // リクエストをフラッシュして送信します
            outputstream.flush();
            // response code
            int responseGpoi = http.getResponseCode();

            // Any exception in this block is passed to the caller as an IOException.
            if (responseGpoi == HttpURLConnection.HTTP_OK) {

                // サーバからの分割レスポンスがある場合、前回返ったSessionID
                String strSessionID;
                // A fresh result object replaces any earlier one, and parseHighwaySearchResult
                // fills this field.
                m_HighwaySearchResult = new HighwaySearchResult();
                is = http.getInputStream();
                // Each chunk is OriginalDataSize bytes long. A missing header makes parseInt
                // throw, which ends the method through the catch below. The loop reads one chunk,
                // since the headers of one response never change.
                do {
                    // 応答時に設定されるSessionID
                    if (null == http
                            .getHeaderField("sessionID")) {
                        strSessionID = "";
                    } else {
                        strSessionID = http
                                .getHeaderField("sessionID");
                    }
                    // 応答されたデータの大きさ
                    int size = Integer
                            .parseInt(http
                                    .getHeaderField("OriginalDataSize"));

                    parseHighwaySearchResult(readResponseData(is, size));

                } while (false);

            } else {
                // The finally block still runs for a non-200 reply, so streams are closed and the
                // connection is dropped before null is returned.
                return null;
            }
        } catch (IOException e) {
            // IOExceptions keep their own type, such as SocketTimeoutException. Other failures,
            // such as a missing size header or a parse that runs past the end of the data, are
            // wrapped.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {

            // それぞれストリームを閉じる
            try {
                // Close errors are swallowed so they cannot replace the method's result or its
                // original exception.
                if (is != null) {
                    is.close();
                }
                if (outputstream != null) {
                    outputstream.close();
                }
                if (null != http) {
                    http.disconnect();
                }
            } catch (Exception e) {
            }
        }

        return m_HighwaySearchResult;
    }

    /**
     * 高速サービスエリア場検索結果情報を解析する.
     *
     * @param byreData
     *            ByteBuffer 取得したバイト型の高速サービスエリア場情報
     *
     */
    @SuppressWarnings("unused")
    private void parseHighwaySearchResult(byte[] byreData)
            throws IOException {
        // The reply starts with a 4-byte record count. Each record follows, made of 2-byte
        // length-prefixed SJIS strings, with a leading 4-byte code for freeword searches.
        int intStartPos = 0;

        int nData = HttpUtil.byteArrayToInt(byreData, intStartPos);
        intStartPos += 4;

        // With a count of zero or less no records are read, but the freeword totals are still read
        // from offset 4.
        if (nData > 0) {
            String areaCode = "";
            String roadCode = "";
            // These three values are declared outside the loop, so commands that never set them
            // keep the defaults for every record: "", "" and 0 for an area search's roadCode and
            // DepOrDesCode.
            int DepOrDesCode = 0;
            // Every record is read, but at most 100 are kept, whatever nData says.
            for (int i = 0; i < nData; i++) {
                // 複数車線の場合
                if (m_ReqCmd == GlobalConfig.SEARCH_HIGHWAY_FREEWORD) {

                    // 検索DATA識別項目(検索対象の自車が出発地、もしくは目的地)
                    DepOrDesCode = HttpUtil.byteArrayToInt(byreData, intStartPos);
                    // Freeword records alone carry this extra header: a 4-byte
                    // departure/destination code, then the area code and the road code as
                    // length-prefixed strings.
                    intStartPos += 4;
                    // エリアコード
                    int len = HttpUtil.byteArrayToShort(byreData, intStartPos);
                    intStartPos += 2;
                    areaCode = new String(byreData, intStartPos, len, "SJIS");
                    intStartPos += len;
                    // 線コード
                    len = HttpUtil.byteArrayToShort(byreData, intStartPos);
                    intStartPos += 2;
                    roadCode = new String(byreData, intStartPos, len, "SJIS");
                    intStartPos += len;
                }
                // 名称
                int len = HttpUtil.byteArrayToShort(byreData, intStartPos);
                // The length is in bytes, not characters: a length of 6 holds three full-width
                // SJIS characters, and intStartPos moves on by 2 + 6.
                intStartPos += 2;
                String name = new String(byreData, intStartPos, len, "SJIS");
                intStartPos += len;
                // 事故内容

                String acdcauseyomi;

                // Records for this command have no accident-content field, so no bytes are
                // consumed and the value is empty.
                if (m_ReqCmd == GlobalConfig.GET_HIGHWAY_NAME) {
                    acdcauseyomi = "";
                } else {
                    len = HttpUtil.byteArrayToShort(byreData, intStartPos);
                    intStartPos += 2;
                    acdcauseyomi = new String(byreData, intStartPos, len,
                            "SJIS");
                    intStartPos += len;
                }

                if (m_ReqCmd == GlobalConfig.SEARCH_HIGHWAY_AREA ||
                        m_ReqCmd == GlobalConfig.SEARCH_HIGHWAY_HIRA) {
                    // For area and hiragana searches the name also serves as the area code passed
                    // to SearchResultData.
                    areaCode = name;
                }

                // 路線コード
                len = HttpUtil.byteArrayToShort(byreData, intStartPos);
                intStartPos += 2;
                String trwcode = new String(byreData, intStartPos, len, "SJIS");
                intStartPos += len;
                // ランク
                len = HttpUtil.byteArrayToShort(byreData, intStartPos);
                intStartPos += 2;
                String rank = new String(byreData, intStartPos, len, "SJIS");
                intStartPos += len;

                SearchResultData searchResultData = new SearchResultData(
                        1, DepOrDesCode, areaCode, roadCode, name, acdcauseyomi, trwcode, rank);

                // Records past the first 100 must still be parsed so that intStartPos reaches the
                // trailing totals correctly.
                if (i < 100) {
                    m_HighwaySearchResult.addResultData(searchResultData);
                }
                searchResultData = null;

            }

        }

        // Freeword replies end with three 4-byte totals after the last record: highways,
        // interchanges, and service and parking areas. With zero records they sit at offsets 4, 8
        // and 12.
        if (m_ReqCmd == GlobalConfig.SEARCH_HIGHWAY_FREEWORD) {

            // 指定路線の高速道路の数
            int hwcount = HttpUtil.byteArrayToInt(byreData, intStartPos);
            intStartPos += 4;
            m_HighwaySearchResult.setHwTotalCount(hwcount);
            // 指定路線のｲﾝﾀｰﾁｪﾝｼﾞ総数
            int ictotalcount = HttpUtil.byteArrayToInt(byreData, intStartPos);
            intStartPos += 4;
            m_HighwaySearchResult.setIcTotalCount(ictotalcount);
            // 指定路線のｻｰﾋﾞｽｴﾘｱ・ﾊﾟｰｷﾝｸﾞｴﾘｱ総数
            int	satotalcount = HttpUtil.byteArrayToInt(byreData, intStartPos);
            intStartPos += 4;
            m_HighwaySearchResult.setSaTotalCount(satotalcount);

        }

    }

    /**
     * 地域メニュー座標情報を受信し、応答データを取り出す.
     *
     * @return 地域メニュー座標情報。レスポンスコードが200以外の場合はnull
     * @throws IOException
     */
    public ArrayList<AreaData> getAreaList() throws IOException {

        DataOutputStream outputstream = null;
        InputStream is = null;

        try {
            // No request body is written; flushing the empty stream and asking for the response
            // code is enough to send the request.
            outputstream = new DataOutputStream(http.getOutputStream());
            // リクエストをフラッシュして送信します
            outputstream.flush();
            // response code
            int responseGpoi = http.getResponseCode();

            if (responseGpoi == HttpURLConnection.HTTP_OK) {

                String strSessionID; // サーバからの分割レスポンスがある場合、前回返ったSessionID
                // The list is recreated on every call, so a non-200 reply returns null rather than
                // an earlier list.
                m_AreaData = new ArrayList<AreaData>();
                is = http.getInputStream();

                do {
                    // 応答時に設定されるSessionID
                    if (null == http
                            .getHeaderField("sessionID")) {
                        strSessionID = "";
                    } else {
                        strSessionID = http
                                .getHeaderField("sessionID");
                    }
                    // 応答されたデータの大きさ
                    int size = Integer
                            .parseInt(http
                                    .getHeaderField("OriginalDataSize"));

                    this.parseAreaList(readResponseData(is, size));
                } while (false);

            } else {
                return null;
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {

            // それぞれストリームを閉じる
            try {
                if (is != null) {
                    is.close();
                }
                if (outputstream != null) {
                    outputstream.close();
                }
                if (null != http) {
                    http.disconnect();
                }
            } catch (Exception e) {
            }
        }

        // Returns an empty list when m_ReqCmd is not HIGHWAY_AREA_LIST, since parseAreaList then
        // reads nothing.
        return m_AreaData;
    }

    /**
     * 地域メニュー座標情報を解析する.
     *
     * @param byteDataBuffer
     *            取得したバイト型の地域メニュー座標情報
     *
     */
    private void parseAreaList(byte[] byteDataBuffer)
            throws IOException {
        int intStartPos = 0;
        String strCrsXY;
        String strCrsXYName = "";

        // Only this command's layout is parsed: a 4-byte entry count, then a name and a coordinate
        // string per entry.
        if (m_ReqCmd == GlobalConfig.HIGHWAY_AREA_LIST) {
            // エリア数を取得
            int nparam = HttpUtil.byteArrayToInt(byteDataBuffer, intStartPos);
            intStartPos += 4;
            if (nparam > 0) {
                // Parsing stops after 100 entries. Unlike the highway parser, the remaining bytes
                // are skipped because no data follows them.
                for (int i = 0; i < nparam && i < 100; i++) {
                    int len = HttpUtil.byteArrayToShort(byteDataBuffer,
                            intStartPos);
                    intStartPos += 2;
                    strCrsXYName = new String(byteDataBuffer, intStartPos, len,
                            "SJIS");
                    intStartPos += len;

                    len = HttpUtil.byteArrayToShort(byteDataBuffer, intStartPos);
                    intStartPos += 2;
                    strCrsXY = new String(byteDataBuffer, intStartPos, len,
                            "SJIS");
                    intStartPos += len;

                    // The name comes first in the data and the coordinate string second, matching
                    // the AreaData constructor's argument order.
                    AreaData areaData = new AreaData(strCrsXYName, strCrsXY);
                    m_AreaData.add(areaData);
                    areaData = null;
                }

            }
        }

    }

}
