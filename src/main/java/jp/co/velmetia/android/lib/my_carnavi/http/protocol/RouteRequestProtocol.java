/*
 * Builds the binary request body for route searches. The constructor picks a protocol number from
 * a MsgWhat ordinal, setData stores the request inputs, and getSendData dispatches on that number
 * to one of three builders. Each builder first adds up the exact byte count of every field,
 * allocates a ByteBuffer of that size, then writes the fields in a fixed big-endian order. The
 * size sum and the write sequence must therefore change together, or the put calls overflow or
 * leave trailing zero bytes. Coordinates are sent in the Tokyo datum, and strings are sent as
 * short length prefixes followed by bytes, with length 0 when absent.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

/**
 * 루트 요청을 위한 프로토콜
 */
public class RouteRequestProtocol extends Protocol {

    static final String	LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RouteRequestProtocol");

    /**
     * Every builder dereferences this, so setData must run before getSendData or a
     * NullPointerException follows.
     */
    private RouteReqData	mRouteReqData;
    /**
     * Written as an 8-byte long by the car and walk builders; the transit builder does not send
     * it.
     */
    private long	mLinkId;

    //경유지 설정 유무
    private boolean mIsProcessViaDest;

    /**
     * When null or empty, only a zero length short is written; otherwise its default-charset bytes
     * follow the short. Both setData and setLifeRangerId overwrite it.
     */
    protected String mLifeRangerId;

    // 생성자 초기화 // 루트 or 다중루트  여부
    public RouteRequestProtocol(int isMulti) {
        super();
        // Only these four ordinals are recognised; any other value leaves mProtocol at 0, which
        // getSendData routes to the car builder.
        if(isMulti == MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
            mProtocol = PROTOCOL_REQUEST_MULTI_ROUTE;
        } else if(isMulti == MsgWhat.REROUTE_REQUEST.ordinal()) {
            mProtocol = PROTOCOL_REQUEST_SINGLE_ROUTE;
        }else if(isMulti == MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal()) {
            mProtocol = PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE;
        }else if(isMulti == MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal()) {
            mProtocol = PROTOCOL_WALK_REQUEST_SINGLE_ROUTE;
        }
    }

    /**
     * isProcessViaDest decides whether the car builder reads getViaDest at all, so the via point
     * only needs to exist when it is true.
     */
    public void setData(RouteReqData reqData, long link_id, boolean isProcessViaDest,String lifeRangerId)
    {
        mRouteReqData = reqData;
        mLinkId = link_id;
        this.mIsProcessViaDest = isProcessViaDest;
        this.mLifeRangerId = lifeRangerId;
    }

    @Override
    public byte[] getSendData() throws Exception {

        // The transit number is checked first, then walk; every other number, including multi,
        // single and an unset 0, gets the car layout.
        if(mProtocol == PROTOCOL_TOTAL_REQUEST_MULTI_ROUTE) {
            return getSendDataTotal();
        }else if(mProtocol == PROTOCOL_WALK_REQUEST_SINGLE_ROUTE) {
            return getSendDataWalk();
        }else {
            return getSendDataCar();
        }

    }

    //차량 대중교통, 차량 루트
    private byte[] getSendDataCar() throws UnsupportedEncodingException {
        DLog.d(LOG_TAG, "[ getSendDataCar ] ");

        // 버퍼 데이터 계산
        int protocolBufferSize = 0;

        // 26 covers six coordinate ints (24) plus the user id length short (2). The rest are the
        // user id, route option 4, VICS flag 1, GPS length 4, GPS bytes, link id 8, road type 4
        // and the LifeRanger length short 2. Example: a 3-character user id with no GPS gives
        // 26+3+4+1+4+0+8+4+2 = 52, and the two later additions with empty strings make 54.
        protocolBufferSize = 26 + mRouteReqData.getUserIdStr().length()+ 4 + 1 + 4 + (mRouteReqData.getGpsDataBytes() == null ? 0 : mRouteReqData.getGpsDataBytes().length) + Long.SIZE / 8 +4 + 2;

        // Adds the LifeRanger id bytes; the += 2 that follows reserves the destination length
        // short.
        if(mLifeRangerId!=null && !mLifeRangerId.isEmpty())
        {   protocolBufferSize += mLifeRangerId.getBytes().length; }
        protocolBufferSize+=2;

        String destStr = mRouteReqData.getDestination().getName();
        // Falls back to the address when the destination has no name; if both are empty, only a
        // zero length is sent.
        if(destStr == null || destStr.isEmpty()) {
            destStr = mRouteReqData.getDestination().getAddress();
        }

        // Sized in SJIS, the same encoding used when writing, so the byte count matches even for
        // multibyte names.
        if(destStr!=null && !destStr.isEmpty())
        {   destStr = "" + destStr + "" ;  protocolBufferSize += destStr.getBytes ("SJIS").length; }

        ByteBuffer buffer =  ByteBuffer.allocate (protocolBufferSize);

        // 패킷 데이터 추가

        int startLng = mRouteReqData.getDeparture().getTokyoLng();
        int startLat = mRouteReqData.getDeparture().getTokyoLat();
        // Sends Tokyo-datum values. A point already in TOKYO projection uses its raw lng/lat; any
        // other projection uses the converted getters.
        if(mRouteReqData.getDeparture().getProjection() == Projection.TOKYO) {
            startLng = mRouteReqData.getDeparture().getLng();
            startLat = mRouteReqData.getDeparture().getLat();
        }

        int destLng = mRouteReqData.getDestination().getTokyoLng();
        int destLat = mRouteReqData.getDestination().getTokyoLat();
        if(mRouteReqData.getDestination().getProjection() == Projection.TOKYO) {
            destLng = mRouteReqData.getDestination().getLng();
            destLat = mRouteReqData.getDestination().getLat();
        }

        buffer.putInt (startLng);
        buffer.putInt (startLat);
        buffer.putInt (destLng);
        buffer.putInt (destLat);

        // 경유지(긴급경유지) 설정
        int mViaDestLng = 0;
        int mViaDestLat = 0;
        // The via slot is always written; it stays 0,0 unless the via-destination flag was set.
        if(mIsProcessViaDest) { // 긴급 경유지 사용
            mViaDestLng = mRouteReqData.getViaDest().getTokyoLng();
            mViaDestLat = mRouteReqData.getViaDest().getTokyoLat();
            if(mRouteReqData.getViaDest().getProjection() == Projection.TOKYO) {
                mViaDestLng = mRouteReqData.getViaDest().getLng();
                mViaDestLat = mRouteReqData.getViaDest().getLat();
            }
        }
        buffer.putInt (mViaDestLng);
        buffer.putInt (mViaDestLat);

        // The prefix and the buffer size both use length() in characters, while the bytes come
        // from the default charset, so the user id must encode to one byte per character for the
        // buffer to fit.
        buffer.putShort (( short)  mRouteReqData.getUserIdStr().length() );
        buffer.put(mRouteReqData.getUserIdStr().getBytes ());


        buffer.putInt (mRouteReqData.getRouteOption ());
        // VICS consideration travels as a single byte, 1 or 0.
        buffer.put( (byte)  (mRouteReqData.isConsideringVics() ? 1 : 0));

        // 맵매칭 데이터 : 없으면 0
        buffer.putInt ( mRouteReqData.getGpsDataBytes() == null ? 0 : mRouteReqData.getGpsDataBytes().length);
        if(mRouteReqData.getGpsDataBytes() != null)
        {buffer.put ( mRouteReqData.getGpsDataBytes()); }

        // The link id is followed by the destination road type, which only the car layout carries.
        buffer.putLong(mLinkId); // link id
        buffer.putInt (mRouteReqData.getRoadType()); // 목적지 도로유형

        // LifeRanger ID : 없으면 0
        if(mLifeRangerId!=null && !mLifeRangerId.isEmpty())
        { buffer.putShort((short) mLifeRangerId.getBytes().length); buffer.put(mLifeRangerId.getBytes ()); }
        else
        { buffer.putShort((short) 0); }

        // Uses the same SJIS bytes counted during sizing; the short prefix limits the name to what
        // fits in a short.
        if(destStr!=null && !destStr.isEmpty())
        {   buffer.putShort((short) destStr.getBytes ("SJIS").length); buffer.put(destStr.getBytes ("SJIS")); }
        else
        { buffer.putShort ((short) 0); }

        // 패킷 생성하고 리턴
        return buffer.array ();
    }

    /**
     * 다중 대중교통 루트 요청
     */
    private byte[] getSendDataTotal() throws UnsupportedEncodingException {
        DLog.d(LOG_TAG, "[ getSendDataTotal ] \uc5ec\uae30\ub294 \ub4e4\uc5b4\uc624\uba74 \uc548\ub428!!!!!!!!!!!!!!!!!!! ");
        //computing spec
        int protocolBufferSize = 0;

        int tpLen = 0;
        int tpLen1 = 0;

        if(mRouteReqData.getTransferEkiS() != null && !mRouteReqData.getTransferEkiS().isEmpty()) {
            tpLen = mRouteReqData.getTransferEkiS().getBytes ("SJIS").length;
        }

        // 10 * 4 covers 16 bytes of coordinates, the date int and the time int (8), six flag
        // shorts (12) and the start station length int (4). After that come the start name bytes,
        // then its length int.
        protocolBufferSize = 10 * 4 + tpLen + 4;

        if(mRouteReqData.getTransferEkiG() != null && !mRouteReqData.getTransferEkiG().isEmpty()) {
            tpLen1 = mRouteReqData.getTransferEkiG().getBytes ("SJIS").length;
        }
        // Adds the goal name bytes, the goal length int, the time-type int, the around-search int
        // and the LifeRanger length short.
        protocolBufferSize = protocolBufferSize + tpLen1 + 4 + 4 + 2;

        if(mLifeRangerId!=null && !mLifeRangerId.isEmpty())
        {   protocolBufferSize += mLifeRangerId.getBytes().length; }
        protocolBufferSize+=2;

        // 목적지 이름이 없으면 주소를 보냄
        String destStr = mRouteReqData.getDestination().getName();
        if(destStr == null || destStr.isEmpty()) {
            destStr = mRouteReqData.getDestination().getAddress();
        }

        if(destStr!=null && !destStr.isEmpty())
        {   destStr = "" + destStr + ""; protocolBufferSize += destStr.getBytes ("SJIS").length; }

        ByteBuffer buffer =  ByteBuffer.allocate (protocolBufferSize);

        // 패킷 데이터 추가

        int startLng = mRouteReqData.getDeparture().getTokyoLng();
        int startLat = mRouteReqData.getDeparture().getTokyoLat();
        if(mRouteReqData.getDeparture().getProjection() == Projection.TOKYO) {
            startLng = mRouteReqData.getDeparture().getLng();
            startLat = mRouteReqData.getDeparture().getLat();
        }

        int destLng = mRouteReqData.getDestination().getTokyoLng();
        int destLat = mRouteReqData.getDestination().getTokyoLat();
        if(mRouteReqData.getDestination().getProjection() == Projection.TOKYO) {
            destLng = mRouteReqData.getDestination().getLng();
            destLat = mRouteReqData.getDestination().getLat();
        }

        buffer.putInt (startLng);
        buffer.putInt (startLat);

        buffer.putInt (destLng);
        buffer.putInt (destLat);

        // Packs the date as decimal digits: the year, then a two-digit month and day, parsed back
        // to an int. The time line does the same with hour and minute, e.g. 9:05 becomes "0905"
        // and then 905.
        buffer.putInt (Integer.parseInt (String.format(Locale.JAPAN, "%d%02d%02d", mRouteReqData.getYear(),mRouteReqData.getMonth(),mRouteReqData.getDay())));
        buffer.putInt (Integer.parseInt(String.format(Locale.JAPAN, "%02d%02d",mRouteReqData.getHour(),mRouteReqData.getMinute())));

        // Each boolean goes out as a short 1 or 0, in this fixed order, followed by the seat type
        // and search distance narrowed to short.
        buffer.putShort( (short) ( mRouteReqData.isBlnDeparture () ? 1 : 0));	// 출발인가 도착인가
        buffer.putShort( (short) ( mRouteReqData.isUsableAirplane () ? 1 : 0));
        buffer.putShort( (short) ( mRouteReqData.isUsableExpressBus () ? 1 : 0));
        buffer.putShort( (short) ( mRouteReqData.isUsableExpressTrain () ? 1 : 0));
        buffer.putShort( (short) mRouteReqData.getTrainSeatType ());

        buffer.putShort( (short) (mRouteReqData.getTransferSearchDistance()));

        // Station names are int-length prefixed in SJIS; a null or empty name sends length 0 and
        // no bytes.
        buffer.putInt (tpLen);
        if(tpLen > 0) {
            buffer.put ( mRouteReqData.getTransferEkiS ().getBytes ("SJIS"));
        }

        buffer.putInt (tpLen1);
        if(tpLen1 > 0) {
            buffer.put ( mRouteReqData.getTransferEkiG ().getBytes ("SJIS"));
        }

        // 첫차 1, 막차 2, 그 외 0
        TransferTimeType tt = mRouteReqData.getTransferTimeType();
        int ttIdx = 0;
        // FIRST_TIME sends 1 and LAST_TIME sends 2; any other type, including null, sends 0.
        if(tt == TransferTimeType.FIRST_TIME) {
            ttIdx = 1;
        }else if(tt == TransferTimeType.LAST_TIME) {
            ttIdx = 2;
        }

        buffer.putInt (ttIdx);
        buffer.putInt (mRouteReqData.getAroundSearch ());

        if(mLifeRangerId!=null && !mLifeRangerId.isEmpty())
        { buffer.putShort((short) mLifeRangerId.getBytes().length); buffer.put(mLifeRangerId.getBytes()); }
        else
        { buffer.putShort((short) 0); }

        if(destStr!=null && !destStr.isEmpty())
        { buffer.putShort((short) destStr.getBytes ("SJIS").length); buffer.put(destStr.getBytes ("SJIS")); }
        else
        { buffer.putShort((short) 0); }

        // 패킷 생성하고 리턴
        return buffer.array ();
    }

    /**
     * 도보 루트 요청
     */
    private byte[] getSendDataWalk() throws UnsupportedEncodingException {
        DLog.d(LOG_TAG, "[ getSendDataWalk ] ");
        // 버퍼 데이터 계산
        int protocolBufferSize = 0;

        // Same as the car sum without the 4-byte road type: 26 + user id + 4 + 1 + 4 + GPS + 8 +
        // LifeRanger length short 2.
        protocolBufferSize = 26 + mRouteReqData.getUserIdStr().length() + 4 + 1 + 4 + (mRouteReqData.getGpsDataBytes() == null ? 0 : mRouteReqData.getGpsDataBytes().length) + Long.SIZE / 8 + 2;

        if(mLifeRangerId!=null && !mLifeRangerId.isEmpty())
        { protocolBufferSize += mLifeRangerId.getBytes().length; }
        protocolBufferSize+=2;

        String destStr = mRouteReqData.getDestination().getName();
        if(destStr == null || destStr.isEmpty()) {
            destStr = mRouteReqData.getDestination().getAddress();
        }
        if(destStr!=null && !destStr.isEmpty())
        { destStr = "" + destStr + ""; protocolBufferSize += destStr.getBytes ("SJIS").length; }

        ByteBuffer buffer =  ByteBuffer.allocate (protocolBufferSize);

        // 패킷 데이터 추가

        int startLng = mRouteReqData.getDeparture().getTokyoLng();
        int startLat = mRouteReqData.getDeparture().getTokyoLat();
        if(mRouteReqData.getDeparture().getProjection() == Projection.TOKYO) {
            startLng = mRouteReqData.getDeparture().getLng();
            startLat = mRouteReqData.getDeparture().getLat();
        }

        int destLng = mRouteReqData.getDestination().getTokyoLng();
        int destLat = mRouteReqData.getDestination().getTokyoLat();
        if(mRouteReqData.getDestination().getProjection() == Projection.TOKYO) {
            destLng = mRouteReqData.getDestination().getLng();
            destLat = mRouteReqData.getDestination().getLat();
        }
        buffer.putInt (startLng);
        buffer.putInt (startLat);
        buffer.putInt (destLng);
        buffer.putInt (destLat);
        // The walk layout keeps the via slot but always fills it with zeros.
        buffer.putInt (0);
        buffer.putInt (0);

        buffer.putShort (( short)  mRouteReqData.getUserIdStr().length() );

        buffer.put(mRouteReqData.getUserIdStr().getBytes ());

        buffer.putInt (mRouteReqData.getRouteOption ());
        buffer.put( (byte)  (mRouteReqData.isConsideringVics() ? 1 : 0));

        // 맵매칭 데이터 : 없으면 0
        buffer.putInt ( mRouteReqData.getGpsDataBytes() == null ? 0 : mRouteReqData.getGpsDataBytes().length);
        if(mRouteReqData.getGpsDataBytes() != null)
        {buffer.put ( mRouteReqData.getGpsDataBytes()); }

        // Unlike the car layout, no road type int follows the link id.
        buffer.putLong(mLinkId);

        if(mLifeRangerId!=null && !mLifeRangerId.isEmpty())
        { buffer.putShort((short) mLifeRangerId.getBytes().length); buffer.put(mLifeRangerId.getBytes()); }
        else
        { buffer.putShort((short) 0); }

        if(destStr!=null && !destStr.isEmpty())
        { buffer.putShort((short) destStr.getBytes("SJIS").length); buffer.put(destStr.getBytes("SJIS")); }
        else
        { buffer.putShort((short) 0); }

        // 패킷 생성하고 리턴
        return buffer.array ();
    }

    /**
     * Returns the LifeRanger id last set by setData or setLifeRangerId.
     */
    public String getLifeRangerId() {
        return mLifeRangerId;
    }

    /**
     * Replaces the id given to setData; the next getSendData call sizes and writes this value.
     */
    public void setLifeRangerId(String mLifeRangerId) {
        this.mLifeRangerId = mLifeRangerId;
    }
}
