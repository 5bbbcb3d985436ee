package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Shape;

/**
 * Accepts either a JSON array or a single object and always yields a Shape array.
 */
public class ShapeDeserializer implements JsonDeserializer<Shape[]> {

    public Shape[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Shape[] items = new Shape[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Shape.class);
            }
            return items;
        } else {
            return new Shape[] { context.<Shape>deserialize(element, Shape.class) };
        }
    }
}
