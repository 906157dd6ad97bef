package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.localstorage.PlayerData;
import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.util.EconomyConfiguration;
import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to fetching startup data.
 */
class EconomyManager$14 implements RemoteRequestListener
{

    EconomyManager$14(EconomyManager economymanager, GenericRequestListener genericrequestlistener)
    {
        economyManager = economymanager;
        listener = genericrequestlistener;
    }

    /**
     * Order matters here: verify signatures, store the currency config, then player data, then
     * goods, catalog, prices, messages, counters and server time.
     */
    public void onSuccess(JSONObject jsonObject)
    {
        EconomyLog.i(EconomyManager.LOG_TAG, "Fetch startup data success");
        EconomyTrackHelper.logStartupSuccess();

        try
        {
            JSONObject playerObject = jsonObject.getJSONObject("player");
            PlayerData playerData = LocalStorage.getInstance().parsePlayerData(playerObject);
            
            // On a bad signature nothing is stored. The listener is then called on this thread,
            // whereas the other outcomes notify it on a new thread.
            if (!LocalStorage.getInstance().checkPlayerDataSignatures(playerData))
            {
                // couldn't verify data signature, abort
                listener.onError(EconomyErrorCode.ServerCommunicationError, "could not verify data signature");
                return;
            }
            
            JSONObject currencyObject = jsonObject.getJSONObject("virtual_currency_config");
            List<Currency> currenciesList = LocalStorage.getInstance().parseCurrency(currencyObject);

            boolean setCurrencyConfig = LocalStorage.getInstance().setCurrencyConfig(currenciesList);
            // player data is only stored when the currency config was stored
            boolean setDataSuccess = setCurrencyConfig && LocalStorage.getInstance().setPlayerData(playerData);

            if (EconomyConfiguration.sharedConfiguration().getZid() == null) {
                EconomyConfiguration.sharedConfiguration().setZid(playerData.getZid());
            }
            
            // Transactions are reapplied and the account marked synced only when both the currency
            // config and the player data were stored.
            if(setCurrencyConfig && setDataSuccess) {
                EconomyTransaction.applyTransactionsLocally();
                economyManager.accountSynced();
            }

            LocalStorage.getInstance().updateGoods(jsonObject);
            LocalStorage.getInstance().updateCatalog(jsonObject);
            economyManager.mStoreFront.updateItemPrices();
            LocalStorage.getInstance().updatePlayerMessages(playerObject);
            LocalStorage.getInstance().loadCountersIfPresent();
            LocalStorage.getInstance().syncServerTime(jsonObject);       

            if (listener != null) {

                // The flag is cleared before the listener thread starts, so the callback never
                // sees a fetch in progress.
                economyManager.mFetchingStartupData.set(false);
                new Thread(new EconomyManager$14$1(this)).start();

            }
        } catch (JSONException e) {

            EconomyTrackHelper.logParseError("startup");
            EconomyLog.e(EconomyManager.LOG_TAG, "Could not parse startup json properly", e);
            economyManager.mFetchingStartupData.set(false);
            
            new Thread(new EconomyManager$14$2(this, e)).start();
        } finally {
            // Every exit path, including the signature failure, leaves mFetchingStartupData false.
            economyManager.mFetchingStartupData.set(false);
        }
    }

    /**
     * Logs and tracks the status code, clears the fetching flag, then notifies the listener on a
     * new thread.
     */
    public void onError(final int i, final String message, JSONObject jsonObject)
    {
        EconomyLog.e(EconomyManager.LOG_TAG, "Fetch Startup failure: " + message);
        EconomyTrackHelper.LogStartupDataFetchFailure(Integer.toString(i));
        economyManager.mFetchingStartupData.set(false);

        new Thread(new EconomyManager$14$3(this, message)).start();

    }

    // Fields ////////////////////////////////////////////////////////////////////

    final EconomyManager economyManager;
    final GenericRequestListener listener;
}
