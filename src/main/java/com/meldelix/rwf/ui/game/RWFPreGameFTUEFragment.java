/*
 * Shows the pre-game first-run screen and starts the run from it. The run button's
 * PreGameFtueStartListener gets this fragment, and launchGame is public for it. launchGame sets up
 * the native runtime if it is not yet initialized. It then pushes the configs and client version
 * to native code and turns first-run mode on with replay off. Finally it starts
 * RunningInGameActivity and finishes the host activity. shouldInterceptBack returning true claims
 * back presses for this screen.
 */
package com.meldelix.rwf.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.AppVersionUtil;
import com.meldelix.gamelist.PreGameFtueStartListener;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.runningx.RunningInGameJNI;

public class RWFPreGameFTUEFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root gets no layout params from a container.
        View view = inflater.inflate(getLayoutId(), null, false);
        View runButtonView = view.findViewById(R.id.ftue_pre_game_run);
        runButtonView.setOnClickListener(new PreGameFtueStartListener(this, runButtonView));
        return view;
    }

    public void launchGame() {

        // Initialize the native runtime once
        if (RunningInGameJNI.isRTInitialized() == false) {
            // The screen size in pixels is passed to the native one-time init.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            final int height = metrics.heightPixels;
            final int width = metrics.widthPixels;

            RunningInGameJNI.setAssetManager(getActivity().getAssets());
            RunningInGameJNI.setAppDataPath(getActivity().getFilesDir().getAbsolutePath());
            RunningInGameJNI.onetimeFuelInit(width, height);
            RunningInGameJNI.RunningRTInitSingleton();
        }

        // Configs, version and first-run flags are set on every launch, after the runtime exists
        // and before the game activity starts.
        RunningConfig.pushConfigsToNative();

        RunningInGameJNI.setClientVersion(AppVersionUtil.getVersionName(getSafeContext()));
        RunningInGameJNI.setFtue(true);
        RunningInGameJNI.setFtueReplay(false);

        Intent intent = new Intent(getActivity(), RunningInGameActivity.class);
        // CLEAR_TOP removes any activities above an existing RunningInGameActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The host activity is finished so that leaving the game does not return to this screen.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        return true;
    }

    public int getLayoutId() {
        return R.layout.ftue_pre_game_fragment;
    }
}
