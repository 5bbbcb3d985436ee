/*
 * Keeps the state of a map view: the center point, the zoom level and scale, and the canvas size.
 * From these it converts between integer geographic coordinates and screen pixels, with the geo y
 * axis pointing up and the screen y axis pointing down. It also holds the paints, icon bitmaps,
 * per-draw lists of facility node ids and names, and the rectangles of labels and icons drawn
 * before. setCenter, setScale, setScale_tmp, setZoomLevel and setCanvasSize each end in
 * updateTransfomer, so the cached conversion factors follow the latest values. getDisplayRange and
 * getCurUnitIds turn the current view, widened by expRate, into block ids for the current zoom
 * level.
 */
package jp.co.renriza.viewroad.vicslink.simplemap;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.DataDivInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.SBlockManager;

/**
 * マップ表示設定および古い表示情報を保有
 */
public class DrawConfig
{
    /** 中心点X */
    private int mCenterX;

    /** 中心点Y */
    private int mCenterY;

    /** ズームレベル. */
    private int mZoomLevel;

    /** 縮尺(地図倍率). */
    private double mScale = DataDivInfo.getZoomFactor(mZoomLevel);

    /** 背景色. */
    private int mbackground_color;

    /** 背景色. */
    private Paint mGroundPaint;

    /** 地図表示するCanvasの幅. */
    private int mCanvasWidth;

    /** 地図表示するCanvasの高さ. */
    private int mCanvasHeight;

    /** 河川背景色. */
    private Paint mWaterPaint;

    /** 河川枠線の色. */
    private Paint mWaterlinePaint;

    /** 緑地背景色。 */
    private Paint mGroundlinePaint;

    /** 施設名色. */
    private FontPaint mFacilityPaint;

    /** アイコンのペイント. */
    private IconPaint mIconPaint;

    /** 道路名色. */
    private FontPaint mRoadnamePaint;

    /** 道路番号. */
    private FontPaint mRoadnoPaint;

    /** 道路番号背景色. */
    private Paint mRoadnoBkPaint;

    /** 道路アウトライン表示のペイント設定情報。 */
    private Paint mRoadOutlinePaint;

    /** 施設の優先度。 */
    private int mFacilityPriority;

    /** 道路ベースライン表示のペイント設定情報。 */
    private Paint mRoadBaselinePaint;

    /** 道路リンク表示のペイント設定情報。 */
    private Paint mRoadLinePaint;

    /** 選択している道路リンク表示のペイント設定情報。 */
    private Paint mSelectRoadLinePaint;

	/** 道路リンクの両端の先端表示のペイント設定情報。 */
    private Paint mRoadCapPaint;

    /** 通行規制表示のペイント設定情報。 */
    private Paint mJamlinePaint;

    /** 渋滞表示のペイント設定情報。 */
    private Paint mJamlineLevel2Paint;

    /** スムーズ表示のペイント設定情報。 */
    private Paint mJamlineLevel0Paint;

    /** 通行止めのペイント設定情報。 */
    private Paint mJamlineLevel3Paint;

    /**
     * Paint for regulation lines at level 0. Levels 0 to 3 each have their own Paint, with a
     * matching getter and setter further down.
     */
    private Paint mReglineLevel0Paint;

    private Paint mReglineLevel1Paint;

    private Paint mReglineLevel2Paint;

    private Paint mReglineLevel3Paint;

    /** ジャンクション表示のBitmap。 */
    private Bitmap mJctBitmap;

    /** サービスエリア表示のBitmap。 */
    private Bitmap mSaBitmap;

    /** パーキングエリア表示のBitmap。 */
    private Bitmap mPaBitmap;

    /** 渋滞情報表示のBitmap。 */
    private Bitmap mLumpBitmap;

    /**
     * Bitmap stored through setTgBitmap and read through getTgBitmap. Like the other single icon
     * bitmaps, it is not recycled by clearIconBmps.
     */
    private Bitmap mTgBitmap;

    /** IC情報表示のBitmap。 */
    private Bitmap mIcBitmap;

    // 背景クリアフラグ
    private boolean mClearBackground;

    /** Rect保持 */
    private List<RectF> oldTextRectList = new ArrayList<RectF>();

    /** Rect保持 */
    private List<RectF> oldIconRectList = new ArrayList<RectF>();

    /** 規制BitmapのHashMap(key-dll, value-bmp) */
    private HashMap<String, Bitmap> kiseBitmap = new HashMap<String, Bitmap>();

    /** 合流注意BitmapのHashMap(key-cattype, value-bmp) */
    private HashMap<String, Bitmap> regBitmap = new HashMap<String, Bitmap>();

    // 前回のMESHコード
    private List<Integer> lstFrontMeshCode = new ArrayList<Integer>();

    // 今回のMESHコード
    private List<Integer> lstcurMeshCode = new ArrayList<Integer>();

	//マップ表示SAなどの施設名表示、0:PA.SA優先表示  1:IC、JCT優先表示
	//意図的に数字の方選択する時は、0か1にしてください。
	public static final int FACILITYNAMEPRIORITYKUBUN_0 = 0;
	/**
	 * The setFacilityNamePriority setter checks the literals 0 and 1, which match these two
	 * constants.
	 */
	public static final int FACILITYNAMEPRIORITYKUBUN_1 = 1;
    /**
     * Defaults to 0, the same value as FACILITYNAMEPRIORITYKUBUN_0. The setter also falls back to
     * this value for any other input.
     */
    private int facilityNamePriority = 0;

    //マップ表示SAなどの施設名表示/非表示の設定
    //表示する：true  表示しない：false
    private boolean facilityNameVisible = true;


    /**SAのNodeId(cID = 0, tId = 0,intLinkNo = 0)保持*/
    private List<String> saList = new ArrayList<String>();
    /**PAのNodeId(cID = 0, tId = 0,intLinkNo = 0)保持*/
    private List<String> paList = new ArrayList<String>();
    /**JCTのNodeId(cID = 0, tId = 0,intLinkNo = 0)保持*/
    private List<String> jctList = new ArrayList<String>();
    /**流入ランプ（IC･IN）のNodeId(cId=0, tId=0, intLinkNo=0)保持*/
    private List<String> lmpEnterList = new ArrayList<String>();
    /**流出ランプ（IC･OUT）のNodeId(cId=0, tId=0, intLinkNo=0)保持*/
    private List<String> lmpExitList = new ArrayList<String>();
    /**流入IC（OUT start）のNodeId(cId=0, tId=0, intLinkNo=0)保持*/
    private List<String> icEnterList = new ArrayList<String>();
    /**流出IC（IN end）のNodeId(cId=0, tId=0, intLinkNo=0)保持*/
    private List<String> icExitList = new ArrayList<String>();
    /**料金所のNodeId(cId=0, tId=0, intLinkNo=0)保持*/
    private List<String> tollStationList = new ArrayList<String>();


    /**SAの施設名保持*/
    private List<String> saNodeNameList = new ArrayList<String>();
    /**PAの施設名保持*/
    private List<String> paNodeNameList = new ArrayList<String>();
    /**JCTの施設名保持*/
    private List<String> jctNodeNameList = new ArrayList<String>();
    /**流入ランプ（IC･IN）の施設名保持*/
    private List<String> lmpEnterNodeNameList = new ArrayList<String>();
    /**流出ランプ（IC･OUT）の施設名保持*/
    private List<String> lmpExitNodeNameList = new ArrayList<String>();
    /**流入IC（OUT start）の施設名保持*/
    private List<String> icEnterNodeNameList = new ArrayList<String>();
    /**流出IC（IN end）の施設名保持*/
    private List<String> icExitNodeNameList = new ArrayList<String>();
    /**料金所の施設名保持*/
    private List<String> tollStationNodeNameList = new ArrayList<String>();


    /**道路名保持(道路名用パレット)*/
    private List<String> firstNodeNameList = new ArrayList<String>();

    //false:拡張のモード  true:標準のモード
    private boolean vicsStandradFlg = true;

    /** マップブロックの一元管理 */
    SBlockManager mBlockManager;

	/**
	 * Must be called before setScale gets past its early returns, because setScale reads
	 * mBlockManager without a null check.
	 */
	public void setBlockManager(SBlockManager manager) {
		this.mBlockManager = manager;
	}

    /**
     * Public field with no accessor, so any holder of this object can read or change it directly.
     */
    public int mstopflg = 0;

    // 表示範囲の拡張率
    double expRate = 0;

    /** 中心座標→画面座標のX変換係数. */
    double toScreenTranfomerX;

    /** 中心座標→画面座標のY変換係数. */
    double toScreenTranfomerY;

    /** 画面座標→中心座標のX変換係数 */
    double toGeoTranfomerX;

    /** 画面座標→中心座標のY変換係数 */
    double toGeoTranfomerY;

    /** 基本ブロックデータ情報 */
    private DataDivInfo mDataDivInfo = new DataDivInfo();

    /**
     * Fraction of the canvas size added to the display range. At 0, getDisplayRange covers exactly
     * the visible canvas.
     */
    public double getExpRate() {
		return expRate;
	}

	/**
	 * Takes effect on the next getDisplayRange or getCurUnitIds call. No cached value depends on
	 * it.
	 */
	public void setExpRate(double expRate) {
		this.expRate = expRate;
	}

	/** 道路番号背景の幅. */
    int mRoadno1Width = 0;

    /** 道路番号背景の高さ. */
    int mRoadno1Height = 0;

    /** 道路番号背景の幅. */
    int mRoadno2Width = 0;

    /** 道路番号背景の高さ. */
    int mRoadno2Height = 0;

    /**
     * 変数の現在値で中心変換ファクタを更新.
     */
    public void updateTransfomer()
    {
        // Offset for screenX = geoX / scale + toScreenTranfomerX, the same as toScreenX. Example:
        // width 800, centerX 1000, scale 10 gives 400 - 100 = 300, so geoX 1100 maps to 110 + 300
        // = 410.
        toScreenTranfomerX = getCanvasWidth() / 2.0 - getCenterX() / (double) getScale();
        // Offset for screenY = toScreenTranfomerY - geoY / scale; the sign is flipped because
        // screen y grows downward. getScale() is truncated to an int before the division.
        toScreenTranfomerY = getCenterY() / (double) getScale() + getCanvasHeight() / 2.0;

        // Geo x at the left edge of the canvas, so geoX = screenX * scale + toGeoTranfomerX.
        // Example: centerX 1000, width 800, scale 10 gives 1000 - 4000 = -3000.
        toGeoTranfomerX = getCenterX() - getCanvasWidth() * getScale() / 2.0;
        // Geo y at the top edge of the canvas, so geoY = toGeoTranfomerY - screenY * scale. Unlike
        // the screen factors, both geo factors use the int scale from getScale(), so they carry no
        // fractional part.
        toGeoTranfomerY = getCenterY() + getCanvasHeight() * getScale() / 2.0;
    }

    /**
     * ワーク・リソースデータの解放.
     */
    public void dispose()
    {
        // Empties the name, node id and rectangle lists first. Only the bitmaps in the two keyed
        // maps are recycled; the single icon bitmaps and the mesh code lists are left as they are.
        clear();
        clearIconBmps();
    }

    /**
     * clear道路名/施設のリスト.
     */
    public void clear()
    {
        // Clears three groups: the facility and road names, the facility node ids, and the
        // previously drawn rectangles. The lists are emptied, not replaced, so any outside code
        // holding these list objects sees them empty as well.
        clearNodeNameList();
        clearIconList();
        clearRectList();
    }

    /** 施設名のリストを解放. */
    public void clearNodeNameList()
    {
        // Empties through the getters, so a list handed in through a setter is the object that
        // gets emptied.
        getSaNodeNameList().clear();
        getPaNodeNameList().clear();
        getJctNodeNameList().clear();
        getLmpEnterNodeNameList().clear();
        getLmpExitNodeNameList().clear();
        getIcEnterNodeNameList().clear();
        getIcExitNodeNameList().clear();
        getTollStationNodeNameList().clear();
        // The road-name list is cleared together with the facility names.
        getFirstNodeNameList().clear();
    }

    /** 施設のアイコンNodeIdを解放. */
    public void clearIconList()
    {
        // Node id lists for the eight facility kinds. Each is emptied in place.
        getSaList().clear();
        getPaList().clear();
        getJctList().clear();
        getLmpEnterList().clear();
        getLmpExitList().clear();
        getIcEnterList().clear();
        getIcExitList().clear();
        getTollStationList().clear();
    }

    /** 以前描画した道路名、施設のRect情報を解放.*/
    public void clearRectList()
    {
        // With both rectangle lists emptied, the next drawing pass starts with no remembered label
        // or icon rectangles.
        getOldTextRectList().clear();

        getOldIconRectList().clear();

    }

    /** メモリを開放。 */
    public void clearIconBmps()
    {

        // Every bitmap is recycled before the map is cleared. If the map were cleared first, the
        // bitmaps could no longer be reached here.
        for (Map.Entry<String, Bitmap> entry : kiseBitmap.entrySet()) {
            Util.recycleBmp(entry.getValue());
        }
        // After this, getKiseBitmap(String) returns null for every key until new bitmaps are put
        // in through getKiseBitmap().
        kiseBitmap.clear();

        // Same recycle-then-clear steps for the merge warning bitmaps, keyed by cattype.
        for (Map.Entry<String, Bitmap> entry : regBitmap.entrySet()) {
            Util.recycleBmp(entry.getValue());
        }
        regBitmap.clear();
    }

    /**
     * 道路アウトラインのペイント情報取得.
     */
    public Paint getRoadOutlinePaint()
    {
        return mRoadOutlinePaint;
    }

    /**
     * Plain int with no range check, unlike setFacilityNamePriority, which only accepts 0 or 1.
     */
    public int getFacilityPriority()
    {
        return mFacilityPriority;
    }

    public void setFacilityPriority(int mFacilityPriority)
    {
        this.mFacilityPriority = mFacilityPriority;
    }

    /**
     * 道路アウトラインのペイント情報を設置.
     * @param paint ペイント情報
     */
    public void setRoadOutlinePaint(Paint paint)
    {
        // Stores the Paint object itself, so later changes the caller makes to that Paint show up
        // in drawing. The same holds for every paint setter in this class.
        mRoadOutlinePaint = paint;
    }

    /**
     * 道路ベースラインのペイント情報取得.
     */
    public Paint getRoadBaselinePaint()
    {
        return mRoadBaselinePaint;
    }

    /**
     * 道路ベースラインのペイント情報を設置.
     * @param paint ペイント情報
     */
    public void setRoadBaselinePaint(Paint paint)
    {
        mRoadBaselinePaint = paint;
    }

    /**
     * 道路ラインのペイント情報取得.
     */
    public Paint getRoadLinePaint()
    {
        return mRoadLinePaint;
    }

    /**
     * 選択している道路ラインのペイント情報を設置.
     * @param paint ペイント情報
     */
    public void setSelectLinePaint(Paint paint)
    {
        // Paint for a selected road link, kept apart from mRoadLinePaint so the two can differ.
        mSelectRoadLinePaint = paint;
    }

    /**
     * 選択している道路ラインのペイント情報取得.
     * @return ペイント情報
     */
    public Paint getSelectLinePaint()
    {
        return mSelectRoadLinePaint;
    }

    /**
     * 道路ラインのペイント情報を設置.
     * @param paint ペイント情報
     */
    public void setRoadLinePaint(Paint paint)
    {
        mRoadLinePaint = paint;
    }

    /**
     * 道路ライン両端の先端表示のペイント情報取得.
     * @return ペイント情報
     */
    public Paint getRoadCapPaint()
    {
        return mRoadCapPaint;
    }

    /**
     * 道路ライン両端の先端表示のペイント情報を設置.
     * @param paint ペイント情報
     */
    public void setRoadCapPaint(Paint paint)
    {
        mRoadCapPaint = paint;
    }

    /**
     * VICS-method通行規制表示のペイント情報取得.
     */
    public Paint getJamlinePaint()
    {
        return mJamlinePaint;
    }

    /**
     * VICS-method通行規制表示のペイント情報を設置
     * @param paint ペイント情報
     */
    public void setJamlinePaint(Paint paint)
    {
        // Paint for the traffic restriction line. The level 0, 2 and 3 jam paints below are
        // separate fields, each with its own setter.
        mJamlinePaint = paint;
    }

    /**
     * 規正情報渋滞
     */
    public Paint getJamlineLevel2Paint()
    {
        return mJamlineLevel2Paint;
    }

    /**
     * 規正情報渋滞
     */
    public void setJamlineLevel2Paint(Paint paint)
    {
        mJamlineLevel2Paint = paint;
    }

    /**
     * 規正情報スムーズ
     */
    public Paint getJamlineLevel0Paint()
    {
        return mJamlineLevel0Paint;
    }

    /**
     * 規正情報スムーズ
     */
    public void setJamlineLevel0Paint(Paint paint)
    {
        mJamlineLevel0Paint = paint;
    }

    /**
	 * 通行止めのペイント情報取得
	 * @return ペイント情報
	 */
	public Paint getJamlineLevel3Paint()
	{
		return mJamlineLevel3Paint;
	}

	/**
	 * 通行止めのペイント情報設置
	 * @param paint ペイント情報
	 */
	public void setJamlineLevel3Paint(Paint paint)
	{
		mJamlineLevel3Paint = paint;
	}

	/**
     * 規制ライン(レベル0)のペイント情報取得
     * @return ペイント情報
     */
    public Paint getReglineLevel0Paint()
    {
        // Returns null until setReglineLevel0Paint has been called; there is no default Paint.
        return mReglineLevel0Paint;
    }

	/**
	 * 規制ライン(レベル0)のペイント情報設置
	 * @param mReglineLevel0Paint ペイント情報
	 */
	public void setReglineLevel0Paint(Paint mReglineLevel0Paint)
	{
		this.mReglineLevel0Paint = mReglineLevel0Paint;
	}
  	/**
     * 規制ライン(レベル1)のペイント情報取得
     * @return ペイント情報
     */
    public Paint getReglineLevel1Paint()
    {
        return mReglineLevel1Paint;
    }

	/**
	 * 規制ライン(レベル1)のペイント情報設置
	 * @param mReglineLevel1Paint ペイント情報
	 */
	public void setReglineLevel1Paint(Paint mReglineLevel1Paint)
	{
		this.mReglineLevel1Paint = mReglineLevel1Paint;
	}
  	/**
     * 規制ライン(レベル2)のペイント情報取得
     * @return ペイント情報
     */
    public Paint getReglineLevel2Paint()
    {
        return mReglineLevel2Paint;
    }

	/**
	 * 規制ライン(レベル2)のペイント情報設置
	 * @param mReglineLevel2Paint ペイント情報
	 */
	public void setReglineLevel2Paint(Paint mReglineLevel2Paint)
	{
		this.mReglineLevel2Paint = mReglineLevel2Paint;
	}

  	/**
     * 規制ライン(レベル3)のペイント情報取得
     * @return ペイント情報
     */
    public Paint getReglineLevel3Paint()
    {
        return mReglineLevel3Paint;
    }

	/**
	 * 規制ライン(レベル3)のペイント情報設置
	 * @param mReglineLevel3Paint ペイント情報
	 */
	public void setReglineLevel3Paint(Paint mReglineLevel3Paint)
	{
		this.mReglineLevel3Paint = mReglineLevel3Paint;
	}

	/**
	 * 中心点Ｘ
	 * @return
	 */
	public int getCenterX()
	{
		return mCenterX;
	}

	/**
	 * 中心点Y
	 * @return
	 */
	public int getCenterY()
	{
		return mCenterY;
	}

	/**
	 * 中心座標設定
	 * 中心座標を経緯度整数値座標系で設定
	 * @param x　設定する中心座標X
	 * @param y　設定する中心座標Y
	 */
	public boolean setCenter(int x, int y)
	{
		// On an invalid coordinate, returns false and changes neither the center nor the
		// conversion factors.
		if (!DataDivInfo.isValidCoord(x, y))
		{
			return false;
		}

		// Locks the same monitor as the toScreen and toGeo methods, so a conversion never sees a
		// new x with an old y.
		synchronized (this)
		{
			mCenterX = x;
			mCenterY = y;

			// Recomputed inside the lock, so the cached factors match the new center before any
			// locked conversion runs.
			updateTransfomer();
			return true;
		}
	}

	/**
	 * 縮尺取得
	 * @return　縮尺
	 */
	public double getScale_tmp()
	{
		// Returns the full double scale, including the fraction that getScale() drops.
		return mScale;
	}

	/**
	 * 縮尺設定（動的）
	 * @param scale　縮尺
	 */
	public void setScale_tmp(double scale)
	{
		// Must run before the clamp below. setZoomLevel, when the level is valid, overwrites
		// mScale with that level's zoom factor. If the level is invalid, mZoomLevel stays as it
		// was, but mScale is still set below.
		setZoomLevel(mDataDivInfo.getZoomLevel(scale));
		// Clamps to the current DataDivInfo's zoom factor limits: above the maximum becomes the
		// maximum, below the minimum becomes the minimum, and anything in between is kept exactly.
		if (scale > mDataDivInfo.getMaxZoomFactor())
		{
			mScale = mDataDivInfo.getMaxZoomFactor();
		}else if(scale < mDataDivInfo.getMinZoomFactor()) {
			mScale = mDataDivInfo.getMinZoomFactor();
		}else {
			mScale = scale;
		}
		// Needed again because mScale may have changed after setZoomLevel computed the factors.
		updateTransfomer();
	}

    /**
     * 縮尺取得.
     *
     * @return scale 縮尺
     */
    public int getScale()
    {
        // Truncates toward zero, so a scale of 2.5 gives 2. toScreenX, toGeoX and updateTransfomer
        // all use this int value.
        return (int) mScale;
    }

    /**
     * 縮尺設定
     * @param scale　縮尺
     */
    public void setScale(double scale)
    {
        // An equal scale returns at once, so the factors are not recomputed and the blocks are not
        // reinitialized.
        if (mScale == scale) {
            return;
        }

        // The level lookup uses the truncated scale, so 12.9 is looked up as 12, while mScale
        // keeps 12.9.
        int iZoomLevel = mDataDivInfo.getZoomLevelEx((int) scale);

        // -1 means the scale is rejected, and nothing is changed.
        if (iZoomLevel == -1) {
            return;
        }

        // Both values are set together, so the zoom level and scale agree before the factors and
        // blocks are updated.
        mZoomLevel = iZoomLevel;
        mScale = scale;

        updateTransfomer();

        // Each non-null block held by the block manager is reinitialized with the new int scale.
        // Null entries are skipped.
        List<MapBlock> mapBlockList = mBlockManager.getMapBlockList();
        for (int i = 0; i < mapBlockList.size(); i++)
        {
            MapBlock nBlock = mapBlockList.get(i);
            if (nBlock != null)
            {
                nBlock.transformerInitialize((int) scale);
            }
        }
    }

    /**
     * ズームレベルを取得
     * @return　ズームレベル
     */
    public int getZoomLevel()
    {
        return mZoomLevel;
    }

    /**
     * ズームレベルを設定
     * @param zoomLevel　ズームレベル
     */
    public boolean setZoomLevel(int zoomLevel)
    {
        // Invalid levels return false and leave the level, the scale and the factors unchanged.
        if (mDataDivInfo.isValidZoomLevel(zoomLevel)) {
            mZoomLevel = zoomLevel;
            // The scale is reset to that level's fixed zoom factor, which drops any custom scale
            // set by setScale or setScale_tmp.
            mScale = DataDivInfo.getZoomFactor(zoomLevel);

            updateTransfomer();
            return true;
        }

        return false;
    }

    /**
     * 背景色を取得
     * @return　背景色
     */
    public int getBackground()
    {
        return mbackground_color;
    }

    /**
     * 背景色を設定
     * @param color
     */
    public void setBackground(int color)
    {
        // Int color kept apart from mGroundPaint. Setting one does not change the other.
        mbackground_color = color;
    }

    /**
	 * 背景色を取得
	 * @return ペイント情報
	 */
	public Paint getGroundPaint()
	{
		return mGroundPaint;
	}

	/**
	 * 背景色を設定
	 * @param paint ペイント情報
	 */
	public void setGroundPaint(Paint paint)
	{
		mGroundPaint = paint;
	}

	/**
	 * 河川枠線のペイント取得
	 * @return　ペイント情報
	 */
    public Paint getWaterlinePaint()
    {
        return mWaterlinePaint;
    }

    /**
     * 河川枠線のペイント設定
     * @param paint Paint
     */
    public void setWaterlinePaint(Paint paint)
    {
        mWaterlinePaint = paint;
    }

    /**
     * 河川背景のペイント取得
     * @return　ペイント情報
     */
    public Paint getWaterPaint()
    {
        return mWaterPaint;
    }

    /**
     * 河川背景のペイント設定
     * @param paint Paint
     */
    public void setWaterPaint(Paint paint)
    {
        mWaterPaint = paint;
    }

	/**
	 * 緑地背景ペイント情報取得.
	 */
	public Paint getGroundlinePaint()
	{
		return mGroundlinePaint;
	}

	/**
	 * 緑地背景ペイント情報を設置
	 */
	public void setGroundlinePaint(Paint paint)
	{
		mGroundlinePaint = paint;
	}

    /**
	 * 施設名フォントのペイント取得
	 * @return ペイント情報
	 */
	public FontPaint getFacilityPaint()
	{
		return mFacilityPaint;
	}

	/**
	 * 施設名フォントのペイント設定
	 * @param paint ペイント情報
	 */
	public void setFacilityPaint(FontPaint paint)
	{
		mFacilityPaint = paint;
	}

    /**
     * IconSetのペイント取得
     * @return　ペイント情報
     */
    public IconPaint getIconPaint()
    {
        return mIconPaint;
    }

    /**
     * IconSetのペイント設定
     * @param paint Paint
     */
    public void setIconPaint(IconPaint paint)
    {
        mIconPaint = paint;
    }

    /**
     * 道路名フォントのペイント取得
     * @return　ペイント情報
     */
    public FontPaint getRoadnamePaint()
    {
        return mRoadnamePaint;
    }

    /**
     * 道路名フォントのペイント設定
     * @param paint Paint
     */
    public void setRoadnamePaint(FontPaint paint)
    {
        mRoadnamePaint = paint;
    }


	/**
	 * 道路番号フォントのペイント情報取得
	 * @return
	 */
	public FontPaint getRoadnoPaint()
	{
		return mRoadnoPaint;
	}

	/**
	 * 道路番号フォントのペイント情報設置
	 * @param paint
	 */
	public void setRoadnoPaint(FontPaint paint)
	{
		mRoadnoPaint = paint;
	}

	/**
	 * 道路番号背景のペイント情報取得
	 * @return ペイント情報
	 */
	public Paint getRoadnoBkPaint()
	{
		return mRoadnoBkPaint;
	}

	/**
	 * 道路番号背景のペイント情報設置
	 * @param paint ペイント情報
	 */
	public void setRoadnoBkPaint(Paint paint)
	{
		mRoadnoBkPaint = paint;
	}

	/**
	 * 地図表示するCanvasの幅を取得
	 * @return
	 */
	public int getCanvasWidth()
	{
		return mCanvasWidth;
	}

	/**
	 * 地図表示するCanvasの高さを取得
	 * @return
	 */
	public int getCanvasHeight()
	{
		return mCanvasHeight;
	}

    /**
     * Canvasサイズを設定し、変換係数を更新.
     * @param width　地図表示するCanvasの幅
     * @param height　地図表示するCanvasの高さ
     */
    public void setCanvasSize(int width, int height)
    {
        // No check of the values. A size of 0 makes the canvas-half terms 0, so the center maps to
        // screen point (0, 0).
        mCanvasWidth = width;
        mCanvasHeight = height;

        // Recomputed because all four factors include half the canvas width or height.
        updateTransfomer();
    }

    /**
	 * マップ表示施設名称優先表示フラグ&lt;0:PA,SA.例IC,JCT優先表示&gt;
	 * @return マップ表示施設名称優先表示フラグ
	 */
	public int getFacilityNamePriority() {
		return facilityNamePriority;
	}

	/** マップ表示施設名称優先表示フラグ&lt;0:PA,SA.例IC,JCT優先表示&gt;*/
	public void setFacilityNamePriority(int facilityNamePriority) {
		// Only 0 and 1 are stored as given. Any other value, such as 2 or -1, is stored as 0.
		if(facilityNamePriority == 0 || facilityNamePriority == 1){
			this.facilityNamePriority = facilityNamePriority;
		}else{
			this.facilityNamePriority = 0;
		}
	}


	/** マップ表示施設名称表示/非表示の設定*/
	public boolean getFacilityNameVisible() {
		return facilityNameVisible;
	}

	/** マップ表示施設名称表示/非表示の設定*/
	public void setFacilityNameVisible(boolean facilityNameVisible) {
		this.facilityNameVisible = facilityNameVisible;
	}

    /**
     * 地理(整数)座標系→画面座標系のxの変換.
     *
     * @param geox 地理(整数)座標系x
     * @return スクリーン座標系x
     */
    public double toScreenX(double geox)
    {
        synchronized (this)
        {
            // Example: centerX 1000, scale 10, width 800: geox 1100 gives 100 / 10 + 400 = 410.
            return (geox - getCenterX()) / getScale() + getCanvasWidth() / 2.0;
        }
    }

    /**
     * 地理(整数)座標系→画面座標系のyの変換.
     *
     * @param geoy 地理(整数)座標系y
     * @return スクリーン座標系y
     */
    public double toScreenY(double geoy)
    {
        synchronized (this)
        {
            // Subtracts geoy from the center, so larger geo y moves up the screen. Example:
            // centerY 5000, scale 10, height 600: geoy 5100 gives -10 + 300 = 290.
            return (getCenterY() - geoy) / getScale() + getCanvasHeight() / 2.0;
        }
    }

    /**
     * 地理(整数)座標系→画面座標系のxの変換(縮尺をそのまま使用).
     *
     * @param geox 地理(整数)座標系x
     * @return スクリーン座標系x
     */
    public double toScreenX_tmp(double geox)
    {
        synchronized (this)
        {
            // Same as toScreenX but divides by the double scale. With mScale 2.5, geox centerX +
            // 10 gives 4 + width/2 here and 5 + width/2 in toScreenX.
            return (geox - getCenterX()) / getScale_tmp() + getCanvasWidth() / 2.0;
        }
    }

    /**
     * 地理(整数)座標系→画面座標系のyの変換(縮尺をそのまま使用).
     *
     * @param geoy 地理(整数)座標系y
     * @return スクリーン座標系y
     */
    public double toScreenY_tmp(double geoy)
    {
        synchronized (this)
        {
            // Double-scale version of toScreenY, with the same upward geo y axis.
            return (getCenterY() - geoy) / getScale_tmp() + getCanvasHeight() / 2.0;
        }
    }

    /**
     * 画面座標系→地理(整数)座標系のxの変換.
     *
     * @param screenx スクリーン座標系x
     * @return 地理(整数)座標系x
     */
    public double toGeoX(double screenx)
    {
        synchronized (this)
        {
            // Inverse of toScreenX at the int scale. Example: width 800, scale 10, centerX 1000:
            // screenx 410 gives 10 * 10 + 1000 = 1100.
            return ((-getCanvasWidth() / 2.0) + screenx) * getScale() + getCenterX();
        }
    }

    /**
     * 画面座標系→地理（整数）座標系のｙ変換.
     *
     * @param screeny スクリーン座標系y
     * @return 地理（整数）座標系y
     */
    public double toGeoY(double screeny)
    {
        synchronized (this)
        {
            // Inverse of toScreenY. Screen y above the canvas middle gives a geo y larger than the
            // center.
            return   getCenterY() - (screeny - getCanvasHeight() / 2.0) * getScale();
        }
    }

    /**
     * 參照したMeshNoが表示範囲内であるかのチェック
     * @param curUnitIds 表示範囲内(現在表示範囲の対象MeshNo
     * @param Id 表示するMeshCode
     * @return  当該のMeshNo   true: 表示範囲内,false: 表示範囲外
     */
    public boolean inDispRange(BlockId[] curUnitIds, BlockId Id)
    {
        // Linear search that stops at the first match found by BlockId.equals. An empty array
        // gives false. Id is dereferenced, so it must not be null.
        boolean inrange = false;
        for (int i = 0; i < curUnitIds.length; i++)
        {
            if (Id.equals(curUnitIds[i]))
            {
                inrange = true;
                break;
            }
        }
        return inrange;
    }

    /**
     * 表示範囲を計算し、対象となるunitIdを取得
     * @return unitIds
     */
    public BlockId[] getCurUnitIds()
    {
        // Uses the range widened by expRate, so blocks just beyond the right and bottom edges are
        // included.
        MapRange curRange = getDisplayRange();

        // Ids are generated for the current zoom level, so the same view area gives different ids
        // after a zoom change.
        BlockId[] curUnitIds = DataDivInfo.genUnitIds(
                getZoomLevel(),
                curRange.x1,
                curRange.y1,
                curRange.x2,
                curRange.y2);

        return curUnitIds;
    }

    /**
     * 基本ブロックデータ情報取得
     * @return　基本ブロックデータ情報
     */
    public DataDivInfo getDataDivInfo()
    {
        return mDataDivInfo;
    }

    /**
     * 取得地図基本ブロックサイズ(x軸)
     */
    public int getUnitSizeX()
    {
        // X and Y use the same call, so a unit is always square at a given zoom level.
        return DataDivInfo.getUnitSize(mZoomLevel);
    }

    /**
     *取得地図基本ブロックサイズ（Y軸）
     */
    public int getUnitSizeY()
    {
        return DataDivInfo.getUnitSize(mZoomLevel);
    }

    /**
     * Zoom factor of the current level. It can differ from mScale after setScale or setScale_tmp
     * has stored a custom scale.
     */
    public int getZoomFactor()
    {
        return DataDivInfo.getZoomFactor(mZoomLevel);

    }

    /**
     * 基本ブロックデータ情報設定
     * @param datadivInfo　基本ブロックデータ情報
     */
    public void setDataDivInfo(DataDivInfo datadivInfo)
    {
        // setZoomLimit, setScale, setScale_tmp and setZoomLevel all consult whichever instance is
        // held here when they run.
        mDataDivInfo = datadivInfo;
    }

    /**
     * マップの表示範囲の取得
     * @return 地理座標系の表示範囲
     */
    public Rect getDisplayRect()
    {
        // Screen y 0 is the top edge, which has the largest geo y. Example: centerY 5000, height
        // 600, scale 10 gives top 8000 and bottom 2000.
        int top = (int) toGeoY(0);
        int bottom = (int) toGeoY(getCanvasHeight());
        int left = (int) toGeoX(0);
        int right = (int) toGeoX(getCanvasWidth());

        // In geographic terms top is greater than bottom, the reverse of the usual screen Rect
        // layout.
        return new Rect(left, top, right, bottom);

    }
    
    /**
     * マップの表示範囲の取得
     * @return　MapRange
     */
    public MapRange getDisplayRange()
    {
        MapRange range = new MapRange();
        double canvasWidth = getCanvasWidth() ;
        double canvasHeight = getCanvasHeight() ;

        // Copied once, so all four edges use the same rate.
        double expRate2 = expRate;

        // Left edge, not widened. Example: width 800, centerX 10000, scale 10 gives 6000.
        range.x1 = (int) toGeoX(0);
        // Bottom edge, widened downward by expRate times the height. Example: height 600, centerY
        // 20000, scale 10, expRate 0.5 gives 20000 - 600 * 10 = 14000.
        range.y1 = (int) toGeoY(canvasHeight*(expRate2+1));
        // Right edge, widened to the right only. Example: 20000 - 2000... with the same values,
        // (1200 - 400) * 10 + 10000 = 18000.
        range.x2 = (int) toGeoX(canvasWidth*(expRate2+1));
        // Top edge, not widened. With the values above it is 23000.
        range.y2 = (int) toGeoY(0);

        // Midpoint of the widened range, not the map center. With the values above it is (12000,
        // 18500), while the center is (10000, 20000).
        range.x0 = (range.x1 + range.x2) / 2;
        range.y0 = (range.y1 + range.y2) / 2;

        // Zoom level narrowed to a short for MapRange.
        range.zm = (short) getZoomLevel();

        return range;
    }

    /**
     * 以前描画した道路名、施設のRect情報設置
     * @param oldRectList　以前描画した道路名、施設のRect情報
     */
    public void setOldTextRectList(List<RectF> oldRectList)
    {
        // Keeps the caller's list object. clearRectList later empties that same object.
        oldTextRectList = oldRectList;
    }

    /**
     * 以前描画した道路名のRect情報取得
     * @return　以前描画した道路名のRect情報リスト
     */
    public List<RectF> getOldTextRectList()
    {
        return oldTextRectList;
    }

    /**
     * 以前描画した施設のRect情報取得
     * @return　以前描画した施設のRect情報リスト
     */
    public List<RectF> getOldIconRectList()
    {
        return oldIconRectList;
    }

    /**
     * 以前描画した施設のRect情報設置
     * @param oldRectList　以前描画した施設のRect情報
     */
    public void setOldIconRectList(List<RectF> oldRectList)
    {
        // Same as setOldTextRectList: the list is stored, not copied.
        oldIconRectList = oldRectList;
    }

    /**
     * Returns the live list, so callers add SA node ids straight into it. The other seven node id
     * getters work the same way.
     */
    public List<String> getSaList()
    {
        return saList;
    }

    /**
     * Replaces the held list with the caller's object. clearIconList later empties that object.
     * The other node id setters behave alike.
     */
    public void setSaList(List<String> saList)
    {
        this.saList = saList;
    }

    public List<String> getPaList()
    {
        return paList;
    }

    public void setPaList(List<String> paList)
    {
        this.paList = paList;
    }

    public List<String> getJctList()
    {
        return jctList;
    }

    public void setJctList(List<String> jctList)
    {
        this.jctList = jctList;
    }

    public List<String> getLmpEnterList()
    {
        return lmpEnterList;
    }

    public void setLmpEnterList(List<String> lmpEnterList)
    {
        this.lmpEnterList = lmpEnterList;
    }

    public List<String> getLmpExitList()
    {
        return lmpExitList;
    }

    public void setLmpExitList(List<String> lmpExitList)
    {
        this.lmpExitList = lmpExitList;
    }

    public List<String> getIcEnterList()
    {
        return icEnterList;
    }

    public void setIcEnterList(List<String> icEnterList)
    {
        this.icEnterList = icEnterList;
    }

    public List<String> getIcExitList()
    {
        return icExitList;
    }

    public void setIcExitList(List<String> icExitList)
    {
        this.icExitList = icExitList;
    }

    public List<String> getTollStationList()
    {
        return tollStationList;
    }

    public void setTollStationList(List<String> tollStationList)
    {
        this.tollStationList = tollStationList;
    }

    
    ///************施設Start***************///

    /**
     * 施設の施設名を取得.
     * @return
     */
    public List<String> getFirstNodeNameList()
    {
        // Live road-name list. clearNodeNameList empties it along with the facility names.
        return firstNodeNameList;
    }

    /**
     * 施設の施設名を設置.
     * @param firstNodeNameList
     */
    public void setFirstNodeNameList(List<String> firstNodeNameList)
    {
        // Stores the caller's list. It is emptied by clearNodeNameList and dispose.
        this.firstNodeNameList = firstNodeNameList;
    }

    /**
     * SAの施設名取得.
     * @return　SAの施設名
     */
    public List<String> getSaNodeNameList()
    {
        return saNodeNameList;
    }

    /**
     * SAの施設名設置.
     * @param saNodeNameList SAの施設名
     */
    public void setSaNodeNameList(List<String> saNodeNameList)
    {
        // Stores the caller's list. The other facility name setters in this group do the same, and
        // clearNodeNameList empties whichever list is held at that time.
        this.saNodeNameList = saNodeNameList;
    }

    /**
     * PAの施設名取得.
     * @return　PAの施設名
     */
    public List<String> getPaNodeNameList()
    {
        return paNodeNameList;
    }

    /**
     * PAの施設名設置.
     * @param paNodeNameList PAの施設名
     */
    public void setPaNodeNameList(List<String> paNodeNameList)
    {
        this.paNodeNameList = paNodeNameList;
    }


    /**
     * JCTの施設名取得.
     * @return　JCTの施設名
     */
    public List<String> getJctNodeNameList()
    {
        return jctNodeNameList;
    }

    /**
     * JCTの施設名設置.
     * @param jctNodeNameList JCTの施設名
     */
    public void setJctNodeNameList(List<String> jctNodeNameList)
    {
        this.jctNodeNameList = jctNodeNameList;
    }

    /**
     * 流入ランプ（IC・IN）の施設名取得.
     * @return 流入ランプ（IC・IN）の施設名
     */
    public List<String> getLmpEnterNodeNameList()
    {
        return lmpEnterNodeNameList;
    }

    /**
     * 流入ランプ（IC・IN）の施設名設置.
     * @param lmpEnterNodeNameList 流入ランプ（IC・IN）の施設名
     */
    public void setLmpEnterNodeNameList(List<String> lmpEnterNodeNameList)
    {
        this.lmpEnterNodeNameList = lmpEnterNodeNameList;
    }

    /**
     * 流出ランプ（IC・OUT）の施設名取得.
     * @return 流出ランプ（IC・OUT）の施設名
     */
    public List<String> getLmpExitNodeNameList()
    {
        return lmpExitNodeNameList;
    }

    /**
     * 流出ランプ（IC・OUT）の施設名設置.
     * @param lmpExitNodeNameList 流出ランプ（IC・OUT）の施設名
     */
    public void setLmpExitNodeNameList(List<String> lmpExitNodeNameList)
    {
        this.lmpExitNodeNameList = lmpExitNodeNameList;
    }

    /**
     * 流入IC（OUT start）の施設名取得.
     * @return 流入IC（OUT start）の施設名
     */
    public List<String> getIcEnterNodeNameList()
    {
        return icEnterNodeNameList;
    }

    /**
     * 流入IC（OUT start）の施設名設置.
     * @param lstIcEnterName　流入IC（OUT start）の施設名
     */
    public void setIcEnterNodeNameList(List<String> lstIcEnterName)
    {
        // Stores the given list as the inbound IC facility names.
        icEnterNodeNameList = lstIcEnterName;
    }

    /**
     * 流出IC（IN end）の施設名取得.
     * @return　流出IC（IN end）の施設名
     */
    public List<String> getIcExitNodeNameList()
    {
        return icExitNodeNameList;
    }

    /**
     * 流出IC（IN end）の施設名設置.
     * @param lstIcExitName　流出IC（IN end）の施設名
     */
    public void setIcExitNodeNameList(List<String> lstIcExitName)
    {
        this.icExitNodeNameList = lstIcExitName;
    }

    /**
     * 料金所の施設名取得.
     * @return　料金所の施設名
     */
    public List<String> getTollStationNodeNameList()
    {
        return tollStationNodeNameList;
    }

    /**
     * 料金所の施設名設置.
     * @param lstTollStationName　料金所の施設名
     */
    public void setTollStationNodeNameList(List<String> lstTollStationName)
    {
        this.tollStationNodeNameList = lstTollStationName;
    }

    ///***********施設End****************///



    /**
     * LumpのBitmapNode取得.
     */
    public Bitmap getLumpBitmap()
    {
        return mLumpBitmap;
    }

    public void setLumpBitmap(Bitmap bmp)
    {
        // Stores the bitmap reference only. dispose and clearIconBmps do not recycle it.
        mLumpBitmap = bmp;
    }

    /**
     * ICのBitmapNode取得.
     */
    public Bitmap getIcBitmap()
    {
        return mIcBitmap;
    }

    public void setIcBitmap(Bitmap bmp)
    {
        mIcBitmap = bmp;
    }

    /**
     * JCTのBitmapNode取得
     */
    public Bitmap getJctBitmap()
    {
        return mJctBitmap;
    }

    public void setJctBitmap(Bitmap bmp)
    {
        mJctBitmap = bmp;
    }

    /**
     * PAのBitmapNode取得
     */
    public Bitmap getPaBitmap()
    {
        return mPaBitmap;
    }

    public void setPaBitmap(Bitmap bmp)
    {
        mPaBitmap = bmp;
    }

    /**
     * SAのBitmapNode取得
     */
    public Bitmap getSaBitmap()
    {
        return mSaBitmap;
    }

    public void setSaBitmap(Bitmap bmp)
    {
        mSaBitmap = bmp;
    }

    public Bitmap getTgBitmap()
    {
        return mTgBitmap;
    }

    public void setTgBitmap(Bitmap bmp)
    {
        mTgBitmap = bmp;
    }

    /**
     * Live map. Bitmaps put in here are found by getKiseBitmap(String) and recycled by
     * clearIconBmps.
     */
    public HashMap<String, Bitmap> getKiseBitmap()
    {
        return kiseBitmap;
    }

    /**
     * Live map keyed by cattype. Its bitmaps are also recycled by clearIconBmps.
     */
    public HashMap<String, Bitmap> getRegBitmap()
    {
        return regBitmap;
    }

    /**
     * 規制Bitmapを取得
     * @return 規制Bitmap、未登録の場合はnull
     */
    public Bitmap getKiseBitmap(String iRegulationSymbol)
    {
        Bitmap cmpBmp = null;

    	// A key that has never been put in returns null; this check keeps a missing key on that
    	// path.
    	if (kiseBitmap.containsKey(iRegulationSymbol))
        {
            cmpBmp = kiseBitmap.get(iRegulationSymbol);
        }
        return cmpBmp;
    }

    /**
     * 合流注意Bitmapを取得
     * @return 合流注意Bitmap、未登録の場合はnull
     */
    public Bitmap getRegBitmap(String CattypeNo)
    {
        Bitmap cmpBmp = null;

    	// Same lookup as getKiseBitmap(String): an unknown cattype gives null.
    	if (regBitmap.containsKey(CattypeNo))
        {
            cmpBmp = regBitmap.get(CattypeNo);
        }
        return cmpBmp;
    }



    /**
     * 前回のMESHコード取得
     */
    public List<Integer> getLstFrontMeshCode()
    {
        // Live list. clear and dispose do not empty it, so its contents last until a caller
        // changes them.
        return lstFrontMeshCode;
    }

    /**
     * 今回のMESHコード取得
     */
    public List<Integer> getLstcurMeshCode()
    {
        // Live list for the current mesh codes. It is not emptied by clear or dispose.
        return lstcurMeshCode;
    }

    /**
     * ズーム階層の制限を設定.
     * @param limitMin ズーム階層の最小値
     * @param limitMax ズーム階層の最大値
     */
    public void setZoomLimit(int limitMin, int limitMax)
    {
        // The limits go to the DataDivInfo held at this moment. A later setDataDivInfo replaces
        // that instance.
        mDataDivInfo.setZoomLimit(limitMin, limitMax);
    }

    /**
     * @return the mRoadno1Width
     */
    public int getRoadno1Width()
    {
        // Stays 0 until set. It has no link to the road number paints.
        return mRoadno1Width;
    }

    /**
     * @param mRoadno1Width the mRoadno1Width to set
     */
    public void setRoadno1Width(int mRoadno1Width)
    {
        this.mRoadno1Width = mRoadno1Width;
    }

    /**
     * @return the mRoadno1Height
     */
    public int getRoadno1Height()
    {
        return mRoadno1Height;
    }

    /**
     * @param mRoadno1Height the mRoadno1Height to set
     */
    public void setRoadno1Height(int mRoadno1Height)
    {
        // Stored as given, with no range check.
        this.mRoadno1Height = mRoadno1Height;
    }

    /**
     * @return the mRoadno2Width
     */
    public int getRoadno2Width()
    {
        return mRoadno2Width;
    }

    /**
     * @param mRoadno2Width the mRoadno2Width to set
     */
    public void setRoadno2Width(int mRoadno2Width)
    {
        // Second road number background size, kept apart from the first pair.
        this.mRoadno2Width = mRoadno2Width;
    }

    /**
     * @return the mRoadno2Height
     */
    public int getRoadno2Height()
    {
        return mRoadno2Height;
    }

    /**
     * @param mRoadno2Height the mRoadno2Height to set
     */
    public void setRoadno2Height(int mRoadno2Height)
    {
        this.mRoadno2Height = mRoadno2Height;
    }



	/**
	 * Defaults to true, which the field's comment marks as standard mode.
	 */
	public boolean getVicsStandradFlg() {
		return vicsStandradFlg;
	}

	public void setVicsStandradFlg(boolean vicsStandradFlg) {
		this.vicsStandradFlg = vicsStandradFlg;
	}

	/**
	 * Only stored here. Reading it through getClearBackground is up to the caller.
	 */
	public void setClearBackground(boolean clearbackground) {
		mClearBackground = clearbackground;
	}

	/**
	 * False until setClearBackground(true) is called.
	 */
	public boolean getClearBackground() {
		return mClearBackground;
	}
}
