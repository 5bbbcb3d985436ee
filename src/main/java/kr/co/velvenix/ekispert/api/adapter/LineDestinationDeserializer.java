/*
 * Deserializes TimeTable.LineDestination arrays while tolerating a single destination object where
 * a list would appear.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.TimeTable;

public class LineDestinationDeserializer implements JsonDeserializer<TimeTable.LineDestination[]> {

    public TimeTable.LineDestination[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            // One slot per JSON element, each filled by the context in source order.
            TimeTable.LineDestination[] items = new TimeTable.LineDestination[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), TimeTable.LineDestination.class);
            }
            return items;
        } else {
            // The single-object case still yields an array, so code reading this field need not
            // check for a bare object; one object becomes a length-1 array.
            return new TimeTable.LineDestination[] { context.<TimeTable.LineDestination>deserialize(element, TimeTable.LineDestination.class) };
        }
    }
}
