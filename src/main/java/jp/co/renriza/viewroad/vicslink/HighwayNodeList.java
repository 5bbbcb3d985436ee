/*
 * Parses one road's section data into four lists and then answers time and distance queries over
 * them. The input is either a DOM document or a fixed-width character stream, and readResult picks
 * the parser by the argument's runtime type. Both parsers replace the lists and walk the sections
 * in order. They add the first section's start facility once and each section's end facility, so
 * nodes and times hold one more entry than there are sections. times entry k carries the time and
 * distance of the leg into facility k, and entry 0 is zeroed; the query methods sum ranges of
 * these entries. restrictions and congestions hold one entry per section, and restrictions holds
 * null where a section has none.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 道路旅行時間・規制・渋滞データクラス<br>
 */
public class HighwayNodeList {
	/** クラス名 */
	private static final String CLASS_NAME 		= "HighwayNodeList";
	/** LOG出力 ON/OFF */
	private static final boolean LOG = true;
	/** 事故発生日時表示可否 */
	private boolean accidentDateVisible = false;
	
	/** 道路ID */
	private int roadId;
	/** 上り下り 0:上り、1:下り */
	private short direction;
	/** 格納している道路データ数 */
	private int count;
	/** 施設リスト */
	private List<HighwayNode> nodes;
	/** 規制リスト */
	private List<SectionRestrictionList> restrictions;   
	/** 渋滞リスト */
	private List<Congestion> congestions;
	/** 施設間距離・所要時間リスト */
	private List<TDNode> times;

	/**
	 * 道路旅行時間・規制・渋滞データクラス<br>
	 * 通信結果取得処理
	 * @param result	道路旅行時間データ
	 */
	protected boolean readResult( Object result ){
		// Any argument that is neither a BufferedReader nor a Document leaves every field
		// untouched and returns false.
		boolean ret = false;
		if(result instanceof BufferedReader){
			ret = processBufferedReader((BufferedReader)result);
		}else if(result instanceof Document){
			ret = processDocument((Document)result);
		}
		return ret;
	}
	/**
	 * ドキュメントデータ処理
	 */
	private boolean processDocument(Document result){
		// Any exception inside is caught and reported as false, from a missing element, attribute
		// or child to a strict Integer.parseInt on a facility id; the lists then keep whatever
		// sections were parsed before the failure.
		try{
			Document	doc = result;
			Node		elem = null;
			String		value = null;
			int	seq = 0;
			
			// Fresh lists are created on each call, so a second parse replaces earlier results
			// rather than appending to them.
			nodes = new ArrayList<HighwayNode>();
			restrictions = new ArrayList<SectionRestrictionList>();
			congestions = new ArrayList<Congestion>();
			times = new ArrayList<TDNode>();
			
			// road id /////////////////////////////////
			elem = doc.getElementsByTagName("road").item(seq++);
			// Only the first road element is read, and the lenient parseInt below yields 0 for a
			// non-numeric id instead of failing.
			value = elem.getAttributes().getNamedItem("id").getNodeValue().trim();
			roadId = parseInt(value);

			NodeList nl = doc.getElementsByTagName("restriction");
			// count is the number of restriction elements, one per section; nodes ends with
			// count+1 entries when count is above zero and stays empty when it is zero.
			count = nl.getLength();
			for(int i=0;i<nl.getLength();i++){
				Node		node = nl.item(i);
				NodeList	list = node.getChildNodes();
				List<Node>	regNode = new ArrayList<Node>();
				List<Node>	jamNode = new ArrayList<Node>();
				// Children are indexed by node name, so a repeated name keeps only its last
				// occurrence; reg and jam can repeat, so they are also collected in their own
				// lists in document order.
				Map<String,Node> valuesMap = new HashMap<String,Node>();
				for(int n=0;n<list.getLength();n++){
					node = list.item(n);
					valuesMap.put(node.getNodeName(), node);
					if(node.getNodeName().equals("reg")){
						regNode.add(node);
					}
					if(node.getNodeName().equals("jam")){
						jamNode.add(node);
					}
				}

				// start facility 施設データ ////////////////////
				if(i==0){
					// The start facility is taken only from the first section, since each later
					// section starts where the previous one ended. Its times entry has zero time
					// and distance so that index k of times describes the leg into facility k.
					HighwayNode hwnode = buildHighwayNode(valuesMap,"startfacility");
					nodes.add(hwnode);
					TDNode tdnode = new TDNode(Integer.parseInt(hwnode.getId()),0,0);
					times.add(tdnode);
				}
				// end facility 施設データ ////////////////////
				HighwayNode hwnode = buildHighwayNode(valuesMap,"endfacility");
				nodes.add(hwnode);
				// These use the strict Integer.parseInt and Float.valueOf, so a missing value
				// (null) or non-numeric text aborts the whole parse through the catch below.
				int requiredTime = Integer.parseInt( getNodeValue(valuesMap,"requiredTime") );
				float distance = Float.valueOf( getNodeValue(valuesMap,"distance") );
				TDNode tdnode = new TDNode(Integer.parseInt(hwnode.getId()),requiredTime,distance);
				times.add(tdnode);

				// direction
				direction = Short.parseShort(getNodeValue(valuesMap,"direction"));
				
				// section restriction 規制データ
				if ( regNode.size() > 0){
					// 規制有り
					SectionRestrictionList restlist = new SectionRestrictionList();
					// Each reg child becomes one Restriction in a single list for this section.
					// The facility ids come from the section's own start and end facilities, while
					// the codes and dates come from the reg element's children.
					Iterator<Node>	itr = regNode.iterator();
					while(itr.hasNext()){
						node = itr.next();
						NodeList lst = node.getChildNodes();
						Map<String,Node> valMap = new HashMap<String,Node>();
						for(int n=0;n<lst.getLength();n++){
							node = lst.item(n);
							valMap.put(node.getNodeName(), node);
						}
						Restriction restriction = restlist.newInstance();
						restriction.setStartFacilityId(parseInt(getNodeId(valuesMap,"startfacility")));
						restriction.setEndFacilityId(parseInt(getNodeId(valuesMap,"endfacility")));					
						restriction.setCauseCode(getNodeValue(valMap,"causeCode"));
						restriction.setCauseDetailCode(getNodeValue(valMap,"causeDetailCode"));
						restriction.setRestrictionCode(getNodeValue(valMap,"restrictionCode"));
						restriction.setRestrictionContent(getNodeValue(valMap,"restrictionContent"));
						restriction.setRestrictionDetailCode(getNodeValue(valMap,"restrictionDetailCode"));
						restriction.setCauseContent(getNodeValue(valMap,"causeContent"));
						restriction.setBeginMMDD(getNodeValue(valMap,"beginMMDD"));
						restriction.setBeginhhmm(getNodeValue(valMap,"beginhhmm"));
						restriction.setEndMMDD(getNodeValue(valMap,"endMMDD"));
						restriction.setEndhhmm(getNodeValue(valMap,"endhhmm"));
					}
					restrictions.add(restlist);
				}else{
					// 規制無し
					restrictions.add(null);
				}
			
				// 渋滞データ
				Congestion congestion = new Congestion();
				// jamLength is stored as the raw trimmed string, and is null when the section has
				// no jamLength child.
				congestion.setJamLength(getNodeValue(valuesMap,"jamLength"));
				for(int n = 0;n < jamNode.size(); n++){				
					JamInfo jamInfo = new JamInfo();
					NodeList list2 = jamNode.get(n).getChildNodes();
					// Every child of a jam element is read for an integer value attribute before
					// its name is checked, and only pos and level children are kept; a child
					// without that attribute ends the parse through the catch.
					for(int k=0;k<list2.getLength();k++){
						Node node3 = list2.item(k);
						elem = node3;
						value = elem.getAttributes().getNamedItem("value").getNodeValue().trim();		
						int value2 = Integer.parseInt(value);

						if(node3.getNodeName().equals("pos")){
							jamInfo.setPos(value2);
						}else if(node3.getNodeName().equals("level")){
							jamInfo.setLevel(value2);
						}
					}
					congestion.addJamInfo(jamInfo);
				}
				// One Congestion is added per section even with no jam children, so congestions
				// index i matches restrictions index i and times index i+1.
				congestions.add(congestion);
			}
		}catch(Exception e){
			Log.e( CLASS_NAME,"read error" );
			return false;
		}
		return true;
	}
	/**
	 * バッファリーダーデータ処理
	 */
	private boolean processBufferedReader(BufferedReader result){
		// Any failure returns false, including IllegalStateException from read and
		// NumberFormatException from the strict parses, and the lists then hold the sections read
		// so far.
		try{
			BufferedReader	br = result;
			String			rm;
			
			// The lists are replaced first. The header fields read after them are only logged, so
			// roadId keeps whatever value it had before this call.
			nodes = new ArrayList<HighwayNode>();
			restrictions = new ArrayList<SectionRestrictionList>();
			congestions = new ArrayList<Congestion>();
			times = new ArrayList<TDNode>();
			
			// ステータス 8
			log("status:"+read(br,8));
			// 道路数カウント 2
			log("roadCount:"+read(br,2));
			// 通信時刻 4
			log("sendTime:"+read(br,4));
			// 道路ＩＤ 6
			log("roadId:"+read(br,6));
			// V+ 施設数カウント 3
			rm = read(br,3);
			log("infoCount:"+rm);
			// Non-numeric count text parses as 0 through the lenient parseInt, so no sections are
			// read.
			int infoCount = parseInt(rm);
			count = infoCount;
			// Each section starts with 132 fixed characters: 6+50+2 for the start facility, 6+50+2
			// for the end facility, 1 direction, 5 distance, 3 time, 5 jam length and 2 jam count.
			// Then come 2 chars per jam, a 2-char restriction count, and 88 chars per restriction,
			// or 100 when accidentDateVisible is set. Misreading any width shifts every later
			// field.
			for(int i=0;i<infoCount;i++){
				// 始点施設ＩＤ 6
				String startfacilityId = read(br,6);
				log("startfacilityId:"+startfacilityId);
				// 始点施設名 50
				String startfacilityName = read(br,50);
				log("startfacilityName:"+startfacilityName);
				// 始点施設コード 2
				String startfacilityCode = read(br,2);
				log("startfacilityCode:"+startfacilityCode);
				// 終点施設ＩＤ 6
				String endfacilityId = read(br,6);
				log("endfacilityId:"+endfacilityId);
				// 終点施設名 50
				String endfacilityName = read(br,50);
				log("endfacilityName:"+endfacilityName);
				// 終点施設コード 2
				String endfacilityCode = read(br,2);
				log("endfacilityCode:"+endfacilityCode);
				// 始点ー終点間上下線コード 1
				String directionCode = read(br,1);
				log("direction:"+directionCode);
				// 始点ー終点間距離 5
				String distanceText = read(br,5);
				log("distance:"+distanceText);
				// 始点ー終点間所要時間 3
				String requiredTimeText = read(br,3);
				log("requiredTime:"+requiredTimeText);
				// 道路混雑長(全体) 5
				String jamLength = read(br,5);
				log("jamLength:"+jamLength);
				// 混雑区間数カウント 2
				rm = read(br,2);
				log("jamCount:"+rm);
				// Example: jam count text "03" makes the loop below consume 6 more characters, one
				// position digit and one level digit per jam.
				int jamCount = parseInt(rm);

				// start facility 施設データ ////////////////////
				if(i==0){
					HighwayNode node = new HighwayNode();
					node.setId(startfacilityId);
					node.setName(startfacilityName);
					node.setType(parseInt(startfacilityCode));
					nodes.add(node);
					// Integer.parseInt is strict here, unlike the helper used for the type code,
					// so a blank or non-numeric facility id makes the whole call return false.
					TDNode tdnode = new TDNode(Integer.parseInt(node.getId()),0,0);
					times.add(tdnode);
				}
				// end facility 施設データ ////////////////////
				HighwayNode node = new HighwayNode();
				node.setId(endfacilityId);
				node.setName(endfacilityName);
				node.setType(parseInt(endfacilityCode));
				nodes.add(node);
				// Time uses the lenient parseInt, which gives 0 on bad text, while distance uses
				// Float.valueOf, which throws on blank text.
				int requiredTime = parseInt(requiredTimeText);
				float distance = Float.valueOf(distanceText);
				TDNode tdnode = new TDNode(Integer.parseInt(node.getId()),requiredTime,distance);
				times.add(tdnode);
				// direction
				direction = Short.parseShort(directionCode);
				
				// 渋滞データ
				Congestion congestion = new Congestion();
				congestion.setJamLength(jamLength);
				// The jam entries come before the restriction count in the stream, so congestion
				// is built before restrictions here, the reverse of the document path.
				for(int n = 0;n < jamCount; n++){
					// 渋滞箇所位置
					String jamPos = read(br,1);
					log("jamPos:"+jamPos);
					// 渋滞状況
					String jamLevel = read(br,1);
					log("jamLevel:"+jamLevel);
					
					JamInfo jamInfo = new JamInfo();
					jamInfo.setPos(parseInt(jamPos));
					jamInfo.setLevel(parseInt(jamLevel));
					congestion.addJamInfo(jamInfo);
				}
				congestions.add(congestion);
				
				// 規制区間数カウント
				rm = read(br,2);
				log("regCount:"+rm);
				int regCount = parseInt(rm);
				// A count of 0, or non-numeric count text, stores null for this section, keeping
				// restrictions aligned with congestions.
				if ( regCount > 0){
					// 規制有り
					SectionRestrictionList list = new SectionRestrictionList();
					for(int n = 0;n < regCount; n++){
						// 規制コード
						String restrictionCode = read(br,3);
						log("restrictionCode:"+restrictionCode);
						// 規制内容コード
						String restrictionDetail = read(br,3);
						log("restrictionDetailCode:"+restrictionDetail);
						// 規制内容
						String restrictionContent = read(br,30);
						log("restrictionContent:"+restrictionContent);
						// 規制原因コード
						String causeCode = read(br,3);
						log("causeCode:"+causeCode);
						// 規制原因内容コード
						String causeDetailCode = read(br,3);
						log("causeDetailCode:"+causeDetailCode);
						// 規制原因内容
						String causeContent = read(br,30);
						log("causeContent:"+causeContent);
						// 規制開始日時（月日）
						String beginMMDD = read(br,4);
						log("beginMMDD:"+beginMMDD);
						// 規制開始日時（時分）
						String beginhhmm = read(br,4);
						log("beginhhmm:"+beginhhmm);
						// 規制終了日時（月日）
						String endMMDD = read(br,4);
						log("endMMDD:"+endMMDD);
						// 規制終了日時（時分）
						String endhhmm = read(br,4);
						log("endhhmm:"+endhhmm);
						// 事故発生日時
						String accidentDate = null;
						if(accidentDateVisible){
							accidentDate = read(br,12);
							log("accidentDate:"+accidentDate);
						}
						
						Restriction restriction = list.newInstance();
						restriction.setStartFacilityId(Integer.parseInt(startfacilityId));
						restriction.setEndFacilityId(Integer.parseInt(endfacilityId));					
						restriction.setCauseCode(causeCode);
						restriction.setCauseDetailCode(causeDetailCode);
						restriction.setRestrictionCode(restrictionCode);
						restriction.setRestrictionContent(restrictionContent);
						restriction.setRestrictionDetailCode(restrictionDetail);
						restriction.setCauseContent(causeContent);
						restriction.setBeginMMDD(beginMMDD);
						restriction.setBeginhhmm(beginhhmm);
						restriction.setEndMMDD(endMMDD);
						restriction.setEndhhmm(endhhmm);
						if(accidentDateVisible){
							restriction.setAccidentDate(accidentDate);						
						}
					}
					restrictions.add(list);
				}else{
					// 規制無し
					restrictions.add(null);
				}
			}
		}catch( Exception e ){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Reads up to size chars. At end of stream the rest of the array stays '\0', which trim()
	 * strips, so a short read gives a shorter string and end of stream gives "". Throws
	 * IllegalStateException on IOException.
	 */
	private String read(BufferedReader br,int size) {
		String s = null;
		char[] ch = new char[size];
		try {
			for(int i=0;i<size;i++){
				// Reading one char at a time stops after exactly size characters, leaving the
				// stream positioned at the start of the next field.
				int val = br.read();
				if(val == -1)break;
				ch[i] = (char)val;
			}
			s = String.valueOf(ch);
			s = s.trim();
		} catch (IOException e) {
			log( "READ ERROR" );
			throw new IllegalStateException(e);
		}
		return s;
	}
	
	/**
	 * 格納されている施設数を取得
	 * @return		施設数
	 */
	public int getNodeCount(){
		// Gives 0 before any parse; after a successful parse with at least one section it is one
		// more than getSectionCount.
		return (nodes == null)? 0 : nodes.size();
	}
	
	
	/**
	 * 格納されているコントロールバー数を取得
	 * @return		施設数
	 */
	public int getSectionCount(){
		// Set by either parser from the section count, or by setCount; it is not derived from the
		// lists.
		return count;
	}
	
	/**
	 * ノードを取得
	 * 指定された位置の施設データを返却する
	 * @param pos	施設データ位置
	 * @return 		施設データ：不正な位置を指定した場合はnull
	 */
	public HighwayNode getHighWayNodeByIdx(int pos) {
		if( nodes == null || pos >= nodes.size() || pos < 0 ) return null;
		return nodes.get(pos);
	}

	/**
	 * データを取得
	 * @param valuesMap 
	 * @param nodeName 
	 */
	private HighwayNode buildHighwayNode(Map<String, Node> valuesMap, String nodeName) {
		HighwayNode node = new HighwayNode();
		// A missing key yields null for id and name and, through the lenient parseInt, type 0.
		node.setId(getNodeId(valuesMap,nodeName));
		node.setName(getNodeName(valuesMap,nodeName));
		node.setType(parseInt(getNodeFacilcode(valuesMap,nodeName)));
		return node;
	}

	/**
	 * Returns 0 for null or any unparsable text instead of throwing, which lets blank fields pass
	 * as zero.
	 */
	private int parseInt(String text){
		int ret = 0;
		try{
			ret = Integer.parseInt(text);
		}catch(Exception e){}
		return ret;
	}
	
	private String getNodeId(Map<String,Node> listMap,String key){
		Node node = listMap.get(key);
		// An absent key gives null; the four helpers differ only in the attribute they read.
		return (node != null)? node.getAttributes().getNamedItem("id").getNodeValue().trim() : null;
	}
	private String getNodeName(Map<String,Node> listMap,String key){
		Node node = listMap.get(key);
		return (node != null)? node.getAttributes().getNamedItem("name").getNodeValue().trim() : null;
	}
	private String getNodeFacilcode(Map<String,Node> listMap,String key){
		Node node = listMap.get(key);
		return (node != null)? node.getAttributes().getNamedItem("facilcode").getNodeValue().trim() : null;
	}
	private String getNodeValue(Map<String,Node> listMap,String key){
		Node node = listMap.get(key);
		return (node != null)? node.getAttributes().getNamedItem("value").getNodeValue().trim() : null;
	}

	/**
	 * 指定された施設間の所要時間を返却する。<br>
	 * ０番目の施設から自身までの距離を０とし、1～count-1の間で指定すること
	 * @param start	施設位置０～count-1
	 * @param end	施設位置０～count-1  start<endであること
	 * @return		所要時間（分） 0の場合：startとendが同じ、もしくは不正な値を指定した場合もも0となる
	 */
	public int getRequiredTimeFromPosition(int start,int end){
		// The arguments are put in ascending order first. start is then incremented because
		// times[k] is the leg into facility k, so the legs between positions start and end are
		// start+1 through end. Example: (1,3) sums times[2] and times[3]; (2,2) sums nothing and
		// returns 0; an end at or past times.size() returns 0.
		if (start >= end){
			int t = end;
			end = start;
			start = t;
		}
		start++;
		int sum = 0;
		// After the increment, start is negative only when the smaller argument was below -1; an
		// argument of -1 still sums from index 0, whose time is 0.
		if (times == null || start < 0 || end >= times.size()) return sum;
		while(start <= end){
			TDNode node = times.get(start);
			sum = sum + node.getTime();
			start++;
		}
		return sum;
	}
	/**
	 * 指定された施設間の距離を返却する。<br>
	 * ０番目の施設から自身までの距離を０とし、1～count-1の間で指定すること
	 * @param start	施設位置０～count-1
	 * @param end	施設位置０～count-1  start<endであること
	 * @return		距離（m） 0の場合：startとendが同じ、もしくは不正な値を指定した場合もも0となる
	 */
	public float getDistanceFromPosition(int start,int end){
		// Uses the same index scheme as getRequiredTimeFromPosition, but sums distances instead of
		// times.
		if (start >= end){
			int t = end;
			end = start;
			start = t;
		}
		start++;
		float sum = 0;
		if (times == null || start < 0 || end >= times.size()) return sum;
		while(start <= end){
			TDNode node = times.get(start);
			sum = sum + node.getDistance();
			start++;
		}
		return sum;
	}


	/**
	 * 指定された施設間の所要時間を返却する。<br>
	 * 自身に到着した場合は所要時間を返却する<br>
	 * startIdとendIdの順番は問わない。<br>
	 * startIdからendId、もしくはendIdからstartIdへ順方向で到着しない場合は所要時間はなしとなる。
	 * @param startId	施設ＩＤ
	 * @param endId		施設ＩＤ
	 * @return 		所要時間
	 */
	public String getRequiredTimeFromFacilityId(int startId,int endId){
		// Walks times in stored order, and once startId is seen it adds each following leg's time,
		// including the leg into endId, then stops at endId. Example: ids A,B,C with times 0,5,7
		// and (A,C) gives "12". If endId is met before startId, or equals it, the walk stops with
		// sum 0 and returns null; if endId is never met, endOfData is set and null is returned, as
		// it also is for a zero sum.
		boolean findStart = false;
		boolean endOfData = false;
		int sum = 0;
		Iterator<TDNode> itr = times.iterator();
		while(itr.hasNext()){
			TDNode node = itr.next();
			if(findStart){
				sum += node.getTime();
			}
			if(endId == node.getFacilityId()){
				break;
			}else if(startId == node.getFacilityId()){
				findStart = true;
			}
			if(itr.hasNext())continue;
			endOfData = true;
		}
		if(sum != 0 && endOfData == false){
			return String.valueOf(sum);
		}
		return null;
	}

	/**
	 * ログ
	 */
	private void log(String message){
		// LOG is a compile-time constant, so this single switch controls the debug output of every
		// parsed field.
		if(LOG)	Log.d(CLASS_NAME,message);
	}

	public void setRoadId(int roadId) {
		this.roadId = roadId;
	}

	public int getRoadId() {
		return roadId;
	}

	public void setDirection(short direction) {
		this.direction = direction;
	}

	public short getDirection() {
		return direction;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setNodes(List<HighwayNode> nodes) {
		this.nodes = nodes;
	}

	public List<HighwayNode> getNodes() {
		return nodes;
	}

	public void setRestrictions(List<SectionRestrictionList> restrictions) {
		this.restrictions = restrictions;
	}

	public List<SectionRestrictionList> getRestrictions() {
		return restrictions;
	}

	public void setCongestions(List<Congestion> congestions) {
		this.congestions = congestions;
	}

	public List<Congestion> getCongestions() {
		return congestions;
	}

	public void setTimes(List<TDNode> times) {
		this.times = times;
	}

	public List<TDNode> getTimes() {
		return times;
	}

	public boolean isAccidentDateVisible() {
		return accidentDateVisible;
	}

	public void setAccidentDateVisible(boolean accidentDateVisible) {
		this.accidentDateVisible = accidentDateVisible;
	}



}
