/*
 * Shows a single offer instead of the full store. It uses its own layout and requests only the
 * coin product packages. From those it takes the first product whose sku is "offers", but only
 * when the activity's offerType extra is 1 and the item isn't already owned. When a product is
 * taken, OfferLoadedRunnable is posted to the UI thread, and showOffer swaps the spinner for the
 * offer window and binds the views through onOfferBound. No match, a load error or a completed
 * purchase closes the offer through CloseOfferRunnable on the UI thread.
 */
package com.meldelix.wfframework.ui.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldelix.gamelist.CloseOfferRunnable;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.OfferAcceptClickListener;
import com.meldelix.gamelist.OfferDeclineClickListener;
import com.meldelix.gamelist.OfferLoadedRunnable;
import com.meldelix.gamelist.ProductInfo;
import com.meldelix.gamelist.ServiceErrorCode;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.rwf.ResourceIds;
import com.meldelix.wfframework.ui.widget.TextView;

import java.util.List;

public class StoreOfferFragment extends StoreFragment
{
	public StoreOffer offer = null;
	/**
	 * -1 when the intent has no offerType extra, and 0 if there is no activity in onCreate.
	 */
	protected int offerType = 0;
	/**
	 * Set when a purchase completes, so that later purchase dialog dismissals also close the
	 * offer.
	 */
	protected boolean pendingRefresh = false;
	
	protected View windowView;
	protected View loadingSpinner;
	protected TextView titleView;
	protected TextView itemNameView;
	protected TextView itemQuantityView;
	protected ImageView offerImage;
	protected View acceptButton;
	protected View declineButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Figure out the offer type
		Activity activity = getActivity();
		if (activity != null)
		{
			Intent intent = activity.getIntent();
			this.offerType = intent.getIntExtra("offerType", -1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(getLayoutResId(), container, false);
		
		this.windowView = layout.findViewById(ResourceIds.offer_window);
		this.loadingSpinner = layout.findViewById(ResourceIds.offer_loading_spinner);
		
		this.titleView = (TextView) layout.findViewById(ResourceIds.offer_title);
		this.itemNameView = (TextView) layout.findViewById(ResourceIds.offer_item_name);
		this.itemQuantityView = (TextView) layout.findViewById(ResourceIds.offer_item_quantity);
		
		this.offerImage = (ImageView) layout.findViewById(ResourceIds.offer_image);
		
		this.acceptButton = layout.findViewById(ResourceIds.offer_accept);
		this.declineButton = layout.findViewById(ResourceIds.offer_decline);
		
		this.acceptButton.setOnClickListener(new OfferAcceptClickListener(this));
		this.declineButton.setOnClickListener(new OfferDeclineClickListener(this));
		
		// Load only the coin product packages
		setListenersEnabled(true, false, false, false);
		
		return layout;
	}
	
	@Override
	public int getLayoutResId()
	{	
		return Layout.store_offer;
	}
	
	@Override
	public void onCoinProductPackagesLoaded(List<StoreOffer> products)
	{
		// Indicate loaded flag
		this.coinPacksState = 2;
		
		// Find the offer we're looking for
		for (StoreOffer product : products)
		{
			// The store tab ("store_tab") reaches StoreOffer as its sku.
			String type = product.getSku();
			// With offerType 1, the first "offers" product ends the search. If the file manager
			// already holds its id, offer stays null and the offer closes. For any other offerType
			// no product is taken.
			if ("offers".equals(type))
			{
				if (this.offerType == 1)
				{
					boolean redeemed = ServiceLocator.getFileManager().hasItem(product.getId());
					if (!redeemed)
					{
						this.offer = product;
					}
					break;
				}
			}
		}
		
		// Unlike the base version, no StoreView is filled and checkLoadStatus is not called.
		if (this.offer == null)
		{
			closeOffer();
		}
		else
		{
			ThreadManager.runOnUiThread(new OfferLoadedRunnable(this));
		}
	}
	
	@Override
	public void onCoinProductPackagesError(ServiceErrorCode code, String message)
	{
		this.coinPacksState = 1;
		// A load error closes the offer rather than showing the base network error dialog.
		closeOffer();
	}
	
	public void closeOffer()
	{
		ThreadManager.runOnUiThread(new CloseOfferRunnable(this));
	}
	
	/**
	 * The spinner and the offer window are never visible together.
	 */
	protected void setLoading(boolean isLoading)
	{
		if (isLoading)
		{
			this.loadingSpinner.setVisibility(View.VISIBLE);
			this.windowView.setVisibility(View.GONE);
		}
		else
		{
			this.loadingSpinner.setVisibility(View.GONE);
			this.windowView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called once the offer is found; a null offer closes instead of binding.
	 */
	public void showOffer()
	{
		if (this.offer == null)
		{
			closeOffer();
		}
		else
		{
			// Hide the loading spinner
			setLoading(false);
			
			// Bind the data
			onOfferBound(this.offerType);
		}
	}
	
	/**
	 * Fills the views with the offer's name, image and first item; subclasses may add to it for
	 * the given offer type.
	 */
	protected void onOfferBound(int type)
	{
		this.titleView.setText(this.offer.getName());
		String image = this.offer.getImageFileName();
		// The drawable name is the image file name cut at its last dot, or the whole name when
		// there is no dot. Example: "gift.png" looks up drawable "gift" in this package, and an
		// unknown name gives resource id 0.
		this.offerImage.setImageResource(getResources().getIdentifier(image.substring(0, image.lastIndexOf('.') < 0 ? image.length() : image.lastIndexOf('.')), "drawable", getSafeContext().getPackageName()));
		// Only the first product of the offer is shown, and a null item leaves the name and
		// quantity views as laid out.
		ProductInfo item = this.offer.getProduct(0);
		if (item != null)
		{
			this.itemNameView.setText(item.getProductName());
			this.itemQuantityView.setText(String.valueOf(item.getSummary()));
		}
	}
	
	@Override
	public void onPurchased(String transactionId)
	{
		// The flag is set before the base purchase handling, so any purchase dialog dismissal from
		// then on closes the offer.
		this.pendingRefresh = true;
		
		super.onPurchased(transactionId);
	}
	
	@Override
	public void dismissPurchaseDialog()
	{
		// The base balance update and dialog dismissal run first. After a failure or a cancel with
		// no completed purchase, the offer stays open.
		super.dismissPurchaseDialog();
		
		if (this.pendingRefresh)
		{
			closeOffer();
		}
	}
}
