/*
 * Builds the binary request body for an around-location search: a fixed 16-byte block of
 * longitude, latitude, radius and type. Data is produced only when the object is constructed with
 * the SEARCH_AROUND_EKIBUS_VAL protocol code.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

import kr.co.velvenix.ekispert.api.data.Route;

/*
 * 周辺検索プロトコル
 */
public class AroundProtocol  extends Protocol{
	int type;
	int radius;
	Route.GeoPoint point;
	public AroundProtocol(int protocol, Route.GeoPoint point,int radius,int type) {
		super();
		this.mProtocol = protocol;
		this.point = point;
		this.radius = radius;
		this.type = type;
	}
	@Override
	public byte[] getSendData() throws Exception {
		//送信データをプロトコルから作成
		byte[] bytes = new byte[0];

		switch (this.mProtocol) {
		case SEARCH_AROUND_EKIBUS_VAL:
			bytes = getAround();
			break;
		// Any other protocol code yields an empty array.
		default:
			break;
		}
		return bytes;
	}
	
	private byte[] getAround() throws UnsupportedEncodingException{
		// Holds four 4-byte ints written big-endian, the ByteBuffer default order; point must be
		// non-null here.
		ByteBuffer byteBuffer = ByteBuffer.allocate(4 * 4);
		
		byteBuffer.putInt(point.getLongInt());
		byteBuffer.putInt(point.getLatInt());
		byteBuffer.putInt(radius);
		byteBuffer.putInt(type);
		return byteBuffer.array();
	}
}
