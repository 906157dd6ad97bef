/* Stand-in for the Rentavik ad network SDK: the video adaptor; only its full-screen info key is named. */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

public class RentavikVideoAdaptor {

    public static final String FULLSCREEN_INFO = "videoFullscreen";
}
