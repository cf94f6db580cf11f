package com.syrelia.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns any JSON into plain Java values: null, String, Number, Boolean, Object[] for arrays and
 * HashMap for objects. Callers cast to these shapes, so changing one breaks them.
 */
public class GeneralObjectDeserializer implements JsonDeserializer<Object> {

    /**
     * Registered for Object.class so that fromJson(..., Object.class) goes through deserialize
     * instead of Gson's default object mapping.
     */
    public static final Gson generalGson = new GsonBuilder().registerTypeAdapter(Object.class, new GeneralObjectDeserializer()).create();

    public static Object fromJson(Reader json)
    {
        return generalGson.fromJson(json, Object.class);
    }

    public static Object fromJson(String json)
    {
        return generalGson.fromJson(json, Object.class);
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
    {
        Object retVal = null;
        if (json.isJsonNull())
        {
            //When it's null, return null
        }
        else if (json.isJsonPrimitive())
        {
            //If it is a primitive, we return the actual primitive from the string
            //(gson will take care of the cast from JsonElement to JsonPrimitive)
            final JsonPrimitive primitiveJson = json.getAsJsonPrimitive();
            if (primitiveJson.isString())
            {
                retVal = primitiveJson.getAsString();
            }
            else if (primitiveJson.isNumber())
            {
                // Kept as Gson's Number rather than converted, so callers must use intValue and
                // similar methods.
                retVal = primitiveJson.getAsNumber();
            }
            else if (primitiveJson.isBoolean())
            {
                retVal = primitiveJson.getAsBoolean();
            }
        }
        else if (json.isJsonArray()) {
            //If it's an array, we recursively call this function and return it as an array
            final JsonArray array = json.getAsJsonArray();
            final Object[] theArray = new Object[array.size()];
            int i = 0;
            for (JsonElement e : array) {
                // Nested values go through this same method, so the shapes above hold at every
                // depth.
                theArray[i] = deserialize(e, null, context);
                i++;
            }
            retVal = theArray;
        }
        else if (json.isJsonObject())
        {
            /*
            * If it's a Json Object, we convert this to a Java HashMap object
            */
            final JsonObject object = json.getAsJsonObject();
            // A HashMap keeps no key order.
            final Map<String, Object> theMap = new HashMap<String, Object>();
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                final Object obj = deserialize(e.getValue(), null, context);
                theMap.put(e.getKey(), obj);
            }
            retVal = theMap;
        }
        else
        {
            throw new JsonParseException("Unknown JSON type for JsonElement " + json.toString());
        }
        return retVal;
    }
}
