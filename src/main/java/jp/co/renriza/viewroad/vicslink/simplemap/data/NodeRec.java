/*
 * Parses one node record from a map block's byte buffer and keeps table indices that the owning
 * MapBlock resolves into mesh codes, node ids and facility names, plus the node's raw coordinates.
 * setupFromBuf must run first, because it stores the MapBlock that every resolving getter uses.
 * generateRoadCaps builds keys from mesh code plus node id, finds the road to this node's first
 * neighbour, and findValidRoad walks past dummy links through nodes that have exactly two
 * neighbours until it reaches a road that is not a dummy link.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import java.util.HashMap;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

public class NodeRec {

	/**
	 * 施設種別
	 */
	static final byte FACILITY_TYPE_IC_IN 	 = 2;
	static final byte FACILITY_TYPE_IC_OUT 	 = 3;
	static final byte FACILITY_TYPE_LUMP_IN  = 5;
	static final byte FACILITY_TYPE_LUMP_OUT = 6;
	static final byte FACILITY_TYPE_JCT 	 = 8;
	static final byte FACILITY_TYPE_TG 		 = 9;
	static final byte FACILITY_TYPE_SA 		 = 4;
	static final byte FACILITY_TYPE_PA 		 = 7;
	/**
	 * Index into the owning MapBlock's mesh code table, resolved by getMeshCode and getMesh2Code.
	 */
	short					meshCodeIdx;
	short					nodeid_idx;
	/**
	 * Parallel arrays sized by the link count byte, so entry i of both arrays together names the
	 * i-th neighbour node.
	 */
	short					[]adjLinkMeshIdIdx;
	short					[]adjLinkNodeIdIdx;

	short					roadId;
	byte					directFlag;
	int						squenceId;
	short					facilityNameIdx;
	byte					facilityNamePosition;
	byte					facilityNameDirection;
	/**
	 * Raw shape coordinates; drawSelectNode adds the caller's delta before converting them to
	 * screen pixels.
	 */
	int						X;
	int						Y;
	private boolean 		drawFlg;
	/**
	 * Stored as short, so the float setters truncate, for example 12.7 becomes 12.
	 */
	private short 			screenX;
	private short 			screenY;
	private byte 			facilityType;
	private MapBlock		mMapBlock;

	/**
	 * setup from buffer.
	 * @return offset just past the read record
	 */
	public int setupFromBuf(byte[] buf, int start, MapBlock mapBlock) {
		// The record is 25 + 4n bytes for n adjacent links, so a node with two links takes 33
		// bytes, and the returned offset is where the next record starts.
		int bufSta = start;

		mMapBlock = mapBlock;
		meshCodeIdx = Util.twoByte2short(buf, bufSta); bufSta += 2; // [16]:ﾒｯｼｭｺｰﾄﾞIndex
		nodeid_idx	= Util.twoByte2short(buf, bufSta); bufSta += 2; // [16]:ﾉｰﾄﾞIDIndex
		// The count is read as a signed byte, so stored values 128 to 255 come out negative and
		// the array creation below throws.
		int adjLinkSize = buf[bufSta]; bufSta += 1; // [1]:接続ﾘﾝｸの数
		adjLinkMeshIdIdx = new short[adjLinkSize];
		adjLinkNodeIdIdx = new short[adjLinkSize];
		for (int i = 0;i < adjLinkSize;i++) {
			adjLinkMeshIdIdx[i] = Util.twoByte2short(buf, bufSta); bufSta += 2; // [16]:接続ﾘﾝｸﾒｯｼｭｺｰﾄﾞ
			adjLinkNodeIdIdx[i] = Util.twoByte2short(buf, bufSta); bufSta += 2; // [16]:接続ﾘﾝｸﾉｰﾄﾞID
		}
		roadId 				= (short)Util.twoByte2int(buf, bufSta); bufSta += 2; // [16]:接続ﾘﾝｸ固有ID(RID)

		directFlag 			= buf[bufSta]; bufSta += 1;  // [ 1]:方向ﾌﾗｸﾞ

		// Four bytes are consumed, and the full value is kept.
		squenceId 			= Util.fourByte2int(buf, bufSta); bufSta += 4;  // [32]:RS系列番号

		facilityNameIdx 	= Util.twoByte2short(buf, bufSta); bufSta += 2;  // [16]:施設名称Index
		facilityNamePosition= buf[bufSta]; bufSta += 1;  // [ 1]:名称方向基準
		facilityNameDirection = buf[bufSta]; bufSta += 1;  // [ 1]:名称方向
		setFacilityType(buf[bufSta]); bufSta += 1;  // [ 1]:施設種別
		X					= Util.fourByte2int(buf, bufSta); bufSta += 4; // [32]:形状ﾃﾞｰﾀX座標
		Y					= Util.fourByte2int(buf, bufSta); bufSta += 4; // [32]:形状ﾃﾞｰﾀY座標

		return bufSta;
	}

	public void draw(Canvas canvas, DrawConfig drawConfig, int deltaX, int deltaY, HashMap<String, RoadRec> roadMap) {
	}
	public void drawSelectNode(Canvas canvas, DrawConfig drawConfig, double deltaX, double deltaY) {

		// The position is computed locally and does not update the screenX and screenY fields.
		float screenX = (float)drawConfig.toScreenX(deltaX + X);
		float screenY = (float)drawConfig.toScreenY(deltaY + Y);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawCircle(screenX, screenY, 1.0F, paint);
	}

	public Pair<NodeRec, RoadRec> generateRoadCaps(HashMap<String, NodeRec> nodeMap, HashMap<String, RoadRec> roadMap) {
		// Keys are the decimal mesh code followed by the node id string, and roads are keyed by
		// start key plus end key; a node with no adjacent links throws here, outside the try.
		String strStartThis = String.valueOf(getMeshCode()) + getId();
		String strEndThis 	= String.valueOf(getAdjLinkMeshCode(0)) + getAdjLinkNodeId(0);

		// The road may be stored with this node as start or as end, so both key orders are tried.
		RoadRec startRoadRec = roadMap.get(strStartThis + strEndThis);
		if (startRoadRec == null) {
			startRoadRec = roadMap.get(strEndThis + strStartThis);
		}

		// Any exception from the walk gives null, including a NullPointerException when neither
		// key found a road.
		try {
			return findValidRoad(this, startRoadRec, nodeMap, roadMap);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * @param node
	 * @param road
	 * @return if road is a dummy link whose far node connects exactly 2 roads, follow it to the other side road & node.
	 * @throws Exception
	 */
	private Pair<NodeRec, RoadRec> findValidRoad(NodeRec node, RoadRec road, HashMap<String, NodeRec> nodeMap, HashMap<String, RoadRec> roadMap)
	throws Exception {
		// A road that is not a dummy link ends the walk and is returned with the node it was
		// reached from.
		if (road.isDummyLink()) {
			NodeRec nextNode;
			RoadRec nextRoad;
			String nextNodeKey;

			// from start to end mode, 
			if (road.nodeIsStart(node.getMeshCode(), node.getId())) {
				nextNodeKey = String.valueOf(road.getEndNodeMeshCode()) + road.getEndNodeID();
			}
			else {
				nextNodeKey = String.valueOf(road.getStartNodeMeshCode()) + road.getStartNodeID();
			}

			nextNode = nodeMap.get(nextNodeKey);

			// Exactly two neighbours are required so the chain can continue without a branch.
			if (nextNode == null || nextNode.adjLinkMeshIdIdx.length != 2) {
				throw new Exception("findValidRoad : error node " + nextNodeKey);
			}

			// The neighbour equal to the previous node is skipped and the other one gives the next
			// road; from A over dummy link AB to B with neighbours A and C, road BC is found and,
			// if not a dummy link, (B, BC) is returned.
			for (int i=0; i<nextNode.adjLinkMeshIdIdx.length; i++) {
				String adjKey = String.valueOf(nextNode.getAdjLinkMeshCode(i)) + nextNode.getAdjLinkNodeId(i);
				if (adjKey.equals(String.valueOf(node.getMeshCode()) + node.getId())) {
					continue;
				}
				else {
					nextRoad = roadMap.get(nextNodeKey + adjKey);
					if (nextRoad == null) {
						nextRoad = roadMap.get(adjKey + nextNodeKey);
						if (nextRoad == null) {
							throw new Exception("error findValidRoad nextRoad == null");
						}
					}
					return findValidRoad(nextNode, nextRoad, nodeMap, roadMap); 
				}
			}

			// Reached only when both neighbours of the far node match the node the walk came from.
			throw new Exception("error findValidRoad return null");
		}

		return Pair.create(node, road);
	}
	
	public float getScreenX() {
		return screenX;
	}
	
	public void setScreenX(float screenX) {
		this.screenX = (short)screenX;
	}
	
	public float getScreenY() {
		return screenY;
	}
	public void setScreenY(float screenY) {
		this.screenY = (short)screenY;
	}
	
	public boolean getDrawFlg() {
		return drawFlg;
	}
	
	public void setDrawFlg(boolean drawFlg) {
		this.drawFlg = drawFlg;
	}

	public void setFacilityType(int type) {
		this.facilityType = (byte)type;
	}

	public int getFacilityType() {
		return this.facilityType;
	}
	
	/**
	 * Names are resolved through mMapBlock, which is set only by setupFromBuf.
	 */
	public String getFacilityName() {
		return mMapBlock.getString(facilityNameIdx);
	}
	
	public int getMesh2Code(){
		return mMapBlock.getMeshcode(meshCodeIdx);
	}
	
	public int getSquenceId() {
		return squenceId;
	}
	
	public int getDirection(){
		return directFlag;
	}
	
	public int getRoadId(){
		return roadId;
	}

	public int getMeshCode() {
		return mMapBlock.getMeshcode(meshCodeIdx);
	}
	
	public String getId() {
		return mMapBlock.getNodeIdString(nodeid_idx);
	}

	public int getFacilityNamePosition() {
		return facilityNamePosition;
	}
	
	public int getX() {
		return X;
	}
	
	public int getY() {
		return Y;
	}
	
	/**
	 * idx must be below the link count read in setupFromBuf, otherwise the array access throws.
	 */
	public int getAdjLinkMeshCode(int idx) {
		return mMapBlock.getMeshcode(adjLinkMeshIdIdx[idx]);
	}

	public String getAdjLinkNodeId(int idx) {
		return mMapBlock.getNodeIdString(adjLinkNodeIdIdx[idx]);
	}

	public int getfacilityid() {
		return 0;
	}

	public int getFacilityNameDirection() {
		return facilityNameDirection;
	}
}
