/*
 * Shows a scrollable strip of highway facilities and the road sections between them, with
 * congestion, restrictions, distances and travel times, and reports taps and scroll stops to
 * registered CallbackListener objects. onCreate reads layout, fonts and bitmap resource IDs from
 * the launching Intent and installs MySurfaceView. initScrollMap or initSPScrollMap then fetches a
 * HighwayNodeList through CommonLibrary, derives the scroll range and fonts, and paints. Row
 * heights are only known after surfaceCreated, so an init or redraw that arrives earlier is parked
 * in hasInitRequest or hasRedrawRequest and replayed from there. Painting goes through doDraw,
 * which moves the shared top offset within 0..scrollEnd; drags call it directly, while flings and
 * snapping are handed to DrawScroll and DrawAdjust.
 */
package jp.co.renriza.viewroad.vicslink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交通情報を表示するActivity
 *
 */
public class HighWayMap extends Activity {
	
	private static final String TAG = "HIGHWAYMAP";
	/**
	 * Shared 180 degree rotation; drawRoadInfo applies it to the status bitmap when drawDirection
	 * is 0, creating a new rotated Bitmap on every call.
	 */
	private static final Matrix aMatrix;
	static{
		aMatrix = new Matrix();
		aMatrix.setRotate(180);
	}
	
	/**
	 * Road and direction used by every CommonLibrary fetch; initScrollMapImpl overwrites both and
	 * redrawRoadImpl refetches with them.
	 */
	private int roadId = 34;
	private short direction = 0;
	
	/**
	 * Data currently shown, null until a fetch succeeds; most drawing and touch code returns early
	 * or returns false while it is null.
	 */
	private HighwayNodeList highway = null;
	
	/**
	 * Top-left corner of the touch area: onTouchEvent and onTrackballEvent reject events outside
	 * offsetX..offsetX+width and offsetY..offsetY+height.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	
	/**
	 * Drawing area size: the Intent values divided by display density, or the canvas size if width
	 * is still 0 when the surface is created.
	 */
	private float width;
	private float height;
	/**
	 * Row heights in pixels, set only in surfaceCreated; section_h is facility_h + road_h, one
	 * facility band plus the road band below it.
	 */
	private float section_h;
	private float road_h;
	private float facility_h;
	private int facility_count;
	/**
	 * Pixel insets from the left (offsetX) and right (offsetBX) edges, each computed from a
	 * fraction of width clamped to 0..0.5.
	 */
	private int facility_offsetX;
	private int facility_offsetBX;
	private int road_offsetX;
	private int road_offsetBX;
	/**
	 * A size of 0 means auto-size: resetFontSize fits the font to the row heights once they are
	 * known.
	 */
	private Font facility_font = new Font();
	private Font road_font = new Font();
	private Font accident_font = new Font();
	
	/**
	 * Makes drawNodeInfo build a fresh dst_r_sign; drawPage sets it before each page and
	 * drawRoadInfo clears it after the first section, so later sections only move that rectangle.
	 */
	private Boolean create_flag = false;
	private Paint paint = new Paint();
	private boolean debug = false;
	
	/**
	 * Listeners told about info taps, facility taps and scroll stops, in registration order;
	 * regist keeps duplicates out.
	 */
	private List<CallbackListener> controllers = new ArrayList<CallbackListener>();
    private CommonLibrary commonLib = new CommonLibrary();
    
    protected XmlReaderTask _xmlRead;
    
    private Bitmap picture_r_sign;
    private RectF dst_r_sign;
    private Bitmap picture_info_a;
    private Bitmap picture_info_p;
    /**
     * Info icon drawn on the selected row: picture_info_p while a press on the icon is down,
     * picture_info_a again on release.
     */
    private Bitmap picture_info;
    private Bitmap picture_lump;
    private RectF dst_status;
    private RectF dst_label;
    private Bitmap picture_ic;
    private Bitmap picture_jct;
    private Bitmap picture_pa;
    private Bitmap picture_sa;
    private Bitmap picture_tg;
    
    /**
     * 0 or 1 once initScrollMapImpl has clamped it; with 1 sections are drawn in reverse order and
     * touched row indices are mirrored.
     */
    private short drawDirection = 1;
    /**
     * Facility to bring into view; adjustDirection scrolls to the node whose parsed id equals it,
     * or to index 0 when none does.
     */
    private int facilityId = 0;
  
    //trueの間はタッチ操作を受け付けない
    private boolean operation = false;
    
    /**
     * Parsed ids of SA and PA nodes; only these rows get an info icon and respond to info taps.
     */
    private List<Integer> infoFacilityList = new ArrayList<Integer>();
    /**
     * Facility id to entrance state from restriction code 7: 1 for closed, 2 for limited, drawn as
     * text by drawEntranceLimit.
     */
    private Map<Integer, Integer> entranceLimit = new HashMap<Integer, Integer>();
    private IconChecker iconChecker = new IconChecker();
    
    /**
     * ACTION_UP counts a release as a tap only when FLICK_TIMER minus the press duration exceeds
     * 200, that is, within 300 ms of the down event.
     */
    private static long FLICK_TIMER = 500;
    
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; the two request flags remember an
     * init or redraw that came while it was false, and surfaceDestroyed drops them.
     */
    private boolean isSurfaceCreated = false;
    private boolean hasInitRequest = false;
    private boolean hasRedrawRequest = false;
    /**
     * Set when a touch stops a running fling or snap; the next ACTION_UP reads and clears it so
     * that gesture is not taken as a tap.
     */
    private boolean scrollInterrupted = false;
    
    String sptime = null;
    
    private boolean accidentDateVisible = true;
    
    /**
     * Holds the toast last shown so showToast can cancel it before showing the next.
     */
    private List<Toast> toastContainer = new ArrayList<Toast>();
    
    /**
     * コントローラの登録処理です。
     *
     * @param controller コントローラ
     */
    public void regist(CallbackListener controller) {
        // Adding only when absent means each listener is called once per event.
        if (controllers.contains(controller) == false) {
            this.controllers.add(controller);
        }
    }

    /**
     * コントローラの解除処理です。
     *
     * @param controller コントローラ
     */
    public void unregist(CallbackListener controller) {
        this.controllers.remove(controller);
    }

	
    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onResume(){
    	super.onResume();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
    	// Releases shared bitmaps and the facility lookups before the Activity is torn down.
    	dispose();
    	super.onDestroy();
    }

    
	private MySurfaceView _surface;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) { 

    	Log.d("HighWayMap", "------begin-onCreate-----");
        super.onCreate(savedInstanceState);
    	Log.d("HighWayMap", "finished-super.onCreate-onCreate");
        
        // Without an Intent all fields keep their defaults (width 0, facility_count 0) and only
        // the view is installed.
        Intent intent = getIntent();
        if(intent != null){
        	Log.d("HighWayMap", "begin-read-input-parameter-onCreate");
	        //デバックモード
        	debug = intent.getBooleanExtra("debug", false);
	        short serverIslabo;
	        String proxyUrl;
	        float facility_or;
	        float facility_bor;
	        float road_or;
	        float road_bor;
	        //サーバ
	        serverIslabo = intent.getShortExtra("server_islabo", (short)1);
	        //プロキシURL
	        proxyUrl = intent.getStringExtra("proxy_url");
	        //サーフェースビューの設定を取り出します
	        width = intent.getFloatExtra("width", 270);
	        height = intent.getFloatExtra("height", 410);
	        offsetX = intent.getFloatExtra("offsetX", 10);
	        offsetY = intent.getFloatExtra("offsetY", 10);
	        facility_count = intent.getIntExtra("facility_count", 5);
	        facility_or = intent.getFloatExtra("facility_offsetX", 0);
	        facility_bor = intent.getFloatExtra("facility_offsetBX", 0);
	        road_or = intent.getFloatExtra("road_offsetX", 0);
	        road_bor = intent.getFloatExtra("road_offsetBX", 0);
	        
	        //余白の設定を正常化
	        if(facility_or > 0.5){
	        	// Offsets are fractions of width clamped to 0..0.5; for example 0.8 becomes 0.5
	        	// and -0.1 becomes 0.
	        	facility_or = (float)0.5;
	        }else if(facility_or < 0){
	        	facility_or = 0;
	        }
	        
	        Log.d("HighWayMap", "begin-displayMetrics-onCreate");
	        DisplayMetrics displayMetrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	        if(debug)Log.d(TAG, "density:" + displayMetrics.density);

	        // Divides the Intent size by density, e.g. width 540 at density 2.0 becomes 270; a
	        // zero density leaves the values unchanged instead of dividing by zero.
	        if(displayMetrics.density != 0){
	        	width /= displayMetrics.density;
	        	height /= displayMetrics.density;
	        }
	        Log.d("HighWayMap", "end-displayMetrics-onCreate");
	        
	        //余白の設定を正常化
	        if(facility_bor > 0.5){
	        	facility_bor = (float)0.5;
	        }else if(facility_bor < 0){
	        	facility_bor = 0;
	        }
	        if(road_or > 0.5){
	        	road_or = (float)0.5;
	        }else if(road_or < 0){
	        	road_or = 0;
	        }
	        if(road_bor > 0.5){
	        	road_bor = (float)0.5;
	        }else if(road_bor < 0){
	        	road_bor = 0;
	        }
	        
	        // Converts the clamped fractions to pixels of the density-adjusted width, truncating:
	        // 0.05 of 270 gives 13.
	        facility_offsetX = (int)(width * facility_or);
	        facility_offsetBX = (int)(width * facility_bor);
	        road_offsetX = (int)(width * road_or);
	        road_offsetBX = (int)(width * road_bor);
	        Log.d("HighWayMap", "begin-read-input-parameter2-onCreate");
	        //施設名
	        int facility_font_size = intent.getIntExtra("facility_font_size", 0);
	        // Missing colors default to white, 255 255 255, and missing typefaces to normal; a
	        // size of 0 leaves the font for auto-sizing.
	        String facility_font_color = intent.getStringExtra("facility_font_color");
	        if(facility_font_color == null)facility_font_color = "255 255 255";
	        String facility_font_typeface = intent.getStringExtra("facility_font_typeface");
	        if(facility_font_typeface == null)facility_font_typeface = "normal";
	        int facility_font_style = intent.getIntExtra("facility_font_style", 0);
	        facility_font.setSize(facility_font_size);
	        facility_font.setColor(facility_font_color);
	        facility_font.setTypeface(facility_font_typeface);
	        facility_font.setStyle(facility_font_style);
	        //交通状況
	        int road_font_size = intent.getIntExtra("road_font_size", 0);
	        String road_font_color = intent.getStringExtra("road_font_color");
	        if(road_font_color == null)road_font_color = "255 255 255";
	        String road_font_typeface = intent.getStringExtra("road_font_typeface");
	        if(road_font_typeface == null)road_font_typeface = "normal";
	        int road_font_style = intent.getIntExtra("road_font_style", 0);
	        road_font.setSize(road_font_size);
	        road_font.setColor(road_font_color);
	        road_font.setTypeface(road_font_typeface);
	        road_font.setStyle(road_font_style);
	        //渋滞・事故データ
	        int accident_font_size = intent.getIntExtra("accident_font_size", 0);
	        String accident_font_color = intent.getStringExtra("accident_font_color");
	        //規制・事故情報の文字色が色指定されていない場合はデフォルト赤を利用する。
	        if(accident_font_color == null)accident_font_color = "255 0 0";
	        String accident_font_typeface = intent.getStringExtra("accident_font_typeface");
	        if(accident_font_typeface == null)accident_font_typeface = "normal";
	        int accident_font_style = intent.getIntExtra("accident_font_style", 0);
	        accident_font.setSize(accident_font_size);
	        accident_font.setColor(accident_font_color);
	        accident_font.setTypeface(accident_font_typeface);
	        accident_font.setStyle(accident_font_style);
	        Log.d("onCreate", "------accident_font color:" + accident_font_color);
	        //表示件数の設定を正常化
	        if(facility_count < 1){
	        	// Between one and six facility rows are shown; surfaceCreated divides the height
	        	// by facility_count * 2 - 1.
	        	facility_count = 1;
	        }else if(facility_count > 6){
	        	facility_count = 6;
	        }
	        //resourceを取得します
	        Resources resources = this.getResources();
	        // A null Resources is only logged; decoding continues with it.
	        if(resources == null){
	        	Log.d("HighWayMap","getResources()-null-onCreate");
	        }

	        //Resourceの展開
	        Log.d("HighWayMap", "begin-Resource.setBitmap-onCreate");
	        // Each key in Resource.keys names an Intent extra holding a drawable resource ID, -1
	        // when absent; the decoded bitmap is stored under the same key for Resource.getBitmap.
	        for(String key: Resource.keys){
	        	Resource.setBitmap(key, BitmapFactory.decodeResource(resources, intent.getIntExtra(key, -1)));
	        }
	        Log.d("HighWayMap", "end-Resource.setBitmap-onCreate");
	        
	        // Server choice and optional proxy go to CommonLibrary before any fetch can happen.
	        commonLib.setServerisLabo(serverIslabo);
	        if(proxyUrl != null){
	        	commonLib.setProxyURL(proxyUrl);
	        }
        }

    	Log.d("HighWayMap", "begin-new MySurfaceView-onCreate");
        this._surface = new MySurfaceView(this);
        setContentView(_surface);
        Log.d("HighWayMap", "end-new MySurfaceView-onCreate");

        //スクロール設定が初期化されます
        top = 0;
        // Scroll state starts at 0; initScrollMapImpl later moves top to scrollEnd.
        initY = 0;
        curY = 0;
        scrollEnd = 0;
        
        this.picture_r_sign = Resource.getBitmap("r_sign");
        this.picture_info_a = Resource.getBitmap("r_info");
        this.picture_info_p = Resource.getBitmap("r_info_p");
        this.picture_lump = Resource.getBitmap("r_type_lump");
        this.picture_ic = Resource.getBitmap("r_type_ic");
        this.picture_jct = Resource.getBitmap("r_type_jct");
        this.picture_pa = Resource.getBitmap("r_type_pa");
        this.picture_sa = Resource.getBitmap("r_type_sa");
        this.picture_tg = Resource.getBitmap("r_type_tg");
        
        // Starts with the unpressed info icon.
        this.picture_info = this.picture_info_a;
        Log.d("HighWayMap", "------end-onCreate-------");
	}
	
    /**
     * Runs only after surfaceCreated has set the row heights; a font whose size is already
     * non-zero, from the Intent or an earlier call, keeps it.
     */
    private void resetFontSize(){
    	if(facility_font.getSize() == 0){
    		resizeFont(facility_font, facility_h, highway);
    	}
    	if(road_font.getSize() == 0){
    		resizeFont(road_font, road_h);
    	}
    	if(accident_font.getSize() == 0){
    		resizeFont(accident_font, road_h);
    	}
    }
    
    /**
     * Road-band size: the largest size whose triple still fits the band height, then smaller until
     * a sample jam, distance and time line fits beside the status bitmap, capped at 100. Needs the
     * r_status_0-0 bitmap to be loaded.
     */
    private void resizeFont(Font font, float height) {
		paint.reset();
		Font paintFont = new Font();
		paintFont.setSize(1);
		paint.setTextSize(paintFont.getSize());
		
        boolean flg = false;
        // Grows until three times the text size exceeds the height, then steps back once, so the
        // result is the last size that fit; a height under 3 skips growth and keeps size 1.
        while(height >= paint.getTextSize() * 3) {
        	paintFont.fontSizePlus();
        	paint.setTextSize(paintFont.getSize());
        	flg = true;
        }
        if(flg){
        	paintFont.fontSizeMinus();
        }
        
        final String text = "渋滞12.1km/距離12.1km    12分";
        final Bitmap rsign = Resource.getBitmap("r_status_0-0");
        // Text starts 1.5 status-bitmap widths from the left, as in drawRoadInfo, and must end
        // before the right inset.
        final float editWidth = width - rsign.getWidth() * 3 / 2 - road_offsetX - road_offsetBX; 
		// When editWidth is not positive the loop does not run and the height-based size is kept.
		while(paint.measureText(text) > editWidth && editWidth > 0){
			paintFont.fontSizeMinus();
			paint.setTextSize(paintFont.getSize());
		}
		
		font.setSize(paintFont.getSize() < 100 ? paintFont.getSize() : 100);
    }
    
    /**
     * Facility-name size: the same height rule, then shrinks until the longest node name fits
     * right of the type-icon column, capped at 23.
     */
    private void resizeFont(Font font, float height, HighwayNodeList highway) {
		paint.reset();
		Font paintFont = new Font();
		paintFont.setSize(1);
		paint.setTextSize(paintFont.getSize());

		float editWidth = 0;
		
        boolean flg = false;
        while(height >= paint.getTextSize() * 3) {
        	paintFont.fontSizePlus();
        	paint.setTextSize(paintFont.getSize());
        	flg = true;
        }
        if(flg){
        	paintFont.fontSizeMinus();
        }
        Log.d("ABC", "size1:" + paintFont.getSize());
        
        if(highway != null){
        	//最も長い施設名が収まるまで縮小します
        	String maxStrName="";
        	// Picks by character count; on a tie the earlier node stays because only a strictly
        	// longer name replaces it.
        	for(int i=0;i<highway.getCount();i++){
        		HighwayNode node = highway.getHighWayNodeByIdx(i);
        		if(node!=null){
        			if(maxStrName.length()<node.getName().length()){
        				maxStrName=node.getName();
        			}
        		}
        	}
        	Log.d("ABC", "" + maxStrName);
        	paint.setTextSize(paintFont.getSize());
        	// editWidth is one sixth of the inner width, the icon column drawNodeInfo calls
        	// line_x; the name area is what remains after that column and a third of it.
        	editWidth = (width - facility_offsetX - facility_offsetBX) / 6;
        	while(paint.measureText(maxStrName) > (width - editWidth - editWidth/3 - facility_offsetX - facility_offsetBX)) {
                paintFont.fontSizeMinus();
        		paint.setTextSize(paintFont.getSize());
        	}
        }
        
        Log.d("ABC", "size2:" + paintFont.getSize());
        
        final float resizeFont = paintFont.getSize() < 23 ? paintFont.getSize() : 23;
        Log.d("ABC", "size:" + resizeFont);
        
		font.setSize(resizeFont);
    }
    
    /**
     * Appends without clearing (initScrollMapImpl clears the list first); node ids must parse as
     * integers.
     */
    private void buildInfoIconList(HighwayNodeList highway){
    	for(int i = 0; i < highway.getNodeCount(); i++){
    		HighwayNode highwayNode = highway.getHighWayNodeByIdx(i);
    		if(highwayNode != null){
    			if(highwayNode.getType() == HighwayNode.NodeType.NODE_PA || highwayNode.getType() == HighwayNode.NodeType.NODE_SA){
    				infoFacilityList.add(Integer.parseInt(highwayNode.getId()));
    				if(debug)Log.d(TAG, "infoFacilityList add:" + Integer.parseInt(highwayNode.getId()));
    			}
    		}
    	}
    }
    
    /**
     * Skips null lists and entries, ignores detail codes other than 1 and 2, and drops a
     * restriction whose codes fail to parse; a later restriction for the same start facility
     * overwrites an earlier one.
     */
    private void buildEntranceLimit(HighwayNodeList highway) {
    	List<SectionRestrictionList> restrictionLists = highway.getRestrictions();
    	if (restrictionLists == null) {
    		return;
    	}
    	for (int i = 0; i < restrictionLists.size(); i++) {
    		SectionRestrictionList restrictionList = restrictionLists.get(i);
    		if (restrictionList == null) {
    			continue;
    		}
    		for (int r = 0; r < restrictionList.size(); r++) {
    			Restriction restriction = restrictionList.get(r);
    			if (restriction == null) {
    				continue;
    			}
    			try {
    				if (Integer.parseInt(restriction.getRestrictionCode()) == 7) {
    					if (Integer.parseInt(restriction.getRestrictionDetailCode()) == 1) {
    						entranceLimit.put(restriction.getStartFacilityId(), 1);	// 閉鎖
    					} else if (Integer.parseInt(restriction.getRestrictionDetailCode()) == 2) {
    						entranceLimit.put(restriction.getStartFacilityId(), 2);	// 制限中
    					}
    				}
    			} catch (Exception e) {
    			}
    		}
    	}
    }

    /**
     * 指定時刻の交通流情報をスクロールマップで描画します。<br>
     * @param roadId 道路ID
     * @param facilityID 施設ID
     * @param drawDirection 描画方向
     * @param sp_direction 方向
     * @param stime 検索時刻
     * @return 情報取得の成否
     */
    public boolean initSPScrollMap(int roadId, int facilityID, short drawDirection, short sp_direction, String stime) {
    	// A non-empty stime makes getHighwayNodeList use the time-specific fetch.
    	return initScrollMapImpl(roadId, facilityID, drawDirection, sp_direction, stime);
    }
    
    /**
     * 最新の交通流情報をスクロールマップで描画します。<br>
     * @param roadId 道路ID
     * @param facilityID 施設ID
     * @param drawDirection 描画方向
     * @param sp_direction 方向
     * @return 情報取得の成否
     */
    public boolean initScrollMap(int roadId, int facilityID, short drawDirection, short sp_direction) {
    	// A null time selects the latest-data fetch.
    	return initScrollMapImpl(roadId, facilityID, drawDirection, sp_direction, null);
    }


    /**
     * 交通流情報を取得し、スクロールマップで描画します。<br>
     * 情報の取得に失敗した場合はfalseを返します。<br>
     * @param roadId 道路ID
     * @param facilityId 施設ID
     * @param drawDirection 描画方向(0｜1)
     * @param sp_direction 方向
     * @param stime 検索時刻(nullの場合は最新)
     * @return 情報取得の成否
     */
    public boolean initScrollMapImpl(int roadId, int facilityId, short drawDirection, short sp_direction, String stime) {

    	// Stored before the fetch because surfaceCreated replays the request from these fields and
    	// redrawRoadImpl refetches with roadId and direction.
    	this.roadId = roadId;
        this.facilityId = facilityId;
        this.drawDirection = drawDirection;
        this.direction = sp_direction;

        // 範囲外の場合は0～1に丸める
        if(drawDirection < 0){
        	// Out-of-range values are clamped, e.g. 5 becomes 1 and -2 becomes 0; the field, not
        	// the parameter, is read below.
        	this.drawDirection = 0;
        } else if(drawDirection > 1) {
        	this.drawDirection = 1;        	
        }
        
    	// While a request is parked (hasInitRequest set) no fetch happens, so the replay from
    	// surfaceCreated reuses the data fetched by the parked call.
    	if(!hasInitRequest){
    		highway = getHighwayNodeList(roadId, this.direction, stime);
    	}
    	
    	// Clears the parked flag once the request runs on a ready surface.
    	if(isSurfaceCreated && hasInitRequest){
    		hasInitRequest = false;
    	}
    	if(highway == null){
    		anchUserOperation(true);
    		debugInitScrollMap(false);
    		return false;
    	}
    	// Row heights come from surfaceCreated, so before it the request is parked and true
    	// returned; surfaceCreated calls initScrollMap with the stored fields.
    	if(!isSurfaceCreated){
    		hasInitRequest = true;
    		debugInitScrollMap(true);
    		return true;
    	}
        // Rebuilds the per-road lookups for the new data.
        iconChecker.clear();
    	infoFacilityList.clear();
    	buildInfoIconList(highway);
    	buildEntranceLimit(highway);
    	//スクロールの最下点を区間の数に基づき計算します。
		scrollEnd = this.facility_h * highway.getNodeCount() + this.road_h * (highway.getNodeCount() - 1) - (this.facility_h * facility_count + this.road_h * (facility_count -1));
		// scrollEnd is full list height minus visible height: 10 nodes, 5 visible, 41 px rows
		// gives 41*10 + 41*9 = 779 minus 41*5 + 41*4 = 369, so 410; a list that fits gives 0.
		if(scrollEnd < 0){scrollEnd = 0;}
		
		//描画リストの上を設定します(最下点以上に設定します)
		top = scrollEnd;
		// top starts at scrollEnd; resetFontSize needs the row heights and highway, both set by
		// this point.
		resetFontSize();
		
		if(null == _surface){
			return false;
		}
        // First paint at top = scrollEnd; for direction 1 reverse() moves top to 0, then
        // adjustDirection scrolls to facilityId and touch input is enabled.
        _surface.doDraw();
        if(this.drawDirection == 1){
           	_surface.reverse();
        }
        _surface.adjustDirection();
        anchUserOperation(false);
        debugInitScrollMap(true);
        return true;
    }

    /**
     * Read by getHighwayNodeList on the next latest-data fetch to choose the CommonLibrary
     * overload.
     */
    public void setAccidentDateVisible(boolean visible) {
        accidentDateVisible = visible;
    }

    public boolean getAccidentDateVisible() {
        return accidentDateVisible;
    }

    /**
     * Debug-only toast reporting the result of an init.
     */
    private void debugInitScrollMap(boolean value){
    	if(debug){
    		String message = "initScrollMap " + value;
    		if(_surface != null){
    			showToast(Toast.makeText(_surface.getContext(), message, Toast.LENGTH_SHORT));
    		}
    	}
    }

    private void debugRedrawRoad(boolean value){
    	if(debug){
    		String message = "redrawRoad " + value;
    		if(_surface != null){
    			showToast(Toast.makeText(_surface.getContext(), message, Toast.LENGTH_SHORT));
    		}
    	}
    }

    /**
     * initScrollMapで指定されたパラメータをもとに、指定時刻の交通情報を描画します。<br>
     * @param searchTime 検索時刻
     * @return 情報取得の成否
     */
    public boolean redrawSPRoad(String searchTime) {
    	return redrawRoadImpl(searchTime);
    }
    

    /**
     * initScrollMapで指定されたパラメータをもとに、最新情報を描画します。<br> 
     * @return 情報取得の成否
     */
    public boolean redrawRoad() {
    	return redrawRoadImpl(null);
    }
    
    /**
     * initScrollMapで指定されたパラメータをもとに、交通情報を再取得して描画します。<br> 
     * @param sptime 検索時刻(nullの場合は最新)
     * @return 情報取得の成否
     */
    public boolean redrawRoadImpl(String sptime) {
        // Needs an earlier successful init, since it reuses roadId, direction and highway.
        if(_surface == null || highway == null){
    		debugRedrawRoad(false);
            return false;
        } else {
            create_flag = true;
            if(debug)Log.d(TAG, "highWay.getSectionCount():" + highway.getSectionCount());
            if(debug)Log.d(TAG, "highWay.getNodeCount():" + highway.getNodeCount());
        }

    	// While a redraw is parked no fetch happens; the replay reuses the data fetched by the
    	// parked call.
    	if(!hasRedrawRequest){
    		highway = getHighwayNodeList(roadId, direction, sptime);
    	}

    	if(highway == null){
    		anchUserOperation(true);
    		debugRedrawRoad(false);
    		return false;
    	}
    	// Parked until surfaceCreated, which calls redrawRoad.
    	if(!isSurfaceCreated){
    		hasRedrawRequest = true;
    		debugRedrawRoad(true);
    		return true;
    	}
    	if(isSurfaceCreated && hasRedrawRequest){
    		hasRedrawRequest = false;
    	}
    	// Only refetches and repaints at the current top; scrollEnd, fonts, infoFacilityList and
    	// entranceLimit keep the values from the last initScrollMapImpl.
    	_surface.doDraw();
    	debugRedrawRoad(true);
    	return true;
    }
    
    /**
     * Sets operation (true blocks touch and trackball input) only while data is held; with highway
     * null it returns false and leaves operation unchanged.
     */
    public boolean anchUserOperation(boolean value) {
    	if(highway==null){
    		if(debug){
    			if(_surface != null){
    				showToast(Toast.makeText(_surface.getContext(), "anchUserOperation false", Toast.LENGTH_SHORT));
    			}
    		}
    		return false;
    	}else{
        	this.operation = value;
    		return true;
    	}
    }
    

    /**
     * Press start time and the row index under the finger at ACTION_DOWN; drawNodeInfo uses
     * clickedPos to mark the selected row.
     */
    private long actionDownTime;
    private int clickedPos;
    
    /**
     * Paints the map and turns touches into scrolling and selection, reading and writing the
     * Activity's fields (top, scrollEnd, row heights, highway) directly.
     */
    class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    	public MySurfaceView(Context context) {
    		super(context);
    		setFocusable(true);
    		getHolder().addCallback(this);
    	}	

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(operation)return false;
			
			float touch_x = event.getX();
	        float touch_y = event.getY();
	        //flingの停止
	        if(drawScroll != null){
	        	// Any touch first stops a running fling or snap, even outside the map area, and
	        	// marks it interrupted so its ACTION_UP is not a tap.
	        	if(drawScroll.isAlive()){
	        		drawScroll.kill();
	        		scrollInterrupted = true;
	        	}
	        	drawScroll = null;
	        }
	        if(drawAdjust != null){
	        	if(drawAdjust.isAlive()){
	        		drawAdjust.kill();
	        		scrollInterrupted = true;
	        	}
	        	drawAdjust = null;
	        }
	        if(debug){
            	Log.v("onTouchEvent","mTouchX = " + touch_x + ", mTouchY=" + touch_y);
	        }
            // Events outside the map rectangle are not consumed.
            if(touch_x < offsetX || touch_y < offsetY || touch_x > offsetX + width || touch_y > offsetY + height){
            	return false;
            }
            return doMotionEvent(event);
		}

		/**
		 * Same bounds check as touch input, but running DrawScroll and DrawAdjust are left alone.
		 */
		@Override
		public boolean onTrackballEvent(MotionEvent event) {
			if(operation)return false;
			float touch_x = event.getX();
	        float touch_y = event.getY();
	        if(debug){
            	Log.v("onTrackballEvent","mTouchX = " + touch_x + ", mTouchY=" + touch_y);
	        }
            if(touch_x < offsetX || touch_y < offsetY || touch_x > offsetX + width || touch_y > offsetY + height){
            	return false;
            }
            return doMotionEvent(event);
		}
		
		private boolean doMotionEvent(MotionEvent event) {

			if(highway == null)return false;
			
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN: {
	            	initY = event.getY();
	            	curY = event.getY();
	            	divY = 0;
	            	// Down time and clickedPos feed the tap test at ACTION_UP and the row
	            	// highlight.
	            	actionDownTime = System.currentTimeMillis();
	            	clickedPos = getClickedPos(event);
	                // Pressing an info icon swaps in the pressed bitmap and repaints at once.
	                if(isInInfoIcon(event)){
	    	        	if(debug)Log.d(TAG, "info Press start");
	                	picture_info = picture_info_p;
	    	            doDraw();
	            	}
	            	break;
	            }
	            case MotionEvent.ACTION_MOVE: {
	            	curY = event.getY();
		        	// Dragging starts 100 ms after the press; earlier moves still advance initY,
		        	// so that motion is dropped, not applied later.
		        	if(System.currentTimeMillis() - actionDownTime > 100){
		            	doDraw(curY - initY);
		        	}
	                // initY moves to the current point so each move applies only its own delta;
	                // divY totals the drag.
	                divY += curY - initY;
                    initY = curY;

                    // Rolling window of the last three move samples, index 0 oldest; ACTION_UP
                    // measures the flick across it.
                    touchY0 = touchY1;
                    touchY1 = touchY2;
                    touchY2 = (long)event.getY();
                    touchTime0 = touchTime1;
                    touchTime1 = touchTime2;
                    touchTime2 = System.currentTimeMillis();
	                break;
	            }
	            case MotionEvent.ACTION_UP: {
	            	// Velocity in px per ms over the last two move intervals. With no move all
	            	// samples are 0, so velocity is 0; with one or two moves touchTime0 is still
	            	// 0, duration is the whole clock value and velocity is near 0.
	            	flickDistance = touchY2 - touchY0;
	            	flickDuration = touchTime2 - touchTime0;
        	    	double flickVelocity;
        	    	if(flickDuration != 0){
            	    	flickVelocity = flickDistance / flickDuration;
        	    	}else{
        	    		flickVelocity = 0;
        	    	}
        	    	double SLOWDOWN_RATE = -0.005;
        	    	// The rate takes the flick's sign so frameCount is positive either way: |v| /
        	    	// 0.005 / 20, i.e. |v| * 10 truncated; 0.8 px/ms gives 8 frames, a fling, and
        	    	// 0.3 gives 3.
        	    	if(flickDistance<0){
       	    			SLOWDOWN_RATE = SLOWDOWN_RATE * (-1);
        	    	}
        	    	int frameCount = (int)(((0 - flickVelocity) / SLOWDOWN_RATE) / 20);
        	    	// Resetting the samples makes the next gesture start its window from zero.
        	    	touchY0 = 0;
        	    	touchY1 = 0;
        	    	touchY2 = 0;
        	    	touchTime0 = 0;
        	    	touchTime1 = 0;
        	    	touchTime2 = 0;
        	    	boolean interrupted = false;
        	    	if(scrollInterrupted){
        	    		scrollInterrupted = false;
        	    		interrupted = true;
        	    	}
        	    	// Release restores the unpressed info icon before any repaint below.
        	    	picture_info = picture_info_a;
	            	long flickTime = FLICK_TIMER - (System.currentTimeMillis() - actionDownTime);

            		// A tap needs data, at most 5 frames of motion, a press under 300 ms and no
            		// interrupted fling; leftover motion still starts a snap.
            		if (highway != null && highway.getNodeCount() > 0 && frameCount <= 5 && flickTime > 200 && !interrupted){
    	            	if(frameCount > 0){
        	            	startAdjust();
    	            	}
    	            	//初期化
            			int pos = getClickedPos(event);
            			int topPos;
            			// getClickedPos counts from the drawn order; direction 1 reverses that
            			// order, so the index is mirrored: 10 nodes and pos 2 give node 7.
            			if(drawDirection == 1){
            				topPos = highway.getNodeCount() - pos - 1;
            			}else{
            				topPos = pos;
            			}

    	                HighwayNode node = highway.getHighWayNodeByIdx(topPos);
    	                if(node == null){
                			return false;
                		}
    	                int facilityId = Integer.parseInt(node.getId());
    	                // Info-icon hits count only on SA/PA rows; on other rows the method
    	                // returns false without reporting a facility tap.
    	                if(isInInfoIcon(event)){
    			        	if(debug)Log.d(TAG, "info Press end");
    			        	if(debug)Log.d(TAG, "facilityId:" + facilityId);
    	                	if(infoFacilityList.contains(facilityId)){
    	                		// A null facility list ends the tap with false; a facility missing
    	                		// from it also ends with false, after a repaint.
    	                		SAPAFacilityList facilityList = commonLib.getSAPAFacilityList(roadId, facilityId, direction);
    	    	                if(facilityList == null){
    	                			return false;
    	    	                }else{
    	    	                	Facility facility = facilityList.getFacility(facilityId);
    	    	                	if(facility == null){
    	    	    	    			if(debug){
    	    	    		            	Log.d(TAG, "node is null");
    	    	    		            	String message = "facilityId:" + facilityId + "\nfacililtyName:" + node.getName() + "\n" + "[]";
    	    	    		            	showToast(Toast.makeText(getContext(), message, Toast.LENGTH_SHORT));
    	    	    	    			}
    	    	                		doDraw();
    	    	                		return false;
    	    	                	}
    	    		            	if(debug){
    	    		            		short[] array = facility.getInfoCodeArray();
    	    		            		String info = "";
    	    		            		for(short infoCode : array){
    	    		            			info = info + infoCode + ",";
    	    		            		}
    	    		            		if(info.length()>0){
    	    		            			info = info.substring(0, info.length()-1);
    	    		            		}
    	    		            		String message = "facilityId:" + facilityId + "\nfacililtyName:" + node.getName() + "\n" + info;
    		    		            	Log.d(TAG, message);
    		    		            	showToast(Toast.makeText(getContext(), message, Toast.LENGTH_SHORT));
    	    		            	}
	    	                		// Listeners get the facility's info codes, then the repaint
	    	                		// shows the unpressed icon.
	    	                		feedbackOnSelectInfo(roadId, facilityId, facility.getInfoCodeArray());
	    	        	            doDraw();
	    	        	            return true;
	    	                	}
    	                	}else{
                				return false;
    	                	}
    	                }
    	                
	                	// Outside the icon only a hit inside the row's facility band is reported;
	                	// a tap on the road band is still consumed.
	                	if(isInNode(event)){
    			        	if(debug){
    		            		Log.d(TAG, "facility press");
    		            		String message = "facilityId:" + facilityId + "\nfacililtyName:" + node.getName(); 
    		            		showToast(Toast.makeText(getContext(), message, Toast.LENGTH_SHORT));
    			        	}
	                		feedbackOnSelectFacility(roadId, facilityId, direction);
	                	}
	                	
                		return true;
            		}
            		// A fast release hands distance and duration to one DrawScroll; if one is
            		// already stored, nothing new starts.
            		if(frameCount > 5){
            			if(drawScroll != null){
            				return true;
            			}
            			drawScroll = new DrawScroll(this);
	            		drawScroll.setParameter(flickDistance, flickDuration);
	            		drawScroll.start();
            			return true;
            		}
            		// Remaining releases, a long press or an interrupted gesture, snap to a row
            		// boundary.
            		startAdjust();
	            	break;
	            }

	            // A cancelled gesture drops drag state and repaints at the current top.
	            case MotionEvent.ACTION_CANCEL: {
	            	curY=0;
			    	initY=0;
        	    	divY=0;
	            	doDraw();
	            	break;
	            }
	        }

	        return true;
		}
		
		private void startAdjust(){
			startAdjust(true);
		}
		
		/**
		 * Starts a DrawAdjust only when none is stored; onTouchEvent clears the field before a new
		 * one can start.
		 */
		private void startAdjust(boolean directOn){
			if(drawAdjust == null){
            	drawAdjust = new DrawAdjust(this, directOn);
            	drawAdjust.start();
			}
		}
		
		/**
		 * Resets drag state and reports the facility whose row lies half a facility band below the
		 * current top, mirrored for direction 1; needs data and numeric node ids.
		 */
		protected boolean scrollEnd(){
	        	curY=0;
			    initY=0;
        	    divY=0;

        	    if(debug)Log.d(TAG, "scroll end");
    			int pos = getClickedPos(top, facility_h / 2);
    			int topPos;
    			if(drawDirection == 1){
    				topPos = highway.getNodeCount() - pos - 1;
    			}else{
    				topPos = pos;
    			}

	            HighwayNode node = highway.getHighWayNodeByIdx(topPos);
	            if(node == null){
        			return false;
        		}
	            int facilityId = Integer.parseInt(node.getId());
        	    if(debug){
	            	Log.d("ABC", "scroll end \nfacilityId:" + facilityId + "\nfacililtyName:" + node.getName());
		        }
        	    feedbackOnScrollEnd(roadId, facilityId, direction);
        	    return true;
		}
		
		
	    //施設情報の選択を登録済みのコントローラへ通知します
	    private void feedbackOnSelectInfo(int roadId, int facilityId, short[] facilityInfoCodes) {
	        for (CallbackListener notiCon : controllers) {
	        	notiCon.onSelectFacilityInfo(roadId, facilityId, facilityInfoCodes);
	        }
	    }

	    //施設の選択を登録済みのコントローラへ通知します
	    private void feedbackOnSelectFacility(int roadId, int facilityId, short direction) {
	        for (CallbackListener notiCon : controllers) {
	        	notiCon.onSelectFacility(roadId, facilityId, direction);
	        }
	    }

	    //スクロールの終了を登録済みのコントローラへ通知します
	    private void feedbackOnScrollEnd(int roadId, int facilityId, short direction) {
	        for (CallbackListener notiCon : controllers) {
	        	notiCon.onScrollEnd(roadId, facilityId, direction);
	        }
	    }

		/**
		 * Snap distance for a given offset: the gap between distance and the section boundary of
		 * its row, or with direction false the negative gap to the other boundary. With section_h
		 * 82 and gap 20, true gives 20 and false gives -62.
		 */
		protected float getAdjustDistance(boolean direction, float distance){

			int pos = getClickedPos(distance, 0);
			
			//雑に調整します。
			float adjustTop = Math.abs(section_h * (highway.getSectionCount() - pos) - distance);
			if(!direction){
				adjustTop = (-1) * (section_h - adjustTop);
			}
			return adjustTop;
		}
		
		/**
		 * Snap distance for the current top: the gap to the row's boundary, or, past four fifths
		 * of facility_h, the negative remainder to the next one. With section_h 82 and facility_h
		 * 41, a gap of 20 gives 20 and 50 gives -32.
		 */
		protected float getAdjustDistance(){
			
			int pos = getClickedPos(top, 0);
			
			//雑に調整します。
			float adjustTop = Math.abs(section_h * (highway.getSectionCount() - pos) - top);
			if(adjustTop > facility_h - facility_h / 5){
				adjustTop = 0 - (section_h - adjustTop);
			}
			return adjustTop;
		}
		
		/**
		 * Passing top subtracts it from itself, so top becomes 0 and the page repaints.
		 */
		protected void reverse(){
			doDraw(top);
		}
		
		//表示対象を表示方向へのずれを調整します。
		//top => 0
		//bottom => -top
		protected void adjustDirection(){
			//表示対象のPositionを特定
			List<HighwayNode> nodes = highway.getNodes();
			// Defaults to index 0 when no node id matches facilityId.
			int position = 0;
			for(int i=0; i<nodes.size(); i++){
				if(Integer.parseInt(nodes.get(i).getId()) == facilityId){
					position = i;
					break;
				}
			}
			// Target offset is position sections; direction 0 moves up from scrollEnd by at most
			// top, direction 1 down from 0 by at most scrollEnd, hence the negation. Position 3,
			// section_h 82, scrollEnd 410: top ends at 164 or 246.
			float adjustTop = section_h * position;
			if(drawDirection == 0){
				if(adjustTop > top){
					adjustTop = top;
				}
			}else if(drawDirection == 1){
				if(adjustTop > scrollEnd){
					adjustTop = scrollEnd;
				}
				adjustTop = 0 - adjustTop;
			}
			doDraw(adjustTop);
		}
		
		private int getClickedPos(MotionEvent event) {
			if(highway == null){
				return -1;
			}
			// Row under the touch in list coordinates: 10 nodes, top 164, y 100, section_h 82
			// gives 10 - 264/82 = 6.78, truncated to 6; results are clamped to 0..nodeCount-1, and
			// no data returns -1.
			int position = (int)(highway.getNodeCount() - (top + event.getY()) / section_h);
			if(position < 0){
				position = 0;
			}else if(position > highway.getNodeCount() - 1){
				position = highway.getNodeCount() - 1;
			}
			return position;
		}
		
		private int getClickedPos(float top, float height) {
			if(highway == null){
				return -1;
			}
			// Same rule for an explicit offset plus a probe height below it.
			int position = (int)(highway.getNodeCount() - (top + height)/ section_h);
			if(position < 0){
				position = 0;
			}else if(position > highway.getNodeCount() - 1){
				position = highway.getNodeCount() - 1;
			}
			return position;
		}
		
		private float getHighwayHeight() {
			if(highway == null){
				return -1;
			}
			// List height: all sections plus one more facility band; -1 without data.
			return section_h * (highway.getSectionCount()) + facility_h;			
		}
		
		private float getNodeCurrTop(int pos) {
			// List-coordinate top of a row's facility band, the inverse of getClickedPos.
			return getHighwayHeight() - section_h * pos - facility_h;
		}
		
		private boolean isInNode(MotionEvent event) {
			float top = getNodeCurrTop(getClickedPos(event));
			float touchY = HighWayMap.this.top + event.getY();
			if(touchY >= top && touchY <= top + facility_h){
				return true;
			}
			return false;
		}
		
		private boolean isInInfoIcon(MotionEvent event) {
			float top = getNodeCurrTop(getClickedPos(event));
			float touchY = HighWayMap.this.top + event.getY();
			float touchX = event.getX();
			// Hits the facility band of the touched row within a right-edge strip two icon widths
			// plus the right inset wide, sized from the current picture_info.
			return touchY >= top && touchY <= top + facility_h && touchX >= width - picture_info.getWidth() * 2 - facility_offsetBX && touchX <= width;
		}
		
		/**
		 * Paints the background once, derives row heights, then replays any parked requests.
		 * Height 369 with facility_count 5 gives 369 / 9 = 41 for both bands and 82 per section.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			Canvas canvas = this.getHolder().lockCanvas();
			// A width still 0, as when no Intent set it, falls back to the canvas size.
			if(width == 0){
				width = canvas.getWidth();
				height = canvas.getHeight();
			}
	        if(debug)Log.d(TAG, "height:" + height);
			Bitmap background = Resource.getBitmap("r_background");
			if(background != null){
				canvas.drawBitmap(background, null, new Rect(0, 0, (int)width, (int)height), null);
			}
			this.getHolder().unlockCanvasAndPost(canvas);

			//サイズを決定
			road_h = height / (facility_count * 2 - 1);
			facility_h = road_h;
			section_h = road_h + facility_h;
			
			//設定が完了したので、描画をフラグします
			isSurfaceCreated = true;
			//設定されているデータをdrawします
			if(hasInitRequest){
				// Replays with the stored fields; hasInitRequest is still set, so
				// initScrollMapImpl reuses the data already fetched.
				initScrollMap(roadId, facilityId, drawDirection, direction);
			}
			if(hasRedrawRequest){
				redrawRoad();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		/**
		 * Parked requests are dropped; a new surface does not replay them.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			isSurfaceCreated = false;
			hasInitRequest = false;
			hasRedrawRequest = false;
		}

		public void doDraw(){
			doDraw(0);
		}

		/**
		 * Subtracts the delta (dragging down moves toward 0), clamps to 0..scrollEnd and repaints;
		 * returns true when clamped, e.g. top 30 and delta 50 give top 0 and true.
		 */
		public boolean doDraw(float touch_top){
			
			top -= touch_top;
			//topを０～スクロール可能最下点までの範囲に収めて描画します。
			//範囲外に出た場合はtrueを返します
			if(top < 0){
				top = 0;
				drawPage();
				return true;
			}else{
				if(top > scrollEnd){
					top = scrollEnd;
					drawPage();
					return true;
				}
				drawPage();
				return false;
			}
		}

		private void drawPage(){
			Canvas canvas = this.getHolder().lockCanvas();
			// Nothing is drawn when the canvas cannot be locked.
			if(canvas==null){
				return;
			}
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			
			Bitmap background = Resource.getBitmap("r_background");
			if(background != null){
				canvas.drawBitmap(background, null, new Rect(0, 0, (int)width, (int)height), null);
			}

			if(highway!=null && highway.getNodeCount()!=0){
				//高速道路の情報を描画します。
				float pos = top;
				// Forces drawNodeInfo to rebuild dst_r_sign on this page's first section.
				create_flag = true;
				for(int i = 0; i < highway.getSectionCount(); i++){
					// Section i sits at i * section_h in list coordinates; only sections within
					// one section height of the visible area are drawn.
					float draw_top = i * section_h - pos;
					if(draw_top>-section_h && draw_top<height+section_h){
						//区間の指定
						if(drawDirection == 1){
							// Direction 1 passes sec = sectionCount - i, direction 0 passes i;
							// drawSection turns sec back into node and data indices.
							drawSection(canvas, pos, highway.getSectionCount() - i, draw_top);
						}else{
							drawSection(canvas, pos, i, draw_top);
						}
					}
				}
			}

			this.getHolder().unlockCanvasAndPost(canvas);
		}
		
		/**
		 * Where top would land after a move, clamped like doDraw, without changing top or
		 * repainting.
		 */
		public float calcuteTop(float moveTop){
			float top = getTopPoint() - moveTop;
			if(top < 0){
				top = 0;
			}else if(top > scrollEnd){
				top = scrollEnd;
			}
			return top;
		}
		
		private float getTopPoint(){
			return top;
		}

		/**
		 * With 9 sections, screen slot 0 shows node 9 and restriction list 8 for direction 0, and
		 * node 0 with restriction list 0 for direction 1.
		 */
		private void drawSection(Canvas canvas, float top, int sec, float rect_top) {
			
			//高速道路のリストは下流から配置されています。
			int i = highway.getSectionCount() - sec;
			
			HighwayNode node = highway.getHighWayNodeByIdx(highway.getSectionCount() - sec);
			
			int sec2 = drawDirection == 0 ? highway.getSectionCount() - sec - 1 : highway.getSectionCount() - sec;
			SectionRestrictionList restrictions = highway.getRestrictions().get(sec2); 
			
			// Computed first because a date halves the road band, which moves both the icons and
			// the road text.
			String accidentDate = getAccidentDate(restrictions, rect_top);
			// drawNodeInfo must precede drawRoadInfo, which clears create_flag that drawNodeInfo
			// needs on a page's first section.
			drawRestrictionIcons(canvas, restrictions, rect_top, accidentDate);
			
			//施設の描画
			drawNodeInfo(canvas, rect_top, node, i);

			//道路状況を描画
			drawRoadInfo(canvas, rect_top, node, i, accidentDate);

			// Each section draws only its upper facility; the end facility is added once, under
			// the last section slot, at sectionCount * section_h - top.
			if(drawDirection == 0){
				//最下点の施設を描画します
				if(sec == highway.getSectionCount() - 1){
					drawNodeInfo(canvas, section_h * (highway.getSectionCount()) - top, highway.getHighWayNodeByIdx(0), 0);
				}
			}else{
				//最上点の施設を描画します
				if(sec == 1){
					drawNodeInfo(canvas, section_h * (highway.getSectionCount()) - top, highway.getHighWayNodeByIdx(highway.getSectionCount()), highway.getSectionCount());
				}
			}
		}
		
		/**
		 * Takes the first restriction with cause 1, 3 or 4 whose date is 12 characters
		 * (yyyyMMddHHmm) and not the text null, formatting month/day hour:minute and elapsed
		 * minutes, e.g. (45分経過); null when none qualifies.
		 */
		String getAccidentDate(SectionRestrictionList restrictions, float rect_top) {
			if(restrictions == null || restrictions.size() == 0){
				return null;
			}
			
			String dateString = null;
			for (int r = 0; r < restrictions.size(); r++) {
				Restriction restriction = restrictions.get(r);
				String causeCode = restriction.getCauseCode();
				if (causeCode.equals("1") || causeCode.equals("3") || causeCode.equals("4")) {
					String date = restriction.getAccidentDate();
					if (date == null) {
						continue;
					}
					if (date.equals("null")) {
						continue;
					}
					if (date.length() != 12) {
						continue;
					}
					dateString = date;
					break;
				}
			}
			
			if (dateString == null) {
				return null;
			}
			
			// Both times are whole minutes since the epoch; a date that fails to parse counts as
			// 0, so the whole minute count appears as elapsed.
			long time = getTime(dateString);
			time = getNowTime() - time;
			return String.format("%s/%s %s:%s ～ (%d分経過)", dateString.substring(4,6), dateString.substring(6,8), dateString.substring(8,10), dateString.substring(10,12), time);
		}
		
		private long getTime(String date) {
			// Parses in the default time zone and truncates to minutes.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			try {
				return sdf.parse(date).getTime() / 60000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return 0;
		}
		private long getNowTime() {
			return new Date().getTime() / 60000;
		}
		
		//規制種別に対応したアイコンを表示します
		private void drawRestrictionIcons(Canvas canvas, SectionRestrictionList restrictions, float rect_top, String accidentDate) {
			if(restrictions == null){
				return;
			}
	        // Cleared at the start of every section's icon row.
	        iconChecker.clear();
			// With a date line the icons centre in the upper half of the road band.
			float h = road_h;
			if(accidentDate != null){
				h = road_h / 2;			
			}
			int pos = 1;
			int size = restrictions.size() - 1;
			// Walks the list from the end, right to left, cause icon before restriction icon; with
			// 24 px icons, width 270 and no inset, the first lands at x 246 and the second at 222.
			for(int i=size; i>=0 ; i--){

				Restriction restriction = restrictions.get(i);
				CauseCode causeCode = new CauseCode(restriction.getCauseCode(), restriction.getCauseDetailCode());
				Bitmap bitmap = Resource.getBitmap(causeCode.getBitmap());
				if(bitmap != null && !iconChecker.contain(causeCode)){
					canvas.drawBitmap(bitmap, width - bitmap.getWidth() * pos - road_offsetBX, facility_h + rect_top + (h / 2 - bitmap.getHeight() / 2), null);
					pos++;
				}
				
				RestrictionCode restrictionCode = new RestrictionCode(restriction.getRestrictionCode(), restriction.getRestrictionDetailCode());
				Bitmap bitmap2 = Resource.getBitmap(restrictionCode.getBitmap());
				if(bitmap2 != null && !iconChecker.contain(restrictionCode)){
					canvas.drawBitmap(bitmap2, width - bitmap2.getWidth() * pos - road_offsetBX, facility_h + rect_top + (h / 2 - bitmap2.getHeight() / 2), null);
					pos++;
				}
				
			}
			
		}
		
		/**
		 * Writes closed or limited entrance text, right-aligned and centred in the facility band;
		 * nothing for facilities absent from entranceLimit. With an info icon the text ends at the
		 * icon's left edge, otherwise 10 px inside the right inset.
		 */
		private void drawEntranceLimit(Canvas canvas, float rect_top, boolean hasInfo, int nodeFacilityId) {
			paint.reset();
			paint.setAntiAlias(true);
			final int COLOR_TEXT_YELLOW = Color.rgb(240, 255, 0);
			paint.setColor(COLOR_TEXT_YELLOW);
			paint.setTextSize(road_font.getSize());
			paint.setTextAlign(Paint.Align.RIGHT);
			
			float baseX = 0;
			if (hasInfo) {
				baseX = getInfoCordX(picture_info_p.getWidth());
			} else {
				int padding = 10;
				baseX = width - facility_offsetBX - padding;
			}
			// Baseline at half of facility_h plus text size, centring one text height in the band.
			float baseY = rect_top + (facility_h + paint.getTextSize()) / 2;
			Integer ret = entranceLimit.get(nodeFacilityId);
			if (ret != null) {
				if (ret.intValue() == 1) {
					canvas.drawText("入口閉鎖", baseX, baseY, paint);
				} else {
					// 入口制限中
					canvas.drawText("入口制限", baseX, baseY, paint);
				}
			}
		}
		
		/**
		 * Left x for an info icon in a slot as wide as the wider info bitmap, 10 px inside the
		 * right inset, centring narrower ones: slot 40, icon 30, width 270, no inset gives 270 -
		 * 10 - 30 - 5 = 225.
		 */
		private float getInfoCordX(int picWidth) {
			int infoMaxWidth = picture_info_a.getWidth();
			if (infoMaxWidth < picture_info_p.getWidth()) {
				infoMaxWidth = picture_info_p.getWidth();
			}
			int padding = 10;
			if (picWidth >= infoMaxWidth) {
				return width - facility_offsetBX - padding - infoMaxWidth;
			}
			return width - facility_offsetBX - padding - picWidth - (infoMaxWidth - picWidth) / 2;
		}
		
		//施設情報表示
		private void drawNodeInfo(Canvas canvas, float rect_top, HighwayNode node, int i) {
			// Built on a page's first row, then only moved; left and right keep the insets of that
			// time.
			if(create_flag){
				dst_r_sign = new RectF(facility_offsetX, rect_top, width - facility_offsetBX, rect_top + facility_h);
			}else{
				dst_r_sign.top = rect_top;
				dst_r_sign.bottom = rect_top + facility_h;
			}
			canvas.drawBitmap(picture_r_sign, null, dst_r_sign, null);

			// line_x, one sixth of the inner width, is the type-icon column; the name starts 7/6
			// of it right of the left inset.
			float line_x = (width - facility_offsetBX - facility_offsetX) / 6;

			boolean selected = false;
			// Compares this row with the row pressed at ACTION_DOWN, mirrored for direction 1
			// through sectionCount - clickedPos.
			if(drawDirection == 0){
				if(i == clickedPos){
					selected = true;
				}
			}else{
				if(i == highway.getSectionCount()-clickedPos){
					selected = true;
				}
			}

			// Only the selected row shows picture_info, which may be the pressed bitmap; other
			// SA/PA rows show the normal one.
			boolean hasInfo = false;
			if(infoFacilityList.contains(Integer.parseInt(node.getId()))){
				if(selected){
					canvas.drawBitmap(picture_info, getInfoCordX(picture_info.getWidth()), rect_top + facility_h / 2 - picture_info.getHeight() / 2, null);
				}else{
					canvas.drawBitmap(picture_info_a, getInfoCordX(picture_info_a.getWidth()), rect_top + facility_h / 2 - picture_info_a.getHeight() / 2, null);
				}
				hasInfo = true;
			}
			
			drawEntranceLimit(canvas, rect_top, hasInfo, Integer.parseInt(node.getId())); 
			
			//施設名を描画します
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(facility_font.getColorInt());
			paint.setTextSize(facility_font.getSize());
			//Typefaceを適用
			paint.setTypeface(facility_font.getTypeface());
			Rect rect = new Rect();
			paint.getTextBounds(node.getName(), 0, node.getName().length() - 1, rect);
			float noX = facility_offsetX + line_x + line_x / 6;
			// Centres the measured text height in the band, with 3 px taken off the height before
			// halving.
			float noY = (facility_h + rect.height() - 3) / 2 + rect_top;
			canvas.drawText(node.getName(), noX, noY, paint);

			//アイコンを描画します
			
			Bitmap bitmap = null;
			// SIC and IC share the IC icon, RAMP uses the lump bitmap, and other types get none.
			if(node.getType() == HighwayNode.NodeType.NODE_SA){
				bitmap = picture_sa;
			}else if(node.getType() == HighwayNode.NodeType.NODE_PA){
				bitmap = picture_pa;
			}else if(node.getType() == HighwayNode.NodeType.NODE_SIC){
				bitmap = picture_ic;
			}else if(node.getType() == HighwayNode.NodeType.NODE_IC){
				bitmap = picture_ic;
			}else if(node.getType() == HighwayNode.NodeType.NODE_RAMP){
				bitmap = picture_lump;
			}else if(node.getType() == HighwayNode.NodeType.NODE_JCT){
				bitmap = picture_jct;
			}else if(node.getType() == HighwayNode.NodeType.NODE_TOLL){
				bitmap = picture_tg;
			}

			//アイコンが取得できていれば表示します。
			if(bitmap != null){
				// The icon fills the middle half of the band in the first column; dst_label keeps
				// the left and right set when it was first built.
				float top = rect_top + facility_h / 4;
				float bottom = top + facility_h / 2;
				if(dst_label == null){
					dst_label = new RectF(facility_offsetX, top, facility_offsetX + line_x, bottom);
				}else{
					dst_label.top = top;
					dst_label.bottom = bottom;
				}
				canvas.drawBitmap(bitmap, null, dst_label, null);
			}
		}
		
		private void drawRoadInfo(Canvas canvas, float rect_top, HighwayNode highwayNode, int i, String accidentDate) {
			float h = road_h;
			if(accidentDate != null){
				h = road_h / 2;			
			}
			
			// Congestion index: i for direction 1, i - 1 for direction 0.
			int pos = i;
			if(drawDirection == 0){
				pos--;
			}
			
			//交通情報を描画します。
			Congestion congestion = null;
			String status = "";
			//pos=1側の渋滞状況
			int s1 = 0;
			//pos=2側の渋滞状況
			int s2 = 0;
			//渋滞レベル
			int s0 = 0;
			Bitmap bitmap;

			//渋滞情報から表示する状態を特定します。
			congestion = highway.getCongestions().get(pos);
			List<JamInfo> jamInfoList = congestion.getJamInfo();
			// Reduces jam entries to a pair s1-s2 (0 none, 1 level 2, 2 level 3) and level s0.
			// Position 3 sets both sides and ends the scan; positions 1 and 2 set one side, and s0
			// keeps the last match: side 1 level 3 then side 2 level 2 gives r_status_2-1, s0 2.
			if(jamInfoList.size() > 0){
				for(int j = 0; j < jamInfoList.size(); j++){
					JamInfo jamInfo = jamInfoList.get(j);
					if(jamInfo.getPos() == 3){
						if(jamInfo.getLevel() == 2){
							s1 = 1;
							s2 = 1;
							s0 = 2;
						}else if(jamInfo.getLevel() == 3){
							s1 = 2;
							s2 = 2;
							s0 = 3;
						}
						break;
					}else{
						if(jamInfo.getPos() == 1){
							if(jamInfo.getLevel() == 2){
								s1 = 1;
								s0 = 2;
							}else if(jamInfo.getLevel() == 3){
								s1 = 2;
								s0 = 3;
							}
						}else if(jamInfo.getPos() == 2){
							if(jamInfo.getLevel() == 2){
								s2 = 1;
								s0 = 2;
							}else if(jamInfo.getLevel() == 3){
								s2 = 2;
								s0 = 3;
							}
						}
					}
				}
				status = s1 + "-" + s2;
				
				
				bitmap = Resource.getBitmap("r_status_" + status);
			}else{
				bitmap = Resource.getBitmap("r_status_0-0");
			}

			//描画方向が0なら反転させます
			if(drawDirection == 0){
				// Direction 0 draws the status bitmap turned 180 degrees.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), aMatrix, false);
			}

			// Created from the first bitmap's width and afterwards only moved; other bitmaps are
			// scaled into it.
			if(dst_status == null){
				dst_status = new RectF(road_offsetX, rect_top + facility_h, bitmap.getWidth() + road_offsetX, rect_top + section_h);
			}else{
				dst_status.top = rect_top + facility_h;
				dst_status.bottom = rect_top + section_h;
			}
			canvas.drawBitmap(bitmap, null, dst_status, null);
			
			// Text starts 1.5 bitmap widths right of the left inset, the width resizeFont
			// reserved.
			float line_x = bitmap.getWidth() * 3 / 2;
			int requiredTime = 0;
			float distance = 0;
			boolean hasDistance = false;
			
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(road_font.getColorInt());
			paint.setTextSize(road_font.getSize());
			//Typefaceを適用
			paint.setTypeface(road_font.getTypeface());
			// Distance and time run to the neighbouring node in drawing order: i - 1 for direction
			// 0, skipped at i 0, and i + 1 for direction 1.
			if(drawDirection == 0){
				//一つ前の施設までの情報を取得します。
				int prevPos = i - 1;
				if(prevPos >= 0){
					requiredTime = highway.getRequiredTimeFromPosition(i, prevPos);
					distance = highway.getDistanceFromPosition(i, prevPos);
					hasDistance = true;
				}
			}else if(drawDirection == 1){
				//一つ後の施設までの情報を取得します。
				if(i >= 0){
					int nextPos = i + 1;
					requiredTime = highway.getRequiredTimeFromPosition(i, nextPos);
					distance = highway.getDistanceFromPosition(i, nextPos);
					hasDistance = true;
				}
			}
			if(hasDistance){
				
				String status_str = "";
				// The jam prefix appears only for level 2 or 3; jam 3.2, distance 12.1 and time 12
				// give 渋滞3.2km/距離12.1km    12分.
				if(congestion.getJamInfo() != null){
					String jamLength = highway.getCongestions().get(pos).getJamLength();
					if(jamLength != null){
						if(s0 == 2 || s0 == 3){
							status_str = "渋滞" + jamLength + "km/";
						}
					}
				}
				String distance_str = "";
				distance_str = status_str + "距離" + distance + "km";
				distance_str += "    ";
				distance_str = distance_str + requiredTime + "分";
			
				// Baseline centred in h, the whole band or its upper half when a date line
				// follows.
				canvas.drawText(distance_str, road_offsetX + line_x, rect_top + facility_h + (h + paint.getTextSize()) / 2, paint);
			}
			
			
			// Date line in the lower half of the band, after the r_jisyo_9-1 icon when that bitmap
			// exists, the text shifted by its width plus 2.
			if(accidentDate != null){
	    		paint.reset();
	    		paint.setAntiAlias(true);
	    		paint.setColor(accident_font.getColorInt());
	    		paint.setTextSize(accident_font.getSize());
	    		paint.setTypeface(accident_font.getTypeface());
	    		Bitmap jisyoBitmap = Resource.getBitmap("r_jisyo_9-1");
				float padding = (jisyoBitmap != null) ? jisyoBitmap.getWidth() + 2 : 0;
				float x = line_x + road_offsetX;
				if(jisyoBitmap != null){
	    			canvas.drawBitmap(jisyoBitmap, x, rect_top + facility_h + road_h / 2 + (road_h / 4 + jisyoBitmap.getHeight() / 2) - jisyoBitmap.getHeight(), null);
				}
				canvas.drawText(accidentDate, x + padding, rect_top + facility_h + road_h / 2 + (road_h / 4 + paint.getTextSize() / 2  - 3), paint);
			}
			
			// Clearing here lets later sections of the page only move dst_r_sign.
			if(create_flag){
				create_flag = false;
			}
		}

	}
	
	/**
	 * Non-empty stime selects the time-specific fetch; otherwise accidentDateVisible picks the
	 * overload. Each call passes the direction field, not the parameter, so callers set the field
	 * first.
	 */
	public HighwayNodeList getHighwayNodeList(int roadId, short direction, String stime){
		
        HighwayNodeList highway;
		if(stime != null && stime.length() > 0){
    		highway = commonLib.getSPHighwayNodeList(roadId, this.direction, stime);
		}else{
    		highway = (accidentDateVisible ? commonLib.getHighwayNodeList(roadId, this.direction, accidentDateVisible) : commonLib.getHighwayNodeList(roadId, this.direction));
		}
		return highway;

	}

    /**
	   * 保持リソースを解放します。<br>
	   */
	  public void dispose(){
		  // Releases the bitmaps held by Resource and empties both facility lookups.
		  Resource.dispose();
		  infoFacilityList.clear();
		  entranceLimit.clear();
		  System.gc();
	  }

	/**
	 * Running fling and snap helpers, null when idle; onTouchEvent kills and clears them.
	 */
	private DrawAdjust drawAdjust;
		
	private DrawScroll drawScroll;
	
	/**
	 * Drag tracking: initY is the last applied point, curY the latest, divY the accumulated drag.
	 */
	private float curY;
	private float initY;
	private float divY;
	/**
	 * Move samples and times, oldest first; ACTION_UP turns them into flickDistance and
	 * flickDuration.
	 */
	private double touchY0;
	private double touchY1;
	private double touchY2;
	private double flickDistance;
	/**
	 * Largest allowed top; 0 when the whole list fits the view.
	 */
	private float scrollEnd;
	private double touchTime0;
	private double touchTime1;
	private double touchTime2;
	/**
	 * Scroll offset in list pixels, kept within 0..scrollEnd by doDraw.
	 */
	private float top;
	private double flickDuration;
	
	/**
	 * Cancels every earlier toast so only the newest stays on screen.
	 */
	private void showToast(Toast toast) {
		for (int i = 0; i < toastContainer.size(); i++) {
			toastContainer.get(i).cancel();
		}
		toastContainer.clear();
		toast.show();
		toastContainer.add(toast);
	}
}
