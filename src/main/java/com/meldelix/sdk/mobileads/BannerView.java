/*
 * Hosts banner content in a layout and ties it to a controller that an AdFactory builds for an ad
 * slot, named either in XML attributes or by the caller. Every constructor creates the proxy
 * first, since the controller is given it, and then registers a screen receiver on the context.
 * destroy() unregisters that receiver and destroys the controller. BannerAd calls are forwarded to
 * the controller, window visibility and screen events become container visible and hidden
 * callbacks, and showAd replaces the displayed content view.
 */
package com.meldelix.sdk.mobileads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class BannerView extends RelativeLayout implements BannerAd {
  private static final String LOG_TAG = BannerView.class.getSimpleName();

  private final BannerAd mBannerAd;
  /**
   * The controller seen as container delegate; mBannerAd is the same object seen as BannerAd.
   */
  final BannerAdContainerDelegate mAdContainerDelegate;
  /**
   * Given to the controller as its ad container and passed back with each visibility callback.
   */
  final AdContainer mProxy;
  private final Context mContext;
  protected BannerView$ScreenReceiver mScreenReceiver;
  protected ImageButton mCloseButton;
  private View mContentView;

  public BannerView(Context context, AttributeSet attrs) {
    super(context, attrs);

    mContext = context;

    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
    // Index 0 of the styled attributes holds the ad slot name, and the array is recycled right
    // after reading.
    String adSlotName = arr.getString(0);
    arr.recycle();
    
    mProxy = new BannerViewProxy(this);
    mAdContainerDelegate = createBannerController(context, adSlotName);
    mBannerAd = (BannerAd)mAdContainerDelegate;

    registerScreenReceiver();
  }

  @TargetApi(11)
  public BannerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    mContext = context;

    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.BannerView, defStyle, 0);
    String adSlotName = arr.getString(0); 
    arr.recycle();
    
    mProxy = new BannerViewProxy(this);
    mAdContainerDelegate = createBannerController(context, adSlotName);
    mBannerAd = (BannerAd)mAdContainerDelegate;

    registerScreenReceiver();
  }
  
  BannerView(Context context, String adSlotName, AdFactory adFactory) {
    super(context);

    mContext = context;

    mProxy = new BannerViewProxy(this);
    mAdContainerDelegate = createBannerController(context, adSlotName, adFactory);
    mBannerAd = (BannerAd)mAdContainerDelegate;

    registerScreenReceiver();
  }

  /**
   * Only one content view is kept. The previous one is removed before the new one fills the
   * layout, centered horizontally, and is brought to the front.
   */
  void showAd(View content) {
    if (mContentView != null) {
      removeView(mContentView);
      mContentView = null;
    }

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(CENTER_HORIZONTAL);
    mContentView = content;
    addView(mContentView, params);
    mContentView.setVisibility(View.VISIBLE);
    mContentView.bringToFront();
  }

  @Override
  public void destroy() {
    mContext.unregisterReceiver(mScreenReceiver);
    mBannerAd.destroy();
  }

  @Override
  public void addTargetingParameter(String key, AdTargetingValue value) {
    mBannerAd.addTargetingParameter(key, value);
  }

  @Override
  public void removeTargetingParameter(String key) {
    mBannerAd.removeTargetingParameter(key);
  }

  @Override
  public void removeAllTargetingParameters() {
    mBannerAd.removeAllTargetingParameters();
  }

  @Override
  public void setDelegate(BannerAdDelegate delegate) {
    mBannerAd.setDelegate(delegate);
  }

  @Override
  public void onViewShown() {
    mBannerAd.onViewShown();
    mAdContainerDelegate.onAdContainerVisible(mProxy);
  }

  /**
   * Hiding notifies the controller both as a BannerAd and as container delegate.
   */
  @Override
  public void onViewHidden() {
    mBannerAd.onViewHidden();
    mAdContainerDelegate.onAdContainerHidden(mProxy);
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    // Losing visibility goes through onViewHidden. Becoming visible only signals the container
    // delegate, which starts a rotation.
    if (visibility != View.VISIBLE) {
      onViewHidden();
    } else {
      mAdContainerDelegate.onAdContainerVisible(mProxy);
    }
  }

  /**
   * Uses the factory held by the shared ads manager.
   */
  protected BannerController createBannerController(Context context, String adSlotName) {
    return createBannerController(context, adSlotName, MeldelixAdsManager.INSTANCE.getAdFactory());
  }

  /**
   * The context must be an Activity, or the cast throws ClassCastException.
   */
  protected BannerController createBannerController(Context context, String adSlotName, AdFactory adFactory) {
    return adFactory.createBannerViewDelegate((Activity)context, adSlotName, mProxy);
  }

  /**
   * The receiver reacts only to the two actions added to this filter: screen off and user present.
   */
  private void registerScreenReceiver() {
    mScreenReceiver = new BannerView$ScreenReceiver(this);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_USER_PRESENT);
    mContext.registerReceiver(mScreenReceiver, filter);
  }
}
