/*
 * Holds one traffic restriction read by RestrictionList, as plain fields with one getter and one
 * setter each and no checks. Codes, contents and times stay as the strings the parser read,
 * already trimmed. The two facility ids are parsed to int. In the fixed-width stream each of the
 * four time fields is four characters wide, for example beginMMDD followed by beginhhmm.
 */
package jp.co.renriza.viewroad.vicslink;

public class Restriction {
	private String restrictionCode;
	private String restrictionDetailCode;
	private String restrictionContent;
	private String causeCode;
	private String causeDetailCode;
	private String causeContent;
	private String beginMMDD;
	private String beginhhmm;
	private String endMMDD;
	private String endhhmm;
	/**
	 * Start and end facility ids come from the enclosing section, so every restriction of one
	 * section carries the same pair. Both stay 0 until set.
	 */
	private int startFacilityId;
	private int endFacilityId;
	/**
	 * Neither parser in RestrictionList sets this, so it stays null unless a caller sets it.
	 */
	private String accidentDate;
	public void setRestrictionCode(String restrictionCode){
		this.restrictionCode	= restrictionCode;
	}
	public String getRestrictionCode(){
		return restrictionCode;
	}
	public void setRestrictionDetailCode(String restrictionDetailCode){
		this.restrictionDetailCode	= restrictionDetailCode;
	}
	public String getRestrictionDetailCode(){
		return restrictionDetailCode;
	}
	public void setRestrictionContent(String restrictionContent){
		this.restrictionContent = restrictionContent;
	}
	public String getRestrictionContent(){
		return restrictionContent;
	}
	public void setCauseCode(String causeCode){
		this.causeCode = causeCode;
	}
	public String getCauseCode(){
		return causeCode;
	}
	public void setCauseDetailCode(String causeDetailCode){
		this.causeDetailCode = causeDetailCode;
	}
	public String getCauseDetailCode(){
		return causeDetailCode;
	}
	public void setCauseContent(String causeContent){
		this.causeContent = causeContent;
	}
	public String getCauseContent(){
		return causeContent;
	}
	public void setBeginMMDD(String beginMMDD){
		this.beginMMDD = beginMMDD;
	}
	public String getBeginMMDD(){
		return beginMMDD;
	}
	public void setBeginhhmm(String beginhhmm){
		this.beginhhmm = beginhhmm;
	}
	public String getBeginhhmm(){
		return beginhhmm;
	}
	public void setEndMMDD(String endMMDD){
		this.endMMDD = endMMDD;
	}
	public String getEndMMDD(){
		return endMMDD;
	}
	public void setEndhhmm(String endhhmm){
		this.endhhmm = endhhmm;
	}
	public String getEndhhmm(){
		return endhhmm;
	}
	public void setStartFacilityId(int startFacilityId){
		this.startFacilityId = startFacilityId;
	}
	public int getStartFacilityId(){
		return startFacilityId;
	}
	public void setEndFacilityId(int endFacilityId){
		this.endFacilityId = endFacilityId;
	}
	public int getEndFacilityId(){
		return endFacilityId;
	}
	public String getAccidentDate() {
		return accidentDate;
	}
	public void setAccidentDate(String accidentDate) {
		this.accidentDate = accidentDate;
	}
	
}
