/*
 * Reads one travel direction's block of congestion and restriction items from a fixed-width text
 * stream and exposes them as an array. processBufferedReader fills vtList through each
 * VicsStringItemEx, then copies it into vicsStringItems and sets count from that array's length
 * rather than from the count field in the stream.
 */
package jp.co.renriza.viewroad.vicslink;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 上り／下り毎の渋滞規制情報格納クラス
 */
public class DirectionItem 
{
	//-------------------------------------------------------------------------
	// Member Variables
	//-------------------------------------------------------------------------
	private short directionno = -1;
	private String directionname = "";
	private short count = 0;				//渋滞・規制リスト数
	private List<VicsStringItem> vtList	 = null;
	private VicsStringItem[] vicsStringItems = null;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
	//Getter
	public short getDirectionno()
	{
		return this.directionno;
	}
	
	public String getDirectionname()
	{
		return this.directionname;
	}
	
	public short getCount()
	{
		return this.count;
	}

	public VicsStringItem[] getＶicsstringitems() 
	{
		return vicsStringItems;
	}
	
	public int getItemCount()
	{
		if(vicsStringItems != null)
		{
			return vicsStringItems.length;
		}
		
		return 0;
	}
	
	public void setＶicsstringitems()
	{
		if(vtList == null || vtList.size() == 0 ){
			vicsStringItems = null;
		}

		int size = vtList.size();

		vicsStringItems = new VicsStringItem[size];

		for(int i = 0; i < size; i++){
			vicsStringItems[i] = vtList.get(i);
		}
	}

	protected boolean processBufferedReader(BufferedReader reader)
			throws Exception 
	{
		try{

			if(vtList == null){
				vtList = new ArrayList<VicsStringItem>();
			}else{
				vtList.clear();
			}

			// A raw direction of 1 maps to 0 and any other number maps to 1. The 50-character name
			// is read only to advance the stream and is replaced by a label chosen from the mapped
			// number.
			directionno = Short.parseShort(Util.readString(reader, 1));
			directionno = (short)(directionno == 1 ?  0 : 1);
			directionname = Util.readString(reader, 50);
			directionname = directionno == 0 ? "上り":"下り";

			// This 5-character field gives how many VicsStringItemEx records follow; zero or less
			// reads none.
			short readcount = Util.readShort(reader,5);
			if(readcount > 0)
			{
				VicsStringItemEx vItem[] = new VicsStringItemEx[readcount];
				for(int i = 0; i < readcount; i++)
				{
					vItem[i] = new VicsStringItemEx();
					vItem[i].processBufferedReader(reader);
					vItem[i].addVicsStringItem(vtList);
				}
			}
			setＶicsstringitems();
			count = (short)getItemCount();

		}catch(Exception e){
			// The rethrow is a plain Exception carrying only the message, so the original
			// exception type and cause are not passed on.
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		return true;
	}
}
