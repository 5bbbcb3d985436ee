/*
 * Accepts either a JSON array or a single object for Information.Exit entries and always returns
 * an Information.Exit array.
 */
package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Information;

public class InformationExitDeserializer implements JsonDeserializer<Information.Exit[]> {

    public Information.Exit[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Information.Exit[] items = new Information.Exit[size];
            // For a three-element array the loop deserializes indices 0, 1 and 2 into a new array
            // of length 3.
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Information.Exit.class);
            }
            return items;
        } else {
            // Non-array input, such as one exit object, is wrapped as a single-element array.
            return new Information.Exit[] { context.<Information.Exit>deserialize(element, Information.Exit.class) };
        }
    }
}
