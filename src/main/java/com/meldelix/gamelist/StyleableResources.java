package com.meldelix.gamelist;

/**
 * Attribute sets for obtainStyledAttributes, built from the pinned attribute ids. Each set is in
 * ascending id order, as obtainStyledAttributes requires, and a value's index in the TypedArray
 * is its position here.
 */
public final class StyleableResources {

    /** typeface: the name of a font in the assets. */
    public static final int[] Typeface = { AttrIds.typeface };

    /** shadowRadius, shadowDx, shadowDy (dimensions) and shadowColor. */
    public static final int[] TextViewShadowDips = {
        AttrIds.shadowRadius, AttrIds.shadowDx, AttrIds.shadowDy, AttrIds.shadowColor
    };

    /** rotation: the angle the text is drawn at. */
    public static final int[] TextViewTransformation = { AttrIds.rotation };

    /** horizontalSpacing and verticalSpacing between the children. */
    public static final int[] FlowLayout = { AttrIds.horizontalSpacing, AttrIds.verticalSpacing };

    private StyleableResources() {
    }
}
