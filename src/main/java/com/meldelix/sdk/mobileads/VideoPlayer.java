/*
 * Plays a video from a URI inside a layout and passes its load, failure, completion, redirect,
 * quartile and stop events to a delegate. The outer layout owns a SurfaceView subclass that builds
 * and drives a MediaPlayer. That inner view calls back into onVideoLoad, onVideoLoadFailed and
 * onVideoCompleted as the player prepares, fails or finishes. After the first load, a runnable on
 * a main-looper handler polls the position every 100 ms to move the progress indicator and report
 * quartiles. The mQuartile counter is shared by polling, completion and stop, so each quartile
 * index from 0 to 4 is reported at most once.
 */
package com.meldelix.sdk.mobileads;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.meldelix.sdk.mobileads.model.AdContent;

import java.io.IOException;

/**
 * <p/>
 * The <code>VideoPlayer</code> allows you to play videos from a url.  It also allows a delegate pattern to be used to understand video billable events.
 *
 */
public class VideoPlayer extends RelativeLayout {

    private static final String LOG_TAG = VideoPlayer.class.getSimpleName();

    /**
     * Duration for which the clickthrough button should be shown in milliseconds
     */
    private final long CLICK_THROUGH_LENGTH = 3000;

    final Context mContext;

    final VideoPlayerDelegate mDelegate;

    /**
     * Built on the context's main looper, so the progress polling and the posted load-failure
     * notification run on the UI thread.
     */
    final Handler mHandler;

    final ProgressIndicator mProgressIndicator;

    final VideoPlayerView mVideoView;

    RelativeLayout mButtonLayout;

    /**
     * Quartile parameter used for video reporting so that everything isn't reported multiple times.
     */
    int mQuartile;
    /**
     * Only assigned by initializeButtonLayout, which runs only when click-through is enabled.
     */
    private Button mRedirectButton;

    private final AdContent.ProgressType mProgressType;
    private final boolean mClickThroughEnabled;
    private final String mClickThroughMessage;

    /**
     * Sets the parameters and adds a centered <code>VideoPlayerView</code> for the given url.
     *
     * @param delegate - delegate you want to receive ad callbacks
     * @param videoDestination - url that video is hosted at
     * @param progressType - type of progress indicator that the ad requires
     * @param videoCanRequestClickThrough - (boolean): is the video clickable
     * @param alertViewClickThroughMessage - text of the click through button
     */
    public VideoPlayer(
            Context context,
            VideoPlayerDelegate delegate,
            Uri videoDestination,
            AdContent.ProgressType progressType,
            boolean videoCanRequestClickThrough,
            String alertViewClickThroughMessage) {
        super(context);

        mDelegate = delegate;
        mHandler = new Handler(context.getMainLooper());
        mProgressIndicator = new ProgressIndicator();
        mProgressType = progressType;
        mClickThroughEnabled = videoCanRequestClickThrough;
        mClickThroughMessage = alertViewClickThroughMessage;
        mContext = context;
        // The view's constructor already tries to create and prepare a MediaPlayer, before any
        // surface exists, where canPrepareEarly allows it.
        mVideoView = new VideoPlayerView(context, videoDestination);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The video view may measure smaller than the parent to keep the video's aspect ratio, so
        // centering places any empty bands evenly on both sides.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(mVideoView, lp);
    }

    /**
     * Inflates the redirect button layout, initially hidden and not clickable
     */
    private void initializeButtonLayout() {
        // Inflated without attaching and then added explicitly after the video view, so the button
        // layout sits above the video.
        mButtonLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.redirect, this, false);
        mRedirectButton = (Button) mButtonLayout.findViewById(R.id.redirectButton);
        mRedirectButton.setText(mClickThroughMessage);
        // Stays hidden and ignores taps until a tap on the video reveals it.
        mButtonLayout.setVisibility(INVISIBLE);
        mButtonLayout.setClickable(false);
        this.addView(mButtonLayout);
        mRedirectButton.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                if (mDelegate != null) {
                    mDelegate.onRedirectRequested(com.meldelix.sdk.mobileads.VideoPlayer.this);
                }
            }

        });
    }

    /**
     * Runs once, from the first onPrepared callback. The delegate is told first, then the progress
     * indicator gets the prepared duration, then click-through is wired, then polling begins.
     */
    final void onVideoLoad() {

        // Notify video did load
        if (mDelegate != null) {
            mDelegate.onVideoDidLoad(this);
        }

        // Update progress indicator
        mProgressIndicator.initialize(this, mProgressType, mVideoView.getDuration());

        // Setup click through button on click, if enabled
        if (mClickThroughEnabled) {
            initializeButtonLayout();
            // Each tap on the video fades the button in and schedules its own fade-out 3000 ms
            // later, so a pending hide from an earlier tap can still fire after a later tap.
            mVideoView.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    mButtonLayout.setVisibility(View.VISIBLE);
                    mButtonLayout.startAnimation(animation);
                    mButtonLayout.setClickable(true);

                    // Uses this view's own postDelayed, not mHandler, so
                    // mHandler.removeCallbacksAndMessages(null) in stop and onVideoLoadFailed does
                    // not remove this hide.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                            mButtonLayout.startAnimation(animation);
                            mButtonLayout.setVisibility(View.INVISIBLE);
                            mButtonLayout.setClickable(false);
                        }
                    }, CLICK_THROUGH_LENGTH);
                }
            });
        }

        // Track progress properly
        mHandler.postDelayed(new PlaybackProgressRunnable(), 100);
    }

    /**
     * Updates the progress indicator and reports quartiles every 100 ms until the video completes
     */
    class PlaybackProgressRunnable implements Runnable {
        @Override
        public void run() {

            // After completion this is the full duration, and while the player is not prepared it
            // is the saved pause position.
            int currentTime = mVideoView.getCurrentPosition();

            // If not paused, update progress bar
            if (!mVideoView.mIsPaused) {
                mProgressIndicator.update(currentTime);
            }

            // Update Quartile
            int quarterLength = mVideoView.getDuration() / 4;
            // Example: a 20000 ms duration gives a quarterLength of 5000, and at 12000 ms
            // currentQuartile is 12000 / 5000 = 2. If none were reported yet, the loop sends 0, 1
            // and 2 and leaves mQuartile at 3. A zero quarterLength, from an unknown or very short
            // duration, maps to quartile 0 so nothing is divided by zero.
            int currentQuartile = quarterLength > 0 ? currentTime / quarterLength : 0;
            // The loop catches up on every quartile skipped since the last poll, so a late tick
            // still reports each index in order.
            while (mQuartile <= currentQuartile) {
                if (mDelegate != null) {
                    mDelegate.videoReportQuartile(mQuartile);
                }
                ++mQuartile;
            }

            // Post delayed unless complete
            if (!mVideoView.mHasCompleted) {
                // Removing this runnable before reposting keeps a single pending copy. Once the
                // video has completed, nothing is reposted and polling ends.
                mHandler.removeCallbacksAndMessages(this);
                mHandler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Clears all pending work on mHandler, including the progress polling, before the delegate is
     * told.
     */
    final void onVideoLoadFailed() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDelegate != null) {
            mDelegate.onVideoFailedToLoad(this);
        }
    }

    /**
     * Reached once, through the completion listener's mHasCompleted guard. The loop below sends
     * every quartile not yet sent, up to 4, and leaves mQuartile at 5, so a later stop() sends no
     * stop report.
     */
    final void onVideoCompleted() {

        // Notify delegate video did complete
        if (mDelegate != null) {
            mDelegate.onVideoDidComplete(this);
        }

        // Update & stop progress indicator
        mProgressIndicator.stop();

        // Ensure all quartiles are fired
        while (mQuartile <= 4) {
            if (mDelegate != null) {
                mDelegate.videoReportQuartile(mQuartile);
            }
            ++mQuartile;
        }
    }

    //
    // Video Player View
    //

    class VideoPlayerView extends SurfaceView implements MediaController.MediaPlayerControl {

        private final String VIEW_LOG_TAG = VideoPlayerView.class.getSimpleName();

        private final Uri mUrl;

        /**
         * Null between release and re-creation, so most members check it before use.
         */
        MediaPlayer mMediaPlayer;
        /**
         * Records a pending start request. shouldStart and pause set it, and a successful start or
         * a release clears it.
         */
        private boolean mShouldStart = false;
        boolean mSurfaceCreated = false;
        boolean mIsPaused = false;
        boolean mHasCompleted = false;
        /**
         * Starts true and is cleared at the first prepare, so a player rebuilt after the surface
         * is destroyed does not fire onVideoLoad again.
         */
        boolean mHasLoaded = true;
        int mVideoWidth = 0, mVideoHeight = 0, mSurfaceWidth = 0, mSurfaceHeight = 0;

        boolean mWasPrepared;
        /**
         * Saved by pause and used by start to seek back. getCurrentPosition returns it while the
         * player is not prepared, and seekTo zeroes it.
         */
        private int mPausedPosition;

        int mDuration;

        int mCurrentBufferPercentage;

        public VideoPlayerView(Context context, Uri uri) {

            super(context);

            // Setup local vars
            mUrl = uri;
            mIsPaused = false;
            mWasPrepared = false;
            mPausedPosition = 0;
            mDuration = 0;

            // Setup video view
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // Post video view creation
            getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // The player does not outlive its surface. It is released and, if one existed,
                    // a new one with no display is built where canPrepareEarly allows, so it can
                    // prepare before the surface comes back.
                    mSurfaceCreated = false;
                    if (null != com.meldelix.sdk.mobileads.VideoPlayer.VideoPlayerView.this) {
                        boolean hadPlayer = null != mMediaPlayer;
                        // If a player existed before the release, a replacement is built without a
                        // display, so it can prepare again while no surface exists.
                        com.meldelix.sdk.mobileads.VideoPlayer.VideoPlayerView.this.release();
                        if (hadPlayer) {
                            initializeMediaPlayer(getContext(), null);
                        }
                    }
                }

                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    mSurfaceCreated = true;
                    // Either attaches this holder to a player that was prepared early or creates a
                    // new player with this display.
                    initializeMediaPlayer(getContext(), surfaceHolder);
                    shouldStart();
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    // Stores the surface size, which start() compares with the video size. Size
                    // changes after completion are ignored.
                    if (null != mMediaPlayer && !mHasCompleted) {
                        mSurfaceWidth = width;
                        mSurfaceHeight = height;
                        shouldStart();
                    }
                }
            });

            initializeMediaPlayer(context, null);
        }

        /**
         * On the four listed SDK versions this returns false, and a player is then created only
         * once a surface holder is available.
         */
        private boolean canPrepareEarly() {
            return (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB) &&
                    (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR1) &&
                    (Build.VERSION.SDK_INT != Build.VERSION_CODES.HONEYCOMB_MR2) &&
                    (Build.VERSION.SDK_INT != Build.VERSION_CODES.FROYO);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Example: a 1280x720 video in an EXACTLY 1000x1000 spec gives 1280 * 1000 > 1000 *
            // 720, so the height becomes 1000 * 720 / 1280 = 562 and the view measures 1000x562.
            // While the video size is 0, EXACTLY yields the spec size and AT_MOST yields 0.
            int adjustedWidth = resolveAdjustedSize(mVideoWidth, widthMeasureSpec);
            int adjustedHeight = resolveAdjustedSize(mVideoHeight, heightMeasureSpec);

            int width = adjustedWidth;
            int height = adjustedHeight;

            if (0 < mVideoWidth && 0 < mVideoHeight) {
                if (mVideoWidth * adjustedHeight > adjustedWidth * mVideoHeight) {
                    height = adjustedWidth * mVideoHeight / mVideoWidth;
                } else if (mVideoWidth * adjustedHeight < adjustedWidth * mVideoHeight) {
                    width = adjustedHeight * mVideoWidth / mVideoHeight;
                }
            }
            setMeasuredDimension(width, height);
        }

        /**
         * UNSPECIFIED keeps the desired size, AT_MOST caps it at the spec size, and EXACTLY takes
         * the spec size. Any other mode returns the desired size.
         */
        private int resolveAdjustedSize(int desiredSize, int measureSpec) {
            int result = desiredSize;
            int specMode = MeasureSpec.getMode(measureSpec);
            int specSize = MeasureSpec.getSize(measureSpec);
            switch (specMode) {

                case MeasureSpec.UNSPECIFIED: {
                    result = desiredSize;
                    break;
                }

                case MeasureSpec.AT_MOST: {
                    result = Math.min(desiredSize, specSize);
                    break;
                }

                case MeasureSpec.EXACTLY: {
                    result = specSize;
                    break;
                }
            }
            return result;
        }

        /**
         * Treats both the silent and the vibrate ringer modes as silent.
         */
        private boolean isSilent(Context context) {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return (AudioManager.RINGER_MODE_SILENT == manager.getRingerMode()
                    || AudioManager.RINGER_MODE_VIBRATE == manager.getRingerMode());
        }

        final void initializeMediaPlayer(Context context, SurfaceHolder holder) {

            // If neither early preparation nor a holder applies, nothing is created and a later
            // surfaceCreated call does the work.
            if (canPrepareEarly() || null != holder) {

                // When a player already exists it is kept, and only the display is attached when a
                // holder is given.
                if (null != mMediaPlayer) {

                    if (null != holder) {
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                        mMediaPlayer.setDisplay(holder);
                    }
                    return;
                }

                boolean wasSet = false;

                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setLooping(false);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Set mute if silent mode is on
                if (isSilent(context)) {
                    // Checked only when the player is created, so later ringer-mode changes do not
                    // change the volume.
                    mMediaPlayer.setVolume(0.0f, 0.0f);
                }

                // If the data source cannot be set, no prepare is started and the player is
                // released at the end of this method, and onVideoLoadFailed is posted.
                try {
                    mMediaPlayer.setDataSource(context, mUrl);
                    wasSet = true;
                } catch (IOException e) {
                    // wasSet stays false, so the player is released below
                }

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (!mHasCompleted) {
                            onVideoCompleted();
                            mHasCompleted = true;
                        }
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        onVideoLoadFailed();
                        release();
                        return true;
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Set even while paused. When paused, the duration and size are not read
                        // here and onVideoLoad is not fired from this callback.
                        mWasPrepared = true;

                        if (!mIsPaused) {
                            mDuration = mMediaPlayer.getDuration();
                            mVideoWidth = mMediaPlayer.getVideoWidth();
                            mVideoHeight = mMediaPlayer.getVideoHeight();

                            if (0 < mVideoWidth && 0 < mVideoHeight) {
                                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                            }

                            // Playback begins at once only if the surface exists, the view is
                            // shown and the surface size matches the video.
                            shouldStart();

                            // A player prepared again after completion is moved to the end instead
                            // of replaying.
                            if (mHasCompleted) {
                                seekTo(mDuration);
                            }

                            if (mHasLoaded) {
                                mHasLoaded = false;
                                onVideoLoad();
                            }
                        }
                    }
                });
                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {

                        mVideoWidth = mediaPlayer.getVideoWidth();
                        mVideoHeight = mediaPlayer.getVideoHeight();
                        if (0 < mVideoWidth && 0 < mVideoHeight) {
                            // Requests a fixed surface size only when it differs from the last
                            // size reported by surfaceChanged. That callback then records the new
                            // size.
                            if (mVideoWidth != mSurfaceWidth || mVideoHeight != mSurfaceHeight) {
                                getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                            }
                        }
                    }
                });
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                        // Buffer updates that arrive before preparation are dropped.
                        if (isInitialized()) {
                            mCurrentBufferPercentage = i;
                        }
                    }
                });

                if (null != holder) {
                    mMediaPlayer.setDisplay(holder);
                    mMediaPlayer.setScreenOnWhilePlaying(true);
                }

                if (wasSet) {
                    // Preparation is asynchronous, and either onPrepared or onError follows.
                    mMediaPlayer.prepareAsync();
                } else {
                    release();
                    // Posted to the main looper, so the delegate is told after the current call
                    // returns, including when this runs inside the constructor.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onVideoLoadFailed();
                        }
                    });
                }
            }
        }

        /**
         * Marks a start as wanted and tries it now. If conditions are not met, later surface or
         * prepare callbacks retry it.
         */
        final void shouldStart() {
            if (null != mMediaPlayer) {
                mShouldStart = true;
                start();
            }
        }

        @Override
        public void start() {
            // Requires a pending request, an existing, prepared player that is not playing, a
            // created surface and a shown view. The width test passes when either video dimension
            // is 0 or the video width equals the surface width. The video height must always equal
            // the surface height.
            if (mShouldStart && !(null == mMediaPlayer)
                    && !mMediaPlayer.isPlaying()
                    && mSurfaceCreated
                    && isShown()
                    && mWasPrepared
                    && (0 == mVideoWidth || 0 == mVideoHeight || mVideoWidth == mSurfaceWidth)
                    && mVideoHeight == mSurfaceHeight) {
                // Resumes from the saved pause position. seekTo then resets that position to 0.
                if (mPausedPosition > 0) {
                    seekTo(mPausedPosition);
                }
                mMediaPlayer.start();
                mIsPaused = false;
                mShouldStart = false;
            }
        }

        @Override
        public void pause() {
            // Does nothing unless a prepared player is playing. The position is saved and
            // mShouldStart is set, so a later start() resumes from it.
            if (isPlaying()) {
                mPausedPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
                mShouldStart = true;
                mIsPaused = true;
            }
        }

        /**
         * The player is reset only if it was prepared, then released and dropped. The flags are
         * cleared so that isInitialized becomes false, while mPausedPosition is kept.
         */
        final void release() {
            if (isInitialized()) {
                mMediaPlayer.reset();
            }

            if (null != mMediaPlayer) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                mShouldStart = false;
                mWasPrepared = false;
            }
        }

        public void stopPlayback() {
            if (isInitialized()) {
                mMediaPlayer.stop();
            }
            release();
        }

        final boolean isInitialized() {
            return null != mMediaPlayer && mWasPrepared;
        }

        @Override
        public int getDuration() {
            return mDuration;
        }

        @Override
        public int getCurrentPosition() {
            // The order matters: completion wins, then the live position of a prepared player,
            // then the saved pause position.
            return mHasCompleted ? mDuration : isInitialized() ? mMediaPlayer.getCurrentPosition() : mPausedPosition;
        }

        @Override
        public void seekTo(int i) {
            if (isInitialized()) {
                mMediaPlayer.seekTo(i);
                // Clears the saved position so that a following start() does not jump back to it.
                mPausedPosition = 0;
            }
        }

        @Override
        public boolean isPlaying() {
            return isInitialized() ? mMediaPlayer.isPlaying() : false;
        }

        @Override
        public int getBufferPercentage() {
            return null != mMediaPlayer ? mCurrentBufferPercentage : 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return false;
        }

        @Override
        public boolean canSeekForward() {
            return false;
        }

        @Override
        public int getAudioSessionId() {
            return null != mMediaPlayer ? mMediaPlayer.getAudioSessionId() : 0;
        }
    }

    /**
     * Unpause video
     */
    public void start() {
        // Resumes only when every condition in the view's start() holds. Progress updates return
        // through the polling runnable once mIsPaused is cleared.
        mVideoView.start();
    }

    /**
     * Pause video
     */
    public void pause() {
        mVideoView.pause();
        // Pauses the indicator even when the view's pause did nothing because nothing was playing.
        mProgressIndicator.pause();
    }

    /**
     * stops the video and report stop
     */
    public void stop() {
        // Stops and releases the player, cancels mHandler's polling and stops the indicator.
        mVideoView.stopPlayback();
        mHandler.removeCallbacksAndMessages(null);
        mProgressIndicator.stop();
        // A stop is reported only while some quartile is still unsent, so it is skipped after a
        // full completion. Example: a 30000 ms duration and a reported position of 12000 give a
        // remaining length of 18000.
        if (mQuartile <= 4) {
            int timePlayed = mVideoView.getCurrentPosition();
            int remainingLength = mVideoView.getDuration() - timePlayed;
            if (mDelegate != null) {
                mDelegate.videoReportStop(timePlayed, remainingLength);
            }
        }
    }
}
