/*
 * Lets the user pick a departure station, an optional via station and an arrival station, show
 * them in text fields, and start a transit route search. The host passes stations in through
 * setStation. Picking the station a role already holds clears that role and runs a deleteMarker
 * script in the WebView the host has set. The search button is enabled only while both departure
 * and destination are set. Pressing search builds a TransferReqData from the three stations and
 * the date picker's time and time type, then runs TransferAsyncTask. SubHandler takes the task's
 * message and opens TransferPreviewActivity with the result, the time and the request.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;
import java.util.Date;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferRouteMapActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferRouteMapData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class TransferRouteMapFragment extends TabFragment
{
	private final String TAG = "[Debug] " + this.getClass().getSimpleName();

	/**
	 * Host-owned container that CustomDatePicker is built in; it is never inflated by this
	 * fragment.
	 */
	private LinearLayout datePickerView;
	private CustomDatePicker customDatePicker = null;

	/**
	 * Currently chosen stations, null when unset; departure and destination are required for a
	 * search, via is optional.
	 */
	private TransferRouteMapData departure, via, destination;
    /**
     * Seed for the departure station; it is only read in onCreate, so it must be set before the
     * fragment is created.
     */
    private Route.Point departurePoint;
	/**
	 * Map page supplied by the host; without it, clearing a station removes no marker.
	 */
	private WebView webView;
	private RelativeLayout containerSearchBtn;

	private TransferOption transferOption;
	private TextView txtView_calendar;
	private TextView txt_departureStation, txt_viaStation, txt_arrivalStation;
	private TextView txtSearch;

	private ImageView icon_departure_cross, icon_via_cross, icon_arrival_cross;

	private SubHandler subHandler;
	/**
	 * The most recent search task, kept so onDestroy can cancel it.
	 */
	private TransferAsyncTask transferAsyncTask;
	private int pageType;
	/**
	 * Request of the last search, sent on again by SubHandler to the preview screen.
	 */
	private TransferReqData routeReqData;
	private View.OnTouchListener onGestureListener;

	//==========================================================================================
	// public
	//==========================================================================================

	/**
	 * Used when the system re-creates the fragment. The date picker container and the gesture
	 * listener are then taken from the host activity in onCreateView.
	 */
	public TransferRouteMapFragment()
	{
	}

	/**
	 * The container is kept for initializeTransferOption, which builds the date picker inside it.
	 */
	public TransferRouteMapFragment( LinearLayout parentDatePickerView )
	{

		//---------- パラメータセット ----------
		this.datePickerView = parentDatePickerView;

	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{

		super.onCreate( savedInstanceState );

		//---------- フラグメント初期化 ----------
		initializeFragment();

	}

	@Override
	public void onPause()
	{

		super.onPause();

		//---------- 以下表示を閉じる ----------
		if ( customDatePicker != null )
		{
			// Closes an open picker so it does not stay on screen once the fragment is no longer
			// in front.
			customDatePicker.dismiss();
		}

	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		if ( transferAsyncTask != null )
		{
			// Stops the last started search so its result does not reach the handler after the
			// fragment is gone, and closes its progress dialog.
			transferAsyncTask.cancel( true );
			transferAsyncTask.dismissProgressDialog();
		}
		// Drops the receiver that the calendar click registers.
		LocalBroadcastManager.getInstance( getActivity() ).unregisterReceiver( mBroadcastReceiver );

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{

		// A fragment re-created by the system was handed none of the host's parts.
		if ( datePickerView == null )
		{
			// Looks the container up in the host's layout by id, so the host must contain
			// date_picker_view.
			datePickerView = (LinearLayout) getActivity().findViewById( R.id.date_picker_view );
		}
		if ( onGestureListener == null && getActivity() instanceof TransferRouteMapActivity )
		{
			// Shares the host activity's gesture handler so swipes on this view reach the host.
			onGestureListener = ((TransferRouteMapActivity) getActivity()).onGestureListener;
		}

		//---------- 親ビュー取得 ----------
		View v = inflater.inflate( R.layout.fragment_route_map_search, container, false );
		containerSearchBtn = (RelativeLayout) v.findViewById( R.id.container_transferSearchButton );

		//---------- それぞれのテキストの設定 ----------
		txt_departureStation = (TextView) v.findViewById( R.id.txt_departureStation );
		txt_arrivalStation = (TextView) v.findViewById( R.id.txt_arrivalStation );
		txt_viaStation = (TextView) v.findViewById( R.id.txt_viaStation );
		txtView_calendar = (TextView) v.findViewById( R.id.txtView_calendar );
		// A departure seeded by setDeparturePoint before onCreate is shown in its field.
		if ( departure != null )
		{
			txt_departureStation.setText( departure.name );
		}

		icon_departure_cross = (ImageView) v.findViewById( R.id.icon_departure_cross );
		icon_via_cross = (ImageView) v.findViewById( R.id.icon_via_cross );
		icon_arrival_cross = (ImageView) v.findViewById( R.id.icon_arrival_cross );

		txtSearch = (TextView) v.findViewById( R.id.txt_searchBar );

		//---------- 各リスナーを設定 ----------
		v.findViewById( R.id.rel_transfer_setting ).setOnClickListener( onClickListener );
		v.findViewById( R.id.btn_search ).setOnClickListener( onClickListener );
		// A null listener simply leaves the view without touch handling.
		v.setOnTouchListener( onGestureListener );

		//---------- 駅削除ボタンにリスナーをセット ----------
		icon_departure_cross.setOnClickListener( onClickListener );
		icon_via_cross.setOnClickListener( onClickListener );
		icon_arrival_cross.setOnClickListener( onClickListener );

		//---------- オブジェクト初期化 ----------
		initializeSearchBarBackground();
		initializeTransferOption();

		return v;

	}

	/**
	 * Type is "start", "mid" or "end"; any other value changes nothing, and so does a call before
	 * the view exists. Example: with no departure, setStation("start", A) sets A and shows its
	 * name; calling it again with A's code clears the field and the marker; calling it with B
	 * instead replaces A with B.
	 */
	public void setStation( String type, TransferRouteMapData data )
	{

		//---------- ビューがnullなら処理中止 ----------
		if ( this.getView() == null )
		{
			return;
		}

		//---------- 出発か到着か経由か ----------
		if ( "start".equals( type ) )
		{

			//---------- 既に同じ駅が出発駅として選択されていたら削除 ----------
			if ( departure != null && data.stationCode == departure.stationCode )
			{

				//---------- マーカーを削除し、テキストを更新 ----------
				deleteMarker( data.stationCode );
				// setTextField also refreshes the search button and shows the host's search
				// container.
				setTextField( txt_departureStation, null );
				departure = null;

			}
			else
			{

				//---------- 新しくマーカーを設定、テキストも変更 ----------
				departure = data;
				setTextField( txt_departureStation, data.name );

			}

		}
		else if ( "mid".equals( type ) )
		{

			//---------- 既に同じ駅が経由駅として選択されていたら削除 ----------
			if ( via != null && data.stationCode == via.stationCode )
			{

				//---------- マーカーを削除し、テキストを更新 ----------
				deleteMarker( data.stationCode );
				setTextField( txt_viaStation, null );
				via = null;

			}
			else
			{

				//---------- 新しくマーカーを設定、テキストも変更 ----------
				via = data;
				setTextField( txt_viaStation, data.name );

			}

		}
		else if ( "end".equals( type ) )
		{

			//---------- 既に同じ駅が到着駅として選択されていたら削除 ----------
			if ( destination != null && data.stationCode == destination.stationCode )
			{

				//---------- マーカーを削除し、テキストを更新 ----------
				deleteMarker( data.stationCode );
				setTextField( txt_arrivalStation, null );
				destination = null;

			}
			else
			{

				//---------- 新しくマーカーを設定、テキストも変更 ----------
				destination = data;
				setTextField( txt_arrivalStation, data.name );

			}

		}

	}

	/**
	 * Copies code, name and reading into a Point for the request; getRouteMapDataFromPoint does
	 * the reverse on the same three fields.
	 */
	private Route.Point getPointFromRouteMapData( TransferRouteMapData data )
	{

		// Point is an inner class, so it needs an enclosing Route instance to be created.
		Route.Point p = new Route().new Point();
		p.station.code = data.stationCode;
		p.station.name = data.name;
		p.station.yomi = data.yomi;

		return p;

	}

	private TransferRouteMapData getRouteMapDataFromPoint( Route.Point p )
	{

		TransferRouteMapData data = new TransferRouteMapData();
		data.stationCode = p.station.code;
		data.name = p.station.name;
		data.yomi = p.station.yomi;

		return data;

	}

	/**
	 * Runs the page's deleteMarker script with the station code, e.g. code 1234 gives
	 * "javascript:deleteMarker(1234)".
	 */
	private void deleteMarker( final int code )
	{
		//---------- マーカーの削除 ----------
		if ( webView != null )
		{

			// Posted to the WebView, so the script and the button refresh run on its UI queue
			// instead of at once.
			webView.post( new Runnable()
			{

				@Override
				public void run()
				{

					webView.loadUrl( "javascript:deleteMarker(" + code + ")" );
					//---------- 同時に検索バーの背景を初期化 ----------
					initializeSearchBarBackground();

				}
			} );

		}

	}

	//==========================================================================================
	// private
	//==========================================================================================

	/**
	 * フラグメントを初期化
	 */
	private void initializeFragment()
	{

		// Options object used by the settings dialog; each search builds its own TransferOption.
		transferOption = new TransferOption( this.getContext() );

		// The handler is built here on the main thread, so task results are handled and activities
		// started on the UI thread.
		subHandler = new SubHandler( getContext() );

        if ( departurePoint != null ) {
            // Turns the seeded Point into the departure, which onCreateView then shows in its
            // field.
            departure = getRouteMapDataFromPoint( departurePoint );
        }

	}

	private void initializeTransferOption()
	{

		Calendar calendar = Calendar.getInstance();

		if ( customDatePicker == null )
		{
			// The picker is created once, starting with the LEAVE time type, and writes its choice
			// back into txtView_calendar.
			customDatePicker = new CustomDatePicker( this.datePickerView, txtView_calendar, TransferTimeType.LEAVE, false );
		}

		// The calendar text is built from the picker's stored time, shown without a year and with
		// the time type's label.
		calendar.setTimeInMillis( customDatePicker.getTime() );
		Date date = calendar.getTime();

		txtView_calendar.setText( RangerNaviStatic.GetDateFormatWithoutYearNowTime( date,
		                                                                            getResources().getString( R.string.ranger_navi_total_search_month ),
		                                                                            getResources().getString( R.string.ranger_navi_total_search_day ),
		                                                                            customDatePicker == null ? getString( R.string.leave ) : getString( customDatePicker.getTransferTimeType().getStringId() ), false ) );
		txtView_calendar.setOnClickListener( onClickListener );

	}

	private void initializeSearchBarBackground()
	{

		// The search button is enabled only when both ends are set; via does not matter.
		boolean success = departure != null && destination != null;

		containerSearchBtn.setEnabled( success );

		txtSearch.setTextColor( getResources().getColor( R.color.white ) );

	}

	/**
	 * The update is skipped when the fragment has no activity, so nothing changes while it is
	 * detached.
	 */
	private void setTextField( TextView tv, final String insert )
	{

		if ( getActivity() != null )
		{

			getActivity().runOnUiThread( new Runnable()
			{

				@Override
				public void run()
				{

					// Only the route map host has a search container to reveal.
					if ( getActivity() instanceof TransferRouteMapActivity )
					{
						((TransferRouteMapActivity) getActivity()).showSearchContainer();
					}
					//---------- 検索バーの背景を初期化 ----------
					initializeSearchBarBackground();

					tv.setText( insert );

				}
			} );

		}

	}

	//==========================================================================================
	// ゲッター/セッター
	//==========================================================================================

	public void setPageType( int pageType )
	{
		this.pageType = pageType;
	}

	public WebView getWebView()
	{
		return webView;
	}

	public void setWebView( WebView webView )
	{
		this.webView = webView;
	}

    public void setDeparturePoint( Route.Point departurePoint ) {
        this.departurePoint = departurePoint;
    }

	public void setOnGestureListener( View.OnTouchListener onGestureListener )
	{
		this.onGestureListener = onGestureListener;
	}

	public CustomDatePicker getCustomDatePicker()
	{
		return customDatePicker != null ? customDatePicker : null;
	}

	//==========================================================================================
	// リスナー
	//==========================================================================================

	/**
	 * リスナーを実装
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick( View view )
		{

			int id = view.getId();

			// Search handler: the picker time is refreshed first, the required stations are
			// checked, then the request is built and the task is started.
			if ( R.id.btn_search == id )
			{

				// While the label shows the current-time text, the search time is reset to the
				// moment of the click rather than the moment the picker was set.
				if ( txtView_calendar != null && txtView_calendar.getText().toString().contains( getString( R.string.current_time ) ) )
				{
					customDatePicker.setTime( Calendar.getInstance().getTimeInMillis() );
				}

				// A search needs both ends; in that case the handler returns before any request or
				// tracking happens.
				if ( departure == null || destination == null )
				{
					return;
				}

				//---------- リクエストを設定 ----------
				routeReqData = new TransferReqData();
				routeReqData.setTransferTimeType( customDatePicker.getTransferTimeType() );
				routeReqData.setTransferOption( new TransferOption( TransferRouteMapFragment.this.getContext() ) );
				routeReqData.setTimeMiliis( customDatePicker.getTime() );
				if ( via != null )
				{
					routeReqData.setViaPoint( getPointFromRouteMapData( via ) );
				}
				routeReqData.setStartPoint( getPointFromRouteMapData( departure ) );
				routeReqData.setGoalPoint( getPointFromRouteMapData( destination ) );
				// A new task is created per click and only the latest one is kept for cancelling.
				routeReqData.setFromMainMenu( true );
				transferAsyncTask = new TransferAsyncTask( getContext(), subHandler );
				transferAsyncTask.execute( routeReqData );

				GoogleTrackerProc.SendValView( getContext(), view, null, null, true );
				GoogleTrackerProc.SendEventTransferRouteMap( getContext(), view, null );

			}
			else if ( R.id.icon_departure_cross == id )
			{

				//---------- 出発駅が無ければ処理終了 ----------
				if ( departure == null )
				{
					return;
				}

				//---------- マーカー削除、メンバ要素とテキストを初期化 ----------
				deleteMarker( departure.stationCode );
				setTextField( txt_departureStation, null );
				departure = null;

			}
			else if ( R.id.icon_via_cross == id )
			{

				//---------- 経由駅が無ければ処理終了 ----------
				if ( via == null )
				{
					return;
				}

				//---------- マーカー削除、メンバ要素とテキストを初期化 ----------
				deleteMarker( via.stationCode );
				setTextField( txt_viaStation, null );
				via = null;

			}
			else if ( R.id.icon_arrival_cross == id )
			{

				//---------- 到着駅が無ければ処理終了 ----------
				if ( destination == null )
				{
					return;
				}

				//---------- マーカー削除、メンバ要素とテキストを初期化 ----------
				deleteMarker( destination.stationCode );
				setTextField( txt_arrivalStation, null );
				destination = null;

			}
			else if ( R.id.rel_transfer_setting == id )
			{

				if ( transferOption != null )
				{
					// Builds the settings dialog from a freshly inflated layout and a GlobalValue
					// for this context.
					transferOption.createView( view.getContext(), View.inflate( view.getContext(), R.layout.dialog_transfer_setting_v2, null ), new GlobalValue( view.getContext() ) );
				}

				GoogleTrackerProc.SendEventTransferRouteMap( getContext(), view, null );

			}
			else if ( R.id.txtView_calendar == id )
			{

				if ( customDatePicker != null )
				{

					customDatePicker.createDatePicker( getContext(), true );

					// Listens for the "finishAction" local broadcast so the picker can be closed
					// once the picker sends it.
					LocalBroadcastManager.getInstance( getContext() ).registerReceiver( mBroadcastReceiver, new IntentFilter( "finishAction" ) );

				}

				GoogleTrackerProc.SendEventTransferRouteMap( getContext(), view, null );

			}

		}

	};

	/**
	 * Closes the date picker when a "finishAction" broadcast arrives.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			if ( customDatePicker != null )
			{
				customDatePicker.finishPicker( context );
			}
		}
	};

	//==========================================================================================
	// ハンドラ
	//==========================================================================================

	private class SubHandler extends Handler
	{

		/**
		 * Context used to build the intent; it is the fragment's context at onCreate.
		 */
		private Context context = null;

		public SubHandler( Context context )
		{
			this.context = context;
		}

		@Override
		public void handleMessage( Message msg )
		{

			super.handleMessage( msg );

			// The value 1 in arg1 is the only case handled; any other message is ignored.
			if ( msg.arg1 == 1 )
			{

				Intent intent = new Intent( context, TransferPreviewActivity.class );

				// The result is attached only when obj is a ResultSet, otherwise the preview opens
				// without it.
				if ( msg.obj instanceof ResultSet )
				{
					intent.putExtra( "EXTRA_TRANSFER_DATA", ((ResultSet) msg.obj) );
				}

				// Without a picker the LEAVE type and the current time are sent instead.
				if ( customDatePicker == null )
				{
					TransferTimeType.LEAVE.AttachTo( intent );
				}
				else
				{
					customDatePicker.getTransferTimeType().AttachTo( intent );
				}

				intent.putExtra( "EXTRA_KEY_TIME", customDatePicker == null ? Calendar.getInstance().getTimeInMillis() : customDatePicker.getTime() );
				// Passes on the request built in the last search click, including its stations and
				// options.
				intent.putExtra( "EXTRA_TRANSFER_REQ_DATA", routeReqData );

				startActivity( intent );

			}

		}

	}

}
