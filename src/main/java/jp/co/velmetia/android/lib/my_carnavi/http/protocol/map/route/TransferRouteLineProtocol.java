/*
 * Sends a serialized route string to the server and turns the reply into a ResultSet. The request
 * and the reply share one framing: a big-endian 4-byte length followed by that many bytes of JSON
 * text. getSendData builds that frame only for the PROTOCOL_ROUTE_TRANSFER_SHP_VAL code.
 * parseBytesData reads the same frame back and maps it with Gson.
 */
package jp.co.velmetia.android.lib.my_carnavi.http.protocol.map.route;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;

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

public class TransferRouteLineProtocol extends Protocol {

    private String serializeData;

    public TransferRouteLineProtocol(int protocol, String serializeData){
        this.mProtocol = protocol;
        this.serializeData = serializeData;
    }

    @Override
    public byte[] getSendData() throws Exception {
        byte[] result = new byte[0];
        // Any other protocol code passed to the constructor yields an empty array, not null.
        if(mProtocol == PROTOCOL_ROUTE_TRANSFER_SHP_VAL){
            result = getRequestSerialSizeData();
        }
        return result;
    }

    private byte[] getRequestSerialSizeData() throws UnsupportedEncodingException {
        byte[] data = serializeData.getBytes(StandardCharsets.UTF_8);
        // ByteBuffer writes big-endian by default, so "abc" becomes 7 bytes: 00 00 00 03 followed
        // by the three UTF-8 bytes.
        ByteBuffer byteBuffer = ByteBuffer.allocate(data.length + 4);
        byteBuffer.putInt(data.length);
        byteBuffer.put(data);
        return byteBuffer.array();
    }

    public ResultSet parseBytesData(byte[] result) throws UnsupportedEncodingException {
        int serialSize = HttpUtil.byteArrayToInt(result, 0);
        // The prefix counts bytes. The text is decoded with the platform default charset, and a
        // prefix longer than the array throws IndexOutOfBoundsException.
        String jsonString = new String(result, 4, serialSize);
        JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();
        // Registers deserializers for the array types inside ResultSet, so those fields are built
        // by the adapters rather than by Gson's default array handling.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Course[].class, new CourseDeserializer())
                .registerTypeAdapter(Line[].class, new LineDeserializer())
                .registerTypeAdapter(Shape[].class, new ShapeDeserializer())
                .registerTypeAdapter(Route.GeoPoint[].class, new GeoPointDeserializer())
                .registerTypeAdapter(OperationLinePattern[].class, new OperationLinePatternDeserializer())
                .create();
        // Only the top-level "ResultSet" member is mapped. If it is absent, get returns null and
        // Gson then returns null.
        return gson.fromJson(jsonObject.get("ResultSet"), ResultSet.class);
    }
}
