/*
 * Converts JSON text read from a Reader into either a Jackson tree or org.json objects. The two
 * org.json entry points check the first token and hand the parser to parseJSONObject or
 * parseJSONArray. Those two recurse into each other for nested containers, and each consumes
 * tokens through its own end token so the caller resumes right after it. Every entry point closes
 * the Reader itself, logs any failure to the Android log regardless of AdLog, and rethrows it as a
 * JsonParseException.
 */
package com.meldelix.sdk.mobileads.util;

import android.util.Log;

import com.rentavik.jackson.JsonFactory;
import com.rentavik.jackson.JsonNode;
import com.rentavik.jackson.JsonParseException;
import com.rentavik.jackson.JsonParser;
import com.rentavik.jackson.JsonToken;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JacksonParser {
  private static final String TAG = JacksonParser.class.getSimpleName();
  
  private JacksonParser(){
    
  }
  
  public static final JsonNode
      parseAsJsonNode(Reader aDataStream) throws JsonParseException {
    JsonNode result = null;
    JsonFactory factory = new JsonFactory();
    JsonParser jp = null;
    try {
      // The inner finally closes the Reader whether parsing succeeds or fails, so the caller gives
      // up the stream; an IOException from close is caught by the outer block like any parse
      // error.
      try {
        jp = factory.createJsonParser(aDataStream);
        result = jp.readValueAsTree();
      } finally {
        if (aDataStream != null) {
          aDataStream.close();
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Parsing JsonNode failed: " + e.toString());
      // jp is still null when creating the parser failed, so no token location can be given.
      throw new JsonParseException(e.toString(), jp == null ? null : jp.getTokenLocation(), e);
    }
    return result;
  }

  public static final JSONObject
      parseAsJSONObject(Reader aDataStream) throws JsonParseException {
    JSONObject jsonobj = null;
    JsonFactory factory = new JsonFactory();
    JsonParser jp = null;
    try {
      try {
        jp = factory.createJsonParser(aDataStream);
        // Input that is empty or starts with anything but an object leaves jsonobj null, and null
        // is returned without an error.
        if (JsonToken.START_OBJECT == jp.nextToken()) {
          jsonobj = parseJSONObject(jp);
        }
      } finally {
        if (aDataStream != null) {
          aDataStream.close();
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Parsing JSONObject failed: " + e.toString());
      throw new JsonParseException(e.toString(), jp == null ? null : jp.getTokenLocation(), e);
    }
    return jsonobj;
  }

  public static final JSONArray parseAsJSONArray(Reader aDataStream) throws JsonParseException {
    JsonParser jp = null;
    JsonFactory factory = new JsonFactory();
    JSONArray jsonarray = null;
    try {
      try {
        jp = factory.createJsonParser(aDataStream);
        if (JsonToken.START_ARRAY == jp.nextToken()) {
          jsonarray = parseJSONArray(jp);
        }
      } finally {
        if (aDataStream != null) {
          aDataStream.close();
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "Parsing JSONArray failed: " + e.toString());
      throw new JsonParseException(e.toString(), jp == null ? null : jp.getTokenLocation(), e);
    }
    return jsonarray;
  }

  /**
   * Expects jp positioned on START_OBJECT. Each loop pass advances to a field name, then to its
   * value. For {"a":[1,2]} it reads name a, sees START_ARRAY, and parseJSONArray consumes through
   * the closing bracket, so the next nextToken here hits END_OBJECT and ends the loop. A repeated
   * key keeps the last value, since put replaces it.
   */
  private static final JSONObject parseJSONObject(JsonParser jp) throws IOException, JSONException {
    JSONObject jsonobj = new JSONObject();
    while (JsonToken.END_OBJECT != jp.nextToken()) {
      String name = jp.getCurrentName();
      JsonToken jt = jp.nextToken();
      if (JsonToken.START_OBJECT == jt) {
        jsonobj.put(name, parseJSONObject(jp));
      } else if (JsonToken.START_ARRAY == jt) {
        jsonobj.put(name, parseJSONArray(jp));
      } else if (JsonToken.VALUE_NUMBER_INT == jt) {
        // A value such as 3000000000 is outside int range, so getIntValue throws and the catch
        // stores it as a long.
        try {
          // if we have a number greater than Integer.MAX_VALUE use a long
          jsonobj.put(name, jp.getIntValue());
        } catch (JsonParseException e) {
          jsonobj.put(name, jp.getLongValue());
        }
      } else if (JsonToken.VALUE_NUMBER_FLOAT == jt) {
        jsonobj.put(name, jp.getDoubleValue());
      } else if (JsonToken.VALUE_STRING == jt) {
        jsonobj.put(name, jp.getText());
      } else if (JsonToken.VALUE_TRUE == jt || JsonToken.VALUE_FALSE == jt) {
        jsonobj.put(name, jp.getBooleanValue());
      } else {
        // Reached for a JSON null, which is stored as JSONObject.NULL so the key is kept.
        jsonobj.put(name, JSONObject.NULL);
      }
    }

    return jsonobj;
  }

  private static final JSONArray parseJSONArray(JsonParser jp) throws IOException, JSONException {
    JSONArray jsonarray = new JSONArray();
    while (JsonToken.END_ARRAY != jp.nextToken()) {
      // The loop condition has already advanced onto the element, so no extra nextToken is needed
      // here, unlike in parseJSONObject.
      JsonToken jt = jp.getCurrentToken();
      if (JsonToken.START_OBJECT == jt) {
        jsonarray.put(parseJSONObject(jp));
      } else if (JsonToken.START_ARRAY == jt) {
        jsonarray.put(parseJSONArray(jp));
      } else if (JsonToken.VALUE_NUMBER_INT == jt) {
        try {
          jsonarray.put(jp.getIntValue());
        } catch (JsonParseException e) {
          jsonarray.put(jp.getLongValue());
        }
      } else if (JsonToken.VALUE_NUMBER_FLOAT == jt) {
        jsonarray.put(jp.getDoubleValue());
      } else if (JsonToken.VALUE_STRING == jt) {
        jsonarray.put(jp.getText());
      } else if (JsonToken.VALUE_TRUE == jt || JsonToken.VALUE_FALSE == jt) {
        jsonarray.put(jp.getBooleanValue());
      } else {
        jsonarray.put(JSONObject.NULL);
      }
    }

    return jsonarray;
  }
}
