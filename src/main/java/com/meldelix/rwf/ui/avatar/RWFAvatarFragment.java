/*
 * Shows the avatar list and handles picking, buying and saving avatars. A click on an owned avatar
 * saves it at once. A click on an unowned one opens a gem upsell when the balance is short, or
 * otherwise a purchase confirmation. The confirmation's positive button comes back through
 * onPositiveClick, which starts the server purchase for the remembered selectedAvatar. Saving
 * changes the user's extended data and the adapter selection locally, then sends the change to the
 * config manager with the previous avatar id given to the callback. The static accessors expose
 * the private fields and saveAvatar to code outside the class.
 */
package com.meldelix.rwf.ui.avatar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.ThreadMode;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseDialogFragment;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.AvatarGridAdapter;
import com.meldelix.gamelist.AvatarSelectListener;
import com.meldelix.gamelist.AvatarUnlockCallback;
import com.meldelix.gamelist.AvatarListCallback;
import com.meldelix.gamelist.AvatarSaveCallback;
import com.meldelix.gamelist.AvatarFragmentCallbacks;
import com.meldelix.gamelist.UpsellTrigger;
import com.meldelix.gamelist.Analytics;
import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;
import com.meldelix.gamelist.DeviceInfo;
import com.meldelix.gamelist.MiscUtils;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class RWFAvatarFragment extends BaseFragment
    implements AvatarSelectListener
{
  public static ListView getAvatarList(RWFAvatarFragment paramRWFAvatarFragment)
  {
    return paramRWFAvatarFragment.avatarList;
  }
  
  public static StoreOffer getSelectedAvatar(RWFAvatarFragment paramRWFAvatarFragment)
  {
    return paramRWFAvatarFragment.selectedAvatar;
  }
  
  public static StoreOffer setSelectedAvatar(RWFAvatarFragment paramRWFAvatarFragment, StoreOffer storeOffer)
  {
    paramRWFAvatarFragment.selectedAvatar = storeOffer;
    return storeOffer;
  }
  
  public static BaseCallback getHostCallback(RWFAvatarFragment paramRWFAvatarFragment)
  {
    return paramRWFAvatarFragment.getCallback();
  }
  
  public static AvatarGridAdapter getAdapter(RWFAvatarFragment paramRWFAvatarFragment)
  {
    return paramRWFAvatarFragment.avatarAdapter;
  }
  
  public static void saveAvatarFor(RWFAvatarFragment paramRWFAvatarFragment, StoreOffer storeOffer)
  {
    paramRWFAvatarFragment.saveAvatar(storeOffer);
  }
  
  private AvatarGridAdapter avatarAdapter;
  
  private ListView avatarList;
  
  private StoreOffer selectedAvatar;
  
  /**
   * Built once per view in onCreateView and shown when a confirmed purchase is sent.
   */
  private BaseDialogFragment progressDialog = null;
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.avatar_fragment, paramViewGroup, false);
    this.avatarList = ((ListView)view.findViewById(R.id.avatar_listview));
    this.avatarAdapter = new AvatarGridAdapter(getSafeContext());
    this.avatarAdapter.setListener(this);
    this.avatarList.setAdapter(this.avatarAdapter);
    // Created ahead of time with the unlock-in-progress ordinal, so onPositiveClick only has to
    // show it.
    this.progressDialog = WFNewAlertDialogFragment.createProgressDialog(getSafeContext(), DialogMessage.StoreFragment_UnlockInProgress.dialogOrdinal(), getStringResource(R.string.store_coinpack_purchasing));
    return view;
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Reloads the list on every resume, passing false to requestAvatars.
    this.loadAvatars(false);
  }
  
  @Override
  public void onPositiveClick(int paramInt, String paramString)
  {
    // Only the purchase confirmation is handled here; its ordinal matches the one given to
    // AlertDialogBuilder in onAvatarClicked. A null selectedAvatar means nothing is bought and no
    // progress dialog appears.
    if (paramInt == DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal())
    {
      if (this.selectedAvatar != null)
      {
        showDialog(this.progressDialog);
        ServiceLocator.getServerManager().purchaseAvatar(this.selectedAvatar.getIdentifier(), new AvatarUnlockCallback(this));
      }
    }
    else
    {
      super.onPositiveClick(paramInt, paramString);
    }
  }
  
  public void loadAvatars(boolean paramBoolean)
  {
    ServiceLocator.getServerManager().requestAvatars(new AvatarListCallback(this), paramBoolean);
  }
  
  private void saveAvatar(StoreOffer paramStoreOffer)
  {
    WFUser user = ServiceLocator.getUserManager().getCurrentUser();
    // With no current user the method does nothing, neither locally nor on the server.
    if (user != null)
    {
      // When the activity is attached and the network is down, the host is asked to refresh
      // avatars; the save below still runs afterwards.
      if (this.getActivity() != null && !DeviceInfo.isNetworkAvailable(this.getActivity()))
      {
        AvatarFragmentCallbacks avatarFragmentCallbacks = (AvatarFragmentCallbacks)this.getCallback();
        if (avatarFragmentCallbacks != null)
        {
          avatarFragmentCallbacks.refreshAvatars();
        }
      }
      // Captured before the local change, so the save callback receives the avatar that was in use
      // before this save.
      String previousAvatar = user.getPublicDataAvatar();
      // The local user data and the list selection change before the server call, so the screen
      // shows the new choice right away.
      user.setValueExtendedData("avatar", paramStoreOffer.getIdentifier());
      this.avatarAdapter.updateSelection(paramStoreOffer.getIdentifier());
      Map<String, String> hashMap = new HashMap<String, String>();
      hashMap.put("avatar", paramStoreOffer.getIdentifier());
      // Only the avatar key is sent, in a one-entry map.
      ServiceLocator.getConfigManager().updateUserData(getSafeContext(), hashMap, new AvatarSaveCallback(this, previousAvatar), ThreadMode.BackgroundThreadCallbackToUI);
    }
  }
  
  @Override
  public void onAvatarClicked(StoreOffer paramStoreOffer)
  {
    // Ownership is checked through the file manager by identifier; owned avatars skip any cost
    // check.
    if (ServiceLocator.getFileManager().isOwned(paramStoreOffer.getIdentifier()))
    {
      Analytics.getTracker().trackEvent("flows", "avatar_page", "select", "", paramStoreOffer.getName(), "profile", "1", "", false);
      saveAvatar(paramStoreOffer);
    }
    else
    {
      Analytics.getTracker().trackEvent("flows", "avatar_page", "click", "", paramStoreOffer.getName(), "profile", "1", "", false);
      long l1 = ServiceLocator.getPlayerProgress().getCoins();
      long l2 = paramStoreOffer.getCoinCost();
      // Example: a balance of 20 against a cost of 50 lands here, and the upsell is told the
      // 30-gem shortfall. An equal balance counts as enough.
      if (l1 < l2)
      {
        RWFGemUpsellDialogFragment dlg;
        // The starter pack is shown instead of the plain upsell when it should show; in that case
        // no out-of-resource event is tracked.
        if (RWFGemStarterPackDialogFragment.shouldShow(UpsellTrigger.GemUpsell))
        {
          RWFGemStarterPackDialogFragment gsp = new RWFGemStarterPackDialogFragment();
          gsp.showStarterPack(getActivity().getSupportFragmentManager(), UpsellTrigger.GemUpsell);
        }
        else
        {
          dlg = new RWFGemUpsellDialogFragment();
          dlg.setCurrentCoins(l2 - l1);
          dlg.setCurrencyName(paramStoreOffer.getName());
          dlg.setLocation("avatar_page");
          this.showDialog(dlg);
          Analytics.getTracker().trackEvent("flows", "out_of_resource_page", "coins", "view", paramStoreOffer.getName(), "avatar_page", "1", "", false);
        }
      }
      else
      {
        // Stored before the dialog so onPositiveClick knows what to buy once the user confirms.
        this.selectedAvatar = paramStoreOffer;
        // Dots and hyphens become underscores to form a resource name, so 'av.cat-1' becomes
        // 'av_cat_1'; the offer name is passed along with it.
        String id = paramStoreOffer.getId().replaceAll("[.-]", "_");
        String value = MiscUtils.getStringResource(AppContext.getInstance().getApplicationContext(), id, paramStoreOffer.getName());
        AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal());
        builder.setTitle(R.string.AvatarPurchaseConfirmationTitle);
        // The message gets the display name and the coin cost as a plain String.valueOf, without
        // locale grouping.
        builder.setMessage(getFormattedString(R.string.AvatarPurchaseConfirmationMessage, value, String.valueOf(paramStoreOffer.getCoinCost())));
        builder.setNegativeButton(R.string.general_cancel);
        builder.setPositiveButton(R.string.general_ok);
        Analytics.getTracker().trackEvent("flows", "avatar_page", "view", "confirmation_prompt", paramStoreOffer.getName(), "profile_page", "1", "", false);
        this.showDialog(builder.build());
      }
    }
  }
}
