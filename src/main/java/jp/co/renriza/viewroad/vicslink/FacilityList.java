/*
 * Builds the ordered facilities of one highway route and tags each with its facility-info codes.
 * Route data supplies the facilities from restriction start and end points into facilityList.
 * Facility info supplies a map from facility id to an info-code string. Either input can come as a
 * fixed-width text stream or a DOM document. After each read, processResult merges the two by id
 * into facilityItems, which is null until both have parsed, so the reads may come in either order.
 */
package jp.co.renriza.viewroad.vicslink;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FacilityList {
	
	/* デバッグ用 */
	private static final boolean LOG = false;
	private static final String CLASS_NAME = "FacilityList";
	
	/**
	 * Filled only by the facility-info parsers and read by processResult to look up codes by id.
	 */
	private HashMap<Integer, Facility> facilityMap;

	private int roadId;
	
	/**
	 * Merged result read by getCount, printContents and getFacilityItems.
	 */
	private Facility[] facilityItems;
	
	private int count;

	/**
	 * Filled only by the route parsers; null after a failed route parse.
	 */
	private List<Facility> facilityList;
	
	/**
	 * Every facility-info record overwrites this, so it holds the direction of the last record
	 * parsed.
	 */
	private short direction;
	
	protected void readFacilityInfoResult(Object resultObject) {
		
		// The merge below replaces whatever array the parser built, so facilityItems turns null
		// here if no route list has been read yet.
		if (resultObject instanceof BufferedReader) {
			processFacililtyInfoBufferedReader((BufferedReader)resultObject);
		} else if (resultObject instanceof Document) {	
			processFacilityInfoDocument((Document)resultObject);
		}
		//各リストの結果をマージ
		facilityItems = processResult();
	}
	
	protected void readRoadResult(Object resultObject) {

	    // As with facility info, the parsed route only shows up through the merge, which gives
	    // null until facility info is also present.
	    if(resultObject instanceof BufferedReader){
	    	processRoadBufferedReader((BufferedReader)resultObject);
	    }else if(resultObject instanceof Document){
	    	processRoadDocument((Document)resultObject);
	    }
		//各リストの結果をマージ	    
	    facilityItems = processResult();
	}

	/**
	 * Any failure, such as a missing road element or a facility without an id, is caught, sets
	 * facilityList to null and returns false.
	 */
	private boolean processRoadDocument(Document doc){
		try{
			facilityList = new ArrayList<Facility>();
	    	NodeList road = doc.getElementsByTagName("road");
	    	Node roadNode = road.item(0);
	    	/* 路線idを格納 */
	    	NamedNodeMap nnmap = roadNode.getAttributes();
	    	Node nnode = nnmap.getNamedItem("id");
	    	// The lenient parseInt turns a non-numeric road id into 0. The facility ids below use
	    	// Integer.parseInt, so a bad id fails the whole parse.
	    	roadId = parseInt(nnode.getNodeValue().trim());

	    	/* xmlから施設情報を取得 */
	    	NodeList restrictions = doc.getElementsByTagName("restriction");
	    	int restrictionCount = restrictions.getLength();
	    	this.count = restrictionCount;
	    	
	    	for(int i=0; i<restrictions.getLength(); i++){
	    		Node restriction = restrictions.item(i);
	    		NodeList nodes = restriction.getChildNodes();

	    		// Children are keyed by node name, so a repeated element keeps only its last
	    		// occurrence.
	    		Map<String, Node> listMap = new HashMap<String, Node>();

	    		for (int j = 0; j < nodes.getLength(); j++) {
	    			Node node = nodes.item(j);
	    			listMap.put(node.getNodeName(), node);
	    		}

	    		// Each restriction is a segment between two facilities, so the first adds its
	    		// start and every one adds its end: A to B and B to C give A, B, C.
	    		if(i == 0){
	    			Facility facility1 = new Facility();
	    			facility1.setId(Integer.parseInt(getNodeId(listMap, "startfacility")));
	    			facility1.setName(getNodeName(listMap, "startfacility"));
	    			facilityList.add(facility1);
	    		}
	    		Facility facility1 = new Facility();
	    		facility1.setId(Integer.parseInt(getNodeId(listMap, "endfacility")));
	    		facility1.setName(getNodeName(listMap, "endfacility"));
	    		facilityList.add(facility1);
	    	}
     	} catch (Exception e) {
    		Log.i("HighwayNodeList", "read error");
    		facilityList = null;
    		return false;
    	}
    	return true;
	}

	
    /**
     * The format is positional, so every field must be consumed in order even when unused; only
     * facility ids and names are kept. The header takes 23 characters.
     */
    private boolean processRoadBufferedReader(BufferedReader buff){

    	try{

    		facilityList = new ArrayList<Facility>();
   		
    		//キャラクタコード(8)
    		read(buff, 8);

    		//路線数(2)
    		read(buff, 2);

    		//送信時刻(4)
    		read(buff, 4);

    		//路線ID(6) read
    		read(buff, 6);

    		//規制数(3) read
    		String count2Str = read(buff, 3);
    		// A blank or non-numeric count parses as 0, so no restrictions are read.
    		int count2 = parseInt(count2Str);

    		// Each restriction takes 134 characters, plus 2 per via point and 88 per via-info
    		// entry.
    		for (int i = 0; i < count2; i++) {
    			//始点ID(6) read
    			String startFacilityIdStr = read(buff, 6);
    			//始点名(50) read
    			String startFacilityNameStr = read(buff, 50);
    			//予備(2) read
    			read(buff, 2);

    			//終点ID(6) read
    			String endFacilityIdStr = read(buff, 6);
    			//終点名(50) read
    			String endFacilityNameStr = read(buff, 50);
    			//予備(2) read
    			read(buff, 2);

    			// Same start-then-ends rule as the document parser, giving one more facility than
    			// restrictions.
    			if(i == 0){
        			Facility facility1 = new Facility();
        			facility1.setId(Integer.parseInt(startFacilityIdStr));
        			facility1.setName(startFacilityNameStr);
        			facilityList.add(facility1);
    			}

    			Facility facility2 = new Facility();
    			facility2.setId(Integer.parseInt(endFacilityIdStr));
    			facility2.setName(endFacilityNameStr);
    			facilityList.add(facility2);
    			
    			//方向(1) read
    			read(buff, 1);
    			//距離(5) read
    			read(buff, 5);
    			//予備(3) read
    			read(buff, 3);
    			//旅行時間(5) read
    			read(buff, 5);

    			//経由数(2) read
    			String count3Str = read(buff, 2);
    			int count3 = parseInt(count3Str);
    			for (int j = 0; j < count3; j++) {
    				//対象路線索引
    				read(buff, 1);
    				//対象地点索引
    				read(buff, 1);
    			}

    			//経由情報数(2) read
    			String count4Str = read(buff, 2);
    			int count4 = parseInt(count4Str);
    			if (count4 > 0) {
    				for (int j = 0; j < count4; j++) {
    					//路線ID
    					read(buff, 3);
    					//規制数
    					read(buff, 3);
    					//予備
    					read(buff, 30);
    					//路線ID
    					read(buff, 3);
    					//規制数
    					read(buff, 3);
    					//予備
    					read(buff, 30);
    					//経由Manual-ID
    					read(buff, 4);
    					//予備
    					read(buff, 4);
    					//索引
    					read(buff, 4);
    					//索引
    					read(buff, 4);
    				}
    			}
    		}

    	}catch(Exception e){
    		// An IllegalStateException from read also lands here and leaves facilityList null.
    		e.printStackTrace();
    		facilityList = null;
    		return false;
    	}

    	return true;
    }
    
	/**
	 * 施設情報規制apiのDocumentをパースしてデータを格納します.
	 *
	 * @param doc DOMオブジェクト
	 * @return True - 成功 / false - 失敗
	 */
	public boolean processFacilityInfoDocument(final Document doc) {

		// Each restriction's data is read by child position 0, 1 and 2. A whitespace text node
		// between those elements shifts the positions, and its null attributes make the lookups
		// throw.
		try {
			facilityMap = new HashMap<Integer, Facility>();

			/* 路線idを格納 */
			final NodeList road = doc.getElementsByTagName("road");
			final Node roadNode = road.item(0);
			NamedNodeMap nnmap = roadNode.getAttributes();
			Node nnode = nnmap.getNamedItem("id");

			/* 路線idをセット */
			roadId = Integer.parseInt(nnode.getNodeValue().trim());

			/* xmlから施設情報を取得 */
			NodeList restrictions = doc.getElementsByTagName("restriction");
			int restrictionCount = restrictions.getLength();
			this.count = restrictionCount;
			// This local list shadows the route field, so this parser leaves the route facilities
			// untouched.
			List<Facility> facilityList = new ArrayList<Facility>();

			for (int i = 0; i < restrictionCount; i++) {

				Facility facility = new Facility();
				Node facilityNode = restrictions.item(i);
				NodeList nodes = facilityNode.getChildNodes();
				Node restriction = nodes.item(0);
				// Each record's direction overwrites the field, so only the last one is kept.
				Node direction = nodes.item(1);
				Node infoCodeList = nodes.item(2);

				/* 施設id設定 */
				facility.setId(Integer.parseInt(restriction.getAttributes()
						.getNamedItem("id").getNodeValue().trim()));

				/* 施設name設定 */
				facility.setName(restriction.getAttributes()
						.getNamedItem("name").getNodeValue().trim());

				/* 方向設定 */
				this.direction = Short.parseShort(direction.getAttributes()
						.getNamedItem("value").getNodeValue().trim());

				/* 情報コード設定 */
				String infoCodeString = infoCodeList.getAttributes()
						.getNamedItem("value").getNodeValue().trim();

				// A flag string such as "0101" is stored as "1,3".
				facility.setInfoCode(getInfoCode(infoCodeString));

				/* 施設情報設定 */
				facilityList
						.add(facility);
				// A repeated id replaces the earlier map entry, though both records stay in the
				// array built below.
				facilityMap.put(facility.getId(), facility);
			}

			// readFacilityInfoResult replaces this array with the merge result right after this
			// returns.
			facilityItems = facilityList
					.toArray(
							new Facility[facilityList
									.size()]);

		} catch (Exception e) {
			
			Log.e(CLASS_NAME, e.toString());
			return false;
		}
		return true;
	}
	
	
	/**
	 * Header of 23 chars, then 82 chars per facility: a 6-char id, a 50-char name, a 1-char
	 * direction and 25 info flags. Any exception is logged and returns false.
	 */
	private boolean processFacililtyInfoBufferedReader(BufferedReader buff){	

		try {
			facilityMap = new HashMap<Integer, Facility>();
			List<Facility> facilityList = new ArrayList<Facility>();

			//キャラクタコード(8)
			String cdStr = read(buff, 8);
			log("status:" + cdStr);

			// 路線数
			String roadCountStr = read(buff, 2);
			log("roadCount:" + roadCountStr);

			//送信時刻(4)
			log("sendTime:" + read(buff, 4));

			//路線ID(6) read
			String roadIdStr = read(buff, 6);
			log("roadId:" + roadIdStr);
			this.roadId = parseInt(roadIdStr);

			//規制数(3)
			String infoCountStr = read(buff, 3);
			log("infoCount:" + infoCountStr);

			int infoCount = parseInt(infoCountStr);

			for (int i = 0; i < infoCount; i++) {

				//施設ID(6) read
				String facilityIdStr = read(buff, 6);
				log("facilityId:" + facilityIdStr);

				//施設名(50) read
				String facilityNameStr = read(buff, 50);
				log("facilityName:" + facilityNameStr);

				//方向(1)
				String directionStr = read(buff, 1);
				log("direction:" + directionStr);

				// One digit; a blank or non-digit gives direction 0.
				this.direction = (short)parseInt(directionStr);

				//施設情報(25)
				String sapainfoStr = read(buff, 25);
				log("sapainfo:" + sapainfoStr);

				Facility facility = new Facility();
				facility.setId(parseInt(facilityIdStr));
				facility.setName(facilityNameStr);
				facility.setInfoCode(getInfoCode(sapainfoStr));
				facilityList.add(facility);
				facilityMap.put(facility.getId(), facility);
			}

			this.facilityItems = facilityList.toArray(new Facility[facilityList.size()]);

		}catch (Exception e) {
			Log.e(CLASS_NAME, e.toString());
			// Clearing the map makes processResult return null after a failed parse.
			facilityMap = null;
			return false;
		}
		return true;
	}

	/**
	 * BufferedReaderから指定バイト数の文字列を読み込み、不要な文字列を取り除いて返します.
	 * 
	 * @param buff
	 *            対象のBufferdReaderP
	 * @param capacity
	 *            読み込むバイト数
	 * @return 読み込んだバイト数の文字列
	 */
	private String read(final BufferedReader buff, final int capacity) {

		// Counts chars returned by BufferedReader.read. Slots past the end of the stream stay
		// '\0', and trim strips those along with padding spaces. A short read therefore returns
		// the shorter text, and later reads return empty strings.
		char[] buffer = new char[capacity];

		try {
			for (int i = 0; i < capacity; i++) {
				int tmp = buff.read();
				if (tmp != -1) {
					buffer[i] = (char)tmp;
				} else {
					break;
				}
			}
		} catch (IOException e) {
			log("READ ERROR");
			// Rethrown unchecked so that the calling parser's catch block ends the whole parse.
			throw new IllegalStateException(e);
		}
		return String.valueOf(buffer).trim();
	}

	/**
	 * 文字列を数値に変換します. 失敗した場合は、0が返されます.
	 *
	 * @param target 対象の文字列
	 * @return int型に変換した数
	 */
	private int parseInt(final String target) {

		try {
			return Integer.parseInt(target);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 情報コードから施設の種類を表す配列を算出します.
	 *
	 * @param infoCode APIな取得した情報コード
	 * @return 施設の種類のカンマ区切り文字列
	 */
	private String getInfoCode(String infoCode) {

		// Each '1' adds its zero-based position and the trailing comma is dropped. All zeros give
		// an empty string, which Facility.getInfoCodeArray turns into an empty array.
		char[] cd = infoCode.toCharArray();
		StringBuffer tmpSb = new StringBuffer();

		for (int j = 0; j < cd.length; j++) {
			if (cd[j] == '1') {
				tmpSb.append(j);
				tmpSb.append(',');
			}
		}
		if(tmpSb.length() > 0){
			tmpSb.deleteCharAt(tmpSb.length()-1);
		}
		return tmpSb.toString();
	}

	/**
	 * ノードのマップから指定ノードのid属性を取得します.
	 *
	 * return id属性の値. ノードがない場合はnull
	 */
	private String getNodeId(Map<String, Node> listMap, String nodeStr){
		Node node = listMap.get(nodeStr);
		String id = null;
		// A present node without an id attribute throws a NullPointerException, which the calling
		// parser catches.
		if(node != null){
			NamedNodeMap nnm = node.getAttributes();
			Node nn = nnm.getNamedItem("id");
			id = nn.getNodeValue().trim();
		}
		return id;
	}


	/**
	 * ノードのマップから指定ノードのname属性を取得します.
	 *
	 * return name属性の値. ノードがない場合はnull
	 */
	private String getNodeName(Map<String, Node> listMap, String nodeStr){
		Node node = listMap.get(nodeStr);
		String name = null;
		// Same lookup as getNodeId, for the name attribute.
		if(node != null){
			NamedNodeMap nnm = node.getAttributes();
			Node nn = nnm.getNamedItem("name");
			name = nn.getNodeValue().trim();
		}
		return name;
	}


	/**
	 * 路線の施設リストに施設情報の情報コードをマージします.
	 *
	 *
	 * return マージされたデータ
	 */
	public Facility[] processResult(){

	    // Both inputs must have parsed successfully; until then callers get null.
	    if(facilityList == null || facilityMap == null){
	    	return null;
	    }

	    //属性情報(規制)をマージ
	    for(Facility facility : facilityList){
		    // The code is copied onto the route facility object itself. Ids absent from the map
		    // keep their own code, which is null for route-parsed facilities.
		    Facility infoCodeFacility = facilityMap.get(facility.getId());
		    if(infoCodeFacility != null){
		    	facility.setInfoCode(infoCodeFacility.getInfoCode());
		    }
	    }
		
	    return facilityList.toArray(new Facility[facilityList.size()]);
	}
	
	
	private void log(final String message) {

		// LOG is a compile-time false, so every message here is skipped.
		if (LOG) {
			Log.i(CLASS_NAME, message);
		}
	}
	
	public void printContents(){
		if (facilityItems == null) {
			Log.i("FacilityList", "null");
			return;
		}
		Log.i("FacilityList", "roadid:" + roadId);
		Log.i("FacilityList", "direction:" + direction);
		Log.i("FacilityList", "count:" + getCount());
		for (int i = 0; i < facilityItems.length; i++) {
			Facility facility = facilityItems[i];
			Log.i("FacilityList", "id:" + facility.getId());
			Log.i("FacilityList", "nm:" + facility.getName());
			Log.i("FacilityList", "cd:" + facility.getInfoCode());
		}
	}
	
	public int getRoadId(){
		return roadId;
	}

	public short getDirection(){
		return direction;
	}

	/**
	 * Counts the merged array, not the restriction count stored while parsing.
	 */
	public int getCount(){
		return facilityItems == null ? 0 : facilityItems.length;
	}
	
	public Facility[] getFacilityItems(){
		return facilityItems;
	}
}
