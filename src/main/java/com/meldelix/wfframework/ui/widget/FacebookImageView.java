/*
 * Loads a Facebook profile picture for a numeric Facebook ID through ImageLoader, showing a stub
 * drawable meanwhile, and rounds the corners of each non-null bitmap it receives unless rounding
 * is turned off.
 */
package com.meldelix.wfframework.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meldelix.gamelist.Dimen;
import com.meldelix.gamelist.DrawableIds;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.DisplayOptions;
import com.meldelix.gamelist.DisplayOptionsBuilder;
import com.meldelix.gamelist.ImageLoader;

/**
 * ImageView for showing Facebook profile pictures
 */
public class FacebookImageView extends ImageView {

    private String imageUrl;
    /**
     * Read when a bitmap arrives, so changing it affects only later setImageBitmap calls.
     */
    private boolean shouldRound = true;

    public FacebookImageView(Context context) {
        super(context);
    }

    public FacebookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShouldRound(boolean shouldRound) {
        this.shouldRound = shouldRound;
    }

    /**
     * Width and height in the request both come from one dimension resource, so the picture asked
     * for is square; any display task already tied to this view is cancelled before the new one
     * starts.
     */
    public void setupForFacebookId(long facebookId) {
        int imageCacheDimension =
            (int) getContext().getResources().getDimension(
                Dimen.facebook_profile_image_cache_dimension);

        imageUrl = "http://graph.facebook.com/" + "/" + facebookId + "/picture"
                + "?width=" + imageCacheDimension + "&height=" + imageCacheDimension;

        DisplayOptions options = new DisplayOptionsBuilder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showStubImage(DrawableIds.facebook_contact_image_default)
            .build();

        ImageLoader.getInstance().cancelDisplayTask(this);
        ImageLoader.getInstance().displayImage(imageUrl, this, options);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap clears the image and also cancels any pending load for this view.
        if (bitmap == null) {
            super.setImageBitmap(bitmap);
            ImageLoader.getInstance().cancelDisplayTask(this);
        } else if (shouldRound) {
            // The rounded drawable is sized to the view's current width and height, which are zero
            // before the view has been laid out.
            int roundingRadius =
                (int) getContext().getResources().getDimension(
                    Dimen.facebook_image_rounding_radius);

            float radius = shouldRound ? roundingRadius : 0.0F;
            setImageDrawable(ServiceLocator.getDataManager().createRoundedDrawable(bitmap, radius, 0, getWidth(), getHeight()));
        } else {
            super.setImageBitmap(bitmap);
        }
    }

}
