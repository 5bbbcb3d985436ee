/*
 * Holds response codes as strings built by concatenation. Server codes join ACTION_CODE and a
 * five-digit suffix, so 060 with 00000 gives 06000000. Client codes join CLIENT, MODULE_CODE and a
 * suffix, giving -200110001 for the communication error. All the fields are mutable statics, and
 * setActionCode rebuilds the server codes only.
 */
package jp.co.renriza.viewroad.vicslink;

public class ResponseCode {
	/** 业务コード */
	protected static String ACTION_CODE = "060";
	/** モジュールコード */
	protected static String MODULE_CODE = "001";
	/** エラー分類:サーバー側エラー */
	protected static String SERVER = "-1";
	/** エラー分類:クライアント側エラー */
	protected static String CLIENT = "-2";

	/** 成功: 成功渋滞有り00000 */
	protected static String SSUCCESS_ROAD_INFO = ACTION_CODE + "00000";
	/** 成功: 成功渋滞無し */
	protected static String SERROR_NONE_JAM_REG_INFO = ACTION_CODE + "00200";
	/** 成功: 成功規制無し */
	protected static String SERROR_NONE_ROAD_INFO = ACTION_CODE + "00100";
	/** エラー: 道路情報エラー */
	protected static String SERROR_RAOD_INFO = ACTION_CODE + "10000";
	/** エラー: 通信エラー */
	protected static String SERROR_COMMUNICATE = ACTION_CODE + "11000";
	/** エラー: ファイルアクセスエラー */
	protected static String SERROR_FILE_ACCESS = ACTION_CODE + "11100";
	/** エラー: 入力パラメータがnull */
	protected static String SERROR_INPUT_PARAM_NULL = ACTION_CODE + "14200";
	/** エラー: 入力パラメータのフォーマットエラー */
	protected static String SERROR_INPUT_PARAM_FORMAT = ACTION_CODE + "14210";
	/** エラー: 想定外のデータ値 */
	protected static String SERROR_UNEXPECT_DATA = ACTION_CODE + "15400";
	/** エラー: タイムアウト */
	protected static String SERROR_TIMEOUT = ACTION_CODE + "15420";
	/** エラー: その他 */
	protected static String SERROR_OTHER = ACTION_CODE + "15600";
	/** エラー: DB接続エラー */
	protected static String SERROR_CONNECT_DB = ACTION_CODE + "17500";
	/** エラー: 通信エラー */
	protected static String CERROR_COMMUNICATE = CLIENT + MODULE_CODE
			+ "10001";
	/** エラー: 入力パラメータがnull */
	protected static String CERROR_INPUT_PARAM_NULL = CLIENT + MODULE_CODE
			+ "10002";
	/** エラー: 入力パラメータのフォーマットエラー */
	protected static String CERROR_INPUT_PARAM_FORMAT = CLIENT + MODULE_CODE
			+ "10003";
	/** エラー: その他 */
	protected static String CERROR_OTHER = CLIENT + MODULE_CODE + "90001";

	/**
	 * The suffixes must match the initializers above for the codes to stay consistent:
	 * setActionCode("070") makes SSUCCESS_ROAD_INFO 07000000. The client-side CERROR codes are not
	 * recomputed, and SERVER, CLIENT and MODULE_CODE keep their values.
	 */
	protected static void setActionCode(String code) {
		ACTION_CODE = code;
		SSUCCESS_ROAD_INFO = ACTION_CODE + "00000";
		SERROR_NONE_ROAD_INFO = ACTION_CODE + "00100";
		SERROR_NONE_JAM_REG_INFO = ACTION_CODE + "00200";
		SERROR_RAOD_INFO = ACTION_CODE + "10000";
		SERROR_COMMUNICATE = ACTION_CODE + "11000";
		SERROR_FILE_ACCESS = ACTION_CODE + "11100";
		SERROR_INPUT_PARAM_NULL = ACTION_CODE + "14200";
		SERROR_INPUT_PARAM_FORMAT = ACTION_CODE + "14210";
		SERROR_UNEXPECT_DATA = ACTION_CODE + "15400";
		SERROR_TIMEOUT = ACTION_CODE + "15420";
		SERROR_OTHER = ACTION_CODE + "15600";
		SERROR_CONNECT_DB = ACTION_CODE + "17500";
	}
}
