package com.meldelix.sdk.economy.model.json;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes lists of model objects as JSON arrays and builds them back. Each element names its
 * class under "class"; that class must have a static fromJsonObject(JSONObject).
 */
public class JsonSerializingHelper implements JsonSerializingConstants {

    public static JSONArray jsonArrayFromObjects(List<? extends JsonSerializable> objects) throws JSONException {
        JSONArray array = new JSONArray();
        if (objects != null) {
            for (JsonSerializable object : objects) {
                array.put(object.toJsonObject());
            }
        }
        return array;
    }

    /**
     * Elements may be objects or their JSON text.
     *
     * @throws JSONException If an element is not an object, has no known "class" or cannot be read
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> objectsFromJsonArray(JSONArray array) throws JSONException {
        List<T> objects = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            Object element = array.get(i);
            JSONObject json = (element instanceof JSONObject) ? (JSONObject) element : new JSONObject(element.toString());
            objects.add((T) objectFromJsonObject(json));
        }
        return objects;
    }

    private static Object objectFromJsonObject(JSONObject json) throws JSONException {
        String className = json.getString(JSON_CLASS);
        try {
            Method fromJson = Class.forName(className).getDeclaredMethod("fromJsonObject", JSONObject.class);
            fromJson.setAccessible(true);
            return fromJson.invoke(null, json);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof JSONException) {
                throw (JSONException) e.getCause();
            }
            throw new JSONException("Could not build " + className + ": " + e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new JSONException("Unknown class " + className + ": " + e);
        }
    }
}
