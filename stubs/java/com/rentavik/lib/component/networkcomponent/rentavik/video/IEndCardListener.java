/* Stand-in for the Rentavik ad network SDK: told when a video ad ends, to show its end card. */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

public interface IEndCardListener {
    void videoEnd();
}
