/*
 * Reads the minute entries of an hour table into a TimeTable.HourTable.MinuteTable array,
 * accepting either an array or one minute object.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.TimeTable;

public class MinuteTableDeserializer implements JsonDeserializer<TimeTable.HourTable.MinuteTable[]> {

    public TimeTable.HourTable.MinuteTable[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        // With [{...},{...},{...}] the loop fills indices 0 to 2, giving three MinuteTable
        // instances in JSON order.
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            TimeTable.HourTable.MinuteTable[] items = new TimeTable.HourTable.MinuteTable[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), TimeTable.HourTable.MinuteTable.class);
            }
            return items;
        } else {
            // A single minute object is not an error; it becomes a length-1 array.
            return new TimeTable.HourTable.MinuteTable[] { context.<TimeTable.HourTable.MinuteTable>deserialize(element, TimeTable.HourTable.MinuteTable.class) };
        }
    }
}
