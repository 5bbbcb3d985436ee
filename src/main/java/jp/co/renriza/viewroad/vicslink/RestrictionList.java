/*
 * Parses a road information response into Restriction objects plus the road id, a direction and a
 * count. readResult sends a character stream to the fixed-width parser and a DOM Document to the
 * element parser. Both parsers collect restrictions in a list and replace restrictionItems only on
 * success. roadId, direction and count are written as they are read, so a failed parse can leave
 * them half-updated while the array keeps its previous value.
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RestrictionList{
	private static final boolean LOG = false;
	private static final String CLASS_NAME = "CongestionList";
	private int roadId;
	private short direction;
	/**
	 * Holds the number of sections from the stream header, or the count attribute of the road
	 * element; it is not the number of restrictions parsed.
	 */
	private int count;
	private Restriction[] restrictionItems;

	/**
	 * Any other result type returns false and leaves every field unchanged.
	 */
	protected boolean readResult(Object result) {
		boolean ret = false;
		if (result instanceof BufferedReader) {
			ret = this.processBufferedReader((BufferedReader) result);
		} else if (result instanceof Document) {
			ret = this.processDocument((Document) result);
		}else{
			ret = false;
		}
		return ret;
	}

	private boolean processBufferedReader(BufferedReader br) {
		boolean ret = false;
		List<Restriction> restrictionList;
		try {
			restrictionList = new ArrayList<Restriction>();
			// The header is 23 characters: status 8, road count 2, send time 4, road id 6 and
			// section count 3, and only the last two are kept. Each read call inside log still
			// runs while LOG is false, so removing a log line would shift every later field.
			log("status:"+read(br, 8));
			log("roadCount:"+read(br, 2));
			log("sendTime:"+read(br, 4));
			String strRoadId = read(br, 6);
			log("roadId:"+strRoadId);
			roadId = parseInt(strRoadId);
			String strinfoCount 	= read(br,3);
			log("infoCount:"+strinfoCount);
			count = parseInt(strinfoCount);
			int infoCount 	= parseInt(strinfoCount);
			count = infoCount;
			// Each section is 132 fixed characters up to jamCount, then 2 per jam, 2 for regCount
			// and 88 per restriction. A section with 1 jam and 2 restrictions therefore takes 132
			// + 2 + 2 + 176 = 312 characters.
			for (int i = 0; i < infoCount; i++) {
				String startfacilityId			= read(br,6);
				log("startfacilityId:"+startfacilityId);
				String startfacilityName		= read(br,50);
				log("startfacilityName:"+startfacilityName);
				String startfacilityCode		= read(br,2);
				log("startfacilityCode:"+startfacilityCode);
				String endfacilityId			= read(br,6);
				log("endfacilityId:"+endfacilityId);
				String endfacilityName			= read(br,50);
				log("endfacilityName:"+endfacilityName);
				String endfacilityCode			= read(br,2);
				log("endfacilityCode:"+endfacilityCode);
				String directionStr				= read(br,1);
				log("direction:"+directionStr);
				log("distance:"+read(br,5));
				log("requiredTime:"+read(br,3));
				log("jamLength:"+read(br,5));
				String jamCountStr				= read(br,2);
				log("jamCount:"+jamCountStr);

				// Unlike the lenient parseInt, parseShort throws on a blank direction, which ends
				// the parse with false. Each section overwrites direction, so the last one wins.
				direction	= Short.parseShort(directionStr);
				// A blank or non-numeric count becomes 0, which skips that loop.
				int jamCount = parseInt(jamCountStr);
				for (int j = 0; j < jamCount; j++) {
					log("jamPos:"+read(br,1));
					log("jamLevel:"+read(br,1));
				}

				String strregCount 	= read(br,2);
				log("regCount:"+strregCount);
				int regCount = parseInt(strregCount);
				if(regCount > 0 ){
					SectionRestrictionList section = new SectionRestrictionList();
					for (int j = 0; j < regCount; j++) {
						String restrictionCode = read(br, 3);
						log("restrictionCode:"+restrictionCode);
						String restrictionDetailCode = read(br, 3);
						log("restrictionDetailCode:"+restrictionDetailCode);
						String restrictionContent = read(br, 30);
						log("restrictionContent:"+restrictionContent);
						String causeCode = read(br, 3);
						log("causeCode:"+causeCode);
						String causeDetailCode = read(br, 3);
						log("causeDetailCode:"+causeDetailCode);
						String causeContent = read(br, 30);
						log("causeContent:"+causeContent);
						String beginMMDD = read(br, 4);
						log("beginMMDD:"+beginMMDD);
						String beginhhmm = read(br, 4);
						log("beginhhmm:"+beginhhmm);
						String endMMDD = read(br, 4);
						log("endMMDD:"+endMMDD);
						String endhhmm = read(br, 4);
						log("endhhmm:"+endhhmm);
						
						// The object comes from section.newInstance() and is filled here. The
						// facility ids are parsed strictly, so a blank id ends the whole parse
						// with false.
						Restriction restriction = section.newInstance();
						restriction.setStartFacilityId(Integer.parseInt(startfacilityId));
						restriction.setEndFacilityId(Integer.parseInt(endfacilityId));
						restriction.setCauseCode(causeCode);
						restriction.setCauseDetailCode(causeDetailCode);
						restriction.setRestrictionCode(restrictionCode);
						restriction.setRestrictionContent(restrictionContent);
						restriction.setRestrictionDetailCode(restrictionDetailCode);
						restriction.setCauseContent(causeContent);
						restriction.setBeginMMDD(beginMMDD);
						restriction.setBeginhhmm(beginhhmm);
						restriction.setEndMMDD(endMMDD);
						restriction.setEndhhmm(endhhmm);
						restrictionList.add(restriction);
					}
				}
			}
			restrictionItems = restrictionList.toArray(new Restriction[restrictionList.size()]);

			ret = true;
		} catch(Exception e){
			Log.e(CLASS_NAME, "read error");
		}
		return ret;
	}

	/**
	 * If the stream ends early, the unread slots stay '\0'. trim() strips them, so a short field
	 * comes back shorter and a field past the end comes back "". Throws IllegalStateException on
	 * IOException.
	 */
	private String read(BufferedReader reader, int cont) {
		char[] charArray = new char[cont];
		try {
			for (int i = 0; i < cont; i++) {
				int ch = reader.read();
				if(ch == -1){
					break;
				}
				charArray[i] = (char) ch;
			}
		} catch (IOException e) {
			log("READ ERROR");
			throw new IllegalStateException(e);
		}
	
	
		
		// Trim also drops the spaces that pad names and contents to their field width, so a padded
		// name comes back without its padding.
		return String.valueOf(charArray).trim();

	}

	/**
	 * Returns 0 for null, empty or non-numeric input, so "" and "12a" both give 0 instead of
	 * throwing.
	 */
	private int parseInt(String str){
		int i = 0;
		try {
			i = Integer.parseInt(str);
		} catch(Exception e){}

		
		return i;
	}
	
	
	protected boolean processDocument(Document doc) {
		boolean ret = false;
		List<Restriction> restrictionList;
		try {
			restrictionList = new ArrayList<Restriction>();
			
			// The first road element must exist and carry id and count attributes. Otherwise
			// item(0) or getNamedItem yields null, the call throws, and the parse returns false.
			NodeList elements = doc.getElementsByTagName("road");
			this.roadId = Integer.parseInt(elements.item(0).getAttributes().getNamedItem("id").getNodeValue().trim());
			this.count= Integer.parseInt(elements.item(0).getAttributes().getNamedItem("count").getNodeValue().trim());
			
			NodeList res_elements = doc.getElementsByTagName("restriction");
			
            for (int i = 0; i < res_elements.getLength(); i++) {
            	Node res = res_elements.item(i);
            	NodeList childes = res.getChildNodes();
            	List<Node>regNodeList = new ArrayList<Node>();
            	// Children are keyed by node name, so a repeated name keeps only the last one. reg
            	// children are also kept in order in their own list, so every one of them becomes
            	// a restriction.
            	Map <String, Node> nodeMap = new HashMap<String, Node>();
            	for(int j = 0; j<childes.getLength(); j++){
            		Node child = childes.item(j);
            		nodeMap.put(child.getNodeName(), child);
            		if(child.getNodeName().equals("reg")){
            			regNodeList.add(child);
            		}
            	}    	
            	// A missing direction child gives null, and parseShort(null) throws, which fails
            	// the whole parse.
            	direction = Short.parseShort(getNodeValue(nodeMap, "direction"));
            	
            	if(regNodeList.size() > 0 ){
            		for (Node node :regNodeList){
            			Restriction res_intance = new Restriction();
            			NodeList child1 = node.getChildNodes();
            			Map <String, Node> node_map = new HashMap<String,Node>();
						for (int j = 0; j<child1.getLength(); j++){
							Node node1 = child1.item(j);
							node_map.put(node1.getNodeName(), node1);
						}
						// Both facility ids come from the enclosing restriction element, not from
						// the reg, so all restrictions of one element share them.
						res_intance.setStartFacilityId(getNodeId(nodeMap, "startfacility"));
						res_intance.setEndFacilityId(getNodeId(nodeMap, "endfacility"));
						// A missing child leaves the field null, while a child without a value
						// attribute throws inside getNodeValue.
						res_intance.setCauseCode(getNodeValue(node_map, "causeCode"));
						res_intance.setCauseDetailCode(getNodeValue(node_map, "causeDetailCode"));
						res_intance.setRestrictionCode(getNodeValue(node_map, "restrictionCode"));
						res_intance.setRestrictionContent(getNodeValue(node_map, "restrictionContent"));
						res_intance.setRestrictionDetailCode(getNodeValue(node_map, "restrictionDetailCode"));
						res_intance.setCauseContent(getNodeValue(node_map, "causeContent"));
						res_intance.setBeginMMDD(getNodeValue(node_map, "beginMMDD"));
						res_intance.setBeginhhmm(getNodeValue(node_map, "beginhhmm"));
						res_intance.setEndMMDD(getNodeValue(node_map, "endMMDD"));
						res_intance.setEndhhmm(getNodeValue(node_map, "endhhmm"));
						restrictionList.add(res_intance);	
            		}
            	}
            }
            // The array is built once every restriction has been read; with no restriction
            // elements it is empty.
            restrictionItems = restrictionList.toArray(new Restriction[restrictionList.size()]);
            ret = true; 
				
		} catch (Exception e){
			// The failure is logged without the exception, and restrictionItems keeps its previous
			// value.
			Log.i("RestrictionList", "read error");
		}
		return ret;
	}
	
    /**
     * Reads the id attribute of the named child. A missing child leaves value null, so parseInt
     * throws NumberFormatException and 0 is returned after logging. A child without an id
     * attribute throws instead, which fails the caller.
     */
    private int getNodeId(Map nodeMap, String key){
    	Node node = (Node)nodeMap.get(key);
        String value = null;
        if(node != null){
        	value = node.getAttributes().getNamedItem("id").getNodeValue().trim();
        }
        int id = 0 ;

        try{
        	id = Integer.parseInt(value);
        } catch(NumberFormatException ex){
        	Log.e(CLASS_NAME, key + " parse error.");
        }
        return id;
    }  

    /**
     * Logs every field of each parsed restriction, and does nothing while the array is still null.
     */
    public void printContents(){
    	if(restrictionItems == null)return;
    	for (int i = 0; i < restrictionItems.length; i++) {
            Restriction a = restrictionItems[i];
            Log.i(CLASS_NAME, "StartFacilityId:" + a.getStartFacilityId());
            Log.i(CLASS_NAME, "EndFacilityId:" + a.getEndFacilityId());
            Log.i(CLASS_NAME, "RestrictionCode:" + a.getRestrictionCode());
            Log.i(CLASS_NAME, "RestrictionDetailCode:" + a.getRestrictionDetailCode());
            Log.i(CLASS_NAME, "RestrictionContent:" + a.getRestrictionContent());
            Log.i(CLASS_NAME, "CauseCode:" + a.getCauseCode());
            Log.i(CLASS_NAME, "CauseDetailCode:" + a.getCauseDetailCode());
            Log.i(CLASS_NAME, "CauseContent:" + a.getCauseContent());
            Log.i(CLASS_NAME, "BeginMMDD:" + a.getBeginMMDD());
            Log.i(CLASS_NAME, "Beginhhmm" + a.getBeginhhmm());
            Log.i(CLASS_NAME, "EndMMDD" + a.getEndMMDD());
            Log.i(CLASS_NAME, "Endhhmm" + a.getEndhhmm());
    	}

    }
    
    /**
     * Returns the trimmed value attribute of the named child, or null when no child has that name.
     * A child without a value attribute throws.
     */
    private String getNodeValue(Map nodeMap, String key){
    	Node node = (Node)nodeMap.get(key);
        String value = null;
        if(node != null){
        	value = node.getAttributes().getNamedItem("value").getNodeValue().trim();
        }
        return value;
    }    
	
	public void setRoadId(int roadId){
		this.roadId	= roadId;
	}
	public int getRoadId(){
		return roadId;
	}
	public void setDirection(short direction){
		this.direction	= direction;
	}
	public short getDirection(){
		return direction;
	}
	public void setCount(int count){
		this.count	= count;
	}
	public int getCount(){
		return count;
	}
	public void setRestrictionItems(Restriction[] restrictionItems){
		this.restrictionItems	= restrictionItems;
	}
	public Restriction[] getRestrictionItems(){
		return restrictionItems;
	}

	private void log(String str){
		if (LOG) {
			Log.d(CLASS_NAME, str);
		}
	}

	
}
