package com.meldelix.rwf.runningx;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface the native runtime draws on. Its renderer runs one engine step per frame and tells
 * the engine the surface size; touches go to the engine on the render thread while touch is
 * enabled. The game-score screen uses a translucent surface behind its views.
 */
public class RunningInGameGLView extends GLSurfaceView {

    private final EngineRenderer mRenderer;

    private volatile boolean mTouchEnabled = true;

    /**
     * @param translucent true for a surface with an alpha channel that shows the views behind it
     */
    public RunningInGameGLView(Context context, boolean translucent) {
        super(context);
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        mRenderer = new EngineRenderer();
        setRenderer(mRenderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!mTouchEnabled) {
            return false;
        }
        final int action = event.getActionMasked();
        final float x = event.getX();
        final float y = event.getY();
        queueEvent(new Runnable() {
            public void run() {
                mRenderer.onTouch(action, x, y);
            }
        });
        return true;
    }

    /**
     * Stops the engine calls for good: the view is about to be removed.
     */
    public void release() {
        mTouchEnabled = false;
        mRenderer.release();
    }

    /**
     * Hands each frame, size change and touch to the engine; after release it hands on nothing.
     */
    public static class EngineRenderer implements GLSurfaceView.Renderer {

        private volatile boolean mReleased;

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (!mReleased) {
                RunningInGameJNI.resetViewport((float) width, (float) height);
            }
        }

        public void onDrawFrame(GL10 gl) {
            if (!mReleased) {
                RunningInGameJNI.step();
            }
        }

        public void onTouch(int action, float x, float y) {
            if (!mReleased) {
                RunningInGameJNI.touchEvent(action, x, y);
            }
        }

        public void release() {
            mReleased = true;
        }
    }
}
