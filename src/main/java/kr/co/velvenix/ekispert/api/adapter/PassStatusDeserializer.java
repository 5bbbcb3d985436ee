/*
 * Deserializes a PassStatus[] from either a JSON array or a single PassStatus object, returning an
 * array in both cases.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.PassStatus;

public class PassStatusDeserializer implements JsonDeserializer<PassStatus[]> {

    public PassStatus[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Each element goes to the context separately, so each PassStatus is built by whatever
        // Gson rules apply to that class; two elements give length 2.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            PassStatus[] items = new PassStatus[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), PassStatus.class);
            }
            return items;
        } else {
            return new PassStatus[] { context.<PassStatus>deserialize(element, PassStatus.class) };
        }
    }
}
