package com.meldelix.gamelist;

import com.meldelix.sdk.economy.EconomyErrorCode;
import com.meldelix.sdk.economy.listener.StartupListener;
import com.meldelix.wfframework.datamodel.WFUser;

class EconomyStartupListener implements StartupListener {

    final EconomyController owner;
    final int retryCount;
    final WFUser user;

    EconomyStartupListener( EconomyController owner, int retryCount, WFUser user )
    {
        this.owner = owner;
        this.retryCount = retryCount;
        this.user = user;
    }

    /**
     * callback called when the first attempt (or retry) at starting the economy was successful
     */
    @Override
    public void onSuccess()
    {
        owner.onStarted();
    }

    /** called when error encountered
     * @param errorCode error code
     * @param errorMessage a descriptive message
     */
    @Override
    public void onError( final EconomyErrorCode errorCode, final String errorMessage )
    {
        if ( retryCount == 0 ) {
            owner.notifyError( errorCode, errorMessage );
            owner.startInProgress.set( false );
        }
        else
        {
            if ( retryCount > 0 ) {
                owner.startEconomy( retryCount - 1, user );
            }
        }
    }
}
