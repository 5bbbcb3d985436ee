/*
 * Gives each icon a fixed display colour through the abstract getColor, which every constant
 * overrides with an android.graphics.Color ARGB int. Colours are not unique: walk, startGeoWalk
 * and goalGeoWalk all return GRAY.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.type;

import android.graphics.Color;

public enum Icon{
	train{
		@Override
		public int getColor()
		{
			return Color.RED;
		}
	},
	plane{
		@Override
		public int getColor()
		{
			return Color.GREEN;
		}
	},
	ship{
		@Override
		public int getColor()
		{
			return Color.BLUE;
		}
	},
	bus{
		@Override
		public int getColor()
		{
			return Color.BLACK;
		}
	},
	walk{
		@Override
		public int getColor()
		{
			return Color.GRAY;
		}
	},
	strange{
		@Override
		public int getColor()
		{
			return Color.WHITE;
		}
	},
	none{
		@Override
		public int getColor()
		{
			return Color.DKGRAY;
		}
	},
	startGeoWalk{
		@Override
		public int getColor()
		{
			return Color.GRAY;
		}
	},
	goalGeoWalk{
		@Override
		public int getColor()
		{
			return Color.GRAY;
		}
	},
	;

	public abstract int getColor();

	/**
	 * Nested enum of four train kinds with no link to the outer constants or their colours.
	 */
	public enum Deatil{
		limitedExpress,
		shinkansen,
		sleeperTrain,
		liner,
		;
	};
}
