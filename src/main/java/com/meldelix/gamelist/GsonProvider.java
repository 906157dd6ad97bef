package com.meldelix.gamelist;

import com.google.repack.json.Gson;
import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonElement;
import com.google.repack.json.JsonObject;
import com.google.repack.json.JsonParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's Gson and the JSON member readers the parsers use. The get and read getters give 0,
 * false or null for a member that is missing, JSON null or of another form; the opt getters give
 * the default passed in.
 */
public final class GsonProvider {

    private static final Gson GSON = new Gson();

    private GsonProvider() {
    }

    private static JsonElement member(JsonObject obj, String name) {
        if (obj == null || name == null) {
            return null;
        }
        JsonElement element = obj.get(name);
        return (element == null || element.isJsonNull()) ? null : element;
    }

    public static String optString(JsonObject obj, String name, String defaultValue) {
        JsonElement element = member(obj, name);
        if (element == null) {
            return defaultValue;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }

    public static String optString(JsonObject obj, String name) {
        return optString(obj, name, null);
    }

    public static long optLong(JsonObject obj, String name, long defaultValue) {
        JsonElement element = member(obj, name);
        if (element != null && element.isJsonPrimitive()) {
            try {
                return element.getAsLong();
            } catch (NumberFormatException e) {
                // not a number: the default stands
            }
        }
        return defaultValue;
    }

    public static int optInt(JsonObject obj, String name, int defaultValue) {
        JsonElement element = member(obj, name);
        if (element != null && element.isJsonPrimitive()) {
            try {
                return element.getAsInt();
            } catch (NumberFormatException e) {
                // not a number: the default stands
            }
        }
        return defaultValue;
    }

    public static int optInt(JsonObject obj, String name) {
        return optInt(obj, name, 0);
    }

    public static double optDouble(JsonObject obj, String name, double defaultValue) {
        JsonElement element = member(obj, name);
        if (element != null && element.isJsonPrimitive()) {
            try {
                return element.getAsDouble();
            } catch (NumberFormatException e) {
                // not a number: the default stands
            }
        }
        return defaultValue;
    }

    /** true, false, "true"/"false", or a number (non-zero is true). */
    public static boolean optBoolean(JsonObject obj, String name, boolean defaultValue) {
        JsonElement element = member(obj, name);
        if (element != null && element.isJsonPrimitive()) {
            if (element.getAsJsonPrimitive().isBoolean()) {
                return element.getAsBoolean();
            }
            if (element.getAsJsonPrimitive().isNumber()) {
                return element.getAsDouble() != 0;
            }
            String text = element.getAsString();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static String getString(JsonObject obj, String name) {
        return optString(obj, name, null);
    }

    public static String getStringOrDefault(JsonObject obj, String name, String defaultValue) {
        return optString(obj, name, defaultValue);
    }

    public static int getInt(JsonObject obj, String name) {
        return optInt(obj, name, 0);
    }

    public static long getLong(JsonObject obj, String name) {
        return optLong(obj, name, 0L);
    }

    public static double getDouble(JsonObject obj, String name) {
        return optDouble(obj, name, 0.0d);
    }

    public static boolean getBoolean(JsonObject obj, String name) {
        return optBoolean(obj, name, false);
    }

    public static String readString(JsonObject obj, String name) {
        return getString(obj, name);
    }

    public static int readInt(JsonObject obj, String name) {
        return getInt(obj, name);
    }

    public static long readLong(JsonObject obj, String name) {
        return getLong(obj, name);
    }

    /** The member as an object, or null. */
    public static JsonObject getJsonObject(JsonObject obj, String name) {
        JsonElement element = member(obj, name);
        return (element != null && element.isJsonObject()) ? element.getAsJsonObject() : null;
    }

    /** The member as an array, or null. */
    public static JsonArray getJsonArray(JsonObject obj, String name) {
        JsonElement element = member(obj, name);
        return (element != null && element.isJsonArray()) ? element.getAsJsonArray() : null;
    }

    public static JsonArray getArray(JsonObject obj, String name) {
        return getJsonArray(obj, name);
    }

    /**
     * Parses JSON text into the element type the caller expects (JsonObject or JsonArray); null
     * for null text. Throws ClassCastException when the text is of the other kind.
     */
    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T parse(String json) {
        if (json == null) {
            return null;
        }
        return (T) new JsonParser().parse(json);
    }

    /**
     * An object of objects of strings, such as {"1":{"xp":"10"}}, as maps; members that are not
     * objects are skipped.
     */
    public static Map<String, Map<String, String>> parseStringMaps(JsonObject json) {
        Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
        if (json == null) {
            return result;
        }
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            if (entry.getValue() != null && entry.getValue().isJsonObject()) {
                Map<String, String> values = new HashMap<String, String>();
                for (Map.Entry<String, JsonElement> value : entry.getValue().getAsJsonObject().entrySet()) {
                    values.put(value.getKey(), optString(entry.getValue().getAsJsonObject(), value.getKey(), null));
                }
                result.put(entry.getKey(), values);
            }
        }
        return result;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** null for null or empty text. */
    public static Object fromJson(String json, Type type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static Object fromJson(JsonElement json, Type type) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, type);
    }

    public static Object fromJsonString(String json, Type type) {
        return fromJson(json, type);
    }
}
