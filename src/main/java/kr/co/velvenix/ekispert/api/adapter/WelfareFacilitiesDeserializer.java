package kr.co.velvenix.ekispert.api.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import kr.co.velvenix.ekispert.api.data.Information;

/**
 * Accepts either a JSON array or a single object and always yields a WelfareFacilities array.
 */
public class WelfareFacilitiesDeserializer implements JsonDeserializer<Information.WelfareFacilities[]> {

    public Information.WelfareFacilities[] deserialize(JsonElement element, Type type, final JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            final int size = array.size();
            Information.WelfareFacilities[] items = new Information.WelfareFacilities[size];
            for (int i = 0; i < size; i++) {
                items[i] = context.deserialize(array.get(i), Information.WelfareFacilities.class);
            }
            return items;
        } else {
            return new Information.WelfareFacilities[] { context.<Information.WelfareFacilities>deserialize(element, Information.WelfareFacilities.class) };
        }
    }
}
