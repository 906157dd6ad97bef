/*
 * Runs the store screen: three StoreView lists in a flipper, a coin balance, and purchase and
 * unlock flows. onCreateView calls setListenersEnabled, which starts up to four server or
 * game-manager requests. Their results land in the on...Loaded and on...Error methods, which set
 * byte states and call checkLoadStatus. The loading dialog shown in onResume is dismissed once
 * every state has left pending, and a network error dialog appears only if all four requests
 * failed. Purchases go through the billing helper, and the billing callbacks show and dismiss the
 * purchasing, failure and insufficient-coins dialogs.
 */
package com.meldelix.wfframework.ui.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.BaseBillingFragment;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BillingError;
import com.meldelix.gamelist.BillingResultRunnable;
import com.meldelix.gamelist.CoinPacksCallback;
import com.meldelix.gamelist.CoinPacksTabClickListener;
import com.meldelix.gamelist.CoinProductPackagesCallback;
import com.meldelix.gamelist.CoinProductPackagesTabClickListener;
import com.meldelix.gamelist.CoinProductUnlockCallback;
import com.meldelix.gamelist.CoinProductsCallback;
import com.meldelix.gamelist.CoinProductsTabClickListener;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.PackProduct;
import com.meldelix.gamelist.Purchasable;
import com.meldelix.gamelist.PurchaseUserDataCallback;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StoreFragmentListener;
import com.meldelix.gamelist.StoreItem;
import com.meldelix.gamelist.StoreLoadingDialogRunnable;
import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.StoreOkClickListener;
import com.meldelix.gamelist.StoreViewListener;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.UserDataCallback;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.datamodel.WFInventoryItem;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserData;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoreFragment extends BaseBillingFragment implements StoreViewListener
{
	private static final String tag = StoreFragment.class.getSimpleName();
	
	/**
	 * Load states: 0 means requested and pending, 1 means failed, and 2 means loaded or not
	 * requested. coinPacksState follows the coin product packages request, and
	 * coinProductPackagesState follows the coin packs request.
	 */
	protected byte userDataState = 0;
	protected byte coinProductPackagesState = 0;
	protected byte coinProductsState = 0;
	protected byte coinPacksState = 0;
	
	/**
	 * Raw-typed public wrapper that returns a new set on each call.
	 */
	public static Set getInventoryKeys()
	{
		return collectInventoryKeys();
	}
	
	/**
	 * Lets other classes run the base class's billing-not-supported handling on a given fragment.
	 */
	public static void notifyBillingNotSupported(StoreFragment fragment)
	{
		fragment.showBillingNotSupported();
	}
	
	/**
	 * Builds a new set from the keys of every inventory item the file manager returns, with
	 * duplicate keys collapsing into one entry. Each StoreView receives it alongside its product
	 * list.
	 */
	private static Set<String> collectInventoryKeys()
	{
		Set<String> inventoryKeys = new HashSet<String>();
		
		for (WFInventoryItem item : ServiceLocator.getFileManager().getInventoryItems())
		{
			inventoryKeys.add(item.getKey());
		}
		
		return inventoryKeys;
	}
	
	/**
	 * Any state above 0 passes, so a failed request counts as finished. The store is treated as
	 * loaded once every request has succeeded, failed or was never requested.
	 */
	protected boolean isLoaded()
	{
		return this.coinPacksState > 0 && this.coinProductsState > 0 && this.coinProductPackagesState > 0 && this.userDataState > 0;
	}
	
	/**
	 * Each true flag resets its state to 0 and starts its request, and each false flag sets its
	 * state to 2 so isLoaded doesn't wait on it. The reset comes before the request, so a callback
	 * that returns at once still leaves its final value. Example: (true, false, false, false), as
	 * StoreOfferFragment passes, starts only loadCoinProductPackages and leaves three states at 2.
	 */
	protected void setListenersEnabled(boolean listenCoins, boolean listenProducts, boolean listenPackages, boolean listenUserData)
	{
		if (listenCoins)
		{
			this.coinPacksState = 0;
			ServiceLocator.getServerManager().loadCoinProductPackages(coinProductPackagesListener);
		}
		else
		{
			this.coinPacksState = 2;
		}
		
		if (listenProducts)
		{
			this.coinProductsState = 0;
			ServiceLocator.getServerManager().loadCoinProducts(coinProductsListener);
		}
		else
		{
			this.coinProductsState = 2;
		}
		
		if (listenPackages)
		{
			this.coinProductPackagesState = 0;
			ServiceLocator.getServerManager().loadCoinPacks(coinPacksListener);
		}
		else
		{
			this.coinProductPackagesState = 2;
		}
		
		if (listenUserData)
		{
			this.userDataState = 0;
			ServiceLocator.getGameManager().loadUserData(userDataListener);
		}
		else
		{
			this.userDataState = 2;
		}
	}
	
	/**
	 * Stays null until onCreateView runs, which updateCoinBalance checks before writing.
	 */
	protected TextView coinValueView;
	
	protected StoreView coinProductPackagesView;
	protected StoreView coinProductsView;
	public StoreView coinPacksView;
	public ViewFlipper storeFlipper;
	
	/**
	 * Listener objects built once with this fragment and passed to the load requests. onPurchased
	 * reuses coinProductPackagesListener for its refresh.
	 */
	protected final ResultCallback<List<PackProduct>> coinPacksListener = new CoinPacksCallback(this);
	protected final ResultCallback<List<StoreItem>> coinProductsListener = new CoinProductsCallback(this);
	protected final ResultCallback<List<StoreOffer>> coinProductPackagesListener = new CoinProductPackagesCallback(this);
	protected final ResultCallback<WFUserData> userDataListener = new UserDataCallback(this);
	
	/**
	 * The product last chosen by the user. The purchase confirmation's positive button hands it to
	 * billing.
	 */
	private Purchasable pendingProduct;
	
	@Override
	public BaseCallback getHost()
	{
		return getStoreController();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout comes from getLayoutResId, so subclasses can swap it; StoreOfferFragment does
		// this and replaces this whole method.
		View layout = inflater.inflate(getLayoutResId(), container, false);
		
		// Coins player has
		coinValueView = (TextView) layout.findViewById(ResourceIds.store_bank_coin_value);
		// Shows the balance of the current user as cached now. onUserDataLoaded refreshes it when
		// the user data request returns.
		updateCoinBalance();
		
		// Viewflipper
		storeFlipper = (ViewFlipper) layout.findViewById(ResourceIds.store_storeview_viewflipper);
		storeFlipper.setInAnimation(AnimationUtils.loadAnimation(getSafeContext(), android.R.anim.slide_in_left));
		storeFlipper.setOutAnimation(AnimationUtils.loadAnimation(getSafeContext(), android.R.anim.slide_out_right));
		
		// Coin packs view
		coinPacksView = (StoreView) layout.findViewById(ResourceIds.store_coinpacks_storeview);
		coinPacksView.setStoreViewListener(this);
		
		// Coin products view
		coinProductsView = (StoreView) layout.findViewById(ResourceIds.store_coinproducts_storeview);
		coinProductsView.setStoreViewListener(this);
		
		// Coin product packages view
		coinProductPackagesView = (StoreView) layout.findViewById(ResourceIds.store_coinproductpackages_storeview);
		coinProductPackagesView.setStoreViewListener(this);
		
		// Set click listeners on the store tabs
		layout.findViewById(ResourceIds.store_tab_coinpacks).setOnClickListener(new CoinPacksTabClickListener(this));
		layout.findViewById(ResourceIds.store_tab_coinproducts).setOnClickListener(new CoinProductsTabClickListener(this));
		layout.findViewById(ResourceIds.store_tab_coinproductpackages).setOnClickListener(new CoinProductPackagesTabClickListener(this));
		
		// Handle ok button
		layout.findViewById(ResourceIds.store_ok).setOnClickListener(new StoreOkClickListener(this));
		
		// Let's load all the data
		setListenersEnabled(true, true, true, true);
		
		return layout;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// The requests may already have finished before resume, in which case no loading dialog is
		// shown.
		if (!isLoaded())
		{
			// Show loading dialog
			showLoadingDialog();
		}
	}
	
	public int getLayoutResId()
	{	
		return Layout.store;
	}
	
	protected StoreFragmentListener getStoreController()
	{
		return (StoreFragmentListener) super.getHost();
	}
	
	/**
	 * Back always leaves the store and is always consumed.
	 */
	@Override
	public boolean shouldInterceptBack()
	{
		leaveStore();
		return true;
	}
	
	@Override
	public void onPositiveClick(int type, String extra)
	{
		// Confirming a pack purchase hands pendingProduct to the billing helper. The OK on the
		// network error dialog leaves the store.
		if (type == DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal())
		{
			// Request purchase of coin pack
			getBillingHelper().purchase(this.pendingProduct);
		}
		else if (type == DialogMessage.StoreFragment_NetworkError.dialogOrdinal())
		{
			leaveStore();
		}
		else
		{
			super.onPositiveClick(type, extra);
		}
	}

	@Override
	public void onNegativeClick(int type, String extra)
	{
		
		super.onNegativeClick(type, extra);
	}
	
	/**
	 * StoreViewListener interface
	 */
	
	@Override
	public void onCoinProductPackageClicked(StoreOffer product)
	{
		// Offers skip the confirmation dialog and go straight to billing, but pendingProduct is
		// still recorded.
		this.pendingProduct = product;
		
		getBillingHelper().purchase(product);
	}
	
	@Override
	public void showPurchaseConfirm(PackProduct coinPack)
	{
		// Set pending coin pack product
		pendingProduct = coinPack;
		
		// Build up the alert dialog
		String name = pendingProduct.getName();
		// Price and pack size are shown through String.valueOf, unformatted.
		String amount = String.valueOf(pendingProduct.getPrice());

		// Set confirmation message
		String message = null;
		// An empty name picks the default message built from pack size and price, and any other
		// name, null included, picks the custom message. Example: a name of "" with a pack size of
		// 500 puts "500" and the price into the default text.
		if (name != null && name.equals(""))
		{
			String coins = String.valueOf(coinPack.getPackSize());
			message = getString(StringResourceIds.store_coinpack_purchase_message_default, coins, amount);
		}
		else
		{
			message = getString(StringResourceIds.store_coinpack_purchase_message_custom, name, amount);
		}

		AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal());
		builder.setTitle(StringResourceIds.store_coinpack_purchase_title);
		builder.setMessage(message);
		builder.setNegativeButton(StringResourceIds.general_cancel);
		builder.setPositiveButton(StringResourceIds.store_coinpack_purchase_buy);
		
		showDialog(builder.build());
	}
	
	@Override
	public void onCoinProductClicked(final StoreItem coinProduct)
	{
		// Show unlocking dialog
		String message = getString(StringResourceIds.store_coinproduct_unlocking);
		showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal(), message));
		// A progress dialog stays up while the unlock request runs, and its result comes back
		// through CoinProductUnlockCallback.
		ServiceLocator.getServerManager().unlockCoinProduct(coinProduct.getIdentifier(), new CoinProductUnlockCallback(this));
	}
	
	/**
	 * Refreshes the balance, then closes the purchasing progress dialog if it is showing.
	 * StoreOfferFragment overrides this to also close the offer.
	 */
	public void dismissPurchaseDialog()
	{
		updateCoinBalance();
		
		dismissDialogIfPresent(DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal());
	}
	
	/**
	 * Billing callbacks
	 */
	
	@Override
	public void onBillingReady()
	{
		// Do nothing
	}
	
	@Override
	public void onPurchaseStarted(String transactionId)
	{
		String message = getString(StringResourceIds.store_coinpack_purchasing);
		showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.StoreFragment_PurchasingCoins.dialogOrdinal(), message));
	}
	
	@Override
	public void onPurchased(String transactionId)
	{
		// After a completed purchase, the coin product packages are refreshed with the normal
		// listener and user data is reloaded through PurchaseUserDataCallback.
		ServiceLocator.getServerManager().refreshCoinProductPackages(coinProductPackagesListener, true);
		ServiceLocator.getGameManager().loadUserData(new PurchaseUserDataCallback(this));
	}
	
	@Override
	public void onFailed(String transactionId)
	{
		// The purchasing dialog is closed before the failure alert is shown.
		dismissPurchaseDialog();
		String title = getString(StringResourceIds.error_message_store_coinpack_purchase_failed_title);
		String message = getString(StringResourceIds.error_message_store_coinpack_purchase_failed_message);
		showDialog(WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.StoreFragment_CoinPackPurchaseError.dialogOrdinal(), title, message));
	}
	
	@Override
	public void onCanceled(String transactionId)
	{
		// Cancel closes the purchasing dialog and shows no message.
		dismissPurchaseDialog();
		if (pendingProduct != null)
		{
			String.valueOf(pendingProduct.getPrice());
		}
	}
	
	@Override
	public void onCoinsInsufficient()
	{
		String title = getString(StringResourceIds.error_message_store_coinproduct_unlock_coins_insufficient_title);
		String message = getString(StringResourceIds.error_message_store_coinproduct_unlock_coins_insufficient_message);
		showDialog(WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.StoreFragment_CoinsInsufficient.dialogOrdinal(), title, message));
	}
	
	@Override
	public void onBillingError(BillingError error)
	{
		// Billing errors take the same path that checkLoadStatus uses when loading is done.
		handleBillingResult(error);
	}
	
	/* Private methods */
	
	private void showLoadingDialog()
	{
		// Off the UI thread, the work is reposted through StoreLoadingDialogRunnable instead of
		// showing the dialog directly.
		if (ThreadManager.isCallingOnUiThread())
		{
			// Show loading dialog
			String message = getString(StringResourceIds.store_userdata_loading);
			showDialog(WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.StoreFragment_Loading.dialogOrdinal(), message));
		}
		else
		{
			ThreadManager.runOnUiThread(new StoreLoadingDialogRunnable(this));
		}
	}
	
	/**
	 * Dismisses the loading dialog on the UI thread, reposting through BillingResultRunnable when
	 * called from another thread. Only BILLING_NOT_SUPPORTED leads to a further message, so a null
	 * error from checkLoadStatus just dismisses the dialog.
	 */
	private void handleBillingResult(BillingError error)
	{
		if (ThreadManager.isCallingOnUiThread())
		{
			dismissDialogIfPresent(DialogMessage.StoreFragment_Loading.dialogOrdinal());
			
			if (error == BillingError.BILLING_NOT_SUPPORTED)
			{
				showBillingNotSupported();
			}
		}
		else
		{
			ThreadManager.runOnUiThread(new BillingResultRunnable(this, error));
		}
	}
	/**
	 * Synchronized on the fragment, so two callbacks can't run this check at the same time. The
	 * two tests are separate. Example: three failed requests and one success dismiss the loading
	 * dialog but show no error dialog.
	 */
	private synchronized void checkLoadStatus()
	{
		if (isLoaded())
			handleBillingResult((BillingError)null);
		// Check for error states
		if (coinPacksState == 1 && coinProductsState == 1
				&& coinProductPackagesState == 1 && userDataState == 1)
		{
			// Show error dialog
			String message = getString(StringResourceIds.error_message_internet_connection_required_message, AppContext.gameName(getSafeContext()));
			showDialog(WFNewAlertDialogFragment.createAlertDialog(getSafeContext(), DialogMessage.StoreFragment_NetworkError.dialogOrdinal(),
					getString(StringResourceIds.error_message_internet_connection_required_title), message));
		}
	}
	
	public void updateCoinBalance()
	{
		// Does nothing before the view exists or when there is no current user.
		if (coinValueView != null)
		{
			WFUser user = ServiceLocator.getUserManager().getCurrentUser();
			if (user != null)
			{
				long coins = user.getCoin();
				coinValueView.setText(String.valueOf(coins));
			}
		}
	}
	
	/**
	 * Closing is left to the host listener, and nothing happens without a host.
	 */
	public void leaveStore()
	{
		if (getStoreController() != null)
		{
			getStoreController().onStoreClosed(this);
		}
	}
	
	/* Listeners */
	
	public void onCoinPacksLoaded(List<PackProduct> products)
	{
		// setListenersEnabled tracks the coin packs' load in coinProductPackagesState.
		this.coinProductPackagesState = 2;
		
		if (coinPacksView != null)
		{
			coinPacksView.setProducts(products, collectInventoryKeys());
		}
		
		checkLoadStatus();
	}
	
	public void onCoinPacksError(ServiceErrorCode code, String message)
	{
		// Error callbacks set their state to 1, which both finishes that request for isLoaded and
		// counts toward the all-failed check.
		this.coinProductPackagesState = 1;
		checkLoadStatus();
	}
	
	public void onCoinProductsLoaded(List<StoreItem> products)
	{
		this.coinProductsState = 2;
		
		if (coinProductsView != null)
		{
			coinProductsView.setProducts(products, collectInventoryKeys());
		}
		
		checkLoadStatus();
	}
	
	public void onCoinProductsError(ServiceErrorCode code, String message)
	{
		this.coinProductsState = 1;
		checkLoadStatus();
	}
	
	public void onCoinProductPackagesLoaded(List<StoreOffer> products)
	{
		// These packages count under coinPacksState, the state that setListenersEnabled's
		// listenCoins branch resets.
		this.coinPacksState = 2;
		
		if (coinProductPackagesView != null)
		{
			coinProductPackagesView.setProducts(products, collectInventoryKeys());
		}
		
		checkLoadStatus();
	}
	
	public void onCoinProductPackagesError(ServiceErrorCode code, String message)
	{
		this.coinPacksState = 1;
		checkLoadStatus();
	}
	
	public void onUserDataLoaded(WFUserData userData)
	{
		// User data only refreshes the balance view; the data object itself is not kept.
		this.userDataState = 2;
		updateCoinBalance();
		
		checkLoadStatus();
	}
	
	public void onUserDataError(ServiceErrorCode code, String message)
	{
		this.userDataState = 1;
		checkLoadStatus();
	}
}
