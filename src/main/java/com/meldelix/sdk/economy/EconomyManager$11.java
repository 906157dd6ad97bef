package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.CustomAttributesListener;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to fetching custom attributes.
 */
class EconomyManager$11 implements RemoteRequestListener
{

  EconomyManager$11(final EconomyManager economymanager, final CustomAttributesListener custom)
  {
    economyManager = economymanager;
    listener = custom;
  }
  
  /**
   * Parses the response into a map of namespace to custom attributes and passes it to the listener.
   */

  public void onSuccess(JSONObject jsonObject)
  {
      try {
          Map<String, Map<String, String>> customAttributesMaps = new HashMap<String, Map<String, String>>();
          
          JSONObject nameSpaceObject = jsonObject.optJSONObject("custom_attributes");
          Map<String, String> customAttributes = null;
          Iterator<String> it = nameSpaceObject.keys();
          while(it.hasNext()) {
              String nameSpace = it.next();
              // Each namespace gets a fresh map, so namespaces never share entries.
              customAttributes = new HashMap<String, String>();
              // Custom attributes might be a JSONObject or a JSON array
              if(nameSpaceObject.get(nameSpace) instanceof JSONObject) {
                  // Values of an object namespace are stored as strings by optString.
                  JSONObject jo = nameSpaceObject.optJSONObject(nameSpace);
                  Iterator<String> attributeIterator = jo.keys();
                  while(attributeIterator.hasNext()) {
                      String nameAttribute = attributeIterator.next();
                      customAttributes.put(nameAttribute, jo.optString(nameAttribute));
                  }
                  customAttributesMaps.put(nameSpace, customAttributes);
              } else if(nameSpaceObject.get(nameSpace) instanceof JSONArray) {
                  // A namespace whose value is neither an object nor an array is left out of the
                  // result.
                  JSONArray jo = nameSpaceObject.getJSONArray(nameSpace);
                  for(int i = 0 ; i < jo.length() ; i++) {
                      // Array entries are stored as attribute names with empty values
                      customAttributes.put(jo.optString(i), "");
                  }
                  customAttributesMaps.put(nameSpace, customAttributes);
              }
          }
          listener.onSuccess(customAttributesMaps);
      } catch (JSONException e) {
          // JSON failures reach the listener as ParseError, and onSuccess is not called.
          listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
      }

      // This runs after the try, so the profile is marked successful even after a parse error.
      economyManager.mProfiler.stopProfileAndPrint("EconomyManager.fetchCustomAttributes", true);
  }

  /**
   * Every transport failure becomes ServerCommunicationError, and the status code and response
   * body are ignored.
   */
  public void onError(int i, String s, JSONObject jsonObject)
  {
      listener.onError(EconomyErrorCode.ServerCommunicationError, s);
      economyManager.mProfiler.stopProfileAndPrint("EconomyManager.fetchCustomAttributes", false);
  }

  // Fields ////////////////////////////////////////////////////////////////////

  final EconomyManager economyManager;
  final CustomAttributesListener listener;

}
