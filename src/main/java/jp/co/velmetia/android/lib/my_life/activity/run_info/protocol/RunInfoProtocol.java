/*
 * Builds the run-info request and decodes its binary reply into a RunInfoResult. The constructor
 * sets the protocol id used by the Protocol base class, and getSendData returns a four-byte buffer
 * with nothing written to it. parseBytesData reads a 4-byte record count. Each record then holds
 * eight strings, each a 2-byte length followed by that many Shift_JIS bytes, and one final
 * length-prefixed string holds the update time.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoListViewItem;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoResult;

public class RunInfoProtocol extends Protocol {

	final String LOG_TAG = "RunInfoProtocol";

	public RunInfoProtocol() {
		mProtocol = PROTOCOL_RUN_INFO_V2;
	}

	@Override
	public byte[] getSendData() throws Exception {

		ByteBuffer bb = ByteBuffer.allocate(4);
		return bb.array();
	}

	/**
	 * 受信データ解析
	 * 
	 * @param data
	 *            解析対象データ
	 * 
	 * @return 解析結果 文字コードが未対応の場合はnull
	 */
	public RunInfoResult parseBytesData(byte[] data) {

		ArrayList<RunInfoListViewItem> listViewItem = new ArrayList<RunInfoListViewItem>();

		try {
			// The read cursor. Each field moves it by 2 plus the string length, so a wrong length
			// shifts every later field.
			int offset = 0;

			// 路線数
			int ocnt = HttpUtil.byteArrayToInt(data, offset);
			offset += 4;
			String sArea = "";
			// With a count of zero the loop is skipped, and only the update time is read.
			for (int i = 0; i < ocnt; i++) {
				short sData = 0;

				// 地域 Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				// The short is used directly as a byte length. A range past the end of data throws
				// an exception that propagates to the caller.
				String area = new String(data, offset, sData, "SJIS");
				offset += sData;

				// 路線 Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String rosen = new String(data, offset, sData, "SJIS");
				offset += sData;

				// タイトル Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String title = new String(data, offset, sData, "SJIS");
				offset += sData;

				// 内容 Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String content = new String(data, offset, sData, "SJIS");
				offset += sData;

				// 日付 Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String date = new String(data, offset, sData, "SJIS");
				offset += sData;

				// 区間コード Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String sectionCode = new String(data, offset, sData, "SJIS");
				offset += sData;

				// ライン情報コード Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String lineCode = new String(data, offset, sData, "SJIS");
				offset += sData;

				// 運行情報コード Shortは後続の文字列のバイト数分読み込み
				sData = HttpUtil.byteArrayToShort(data, offset);
				offset += 2;
				String infoCode = new String(data, offset, sData, "SJIS");
				offset += sData;

				boolean showAreaLinear;
				// The flag is true for the first record and whenever the area changes. Example:
				// areas A,A,B give true,false,true.
				if (sArea.equals("") || !sArea.equals(area)) {
					showAreaLinear = true;
				} else {
					showAreaLinear = false;
				}

				sArea = area;

				// rowId counts from 1, as i + 1.
				listViewItem.add(
						new RunInfoListViewItem(i + 1, area, rosen, title, content, date, sectionCode, lineCode, infoCode, showAreaLinear));
			}

			// データ更新日時 Shortは後続の文字列のバイト数分読み込み
			short sData = 0;
			sData = HttpUtil.byteArrayToShort(data, offset);
			offset += 2;
			String dataUpdateTime = new String(data, offset, sData, "SJIS");

			return new RunInfoResult(dataUpdateTime, listViewItem);

		} catch (UnsupportedEncodingException e) {
		}

		return null;
	}
}
