/*
 * Shows the rename fragment in a title-less window laid over the previous screen, and closes when
 * the rename starts or finishes. The window effect depends on the installation source: one source
 * clears blur and dims the background, every other source blurs it. onRenameStarted finishes with
 * RESULT_CANCELED, and onRenameFinished finishes without setting a result, which Android also
 * reports as RESULT_CANCELED to the starting activity.
 */
package com.meldelix.wfframework.ui.facebook;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.InstallationSource;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.RenameListener;

public class GWFRenameActivity
    extends BaseGameActivity
    implements RenameListener
{
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is the order kept here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Amazon Appstore installs use different window flags.
        AppContext manager = (AppContext) getApplication();
        if (manager.getAppStoreSku().getInstallationSource() == InstallationSource.AmazonAppstore) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }

        setContentView(getLayoutId());
        ensureRootFragment();

    }
    @Override
    protected GWFRenameFragment createRootFragment()
    {
        return FragmentFactory.getInstance().createGWFRenameFragment();
    }

    @Override
    public void onRenameStarted(GWFRenameFragment fragment)
    {
        // The result is set before finish so the caller receives it in onActivityResult.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRenameFinished(GWFRenameFragment fragment)
    {
        finish();
    }
}
