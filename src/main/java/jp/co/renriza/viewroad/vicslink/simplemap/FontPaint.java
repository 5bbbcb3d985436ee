/*
 * Lays out and paints map labels: facility icons with their names, and road names, keeping them
 * from overlapping. A caller empties the per-type facility lists with clearInfo, fills them from a
 * block with setNodeType, then drawTextCreate places icons and names into the block's BlockInfo
 * maps, keyed by the concatenated screen x and y strings. drawRoadTextCreate does the same for
 * road names and also checks a rectangle list held by DrawConfig. Placement only records
 * rectangles and coordinates; drawNodeIcon, drawNodeName and drawRoadName later paint from those
 * maps. roadNameOffset is set by drawRoadTextCreate but is also read when facility names are
 * placed, so the value from the latest road pass (0 before any) shifts facility labels too.
 */
package jp.co.renriza.viewroad.vicslink.simplemap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.renriza.viewroad.vicslink.simplemap.data.BlockInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.FontRectInfo;
import jp.co.renriza.viewroad.vicslink.simplemap.data.MapBlock;
import jp.co.renriza.viewroad.vicslink.simplemap.data.NodeRec;
import jp.co.renriza.viewroad.vicslink.simplemap.data.RoadRec;


public class FontPaint {
    public static final int NORMAL = 0x00;
    public static final int BOLD = 0x01;
    public static final int ITALIC = 0x02;
    /**
     * The drawing methods compare the style with ==, so the outline appears only when the style is
     * exactly STROK and the box only when it is exactly SQUARE; a combined value such as
     * STROK|SQUARE enables neither.
     */
    public static final int STROK = 0x04; //縁取り
    public static final int SQUARE = 0x08;
    /**
     * Added to half the icon's width and height to get the gap between a facility icon and its
     * name.
     */
    private static final int STROK_OFFSET = 1;
    /**
     * Fill paint for all text; its text size is fontWidth and it centres text horizontally on the
     * x passed to drawText.
     */
    private Paint mPaint;
    /**
     * Same typeface, size and alignment as mPaint but in the outline colour; drawn several times
     * at small offsets behind the fill text to form the outline.
     */
    private Paint mStrokPaint;
    private Paint mSquarePaint;
    /**
     * Text size in pixels, also used as the height of one character cell; fontWidthHalf is its
     * integer half, e.g. 15 gives 7.
     */
    private int fontWidth;
    private int fontWidthHalf;

    private int mFontStyle;

    /**
     * Small gaps in pixels, used by getNewX and getNewY between a point and a facility name, and
     * around accident text.
     */
    public static final int SPACE_OFFSET_X = 2;
    public static final int SPACE_OFFSET_Y = 3;
    public static final int ICON_OFFSET = 6;
    /**
     * Defaults only; drawTextCreate overwrites both with half the IC icon's width and height plus
     * STROK_OFFSET.
     */
    private int nodeNameOffsetX = 6;
    private int nodeNameOffsetY = 6;

    /**
     * Clearance around a road line, recomputed by drawRoadTextCreate; it stays 0 until that method
     * runs.
     */
    private int roadNameOffset = 0;

    /**
     * Nodes kept by setNodeType, one list per facility type; they keep growing across calls until
     * clearInfo empties them.
     */
    private List<NodeRec> saNodeList = new ArrayList<NodeRec>();    //サービスエリア一覧
    private List<NodeRec> paNodeList = new ArrayList<NodeRec>();    //パーキングエリア一覧
    private List<NodeRec> jctNodeList = new ArrayList<NodeRec>();   //ジャンクション一覧
    private List<NodeRec> lmpEnterNodeList = new ArrayList<NodeRec>();  //ランプ(入口)一覧
    private List<NodeRec> lmpExitNodeList = new ArrayList<NodeRec>();   //ランプ(出口)一覧
    private List<NodeRec> icEnterNodeList = new ArrayList<NodeRec>();   //IC(入口)一覧
    private List<NodeRec> icExitNodeList = new ArrayList<NodeRec>();    //IC(出口)一覧
    private List<NodeRec> tollStationNodeList = new ArrayList<NodeRec>();   //料金所一覧
    /**
     * Icon for the facility type currently being placed; drawTextCreate sets it just before each
     * splitData call, which reads it.
     */
    private Bitmap bitmap;

    //サービスエリア
    static final int FACILITY_TYPE_SA = 2;
    //パーキングエリア
    static final int FACILITY_TYPE_PA = 3;
    //ジャンクション
    static final int FACILITY_TYPE_JCT = 4;
    //ランプ(入口)
    static final int FACILITY_TYPE_LUMP_IN = 5;
    //ランプ(出口)
    static final int FACILITY_TYPE_LUMP_OUT = 6;
    //IC(入口)
    static final int FACILITY_TYPE_IC_IN = 7;
    //IC(出口)
    static final int FACILITY_TYPE_IC_OUT = 8;
    //料金所
    static final int FACILITY_TYPE_TG = 9;

    //道路名のモード
    static final int ROADNAME_FLG = 1;

    //施設名称のモード
    static final int NODENAME_FLG = 2;

    /**
     * Matches labels starting with a full-width Ｃ; drawRoadno then picks the first badge bitmap
     * and createRoadnoRect the first badge size.
     */
    static final Pattern pRoadno1 = Pattern.compile("^Ｃ");
    /**
     * Matches labels ending in one or two full-width digits, ASCII capitals or full-width
     * capitals; such labels are treated as road numbers.
     */
    static final Pattern pRoadno2 = Pattern.compile("[０-９A-ZＡ-Ｚ]{1,2}$");

    /**
     * fontColorSize becomes both the text size and fontWidth; fontId picks sans, serif or
     * monospace, and any other id keeps Typeface.DEFAULT.
     */
    public FontPaint(int fontColorSize, int color,String fontId, int style,int strokColor, int sqColor){
        mFontStyle = style;
        mPaint = new Paint();
        Typeface font = Typeface.DEFAULT;
        if(fontId.equals("sans")) font = Typeface.SANS_SERIF;
        else if(fontId.equals("serif")) font = Typeface.SERIF;
        else if(fontId.equals("monospace")) font = Typeface.MONOSPACE;

        Typeface tf;
        // Only NORMAL, BOLD and ITALIC choose a typeface style; STROK, SQUARE and any combined
        // value fall to the default branch and get the normal style.
        switch (mFontStyle) {
            default:
            case NORMAL:
                tf = Typeface.create(font, Typeface.NORMAL);
                break;
            case BOLD:
                tf = Typeface.create(font, Typeface.BOLD);
                break;
            case ITALIC:
                tf = Typeface.create(font, Typeface.ITALIC);
                break;
        }

        mPaint.setTypeface(tf);
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(fontColorSize);
        // Centre alignment makes every x given to drawText the middle of the text, which the
        // rectangle builders below rely on.
        mPaint.setTextAlign(Paint.Align.CENTER);
        fontWidth = fontColorSize;
        fontWidthHalf = fontWidth / 2;

        // Copied after typeface, size and alignment are set on mPaint, so the outline glyphs match
        // the fill glyphs exactly.
        mStrokPaint = new Paint(mPaint);
        mStrokPaint.setColor(strokColor);

        mSquarePaint = new Paint();
        mSquarePaint.setColor(sqColor);
        // Stroke style makes drawRect draw only the frame of the box, not a filled rectangle.
        mSquarePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getSquarePaint() {
        return mSquarePaint;
    }

    public void setSquarePaint(Paint mSquarePaint) {
        this.mSquarePaint = mSquarePaint;
    }

    /**
     * Must run before each setNodeType pass; otherwise nodes from earlier passes remain in the
     * lists and are placed again.
     */
    public void clearInfo(){
        saNodeList.clear();		//サービスエリア一覧
        saNodeList.clear();		//サービスエリア一覧
        paNodeList.clear();		//パーキングエリア一覧
        jctNodeList.clear();	//ジャンクション一覧
        lmpEnterNodeList.clear();	//ランプ(入口)一覧
        lmpExitNodeList.clear();	//ランプ(出口)一覧
        icEnterNodeList.clear();	//IC(入口)一覧
        icExitNodeList.clear();	//IC(出口)一覧
        tollStationNodeList.clear();	//料金所一覧

    }
    /**
     * Sorts the block's nodes into the per-type lists, keeping only the facility types suited to
     * the current map scale.
     */
    public void setNodeType(DrawConfig dconfig, MapBlock megushiBlock){
        int size = megushiBlock.getNodeVector().size();
        int scale = dconfig.getScale();
        for(int i = 0;i < size;i++){
            NodeRec nrec = megushiBlock.getNodeVector().get(i);
            //施設種別
            int type = nrec.getFacilityType();
            // Facility types above 100 are folded onto the base range, e.g. 107 is handled as 7,
            // an IC entrance.
            if(type > 100) {
                type = type - 100;
            }
            // Scale bands: below 240 or above 41200 nothing is kept; 240 to 1200 keeps all eight
            // types; 1201 to 2700 drops service areas, parking areas and toll gates; 2701 to 41200
            // keeps only junctions and IC entrances and exits.
            if(scale<240 || scale >41200){
                //NOP
            }else if(scale >=240 && scale <= 1200){
                //施設種別
                if((type == FACILITY_TYPE_SA) ||
                        (type == FACILITY_TYPE_PA) ||
                        (type == FACILITY_TYPE_JCT) ||
                        (type == FACILITY_TYPE_LUMP_IN) ||
                        (type == FACILITY_TYPE_LUMP_OUT) ||
                        (type == FACILITY_TYPE_IC_IN) ||
                        (type == FACILITY_TYPE_IC_OUT) ||
                        (type == FACILITY_TYPE_TG))
                {
                    setNodeInfo(nrec, type);
                }
            }else if(scale >1200 && scale <= 2700){
                //施設種別
                if(
                        (type == FACILITY_TYPE_JCT) ||
                                (type == FACILITY_TYPE_LUMP_IN) ||
                                (type == FACILITY_TYPE_LUMP_OUT) ||
                                (type == FACILITY_TYPE_IC_IN) ||
                                (type == FACILITY_TYPE_IC_OUT)
                )
                {
                    setNodeInfo(nrec, type);
                }
            }else if(scale >2700 && scale <= 9100){
                if(
                        (type == FACILITY_TYPE_JCT) ||
                                (type == FACILITY_TYPE_IC_IN) ||
                                (type == FACILITY_TYPE_IC_OUT)
                )
                {
                    setNodeInfo(nrec, type);
                }
            }else if(scale >9100 && scale <= 41200){
                if(
                        (type == FACILITY_TYPE_JCT) ||
                                (type == FACILITY_TYPE_IC_IN) ||
                                (type == FACILITY_TYPE_IC_OUT)
                )
                {
                    setNodeInfo(nrec, type);
                }
            }

        }
    }

    /**
     * Types outside 2 to 9 match no case and are dropped.
     */
    private void setNodeInfo(NodeRec nrec, int type){
        switch (type) {
            case FACILITY_TYPE_SA:
                saNodeList.add(nrec);
                break;
            case FACILITY_TYPE_PA:
                paNodeList.add(nrec);
                break;
            case FACILITY_TYPE_JCT:
                jctNodeList.add(nrec);
                break;
            case FACILITY_TYPE_LUMP_IN:
                lmpEnterNodeList.add(nrec);
                break;
            case FACILITY_TYPE_LUMP_OUT:
                lmpExitNodeList.add(nrec);
                break;
            case FACILITY_TYPE_IC_IN:
                icEnterNodeList.add(nrec);
                break;
            case FACILITY_TYPE_IC_OUT:
                icExitNodeList.add(nrec);
                break;
            case FACILITY_TYPE_TG:
                tollStationNodeList.add(nrec);
                break;
        }

    }

    /**
     * Returns true at the first rectangle in lstTest that overlaps cr; an empty list gives false.
     */
    private boolean isCross(RectF cr, List<RectF> lstTest){
        boolean cross = false;
        for(int i =0;i < lstTest.size();i++){
            RectF r = lstTest.get(i);
            if(cr.contains(r) || cr.intersect(r)){
                cross = true;
                break;
            }
        }
        return cross;
    }
    /**
     * 施設座標メモリのデータを描画
     */
    public void drawTextCreate(Canvas canvas, DrawConfig dconfig, MapBlock megushiBlock){
        // The priority is an int read as decimal digits, each digit a facility type placed in that
        // order, so earlier types claim screen space first; e.g. 4729 places junctions, then IC
        // entrances, then service areas, then toll gates.
        String facilityTypePrioriy = String.valueOf(dconfig.getFacilityPriority());
        // Every facility type uses the IC icon's size for the name gap, not the size of its own
        // icon.
        nodeNameOffsetX = dconfig.getIcBitmap().getWidth()/2+STROK_OFFSET;
        nodeNameOffsetY = dconfig.getIcBitmap().getHeight()/2+STROK_OFFSET;
        //優先順に描画する施設を選択
        for(int i=0; i < facilityTypePrioriy.length(); i++){
            // Each character is parsed as a single digit; digits 0 and 1 match no case, a digit
            // may repeat, and a negative priority puts '-' here, which Integer.valueOf rejects
            // with NumberFormatException.
            switch(Integer.valueOf(String.valueOf(facilityTypePrioriy.charAt(i)))){
                case FACILITY_TYPE_SA:
                    bitmap = dconfig.getSaBitmap();
                    splitData(canvas, dconfig, saNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_PA:
                    bitmap = dconfig.getPaBitmap();
                    splitData(canvas, dconfig, paNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_JCT:
                    bitmap = dconfig.getJctBitmap();
                    splitData(canvas, dconfig, jctNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_LUMP_IN:
                    bitmap = dconfig.getLumpBitmap();
                    splitData(canvas, dconfig, lmpEnterNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_LUMP_OUT:
                    bitmap = dconfig.getLumpBitmap();
                    splitData(canvas, dconfig, lmpExitNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_IC_IN:
                    bitmap = dconfig.getIcBitmap();
                    splitData(canvas, dconfig, icEnterNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_IC_OUT:
                    bitmap = dconfig.getIcBitmap();
                    splitData(canvas, dconfig, icExitNodeList, megushiBlock);
                    break;
                case FACILITY_TYPE_TG:
                    bitmap = dconfig.getTgBitmap();
                    splitData(canvas, dconfig, tollStationNodeList, megushiBlock);
                    break;
            }
        }
    }

    /**
     * Places the icons of one list and then their names, recording the results in the block's
     * BlockInfo; nothing is painted on the canvas here.
     */
    private void splitData(Canvas canvas, DrawConfig dconfig, List<NodeRec> inList, MapBlock megushiBlock){
        // Without an icon for this type, none of its nodes get an icon or a name.
        if(bitmap == null){
            return;
        }
        int iconW = bitmap.getWidth()/2;
        int iconH = bitmap.getHeight()/2;
        for(NodeRec nrec : inList){
            //施設名
            String nodeName = nrec.getFacilityName();
            if(nodeName == null) nodeName = "";
            //施設名称位置（どこから始まるのか)
            int fdrec = nrec.getFacilityNamePosition();
            //施設名称方向
            int fprec = nrec.getFacilityNameDirection();
            // Node coordinates are offsets from the block's lower-left corner.
            int nodeX = megushiBlock.getLeftDownX() + nrec.getX();
            int nodeY = megushiBlock.getLeftDownY() + nrec.getY();
            //スクリーン座標の取得(メモリのある座標）
            float nodeWldX = (float)dconfig.toScreenX(nodeX);
            float nodeWldY = (float)dconfig.toScreenY(nodeY);
            //スクリーン座標の取得(実際の座標）
            float cx = megushiBlock.toScreenX(nodeX);
            float cy = megushiBlock.toScreenY(nodeY);
            // Nodes whose position in the block's own screen space falls outside 0 to 300 on
            // either axis are skipped.
            if(cx>300||cx<0 || cy>300||cy<0) continue;
            // A name already recorded at the same point: an empty new name skips the node; an
            // empty old name takes the new text and skips; two non-empty names fall through and
            // are placed like any other node.
            if(megushiBlock.getBlockInfo().getLstNodeNameList().containsKey(String.valueOf(nodeWldX) + String.valueOf(nodeWldY))){
                if(nodeName!=null && !"".equals(nodeName)){
                    String oldNodeName = megushiBlock.getBlockInfo().getLstNodeNameList().get(String.valueOf(nodeWldX) + String.valueOf(nodeWldY)).text;
                    if(oldNodeName ==null || "".equals(oldNodeName)){
                        //名称が無い時は名称だけ設定する
                        megushiBlock.getBlockInfo().getLstNodeNameList().get(String.valueOf(nodeWldX) + String.valueOf(nodeWldY)).text = nodeName;
                        continue;
                    }
                }else{
                    continue;
                }
            }

            // Icon box centred on the node's screen point; it is accepted only if it misses every
            // icon and name already recorded in this block.
            RectF rect = new RectF(nodeWldX - iconH,   	//左
                    nodeWldY - iconW,  		//上
                    nodeWldX + iconH,		//右
                    nodeWldY + iconW);	//下

            boolean isDraw = false;
            if(!isNameCross(rect, megushiBlock)){
                FontRectInfo iconInfo = new FontRectInfo();
                iconInfo.bitmap = bitmap;
                iconInfo.curRet = rect;
                iconInfo.x = nodeWldX - iconH;
                iconInfo.y = nodeWldY- iconW;
                megushiBlock.getBlockInfo().addMapNodeIconInfos(String.valueOf(nodeWldX)+String.valueOf(nodeWldY), iconInfo);
                isDraw = true;
            }
            // A node whose icon could not be placed gets no name either.
            if(!isDraw) continue;
            drawNodeText(canvas, dconfig, nodeWldX, nodeWldY, nodeName, fdrec, fprec, megushiBlock, nrec);

        }

    }
    /**
     * 施設名称
     */
    private boolean drawNodeText(Canvas canvas, DrawConfig dconfig, float nodeX, float nodeY,
                                 String nodeName, int fdrec, int fprec, MapBlock megushiBlock, NodeRec nrec){
        //座標描画
        if((fprec>0)&&(fdrec>0)){
            FontRectInfo nameRetInfo = null;
            // fprec 1 lays the name out horizontally and 2 vertically; fdrec is the side of the
            // point, numbered clockwise from 1 above to 8 above-left.
            if(fprec == 1){
                float newnodeWldX = getNewX(fdrec, nodeX);
                nameRetInfo = createTransverseRect(nodeName, fdrec, newnodeWldX, nodeY, NODENAME_FLG);
            }else if(fprec == 2){
                float newnodeWldY = getNewY(fdrec, nodeY);
                nameRetInfo = createPortraitRect(nodeName, fdrec,  nodeX, newnodeWldY, NODENAME_FLG);
            }
            // A name box touching any icon or recorded name in this block is rejected, leaving the
            // icon without a label.
            if(isNameCross(nameRetInfo.curRet, megushiBlock)){
                return false;
            }
            nameRetInfo.facilityNamePosition = fdrec;
            nameRetInfo.facilityNameDirection = fprec;
            nameRetInfo.text =nodeName;


            // Stored under the node point's key, replacing any entry with that key, and the node
            // is marked as drawn.
            megushiBlock.getBlockInfo().getLstNodeNameList().put(String.valueOf(nodeX)+String.valueOf(nodeY), nameRetInfo) ;
            nrec.setDrawFlg(true);
            return true;
        }
        return false;
    }
    /**
     * 横描画
     * @param canvas
     * @param str
     * @param rect
     * @param x
     * @param y
     */
    private void drawTransverseText(Canvas canvas, String str, RectF rect, float x, float y){
        // Outline: twelve copies in the outline colour, offset 1 pixel along each axis, 1 pixel
        // diagonally and 2 pixels along each axis; the fill copy is drawn over them last.
        if(mFontStyle == STROK){
            canvas.drawText(str, x+1, y+fontWidthHalf, mStrokPaint);
            canvas.drawText(str, x-1, y+fontWidthHalf, mStrokPaint);
            canvas.drawText(str, x, y+fontWidthHalf+1, mStrokPaint);
            canvas.drawText(str, x, y+fontWidthHalf-1, mStrokPaint);

            canvas.drawText(str, x+1, y+fontWidthHalf+1, mStrokPaint);
            canvas.drawText(str, x-1, y+fontWidthHalf-1, mStrokPaint);
            canvas.drawText(str, x+1, y+fontWidthHalf-1, mStrokPaint);
            canvas.drawText(str, x-1, y+fontWidthHalf+1, mStrokPaint);

            canvas.drawText(str, x+2, y+fontWidthHalf, mStrokPaint);
            canvas.drawText(str, x-2, y+fontWidthHalf, mStrokPaint);
            canvas.drawText(str, x, y+fontWidthHalf+2, mStrokPaint);
            canvas.drawText(str, x, y+fontWidthHalf-2, mStrokPaint);
        }
        // The box is drawn before the fill text so the text stays on top.
        if(mFontStyle == SQUARE){
            canvas.drawRect(rect, mSquarePaint);
        }
        // y is treated as the vertical centre of the label, so the baseline is moved down by half
        // the text size.
        canvas.drawText(str, x, y+fontWidthHalf, mPaint);
    }
    /**
     * 事故情報の文字（横書き、中心 x・y）。Drawn like a transverse facility name, with the SQUARE box
     * around the measured text.
     */
    public void drawAccidentText(Canvas canvas, String str, float x, float y){
        // The box half-width is half the measured text plus SPACE_OFFSET_X, e.g. text 40 pixels
        // wide gives 22; the height is fontWidthHalf plus SPACE_OFFSET_Y above and below y.
        float halfWidth = mPaint.measureText(str) / 2 + SPACE_OFFSET_X;
        RectF rect = new RectF(x - halfWidth, y - fontWidthHalf - SPACE_OFFSET_Y, x + halfWidth, y + fontWidthHalf + SPACE_OFFSET_Y);
        drawTransverseText(canvas, str, rect, x, y);
    }
    /**
     * 縦描画
     * @param canvas
     * @param str
     * @param rect
     * @param x
     * @param y
     */
    private void drawPortraitText(Canvas canvas, String str, RectF rect, float x, float y){
        // Characters stack one per fontWidth from the first baseline newy, chosen so the column
        // centres on y; e.g. fontWidth 16, three characters and y 100 give baselines 92, 108 and
        // 124.
        float newy = (y+ fontWidth)-(str.length()*fontWidthHalf);
        if(mFontStyle == SQUARE){
            canvas.drawRect(rect, mSquarePaint);
        }
        for(int i = 0;i<str.length();i++){
            String text = String.valueOf(str.charAt(i));
            // The long-vowel mark is swapped for a vertical bar so it runs along the column.
            if(text.equals("ー")) text="|";
            // Each character gets the same twelve-copy outline as horizontal text.
            if(mFontStyle == STROK){
                canvas.drawText(text, x+1, (i*fontWidth)+newy, mStrokPaint);
                canvas.drawText(text, x-1, (i*fontWidth)+newy, mStrokPaint);
                canvas.drawText(text, x, (i*fontWidth)+newy+1, mStrokPaint);
                canvas.drawText(text, x, (i*fontWidth)+newy-1, mStrokPaint);

                canvas.drawText(text, x+1, (i*fontWidth)+newy+1, mStrokPaint);
                canvas.drawText(text, x-1, (i*fontWidth)+newy-1, mStrokPaint);
                canvas.drawText(text, x+1, (i*fontWidth)+newy-1, mStrokPaint);
                canvas.drawText(text, x-1, (i*fontWidth)+newy+1, mStrokPaint);
                canvas.drawText(text, x+2, (i*fontWidth)+newy, mStrokPaint);
                canvas.drawText(text, x-2, (i*fontWidth)+newy, mStrokPaint);
                canvas.drawText(text, x, (i*fontWidth)+newy+2, mStrokPaint);
                canvas.drawText(text, x, (i*fontWidth)+newy-2, mStrokPaint);
            }

            canvas.drawText(text, x, (i*fontWidth)+newy, mPaint);
        }

    }

    /**
     * Positions 6, 7 and 8 lie left of the point, so the name moves 2 pixels further left; every
     * other position moves it 2 pixels right.
     */
    private float getNewX(int fdrec, float nodeWldX){
        if(fdrec == 6 || fdrec == 7 || fdrec == 8){
            nodeWldX = nodeWldX - SPACE_OFFSET_X;
        }else{
            nodeWldX = nodeWldX + SPACE_OFFSET_X;
        }
        return nodeWldX;
    }
    /**
     * Positions 1, 2 and 8 lie above the point and move up 3 pixels; 4, 5 and 6 lie below and move
     * down 3; 3 and 7 keep y.
     */
    private float getNewY(int fdrec, float nodeWldY){
        if(fdrec == 1 || fdrec == 2 || fdrec ==8){
            nodeWldY = nodeWldY - SPACE_OFFSET_Y;
        }else if(fdrec == 4 || fdrec == 5 || fdrec == 6){
            nodeWldY = nodeWldY + SPACE_OFFSET_Y;
        }
        return nodeWldY;
    }
    /**
     * 道路名称一覧作成
     */
    public void drawRoadTextCreate(Canvas canvas, DrawConfig dconfig, MapBlock megushiBlock){
        // Keeps the first sighting of each road id that has a non-null name, then tries to place
        // one label per road in that order.
        Iterator<RoadRec> itr = megushiBlock.getRoadIter();
        List<Integer> roadIdList = new ArrayList<Integer>();
        RoadRec rrec;
        // Before the loop, roadNameOffset becomes half the summed stroke widths (two road caps,
        // two level-3 jam lines, one road line), truncated, plus 2; e.g. widths 4, 3 and 2 give
        // (8+6+2)/2+2 = 10.
        int roadId;
        //道路名の最後の切れ目を避ける
        roadNameOffset = (int)((dconfig.getRoadCapPaint().getStrokeWidth()*2) +
                (dconfig.getJamlineLevel3Paint().getStrokeWidth()*2)+
                dconfig.getRoadLinePaint().getStrokeWidth())/2 + 2;

        while(itr.hasNext()){
            rrec = itr.next();
            roadId = rrec.getRoadId();
            // contains keeps each id once; a record with a null name does not register its id, so
            // a later named record of the same road still can.
            if(!roadIdList.contains(roadId)){
                if(rrec.getRoadName()!=null){
                    roadIdList.add(roadId);
                }
            }
        }
        for(int i = 0;i < roadIdList.size(); i++){
            drawThisRoadName(canvas, dconfig, roadIdList.get(i), megushiBlock);
        }
    }

    /**
     * Tries the road's records in iteration order and stops at the first one drawRoadText reports
     * as done.
     */
    private void drawThisRoadName(Canvas canvas, DrawConfig dconfig, int roadId, MapBlock megushiBlock){
        Iterator<RoadRec> itr = megushiBlock.getRoadIter();
        int leftDownX = megushiBlock.getLeftDownX();
        int leftDownY = megushiBlock.getLeftDownY();
        while(itr.hasNext()){
            RoadRec rrec = itr.next();
            if(roadId != rrec.getRoadId()) continue;
            boolean isFinishDraw = drawRoadText(canvas, dconfig, rrec, leftDownX, leftDownY, megushiBlock);
            if(isFinishDraw) break;
        }
    }

    private boolean drawRoadText(Canvas canvas, DrawConfig dconfig, RoadRec rrec, int leftDownX, int leftDownY, MapBlock megushiBlock){
        // The label anchors on the midpoint of the record's first two vertices, e.g. offsets 100
        // and 140 give 120 from the block corner; each record needs at least two vertices.
        int roadX = leftDownX + ((rrec.getXs()[1] + rrec.getXs()[0])/2);
        int roadY = leftDownY + ((rrec.getYs()[1] + rrec.getYs()[0])/2);

        float sx = (float)dconfig.toScreenX(roadX);
        float sy = (float)dconfig.toScreenY(roadY);
        int dir = 0;
        if(rrec.getRoadName() ==null) return false;

        dir = rrec.getRoadNameDirection();
        // When bit 0x20 is set and bit 0x40 is clear in the direction number, the name is forced
        // horizontal whatever its own direction value.
        if(((rrec.getDirectNum() & 0x40) ==0) && ((rrec.getDirectNum() & 0x20) == 32)) dir = 1;

        int pos = rrec.getRoadNamePosition();
        int scale = dconfig.getScale();
        switch (dir) {
            case 1:
                FontRectInfo nInfo = createTransverseRect(rrec.getRoadName(), pos, sx, sy, ROADNAME_FLG);
                // Road labels are tested against DrawConfig's list of earlier text boxes, not
                // against this block's icons or names; an accepted box is appended so later labels
                // avoid it.
                if(!isCross(nInfo.curRet, dconfig.getOldTextRectList())){
                    dconfig.getOldTextRectList().add(nInfo.curRet);
                    nInfo.text = rrec.getRoadName();

                    nInfo.facilityNameDirection = dir;
                    nInfo.facilityNamePosition = pos;
                    megushiBlock.getBlockInfo().getLstRoadNameList().put(String.valueOf(sx)+String.valueOf(sy), nInfo);
                    return true;
                }else{
                    return false;
                }
            case 2:
                FontRectInfo nInfo2 = createPortraitRect(rrec.getRoadName(), rrec.getRoadNamePosition(), sx, sy, ROADNAME_FLG);

                if(!isCross(nInfo2.curRet, dconfig.getOldTextRectList())){
                    dconfig.getOldTextRectList().add(nInfo2.curRet);
                    nInfo2.text = rrec.getRoadName();
                    nInfo2.facilityNameDirection = dir;
                    nInfo2.facilityNamePosition = pos;
                    megushiBlock.getBlockInfo().getLstRoadNameList().put(String.valueOf(sx)+String.valueOf(sy), nInfo2);
                    return true;
                }else{
                    return false;
                }
            // Direction 4 shifts the anchor left by roadNameOffset and up by roadNameOffset+4; at
            // scales 20600 to 41200 it returns true without storing anything, which ends the
            // search for this road.
            case 4:
                if(scale <20600 || scale >41200){

                    float amoveX = (float)roadNameOffset;
                    float amoveY = (float)roadNameOffset + 4;
                    float oldtxs = sx - amoveX - fontWidthHalf;	//左
                    float oldtxe = sx - amoveX + fontWidthHalf;	//右
                    float oldtys = sy - amoveY - (rrec.getRoadName().length()*fontWidthHalf);	//上
                    float oldtye = sy - amoveY + (rrec.getRoadName().length()*fontWidthHalf) +1;	//下
                    RectF nameRect = new RectF(oldtxs, oldtys, oldtxe, oldtye);
                    //判定用(斜め回転なので長い方の高さを取っている)
                    RectF departCurRect = new RectF(sx - amoveX - (rrec.getRoadName().length()*fontWidthHalf),
                            sy - amoveY - (rrec.getRoadName().length()*fontWidthHalf),
                            sx - amoveX + (rrec.getRoadName().length()*fontWidthHalf),
                            sy - amoveY + (rrec.getRoadName().length()*fontWidthHalf) +1);
                    // The collision box is a square of side length*fontWidth (plus 1 in height)
                    // around the shifted anchor because the column is drawn at 45 degrees; e.g. 4
                    // characters with fontWidthHalf 8 give ±32. The stored curRet stays the narrow
                    // upright column.
                    if(!isCross(departCurRect, dconfig.getOldTextRectList())){
                        dconfig.getOldTextRectList().add(departCurRect);
                        FontRectInfo nInfo4 = new FontRectInfo();
                        nInfo4.curRet = nameRect;
                        nInfo4.text = rrec.getRoadName();
                        nInfo4.facilityNameDirection = dir;
                        nInfo4.facilityNamePosition = pos;
                        nInfo4.x = sx-amoveX;
                        nInfo4.y = sy-amoveY;
                        megushiBlock.getBlockInfo().getLstRoadNameList().put(String.valueOf(sx-amoveX)+String.valueOf(sy-amoveY), nInfo4);
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return true;
                }
            // Same as direction 4, except the anchor moves right by roadNameOffset instead of
            // left.
            case 3://傾き(右肩下がり）
                if(scale <20600 || scale >41200){
                    float amoveX = (float)roadNameOffset;
                    float amoveY = (float)roadNameOffset + 4;
                    float oldtxs = sx + amoveX - fontWidthHalf;
                    float oldtxe = sx + amoveX + fontWidthHalf;
                    float oldtys = sy - amoveY - (rrec.getRoadName().length()*fontWidthHalf);
                    float oldtye = sy - amoveY + (rrec.getRoadName().length()*fontWidthHalf) +1;

                    RectF nameRect = new RectF(oldtxs, oldtys, oldtxe, oldtye);
                    //判定用(斜め回転なので長い方の高さを取っている)
                    RectF departCurRect = new RectF(sx + amoveX - (rrec.getRoadName().length()*fontWidthHalf),
                            sy - amoveY - (rrec.getRoadName().length()*fontWidthHalf),
                            sx + amoveX + (rrec.getRoadName().length()*fontWidthHalf),
                            sy - amoveY + (rrec.getRoadName().length()*fontWidthHalf) +1);
                    if(!isCross(departCurRect, dconfig.getOldTextRectList())){
                        dconfig.getOldTextRectList().add(departCurRect);
                        FontRectInfo nInfo3 = new FontRectInfo();
                        nInfo3.curRet = nameRect;
                        nInfo3.text = rrec.getRoadName();
                        nInfo3.facilityNameDirection = dir;
                        nInfo3.facilityNamePosition = pos;
                        nInfo3.x = sx + amoveX;
                        nInfo3.y = sy - amoveY;
                        megushiBlock.getBlockInfo().getLstRoadNameList().put(String.valueOf(sx+amoveX)+String.valueOf(sy-amoveY), nInfo3);
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return true;
                }
            // Direction 0 and any unlisted value leave the road unlabelled by this record, so the
            // next record is tried.
            default:
                break;
        }
        return false;
    }
    /**座標や傾きから文字を描画
     *
     * @param canvas
     * @param nodeName
     * @param rect
     * @param x
     * @param y
     * @param angle
     */
    private void drawInclinedText(Canvas canvas, String nodeName, RectF rect, float x, float y, float angle){
        // save and restore keep the rotation about (x, y) from reaching any later drawing on the
        // canvas.
        canvas.save();
        canvas.rotate(angle, x, y);
        // Same column layout as drawPortraitText, drawn in the rotated space; here the outline
        // uses only the four 1-pixel axis offsets and the long-vowel mark is not swapped.
        float newy = (y+ fontWidth)-(nodeName.length()*fontWidthHalf);
        if(mFontStyle == SQUARE){
            canvas.drawRect(rect, mSquarePaint);
        }
        for(int i = 0;i<nodeName.length();i++){
            String text = String.valueOf(nodeName.charAt(i));
            if(mFontStyle == STROK){
                canvas.drawText(text, x+1, (i*fontWidth)+newy, mStrokPaint);
                canvas.drawText(text, x-1, (i*fontWidth)+newy, mStrokPaint);
                canvas.drawText(text, x, (i*fontWidth)+newy+1, mStrokPaint);
                canvas.drawText(text, x, (i*fontWidth)+newy-1, mStrokPaint);
            }
            canvas.drawText(text, x, (i*fontWidth)+newy, mPaint);
        }
        canvas.restore();
    }
    /**
     * 縦文字（看板）の当たり判定座標作成
     * @param val
     * @param fdrec
     * @param x
     * @param y
     * @param mode
     * @return
     */
    private FontRectInfo createPortraitRect(String val, int fdrec, float x, float y, int mode){
        // Returns the vertical label's centre and its hit box; fdrec moves the centre to one side
        // of (x, y), and mode NODENAME_FLG adds the icon half-size gap on top of roadNameOffset.
        FontRectInfo FontInfo = new FontRectInfo();
        float oldtxs, oldtxe, oldtys, oldtye;
        switch (fdrec) {
            case 1:
                y = y + (-(val.length() * fontWidthHalf));
                x = x + (-roadNameOffset);
                if(mode == NODENAME_FLG){
                    y = y +(-nodeNameOffsetY);
                }
                break;
            case 2:
                x = x + (fontWidthHalf + roadNameOffset);
                y = y + (-(val.length() * fontWidthHalf));
                if(mode == NODENAME_FLG){
                    x = x + (+nodeNameOffsetX);
                    y = y + (-nodeNameOffsetY);
                }
                break;
            // e.g. x 100, fontWidthHalf 8, roadNameOffset 10 and nodeNameOffsetX 9 give a centre
            // at x 127 for a facility name and 118 for a road name.
            case 3:
                x = x + (fontWidthHalf + roadNameOffset);
                if(mode == NODENAME_FLG){
                    x = x + (+nodeNameOffsetX);
                }
                break;
            case 4:
                x = x + (fontWidthHalf + roadNameOffset);
                y = y + (val.length() * fontWidthHalf);
                if(mode == NODENAME_FLG){
                    x = x + (+nodeNameOffsetX);
                    y = y + (+nodeNameOffsetY);
                }
                break;
            case 5:
                x = x + (roadNameOffset);
                y = y + (val.length() * fontWidthHalf);
                if(mode == NODENAME_FLG){
                    y = y + (+nodeNameOffsetY);
                }
                break;
            case 6:
                x = x - (fontWidthHalf + roadNameOffset);
                y = y + (val.length() * fontWidthHalf);
                if(mode == NODENAME_FLG){
                    x = x + (-nodeNameOffsetX);
                    y = y + (+nodeNameOffsetY);
                }
                break;
            case 7:
                x = x - (fontWidthHalf + roadNameOffset);
                if(mode == NODENAME_FLG){
                    x = x + (-nodeNameOffsetX);
                }
                break;
            case 8:
                x = x - (fontWidthHalf + roadNameOffset);
                y = y + (-(val.length() * fontWidthHalf));
                if(mode == NODENAME_FLG){
                    x = x + (-nodeNameOffsetX);
                    y = y + (-nodeNameOffsetY);
                }
                break;
        }

        // The box is fontWidth wide and length*fontWidth+1 tall, centred on the moved point; an
        // fdrec outside 1 to 8 leaves the point unmoved.
        oldtxs = x - fontWidthHalf;	//左
        oldtxe = x + fontWidthHalf;	//右
        oldtys = y - (val.length()*fontWidthHalf);	//上
        oldtye = y + (val.length()*fontWidthHalf) +1;	//下
        RectF ret = new RectF(oldtxs, oldtys, oldtxe, oldtye);
        FontInfo.x = x;
        FontInfo.y = y;
        FontInfo.curRet = ret;
        return FontInfo;
    }
    /**
     * 横文字(看板）の当たり判定座標生成
     * @param val
     * @param fdrec
     * @param x
     * @param y
     * @param mode
     * @return
     */
    private FontRectInfo createTransverseRect(String val, int fdrec, float x, float y, int mode){
        // Horizontal counterpart: positions 2 to 4 and 6 to 8 move the centre by half the text
        // width so the text's near edge sits at the point, e.g. three characters with
        // fontWidthHalf 8 move it 24 pixels.
        FontRectInfo FontInfo = new FontRectInfo();
        float oldtxs, oldtxe, oldtys, oldtye;
        switch (fdrec) {
            case 1:
                // Position 1 lifts the text 4 pixels more than positions 2 and 8, and position 5
                // lowers it 2 pixels less than positions 4 and 6.
                y = y + (-(fontWidthHalf+4)-roadNameOffset);
                if(mode == NODENAME_FLG){
                    y = y +(-nodeNameOffsetY);
                }
                break;
            case 2:
                x = x + (val.length()*fontWidthHalf);
                y = y + (-(fontWidthHalf+roadNameOffset));
                if(mode == NODENAME_FLG){
                    x = x + (+nodeNameOffsetX);
                    y = y + (-nodeNameOffsetY);
                }
                break;
            case 3:
                x = x + ((val.length()*fontWidthHalf));
                if(mode == NODENAME_FLG){
                    x = x + (+nodeNameOffsetX);
                }
                break;
            case 4:
                x = x + ((val.length()*fontWidthHalf));
                y = y + ((fontWidthHalf)+roadNameOffset);
                if(mode == NODENAME_FLG){
                    x = x + (+nodeNameOffsetX);
                    y = y + (+nodeNameOffsetY);
                }
                break;
            case 5:
                y = y + ((fontWidthHalf)-2+roadNameOffset);
                if(mode == NODENAME_FLG){
                    y = y + (+nodeNameOffsetY);
                }
                break;
            case 6:
                x = x - ((val.length()*fontWidthHalf));
                y = y + ((fontWidthHalf)+roadNameOffset);
                if(mode == NODENAME_FLG){
                    x = x + (-nodeNameOffsetX);
                    y = y + (+nodeNameOffsetY);
                }
                break;
            case 7:
                x = x - ((val.length()*fontWidthHalf));
                if(mode == NODENAME_FLG){
                    x = x + (-nodeNameOffsetX);
                }
                break;
            case 8:
                x = x - ((val.length()*fontWidthHalf));
                y = y + (-(fontWidthHalf+roadNameOffset));
                if(mode == NODENAME_FLG){
                    x = x + (-nodeNameOffsetX);
                    y = y + (-nodeNameOffsetY);
                }
                break;

        }
        // The box spans length*fontWidth plus 1 across and fontWidth down, centred on the moved
        // point.
        oldtxs = x - (val.length()*fontWidthHalf);	//左
        oldtxe = x + (val.length()*fontWidthHalf) +1;	//右
        oldtys = y - fontWidthHalf;	//上
        oldtye = y + fontWidthHalf;	//下
        RectF ret = new RectF(oldtxs, oldtys, oldtxe, oldtye);
        FontInfo.x = x;
        FontInfo.y = y;
        FontInfo.curRet = ret;
        return FontInfo;
    }

    public void drawTextOnPath(Canvas canvas,Path path, float hOffset, float vOffset, String text, int fontFlg){
        // Uses the fill paint only; no outline or box is drawn whatever the style.
        canvas.drawTextOnPath(text, path, hOffset, vOffset, mPaint);
    }

    /**
     * Checks cr against icon boxes only, unlike isNameCross, which also checks names.
     */
    private boolean isNodeCross(RectF cr, MapBlock megushiBlock){
        Iterator<FontRectInfo> intr2 = megushiBlock.getBlockInfo().getMapNodeIconInfos().values().iterator();
        while(intr2 .hasNext()){
            RectF r = intr2.next().curRet;
            if(cr.contains(r) || cr.intersect(r)){
                return true;
            }
        }
        return false;
    }
    /**
     * Icons are checked first, then names; both maps belong to this block only.
     */
    private boolean isNameCross(RectF cr, MapBlock megushiBlock){
        Iterator<FontRectInfo> intr2 = megushiBlock.getBlockInfo().getMapNodeIconInfos().values().iterator();
        while(intr2 .hasNext()){
            RectF r = intr2.next().curRet;
            if(cr.contains(r) || cr.intersect(r)){
                return true;
            }
        }
        Iterator<FontRectInfo> intr = megushiBlock.getBlockInfo().getLstNodeNameList().values().iterator();
        while(intr .hasNext()){
            RectF r = intr.next().curRet;
            if(cr.contains(r) || cr.intersect(r)){
                return true;
            }
        }
        return false;
    }

    public void drawRoadName(Canvas canvas, DrawConfig dconfig, BlockInfo mapBlock){
        // Paints the road labels recorded in mapBlock, skipping any that collide with facility
        // names (only while those are visible), with icons, or with labels already painted in this
        // call, and any whose text was already painted.
        Iterator<FontRectInfo>  itr = mapBlock.getLstRoadNameList().values().iterator();
        Map<String,FontRectInfo> lastDraw = new TreeMap<String,FontRectInfo>();
        //粗く道路名のチェック
        while(itr.hasNext()){
            FontRectInfo info = itr.next();

            // Labels ending in a road number get a badge-sized hit box with a 2-pixel margin in
            // place of the text box; a null from createRoadnoRect keeps the text box.
            Matcher m = pRoadno2.matcher(info.text);
            //道路名道路番号
            if(m.find()){
                RectF ret = null;
                //Ｃで始まる道路番号
                m = pRoadno1.matcher(info.text);
                if(m.find()){
                    ret = createRoadnoRect(1, dconfig, info, 2);
                }else{
                    ret = createRoadnoRect(2, dconfig, info, 2);
                }
                if(ret!=null){
                    info.curRet = ret;
                }
            }
            //施設名と道路名の被り判定
            Iterator<FontRectInfo>  itr2 = mapBlock.getLstNodeNameList().values().iterator();
            // Facility names block road names only while DrawConfig shows them.
            if(dconfig.getFacilityNameVisible() && isCross2(info.curRet, itr2)){
                continue;
            }
            //施設アイコンと道路名の被り判定
            itr2 = mapBlock.getMapNodeIconInfos().values().iterator();
            if(isCross2(info.curRet, itr2)){
                continue;
            }
            //他の道路名との被り判定
            itr2 = lastDraw.values().iterator();
            if(isCross2(info.curRet, itr2)){
                continue;
            }
            //同じ名前が出ないようにする判定
            if(lastDraw.containsKey(info.text)){
                continue;
            }
            // Recorded before painting, so later labels avoid this one whether it ends up as a
            // badge or as plain text.
            lastDraw.put(info.text,info);

            //描画
            //道路番号は枠を作り、その中に文字を描く
            if(!drawRoadno(canvas, dconfig, info)){
                //道路名の表示
                if(info.facilityNameDirection == 1){
                    // Without a badge, direction picks the layout: 1 horizontal, 2 vertical, 3
                    // rotated -45 and 4 rotated 45 degrees.
                    drawTransverseText(canvas, info.text, info.curRet, info.x, info.y);
                }else if(info.facilityNameDirection == 2){
                    drawPortraitText(canvas, info.text, info.curRet, info.x, info.y);
                }else if(info.facilityNameDirection == 3){
                    drawInclinedText(canvas, info.text, info.curRet, info.x, info.y, -45);
                }else if(info.facilityNameDirection == 4){
                    drawInclinedText(canvas, info.text, info.curRet, info.x, info.y, 45);
                }
            }
        }
        lastDraw.clear();
    }

    /**
     * Consumes the iterator up to the first overlap; an empty iterator gives false.
     */
    private boolean isCross2(RectF curRet,Iterator<FontRectInfo>  itr){
        boolean isOver = false;
        while(itr.hasNext()){
            RectF r = itr.next().curRet;
            if(curRet.contains(r) || curRet.intersect(r)){
                isOver = true;
                break;
            }
        }
        return isOver;
    }

    public void drawNodeName(Canvas canvas, BlockInfo bk){
        // Paints recorded facility names; only directions 1 and 2 are drawn.
        Iterator<FontRectInfo>  itr = bk.getLstNodeNameList().values().iterator();
        while(itr.hasNext()){
            FontRectInfo info = itr.next();
            if(info.facilityNameDirection == 1){
                drawTransverseText(canvas, info.text, info.curRet, info.x, info.y);
            }else if(info.facilityNameDirection == 2){
                drawPortraitText(canvas, info.text, info.curRet, info.x, info.y);
            }
        }
    }
    public void drawNodeIcon(Canvas canvas, BlockInfo bk){
        // Draws each recorded icon with its top-left corner at the stored x and y, without a
        // paint.
        Iterator<FontRectInfo>  itr = bk.getMapNodeIconInfos().values().iterator();
        while(itr.hasNext()){
            FontRectInfo info = itr.next();
            canvas.drawBitmap(info.bitmap, info.x, info.y, null);
        }
    }

    /**
     * Paints the label as a road-number badge and returns true, or returns false when the text
     * does not end in a road number or DrawConfig has no badge bitmap, so the caller draws plain
     * text instead.
     */
    boolean drawRoadno(Canvas canvas, DrawConfig dconfig, FontRectInfo info){
        String str = info.text;
        //道路番号で終わるか
        Matcher m = pRoadno2.matcher(str);
        if(!m.find()){
            return false;
        }
        //Ｃで始まる道路番号
        String key = null;
        m = pRoadno1.matcher(str);
        if(m.find()){
            key = "r_roadno_1";
        }else{
            //1文字又は2文字の道路番号
            key = "r_roadno_2";
        }
        // r_roadno_1 is the badge for Ｃ-prefixed numbers, r_roadno_2 the one for the rest.
        Bitmap icon = dconfig.getRegBitmap(key);
        if(icon==null) return false;
        String text = BigSmallString.toSmall(info.text);
        int length = text.length();
        float x = info.x;
        float y = info.y;
        //一文字の場合は少し大きめにしたい(大きすぎるともっと小さく)
        FontPaint fp = dconfig.getRoadnoPaint();
        //大枠
        int fw = fp.fontWidth;

        boolean iswhich = key.equals("r_roadno_1")?true:false;
        // The badge is scaled into the same rectangle drawRoadName tested, without its 2-pixel
        // margin.
        canvas.drawBitmap(icon, null, createRoadnoRect(iswhich?1:2 , dconfig, info, 0), dconfig.getRoadnoBkPaint());
        // Single-character numbers are drawn 1.3 times larger on the shared road-number paint,
        // e.g. 12 becomes 15.6, and the size is set back right after so later labels keep the
        // normal size.
        if(length ==1){
            fp.mPaint.setTextSize(fw*1.3f);
        }
        // fw / 3 is integer division, e.g. 12 gives 4, moving the baseline below the centre; only
        // the road-number paint's fill is drawn, with no outline.
        canvas.drawText(text, x, y + fw / 3, fp.mPaint);
        if(length ==1){
            fp.mPaint.setTextSize(fw);
        }
        return true;
    }

    /**
     * Returns null when the configured width or height is 0; otherwise each is capped at 0.8 times
     * twice the road-number font width, e.g. font width 10 caps at 16, and the box is centred on
     * the label and grown by offset on every side.
     */
    RectF createRoadnoRect(int no,DrawConfig dconfig, FontRectInfo info, float offset){
        float w,h;
        RectF ret = null;
        if(no == 1){
            w = dconfig.getRoadno1Width();
            h = dconfig.getRoadno1Height();
        }else{
            w = dconfig.getRoadno2Width();
            h = dconfig.getRoadno2Height();
        }
        if(w==0||h==0) return ret;
        float x = info.x;
        float y = info.y;
        //大枠
        int fw = dconfig.getRoadnoPaint().fontWidth * 2;
        //前のより小さい場合、少し大きさを小さくしたい(80%)
        w= Math.min(w, fw*0.8f);
        h= Math.min(h, fw*0.8f);
        ret = new RectF(x-w/2-offset, y-h/2-offset, x+w/2+offset, y+h/2+offset);
        return ret ;
    }

}
