/*
 * Runs nearby-station searches for several AroundData objects in one background task and reports
 * them together to the Handler. Each parameter that is an AroundData gets its own SearchData call
 * with parameters from onNearDataSetting, and its results and error codes are written back onto it
 * before it is added to the returned list. The task's type, error and HTTP fields are overwritten
 * on each pass, so they hold the values of the last item searched. onPostExecute turns the list
 * into one Message and then closes the progress dialog opened in onPreExecute.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

public class AroundListAsyncTask extends PriorityAsyncTask<Object, String, ArrayList<AroundData>> {
	private Context context;
	private Handler handler;
	private int type;
	private int viewDepth;
	private int httpResCode;
	private int errorType;
	private ProgressCustomDialog progressCustomDialog;
	
	// /////////////////////////////////////////////////////////////////////////////
	// コンストラクタ
	// /////////////////////////////////////////////////////////////////////////////
	public AroundListAsyncTask( Context context, Handler handler ) {
		this.context = context;
		this.handler = handler;
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// 各コンポーネントのgetter、setterメソッド
	// /////////////////////////////////////////////////////////////////////////////
	public Context getContext() {
		return context;
	}
	
	public void setContext( Context context ) {
		this.context = context;
	}
	
	public Handler getHandler() {
		return handler;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType( int type ) {
		this.type = type;
	}
	
	public int getViewDepth() {
		return viewDepth;
	}
	
	public int getHttpResCode() {
		return httpResCode;
	}

	public void setHttpResCode( int httpResCode ) {
		this.httpResCode = httpResCode;
	}

	public void setErrorType( int errorType ) {
		this.errorType = errorType;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// オーバーライドメソッド(AsyncTask<>)
	// /////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The cancelable dialog is bound to this task and dismissed in onPostExecute after the
		// message goes out.
		progressCustomDialog = new ProgressCustomDialog( getContext() );
		progressCustomDialog.setObject( this );
		progressCustomDialog.setCancelable( true );
		progressCustomDialog.show();
	}
	
	@Override
	protected ArrayList<AroundData> doInBackground( Object... params ) {
		// A null argument array makes the task return null at once; parameters of other types are
		// skipped without error.
		if ( params == null ) {
			return null;
		}
		ArrayList<AroundData> aroundDataList = new ArrayList<AroundData>();
		/* 検索データリスト内のカウント分だけループ */
		for ( Object object : params ) {
			/* AroundDataクラスにキャストして存在チェック */
			if ( object instanceof AroundData ) {
				AroundData aroundData = (AroundData)object;
				/* 周辺施設検索 */
				SearchData searchData = new SearchData( getContext() );
				// A new SearchData per item means each item's errorType and httpResCode come from
				// its own search.
				aroundData.arrayList = searchData.getNearData_Ekispert( onNearDataSetting( aroundData ) );
				aroundData.errorType = searchData.getErrorType();
				aroundData.httpResCode = searchData.getHttpResCode();
				// These are overwritten on each iteration: with items A then B, the fields end
				// with B's values, and B's HTTP code is what an error message carries.
				setType( aroundData.type );
				setErrorType( searchData.getErrorType() );
				setHttpResCode( searchData.getHttpResCode() );
				aroundDataList.add( aroundData );
			}
		}
		// An empty list is turned into null, which onPostExecute reports as success with a null
		// obj.
		if ( aroundDataList.size() == 0 ) {
			return null;
		}
		return aroundDataList;
	}
	
	@Override
	protected void onPostExecute( ArrayList<AroundData> aroundDataList ) {
		super.onPostExecute( aroundDataList );
		/* UIスレッドへ返す処理 */
		// エラー種別: 1=正常, -2002=データ解析エラー, -2001=HTTPエラー
		Message message = getHandler().obtainMessage();
		// Item 0 is read, and item 1 too when present. The code sent is
		// always item 0's errorType.
		message.what = ( aroundDataList != null && ( aroundDataList.get( 0 ).errorType != CommonHandler.ERR_TYPE_NO_ERROR || ( aroundDataList.size() > 1 && aroundDataList.get( 1 ).errorType != CommonHandler.ERR_TYPE_NO_ERROR ) ) )
				? aroundDataList.get( 0 ).errorType
				: CommonHandler.ERR_TYPE_NO_ERROR;
		// On success arg1 is the view depth, arg2 the last item's type and obj the whole list.
		// Otherwise the code maps to a MsgWhat ordinal, with ERR_MSG_NO_POPUP for any code other
		// than parsing or HTTP errors, and arg2 carries the last item's HTTP code with the Context
		// in obj.
		if( message.what == CommonHandler.ERR_TYPE_NO_ERROR ) {
			message.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
			message.arg1 = getViewDepth();
			message.arg2 = getType();
			message.obj = aroundDataList;
		} else {
			if( message.what == CommonHandler.ERR_TYPE_DATA_PARSING_ERROR ) {
				message.what = MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal();
			} else if( message.what == CommonHandler.ERR_TYPE_HTTP_ERROR ) {
				message.what = MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal();
			} else {
				message.what = MsgWhat.ERR_MSG_NO_POPUP.ordinal();
			}
			message.arg2 = getHttpResCode();
			message.obj = getContext();
		}
		// The message is sent before the dialog is closed.
		getHandler().sendMessage( message );

        /* ダイアログ非表示 */
        if ( progressCustomDialog != null && progressCustomDialog.isShowing() ) {
            // The dialog is dismissed only while showing, and clearing the field makes any later
            // pass skip it.
            progressCustomDialog.dismiss();
            progressCustomDialog = null;
        }
	}
	
	// /////////////////////////////////////////////////////////////////////////////
	// プライベートメソッド
	// /////////////////////////////////////////////////////////////////////////////
	private HashMap<String, String> onNearDataSetting( AroundData aroundData ) {
		HashMap<String, String> parameter = new HashMap<String, String>();
		// コード
		parameter.put( "searchCode", aroundData.searchCode );
		// 駅ジャンルコード
		parameter.put( "genreCode", aroundData.genreCode );
		// 検索座標
		NaviLocationData locationData = aroundData.naviLocationData;
		// For a TOKYO projection the stored integer latitude and longitude are sent; otherwise
		// getTokyoLat and getTokyoLng supply them. All values, the radius included, go out as
		// decimal strings.
		if ( locationData.getProjection() == Projection.TOKYO ) {
			parameter.put( "latitude", String.valueOf( locationData.getIntLatitude() ) );
			parameter.put( "longitude", String.valueOf( locationData.getIntLongitude() ) );
		} else {
			parameter.put( "latitude", String.valueOf( locationData.getTokyoLat() ) );
			parameter.put( "longitude", String.valueOf( locationData.getTokyoLng() ) );
		}
		// 検索半径
		parameter.put( "radius", String.valueOf( aroundData.distance ) );
		
		return parameter;
	}
}
