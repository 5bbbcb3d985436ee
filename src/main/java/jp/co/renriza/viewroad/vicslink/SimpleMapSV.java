/*
 * Renders a simple road map onto a SurfaceView and turns touch gestures into map drags, pinch
 * zooms, inertial scrolls and taps that select facilities or roads. doDraw2 builds a full frame in
 * layers into the off-screen mCanvasBmp, copies it with an accident overlay into mVicsDragBmp,
 * then posts it to the surface. While a finger is down or the inertial scroll runs, drawing stages
 * are abandoned, and doDragDraw or doZoomDraw instead show the cached mVicsDragBmp over a freshly
 * drawn background. onTouchEvent_exec keeps gesture state in shared flags that the draw methods
 * read through checkWarikomiStatus, and a flick ends in startScrollTimer, whose Timer posts moves
 * along points precomputed by calAutoCoor. The SimpleMap context, setDrawConfig,
 * setSimpleMapListener, createVicsDrawBmp and setPoints must be supplied before drawing or touch
 * handling, and dispose stops the timer and recycles both bitmaps.
 */
package jp.co.renriza.viewroad.vicslink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.renriza.viewroad.vicslink.data.Facility;
import jp.co.renriza.viewroad.vicslink.data.Road;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockId;
import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.NodeRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.PointD;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadDict;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.VicsInfo;

/**
 * Holds no map data of its own: geometry and scale come from the DrawConfig, the blocks from
 * doDraw2's argument, and moves, region drawing and data requests go to the SimpleMap that created
 * it.
 */
public class SimpleMapSV extends SurfaceView implements SurfaceHolder.Callback{

    
    Runtime runtime = null;
    
    /**
     * Rolling history of the last three touch samples, index 2 newest; ACTION_UP uses samples 1
     * and 2 to measure the flick speed.
     */
    mousePntList[] pntList = new mousePntList[3];
    
    /**
     * Previous drag sample, so each ACTION_MOVE passes only the delta since the last event to
     * simpleMap.move.
     */
    float Old_X = -1.0f;
    float Old_Y = -1.0f;
    
    /**
     * Finger positions when the second pointer went down; ACTION_MOVE never updates them, so the
     * pinch centre and the 10 px stillness test stay relative to the start of the pinch.
     */
    float OldPnt1_X = -1.0f;
    float OldPnt1_Y = -1.0f;
    
    float OldPnt2_X = -1.0f;
    float OldPnt2_Y = -1.0f;
    
    /**
     * Where the gesture started; the distance from here decides between a tap and a drag.
     */
    float mousedown_X = 0;
    float mousedown_Y = 0;
    
    /**
     * Only used to measure the distance to mousedown_X/Y on release.
     */
    float mouseup_X = 0;
    float mouseup_Y = 0;

    
    float endx;
    float endy;
    /**
     * Last point reached by the inertial scroll, so each timer step moves by the difference to the
     * next precomputed point.
     */
    float sOldx;
    float sOldy;
    
    /**
     * Counts ACTION_MOVE events, not time; ten or more turns a release into a non-tap.
     */
    long movetime = 0;
    
    /**
     * Mirrors the value pushed into DrawConfig by setClearBackground.
     */
    private boolean mClearBackground;
    
    /**
     * Zoom level at ACTION_DOWN; a different level at ACTION_UP marks the gesture as a resize
     * rather than a scroll.
     */
    private int mZmlvWhenDown;
    
    /**
     * Finger distance at the last applied pinch step; each step compares the new distance with it.
     */
    double old_dist =0d;
    double new_dist =0d;
    int oldZoomLevel = 0;
    
    private DrawConfig mDrawCfg;
    
    /**
     * The Context cast in the constructor; move, clearPool, clearVics, drawRegion and data
     * requests all go through it.
     */
    SimpleMap simpleMap = null;
    
    private VicsInfo thisVicsInfo = null;
    /**
     * Block list of the last completed frame; selection and highlight methods index into it.
     */
    private List<MapBlock> mCurDrawData = null;
    
    Path crossPolylinesPath = new Path();
    
    Paint centerPaint = new Paint();
    
    /**
     * Last touch action seen, readable by other classes through the getter.
     */
    int motionEvenStatus = -1;
    
    /**
     * True from ACTION_DOWN to ACTION_UP; it cancels the inertial scroll and makes drawing stages
     * bail out.
     */
    boolean mouseDownFlag = false;
    
    /**
     * twoPointTouch is true while two pointers are down; twoPointTouchDone records that a pinch
     * step was actually applied, which suppresses the inertial scroll on release.
     */
    boolean twoPointTouch = false;
    boolean twoPointTouchDone = false;
    
    /**
     * When false, onTouchEvent_exec ignores all events; set through anchUserOperation.
     */
    boolean canOperate = true;
    
    /**
     * Set when a secondary pointer lifts, so the remaining finger's moves are not treated as a
     * drag until the next ACTION_DOWN or ACTION_UP resets them.
     */
    boolean is_ACTION_POINTER_1_UP_DONE = false;
    boolean is_ACTION_POINTER_2_UP_DONE = false;
    
    /**
     * False between the end of a gesture and the end of the next doDraw2; doDragDraw and
     * doZoomDraw do nothing meanwhile.
     */
    boolean bRedrawBmpFinished = true;
    /**
     * False only while doDraw2 runs.
     */
    boolean bRedrawFinished = true;
    /**
     * Cleared when a drag starts, set again by doDraw2; doDrawAccidentInfo waits for it.
     */
    boolean bMoveFinished = true;
    
    /**
     * Non-null only while an inertial scroll is running; startScrollTimer refuses to start a
     * second one.
     */
    Timer scrollTimer = null;
    
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view and timer steps run there rather than on the Timer thread.
     */
    Handler scrollHandler = new Handler();
    
    /**
     * Absolute points along the flick direction, filled by calAutoCoor and consumed one per timer
     * tick.
     */
    List<PointD> scrollCoors = new ArrayList<PointD>();
    /**
     * Milliseconds between timer ticks; with scrollCount 30 an inertial scroll lasts about 1.5 s.
     */
    int scrollInterval = 50;
    int scrollIndex = 0;
    int scrollCount = 30;
    
    /**
     * Set on a release that should scroll on by inertia, cleared by stopScrollTimer and initFlag;
     * it also makes checkWarikomiStatus report true.
     */
    boolean kansei_alive_flg  = false;

    private SimpleMapListener mSimpleMapListener;
    
    private List<SimpleMap.PointAttr> mPoints = null;
    
    /**
     * Copy of the last full frame plus the accident overlay, drawn with an offset while dragging
     * or zooming.
     */
    Bitmap mVicsDragBmp = null;

    /**
     * Off-screen target that doDraw2 renders every layer into before it is posted.
     */
    Bitmap mCanvasBmp;
    int mCanvasBmpCx;
    int mCanvasBmpCy;
    double mCanvasBmpScale;
    int mCanvasBmpUnitSize;
    
    /**
     * Map centre at the moment mVicsDragBmp was rendered; the drag offset is the current centre
     * minus this.
     */
    int mDragBmpCenterX = 0;
    int mDragBmpCenterY = 0;
    
    /**
     * Surface size used for clipping and the grid; replaced by the DrawConfig canvas size in
     * createVicsDrawBmp.
     */
    int width = 640, height = 480;
    /**
     * Fill colour used whenever a buffer bitmap is cleared.
     */
    int mVicsBkColor = Color.rgb(0, 0, 0);
    
    /**
     * Set first in dispose so drawing and touch methods return early from then on.
     */
    boolean bDisposed = false;
    
    /**
     * Pinch sensitivity, clamped to 0..10 by setZoomRate; drawCanvasScale turns it into the number
     * of steps per zoom factor.
     */
    int mZoomRate = 8;
    
    final int mMaxZoomRate = 26;
    /**
     * Time of ACTION_DOWN, used for the 50 ms drag delay and the 150 ms pinch delay; reset to 0 on
     * ACTION_UP.
     */
    private long mouseDownTime = 0L;
    
    public SimpleMapSV(Context context){
        super(context);
        
        runtime = Runtime.getRuntime();
        
        // All three history slots must exist before the first ACTION_MOVE shifts them.
        pntList[0] = new mousePntList();
        pntList[1] = new mousePntList();
        pntList[2] = new mousePntList();
        
        // Registers this view for surface created, changed and destroyed callbacks.
        getHolder().addCallback(this);
        
        // Throws ClassCastException unless the view is created with a SimpleMap context.
        simpleMap = (SimpleMap)context;
    }
    
    /**
     * Tears the view down; after this onTouchEvent returns false and the draw methods return at
     * once.
     */
    public void dispose() {
        Log.d("SimpleMapSV", "dispose begin");

        bDisposed = true;

        synchronized (this) {
            initFlag();
            
            // The timer must stop before the bitmaps are recycled, or a pending step could draw
            // from a recycled bitmap.
            stopScrollTimer();

            if (mVicsDragBmp != null) {
                Util.recycleBmp(mVicsDragBmp);
                mVicsDragBmp = null;
            }

            if (mCanvasBmp != null) {
                Util.recycleBmp(mCanvasBmp);
                mCanvasBmp = null;
            }

            if (mCurDrawData != null) {
                mCurDrawData = null;
            }

            // mPoints is the caller's list from setPoints, so clearing it empties that list for
            // the caller too.
            if (mPoints != null) {
                mPoints.clear();
                mPoints = null;
            }

            runtime = null;
            pntList = null;
            
            destroyDrawingCache();
        }

        Log.d("SimpleMapSV", "dispose end");
        
    }
    
    public int getZoomRate(){
        return mZoomRate;
    }
    
    /**
     * Negative rates become 1 and rates above 10 become 10; 0..10 are kept, so the divisor 26 - 2
     * * rate in drawCanvasScale ranges from 26 down to 6.
     */
    public void setZoomRate(int rate){
        if(rate < 0){
            Log.d("SimpleMapSv", "setZoomRate, invalid rate = " + rate);
            rate = 1;
        }
        
        if(rate > 10){
            Log.d("SimpleMapSv", "setZoomRate, invalid rate = " + rate);
            rate = 10;
        }
        
        mZoomRate = rate;
    }
    
    /**
     * Needs setDrawConfig first, since the flag is forwarded to the DrawConfig.
     */
    void setClearBackground(boolean clear) {
        mClearBackground = clear;
        mDrawCfg.setClearBackground(clear);
    }

    boolean getClearBackground() {
        return mClearBackground;
    }
    
    /**
     * Locked on this so the info is not swapped in the middle of a doDraw2 frame, which holds the
     * same lock.
     */
    public void setVicsInfo(VicsInfo vinfo){
        synchronized (this) {
            thisVicsInfo = vinfo;
        }
    }
    
    public VicsInfo getVicsInfo(){
        return thisVicsInfo;
    }
    
    public List<MapBlock> getCurDrawData(){
        return mCurDrawData;
    }
    
    public int getMotionEvenStatus(){
        return motionEvenStatus;
    }
    
    public void setMotionEvenStatus(int status){
        motionEvenStatus = status;
    }
    
    /**
     * 選択した道路ノード
     */
    public boolean selectNode(float x,float y){
        // Finds facility nodes under the tapped pixel and reports them to the listener. Returns
        // true only when at least one hit passes the scale filter below; the array passed to
        // onSelectFacility has one slot per hit, and filtered hits stay as empty Facility objects.
        if (getCurDrawData() == null)
        {
            return false;
        }
        double geox = 0;
        double geoy = 0;
        float faciX = 0;
        float faciY = 0;

        Facility[] facility = null;

        boolean isClickNode = false;

        boolean isSetevent = false;

        // Blocks are tried in list order and the first block that contains the point and yields
        // hits ends the search.
        for (int i = 0; i < getCurDrawData().size(); i++)
        {
            MapBlock curBlock = getCurDrawData().get(i);
            // The same conversion happens for every block; the point is in map coordinates,
            // truncated to int for the block test.
            geox = mDrawCfg.toGeoX(x);
            geoy = mDrawCfg.toGeoY(y);

            if (curBlock.ptInBlock((int) geox, (int) geoy))
            {
                // selectNodeOnPt works in the block's own screen coordinates, so the geo point is
                // converted back through the block rather than reusing x and y.
                faciX = curBlock.toScreenX((int) geox);
                faciY = curBlock.toScreenY((int) geoy);

                NodeRec[] prNodeRec = curBlock.selectNodeOnPt(mDrawCfg, faciX, faciY);

                if (prNodeRec != null)
                {
                    isClickNode = true;

                    // Every slot is created first so that hits skipped by the filter still leave a
                    // non-null entry.
                    facility = new Facility[prNodeRec.length];

                    for (int j = 0; j < prNodeRec.length; j++)

                    {

                        facility[j] = new Facility();

                    }

                    for (int prIndex = 0; prIndex < prNodeRec.length; prIndex++)

                    {

                        int faci_type = prNodeRec[prIndex].getFacilityType();

                        // Types above 100 are folded down by 100 so both ranges meet the same
                        // filter; setInfoCode still gets the unfolded value.
                        if (faci_type > 100)
                        {
                            faci_type = faci_type - 100;
                        }

                        // Skip facility types that are not shown at the current scale
                        if ((mDrawCfg.getScale() == 100 || mDrawCfg.getScale() == 160 || mDrawCfg.getScale() == 240 || mDrawCfg.getScale() == 360 || mDrawCfg.getScale() == 540 || mDrawCfg.getScale() == 800 || mDrawCfg.getScale() == 1200)

                                && faci_type != 2

                                && faci_type != 3

                                && faci_type != 4

                                && faci_type != 5

                                && faci_type != 6

                                && faci_type != 7

                                && faci_type != 8

                                && faci_type != 9)
                        {

                            continue;
                        }

                        // Each scale group keeps only the listed types and skips the rest; at a
                        // scale not named in any group every hit is kept.
                        if ((mDrawCfg.getScale() == 1800 || mDrawCfg.getScale() == 2700)

                                && faci_type != 4

                                && faci_type != 5

                                && faci_type != 6

                                && faci_type != 7

                                && faci_type != 8)
                        {

                            continue;
                        }

                        if ((mDrawCfg.getScale() == 4000 || mDrawCfg.getScale() == 6100 || mDrawCfg.getScale() == 9100)

                                && faci_type != 4

                                && faci_type != 7

                                && faci_type != 8)
                        {

                            continue;
                        }

                        if ((mDrawCfg.getScale() == 13700 || mDrawCfg.getScale() == 20600)

                                && faci_type != 4

                                && faci_type != 7

                                && faci_type != 8)
                        {

                            continue;
                        }

                        // Reaching here means at least one hit is visible at the current scale,
                        // which is required for the event to fire.
                        isSetevent = true;

                        facility[prIndex].setRoadId(prNodeRec[prIndex].getRoadId());

                        String roadname = RoadDict.roadId2RoadName(prNodeRec[prIndex].getRoadId());

                        facility[prIndex].setRoadName(roadname);

                        facility[prIndex].setFacilityId(prNodeRec[prIndex].getSquenceId());

                        facility[prIndex].setFacilityName(prNodeRec[prIndex].getFacilityName());

                        facility[prIndex].setInfoCode(String.valueOf(prNodeRec[prIndex].getFacilityType()));

                        facility[prIndex].setDirection((short) prNodeRec[prIndex].getDirection());

                    }

                        // Leaves the block loop after the first block that returned hits, even if
                        // every hit was filtered out.
                        break;
                }
            }
        }

        if (!isClickNode)
        {
            return false;
        }

        if (!isSetevent)
        {
            return false;
        }
        setSelectNodeevent(facility);
        return isClickNode;
    }
    
    /**
     * 選択した道路リンク
     */

    public boolean selectLink(float x,float y){
        // Finds road links under the tapped pixel and passes them to onSelectroad. Unlike
        // selectNode the block loop does not stop, so every containing block is queried and a
        // later block's hits replace an earlier one's. Any exception is printed and reported as no
        // selection.
        try
        {
            if (getCurDrawData() == null)
            {
                return false;
            }
            boolean isClickLink = false;
            double geox = 0;
            double geoy = 0;

            float screenX = 0;
            float screenY = 0;

            Road[] roadinfo = null;
            for (int i = 0; i < getCurDrawData().size(); i++)
            {
                MapBlock curBlock = getCurDrawData().get(i);

                geox = mDrawCfg.toGeoX(x);
                geoy = mDrawCfg.toGeoY(y);

                if (curBlock.ptInBlock((int) geox, (int) geoy))
                {
                    screenX = curBlock.toScreenX((int) geox);
                    screenY = curBlock.toScreenY((int) geoy);

                    RoadRec[] targetRoadRec = curBlock.selectRoadOnPt(mDrawCfg, screenX, screenY);

                    if (targetRoadRec != null)
                    {
                        isClickLink = true;

                        roadinfo = new Road[targetRoadRec.length];

                        for (int j = 0; j < targetRoadRec.length; j++)

                        {

                            roadinfo[j] = new Road();

                        }

                        // Road names come from RoadDict by id; the direction copies the record's
                        // direct flag.
                        for (int j = 0; j < targetRoadRec.length; j++)
                        {
                            roadinfo[j].setRoadId((targetRoadRec[j].getRoadId()));

                            String roadname = RoadDict.roadId2RoadName(targetRoadRec[j].getRoadId());

                            roadinfo[j].setRoadName(roadname);

                            roadinfo[j].setDirection(targetRoadRec[j].getDirectFlag());
                        }

                    }
                }
            }

            if (!isClickLink)
            {
                return false;
            }
            setSelectroadEvent(roadinfo);

            return isClickLink;
        }

        catch (Exception e)
        {
            e.printStackTrace();

        }
        return false;
    }
    
    
    /**
     * Returns true even when the handler fails, so the view keeps receiving the rest of the
     * gesture; a failure resets the gesture flags so the next gesture starts clean.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bDisposed) {
            return false;
        }

        try {
            onTouchEvent_exec(event);
        }catch(Exception e){
            e.printStackTrace();
            initFlag();
        }
        
        return true;
    }
    
    /**
     * Gesture state machine: one finger drags, two fingers pinch, a short press taps, and a fast
     * release starts the inertial scroll. Always returns true.
     */
    public boolean onTouchEvent_exec(MotionEvent event){
        
        // While SimpleMap reports its VICS flag set, touches are consumed without effect.
        if (simpleMap.getVicsFlg()){
            Log.d("SimpleMapSV", "simpleMap.getVicsFlg() == true, end !!!!");
            return true;
        }
            
        if(!canOperate){
            return true;
        }
        
        boolean isClicked = false;

        // getAction() keeps the pointer index bits, which is how the POINTER_1 and POINTER_2 cases
        // tell which pointer changed.
        final int action = event.getAction();
        try {
            switch (action) {

            // Second finger down: stop any inertial scroll and record both fingers as the pinch
            // baseline.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                Log.d("SimpleMapSV", "ACTION MotionEvent.ACTION_POINTER_2_DOWN");
                motionEvenStatus = MotionEvent.ACTION_POINTER_2_DOWN;
                
                stopScrollTimer();
                
                twoPointTouchDone = false;
                
                if (event.getPointerCount() < 2){
                    Log.d("SimpleMapSV", "ACTION_POINTER_2_DOWN, event.getPointerCount() < 2");
                }
                else {
                    twoPointTouch = true;

                    OldPnt1_X = event.getX(0);
                    OldPnt1_Y = event.getY(0);

                    OldPnt2_X = event.getX(1);
                    OldPnt2_Y = event.getY(1);

                    old_dist = Util
                            .getDistanse(OldPnt1_X, OldPnt1_Y, OldPnt2_X, OldPnt2_Y);
                    // new_dist starts equal so no zoom is implied before the fingers move.
                    new_dist = old_dist;
                }
                break;

            // Also records a pinch baseline when the pointer with index 0 comes down while another
            // pointer is already down.
            case MotionEvent.ACTION_POINTER_1_DOWN:
                Log.d("SimpleMapSV", "ACTION MotionEvent.ACTION_POINTER_1_DOWN");
                motionEvenStatus = MotionEvent.ACTION_POINTER_1_DOWN;
                
                if (event.getPointerCount() > 1){
                    twoPointTouch = true;
                    
                    OldPnt1_X = event.getX(0);
                    OldPnt1_Y = event.getY(0);

                    OldPnt2_X = event.getX(1);
                    OldPnt2_Y = event.getY(1);
                    
                    old_dist = Util
                            .getDistanse(OldPnt1_X, OldPnt1_Y, OldPnt2_X, OldPnt2_Y);
                }
                break;
                
            // A lifted secondary pointer ends the pinch; the pointer-up flags keep the remaining
            // finger from dragging.
            case MotionEvent.ACTION_POINTER_1_UP:
                Log.d("SimpleMapSV", "ACTION MotionEvent.ACTION_POINTER_1_UP");
                motionEvenStatus = MotionEvent.ACTION_POINTER_1_UP;
                
                stopScrollTimer();
                
                is_ACTION_POINTER_1_UP_DONE = true;
                
                twoPointTouch = false;
                break;
                
            case MotionEvent.ACTION_POINTER_2_UP:
                Log.d("SimpleMapSV", "ACTION MotionEvent.ACTION_POINTER_2_UP");
                motionEvenStatus = MotionEvent.ACTION_POINTER_2_UP;
                
                stopScrollTimer();
                
                is_ACTION_POINTER_2_UP_DONE = true;
                
                twoPointTouch = false;
                break;
                
            // First finger down: reset per-gesture counters and seed the newest history slot with
            // the press.
            case MotionEvent.ACTION_DOWN:
                Log.d("SimpleMapSV", "ACTION MotionEvent.ACTION_DOWN");
                motionEvenStatus = MotionEvent.ACTION_DOWN;
                
                mouseDownFlag = true;
                
                // Touching during an inertial scroll stops it; otherwise stale pointer-up flags
                // from the last gesture are cleared.
                if (kansei_alive_flg) {
                    stopScrollTimer();
                }
                else {
                    is_ACTION_POINTER_1_UP_DONE = false;
                    is_ACTION_POINTER_2_UP_DONE = false;
                }

                twoPointTouchDone = false;
                mouseDownTime = System.currentTimeMillis();
                mousedown_X = event.getX();
                mousedown_Y = event.getY();

                movetime = 0;

                // Compared on release to tell a zoom gesture from a scroll.
                mZmlvWhenDown = mDrawCfg.getZoomLevel();

                Old_X = event.getX();
                Old_Y = event.getY();
                pntList[2].x = event.getX();
                pntList[2].y = event.getY();
                pntList[2].time = System.currentTimeMillis();

                
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves count only between ACTION_DOWN and ACTION_UP and never after a secondary
                // pointer lifted.
                if (mouseDownFlag && !is_ACTION_POINTER_1_UP_DONE && !is_ACTION_POINTER_2_UP_DONE) {
                    motionEvenStatus = MotionEvent.ACTION_MOVE;
                    
                    stopScrollTimer();
                    
                    movetime++;

                    // Shift the history down one slot before storing the new sample in slot 2.
                    pntList[0].x = pntList[1].x;
                    pntList[0].y = pntList[1].y;
                    pntList[0].time = pntList[1].time;

                    pntList[1].x = pntList[2].x;
                    pntList[1].y = pntList[2].y;
                    pntList[1].time = pntList[2].time;

                    pntList[2].x = event.getX();
                    pntList[2].y = event.getY();
                    pntList[2].time = System.currentTimeMillis();
                    
                    // Asks DrawConfig to clear the background while the view moves.
                    setClearBackground(true);    

                    if (!twoPointTouch)
                    {
                        
                        // A drag begins only after the finger is more than 10 px from the press
                        // and 50 ms have passed, so small jitter on a tap does not scroll the map.
                        if (Util.getDistanse(pntList[2].x, pntList[2].y, mousedown_X, mousedown_Y) > 10
                          && pntList[2].time - mouseDownTime > 50)
                        {
                            bMoveFinished = false;

                            // simpleMap.move shifts the map centre by the pixel delta since the
                            // last sample.
                            simpleMap.move(pntList[2].x - Old_X, pntList[2].y - Old_Y);

                            // Offset, in map units, between the current centre and the centre when
                            // mVicsDragBmp was rendered; dividing by the scale gives the pixel
                            // offset, e.g. mdx = 300 at scale 100 draws the cached image 3 px
                            // right.
                            int mdx = mDragBmpCenterX - mDrawCfg.getCenterX();
                            int mdy = mDrawCfg.getCenterY() - mDragBmpCenterY;
                            
                            doDragDraw(mdx / mDrawCfg.getScale(), mdy / mDrawCfg.getScale());
                        }

                        // Updated even when the drag threshold is not met, so the first real drag
                        // moves only by the delta since the previous event.
                        Old_X = pntList[2].x;
                        Old_Y = pntList[2].y;
                    }
                    else {
                        // Pinch path: pointers 0 and 1 are read directly, which requires two
                        // pointers in the event.
                        final float newPnt1_X = event.getX(0);
                        final float newPnt2_X = event.getX(1);
                        
                        final float newPnt1_Y = event.getY(0);
                        final float newPnt2_Y = event.getY(1);
                        
                        // Ignored until some finger has moved at least 10 px from where the pinch
                        // started.
                        if(Math.abs(OldPnt1_X - newPnt1_X) < 10 &&
                           Math.abs(OldPnt2_X - newPnt2_X) < 10 &&
                           Math.abs(OldPnt1_Y - newPnt1_Y) < 10 &&
                           Math.abs(OldPnt2_Y - newPnt2_Y) < 10){
                            return true;
                        }
                        
                        // Also ignored within 150 ms of the first touch.
                        if(System.currentTimeMillis() - mouseDownTime < 150){
                            return true;
                        }
                        
                        new_dist = Util.getDistanse(newPnt1_X, newPnt1_Y, newPnt2_X, newPnt2_Y);
                        
                        // Ratio of last applied distance to current distance, e.g. 200 / 180 ≈
                        // 1.11 when the fingers close in, which is above 1.
                        double scale = old_dist / new_dist;
                        
                        // Changes under 1% are dropped, avoiding a zoom step per tiny movement.
                        if (Math.abs(scale - 1) < 0.01){
                            return true;
                        }
                        
                        // Zooms around the midpoint of where the fingers started the pinch.
                        drawCanvasScale(scale, OldPnt1_X, OldPnt1_Y, OldPnt2_X, OldPnt2_Y);
                        
                        // The next step compares against this distance, so each step responds to
                        // further movement only.
                        old_dist = new_dist;
                        
                        twoPointTouchDone = true;
                    }
                }

                break;

            // Gesture end: decide between tap selection, zoom finish, inertial scroll or a plain
            // redraw, then notify the listener.
            case MotionEvent.ACTION_UP:
                Log.d("SimpleMapSV", "ACTION MotionEvent.ACTION_UP");
                motionEvenStatus = MotionEvent.ACTION_UP;
                
                mouseDownFlag = false;
                twoPointTouch = false;

                stopScrollTimer();

                mouseup_X = event.getX();
                mouseup_Y = event.getY();

                float moveDist = Util.getDistanse(mouseup_X, mouseup_Y, mousedown_X,
                        mousedown_Y);

                // Ten or more move events or at least 10 px of travel means a drag, not a tap;
                // e.g. a 6 px slide over three events still counts as a tap.
                if (movetime >= 10 || moveDist >= 10)
                {
                    isClicked = false;
                }
                else
                {
                    // Nodes win over links; a link is tried only when no visible node is hit.
                    isClicked = selectNode(event.getX(), event.getY());

                    if (!isClicked)
                    {

                        isClicked = selectLink(event.getX(), event.getY());
                    }
                }

                if (!isClicked) {
                    // Zoom level changed during the gesture: the pooled data and VICS overlay are
                    // cleared so they are fetched again at the new level.
                    if (mZmlvWhenDown != mDrawCfg.getZoomLevel()) {
                        setClearBackground(false);
                        
                        simpleMap.clearPool();
                        simpleMap.clearVics();
                        
                    }
                    else if (!twoPointTouch && !twoPointTouchDone) {
                        // A plain one-finger drag qualifies for the inertial scroll.
                        setClearBackground(true);
                        
                        kansei_alive_flg = true;

                    }
                }
                
                // Velocity comes from the last two samples and their time gap.
                if (kansei_alive_flg) {
                    // Continue scrolling with inertia
                    PointD p1 = new PointD(pntList[1].x, pntList[1].y);
                    PointD p2 = new PointD(pntList[2].x, pntList[2].y);

                    startScrollTimer(p1, p2, pntList[2].time - pntList[1].time);
                } else {
                    // No inertial scroll: mark the frame as needing redraw and let SimpleMap
                    // request data, which presumably leads to the next doDraw2.
                    bRedrawBmpFinished = false;
                    simpleMap.setCanRequestData(true);
                }
                
                mouseDownTime = 0L;
                
                // Listener gets a resize end if the zoom level changed, otherwise a scroll end,
                // both with the current display range.
                if(mZmlvWhenDown != mDrawCfg.getZoomLevel()){
                    mSimpleMapListener.onResizeEnd(mDrawCfg.getDisplayRange());
                }else{
                    
                    mSimpleMapListener.onScrollEnd(mDrawCfg.getDisplayRange());
                }
                
                // Cleared here so the next gesture starts with dragging allowed.
                is_ACTION_POINTER_1_UP_DONE = false;
                is_ACTION_POINTER_2_UP_DONE = false;
                
                
                break;
            // Any other action, such as a cancel, also stops the inertial scroll.
            default:
                Log.d("SimpleMapSV", "ACTION MotionEvent default");
                
                stopScrollTimer();
                
                break;
            }
        } catch (Exception e) {
            Log.d("SimpleMapSV", "Motion Get Error");
            e.printStackTrace();
        }
        return true;
    }

    
    /**
     * Starts the inertial scroll from the last stroke segment startP to endP that took moveMs.
     * Does nothing if one is already running; a flick too slow for calAutoCoor resets the flags
     * and allows a data request instead.
     */
    void startScrollTimer(final PointD startP, final PointD endP,
            long moveMs) {
        if (scrollTimer != null)
        {
            return;
        }

        if (!calAutoCoor(startP, endP, moveMs, scrollCount,
                scrollInterval)) {
            initFlag();
            simpleMap.setCanRequestData(true);
            return;
        }

        // A non-daemon Timer thread; stopScrollTimer must cancel it or it keeps ticking.
        scrollTimer = new Timer(false);

        // Starts at -1 because each tick increments before reading, so the first tick uses point
        // 0.
        scrollIndex = -1;

        // Scrolling continues from the end of the real finger stroke.
        sOldx = (float)endP.x;
        sOldy = (float)endP.y;

        TimerTask ttask = new TimerTask() {
            @Override
            public void run() {

                // The Timer thread only schedules; the move and draw run through scrollHandler.
                scrollHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            
                            // A new touch cancels the scroll before and after picking the next
                            // point.
                            if(mouseDownFlag){
                                stopScrollTimer();
                                return;
                            }
                            
                            scrollIndex++;

                            // After all scrollCount points the scroll ends like a plain release:
                            // redraw pending, flags reset, data request allowed.
                            if (scrollIndex >= scrollCount) {
                                bRedrawBmpFinished = false;
                                
                                initFlag();

                                stopScrollTimer();
                                
                                simpleMap.setCanRequestData(true);

                                Log.d("startScrollTimer", "stopScrollTimer, scrollIndex : " + scrollIndex);
                                
                                return;
                            }

                            PointD p = scrollCoors.get(scrollIndex);
                            
                            if(mouseDownFlag){
                                stopScrollTimer();
                                return;
                            }

                            // Moves by the gap between consecutive precomputed points; the cached
                            // bitmap is redrawn only when move returns true.
                            boolean bMoveToTarget  = simpleMap.move((float)p.x - sOldx, (float)p.y - sOldy);
                            
                            
                            if(bMoveToTarget){
                                
                                int mdx = mDragBmpCenterX - mDrawCfg.getCenterX();
                                int mdy = mDrawCfg.getCenterY() - mDragBmpCenterY;
                                
                                doDragDraw(mdx / mDrawCfg.getScale(), mdy / mDrawCfg.getScale());
                            }
                            
                            sOldx = (float)p.x;
                            sOldy = (float)p.y;
                            
                        } catch (Exception e) {
                            e.printStackTrace();

                            stopScrollTimer();
                        }
                    }
                });
            }
        };
        // First tick after 20 ms, then every scrollInterval ms.
        scrollTimer.schedule(ttask, 20, scrollInterval);
    }

    /**
     * Clears kansei_alive_flg even when no timer exists; returns true only if a running timer was
     * cancelled.
     */
    synchronized boolean stopScrollTimer() {
        setKanseiAliveFlg(false);
        
        if(scrollTimer == null){
            return false;
        }
        
        Log.i("stopScrollTimer", "---scrollTimer stop--");
        scrollTimer.cancel();
        scrollTimer = null;

        return true;

    }

    /**
     * Fills scrollCoors with count points along the line from startP through endP and returns
     * false for a flick slower than 0.2 px/ms. Example: 40 px in 20 ms is 2 px/ms; the step starts
     * at min(40, 100) = 40 and is multiplied by 0.98 for steps 0..7, by 0.9 for 8..22 and by 0.7
     * for 23..29 (decSteps {7, 22} when count is 30), so the first points are 39.2 and 77.6 px
     * along.
     */
    boolean calAutoCoor(PointD startP, PointD endP,
            long moveMs, int count,
            int interval) {
        scrollCoors.clear();

        double moveLen = Util.getDistanse(startP.x, startP.y, endP.x, endP.y);
        // moveMs is the gap between the last two touch samples.
        double pixelPerMs = moveLen / moveMs;

        if (pixelPerMs < 0.2) {
            return false;
        }

        double divPos = 0;

        // Capping the first step at 100 px limits how far a very fast flick can throw the map per
        // tick.
        double curMoveLen = Math.min(moveLen, 100);
        // Step counts after which the deceleration gets stronger
        int[] decSteps = { count * 1 / 4, count * 3 / 4 };
        for (int i = 0; i < count; i++) {
            if (i <= decSteps[0]) {
                curMoveLen *= 0.98;
            }
            else if (i > decSteps[0] && i <= decSteps[1]) {
                curMoveLen *= 0.9;
            } else if (i > decSteps[1]) {
                curMoveLen *= 0.7;
            }

            divPos += curMoveLen;

            // The running total divPos, not the single step, is passed, so each point is an
            // absolute position along the flick direction.
            PointD divP = Util.getExternalDividPoint(startP, endP, divPos);
            scrollCoors.add(divP);
        }

        return true;

    }
    
    
    public void setSelectroadEvent(Road[] roadinfo){
        mSimpleMapListener.onSelectroad(roadinfo);
    }
    
    public void setSelectNodeevent(Facility[] Facility){
        mSimpleMapListener.onSelectFacility(Facility);
    }

    /**
     * Resets every gesture flag at once; used after errors, surface changes, scroll ends and in
     * dispose.
     */
    public void initFlag(){
        Log.d("SimpleMapSV", "initFlag()");
        kansei_alive_flg  = false;
        mouseDownFlag = false;
        twoPointTouch = false;
        twoPointTouchDone = false;
        is_ACTION_POINTER_1_UP_DONE = false;
        is_ACTION_POINTER_2_UP_DONE = false;
    }
    
    void setKanseiAliveFlg(boolean bAlive) {
        kansei_alive_flg = bAlive;
    }
    
    //
    // ---------------------------------------------------------------------
    //
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        
        // Any surface change aborts the current gesture state.
        initFlag();
        
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        
        initFlag();
        
        // A new surface starts empty, so the last frame's blocks are redrawn, without the VICS
        // layers.
        if(mCurDrawData != null){
            doDraw2(mCurDrawData, false);
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("SimpleMapSV", "SimplemapSV_Destroyed");
    }

    /**
     * Draws highlighted nodes of block blockIndex straight onto the surface over the current
     * image. Skipped while a finger is down or the inertial scroll runs.
     */
    public void drawSelectNode(NodeRec [] prNodeRec, int blockIndex) {
        if (bDisposed) {
            return;
        }
        if(checkWarikomiStatus()){
            return;
        }
        
        synchronized (this) {
            // lockCanvas returns null when the surface is not ready, in which case nothing is
            // drawn.
            final Canvas canvas = getHolder().lockCanvas();
            
            if (canvas == null) {
                return;
            }
            
            // blockIndex indexes mCurDrawData, the block list of the last completed frame.
            MapBlock targetBlock = mCurDrawData.get(blockIndex);

            targetBlock.drawSelectNode(canvas, mDrawCfg, prNodeRec);
            
            getHolder().unlockCanvasAndPost(canvas);
            
            
        }
    }

    /**
     * Same as drawSelectNode for highlighted road records, with any exception printed instead of
     * thrown.
     */
    public void drawSelectRoad(RoadRec[] prRoadInfo, int blockIndex) {
        if (bDisposed) {
            return;
        }
        if(checkWarikomiStatus()){
            return;
        }
        
        try {
            synchronized (this) {
                final Canvas canvas = getHolder().lockCanvas();
                
                if (canvas == null) {
                    return;
                }
                
                MapBlock curBlock = mCurDrawData.get(blockIndex);
                
                curBlock.drawSelectRoad(canvas, mDrawCfg, prRoadInfo);
                
                getHolder().unlockCanvasAndPost(canvas);
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True while a finger is down or the inertial scroll is active; long drawing paths poll it to
     * abandon work that the user's gesture would replace.
     */
    boolean checkWarikomiStatus(){
        return mouseDownFlag || kansei_alive_flg;
    }
    
    /**
     * Renders a full frame of vDrawData into mCanvasBmp, copies it to mVicsDragBmp and posts it.
     * Each stage checks checkWarikomiStatus and is skipped once a gesture starts; drawVicsInfo
     * decides whether the VICS link and icon layers are drawn.
     */
    public void  doDraw2(List<MapBlock> vDrawData, boolean drawVicsInfo) {

        synchronized (this) {
            
            Log.d("SimpleMapSV", "---doDraw2 begin---");

            bRedrawFinished = false;
            
            if (bDisposed) {
                bRedrawFinished = true;
                return;
            }

            // Clears the off-screen bitmap; null means createVicsDrawBmp has not run or clearing
            // failed, and no frame is drawn.
            Canvas canvas = clearVicsDrawBmp(mCanvasBmp);
            if (canvas == null) {
                bRedrawFinished = true;
                return;
            }
            
            synchronized (mCanvasBmp) {
                drawBkGround(canvas);
            }
            
            // One collector shared by every visible block: blocks add paths and label lists to it,
            // and later stages draw them all in one pass.
            BlockInfo bi = new BlockInfo();

            // Blocks outside the units in the current display range are skipped.
            BlockId [] inRangeBId = mDrawCfg.getCurUnitIds();
            // Block height in pixels, e.g. unit height 10000 at scale 100 gives 100 px, used to
            // move from the left-down corner to the boundary origin.
            float blockBoundryOffset = mDrawCfg.getUnitSizeY() / mDrawCfg.getScale();
            
            if (!checkWarikomiStatus()) {
                synchronized (mCanvasBmp) {
                    for (int i = 0; i < vDrawData.size(); i++) {
                        MapBlock block = vDrawData.get(i);
                        if (block != null) {
                            if(!mDrawCfg.inDispRange(inRangeBId, block.getBId())){
                                continue;
                            }

                            block.setBlockInfo(bi);

                            block.generateDrawData(mDrawCfg, thisVicsInfo, drawVicsInfo);

                            // Checked per block so a touch aborts the loop quickly; blocks already
                            // processed keep their data in bi.
                            if(checkWarikomiStatus()){
                                break;
                            }

                            float blockboundryX = (float) mDrawCfg.toScreenX(block
                                    .getLeftDownX());
                            float blockboundryY = (float) (mDrawCfg.toScreenY(block
                                    .getLeftDownY())
                                    - blockBoundryOffset);

                            block.drawBlockBoundry(canvas, mDrawCfg, blockboundryX,
                                    blockboundryY);
                        }
                    }

                    // With priority 1 the node names are drawn here, before the roads, so roads
                    // paint over them.
                    if (mDrawCfg.getFacilityNameVisible()
                            && mDrawCfg.getFacilityNamePriority() == 1)
                        mDrawCfg.getFacilityPaint().drawNodeName(canvas, bi);
                }
            }

            if (!checkWarikomiStatus()) {
                synchronized (mCanvasBmp) {
                    // Outline first, then baseline over the same paths, so the baseline sits on
                    // top of the outline.
                    if (!bi.getPolyLinePaths().isEmpty()) {

                        if (!checkWarikomiStatus()) {
                            // Draw road outline
                            Paint RoadOutlinePaint = mDrawCfg.getRoadOutlinePaint();
                            canvas.drawPath(bi.getPolyLinePaths(), RoadOutlinePaint);
                        }
                        
                        if (!checkWarikomiStatus()) {
                            Paint BuiltPaint = mDrawCfg.getRoadBaselinePaint();
                            canvas.drawPath(bi.getPolyLinePaths(), BuiltPaint);
                        }
                    }

                }
            }
            
            boolean bInVicsDrawScale = true;
            // VICS layers are drawn only at scale 9100 or below.
            if (mDrawCfg.getScale() <= 9100) {
                bInVicsDrawScale = true;
            } else {
                bInVicsDrawScale = false;
            }

            RectF drawRect = new RectF();
            drawRect.left = 0;
            drawRect.top = 0;
            drawRect.right = mDrawCfg.getCanvasWidth();
            drawRect.bottom = mDrawCfg.getCanvasHeight();
            
            // doRegMap runs with the full canvas rectangle even when the VICS layers are skipped.
            if(thisVicsInfo != null){
                thisVicsInfo.doRegMap(drawRect);
            }
            
            // VICS links
            if (!checkWarikomiStatus()) {
                if (drawVicsInfo) {
                    synchronized (mCanvasBmp) {
                        if (thisVicsInfo != null
                                && bInVicsDrawScale) {
                            thisVicsInfo.drawVicsToLink(canvas, drawRect);
                        }
                    }
                }
            }

            if (!checkWarikomiStatus()) {
                // Draw road center line
                Paint RoadlinePaint = mDrawCfg.getRoadLinePaint();
                canvas.drawPath(bi.getCenterPaths(), RoadlinePaint);
            }
            
            // Emptied after drawing even when stages were skipped; blocks hold this same collector
            // through setBlockInfo.
            bi.getCenterPaths().reset();
            bi.getPolyLinePaths().reset();

            if (!checkWarikomiStatus()) {
                synchronized (mCanvasBmp) {
                    mDrawCfg.getFacilityPaint().drawNodeIcon(canvas, bi);
                }
            }

            if (!checkWarikomiStatus()) {
                synchronized (mCanvasBmp) {
                    mDrawCfg.getRoadnamePaint().drawRoadName(canvas,
                            mDrawCfg, bi);
                    
                    // Priority 1 names were drawn before the roads, so only their list is cleared
                    // here.
                    bi.getLstRoadNameList().clear();

                    if (mDrawCfg.getFacilityNameVisible() && mDrawCfg.getFacilityNamePriority() == 1)
                        bi.getLstNodeNameList().clear();
                }
            }

            if (!checkWarikomiStatus()) {
                synchronized (mCanvasBmp) {
                    // With priority 0 the node names go on top of roads, icons and road names
                    // instead.
                    if (mDrawCfg.getFacilityNameVisible() && mDrawCfg.getFacilityNamePriority() == 0) {
                        mDrawCfg.getFacilityPaint().drawNodeName(canvas, bi);
                        bi.getLstNodeNameList().clear();
                    }
                }
            }

            // VICS icons
            if (!checkWarikomiStatus()) {
                if (drawVicsInfo) {
                    synchronized (mCanvasBmp) {
                        if (thisVicsInfo != null
                                && bInVicsDrawScale
                                && thisVicsInfo.getRegulationIconVisible()) {
                            thisVicsInfo.drawVicsToIcon(canvas, drawRect);
                        }
                    }
                }
            }

            if (!checkWarikomiStatus()) {
                synchronized (mCanvasBmp) {
                    drawPoints(vDrawData, canvas);

                    // Stored only when the frame was not interrupted, so selection keeps the
                    // previous block list after an aborted frame.
                    mCurDrawData = vDrawData;
                }
            }
            if (!checkWarikomiStatus()) {
                // The drag bitmap gets a copy of the finished frame plus the accident overlay, and
                // the centre it was rendered at.
                canvas = clearVicsDrawBmp(mVicsDragBmp);
                synchronized (mVicsDragBmp) {
                    synchronized (mCanvasBmp) {
                        canvas.drawBitmap(mCanvasBmp, 0, 0, null);

                        mDragBmpCenterX = mDrawCfg.getCenterX();
                        mDragBmpCenterY = mDrawCfg.getCenterY();
                        // The accident overlay goes only into the drag copy; doDrawAccidentInfo
                        // draws it over mCanvasBmp when the map is idle.
                        simpleMap.getVicsInfo().getVicsAccident().draw(canvas);
                    }
                }
            }

            
            // Set even when stages were skipped, re-enabling doDragDraw and doZoomDraw.
            bRedrawBmpFinished = true;
            bMoveFinished = true;
            
            // Posting is skipped if a gesture has started; the gesture's own drag drawing takes
            // over.
            if(!checkWarikomiStatus()){
                synchronized (this) {
                    canvas = getHolder().lockCanvas();
                    if(canvas != null){
                        
                        canvas.clipRect(0, 0, width, height);
                        
                        canvas.drawBitmap(mCanvasBmp , 0 , 0 , null);
                        
                        getHolder().unlockCanvasAndPost(canvas);
                    }else{

                        bRedrawFinished = true;
                        return;
                    }
                }
            }

            bRedrawFinished = true;
            
            Log.d("SimpleMapSV", "---doDraw2 end---");
            
        }
    }

    /**
     * Paints the black background, a grey 30 px grid and the region layers from SimpleMap. With a
     * 640x480 surface, i runs 0..21 for vertical lines and 0..15 for horizontal ones.
     */
    synchronized void drawBkGround(Canvas cvs) {
        
        if (bDisposed) {
            return;
        }
        
        cvs.clipRect(0, 0, width, height);
        cvs.drawColor(Color.BLACK);

        float lineInterval = this.width / 30f;
        float vlineInterval = this.height / 30f;

        Paint p = new Paint();
        p.setColor(Color.rgb(62, 62, 62));

        for (int i = 0; i < vlineInterval; i++) {
            cvs.drawLine(0, i * 30, width, i * 30, p);
        }

        for (int i = 0; i < lineInterval; i++) {
            cvs.drawLine(i * 30, 0, i * 30, height, p);
        }
        
        int centerX = mDrawCfg.getCenterX();
        int centerY = mDrawCfg.getCenterY();
        double scale = mDrawCfg.getScale();
        
        // Four region codes are drawn at every zoom level; the zoom level picks one of two further
        // pairs.
        simpleMap.drawRegion(cvs, mDrawCfg, 2020, centerX, centerY, scale);;
        simpleMap.drawRegion(cvs, mDrawCfg, 1020, centerX, centerY, scale);;
        simpleMap.drawRegion(cvs, mDrawCfg, 1010, centerX, centerY, scale);;
        simpleMap.drawRegion(cvs, mDrawCfg, 2010, centerX, centerY, scale);;
        
        
        if(mDrawCfg.getZoomLevel() > 7){
            simpleMap.drawRegion(cvs, mDrawCfg, 3020, centerX, centerY, scale);;
            simpleMap.drawRegion(cvs, mDrawCfg, 3010, centerX, centerY, scale);;
        }else{
            simpleMap.drawRegion(cvs, mDrawCfg, 3120, centerX, centerY, scale);;
            simpleMap.drawRegion(cvs, mDrawCfg, 3110, centerX, centerY, scale);;
        }
        
    }

    /**
     * Pinch feedback: repaints only the background into mVicsDragBmp at the new scale and posts
     * it, without roads. Skipped while a full redraw is pending.
     */
    private void doZoomDraw(){
        if (bDisposed) {
            return;
        }
        
        if(!bRedrawBmpFinished){
            return;
        }
        
        synchronized (this) {
            
            // Clears mVicsDragBmp, so the previous frame is no longer available for dragging until
            // doDraw2 runs again.
            Canvas canvas = clearVicsDrawBmp(mVicsDragBmp);
            
            synchronized (mVicsDragBmp) {
                drawBkGround(canvas);
                // Records the new centre so later drag offsets start from zero.
                mDragBmpCenterX = mDrawCfg.getCenterX();
                mDragBmpCenterY = mDrawCfg.getCenterY();
            }

            canvas = getHolder().lockCanvas();
            
            if(canvas != null){
                
                canvas.clipRect(0, 0, width, height);
                
                canvas.drawBitmap(mVicsDragBmp , 0 , 0 , null);
                
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
        
    }
    
    /**
     * Draws the background, then the cached mVicsDragBmp shifted by mdx, mdy pixels, directly to
     * the surface. Skipped while a full redraw is pending or after dispose.
     */
    void doDragDraw(float mdx, float mdy){
        synchronized (this) {
        
            if (bDisposed) {
                return;
            }
            
            if(!bRedrawBmpFinished){
                return;
            }
            
            synchronized (this) {
                Canvas canvas = getHolder().lockCanvas();
                
                if(canvas != null){
                    canvas.clipRect(0, 0, width, height);
                    
                    // Background first so the area uncovered by the shifted bitmap shows grid and
                    // regions instead of old pixels.
                    drawBkGround(canvas);
                    
                    synchronized (mVicsDragBmp) {
                        canvas.drawBitmap(mVicsDragBmp , mdx , mdy , null);
                    }
                    
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }
    
    /**
     * Repaints the last full frame with the current accident overlay directly to the surface, but
     * only when the map is idle and fully drawn.
     */
    public void doDrawAccidentInfo(){
        synchronized (this) {
            if (bDisposed) {
                return;
            }
            
            // Any gesture, scroll, pending redraw or unfinished move leaves the screen untouched.
            if(mouseDownFlag || kansei_alive_flg ||
                    twoPointTouch || !bRedrawBmpFinished || !bMoveFinished){
                return;
            }

            synchronized (this) {
                Canvas canvas = getHolder().lockCanvas();
                
                if(canvas != null){
                    canvas.clipRect(0, 0, width, height);
                    
                    drawBkGround(canvas);
                    
                    synchronized (mCanvasBmp) {
                        canvas.drawBitmap(mCanvasBmp , 0 , 0 , null);
                    }
                    
                    simpleMap.getVicsInfo().getVicsAccident().draw(canvas);
                    getHolder().unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    public void setDrawConfig(DrawConfig cfg) {
        mDrawCfg = cfg;
    }

    public void setSimpleMapListener(SimpleMapListener listener){
        mSimpleMapListener = listener;
    }

    /**
     * Enables or disables all touch handling in onTouchEvent_exec.
     */
    public void anchUserOperation(Boolean canOperate){
        this.canOperate = canOperate;
    }
    
    /**
     * Sizes both buffers to the DrawConfig canvas and must run after setDrawConfig and before
     * doDraw2.
     */
    public void createVicsDrawBmp(){
        width   =  mDrawCfg.getCanvasWidth();
        height   = mDrawCfg.getCanvasHeight();
        // RGB_565 has no alpha channel, so both buffers are opaque and every frame starts with a
        // full clear.
        mVicsDragBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        mCanvasBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }
    
    /**
     * Fills bmp with mVicsBkColor and returns a new Canvas on it, or null when bmp is null or
     * clearing throws.
     */
    public synchronized Canvas clearVicsDrawBmp(Bitmap bmp) {
        if(bmp == null){
            return null;
        }
        Canvas cv;
        synchronized (bmp) {
            try{
                bmp.eraseColor(mVicsBkColor);
                
                cv = new Canvas(bmp);
                
                cv.drawColor(mVicsBkColor);
            }catch(Exception e){
                return null;
            }
        }

        return cv;
    }

    /**
     * Stores the caller's list by reference; drawPoints iterates it, so it should be set before
     * doDraw2.
     */
    protected void setPoints(List<SimpleMap.PointAttr> points) {
        mPoints = points;
    }
    
    /**
     * Draws each point bitmap centred on its map position, once for every block whose area
     * contains it.
     */
    private void drawPoints(List<MapBlock> blocks, Canvas canvas) {
        if (bDisposed) {
            return;
        }
   
        for(MapBlock mb : blocks){
            if(mb == null){
                continue;
            }
            // Block area in map units from its base corner; the bounds are inclusive, so a point
            // on a shared edge is drawn by both blocks.
            int area_start_x = mb.getBaseX();
            int area_end_x   = mb.getBaseX() + mDrawCfg.getUnitSizeX();
            
            int area_start_y = mb.getBaseY();
            int area_end_y   = mb.getBaseY() + mDrawCfg.getUnitSizeY();
            
            for (SimpleMap.PointAttr p : mPoints) {

                if (p.bitmap != null && (p.x >= area_start_x && p.x <= area_end_x)
                        && (p.y >= area_start_y && p.y <= area_end_y)) {
                    // Subtracting half the bitmap size centres the image on the point.
                    float drawX = (float) mDrawCfg.toScreenX(p.x) - p.bitmap.getWidth() / 2;
                    float drawY = (float) mDrawCfg.toScreenY(p.y) - p.bitmap.getHeight() / 2;

                    p.getPointView().draw(canvas, drawX, drawY);
                }
            }
        }
    }
    
    /**
     * Applies one pinch zoom step of fixed size around the pixel midpoint of the two fingers. A
     * ratio above 1 (fingers closer) raises the DrawConfig scale value by the step, below 1 lowers
     * it, exactly 1 does nothing.
     */
    synchronized void drawCanvasScale(double scale, float x1, float y1, float x2,
            float y2) {
        if (bDisposed) {
            return;
        }
        
        // Example: mZoomRate 8 gives 26 - 16 = 10 steps, so with a zoom factor of 500 each pinch
        // step changes the scale by 50.
        int zoomSteps = 26 - 2 * mZoomRate;
        
        int zoomFactor  = mDrawCfg.getZoomFactor();
        int step = zoomFactor / zoomSteps;
        
        boolean bDraw = false;
        
        if (scale > 1) {
            bDraw = true;
        }else if (scale < 1) {
            step = -step;
            bDraw = true;
        }

        if(bDraw){
            // The midpoint is taken from the starting finger positions, not the current ones.
            if (setScaleAtPoint(mDrawCfg.getScale() + step, (x1 + x2) / 2f,
                    (y1 + y2) / 2f)) {
                doZoomDraw();
            }
        }
        
    }
    
    /**
     * Changes the scale while keeping the map point under pixel (x, y) fixed on screen. Always
     * returns true.
     */
    boolean setScaleAtPoint(int scale, float x, float y) {

        // Map point under the pixel before the scale change.
        double orgX = mDrawCfg.toGeoX(x);
        double orgY = mDrawCfg.toGeoY(y);

        // After this, toGeoX/Y(x, y) yield a different map point because the scale changed.
        mDrawCfg.setScale(scale);

        double orgWX = mDrawCfg.toGeoX(x);
        double orgWY = mDrawCfg.toGeoY(y);

        int w = mDrawCfg.getCanvasWidth() / 2;
        int h = mDrawCfg.getCanvasHeight() / 2;

        // The new centre is the current centre shifted by how far the anchor drifted; e.g. if the
        // anchor moved 500 map units left, the centre moves 500 right so the anchor returns under
        // the fingers.
        int cwx = (int) (mDrawCfg.toGeoX(w) + (orgX - orgWX));
        int cwy = (int) (mDrawCfg.toGeoY(h) + (orgY - orgWY));

        mDrawCfg.setCenter(cwx, cwy);

        return true;
    }
}
