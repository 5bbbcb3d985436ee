package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Accepts either a JSON array or a single object and always yields a Means array.
 */
public class RouteMeansDeserializer implements JsonDeserializer<Route.Means[]> {

    public Route.Means[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Route.Means[] items = new Route.Means[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Route.Means.class);
            }
            return items;
        } else {
            return new Route.Means[] { context.<Route.Means>deserialize(element, Route.Means.class) };
        }
    }
}
