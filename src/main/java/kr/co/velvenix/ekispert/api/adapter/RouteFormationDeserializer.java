package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * Accepts either a JSON array or a single object and always yields a Formation array.
 */
public class RouteFormationDeserializer implements JsonDeserializer<Route.Formation[]> {

    public Route.Formation[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Route.Formation[] items = new Route.Formation[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Route.Formation.class);
            }
            return items;
        } else {
            return new Route.Formation[] { context.<Route.Formation>deserialize(element, Route.Formation.class) };
        }
    }
}
