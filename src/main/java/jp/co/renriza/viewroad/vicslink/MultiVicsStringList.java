/*
 * Holds one multi-road VICS response: a header with status, server time, VICS time and record
 * count, plus a fixed array of VicsStringList entries created up front. Callers size the array
 * with createEmptyVicsItemList, mark the entries to read by giving them a roadid of 0 or more,
 * then call readResult. Entries with a negative roadid are skipped both when reading and when
 * errors are spread. On failure, an error code goes into the roadid and status of each marked
 * entry from the failing index onward.
 */
package jp.co.renriza.viewroad.vicslink;

import java.io.BufferedReader;

public class MultiVicsStringList {
	/** ステータス */
	private int status = -1;
	/** サーバー時刻 */
	String sendTime = "";
	/** VICS時刻 */
	private String vicsTime = "";
	/** 情報件数 */
	private int count = 0;
	/** 情報格納配列 */
	private VicsStringList[] items = null;

	/** 取得件数（サーバ取得用） */
	private int retCount = 0;

	/**
	 * コンストラクタ
	 */
	public MultiVicsStringList() {
		super();
	}

	/**
	 * コンストラクタ
	 *
	 * @param size
	 *            配列のサイズ
	 */
	protected MultiVicsStringList(int size) {
		super();

		createEmptyVicsItemList(size);
	}

	/**
	 * ステータス取得
	 *
	 * @return ステータス
	 */
	public int getStatus() {
		return this.status;
	}

	/**
	 * ステータス設定
	 *
	 * @param stat
	 *            ステータス
	 */
	public void setStatus(int stat) {
		this.status = stat;
	}

	/**
	 * サーバー時刻取得
	 *
	 * @return サーバー時刻
	 */
	public String getSendTime() {
		return sendTime;
	}

	/**
	 * VICS時刻取得
	 *
	 * @return VICS時刻
	 */
	public String getVicsTime() {
		return vicsTime;
	}

	/**
	 * 情報件数取得
	 *
	 * @return 情報件数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 情報格納配列取得
	 *
	 * @return 情報格納配列
	 */
	public VicsStringList[] getItems() {
		return items;
	}

	/**
	 * 結果を読み込み<br>
	 *
	 * @param result 結果
	 */
	protected boolean readResult(Object result) {
		// retCount is cleared first so that a count from an earlier call cannot cut this read
		// short.
		retCount = 0;

		// Anything other than a BufferedReader, null included, counts as a communication failure:
		// every marked entry and the overall status get the communication error code.
		if (result instanceof BufferedReader) {
			return processBufferedReader((BufferedReader) result);
		} else {
			int stat = Util.toInt(ResponseCode.CERROR_COMMUNICATE);
			setErrorToAll(0, stat);

			status = stat;

			return false;
		}
	}

	/**
	 * BufferedReader の処理<br>
	 *
	 * @param br
	 *            BufferedReader
	 */
	private boolean processBufferedReader(BufferedReader br) {
		int l = 0;
		int stat = Util.toInt(ResponseCode.CERROR_OTHER);

		try {
			// On a zero-record header, headReader has already spread the server code, so nothing
			// more is done here.
			if (!headReader(br)) {
				// ヘッダーブロックにエラーがある場合
				return false;
			}

			// j counts the entries actually read, and the loop stops once it reaches the header's
			// retCount. With retCount 3 and five marked entries, the last two are left untouched.
			int j = 0;
			for (l = 0; l < count; l++) {
				VicsStringList regulation = items[l];

				// roadid が0以上の要素のみ読み込む
				if (regulation.getRoadid() >= 0) {
					regulation.setRoadStatusFlag(true);

					// Each entry consumes its own block from the shared reader, so entries must be
					// read strictly in array order.
					regulation.roadReader(br);
					int curRegStat = regulation.getStatus();
					if (curRegStat != Integer
							.parseInt(ResponseCode.SSUCCESS_ROAD_INFO)
							&& curRegStat != Integer
									.parseInt(ResponseCode.SERROR_NONE_JAM_REG_INFO)) {
						// Any other result replaces the roadid with the server prefix followed by
						// the status padded to 8 digits. For example, status 12 becomes SERVER +
						// "00000012", parsed as an int.
						regulation.setRoadid(Util.toInt(String.format(
								"%s%08d", ResponseCode.SERVER, curRegStat)));
					}
					j++;
					if (j >= retCount) {
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

			// l is the entry that failed. Earlier entries keep what they already read, and only
			// marked entries from l onward get the generic error code.
			setErrorToAll(l, stat);

			this.status = stat;

			return false;
		}

		return true;
	}

	/**
	 * ヘッダーブロック読み込み<br>
	 *
	 * @param br
	 *            BufferedReader
	 */
	private boolean headReader(BufferedReader br) {
		// Header fields are read in a fixed order with widths 8, 4, 14 and 5; reordering these
		// calls would misalign every later field.
		this.status = Util.readInt(br, 8);
		this.sendTime = Util.readString(br, 4);

		String vicsTimeStr = Util.readString(br, 14);
		// A 14-digit YYYYMMDDhhmmss value becomes YYYY/MM/DD hh:mm:ss, while a string of any other
		// length leaves vicsTime unchanged.
		if (vicsTimeStr.length() == 14) {
			// 14桁数値編集
			this.vicsTime = String.format(
					"%s/%s/%s %s:%s:%s",
					vicsTimeStr.substring(0, 4),
					vicsTimeStr.substring(4, 6),
					vicsTimeStr.substring(6, 8),
					vicsTimeStr.substring(8, 10),
					vicsTimeStr.substring(10, 12),
					vicsTimeStr.substring(12, 14)
					);
		}

		this.retCount = Util.readInt(br, 5);
		// Zero records means no road blocks follow. The header status, server-prefixed as above,
		// is written to every marked entry and false is returned, while the status field keeps the
		// raw header value.
		if (this.retCount == 0) {
			// 情報件数＝０の場合
			setErrorToAll(0, Util.toInt(String.format("%s%08d", ResponseCode.SERVER, status)));
			return false;
		}

		return true;

	}

	/**
	 * 規制情報リストの作成<br>
	 *
	 * @param size
	 *            配列のサイズ
	 */
	protected void createEmptyVicsItemList(int size) {
		// count follows size, and every slot gets a fresh entry so later loops can dereference
		// items directly.
		this.count = size;

		items = new VicsStringList[size];
		for (int i = 0; i < size; i++) {
			items[i] = new VicsStringList();
		}
	}

	/**
	 * すべての要素に、指定された roadid を設定<br>
	 * @param roadid
	 *            道路ID
	 */
	protected void setRoadidToAllVicsItems(int roadid) {
		if (items == null || items.length == 0) {
			return;
		}

		// count is reset to the array length here, replacing whatever value it held.
		count = items.length;
		for (int i = 0, z = items.length; i < z; i++) {
			VicsStringList regulation = items[i];
			if (regulation != null) {
				regulation.setRoadid(roadid);
			}
		}
	}

	/**
	 * 指定されたインデックスのリストに指定された roadid を設定<br>
	 * @param index
	 *            インデックス（0 以上）
	 * @param roadid
	 *            道路ID
	 */
	protected void setRoadidToVicsItemAt(int index, int roadid) {
		if (items == null || items.length == 0) {
			return;
		}

		// Out-of-range indexes are ignored silently rather than thrown.
		if (index < 0 || index > items.length - 1) {
			return;
		}

		VicsStringList regulation = items[index];
		regulation.setRoadid(roadid);
	}

	/**
	 * 指定されたインデックスのリストに指定された status を設定<br>
	 * @param index
	 *            インデックス（0 以上）
	 * @param status
	 *            ステータス
	 */
	protected void setStatusToVicsItemAt(int index, int status) {
		if (items == null || items.length == 0) {
			return;
		}

		if (index < 0 || index > items.length - 1) {
			return;
		}

		VicsStringList regulation = items[index];
		regulation.setStatus(status);
	}

	/**
	 * 指定された index から roadid が設定されているすべてに指定された roadid をセット<br>
	 *
	 * @param startIdx
	 *            開始インデックス(0オリジン）
	 * @param roadid
	 *            道路ID
	 */
	protected void setErrorToAll(int startIdx, int roadid) {
		if (items == null || items.length == 0) {
			return;
		}

		for (int i = startIdx, z = items.length; i < z; i++) {
			VicsStringList regulation = items[i];
			// Entries with a negative roadid are not meant to be read and are left as they are.
			// Marked entries get the same code in both roadid and status.
			if (regulation.getRoadid() >= 0) {
				regulation.setRoadid(roadid);
				regulation.setStatus(roadid);
			}
		}
	}

}
