package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.CustomAttributesListener;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to storing custom attributes.
 */
class EconomyManager$12 implements RemoteRequestListener
{

  EconomyManager$12(final EconomyManager economymanager, final CustomAttributesListener custom)
  {
    economyManager = economymanager;
    listener = custom;
  }

  /**
   * {@inheritDoc}
   */
  public void onSuccess(JSONObject jsonObject) {
      try {         
          Map<String, Map<String, String>> customAttributesMaps = new HashMap<String, Map<String, String>>();
          JSONObject nameSpaceObject = jsonObject.optJSONObject("custom_attributes");
          
          Iterator<String> it = nameSpaceObject.keys();
          while(it.hasNext()) {
              String nameSpace = it.next();
              if(nameSpaceObject.get(nameSpace) instanceof JSONObject) {
                  JSONObject jo = nameSpaceObject.optJSONObject(nameSpace);
                  Iterator<String> attributeIterator = jo.keys();
                  Map<String, String> customAttributes = new HashMap<String, String>();
                  while(attributeIterator.hasNext()) {
                      String nameAttribute = attributeIterator.next();
                      customAttributes.put(nameAttribute, jo.optString(nameAttribute));
                  }
                  customAttributesMaps.put(nameSpace, customAttributes);
              }
          }
          listener.onSuccess(customAttributesMaps);
      } catch (JSONException e) {
          // Parse failures reach the listener as ParseError. The profile below is still marked
          // successful.
          listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
      }
      economyManager.mProfiler.stopProfileAndPrint("EconomyManager.storeCustomAttributes", true);
  }

  /**
   * {@inheritDoc}
   */
  public void onError(int i, String s, JSONObject jsonobject)
  {
      listener.onError(EconomyErrorCode.ServerCommunicationError, s);
      economyManager.mProfiler.stopProfileAndPrint("EconomyManager.storeCustomAttributes", false);
  }

  // Fields ////////////////////////////////////////////////////////////////////

  final EconomyManager economyManager;
  final CustomAttributesListener listener;

}
