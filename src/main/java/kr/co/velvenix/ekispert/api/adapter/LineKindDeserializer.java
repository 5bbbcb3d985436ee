/*
 * Builds a TimeTable.LineKind array from JSON that holds either a list of kinds or one kind
 * object.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.TimeTable;

public class LineKindDeserializer implements JsonDeserializer<TimeTable.LineKind[]> {

    public TimeTable.LineKind[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        // An empty JSON array takes this branch and returns a zero-length array; two objects give
        // a length-2 array in the same order.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            TimeTable.LineKind[] items = new TimeTable.LineKind[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), TimeTable.LineKind.class);
            }
            return items;
        } else {
            // Anything else is read as one LineKind and boxed into a single-element array.
            return new TimeTable.LineKind[] { context.<TimeTable.LineKind>deserialize(element, TimeTable.LineKind.class) };
        }
    }
}
