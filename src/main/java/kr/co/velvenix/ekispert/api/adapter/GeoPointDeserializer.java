/*
 * Normalizes the JSON for a Route.GeoPoint array: a real array is converted element by element,
 * and any other element is treated as a single point.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Route;

public class GeoPointDeserializer implements JsonDeserializer<Route.GeoPoint[]> {

    public Route.GeoPoint[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            // The result has exactly as many slots as the JSON array, filled in order, so element
            // 0 stays at index 0.
            Route.GeoPoint[] items = new Route.GeoPoint[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Route.GeoPoint.class);
            }
            return items;
        } else {
            return new Route.GeoPoint[] { context.<Route.GeoPoint>deserialize(element, Route.GeoPoint.class) };
        }
    }
}
