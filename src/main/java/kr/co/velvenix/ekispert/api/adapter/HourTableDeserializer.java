/*
 * Gson deserializer for TimeTable.HourTable arrays that also accepts a lone hour-table object in
 * place of a list.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.TimeTable;

public class HourTableDeserializer implements JsonDeserializer<TimeTable.HourTable[]> {

    public TimeTable.HourTable[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        // Branching on isJsonArray means an empty array gives a zero-length result rather than
        // falling through to the single-object path.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            TimeTable.HourTable[] items = new TimeTable.HourTable[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), TimeTable.HourTable.class);
            }
            return items;
        } else {
            // Here the whole element is read as one hour table and wrapped.
            return new TimeTable.HourTable[] { context.<TimeTable.HourTable>deserialize(element, TimeTable.HourTable.class) };
        }
    }
}
