/*
 * Describes each search time mode with a radio button id, a label string id, an arrival flag, a
 * request word and a request number, each returned by its own abstract method that every constant
 * overrides. AttachTo and DetachFrom carry a constant through an Intent as its ordinal, keyed by
 * this class's full name, so sender and receiver must share this declaration order. NONE and PLAIN
 * fall outside the four radio modes. NONE returns -1 ids and an empty word, PLAIN returns 0 ids
 * and "plain", and both have request number -1.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

import android.content.Intent;

import jp.co.velmetia.android.lib.my_carnavi.R;

public enum TransferTimeType{
	NONE{
		@Override
		public int getId()
		{
			return -1;
		}

		@Override
		public boolean isArrival()
		{
			return false;
		}

		@Override
		public int getStringId()
		{
			return -1;
		}

		@Override
		public String getEkispertType()
		{
			return "";
		}

		@Override
		public int getReqType()
		{
			return -1;
		}
	},

	LEAVE{
		@Override
		public int getId()
		{
			return R.id.radioBtn_leave;
		}

		@Override
		public boolean isArrival()
		{
			return false;
		}

		@Override
		public int getStringId()
		{
			return R.string.leave;
		}

		@Override
		public String getEkispertType()
		{
			return "departure";
		}

		@Override
		public int getReqType()
		{
			// Request numbers run from 0 to 3 for LEAVE, ARRIVE, FIRST_TIME and LAST_TIME, which
			// equals ordinal minus one for these four; only ARRIVE and LAST_TIME report isArrival
			// true.
			return 0;
		}
	},

	ARRIVE{
		@Override
		public int getId()
		{
			return R.id.radioBtn_arrive;
		}

		@Override
		public boolean isArrival()
		{
			return true;
		}

		@Override
		public int getStringId()
		{
			return R.string.arrive;
		}

		@Override
		public String getEkispertType()
		{
			return "arrival";
		}

		@Override
		public int getReqType()
		{
			return 1;
		}
	},

	FIRST_TIME{
		@Override
		public int getId()
		{
			return R.id.radioBtn_first_time_transfer;
		}

		@Override
		public boolean isArrival()
		{
			return false;
		}

		@Override
		public int getStringId()
		{
			return R.string.first_time_transfer;
		}

		@Override
		public String getEkispertType()
		{
			return "firstTrain";
		}

		@Override
		public int getReqType()
		{
			return 2;
		}
	},

	LAST_TIME{
		@Override
		public int getId()
		{
			return R.id.radioBtn_last_time_transfer;
		}

		@Override
		public boolean isArrival()
		{
			return true;
		}

		@Override
		public int getStringId()
		{
			return R.string.last_time_transfer;
		}

		@Override
		public String getEkispertType()
		{
			return "lastTrain";
		}

		@Override
		public int getReqType()
		{
			return 3;
		}
	},

	PLAIN{
		@Override
		public int getId()
		{
			return 0;
		}

		@Override
		public boolean isArrival()
		{
			return false;
		}

		@Override
		public int getStringId()
		{
			return 0;
		}

		@Override
		public String getEkispertType()
		{
			return "plain";
		}

		@Override
		public int getReqType()
		{
			return -1;
		}
	},
	;

	/**
	 * This static field supplies the Intent extra key; it is separate from the inherited name()
	 * method.
	 */
	private static final String name = TransferTimeType.class.getName();

	public abstract String getEkispertType();

	public abstract int getId();

	public abstract int getReqType();

	public abstract int getStringId();

	public abstract boolean isArrival();

	public void AttachTo(Intent intent)
	{
		// Stores the ordinal, so ARRIVE puts 2 and NONE puts 0.
		intent.putExtra(name, ordinal());
	}

	public static TransferTimeType DetachFrom(Intent intent)
	{
		// A missing extra yields NONE rather than an exception.
		if(intent.hasExtra(name) == false) return NONE;
		// Indexes values() by the stored ordinal, so 2 returns ARRIVE. If the extra holds a
		// non-int, getIntExtra gives the -1 default and the index throws
		// ArrayIndexOutOfBoundsException, as does any number outside 0 to 5.
		return values()[intent.getIntExtra(name, -1)];
	}
}
