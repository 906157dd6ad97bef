package com.meldelix.gamelist;

import android.view.ViewGroup;

/**
 * The spacing a FlowLayout leaves after one child, in place of the layout's own spacing. The
 * inherited width and height stay 0: the layout measures each child to its content.
 */
public class FixedLayoutParams extends ViewGroup.LayoutParams {
	public final int horizontalSpacing;
	public final int verticalSpacing;

	public FixedLayoutParams(int horizontalSpacing, int verticalSpacing) {
		super(0, 0);
		this.horizontalSpacing = horizontalSpacing;
		this.verticalSpacing = verticalSpacing;
	}
}
