/*
 * Shows VICS text traffic information for one highway and direction, which the caller passes as
 * intent extras. onCreate builds the title and a MySpotData from those extras, then calls
 * showVicsStringInfo. That method starts a worker thread running rVicsString, arms a one-shot
 * 10-second TimeoutCheckTimerTask and shows a progress dialog. The worker fetches a VicsStringList
 * through CommonLibrary and flattens it into m_VicsStringDataLst with ShowVicsString, then posts 0
 * or -1 to m_afterDrawRoadHandler. On 0 the handler binds the rows to lvVicsInfo; on -1 or an
 * ALERT it shows a dialog whose OK finishes the activity. onPause and onResume post ACTIVITY_STOP
 * and ACTIVITY_START so results are dropped while paused, and each resume after the first reloads
 * through redrawRoad.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.FacilityInfoGridAdapter;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.adapter.ListAdapter_VicsString;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MenuManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.MySpotData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.SimplicityMapGlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.TimeoutCheckHandler;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.TimeoutCheckTimerTask;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.VicsStringData;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityCustomDialogManager;
import jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data.manager.SimplicityMapDataManager;
import jp.co.renriza.viewroad.vicslink.CallbackListener;
import jp.co.renriza.viewroad.vicslink.CommonLibrary;
import jp.co.renriza.viewroad.vicslink.DirectionItem;
import jp.co.renriza.viewroad.vicslink.VicsStringItem;
import jp.co.renriza.viewroad.vicslink.VicsStringList;

/**
 * The CallbackListener and View.OnClickListener methods at the end have empty bodies, so facility,
 * scroll and click callbacks change nothing here; all visible work comes from the load-and-display
 * cycle driven by m_afterDrawRoadHandler.
 */
public class VicsStringInfo  extends GeneralActivityGroup
    implements View.OnClickListener, CallbackListener {

	/**
	 * Holds at most one dialog at a time: the progress, timeout or error dialog. Every path
	 * dismisses and nulls the current one before creating the next, and the handler checks its
	 * showing state before it processes any message.
	 */
	private SimplicityCustomDialogManager customDialog;
	private SimplicityMapDataManager dataManager;
	private AlertDialog m_FacilityInfoDialog;
	private FacilityInfoGridAdapter m_FacilityInfoGridAdapter;
	private GridView m_FacilityInfoGridview;

	private TextView tvTitle;
    /**
     * Stays false until the first onResume, so the resume that directly follows onCreate does not
     * start a second load; every later resume reloads.
     */
    private boolean redrawOnResume = false;
    
	private String m_SelectedHwName;
	private String m_SelectedHwId;
	/**
	 * Read from the DIRECTION extra: 0 picks the up-direction label, and any other value picks the
	 * down-direction label.
	 */
	private short m_shortSelectedDirection;
	private String m_strSelectedDirection;
	private ListView lvVicsInfo;
	private TextView tvVicsTime;

	/**
	 * Result of the last fetch. getVicsString writes it on the worker thread, and ShowVicsString
	 * on the same thread reads it. When a prediction fetch is skipped, it keeps whatever the
	 * previous fetch left.
	 */
	private VicsStringList lst = null;
	
	/**
	 * Staging list for items with kubuncode 2 or 3, stored as type 2 rows, which are copied under
	 * the VICS info header.
	 */
	ArrayList<VicsStringData> m_VicsStringData_conLst = null;
	private VicsStringData m_VicsStringData_con = null;
	
	/**
	 * Staging list for items with kubuncode 1, stored as type 4 rows, which are copied under the
	 * vehicle regulation header.
	 */
	ArrayList<VicsStringData> m_VicsStringData_regLst = null;
	private VicsStringData m_VicsStringData_reg = null;
	
	/**
	 * Final row list handed to ListAdapter_VicsString. It is rebuilt from scratch on every
	 * ShowVicsString call, so a reload replaces the rows rather than appending to them.
	 */
	ArrayList<VicsStringData> m_VicsStringDataLst = null;
	private VicsStringData m_VicsStringData = null;
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
    }
	
	/**
	 * A new Timer is created for each load. The handler and onDestroy cancel and drop it, so its
	 * pending timeout task is discarded once a result arrives or the screen goes away.
	 */
	private Timer m_TimeoutCheckTimer;
    
	private int m_TimeOutState = 0;//0:通常、-1:onPause中
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simplicity_map_vics_string_info);
		
    	tvTitle = (TextView)findViewById(R.id.comm_top_bar_title);
    	lvVicsInfo = (ListView)findViewById(R.id.lvVicsInfo);
    	
		//戻るボタン
		final ImageButton btnPrev = (ImageButton) findViewById(R.id.comm_top_bar_prev_btn);
		btnPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//共通メニューボタン
		final ImageButton bodyBtn2 = (ImageButton) findViewById(R.id.comm_top_bar_menu_btn);
		bodyBtn2.setVisibility(View.GONE);
		
		// Resets the shared prediction mode, so the first fetch takes the plain VICS branch of
		// getVicsString and the adapter receives type 0.
		SimplicityMapGlobalConfig.m_VicsPredictTimeType = 0;

		// Both string extras must be present: getStringExtra returns null for a missing key, and
		// trim() on null throws, ending onCreate before any load starts.
		m_SelectedHwName = getIntent().getStringExtra("HW_NAME").trim();
		m_SelectedHwId = getIntent().getStringExtra("HW_ID").trim();
		// Defaults to 0, which is the up direction, when the extra is absent.
		m_shortSelectedDirection = getIntent().getShortExtra("DIRECTION", (short) 0);		
		// 方面名
		if(m_shortSelectedDirection == 0) {
			m_strSelectedDirection = getResources().getString(R.string.direction_up);
		}
		else {
			m_strSelectedDirection = getResources().getString(R.string.direction_down);
		}

		// タイトル表示
		tvTitle.setText(m_SelectedHwName + "(" + m_strSelectedDirection +")");
		// マイスポット登録対応
		thisMySpotData = new MySpotData();
		// The my-spot record uses the same text as the title and also carries the highway id, name
		// and direction, so a saved spot matches what the screen shows.
		thisMySpotData.setName(m_SelectedHwName + "(" + m_strSelectedDirection +")");
		thisMySpotData.setHwId(m_SelectedHwId);
		thisMySpotData.setHwName(m_SelectedHwName);
		thisMySpotData.setDirectionCode( m_shortSelectedDirection );
		thisMySpotData.setDirectionName(m_strSelectedDirection);

		// Starts the load, the timeout timer and a progress dialog. The block below then dismisses
		// that dialog and shows an identical one, so one progress dialog remains.
		showVicsStringInfo();
 
        if (customDialog != null) {
    		customDialog.dismiss();
    		customDialog = null;
    	}
        
    	// Construction or show failures are swallowed. If show() throws, customDialog stays set
    	// but is not showing, and m_afterDrawRoadHandler then ignores every message.
    	try {
    		customDialog = new SimplicityCustomDialogManager(this, R.style.Transparent, SimplicityMapGlobalConfig.PROGRESS, "\u901a\u4fe1\u4e2d", true, null, null);
    		customDialog.show();
    	} catch (Exception e) {    		
    	}
    	//グローバルメニュー用
    	initializeGlobalMenu( GlobalValue.GLOBAL_MENU_VALUE );
    }

    //VICS文字情報を取得する
    private boolean getVicsString(int hwId, short startFacilityId, short endFacilityId, short direction)
    {
    	// Runs on the worker thread. Returns true only when the chosen library call leaves lst
    	// non-null; any exception gives false. The runnables pass the parsed HW_ID and -1 for both
    	// facility ids.
    	boolean bRet = false;
    	try {
    		CommonLibrary ces = new CommonLibrary();
            
    		// A positive m_VicsPredictTimeType switches to congestion prediction. In that mode, if
    		// the date or time is null, no call is made, so lst and the return value reflect the
    		// previous fetch.
    		if(SimplicityMapGlobalConfig.m_VicsPredictTimeType > 0){
    			// 渋滞予測の取得条件が設定されている場合
    			if(SimplicityMapGlobalConfig.m_VicsPredictDate != null && 
    					SimplicityMapGlobalConfig.m_VicsPredictTime != null){
    				String predictDateTime = "";
    				// 渋滞予測時の日付(yyyymmdd形式)取得
    				String predictDates[] = SimplicityMapGlobalConfig.m_VicsPredictDate.split("/");
    				// 渋滞予測時の日付(yyyymmdd形式)を作成
    				if(predictDates != null && predictDates.length > 2){
    					// Joins the three slash-separated date parts, so "yyyy/mm/dd" becomes
    					// "yyyymmdd". With fewer than three parts the date text stays empty.
    					predictDateTime = predictDates[0] + predictDates[1] + predictDates[2];
    				}
    				// 渋滞予測時間(hhnn形式)取得
    				String predictTimes[] = SimplicityMapGlobalConfig.m_VicsPredictTime.split(":");
    				// 渋滞予測時の日時(yyyymmddhhnn形式)作成
    				if(predictTimes != null && predictTimes.length > 2){
    					// Only the hour and minute are appended, and only when the time has at
    					// least three colon-separated parts. A two-part "hh:nn" string appends
    					// nothing, so only the date is sent.
    					predictDateTime += predictTimes[0];
    					predictDateTime += predictTimes[1];
    				}
    				// 渋滞予測情報を取得する
    				lst = ces.getSPJamString(hwId, startFacilityId, endFacilityId, direction, predictDateTime);
    			}
    		}else{
    			// VICS文字情報を取得する
    			lst = ces.getVicsString(hwId,startFacilityId,endFacilityId,direction);	
    		}
    		if (lst != null){
    			bRet = true;
    		}
    	}catch(Exception e){
    	}
    	return bRet;
    }
    
    /**
     * Appends one type 0 row carrying strMsg. m_VicsStringDataLst must already exist, and
     * ShowVicsString allocates it before any call.
     */
    private void SetVicsStringNoData(String strMsg){
    	m_VicsStringData = new VicsStringData();
        m_VicsStringData.setType(0);
        m_VicsStringData.setNoDataText(strMsg);
        m_VicsStringDataLst.add(m_VicsStringData);
    }
    
    //真：正常
    private boolean ShowVicsString(boolean bGetVicsStringResult) {
		// Returns true even when the list holds only a no-data row; it returns false only when an
		// exception is thrown while the rows are built.
		try {
			// When the fetch failed, this fresh list gets one no-data row, but the runnable still
			// posts -1, so the handler shows the error dialog instead of the list.
			m_VicsStringDataLst = new ArrayList<VicsStringData>();
			
	        if (!bGetVicsStringResult){
	        	//VICS文字情報がない場合
	        	SetVicsStringNoData(getResources().getString(R.string.string_vics_nodata));
	        } 
	        else {
	        	m_VicsStringData_conLst = new ArrayList<VicsStringData>();
	        	
	            m_VicsStringData_regLst = new ArrayList<VicsStringData>();
	            
	        	DirectionItem[] diagItm = lst.getDirectionItems();
	        	if (diagItm == null || diagItm.length == 0){
	        		//VICS文字情報がない場合
	        		SetVicsStringNoData(getResources().getString(R.string.string_vics_nodata));
	        	}else{
	        		// VICS / 規制判断用 設定情報読込み
	        		if(SimplicityMapGlobalConfig.VicsStringRegInfo1.size() == 0){
	        			SimplicityMapGlobalConfig.setVicsStringRegInfo1();
	        		}
	        		if(SimplicityMapGlobalConfig.VicsStringRegInfo2.size() == 0){
	        			SimplicityMapGlobalConfig.setVicsStringRegInfo2();
	        		}
	        		
	            	for(int i=0;i<diagItm.length;i++){
	            		VicsStringItem[] vicsStringItems = diagItm[i].getＶicsstringitems();
	            		// A direction with no items is skipped, and the loop goes on to the next
	            		// direction.
	            		if(vicsStringItems == null || vicsStringItems.length == 0) continue;
	            		
	            		for(int j=0;j<vicsStringItems.length;j++){
	            			VicsStringItem vicsStringItem = vicsStringItems[j];
	            			// Items are routed by kubuncode: 2 or 3 go to the VICS group, 1 goes
	            			// to the regulation group, and any other code is dropped. Example:
	            			// codes 2, 1, 3, 5 give rows VICS header, item 2, item 3, regulation
	            			// header, item 1; item 5 appears nowhere.
	            			if (vicsStringItem.getKubuncode() == 2 || vicsStringItem.getKubuncode() == 3){
	                     		//Info1ブロック
		                		m_VicsStringData_con = new VicsStringData();
		                		
		                		m_VicsStringData_con.setType(2);
		                		m_VicsStringData_con.setStartfacilityid(vicsStringItem.getStartfacilityid());
		                		m_VicsStringData_con.setStartfacilitycoor(vicsStringItem.getStartfacilitycoor());
		                		m_VicsStringData_con.setStartfacilityname(vicsStringItem.getStartfacilityname());
		                		m_VicsStringData_con.setEndfacilityid(vicsStringItem.getEndfacilityid());
		                		m_VicsStringData_con.setEndfacilitycoor(vicsStringItem.getEndfacilitycoor());
		                		m_VicsStringData_con.setEndfacilityname(vicsStringItem.getEndfacilityname());
		                		m_VicsStringData_con.setKubuncode(vicsStringItem.getKubuncode());
		                		m_VicsStringData_con.setInfo1(vicsStringItem.getInfo1());
		                		m_VicsStringData_con.setInfo2(vicsStringItem.getInfo2());
		            			m_VicsStringData_conLst.add(m_VicsStringData_con);
		                	}else if (vicsStringItem.getKubuncode() == 1) {
		                		//Info2ブロック
		                		m_VicsStringData_reg = new VicsStringData();
		                		
		                		m_VicsStringData_reg.setType(4);
		                		
		                		m_VicsStringData_reg.setStartfacilityid(vicsStringItem.getStartfacilityid());
		                		m_VicsStringData_reg.setStartfacilitycoor(vicsStringItem.getStartfacilitycoor());
		                		m_VicsStringData_reg.setStartfacilityname(vicsStringItem.getStartfacilityname());
		                		m_VicsStringData_reg.setEndfacilityid(vicsStringItem.getEndfacilityid());
		                		m_VicsStringData_reg.setEndfacilitycoor(vicsStringItem.getEndfacilitycoor());
		                		m_VicsStringData_reg.setEndfacilityname(vicsStringItem.getEndfacilityname());
		                		m_VicsStringData_reg.setKubuncode(vicsStringItem.getKubuncode());
		                		m_VicsStringData_reg.setInfo1(vicsStringItem.getInfo1());
		                		m_VicsStringData_reg.setInfo2(vicsStringItem.getInfo2());
		            			m_VicsStringData_regLst.add(m_VicsStringData_reg);
		                	}      
	            		}
	            	}
	            	
		            // The list collapses to a single no-data row only when both groups are empty.
		            // Otherwise both headers appear, each followed by its own items or its own
		            // empty-group message.
		            if (m_VicsStringData_conLst.size() == 0 &&
		            	m_VicsStringData_regLst.size() == 0){	
		            	
		            	//情報なしメッセージ作成
	                	m_VicsStringData = new VicsStringData();
	                    m_VicsStringData.setType(0);
	                    m_VicsStringData.setNoDataText(getResources().getString(R.string.string_vics_nodata));
	                    m_VicsStringDataLst.add(m_VicsStringData);

	            	}
	            	else{
	            		
	            		//VICS情報区分部作成
	                    m_VicsStringData = new VicsStringData();
	                    m_VicsStringData.setType(1);
	                    String strVicsInfo = getResources().getString(R.string.vics_info);
	                    m_VicsStringData.setHeader(strVicsInfo);
	                    m_VicsStringDataLst.add(m_VicsStringData);
	                    	
	                    
	                    // Items keep the order in which they were met across directions.
	                    if(m_VicsStringData_conLst.size() > 0){
	                    	for(int iCon=0;iCon < m_VicsStringData_conLst.size(); iCon++){
	                    		m_VicsStringDataLst.add(m_VicsStringData_conLst.get(iCon));
	                    	}
		            	}
	                    else {
	                    	// VICS情報なしの場合
	                    	m_VicsStringData = new VicsStringData();
	                    	m_VicsStringData.setType(0);
	                    	String str = getResources().getString(R.string.no_vics);
	                    	m_VicsStringData.setNoDataText(str);
		            		m_VicsStringDataLst.add(m_VicsStringData);
	                    }
	                    
	                    //車両規制情報区分部作成
	                    m_VicsStringData = new VicsStringData();
	                    m_VicsStringData.setType(3);
	                    String strgetRegulationInfo = getResources().getString(R.string.regulation_info);
	                    m_VicsStringData.setHeader(strgetRegulationInfo);
	                    m_VicsStringDataLst.add(m_VicsStringData);
	                    
	                 
	                    if(m_VicsStringData_regLst.size() > 0){
	                    	for(int iReg=0; iReg < m_VicsStringData_regLst.size(); iReg++){
	                        	m_VicsStringDataLst.add(m_VicsStringData_regLst.get(iReg));
	                    	}
	                    }
	                    else {
	                    	// 車両規制情報なしの場合
	                    	m_VicsStringData = new VicsStringData();
	                    	m_VicsStringData.setType(0);
	                    	String str = getResources().getString(R.string.no_regulation);
	                    	m_VicsStringData.setNoDataText(str);
	                    	m_VicsStringDataLst.add(m_VicsStringData);
	                    }
	            	}
	        	}  
	        }
	        return true;
		} catch (Exception e){
			return false;
		}
    }
    
    /**
     * redrawRoad starts no new load while either thread is alive; showVicsStringInfo starts
     * rVicsString without that check.
     */
    private Thread t_vicsString = null;            //通信スレッド
    private Thread t_vicsStringRedraw = null;            //通信スレッド

    /**
     * Worker body for the first load. If HW_ID does not parse, nHw_id stays 0 and the fetch still
     * runs. The posted code is 0 only when both the fetch and the list build succeed; otherwise it
     * is -1.
     */
    private Runnable rVicsString = new Runnable() {
		public void run() {
        	boolean bGetVicsStringResult = false;
            boolean bResult = false;
            int nHw_id = 0;

            try
            {
            	nHw_id = Integer.parseInt(m_SelectedHwId);
            }
            catch(Exception e)
            {        		
            };
                
            try
            {   
            	bGetVicsStringResult = getVicsString(
            			nHw_id,
            			(short)-1,
            			(short)-1, 
            			m_shortSelectedDirection);
            	bResult = ShowVicsString(bGetVicsStringResult);           	
            	if (bGetVicsStringResult == false ||
            		bResult == false){
            		m_afterDrawRoadHandler.sendEmptyMessage(-1);            		
            	}
            	else{
            		m_afterDrawRoadHandler.sendEmptyMessage(0);
            	}
            } catch(Exception e){};
        }
    };

    
    /**
     * Same steps as rVicsString. It runs on t_vicsStringRedraw, whose liveness redrawRoad checks
     * together with t_vicsString.
     */
    private Runnable rVicsString_redraw = new Runnable() {
		public void run() {
        	boolean bGetVicsStringResult = false;
            boolean bResult = false;
            int nHw_id = 0;

            try
            {
            	nHw_id = Integer.parseInt(m_SelectedHwId);
            }
            catch(Exception e) {        		
            }
            
            try {   
            	bGetVicsStringResult = getVicsString(
            			nHw_id,
            			(short)-1,
            			(short)-1, 
            			m_shortSelectedDirection);

            	bResult = ShowVicsString(bGetVicsStringResult);
            	
            	if (bGetVicsStringResult == false ||
            		bResult == false){
            		m_afterDrawRoadHandler.sendEmptyMessage(-1);
            	}
            	else{
            		m_afterDrawRoadHandler.sendEmptyMessage(0);
            	}
            } catch(Exception e) {
            }
        }
    };
    	
	/**
	 * Starts the load, then schedules a TimeoutCheckTimerTask to run once after 10000 ms (10 s)
	 * with m_afterDrawRoadHandler, and finally replaces any dialog with the progress dialog.
	 */
	public void showVicsStringInfo(){	
		t_vicsString = new Thread(null, rVicsString);	
		t_vicsString.start();   
		// VICSタイムアウトタイマ起動処理
		m_TimeoutCheckTimer = new Timer();
		TimeoutCheckTimerTask timeoutCheckTimerTask = new TimeoutCheckTimerTask(m_afterDrawRoadHandler);	
		// Each call creates a new Timer; redrawRoad cancels the held one before it makes its own.
		m_TimeoutCheckTimer.schedule(timeoutCheckTimerTask, 10000);
        if (customDialog != null) {
    		customDialog.dismiss();
    		customDialog = null;
    	}        
    	try {
    		customDialog = new SimplicityCustomDialogManager(this, R.style.Transparent, SimplicityMapGlobalConfig.PROGRESS, "\u901a\u4fe1\u4e2d", true, null, null);
    		customDialog.show();
    	} catch (Exception e) {    		
    	}
	}
	
	public void redrawRoad(View v) {
		// Same sequence as showVicsStringInfo, but it runs rVicsString_redraw, starts none while a
		// load still runs and cancels the previous timer; onResume calls it to reload.
		if ((t_vicsString == null || !t_vicsString.isAlive()) &&
				(t_vicsStringRedraw == null || !t_vicsStringRedraw.isAlive())) {
			t_vicsStringRedraw = new Thread(null, rVicsString_redraw);	
			t_vicsStringRedraw.start();   
		}
		// Cancelling first discards the old pending timeout task, so only the newest 10-second
		// wait can expire.
		if (m_TimeoutCheckTimer != null) {
			m_TimeoutCheckTimer.cancel();
		}
		// The timer and progress dialog restart even when the check above started no thread, so
		// the result message of a load still running is what ends this new wait.
		m_TimeoutCheckTimer = new Timer();
		TimeoutCheckTimerTask timeoutCheckTimerTask = new TimeoutCheckTimerTask(m_afterDrawRoadHandler);	
		m_TimeoutCheckTimer.schedule(timeoutCheckTimerTask, 10000);
		if (customDialog != null) {
    		customDialog.dismiss();
    		customDialog = null;
    	}        
    	try {
    		customDialog = new SimplicityCustomDialogManager(this, R.style.Transparent, SimplicityMapGlobalConfig.PROGRESS, "\u901a\u4fe1\u4e2d", true, null, null);
    		customDialog.show();
    	} catch (Exception e) {    		
    	}
	}

    /**
     * Receives the worker's 0 or -1, ALERT, and the ACTIVITY_STOP and ACTIVITY_START markers from
     * onPause and onResume. The order of the early checks decides which messages are dropped.
     */
    private final TimeoutCheckHandler m_afterDrawRoadHandler = new TimeoutCheckHandler() {
        @Override
        public void handleMessage(final Message msg) {
        	
        	// A dialog that exists but is not showing makes every message return here, including
        	// the pause and resume markers. A null dialog lets processing continue.
        	if(customDialog != null && !customDialog.isShowing()) {
        		return;
        	}
        	
        	//onPause時 / onResume時
    		if(msg.what == SimplicityMapGlobalConfig.ACTIVITY_STOP) {
    			m_TimeOutState = -1;
    			return;
    		} else if(msg.what == SimplicityMapGlobalConfig.ACTIVITY_START) {
    			m_TimeOutState = 0;
    			return;
    		}
    		
			// While paused, or once getState() is -2, results and timeouts are dropped. They are
			// not queued, so a result that arrives during a pause is lost until the next reload.
			if (m_TimeOutState == -1 || getState() == -2){
				return;
			}        		

        	//VICSタイムアウト判定
        	if(msg.what == SimplicityMapGlobalConfig.ALERT) {//タイムアウト発生
        		// The timeout dialog appears only when getState() returns 1. In every ALERT case
        		// the timer is cancelled and the message ends here.
        		if (getState() == 1){
	        		if (customDialog != null) {
	            		customDialog.dismiss();
	            		customDialog = null;
	        		}
	        		try {
		        		String strTimeOut = getResources().getString(R.string.timeout);
		        		customDialog = new SimplicityCustomDialogManager(VicsStringInfo.this, R.style.Transparent, SimplicityMapGlobalConfig.HTTP_ERROR, strTimeOut, false, null, m_NoHighWayMapOkClickListener);
		        		customDialog.show();
		        		// Setting -2 makes later messages return at the check above, so a load
		        		// that finishes after the timeout cannot replace the timeout dialog.
		        		setState(-2);
	        		} catch (Exception e) {
	        		}
        		}
	        	if (m_TimeoutCheckTimer != null) {
					m_TimeoutCheckTimer.cancel();
					m_TimeoutCheckTimer = null;
	        	}        		
        		return;
        	}
        	
        	//処理完了
        	setState(3);
			// A result cancels the timer, so the pending timeout task is discarded once data or an
			// error has arrived.
			if (m_TimeoutCheckTimer != null) {
				m_TimeoutCheckTimer.cancel();
				m_TimeoutCheckTimer = null;
       		}
			
        	if (msg.what == 0) {//正常終了
            	try{            		
            		// The adapter also receives m_VicsPredictTimeType, and the time label uses
            		// EasyhighwaymapActivity's prediction time or current time under the same
            		// test. Exceptions here are swallowed, and the progress dialog is still
            		// dismissed below.
            		if (m_VicsStringDataLst != null) {
                    	//描画処理
            			ListAdapter_VicsString adapter = new ListAdapter_VicsString(
            					VicsStringInfo.this.getApplicationContext(),
            					m_VicsStringDataLst,
            					SimplicityMapGlobalConfig.m_VicsPredictTimeType);
        				lvVicsInfo.setAdapter(adapter);	
        				lvVicsInfo.setChoiceMode(ListView.CHOICE_MODE_SINGLE);  					
                    	if(SimplicityMapGlobalConfig.m_VicsPredictTimeType > 0){
                    		tvVicsTime.setText(EasyhighwaymapActivity.getTime_predict());
                    	}else{
                    		tvVicsTime.setText(EasyhighwaymapActivity.getTime());
                    	}
            		}        			
            	}catch(Exception e){}

            	// ダイアログを消す。
                if (customDialog != null) {
            		customDialog.dismiss();
            		customDialog = null;
            	}
			}
        	else if (msg.what == -1) {//通信エラー
	        	// ダイアログを消す。
	        	if (customDialog != null) {
	        		customDialog.dismiss();
	        		customDialog = null;
	        	}
	        	try {
	        		// Always true right after the dismissal above. The failure dialog's OK
	        		// listener finishes the activity.
	        		if (customDialog == null) {
	        			customDialog = new SimplicityCustomDialogManager(VicsStringInfo.this, R.style.Transparent, SimplicityMapGlobalConfig.ALERT, getResources().getString(R.string.server_connecting_fail), false, null, m_NoHighWayMapOkClickListener);
	     		        customDialog.show();
	        		}
	        	} catch (Exception e) {
	        	}
        	}
        }
    };
    
    
    private MySpotData thisMySpotData;
	/**
	 * Maps a registration result code to a message: 1 is success, -2 is a duplicate and -1 is a
	 * failure; any other code shows nothing. Each OK button only dismisses its dialog.
	 */
	private final Handler m_MySpotRegisterResultHandler = new Handler() {
		@Override
		public void handleMessage(Message mgs) {
			// マイスポット登録結果表示
			// AlertDialogを使って、登録結果表示。
			try{
				// 成功時
				if(mgs.what == 1){
					new AlertDialog.Builder(VicsStringInfo.this)
							.setMessage(R.string.my_spot_reg_success)
							.setPositiveButton(
									R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// ダイアログを閉じる。
											dialog.dismiss();
										}
									}).create().show();
				}
				// 重複発見時
				else if(mgs.what == -2){
					new AlertDialog.Builder(VicsStringInfo.this)
							.setMessage(R.string.my_spot_is_duplicate)
							.setPositiveButton(
									R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// ダイアログを閉じる。
											dialog.dismiss();
										}
									}).create().show();
				}
				// 失敗時
				else if(mgs.what == -1){
					new AlertDialog.Builder(VicsStringInfo.this)
							.setMessage(R.string.my_spot_reg_fail)
							.setPositiveButton(
									R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// ダイアログを閉じる。
											dialog.dismiss();
										}
									}).create().show();
				}
			}
			catch(Exception e){}
			
		}
	};
    
    /**
     * Shared by the timeout and connection-failure dialogs. Pressing OK dismisses the dialog and
     * then finishes this activity.
     */
    public DialogInterface.OnClickListener m_NoHighWayMapOkClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dlg, int sumthin) {
			dlg.dismiss();
			finish();
    	}
	};

	@Override
    protected void onResume() {
        super.onResume(); 

        // While SimplicityMapGlobalConfig.m_VicsPredictDialog is non-null, no START marker is sent
        // and no reload runs, so m_TimeOutState keeps -1 from the last pause.
        if(SimplicityMapGlobalConfig.m_VicsPredictDialog == null){
        	m_afterDrawRoadHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ACTIVITY_START);
        	// The first resume follows onCreate's own load, so it only sets the flag; every later
        	// resume reloads through redrawRoad.
        	if(redrawOnResume)
        	{
        		redrawRoad(null);
        	}
        	else
        	{
        		redrawOnResume = true;
        	}
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the handler paused, so a result or timeout that arrives while away is dropped. The
		// load thread itself keeps running.
		m_afterDrawRoadHandler.sendEmptyMessage(SimplicityMapGlobalConfig.ACTIVITY_STOP);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();		
        
        //ビュー内部すべて参照解除
        EasyhighwaymapActivity.cleanupView(findViewById(R.id.vics_string_info));
              
        t_vicsString = null;
        t_vicsStringRedraw = null;
        
        tvTitle = null;
        lvVicsInfo = null;
        
		if (dataManager != null){
			dataManager.clear();
			dataManager = null; 
		}

		if(m_FacilityInfoDialog != null){
			m_FacilityInfoDialog = null;
		}  	
		if(m_FacilityInfoGridview != null) {
			m_FacilityInfoGridview.setAdapter(null);	
			m_FacilityInfoGridview = null;
		}
		if(m_FacilityInfoGridAdapter != null) {
			m_FacilityInfoGridAdapter = null;
		}    
        if (customDialog != null) {
    		customDialog.dismiss();
    		customDialog = null;
    	}
        if (m_SelectedHwName != null){
    		m_SelectedHwName = null;
    	}
    	if (m_SelectedHwId != null){
    		m_SelectedHwId = null;
    	}
    	if (m_strSelectedDirection != null){
    		m_strSelectedDirection = null;
    	}
      
      
    	// マイスポット登録対応
    	if(thisMySpotData!=null)
    	{
    		thisMySpotData = null;
    	}
    	
		// Cancelling discards the pending timeout task, so it does not run after destruction.
		if(m_TimeoutCheckTimer != null){
			m_TimeoutCheckTimer.cancel();
			m_TimeoutCheckTimer = null;
		}	
    	if (lst != null){
    		lst = null;
    	}    	
    	if (m_VicsStringData_conLst != null){
    		m_VicsStringData_conLst = null;
    	}    	
    	if (m_VicsStringData_con != null){
    		m_VicsStringData_con = null;
    	}    	
    	if (m_VicsStringData_regLst != null){
    		m_VicsStringData_regLst = null;
    	}    	
    	if (m_VicsStringData_reg != null){
    		m_VicsStringData_reg = null;
    	}    	
    	if (m_VicsStringDataLst != null){
    		m_VicsStringDataLst = null;
    	}    	
    	if (m_VicsStringData != null){
    		m_VicsStringData = null;
    	}
    	
    	if(SimplicityMapGlobalConfig.at != null){
    		if(SimplicityMapGlobalConfig.at.contains(VicsStringInfo.this)){
    			SimplicityMapGlobalConfig.at.remove(VicsStringInfo.this);
    		}
    	}
    	    	
    	System.gc();
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// MenuManager builds the options menu and handles its selections; the super call's result
		// is what each method returns.
		MenuManager.makeMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		MenuManager.itemSelected(item, this);
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Empty: the back button has its own anonymous listener, and this activity is not set as a
	 * listener anywhere in this class.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Required by CallbackListener. Facility selection, scroll end and facility info events change
	 * nothing on this screen.
	 */
	@Override
	public void onSelectFacility(int hwId, int facilityId, short direction) {
		
	}

	@Override
	public void onScrollEnd(int x, int y, short scale) {
		
	}

	@Override
	public void onSelectFacilityInfo(int hwId, int facilityId, short[] facilityTypes) {
		
	}
}
