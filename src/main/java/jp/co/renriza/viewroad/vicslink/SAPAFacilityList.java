/*
 * Parses a facility list for one road into Facility objects, kept both as an array in input order
 * and as a map keyed by facility id for getFacility. readResult sends a character stream to the
 * fixed-width parser and a DOM Document to the element parser. Each parse first replaces the map,
 * so getFacility needs a prior readResult call, and facilityItems is replaced only on success.
 * Each facility's info flags are turned into a list of the positions set to '1'.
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

public class SAPAFacilityList{
	private static final boolean LOG = false;
	private static final String CLASS_NAME = SAPAFacilityList.class
			.getSimpleName();
	
	/**
	 * A repeated facility id keeps only the last facility here, while the array holds both.
	 */
	private Map<Integer, Facility> facilityMap;
	private int count;
	private Facility[] facilityItems;
	private short direction;
	private int roadId;
	


    protected boolean readResult(Object result){
    	    boolean ret = false;
            if(result instanceof BufferedReader){
            	ret = this.processBufferedReader((BufferedReader)result);
            }else if(result instanceof Document){
            	ret = this.processDocument((Document)result);
            }else{
            	ret = false;
            }
            return ret;
    }	
    
    public boolean processDocument(Document doc){
    	boolean ret = false;
    	facilityMap = new HashMap<Integer, Facility>();
    	try{
    		NodeList elements = doc.getElementsByTagName("road");
    		this.roadId = Integer.parseInt(elements.item(0).getAttributes().getNamedItem("id").getNodeValue().trim());
    		NodeList restrictions = doc.getElementsByTagName("restriction");
    		// Here count is the number of restriction elements, so on success it matches the array
    		// length.
    		this.count = restrictions.getLength();
    		
    		List<Facility> l = new ArrayList<Facility>();
    		for(int i = 0; i<this.count; i++){
    			Facility f = new Facility();
    			Node restri_node = restrictions.item(i);
    			// Children are taken by position: first the facility with id and name attributes,
    			// then direction, then info, the last two each read from a value attribute.
    			Node fa_node = restri_node.getChildNodes().item(0);
    			Node direction_node = restri_node.getChildNodes().item(1);
    			Node info = restri_node.getChildNodes().item(2);
    			int id = Integer.parseInt( fa_node.getAttributes().getNamedItem("id").getNodeValue().trim());
    			String name = fa_node.getAttributes().getNamedItem("name").getNodeValue().trim();
    			f.setId(id);
    			f.setName(name);
    			// Each element overwrites direction, so the last one wins.
    			this.direction = Short.parseShort(direction_node.getAttributes().getNamedItem("value").getNodeValue().trim());
    			String infoStr = info.getAttributes().getNamedItem("value").getNodeValue().trim();
    			String infoCode = getInfoCode(infoStr);
    			f.setInfoCode(infoCode);
    			l.add(f);
    			facilityMap.put(f.getId(), f);
    		}
    		this.facilityItems = l.toArray(new Facility[l.size()]);
    		ret = true;
    	}catch(Exception e){
    		Log.e("FacilityList", e.toString());
    		ret = false;
    	}
    	return ret;
    }

    private boolean processBufferedReader(BufferedReader br) {
        boolean ret = false;
        facilityMap = new HashMap<Integer, Facility>();
        List<Facility> l = new ArrayList<Facility>();
        try {
            // This uses the same 23-character header as the restriction stream. After it, each
            // facility is 82 characters: id 6, name 50, direction 1 and 25 info flags.
            String state = read(br, 8);
            log("status:" + state);
            log("roadCount:" + read(br, 2));
            log("sendTime:" + read(br, 4));
            String roadId = read(br, 6);
            log("roadId:" + roadId);
            this.roadId = parseInt(roadId);
            String strInfoCount = read(br, 3);
            log("infoCount:" + strInfoCount);
            count = parseInt(strInfoCount);


            int infoCount = parseInt(strInfoCount);
            count = infoCount;
            for (int i = 0; i < infoCount; i++) {
                String id = read(br, 6);
            	log("facilityId:" + id);
                String name = read(br, 50);
                log("facilityName:" + name);
                String direction = read(br, 1);
                log("direction:" + direction);
                // A blank or non-numeric direction becomes 0 instead of failing.
                this.direction = (short) parseInt(direction);
                String info = read(br, 25);
                log("sapainfo:" + info);

            	Facility f = new Facility();
            	f.setId(parseInt(id));
            	f.setName(name);
            	f.setInfoCode(getInfoCode(info));
            	l.add(f);
            	facilityMap.put(f.getId(), f);
            }
            facilityItems = l.toArray(new Facility[l.size()]);
            ret = true;
        } catch (Exception e) {
            
        }
        return ret;
        
    }

    private String read(BufferedReader reader, int cont) {
        char[] charArray = new char[cont];
        try {
            for (int i = 0; i < cont; i++) {
                int ch = reader.read();
                if (ch == -1) {
                    break;
                }
                charArray[i] = (char) ch;
            }
        } catch (IOException e) {
            log("READ ERROR");
            throw new IllegalStateException(e);
        }

        return String.valueOf(charArray).trim();
    }

    private int parseInt(String str) {
        int i = 0;
        
        try {
            i = Integer.parseInt(str);
        } catch (Exception e) {
            
        }

        return i;
    }
    
    /**
     * Returns null for an id that was not in the last parse.
     */
    public Facility getFacility(int facilityId){
    	return facilityMap.get(facilityId);
    }
    
    
    /**
     * Returns the 0-based positions of '1' characters, separated by commas. For example, "0100100"
     * gives "1,4", and a string with no '1' gives "".
     */
    private String getInfoCode(String info){
		char[] charArray = info.toCharArray();
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i<charArray.length; i++){
			if(charArray[i]=='1'){
				sb.append(i).append(',');
			}
		}
		// Removes the trailing comma left after the last position.
		if(sb.length()>0){
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
    }



    public int getRoadId() {
        return roadId;
    }
    public short getDirection() {
        return direction;
    }
    public int getCount() {
        return count;
    }
    public Facility[] getFacilityItems() {
        return facilityItems;
    }

    private void log(String str) {
        if (LOG) {
            Log.d(CLASS_NAME, str);
        }
    }

}
