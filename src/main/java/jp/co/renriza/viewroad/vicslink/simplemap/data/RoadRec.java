/*
 * Holds one road link parsed from a binary map block and draws it on an Android Canvas.
 * setupFromBuf must run first. It stores the owning MapBlock, through which the name, mesh-code
 * and node-id getters resolve their indices. It also fills the shape-point arrays Xs and Ys, which
 * draw, drawSelectRoad and the angle helpers read. Drawing turns those points into a Path through
 * MapBlock.createPath using the caller's offsets. drawCap places a short end stroke at a node,
 * oriented by the direction from that node to its neighbouring shape point.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

public class RoadRec {
    /**
     * The four ANGEL_TYPE codes classify a segment as horizontal, vertical, or one of two
     * diagonals; getAngelType returns them and drawCap switches on them.
     */
    public static final byte ANGEL_TYPE_HORI = 0;
    public static final byte ANGEL_TYPE_LEFT = 1;
    public static final byte ANGEL_TYPE_VERT = 2;
    public static final byte ANGEL_TYPE_RIGHT = 3;
    MapBlock mMapBlock;
    public int n1ConnCnt;
    public int n2ConnCnt;
    public int leftDownX, leftDownY;
    short vicsLinkId;
    public short endMeshCodeIdx;
    public short endNodeId_idx;
    byte roadNameDirection;
    byte roadNamePosition;
    byte directFlag;
    public short startNodeId_idx;
    public short startMeshCodeIdx;
    short linkType;
    short linkLength;
    short accLinkLength;
    byte directNum;
    public short roadId;
    byte vicsDirect;
    private short roadNameIdx;

    /**
     * Shape points in map units, relative to the offsets the draw methods add; drawCap needs at
     * least two points, since it reads index 1 or length - 2.
     */
    public int[] Xs;
    public int[] Ys;

    /**
     * Reads one record starting at offset and returns the offset just past it, so a caller can
     * parse records back to back. The fixed part is 31 bytes and each shape point adds 8, so a
     * record with 3 points spans 55 bytes and the return value is offset + 55.
     */
    public int setupFromBuf(byte[] buf, int offset, MapBlock mapBlock) {
        int x = offset;
        mMapBlock = mapBlock;

        // The 4-byte link id, like the two 4-byte lengths below, is narrowed to short, keeping
        // only its low 16 bits.
        vicsLinkId = (short) Util.fourByte2int(buf, x);
        x += 4;
        // linkType comes from one signed byte widened into a short, so stored values 128 to 255
        // read as negative.
        linkType = buf[x++];
        roadId = (short) Util.twoByte2int(buf, x);
        x += 2;
        roadNameIdx = (short) Util.twoByte2int(buf, x);
        x += 2;

        roadNamePosition = buf[x++];
        roadNameDirection = buf[x++];
        directFlag = buf[x++];
        directNum = buf[x++];

        // These four 2-byte fields are indices into the owning block's tables, resolved later by
        // getStartNodeMeshCode, getStartNodeID and their end counterparts.
        startNodeId_idx = Util.twoByte2short(buf, x);
        x += 2;
        startMeshCodeIdx = Util.twoByte2short(buf, x);
        x += 2;
        endNodeId_idx = Util.twoByte2short(buf, x);
        x += 2;
        endMeshCodeIdx = Util.twoByte2short(buf, x);
        x += 2;

        linkLength = (short) Util.fourByte2int(buf, x);
        x += 4;
        accLinkLength = (short) Util.fourByte2int(buf, x);
        x += 4;

        vicsDirect = buf[x++];
        // The point count is an unsigned byte, so 1..255 points are read. A count of zero leaves
        // Xs and Ys unassigned.
        int linkPntCount = buf[x++] & 0xFF;
        if (linkPntCount > 0) {
            Xs = new int[linkPntCount];
            Ys = new int[linkPntCount];
            for (int i = 0; i < linkPntCount; i++) {
                Xs[i] = Util.fourByte2int(buf, x);
                x += 4;
                Ys[i] = Util.fourByte2int(buf, x);
                x += 4;
            }
        }
        return x;
    }

    /**
     * Classifies the direction from (x1, y1) to (x2, y2); the x equality test comes first, so two
     * identical points count as vertical.
     */
    private int getAngelType(int x1, int y1, int x2, int y2) {
        if (x1 == x2)//Vertical
        {
            return ANGEL_TYPE_VERT;
        }
        if (y1 == y2)//Hori
        {
            return ANGEL_TYPE_HORI;
        }
       // LEFT is returned whenever dx and dy have the same sign, whatever their magnitudes.
       // For example, dy=3, dx=2 and dy=1, dx=2 are both LEFT.
       if ((y2 - y1 > 0) == (x2 - x1 > 0)) {
            return ANGEL_TYPE_LEFT;
        }
        return ANGEL_TYPE_RIGHT;
    }

    public void drawCap(Canvas canvas, DrawConfig cfg, int ofstXNn, int ofstYNn, NodeRec sNode) {
        boolean bSNodeDrawn = false;
        boolean bENodeDrawn = false;
        int sx = ofstXNn + sNode.X;
        int sy = ofstYNn + sNode.Y;

        float sxf = (float) cfg.toScreenX(ofstXNn + sNode.X);
        float syf = (float) cfg.toScreenY(ofstYNn + sNode.Y);

        // neighbouring shape point on the link, seen from this node
        int bx, by;
        // Only the start is tested, so any node that does not match the start node is treated as
        // the end, and the second-to-last shape point is taken as its neighbour.
        if (nodeIsStart(sNode.getMeshCode(), sNode.getId())) {
            bx = ofstXNn + Xs[1];
            by = ofstYNn + Ys[1];
        } else {
            bx = ofstXNn + Xs[Xs.length - 2];
            by = ofstYNn + Ys[Ys.length - 2];
        }

        // The cap is drawn when either the node or its neighbouring point lies in the display
        // range, checked in map units before screen conversion.
        if (cfg.getDisplayRange().ptInRange(sx, sy)) {
            bSNodeDrawn = true;
        }
        if (cfg.getDisplayRange().ptInRange(bx, by)) {
            bENodeDrawn = true;
        }

        if (bSNodeDrawn || bENodeDrawn) {
            float bxf = (float) cfg.toScreenX(bx);
            float byf = (float) cfg.toScreenY(by);

            final double CAP_R_MINUS_1 = 0.707;
            final float ADD_BIT = 1.0f;
            float osp = cfg.getRoadOutlinePaint().getStrokeWidth();
            float half_osp = osp / 2;
            // R is half the cap stroke plus one pixel; with a cap width of 5 and an outline width
            // of 8, R is 3 and a horizontal cap runs from syf - 4 to syf + 4 at sxf ± 3.
            float R = (cfg.getRoadCapPaint().getStrokeWidth() + ADD_BIT) / 2;

            int angel = getAngelType(sx, sy, bx, by);
            {
                switch (angel) {
                    case ANGEL_TYPE_HORI:
                        // The cap goes on the side of the node away from its neighbour: if the
                        // node lies right of it, the stroke is placed at sxf + R.
                        if (sxf > bxf) {
                            canvas.drawLine(sxf + R, syf - half_osp, sxf + R, syf + half_osp,
                                    cfg.getRoadCapPaint());
                        } else {
                            canvas.drawLine(sxf - R, syf - half_osp, sxf - R, syf + half_osp,
                                    cfg.getRoadCapPaint());
                        }
                        break;
                    case ANGEL_TYPE_VERT:
                        if (syf > byf) {
                            canvas.drawLine(sxf - half_osp, syf + R, sxf + half_osp, syf + R,
                                    cfg.getRoadCapPaint());
                        } else {
                            canvas.drawLine(sxf - half_osp, syf - R, sxf + half_osp, syf - R,
                                    cfg.getRoadCapPaint());
                        }
                        break;
                    case ANGEL_TYPE_LEFT:
                        // For diagonals R is scaled by 0.707, about 1/√2, and applied on both
                        // axes, so the cap centre still lies about R from the node.
                        R *= CAP_R_MINUS_1;
                        float dx1 = (sxf > bxf ? R : -R);
                        float dy1 = (syf > byf ? R : -R);

                        // A half-offset of 0.3535 times the outline width gives a diagonal stroke
                        // about osp long, matching the horizontal and vertical caps.
                        float di = (float) (osp * 0.3535);
                        sxf += dx1;
                        syf += dy1;
                        canvas.drawLine(sxf - di, syf - di, sxf + di, syf + di, cfg.getRoadCapPaint());
                        break;
                    case ANGEL_TYPE_RIGHT:
                        R *= CAP_R_MINUS_1;
                        float dx2 = (sxf > bxf ? R : -R);
                        float dy2 = (syf > byf ? R : -R);

                        float di2 = (float) (osp * 0.3535);
                        sxf += dx2;
                        syf += dy2;
                        canvas.drawLine(sxf - di2, syf + di2, sxf + di2, syf - di2, cfg.getRoadCapPaint());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws the cap centred on the node itself, with no R offset, and orients it by the whole
     * link's first-to-last direction rather than by the neighbouring point.
     */
    public void drawCap_old(Canvas canvas, DrawConfig cfg, double dofx, double dofy, NodeRec sNode) {
        float sx = (float) cfg.toScreenX(sNode.X + dofx);
        float sy = (float) cfg.toScreenY(sNode.Y + dofy);
        switch (this.getAngelType()) {
            case ANGEL_TYPE_HORI:
                canvas.drawLine(sx, sy - cfg.getRoadOutlinePaint().getStrokeWidth() / 2, sx,
                        sy + cfg.getRoadOutlinePaint().getStrokeWidth() / 2, cfg.getRoadCapPaint());
                break;
            case ANGEL_TYPE_VERT:
                canvas.drawLine(sx - cfg.getRoadOutlinePaint().getStrokeWidth() / 2, sy,
                        sx + cfg.getRoadOutlinePaint().getStrokeWidth() / 2, sy, cfg.getRoadCapPaint());
                break;
            case ANGEL_TYPE_LEFT:
                float di = (float) (cfg.getRoadOutlinePaint().getStrokeWidth() * 0.3535);
                canvas.drawLine(sx - di, sy - di, sx + di, sy + di, cfg.getRoadCapPaint());
                break;
            case ANGEL_TYPE_RIGHT:
                float di2 = (float) (cfg.getRoadOutlinePaint().getStrokeWidth() * 0.3535);
                canvas.drawLine(sx - di2, sy + di2, sx + di2, sy - di2, cfg.getRoadCapPaint());
                break;
            default:
                break;
        }
    }

    /**
     * The double offsets are truncated toward zero by the int casts before the path is built;
     * nothing is drawn when createPath returns null.
     */
    public void drawSelectRoad(Canvas canvas, DrawConfig cfg, double ofxN, double ofyN) {
        Path selectRoadPath = MapBlock.createPath(mMapBlock, (int) ofxN, (int) ofyN, Xs, Ys);
        if (selectRoadPath != null) {
            canvas.drawPath(selectRoadPath, cfg.getSelectLinePaint());
        }
    }

    /**
     * Uses two orientation tests: each nCheck is a cross product telling which side of one
     * segment's line an endpoint of the other lies on. XOR of two longs is non-negative when their
     * signs match, with zero counted as positive, so matching signs mean no crossing. The
     * exception is when both are zero, the collinear case, which falls through. The products are
     * cast to long, dropping fractions.
     */
    private boolean IsLineSegmentCross(PointF pFirst1, PointF pFirst2, PointF pSecond1, PointF pSecond2) {
        long nCheck1 = (long) ((pFirst1.x * (pSecond1.y - pFirst2.y)) + (pFirst2.x * (pFirst1.y - pSecond1.y)) + (pSecond1.x * (pFirst2.y - pFirst1.y)));
        long nCheck2 = (long) ((pFirst1.x * (pSecond2.y - pFirst2.y)) + (pFirst2.x * (pFirst1.y - pSecond2.y)) + (pSecond2.x * (pFirst2.y - pFirst1.y)));
        if ((nCheck1 ^ nCheck2) >= 0 && !(nCheck1 == 0 && nCheck2 == 0)) {
            return false;
        }
        nCheck1 = (long) ((pSecond1.x * (pFirst1.y - pSecond2.y)) + (pSecond2.x * (pSecond1.y - pFirst1.y)) + (pFirst1.x * (pSecond2.y - pSecond1.y)));
        nCheck2 = (long) ((pSecond1.x * (pFirst2.y - pSecond2.y)) + (pSecond2.x * (pSecond1.y - pFirst2.y)) + (pFirst2.x * (pSecond2.y - pSecond1.y)));
        if ((nCheck1 ^ nCheck2) >= 0 && !(nCheck1 == 0 && nCheck2 == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Intersects the infinite lines through a-b and c-d; for parallel lines each denominator is
     * zero, and the float division then yields an infinite or NaN coordinate.
     */
    private PointF GetCrossPoint(PointF a, PointF b, PointF c, PointF d) {
        PointF pt = new PointF();
        float fdent = (d.x - c.x) * (a.y - b.y) - (b.x - a.x) * (c.y - d.y);
        pt.x = ((a.y - c.y) * (b.x - a.x) * (d.x - c.x) + c.x * (d.y - c.y) * (b.x - a.x) - a.x * (b.y - a.y) * (d.x - c.x)) / fdent;

        fdent = (a.x - b.x) * (d.y - c.y) - (b.y - a.y) * (c.x - d.x);
        pt.y = (b.y * (a.x - b.x) * (d.y - c.y) + (d.x - b.x) * (d.y - c.y) * (a.y - b.y) - d.y * (c.x - d.x) * (b.y - a.y)) / fdent;

        return pt;
    }

    /**
     * Returns true when a non-dummy link with a direction bit yields a path, but strokes it only
     * when bit 1 is clear. So directNum 2 is drawn, 1 or 3 return true without drawing, and 0 or 4
     * return false.
     */
    public boolean draw(Canvas c, DrawConfig cfg, int offsetX, int offsetY) {
        if (!this.isDummyLink() && (this.isDoubleDirect() || this.isOneDirect())) {
            Path roadPath = MapBlock.createPath(mMapBlock, offsetX, offsetY, Xs, Ys);
            if (roadPath != null) {
                if (!this.isOneDirect()) {
                    c.drawPath(roadPath, cfg.getRoadLinePaint());
                }
                return true;
            }
        }
        return false;
    }

    public int getDirectNum() {
        return directNum;
    }

    public int getVicsDirect() {
        return vicsDirect;
    }

    public int getLinkLength() {
        return linkLength;
    }

    public int getAccLinkLength() {
        return accLinkLength;
    }

    public int getLinkType() {
        return linkType;
    }

    public int getLinkId() {
        return vicsLinkId;
    }

    public int getRoadId() {
        return roadId;
    }

    public MapBlock getmMapBlock() {
        return mMapBlock;
    }

    /**
     * directNum is a bit set: 4 marks a dummy link, 2 double direction and 1 one direction; each
     * test reads a single bit, so several can hold at once.
     */
    public boolean isDummyLink() {
        return (directNum & 4) != 0;
    }

    public boolean isDoubleDirect() {
        return (directNum & 2) != 0;
    }

    public boolean isOneDirect() {
        return (directNum & 1) != 0;
    }

    /**
     * This and the node and mesh getters below go through mMapBlock, which only setupFromBuf
     * assigns.
     */
    public String getRoadName() {
        return mMapBlock.getString(roadNameIdx);
    }

    /**
     * Both the mesh code and the node id must match; the id strings are compared with equals
     * rather than by reference.
     */
    public boolean nodeIsStart(int meshcode, String nodeId) {
        return this.getStartNodeMeshCode() == meshcode && this.getStartNodeID().equals(nodeId);
    }

    public boolean nodeIsEnd(int meshcode, String nodeId) {
        return this.getEndNodeMeshCode() == meshcode && this.getEndNodeID().equals(nodeId);
    }

    public int getStartNodeMeshCode() {
        return mMapBlock.getMeshcode(startMeshCodeIdx);
    }

    public String getStartNodeID() {
        return mMapBlock.getNodeIdString(startNodeId_idx);
    }

    public int getEndNodeMeshCode() {
        return mMapBlock.getMeshcode(endMeshCodeIdx);
    }

    public String getEndNodeID() {
        return mMapBlock.getNodeIdString(endNodeId_idx);
    }

    public short getDirectFlag() {
        return directFlag;
    }

    public int getRoadNamePosition() {
        return roadNamePosition;
    }

    public void setRoadNamePosition(int npos) {
        roadNamePosition = (byte) npos;
    }

    public int getRoadNameDirection() {
        return roadNameDirection;
    }

    public void setRoadNameDirection(int npos) {
        roadNameDirection = (byte) npos;
    }

    public int[] getXs() {
        return Xs;
    }

    public void setXs(int[] xs) {
        Xs = xs;
    }

    public int[] getYs() {
        return Ys;
    }

    public void setYs(int[] ys) {
        Ys = ys;
    }

    /**
     * Takes the atan2 angle of the last shape point's own coordinates and returns the index, 0 to
     * 8, of the nearest multiple of π/4 in the table from -π to π. Because the nearest entry is
     * within π/8 of the angle, type ends as one of these indices rather than -1.
     */
    public int getAngelType_ac()    ///得到当前坐标点的对应的角的类型
    {
        int ay = Ys[Ys.length - 1];
        int ax = Xs[Xs.length - 1];
        double angels = Math.atan2(ay, ax);
        double[] angelsArrays = {-Math.PI, -3 * Math.PI / 4, -Math.PI / 2, -Math.PI / 4, 0, Math.PI / 4, Math.PI / 2, 3 * Math.PI / 4, Math.PI};
        double minPI = Math.PI;
        int type = -1;
        for (int i = 0; i < 9; i++) {
            if (minPI > Math.abs(angels - angelsArrays[i])) {
                minPI = Math.abs(angels - angelsArrays[i]);
                type = i;
            }
        }
        return type;
    }

    /**
     * Classifies the whole link by its first and last points only, ignoring the shape between
     * them.
     */
    public int getAngelType() {
        return getAngelType(Xs[0], Ys[0], Xs[Xs.length - 1], Ys[Ys.length - 1]);
    }

    /**
     * Unlike isDummyLink, this needs directNum to equal 0x14 exactly, meaning the 0x10 and 0x04
     * bits set and no others.
     */
    public boolean isDummyLink20() {
        return directNum == 0x14;
    }

    public void drawJam(Canvas canvas, DrawConfig cfg, int sX, int sY, Paint paint, int[] xs, int[] ys, int nStartIndex) {
    }
}
