/*
 * Holds one congested stretch of road: the start and end facility IDs, the jam length as read
 * text, and the jam position and level entries filled in by CongestionList's parsers.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.List;

public class Congestion 
{
	//-------------------------------------------------------------------------
	// Member Variables
	//-------------------------------------------------------------------------
	private int startFacility;
	
	private int endFacility;
	
	private String jamLength;
	
	private List<JamInfo> jamLevel = new ArrayList<JamInfo>();
	
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	//Setter
	public void setJamLength(final String jamLength)
	{
		this.jamLength = jamLength;
	}
	
	//Getter
	public String getJamLength()
	{
		return jamLength;
	}
	
	//Setter
	public void addJamInfo(final JamInfo jamInfo)
	{
		jamLevel.add(jamInfo);
	}
	
	//Getter
	public List<JamInfo> getJamInfo()
	{
		// Returns the internal list itself, so changes made by the caller show up in this object.
		return jamLevel;
	}

	//Setter
	public void setStartFacility(int startFacility)
	{
		this.startFacility = startFacility;
	}
	
	//Getter
	public int getStartFacility()
	{
		return startFacility;
	}
	
	//Setter
	public void setEndFacility(int endFacility)
	{
		this.endFacility = endFacility;
	}
	
	//Getter
	public int getEndFacility()
	{
		return endFacility;
	}
}
