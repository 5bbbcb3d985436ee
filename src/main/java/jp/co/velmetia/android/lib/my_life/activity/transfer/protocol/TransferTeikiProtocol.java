/*
 * Builds the binary body of a route search request from a TransferReqData, once the constructor
 * has picked PROTOCOL_TOTAL_REQUEST_MULTI_TEIKI_EKISPERT from the message code. setTransferReqData
 * must run before getSendData, which hands off to getSendDataTotal_v2 for that protocol and
 * returns null for any other. The builder works in two passes: it first sums the exact size from a
 * 72-byte fixed part, the length fields and the encoded name and re-search bytes, then writes
 * every field in a fixed order into a ByteBuffer of that size. mLifeRangerId, sent as an extra
 * string, comes from the superclass.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.RouteRequestProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

import kr.co.velvenix.ekispert.api.data.Route;

public class TransferTeikiProtocol extends RouteRequestProtocol {
    static final String LOG_TAG     = String.format(Locale.JAPAN, "[ Debug_%s ]", "TransferReqProtocol");

    TransferReqData transferReqData;

    public TransferTeikiProtocol( int msgWhat ) {
        super(msgWhat);
        // Only this message code selects the protocol number; with any other code mProtocol is
        // left as inherited and getSendData returns null.
        if( msgWhat == MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT.ordinal() )
            this.mProtocol = PROTOCOL_TOTAL_REQUEST_MULTI_TEIKI_EKISPERT;// プロトコル番号
    }

    public void setTransferReqData(TransferReqData transferReqData) {
        // getSendDataTotal_v2 reads this without a null check, so it must be set before
        // getSendData is called.
        this.transferReqData = transferReqData;
    }

    @Override
    public byte[] getSendData() throws Exception {
        if( mProtocol == PROTOCOL_TOTAL_REQUEST_MULTI_TEIKI_EKISPERT ) {
            return getSendDataTotal_v2();
        }
        return null;
    }

    private byte[] getSendDataTotal_v2() throws UnsupportedEncodingException {
        DLog.d(LOG_TAG, "[ getSendDataTotal_v2 ] start");

        // The start and goal points and their stations are required; only the via point may be
        // null, and then it counts as an empty name that adds no bytes.
        String startName = transferReqData.getStartPoint().station.name;
        String goalName = transferReqData.getGoalPoint().station.name;
        String viaName = transferReqData.getViaPoint() == null ? "" : transferReqData.getViaPoint().station.name;

        // 各名称の byte 数をセットする
        // 有効バイト数＝必要バイト数＋名称バイト数
        // 名称バイト数 　名称があるとき：名称のバイト数 名称がないとき：０
        // 始点・終点・経由駅の名称、乗車位置検索ID、到着地の名称、経路再探索データのバイト数まで含めた、配列全体の有効バイト数を格納
        // 必要バイト数（固定部分＋出発駅名バイト数）は 72
        int validByteArraySize = 72;
        // The 72 fixed bytes are four coordinate ints, the date and time ints, sixteen shorts,
        // three station-code ints and the start-name length int. Each += 4 below adds one later
        // int field, so the total must grow in step with the writes further down, or a put throws
        // BufferOverflowException. Example: start "A", goal "B", no via, ID or re-search data
        // gives 72+1+4+1+4+8+4+1+8 = 103 bytes.
        byte[] startNameData = null;
        byte[] goalNameData = null;
        byte[] viaNameData = null;
        byte[] mLifeRangerIdData = null;
        byte[] destinationStationNameData = null;

        if( startName != null && !startName.isEmpty() ) {
            startNameData = startName.getBytes("SJIS");
            validByteArraySize += startNameData.length;
        }
        validByteArraySize += 4;
        if( goalName != null && !goalName.isEmpty() ) {
            goalNameData = goalName.getBytes("SJIS");
            validByteArraySize += goalNameData.length;
        }
        validByteArraySize += 4;
        if( viaName != null && !viaName.isEmpty() ) {
            viaNameData = viaName.getBytes("SJIS");
            validByteArraySize += viaNameData.length;
        }
        validByteArraySize += 4 + 4;// 周辺駅検索ID ＆ mLifeRangerIdのバイト数
        if( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            mLifeRangerIdData = mLifeRangerId.getBytes("SJIS");
            validByteArraySize += mLifeRangerIdData.length;
        }
        validByteArraySize += 4;
        // The goal name is counted a second time because it is written again as the destination
        // name near the end.
        if( goalName != null && !goalName.isEmpty() ) {
            destinationStationNameData = goalName.getBytes("SJIS");
            validByteArraySize += destinationStationNameData.length;
        }
        validByteArraySize += 4 + 4;// 再探索種別 ＆　経路再探索データのバイト数

        String serializeData = transferReqData.getSerializeData();
        String detourData = transferReqData.getDetourData();
        int serializeDataByteSize = 0;

        // Type 3 sizes the detour data and any other type sizes the serialize data, the same
        // choice made when writing; both use the platform default charset here and at the write,
        // so the counted length equals the bytes put.
        if( transferReqData.getRedemandType() == 3 ) {// 迂回経路
            if( detourData != null && !detourData.isEmpty() ) {
                serializeDataByteSize = detourData.getBytes().length;
            }
        } else {// 再探索データ
            if( serializeData != null && !serializeData.isEmpty() ) {
                serializeDataByteSize = serializeData.getBytes().length;
            }

        }
        validByteArraySize += serializeDataByteSize;

        // 算出したバイト数で確保
        ByteBuffer byteBuffer = ByteBuffer.allocate(validByteArraySize);

        // 出発地

        Route.Point startPoint = transferReqData.getStartPoint();
        // ByteBuffer.allocate gives a zero-filled big-endian buffer, so each int goes out high
        // byte first. A point without a geoPoint sends 0 for both longitude (X) and latitude (Y).
        if( startPoint.geoPoint == null ) {
            byteBuffer.putInt(0);// X座標
            byteBuffer.putInt(0);// Y座標
        } else {
            byteBuffer.putInt(startPoint.geoPoint.getLongInt());// X座標
            byteBuffer.putInt(startPoint.geoPoint.getLatInt());// Y座標
        }
        // 目的地

        Route.Point goalPoint = transferReqData.getGoalPoint();
        if( goalPoint.geoPoint == null ) {
            byteBuffer.putInt(0);// X座標
            byteBuffer.putInt(0);// Y座標
        } else {
            byteBuffer.putInt(goalPoint.geoPoint.getLongInt());// X座標
            byteBuffer.putInt(goalPoint.geoPoint.getLatInt());// Y座標
        }
        // 時刻基準

        long millisTime = transferReqData.getTimeMiliis();

        // The time is split into two decimal ints in the device's default time zone, the date as
        // yyyyMMdd digits and the time as HHmm, so 9:05 becomes "0905" and is sent as 905.
        Date date = new Date();
        date.setTime(millisTime);

        String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(date);
        String timeStr = new SimpleDateFormat("HHmm", Locale.JAPAN).format(date);

        int intDate = Integer.parseInt(dateStr);
        int intTime = Integer.parseInt(timeStr);

        byteBuffer.putInt(intDate);// 乗車日

        byteBuffer.putInt(intTime);// 乗車時刻

        // Sixteen shorts follow, from this time-type code to the spare field; the int codes are
        // cast to short, so only their low 16 bits are sent.
        byteBuffer.putShort((short)transferReqData.getTransferTimeType().getReqType());// 時刻指定種別

        TransferOption transferOption = transferReqData.getTransferOption();
        byteBuffer.putShort((short)(transferOption.optShinkansen ? 1 : 0));// 新幹線利用種別
        byteBuffer.putShort((short)(transferOption.optLimitedExpress ? 1 : 0));// 特定特急利用種別
        byteBuffer.putShort((short)(transferOption.optPlane ? 1 : 0));// 飛行機利用種別
        // This field is also filled from optLimitedExpress, so both express fields carry the same
        // value.
        byteBuffer.putShort((short)(transferOption.optLimitedExpress ? 1 : 0));// 全国特急利用種別

        byteBuffer.putShort((short)(transferOption.optLocalBus ? 1 : 0));// 市営バス利用種別
        byteBuffer.putShort((short)(transferOption.optShip ? 1 : 0));// 船舶利用種別
        byteBuffer.putShort((short)transferReqData.getCostType());// 経路条件種別

        // Walk speed codes are fast 0, normal 1, slow 2 and very slow 3. The first true flag wins;
        // with none set, normal is sent.
        if( transferOption.walkFast ) {
            byteBuffer.putShort((short)0);// 歩行速度
        } else if( transferOption.walkNormal ) {
            byteBuffer.putShort((short)1);// 歩行速度
        } else if( transferOption.walkSlow ) {
            byteBuffer.putShort((short)2);// 歩行速度
        } else if( transferOption.walkVerySlow ) {
            byteBuffer.putShort((short)3);// 歩行速度
        } else {
            byteBuffer.putShort((short)1);// 歩行速度
        }

        // These four fields are sent as 0 whatever the options say.
        byteBuffer.putShort((short)0);// 沿線未開通種別
        byteBuffer.putShort((short)0);// 沿線地図種別

        byteBuffer.putShort((short)0);// 着駅種別
        byteBuffer.putShort((short)0);// 着時刻種別

        byteBuffer.putShort((short)transferOption.optSurchargeKind);// 有料特急料金利用種別
        byteBuffer.putShort((short)transferOption.optTicketSystemType);// 指定席券売機利用種別

        byteBuffer.putShort((short)0);// 予備

        // When a nearby station was picked for the start or goal, its code replaces the point's
        // own station code.
        if( transferReqData.getStartAroundPoint() == null ) {
            byteBuffer.putInt(startPoint.station.code);// 出発地周辺駅　　駅コード
        } else {
            byteBuffer.putInt(transferReqData.getStartAroundPoint().station.code);// 出発地周辺駅　　駅コード
        }
        if( transferReqData.getGoalAroundPoint() == null ) {
            byteBuffer.putInt(goalPoint.station.code);// 目的地周辺駅　　駅コード
        } else {
            byteBuffer.putInt(transferReqData.getGoalAroundPoint().station.code);// 目的地周辺駅　　駅コード
        }

        Route.Point viapoint = transferReqData.getViaPoint();
        // A missing via point, or one without a station, sends code 0.
        if( viapoint == null || viapoint.station == null ) {
            byteBuffer.putInt(0);// 経由地 駅コード
        } else {
            byteBuffer.putInt(viapoint.station.code);// 経由地 駅コード
        }


        // 名称とバイト数
        if( startName == null || startName.isEmpty() ) {
            // Each name goes out as an int byte count followed by its SJIS bytes, and a null or
            // empty name sends only a 0 count. The strings are encoded again with the same
            // charset, so these lengths match the sizing pass.
            byteBuffer.putInt(0);
        } else {
            byteBuffer.putInt(startName.getBytes("SJIS").length);// 出発駅名バイト数
            byteBuffer.put(startName.getBytes("SJIS"));// 出発駅名
        }

        if( goalName == null || goalName.isEmpty() ) {
            byteBuffer.putInt(0);
        } else {
            byteBuffer.putInt(goalName.getBytes("SJIS").length);// 到着駅名バイト数
            byteBuffer.put(goalName.getBytes("SJIS"));// 到着駅名
        }

        if( viaName == null || viaName.isEmpty() ) {
            byteBuffer.putInt(0);
        } else {
            byteBuffer.putInt(viaName.getBytes("SJIS").length);// 経由駅名バイト数
            byteBuffer.put(viaName.getBytes("SJIS"));// 経由駅名
        }

        // The nearby-search ID is a plain int; mLifeRangerId follows as a count and its SJIS
        // bytes, with no bytes when it is null or empty.
        byteBuffer.putInt(transferReqData.getAroundSearch());// 周辺駅検索ID
        byteBuffer.putInt(mLifeRangerId == null || mLifeRangerId.isEmpty() ? 0 : mLifeRangerId.getBytes("SJIS").length);
        if( mLifeRangerId != null && !mLifeRangerId.isEmpty() ) {
            byteBuffer.put(mLifeRangerId.getBytes("SJIS"));
        }

        // The goal name is repeated here as the destination name, filling the space counted for it
        // in the sizing pass.
        byteBuffer.putInt(goalName == null || goalName.isEmpty() ? 0 : goalName.getBytes("SJIS").length);
        if( goalName != null && !goalName.isEmpty() ) {
            byteBuffer.put(goalName.getBytes("SJIS"));// 目的駅名
        }
        // 再探索種別
        byteBuffer.putInt(transferReqData.getRedemandType());
        // The re-search type is written first and then picks the payload as in sizing: type 3
        // sends the detour data, any other type the serialize data, each as an int count and its
        // bytes.
        if( transferReqData.getRedemandType() == 3 ) {// 迂回経路
            byteBuffer.putInt(detourData == null || detourData.isEmpty() ? 0 : detourData.getBytes().length);// 経路再探索データ
            if( detourData != null && !detourData.isEmpty() ) {// 迂回経路
                byteBuffer.put(detourData.getBytes());// 経路再探索データ
            }
        } else {// 再探索データ
            byteBuffer.putInt(serializeData == null || serializeData.isEmpty() ? 0 : serializeData.getBytes().length);// 経路再探索データ
            if( serializeData != null && !serializeData.isEmpty() ) {
                byteBuffer.put(serializeData.getBytes());// 経路再探索データ
            }
        }

        // The buffer is exactly filled at this point, so its whole backing array is the request
        // body.
        return byteBuffer.array();
    }

}
