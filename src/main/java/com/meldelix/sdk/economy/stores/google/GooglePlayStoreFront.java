/*
 * Connects the store front to Google Play in-app billing through IabHelper. startup must run
 * first. It builds the helper from the configured public key, and once setup succeeds it queries
 * the inventory so that owned in-app purchases go to createPurchase again. purchase stores a
 * random developer payload in LocalStorage with the item's variant code and launches a
 * subscription or in-app flow. On success it builds a RealMoneyPurchase, deletes the stored
 * payload and hands the purchase on, while failures are mapped to listener errors. closePurchase
 * consumes in-app purchases, restore lists owned in-app purchases, and handleActivityResult
 * forwards to the helper.
 */
package com.meldelix.sdk.economy.stores.google;

import android.app.Activity;
import android.content.Intent;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.Item;
import com.meldelix.sdk.economy.model.RealMoneyPurchase;
import com.meldelix.sdk.economy.model.TransactionRestoreList;
import com.meldelix.sdk.economy.stores.BaseStoreFront;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class GooglePlayStoreFront extends BaseStoreFront
{
    static final String LOG_TAG = GooglePlayStoreFront.class.getSimpleName();
    
    /**
     * Request code given to both purchase flows. getActivityRequestCode reports the helper's own
     * code rather than this constant.
     */
    public static final int DEFAULT_PURCHASE_ACTIVITY_CODE = 10001;    
    
    /**
     * Created by startup and cleared by onDestroy. Every other method dereferences it without a
     * null check, so it must be called after startup and before onDestroy.
     */
    private IabHelper mHelper;
    
    
    @Override
    public void startup() {
        String googlePlayBase64EncodedPublicKey = EconomyConfiguration.sharedConfiguration().getGooglePlayBase64EncodedPublicKey();
        
        if(googlePlayBase64EncodedPublicKey == null) {
            // Failing here, before the helper exists, makes a missing key show up at startup
            // rather than at purchase time.
            throw new RuntimeException("Must provide Google Play Base 64 Encoded Public Key before calling startup");
        }
        
        mHelper = new IabHelper(getContext(), googlePlayBase64EncodedPublicKey);
        
        // Setup finishes asynchronously. Until it does, purchase and restore see isSetupDone as
        // false and report BillingNotSupported.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    EconomyLog.d(LOG_TAG, "Service binding successfull");
                    // On every successful setup, each in-app purchase still in the inventory is
                    // passed to createPurchase again.
                    reattemptPurchases();
                }
                else {
                    
                    EconomyLog.d(LOG_TAG, "Service binding failed");
                }
            }
        });

    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run without error when startup never ran or when onDestroy
        // is called twice.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
    
    
    /**
     * Subscriptions get a null receipt, because only "inapp" purchases carry their token as
     * receipt data. The quantity is fixed at 1, and the variant code is looked up using the
     * developer payload that purchase stored under its UUID.
     */
    final RealMoneyPurchase getRealMoneyPurchase(Purchase purchase) {
        
        String receiptData = null;
        if (purchase.getItemType().equals("inapp")) {
            receiptData = purchase.getToken();
        }
       
        String variantCode = LocalStorage.getInstance().getItemPurchaseVariantCode(purchase.getDeveloperPayload());
        
        return new RealMoneyPurchase(purchase.getSku(), variantCode, 1, 
                new Date(purchase.getPurchaseTime()), purchase.getDeveloperPayload(), 
                purchase.getOriginalJson(),  purchase.getSignature(), purchase.getOrderId(),
                receiptData);

    }
    
    private Purchase createPurchaseFromRealMoney(RealMoneyPurchase realMoneyPurchase) {
        
        Purchase iapPurchase = null;
        
        try {
            // A missing notification id is treated as a subscription. closePurchase only calls
            // this method when the id is present, so from there the type is always "inapp".
            String itemType = (realMoneyPurchase.getNotificationId() == null) ? "subs" : "inapp";
            // If the stored receipt data or signature cannot be parsed, the JSONException is
            // logged and null is returned, so the caller skips consumption.
            iapPurchase = new Purchase(itemType, realMoneyPurchase.getReceiptData(), realMoneyPurchase.getReceiptSignature());
        } catch (JSONException e) {
            EconomyLog.e(LOG_TAG, "Error loading RealMoneyPurchase", e);
        }
        
        return iapPurchase;
        
    }
    

    @Override
    public void purchase(Item item, Activity activity, Map<String, String> options) {
        if(activity == null) {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.DeveloperError, "Activity must be specified");
        }
        else if (!mHelper.isSetupDone()) {
            getListener().onPurchaseError(item.getSku(), EconomyErrorCode.BillingNotSupported, "Billing was not started properly");
        }
        else {
            final String itemSku = item.getSku();
            // This UUID is the developer payload sent with the flow and also the key of the
            // LocalStorage entry that holds the variant code.
            String uuid = UUID.randomUUID().toString();
            // The entry is stored before the flow is launched so that the variant code can be
            // recovered when the result carries the payload back.
            LocalStorage.getInstance().addItemPurchaseInfo(item.getSku(), item.getVariantCode(), uuid);
            
            /*
             An item is a subscription if it is configured with Stereotype.SUBSCRIPTION
             or its XData has the boolean key "subscription" set to true.
            */
            
            boolean subscription = false;
            // The stereotype is checked first, so XData is read only for other items. A
            // non-boolean "subscription" value, such as "maybe", throws, leaves subscription
            // false, and sends the item through the in-app flow.
            try {
                if (item.getStereotype() == Item.Stereotype.SUBSCRIPTION) {
                    subscription = true;
                } 
                else if (item.getXData() != null && item.getXData().has("subscription") 
                        && item.getXData().getBoolean("subscription")) {
                    subscription = true;
                }
                
            } catch (JSONException e) {
                EconomyLog.w(LOG_TAG, "item's subscription user data misconfigured");
               
            }
            
            EconomyLog.d(LOG_TAG, "subscription user data is " + String.valueOf(subscription));
            
            if(subscription) {
                mHelper.launchSubscriptionPurchaseFlow(activity, item.getSku(), 
                        DEFAULT_PURCHASE_ACTIVITY_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        EconomyLog.d(LOG_TAG, "onIabPurchaseFinished called");
                        if (result.isSuccess()) {
                            EconomyLog.d(LOG_TAG, "onPurchaseStateChange with purchase state: " + info.getPurchaseState() + " and signed data: " +  info.getOriginalJson());
                            EconomyTrackHelper.logRealMoneyPurchaseSuccess();
                            RealMoneyPurchase realMoneyPurchase = getRealMoneyPurchase(info);
                            // The payload entry is deleted only after getRealMoneyPurchase has
                            // read the variant code from it. Reversing the order would lose the
                            // variant code.
                            LocalStorage.getInstance().deleteItemPurchaseInfo(info.getDeveloperPayload());
                            createPurchase(realMoneyPurchase, info.getDeveloperPayload());
                        } else {
                            // handle error
                            int errorCode = result.getResponse();
                            // Codes 1 and -1005 count as a user cancel. The listed codes map to
                            // specific errors, and any other code becomes UnknownError with the
                            // number in the message.
                            if(errorCode == 1 || errorCode == -1005) {
                                getListener().onPurchaseCancel(itemSku);
                            }
                            else if(errorCode == 3 || errorCode == -1009) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.BillingNotSupported, 
                                                              "Failed to purchase item:  Billing/subscriptions not supported");
                            }
                            else if(errorCode == 4) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.InvalidItemSKU, 
                                                              "Failed to purchase item:  Item not available");
                            }
                            else if(errorCode == 5 || errorCode == -1007) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.DeveloperError, 
                                                              "Failed to purchase item:  Developer configuration error");
                            }
                            else if(errorCode == 6 || errorCode == -1008 || errorCode == -1006) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.UnknownError, 
                                                              "Failed to purchase item:  Unknown error");
                            }
                            else if(errorCode == 7) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.DeveloperError, 
                                                              "Failed to purchase item:  Item already owned");
                            }
                            else if(errorCode == 8) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.DeveloperError, 
                                                              "Failed to purchase item:  Item not owned");
                            }
                            else if(errorCode == -1002) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ParseError, "Failed to purchase item:  Bad response");
                            }
                            else if(errorCode == -1001) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ServerCommunicationError, 
                                                              "Failed to purchase item:  Server communication error");
                            }
                            else if(errorCode == -1004) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ServerCommunicationError, 
                                                              "Failed to purchase item:  Send intent failed");
                            }
                            else {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.UnknownError, 
                                        "Failed to purchase item: Error Code is " + errorCode);                      
                                
                            }
                        }
                    }
                }, uuid);
            }
            else {
                // The in-app listener repeats the subscription listener's success and error
                // handling, so a change to one mapping must also be made to the other.
                mHelper.launchPurchaseFlow(activity, item.getSku(), 
                        DEFAULT_PURCHASE_ACTIVITY_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        EconomyLog.d(LOG_TAG, "onIabPurchaseFinished called");
                        if (result.isSuccess()) {
                            EconomyLog.d(LOG_TAG, "onPurchaseStateChange with purchase state: " + info.getPurchaseState() + " and signed data: " +  info.getOriginalJson());
                            EconomyTrackHelper.logRealMoneyPurchaseSuccess();
                            RealMoneyPurchase realMoneyPurchase = getRealMoneyPurchase(info);
                            LocalStorage.getInstance().deleteItemPurchaseInfo(info.getDeveloperPayload());
                            createPurchase(realMoneyPurchase, info.getDeveloperPayload());
                        } else {
                            // handle error
                            int errorCode = result.getResponse();
                            if(errorCode == 1 || errorCode == -1005) {
                                getListener().onPurchaseCancel(itemSku);
                            }
                            else if(errorCode == 3 || errorCode == -1009) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.BillingNotSupported, 
                                                              "Failed to purchase item:  Billing/subscriptions not supported");
                            }
                            else if(errorCode == 4) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.InvalidItemSKU, 
                                                              "Failed to purchase item:  Item not available");
                            }
                            else if(errorCode == 5 || errorCode == -1007) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.DeveloperError, 
                                                              "Failed to purchase item:  Developer configuration error");
                            }
                            else if(errorCode == 6 || errorCode == -1008 || errorCode == -1006) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.UnknownError, 
                                                              "Failed to purchase item:  Unknown error");
                            }
                            else if(errorCode == 7) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.DeveloperError, 
                                                              "Failed to purchase item:  Item already owned");
                            }
                            else if(errorCode == 8) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.DeveloperError, 
                                                              "Failed to purchase item:  Item not owned");
                            }
                            else if(errorCode == -1002) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ParseError, "Failed to purchase item:  Bad response");
                            }
                            else if(errorCode == -1001) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ServerCommunicationError, 
                                                              "Failed to purchase item:  Server communication error");
                            }
                            else if(errorCode == -1004) {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.ServerCommunicationError, 
                                                              "Failed to purchase item:  Send intent failed");
                            }
                            else {
                                getListener().onPurchaseError(itemSku, EconomyErrorCode.UnknownError, 
                                        "Failed to purchase item: Error Code is " + errorCode);                      
                                
                            }
                        }
                    }
                }, uuid);
            }
            
        }
    }

    @Override
    public void closePurchase(RealMoneyPurchase realMoneyPurchase) {
        // Purchases without a notification id, which are treated as subscriptions, are never
        // consumed.
        if (realMoneyPurchase.getNotificationId() != null) {
            Purchase iapPurchase = createPurchaseFromRealMoney(realMoneyPurchase);
            if (iapPurchase != null) {
                try {
                    mHelper.consume(iapPurchase);
                } catch (IabException e) {
                    // A consume failure is only logged. The listener is not told, and the purchase
                    // stays owned.
                    EconomyLog.e(LOG_TAG, "consume purchase failed", e);
                }
            }
        }
    }
    
	/**
	 * A failed query is reported as DeveloperError. On success, only "inapp" purchases are listed
	 * and subscriptions are skipped. An empty inventory still reports success, with an empty list.
	 */
	private IabHelper.QueryInventoryFinishedListener mRestoreNonConsumablePurchasesAdapter = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {    	            
        	if (result.isFailure()) {
                EconomyTrackHelper.logPurchaseRestoreFailure(EconomyErrorCode.DeveloperError.toString());
                getListener().onRestoreNonConsumablePurchasesError(EconomyErrorCode.DeveloperError, "Failed to restore purchases.");
        	}
        	else {        		  
        		List<RealMoneyPurchase> realMoneyPurchases = new ArrayList<RealMoneyPurchase>();        		
        		 
        		for (Purchase purchase : inventory.getAllPurchases()) {
                    if (purchase.getItemType().equals("inapp")) {
                        RealMoneyPurchase realMoneyPurchase = getRealMoneyPurchase(purchase);
                        realMoneyPurchases.add(realMoneyPurchase);
                    }
                }
                    
        		// Creates a TransactionRestoreList for the listener
                TransactionRestoreList transactionRestoreList = new TransactionRestoreList();                           
                
                transactionRestoreList.setRestoreList(realMoneyPurchases);
                getListener().onRestoreNonConsumablePurchasesSuccess(transactionRestoreList);
        	}
        }
	};
	
	/**
	 * Used only by reattemptPurchases. A failure is logged and tracked, but no listener callback
	 * fires.
	 */
	private IabHelper.QueryInventoryFinishedListener mReattemptPurchasesAdapter = new IabHelper.QueryInventoryFinishedListener() {
	    
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	        if (result.isFailure()) {
	            // handle failure
	            EconomyLog.e(LOG_TAG, "mReattemptPurchasesAdapter failed: " + result.getMessage());
	            EconomyTrackHelper.logReattemptPurchasesFailure(EconomyErrorCode.ServerCommunicationError.toString());
	        }
	        else {
	            for(Purchase purchase : inventory.getAllPurchases()) {
	                
	                if (purchase.getItemType().equals("inapp")) {
	                    RealMoneyPurchase realPurchase = getRealMoneyPurchase(purchase);
	                    // The purchase's own payload is passed on, and unlike the purchase flow,
	                    // the LocalStorage entry is not deleted here.
	                    createPurchase(realPurchase, realPurchase.getDeveloperPayload());
	                }
	            }
	        }
	    }
	};
	
	final void reattemptPurchases() {
	     EconomyLog.d(LOG_TAG, "calling reattemptPurchases"); 
	    // This is normally reached from the setup callback, where setup has just succeeded.
	    // Otherwise it only warns and queries nothing.
	    if (!mHelper.isSetupDone()) {
	         EconomyLog.w(LOG_TAG, "reattemptPurchases failed - billing not yet started");
	    } else {
	        mHelper.queryInventoryAsync(mReattemptPurchasesAdapter);
	    }
	}


    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before setup is done, false tells the caller the result was not handled by this store.
        if(!mHelper.isSetupDone()) {
            return false;
        }
        else {
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }    
    }
    
    @Override
    public void restoreNonConsumablePurchases() {
        EconomyTrackHelper.logPurchaseRestoreInitiated();
        // Initiated fires before the setup check, so the listener always sees it first, followed
        // by either an immediate error or the asynchronous result.
        getListener().onRestoreNonConsumablePurchasesInitiated();
        if (!mHelper.isSetupDone()) {
            getListener().onRestoreNonConsumablePurchasesError(EconomyErrorCode.BillingNotSupported, "Billing was not started properly");
        } else {
            mHelper.queryInventoryAsync(mRestoreNonConsumablePurchasesAdapter);
        }
    }

    @Override
    public int getActivityRequestCode() {
        // Returns -1 while setup is unfinished, so a request code is available only after the
        // helper has bound.
        return (mHelper.isSetupDone()) ? mHelper.getRequestCode() : -1;
    }

       @Override
	public void updateItemPrices() {
	}
}
