package jp.co.velmetia.android.lib.my_life.activity.run_info.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 運行情報データ
 * 
 *
 */
public class RunInfoListViewItem implements Comparable<RunInfoListViewItem> {
	public int rowId;
	public String area;
	public String rosen;
	public String title;
	public String content;
	public String date;
	public String sectionCode;
	public String lineCode;
	public String infoCode;
	public boolean showAreaLinear;

	/**
	 * 運行情報データ
	 * 
	 * @param rowId
	 *            識別子
	 * @param area
	 *            地域
	 * @param rosen
	 *            路線
	 * @param title
	 *            タイトル
	 * @param content
	 *            内容
	 * @param date
	 *            日付
	 * @param showAreaLinear
	 *            エリアの線描のフラグ
	 */
	public RunInfoListViewItem(int rowId, String area, String rosen, String title, String content, String date,
			boolean showAreaLinear) {
		this.rowId = rowId;
		this.area = area;
		this.rosen = rosen;
		this.title = title;
		this.content = content;
		this.date = date;
		this.showAreaLinear = showAreaLinear;
	}

	/**
	 * 運行情報データ
	 * 
	 * @param rowId
	 *            識別子
	 * @param area
	 *            地域
	 * @param rosen
	 *            路線
	 * @param title
	 *            タイトル
	 * @param content
	 *            内容
	 * @param date
	 *            日付
	 * @param sectionCode
	 *            区間コード
	 * @param lineCode
	 *            ライン情報コード
	 * @param infoCode
	 *            運行情報コード
	 * @param showAreaLinear
	 *            エリアの線描のフラグ
	 */
	public RunInfoListViewItem(int rowId, String area, String rosen, String title, String content, String date,
			String sectionCode, String lineCode, String infoCode, boolean showAreaLinear) {
		// Sets the shared fields first; the three code fields are only set by this constructor and
		// stay null otherwise.
		this(rowId, area, rosen, title, content, date, showAreaLinear);		
		this.sectionCode = sectionCode;
		this.lineCode = lineCode;
		this.infoCode = infoCode;
	}

	/**
	 * dateが新しい順にソート
	 */
	@Override
	public int compareTo(RunInfoListViewItem compare) {
		// Dates must be in the form "yyyy/MM/dd HH:mm"; text in any other form fails to parse and
		// compares equal.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.JAPANESE);

		if (this.date != null && compare.date != null) {
			try {
				Date date1 = format.parse(this.date);
				Date date2 = format.parse(compare.date);

				// An earlier date returns 1, so Collections.sort puts the newest item first.
				if (date1.getTime() < date2.getTime()) {
					return 1;
				} else if (date1.getTime() > date2.getTime()) {
					return -1;
				} else {
					return 0;
				}
			} catch (ParseException e) {
			}
		}

		// A null or unparsable date compares equal to anything, so Collections.sort, being stable,
		// keeps such items in their received order.
		return 0;
	}
}
