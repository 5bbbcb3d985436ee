/*
 * Holds one jam record for a link and draws it onto a map block. Both draw methods fetch roads
 * from VicsInfo by the record's link number, link type and mesh code. They draw a road only when
 * both its nodes are found in the block's node map. A road is then either painted whole with a
 * level-specific paint or handed to each SectionInfo.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

class JamInfo {
    private int length;
    private int meshCode;
    private int linktype = 0;
    private String linkNo = null;
    private int jamLevel = 0;
    private int jamLength = 0;
    /**
     * getSectionInfo returns this list itself, so sections are added through it.
     */
    private List<SectionInfo> sectionInfo = new ArrayList();

    public int getMeshCode() {
        return this.meshCode;
    }

    public void setMeshCode(int meshCode) {
        this.meshCode = meshCode;
    }

    public int getLinktype() {
        return this.linktype;
    }

    public void setLinktype(int linktype) {
        this.linktype = linktype;
    }

    public String getLinkNo() {
        return this.linkNo;
    }

    public void setLinkNo(String linkNo) {
        this.linkNo = linkNo;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getJamLevel() {
        return this.jamLevel;
    }

    public void setJamLevel(int jamLevel) {
        this.jamLevel = jamLevel;
    }

    public int getJamLength() {
        return this.jamLength;
    }

    public void setJamLength(int jamLength) {
        this.jamLength = jamLength;
    }

    public List<SectionInfo> getSectionInfo() {
        return this.sectionInfo;
    }

    /**
     * Selects the paint from jamLevel. Only levels 0, 2 and 3 have one, so any other level, such
     * as 1, draws nothing. The road is drawn from its own coordinates, relative to the block's
     * left-down corner.
     */
    private void drawFullLink(RoadRec road, Canvas canvas, DrawConfig config, NodeRec startNode, NodeRec endNode, MapBlock mapBlock) {
        Paint p = null;
        switch (this.jamLevel) {
            case 0:
                p = config.getJamlineLevel0Paint();
                break;
            case 2:
                p = config.getJamlineLevel2Paint();
                break;
            case 3:
                p = config.getJamlineLevel3Paint();
                break;
        }
        if (p != null) {
            road.drawJam(canvas, config, mapBlock.getLeftDownX(), mapBlock.getLeftDownY(), p, road.getXs(), road.getYs(), 1);
        }
    }

    /**
     * Draws whole roads only for records without sections. When sectionInfo holds any entry, every
     * road is skipped, so this variant never draws sections.
     */
    public void drawJamInfo2(Canvas canvas, DrawConfig config, MapBlock mapBlock, String jamAge) {
        List<RoadRec> roads = VicsInfo.getRoadList(mapBlock, jamAge, this.linkNo, this.linktype, this.meshCode);
        for (int i = 0; i < roads.size(); i++) {
            RoadRec road = roads.get(i);
            String s = String.valueOf(road.getStartNodeMeshCode()) + road.getStartNodeID();
            NodeRec startNode = mapBlock.getNodeMap().get(s);
            String s2 = String.valueOf(road.getStartNodeMeshCode()) + road.getEndNodeID();
            NodeRec endNode = mapBlock.getNodeMap().get(s2);
            if (startNode != null && endNode != null) {
                if (this.sectionInfo != null && this.sectionInfo.size() > 0) {
                    continue;
                } else {
                    drawFullLink(road, canvas, config, startNode, endNode, mapBlock);
                }
            }
        }
    }

    public void drawJamInfo(Canvas canvas, DrawConfig config, MapBlock mapBlock, String jamAge) {
        List<RoadRec> roads = VicsInfo.getRoadList(mapBlock, jamAge, this.linkNo, this.linktype, this.meshCode);
        for (int i = 0; i < roads.size(); i++) {
            RoadRec road = roads.get(i);
            String s = String.valueOf(road.getStartNodeMeshCode()) + road.getStartNodeID();
            NodeRec startNode = mapBlock.getNodeMap().get(s);
            String s2 = String.valueOf(road.getStartNodeMeshCode()) + road.getEndNodeID();
            NodeRec endNode = mapBlock.getNodeMap().get(s2);
            // Roads whose start or end node is missing from the block's node map are not drawn.
            if (startNode != null && endNode != null) {
                // At scale 1200 and above the whole road gets one paint. Below it, every section
                // of the record is drawn for each road, and the full road list is passed along as
                // well.
                if (config.getScale() >= 1200) {
                    drawFullLink(road, canvas, config, startNode, endNode, mapBlock);
                } else {
                    for (int j = 0; j < this.sectionInfo.size(); j++) {
                        SectionInfo section = this.sectionInfo.get(j);
                        section.drawSection(canvas, config, road, roads, mapBlock);
                    }
                }
            }
        }
    }
}
