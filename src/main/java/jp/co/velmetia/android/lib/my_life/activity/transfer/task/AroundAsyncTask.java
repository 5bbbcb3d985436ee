/*
 * Runs one nearby-station search off the UI thread and reports the result to the Handler given at
 * construction. onPreExecute shows a progress dialog tied to this task, and doInBackground takes
 * the first parameter as an AroundData, builds the search parameters from it with
 * onNearDataSetting and calls SearchData.getNearData_Ekispert. The results and error codes are
 * written back onto that AroundData and copied to the task's fields, which onPostExecute reads on
 * the UI thread to build a single Message before closing the dialog.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.AroundData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

public class AroundAsyncTask extends PriorityAsyncTask<Object, String, AroundData> {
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
    public AroundAsyncTask( Context context, Handler handler ) {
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
        // The dialog is bound to this task, marked cancelable, and dismissed in onPostExecute once
        // the message has been sent.
        progressCustomDialog = new ProgressCustomDialog( getContext() );
        progressCustomDialog.setObject( this );
        progressCustomDialog.setCancelable( true );
        progressCustomDialog.show();
    }

    @Override
    protected AroundData doInBackground( Object... params ) {
        // A null argument array returns null, which onPostExecute then reports as success with a
        // null obj. Only params[0] is used, and it must be an AroundData or the cast throws
        // ClassCastException.
        if ( params == null ) {
            return null;
        }

        AroundData aroundData = (AroundData)params[0];
        SearchData searchData = new SearchData( getContext() );
        aroundData.arrayList = searchData.getNearData_Ekispert( onNearDataSetting( aroundData ) );
        aroundData.errorType = searchData.getErrorType();
        aroundData.httpResCode = searchData.getHttpResCode();
        // These copies let onPostExecute read the type and HTTP code from the task itself.
        setType( aroundData.type );
        setErrorType( searchData.getErrorType() );
        setHttpResCode( searchData.getHttpResCode() );

        return aroundData;
    }

    @Override
    protected void onPostExecute( AroundData aroundData ) {
        super.onPostExecute( aroundData );

        /* UIスレッドへ返す処理 */
        // エラー種別: 1=正常, -2002=データ解析エラー, -2001=HTTPエラー
        Message message = getHandler().obtainMessage();
        // A null result or NO_ERROR counts as success, and anything else keeps the returned
        // errorType. Success sends the view depth in arg1, the type in arg2 and the AroundData in
        // obj.
        message.what = ( aroundData != null && aroundData.errorType != CommonHandler.ERR_TYPE_NO_ERROR )
                ? aroundData.errorType
                : CommonHandler.ERR_TYPE_NO_ERROR;
        if ( message.what == CommonHandler.ERR_TYPE_NO_ERROR ) {
            message.what = MsgWhat.ERR_TYPE_NO_ERROR.ordinal();
            message.arg1 = getViewDepth();
            message.arg2 = getType();
            message.obj = aroundData;
        } else {
            // Parsing and HTTP errors map to their own MsgWhat ordinals, and any other error code
            // becomes ERR_MSG_NO_POPUP. Every error message carries the HTTP code in arg2 and the
            // Context in obj.
            if ( message.what == CommonHandler.ERR_TYPE_DATA_PARSING_ERROR ) {
                message.what = MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal();
            } else if ( message.what == CommonHandler.ERR_TYPE_HTTP_ERROR ) {
                message.what = MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal();
            } else {
                message.what = MsgWhat.ERR_MSG_NO_POPUP.ordinal();
            }
            message.arg2 = getHttpResCode();
            message.obj = getContext();
        }
        // The message is posted before the dialog is closed.
        getHandler().sendMessage( message );

        /* ダイアログ非表示 */
        if ( progressCustomDialog != null && progressCustomDialog.isShowing() ) {
            // The dialog is dismissed only while still showing, and clearing the field makes any
            // later pass skip it.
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
        // For a TOKYO projection the stored integer latitude and longitude are used; any other
        // projection takes the values from getTokyoLat and getTokyoLng. Every value, the radius
        // included, is passed as its decimal string.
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
