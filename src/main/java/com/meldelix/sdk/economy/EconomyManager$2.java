package com.meldelix.sdk.economy;

import com.meldelix.sdk.economy.listener.GenericRequestListener;
import com.meldelix.sdk.economy.localstorage.LocalStorage;
import com.meldelix.sdk.economy.model.Currency;
import com.meldelix.sdk.economy.remoteservice.RemoteRequestListener;
import com.meldelix.sdk.economy.util.EconomyTrackHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server response to fetching currencies and goods.
 */
class EconomyManager$2 implements RemoteRequestListener
{

    EconomyManager$2(EconomyManager economymanager, GenericRequestListener genericrequestlistener)
    {
        economyManager = economymanager;
        listener = genericrequestlistener;
    }

    /**
     * Stores the currency config, then the goods, from the same response. The result of
     * setCurrencyConfig does not change the outcome.
     */
    public void onSuccess(JSONObject jsonObject)
    {

        try
        {
            List<Currency> currenciesList = LocalStorage.getInstance().parseCurrency(jsonObject);
            LocalStorage.getInstance().setCurrencyConfig(currenciesList);
            LocalStorage.getInstance().updateGoods(jsonObject);
            EconomyTrackHelper.logCurrenciesAndGoodsFetchSuccess();
            listener.onSuccess();
        } catch (JSONException e) {
            // A parse failure stops at the failing step, and steps already done stay stored. The
            // profile is still marked successful.
            listener.onError(EconomyErrorCode.ParseError, e.getLocalizedMessage());
        }
        economyManager.mProfiler.stopProfileAndPrint("EconomyManager.fetchCurrenciesAndGoods", true);
    }

    /**
     * The HTTP status is tracked, and the listener receives ServerCommunicationError with the
     * server's message.
     */
    public void onError(int i, String s, JSONObject jsonobject)
    {
        EconomyTrackHelper.logCurrenciesAndGoodsFetchFailure(Integer.toString(i));
        listener.onError(EconomyErrorCode.ServerCommunicationError, s);
        economyManager.mProfiler.stopProfileAndPrint("EconomyManager.fetchCurrenciesAndGoods", false);
    }

    final EconomyManager economyManager;
    final GenericRequestListener listener;

}
