/*
 * Carries the screen the app should open at launch in a Parcelable. It writes the LaunchScreen
 * ordinal into a Bundle and reads it back through MfsLaunchConfigCreator.
 */
package com.meldelix.gamelist;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class MfsLaunchConfig
  implements Parcelable {
  public final LaunchScreen launchConfiguration;
  
  public static final Parcelable.Creator<MfsLaunchConfig> CREATOR = new MfsLaunchConfigCreator();
  
  /**
   * Defaults to the game list.
   */
  public MfsLaunchConfig() {
    // stub constructor to allow default state to be game list.
    launchConfiguration = LaunchScreen.GAME_LIST;
  }
  
  /**
   * Restores the screen from its ordinal, so reordering LaunchScreen changes what parcels mean;
   * for example, 1 maps to FTUE, and an ordinal outside the enum throws
   * ArrayIndexOutOfBoundsException.
   */
  MfsLaunchConfig(Parcel parcel) {
    // construct fully formed object.
    Bundle serialization = parcel.readBundle();
    int serializedLaunchConfig = serialization.getInt("mLaunchConfiguration");
    launchConfiguration = LaunchScreen.values()[serializedLaunchConfig];
  }
  
  public int describeContents() {
    return 0;
  }
  
  public void writeToParcel(Parcel parcel,
                            int flags) {
    Bundle serialization = new Bundle();
    // Only the ordinal is written, under the same key the parcel constructor reads.
    serialization.putInt("mLaunchConfiguration", launchConfiguration.ordinal());
    parcel.writeBundle(serialization);
  }
}
