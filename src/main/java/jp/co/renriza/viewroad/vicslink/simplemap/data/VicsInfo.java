/*
 * Parses a fixed-width, text-encoded VICS byte buffer into road records that hold jam and
 * regulation entries. It matches those records against map blocks and turns them into offset
 * polylines drawn on an Android Canvas. The data dependencies fix the call order: parseVicsInfo,
 * then doVics with the visible blocks, then doRegMap for the current screen, then drawVics.
 * adjustAngle edits the computed jam points in place. vicsRoadInfo holds the parsed input,
 * mDrawJamStruct and mDrawRegStruct hold the results built by doVics, and mapJam pairs jams with
 * regulation serials by link key for drawing. Those four collections also serve as monitors: clear
 * and doVics nest the first three in the same order, and the drawing methods lock mapJam.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.renriza.viewroad.vicslink.Util;
import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

/**
 * Each instance is bound to one DrawConfig, whose scale, zoom level, stop flag and paints steer
 * both matching and drawing.
 */
public class VicsInfo{
	/**
	 * Header fields filled by parseVicsInfo from the first 14 bytes: 8 status bytes, a 2-digit
	 * road count and 4 send-time bytes.
	 */
	private String status;
	private short count;
	private String sendTime;
	/**
	 * Selects the serial record layout. When true, each regulation serial carries 30 extra bytes
	 * of accident date and coordinates, so it must match the buffer before parseVicsInfo runs.
	 * doVicsImpl also reads it to decide whether accident icons are collected.
	 */
	private boolean mAccidentCgi = true;
	private boolean regulationIconVisible = true;
	private boolean jamVisible = true;
	private boolean regulationLineVisible = true;
	/**
	 * Draw-order string read by doRegMap and drawVicsToLink; only the relative positions of the
	 * characters '1', '2' and '3' matter.
	 */
	private String jamRegOrder = "123";
	/**
	 * Parsed road records, refilled by each parseVicsInfo call. The list is also used as a lock,
	 * so the reference must not be reassigned.
	 */
	private List<VicsRoadInfo> vicsRoadInfo = new ArrayList<VicsRoadInfo>();
	/**
	 * Jam drawing data rebuilt by doVics. It is a monitor for clear, doVics and doRegMap, so it is
	 * created once in the constructor and afterwards only cleared.
	 */
	private VicsStruct mDrawJamStruct;	
	/**
	 * Every RegInfo of the current parse, in road order, collected by doVicsImpl; also used as a
	 * monitor.
	 */
	private List<RegInfo> mDrawRegStruct;
	VicsAccidentInfo vicsAccident = null;
	/**
	 * Maps a link key (linkType_linkNo_meshCode) to the jam and/or regulation serial drawn there;
	 * built by doRegMap and read only while its lock is held.
	 */
	private Map<String, RegJamValue> mapJam = new HashMap<String, RegJamValue>();
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private long receiveTime = 0;
	
	public boolean getJamVisible(){
		return jamVisible;
	}

	public void setJamVisible(boolean flag){
		jamVisible = flag;
	}

	public boolean getRegulationLineVisible(){
		return regulationLineVisible;
	}

	public void setRegulationLineVisible(boolean flag){
		regulationLineVisible = flag;
	}

	public String getJamRegOrder(){
		return jamRegOrder;
	}

	public void setJamRegOrder(String str){
		jamRegOrder = str;
	}

	
	public long getReceiveTime(){
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime){
		this.receiveTime = receiveTime;
	}

	public VicsAccidentInfo getVicsAccident() {
		return vicsAccident;
	}

	public boolean getRegulationIconVisible(){
		return regulationIconVisible;
	}

	public void setRegulationIconVisible(boolean flag){
		regulationIconVisible = flag;
	}

	public boolean isAccidentCgi(){
		return mAccidentCgi;
	}
	public void setAccidentCgi(boolean flag){
		mAccidentCgi = flag;
	}

	/**
	 * Supplies scale, zoom level, stop flag, paints and screen conversion; set once in the
	 * constructor.
	 */
	private DrawConfig mDrawCfg;

	/**
	 * vicsAccident is cleared under the three locks and mapJam under its own lock.
	 */
	public void clear(){
		Log.i("VicsInfo", "***** clear ******");
		// Uses the same lock order as doVics, so a clear and a rebuild of the draw data never run
		// at the same time.
		synchronized(vicsRoadInfo){
			synchronized(mDrawJamStruct){
				synchronized(mDrawRegStruct){
					vicsRoadInfo.clear();
					mDrawJamStruct.clear();
					mDrawRegStruct.clear();
					vicsAccident.clear();
				}
			}
		}
		synchronized(mapJam){
			mapJam.clear();
		}
		return;
	}

	/**
	 * The draw containers are created here because clear, doVics and doRegMap synchronize on them,
	 * and synchronizing on null throws NullPointerException.
	 */
	public VicsInfo(DrawConfig cfg){
		mDrawCfg = cfg;
		mDrawJamStruct = new VicsStruct();
		mDrawRegStruct = new ArrayList<RegInfo>();
		vicsAccident = new VicsAccidentInfo(cfg);
	}
	
	/**
	 * Reads the header and then count road records in sequence; each loadRoadInfo call returns the
	 * offset just past the record it read.
	 */
	public void parseVicsInfo(byte [] temp) {
		int i = 0;
		int pos = 0;
		// Holding the lock across the clear and the reload keeps doVics from seeing a half-filled
		// list.
		synchronized(vicsRoadInfo){
			vicsRoadInfo.clear();
			byte [] statusbuf = new byte[8];
			byte [] countbuf = new byte[2];
			byte [] sendTimeBuf = new byte[4];
			try{
				// Header layout: bytes 0-7 are the status, 8-9 the road count as ASCII digits and
				// 10-13 the send time; road records start at offset 14.
				System.arraycopy(temp, pos, statusbuf, 0, 8);
				pos += 8;
				System.arraycopy(temp, pos, countbuf, 0, 2);
				pos += 2;
				System.arraycopy(temp, pos, sendTimeBuf, 0, 4);
				pos += 4;
				status = new String(statusbuf);
				// The count is parsed from text, e.g. the bytes ' ' and '3' trim to "3" and give
				// three road records.
				count = Short.valueOf(new String(countbuf).trim());
				sendTime = new String(sendTimeBuf);
	
				for (i = 0; i < count; i++) {
					pos = loadRoadInfo(temp, pos);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the jam and regulation draw data from the parsed roads for the given map blocks. It
	 * returns 1 even when doVicsImpl stopped early on the stop flag.
	 */
	public int doVics(List<MapBlock> blocks){
		Log.i("VicsInfo--doVics","doVics Start");
		synchronized(vicsRoadInfo){
			synchronized(mDrawJamStruct){
				synchronized(mDrawRegStruct){
					// Previous results and accident icons are dropped first, so a stopped run
					// leaves only what was built before the stop.
					mDrawJamStruct.clear();
					mDrawRegStruct.clear();
					vicsAccident.clear();
					doVicsImpl(blocks);
				}
			}
		}
		Log.i("VicsInfo--doVics","doVics end");
		return 1;
	}
	
	/**
	 * Makes two passes over vicsRoadInfo, regulations first and then jams. It returns 0 as soon as
	 * the config's stop flag reads 1 and leaves the partial results in place.
	 */
	int doVicsImpl(List<MapBlock> blocks){
		// 交通規制のマッチングを行う
		int loopcnt = vicsRoadInfo.size();
		long stime = System.currentTimeMillis();
		for (int i = 0; i < loopcnt; i++) {
			VicsRoadInfo row = vicsRoadInfo.get(i);
			String stroadno = row.getId().trim();
			int cnt = row.getRegInfoList().size();
			List<RegInfo> list = row.getRegInfoList();
			for (int l = 0; l < cnt; l++) {
				// Checked for each regulation so a long rebuild can be abandoned between entries.
				if(mDrawCfg.mstopflg==1) return 0;
				RegInfo reg = list.get(l);
				if (isAccidentCgi()){
					doAccident(reg);
				}
				// Regulations are matched against the map blocks only at scales up to 9100; above
				// that the RegInfo is still added, unmatched, on the next line.
				if (mDrawCfg.getScale() <= 9100){
					reg.doRecgInfo(blocks, stroadno, mDrawCfg);
				}
				mDrawRegStruct.add(reg);
			}
		}
		Log.i("VicsInfo--doVics","doRegInfo, time = " + (System.currentTimeMillis() - stime) + " ms");
		
		stime = System.currentTimeMillis();
		// 渋滞情報を描画データ用構造体に変換するします。
		for (int i = 0; i < loopcnt; i++) {
			VicsRoadInfo roadinfo = vicsRoadInfo.get(i);
			VicsRoadRec roadrec = new VicsRoadRec();
			// Road ids are stored as text and parsed here; a non-numeric id throws
			// NumberFormatException out of doVics.
			roadrec.roadNo = Integer.valueOf(roadinfo.getId().trim());
			
			List<JamInfo> jamlist = roadinfo.getJamInfoList();
			int jamcnt = roadinfo.getJamInfoList().size();
			for (int j = 0; j < jamcnt; j++) {
				JamInfo jam = jamlist.get(j);
				VicsJamRec jamrec = new VicsJamRec();
				jamrec.level = jam.getJamLevel();
				jamrec.meshcode = jam.getMeshCode();
				jamrec.linkType = jam.getLinktype();
				jamrec.linkno = Integer.valueOf(jam.getLinkNo().trim());

				// Finds every map-block link that carries this road/type/link/mesh key, ordered
				// into a chain.
				jamrec.vicsLinks = getVicsLinkRec2(blocks, roadrec.roadNo, jamrec.linkno, jamrec.linkType, jamrec.meshcode);
				
				int vicslinkcnt = jamrec.vicsLinks.size();
				for (int k = 0; k < vicslinkcnt; k++) {
					if(mDrawCfg.mstopflg==1) return 0;
					VicsLinkRec linkrec= jamrec.vicsLinks.get(k);
					linkrec.jamLevel = jamrec.level;
					//線形計算
					
					linkrec.vicsLinkPts = calculateVicsLink(linkrec, getOffsetSize(jamrec.level));
					// Section geometry is built only at zoom level 3 or lower; otherwise only the
					// full-link polyline exists and drawJamOnLink falls back to it.
					if(mDrawCfg.getZoomLevel()<=3){
						//新渋滞線区間情報の処理
						int seclinkcount = jam.getSectionInfo().size();
						for (int l = 0; l < seclinkcount; l++) {
							SectionInfo sinfo = jam.getSectionInfo().get(l);
							
							VicsSectionRec secLinkRec = calculateSectionRec(linkrec, sinfo);
							
							// Sections that cannot be placed on the link come back null and are
							// skipped.
							if(secLinkRec !=  null){
								secLinkRec.level =sinfo.getLevel();
								linkrec.sectionLink.add(secLinkRec);
							}
						}
					}		
				}
				roadrec.vicsJams.add(jamrec);
			}
			mDrawJamStruct.vicsRoads.add(roadrec);
		}
		Log.i("VicsInfo--doVics","doJamInfo, time = " + (System.currentTimeMillis() - stime) + " ms");
		return 1;
	}
	
	/**
	 * Adjusts the ends of jam polylines that meet at a shared map node, pushing an end back along
	 * its own line when it lies exactly at one of two distances from the other end. The edited
	 * PointD objects belong to the lists inside mDrawJamStruct, so the change shows up when
	 * drawing.
	 */
	void adjustAngle(final int radius){
		List<VicsDrawList>  drawList = createDrawList(mDrawJamStruct);
		// threshold1 is the chord of a 45-degree arc and threshold2 the chord of a 90-degree arc
		// on a circle of radius*scale; e.g. radius 10 at scale 100 gives about 765.4 and 1414.2.
		double threshold1 = 2 * radius * mDrawCfg.getScale() * Math.sin(Math.PI/8);
		double threshold2 =	radius * mDrawCfg.getScale() * Math.sqrt(2);
		// Both offsets use the radius widened by half the level-3 jam stroke; offset1 is that
		// length times tan(22.5 degrees), and offset2 is the length itself.
		double offset1 = (radius + mDrawCfg.getJamlineLevel3Paint().getStrokeWidth() / 2.0f) * mDrawCfg.getScale() * Math.tan(Math.PI/8);
		double offset2 =( radius + mDrawCfg.getJamlineLevel3Paint().getStrokeWidth() / 2.0f) * mDrawCfg.getScale();
		// Every unordered pair (i, j) is checked once. Each pntlist needs at least two points,
		// because the neighbours at index 1 and size-2 are read.
		for (int i = 0; i < drawList.size(); i++) {
			PointD startNode1 = drawList.get(i).pntlist.get(0);
			PointD endNode1 = drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-1);
			// Node positions are compared in the raw road coordinates, not in the offset
			// polylines.
			Point startXY1 = new Point(drawList.get(i).roadRec.getXs()[0], drawList.get(i).roadRec.getYs()[0]);
			Point endXY1 = new Point(drawList.get(i).roadRec.getXs()[drawList.get(i).roadRec.getXs().length-1],drawList.get(i).roadRec.getYs()[drawList.get(i).roadRec.getYs().length-1]);
			int direct1 = drawList.get(i).roadRec.getVicsDirect();
			for (int j = i+1; j < drawList.size(); j++) {
				if(mDrawCfg.mstopflg==1) return;
				PointD startNode2 = drawList.get(j).pntlist.get(0);
				PointD endNode2 = drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-1);
				Point startXY2 = new Point(drawList.get(j).roadRec.getXs()[0], drawList.get(j).roadRec.getYs()[0]);
				Point endXY2 = new Point(drawList.get(j).roadRec.getXs()[drawList.get(j).roadRec.getXs().length-1],drawList.get(j).roadRec.getYs()[drawList.get(j).roadRec.getYs().length-1]);
				int direct2 = drawList.get(j).roadRec.getVicsDirect();
				// Start-start case: both entries begin at the same node and run in opposite
				// directions (0 and 1).
				if(startXY1.x==startXY2.x&&startXY1.y==startXY2.y && ((direct1==0 && direct2==1) || (direct1==1 && direct2==0))){
					PointD point = calculateLineSegCross(drawList.get(i).pntlist.get(0), drawList.get(i).pntlist.get(1),
							drawList.get(j).pntlist.get(0), drawList.get(j).pntlist.get(1));
					// The distance checks run only when the two end segments have no crossing
					// within their x-range.
					if(point == null){
						// Each end is moved only if its entry's first and last points differ.
						if(calculateDist(startNode1,endNode1,startNode2,endNode2,threshold1,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(startNode1,drawList.get(i).pntlist.get(1),offset1);
								startNode1.x=newPnt.x;
								startNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(startNode2,drawList.get(j).pntlist.get(1),offset1);
								startNode2.x=newPnt.x;
								startNode2.y=newPnt.y;
							}
						}
						// This second threshold check sees the points as already moved by the
						// first one.
						if(calculateDist(startNode1,endNode1,startNode2,endNode2,threshold2,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(startNode1,drawList.get(i).pntlist.get(1),offset2);
								startNode1.x=newPnt.x;
								startNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(startNode2,drawList.get(j).pntlist.get(1),offset2);
								startNode2.x=newPnt.x;
								startNode2.y=newPnt.y;
							}
						}
					}
				}
				// Start-end case: entry i starts where entry j ends, and both have the same
				// direction. j's last segment is passed reversed so that both test segments begin
				// at the shared node.
				if(startXY1.x==endXY2.x&&startXY1.y==endXY2.y && ((direct1==0 && direct2==0) || (direct1==1 && direct2==1))){
					PointD point = calculateLineSegCross(drawList.get(i).pntlist.get(0), drawList.get(i).pntlist.get(1),
							drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-1),
							drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-2));
					if(point == null){
						if(calculateDist(startNode1,endNode1,endNode2,startNode2,threshold1,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(startNode1,drawList.get(i).pntlist.get(1),offset1);
								startNode1.x=newPnt.x;
								startNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(endNode2,drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-2),offset1);
								endNode2.x=newPnt.x;
								endNode2.y=newPnt.y;
							}
						}

						if(calculateDist(startNode1,endNode1,endNode2,startNode2,threshold2,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(startNode1,drawList.get(i).pntlist.get(1),offset2);
								startNode1.x=newPnt.x;
								startNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(endNode2,drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-2),offset2);
								endNode2.x=newPnt.x;
								endNode2.y=newPnt.y;
							}
						}
					}
				}
				// End-start case: the mirror of the previous case, moving i's end and j's start.
				if(endXY1.x==startXY2.x&&endXY1.y==startXY2.y && ((direct1==0 && direct2==0) || (direct1==1 && direct2==1))){
					PointD point = calculateLineSegCross(drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-1), drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-2),
							drawList.get(j).pntlist.get(0), drawList.get(j).pntlist.get(1));
					if(point == null){
						if(calculateDist(endNode1,startNode1,startNode2,endNode2,threshold1,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(endNode1,drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-2),offset1);
								endNode1.x=newPnt.x;
								endNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(startNode2,drawList.get(j).pntlist.get(1),offset1);
								startNode2.x=newPnt.x;
								startNode2.y=newPnt.y;
							}
						}
						if(calculateDist(endNode1,startNode1,startNode2,endNode2,threshold2,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(endNode1,drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-2),offset2);
								endNode1.x=newPnt.x;
								endNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(startNode2,drawList.get(j).pntlist.get(1),offset2);
								startNode2.x=newPnt.x;
								startNode2.y=newPnt.y;
							}
						}
					}
				}
				// End-end case: both entries end at the same node with opposite directions, and
				// both ends are moved.
				if(endXY1.x==endXY2.x && endXY1.y==endXY2.y && ((direct1==0 && direct2==1) || (direct1==1 && direct2==0))){
					PointD point = calculateLineSegCross(drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-1), drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-2),
							drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-1),
							drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-2));
					if(point == null){
						if(calculateDist(endNode1,startNode1,endNode2,startNode2,threshold1,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(endNode1,drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-2),offset1);
								endNode1.x=newPnt.x;
								endNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(endNode2,drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-2),offset1);
								endNode2.x=newPnt.x;
								endNode2.y=newPnt.y;
							}
						}
						if(calculateDist(endNode1,startNode1,endNode2,startNode2,threshold2,0)==1){
							if(startNode1.x!=endNode1.x||startNode1.y!=endNode1.y){
								PointD newPnt = changePnt135(endNode1,drawList.get(i).pntlist.get(drawList.get(i).pntlist.size()-2),offset2);
								endNode1.x=newPnt.x;
								endNode1.y=newPnt.y;
							}
							if(startNode2.x!=endNode2.x||startNode2.y!=endNode2.y){
								PointD newPnt = changePnt135(endNode2,drawList.get(j).pntlist.get(drawList.get(j).pntlist.size()-2),offset2);
								endNode2.x=newPnt.x;
								endNode2.y=newPnt.y;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 取得道路ＩＤ所匹配的VICS链接信息
	 * @param blocks    地图数据块列表
	 * @param roadId    道路ＩＤ
	 * @param linkNo    链接番号
	 * @param linkType  链接类型
	 * @param meshNo    网格CODE
	 * @return 按连接顺序排列的VICS链接信息
	 */
	List<VicsLinkRec> getVicsLinkRec2(List<MapBlock> blocks, int roadId,  int linkNo,  int linkType, int meshNo){
		List<VicsLinkRec> linkRecs = new ArrayList<VicsLinkRec>();
		// The key is looked up in each block's VICS index, e.g. road 12, type 1, link 345, mesh
		// 533945 gives "12_1_345_533945".
		String keyBase = roadId+"_"+linkType+"_"+linkNo+"_"+meshNo;
		for(MapBlock blk: blocks){
			List<RoadRec> recs = blk.getVicsRecs().get(keyBase);
			if(recs==null||recs.isEmpty()) continue;
			int cnt2 = recs.size();
			for(int i=0;i<cnt2;i++){
				RoadRec rec = recs.get(i);
				if(rec==null) continue;
				int linkListSize = linkRecs.size();
				boolean hasMatch = false;
				// A link can appear in several blocks. One with the same road id, start mesh and
				// start/end node ids as a link already kept is skipped, so the first block wins.
				for (int l=0; l<linkListSize; l++){
					RoadRec r2 = linkRecs.get(l).rowRoadRec;
					if(r2!=null && r2.getRoadId()==rec.getRoadId() && r2.getStartNodeMeshCode()==rec.getStartNodeMeshCode()){
						if(r2.getStartNodeID().equals(rec.getStartNodeID())&&r2.getEndNodeID().equals(rec.getEndNodeID())){		
							hasMatch = true;
							break;
						}
					}
				}
				if(!hasMatch){
					// The kept RoadRec itself is stamped with its block's lower-left origin, which
					// calculateVicsLink adds to every vertex.
					rec.leftDownX=blk.getLeftDownX();
					rec.leftDownY=blk.getLeftDownY();	
					VicsLinkRec linkRec = new VicsLinkRec();
					linkRec.rowRoadRec = rec;
					linkRec.meshNo = meshNo;
					linkRec.linkType = linkType;
					linkRec.linkNo = linkNo;	
					linkRecs.add(linkRec);
				}
			}
		}

		// Zero or one link needs no ordering.
		if(linkRecs.size()<2) 
			return linkRecs;
		else{
			return getSortList(linkRecs);
		}
	}

	/**
	 * Orders links into a chain by shared node ids and consumes linkRecs while doing so. It starts
	 * from the first link; each remaining link that shares a node with any placed link is inserted
	 * before it or appended at the end, depending on the placed link's direction, and then the
	 * scan restarts. Links that never share a node with the chain stay in linkRecs and are not
	 * returned.
	 */
	List<VicsLinkRec> getSortList(List<VicsLinkRec> linkRecs){
		List<VicsLinkRec> retList2 = new ArrayList<VicsLinkRec>();
		VicsLinkRec first = linkRecs.get(0);
		retList2.add(first);
		linkRecs.remove(first);
		for(int i=0;i<linkRecs.size();i++){
			VicsLinkRec lr1 = linkRecs.get(i);
			for(int j=0;j<retList2.size();j++){
				VicsLinkRec lr2 = retList2.get(j);
				if(lr2.rowRoadRec.getStartNodeID().equals(lr1.rowRoadRec.getEndNodeID())||lr2.rowRoadRec.getStartNodeID().equals(lr1.rowRoadRec.getStartNodeID())){
					if(lr2.rowRoadRec.vicsDirect==0){
						retList2.add(lr1);
					}else retList2.add(j, lr1);
					linkRecs.remove(lr1);
					// i = -1 becomes 0 after the loop increment, restarting the scan over the
					// shortened list.
					i=-1;
					break;
				}else if(lr2.rowRoadRec.getEndNodeID().equals(lr1.rowRoadRec.getStartNodeID())||lr2.rowRoadRec.getEndNodeID().equals(lr1.rowRoadRec.getEndNodeID())){
					if(lr2.rowRoadRec.vicsDirect==0) retList2.add(j, lr1);
					else retList2.add(lr1);
					linkRecs.remove(lr1);
					i=-1;
					break;
				}
			}
		}

		//计算累计距离
		short acclen = 0;
		// Cumulative start offsets: lengths 100, 250 and 80 give accLinkLength 0, 100 and 350.
		// acclen is a short, so totals above 32767 wrap.
		for(int i=0;i<retList2.size();i++){
			retList2.get(i).rowRoadRec.accLinkLength=acclen;
			acclen += retList2.get(i).rowRoadRec.linkLength;
		}
		return retList2;
	}

	/**
	 * Adds an accident icon to vicsAccident for each serial that has coordinates, cause code "1",
	 * a 12-character accident date and a non-blank detail code; other serials are skipped
	 * silently.
	 */
	void doAccident(RegInfo rec){
		List<Serial> serials = rec.getSerialList();
		for(Serial serialRec : serials){
			int[] coordinates = serialRec.getCoordinates();
			if(coordinates == null) continue;
			String strCauseCode = serialRec.getCauseCode().trim();
			if(!strCauseCode.equals("1")) continue;
			String accidentDate = serialRec.getAccidentDate();
			if(accidentDate==null) continue;
			accidentDate = accidentDate.trim();
			if(accidentDate.length() != 12) continue;
			String causeDetail = serialRec.getCauseDetailCode().trim();
			if(causeDetail.equals("")) continue;
			
			// e.g. road "000012", mesh 533945, type 1, link "0345" and cause "1" yield
			// "000012_533945_1_0345_1".
			String keyWord = serialRec.getRoadid()+"_"+serialRec.getMeshCode()+"_"+serialRec.getLinkType()+"_"+serialRec.getLinkNo().trim()+"_"+strCauseCode;
			// A non-numeric detail code throws NumberFormatException, which propagates out of
			// doVics.
			int causeDetailInt = Integer.valueOf(causeDetail);
			int causeDefaultCode = serialRec.getCauseDefaultCode(Integer.valueOf(strCauseCode), causeDetailInt);
			// Icon name: e.g. cause "1" with default code 5 gives "r_jisyo_1_5".
			String jisyoName = "r_jisyo"+ "_" + strCauseCode.trim() + "_" + String.valueOf(causeDefaultCode);
			float x = coordinates[0];
			float y = coordinates[1];
			vicsAccident.add(keyWord, jisyoName, accidentDate, x, y);
		}
	}

	/**
	 * 取得道路ＩＤ所匹配的地图信息
	 * @param blocks    地图数据块列表
	 * @param roadId    道路ＩＤ
	 * @param linkId    道路番号
	 * @param linkType  道路类型
	 * @param meshNo    网格CODE
	 * @return VicsLinkRec 道路VICS信息
	 */
	private List<VicsLinkRec> getVicsLinkRec(List<MapBlock> blocks, int roadId, int linkId, int linkType, int meshNo) {
		List<VicsLinkRec> linkRecs = new ArrayList<VicsLinkRec>();
		MapBlock mapBlock = null;
		// Scans every road in every block instead of a keyed lookup; only links whose start and
		// end both lie in the requested mesh match.
		for (int i = 0; i < blocks.size(); i++) {
			mapBlock = blocks.get(i);
			Iterator<RoadRec> it = mapBlock.getRoadIter();
			while (it.hasNext()) {
				RoadRec rec = it.next();
				if (roadId == rec.getRoadId() && rec.getLinkId() == linkId && rec.getLinkType() == linkType 
						&& (rec.getStartNodeMeshCode() == rec.getEndNodeMeshCode()) && (rec.getStartNodeMeshCode() == meshNo)) {	
					
					boolean isLinkAdd = true;
					
					// This duplicate check also compares the end mesh, unlike getVicsLinkRec2.
					for (int l = 0; l < linkRecs.size(); l++) {
						if (linkRecs.get(l).rowRoadRec.getRoadId() == rec.getRoadId()
								&& rec.getEndNodeMeshCode() == linkRecs.get(l).rowRoadRec.getEndNodeMeshCode()
								&& rec.getStartNodeMeshCode() == linkRecs.get(l).rowRoadRec.getStartNodeMeshCode()
								&& rec.getStartNodeID().equals(linkRecs.get(l).rowRoadRec.getStartNodeID())
								&& rec.getEndNodeID().equals(linkRecs.get(l).rowRoadRec.getEndNodeID())
								) {
							isLinkAdd = false;
							break;
						}
					}
					
					// 线形Ｘ，Ｙ端点值均不能相同
					if (isLinkAdd && 
						   (rec.getXs()[0] != rec.getXs()[rec.getXs().length - 1] 
						 || rec.getYs()[0] != rec.getYs()[rec.getYs().length - 1])) {
						VicsLinkRec linkRec = new VicsLinkRec();
						rec.leftDownX=mapBlock.getLeftDownX();
						rec.leftDownY=mapBlock.getLeftDownY();
						linkRec.rowRoadRec = rec;
						linkRecs.add(linkRec);
					}
				}
			}
		}
		return linkRecs;
	}
	
	
	/**
	 * Offsets the road polyline by offsetSize*scale map units to the side chosen by vicsDirect. A
	 * two-point road gives its two shifted endpoints. A longer road gives the shifted first point,
	 * the intersection of each pair of consecutive shifted segments as a mitred joint, and the
	 * shifted last point. A road with fewer than two points yields an empty list.
	 */
	public List<PointD> calculateVicsLink(VicsLinkRec rec, int offsetSize){
		List<PointD> pList = new ArrayList<PointD>();
		RoadRec row = rec.rowRoadRec;
		int screen_scale = mDrawCfg.getScale();
		if(row.getXs().length==2){
			PointD[] pnts = Util.moveLine(row.getXs()[0]+row.leftDownX, row.getYs()[0]+row.leftDownY,
					row.getXs()[1]+row.leftDownX, row.getYs()[1]+row.leftDownY, row.getVicsDirect(), offsetSize*screen_scale);
			PointD pnt1 = new PointD();
			pnt1.x=pnts[0].x;pnt1.y=pnts[0].y;
			pList.add(pnt1);
			PointD pnt2 = new PointD();
			pnt2.x=pnts[1].x;pnt2.y=pnts[1].y;
			pList.add(pnt2);			
		}
		// Runs length-2 times, so it does nothing for two-point roads; four vertices give m = 0
		// and 1 and up to four output points.
		for (int m = 0; m < row.getXs().length - 2; m++) {
			
			double x1 = row.getXs()[m] + row.leftDownX;
			double y1 = row.getYs()[m] + row.leftDownY;
			double x2 = row.getXs()[m + 1] + row.leftDownX;
			double y2 = row.getYs()[m + 1] + row.leftDownY;
			
			double x3 = row.getXs()[m + 1] + row.leftDownX ;
			double y3 = row.getYs()[m + 1] + row.leftDownY;
			double x4 = row.getXs()[m + 2] + row.leftDownX ;
			double y4 = row.getYs()[m + 2] + row.leftDownY;
						
			PointD[] movedLine1 = Util.moveLine(x1, y1, x2, y2, row.getVicsDirect(), offsetSize*screen_scale);
			PointD[] movedLine2 = Util.moveLine(x3, y3, x4, y4, row.getVicsDirect(), offsetSize*screen_scale);
			if (m == 0) {
				PointD tmp = new PointD();
				tmp.x = movedLine1[0].x;
				tmp.y = movedLine1[0].y;
				pList.add(tmp);
			}
			
			PointD cross = Util.GetCrossPoint(movedLine1[0], movedLine1[1], movedLine2[0], movedLine2[1]);
			
			// When Util.GetCrossPoint returns null the joint is left out, so the list can be
			// shorter than the vertex count.
			if(cross!=null){
				PointD cross2 = new PointD();
				cross2.x=cross.x;
				cross2.y=cross.y;
				pList.add(cross2);
			}
			
			if (m == row.getXs().length - 3) {
				PointD tmp = new PointD();
				tmp.x = movedLine2[1].x;
				tmp.y = movedLine2[1].y;
				pList.add(tmp);
			}
		} 
		return pList;
	}
	
	/**
	 * 获取渋滞级别对应的渋滞线偏移宽度
	 * @param jamlevel  渋滞级别
	 * @return int 渋滞线偏移宽度
	 */
	public int getOffsetSize(int jamlevel) {
		int offset = 0;
		Paint jamPaint = null;
		// Level 1, and any level not listed, adds no jam stroke.
		switch (jamlevel) {
		case 0:
			jamPaint = mDrawCfg.getJamlineLevel0Paint();
			break;
		case 1:
			jamPaint = null;
			break;
		case 2:
			jamPaint = mDrawCfg.getJamlineLevel2Paint();
			break;
		case 3:
			jamPaint = mDrawCfg.getJamlineLevel3Paint();
			break;
		}
		// The int cast applies to the stroke sum before halving: jam 6.0 plus road 5.0 gives 11,
		// then 5; level 1 with road 4.0 gives 2.
		offset =  (int)((jamPaint != null ? jamPaint.getStrokeWidth() : 0) + mDrawCfg.getRoadLinePaint().getStrokeWidth())/2;
		return offset;
	}

	/**
	 * Cuts one jam section out of the already offset link polyline. Section and jam lengths are in
	 * the link's nominal units and are scaled by drawn length over nominal length. Returns null
	 * when the polyline has fewer than two points, the section length is 0x3FFF or longer than the
	 * link, the jam length is not positive, or a division point cannot be found.
	 */
	public VicsSectionRec calculateSectionRec(VicsLinkRec rowRec
			, SectionInfo sec) {
		List<PointD> vicslinkpoints = rowRec.vicsLinkPts;
		int vicslinkpointscount = vicslinkpoints.size();
		if (vicslinkpointscount < 2)
			return null;
		
		double vicslinklen = rowRec.rowRoadRec.getLinkLength();
		double vicslinkdrawlen = Util.getLinkStringLength(vicslinkpoints);
		// e.g. a nominal length of 1000 drawn as 500 map units gives lenrate 0.5.
		double lenrate = vicslinkdrawlen / vicslinklen;

		double sectionlen = sec.getLength();
		double jamlen = sec.getJamLength();
		
		if(sectionlen ==(double) 0X3FFF || sectionlen > vicslinklen){
			return null;
		}
		
		if( jamlen <= 0)
			return null;
		
		if(sectionlen < 0){
			sectionlen = 0;
		}
		
		// 開始位置 = リンク長 - (区間距離 + 渋滞長)
		double startlen = 0;
		// The start is counted from the polyline's start. Link 1000, section 200 and jam 300 give
		// startlen 500, so sLen 250 and eLen 400 at rate 0.5. Jam 900 would overrun, so it is
		// trimmed to 800 starting at 0. A jam length of 0xFFFE skips this step and starts at 0
		// with its value unchanged.
		if(jamlen != (double) 0XFFFE){
			double templen = vicslinklen - sectionlen - jamlen;
			if(templen < 0){
				jamlen = vicslinklen - sectionlen;
			}else{
				startlen = templen;
			}
		}
		
		double sLen = startlen * lenrate;
		double eLen = (startlen + jamlen) * lenrate;
		VicsSectionRec tempsection = new VicsSectionRec();
		
		// A jam at least as long as the link reuses the whole polyline, and its PointD objects are
		// shared.
		if(jamlen >= vicslinklen){
			for(int i=0;i<vicslinkpointscount;i++){
				tempsection.SectionPts.add(vicslinkpoints.get(i));
			}
			return tempsection;
		}
		
		Util.InternalDividInfo sInfo = Util.getInternalDividPointEx(vicslinkpoints,
				sLen);
		Util.InternalDividInfo eInfo = Util.getInternalDividPointEx(vicslinkpoints,
				eLen);
		if (sInfo == null || eInfo == null){
			Log.w("calculateSectionRec",  "sInfo == null || eInfo == null！！！, roadId:"
			+ (int) rowRec.rowRoadRec.roadId + ", meshNo:" + rowRec.meshNo + ", linkType:" + rowRec.linkType + ", linkNo:" + rowRec.linkNo
			+ ", len : " + sectionlen + ", lamLen : " + jamlen + ", vicsLinkLen " + vicslinklen
			+ ", sdis : " + (sLen/lenrate) + ", edis : " + (eLen/lenrate) + ", sInfo : " + sInfo + ", eInfo : " + eInfo);
			
			return null;
		}
		// The section is the start division point, then the polyline vertices after sInfo.pos up
		// to eInfo.pos, then the end division point.
		tempsection.SectionPts.add(sInfo.p);
		for (int i = sInfo.pos + 1; i <= eInfo.pos; i++) {
			tempsection.SectionPts.add(vicslinkpoints.get(i));
		}
		
		tempsection.SectionPts.add(eInfo.p);
		
		return tempsection;
	}

	/**
	 * Variant that measures the section along the raw, un-offset road, using accLinkLength as the
	 * link's start, and then offsets the clipped points itself. It sets isempty to 1 when the road
	 * is one repeated point or when the window from section to section+jam misses the span from
	 * acc to acc+length.
	 */
	public VicsSectionRec  calculateSectionRec_old(VicsLinkRec rec, SectionInfo sec){
		VicsSectionRec ret = new VicsSectionRec();
		List<Double> linklen = new ArrayList<Double>();
		List<Double> linklen_n = new ArrayList<Double>();
		int screen_scale = mDrawCfg.getScale();
		
		RoadRec row = rec.rowRoadRec;
		
		int roadlen = row.getAccLinkLength();
		int roadlen_n = row.getLinkLength();
		int sectionlen = sec.getLength();
		int jamlen = sec.getJamLength();
		
		if(row.getXs().length==2&&row.getXs()[0]==row.getXs()[1]&&row.getYs()[0]==row.getYs()[1]){
			ret.isempty = 1;
		}else if(sectionlen+jamlen<roadlen||roadlen+roadlen_n<sectionlen){
			ret.isempty = 1;
		}else{
			ret.level = sec.getLevel();		
			ret.isempty = 0;			
			double totallen = 0;
			// Geometric segment lengths; the near-zero branch gives the same plain sum.
			for(int i=0;i<row.getXs().length-1;i++){
				double lx = row.getXs()[i];
				double ly = row.getYs()[i];
				double lx2 = row.getXs()[i+1];
				double ly2 = row.getYs()[i+1];
				double len = Math.sqrt((lx-lx2)*(lx-lx2)+(ly-ly2)*(ly-ly2));
				linklen.add(len);
				if(Math.abs(totallen - 0)<0.0001){
					totallen=len;
				}else{
					totallen+=len;
				}
			}

			// Spreads the nominal length over the segments by geometric share, e.g. segments of 3
			// and 1 on a 200-long link become 150 and 50.
			for(int i=0;i<linklen.size();i++){
				linklen_n.add(linklen.get(i)/totallen*roadlen_n);
			}

			// ilen tracks the nominal distance at the start of segment i, beginning at the link's
			// accumulated offset.
			double ilen = roadlen;
			List<PointD> tempsec = new ArrayList<PointD>();
			for(int i=0;i<row.getXs().length-1;i++){
				if(jamlen+sectionlen<ilen){
					ilen = ilen + linklen_n.get(i);
					continue;
				}
				// The branches cover a segment inside the window, one where the window ends, one
				// where it starts, and one holding the whole window. Each appends the near point
				// once and then the far point.
				if(ilen + linklen_n.get(i)<sectionlen){
					ilen = ilen + linklen_n.get(i);
					continue;
				}
				else if(ilen>=sectionlen&&linklen_n.get(i)+ilen<=jamlen+sectionlen){
					double x = row.getXs()[i]+row.leftDownX;
					double y = row.getYs()[i]+row.leftDownY;
					double x2 = row.getXs()[i+1]+row.leftDownX;
					double y2 = row.getYs()[i+1]+row.leftDownY;
					
					if(tempsec.size()==0){
						PointD t1 = new PointD();
						t1.x=x;
						t1.y=y;
						tempsec.add(t1);
					}
					
					PointD t2 = new PointD();
					t2.x=x2;
					t2.y=y2;
					tempsec.add(t2);
					
					ilen = ilen + linklen_n.get(i);
				}else if(ilen>=sectionlen&&ilen+linklen_n.get(i)>=jamlen+sectionlen){
					getOffsetSize(sec.getLevel());
					double pathRate = (jamlen+sectionlen-ilen)/linklen_n.get(i);
					double x = row.getXs()[i]+row.leftDownX;
					double y = row.getYs()[i]+row.leftDownY;
					double x2 = row.getXs()[i]+(row.getXs()[i+1] - row.getXs()[i])* pathRate+row.leftDownX;
					double y2 = row.getYs()[i]+(row.getYs()[i+1] - row.getYs()[i])* pathRate+row.leftDownY;
					
					if(tempsec.size()==0) {
						PointD t1 = new PointD();
						t1.x=x;
						t1.y=y;
						tempsec.add(t1);
					}

					PointD t2 = new PointD();
					t2.x=x2;
					t2.y=y2;
					tempsec.add(t2);

					
					ilen = ilen + linklen_n.get(i);
				}
				else if(ilen<=sectionlen&&ilen+linklen_n.get(i)<=jamlen+sectionlen){
					
					double pathRate = (sectionlen-ilen)/linklen_n.get(i);
					getOffsetSize(sec.getLevel());
					double x = row.getXs()[i]+(row.getXs()[i+1] - row.getXs()[i])* pathRate+row.leftDownX;
					double y = row.getYs()[i]+(row.getYs()[i+1] - row.getYs()[i])* pathRate+row.leftDownY;
					double x2 = row.getXs()[i+1]+row.leftDownX;
					double y2 = row.getYs()[i+1]+row.leftDownY;

					if(tempsec.size()==0) {
						PointD t1 = new PointD();
						t1.x=x;
						t1.y=y;
						tempsec.add(t1);
					}
					PointD t2 = new PointD();
					t2.x=x2;
					t2.y=y2;
					tempsec.add(t2);

					ilen = ilen + linklen_n.get(i);
				}
				else if(ilen<=sectionlen&&ilen+linklen_n.get(i)>=jamlen+sectionlen){

					double pathRate = (sectionlen-ilen)/linklen_n.get(i);
					getOffsetSize(sec.getLevel());
					double x = row.getXs()[i]+(row.getXs()[i+1] - row.getXs()[i])* pathRate+row.leftDownX;
					double y = row.getYs()[i]+(row.getYs()[i+1] - row.getYs()[i])* pathRate+row.leftDownY;

					double pathRate2 = ((sectionlen+jamlen)-ilen)/linklen_n.get(i);
					double x2 = row.getXs()[i]+(row.getXs()[i+1] - row.getXs()[i])* pathRate2+row.leftDownX;
					double y2 = row.getYs()[i]+(row.getYs()[i+1] - row.getYs()[i])* pathRate2+row.leftDownY;

					if(tempsec.size()==0) {
						PointD t1 = new PointD();
						t1.x=x;
						t1.y=y;
						tempsec.add(t1);
					}
					PointD t2 = new PointD();
					t2.x=x2;
					t2.y=y2;
					tempsec.add(t2);

					ilen = ilen + linklen_n.get(i);
				}
				
			}


			// A two-point section is offset as one segment; longer ones get mitred joints as in
			// calculateVicsLink.
			if(tempsec.size()==2){
				int offsetSize = getOffsetSize(sec.getLevel());
				PointD[] movedLine = Util.moveLine(tempsec.get(0).x, tempsec.get(0).y
						, tempsec.get(1).x, tempsec.get(1).y, row.getVicsDirect(), offsetSize*screen_scale);

				PointD temp_n = new PointD();
				temp_n.x = movedLine[0].x;
				temp_n.y = movedLine[0].y;
				ret.level = sec.getLevel();
				ret.isempty = 0;
				ret.SectionPts.add(temp_n);

				PointD temp_n2 = new PointD();
				temp_n2.x = movedLine[1].x;
				temp_n2.y = movedLine[1].y;
				ret.SectionPts.add(temp_n2);
				return ret;
			}

			for (int m = 0; m < tempsec.size() - 2; m++) {
				int offsetSize = getOffsetSize(sec.getLevel());
				double x = tempsec.get(m).x;
				double y = tempsec.get(m).y;
				double x2 = tempsec.get(m+1).x;
				double y2 = tempsec.get(m+1).y;
				double x3 = tempsec.get(m+1).x;
				double y3 = tempsec.get(m+1).y;
				double x4 = tempsec.get(m+2).x;
				double y4 = tempsec.get(m+2).y;
				
				PointD[] movedLine1 = Util.moveLine(x, y, x2, y2, row.getVicsDirect(), offsetSize*screen_scale);
				PointD[] movedLine2 = Util.moveLine(x3, y3, x4, y4, row.getVicsDirect(), offsetSize*screen_scale);
				if (m == 0) {
					PointD t1 = new PointD();
					t1.x = movedLine1[0].x;
					t1.y = movedLine1[0].y;
					ret.level = sec.getLevel();
					ret.isempty = 0;
					ret.SectionPts.add(t1);
				}
				
				PointD nCross = Util.GetCrossPoint(movedLine1[0], movedLine1[1], movedLine2[0], movedLine2[1]);
				PointD nCross2 = new PointD();
				nCross2.x = nCross.x;
				nCross2.y = nCross.y;
				ret.SectionPts.add(nCross2);
				
				if (m == row.getXs().length - 3) {
					PointD tx = new PointD();
					tx.x = movedLine2[1].x;
					tx.y = movedLine2[1].y;
					ret.SectionPts.add(tx);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Flattens mDrawJamStruct into one entry per drawn polyline. At scale 1200 or more each link
	 * contributes its whole polyline; below that it contributes each of its sections, or the whole
	 * polyline when it has none. pntlist refers to the same lists, so editing its points edits the
	 * draw data.
	 */
	public List<VicsDrawList> createDrawList(VicsStruct input){
		List<VicsDrawList> newDrawList = new ArrayList<VicsDrawList>();
		for (int i=0;i<mDrawJamStruct.vicsRoads.size();i++){
			VicsRoadRec tempRoad = mDrawJamStruct.vicsRoads.get(i);
			VicsDrawList vics =null;
			for (int j =0;j<tempRoad.vicsJams.size();j++){
				VicsJamRec tempJam = tempRoad.vicsJams.get(j);
				for (int k=0;k<tempJam.vicsLinks.size();k++){
					VicsLinkRec tempLink = tempJam.vicsLinks.get(k);
					RoadRec row = tempLink.rowRoadRec;
					
					if (mDrawCfg.getScale() >= 1200) {
						vics = new VicsDrawList();
						vics.meshno = row.getStartNodeMeshCode();
						vics.n1 = row.getStartNodeID();
						vics.n2 = row.getEndNodeID();
						vics.n1ConnCnt = row.n1ConnCnt;
						vics.n2ConnCnt = row.n2ConnCnt;
						vics.roadRec = tempLink.rowRoadRec;
						vics.pntlist = tempLink.vicsLinkPts;
						newDrawList.add(vics);
					} else {	
						if (tempLink.sectionLink.size() != 0) {
							for (int l = 0 ; l < tempLink.sectionLink.size() ; l++) {
								VicsSectionRec tempVicsSection = tempLink.sectionLink.get(l);
								vics = new VicsDrawList();
								vics.meshno =row.getStartNodeMeshCode();
								vics.n1 = row.getStartNodeID();
								vics.n2 = row.getEndNodeID();
								vics.n1ConnCnt = row.n1ConnCnt;
								vics.n2ConnCnt = row.n2ConnCnt;
								vics.roadRec = tempLink.rowRoadRec;
								vics.pntlist = tempVicsSection.SectionPts;
								newDrawList.add(vics);						
							}
						} else {
							vics = new VicsDrawList();
							vics.meshno = row.getStartNodeMeshCode();
							vics.n1 = row.getStartNodeID();
							vics.n2 = row.getEndNodeID();
							vics.n1ConnCnt = row.n1ConnCnt;
							vics.n2ConnCnt = row.n2ConnCnt;
							vics.roadRec = tempLink.rowRoadRec;
							vics.pntlist = tempLink.vicsLinkPts;
							newDrawList.add(vics);
						}
					}
				}
			}
		}
		return newDrawList;
	}
	
	/**
	 * Returns 1 only when node1p1 lies exactly threat away from node1p3 (within 0.0001) and
	 * neither point's x or y falls strictly between the other line's two endpoints; any such
	 * overlap returns 0.
	 */
	public int calculateDist(PointD node1p1,PointD node1p2, PointD node1p3,PointD node1p4,double threat,int offset){
		if(node1p1.x <node1p3.x&&node1p1.x>node1p4.x) return 0;
		if(node1p1.x <node1p4.x&&node1p1.x>node1p3.x) return 0;
		if(node1p1.y <node1p3.y&&node1p1.y>node1p4.y) return 0;
		if(node1p1.y <node1p4.y&&node1p1.y>node1p3.y) return 0;
		if(node1p3.x <node1p1.x&&node1p3.x>node1p2.x) return 0;
		if(node1p3.x <node1p2.x&&node1p3.x>node1p1.x) return 0;
		if(node1p3.y <node1p1.y&&node1p3.y>node1p2.y) return 0;
		if(node1p3.y <node1p2.y&&node1p3.y>node1p1.y) return 0;

				double len =Math.sqrt((node1p1.x-node1p3.x)*(node1p1.x-node1p3.x)
						+ (node1p1.y-node1p3.y)*(node1p1.y-node1p3.y));
				if(Math.abs(len - threat)<0.0001) return 1;
		return 0;
	}
	
	/**
	 * Moves startNode1 by result away from outNode1: along one axis when the two share x or y,
	 * otherwise by result on both axes. E.g. start (0,0), out (10,0) and result 3 give (-3,0); out
	 * (5,5) gives (-3,-3); an identical out point gives (3,3).
	 */
	public PointD changePnt135(PointD startNode1,PointD outNode1, double result){
		PointD retpnt = new PointD();
		if(startNode1.x==outNode1.x){
			if(startNode1.y<outNode1.y){
				retpnt.x=startNode1.x;
				retpnt.y=startNode1.y-(float)result;
				return retpnt;
			}else if(startNode1.y>outNode1.y){
				retpnt.x=startNode1.x;
				retpnt.y=startNode1.y+(float)result;
				return retpnt;
			}
		}
		if(startNode1.y==outNode1.y){
			if(startNode1.x<outNode1.x){
				retpnt.x=startNode1.x-(float)result;
				retpnt.y=startNode1.y;
				return retpnt;
			}else if(startNode1.x>outNode1.x){
				retpnt.x=startNode1.x+(float)result;
				retpnt.y=startNode1.y;
				return retpnt;
			}
		}
		
		if(startNode1.x<outNode1.x) retpnt.x=startNode1.x-(float)result;
		else retpnt.x=startNode1.x+(float)result;
		if(startNode1.y<outNode1.y) retpnt.y=startNode1.y-(float)result;
		else retpnt.y=startNode1.y+(float)result;
		return retpnt;
	}
	
		
	/**
	 * Draws one link. It is skipped entirely at jam level 1. If it has sections, each is drawn
	 * with its own level's paint; otherwise the whole offset polyline is drawn with the link's
	 * level. Points are converted with cfg.toScreenX/Y and joined into one Path.
	 */
	private void drawJamOnLink(Canvas canvas, DrawConfig cfg, VicsLinkRec rec) {
		Paint linePaint = null;
		if(rec.jamLevel==1){
			return;
		}
		int listSize = rec.sectionLink != null ? rec.sectionLink.size() : 0;
		if (listSize > 0) {
			for (int i = 0; i < listSize; i++) {
				VicsSectionRec sectionRec = rec.sectionLink.get(i);
				if (sectionRec.SectionPts == null || sectionRec.SectionPts.size() == 0)
					continue;
				switch (sectionRec.level) {
				case 0:
					linePaint = cfg.getJamlineLevel0Paint();
					break;
				case 1:
					linePaint = null;
					break;
				case 2:
					linePaint = cfg.getJamlineLevel2Paint();
					break;
				case 3:
					linePaint = cfg.getJamlineLevel3Paint();
					break;
				default:
					linePaint = null;
					break;
				}
				if (linePaint != null) {
					List<PointD> cpnts = sectionRec.SectionPts;

					Path rDrawPath = new Path();
					rDrawPath.moveTo((float) cfg.toScreenX(cpnts.get(0).x),
							(float) cfg.toScreenY(cpnts.get(0).y));
					// 各ドットを結んでいく
					for (int l = 1; l < cpnts.size(); l++) {
						rDrawPath.lineTo((float) cfg.toScreenX(cpnts.get(l).x),
								(float) cfg.toScreenY(cpnts.get(l).y));
					}
					canvas.drawPath(rDrawPath, linePaint);
				}
			}
			return;
		} else {
			switch (rec.jamLevel) {
			case 0:
				linePaint = cfg.getJamlineLevel0Paint();
				break;
			case 1:
				linePaint = null;
				break;
			case 2:
				linePaint = cfg.getJamlineLevel2Paint();
				break;
			case 3:
				linePaint = cfg.getJamlineLevel3Paint();
				break;
			}
			if (linePaint != null) {
				// Precondition: vicsLinkPts must hold at least one point, since get(0) is read.
				List<PointD> cpnts = rec.vicsLinkPts;

				Path rDrawPath = new Path();
				rDrawPath.moveTo((float) cfg.toScreenX(cpnts.get(0).x),
						(float) cfg.toScreenY(cpnts.get(0).y));
				// 各ドットを結んでいく
				for (int l = 1; l < cpnts.size(); l++) {
					rDrawPath.lineTo((float) cfg.toScreenX(cpnts.get(l).x),
							(float) cfg.toScreenY(cpnts.get(l).y));
				}
				canvas.drawPath(rDrawPath, linePaint);
			}
		}
	}

	/**
	 * Returns without drawing when there are no jam roads, which also skips the regulation lines
	 * and icons held in mapJam.
	 */
	public void drawVics(Canvas canvas, RectF screen) {
		if (mDrawJamStruct == null || mDrawJamStruct.vicsRoads.size() == 0) {
			return;
		}
		long stime = System.currentTimeMillis();
		drawVicsToLink(canvas, screen);
		if(getRegulationIconVisible()){
			drawVicsToIcon(canvas, screen);
		}
		Log.i("VicsInfo","---drawVics, time = " + (System.currentTimeMillis() - stime) + " ms");
	}
	
	/**
	 * Rebuilds mapJam for the given screen. Every jam is added first. Then each regulation serial
	 * that has an icon is attached to the jam on the same link, or added on its own. Finally,
	 * regulation-only entries whose icon fails the on-screen check are removed. mapJam stays
	 * locked for the whole rebuild, so drawing never sees it half built.
	 */
	public void doRegMap(RectF screen){
		if(mDrawJamStruct==null||mDrawJamStruct.vicsRoads.size()==0) return;
		synchronized(mapJam){
		// 渋滞のマップ化
		synchronized(mDrawJamStruct){
			mapJam.clear();
			int size = mDrawJamStruct.vicsRoads.size();
			for (int i = 0; i < size; i++) {
				VicsRoadRec jamRoadRec = mDrawJamStruct.vicsRoads.get(i);
				int size2 = jamRoadRec.vicsJams.size();
				for (int j = 0; j < size2; j++) {
					VicsJamRec jamRec = jamRoadRec.vicsJams.get(j);
					// e.g. type 1, link 345 and mesh 533945 give "1_345_533945"; a second jam with
					// the same key replaces the first.
					String key = jamRec.linkType+"_"+String.valueOf(jamRec.linkno).trim()+"_"+jamRec.meshcode;
					RegJamValue val = new RegJamValue();
					val.jamRec = jamRec;
					val.serialRec = null;
					mapJam.put(key, val);
				}
			}
		}
		// 交通規制情報のマップ化
		synchronized(mDrawRegStruct){
			// With the default "123", '2' is at index 1 and '3' at index 2, so bDrawReg2 is true.
			boolean bDrawReg2 = jamRegOrder.indexOf("2") < jamRegOrder.indexOf("3");  // 1:交通規制情報が上
			int size = mDrawRegStruct.size();
			for(int j=0;j<size;j++){
				RegInfo regrec = mDrawRegStruct.get(j);
				int size2 = regrec.getSerialList().size();
				for(int k=0;k<size2;k++){
					Serial serialrec = regrec.getSerialList().get(k);
					if(serialrec.isIconExist(mDrawCfg)){

						serialrec.setRegFirstFlg(bDrawReg2);
						String key = serialrec.getLinkType()+"_"+serialrec.getLinkNo().trim()+"_"+serialrec.getMeshCode();
						
						// A linear scan of the entries, equivalent to a keyed lookup; the loop
						// stops at the first replacement.
						Iterator it =  mapJam.entrySet().iterator();  
						
						RegJamValue jamrec = null;
				        while (it.hasNext()){
				            HashMap.Entry entry = (HashMap.Entry) it.next();
				            if(entry.getKey().equals(key)){
				        		jamrec = (RegJamValue)entry.getValue();
				            	// An empty slot takes the first serial. A later serial replaces it
				            	// when it has cause code "1" and the held one does not (only while
				            	// bDrawReg2 is false), when its restriction code is 1, or when its
				            	// code is 6 and the held one's is not 1.
				            	if(jamrec.serialRec==null){
				            		jamrec.serialRec = serialrec;
				            		entry.setValue(jamrec);
				            		break;
				            	}
				            	String tmpcausecode = jamrec.serialRec.getCauseCode().trim();
				            	if(!bDrawReg2&&(serialrec.getCauseCode().trim().equals("1") && !tmpcausecode.equals("1"))){
				            		jamrec.serialRec = serialrec;
				            		entry.setValue(jamrec);
				            		break;				            		
				            	}
				            	int tmprescode = Util.toInt(jamrec.serialRec.getRestrictionCode().trim());
				            	int rc = Util.toInt(serialrec.getRestrictionCode().trim());
				            	boolean bput=false;
				            	if(rc==1||(rc==6&&tmprescode!=1)) bput=true;
				            	if(bput){
				            		jamrec.serialRec = serialrec;
				            		entry.setValue(jamrec);
				            		break;				            		
				            	}
				            }
				        }
						// For a new key, a fresh value holds the serial alone; when the key exists
						// but no replacement happened, the jam keeps its current serial.
						if(jamrec==null) jamrec = new RegJamValue();
						
						if(!mapJam.containsKey(key)){
							jamrec.jamRec = null;
							jamrec.serialRec = serialrec;
							mapJam.put(key, jamrec);
						}
					}
				}
			}
			
			//交通規制情報の画面チェックでなくなったものは渋滞が無い場合削除する。
			List<String> list = new ArrayList<String>();
	        Iterator it =  mapJam.entrySet().iterator();  
	        while (it.hasNext()){
		            HashMap.Entry entry = (HashMap.Entry) it.next();
		            RegJamValue val = (RegJamValue)entry.getValue();
		            if(val.serialRec==null) continue;
		            // Entries that have a jam are kept even when their serial's icon is off
		            // screen.
		            if(!val.serialRec.iconDrawCheck(mDrawCfg, screen, 0)){
		            	if(val.jamRec==null){
		            		list.add((String)entry.getKey());
		            	}
		            }
	        }
	        // Keys are collected first and removed afterwards, so the map is not changed while it
	        // is being iterated.
	        int delsize = list.size();
	        for(int m=0;m<delsize;m++){
	        	mapJam.remove(list.get(m));
	        }
		}
		Log.i("--doRegMap--","doRegMap, mapJam cnt = " + mapJam.size());
		}
	}
	
	/**
	 * 文字列"jamRegOrder"の先頭が渋滞を表す"1"かどうかで、渋滞と規制のいずれを先に描画するかを決める
	 * @param canvas  canvas
	 * @param screen  画面範囲
	 */
	public void drawVicsToLink(Canvas canvas, RectF screen) {
		synchronized(mapJam){
		
			if(jamVisible==false&&regulationLineVisible==false) return;
			int pos1 = jamRegOrder.indexOf("1");			
			int pos2 = jamRegOrder.indexOf("2");			
			int pos3 = jamRegOrder.indexOf("3");
			// bDrawSec2 is true when '3' comes before '2' in jamRegOrder; it is passed on to
			// drawSerialLine.
			boolean bDrawSec2 = pos3 < pos2;  // 1:区間交通規制情報が上
			Iterator it =  mapJam.entrySet().iterator();
			RegJamValue val = new RegJamValue();
	        while (it.hasNext()){
	            Map.Entry<String, RegJamValue> entry = (Map.Entry<String, RegJamValue>) it.next();
	            val = entry.getValue();
	            RegJamValue jamvalue = val;
	            VicsJamRec jamrec = val.jamRec;
	
	            // When '1' is not first, including when it is absent (index -1), jams are drawn
	            // before the serial line of the same entry; with '1' first they are drawn after
	            // it. The order applies per entry, and entries come in HashMap order.
	            if(jamVisible&&jamrec!=null&&pos1!=0){
					int vicslinkcount = jamvalue.jamRec.vicsLinks.size();
					for (int j = 0; j < vicslinkcount; j++) {
						VicsLinkRec val_n = jamvalue.jamRec.vicsLinks.get(j);
						drawJamOnLink(canvas, mDrawCfg, val_n);
					}
	            }
	            
	            if(jamvalue.serialRec!=null&&regulationLineVisible){
	            	jamvalue.serialRec.drawSerialLine(canvas, mDrawCfg, bDrawSec2);
	            }
				
	            if(jamVisible&&jamrec!=null&&pos1==0){
					int vicslinkcount = jamvalue.jamRec.vicsLinks.size();
					for (int j = 0; j < vicslinkcount; j++) {
						VicsLinkRec val_n = jamvalue.jamRec.vicsLinks.get(j);
						drawJamOnLink(canvas, mDrawCfg, val_n);
					}
	            }
	        }
		
		}
	}
	
	/**
	 * Draws the icon of every entry that has a serial, including those attached to jams, under the
	 * mapJam lock.
	 */
	public void drawVicsToIcon(Canvas canvas, RectF screen) {
		synchronized(mapJam){
			Log.i("--drawVicsToIcon--","drawVicsToIcon, mapJam cnt = " + mapJam.size());
			Iterator it =  mapJam.entrySet().iterator();
	        while (it.hasNext()){
	            Map.Entry<String, RegJamValue> entry = (Map.Entry<String, RegJamValue>) it.next();
	            RegJamValue jamvalue = entry.getValue();
	            if(jamvalue.serialRec==null) continue;
	            jamvalue.serialRec.drawSerial2(canvas);
	        }
		
		}
	}

	/**
	 * 渋滞線 道路情報補完 	getVicsLinkRec内にも同様の処理がある
	 * @param mapblock  地図データブロック
	 * @param roadId    道路ID
	 * @param linkNo    リンク番号
	 * @param j         リンクのタイプ
	 * @param k         メッシュCODE
	 * @return 条件に一致する道路リスト
	 */
	public static List<RoadRec> getRoadList(MapBlock mapblock, String roadId,
			String linkNo,int j, int k) {
		List<RoadRec> roadList = new ArrayList<RoadRec>();
		Iterator<RoadRec> it = mapblock.getRoadIter();
		// 地图信息 所在区域(mapBlock)
		while (it.hasNext()) {

			RoadRec inroad = it.next();
			// roadId is parsed on every iteration; a non-numeric roadId or linkNo throws
			// NumberFormatException.
			int vroadid = Integer.parseInt(roadId);
			// Unlike getVicsLinkRec, there is no duplicate or endpoint filter here.
			if (vroadid == inroad.getRoadId()
					&& inroad.getLinkId() == Integer.valueOf(linkNo.trim())
					&& inroad.getLinkType() == j
					&& (inroad.getStartNodeMeshCode() == inroad
							.getEndNodeMeshCode())
					&& (inroad.getStartNodeMeshCode() == k)) {

				roadList.add(inroad);
			}
		}
		return roadList;
	}

	/**
	 * VICS 道路情報構成を読み込む
	 * @param temp  byte配列情報
	 * @param pos   配列の開始位置
	 * @return 配列の次回開始位置
	 */
	private int loadRoadInfo(final byte[] temp, int pos) {
		// Road record layout: a 6-byte road number kept as text with any spaces, a 3-digit jam
		// count, the jam entries, a 3-digit regulation count, then the regulation entries.
		byte[] roadnobuf = new byte[6]; // 道路NO
		byte[] jamnobuf = new byte[3]; // 渋滯情報の個数
		byte[] regnobuf = new byte[3]; // 規制情報の個数
		int i = 0;
		VicsRoadInfo location = new VicsRoadInfo();

		// 道路NO
		System.arraycopy(temp, pos, roadnobuf, 0, 6);
		pos += 6;
		location.setId(new String(roadnobuf));
		// 渋滯情報の個数
		System.arraycopy(temp, pos, jamnobuf, 0, 3);
		pos += 3;
		int jamnum = Integer.valueOf(new String(jamnobuf).trim());
		// 渋滯情報配列
		for (i = 0; i < jamnum; i++) {
			pos = loadJamInfo(temp, pos, location);
		}

		// 規制情報の個数
		System.arraycopy(temp, pos, regnobuf, 0, 3);
		pos += 3;
		// 規制情報配列
		int regnum = Integer.valueOf(new String(regnobuf).trim());
		for (i = 0; i < regnum; i++) {
			pos = loadRegInfo(temp, pos, location);
		}
		// The road is added only after all of its entries are parsed, so a failing record leaves
		// no partial road behind.
		vicsRoadInfo.add(location);
		return pos;
	}
	
	/**
	 * VICS 規制情報内容を読み込む
	 * 
	 * @param temp  byte配列情報
	 * @param pos   配列の開始位置
	 * @param loc    VICS道路情報
	 * @return 		配列の次回開始位置
	 */
	private int loadRegInfo(final byte[] temp, int pos, VicsRoadInfo loc) {
		// Each regulation holds a 3-digit serial count followed by that many serials of 29 bytes,
		// or 59 bytes when isAccidentCgi is true (a 12-byte date and two 9-byte coordinates); e.g.
		// 2 serials with the flag on take 3 + 2*59 = 121 bytes.
		RegInfo reg = new RegInfo();
		byte[] linknumbuf = new byte[3]; // リンク数[3]
		byte[] seqnumbuf = new byte[3]; // 連番[3]
		byte[] meshcodebuf = new byte[6]; // メッシュCODE
		byte[] linknobuf = new byte[4]; // リンク番号
		byte[] regcodebuf = new byte[3]; // 規制情報コード
		byte[] regdetailcodebuf = new byte[3]; // 規制情報詳細コード
		byte[] causecodebuf = new byte[3]; // 事故情報コード
		byte[] acDetailcodebuf = new byte[3]; // 交通事故詳細コード
		byte[] acDatebuf = new byte[12]; // 事故発生日時
		byte[] acXbuf = new byte[9]; // 事故経度
		byte[] acYbuf = new byte[9]; // 事故緯度
		
		// リンク数[3] byte
		System.arraycopy(temp, pos, linknumbuf, 0, 3);
		pos += 3;
		short linknum = Short.valueOf(new String(linknumbuf).trim());
		
		reg.setLinkNum(linknum);
		int i = 0;
		while (i < linknum) {
			Serial seriallink = new Serial();
			seriallink.setRoadid(loc.getId());
			// 連番[3] byte
			System.arraycopy(temp, pos, seqnumbuf, 0, 3);
			pos += 3;
			// メッシュCODE byte
			System.arraycopy(temp, pos, meshcodebuf, 0, 6);
			pos += 6;
			// リンクのタイプ
			seriallink.setLinkType(temp[pos] - '0');
			pos += 1;
			// リンク番号 byte
			System.arraycopy(temp, pos, linknobuf, 0, 4);
			pos += 4;
			// 規制情報コード byte
			System.arraycopy(temp, pos, regcodebuf, 0, 3);
			pos += 3;
			// 規制情報詳細コード byte
			System.arraycopy(temp, pos, regdetailcodebuf, 0, 3);
			pos += 3;
			// 事故情報コード byte
			System.arraycopy(temp, pos, causecodebuf, 0, 3);
			pos += 3;
			// 交通事故詳細コード byte
			System.arraycopy(temp, pos, acDetailcodebuf, 0, 3);
			pos += 3;
			
			// 事故情報Cgi追加対応
			if (isAccidentCgi()) {
				// 事故発生日時 byte
				System.arraycopy(temp, pos, acDatebuf, 0, 12);
				pos += 12;
				// 事故経度
				System.arraycopy(temp, pos, acXbuf, 0, 9);
				pos += 9;
				// 事故緯度
				System.arraycopy(temp, pos, acYbuf, 0, 9);
				pos += 9;
			}
			
			seriallink.setSeqNum(new String(seqnumbuf));
			// The mesh code is not trimmed before Integer.parseInt, so all six bytes must be
			// digits.
			seriallink.setMeshCode(Integer.parseInt(new String(meshcodebuf)));
			seriallink.setLinkNo(new String(linknobuf));
			seriallink.setRestrictionCode(new String(regcodebuf));
			seriallink.setRestrictionDetailCode(new String(regdetailcodebuf));
			seriallink.setCauseCode(new String(causecodebuf));
			seriallink.setCauseDetailCode(new String(acDetailcodebuf));
			
			// 事故情報Cgi追加対応
			if (isAccidentCgi()) {
				seriallink.setAccidentDate(new String(acDatebuf));
				// 事故情報が有る場合のみ、事故点を格納
				int[] coordinates = { Integer.parseInt(new String(acXbuf).trim()),
						Integer.parseInt(new String(acYbuf).trim()) };
				// Coordinates are stored only when both are non-zero; doAccident skips serials
				// that lack them.
				if (coordinates[0] != 0 && coordinates[1] != 0) {
					seriallink.setCoordinates(coordinates);
				}
			}
			
			i++;
			reg.getSerialList().add(seriallink);
		}
		loc.getRegInfoList().add(reg);
		
		return pos;
	}

	/**
	 * VICS 渋滞情報内容を読み込む
	 * @param temp  byte配列情報
	 * @param pos       配列の開始位置 
	 * @param loc  VICS道路情報
	 * @return int 配列の次回開始位置  
	 */
	private int loadJamInfo(final byte[] temp, int pos, VicsRoadInfo loc) {
		// Jam layout: 6-byte mesh, 1-digit link type, 4-byte link number, 6-byte length, 1-digit
		// level, 6-byte jam length and a 2-digit section count, then 11 bytes per section (1-digit
		// level, 5-digit distance, 5-digit jam length); e.g. two sections take 26 + 22 = 48 bytes.
		byte [] meshcodebuf = new byte[6];
		byte [] linknobuf = new byte[4];
		byte [] lenbuf = new byte[6];
		byte [] jamlenbuf = new byte[6];
		byte [] seclinknumbuf = new byte[2];
		byte [] secjamlevelbuf = new byte[5];
		byte [] secjamlenbuf = new byte[5];
		
		JamInfo jam = new JamInfo();
		// メッシュCODE
		System.arraycopy(temp, pos, meshcodebuf, 0, 6);
		pos += 6;
		jam.setLinktype(temp[pos] - '0');
		pos += 1;
		// リンク番号
		System.arraycopy(temp, pos, linknobuf, 0, 4);
		pos += 4;
		// リンクの距離
		System.arraycopy(temp, pos, lenbuf, 0, 6);
		pos += 6;
		// 渋滯レベル
		jam.setJamLevel(temp[pos] - '0');
		pos += 1;
		// 渋滯の距離
		System.arraycopy(temp, pos, jamlenbuf, 0, 6);
		pos += 6;
		System.arraycopy(temp, pos, seclinknumbuf, 0, 2);
		pos += 2;
		
		jam.setMeshCode(Integer.parseInt(new String(meshcodebuf)));
		jam.setLinkNo(new String(linknobuf));
		jam.setLength(Integer.valueOf(new String(lenbuf).trim()));
		jam.setJamLength(Integer.valueOf(new String(jamlenbuf).trim()));
		int seclinknum = Integer.valueOf(new String(seclinknumbuf).trim());
		
		for(int k=0;k<seclinknum;k++){
			SectionInfo sec = new SectionInfo();
			sec.setLevel(temp[pos] - '0');
			pos += 1;
			System.arraycopy(temp, pos, secjamlevelbuf, 0, 5);
			pos += 5;
			System.arraycopy(temp, pos, secjamlenbuf, 0, 5);
			pos += 5;

			// Section distances are stored times 10, so "00012" becomes 120; calculateSectionRec
			// compares these values with the link length.
			sec.setLength((Integer.valueOf(new String(secjamlevelbuf).trim())*10));
			sec.setJamLength((Integer.valueOf(new String(secjamlenbuf).trim())*10));
			jam.getSectionInfo().add(sec);		
		}
			
		loc.getJamInfoList().add(jam);
		return pos;
	}

	/**
	 * line 1 と line 2 の交差点を計算して返す。
	 * @param p1  line 1 親点
	 * @param p2  line 1 子点
	 * @param p3  line 2 親点
	 * @param p4  line 2 子点
	 * @return PointD  交差点、交差しない場合はnull
	 */
	public static PointD calculateLineSegCross(final PointD p1, final PointD p2,
			final PointD p3, final PointD p4) {
		double distance;
		double X = p1.x, Y = p1.y, A = p2.x, B = p2.y, C = p3.x, D = p3.y, N = p4.x, M = p4.y;
		double dx1 = (X <= A) ? X : A;
		double dx2 = (X >= A) ? X : A;
		double dx3 = (C <= N) ? C : N;
		double dx4 = (C >= N) ? C : N;

		// Denominator of the two-line intersection; zero means the lines are parallel or
		// collinear.
		distance = ((X - A) * (D - M) - (Y - B) * (C - N));
		if (distance == 0)
			return null; // 平行します

		PointD ptCross = new PointD();
		// e.g. (0,0)-(2,2) and (0,2)-(2,0): distance is -8, x = -8/-8 = 1 and y = 1, so the
		// crossing is (1,1).
		ptCross.x = ((B * X - A * Y) * (C - N) - (X - A) * (M * C - D * N));
		ptCross.x = ptCross.x / distance;
		ptCross.y = ((B * X - A * Y) * (D - M) - (Y - B) * (M * C - D * N));
		ptCross.y = ptCross.y / distance;

		// Only the x-extent of both segments is checked; the y coordinate of the crossing is not
		// range-checked.
		if (ptCross.x < dx1 || ptCross.x > dx2 || ptCross.x < dx3
				|| ptCross.x > dx4) {
			return null;
		}

		return ptCross;
	}
}
