/*
 * Gson-mapped record of one station. Each public field is filled from the JSON key named in its
 * @SerializedName annotation. The nested RouteMapDataTypeAdapter returns a TransferRouteMapData
 * array whether the JSON holds an array of station objects or just one object.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class TransferRouteMapData {

    //駅コード
    @SerializedName("code")
    public int stationCode;

    //駅名
    @SerializedName("name")
    public String name;

    //駅名ヨミ
    @SerializedName("yomi")
    public String yomi;

    //駅大分類
    @SerializedName("station_type")
    public int stationType;

    //駅緯度
    @SerializedName("latitude")
    public double latitude;

    //駅経度
    @SerializedName("longitude")
    public double longitude;

    //駅代表駅コード
    @SerializedName("parent_station_code")
    public int parentStationCode;

    //駅都道府県コード
    @SerializedName("prefecture_code")
    public int prefectureCode;

    /**
     * Declared as an inner, non-static class, so creating it needs an enclosing instance, as in
     * outer.new RouteMapDataTypeAdapter().
     */
    public class RouteMapDataTypeAdapter implements JsonDeserializer<TransferRouteMapData[]> {

        @Override
        public TransferRouteMapData[]  deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws
                JsonParseException {

            // Example: [{...},{...}] yields a two-element array. A lone {...} takes the else
            // branch and is wrapped into a one-element array. An empty [] yields a zero-length
            // array.
            if (jsonElement.isJsonArray()) {
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                int arraySize = jsonArray.size();
                TransferRouteMapData[] datas = new TransferRouteMapData[arraySize];

                for (int i = 0; i < arraySize; i++) {
                    // Each element is handed back to the Gson context as
                    // TransferRouteMapData.class, so the normal field mapping and the
                    // @SerializedName keys apply to every entry.
                    datas[i] = jsonDeserializationContext.deserialize(jsonArray.get(i), TransferRouteMapData.class);
                }

                return datas;
            } else {
                return new TransferRouteMapData[] { jsonDeserializationContext.deserialize(jsonElement, TransferRouteMapData.class) };
            }
        }


    }
}
