/*
 * Pairs each price kind with a fixed mixed-case string through the abstract getValue, which every
 * constant overrides.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

public enum PriceKind
{
	TEIKI{
		@Override
		public String getValue()
		{
			return "Teiki";
		}
	},
	SUMMARY{
		@Override
		public String getValue()
		{
			return "Summary";
		}
	},
	TEIKI1{
		@Override
		public String getValue()
		{
			return "Teiki1";
		}
	},
	TEIKI3{
		@Override
		public String getValue()
		{
			return "Teiki3";
		}
	},
	TEIKI6{
		@Override
		public String getValue()
		{
			return "Teiki6";
		}
	},
	TEIKI12{
		@Override
		public String getValue()
		{
			return "Teiki12";
		}
	},
	TEIKI1SUMMARY{
		@Override
		public String getValue()
		{
			return "Teiki1Summary";
		}
	},
	TEIKI3SUMMARY{
		@Override
		public String getValue()
		{
			return "Teiki3Summary";
		}
	},
	TEIKI6SUMMARY{
		@Override
		public String getValue()
		{
			return "Teiki6Summary";
		}
	},
	TEIKI12SUMMARY{
		@Override
		public String getValue()
		{
			return "Teiki12Summary";
		}
	},
	;

	/**
	 * The strings differ from name(): TEIKI3SUMMARY gives "Teiki3Summary", not "TEIKI3SUMMARY", so
	 * getValue and name() are not interchangeable.
	 */
	public abstract String getValue();
}
