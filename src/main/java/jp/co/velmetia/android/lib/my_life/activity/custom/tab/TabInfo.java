/*
 * Holds a tab's tag, class and argument Bundle as public fields, set by the package-private
 * constructor.
 */
package jp.co.velmetia.android.lib.my_life.activity.custom.tab;

import android.os.Bundle;

/**
 * TabHostに追加するタブ情報を保持するクラス
 */
public class TabInfo {
	/** title */
	public String tag;
	
	/** activity class*/
	public Class<?> clas;
	
	/** bundle */
	public Bundle  args;
	
	TabInfo(String _tag, Class<?> _class, Bundle _args) {
        tag = _tag;
        clas = _class;
        args = _args;
     }
}
