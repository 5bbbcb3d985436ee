/*
 * Runs the store-related server requests: the category list, store search, store detail, the
 * my-shop list, my-shop registration and deletion, and looking up a store by shop code. Each
 * public entry starts a CustomAsyncTask. The task sends its request in the background. Its
 * onPostExecute then keeps the parsed result in a field of the shared singleton and posts a
 * completion or error code to the Handler that was set most recently. The my-shop calls share
 * extra state: an update-needed flag, a version counter and a first-shop flag. Together these
 * chain the list request, a pending registration and the first-shop lookup.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CustomAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.search.PJStoreCategoryItem;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJMyShopDeleteProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJMyShopInsertProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJMyShopListRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJShopCodeStoreRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJStoreCategoryRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJStoreDetailInfoRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJStoreSearchRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.pj.PJValuePushShopRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_life.activity.log.MTIActLogThread;
import jp.co.velmetia.android.lib.my_life.activity.log.MTIActLogType;

public class PJDataManager {
	/********************************************* 共通 *****************************************************/
	private static PJDataManager instance;
	/**
	 * Used for dialogs, strings, toasts and logs. Each entry method that takes a context replaces
	 * it, so a task that finishes late uses whichever context was set last.
	 */
	private Context mContext;
	/**
	 * Read only when a task finishes, so the result goes to the handler from the latest entry
	 * call, not the one that started the task. Error messages carry the error code in arg1 and the
	 * HTTP response code in arg2.
	 */
	private Handler mHandler;

	/********************************************* ホームデータ ***************************************/
	public static final int CATEGORY_RECV_COMPLETE = 100;
	/**
	 * The negative twin of CATEGORY_RECV_COMPLETE, sent through sendErrorMessage for both HTTP and
	 * parse failures.
	 */
	public static final int CATEGORY_RECV_ERROR = -100;

	/**
	 * Stays null until a category response parses without error. Its first element is always the
	 * synthetic all-stores item with code "0000".
	 */
	private ArrayList<PJStoreCategoryItem> mCategoryItemList;
	
	/********************************************* PJ店舗検索 ***************************************/
	public static final int SEARCH_COMPLETE = 200;
	
	/**
	 * Replaced as a whole by each successful search. It is null before the first one.
	 */
	private ArrayList<PJStoreData> mPJStoreSearchResultList;
	
	/**
	 * Hands out the live list. A later successful search clears this same object before replacing
	 * it, so a caller that keeps the reference will see it become empty.
	 */
	public ArrayList<PJStoreData> getPJStoreSearchResultList() {
		return mPJStoreSearchResultList;
	}
	
	/********************************************* 店舗詳細データ ***************************************/
	public static final int DETAILINFO_RECV_COMPLETE = 300;
	
	/**
	 * Set only when a detail response has code 1. It may then be null, and that case is reported
	 * as a parse error.
	 */
	private PJStoreData mStoreDetailData;
	
	public PJStoreData getPJStoreDetailInfo() {
		return mStoreDetailData;
	}
	
	/********************************************* MYSHOP ***************************************/
	public static final int MYSHOP_UPD_COMPLETE = 400;
	public static final int MYSHOP_REG_COMPLETE = 401;
	public static final int MYSHOP_DEL_COMPLETE = 402;
	
	/**
	 * registerMyShop refuses a registration from the user once the local list holds this many
	 * shops. A first-shop registration skips the check.
	 */
	private final int MYSHOP_MAX_COUNT = 20;
	
	/**
	 * True at start and after every successful insert. It becomes false only after a successful
	 * list download. registerMyShop reads it to decide whether the list must be fetched before the
	 * count is checked.
	 */
	private boolean mDoNeedMyShopDataUpdate;
	private ArrayList<PJStoreData> mMyShopDataList;
	/**
	 * Increased by one for each successful list download and each successful delete, but not for
	 * an insert. A screen can compare its saved value with getMyShopDataVersion to see whether the
	 * list changed.
	 */
	private int mMyShopDataVersion;
	/**
	 * Stays false until a first-shop lookup gets response code 1. While it is false and a shop
	 * code is stored, a list request that is not for registration runs the lookup first.
	 */
	private boolean mIsFirstShopRegistered;
	
	/********************************************* 値プッシュ -> 店舗情報 ***************************************/
	public static final int VALUE_PUSH_SHOP_COMPLETE = 500;
	/**
	 * Every failure of the value-push lookup uses this code as Message.what.
	 */
	public static final int VALUE_PUSH_SHOP_ERROR = -500;
	
	/**
	 * Written by both PJValuePushShopInfoReqTask and PJFirstShopInfoReqTask, so
	 * getShopCodeStoreData returns the result of whichever of the two finished last.
	 */
	private PJStoreData mShopCodeStoreData;
	
	/********************************************************************/
	
	public static PJDataManager getInstance() {
		// Creates the instance lazily. The second null check inside the lock stops two threads
		// that both saw null from building two instances.
		if(instance == null) {
			synchronized (PJDataManager.class) {
				if(instance == null) {
					instance = new PJDataManager();
				}
			}
		}
		return instance;
	}

	private PJDataManager() {
		// The update flag starts true, so the first registration in a session always downloads the
		// my-shop list before checking the count limit.
		mMyShopDataVersion = 0;
		mDoNeedMyShopDataUpdate = true;
		mIsFirstShopRegistered = false;
	}

	/**
	 * Only swaps the handler and starts no request. Any task still running will report to this
	 * handler.
	 */
	public void setHander(Handler handler) {
		mHandler = handler;
	}

	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Does nothing when no handler is set. The search, detail, list and insert tasks pass
	 * Integer.MIN_VALUE as the message code, so the receiver must tell those errors apart by arg1.
	 */
	public void sendErrorMessage(int msg, int errorCode, int responseCode) {
		if(mHandler != null) {
			Message message = mHandler.obtainMessage(msg, errorCode, responseCode);
			mHandler.sendMessage(message);
		}
	}
	
	/********************************************* ホームデータ *******************************************/
	public void requestPJCategoryItemList(Handler handler, Context context) {
		// Each request entry replaces the shared handler and context before it starts its task.
		mHandler = handler;
		mContext = context;
		
		PJStoreCategoryReqTask task = new PJStoreCategoryReqTask();
		task.execute();
		// The task's onPostExecute dismisses this dialog on every path, whether it succeeds or
		// fails.
		ProgressCustomDialog.showProgressDialog(mContext);
	}

	public ArrayList<PJStoreCategoryItem> getCategoryItemList() {
		return mCategoryItemList;
	}

	//カテゴリ情報を取得
	private class PJStoreCategoryReqTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		PJStoreCategoryRequestProtocol mProtocol;
		ArrayList<String> mCategoryList;
		
		/**
		 * コンストラクタ.
		 */
		public PJStoreCategoryReqTask() {
			super(-1);
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJStoreCategoryRequestProtocol();
			mHttpManager = new HttpRequestManager(mProtocol, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
	    	// Runs on the worker thread. A null result means the transfer failed, and
	    	// onPostExecute reports that as an HTTP error.
	    	mReceivedData = mHttpManager.getRequestData();

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			// The body is a 4-byte count followed by records, each a 2-byte length and SJIS code
			// bytes, then a 2-byte length and SJIS name bytes. With a code of 4 bytes and a name
			// of 6, bytePos moves 0→4 for the count, 6→10 for the code, and 12→18 for the name.
			if(mReceivedData != null) {
				mCategoryList = new ArrayList<String>();
				int bytePos = 0;
				try{
					int categoryCount = HttpUtil.byteArrayToInt(mReceivedData, bytePos);
					bytePos += 4;
					for(int i = 0; i < categoryCount; i++) {
						int codeLength = HttpUtil.byteArrayToShort(mReceivedData, bytePos);
						bytePos += 2;
						String categoryCode = new String(mReceivedData, bytePos, codeLength, "SJIS");
						bytePos += codeLength;
						
						int categoryLength = HttpUtil.byteArrayToShort(mReceivedData, bytePos);
						bytePos += 2;
						String categoryName = new String(mReceivedData, bytePos, categoryLength, "SJIS");
						bytePos += categoryLength;
						
						// Each code and its name are joined as "code,name" here and split back
						// below, with index 0 as the code and index 1 as the name.
						mCategoryList.add(categoryCode + "," + categoryName);
					}
					
					// Category
					mCategoryItemList = new ArrayList<PJStoreCategoryItem>();
					
					// Always placed first with code "0000" and setAllSearch(true). This is how the
					// list tells the search-everything entry apart from real categories.
					PJStoreCategoryItem categoryItem = new PJStoreCategoryItem(mContext.getString(R.string.search_all_pj_store), "0000");
					categoryItem.setAllSearch(true);
					mCategoryItemList.add(categoryItem);
					
					for(String itemStr : mCategoryList) {
						String[] tempArray = itemStr.split(",");
						// The PJStoreCategoryItem constructor takes the name first and the code
						// second, which is the reverse of the split order.
						categoryItem = new PJStoreCategoryItem(tempArray[1], tempArray[0]);
						mCategoryItemList.add(categoryItem);
					}
					
					// Sent only after the whole list is built. An exception while reading the
					// records, such as a length that runs past the end of the data, jumps to the
					// catch before mCategoryItemList is reassigned, so the old list remains.
					if(mHandler != null) {
						mHandler.sendEmptyMessage(CATEGORY_RECV_COMPLETE);
					}
					
				}catch(Exception e) {
					sendErrorMessage(CATEGORY_RECV_ERROR, CommonHandler.ERR_TYPE_DATA_PARSING_ERROR, mHttpManager.getResponseCode());
				}
			}else {
				// Both a null body and a failed parse report the HTTP response code from the
				// manager in arg2.
				sendErrorMessage(CATEGORY_RECV_ERROR, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
	/********************************************* PJ店舗検索 *******************************************/
	public void searchPJStore(String code, int radius, int lng, int lat, Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		
		PJStoreSearchTask task = new PJStoreSearchTask(code, radius, lng, lat);
		task.execute();
		ProgressCustomDialog.showProgressDialog(mContext);
		
		// The search is written to the local user log as soon as the request starts, whatever the
		// server later answers.
		UserLogDataBase db = new UserLogDataBase(mContext);
		db.open();
		db.createNote("actlogtime", UserLogDataBase.ID_SEARCH_PJ);
		db.close();
	}
	
	private class PJStoreSearchTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		PJStoreSearchRequestProtocol mProtocol;
		private String mSearchCode;
		private int mRadius;
		private int mMapCenterLng;
		private int mMapCenterLat;
		
		/**
		 * コンストラクタ.
		 */
		public PJStoreSearchTask(String code, int radius, int lng, int lat) {
			super(0);
			mSearchCode = code;
			mRadius = radius;
			mMapCenterLng = lng;
			mMapCenterLat = lat;
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJStoreSearchRequestProtocol();
			// The protocol takes longitude, latitude, radius and then code, which is not the order
			// the constructor receives them in.
			mProtocol.setData(mMapCenterLng, mMapCenterLat, mRadius, mSearchCode);
			mHttpManager = new HttpRequestManager(mProtocol, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJStoreSearchTask");
			
	    	mReceivedData = mHttpManager.getRequestData();

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			// An empty body counts as a transfer failure, the same as null.
			if(mReceivedData != null && mReceivedData.length > 0) {
				// parseData returns 1 for success. Any other value is passed to the handler
				// unchanged as arg1.
				int responseCode = mProtocol.parseData(mReceivedData);
				
				if(responseCode == 1) {
					// Clears the previous list object in place, so every holder of the old
					// reference sees it empty, and then swaps in the new result.
					if(mPJStoreSearchResultList != null) {
						mPJStoreSearchResultList.clear();
						mPJStoreSearchResultList = null;
					}
					
					mPJStoreSearchResultList = mProtocol.getSearchResultData();
					
					// tracker log送信
					GoogleTrackerProc.SendView(mContext, R.string.tracker_shop_search, "", null);
					
					if(mHandler != null) {
						mHandler.sendEmptyMessage(SEARCH_COMPLETE);
					}
				}else {
					// Unlike the category task, search errors use Integer.MIN_VALUE as
					// Message.what rather than a search-specific code.
					sendErrorMessage(Integer.MIN_VALUE, responseCode, mHttpManager.getResponseCode());
				}
			}else {
				sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
	/********************************************* 店舗詳細情報 *******************************************/
	public void requestStoreDetailInfo(String shopCode, Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		
		PJStoreDetailInfoReqTask task = new PJStoreDetailInfoReqTask(shopCode);
		task.execute();
		ProgressCustomDialog.showProgressDialog(mContext);
	}
	
	public class PJStoreDetailInfoReqTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		private String mShopCode;
		PJStoreDetailInfoRequestProtocol mProtocol;
		
		/**
		 * コンストラクタ.
		 */
		public PJStoreDetailInfoReqTask(String shopCode) {
			super(0);
			
			mShopCode = shopCode;
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJStoreDetailInfoRequestProtocol();
			mProtocol.setData(mShopCode);
			
			mHttpManager = new HttpRequestManager(mProtocol, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJMyShopListReqTask");
			
	    	mReceivedData = mHttpManager.getRequestData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			if(mReceivedData != null && mReceivedData.length > 0) {
				int responseCode = mProtocol.parseData(mReceivedData);
				
				if(responseCode == 1) {
					// A success code can still come with no store data. That case is reported as
					// ERR_TYPE_DATA_PARSING_ERROR rather than as a completion.
					mStoreDetailData = mProtocol.getStoreData();
					
					if(mStoreDetailData != null) {
						if(mHandler != null) {
							mHandler.sendEmptyMessage(DETAILINFO_RECV_COMPLETE);
						}
					}else {
						sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_DATA_PARSING_ERROR, mHttpManager.getResponseCode());
					}
					
				}else {
					sendErrorMessage(Integer.MIN_VALUE, responseCode, mHttpManager.getResponseCode());
				}
				
			}else {
				sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
	/******************************* MYSHOP UTIL *********************************************/
	
	/**
	 * 마이샵데이터 업데이트 여부를 리턴.
	 * @return 업데이트 필요시 true
	 */
	public boolean doNeedMyShopDataUpdate() {
		return mDoNeedMyShopDataUpdate;
	}
	
	/**
	 * 마이샵데이터 버전를 리턴.
	 * @return 버전
	 */
	public int getMyShopDataVersion() {
		return mMyShopDataVersion;
	}
	
	/********************************************* MYSHOP (INQUIRY) *******************************************/
	public void updateMyShopData(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		
		requestMyShopList(false, null);
	}
	
	public void requestMyShopList(boolean isReqForReg, PJStoreData shopData) {
		// Uses the context stored by an earlier entry call or setContext. A call for registration
		// always goes straight to the list. Otherwise, a stored shop code with no completed lookup
		// sends control to PJFirstShopInfoReqTask, which then registers the store or calls back
		// here.
		String shopCode = PJUtils.getPJShopCode(mContext);
		if(!isReqForReg) {
			if(mIsFirstShopRegistered == false && shopCode.equals("") == false) {
				PJFirstShopInfoReqTask task = new PJFirstShopInfoReqTask(shopCode);
				task.execute();
			}else {
				PJMyShopListReqTask task = new PJMyShopListReqTask(isReqForReg, shopData);
				task.execute();
			}
		}else {
			PJMyShopListReqTask task = new PJMyShopListReqTask(isReqForReg, shopData);
			task.execute();
		}

		// Each task in a chain dismisses this dialog when it finishes, and the next call in the
		// chain shows it again.
		ProgressCustomDialog.showProgressDialog(mContext);
	}

	//MYSHOPリストのリクエスト
	public class PJMyShopListReqTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		PJMyShopListRequestProtocol mProtocol;
		
		private boolean mIsReqForReg;
		private PJStoreData mRegStoreData;
		
		/**
		 * コンストラクタ.
		 */
		public PJMyShopListReqTask(boolean isReqForReg, PJStoreData storeData) {
			super(0);
			
			mIsReqForReg = isReqForReg;
			mRegStoreData = storeData;
		}
			 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJMyShopListRequestProtocol();
			// The request sends the device UUID along with the current position values from
			// GpsManager.
			int lng = GpsManager.getInstance().getCurrentTokyoLng();
			int lat = GpsManager.getInstance().getCurrentTokyoLat();
			
			mProtocol.setData(GlobalConfig.UUID,lng,lat);
			mHttpManager = new HttpRequestManager(mProtocol, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJMyShopListReqTask");
			
	    	mReceivedData = mHttpManager.getRequestData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			if(mReceivedData != null && mReceivedData.length > 0) {
				int responseCode = mProtocol.parseData(mReceivedData);
				
				if(responseCode == 1) {
					// Data
						if(mMyShopDataList != null) {
							mMyShopDataList.clear();
							mMyShopDataList = null;
						}
						mMyShopDataList = mProtocol.getMyShopList();
						// Increased on every successful download, even when the new list matches
						// the old one.
						mMyShopDataVersion++;
					// Handler
						if(mHandler != null) {
							// The handler hears MYSHOP_UPD_COMPLETE before the flag is cleared and
							// before any pending registration goes on.
							mHandler.sendEmptyMessage(MYSHOP_UPD_COMPLETE);
						}
					
					// Must be cleared before registerMyShop runs below. Otherwise the pending
					// registration would request the list again and loop.
					mDoNeedMyShopDataUpdate = false;
					
					if(mIsReqForReg) {
						// Resumes a registration that was waiting for fresh data. For example,
						// with the flag true, Save calls registerMyShop, which calls
						// requestMyShopList(true, store). The list loads and the flag turns false,
						// so registerMyShop runs again, finds a size below 20, and starts the
						// insert.
						registerMyShop(mRegStoreData, false);
					}else {
						// tracker log送信
						GoogleTrackerProc.SendView(mContext, R.string.tracker_myshop_list, "", null);
						
						// The tracker and the activity log record a list view only when the user
						// asked for the list, not when it was fetched for a registration.
						MTIActLogThread actLogThread = new MTIActLogThread(mContext, GlobalConfig.UUID, MTIActLogType.MY_SHOP_READ);
						actLogThread.start();
					}
				}else {
					sendErrorMessage(Integer.MIN_VALUE, responseCode, mHttpManager.getResponseCode());
				}
				
			}else {
				sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
	public ArrayList<PJStoreData> getMyShopDataList() {
		return mMyShopDataList;
	}
	
	/**
	 * Unlike the other entries, this shows no progress dialog, although the task still calls
	 * dismiss when it finishes.
	 */
	public void requestValuePushStoreInfo(String shopCode, Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		
		PJValuePushShopInfoReqTask task = new PJValuePushShopInfoReqTask(shopCode);
		task.execute();
	}
	
	public PJStoreData getShopCodeStoreData() {
		return mShopCodeStoreData;
	}
	
	//店舗の情報リクエスト
	public class PJValuePushShopInfoReqTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		private String mShopCode;
		PJValuePushShopRequestProtocol mProtocol;
		
		/**
		 * コンストラクタ.
		 */
		public PJValuePushShopInfoReqTask(String shopCode) {
			super(-1);
			
			mShopCode = shopCode;
		}
			 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJValuePushShopRequestProtocol();
			mProtocol.setData(mShopCode);
			
			mHttpManager = new HttpRequestManager(mProtocol, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJMyShopListReqTask");
			
	    	mReceivedData = mHttpManager.getRequestData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			if(mReceivedData != null && mReceivedData.length > 0) {
				int responseCode = mProtocol.parseData(mReceivedData);
				
				if(responseCode == 1) {
					mShopCodeStoreData = mProtocol.getShopCodeStore();
					
					if(mShopCodeStoreData != null) {
						if(mHandler != null) {
							mHandler.sendEmptyMessage(VALUE_PUSH_SHOP_COMPLETE);
						}
					}else {
						sendErrorMessage(VALUE_PUSH_SHOP_ERROR, CommonHandler.ERR_TYPE_DATA_PARSING_ERROR, mHttpManager.getResponseCode());
					}
					
				}else {
					// Any response code other than 1 is reported as ERR_TYPE_DATA_PARSING_ERROR
					// instead of being forwarded like the other tasks do.
					sendErrorMessage(VALUE_PUSH_SHOP_ERROR, CommonHandler.ERR_TYPE_DATA_PARSING_ERROR, mHttpManager.getResponseCode());
				}
				
			}else {
				sendErrorMessage(VALUE_PUSH_SHOP_ERROR, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
	/********************************************* MYSHOP (REG) *******************************************/
	public void showMyShopRegPopup(final PJStoreData storeData, Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		
		final AlertCustomDialog popup = new AlertCustomDialog(mContext);
		
		// title
		popup.setTitle(R.string.my_shop_registration);
				
		// content
		popup.addContentView(R.layout.dialog_content_type2_disable_edit);
		// storeData must not be null, because its name fills the dialog and the Save button passes
		// it to registerMyShop.
		popup.setContentText(storeData.getStoreName());
		
		// bottom
		popup.addPositiveButton(2, R.drawable.popup_bottom_btn_sel, mContext.getResources().getString(R.string.cancel), new View.OnClickListener(){
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		// Save sends the store through the normal, non-first-shop path, so it is subject to the
		// list refresh and the count limit.
		popup.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, mContext.getResources().getString(R.string.save), new View.OnClickListener(){
			public void onClick(View v) {
				registerMyShop(storeData, false);
				popup.dismiss();
			}
		});
		popup.show();
	}

	public void registerMyShop(PJStoreData storeData, boolean isFirstShop) {
		// Decides among three paths. If the list is stale, it fetches the list first and comes
		// back here. If the list is fresh, it checks the limit and then inserts. A first shop is
		// inserted at once, with no refresh and no limit.
		if(mDoNeedMyShopDataUpdate == true && isFirstShop == false) {
			// MYSHOP리스트가 아직 업데이트 되지 않은상태
			requestMyShopList(true, storeData);
		}else {
			if(isFirstShop == false) {
				// 마이샵리스트의 개수를 비교.
				if(mMyShopDataList.size() < MYSHOP_MAX_COUNT) {
					ProgressCustomDialog.showProgressDialog(mContext);
					PJMyShopInsertTask task = new PJMyShopInsertTask(storeData.getStoreCode(), isFirstShop);
					task.execute();
				}else {
					// 등록개수 초과
					showMyShopCountMaxPopup();
				}
			}else {
				ProgressCustomDialog.showProgressDialog(mContext);
				PJMyShopInsertTask task = new PJMyShopInsertTask(storeData.getStoreCode(), isFirstShop);
				task.execute();
			}
		}
	}
	
	//店舗の情報リクエスト
	public class PJFirstShopInfoReqTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		private String mShopCode;
		PJShopCodeStoreRequestProtocol mProtocol;
		
		/**
		 * コンストラクタ.
		 */
		public PJFirstShopInfoReqTask(String shopCode) {
			super(-1);
			
			mShopCode = shopCode;
		}
			 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJShopCodeStoreRequestProtocol();
			mProtocol.setData(mShopCode);
			
			mHttpManager = new HttpRequestManager(mProtocol, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJMyShopListReqTask");
			
	    	mReceivedData = mHttpManager.getRequestData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			if(mReceivedData != null && mReceivedData.length > 0) {
				int responseCode = mProtocol.parseData(mReceivedData);
				
				if(responseCode == 1) {
					mShopCodeStoreData = mProtocol.getShopCodeStore();
					
					// Set on any successful response, even when no store comes back, so the lookup
					// is not repeated. If the request fails, an error is sent to the handler and
					// the flag stays false, so the next list request tries again.
					mIsFirstShopRegistered = true;
					
					if(mShopCodeStoreData != null) {
						// Passing true skips the refresh and the limit. If the insert fails for
						// any reason, it falls back to requestMyShopList instead of reporting an
						// error.
						registerMyShop(mShopCodeStoreData, true);
					}else {
						// With the flag now true, this call takes the plain list path and does not
						// start the lookup again.
						requestMyShopList(false, null);
					}
				}else {
					sendErrorMessage(Integer.MIN_VALUE, responseCode, mHttpManager.getResponseCode());
				}
			}else {
				sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
	//店舗の登録リクエスト
	private class PJMyShopInsertTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		private String mShopCode;
		private boolean mIsFirstShop;
		PJMyShopInsertProtocol mProtocol;
		
		/**
		 * コンストラクタ.
		 */
		public PJMyShopInsertTask(String shopCode, boolean isFirstShop) {
			super(0);
			
			mShopCode = shopCode;
			mIsFirstShop = isFirstShop;
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJMyShopInsertProtocol();
			mProtocol.setData(mShopCode, GlobalConfig.UUID);
			
			mHttpManager = new HttpRequestManager(mProtocol, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJMyShopInsertTask");
			
	    	mReceivedData = mHttpManager.getRequestData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			if(mReceivedData != null && mReceivedData.length > 0) {
				int responseCode = mProtocol.parseData(mReceivedData);
				// On success the new shop is not added to mMyShopDataList and the version stays
				// the same. Setting the flag instead makes the next registration download the list
				// again.
				if(responseCode == 1) {
					// Toast
						String SaveText = mContext.getResources().getString(R.string.save_complete);
						Toast.makeText(mContext, SaveText, Toast.LENGTH_LONG).show();
					
					// Data update
						mDoNeedMyShopDataUpdate = true;
					
					// Handler
						if(mHandler != null) {
							mHandler.sendEmptyMessage(MYSHOP_REG_COMPLETE);
						}
					
					// tracker log送信
					GoogleTrackerProc.SendView(mContext, R.string.tracker_myshop_reg, "", null);
					
					MTIActLogThread actLogThread = new MTIActLogThread(mContext, GlobalConfig.UUID, MTIActLogType.MY_SHOP_INSERT);
					actLogThread.start();
				}else if(responseCode == -1) {
					if(mIsFirstShop == false) {
						showMyShopRegDuplicationPopup();
					}else {
						// In the first-shop flow every failure, whether a duplicate, another code
						// or an HTTP error, quietly moves on to the list request, so the screen
						// still ends up with a loaded list.
						requestMyShopList(false, null);
					}
				}else {
					if(mIsFirstShop == false) {
						sendErrorMessage(Integer.MIN_VALUE, responseCode, mHttpManager.getResponseCode());
					}else {
						requestMyShopList(false, null);
					}
				}

			}else {
				if(mIsFirstShop == false) {
					sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
				}else {
					requestMyShopList(false, null);
				}
			}
		}
	}
	
	/**
	 * Shown when the local list already holds MYSHOP_MAX_COUNT shops. Its single OK button only
	 * closes the dialog.
	 */
	private void showMyShopCountMaxPopup() {
		final AlertCustomDialog popup = new AlertCustomDialog(mContext);
		popup.setTitleSymbolVisibility(true);
		
		// title
		popup.setTitle(R.string.my_shop_registration);
				
		// content
		popup.addContentView(R.layout.dialog_content_type1);
		popup.setContentText(R.string.alert_reg_count_over);
		
		// bottom
		popup.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok_non_eng, new View.OnClickListener(){
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.show();
	}
	
	/**
	 * Shown for response code -1 on a registration started by the user. Its single OK button only
	 * closes the dialog.
	 */
	private void showMyShopRegDuplicationPopup() {
		final AlertCustomDialog popup = new AlertCustomDialog(mContext);
		popup.setTitleSymbolVisibility(true);
		
		// title
		popup.setTitle(R.string.my_shop_registration);
				
		// content
		popup.addContentView(R.layout.dialog_content_type1);
		popup.setContentText(R.string.alert_duplication);
		
		// bottom
		popup.addPositiveButton(0, R.drawable.popup_bottom_btn_sel, R.string.ok_non_eng, new View.OnClickListener(){
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.show();
	}
	
	
	/********************************************* MYSHOP (DEL) *******************************************/
	public void showMyShopDelPopup(final PJStoreData storeData, Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
		
		final AlertCustomDialog popup = new AlertCustomDialog(mContext);
		
		// title
		popup.setTitle(R.string.deletion_confirm);
		
		// content
		popup.addContentView(R.layout.dialog_content_type1);
		popup.setContentText(R.string.confirm_my_shop_deletion);
		
		// bottom
		popup.addPositiveButton(2, R.drawable.popup_bottom_btn_sel, mContext.getResources().getString(R.string.cancel), new View.OnClickListener(){
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		
		// Delete runs deleteMyShop with the same storeData object that the dialog was opened with.
		popup.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, mContext.getResources().getString(R.string.delete), new View.OnClickListener(){
			public void onClick(View v) {
				deleteMyShop(storeData);
				popup.dismiss();
			}
		});
		popup.show();
	}
	
	/**
	 * Uses the context from an earlier entry, so it can be called directly only after
	 * showMyShopDelPopup or another call has set the context.
	 */
	public void deleteMyShop(PJStoreData storeData) {
		ProgressCustomDialog.showProgressDialog(mContext);
		PJMyShopDeleteTask task = new PJMyShopDeleteTask(storeData);
		task.execute();
	}
	
	//店舗の削除リクエスト
	private class PJMyShopDeleteTask extends CustomAsyncTask<Void, Void, Void> {
		private HttpRequestManager mHttpManager;
		private byte[] mReceivedData;
		PJMyShopDeleteProtocol mProtocol;
		private PJStoreData mStoreData;
		
		/**
		 * コンストラクタ.
		 */
		public PJMyShopDeleteTask(PJStoreData storeData) {
			super(0);
			mStoreData = storeData;
		}
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mProtocol = new PJMyShopDeleteProtocol();
			mProtocol.setData(mStoreData.getStoreCode(), GlobalConfig.UUID);
			
			mHttpManager = new HttpRequestManager(mProtocol, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			Thread.currentThread().setName("PJMyShopDeleteTask");
			
	    	mReceivedData = mHttpManager.getRequestData();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ProgressCustomDialog.dismissProgressDialog();
			
			if(mReceivedData != null && mReceivedData.length > 0) {
				int responseCode = mProtocol.parseData(mReceivedData);
				if(responseCode == 1) {
					// Toast
						String DeleteText = mContext.getResources().getString(R.string.delete_complete);
						Toast.makeText(mContext, DeleteText, Toast.LENGTH_LONG).show();
						
					// Data Update
						if(mMyShopDataList != null) {
							// ArrayList.remove finds the element with equals, so the local copy
							// shrinks only if storeData matches an entry that way. The update flag
							// is not set, so the list is not downloaded again.
							mMyShopDataList.remove(mStoreData);
						}
						
						// Increased even when nothing was removed locally, because the server
						// already confirmed the delete.
						mMyShopDataVersion++;
					
					// Handler
						if(mHandler != null) {
							mHandler.sendEmptyMessage(MYSHOP_DEL_COMPLETE);
						}
						
				}else {
					sendErrorMessage(Integer.MIN_VALUE, responseCode, mHttpManager.getResponseCode());
				}
				
			}else {
				sendErrorMessage(Integer.MIN_VALUE, CommonHandler.ERR_TYPE_HTTP_ERROR, mHttpManager.getResponseCode());
			}
		}
	}
	
}
