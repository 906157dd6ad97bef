/*
 * Wraps another adaptor factory and forwards every call to it, except that initialize reaches the
 * wrapped factory only on its first successful call. Later calls are ignored, whatever user data
 * they carry. The once-only flag belongs to this wrapper alone; destroy does not reset it, so the
 * same wrapper never initializes its factory again after destroy.
 */
package com.rentavik.lib.component;

import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * Wraps an {@link IAdaptorFactory} so that it is initialized only once.
 */
class AdaptorFactoryWrapper implements IAdaptorFactory {
    private static final LoggerExt LOG = LoggerExt.getInstance();
    private static final String TAG = AdaptorFactoryWrapper.class.getSimpleName();
    private final IAdaptorFactory mFactory;
    /**
     * Set only after the wrapped initialize returns, so if that call throws, the next initialize
     * tries again.
     */
    private boolean mInitialized = false;



    /**
     * @param factory - factory to delegate to
     */
    AdaptorFactoryWrapper(final IAdaptorFactory factory) {
        super();
        mFactory = factory;
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.feature.networks.IAdaptorFactory#initialize(java.util.Map)
     */
    @Override
    public void initialize(final Map<String, ?> userData) {
        // On repeat calls the new userData is dropped, not merged or passed on.
        if (!mInitialized) {
            LOG.logDebug(TAG, "Initializing {0}", mFactory.toString());
            mFactory.initialize(userData);
            mInitialized = true;
        }
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.feature.networks.IAdaptorFactory#createAdaptor(java.util.Map)
     */
    @Override
    public IRentavikAdaptor createAdaptor(final Map<String, ?> data) {
        return mFactory.createAdaptor(data);
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.feature.networks.IAdaptorFactory#destroy()
     */
    @Override
    public void destroy() {
        // Leaves mInitialized true, so initialize stays a no-op afterwards.
        mFactory.destroy();
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.feature.networks.IAdaptorFactory#getAdaptorVersion()
     */
    @Override
    public String getAdaptorVersion() {
        return mFactory.getAdaptorVersion();
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.feature.networks.IAdaptorFactory#getSdkVersion()
     */
    @Override
    public String getSdkVersion() {
        return mFactory.getSdkVersion();
    }
}
