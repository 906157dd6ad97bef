/*
 * Collects the settings of an alert dialog in public fields and turns them into a
 * WFNewAlertDialogFragment through build(). The setters chain by returning the same builder. The
 * builder is Parcelable: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

public class AlertDialogBuilder implements Parcelable {
	/**
	 * Used by the platform to rebuild instances from a Parcel; it forwards to the package-private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<AlertDialogBuilder> CREATOR = new AlertDialogBuilderCreator();
	/**
	 * Identifier handed back to the dialog's result listener
	 */
	public final int dialogId;
	/**
	 * Needed only by the resource-id setters to resolve text. It is null on a builder restored
	 * from a parcel, so only the CharSequence setters can be used on such a builder.
	 */
	public final Context context;
	public int flags = 0;
	public CharSequence title = null;
	public CharSequence message = null;
	public boolean progressVisible = false;
	public boolean cancelable = false;
	public boolean indeterminate = false;
	public int style = 1;
	public CharSequence inputHint = null;
	public int iconResId = -1;
	public boolean showInput = false;
	public CharSequence inputText = null;
	public CharSequence positiveText = null;
	public CharSequence negativeText = null;
	public CharSequence neutralText = null;
	/**
	 * Starts true, unlike the other boolean options, which all start false.
	 */
	public boolean cancelOnTouchOutside = true;

	public AlertDialogBuilder(Context context, int dialogId) {
		this.context = context;
		this.dialogId = dialogId;
	}

	/**
	 * Read order must match writeToParcel exactly: id, flags, title, message, three byte flags,
	 * style, hint, showInput, input text, the three button labels, then cancelOnTouchOutside.
	 */
	AlertDialogBuilder(Parcel source) {
		// A Context cannot be parceled, so a restored builder has none.
		this.context = null;
		this.dialogId = source.readInt();
		this.flags = source.readInt();
		this.title = source.readString();
		this.message = source.readString();
		// Each boolean takes one byte, and any nonzero byte reads back as true.
		this.progressVisible = source.readByte() != 0;
		this.cancelable = source.readByte() != 0;
		this.indeterminate = source.readByte() != 0;
		this.style = source.readInt();
		this.inputHint = source.readString();
		this.showInput = source.readByte() != 0;
		this.inputText = source.readString();
		this.positiveText = source.readString();
		this.negativeText = source.readString();
		this.neutralText = source.readString();
		this.cancelOnTouchOutside = source.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel destination, int flags) {
		// The flags parameter of this method is unrelated to the flags field; only the field is
		// written.
		destination.writeInt(this.dialogId);
		destination.writeInt(this.flags);
		// A null text is written as a null string and reads back as null, so unset texts stay
		// unset. Non-null texts are flattened with toString, which drops any styling spans.
		destination.writeString(title == null ? null : title.toString());
		destination.writeString(message == null ? null : message.toString());
		destination.writeByte((byte) (progressVisible ? 1 : 0));
		destination.writeByte((byte) (cancelable ? 1 : 0));
		destination.writeByte((byte) (indeterminate ? 1 : 0));
		destination.writeInt(style);
		destination.writeString(inputHint == null ? null : inputHint.toString());
		destination.writeByte((byte) (showInput ? 1 : 0));
		destination.writeString(inputText == null ? null : inputText.toString());
		destination.writeString(positiveText == null ? null : positiveText.toString());
		destination.writeString(negativeText == null ? null : negativeText.toString());
		destination.writeString(neutralText == null ? null : neutralText.toString());
		destination.writeByte((byte) (cancelOnTouchOutside ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each call returns a new fragment made from this builder. The result listener still has to be
	 * set on it, as the callers in this document do.
	 */
	public WFNewAlertDialogFragment build() {
		return new WFNewAlertDialogFragment(this);
	}

	/**
	 * Resolves the text at once, so the stored value is the resource's text, not the id.
	 */
	public AlertDialogBuilder setTitle(int resId) {
		title = context.getText(resId);
		return this;
	}

	public AlertDialogBuilder setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public AlertDialogBuilder setMessage(int resId) {
		message = context.getText(resId);
		return this;
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	public AlertDialogBuilder setProgressVisible(boolean visible) {
		progressVisible = visible;
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int resId) {
		positiveText = context.getText(resId);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text) {
		positiveText = text;
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int resId) {
		negativeText = context.getText(resId);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text) {
		negativeText = text;
		return this;
	}

	/**
	 * Unlike title, message, positive and negative, the neutral label has no resource-id overload.
	 */
	public AlertDialogBuilder setNeutralButton(CharSequence text) {
		neutralText = text;
		return this;
	}

	public AlertDialogBuilder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
		this.cancelOnTouchOutside = cancelOnTouchOutside;
		return this;
	}

	public AlertDialogBuilder setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}
}
