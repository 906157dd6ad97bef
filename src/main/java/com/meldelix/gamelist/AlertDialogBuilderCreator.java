/*
 * Parcelable creator for AlertDialogBuilder. createFromParcel forwards to readFromParcel, which
 * calls the Parcel constructor, and newArray forwards to createArray.
 */
package com.meldelix.gamelist;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertDialogBuilderCreator implements Parcelable.Creator<AlertDialogBuilder> {
	@Override
	public AlertDialogBuilder createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public AlertDialogBuilder readFromParcel(Parcel source) {
		return new AlertDialogBuilder(source);
	}

	@Override
	public AlertDialogBuilder[] newArray(int size) {
		return createArray(size);
	}

	public AlertDialogBuilder[] createArray(int size) {
		return new AlertDialogBuilder[size];
	}
}
