/* Stand-in for the Rentavik ad network SDK: the size of an ad view, passed to IRentavikAdListener.viewDidChangeSize. */
package com.rentavik.lib.ui;

public class AdSize {
}
