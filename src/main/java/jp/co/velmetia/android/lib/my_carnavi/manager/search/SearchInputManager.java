/*
 * Runs a keyboard address lookup on a worker thread, tells the caller's Handler when it is done,
 * and builds the address text and Intent used by the address screens. onAddressTextSearch saves
 * the type and AddressParam in fields, removes all whitespace, and, when text remains, starts
 * HttpThread and shows a progress dialog. The thread queries SearchData and copies the step
 * number, search type and list into the saved AddressParam. It then posts HTTP_READ_END to the
 * inner handler, which closes the dialog and sends HANDLER_SEARCH_INPUT_END to the caller's
 * Handler. onAddressMoveActivity reads the same saved AddressParam, so it needs an earlier
 * onAddressTextSearch call.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchData;

/**
 * 検索マネージャー
 * 
 */
public class SearchInputManager {

	private static final int SEARCH_TYPE_INTEGRATION = 1;
	public static final int SEARCH_TYPE_ADDRESS = 2;
	private static final int SEARCH_TYPE_TELZIP = 3;

	// 音声入力用
	private static final int VOICE_START = 10000;
	private static final int VOICE_RESTART = 50000;
	private static final int VOICE_END = 90000;

	public static final int CONTACTS_LIST_REQUEST = 1;

	private static final int HTTP_READ_END = 9;

	/**
	 * This is set by onAddressTextSearch and read by both the worker thread and the inner handler.
	 * Only SEARCH_TYPE_ADDRESS (2) leads to a request.
	 */
	private int mCallSearchType = 0;
	private Context mContext;
	private Handler mHandler;

	private SearchInputManagerHandler mSearchInputManagerHandler;

	public AddressParam mAddressParam = null;

	private String mSearchData = "";
	private String mAddressText = "";

	private HttpThread mHttpThread = null;

	/**
	 * コンストラクタ
	 * 
	 * @param context Context
	 * @param handler Handler
	 */
	public SearchInputManager(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		this.mSearchInputManagerHandler = new SearchInputManagerHandler();
		this.mSearchInputManagerHandler.setContext(this.mContext);
	}

	/**
	 * 統合検索
	 * 文字列の前後の空白を除いて返す
	 * 
	 * @param searchText 検索文字
	 * @return 整形した検索文字
	 */
	public String onIntegrationSearch(String searchText) {
		return searchText.trim();
	}

	/**
	 * 住所検索
	 * 
	 * @param data 検索データ
	 * @param type タイプ
	 * @param param AddressParam
	 */
	public void onAddressTextSearch(String data, int type, AddressParam param) {
		this.mCallSearchType = type;
		this.mAddressParam = param;

		// 住所利用（検索ワードにセットした住所文字列をセット）
		this.mSearchData = data.trim();

		// スペース対応
		this.mSearchData = this.mSearchData.replaceAll("\\p{Space}", "");

		if (mSearchData.length() != 0) {

			// 住所利用（検索ワードにセットした住所文字列をセットの続き）
			// パラメータにセット（キー入力モード）
			this.mAddressParam.setMoveMode(2);
			this.mAddressParam.setInputValue(this.mSearchData);

			mHttpThread = new HttpThread();
			mHttpThread.start();

			// ダイアログ表示
			ProgressCustomDialog.showProgressDialog(mContext);
		}
	}

	/**
	 * 住所検索
	 * 
	 * @return Intent
	 */
	public Intent onAddressMoveActivity() {

		// mAddressParam must already be set by onAddressTextSearch. The step number reached is
		// copied into naviLocationData before the Intent carries the param to AddressMainActivity.
		int stepNo = mAddressParam.getMoveStepNo();
		mAddressParam.naviLocationData.setFromPageType(stepNo);

		Intent intent = new Intent(mContext.getApplicationContext(), AddressMainActivity.class);
		intent.putExtra("EXTRA_TYPE_PARAM", mAddressParam);
		return intent;
	}

	/**
	 * 住所検索
	 * 
	 * @param stepNo ステップ番号
	 * @param param AddressParam
	 * @return 住所値
	 */
	public String getFullSearchValue(int stepNo, AddressParam param) {
		String ret = "";
		int step = 0;
		// Mode 1 starts collecting at step 20 with an empty prefix. Mode 2 starts at the param's
		// own step number, with the typed input as prefix when that step equals stepNo (step 40
		// always adds it). Any other mode starts at step 0 with nothing.
		int mode = param.getMoveMode();
		switch (mode) {
		case 1:
			step = 20;
			ret = "";
			break;
		case 2:
			step = param.getMoveStepNo();
			if (step == 30) {
				if (step == stepNo) {
					ret = param.getInputValue();
				} else {
					ret = "";
				}
			} else if (step == 40) {
				ret = param.getInputValue();
			} else if (step == 45) {
				if (stepNo == 45) {
					ret = param.getInputValue();
				} else {
					ret = "";
				}
			} else if (step == 50) {
				if (step == stepNo) {
					ret = param.getInputValue();
				} else {
					ret = "";
				}
			} else if (step == 60) {
				if (step == stepNo) {
					ret = param.getInputValue();
				} else {
					ret = "";
				}
			} else if (step == 70) {
				if (step == stepNo) {
					ret = param.getInputValue();
				} else {
					ret = "";
				}
			} else {
				ret = "";
			}
			break;
		default:
			ret = "";
			break;
		}
		// Values for each step from step up to, but not including, stepNo are appended, moving in
		// steps of 5. For example, mode 2 with moveStepNo 40 and stepNo 60 gives input + step40 +
		// step50 (45 adds nothing). Mode 1 with stepNo 40 gives step20 + step30.
		for (int i = step; i < stepNo; i += 5) {
			switch(i){
			case 10:
				ret += (param.getStep10Value() != null) ? param.getStep10Value() : "";
				break;
			case 20:
				ret += (param.getStep20Value() != null) ? param.getStep20Value() : "";
				break;
			case 30:
				ret += (param.getStep30Value() != null) ? param.getStep30Value() : "";
				break;
			case 40:
				ret += (param.getStep40Value() != null) ? param.getStep40Value() : "";
				break;
			case 45:
				// Step 45 repeats the step-40 value, but only when the param's own step number is
				// 45.
				if(param.getMoveStepNo() == 45){
					ret += (param.getStep40Value() != null) ? param.getStep40Value() : "";
				}
				break;
			case 50:
				ret += (param.getStep50Value() != null) ? param.getStep50Value() : "";
				break;
			case 60:
				ret += (param.getStep60Value() != null) ? param.getStep60Value() : "";
				break;
			case 70:
				ret += (param.getStep70Value() != null) ? param.getStep70Value() : "";
				break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns true for any non-null, non-empty text, including text made only of spaces.
	 */
	public boolean isExistAddress() {
		if(this.mAddressText != null && !this.mAddressText.equals("")) {
			return true;
		}
		return false;
	}

	public String getAddressText() {
		return this.mAddressText;
	}

	public void setAddressText(String addressText) {
		this.mAddressText = addressText;
	}

	private class SearchInputManagerHandler extends CommonHandler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Messages that arrive while the inherited pause flag is set are dropped, so the
			// dialog is not closed here in that case.
			if (mIsActivityPause) {
				return;
			}

			switch (msg.what) {
			case HTTP_READ_END:
				if (mCallSearchType == SEARCH_TYPE_ADDRESS) {
					if (mAddressParam.getMoveMode() == 2) {
						// ダイアログ消去
						ProgressCustomDialog.dismissProgressDialog();

						// A step number of 0 from the lookup closes the dialog but does not notify
						// the caller.
						if (mAddressParam.getMoveStepNo() != 0) {
							mHandler.obtainMessage(GlobalConfig.HANDLER_SEARCH_INPUT_END).sendToTarget();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * HTTP通信(住所)
	 * 
	 */
	public class HttpThread extends Thread {

		@Override
		public void run() {
			// These fields are written before start(), and Thread.start makes those writes visible
			// to this thread.
			if (mCallSearchType == SEARCH_TYPE_ADDRESS) {
				SearchData searchData = new SearchData(mContext);
				AddressParam addressParam = searchData.getAddressDataKeyInput(mSearchData);

				if (addressParam == null) {
					// The failure message uses what=Integer.MIN_VALUE, with the error type as arg1
					// and the HTTP code as arg2. The switch in this class ignores it and leaves it
					// to CommonHandler.handleMessage.
					Message msg = mSearchInputManagerHandler.obtainMessage(Integer.MIN_VALUE,
							searchData.getErrorType(), searchData.getHttpResCode());
					mSearchInputManagerHandler.sendMessage(msg);
					return;
				}

				// A negative search type closes the dialog directly from this thread and sends no
				// message, so the caller is not notified.
				if (addressParam.getSearchType() < 0) {
					ProgressCustomDialog.dismissProgressDialog();
					return;
				}

				// 各値パラメータにセット
				mAddressParam.setMoveStepNo(addressParam.getMoveStepNo());
				mAddressParam.setSearchType(addressParam.getSearchType());
				mAddressParam.setArrayList(addressParam.getArrayList());

				// This is posted only after the three values are copied, so the handler reads the
				// updated param.
				mSearchInputManagerHandler.obtainMessage(HTTP_READ_END).sendToTarget();
			}
		}
	}
}
