/*
 * Lays out store avatar offers as a grid built from list rows, with three cells per row.
 * setAvatars builds an AvatarItem per offer, marking each as owned or selected, and puts offers
 * matching the store filter first. getView maps a row position to three consecutive items and
 * binds each one to a recycled cell. bindCell decides from each item's state which button, cost,
 * check mark and banner to show. Cell buttons report taps through the shared click listener to a
 * weakly held AvatarSelectListener.
 */
package com.meldelix.gamelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFUser;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AvatarGridAdapter extends BaseAdapter {

    private final Context context;
    private List<AvatarItem> items;

    /**
     * This is created in a field initializer, so it exists before any AvatarRow builds its cells,
     * and those cells attach it to their buttons.
     */
    final View.OnClickListener itemClickListener = new AvatarGridClickListener(this);

    /**
     * A weak reference, so the adapter does not keep the listener alive. AvatarGridClickListener
     * drops clicks once the listener has been collected.
     */
    WeakReference<AvatarSelectListener> listener;

    public AvatarGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Moves the selected flag to the items whose identifier matches case-insensitively, then
     * redraws. initiallySelected is left unchanged, so the banner logic still sees the selection
     * made at load time.
     */
    public void updateSelection(String avatarName) {
        for (AvatarItem item : items) {
            item.selected = item.avatar.getIdentifier().equalsIgnoreCase(avatarName);
        }
        notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
    public void setAvatars(List<StoreOffer> offers) {

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        List<AvatarItem> mItems = new ArrayList<AvatarItem>();
        Map<String, String> extendedData = user != null ? user.getExtendedData() : null;

        // With a user who has extended data but no "avatar" entry, the key is null, and
        // equalsIgnoreCase(null) is false, so no item starts selected.
        String selectedAvatarsKey = extendedData != null ? extendedData.get("avatar") : "";
        String storeFilterString = RunningConfig.getAvatarStoreSubtabFilter();
        for (StoreOffer o : offers) {
            if (o == null) {
                continue;
            }
            String avatarName = o.getIdentifier();
            int drawableId = AvatarResourceResolver.getAvatarDrawableId(context, avatarName);
            boolean owned = ServiceLocator.getFileManager().isAvailable(o.getIdentifier());
            boolean promoted = o.isPromoted();
            boolean onSale = o.isOnSale();
            boolean selected = avatarName.equalsIgnoreCase(selectedAvatarsKey);
            if (storeFilterString != null && storeFilterString.equalsIgnoreCase(o.getImageUrl())) {
                mItems.add(0, new AvatarItem(this, o, owned, selected, promoted, onSale, drawableId));
            } else {
                mItems.add(new AvatarItem(this, o, owned, selected, promoted, onSale, drawableId));
            }
        }
        this.items = mItems;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size() / 3;
            if (items.size() % 3 > 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null item blanks the cell. This is needed because the views are recycled, and the last
     * row's spare cells would otherwise still show an earlier avatar.
     */
    private void bindCell(AvatarItem avatarItem, AvatarCell cell) {
        if (avatarItem == null) {
            cell.unlockButton.setVisibility(View.INVISIBLE);
            cell.selectButton.setVisibility(View.INVISIBLE);
            cell.checkMark.setVisibility(View.INVISIBLE);
            cell.costContainer.setVisibility(View.INVISIBLE);
            cell.avatarImage.setVisibility(View.INVISIBLE);
            cell.bannerImage.setImageDrawable(null);
            cell.bannerLabel.setText(null);
            cell.nameLabel.setText(null);
        } else {
            StoreOffer avatar = avatarItem.avatar;
            // The unlock button and the cost are shown only when the item is neither owned nor
            // selected. Select is shown only when it is owned and not selected, and the check mark
            // only when it is selected.
            cell.unlockButton.setVisibility(!avatarItem.owned && !avatarItem.selected ? View.VISIBLE : View.INVISIBLE);
            cell.selectButton.setVisibility(avatarItem.owned && !avatarItem.selected ? View.VISIBLE : View.INVISIBLE);
            // The click listener reads the offer back from these tags.
            cell.unlockButton.setTag(avatarItem.avatar);
            cell.selectButton.setTag(avatarItem.avatar);

            if (avatarItem.selected)
                cell.checkMark.setVisibility(View.VISIBLE);
            else
                cell.checkMark.setVisibility(View.INVISIBLE);

            cell.costContainer.setVisibility(!avatarItem.owned && !avatarItem.selected ? View.VISIBLE : View.INVISIBLE);
            cell.costLabel.setText(NumberFormat.getInstance().format(avatar.getCoinCost()));

            cell.avatarImage.setVisibility(View.VISIBLE);
            if (avatarItem.portraitResId > 0) {
                cell.avatarImage.setImageDrawable(null);

                DisplayOptions displayOptions = new DisplayOptionsBuilder()
                        .cacheInMemory(true)
                        .showStubImage(0)
                        .cacheOnDisk(false)
                        .build();
                ImageLoader.getInstance().cancelDisplayTask(cell.avatarImage);
                ImageLoader.getInstance().displayImage("drawable://" + avatarItem.portraitResId, cell.avatarImage, displayOptions);

            } else {
                cell.avatarImage.setImageBitmap(null);
            }

            // Banner
            String bannerText = null;
            // Owned avatars never get a banner. An unowned one shows the "new" banner if it was
            // selected at load time, otherwise the "sale" banner if it is on sale, and otherwise
            // none.
            if (!avatarItem.owned) {
                if (avatarItem.initiallySelected) {
                    cell.bannerImage.setImageResource(R.drawable.avatar_grid_cell_banner_new);
                    bannerText = context.getString(R.string.StorePackageBannerNew);
                } else if (avatarItem.onSale) {
                    cell.bannerImage.setImageResource(R.drawable.avatar_grid_cell_banner_save);
                    bannerText = context.getString(R.string.StorePackageBannerSale);
                } else {
                    cell.bannerImage.setImageDrawable(null);
                    bannerText = null;
                }
            } else {
                cell.bannerImage.setImageDrawable(null);
                bannerText = null;
            }
            cell.bannerLabel.setText(bannerText);

            // Name
            String avatarKey = avatar.getId().replaceAll("[.-]", "_");
            String name = MiscUtils.getStringResource(AppContext.getInstance().getApplicationContext(), avatarKey,
                    avatar.getName());
            cell.nameLabel.setText(name);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row view gets an AvatarRow in its tag, so recycled views skip the findViewById
            // work.
            convertView = LayoutInflater.from(context).inflate(R.layout.avatar_list_cell, null);
            convertView.setTag(new AvatarRow(this, convertView));
        }

        // Row 0 is checked first, so a single-row grid gets the top background, not the bottom
        // one.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.avatar_panelback_top);
        } else if (position == getCount() - 1) {
            convertView.setBackgroundResource(R.drawable.avatar_panelback_bottom);
        } else {
            convertView.setBackgroundResource(R.drawable.avatar_panelback_middle);
        }

        AvatarRow row = (AvatarRow) convertView.getTag();
        for (int i = 0; i < 3; i++) {
            // Cell i of row p shows item p*3+i, or null when that index is at or past the end.
            // With 7 items, row 2 binds item 6 and two nulls.
            bindCell(items.size() < (position * 3) + i + 1 ? null : items.get(position * 3 + i), row.cells.get(i));
        }
        return convertView;
    }

    public void setListener(AvatarSelectListener listener) {
        this.listener = new WeakReference<AvatarSelectListener>(listener);
    }
}
