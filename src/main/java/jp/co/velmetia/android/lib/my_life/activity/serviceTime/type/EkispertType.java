/*
 * Lists transport modes; each constant maps through its own override of getEkispertName to the
 * word used for that mode with the Ekispert service.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.type;

/**
 * ユーザ目的種別型
 */
public enum EkispertType {
	/** 指定しない */
	NOT{
		@Override
		public String getEkispertName() {
			return "";
		}
	},
	/** 電車 */
	TRAIN{
		@Override
		public String getEkispertName() {
			return "train";
		}
	},
	/** バス */
	BUS{
		@Override
		public String getEkispertName() {
			return "bus";
		}
	},
	/** 飛行機 */
	AIRPLANE{
		@Override
		public String getEkispertName() {
			return "plane";
		}
	},
	/** 船 */
	SHIP{
		@Override
		public String getEkispertName() {
			return "ship";
		}
	},
	/**
	 * The lone semicolon ends the constant list so the abstract method can follow, which forces
	 * every constant to override it.
	 */
	;

	/** Ekispert文字列を取得 */
	public abstract String getEkispertName();
}
