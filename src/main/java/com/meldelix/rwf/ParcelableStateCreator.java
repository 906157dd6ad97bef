/*
 * Rebuilds ParcelableState objects from a Parcel for Android parceling. The untyped Creator
 * methods forward to the typed create and createArray.
 */
package com.meldelix.rwf;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableStateCreator implements Parcelable.Creator
{
	ParcelableStateCreator()
	{
	}

	public ParcelableState create(Parcel parcel)
	{
		return new ParcelableState(parcel);
	}

	public ParcelableState[] createArray(int size)
	{
		return new ParcelableState[size];
	}

	public Object createFromParcel(Parcel parcel)
	{
		return create(parcel);
	}

	public Object[] newArray(int size)
	{
		return createArray(size);
	}
}
