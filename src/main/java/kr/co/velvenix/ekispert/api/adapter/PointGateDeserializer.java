package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Accepts either a JSON array or a single object and always yields a Gate array.
 */
public class PointGateDeserializer implements JsonDeserializer<Route.Gate[]> {

    public Route.Gate[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Route.Gate[] items = new Route.Gate[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Route.Gate.class);
            }
            return items;
        } else {
            return new Route.Gate[] { context.<Route.Gate>deserialize(element, Route.Gate.class) };
        }
    }
}
