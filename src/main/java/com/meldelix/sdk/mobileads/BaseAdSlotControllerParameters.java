/*
 * Bundle of the slot name, type, services and configuration that BaseAdSlotController's
 * constructor copies into its own fields.
 */
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.mobileads.model.AdModel.AdSlotType;

abstract class BaseAdSlotControllerParameters {
  public String mSlotName;
  public AdSlotType mSlotType;
  public AdRemoteService mRemoteService;
  public AdReportService mReportService;
  public AdConfiguration mConfiguration;
}
