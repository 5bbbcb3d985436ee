package com.qualefen.tap.sdk.android.model;

import com.qualefen.tap.sdk.android.database.DatabaseHelper;
import com.qualefen.tap.sdk.android.exception.BeaconException;
import com.qualefen.tap.sdk.android.logging.Logger;

/**
 * Android デバイスの情報を管理する
 */
public interface Device {
	/** 通信なし */
	public static final String TRANS_OFFLINE = "0";
	/** Wi-fi */
	public static final String TRANS_WIFI = "1";
	/** モバイル */
	public static final String TRANS_MOBILE = "2";
	
	/**
	 * ブラウザから直接呼び出されたかどうか
	 * @return true  : ブラウザから直接呼び出された
	 *         false : ブラウザからではない
	 */
	public boolean calledFromBrowser();
	
	/**
	 * このライブラリを使用しているアクティビティの名前を返す
	 * @return String アクティビティの名前
	 */
	public String getActivityName();
	
	/**
	 * getActivityPackageName
	 * @return String PackageName
	 */
	public String getActivityPackageName();
	
	/**
	 * ApplicationName を取得する
	 * @return String ApplicationName
	 */
	public String getApplicationName();
	
	/**
	 * ApplicationVersion を取得する
	 * @return String ApplicationVersion
	 */
	public String getApplicationVersion();
	
	/**
	 * 現在どのネットワークを使っているかを返す<br>
	 * 通信網を判別する場合は、定数を利用すると良い<br>
	 * <pre>
	 * if (device.getCurrentNetwork().equals(Device.TRANS_WIFI)) {
	 *     // 接続元のネットワークが Wi-Fi の時のみ行う処理
	 * }
	 * </pre>
	 * @return String 0:オフライン  1:Wi-Fi  2:モバイル
	 * @see Device#TRANS_OFFLINE
	 * @see Device#TRANS_WIFI
	 * @see Device#TRANS_MOBILE
	 */
	public String getCurrentNetwork();
	
	/**
	 * sdk_4a.db へアクセスするためのハンドラを返す
	 * @return DatabaseHelper
	 */
	public DatabaseHelper getDatabaseHelper();
	
	/**
	 * 指定したキーのリソース値を取得します<br>
	 * R.class に定義されているキーと値を指定してください<br>
	 * 取得できない場合は空文字が返ります<br>
	 * @param key R.class に記述されたキーを指定してください。
	 *              例）R.string.sdk_token_url の場合は "sdk_token_url"
	 * @return String
	 */
	public String getFromR(String key);
	
	/**
	 * IP Address を取得する
	 * @return string IP Address
	 */
	public String getIPAddress() throws BeaconException;
	
	/**
	 * 指定したキーの値を取得します
	 * キーに該当する値が存在しない場合はnullが戻る
	 * @param key
	 * @return String
	 */
	public String getParameter(String key);
	
	/**
	 * 指定したキーの値を取得します
	 * キーに該当する値が存在しない場合はnullが戻る
	 * @param key
	 * @return String
	 */
	public String getPreferences(String key);
	
	/**
	 * SidState を取得します
	 * @return SidState
	 */
	public SidState getSidState();
	
	/**
	 * getSystemService を返す
	 * @param key<br>
	     <code>wifi</code>:Wi-Fi の取得 （{@link android.net.wifi.WifiManager}が返る）<br>
	     <code>connectivity</code>:ネットワークの資格情報を取得 （{@link android.net.ConnectivityManager}が返る）<br>
       <code>phone</code>:UUID, MEID, SubscriberId の取得 （{@link android.telephony.TelephonyManager}が返る）<br>
	     その他、システムサービスの参照については {@link android.content.Context} に記述されたフィールドを参照のこと<br>
	 * @return Object  : 情報提供元へキャストして使う
	 * @throws SecurityException : 各アクセスに必要なパーミッションの権限がない場合
	 */
	public Object getSystemService(String key);
	
	/**
	 * MAC Address を MD5ハッシュ化して返す
	 * @return string
	 */
	public String getUid();
	
	/**
	 * SDK4Aの正常動作を知らせるため User-Agent を送る「名前」
	 * と「バージョン」は取得を試みるが、失敗する場合もある<br>
	 * @param encode アプリケーション名をURLエンコードする文字コード
	 * @return <pre>
	 * [appName]/[appVersion]
	 * (Linux; U; Android [OSVersion];
	 * [Device];
	 * Build/[Build];
	 * SDK/[SDKVersion])
	 * [Model]/
	 * SDK4A/[sdkVersion]
	 * 例）
	 * MyApplication/1.0.0 (Linux; U; Android 2.1-update1; dream; Build/ERD79; SDK/7) HT-03A/SDK4A/2.3.2012020101</pre>
	 * @see Device#getApplicationName()
	 * @see Device#getApplicationVersion()
	 * @see android.os.Build
	 */
	public String getUserAgent(String encode);
	
	/**
	 * 指定したURLにブラウザを開いてリダイレクトさせる
	 * (for internal use)
	 * @param url リダイレクトさせたいURL
	 * @param barcode key パラメータとして付加する値
	 * @return boolean
	 */
	public boolean redirectTo(String url, String barcode);
	
	/**
	 * Logger を設定します。
	 * @param logger
	 */
	public void setLogger(Logger logger);
	
	/**
	 * 指定したキーと値を保存します。
	 * @param key 設定するキー名
	 * @param value 設定する値
	 */
	public void setPreferences(String key, String value);
}
