/*
 * Gson adapter that always yields an OperationLinePattern array, whether the JSON holds a list of
 * patterns or a lone pattern object.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.OperationLinePattern;

public class OperationLinePatternDeserializer implements JsonDeserializer<OperationLinePattern[]> {

    public OperationLinePattern[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Array input is converted element by element through the context; [] gives an empty array
        // rather than null.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            OperationLinePattern[] items = new OperationLinePattern[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), OperationLinePattern.class);
            }
            return items;
        } else {
            // Other input is read as one pattern and wrapped, so callers can still index element
            // 0.
            return new OperationLinePattern[] { context.<OperationLinePattern>deserialize(element, OperationLinePattern.class) };
        }
    }
}
