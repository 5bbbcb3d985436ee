/*
 * Holds one map tile's records (water, filled regions, nodes and roads) and converts between the
 * tile's integer geographic coordinates and a 300×300 screen space centred on the tile. A block is
 * either built empty from an "X_Y" id, or parsed from a byte buffer whose record descriptors
 * (ManRec) call back into the add methods and setters. Road records are keyed by their end nodes
 * and also grouped into vicsRecs by road and link identity. generateDrawData creates road and
 * facility text and appends background road paths to the BlockInfo, which must be set first. The
 * selection methods hit-test nodes and road segments within 20 screen units of a touch point.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.CommonLibrary;
import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;
import jp.co.renriza.viewroad.vicslink.simplemap.MapRange;

public class MapBlock {
    private Vector<WaterRec> waterRecs = new Vector<>();//水系リスト
    private Vector<RegionRec> regionRecs = new Vector<>();//塗リスト
    /**
     * Keyed by the node's mesh code followed directly by its node id, with no separator;
     * nodeVector below holds the same nodes in insertion order.
     */
    HashMap<String, NodeRec> nodeRecs = new HashMap<>();//ノードリスト
    /**
     * Keyed by start mesh code, start node id, end mesh code and end node id concatenated; a later
     * road with the same key replaces the earlier one.
     */
    HashMap<String, RoadRec> roadRecs = new HashMap<>();//道リスト
    private Vector<NodeRec> nodeVector = new Vector<>();
    /**
     * Keyed "roadId_linkType_linkId_startMeshCode"; several roads can share a key, so each key
     * maps to a list.
     */
    HashMap<String, List<RoadRec>> vicsRecs = new HashMap<>();
    /**
     * Must be non-null before generateDrawData, because genRoadsBackgroundPath appends to its
     * paths without a check.
     */
    private BlockInfo blockInfo = null;
    Rect blockRect = new Rect(0, 0, 300, 300);
    VicsInfo m_vicsInfo = null;
    /**
     * Alpha 0, so erasing with it leaves the VICS bitmap fully transparent.
     */
    int mVicsBkColor = Color.argb(0, 0, 0, 0);//透明色
    /**
     * Static, so one flag governs boundary drawing for every block.
     */
    static boolean drawTileFrame = false;
    private BlockId bid;//ブロックインデックス
    private String id;//ブロックID
    private int mZoomFactor;//ズームレベル
    private int leftDownX;//左下座標経度
    private int leftDownY;//左下座標緯度
    private int unitSizeX;
    private int unitSizeY;
    /**
     * Holds the scale key from scaleToKey (scale × 1000, truncated) that was last used by
     * generateDrawData.
     */
    int mDrawedBmpKey;
    int mDrawedFacilityNamePriority;
    boolean mDrawedFacilityNameVisible;
    String[] strings; //文字列
    String[] nid_strings; //ノードID文字列
    int[] mMeshcodes; // concerned mesh codes to this block.
    /**
     * These four offsets are set by transformerInitialize and used by toScreenX/Y and toGeoX/Y.
     */
    float toScreenTranfomerX;
    float toScreenTranfomerY;
    float toGeoTranfomerX;
    float toGeoTranfomerY;

    /**
     * Geographic units per screen unit; it equals the scale level passed to transformerInitialize.
     */
    float mScale;

    /**
     * The id must be "X_Y" with decimal parts, e.g. "12_34" gives xid 12 and yid 34; without an
     * underscore, substring(0, -1) throws. mZoomFactor stays 0 on this path.
     */
    public MapBlock(int scaleLevel, String id) {
        this.id = id;
        // 下划线分隔 X 与 Y
        int underscore = id.indexOf('_');
        int xid = Integer.parseInt(id.substring(0, underscore));
        int yid = Integer.parseInt(id.substring(underscore + 1));
        bid = new BlockId(xid, yid);
        // The block's lower-left origin comes from the grid index and the scale level, not from
        // any data.
        leftDownX = DataDivInfo.getUnitBaseX(scaleLevel, xid);
        leftDownY = DataDivInfo.getUnitBaseY(scaleLevel, yid);
        transformerInitialize(scaleLevel);
    }

    /**
     * index points at the start of this unit in src. The header is a 4-byte field, a 4-byte
     * left-down X, a 4-byte left-down Y, and two size fields that each take a 4-byte slot,
     * followed by a one-byte record count and then the record descriptors.
     */
    public MapBlock(int zoomFactor, String id,  final byte src[], int index) {
        mZoomFactor = zoomFactor;
        this.id = id;
        // 下划线分隔 X 与 Y
        int comma = id.indexOf('_');
        int xid = Integer.parseInt(id.substring(0, comma));
        int yid = Integer.parseInt(id.substring(comma + 1));
        bid = new BlockId(xid, yid);
        int unitLevelId = index;
        index += 4;
        leftDownX = Util.fourByte2int(src, index);
        leftDownY = Util.fourByte2int(src, index + 4);
        index += 8;
        unitSizeX = Util.twoByte2int(src, index);
        unitSizeX = 900000;
        index += 4;
        unitSizeY = Util.twoByte2int(src, index);
        unitSizeY = 720000;
        index += 4;
        // Sets unitSizeX and unitSizeY from the zoom factor and derives the transform offsets. It
        // must run after the origin is read, because the centre depends on leftDownX and
        // leftDownY.
        transformerInitialize(zoomFactor);
        // The count is read as a signed byte.
        int recnum = src[index++];
        ManRec[] recs = new ManRec[recnum];
        // 先处理Road、Region和Node记录
        int meshIdx = -1,stringIdx = -1, nidStringIdx = -1 ;
        // The first pass only parses the descriptors and remembers where the mesh-code, string and
        // node-id-string records are. If one of these types occurs more than once, only the last
        // index is remembered, and the earlier ones are loaded in the general pass below.
        for (int i = 0; i < recnum; i++) {
            recs[i] = new ManRec(src, index);
            index += ManRec.ManRecSize;
            recs[i].dataOffset += unitLevelId;
            if (recs[i].type == ManRec.STRING_TYPE) {
                stringIdx = i;
            } else if (recs[i].type == ManRec.NIDSTRING_TYPE) {
                nidStringIdx = i;
            } else if (recs[i].type == ManRec.MESHCODE_TYPE) {
                meshIdx = i;
            }
        }
        // Mesh codes, then strings, then node-id strings are loaded before every other record
        // type.
        if (meshIdx != -1) {
            recs[meshIdx].setupDataFromBuf(this, src);
        }
        if (stringIdx != -1) {
            recs[stringIdx].setupDataFromBuf(this, src);
        }
        if (nidStringIdx != -1) {
            recs[nidStringIdx].setupDataFromBuf(this, src);
        }
        // The remaining records load in file order, skipping the three that were already loaded.
        for (int i = 0; i < recnum; i++) {
            if(i==meshIdx||i==stringIdx||i==nidStringIdx){
                continue;
            }
            recs[i].setupDataFromBuf(this, src);

        }
    }

    /**
     * dispose the map data.
     * */
    public void dispose() {
        // Only the record collections are emptied; strings, mesh codes, blockInfo, vicsInfo and
        // the transform are kept.
        waterRecs.clear();
        regionRecs.clear();
        nodeRecs.clear();
        roadRecs.clear();
        nodeVector.clear();
        vicsRecs.clear();
    }

    /**
     * Clear vics icon draw bitmap
     * 清除VICS图标的图
     *
     * */
    Canvas clearVicsDrawBmp(Bitmap vicsDrawBmp){
        // The returned canvas draws into the caller's bitmap, which has just been cleared to the
        // transparent background.
        vicsDrawBmp.eraseColor(mVicsBkColor);
        Canvas newCanvas = new Canvas(vicsDrawBmp);	// create new one canvas with using the specific bitmap
        newCanvas.drawColor(mVicsBkColor);
        return newCanvas;
    }

    public static boolean isDrawTileFrame() {
        return drawTileFrame;
    }

    public static void setDrawTileFrame(boolean draw) {
        drawTileFrame = draw;
    }

    public HashMap<String, List<RoadRec>> getVicsRecs() {
        return vicsRecs;
    }

    public VicsInfo getVicsInfo() {
        return m_vicsInfo;
    }

    public void setVicsInfo(VicsInfo vicsInfo) {
        m_vicsInfo = vicsInfo;
    }

    public BlockInfo getBlockInfo() {
        return blockInfo;
    }

    public void setBlockInfo(BlockInfo blockInfo) {
        this.blockInfo = blockInfo;
    }

    /**
     * Set the concerned mesh codes to this block
     * */
    public void setMeshcodes(int[] meshcodes)
    {
        mMeshcodes = meshcodes;
    }

    /**
     * True only when the stored key equals the key for the current scale; e.g. scales 2.5 and
     * 2.5004 both give 2500 and count as already drawn.
     */
    public boolean isDrawedBmpExist(final DrawConfig config) {
        return mDrawedBmpKey == scaleToKey(config.getScale());
    }

    public void setDrawedBmpkey(int drawedBmpKey) {
        mDrawedBmpKey = drawedBmpKey;
    }

    public void setMDrawedFacilityNamePriority(int mDrawedFacilityNamePriority) {
        this.mDrawedFacilityNamePriority = mDrawedFacilityNamePriority;
    }

    public void setMDrawedFacilityNameVisible(boolean mDrawedFacilityNameVisible) {
        this.mDrawedFacilityNameVisible = mDrawedFacilityNameVisible;
    }

    /**
     * Nodes on roads with a road id above 9000 are dropped unless CommonLibrary reports that road
     * as visible. On a duplicate key the map keeps the newer node while nodeVector keeps both.
     */
    public boolean add(NodeRec node) {
        int roadCode = node.getRoadId();
        if (roadCode > 9000) {
            // 开放道路数据
            if (!CommonLibrary.isOpenRoadVisible(roadCode)) {
                return false;
            }
        }
        String key = String.valueOf(node.getMeshCode()) + node.getId();
        nodeRecs.put(key, node);
        nodeVector.add(node);
        return true;
    }

    public HashMap<String, NodeRec> getNodeMap() {
        return nodeRecs;
    }

    /**
     * Only non-dummy links with at least one direction flag are kept, and the same open-road
     * visibility filter as for nodes applies. Returns false when the road is rejected.
     */
    public boolean add(RoadRec road) {
        if(!road.isDummyLink()&&(road.isDoubleDirect()||road.isOneDirect())) {
            // 道路类型数据适配
            int roadCode = road.getRoadId();
            if (roadCode > 9000) {
                // 开放道路数据
                if (!CommonLibrary.isOpenRoadVisible(roadCode)) {
                    return false;
                }
            }
            String roadId = String.valueOf(road.getStartNodeMeshCode()) + road.getStartNodeID() +
                    road.getEndNodeMeshCode() + road.getEndNodeID();
            roadRecs.put(roadId, road);

            // 始点和终点不同时，登录到VICS记录
            int xLen = road.getXs().length;
            int yLen = road.getYs().length;
            if (road.getXs()[0] != road.getXs()[xLen-1] || road.getYs()[0] != road.getYs()[yLen-1]) {
                // E.g. road id 12, link type 1, link id 345 and start mesh 533945 give the key
                // "12_1_345_533945".
                String linkId = String.valueOf(road.getRoadId()).trim() + "_" + String.valueOf(road.getLinkType()).trim() + "_" +
                        String.valueOf(road.getLinkId()).trim();
                // 防止LinkId 重复
                String startNodeId = linkId;
                startNodeId = startNodeId + "_" + String.valueOf(road.getStartNodeMeshCode()).trim();

                //由于同一meshcode下的数据已是LeftDownX和LeftDownY的相对距离,所以需要将range的LeftDownX加在此处,算出绝对坐标
                road.leftDownX = getLeftDownX();
                road.leftDownY = getLeftDownY();
                addVicsRecs(startNodeId, road);
            }


            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Creates the list for a key the first time it is used; the local roadRecs refers to this
     * list, not to the field of the same name.
     */
    void addVicsRecs(String key, RoadRec road) {
        List<RoadRec> roadRecs = vicsRecs.get(key);
        if(roadRecs == null) {
            roadRecs = new ArrayList<>();
            vicsRecs.put(key, roadRecs);
        }
        roadRecs.add(road);
    }

    public void add(WaterRec water) {
        waterRecs.add(water);
    }

    public void add(RegionRec region) {
        regionRecs.add(region);
    }

    // 创建VICS 路径
    public static Path createjamPath(DrawConfig config,  float [] viewX,
                                     float[] viewY) {
        // Returns null for null or empty input. viewY must be at least as long as viewX. The
        // points are already in screen units and are joined in order.
        if (null == viewX || viewX.length == 0) {
            return null;
        }
        Path path = new Path();
        path.moveTo(viewX[0], viewY[0]);
        for (int i = 1; i < viewX.length; i++) {
            path.lineTo(viewX[i], viewY[i]);
        }
        return path;
    }

    // 创建VICS 路径
    public static Path createPath(MapBlock mapBlock, int baseX, int baseY, int [] Xs, int[] Ys) {
        if (null == Xs || Xs.length == 0) {
            return null;
        }
        float viewX = mapBlock.toScreenX(baseX +  Xs[0]);
        float viewY = mapBlock.toScreenY(baseY + Ys[0]);
        Path path = new Path();
        path.moveTo(viewX, viewY);
        for (int i = 1; i < Xs.length; i++) {
            viewX = mapBlock.toScreenX(baseX + Xs[i]);
            viewY = mapBlock.toScreenY(baseY + Ys[i]);
            path.lineTo(viewX, viewY);
        }
        return path;
    }

    // 给线路捕捉去重复用的
    public static Path createLinePath(MapBlock mapBlock, int baseX, int baseY, int [] Xs, int[] Ys
            , int duplicate) {
        if (null == Xs || Xs.length == 0) {
            return null;
        }
        float viewX = mapBlock.toScreenX(baseX +  Xs[0]);
        float viewY = mapBlock.toScreenY(baseY + Ys[0]);
        Path path = new Path();
        path.moveTo(viewX, viewY);
        for (int i = 1; i < Xs.length; i++) {
            viewX = mapBlock.toScreenX(baseX + Xs[i]);
            viewY = mapBlock.toScreenY(baseY + Ys[i]);


            // 如果是需要不重复数据时候,需要特殊处理一下
            if (1 == duplicate && Xs[i] == Xs[i - 1] && Ys[i] == Ys[i - 1] && i < Xs.length - 1) {
                // move to next point
                viewX = mapBlock.toScreenX(baseX + Xs[++i]);
                viewY = mapBlock.toScreenY(baseY + Ys[i]);
                path.moveTo(viewX, viewY);
            }else{
                path.lineTo(viewX, viewY);
            }
        }
        return path;
    }

    public void setStrings(String[] strings)
    {
        this.strings = strings;
    }

    public void setNidStrings(String[] strings)
    {
        nid_strings = strings;
    }

    /**
     * The centre is the origin plus half the unit size, using integer halving. The offsets place
     * that centre at screen (150,150), with Y flipped. E.g. leftDownX 1000, unit size 600 and
     * scale 2 give cenx 1300 and toScreenTranfomerX -500, so toScreenX(1300)=150 and
     * toScreenX(1000)=0; toGeoTranfomerX is 1000, so toGeoX(0)=1000.
     */
    public void transformerInitialize(int mapScaleLevel) {
        unitSizeX = DataDivInfo.getUnitSizeByScaleEx(mapScaleLevel);
        unitSizeY = unitSizeX;

        float cenx = leftDownX +  unitSizeX / 2;
        float ceny = leftDownY + unitSizeY / 2;
        mScale = mapScaleLevel;

        toScreenTranfomerX = 150.0f - cenx / mScale;

        toScreenTranfomerY = ceny / mScale + 150.0f;

        toGeoTranfomerX = cenx - mScale * 300.0f / 2.0f;

        toGeoTranfomerY = ceny + mScale * 300.0f / 2.0f;
    }

    public void clipRect(Canvas canvas) {
        // Because screen Y is flipped, the geographic bottom edge has the larger screen y. The
        // RectF therefore takes "bottom" as its top so that the rectangle is well-formed.
        float left = toScreenX(leftDownX);
        float right = toScreenX(leftDownX + unitSizeX);
        float top = toScreenY(leftDownY);
        float bottom = toScreenY(leftDownY + unitSizeX);
        canvas.clipRect(new RectF(left, bottom, right, top));
    }

    /**
     * Does nothing unless the static flag is set. The sizes come from config rather than this
     * block, and the offsets shift the frame into the caller's canvas.
     */
    public void drawBlockBoundry(Canvas canvas, DrawConfig config, float xOffset, float yOffset){
        if(!drawTileFrame) {
            return;
        }
        float left = toScreenX(leftDownX)  + xOffset;
        float right = toScreenX(leftDownX + config.getUnitSizeX()) + xOffset;
        float top = toScreenY(leftDownY) + yOffset;
        float bottom = toScreenY(leftDownY + config.getUnitSizeY()) + yOffset;

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(22);

        // 画边框
        canvas.drawLine(left, top, left, bottom , paint);
        canvas.drawLine(left, top, right, top , paint);
        canvas.drawLine(left, bottom, right, bottom , paint);
        canvas.drawLine(right, top, right, bottom , paint);

        // 画拼接图块的编号
        String text = String.valueOf(bid.mXid) + "_" + String.valueOf(bid.mYid);
        canvas.drawText(text, left, top, paint);
    }

    public void drawRegion(Canvas canvas, final DrawConfig config) {
        int i;
        for (i = 0; i < regionRecs.size(); i++) {
            RegionRec rec = regionRecs.elementAt(i);
            // Region and water coordinates are relative to the block origin, so the origin is
            // passed along for conversion.
            rec.draw(canvas, this, config, getLeftDownX(), getLeftDownY());
        }
    }

    public void drawWater(Canvas canvas, final DrawConfig config) {
        for (int i = 0; i < waterRecs.size(); i++) {
            waterRecs.elementAt(i).draw(canvas, this, config,  getLeftDownX(),
                    getLeftDownY() );
        }
    }

    /**
     * Only roads that are double-direction and not one-direction are traced, and the points go
     * through config's transform rather than this block's.
     */
    public void drawRoad(Canvas canvas, final DrawConfig config) {
        Path path = new Path();
        for (RoadRec roadRec : roadRecs.values()) {
            boolean isprimary = roadRec.isDoubleDirect() && !roadRec.isOneDirect();

            if (isprimary && roadRec.Xs != null && roadRec.Xs.length != 0) {
                path.moveTo((float) config.toScreenX(getLeftDownX() + roadRec.Xs[0]), (float) config.toScreenY(getLeftDownY() + roadRec.Ys[0]));
                int total = roadRec.Xs.length;
                for (int i = 1; i < total; i++) {
                    path.lineTo((float) config.toScreenX(getLeftDownX() + roadRec.Xs[i]), (float) config.toScreenY(getLeftDownY() + roadRec.Ys[i]));
                }
            }
        }
        config.getRoadLinePaint();
    }

    /**
     * 取得道路背景 Path（全部道路和主要道路），保存到BlockInfo
     * */
    private void genRoadsBackgroundPath(final DrawConfig config) {

        Iterator<RoadRec> iterRoadRec = roadRecs.values().iterator();
        Path fullPath = new Path();
        Path primaryPath = new Path();
        while (iterRoadRec.hasNext()) {
            RoadRec roadRec = iterRoadRec.next();
            if (roadRec.Xs == null || roadRec.Xs.length == 0) {
                continue;
            }
            boolean isPrimary = roadRec.isDoubleDirect() && !roadRec.isOneDirect();
            float x0 = (float) config.toScreenX(getLeftDownX() + roadRec.Xs[0]);
            float y0 = (float) config.toScreenY(getLeftDownY() + roadRec.Ys[0]);
            fullPath.moveTo(x0, y0);
            if (isPrimary) {
                primaryPath.moveTo(x0, y0);
            }
            for (int i = 1; i < roadRec.Xs.length; i++) {
                x0 = (float) config.toScreenX(getLeftDownX() + roadRec.Xs[i]);
                y0 = (float) config.toScreenY(getLeftDownY() + roadRec.Ys[i]);
                fullPath.lineTo(x0, y0);
                if (isPrimary) {
                    primaryPath.lineTo(x0, y0);
                }
            }
        }

        // 保存到BlockInfo
        blockInfo.getPolyLinePaths().addPath(fullPath);
        blockInfo.getCenterPaths().addPath(primaryPath);
    }

    // 绘画选中道路
    public void drawSelectRoad(Canvas canvas, final DrawConfig config, RoadRec[]selectRoad){
        for(int i = 0; i < selectRoad.length; i++){
            selectRoad[i].drawSelectRoad(canvas, config, getLeftDownX(), getLeftDownY());
        }
    }

    public void drawSelectNode(Canvas canvas, final DrawConfig config, NodeRec[]selectNode) {
        for(int i = 0; i < selectNode.length; i++){
            selectNode[i].drawSelectNode(canvas, config, getLeftDownX(), getLeftDownY());
        }
    }

    public void drawNode(Canvas canvas, final DrawConfig config) {

        Iterator<NodeRec> it = nodeRecs.values().iterator();
        while (it.hasNext()) {
            NodeRec nodeRec = it.next();
            // Each node also receives the whole road map for its own drawing.
            nodeRec.draw(canvas, config, getLeftDownX(), getLeftDownY(), roadRecs);
        }
    }

    /**
     * Get map range
     * 			获取地图范围
     */
    public MapRange getMapRange() {
        // Finds the bounding box of the relative coordinates over regions, water, nodes and roads,
        // then offsets it by the origin.
        MapRange mapRange = new MapRange();

        // With these starting values an empty block gives x1 = origin + 10000000 and x2 = origin.
        // Because the maxima start at 0, the range never ends below relative 0.
        int min_x = 10000000;
        int min_y = 10000000;
        int max_x = 0;
        int max_y = 0;

        for (int i = 0; i < regionRecs.size(); i++) {
            RegionRec rec = regionRecs.elementAt(i);
            for (int j = 0; j < rec.Xs.length; j++) {
                if (min_x >= rec.Xs[j]) {
                    min_x = rec.Xs[j];
                }
                if (min_y >= rec.Ys[j]) {
                    min_y = rec.Ys[j];
                }
                if (max_x <= rec.Xs[j]) {
                    max_x = rec.Xs[j];
                }
                if (max_y <= rec.Ys[j]) {
                    max_y = rec.Ys[j];
                }
            }
        }

        for (int i = 0; i < waterRecs.size(); i++) {
            WaterRec rec = waterRecs.elementAt(i);
            for (int j = 0; j < rec.Xs.length; j++) {
                if (min_x >= rec.Xs[j]) {
                    min_x = rec.Xs[j];
                }
                if (min_y >= rec.Ys[j]) {
                    min_y = rec.Ys[j];
                }
                if (max_x <= rec.Xs[j]) {
                    max_x = rec.Xs[j];
                }
                if (max_y <= rec.Ys[j]) {
                    max_y = rec.Ys[j];
                }
            }
        }

        Iterator<NodeRec> ipnod = nodeRecs.values().iterator();

        while (ipnod.hasNext()) {
            NodeRec rec = ipnod.next();
            if (min_x >= rec.X) {
                min_x = rec.X;
            }
            if (min_y >= rec.Y) {
                min_y = rec.Y;
            }
            if (max_x <= rec.X) {
                max_x = rec.X;
            }
            if (max_y <= rec.Y) {
                max_y = rec.Y;
            }
        }

        Iterator<RoadRec> iroad = roadRecs.values().iterator();
        while (iroad.hasNext()) {
            RoadRec rec = iroad.next();
            for (int i = 0; i < rec.Xs.length; i++) {
                if (min_x >= rec.Xs[i]) {
                    min_x = rec.Xs[i];
                }
                if (min_y >= rec.Ys[i]) {
                    min_y = rec.Ys[i];
                }
                if (max_x <= rec.Xs[i]) {
                    max_x = rec.Xs[i];
                }
                if (max_y <= rec.Ys[i]) {
                    max_y = rec.Ys[i];
                }
            }
        }

        mapRange.x1 = getLeftDownX() + min_x;
        mapRange.y1 = getLeftDownY() + min_y;
        mapRange.x2 = getLeftDownX() + max_x;
        mapRange.y2 = getLeftDownY() + max_y;
        // The centre uses integer division, e.g. x1 100 and x2 201 give x0 150.
        mapRange.x0 = (mapRange.x1 + mapRange.x2) / 2;
        mapRange.y0 = (mapRange.y1 + mapRange.y2) / 2;
        return mapRange;
    }

    public int getLeftDownX() {
        return leftDownX;
    }

    public int getLeftDownY() {
        return leftDownY;
    }


    @Override
    public int hashCode() {
        // Adding the two ids gives (1,2) and (2,1) the same hash; equals then tells them apart
        // through BlockId.equals.
        return bid.mXid + bid.mYid;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o instanceof MapBlock) {
            MapBlock b = (MapBlock)o;
            return this.getBId().equals(b.getBId());
        }
        return false;
    }

    /**
     * Both edges are inclusive, so a point on a shared edge lies in two adjacent blocks.
     */
    public boolean ptInBlock(int x, int y) {
        if (x >= leftDownX && x <= leftDownX + unitSizeX) {
            if (y >= leftDownY && y <= leftDownY + unitSizeY) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the whole view rectangle lies inside the block's screen rectangle; top and
     * bottom are swapped for the same reason as in clipRect.
     */
    public boolean rectIn(DrawConfig config, RectF viewCoordRect) {
        float left = toScreenX(leftDownX);
        float right = toScreenX(leftDownX + config.getUnitSizeX());
        float top = toScreenY(leftDownY);
        float bottom = toScreenY(leftDownY + config.getUnitSizeY());

        RectF unitRect = new RectF(left, bottom, right, top);
        return unitRect.contains(viewCoordRect);
    }

    public boolean ptIn(int x, int y) {
        return ptInRect(x, y, leftDownX, leftDownY,
                leftDownX + unitSizeX, leftDownY + unitSizeY);
    }

    /**
     * All four corners must lie inside the block, which is the same as full containment; since
     * every corner is tested, the order of top and bottom does not matter.
     */
    public boolean rectIn(int left, int top, int right, int bottom) {
        int x1 = leftDownX;
        int x2 = leftDownX + unitSizeX;
        int y1 = leftDownY;
        int y2 = leftDownY + unitSizeY;
        boolean isrectin = ptInRect( left, top , x1, y1, x2, y2);
        isrectin = isrectin && ptInRect( right, top , x1, y1, x2, y2);
        isrectin = isrectin && ptInRect( right, bottom , x1, y1, x2, y2);
        isrectin = isrectin && ptInRect( left, bottom , x1, y1, x2, y2);
        return isrectin;
    }

    /**
     * Clips the two ranges on each axis and reports overlap; touching edges count. E.g. block
     * 0..100 and rect 100..150 give x1 = x2 = 100, so the result is true. Expects left ≤ right and
     * top ≤ bottom in geographic units.
     */
    public boolean interRect(int left, int top, int right, int bottom) {
        int x1 = Math.max(leftDownX,left);
        int y1 = Math.max(leftDownY,top);
        int x2 = Math.min(leftDownX + unitSizeX,right);
        int y2 = Math.min(leftDownY + unitSizeY,bottom);
        return x1<=x2 && y1<=y2;
    }

    private boolean ptInRect(int x, int y, int x1, int y1, int x2, int y2) {
        boolean isin =  x >=x1 && x <= x2;
        isin = isin && y >= y1 && y <= y2;
        return isin;
    }

    public String getId() {
        return id;
    }

    public BlockId getBId() {
        return bid;
    }

    /**
     * Returns live views of the maps, so adding records while iterating throws
     * ConcurrentModificationException.
     */
    public Iterator<RoadRec> getRoadIter() {
        return roadRecs.values().iterator();
    }

    public Vector<NodeRec> getNodeVector() {
        return nodeVector;
    }

    public Iterator<NodeRec> getNodeIter() {
        return nodeRecs.values().iterator();
    }

    /**
     *
     * 捕捉和判断道路
     * 			capture and Analysis Road
     *
     * <Parameter>
     * 			config	: DrawConfig
     * 			x							: x坐标
     * 			y						: y坐标
     *
     * <Return>	RoadRec[]				: 道路数据
     *
     * < Algorithm >	;	触摸点附近的RoadRec按距离排序，取最近的道路
     */
    public RoadRec[] selectRoadOnPt(DrawConfig config, float x, float y) {
        //触摸点在范围内的RoadRec
        List<SortRoad> listTemp = new ArrayList<>();
        PointF dispPt = new PointF(x, y);
        Iterator<RoadRec> iroad = roadRecs.values().iterator();
        while (iroad.hasNext()) {
            RoadRec road = iroad.next();
            // 开放道路数据不参与捕捉
            if (road.getRoadId() > 9000) {
                continue;
            }
            int[] xs = road.Xs;
            int[] ys = road.Ys;
            for (int i = 0; i < xs.length - 1; i++) {
                float minX = toScreenX(getLeftDownX() + xs[i]);
                float minY = toScreenY(getLeftDownY() + ys[i]);
                float maxX = toScreenX(getLeftDownX() + xs[i + 1]);
                float maxY = toScreenY(getLeftDownY() + ys[i + 1]);
                double distance = GetDistance(new PointF(minX, minY),
                        new PointF(maxX, maxY), dispPt);
                //与线段距离在20之内
                if (distance <= 20) {
                    SortRoad sortRoad = new SortRoad();
                    sortRoad.setDistance(distance);
                    sortRoad.setRoadInfo(road);
                    listTemp.add(sortRoad);
                }
            }
        }

        //按照距离排序后，距离点最近的RoadRec
        RoadRec[] selectedRoadInfo = null;
        if (listTemp.size() > 0) {
            Collections.sort(listTemp,new CompRoadDistanse());
            // The second nearest is added only when the two nearest distances differ by under 0.0002.
            if(listTemp.size() >= 2 && Math.abs(listTemp.get(0).getDistance() - listTemp.get(1).getDistance()) < 0.0002){
                selectedRoadInfo = new RoadRec[2];
                selectedRoadInfo[0] = listTemp.get(0).getRoadInfo();
                selectedRoadInfo[1] = listTemp.get(1).getRoadInfo();
            }
            else {
                selectedRoadInfo = new RoadRec[1];
                selectedRoadInfo[0] = listTemp.get(0).getRoadInfo();
            }

        }
        return selectedRoadInfo;
    }

    /**
     * Scans in hash-map order and returns the first matching road's name, or "" when no road has
     * that id.
     */
    public String getRoadName(int roadId) {
        Iterator<RoadRec> iroad = roadRecs.values().iterator();
        while (iroad.hasNext()) {
            RoadRec road = iroad.next();
            if (roadId == road.roadId) {
                return road.getRoadName();
            }
        }
        return "";
    }

    /*
     * 捕捉和判断Node
     * 返回: 与最初捕捉到的设施Node同一位置的设施Node; 没有捕捉到时返回null
     */
    public NodeRec[] selectNodeOnPt(final DrawConfig config, float nodeX, float nodeY) {
        //触摸点在范围内的Node
        List<SortNode> listTemp = new ArrayList<>();
        List<NodeRec> temp = new ArrayList<>();
        NodeRec[] nodeArray;
        PointF dispPt = new PointF(nodeX, nodeY);
        Vector<NodeRec> nodeVector = getNodeVector();

        for (int i = 0; i < nodeVector.size(); i++) {
            NodeRec node = nodeVector.get(i);

            // 需要表示的点
            if (!node.getDrawFlg()) {
                continue;
            }

            float minX = toScreenX(getLeftDownX() + node.X);
            float minY = toScreenY(getLeftDownY() + node.Y);

            PointF point = new PointF(minX, minY);
            double distance = Distance(point, dispPt);

            //与触摸点距离在20之内
            if (distance <= 20) {
                SortNode sortNode = new SortNode();
                if (node.getFacilityType() != 0 && node.getFacilityName() != null) {
                    sortNode.setDistance(distance);
                    sortNode.setNodeInfo(node);
                    listTemp.add(sortNode);
                }
            }
        }

        //取与第一个候选点同一位置的设施Node
        if (listTemp.size() > 0) {
            Iterator<NodeRec> ipnod = getNodeIter();
            while (ipnod.hasNext()) {
                NodeRec rec = ipnod.next();
                if (rec.getFacilityName() != null && !rec.getFacilityName().equals("")) {
                    if (rec.getX() == listTemp.get(0).getNodeInfo().getX() && rec.getY() == listTemp.get(0).getNodeInfo().getY()) {
                        temp.add(rec);
                    }
                }
            }
            nodeArray = new NodeRec[temp.size()];
            for (int i = 0; i < temp.size(); i++) {
                nodeArray[i] = temp.get(i);
            }
            return nodeArray;
        }
        return null;
    }


    /*
     * Name: distance
     * Function：find two point between distance
     * Param1：p1 PointF
     * param2: p2 PointF
     */
    //求两个点之间的距离
    private double Distance(PointF p1, PointF p2) {
        // Plain Euclidean distance; the differences are computed in float.
        double distance = 0;
        float dx = p1.x - p2.x;
        float dy = p1.y - p2.y;
        distance = Math.sqrt(dx * dx + dy * dy);
        return distance;
    }

    /*
     * Name: GetDistance
     * Function：The distance between a point to a line
     * PointClick(X0,Y0) and Line(X1,Y1),(X2,Y2);
     */
    private double GetDistance(PointF p1, PointF p2, PointF pointClick) {
        // Distance from pointClick to segment p1–p2, with m the distance to p1, n to p2 and l the
        // segment length. A click on an endpoint gives 0, and a degenerate segment gives the
        // distance to p2.
        double distance = 0;

        double n = Distance(p2, pointClick);
        if (n <= 0.000001) {
            return 0;
        }

        double m = Distance(p1, pointClick);
        if (m <= 0.000001) {
            return 0;
        }
        double l = Distance(p1, p2);
        if (l <= 0.00001) {
            return n;
        }

        double c = n * n;
        double a = m * m;
        double b = l * l;

        /**
         * C*C >A*A+B*B ==>直角为m
         */
        if (c >= a + b) {
            return m;
        }

        /**
         * A*A >C*C+B*B  ==>直角为n
         */
        if (a >= c + b) {
            return n;
        }

        // Otherwise Heron's formula gives the triangle's area, and the height over base l is
        // 2·area/l. E.g. p1(0,0), p2(4,0) and click (2,3): m = n ≈ 3.606, p ≈ 5.606, area = 6,
        // distance = 12/4 = 3.
        double p = (n + m + l) / 2;
        distance = 2 * Math.sqrt(p * (p - m) * (p - n) * (p - l)) / l;

        return distance;
    }

    /**
     * Generate draw data where the icon, line, outline, etc. are placed into the draw list.
     * */
    public boolean generateDrawData(DrawConfig mConfig, VicsInfo vicsInfo, boolean drawVics) {

        draw(null, mConfig, vicsInfo, drawVics);
        setDrawedBmpkey(scaleToKey(mConfig.getScale()));
        setMDrawedFacilityNamePriority(mConfig.getFacilityNamePriority());
        setMDrawedFacilityNameVisible(mConfig.getFacilityNameVisible());
        return true;
    }

    // 判断此图板是否需要处理
    private boolean comperMesh(DrawConfig mConfig, List<Integer> curMeshCode) {

        List<Integer> lstMeshCode = mConfig.getLstcurMeshCode();
        // 如果meshcode是空的时候,直接返还false

        if(lstMeshCode.size() <= 0 ){
            return false;
        }

        // 如果视图内的图板数据已经超过50个,默认全部都要处理
        if(lstMeshCode.size() > 50){
            return true;
        }

        for(int i = 0 ; i < curMeshCode.size(); i++){
            int nMeshCode = curMeshCode.get(i);

            if(lstMeshCode.contains(nMeshCode)){
                return true;
            }
        }

        return false;
    }

    // 取得该图板包含的meshcode
    private List<Integer> getCurMesh() {
        List<Integer> meshcodes = new ArrayList<>();
        Iterator<RoadRec> iroad = getRoadIter();
        while (iroad.hasNext()) {
            RoadRec road = iroad.next();

            if(!meshcodes.contains(road.getStartNodeMeshCode())){
                meshcodes.add(road.getStartNodeMeshCode());
            }

            if(!meshcodes.contains(road.getEndNodeMeshCode())){
                meshcodes.add(road.getEndNodeMeshCode());
            }
        }
        return meshcodes;
    }

    /** 基于BlockId的描画データ生成
     *  canvas         未使用
     *  config         DrawConfig数据
     *  vicsInfo       VICS数据
     *  isVicsChanged  VICS是否改变
     * */
    private void draw(Canvas canvas,DrawConfig config, VicsInfo vicsInfo, boolean isVicsChanged)
    {
        /* 空ブロックの場合は何もしない */
        if(isEmptyBlock())
        {
            return ;
        }
        config.getFacilityNamePriority();

        config.getFacilityPaint().setNodeType(config, this);

        /* 道路名称・施設名称のテキスト生成 */
        config.getRoadnamePaint().drawRoadTextCreate(null, config, this);
        config.getFacilityPaint().drawTextCreate(null, config, this);
        genRoadsBackgroundPath(config);
        config.getFacilityPaint().clearInfo();
        config.clearRectList();
        config.clearIconList();
        config.clearNodeNameList();
    }

    /**
     * 道路背景色描画処理
     */
    void drawRoadBackground(Canvas canvas, final DrawConfig config,Path path)
    {

        config.getRoadOutlinePaint();

        /*道路ベースライン描画 */
        canvas.drawPath(path, config.getRoadBaselinePaint());
    }


    public int getZoomFactor() {
        return mZoomFactor;
    }

    /**
     * 空図Data check
     */
    private boolean isEmptyBlock(){
        // vicsRecs is not checked; it is only filled through add(RoadRec), so it has entries only
        // when roadRecs does.
        return nodeRecs.isEmpty()	&&	roadRecs.isEmpty()	&&	waterRecs.isEmpty()	&&	regionRecs.isEmpty();
    }

    public final Collection<RoadRec> getRoads() {
        return roadRecs.values();
    }

    /**
     * 文字列を取得
     */
    public String getString(int id)
    {
        if (strings == null || id < 0 || id >= strings.length)
        {
            return null;
        }
        return strings[id];
    }

    /**
     * ノードID文字列を取得
     */
    public String getNodeIdString(int id)
    {
        if (nid_strings == null || id < 0 || id >= nid_strings.length)
        {
            return null;
        }
        return nid_strings[id];
    }



    /** Get the i-th mesh code */
    public int getMeshcode(int index) {
        // Returns -1 when no mesh codes were set or the index is out of range.
        if (mMeshcodes == null || index < 0 || index >= mMeshcodes.length) {
            return -1;
        }
        return mMeshcodes[index];
    }

    /** 左下経度 既X座標
    */
    public int getBaseX() {
        return leftDownX;
    }
    /** 左下緯度 既Y座標
    */
    public int getBaseY() {
        return leftDownY;
    }
    /**
     * Screen x = geoX / mScale + toScreenTranfomerX; see transformerInitialize for a worked
     * example.
     */
    public float toScreenX(int geoX) {
        float x = geoX;
        x = x / mScale;
        x += toScreenTranfomerX;
        return x;
    }

    /**
     * The subtraction flips the axis, so larger latitudes give smaller screen y.
     */
    public float toScreenY(int geoY) {
        float y = geoY;
        y = y / mScale;
        y  = toScreenTranfomerY - y;
        return y;
    }

    /**
     * Inverse of toScreenX; the cast truncates toward zero.
     */
    public int toGeoX(int screenX) {
        float x = screenX;
        x = mScale * x;
        x += toGeoTranfomerX;
        return (int)x;
    }

    public int toGeoY(int screenY) {
        float y = screenY;

        y = y * mScale;
        y  = toGeoTranfomerY - y;
        return (int)y;
    }

    /**
     * E.g. a scale of 1.2345 gives key 1234.
     */
    private int scaleToKey(final double scale)
    {
        return (int)(scale * 1000);
    }
}
