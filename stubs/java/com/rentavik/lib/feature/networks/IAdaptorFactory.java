/* Stand-in for the Rentavik ad network SDK: a factory of adaptors to one ad network. */
package com.rentavik.lib.feature.networks;

import com.rentavik.lib.component.IRentavikAdaptor;

import java.util.Map;

public interface IAdaptorFactory {
    void initialize(Map<String, ?> userData);

    IRentavikAdaptor createAdaptor(Map<String, ?> data);

    void destroy();

    String getAdaptorVersion();

    String getSdkVersion();
}
