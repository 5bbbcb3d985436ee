/*
 * Maps each history page to a string resource id through the abstract getStringId, which every
 * constant overrides.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

import jp.co.velmetia.android.lib.my_carnavi.R;

public enum HistoryPageID {
	ROUTE{
		@Override
		public int getStringId()
		{
			// Zero means no label, since Android never assigns 0 as a resource id; only MY_ROUTE
			// returns a real one.
			return 0;
		}
	},
	MY_ROUTE{
		@Override
		public int getStringId()
		{
			return R.string.life_navi_transfer_input_keyword_tab_my_route;
		}
	},
	KEYWORD{
		@Override
		public int getStringId()
		{
			return 0;
		}
	},
	AROUND{
		@Override
		public int getStringId()
		{
			return 0;
		}
	},
	MY_CLIP{
		@Override
		public int getStringId()
		{
			return 0;
		}
	},
	;

	public abstract int getStringId();

}
