/*
 * Supplies the Parcelable.Creator for MfsLaunchConfig. createFromParcel and newArray delegate to
 * helpers that call the parcel constructor or allocate an empty array.
 */
package com.meldelix.gamelist;

import android.os.Parcel;
import android.os.Parcelable;

final class MfsLaunchConfigCreator
  implements Parcelable.Creator<MfsLaunchConfig> {
    public MfsLaunchConfig createFromParcel(Parcel parcel) {
      return readFromParcel(parcel);
    }
    
    public MfsLaunchConfig readFromParcel(Parcel parcel) {
      return new MfsLaunchConfig(parcel);
    }
    
    public MfsLaunchConfig[] newArray(int size) {
      return createArray(size);
    }
    
    /**
     * The array holds only nulls; the framework fills it.
     */
    public MfsLaunchConfig[] createArray(int size) {
      return new MfsLaunchConfig[size];
    }
}
