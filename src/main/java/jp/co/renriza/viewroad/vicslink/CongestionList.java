/*
 * Parses a road's congestion response, given either as fixed-width text through a BufferedReader
 * or as a DOM Document, into a road ID, a count and an array of Congestion entries. readResult
 * picks the parser from the input's runtime type. Both parsers keep only sections that carry at
 * least one jam entry, so congestionItems can be shorter than count. Any exception inside either
 * parser ends it with false; the text parser then sets congestionItems to null, while the Document
 * parser leaves it as it was.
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

public class CongestionList 
{
	private static final String CLASS_NAME = "CongestionList";
	
	private static final boolean LOG = false;
	
	//-------------------------------------------------------------------------
	// Member Variables
	//-------------------------------------------------------------------------
	private int roadId;
	
	private short direction;
	
	private int count;
	
	private Congestion[] congestionItems;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	
	protected boolean readResult(Object result)
	{
		// Any other type, including null, yields false and leaves every field unchanged.
		if(result instanceof BufferedReader)
		{
			return processBufferedReader((BufferedReader)result);
		}
		else if(result instanceof Document)
		{
			return processDocument((Document)result);
		}
		
		return false;
	}

	/**
	 * TEXT解析
	 */
	private boolean processBufferedReader(BufferedReader reader)
	{
		try
		{
			List<Congestion> congestionList = new ArrayList<Congestion>();
			
			// The header is 23 characters: 8 status, 2 road count, 4 send time, 6 road ID and 3
			// section count. Only the last two are kept, and fields are consumed strictly in
			// order, so each width must match the stream.
			String val;
			//リターンコード
			val = read(reader, 8);
			log("status:" + val);
			//受信情報数
			val = read(reader, 2);
			log("roadCount:" + val);
			//送信時間
			val = read(reader, 4);
			log("sendTime:" + val);
			//道路リンク情報：道路ID
			String roadIdVal = read(reader, 6);
			log("roadId:" + roadIdVal);
			//道路リンク情報：提供情報数
			String infoCountVal = read(reader, 3);
			log("infoCount:" + infoCountVal);
			
			// The road ID is parsed strictly, so a non-numeric ID throws and the whole parse
			// fails, while the count falls back to 0 through parseInt.
			roadId = Integer.parseInt(roadIdVal);
			int infoCount = count = parseInt(infoCountVal);
			
			for(int k = 0; k < infoCount; k++)
			{
				// Each section starts with a fixed 132-character block: two facility records of
				// 6+50+2, then direction 1, distance 5, required time 3, jam length 5 and jam
				// count 2. Names, distance and time are read only to advance the stream.
				String startFacilityId = read(reader, 6);
				log("startfacilityId:" + startFacilityId);
				val = read(reader, 50);
				log("startfacilityName:" + val);
				val = read(reader, 2);
				log("startfacilityCode:" + val);
				
				String endFacilityId = read(reader, 6);
				log("endfacilityId:" + endFacilityId);
				val = read(reader, 50);
				log("endfacilityName:" + val);
				val = read(reader, 2);
				log("endfacilityCode:" + val);
				
				//方向
				String directionVal = read(reader, 1);
				log("direction:" + directionVal);
				//リンク距離　[単位：ｍ]
				val = read(reader, 5);
				log("distance:" + val);
				//所要時間　[単位：分]
				val = read(reader, 3);
				log("requiredTime:" + val);
				
				//行き渋滞長　[単位：ｍ]
				String jamLength = read(reader, 5);
				log("jamLength:" + jamLength);
				//渋滞原因情報数
				String jamCountVal = read(reader, 2);
				log("jamCount:" + jamCountVal);
				
				// direction is a single field overwritten by every section, so the last section's
				// value remains. A non-digit here throws and fails the parse.
				this.direction = Short.parseShort(directionVal);
				
				//----
				Congestion congestion = new Congestion();
				congestion.setStartFacility(parseInt(startFacilityId));
				
				congestion.setEndFacility(parseInt(endFacilityId));
				
				congestion.setJamLength(jamLength);
				//----
				
				int jamCount = parseInt(jamCountVal);
				
				// Each jam entry is 2 characters, position then level, and both are parsed
				// leniently to 0.
				for(int m = 0; m < jamCount; m++)
				{
					//渋滞位置種別
					String jamPos = read(reader, 1);
					log("jamPos:" + jamPos);
					//渋滞レベル
					String jamLevel = read(reader, 1);
					log("jamLevel:" + jamLevel);
					
					JamInfo jamInfo = new JamInfo();
					jamInfo.setPos(parseInt(jamPos));
					jamInfo.setLevel(parseInt(jamLevel));
					
					congestion.addJamInfo(jamInfo);
				}

				// A section with no jam entries is still read in full but is not kept.
				if(jamCount > 0) congestionList.add(congestion);
				
				//規制情報数
				val = read(reader, 2);
				log("regCount:" + val);
				
				int regCount = parseInt(val);
				// Each restriction record is 88 characters (3+3+30+3+3+30 plus four 4-character
				// date and time fields) and is consumed only to reach the next section.
				for(int n = 0; n < regCount; n++)
				{
					//規制コード
					val = read(reader, 3);
					log("restrictionCode:" + val);
					//規制詳細コード
					val = read(reader, 3);
					log("restrictionDetailCode:" + val);
					//規制内容
					val = read(reader, 30);
					log("restrictionContent:" + val);
					//要因コード
					val = read(reader, 3);
					log("causeCode:" + val);
					//要因詳細コード	 
					val = read(reader, 3);
					log("causeDetailCode:" + val);
					//要因内容
					val = read(reader, 30);
					log("causeContent:" + val);
					//開始MMDD
					val = read(reader, 4);
					log("beginMMDD:" + val);
					//開始hhmm
					val = read(reader, 4);
					log("beginhhmm:" + val);
					//終了MMDD
					val = read(reader, 4);
					log("endMMDD:" + val);
					//終了hhmm
					val = read(reader, 4);
					log("endhhmm:" + val);
				}
			}
			
			this.congestionItems = congestionList.toArray(new Congestion[congestionList.size()]);
			
			return true;
		}
		catch(Exception e)
		{
			congestionItems = null;
			return false;
		}
	}
	
	/**
	 * trim removes the field padding. At end of stream the unread characters stay '\0' and are
	 * trimmed too, so a short read gives a shorter string rather than an error. An IOException
	 * throws IllegalStateException.
	 */
	private String read(BufferedReader reader, int size)
	{
		char[] charBuf = new char[size];
		int i;
		try
		{
			for(i = 0; i < size; i++)
			{
				int chr = reader.read();
				
				if(chr == -1) break;
				
				charBuf[i] = (char)chr;
			}
			return String.valueOf(charBuf).trim();
		}
		catch (IOException e)
		{
			log("READ ERROR");
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Lenient parse: empty, null or non-numeric text gives 0 instead of throwing.
	 */
	private int parseInt(final String val)
	{
		try
		{
			return Integer.parseInt(val);
		}
		catch(Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * Document解析処理
	 */
	protected boolean processDocument(final Document result)
	{
		try
		{
			NodeList roadList;
			NodeList restrictionList;

			List<Congestion> congestions = new ArrayList<Congestion>();
			
			//■道路
			roadList = result.getElementsByTagName("road");

			// Only the first road element is used. If it, or its id or count attribute, is
			// missing, the exception makes the method return false with congestionItems unchanged.
			this.roadId = Integer.parseInt(roadList.item(0).getAttributes().getNamedItem("id").getNodeValue().trim());
			this.count = Integer.parseInt(roadList.item(0).getAttributes().getNamedItem("count").getNodeValue().trim());

			//■規制
			restrictionList = result.getElementsByTagName("restriction");

			for(int i = 0; i < restrictionList.getLength(); i++) 
			{
				NodeList nodeList = restrictionList.item(i).getChildNodes();
				
				// Children are indexed by tag name, so a repeated tag keeps only its last node;
				// jam nodes are also gathered in a list because a restriction can hold several.
				Map<String, Node> childrenNodes = new HashMap<String, Node>();
				List<Node> jamNodes = new ArrayList<Node>();
				for(int n = 0; n < nodeList.getLength(); n++) 
				{
					Node childNode = nodeList.item(n);
					childrenNodes.put(childNode.getNodeName(), childNode);
					if (childNode.getNodeName().equals("jam"))
					{
						jamNodes.add(childNode);
					}
				}
				
				Congestion congestion = new Congestion();
				congestion.setStartFacility(getNodeId(childrenNodes, "startfacility"));
				congestion.setEndFacility(getNodeId(childrenNodes, "endfacility"));
				congestion.setJamLength(getNodeValue(childrenNodes, "jamLength"));
				
				for(int ii = 0; ii < jamNodes.size(); ii++)
				{
					JamInfo jamInfo = new JamInfo();
					
					NodeList jamChildTags = jamNodes.get(ii).getChildNodes();

					for(int jj = 0; jj < jamChildTags.getLength(); jj++) 
					{
						Node jamTag = jamChildTags.item(jj);
						// Every child node of a jam must carry a numeric value attribute, or the
						// exception ends the whole parse with false. Children other than pos and
						// level are parsed but ignored.
						int value = Integer.parseInt(jamTag.getAttributes().getNamedItem("value").getNodeValue().trim());
						
						if (jamTag.getNodeName().equals("pos"))
						{
							jamInfo.setPos(value);
						}
						else if(jamTag.getNodeName().equals("level"))
						{
							jamInfo.setLevel(value);
						}
					}
					
					congestion.addJamInfo(jamInfo);
				}
				
				if (jamNodes.size() > 0)
					congestions.add(congestion);
			}
			
			this.congestionItems = congestions.toArray(new Congestion[congestions.size()]);
			
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	private int getNodeId(Map<String, Node> childrenNodes, final String nodeName)
	{
		// A missing element gives a null value, which Integer.parseInt rejects with
		// NumberFormatException, so absent or non-numeric IDs become 0. An element present without
		// an id attribute throws instead, and the caller's catch turns that into false.
		Node focusNode = childrenNodes.get(nodeName);
		String nodeValue = (focusNode == null ? null : 
					focusNode.getAttributes().getNamedItem("id").getNodeValue().trim());
		int nodeId = 0;
		try
		{
			nodeId = Integer.parseInt(nodeValue);
		}
		catch (NumberFormatException e)
		{
			//パースできなかった場合は0を返す
		}
		return nodeId;
	}

	private String getNodeValue(Map<String, Node> childrenNodes, final String nodeName)
	{
		Node focusNode = childrenNodes.get(nodeName);
		// Returns null when the element is absent, which setJamLength stores as is.
		String nodeValue = (focusNode == null ? null : 
					focusNode.getAttributes().getNamedItem("value").getNodeValue().trim());
		return nodeValue;
	}
	
	//-------------------------------------------------------------------------
	// = Methods
	//-------------------------------------------------------------------------
	//デバッグ用
	public void printContents()
	{
		if (this.congestionItems == null) return;
		
		for(int i = 0; i < this.congestionItems.length; i++)
		{
			Congestion congestion = this.congestionItems[i];
			
			Log.i(CLASS_NAME, "StartFacility:\t" + String.valueOf(congestion.getStartFacility()));
			Log.i(CLASS_NAME, "EndFacility:\t" + String.valueOf(congestion.getEndFacility()));
			Log.i(CLASS_NAME, "JamLength:\t\t" + congestion.getJamLength());
			
			for(JamInfo jamInfo :  congestion.getJamInfo())
			{
				Log.i(CLASS_NAME, "Level:\t\t\t" + String.valueOf(jamInfo.getLevel()));
				Log.i(CLASS_NAME, "Pos:\t\t\t" + String.valueOf(jamInfo.getPos()));
			}
		}
	}

	//-------------------------------------------------------------------------
	// ## Accessor Methods ##
	//-------------------------------------------------------------------------
	//--------------------------------------
	// roadId
	//--------------------------------------
	public void setRoadId(final int roadId)
	{
		this.roadId = roadId;
	}
	public int getRoadId()
	{
		return this.roadId;
	}
	
	//--------------------------------------
	// direction
	//--------------------------------------
	public void setDirection(final short direction)
	{
		this.direction = direction;
	}
	public short getDirection()
	{
		return this.direction;
	}
	
	//--------------------------------------
	// count
	//--------------------------------------
	public void setCount(final int count)
	{
		this.count = count;
	}
	public int getCount()
	{
		return this.count;
	}
	
	//--------------------------------------
	// congestionItems
	//--------------------------------------
	public void setCongestionItems(final Congestion[] congestions)
	{
		this.congestionItems = congestions;
	}
	public Congestion[] getCongestionItems()
	{
		return this.congestionItems;
	}
	
	//---
	private void log(final String msg)
	{
		if(LOG) Log.i(CLASS_NAME, msg);
	}
}
