/*
 * Builds a payment intent for a third-party payment SDK's ContainerActivity from an item and
 * caller-supplied options, starts it through Matrix.invokeActivity, and turns the JSON string
 * returned to the dispatcher callback into listener events. purchase relies on getPayIntent, which
 * checks the required options in a fixed order, reports the first missing one to the listener and
 * returns null, so nothing is launched. A successful payment only signals a pending grant.
 * startup, closePurchase and updateItemPrices do nothing, restore always reports an error, and
 * activity results are never handled here.
 */
package com.meldelix.sdk.economy.stores.cn360;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.economy.model.AccountAdjustmentRecord;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.stores.BaseStoreFront;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Cn360StoreFront extends BaseStoreFront {
   
    /**
     * Passed unchanged as the pay_type_definition array in every payment bundle.
     */
    private static final String[] mPayTypeList = {"zfb", "jcard", "qihucard", "mobile_card"};

    @Override
    public void startup() {
        
    }

    @Override
    public void purchase(Item item, Activity activity, Map<String, String> options) {

        // item is still dereferenced for its SKU here, so it must be non-null even when the
        // activity is missing.
        if(activity == null) {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "Activity is a required parameter");
        }
        else {
        
        Intent i = null;
        // A null intent means getPayIntent has already sent an error to the listener, so no second
        // error is reported when nothing is launched.
        i = getPayIntent(activity, item, options);

        if (i != null) {

            // Captured as a final local so the anonymous callback can still use the SKU after
            // purchase has returned.
            final String itemSku = item.getSku();

            IDispatcherCallback mPayCallback = new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                        EconomyLog.d("Cn360", "mPayCallback, data is " + data);
                        try {
                            JSONObject json = new JSONObject(data);
                            // getInt and getString throw JSONException when a key is missing or
                            // cannot be converted, and that exception is reported as ParseError
                            // below.
                            int error_code = json.getInt("error_code");
                            String error_msg = json.getString("error_msg");
                            EconomyLog.d("Cn360", "error code is " + error_code);
                            EconomyLog.d("Cn360", "error message is " + error_msg);
                            // Only the codes 0, 1 and -1 reach the listener; any other value is
                            // logged and nothing else happens.
                            if(error_code == 0) {      //success
                                EconomyTrackHelper.LogRealMoneyPurchaseSuccessPendingGrant();
                                getListener().onPurchaseSuccessPendingGrant(itemSku);
                            }
                            else if(error_code == 1) {  //failure
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ServerCommunicationError, error_msg);
                            }
                            else if(error_code == -1) { //cancel
                                getListener().onPurchaseCancel(itemSku);
                            }
                        } catch (JSONException e) {
                            getListener().onPurchaseError(itemSku, EconomyErrorCode.ParseError, e.getLocalizedMessage());
                        }
                    }
            };

            
            // The SDK shows its own activity and later delivers the result string to
            // mPayCallback.onFinished.
            Matrix.invokeActivity(activity, i, mPayCallback);

        }
        }
    }

    @Override
    public void closePurchase(RealMoneyPurchase realMoneyPurchase) {
    }

    @Override
    public void restoreNonConsumablePurchases() {
        EconomyTrackHelper.logPurchaseRestoreFailure(EconomyErrorCode.DeveloperError.toString());
        // Restore always fails for this store, and it is tracked as a failure before the listener
        // is told.
        getListener().onRestoreNonConsumablePurchasesError(EconomyErrorCode.DeveloperError, "Restore non consumable purchases not supported.");
    }

    @Override
    public void updateItemPrices() {
        
    }

    /**
     * Options are checked in this order: accessToken, qihooUserId, appKey, privateKey, appName.
     * The first null one produces a DeveloperError and a null return. appKey and privateKey are
     * only checked for presence and are not placed in the bundle.
     */
    private Intent getPayIntent(Context context, Item item, Map<String, String> options) {
        Intent i = null;
        
        String isLandscape = options.get("isLandscape");
        
        boolean landscape = false;
        
        if(isLandscape != null) 
        {
            // parseBoolean gives true only for "true" in any letter case, so a value such as "yes"
            // leaves portrait mode.
            landscape = Boolean.parseBoolean(isLandscape);
        }
        
        String access_token = options.get("accessToken");
        
        if(access_token == null) 
        {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "Access token is a required parameter");
        }
        else 
        {
        
        String qihoo_user_id = options.get("qihooUserId");
        
        if(qihoo_user_id == null) 
        {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "Qihoo User Id is a required parameter");
        }
        else 
        {
        
        String appKey = options.get("appKey");
        
        if(appKey == null) 
        {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "App Key is a required parameter");
        }
        else 
        {
        
        String privateKey = options.get("privateKey");
        
        if(privateKey == null) 
        {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "Private key is a required parameter");
        }
        else 
        {
        
        String appName = options.get("appName");
        
        if(appName == null) 
        {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "App name is a required parameter");
        }
        else 
        {
        
            String app_user_id_integer = EconomyManager.getSharedManager().getZid();
            String app_user_name = options.get("appUserName");
            String product_name = item.getLocalizedName();
            String product_id = item.getSku();
            // The price is rounded to a whole number and sent as text. For example, 6.50 rounds to
            // 7 and 6.49 rounds to 6.
            String amount = ""+ ((int) Math.round(item.getLocalizedPrice().getPriceAsDouble()));
        
        
            // The rate is taken from the item's single currency grant.
            if(item.getCurrencyAdjustments().size() != 1)
            {
                // An item with zero adjustments, or with two or more, is rejected, because the
                // rate needs exactly one grant.
                getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "Item must only grant one type of currency");
            }
            else 
            {
                // The single grant's amount becomes the rate string. For example, a grant of 60
                // gives "60".
                String rate = "" + ((AccountAdjustmentRecord)item.getCurrencyAdjustments().get(0)).getAmount();

                Bundle b = new Bundle();

                b.putBoolean("screen_orientation", landscape);                   //screen mode
                b.putString("access_token", access_token);
                
                
                b.putString("qihoo_user_id", qihoo_user_id);
                b.putString("product_name", product_name);
                b.putString("product_id", product_id);

                b.putString("amount", amount);
                b.putString("rate", rate);                        // exchange rate
                b.putString("app_name", appName);

                // app_user_name is optional, and the key is left out of the bundle when the option
                // is absent.
                if(app_user_name != null)
                {
                    b.putString("app_user_name", app_user_name);
                }
                
                b.putString("app_user_id", app_user_id_integer);    //customer id

                b.putString("notify_uri", "http://payment-notify.example");

                b.putString("app_ext_1", EconomyManager.getSharedManager().getZid());                //app extension
                // Appending "" turns the snid into text, so a numeric id is sent as a string.
                b.putString("app_ext_2", EconomyManager.getSharedManager().getSnid() + "");        //app extension

                b.putStringArray("pay_type_definition", mPayTypeList);
                b.putInt("function_code", 2);

                // The bundle is the only data the container activity receives.
                i = new Intent(context, ContainerActivity.class);
                i.putExtras(b);
        }
        }
        }
        }
        }
        }

        return i;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public int getActivityRequestCode() {
        // Returning -1 together with handleActivityResult returning false means activity results
        // are never claimed by this store.
        return -1;
    }
    
}
