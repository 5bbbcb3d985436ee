/*
 * Validates a cause code and detail code pair and turns it into a resource name of the form
 * r_jisyo_code-detail. Codes 1, 3, 4, 5 and 6 each allow a fixed set of detail codes, and any
 * other code accepts every detail. A detail outside the allowed set is replaced by 255 before the
 * name is built.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CauseCode 
{
	//-------------------------------------------------------------------------
	// Constants
	//-------------------------------------------------------------------------
	private static final Map<Integer, List<Integer>> MAIN_LIST = new HashMap<Integer, List<Integer>>();
	private static final List<Integer> LIST1 = new ArrayList<Integer>();
	private static final List<Integer> LIST3 = new ArrayList<Integer>();
	private static final List<Integer> LIST4 = new ArrayList<Integer>();
	private static final List<Integer> LIST5 = new ArrayList<Integer>();
	private static final List<Integer> LIST6 = new ArrayList<Integer>();
	
	/**
	 * Allowed details: code 1 takes 0 to 11, code 3 only 0, code 4 takes 0 to 7, code 5 takes 0 to
	 * 10 and 14 to 26, and code 6 takes 0 to 13.
	 */
	static
	{
		for(int i = 0; i < 12; i++)
		{
			LIST1.add(i);
		}
		
		LIST3.add(0);
		
		for(int i = 0; i < 8; i++)
		{
			LIST4.add(i);
		}
		
		for(int i = 0; i < 11; i++)
		{
			LIST5.add(i);
		}
		
		for(int i = 14; i < 27; i++)
		{
			LIST5.add(i);
		}
		
		for(int i = 0; i < 14; i++)
		{
			LIST6.add(i);
		}
		

		MAIN_LIST.put(1, LIST1);
		MAIN_LIST.put(3, LIST3);
		MAIN_LIST.put(4, LIST4);
		MAIN_LIST.put(5, LIST5);
		MAIN_LIST.put(6, LIST6);
		
	}

	//-------------------------------------------------------------------------
	// Member Variables
	//-------------------------------------------------------------------------
	private int code;

	private int detailCode;

	private String bitmap;
	
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	public CauseCode(int code, int detailCode)
	{
		this.code = code;
		this.detailCode = detailCode;
		
		//詳細コードの整合性チェック
		if(!detailCodeValid(this.code, this.detailCode))
		{
			// For example, code 5 with detail 12 becomes detail 255, giving the name
			// r_jisyo_5-255.
			this.detailCode = 255;
		}
		
		//文字列生成
		buildClass(this.code, this.detailCode);
	}
	
	//コンストラクタ
	public CauseCode(String code, String detailCode)
	{
		//初期化
		int iCode = 0, iDetailCode = 0;
		try
		{
			// An unparsable string leaves the value at 0. Code 0 is not in the table, so its
			// detail passes unchanged.
			iCode = Integer.parseInt(code);			
		}
		catch (NumberFormatException e)
		{
			
		}
		
		try
		{
			iDetailCode = Integer.parseInt(detailCode);
		}
		catch (NumberFormatException e)
		{
			
		}

		this.code = iCode;
		this.detailCode = iDetailCode;
		
		//詳細コードの整合性チェック
		if(!detailCodeValid(iCode, iDetailCode))
		{
			this.detailCode = 255;
		}

		//文字列生成
		buildClass(iCode, this.detailCode);
	}
	
	private void buildClass(int iCode, int iDetailCode)
	{
		StringBuffer strBuf = new StringBuffer("r_jisyo_");
		strBuf.append(iCode).append("-").append(iDetailCode);
		this.bitmap = strBuf.toString();
	}
	
	//GETTER
	public String getBitmap(){
		return bitmap;
	}
	public int getCode(){
		return code;
	}
	public int getDetailCode(){
		return detailCode;
	}
	
	//詳細コードの整合性チェック
	public boolean detailCodeValid(int code, int detailCode)
	{
		// Codes with no entry return true here, so only the five listed codes can have their
		// detail replaced.
		List<Integer> detailCodeList = MAIN_LIST.get(code);

		//一覧にないコードは常に有効とする
		if(detailCodeList == null)
		{
			return true;
		}
		
		return detailCodeList.contains(detailCode);
	}

}
