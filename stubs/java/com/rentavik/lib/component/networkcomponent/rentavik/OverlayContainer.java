/* Stand-in for the Rentavik ad network SDK: the holder of an overlay and its listener type. */
package com.rentavik.lib.component.networkcomponent.rentavik;

public class OverlayContainer {

    public interface IOverlayListener {
        void onShowOverlay();

        void onCloseOverlay();
    }
}
