package jp.co.renriza.viewroad.vicslink;

public class Facility {

	private int id;
	private String name;
	private String infoCode;
	
	/**
	 * Turns the comma list into shorts and adds 1 to each. For example, "1,3" gives {2,4}. A null
	 * infoCode returns null, and an empty string gives an empty array.
	 */
	public short[] getInfoCodeArray() {
		if (infoCode == null) {
			return null;
		}
		if (infoCode.length() == 0) {
			return new short[0];
		}
		String[] cdTmp = infoCode.split(",");
		short cdArray[] = new short[cdTmp.length];
		for (int i = 0; i < cdArray.length; i++) {
			cdArray[i] = (short)(Short.parseShort(cdTmp[i]) + 1);
		}
		return cdArray;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public String getInfoCode() {
		return infoCode;
	}
}
