package com.meldelix.gamelist;

import android.view.ViewGroup;

/**
 * These fields hide the inherited width and height. Code typed as ViewGroup.LayoutParams sees 0.
 */
public class FixedLayoutParams extends ViewGroup.LayoutParams {
	public final int width;
	public final int height;

	public FixedLayoutParams(int width, int height) {
		super(0, 0);
		this.width = width;
		this.height = height;
	}
}
