/*
 * Hosts a traffic map as an Android Activity. It reads styling, icon resource ids and URL settings
 * from the launching Intent into one shared DrawConfig, then starts worker threads for drawing,
 * file loading, HTTP loading, VICS loading, rendering and caching, all registered with
 * SThreadManager. Map loading goes through requestData, which queues an SMTask on the file or HTTP
 * provider. Results come back as messages to onSThredMsg, which stores blocks in SBlockManager,
 * asks for more blocks, redraws, and may start a VICS update. A one-second Timer, posted to the
 * main handler, drives the automatic VICS refresh and the accident label toggle. dispose, called
 * from onDestroy, tears all of this down in a fixed order.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.cache.SMCacheManager;
import jp.co.renriza.viewroad.vicslink.cache.SMCacheThread;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.FontPaint;
import jp.co.renriza.viewroad.vicslink.simplemap.IconPaint;
import jp.co.renriza.viewroad.vicslink.simplemap.MapRange;
import jp.co.renriza.viewroad.vicslink.simplemap.ReqUrlQueue;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadDict;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.SBlockManager;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The VicsCompleteListener callbacks (vicsComplete, doVicsComplete) have empty bodies here. VICS
 * results reach this class as SVicsMsg messages through onSThredMsg instead.
 */
public class SimpleMap extends Activity  implements VicsCompleteListener
{
	/**
	 * These are the values for requestData's isAsync argument. UPDATE_ASYNC_MODE queues a task on
	 * a provider thread. Any other value, including UPDATE_SYNC_MODE, fetches the blocks on the
	 * calling thread.
	 */
	public final static int UPDATE_SYNC_MODE = 1;
	public final static int UPDATE_ASYNC_MODE = 2;
	/**
	 * Holds the map blocks that are already loaded. requestData asks it for the block ids still to
	 * fetch, and redrawImpl and updateVicsInfo read its current block list.
	 */
	SBlockManager mBlockManager;
	/**
	 * Used only by the request path of requestDataOld, sendNextReqUrl and onDataComplete2, which
	 * counts outstanding URLs in reqCnt.
	 */
	ReqUrlQueue mReqUrlQueue = new ReqUrlQueue();
	SThreadManager mSThreadManager;
	SMFileProvider mSMFileProvider;
	SMHttpProvider mSMHttpProvider;
	SVicsProvider mSVicsProvider;
	SMDrawThread mSMDrawThread;
	SMRenderThread mSMRenderThread;
	SMCacheThread mSMCacheThread;
	/**
	 * Read from the Intent in onCreate, handed to CommonLibrary, and written as the islabo query
	 * value by createLaboURL when not in test mode.
	 */
	private short server_islabo = 1;
	/**
	 * Base URL that createLaboURL puts in front of every request. It is taken from CommonLibrary
	 * after proxyUrl has been handed to it in onCreate.
	 */
	private String proxy_URL = "";
	/**
	 * Filled from the proxy_url extra at the end of initResource. onCreate then passes it to
	 * CommonLibrary before reading proxy_URL back.
	 */
	String proxyUrl="";
	/**
	 * VICS feed selector. Any value above VICS_DATA_NORMAL makes getVicsUrlHead use the SP URL
	 * format and makes getVicsInfo append time and vtype parameters.
	 */
	public final static int VICS_DATA_NORMAL = 1;
	public final static int VICS_DATA_SP = 2;
	public final static int VICS_DATA_AI = 3;
	/**
	 * Last VICS request URL built by getVicsInfo, already passed through createLaboURL.
	 */
	public String curVicsUrl = "";
	private RequstVicsThread mvicsThread;

	/**
	 * Guarded by the synchronized accessors. updateVicsInfo refuses to start only when this flag
	 * is set and autoJamMode is off.
	 */
	private boolean vicsThreadFlg = false;
	private boolean doVicsFlg = false;
	/**
	 * Compared with the current display range by isRectCross.
	 */
	public Rect vicsMeshRect =null;
	public int isDoVics = 0;   //1 is doing vics 0 is done
	public boolean isDownVics = true;
	private DrawConfig mDrawCfg = new DrawConfig();
	private SimpleMapSV mView;
	private int isThreadrun = 0;
	/**
	 * When false, requestData redraws with what is loaded and requests nothing.
	 */
	private boolean mCanRequestData = true;

	SMCacheManager cacheMng = null;

	public int getVicsDataType() {
		return nVicsDataType;
	}

	public void setVicsDataType(int vicsDataType) {
		this.nVicsDataType = vicsDataType;
	}

	List<PointAttr> mPoints = new ArrayList<PointAttr>();
	int reqCnt = 0;
	long reqStartTime = 0;
	/**
	 * Starts true, so the first redrawRoad, redrawSPRoad or redrawAIRoad call is accepted.
	 */
	boolean m_renderVicsEnd = true;

	int nVicsDataType = VICS_DATA_NORMAL;	//1:通常VICS 2:プローブVICS 3:AI交通流
	/**
	 * Time argument of the last SP or AI redraw. A different value forces the VICS cache to be
	 * cleared, and getVicsInfo appends it as the time parameter.
	 */
	String sptime = null;
	/**
	 * Number of one-second timer ticks between flips of the accident label show mode.
	 * setAccidentTimerInterval rejects zero and negative values.
	 */
	private int accidentTimerInterval = 3;

	/**
	 * Parsed Android release number from getVersionCode. Below 4.0, autoJamMode is forced off and
	 * setAutoJamMode does nothing.
	 */
	double buildVersion = 0;
	private boolean autoJamMode = true;
	/**
	 * Progress dialog created through msgHandler by updateVicsInfo. It is dismissed when an
	 * SVicsMsg arrives or when updateVicsInfo fails.
	 */
	ProgressDialog mMessage = null;
	/**
	 * Lets the anonymous Runnables pass the Activity as a Context.
	 */
	SimpleMap me = this;

	/**
	 * Set by initScrollMap so that the next updateVicsInfo shows the progress dialog even in auto
	 * mode. updateVicsInfo clears it again.
	 */
	boolean bInitScroolMapFlg = false;
	boolean bReUpadate = false;
	/**
	 * Created during field initialisation, so it posts to the looper of the thread that constructs
	 * the Activity.
	 */
	Handler msgHandler = new Handler();
	boolean bInRedraw = false;


	// //////////// config/////////////////////
	private int width;
	private int height;
	private int facility_priority;
	private int facility_font_size;
	private int facility_font_color;
	private String facility_font_typeface;
	private int facility_font_style;
	private int facility_font_outlinecolor;
	private int facility_font_outsquarecolor;
	private int roadname_font_size;
	private int roadname_font_color;

	private int roadname_font_outlinecolor;
	private int roadname_font_outsquarecolor;
	private String roadname_font_typeface;
	private int roadname_font_style;

	private int accident_font_size;
	private int accident_font_color;
	private String accident_font_typeface;
	private int accident_font_style;
	private int accident_font_outlinecolor;
	private int accident_font_outsquarecolor;

	private int roadno_font_size;
	private int roadno_font_color;
	private String roadno_font_typeface;
	private int roadno_font_style;
	private int roadno_font_outlinecolor;
	private int roadno_font_outsquarecolor;

	private int roadoutline_width;
	private int roadoutline_color;
	private int roadline_width;
	private int roadline_color;
	private int selectLine_color;
	private int jamline_width;
	private int jamline_color;
	private int jamline_level0_color;
	private int jamline_level2_color;
	private int jamline_level3_color;

	private int regline_level0_color;
	private int regline_level1_color;
	private int regline_level2_color;
	private int regline_level3_color;

	private int boundaryline_width;
	private int boundaryline_color;
	private int waterline_width;
	private int waterline_color;
	private int water_color;
	private int ground_color;
	private int background_color;

	FontPaint facilityFont;
	FontPaint RoadnamePaint;
	FontPaint AccidentPaint;
	FontPaint setRoadnoPaint;

	IconPaint iconPaint;

	private SimpleMapListener mSimpleMapListener;
	VicsInfo mVicsInfo;

	/**
	 * The four area layers loaded from assets in onCreate. drawRegion picks one of them by zoom
	 * band.
	 */
	private Vector<AreaRec> waterRecs = new Vector<AreaRec>();
	private Vector<AreaRec> regionRecs = new Vector<AreaRec>();
	private Vector<AreaRec> roadPartRecs = new Vector<AreaRec>();
	private Vector<AreaRec> roadAllRecs = new Vector<AreaRec>();

	/**
	 * Holds only the six facility icons decoded in initResource, so clearIcons can recycle them.
	 * Regulation bitmaps live only in DrawConfig's maps.
	 */
	private Vector<Bitmap> mIconList = new Vector<Bitmap>();


	/****************** 初期処理 **************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Setup order matters here. The view gets the shared DrawConfig and point list first.
		// Intent values fill the style fields before initStyle turns them into paints. The canvas
		// size is set before loadAreaData reads it for clipping. The draw thread is started before
		// the providers that report to it.
		Log.i("SimpleMap", "------begin-onCreate-------");
		super.onCreate(savedInstanceState);
		// The road dictionary is loaded from assets before any map block is requested.
		RoadDict.initRoadDict(getAssets());
		mVicsInfo = new VicsInfo(mDrawCfg);

		// The view is handed the same DrawConfig and point list that this Activity later changes
		// through setPoint and the zoom calls.
		mView = new SimpleMapSV(this);
		setContentView(mView);
		mView.setDrawConfig(mDrawCfg);
		mView.setPoints(mPoints);

		//vics thread init
		this.mvicsThread = null;

		this.setThreadrun(0);
		vicsMeshRect = new Rect();
		isDoVics = 0;

		// Registers zoom levels 5 to 11 in ReqUrlQueue's static table. requestData later asks
		// ReqUrlQueue.inLocalUnitSizes whether to use the file provider instead of HTTP.
		ReqUrlQueue.addLocalZoomLevel(5);
		ReqUrlQueue.addLocalZoomLevel(6);
		ReqUrlQueue.addLocalZoomLevel(7);
		ReqUrlQueue.addLocalZoomLevel(8);
		ReqUrlQueue.addLocalZoomLevel(9);
		ReqUrlQueue.addLocalZoomLevel(10);
		ReqUrlQueue.addLocalZoomLevel(11);

		// intentの受け取り
		Intent intent = getIntent();
		if (intent != null)
		{
			width = intent.getIntExtra("width", 480);
			height = intent.getIntExtra("height", 550);
			String zoomLimit = intent.getStringExtra("zmlimit");
			if (zoomLimit != null)
			{
				// The zmlimit extra holds two space-separated integers, max first. For example "12
				// 3" gives max 12 and min 3. A single token leaves the DrawConfig defaults, and a
				// non-numeric token throws NumberFormatException out of onCreate.
				String[] tmp = zoomLimit.split(" ");
				if (tmp.length > 1)
				{
					int maxlimit = Integer.parseInt(tmp[0]);
					int minlimit = Integer.parseInt(tmp[1]);
					mDrawCfg.setZoomLimit(maxlimit, minlimit);
				}
			}
			// initResource must run before initStyle, because initStyle builds its paints from the
			// fields initResource fills.
			initResource(intent);
		}
		initStyle();
		//VICS url setting
		server_islabo = intent.getShortExtra("server_islabo", (short) 1);
		CommonLibrary library = new CommonLibrary();
		library.setServerisLabo(server_islabo);

		//Draw tile frame
		short drawTileFrame = intent.getShortExtra("drawTileFrame", (short) 0);
		// Only the value 1 turns tile frames on; the default 0 and any other value turn them off.
		MapBlock.setDrawTileFrame(drawTileFrame == 1);

		// In test mode the proxy base is CommonLibrary's test URL. Otherwise the Intent's
		// proxy_url (set at the end of initResource) is given to CommonLibrary first and the
		// effective proxy is read back.
		if (CommonLibrary.isTestMode())
		{
			this.proxy_URL = CommonLibrary.getTestUrl();

		}else{

			if (this.proxyUrl != null)
			{
				library.setProxyURL(this.proxyUrl);
			}
			this.proxy_URL  = CommonLibrary.getProxy();
		}

		CommonLibrary.clearOpenRoadInfos();
		// 地図の範囲
		mDrawCfg.setCanvasSize(width, height);
		mDrawCfg.setBackground(background_color);

		// getVersionCode reads the first three characters of the release string. For example
		// "4.4.2" gives 4.4, which enables automatic VICS refresh, while "2.3.7" gives 2.3, which
		// disables it.
		buildVersion = getVersionCode();
		if (buildVersion < 4.0)
		{
			Log.i("SimpleMap", "autoJamMode is invalid !!!");
			autoJamMode = false;
		}else{
			Log.i("SimpleMap", "autoJamMode is valid !!!");
			autoJamMode = true;
		}

		mView.createVicsDrawBmp();
		mView.initFlag();

		// Each layer file is parsed into its own vector. A missing asset is logged and leaves that
		// layer empty.
		loadAreaData("area/water.imap", waterRecs);
		loadAreaData("area/region.imap", regionRecs);
		loadAreaData("area/roadpart.imap", roadPartRecs);
		loadAreaData("area/roadall.imap", roadAllRecs);

		// The cache size defaults to 20. The same cache manager is shared by the HTTP provider and
		// the cache thread.
		int cache_max_size = intent.getIntExtra("cache_max_size", 20);
		cacheMng = SMCacheManager.createInstance(this, cache_max_size);
		mBlockManager = new SBlockManager(mDrawCfg);

		//thread manager start
		mSThreadManager = new SThreadManager();

		// The draw thread starts first because each provider registers it as its listener.
		mSMDrawThread = new SMDrawThread(this);
		mSMDrawThread.start();
		mSThreadManager.add(SThreadManager.SM_DRAW_THREAD, mSMDrawThread);

		// Each worker is registered under its own id so that SThreadManager.dispose can stop them
		// all from dispose.
		mSMFileProvider = new SMFileProvider(this);
		mSMFileProvider.addLisener(mSMDrawThread);
		mSMFileProvider.start();
		mSThreadManager.add(SThreadManager.SM_FILE_PROVIDER, mSMFileProvider);

		mSMHttpProvider = new SMHttpProvider(this, cacheMng);
		mSMHttpProvider.addLisener(mSMDrawThread);
		mSMHttpProvider.start();
		mSThreadManager.add(SThreadManager.SM_HTTP_PROVIDER, mSMHttpProvider);

		mSVicsProvider = new SVicsProvider(this);
		mSVicsProvider.addLisener(mSMDrawThread);
		mSVicsProvider.start();
		mSThreadManager.add(SThreadManager.SM_VICS_PROVIDER, mSVicsProvider);

		mSMRenderThread = new SMRenderThread(this);
		mSMRenderThread.start();
		mSThreadManager.add(SThreadManager.SM_RENDER_THREAD, mSMRenderThread);

		mSMCacheThread = new SMCacheThread(this, cacheMng);
		mSMCacheThread.start();
		mSThreadManager.add(SThreadManager.SM_CACHE_THREAD, mSMCacheThread);

		//thread manager end

		mVicsInfo.getVicsAccident().setAccidentDateVisible(true);
		// onCreate ends with accident date labels visible and the one-second timer running.
		startAccidentTimer();

		Log.i("SimpleMap", "------end-onCreate-------");
	}

	@Override protected void onPause()
	{
		Log.i("SimpleMap", "------begin-onPause-------");
		if (cacheMng != null)
		{
			// The cache manager is paused before the framework's own onPause.
			cacheMng.onPause();
		}
		super.onPause();
		Log.i("SimpleMap", "------end-onPause-------");
	}

	@Override protected void onDestroy()
	{

		// dispose runs before super.onDestroy, so the workers and bitmaps are released while the
		// Activity still exists.
		dispose();
		super.onDestroy();
	}

	/**************************************************************
	 * 関数名称  : dispose ()
	 * 機能概要  : [SimpleMap] 終了時
	 * 引数説明  : N/A
	 * 戻り値    : N/A
	 * 特記事項  : N/A
	 **************************************************************/
	public void dispose()
	{
		// Accident display and auto mode are switched off before stopAccidentTimer, because that
		// method refuses to cancel while either is on. Trace: setAccidentDateVisible(false) tries
		// to stop but auto mode is still on; setAutoJamMode(false) then stops it. Below Android
		// 4.0 auto mode is already off, so the first attempt succeeds.
		Log.i("SimpleMap", "------begin-dispose-------");
		setAccidentDateVisible(false);
		setAutoJamMode(false);
		stopAccidentTimer();
		try
		{
			// The view is disposed and nulled first, and updateVicsInfo returns early once mView
			// is null.
			if (mView != null)
			{
				mView.dispose();
				mView = null;
			}
			clearVics();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		System.gc();

		try
		{
			// Exceptions while stopping the threads or clearing blocks are swallowed so that the
			// remaining teardown steps still run.
			if (mSThreadManager != null)
			{
				mSThreadManager.dispose();
				mSThreadManager = null;
			}
		} catch (Exception e)
		{
		}
		System.gc();


		try
		{
			if(mBlockManager!=null)
			{
				mBlockManager.clear();
				mBlockManager = null;
			}
		} catch (Exception e)
		{
		}
		System.gc();
		if (mDrawCfg != null)
		{
			mDrawCfg.dispose();
			mDrawCfg = null;
		}
		System.gc();

		// delFontPaint always returns null, so each field is cleared in the same statement that
		// releases it.
		facilityFont = delFontPaint(facilityFont);
		RoadnamePaint = delFontPaint(RoadnamePaint);
		AccidentPaint = delFontPaint(AccidentPaint);
		setRoadnoPaint = delFontPaint(setRoadnoPaint);
		System.gc();

		// Recycles the bitmap held by every map point. The PointAttr objects themselves stay in
		// mPoints.
		int num = mPoints.size();
		for (int i = 0; i < num; i++)
		{
			PointAttr pa = mPoints.get(i);
			Util.recycleBmp(pa.bitmap);
		}

		System.gc();
		waterRecs.clear();
		regionRecs.clear();
		roadPartRecs.clear();
		roadAllRecs.clear();
		System.gc();

		Log.i("SimpleMap", "------end-dispose-------");
	}

	void clearIcons()
	{
		// Recycles every icon bitmap and then empties the list, so a second call does nothing.
		int num = mIconList.size();
		for (int i = 0; i < num; i++)
		{
			Util.recycleBmp(mIconList.get(i));
		}
		mIconList.clear();
	}

	FontPaint delFontPaint(FontPaint fontPaint)
	{
		if (fontPaint != null)
		{
			fontPaint.clearInfo();
		}
		return null;
	}
	/**************************************************************
	 * 関数名称  : initResource (Intent intent ) 
	 * 機能概要  : [SimpleMap] パラメーターをセットする
	 * 引数説明  : [I] intent ：外部スタイルと画像リソース設定
	 * 戻り値    : N/A
	 * 特記事項  : N/A
	 **************************************************************/
	void initResource(Intent intent)
	{
		// -------------
		// Style
		// -------------
		// Facility
		facility_font_size = intent.getIntExtra("facility_font_size", 35);
		// Colour extras are strings of three space-separated integers, read by
		// getIntColorFromIntent. A missing or malformed value falls back to the default shown.
		facility_font_color = getIntColorFromIntent(intent, "facility_font_color", Color.rgb(0, 0, 0));
		facility_font_typeface = "normal";
		facility_font_typeface = intent.getStringExtra("facility_font_typeface");
		facility_font_style = intent.getIntExtra("facility_font_style", 4);
		if (facility_font_typeface == null)
		{
			facility_font_typeface = "normal";
		}
		facility_font_outlinecolor = getIntColorFromIntent(intent, "facility_font_outlinecolor", Color.rgb(255, 255, 255));
		facility_font_outsquarecolor = getIntColorFromIntent(intent, "facility_font_outsquarecolor", Color.rgb(0, 0, 0));
		roadname_font_size = intent.getIntExtra("roadname_font_size", 30);
		roadname_font_color = getIntColorFromIntent(intent, "roadname_font_color", Color.rgb(99, 145, 58));
		roadname_font_typeface = "normal";
		roadname_font_typeface = intent.getStringExtra("roadname_font_typeface");
		if (roadname_font_typeface == null)
		{
			roadname_font_typeface = "normal";
		}
		roadname_font_style = intent.getIntExtra("roadname_font_style", 4);
		roadname_font_outlinecolor = getIntColorFromIntent(intent, "roadname_font_outlinecolor", Color.rgb(255, 255, 255));
		roadname_font_outsquarecolor = getIntColorFromIntent(intent, "roadname_font_outsquarecolor", Color.rgb(0, 0, 0));
		accident_font_size = intent.getIntExtra("accident_font_size", 26);
		accident_font_color = getIntColorFromIntent(intent, "accident_font_color", Color.rgb(255, 255, 255));
		accident_font_typeface = intent.getStringExtra("accident_font_typeface");
		if (accident_font_typeface == null)
		{
			accident_font_typeface = "normal";
		}
		// This colour alone takes four tokens with alpha last, so the default is half-transparent
		// black (alpha 128).
		accident_font_outsquarecolor = getIntAColorFromIntent(intent, "accident_font_outsquarecolor", Color.argb(128, 0, 0, 0));
		accident_font_outlinecolor = getIntColorFromIntent(intent, "accident_font_outlinecolor", Color.rgb(255, 255, 255));
		accident_font_style = intent.getIntExtra("accident_font_style", 8);

		roadno_font_size = intent.getIntExtra("roadno_font_size", 26);
		roadno_font_color = getIntColorFromIntent(intent, "roadno_font_color", Color.rgb(255, 255, 255));
		roadno_font_typeface = intent.getStringExtra("roadno_font_typeface");
		if (roadno_font_typeface == null)
		{
			roadno_font_typeface = "normal";
		}
		// Road number text style and outline colours are fixed rather than read from the Intent.
		// As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
		roadno_font_style = 0;

		roadno_font_outlinecolor = -1;
		roadno_font_outsquarecolor = -1;

		// Roadline
		roadoutline_width = intent.getIntExtra("roadoutline_width", 2);
		if (roadoutline_width < 1)
		{
			roadoutline_width = 1;
		} else if (roadoutline_width > 16)
		{
			roadoutline_width = 16;
		}
		roadoutline_color = getIntColorFromIntent(intent, "roadoutline_color", Color.rgb(164, 139, 120));
		roadline_width = intent.getIntExtra("roadline_width", 4);
		if (roadline_width < 1)
		{
			roadline_width = 1;
		} else if (roadline_width > 16)
		{
			roadline_width = 16;
		}
		roadline_color = getIntColorFromIntent(intent, "roadline_color", Color.rgb(100, 100, 100));
		selectLine_color = getIntColorFromIntent(intent, "selectLine_color", Color.rgb(255, 0, 0));

		// Jam line width has a wider range, 4 through 32. initStyle also uses it to size the road
		// outline and base paints.
		jamline_width = intent.getIntExtra("jamline_width", 12);
		if (jamline_width < 4)
		{
			jamline_width = 4;
		} else if (jamline_width > 32)
		{
			jamline_width = 32;
		}
		jamline_color = getIntColorFromIntent(intent, "jamline_color", Color.rgb(255, 255, 255));
		jamline_level0_color = getIntColorFromIntent(intent, "jamline_level0_color", Color.rgb(255, 255, 255));
		jamline_level2_color = getIntColorFromIntent(intent, "jamline_level2_color", Color.rgb(255, 128, 0));
		jamline_level3_color = getIntColorFromIntent(intent, "jamline_level3_color", Color.rgb(255, 0, 0));

		regline_level0_color = getIntColorFromIntent(intent, "regline_level0_color", Color.rgb(38, 38, 38));
		regline_level1_color = getIntColorFromIntent(intent, "regline_level1_color", Color.rgb(0, 0, 255));
		regline_level2_color = getIntColorFromIntent(intent, "regline_level2_color", Color.rgb(196, 0, 204));
		regline_level3_color = getIntColorFromIntent(intent, "regline_level3_color", Color.rgb(0, 255, 65));

		// Boundary line
		boundaryline_width = intent.getIntExtra("boundaryline_width", 2);
		if (boundaryline_width < 1)
		{
			boundaryline_width = 1;
		} else if (boundaryline_width > 16)
		{
			boundaryline_width = 16;
		}
		boundaryline_color = getIntColorFromIntent(intent, "boundaryline_color", Color.rgb(122, 106, 86));
		// Water line
		waterline_width = intent.getIntExtra("waterline_width", 1);
		if (waterline_width < 1)
		{
			waterline_width = 1;
		} else if (waterline_width > 16)
		{
			waterline_width = 16;
		}
		waterline_color = getIntColorFromIntent(intent, "waterline_color", Color.rgb(117, 160, 189));
		water_color = getIntColorFromIntent(intent, "water_color", Color.rgb(117, 160, 189));

		ground_color = getIntColorFromIntent(intent, "ground_color", Color.rgb(196, 185, 159));
		background_color = getIntColorFromIntent(intent, "background_color", Color.rgb(196, 185, 159));

		// getFacility_priority joins the extra's tokens into one integer and falls back to the
		// default when it is absent or does not parse.
		facility_priority = getFacility_priority(intent, "facility_priority", 47856239);
		mDrawCfg.setFacilityPriority(facility_priority);
		// -------------
		// Icons
		// -------------
		Resources mRes = getResources();
		Bitmap bmp;
		// Lump
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_type_lump", 0));
		mDrawCfg.setLumpBitmap(bmp);
		mIconList.add(bmp);
		// IC
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_type_ic", 0));
		mDrawCfg.setIcBitmap(bmp);
		mIconList.add(bmp);

		//JCT
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_type_jct", 0));
		mDrawCfg.setJctBitmap(bmp);
		mIconList.add(bmp);
		//PA
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_type_pa", 0));
		mDrawCfg.setPaBitmap(bmp);
		mIconList.add(bmp);

		//SA
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_type_sa", 0));
		mDrawCfg.setSaBitmap(bmp);
		mIconList.add(bmp);
		//TG
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_type_tg", 0));
		mDrawCfg.setTgBitmap(bmp);
		mIconList.add(bmp);
		// -------------
		//规制信息
		// -------------
		// 1
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_1_0", 0));
		// Regulation bitmaps are keyed in DrawConfig's map by the same string as the Intent extra
		// that names their resource id.
		mDrawCfg.getKiseBitmap().put("r_kisei_1_0", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_1_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_1_1", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_1_255", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_1_255", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_1_2", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_1_2", bmp);

		//3
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_1", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_2", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_2", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_3", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_3", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_4", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_4", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_5", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_5", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_6", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_6", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_7", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_7", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_8", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_8", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_3_14", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_3_14", bmp);
		//4
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_0", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_0", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_2", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_2", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_3", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_3", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_4", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_4", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_5", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_5", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_6", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_6", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_7", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_7", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_8", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_8", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_9", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_9", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_10", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_10", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_11", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_11", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_12", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_12", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_13", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_13", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_14", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_14", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_15", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_15", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_16", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_16", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_17", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_17", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_4_255", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_4_255", bmp);
		//5
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_5_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_5_1", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_5_3", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_5_3", bmp);
		//6
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_0", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_0", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_2", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_2", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_3", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_3", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_4", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_4", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_5", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_5", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_6", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_6", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_6_255", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_6_255", bmp);
		//7
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_7_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_7_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_7_2", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_7_2", bmp);
		//8
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_8_0", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_8_0", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_8_1", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_8_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_8_2", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_8_2", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_8_3", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_8_3", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_kisei_8_255", 0));
		mDrawCfg.getKiseBitmap().put("r_kisei_8_255", bmp);

		// -------------
		//VICS规制信息
		// -------------
		// 1
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_0", 0));
		// VICS regulation bitmaps use a separate map, getRegBitmap, with the same
		// key-equals-extra-name convention.
		mDrawCfg.getRegBitmap().put("r_jisyo_1_0", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_1", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_1", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_2", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_2", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_3", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_3", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_4", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_4", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_5", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_5", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_6", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_6", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_7", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_7", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_8", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_8", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_9", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_9", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_10", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_10", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_11", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_11", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_12", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_12", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_1_255", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_1_255", bmp);
		//3
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_3_0", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_3_0", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_3_1", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_3_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_3_255", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_3_255", bmp);
		//4
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_0", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_0", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_1", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_2", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_2", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_3", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_3", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_4", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_4", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_5", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_5", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_6", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_6", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_7", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_7", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_8", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_8", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_4_255", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_4_255", bmp);
		//5
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_0", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_0", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_1", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_1", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_2", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_2", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_3", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_3", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_4", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_4", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_5", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_5", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_6", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_6", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_7", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_7", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_8", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_8", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_9", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_9", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_10", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_10", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_11", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_11", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_14", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_14", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_15", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_15", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_16", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_16", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_17", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_17", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_18", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_18", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_19", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_19", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_20", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_20", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_21", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_21", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_22", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_22", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_23", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_23", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_24", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_24", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_25", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_25", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_26", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_26", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_27", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_27", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_5_255", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_5_255", bmp);
		//6
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_0", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_0", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_1", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_1", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_2", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_2", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_3", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_3", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_4", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_4", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_5", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_5", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_6", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_6", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_7", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_7", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_8", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_8", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_9", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_9", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_10", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_10", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_11", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_11", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_12", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_12", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_13", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_13", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_14", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_14", bmp);
		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_6_255", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_6_255", bmp);

		bmp = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_jisyo_8_6", 0));
		mDrawCfg.getRegBitmap().put("r_jisyo_8_6", bmp);

		// Road no back ground
		Paint p = new Paint();
		p.setAlpha(200);
		mDrawCfg.setRoadnoBkPaint(p);

		// Road no ( 都道府県 )
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		Bitmap bmpRoadno = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_roadno_1", 0), opt);
		mDrawCfg.getRegBitmap().put("r_roadno_1", bmpRoadno);

		// Road no ( 都道府県-都 )
		bmpRoadno = BitmapFactory.decodeResource(mRes, intent.getIntExtra("r_roadno_2", 0), opt);
		mDrawCfg.getRegBitmap().put("r_roadno_2", bmpRoadno);

		// Plate sizes are stored only when a bitmap was decoded; otherwise DrawConfig keeps
		// whatever width and height it already had.
		if (mDrawCfg.getRegBitmap().get("r_roadno_1") != null)
		{
			mDrawCfg.setRoadno1Width(mDrawCfg.getRegBitmap().get("r_roadno_1").getWidth());
			mDrawCfg.setRoadno1Height(mDrawCfg.getRegBitmap().get("r_roadno_1").getHeight());
		}
		if (mDrawCfg.getRegBitmap().get("r_roadno_2") != null)
		{
			mDrawCfg.setRoadno2Width(mDrawCfg.getRegBitmap().get("r_roadno_2").getWidth());
			mDrawCfg.setRoadno2Height(mDrawCfg.getRegBitmap().get("r_roadno_2").getHeight());
		}
		// Read last. onCreate uses it after initResource has returned.
		proxyUrl =  intent.getStringExtra("proxy_url");
	}
	/**************************************************************
	 * 関数名称  : initStyle () 
	 * 機能概要  : [SimpleMap] スタイルをセットする
	 * 引数説明  : N/A
	 * 戻り値    : N/A
	 * 特記事項  : N/A
	 **************************************************************/
	void initStyle() {
		// Road paints are layered by width. With the defaults (outline 2, jam 12, road 4), the
		// outline stroke is 2*2+2*12+4 = 32, the base is 2*12+4 = 28 and the road line is 4. Drawn
		// in that order, this leaves an outline rim and a 12-pixel jam band on each side of the
		// road line.
		mDrawCfg.setWaterlinePaint(createPaintEx(waterline_color, waterline_width));
		mDrawCfg.setWaterPaint(createPaint(water_color));
		mDrawCfg.setGroundlinePaint(createPaintEx(boundaryline_color, boundaryline_width));
		mDrawCfg.setGroundPaint(createPaint(ground_color));
		// Road
		mDrawCfg.setRoadOutlinePaint(createPaintEx(roadoutline_color, roadoutline_width*2+jamline_width*2+roadline_width));
		mDrawCfg.setRoadBaselinePaint(createPaintEx(jamline_color, jamline_width*2+roadline_width));
		mDrawCfg.setRoadLinePaint(createPaintEx(roadline_color, roadline_width));
		mDrawCfg.setSelectLinePaint(createPaintEx(selectLine_color, roadline_width));
		// Stroke-style paint at the outline colour and width, without round joins or caps.
		mDrawCfg.setRoadCapPaint(createPaint(roadoutline_color, roadoutline_width));
		// Jam and regulation paints use square caps, unlike the round-capped road paints, and all
		// share jamline_width.
		mDrawCfg.setJamlinePaint(createPaintVics(jamline_color, jamline_width));
		mDrawCfg.setJamlineLevel0Paint(createPaintVics(jamline_level0_color, jamline_width));
		mDrawCfg.setJamlineLevel2Paint(createPaintVics(jamline_level2_color, jamline_width));
		mDrawCfg.setJamlineLevel3Paint(createPaintVics(jamline_level3_color, jamline_width));
		mDrawCfg.setReglineLevel0Paint(createPaintVics(regline_level0_color, jamline_width));
		mDrawCfg.setReglineLevel1Paint(createPaintVics(regline_level1_color, jamline_width));
		mDrawCfg.setReglineLevel2Paint(createPaintVics(regline_level2_color, jamline_width));
		mDrawCfg.setReglineLevel3Paint(createPaintVics(regline_level3_color, jamline_width));
		// The icon paint is seeded with the level-3 jam colour.
		iconPaint =new IconPaint(jamline_level3_color);
		mDrawCfg.setIconPaint(iconPaint);
		facilityFont = new FontPaint(facility_font_size, facility_font_color, facility_font_typeface, facility_font_style, facility_font_outlinecolor, facility_font_outsquarecolor);
		mDrawCfg.setFacilityPaint(facilityFont);
		RoadnamePaint = new FontPaint(roadname_font_size, roadname_font_color, roadname_font_typeface, roadname_font_style, roadname_font_outlinecolor, roadname_font_outsquarecolor);
		mDrawCfg.setRoadnamePaint(RoadnamePaint);
		AccidentPaint= new FontPaint(accident_font_size, accident_font_color, accident_font_typeface, accident_font_style, accident_font_outlinecolor, accident_font_outsquarecolor);
		// The accident label box is filled rather than outlined. This paint goes to the accident
		// renderer, not to DrawConfig.
		AccidentPaint.getSquarePaint().setStyle(Paint.Style.FILL);
		mVicsInfo.getVicsAccident().setAccidentPaint(AccidentPaint);
 		setRoadnoPaint = new FontPaint(roadno_font_size, roadno_font_color, roadno_font_typeface, roadno_font_style, roadno_font_outlinecolor, roadno_font_outsquarecolor);
		mDrawCfg.setRoadnoPaint(setRoadnoPaint);
	}
	/**
	 * Filled, anti-aliased paint used for water and ground areas.
	 */
	private Paint createPaint(int color)
	{
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		return p;
	}

	/**
	 * Stroke paint with default joins and caps, used only for the road cap paint.
	 */
	private Paint createPaint(int color, float strokeW)
	{
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(strokeW);
		return p;
	}

	/**
	 * Stroke paint with round joins and caps, used for area outlines and road layers.
	 */
	private Paint createPaintEx(int color, float strokeW)
	{
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(strokeW);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		return p;
	}

	/**
	 * Stroke paint with round joins but square caps, used for jam and regulation lines.
	 */
	private Paint createPaintVics(int color, float strokeW)
	{
		Paint p = new Paint();
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(strokeW);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.SQUARE);
		return p;

	}

	/**************************************************************
	 * 関数名称  : sendNextReqUrl() 
	 * 機能概要  : 表示範囲内にある次のブロックのURLを送信する
	 * 引数説明  : N/A
	 * 戻り値    : [O]  boolean    送信した場合 true
	 **************************************************************/
	private boolean sendNextReqUrl()
	{
		// Polls the queue and drops ids that have left the current display, stopping at the first
		// visible id or when the queue is empty. For example, with queue [A off-screen, B
		// on-screen], A is discarded and only B's URL is sent.
		BlockId id = null;
		BlockId[] curUnitIds = mDrawCfg.getCurUnitIds();

		do
		{
			id = mReqUrlQueue.pollIds();
		}
		while (id != null && !mDrawCfg.inDispRange(curUnitIds, id));

		if (id != null)
		{
			sendReqUrl(ReqUrlQueue.genReqUrl(id, mDrawCfg.getUnitSizeX()));
			return true;
		}
		return false;
	}

	public void onDataComplete2(MapBlock[] blocks)
	{

		// Each response lowers the outstanding count and immediately sends the next queued URL,
		// which raises it again. Trace: with one request pending, the count goes 1, then 0, then
		// back to 1 after a new send, so the method only partly redraws. It finishes only when the
		// queue gives nothing more.
		reqCnt--;
		sendNextReqUrl();

		// add to manager
		mBlockManager.addMapBlocks(blocks);
		if(reqCnt>0)
		{
			redraw(false);
		}
		System.gc();
		if (reqCnt == 0)
		{
			reqCnt = 0;
			Log.i("SimpleMaple", "--onDataComplete2 Map Update finished:" + (System.currentTimeMillis() - reqStartTime) + "ms");
			if (this.autoJamMode)
			{
			updateVicsInfo(false);
			}
			redraw(true);
		}
	}
	/**
	 * スレッドからのメッセージ処理 (1:地図, 2:VICS)
	 */
	public void onSThredMsg(SThreadMsg msg)
	{
		// Handles two message kinds: map task progress (SMMsg) and VICS results (SVicsMsg).
		if (msg.id == SMMsg.SMMsgID)
		{
			// 地図取得成功
			SMMsg mm = (SMMsg) msg;

			// Results computed for a different scale than the current one are dropped, which
			// discards stale work after a zoom.
			if (mm.mCurScaleFactor != mDrawCfg.getScale())
			{
				return;
			}

			// A DO_TASK_HOT message carries a partial batch. It is copied into the block manager
			// and then cleared.
			if (mm.getDoTaskStatus() == SThreadMsg.DO_TASK_HOT)
			{
				List<MapBlock> blkList = mm.getBlockList();
				if (blkList != null)
				{
					Log.i("SimpleMap", "----SMMsg.SMMsgID----, doTaskStatus = SThreadMsg.DO_TASK_HOT, block cnt :" + blkList.size());
					mBlockManager.addMapBlockList(blkList);
					blkList.clear();
				}
			} else if (mm.getDoTaskStatus() == SThreadMsg.DO_TASK_END)
			{
				Log.i("SimpleMap", "----SMMsg.SMMsgID----, doTaskStatus = SThreadMsg.DO_TASK_END ");
				// When a map task ends with no requests left, it asks for any blocks still
				// missing. Only when requestData returns false is the map finished: at scales
				// above 9100 it redraws without VICS info; otherwise it redraws with info and, in
				// auto mode, forces a VICS update.
				if (mm.getReqCount() == 0)
				{
					if (!requestData(UPDATE_ASYNC_MODE, SMTask.MAP_DATA_ALL))
					{
						Log.i("SimpleMap", "----SMMsg.SMMsgID----, All over task is done !!! ");
						if (mDrawCfg.getScale() > 9100)
						{
							redraw(false);
						} else
						{
							redraw(true);
							if (getAutoJamMode())
							{
							updateVicsInfo(true);
							}
						}
					}
				}
			}
		} else if (msg.id == SVicsMsg.SVicsMsgID)
		{

			// In auto mode the one-minute countdown restarts from zero, so the next automatic
			// refresh waits a full 60 ticks after this result.
			SVicsMsg svm = (SVicsMsg) msg;
			Log.i("SimpleMap", "----SVicsMsg.SVicsMsgID--- ");
			if (this.autoJamMode)
			{
				resetAutoTimeCnt();
			}
			mView.setVicsInfo(svm.vicsInfo);
			redraw(true);

			// vics end
			m_renderVicsEnd = true;
			// Posted, so it runs after the dialog that updateVicsInfo posts, which may not exist yet here.
			msgHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The dialog and the two VICS flags are reset only if a dialog was actually
					// created.
					if(mMessage!=null)
					{
						mMessage.dismiss();
						mMessage = null;
						setVicsFlg(false);
						setThreadrun(0);
						Log.i("SimpleMap", "onSThredMsg, ===ProgressDialog end");
					}
				}
			});
		}
	}
	/**
	 * 中心点とズームレベルを指定して地図を初期化する
	 */
	public boolean initScrollMap(int x, int y, short zoomLevel)
	{
		Log.i("SimpleMap", "----initScrollMap begin ----");
		// Zoom is set first. Because of short-circuiting, the centre is not changed when the zoom
		// level is rejected.
		if(mDrawCfg.setZoomLevel(zoomLevel) && mDrawCfg.setCenter(x, y))
		{
			bInitScroolMapFlg = true;
			requestData(UPDATE_ASYNC_MODE, SMTask.MAP_DATA_ALL);
			Log.i("SimpleMap", "----initScrollMap end ok----");

			return true;
		}
		Log.i("SimpleMap", "----initScrollMap end ng----");
		return false;
	}
	/**
	 * 地圖中心經度
	 */
	public int getViewCenterX()
	{
		return mDrawCfg.getCenterX();
	}

	/**
	 * 地圖中心緯度
	 */
	public int getViewCenterY()
	{
		return mDrawCfg.getCenterY();
	}

	/**
	 * 畫面View
	 */
	public SimpleMapSV getSimpleMapSV()
	{
		return mView;
	}
	/**
	 * 地圖中心指定
	 */
	public boolean setViewCenter(int x, int y)
	{
		// A rejected centre leaves the map as it is and requests nothing.
		if(mDrawCfg.setCenter(x, y))
		{
			requestData(UPDATE_ASYNC_MODE, SMTask.MAP_DATA_ALL);
			return true;
		}
		return false;
	}

    /**
     * Always returns false and changes nothing.
     */
    public Boolean setViewCenterGPS() {
		return false;
    }

	/**
	 * 縮放級
	 */
	public Boolean setZoomLevel(int level)
	{
		// An accepted level triggers a map request for the blocks now needed; a rejected level
		// only logs a warning.
		if(mDrawCfg.setZoomLevel(level))
		{
			Log.i("simplemap","setZoomLevel : " + level);
			requestData(UPDATE_ASYNC_MODE, SMTask.MAP_DATA_ALL);
			return true;
		}
		else
		{
			Log.w("simplemap","setZoomLevel : " + level);
			return false;
		}
	}
	/**
	 * 取得縮放率
	 */
	public int getZoomRate()
	{
		return mView.getZoomRate();
	}

	/**
	 * 設置縮放率
	 */
	public void setZoomRate(int rate)
	{
		mView.setZoomRate(rate);
	}
	/**
	 * Vics是否操作完成
	 */
	public boolean getRenderVicsEnd()
	{
		return m_renderVicsEnd;
	}

	void clearVicsCache()
	{
		Log.i("SimpleMap", "clearVicsCache begin");
		// Auto mode is switched off around the clearing and then restored. When accident labels
		// are hidden, this stops the timer and starts a fresh one with both tick counters reset.
		// Below Android 4.0 setAutoJamMode does nothing, so only the clearing happens.
		boolean saveFlg = autoJamMode;
		setAutoJamMode(false);
		clearVics();
		clearCache();
		setAutoJamMode(saveFlg);
		Log.i("SimpleMap", "clearVicsCache end");
	}

	public boolean redrawRoad()
	{
		// m_renderVicsEnd is a one-at-a-time gate shared by the three redraw*Road calls. It is
		// cleared here and set again when an SVicsMsg arrives in onSThredMsg, or at once when no
		// VICS update could be started, so any call made before that returns false.
		if(m_renderVicsEnd)
		{
			m_renderVicsEnd = false;
		}else{
			Log.i("SimpleMap", "until currrent vics(vicsDataType:"+nVicsDataType+") render finished, redrawRoad() is invalid");
			return false;
		}

		// Switching back to the normal feed from SP or AI clears the old VICS data and cache.
		// Unlike the SP and AI variants, this returns true even when no update could be started;
		// in that case the gate has already been reopened.
		if (nVicsDataType != VICS_DATA_NORMAL)
		{
			clearVicsCache();
		}
		nVicsDataType = VICS_DATA_NORMAL;
		this.sptime = null;
		if (!redrawJamInfoOnRoad())
		{
			m_renderVicsEnd = true;
		}
		return true;
	}
	public boolean redrawSPRoad(String sptime)
	{
		if(m_renderVicsEnd)
		{
			m_renderVicsEnd = false;
		}else{
			Log.i("SimpleMap", "until currrent vics(vicsDataType:"+nVicsDataType+") render finished, redrawSPRoad() is invalid");
			return false;
		}

		// The cache survives only when the type is SP and the time is the same as before. For
		// example, T1 followed by T1 keeps it and T1 followed by T2 clears it. A null time always
		// clears, because the stored time then becomes null.
		if (nVicsDataType != VICS_DATA_SP || this.sptime == null || !this.sptime.equals(sptime))
		{
			clearVicsCache();
		}
		nVicsDataType = VICS_DATA_SP;
		this.sptime = sptime;
		boolean ret = redrawJamInfoOnRoad();
		if (!ret)
		{
			m_renderVicsEnd = true;
		}
		return ret;
	}

	public boolean redrawAIRoad(String sptime)	//AI交通流
	{
		// Same gate and cache rule as redrawSPRoad, but for the AI feed. The stored time is shared
		// with SP, so switching between the two feeds always clears.
		if(m_renderVicsEnd)
		{
			m_renderVicsEnd = false;
		}else{
			Log.i("SimpleMap", "until currrent vics(vicsDataType:"+nVicsDataType+") render finished, redrawSPRoad() is invalid");
			return false;
		}

		if (nVicsDataType != VICS_DATA_AI || this.sptime == null || !this.sptime.equals(sptime))
		{
			clearVicsCache();
		}
		nVicsDataType = VICS_DATA_AI;
		this.sptime = sptime;
		boolean ret = redrawJamInfoOnRoad();
		if (!ret)
		{
			m_renderVicsEnd = true;
		}
		return ret;
	}

	boolean redrawJamInfoOnRoad()
	{
		// Delegates to the non-forced update, which can show the progress dialog when auto mode is
		// off.
		return updateVicsInfo(false);
	}
	boolean redrawJamInfoOnRoad_old()
	{
		Log.i("SimpleMap", "--redrawJamInfoOnRoad_old() -- begin");
		// Refuses at scales above 9100, while a VICS thread is running, or when no blocks are
		// loaded. Otherwise it clears VICS data, starts RequstVicsThread directly, and sleeps 50
		// ms on the calling thread.
		if (mDrawCfg.getScale() > 9100)
		{
			Log.i("SimpleMap--redrawJamInfoOnRoad_old()", "scale > 9100, end !!!");
			return false;
		}

		if (getThreadrun() != 0) {
			Log.i("SimpleMap--redrawJamInfoOnRoad_old()", "is runing, end !!!");
			return false;
		}

		List<MapBlock> lst_blocks = mBlockManager.getMapBlockList();
		if (lst_blocks == null || lst_blocks.isEmpty()) {
			Log.i("SimpleMap--redrawJamInfoOnRoad_old()", "current blocks is empty(), end !!!");
			return false;
		}

		clearVics();
		Log.i("SimpleMap--redrawJamInfoOnRoad_old()", "gettting vics thread start" );
		//Get vics data
		this.isDoVics = 1;
		this.mvicsThread = new RequstVicsThread(this.mBlockManager.getMapBlockList(), SimpleMap.this,
				"URL", mDrawCfg, null);
		mvicsThread.start();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.i("SimpleMap", "--redrawJamInfoOnRoad_old() -- end");
		return true;
	}

	/**
	 * Refuses when the view is gone, the scale is above 9100, a drag, inertial move or two-finger
	 * gesture is in progress, or (in manual mode only) an update is already flagged. Otherwise it
	 * queues one SVicsTask for all loaded blocks. It returns true whenever blocks exist and
	 * nothing threw, including the manual-and-forced case that queues nothing.
	 */
	public synchronized boolean updateVicsInfo(boolean force)
	{
		Log.i("SimpleMap", "--updateVicsInfo() -- begin");

		if(mView == null || mDrawCfg == null)
		{
			return false;
		}

		// At scales above 9100 no VICS is drawn. The map is redrawn without info and the auto
		// countdown restarts.
		if (mDrawCfg.getScale() > 9100)
		{
			Log.i("SimpleMap", "updateVicsInfo scale > 9100, end !!!");
			redraw(false);
			resetAutoTimeCnt();
			return false;
		}

		//mouse down
		if (mView.getMotionEvenStatus() == 2)
		{
			Log.i("SimpleMap", "updateVicsInfo ,on mouse move, end !!!");
			resetAutoTimeCnt();
			return false;
		}

		//kansei move alive
		if (mView.kansei_alive_flg)
		{
			Log.i("SimpleMap", "updateVicsInfo ,on kansei move, end !!!");
			resetAutoTimeCnt();
			return false;
		}

		//ピッチ操作として判断
		if (mView.twoPointTouch)
		{
			Log.i("SimpleMap", "updateVicsInfo ,on kakusyuku move, end !!!");
			resetAutoTimeCnt();
			return false;
		}

		//is running
		if(!this.autoJamMode)
		{
		// In auto mode this running check is skipped, so overlapping updates can be queued.
		if (getVicsFlg())
		{
			Log.i("SimpleMap", "updateVicsInfo already running!!!");
			return false;
		}
		}
		try
		{
			List<MapBlock> lst_blocks = mBlockManager.getMapBlockList();
			if (lst_blocks != null && !lst_blocks.isEmpty())
			{
				// The expression reads (!auto && !force) || bInitScroolMapFlg. The dialog appears
				// for manual, non-forced calls and for the first update after initScrollMap.
				// Timer-forced calls in auto mode run silently.
				if (!getAutoJamMode() && !force || bInitScroolMapFlg)
				{
					Log.i("SimpleMap", "updateVicsInfo, ===ProgressDialog start");
					if(bInitScroolMapFlg)
					{ bInitScroolMapFlg =false;}

					Runnable run = new Runnable()
					{
						@Override
						public void run()
						{
							Log.i("SVicsProvider", "msgHandler.post run");
							try {
								// The dialog is built inside the msgHandler post and then shown
								// through runOnUiThread. Any exception during this is swallowed,
								// leaving mMessage possibly null.
								mMessage = new ProgressDialog(me);
								mMessage.setMessage("渋滞情報取得中・・・");
								me.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										Log.i("SVicsProvider", "simpleMap.runOnUiThread run");
										mMessage.show();
									}
								});
							} catch (Exception e) {
							}
						}
					};

					msgHandler.post(run);
				}
					// Forced calls in manual mode queue nothing. This is how timer and requestData
					// triggers are kept from fetching VICS when auto refresh is off.
					if(!getAutoJamMode() && force)
					{
							Log.d("SimpleMap", "VICS更新非自動の場合、更新しない");
					}
					else
					{
						Log.i("SimpleMap", "updateVicsInfo, vics update block count :" + lst_blocks.size());
						// Tagged with the current uptime and the selected feed type, so the
						// provider can fetch the matching VICS data.
						SVicsTask stask = new SVicsTask(0, lst_blocks, SystemClock.uptimeMillis());
						stask.setVicsDataType(this.nVicsDataType);
						mSVicsProvider.addTask(stask);
					}
			}else{
				Log.i("SimpleMap", "updateVicsInfo, vics update block count : 0");
				// With no blocks loaded, both flags are cleared and false is returned. The
				// redraw*Road callers then reopen their gate.
				setVicsFlg(false);
 				setThreadrun(0);
				Log.i("SimpleMap", "--updateVicsInfo() mbks empty-- end");
 				return false;
			}
		}catch(Exception e)
		{
			// On any failure the flags are cleared and a visible dialog is dismissed, so the UI is
			// not left waiting.
			e.printStackTrace();
			setVicsFlg(false);
			setThreadrun(0);

			if(mMessage!=null)
			{
				mMessage.dismiss();
				mMessage = null;
			}
			Log.i("SimpleMap", "--updateVicsInfo() error-- end");
			return false;
		}
		Log.i("SimpleMap", "--updateVicsInfo() -- end");
		return true;
	}
	public synchronized boolean updateVicsInfo_old(boolean force)
	{
		// Starts RequstVicsThread2 directly, with no dialog and no task queue. Only the scale
		// limit and the manual-mode running flag stop it.
		Log.i("SmpleMap", "updateVicsInfo_old!!!");
		if (mDrawCfg.getScale() > 9100)
		{
			Log.i("SimpleMap", "updateVicsInfo_old scale > 9100, end !!!");
			return false;
		}

		if(!this.autoJamMode)
		{
		if (getVicsFlg())
		{
			Log.i("SimpleMap", "updateVicsInfo_old already running!!!");
			return false;
		}
		}

		try
		{
			List<MapBlock> lst_blocks = mBlockManager.getMapBlockList();
			if (lst_blocks != null && lst_blocks.size() > 0)
			{
					Log.i("SimpleMap", "updateVicsInfo_old, vics update block count :" + lst_blocks.size());
					(new RequstVicsThread2(this, lst_blocks, mDrawCfg)).start();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void drawDarg(float movx, float movy)
	{
		// Render task id 1 carries the drag offset for a moving frame. redraw uses id 0.
		STRenderTask rtask = new STRenderTask(1, true, movx, movy);
		mSMRenderThread.addTask(rtask);
	}

	public void redraw(boolean infoDraw)
	{
		// Queues a render task on the render thread instead of drawing here. The flag selects
		// whether VICS information is drawn too.
		STRenderTask rtask = new STRenderTask(0);
		rtask.setVicsFlag(infoDraw);
		mSMRenderThread.addTask(rtask);
	}
	public void redrawImpl(boolean infoDraw)
	{
		// The rect, icon and node name lists are cleared after each draw, so entries gathered in
		// one frame do not carry into the next.
		mView.doDraw2(this.mBlockManager.getMapBlockList(), infoDraw);
		mDrawCfg.clearRectList();
		mDrawCfg.clearIconList();
		mDrawCfg.clearNodeNameList();
	}
	public void redraw()
	{
		redraw(false);
	}

	/**
	 * mouse event
	 */
	public void anchUserOperation(Boolean flag)
	{
		mView.anchUserOperation(flag);
	}
	/**
	 * pointer event傳進來的listener
	 */
	public void setSimpleMapListener(SimpleMapListener listener)
	{
		// Must be set before zoom or onReadDataFromSeverError run, because both call it directly.
		mSimpleMapListener = listener;
		mView.setSimpleMapListener(mSimpleMapListener);
	}

	public void reConstructVicsdata()
	{
		// With no VICS thread running, a new one is started at once. Otherwise it sets
		// DrawConfig.mstopflg and busy-waits on the calling thread until the running thread resets
		// the threadrun state to 0. It then clears the stop flag and starts the replacement.
		if(getThreadrun()==0)
		{
			System.out.println("trace-----$$$ Start theard with empty");
			this.mvicsThread = new RequstVicsThread(this.mBlockManager.getMapBlockList(), SimpleMap.this,
					"", mDrawCfg,mView.getVicsInfo());
			mvicsThread.start();
		}else
		{
			System.out.println("trace-----$$$ Start theard with kill before");
			mDrawCfg.mstopflg =1;
			// wait until the running vics thread stops
			while(getThreadrun()!=0)
			{

			}
			mDrawCfg.mstopflg =0;
		this.mvicsThread = null;
		this.mvicsThread = new RequstVicsThread(this.mBlockManager.getMapBlockList(), SimpleMap.this,
				"", mDrawCfg,mView.getVicsInfo());
		mvicsThread.start();
		}

	}

	protected void zoomIn()
	{
		Log.i("SimpleMap", "---zoomin level = " + mDrawCfg.getZoomLevel());
		// zoomIn lowers the level by one and zoomOut raises it by one; zoom applies the change.
		zoom(-1);
	}

	protected void zoomOut()
	{
		Log.i("SimpleMap", "---zoomout level = " + mDrawCfg.getZoomLevel());
		zoom(+1);
	}

	void zoom(int d)
	{
		// If the new level is accepted, the map is rebuilt and the listener gets the new display
		// range. If an OutOfMemoryError occurs, the old level is restored; the listener is then
		// not notified.
		int l = mDrawCfg.getZoomLevel();
		if (mDrawCfg.setZoomLevel(l + d))
		{
			try
			{
				updateMapAll();
				mSimpleMapListener.onResizeEnd(mDrawCfg.getDisplayRange());
			} catch (OutOfMemoryError er)
			{
				mDrawCfg.setZoomLevel(l);
			}
		}
	}

	/**************************************************************
	 * 関数名称  : updateMapAll () 
	 * 機能概要  : [SimpleMap] 地図更新
	 * 引数説明  : N/A
	 * 戻り値    : N/A
	 * 特記事項  : N/A
	 **************************************************************/
	void updateMapAll()
	{
		Log.i("SimpleMap", "updateMapAll, begin");

		// Order matters here. VICS data and blocks are dropped, and queued tasks in both providers
		// are discarded, so no work is done for the old scale. View flags are then reset before
		// the fresh request. Late results from before the change are also filtered out by the
		// scale check in onSThredMsg.
		clearVics();
		mView.setClearBackground(false);
		mBlockManager.clear();
		mSMFileProvider.clearQue();
		mSMHttpProvider.clearQue();
		mView.initFlag();
		requestData(UPDATE_ASYNC_MODE, SMTask.MAP_DATA_ALL);

		Log.i("SimpleMap", "updateMapAll, end");
	}
	/**
	 * 縮尺
	 */
	public double getScale()
	{
		return mDrawCfg.getScale();
	}
	
	/**
	 * データリクエスト可不可設定
	 */
	public void setCanRequestData(boolean canRequestData){
		// Setting the flag also triggers a request. When false, requestData just redraws and
		// returns false. Exceptions are logged and not passed on.
		this.mCanRequestData = canRequestData;
		try
		{
			requestData(UPDATE_ASYNC_MODE, SMTask.MAP_DATA_ALL);
		} catch(Exception e)
		{
			Log.d("nai","RequestDataFail!!!");
		}
	}

	/**
	 * データリクエスト可不可取得
	 */
	private boolean canRequestData(){
		return mCanRequestData;
	}
	
	/**
	 * URLのServer接続可不可評価
	 */
	private boolean isSeverCanOpen(){
		// Sends a blocking GET to the map host on the caller's thread. Any response, whatever its
		// status, counts as reachable; only a protocol or I/O exception gives false.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(ReqUrlQueue.getHostAddress());
		try
		{
			client.execute(get);
			return true;
		} catch (ClientProtocolException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	
	/**
	 * 表示範囲の未取得ブロックの地図データを要求する
	 */
	public boolean requestData(int isAsync, int type)
	{
		// Returns true when a request for missing blocks was made. False means requests are
		// disabled, or every block in view is already loaded.
		Log.d("SimpleMap","requestData begin" );
		if(!canRequestData())
		{
			Log.d("SimpleMap","requestData end -1");
			redraw(true);
			return false;
		}
		List<BlockId> bidList = mBlockManager.getNewBidList();

		// Nothing left to load. A forced VICS update is attempted, which queues nothing in manual
		// mode, and false tells callers such as onSThredMsg that map loading is finished.
		if (bidList == null || bidList.isEmpty())
		{
			Log.d("SimpleMap","requestData end ,block cnt = 0");
			updateVicsInfo(true);
			return false;
		}

		// Map loading restarts the auto countdown, so an automatic VICS refresh does not follow
		// straight after a pan or zoom.
		resetAutoTimeCnt();
		Log.i("SimpleMap", "requestData send block num :  " + bidList.size());
		int scale = mDrawCfg.getScale();

		// The task records the current scale so that onSThredMsg can drop its results if the scale
		// has changed by the time they arrive.
		if (isAsync == UPDATE_ASYNC_MODE)
		{
			SMTask task = new SMTask(0, scale);
			task.setBidList(bidList);
			task.setMapDataMode(type);
			if(ReqUrlQueue.inLocalUnitSizes(mDrawCfg.getUnitSizeX()))
			{
				mSMFileProvider.addTask(task);
			}else{
				mSMHttpProvider.addTask(task);
			}
		} else
		{
			// The synchronous branch fetches on the calling thread, stores the blocks, and queues
			// a full redraw, even when nothing was fetched.
			List<MapBlock> mapDatas = null;
			if(ReqUrlQueue.inLocalUnitSizes(mDrawCfg.getUnitSizeX()))
			{
				mapDatas = mSMFileProvider.getMapData(bidList, scale);
			}else{
				mapDatas = mSMHttpProvider.getMapData(bidList, scale);
			}

			if (mapDatas == null || mapDatas.isEmpty())
			{
				Log.i("SimpleMap", "----initScrollMap , none map data is got!!! ");
			} else{
				mBlockManager.addMapBlockList(mapDatas);
			}
			redraw(true);
		}
		Log.d("SimpleMap","requestData end");
		return true;
	}
	
	public void requestDataOld()
	{
		if(!canRequestData()){
			return;
		}
		// Emptiness is captured before the missing ids are added. Only a call that finds the queue
		// empty sends the first URL; later URLs are chained one by one from onDataComplete2.
		boolean isEmpty = mReqUrlQueue.isEmpty();

		BlockId[] ids = mDrawCfg.getCurUnitIds();
		
		System.gc();
		// 取得済みのブロックは除外する
		for (int i = 0; i < ids.length; i++)
		{
			MapBlock b = mBlockManager.getBlock(ids[i]);
			if (b == null)
			{
				mReqUrlQueue.addIds(ids[i]);
			}
		}
		
		if (isEmpty)
		{
			reqCnt = 0;
			reqStartTime = System.currentTimeMillis();
			// キューが空だった場合は最初のURLを送信する
			sendReqUrl(mReqUrlQueue.get1UnitReq(mDrawCfg.getUnitSizeX()));
		}
	}

	private void sendReqUrl(String requestUrl)
	{ 
		// Null URLs are ignored. Every URL sent adds one to reqCnt and is routed through
		// createLaboURL as a map request (type 0).
		if (requestUrl != null)
		{
			reqCnt++;

			SimplaMapReaderTask2 task = new SimplaMapReaderTask2(this, mDrawCfg.getScale());
			task.setmDrawCfg(mDrawCfg);
			task.execute(new String[]{createLaboURL(requestUrl,0)});
		}
	}
	/**
	 * 地図移動サービス
	 */
	public boolean move(float xv, float yv)
	{
		// The view offset is scaled into map units, with opposite signs for x and y. For example,
		// at scale 10, xv = 5 moves the centre x by -50 and yv = 5 moves the centre y by +50.
		int nx = (int) (mDrawCfg.getCenterX() - xv * mDrawCfg.getScale());
		int ny = (int) (mDrawCfg.getCenterY() + yv * mDrawCfg.getScale());
		return mDrawCfg.setCenter(nx, ny);
	}

	public String getVicsUrlHead() {
		// SP and AI types use the SP URL format. For the normal feed, both outcomes of the
		// accident visibility test return the accident URL format.
		return (nVicsDataType > VICS_DATA_NORMAL) ? VicsReaderTask.getSPJamUrlFormat() :
			(mVicsInfo.getVicsAccident().getAccidentDateVisible() ? VicsReaderTask.getAcdtVicsUrlFormat() : VicsReaderTask.getAcdtVicsUrlFormat());
	}

	public void getVicsInfo(List<MapBlock> blks) {
		// At scales of 13700 and above, no URL is built and curVicsUrl keeps its previous value.
		if(mDrawCfg.getScale() >= 13700){
			return;
		}
		String url = getVicsUrlHead();
		List<String> list_roads = new ArrayList<String>();

		mDrawCfg.getLstcurMeshCode().clear();
		// Collects the distinct non-zero road ids, and the distinct mesh codes at both ends of
		// every road, across all the given blocks. The mesh list is kept in DrawConfig.
		for(int j=0;j<blks.size();j++)
		{
			MapBlock tmp_blk= blks.get(j);
			Iterator <RoadRec> it_roads = tmp_blk.getRoadIter();
			while(it_roads.hasNext())
			{
				RoadRec road = it_roads.next();
				String id = String.valueOf(road.getRoadId());
				if (!list_roads.contains(id) && !id.equals("0"))
				{
					list_roads.add(id);
				}
				if(!mDrawCfg.getLstcurMeshCode().contains(road.getStartNodeMeshCode()))
				{
					mDrawCfg.getLstcurMeshCode().add(road.getStartNodeMeshCode());
				}
				if(!mDrawCfg.getLstcurMeshCode().contains(road.getEndNodeMeshCode()))
				{
					mDrawCfg.getLstcurMeshCode().add(road.getEndNodeMeshCode());
				}
			}
		}
		// at most 50 road ids are put into the url
		if(list_roads.size() > 50)
		{
			for(int i=0; i<50; i++)
			{
				url +=list_roads.get(i);
				url +=",";
			}
		}
		else{
			for (int i = 0; i < list_roads.size(); i++)
			{
				url += list_roads.get(i);
				url += ",";
			}
		}
		// The mesh list is appended only when it has 50 or fewer codes. Trace: roads [11, 12] and
		// mesh [m1] give head+"11,12,", then "11,12&meshno=m1,", and the final trim gives
		// "…11,12&meshno=m1".
		if (mDrawCfg.getLstcurMeshCode().size() <= 50)
		{
			url = url.subSequence(0, url.length()-1)+"&meshno=";
			for (int i = 0; i < mDrawCfg.getLstcurMeshCode().size(); i++)
			{
				url += mDrawCfg.getLstcurMeshCode().get(i);
				url += ",";
			}
		}

		// SP and AI requests add the stored time and the numeric feed type after the routed URL.
		this.curVicsUrl = this.createLaboURL(url.subSequence(0, url.length()-1).toString(), 0);
		if (nVicsDataType > VICS_DATA_NORMAL)
		{
			String separator = CommonLibrary.getAndSymbol();
			this.curVicsUrl += separator + "time=" + sptime;
			this.curVicsUrl += separator + "vtype=" + nVicsDataType;
		}
	}

	/**
	 * 画面座標をノード点座標とし
	 */
	public boolean selectNode(float x, float y)
	{
		// Delegates hit testing to the view. Any exception is logged and reported as no selection.
		try{
				return mView.selectNode(x, y);
		} catch (Exception e)
		{
				e.printStackTrace();
		}
		return false;
	}

	/**
	 * 画面座標をリンク点座標とし
	 */
	public boolean selectLink(float x, float y)
	{
		try{
			return mView.selectLink(x, y);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 地図表示範囲 (x1,y1)---(x2,y2)
	 */
	public MapRange getDisplayRange()
	{
		return mDrawCfg.getDisplayRange();
	}
	/********************************************************
		 * Private Function Start
	*********************************************************/
	private int getIntColorFromIntent(Intent intent, String key, int defaultColor)
	{
		// Parses "r g b". A missing extra (null string) or fewer than three tokens throws inside
		// the try, and the default is returned. For example "255 128 0" gives Color.rgb(255, 128,
		// 0).
		int rt = defaultColor;
		try
		{
			String str = intent.getStringExtra(key);
			String[] tmp = str.split(" ");
			rt = Color.rgb(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2]));
		} catch (Exception e)
		{
		}
		return rt;
	}
	private int getIntAColorFromIntent(Intent intent, String key, int defaultColor)
	{
		// Tokens are read as "r g b a", with alpha last. For example "0 0 0 128" gives
		// Color.argb(128, 0, 0, 0).
		int rt = defaultColor;
		try
		{
			String str = intent.getStringExtra(key);
			String[] tmp = str.split(" ");
			rt = Color.argb(Integer.parseInt(tmp[3]), Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]), Integer.parseInt(tmp[2]));
		} catch (Exception e)
		{
		}
		return rt;
	}
	private int getFacility_priority(Intent intent, String key, int defaultPriority)
	{
		int def = defaultPriority;
		// Reads the facility_priority extra and joins its trimmed tokens with no separator. For
		// example "4 7 8" becomes 478. A result that does not parse or overflows int falls back to
		// the default.
		String str = intent.getStringExtra("facility_priority");
		if (str != null)
		{
			String[] tmps = str.split(" ");
			if (tmps != null)
			{
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < tmps.length; i++)
				{
					sb.append(tmps[i].trim());
				}
				try
				{
					def = Integer.parseInt(sb.toString());
				} catch (NumberFormatException e)
				{
					// def remains default
				}
			}
		}
		return def;
	}

	public DrawConfig getDrawConfig()
	{
		return mDrawCfg;
	}

	public void clearPool() {
		// Drops all loaded blocks. The VICS standard flag is cleared only when the view holds VICS
		// info.
		if (mView.getVicsInfo() != null)
		{
			mDrawCfg.setVicsStandradFlg(false);
		}
		mBlockManager.clear();
	}
	public void clearVics() {
		mVicsInfo.clear();
	}
	public void clearAccidentInfo()
	{
		mVicsInfo.getVicsAccident().clear();
	}

	public void setDownLoadVicsStatus(boolean isDown)
	{
		this.isDownVics = isDown;
	}

	public void onReadDataFromSeverError()
	{
		mSimpleMapListener.onReadDataFromServerError();
	}
	public void onVicsReaded(VicsInfo vicsInfo)
	{
	}

	public void drawMapBlocks()
	{
	}

	@Override
	public void doVicsComplete()
	{
	}


	public String createLaboURL(String requestUrl, int reqType)
	{
		// URLs without a query are returned unchanged. Otherwise the part before '?' is routed
		// through the proxy and each original parameter is appended again, joined with
		// CommonLibrary's query and and-symbols.
		int querIndex = requestUrl.indexOf("?");
		if (querIndex == -1)
		{
			return requestUrl;
		}else
		{
			String[] arr_requestUrl = { requestUrl.substring(0, querIndex),
				requestUrl.substring(querIndex + 1, requestUrl.length()) };
			// Outside test mode, for example, "base/path?a=1&b=2" becomes
			// proxy?islabo=1&url=base/path, followed by Q+"a=1" and A+"b=2", where Q and A are the
			// library symbols.
			if (!CommonLibrary.isTestMode())
			{
				requestUrl = new StringBuilder(String.valueOf(proxy_URL)).append("?islabo=").append(server_islabo)
						.append("&url=" ).append(arr_requestUrl[0]).toString();
			} else
			{
				String tmp_requestUrl;
				// In test mode, VICS requests (type 2) remove "/traffic" from the proxy. Non-local
				// map requests replace it with "/traffic_sma". Local mode prefixes the proxy as it
				// is.
				if (reqType == 2)	//Vics task
				{
					tmp_requestUrl = proxy_URL.replaceFirst("/traffic", "");
					requestUrl = new StringBuilder(tmp_requestUrl).append(arr_requestUrl[0]).toString();
				} else if (!CommonLibrary.isLocalMode())
				{
					tmp_requestUrl = proxy_URL.replaceFirst("/traffic", "/traffic_sma");
					requestUrl = new StringBuilder(tmp_requestUrl).append(arr_requestUrl[0]).toString();
				} else//map task
				{
					requestUrl = new StringBuilder(String.valueOf(proxy_URL)).append(arr_requestUrl[0]).toString();
				}
			}

			String querySymbol = CommonLibrary.getQuerySymbol();
			String andSymbol = CommonLibrary.getAndSymbol();
			for(int i=0; i<arr_requestUrl[1].split("&").length; i++)
			{
				if(i == 0)
				{
					requestUrl += querySymbol + arr_requestUrl[1].split("&")[i];
				}
				else
				{
					requestUrl += andSymbol + arr_requestUrl[1].split("&")[i];
				}
			}
		}
		return requestUrl;
	}

	/**
	 * These synchronized accessors share the Activity's monitor with updateVicsInfo, drawRegion,
	 * stopAccidentTimer and the threadrun accessors.
	 */
	public synchronized void setVicsFlg(boolean flg) {
		vicsThreadFlg = flg;
	}

	public synchronized boolean getVicsFlg() {
		return vicsThreadFlg;
	}

	public synchronized void setDoVicsFlg(boolean flg) {
		doVicsFlg = flg;
	}

	public synchronized boolean getDoVicsFlg() {
		return doVicsFlg;
	}

	public String getSptime()
	{
		return sptime;
	}

	@Override
	public synchronized void vicsComplete(VicsInfo vicsInfo)
	{
	}


	/**                                                   
	 * 表示範囲とVICSメッシュ範囲が交差するか判定する
	 */
	public boolean isRectCross()
	{
		// The display range is turned into a Rect with top = y2 and bottom = y1, so top holds the
		// larger y. The method returns false only when the two areas are clearly apart; shared
		// edges count as crossing. For example, a mesh spanning x 0 to 10 crosses a range starting
		// at x 10.
		MapRange range = getDisplayRange();
		Rect mapRange =new Rect();
		mapRange.right = range.x2;
		mapRange.top = range.y2;
		mapRange.left = range.x1;
		mapRange.bottom = range.y1;
		System.out.println("trace----$$$$ mapRange minx = " + mapRange.left + " maxx = "+ mapRange.right + " miny = " + mapRange.bottom + " maxy = "+ mapRange.top);
		System.out.println("trace----$$$$ vicsMeshRect minx = " + vicsMeshRect.left + " maxx = "+ vicsMeshRect.right + " miny = " + vicsMeshRect.bottom + " maxy = "+ vicsMeshRect.top);
		if (this.vicsMeshRect.right < mapRange.left) {
			return false;
		}
		if (this.vicsMeshRect.left > mapRange.right) {
			return false;
		}
		if (this.vicsMeshRect.top < mapRange.bottom) {
			return false;
		}
		return this.vicsMeshRect.bottom <= mapRange.top;
	}

	public Rect curMeshRect()
	{
		return this.vicsMeshRect;
	}

	/**
	 * A map point with its image. Equality and hash use only index, so two points with the same
	 * index are equal wherever they are.
	 */
	class PointAttr
	{
		Bitmap bitmap = null;
		PointView _pv = null;

		public PointAttr(int index)
		{
			this.index = index;
		}

		/**
		 * Builds the view first and then shares its decoded bitmap, so dispose can recycle it
		 * through the PointAttr.
		 */
		public PointAttr(Context context, int index, double x, double y, int resID, boolean isAnimation)
		{
			this.x = x;
			this.y = y;
			this.resID = resID;
			this.index = index;

			_pv = new PointView(this, context, resID, isAnimation);
			bitmap = _pv._bitmap;
		}
		public double x;
		public double y;
		public int resID;
		public int index;

		@Override
		public boolean equals(Object object)
		{
			if (object instanceof PointAttr)
			{
				if (index == ((PointAttr) object).index)
					return true;
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return index;
		}

		public PointView getPointView()
		{
			return _pv;
		}
	}

	/**
	 * Draws a point either as a static bitmap or as a looping Movie decoded from the raw resource.
	 */
	class PointView extends View
	{
		public float _x = (float) 0;
		public float _y = (float) 0;
		public Bitmap _bitmap = null;
		Movie _movie = null;
		long _moviestart;
		PointAttr _pa = null;

		public PointView(PointAttr pa, Context context, int resID, boolean isAnimation)
		{
			super(context);
			_pa = pa;
			_moviestart = 0;
			if (isAnimation)
			{
				InputStream is = this.getContext().getResources().openRawResource(resID);
				try
				{
					_movie = Movie.decodeStream(is);
				} finally
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
					}
				}
			} else
			{
				_movie = null;
			}

			_bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
		}

		public boolean isAnimation()
		{
			return _movie != null;
		}

		public void stopAnimation()
		{
			_movie = null;
		}

		@Override protected void onDraw(Canvas canvas)
		{
			// Animation runs only while the point is in the display range. The elapsed time modulo
			// the movie length loops the frames, and invalidate keeps asking for the next frame.
			if (_movie != null && isInDisplayRange())
			{

				long now = SystemClock.uptimeMillis();

				if (_moviestart == 0)
					_moviestart = now;
				int relTime = (int) ((now - _moviestart) % _movie.duration());
				_movie.setTime(relTime);
				_movie.draw(canvas, _x, _y);

				invalidate();
			}

			super.onDraw(canvas);
		}

		/**
		 * Animated points only record their position and invalidate, drawing themselves in onDraw.
		 * Static points are drawn straight onto the given canvas.
		 */
		public void draw(Canvas canvas, float x, float y)
		{
			_x = x;
			_y = y;
			if (_movie != null)
			{
				invalidate();
			} else if (_bitmap != null)
			{
				canvas.drawBitmap(_bitmap, x, y, null);
			}
		}

		boolean isInDisplayRange()
		{
			MapRange range = mDrawCfg.getDisplayRange();
			if (range == null)
				return false;
			// The point's map coordinates are truncated to int before the range test.
			return range.ptInRange((int) (_pa.x), (int) (_pa.y));
		}
	}

	/**
	 * 地図上にポイントを設定する
	 */
	public boolean setPoint(double x, double y, int resId, int index, boolean isAnimation)
	{
		// Any point with the same index is replaced. Animated points are also added as full-screen
		// overlay views so that their onDraw runs.
		deletePoint(index);
		PointAttr pa = new PointAttr(this, index, x, y, resId, isAnimation);
		mPoints.add(pa);
		if (isAnimation)
			addContentView(pa.getPointView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		redraw();
		return true;
	}
	/**
	 * ポイントを削除する
	 */
	public boolean deletePoint(int index)
	{
		// Removes only the first point with a matching index. stopAnimation nulls its movie, so
		// its onDraw stops scheduling frames.
		int num = mPoints.size();
		for (int i = 0; i < num; i++)
		{
			PointAttr pa = mPoints.get(i);
			if (pa != null && pa.index == index)
			{
				PointView pv = pa.getPointView();
				pv.stopAnimation();
				mPoints.remove(i);
				redraw();
				return true;
			}
		}
		return false;
	}

	public synchronized int getThreadrun() {
		return isThreadrun;
	}

	public synchronized void setThreadrun(int run) {
		isThreadrun = run;
	}

	public VicsInfo getVicsInfo()
	{
		return mVicsInfo;
	}

	public boolean getAccidentDateVisible()
	{
		return mVicsInfo.getVicsAccident().getAccidentDateVisible();
	}
	public void setAccidentDateVisible(boolean visible)
	{
		// Hiding tries to stop the timer; stopAccidentTimer refuses while auto mode is on. In
		// either case the view redraws its accident info, then a full redraw with VICS info is
		// queued.
		mVicsInfo.getVicsAccident().setAccidentDateVisible(visible);
		if (visible)
		{
			startAccidentTimer();
		}else
		{
			stopAccidentTimer();
			if (mView != null)
			{
				mView.doDrawAccidentInfo();
			}
		}
		redraw(true);
	}
	public int getAccidentTimerInterval()
	{
		return this.accidentTimerInterval;
	}
	public void setAccidentTimerInterval(int interval)
	{
		// Values of zero or less are ignored. A valid value is stored and a timer restart is
		// attempted.
		if (interval <= 0)
			return;
		this.accidentTimerInterval = interval;
		restartAccidentTimer();
	}
	public int getAccidentDateSHeight()
	{
		return mVicsInfo.getVicsAccident().getAccidentDateSHeight();
	}
	public void setAccidentDateSHeight(int height)
	{
		// Non-positive heights are ignored.
		if (height <= 0)
			return;

		mVicsInfo.getVicsAccident().setAccidentDateSHeight(height);
	}

	public void setRegulationIconVisible(boolean visible)
	{
		// Also switches accident date labels, and through them the timer, to the same value.
		mVicsInfo.setRegulationIconVisible(visible);
		setAccidentDateVisible(visible);
	}
	public boolean getRegulationIconVisible()
	{
		return mVicsInfo.getRegulationIconVisible();
	}

	public void setRegulationLineVisible(boolean visible)
	{
		mVicsInfo.setRegulationLineVisible(visible);
		redraw(true);
	}
	public boolean getRegulationLineVisible()
	{
		return mVicsInfo.getRegulationLineVisible();
	}

	public void setJamVisible(boolean visible)
	{
		mVicsInfo.setJamVisible(visible);
		redraw(true);
	}
	public boolean getJamVisible()
	{
		return mVicsInfo.getJamVisible();
	}

	public void setJamRegOrder(String order)
	{
		// Only the four listed order strings are accepted; any other value leaves the current
		// order unchanged.
		String[] JAM_REG_ORDERS = {"123", "132", "231", "321"};
		for (int i = 0; i < 4; i++)
		{
			if (JAM_REG_ORDERS[i].equals(order))
			{
				mVicsInfo.setJamRegOrder(order);
			}
		}
	}

	public void setFacilityNamePriority(int priority)
	{
		getDrawConfig().setFacilityNamePriority(priority);
		redraw(true);
	}
	public int getFacilityNamePriority()
	{
		return getDrawConfig().getFacilityNamePriority();
	}

	public void setFacilityNameVisible(boolean visible)
	{
		getDrawConfig().setFacilityNameVisible(visible);
		redraw(true);
	}
	public boolean getFacilityNameVisible()
	{
		return getDrawConfig().getFacilityNameVisible();
	}

	public boolean getAutoJamMode()
	{
		return this.autoJamMode;
	}
	public void setAutoJamMode(boolean mode)
	{
		// Below Android 4.0 the call is ignored. Turning auto mode off stops the timer only if
		// accident labels are also hidden.
		if (this.buildVersion < 4.0)
			return;
		this.autoJamMode = mode;
		if (mode)
		{
			startAccidentTimer();
		}else
		{
			stopAccidentTimer();
			if (mView != null)
			{
				mView.doDrawAccidentInfo();
			}
		}
	}

	public void resetAutoTimeCnt()
	{
		autoTimeCnt = 0;
	}

	Timer accidentTimer = null;
	Handler accidentHandler = new Handler();
	int accidentTimeCnt = 0;
	int autoTimeCnt = 0;
	void startAccidentTimer()
	{
		// Only one timer runs at a time. It is a non-daemon Timer that first fires after 2 s and
		// then every 1 s. Each tick is posted to accidentHandler, so the work runs on the
		// handler's thread, not on the Timer thread.
		if (accidentTimer != null)
		{
			Log.i("onVicsReaded", "---AccidentTimer is running--");
			return;
		}

		Log.i("onVicsReaded", "---AccidentTimer start--");
		accidentTimer = new Timer(false);
		accidentTimeCnt = 0;
		autoTimeCnt = 0;
		accidentTimer.schedule(new TimerTask()
		{
			@Override public void run()
			{
				accidentHandler.post(new Runnable()
				{
					public void run()
					{
						// auto vics update every 60 ticks
						boolean updateDone = false;
						// In auto mode, every 60th tick (about one minute) forces a VICS update,
						// unless a two-finger gesture is active. That tick never also toggles the
						// accident labels.
						if (autoJamMode)
						{
							autoTimeCnt++;
							if (autoTimeCnt >= 60)
							{
								autoTimeCnt = 0;
								Log.i("SmpleMap", "vics auto update timer!!!");
								updateDone = true;
								if(!getSimpleMapSV().twoPointTouch)
								{
									updateVicsInfo(true);
								}
							}
						}
						// toggle accident info display mode
						if (!updateDone && SimpleMap.this.mVicsInfo.getVicsAccident().getAccidentDateVisible() &&
							!SimpleMap.this.mVicsInfo.getVicsAccident().isAccidentsEmpty())
						{
							// Ticks are counted only while the view is not in motion status 2; any
							// such tick restarts the count. With the default interval of 3, the
							// label show mode flips every three quiet ticks.
							if (!(SimpleMap.this.getSimpleMapSV().getMotionEvenStatus() == 2))
							{
								accidentTimeCnt++;
								if (accidentTimeCnt >= SimpleMap.this.getAccidentTimerInterval())
								{
									accidentTimeCnt = 0;
									boolean currentShowMode = SimpleMap.this.mVicsInfo.getVicsAccident().getAccidentDateShowMode();
									SimpleMap.this.mVicsInfo.getVicsAccident().setAccidentDateShowMode(!currentShowMode);
									SimpleMap.this.mView.doDrawAccidentInfo();
								}
							}else
							{
								accidentTimeCnt = 0;
							}
						}
					}
				});
			}
		}, 2000, 1000);
	}

	synchronized boolean stopAccidentTimer()
	{
		// Cancels only when neither accident labels nor auto mode need the timer. It returns true
		// only when the timer was actually cancelled.
		if (accidentTimer == null)
			return false;

		if (mVicsInfo.getVicsAccident().getAccidentDateVisible() || getAutoJamMode())
			return false;

		Log.i("setAccidentDateVisible", "---AccidentTimer stop-- begin");
		try{
			accidentTimer.cancel();
			accidentTimer = null;
			accidentTimeCnt = 0;
			autoTimeCnt = 0;
			Log.i("setAccidentDateVisible", "---AccidentTimer stop-- end normal");
			return true;
		}catch(Exception e)
		{
			Log.i("setAccidentDateVisible", "---AccidentTimer stop-- end exception");
			return false;
		}
	}

	void restartAccidentTimer()
	{
		// Starts a fresh timer, redrawing the accident info first, only when stopAccidentTimer
		// reports that it cancelled the old one.
		if (mVicsInfo.getVicsAccident().getAccidentDateVisible() || getAutoJamMode())
		{
			if (stopAccidentTimer())
			{
				if (mView != null)
				{
					mView.doDrawAccidentInfo();
				}
				startAccidentTimer();
			}
		}
	}

	protected void onUpdateVicsInfo(boolean block){
		try {
			// Calls the public updateVicsInfo(boolean) by reflection on the runtime class, so a
			// subclass override of that method is the one invoked.
			getClass().getMethod("updateVicsInfo",boolean.class).invoke(this,block);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} catch (SecurityException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}

	}

	public double getVersionCode()
	{
		// Parses the first three characters of the release string. For example "12.1" gives "12."
		// and so 12.0. A shorter string such as "9" throws and leaves the default 4.0.
		double buildVersion = 4.0;
	    try {
	        String versionName = Build.VERSION.RELEASE;
	        buildVersion = Double.parseDouble(versionName.substring(0,3));
	        Log.i("SimpleMap","android build version : " + versionName);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return buildVersion;
	}

	//////////////////////// area draw
	// - water
	// - region
	// - roadpart
	// - roadall
	int loadAreaData(String filename, Vector<AreaRec> recs)
	{
		// Asset layout: the first four bytes give the total size, which includes themselves. A
		// two-byte record count is at offset 4 and records start at offset 6. Each setupFromBuf
		// returns the offset of the next record. A size of 0 loads nothing. The result is -1 on
		// I/O error and 0 otherwise.
		AssetManager am = getAssets();
		int clipX = mDrawCfg.getCanvasWidth();
		int clipY = height;
		try
		{
			InputStream is = am.open(filename);
			byte[] head = new byte[4];
			is.read(head);
			int size = Util.fourByte2int(head);
			if (size != 0)
			{
				byte[] buf = new byte[size];
				System.arraycopy(head, 0, buf, 0, 4);
				// Keeps reading until the buffer holds size bytes, because a single read may
				// return fewer bytes than asked for.
				for (int ind = 4; ind < size; ind += is.read(buf, ind, size - ind))
				{
				}
				int count = Util.twoByte2int(buf, 4);
				int ind = 6;
				for (int i = 0; i < count; i++)
				{
					AreaRec rec = new AreaRec(clipX, clipY);
					ind = rec.setupFromBuf(buf, ind);
					recs.add(rec);
				}
			}
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	/**
	 * Zoom bands choose the layer: 1000–1999 water, 2000–2999 region, 3000–3099 road part,
	 * 3100–3199 all roads. Any other zoom draws nothing. Every record is positioned before any is
	 * drawn.
	 */
	public synchronized void drawRegion(Canvas canvas, DrawConfig cfg, int zoom, int offX, int offY, double scale)
	{
		Vector<AreaRec> _recs;
		if (1000 <= zoom && zoom < 2000)
		{
			_recs = waterRecs;
		} else if (2000 <= zoom && zoom < 3000)
		{
			_recs = regionRecs;
		} else if (3000 <= zoom && zoom < 3100)
		{
			_recs = roadPartRecs;
		} else if (3100 <= zoom && zoom < 3200)
		{
			_recs = roadAllRecs;
		} else
			return;
		int n = _recs.size();
		for (int i = 0; i < n; i++)
		{
			AreaRec rec = _recs.get(i);
			rec.setDrawInfo(offX, offY, scale);
		}
		for (int i = 0; i < n; i++)
		{
			AreaRec rec = _recs.get(i);
			rec.draw(canvas, cfg, zoom);
		}
	}

	public void clearCache()
	{
		// Queued cache work is dropped before the cache manager is cleared, so that work does not
		// run after the clear.
		mSMCacheThread.clearQue();
		if(cacheMng!=null)
		{
			cacheMng.onClear();
		}
	}
	public SMCacheManager getCacheMng()
	{
		return cacheMng;
	}
}
