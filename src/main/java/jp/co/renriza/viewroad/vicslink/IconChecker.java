/*
 * Maps restriction and cause codes to icon type keys and remembers which keys have already been
 * seen, so callers can tell the first occurrence of each icon type from repeats. contain decodes
 * by the argument's runtime type and records each new key in one shared list. clear resets that
 * memory, for example before a new batch of codes.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.List;

/**
 * アイコン種別クラス<br>
 */
public class IconChecker {
	/** Id:10 */
	private static final String KEY_10 = "10";
	/** Id:10_A */
	private static final String KEY_10_A = "10_A";
	/** Id:11 */
	private static final String KEY_11 = "11";
	/** Id:21 */
	private static final String KEY_21 = "21";
	/** Id:22 */
	private static final String KEY_22 = "22";
	/** Id:23 */
	private static final String KEY_23 = "23";
	/** Id:24 */
	private static final String KEY_24 = "24";
	/** Id:25 */
	private static final String KEY_25 = "25";
	/** Id:26 */
	private static final String KEY_26 = "26";
	/** Id:27 */
	private static final String KEY_27 = "27";
	/** Id:28 */
	private static final String KEY_28 = "28";
	/** Id:214 */
	private static final String KEY_214 = "214";
	/** Id:30_A */
	private static final String KEY_30_A = "30_A";
	/** Id:40 */
	private static final String KEY_40 = "40";
	/** Id:40_A */
	private static final String KEY_40_A = "40_A";
	/** Id:50_A */
	private static final String KEY_50_A = "50_A";
	/** Id:51 */
	private static final String KEY_51 = "51";
	/** Id:53 */
	private static final String KEY_53 = "53";
	/** Id:60 */
	private static final String KEY_60 = "60";
	/** Id:60_A */
	private static final String KEY_60_A = "60_A";
	/** Id:80 */
	private static final String KEY_80 = "80";
	/** Id:87_A */
	private static final String KEY_87_A = "87_A";
	/** Id管理リスト */
	private List<String> list = new ArrayList<String>();

	/**
	 * コントロールバー種別を判断する<br>
	 * @param code	規制コード
	 * @return		種別
	 */
	private String decode( RestrictionCode code ){
		// Code 1 splits on detail code 1 only. Code 3 maps detail codes 1 to 8 to their own keys
		// and any other detail to KEY_214. Code 5 with a detail other than 1 or 3, and any code
		// not listed, fall through to null.
		if ( code.getCode() == 1 ){
			if (code.getDetailCode() != 1){
				return KEY_10;
			}else{
				return KEY_11;
			}
		}else if ( code.getCode() == 3 ){
			switch (code.getDetailCode()){
				case 1:
					return KEY_21;
				case 2:
					return KEY_22;
				case 3:
					return KEY_23;
				case 4:
					return KEY_24;
				case 5:
					return KEY_25;
				case 6:
					return KEY_26;
				case 7:
					return KEY_27;
				case 8:
					return KEY_28;
				default:
					return KEY_214;
			}
		}else if ( code.getCode() == 4 ){	
			return KEY_40;
		}else if ( code.getCode() == 5 ){	
			if (code.getDetailCode() == 1){
				return KEY_51;
			}else if (code.getDetailCode() == 3){
				return KEY_53;
			}
		}else if ( code.getCode() == 6 ){	
			return KEY_60;
		}else if ( code.getCode() == 8 ){	
			return KEY_80;
		}
		return null;
	}

	/**
	 * 原因アイコン種別を判断する
	 * @param code	原因コード
	 * @return		種別
	 */
	private String decode( CauseCode code ){
		// Cause codes map by main code alone except 8, which yields KEY_87_A only with detail 7
		// and null otherwise.
		if ( code.getCode() == 1 ){
			return KEY_10_A;
		}else if ( code.getCode() == 3 ){
			return KEY_30_A;
		}else if ( code.getCode() == 4 ){	
			return KEY_40_A;
		}else if ( code.getCode() == 5 ){	
			return KEY_50_A;
		}else if ( code.getCode() == 6 ){	
			return KEY_60_A;
		}else if ( code.getCode() == 8 ){	
			if (code.getDetailCode() == 7){
				return KEY_87_A;
			}
		}
		return null;
	}

	/**
	 * 既に含まれるアイコンかどうかを確認<br>
	 * 含んだことがあれば含んでいるとする。<br>
	 * 含んでいないIdはリストに登録する。
	 * @param code 規制原因コード
	 * @return 判断結果		true:確認済み false:未確認
	 */
	public boolean contain( Object code ){
		// Returns true only when the decoded key was recorded by an earlier call; the first call
		// for a key records it and returns false. A null decode, or an argument of any other type
		// including null, records nothing and returns false, so it never counts as seen.
		if( code instanceof RestrictionCode ){
			RestrictionCode restrictionCode =(RestrictionCode)code;
			String s = decode(restrictionCode);
			if (s != null){
				// Restriction and cause keys never coincide, since cause keys carry an _A suffix,
				// so both kinds share one list; at most 22 distinct keys can ever be stored.
				boolean result = list.contains(s);  
				if( result == false ){
					list.add(s);
				}
				return result;
			}
		}else if( code instanceof CauseCode ){
			CauseCode causeCode =(CauseCode)code;
			String s = decode(causeCode);
			if (s != null){
				boolean result = list.contains(s);  
				if( result == false ){
					list.add(s);
				}
				return result;
			}
		}
		return false;
	}
	
	/**
	 * 管理リストをクリアする
	 */
	public void clear(){
		// Without this call, keys stay recorded for the lifetime of the instance.
		list.clear();
	}
}
