/* Stand-in for the Rentavik ad network SDK: an adaptor to one ad network, made by an IAdaptorFactory. */
package com.rentavik.lib.component;

public interface IRentavikAdaptor {
}
