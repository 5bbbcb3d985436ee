/*
 * Gson adapter for Route.Corporation arrays that tolerates a single object where an array is
 * expected, so callers always get an array back.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Route;

public class CorporationDeserializer implements JsonDeserializer<Route.Corporation[]> {

    public Route.Corporation[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Each array element is deserialized through the context, so any adapters registered for
        // Route.Corporation apply. [{},{}] yields length 2 and [] yields an empty array.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Route.Corporation[] items = new Route.Corporation[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Route.Corporation.class);
            }
            return items;
        } else {
            return new Route.Corporation[] { context.<Route.Corporation>deserialize(element, Route.Corporation.class) };
        }
    }
}
