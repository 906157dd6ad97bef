/*
 * Full-screen activity that hosts an interstitial ad for a delegate found by the integer id in its
 * launch intent. It shows a progress view until showAd puts the ad view in its place, and it
 * passes lifecycle, visibility and close requests on to the delegate. Back and the close button
 * only ask the delegate; the activity finishes when closeAd is called. onResume and
 * onWindowFocusChanged share two flags so that a return to the screen is signalled as visible
 * once.
 */
package com.meldelix.sdk.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class InterstitialActivity extends Activity implements AdContainer
{
    /**
     * Extra key for the int id under which the delegate is registered in
     * InterstitialAdContainerDelegateProvider.
     */
    static final String INTENT_EXTRA_DELEGATE_ID = "DELEGATE_ID";
    private RelativeLayout mContainerLayout;
    private RelativeLayout.LayoutParams mWrapContentCenteredLayoutParams;
    private RelativeLayout.LayoutParams mMatchParentCenteredLayoutParams;
    private View mProgressBackgroundView;
    private ImageButton mCloseButton;
    InterstitialAdContainerDelegate mAdContainerDelegate;
    /**
     * Set only by closeAd; onDestroy tells the delegate only when it is true.
     */
    private boolean mClosed;
    private boolean mPaused;
    /**
     * True from a focus loss until a focus gain while resumed sends the visible notification.
     */
    private boolean mReceivedWindowFocusChangedFalse = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Volume keys adjust media volume while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        mContainerLayout = new InterstitialContainerLayout(this);
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        setContentView(mContainerLayout, mainLayoutParams);

        mWrapContentCenteredLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mWrapContentCenteredLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mMatchParentCenteredLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mMatchParentCenteredLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The close button is added before the progress view, so the progress view covers it until
        // showCloseButton brings it forward.
        setupCloseButton();

        showWaitingView(mMatchParentCenteredLayoutParams);

        Intent launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();
        // A missing extra reads as 0, and provider ids start at 1, so no delegate is found and the
        // activity closes itself.
        int delegateId = extras.getInt(INTENT_EXTRA_DELEGATE_ID);
        mAdContainerDelegate = InterstitialAdContainerDelegateProvider.getDelegate(delegateId);
        if (mAdContainerDelegate != null) {
            mAdContainerDelegate.onAdContainerCreated(this);
        } else {
            closeAd();
        }
    }

    @Override
    public void onDestroy()
    {
        if (mContainerLayout != null) {
            mContainerLayout.removeAllViews();
        }
        // Destruction without a prior closeAd sends nothing to the delegate.
        if (mClosed) {
            if (mAdContainerDelegate != null) {
                mAdContainerDelegate.onAdContainerDestroyed(this);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            mReceivedWindowFocusChangedFalse = true;
        } else if (!mPaused && mReceivedWindowFocusChangedFalse) {
            // Focus regained after a loss while resumed: the ad is visible again
            if (mAdContainerDelegate != null) {
                mAdContainerDelegate.onAdContainerVisible(this);
            }
            mReceivedWindowFocusChangedFalse = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clear mPaused before checking mReceivedWindowFocusChangedFalse, since the focus change
        // may arrive either before or after onResume()
        mPaused = false;
        // Visible is signalled here only when no focus loss is pending; otherwise the next focus
        // gain after resume sends it.
        if (!mReceivedWindowFocusChangedFalse) {
            if (mAdContainerDelegate != null) {
                mAdContainerDelegate.onAdContainerVisible(this);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mPaused = true;
        if (mAdContainerDelegate != null) {
            // Hidden is sent on every pause, whatever the focus state.
            mAdContainerDelegate.onAdContainerHidden(this);
        }
    }

    private void showWaitingView(RelativeLayout.LayoutParams params)
    {
        mProgressBackgroundView = getLayoutInflater().inflate(R.layout.progress, null);
        mProgressBackgroundView.setVisibility(View.VISIBLE);
        mContainerLayout.addView(mProgressBackgroundView, params);
    }

    private void setupCloseButton()
    {
        mCloseButton = new ImageButton(this);
        mCloseButton.setBackgroundResource(R.drawable.exitbutton);
        // Starts GONE, while hideCloseButton later uses INVISIBLE.
        mCloseButton.setVisibility(View.GONE);
        mCloseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click follows the same path as Back, so the delegate decides whether to call
                // closeAd.
                onBackPressed();
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mContainerLayout.addView(mCloseButton, lp);
    }

    @Override
    public Activity getContext()
    {
        return this;
    }

    @Override
    public void showAd(View adView)
    {
        if (mProgressBackgroundView != null) {
            ViewGroup parent = (ViewGroup) mProgressBackgroundView.getParent();
            if (parent != null) {
                parent.removeView(mProgressBackgroundView);
            }
            // Cleared so a later showAd skips this removal.
            mProgressBackgroundView = null;
        }
        // Added last, the ad view covers the close button until showCloseButton brings it forward.
        mContainerLayout.addView(adView, mMatchParentCenteredLayoutParams);
    }

    @Override
    public void closeAd()
    {
        // Calls made once finishing has begun are ignored, so finish runs once.
        if (!isFinishing()) {
            mClosed = true;
            finish();
        }
    }

    @Override
    public void showCloseButton()
    {
        mCloseButton.setVisibility(View.VISIBLE);
        mCloseButton.bringToFront();
    }

    @Override
    public void hideCloseButton()
    {
        mCloseButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        if (mAdContainerDelegate != null) {
            // Back never finishes the activity itself; with no delegate it does nothing.
            mAdContainerDelegate.onUserRequestedClose(this);
        }
    }

    @Override
    public void showAdOverlay(View view)
    {
        // Uses the container's default layout params, unlike the centred variant below.
        mContainerLayout.addView(view);
        view.bringToFront();
    }

    @Override
    public void showAdOverlayCentred(View view)
    {
        mContainerLayout.addView(view, mWrapContentCenteredLayoutParams);
        view.bringToFront();
    }

    @Override
    public void hideOverlay(View view)
    {
        // Null views and views that are not direct children of the container are left alone.
        if (view != null && view.getParent() == mContainerLayout) {
            mContainerLayout.removeView(view);
        }
    }
}
