/*
 * Holds a highway node's id, name and kind, with setType mapping numeric codes onto the NodeType
 * enum.
 */
package jp.co.renriza.viewroad.vicslink;

public class HighwayNode {

	public enum NodeType {
		NODE_SA,    // SA
		NODE_PA,    // PA
		NODE_IC,    // IC
		NODE_SIC,   // スマートIC
		NODE_JCT,   // JCT
		NODE_RAMP,  // 料金所/本線料金所
		NODE_TOLL,  // ランプ/ランプ料金所
		NODE_UNK    // その他
	}

	private String id;
	private String name;
	private NodeType type;

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	} 

	public void setName(String name){
		this.name = name;
	} 

	public String getName(){
		return name;
	} 

	/**
	 * Codes 2 to 11 map to kinds, with 5 and 6, 7 and 8, and 10 and 11 each sharing one; for
	 * example, 7 gives NODE_IC. Codes 0, 1, negatives and anything above 11 give NODE_UNK.
	 */
	public void setType(int typeCode){
		if(typeCode == 2) {
			type = NodeType.NODE_SA;	  // "3"はSA
		}else if(typeCode == 3) {
			type = NodeType.NODE_PA;	  // "4"はPA
		}else if(typeCode == 4) {
			type = NodeType.NODE_JCT;	  // "5"はJCT
		}else if(typeCode == 5 || typeCode == 6) {
			type = NodeType.NODE_RAMP;	  // "6"と"7"は料金所
		}else if(typeCode == 7 || typeCode == 8) {
			type = NodeType.NODE_IC;	  // "8"と"9"はIC
		}else if(typeCode == 9) {
			type = NodeType.NODE_TOLL;	  // "10"はランプ
		}else if(typeCode == 10 || typeCode == 11) {
			type = NodeType.NODE_SIC;	  // "11"と"12"はスマートIC
		}else{
			type = NodeType.NODE_UNK;	  // その他
		}
	} 

	public NodeType getType(){
		return type;
	} 
}
