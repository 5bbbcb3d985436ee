/*
 * Requests a transfer route that also carries walking segments, and splits the reply into a
 * ResultSet plus two point sequences. The request frame is a length-prefixed UTF-8 string followed
 * by four longitude/latitude int pairs, taken from the first two and last two entries of the
 * points passed to the constructor. The reply starts with the same length-prefixed JSON. The bytes
 * after it hold two shape blocks in a row, which WalkData parses one after the other. The Context
 * given to the constructor is handed to WalkData for that parsing.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.route;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.WalkRouteLineData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_life.activity.walk.data.WalkData;

import kr.co.velvenix.ekispert.api.adapter.CourseDeserializer;
import kr.co.velvenix.ekispert.api.adapter.GeoPointDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDeserializer;
import kr.co.velvenix.ekispert.api.adapter.OperationLinePatternDeserializer;
import kr.co.velvenix.ekispert.api.adapter.ShapeDeserializer;
import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.Shape;

public class TransferWalkRouteLineProtocol extends Protocol {

    private String serializeData;
    private Route.Point[] points;
    private Context mContext;

    public TransferWalkRouteLineProtocol(int protocol, String serializeData, Route.Point[] points, Context context){
        this.mProtocol = protocol;
        this.serializeData = serializeData;
        this.points = points;
        this.mContext = context;
    }

    @Override
    public byte[] getSendData() throws Exception {
        byte[] result = new byte[0];
        // Only PROTOCOL_ROUTE_TRANSFER_SHP_VAL_Walk produces a body; any other code sends an empty
        // array.
        if(mProtocol == PROTOCOL_ROUTE_TRANSFER_SHP_VAL_Walk){
            result = getRequestSerialSizeData();
        }
        return result;
    }

    private byte[] getRequestSerialSizeData() throws UnsupportedEncodingException {
        byte[] data = serializeData.getBytes(StandardCharsets.UTF_8);
        int netLength = data.length + 4;
        // points needs at least two entries. With exactly two, transferFrom and transferTo are the
        // same points as from and to.
        Route.GeoPoint from = points[0].geoPoint;
        Route.GeoPoint to = points[1].geoPoint;
        Route.GeoPoint transferFrom = points[points.length - 2].geoPoint;
        Route.GeoPoint transferTo = points[points.length - 1].geoPoint;
        int fromSize = 8;
        int toSize = 8;
        int transferFromSize = 8;
        int transferToSize = 8;
        // Each point adds two ints (8 bytes), so a 10-byte string gives 4 + 10 + 32 = 46 bytes.
        int totalSize = netLength + fromSize + toSize + transferFromSize + transferToSize;
        ByteBuffer byteBuffer = ByteBuffer.allocate(totalSize);
        byteBuffer.putInt(data.length);
        byteBuffer.put(data);
        // Each pair is written longitude first, then latitude, in the order from, to,
        // transferFrom, transferTo.
        byteBuffer.putInt(from.getLongInt());
        byteBuffer.putInt(from.getLatInt());
        byteBuffer.putInt(to.getLongInt());
        byteBuffer.putInt(to.getLatInt());
        byteBuffer.putInt(transferFrom.getLongInt());
        byteBuffer.putInt(transferFrom.getLatInt());
        byteBuffer.putInt(transferTo.getLongInt());
        byteBuffer.putInt(transferTo.getLatInt());
        return byteBuffer.array();
    }

    public WalkRouteLineData parseBytesData(byte[] result) throws UnsupportedEncodingException {
        WalkRouteLineData retData;
        // 检索相应数据长度
        int serialSize = HttpUtil.byteArrayToInt(result, 0);
        // 解析输送序列化数据
        String jsonString = new String(result, 4, serialSize);
        JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Course[].class, new CourseDeserializer())
                .registerTypeAdapter(Line[].class, new LineDeserializer())
                .registerTypeAdapter(Shape[].class, new ShapeDeserializer())
                .registerTypeAdapter(Route.GeoPoint[].class, new GeoPointDeserializer())
                .registerTypeAdapter(OperationLinePattern[].class, new OperationLinePatternDeserializer())
                .create();
        ResultSet resultSet = gson.fromJson(jsonObject.get("ResultSet"), ResultSet.class);
        //截取
        int length = 4 + serialSize;
        byte[] shapeBytes = HttpUtil.bytesSplit(result, length, result.length - length);
        WalkData walkData = new WalkData();
        walkData.init(shapeBytes, mContext);
        // The first block's parsed length tells where the second block begins inside shapeBytes.
        int walkParse = walkData.getParseLength();
        Vector<ShapePoint> fromVec = walkData.getmShapePointVector();

        byte[] slopeBytes = HttpUtil.bytesSplit(shapeBytes, walkParse, shapeBytes.length - walkParse);
        WalkData slopeData = new WalkData();
        slopeData.init(slopeBytes, mContext);
        slopeData.getParseLength();
        Vector<ShapePoint> toVec = slopeData.getmShapePointVector();
        // fromVec comes from the first block and toVec from the second.
        retData = new WalkRouteLineData(resultSet, fromVec, toVec);
        return retData;
    }
}
