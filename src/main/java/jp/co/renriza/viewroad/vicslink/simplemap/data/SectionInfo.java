/*
 * Draws one congestion stretch on a road link as a polyline clipped to the jam's extent.
 * drawSection turns the road's vertices into segment records with getRoadInfoList and picks the
 * segment where the jam starts. It then classes the overlap with getLineType. By that class it
 * places the jam's ends with getNewPoint, walks later segments, or reaches into the preceding or
 * following link found by getRoad. The collected points go to the road's drawJam with the paint
 * chosen from the stored level.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

/**
 * 混雑区間情報格納クラス
 */
class SectionInfo {
	/** 方位判断：水平 */
	public static final int ANGEL_TYPE_HORI = 0;
	/** 方位判断：左ルート */
	public static final int ANGEL_TYPE_LEFT = 1;
	/** 方位判断：垂直 */
	public static final int ANGEL_TYPE_VERT = 2;
	/** 方位判断：右ルート */
	public static final int ANGEL_TYPE_RIGHT = 3;

	/**
	 * Congestion level; getPaint picks the paint from it.
	 */
	private int level;
	/**
	 * Distance at which the jam begins, on the same accumulated scale as the road's
	 * getAccLinkLength.
	 */
	private int length;
	/**
	 * Length of the jam, measured from that start distance.
	 */
	private int jamLength;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getJamLength() {
		return jamLength;
	}

	public void setJamLength(int jamLength) {
		this.jamLength = jamLength;
	}

	/**
	 * Levels 0, 2 and 3 map to their configured paints; every other level, including 1, returns
	 * null.
	 */
	private Paint getPaint(DrawConfig config) {
		Paint paint = null;
		switch (this.level) {
		case 0:
			paint = config.getJamlineLevel0Paint();
			break;
		case 2:
			paint = config.getJamlineLevel2Paint();
			break;

		case 3:
			paint = config.getJamlineLevel3Paint();
			break;

		default:
			break;
		}
		return paint;
	}

	/*
	 * 指定ノードに接続するリンクを取得（type 2：始点が一致、それ以外：終点が一致）
	 */
	private RoadRec getRoad(NodeRec nodeRec, List<RoadRec> roadLines, int type) {
		// Returns the first link in list order whose chosen node ID equals the node's ID, or null
		// when none does; mesh codes are not compared.
		RoadRec road = null;
		for (int i = 0; i < roadLines.size(); i++) {
			String tmepId = "";
			if (type == 2) {
				tmepId = roadLines.get(i).getStartNodeID();
			} else {
				tmepId = roadLines.get(i).getEndNodeID();
			}
			if (nodeRec.getId().equals(tmepId)) {
				road = roadLines.get(i);
				break;
			}
		}
		return road;
	}

	/**
	 * Builds one "x1,y1,x2,y2,startDistance,length" record per polyline segment, with coordinates
	 * shifted by the offsets and start distances beginning at the road's accumulated length. With
	 * three or more vertices each length comes from Util.getLength on that segment and the next
	 * one, giving one record fewer than vertices.
	 */
	private List<String> getRoadInfoList(int offsetX, int offsetY, RoadRec road) {
		int reachLength = road.getAccLinkLength();
		int linkLength = road.getLinkLength();
		List<String> roadInfo = new ArrayList<String>();
		if (road.getXs().length > 2) {
			for (int i = 0; i < road.getXs().length; i++) {
				if (i + 2 < road.getXs().length) {
					int x1 = road.getXs()[i] + offsetX;
					int y1 = road.getYs()[i] + offsetY;
					int x2 = road.getXs()[i + 1] + offsetX;
					int y2 = road.getYs()[i + 1] + offsetY;
					int x3 = road.getXs()[i + 2] + offsetX;
					int y3 = road.getYs()[i + 2] + offsetY;

					double LEN12 = Util.getDistanse(x1, y1, x2, y2);
					double LEN13 = Util.getDistanse(x2, y2, x3, y3);
					int sectionLength = Util.getLength(linkLength, LEN12, LEN13);
					int sectionLength1 = Util.getLength(linkLength, LEN13, LEN12) + 1;

					StringBuffer sb = new StringBuffer();
					sb.append(x1).append(",").append(y1).append(",").append(x2).append(",").append(y2)
							.append(",").append(reachLength).append(",").append(sectionLength);
					// The running distance gives the next record its start; e.g. a start of 100
					// and a segment length of 40 makes the next record start at 140.
					reachLength += sectionLength;
					roadInfo.add(sb.toString());

					// At the third-to-last vertex the loop also emits the final segment, whose
					// length uses the two distances swapped plus one, and stops.
					if (i == road.getXs().length - 3) {
						sb = new StringBuffer();
						sb.append(x2).append(",").append(y2).append(",").append(x3).append(",").append(y3)
								.append(",").append(reachLength).append(",").append(sectionLength1);
						roadInfo.add(sb.toString());
						break;
					}
				}

			}
		} else {
			// With two vertices the whole link is one segment carrying the link's full length.
			int x1 = road.getXs()[0] + offsetX;
			int y1 = road.getYs()[0] + offsetY;
			int x2 = road.getXs()[1] + offsetX;
			int y2 = road.getYs()[1] + offsetY;
			StringBuffer sb = new StringBuffer();
			sb.append(x1).append(",").append(y1).append(",").append(x2).append(",").append(y2)
					.append(",").append(reachLength).append(",").append(linkLength);
			roadInfo.add(sb.toString());
		}

		return roadInfo;
	}

	/**
	 * 混雑を描画します。
	 * 
	 * @param canvas
	 * @param drawConfig
	 * @param road
	 * @param allRoad
	 * @param mapBlock
	 */
	public void drawSection(Canvas canvas, DrawConfig drawConfig, RoadRec road, List<RoadRec> allRoad, MapBlock mapBlock) {
		// 混雑開始地点取得
		int reachLength = getLength();
		// 混雑区間の長さ取得
		int sectionLength = getJamLength();

		// Jam polyline vertices, filled by the switch below.
		List<Integer> xTempLst = new ArrayList<Integer>();
		List<Integer> yTempLst = new ArrayList<Integer>();

		List<String> roadInfo = null;

		// Node map keys are the mesh code followed by the node ID.
		String startNodeIdAndMeshCode = road.getStartNodeMeshCode() + road.getStartNodeID();
		NodeRec startNode = mapBlock.getNodeMap().get(startNodeIdAndMeshCode);

		String endNodeIdAndMeshCode = road.getEndNodeMeshCode() + road.getEndNodeID();
		NodeRec endNode = mapBlock.getNodeMap().get(endNodeIdAndMeshCode);

		roadInfo = getRoadInfoList(mapBlock.getLeftDownX(), mapBlock.getLeftDownY(), road);

		if (roadInfo.size() <= 0) {
			return;
		}

		// The segment where the jam begins; the first one when it begins before the road.
		int first = 0;
		// Advances while the next record still starts at or before the jam start; e.g. records
		// starting at 0, 50 and 120 with a jam from 60 stop at index 1. Fields 0 to 3 hold the
		// endpoints, 4 the start distance and 5 the length.
		while (first + 1 < roadInfo.size() && Integer.valueOf(roadInfo.get(first + 1).split(",")[4]) <= reachLength) {
			first++;
		}
		int x1 = Integer.valueOf(roadInfo.get(first).split(",")[0]);
		int y1 = Integer.valueOf(roadInfo.get(first).split(",")[1]);
		int x2 = Integer.valueOf(roadInfo.get(first).split(",")[2]);
		int y2 = Integer.valueOf(roadInfo.get(first).split(",")[3]);
		int reachLen = Integer.valueOf(roadInfo.get(first).split(",")[4]);
		int linkLen = Integer.valueOf(roadInfo.get(first).split(",")[5]);
		// A jam that begins before the road and covers its first segment is drawn from the road's start.
		if (reachLength < reachLen && reachLength + sectionLength >= reachLen + linkLen) {
			sectionLength = reachLength + sectionLength - reachLen;
			reachLength = reachLen;
		}
		// Decides from that segment whether and where the jam begins.
		int lineType = getLineType(reachLen, linkLen, reachLength, sectionLength);

		switch (lineType) {
		case 1:
			// 1に対しては最初のリンクで完結
			// 混雑開始位置計算
			double RATE = (reachLength * 1.0 - reachLen) / linkLen;
			xTempLst.add(getNewPoint(x2, x1, RATE));
			yTempLst.add(getNewPoint(y2, y1, RATE));
			/** 混雑終了位置計算 */
			RATE = (reachLength * 1.0 + sectionLength - reachLen) / linkLen;
			xTempLst.add(getNewPoint(x2, x1, RATE));
			yTempLst.add(getNewPoint(y2, y1, RATE));
			break;
		case 2:
			// 2に対しては二つ以上のリンクを超える場合の処理
			// 混雑開始位置計算

			double rate = (reachLength * 1.0 - reachLen) / linkLen;
			xTempLst.add(getNewPoint(x2, x1, rate));
			yTempLst.add(getNewPoint(y2, y1, rate));
			xTempLst.add(x2);
			yTempLst.add(y2);

			// 混雑長さ
			sectionLength = reachLength + sectionLength - reachLen - linkLen;
			// 累積距離計算
			reachLength = reachLen + linkLen;
			for (int i = first + 1; i < roadInfo.size(); i++) {
				int nextX = Integer.valueOf(roadInfo.get(i).split(",")[2]);
				int nextY = Integer.valueOf(roadInfo.get(i).split(",")[3]);
				int nextReachLen = Integer.valueOf(roadInfo.get(i).split(",")[4]);
				int nextLinkLen = Integer.valueOf(roadInfo.get(i).split(",")[5]);

				// A later segment that holds the rest of the jam ends the polyline at that
				// fraction of it, measured from its first endpoint.
				if (getLineType(nextReachLen, nextLinkLen, reachLength, sectionLength) == 1) {
					// 混雑収束
					// 混雑終了位置計算
					rate = (sectionLength * 1.0) / nextLinkLen;
					xTempLst.add(getNewPoint(nextX, Integer.valueOf(roadInfo.get(i).split(",")[0]), rate));
					yTempLst.add(getNewPoint(nextY, Integer.valueOf(roadInfo.get(i).split(",")[1]), rate));
					break;
				} else if (getLineType(nextReachLen, nextLinkLen, reachLength, sectionLength) == 2) {
					xTempLst.add(nextX);
					yTempLst.add(nextY);

					// 混雑長さ
					sectionLength = reachLength + sectionLength - nextReachLen - nextLinkLen;
					// 累積距離計算
					reachLength = nextReachLen + nextLinkLen;

					// 最後のリンク
					if (i == roadInfo.size() - 1) {
						// A jam running past the last segment continues onto a link whose start
						// node ID equals this road's end node ID, taken as a straight line from
						// the last point to that link's end node.
						RoadRec nextRoad = getRoad(endNode, allRoad, 2);
						if (nextRoad != null) {
							// 混雑終了位置計算
							rate = (sectionLength * 1.0) / nextRoad.getLinkLength();
							String startNodeIdAndMeshCode1 = nextRoad.getEndNodeMeshCode() + nextRoad.getEndNodeID();
							NodeRec startNode1 = mapBlock.getNodeMap().get(startNodeIdAndMeshCode1);

							int x = mapBlock.getLeftDownX() + startNode1.getX();
							int y = mapBlock.getLeftDownY() + startNode1.getY();
							xTempLst.add(getNewPoint(x, nextX, rate));
							yTempLst.add(getNewPoint(y, nextY, rate));
						}
						break;
					}
				}

			}
			break;
		case 3:
			// 3に対しては混雑が前のリンクから始まる場合の処理
			RoadRec nextRoad = getRoad(startNode, allRoad, 1);
			if (nextRoad != null) {
				// 混雑開始位置計算
				rate = (reachLength * 1.0 - nextRoad.getAccLinkLength()) / nextRoad.getLinkLength();
				String startNodeIdAndMeshCode1 = nextRoad.getStartNodeMeshCode() + nextRoad.getStartNodeID();
				NodeRec startNode1 = mapBlock.getNodeMap().get(startNodeIdAndMeshCode1);

				int x = mapBlock.getLeftDownX() + startNode1.getX();
				int y = mapBlock.getLeftDownY() + startNode1.getY();

				xTempLst.add(getNewPoint(x1, x, rate));
				yTempLst.add(getNewPoint(y1, y, rate));

				xTempLst.add(x1);
				yTempLst.add(y1);

				/** 混雑終了位置計算 */
				sectionLength = sectionLength + reachLength - (nextRoad.getAccLinkLength() + nextRoad.getLinkLength());
				rate = sectionLength * 1.0 / linkLen;
				xTempLst.add(getNewPoint(x2, x1, rate));
				yTempLst.add(getNewPoint(y2, y1, rate));

			}
			break;
		default:
			break;
		}

		// Points exist only when a case placed them; class 0 or a missing neighbouring link leaves
		// the lists empty and nothing is drawn.
		if (xTempLst.size() > 0) {
			int[] xs = new int[xTempLst.size()];
			int[] ys = new int[yTempLst.size()];
			for (int i = 0; i < xTempLst.size(); i++) {
				xs[i] = xTempLst.get(i);
				ys[i] = yTempLst.get(i);
			}

			// 混雑線描画
			road.drawJam(canvas, drawConfig, mapBlock.getLeftDownX(), mapBlock.getLeftDownY(), getPaint(drawConfig), xs, ys, 2);
		}

	}

	/*
	 * lineType 線のタイプ 0：混雑に含まれない
	 * 1：混雑がリンク内に収まる
	 * 2：混雑がリンク内で始まり、リンク終端を超える
	 * 3：混雑がリンクより前で始まり、リンク内で終わる
	 */
	private int getLineType(int reachLen, int linkLen, int reachLength, int sectionLength) {
		// The segment covers reachLen to reachLen+linkLen and the jam reachLength to
		// reachLength+sectionLength. A jam starting before the segment and ending at or past its
		// end, or lying wholly outside it, yields 0.
		if (reachLen <= reachLength) {
			if (reachLen + linkLen >= reachLength + sectionLength) {
				return 1;
			} else if(reachLen + linkLen > reachLength && reachLen + linkLen < reachLength + sectionLength) {
				// 混雑がリンク終端を超える
				return 2;
			}
		} else {
			if (reachLength + sectionLength > reachLen && reachLength + sectionLength < reachLen + linkLen) {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * Linear interpolation from x2 toward x1: rate 0 gives x2, rate 1 gives x1, and the cast
	 * truncates toward zero.
	 */
	private int getNewPoint(int x1, int x2, double rate) {
		return (int) (x2 + (x1 - x2) * rate);
	}

}
