package jp.co.velmetia.android.lib.my_carnavi.data.search;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.velmetia.android.lib.my_carnavi.common.util.StringUtil;

/**
 * 統合検索・周辺検索の1件（駅・バス停・お店・周辺施設）。
 * Coordinates are Tokyo-datum degrees scaled by 1E7, distance is in metres. type is the row kind
 * ("Station", "Store", "Bus") or, for near search, the search code. origin is the reading of the
 * name; getConversionOrigin() turns it into a 50音 sort key. Parcelable so lists can go into an
 * intent.
 */
public class IntegrationItem implements Parcelable {

	private String type;
	private String name;
	private String nameWithMpoi;
	private String genre;
	private String address;
	private String tel;
	private int latitude;
	private int longitude;
	private String origin;
	private int index;
	private int mpoi;
	private String mpoiId;
	private String price;
	private String iconType;
	private String status;
	private String ekispertCode;
	private int distance;

	/** 周辺検索の結果 */
	public IntegrationItem(String type, String name, int latitude, int longitude, String origin) {
		this.type = type;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.origin = origin;
	}

	/** 駅 */
	public IntegrationItem(String type, String name, int latitude, int longitude, String origin, int index) {
		this(type, name, latitude, longitude, origin);
		this.index = index;
	}

	/** バス停 */
	public IntegrationItem(String type, String name, String genre, int latitude, int longitude, String origin) {
		this(type, name, latitude, longitude, origin);
		this.genre = genre;
	}

	/** 周辺施設（アイコン・電話番号付き） */
	public IntegrationItem(String type, String name, String genre, int latitude, int longitude, String origin,
			String iconType, String tel) {
		this(type, name, genre, latitude, longitude, origin);
		this.iconType = iconType;
		this.tel = tel;
	}

	/** お店 */
	public IntegrationItem(String type, String name, String genre, String address, String tel, int latitude,
			int longitude, String origin, int mpoi, String mpoiId, String price) {
		this(type, name, genre, latitude, longitude, origin);
		this.address = address;
		this.tel = tel;
		this.mpoi = mpoi;
		this.mpoiId = mpoiId;
		this.price = price;
	}

	protected IntegrationItem(Parcel in) {
		type = in.readString();
		name = in.readString();
		nameWithMpoi = in.readString();
		genre = in.readString();
		address = in.readString();
		tel = in.readString();
		latitude = in.readInt();
		longitude = in.readInt();
		origin = in.readString();
		index = in.readInt();
		mpoi = in.readInt();
		mpoiId = in.readString();
		price = in.readString();
		iconType = in.readString();
		status = in.readString();
		ekispertCode = in.readString();
		distance = in.readInt();
	}

	/**
	 * 読み（origin）の先頭文字の50音順キー。ひらがなはカタカナとして扱う。読みが空なら最後に並ぶ。
	 */
	public int getConversionOrigin() {
		return toOrderKey(origin);
	}

	/**
	 * 半角英数の読みを全角にしてから getConversionOrigin() と同じキーにする。
	 */
	public int getConversionOriginHalf() {
		return toOrderKey(origin == null ? null : StringUtil.toFullChar(origin));
	}

	private static int toOrderKey(String text) {
		if (text == null || text.length() == 0) {
			return 0xFFFF;
		}
		char c = text.charAt(0);
		if (c >= '\u3041' && c <= '\u3096') {
			c += 0x60;
		}
		return c;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameWithMpoi() {
		return nameWithMpoi;
	}

	public void setNameWithMpoi(String nameWithMpoi) {
		this.nameWithMpoi = nameWithMpoi;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMpoi() {
		return mpoi;
	}

	public void setMpoi(int mpoi) {
		this.mpoi = mpoi;
	}

	public String getMpoiId() {
		return mpoiId;
	}

	public void setMpoiId(String mpoiId) {
		this.mpoiId = mpoiId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEkispertCode() {
		return ekispertCode;
	}

	public void setEkispertCode(String ekispertCode) {
		this.ekispertCode = ekispertCode;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(name);
		dest.writeString(nameWithMpoi);
		dest.writeString(genre);
		dest.writeString(address);
		dest.writeString(tel);
		dest.writeInt(latitude);
		dest.writeInt(longitude);
		dest.writeString(origin);
		dest.writeInt(index);
		dest.writeInt(mpoi);
		dest.writeString(mpoiId);
		dest.writeString(price);
		dest.writeString(iconType);
		dest.writeString(status);
		dest.writeString(ekispertCode);
		dest.writeInt(distance);
	}

	public static final Creator<IntegrationItem> CREATOR = new Creator<IntegrationItem>() {
		@Override
		public IntegrationItem createFromParcel(Parcel in) {
			return new IntegrationItem(in);
		}

		@Override
		public IntegrationItem[] newArray(int size) {
			return new IntegrationItem[size];
		}
	};
}
