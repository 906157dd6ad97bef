/*
 * Reports the current user to analytics as running an unlicensed copy at most once, and records in
 * the user preferences that the report was sent. checkAndReport returns false on every path.
 */
package com.meldelix.gamelist;

import com.google.android.vending.licensing.util.ROT13;
import com.meldelix.wfframework.datamodel.WFAppConfig;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.datamodel.WFUserPreferences;

public class PirateReporter extends SharedConstants
{
    public static void reportPirateUser() 
    {
        WFUserPreferences userPreferences = ServiceLocator.getUserManager().getPreferences();

        // The stored flag makes the report one-time. It stays unset when no user is current, so a
        // later call can still send the report.
        if (!userPreferences.wasUserReportedAsPirate())
        {
            WFUser currentUser = ServiceLocator.getUserManager().getCurrentUser();
            if (currentUser != null) 
            {
                // The event is tracked under the user's Facebook id as a string and includes the
                // device id. Its event name is ROT13-encoded at call time.
                Analytics.getTracker().trackEvent(String.valueOf(currentUser.getFacebookId()), 
                        ROT13.rot13Encode("hanhgubevmrq_pbcl"), "", "", "", 
                        DeviceInfo.getDeviceId( AppContext.getInstance() ), true );
                
                // The flag is set only after the event is tracked, and the data manager is then
                // saved.
                userPreferences.setUserReportedAsPirate( true );
                ServiceLocator.getDataManager().save();
            }
        }
    }
    
    public static boolean checkAndReport()
    {
        String extendedCounterId = "iQQHBDAMwCbfWiHN";
        Analytics.getSessionService().getLong( extendedCounterId, 0L );
        boolean recordLicensingViolation = false;
        long ttl = WFAppConfig.getPiratedTimeToLive();
    
        // the violation flag is never set, so no report is sent from here
        if ( recordLicensingViolation ) 
        {
            reportPirateUser();
        }
        return false;
    }
}
