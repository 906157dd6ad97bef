/* Stand-in for the Rentavik ad network SDK: the events an adaptor reports. */
package com.rentavik.lib.component;

public interface IRentavikAdaptorListener {
    void dismissedFullscreen(String info);
}
