/*
 * Defines a flat table of int constants, one per name, in a final class with no methods. Each
 * field is a public static final int set from a literal, so Java treats it as a compile-time
 * constant and copies its value into every class that reads it; a changed value reaches such a
 * class only when that class is recompiled. The 151 values cover 2130771968 through 2130772118
 * with no gaps and no repeats. Declaration order and numeric order agree until near the end of the
 * list, where they part ways.
 */
package com.meldelix.gamelist;

/**
 * The class is final, so no other table can extend it, but it keeps Java's implicit public
 * no-argument constructor; an instance would carry no state, since every field is static.
 */
public final class AttrIds 
{
	/**
	 * From here through show_title_bar the values rise by exactly one per field: windowActionBar
	 * is 2130771968, and show_title_bar, the 126th field, is 2130771968 + 125 = 2130772093.
	 */
	public static final int windowActionBar = 2130771968;
    public static final int windowActionBarOverlay = 2130771969;
    public static final int windowSplitActionBar = 2130771970;
    public static final int actionBarTabStyle = 2130771971;
    public static final int actionBarTabBarStyle = 2130771972;
    public static final int actionBarTabTextStyle = 2130771973;
    public static final int actionOverflowButtonStyle = 2130771974;
    public static final int actionBarStyle = 2130771975;
    public static final int actionBarSplitStyle = 2130771976;
    public static final int actionBarWidgetTheme = 2130771977;
    public static final int actionBarSize = 2130771978;
    public static final int actionBarDivider = 2130771979;
    public static final int actionBarItemBackground = 2130771980;
    public static final int actionMenuTextAppearance = 2130771981;
    public static final int actionMenuTextColor = 2130771982;
    public static final int homeAsUpIndicator = 2130771983;
    public static final int textAppearanceLargePopupMenu = 2130771984;
    public static final int textAppearanceSmallPopupMenu = 2130771985;
    public static final int actionButtonStyle = 2130771986;
    public static final int buttonBarStyle = 2130771987;
    public static final int buttonBarButtonStyle = 2130771988;
    public static final int selectableItemBackground = 2130771989;
    public static final int dividerVertical = 2130771990;
    public static final int dividerHorizontal = 2130771991;
    public static final int listPreferredItemHeight = 2130771992;
    public static final int listPreferredItemHeightSmall = 2130771993;
    public static final int listPreferredItemHeightLarge = 2130771994;
    public static final int listPreferredItemPaddingLeft = 2130771995;
    public static final int listPreferredItemPaddingRight = 2130771996;
    public static final int dropDownListViewStyle = 2130771997;
    public static final int listPopupWindowStyle = 2130771998;
    public static final int textAppearanceListItem = 2130771999;
    public static final int textAppearanceListItemSmall = 2130772000;
    /**
     * Short names such as title, height, icon and background share one flat namespace with the
     * longer ones, and Java rejects two fields of the same name in one class, so a new constant
     * cannot reuse any of them.
     */
    public static final int title = 2130772001;
    public static final int height = 2130772002;
    public static final int navigationMode = 2130772003;
    public static final int displayOptions = 2130772004;
    public static final int subtitle = 2130772005;
    public static final int titleTextStyle = 2130772006;
    public static final int subtitleTextStyle = 2130772007;
    public static final int icon = 2130772008;
    public static final int logo = 2130772009;
    public static final int divider = 2130772010;
    public static final int background = 2130772011;
    public static final int backgroundStacked = 2130772012;
    public static final int backgroundSplit = 2130772013;
    public static final int customNavigationLayout = 2130772014;
    public static final int homeLayout = 2130772015;
    public static final int progressBarStyle = 2130772016;
    public static final int indeterminateProgressStyle = 2130772017;
    public static final int progressBarPadding = 2130772018;
    public static final int itemPadding = 2130772019;
    public static final int paddingStart = 2130772020;
    public static final int paddingEnd = 2130772021;
    public static final int actionModeStyle = 2130772022;
    public static final int actionModeCloseButtonStyle = 2130772023;
    public static final int actionModeBackground = 2130772024;
    public static final int actionModeSplitBackground = 2130772025;
    public static final int actionModeCloseDrawable = 2130772026;
    public static final int actionModeCutDrawable = 2130772027;
    public static final int actionModeCopyDrawable = 2130772028;
    public static final int actionModePasteDrawable = 2130772029;
    public static final int actionModeSelectAllDrawable = 2130772030;
    public static final int actionModeShareDrawable = 2130772031;
    public static final int actionModeFindDrawable = 2130772032;
    public static final int actionModeWebSearchDrawable = 2130772033;
    public static final int actionModePopupWindowStyle = 2130772034;
    public static final int actionDropDownStyle = 2130772035;
    public static final int dropdownListPreferredItemHeight = 2130772036;
    public static final int popupMenuStyle = 2130772037;
    public static final int panelMenuListWidth = 2130772038;
    public static final int panelMenuListTheme = 2130772039;
    public static final int listChoiceBackgroundIndicator = 2130772040;
    public static final int showAsAction = 2130772041;
    public static final int actionLayout = 2130772042;
    public static final int actionViewClass = 2130772043;
    public static final int actionProviderClass = 2130772044;
    public static final int prompt = 2130772045;
    public static final int spinnerMode = 2130772046;
    public static final int popupPromptView = 2130772047;
    public static final int disableChildrenWhenDisabled = 2130772048;
    public static final int showDividers = 2130772049;
    public static final int dividerPadding = 2130772050;
    public static final int spinnerStyle = 2130772051;
    public static final int spinnerDropDownItemStyle = 2130772052;
    public static final int isLightTheme = 2130772053;
    public static final int iconifiedByDefault = 2130772054;
    public static final int queryHint = 2130772055;
    public static final int searchDropdownBackground = 2130772056;
    public static final int searchViewCloseIcon = 2130772057;
    public static final int searchViewGoIcon = 2130772058;
    public static final int searchViewSearchIcon = 2130772059;
    public static final int searchViewVoiceIcon = 2130772060;
    public static final int searchViewEditQuery = 2130772061;
    public static final int searchViewEditQueryBackground = 2130772062;
    public static final int searchViewTextField = 2130772063;
    public static final int searchViewTextFieldRight = 2130772064;
    public static final int searchResultListItemHeight = 2130772065;
    public static final int textAppearanceSearchResultTitle = 2130772066;
    public static final int textAppearanceSearchResultSubtitle = 2130772067;
    public static final int textColorSearchUrl = 2130772068;
    public static final int searchViewAutoCompleteTextView = 2130772069;
    public static final int initialActivityCount = 2130772070;
    public static final int expandActivityOverflowButtonDrawable = 2130772071;
    public static final int activityChooserViewStyle = 2130772072;
    public static final int textAllCaps = 2130772073;
    /**
     * indicatorColor through tabTextAllCaps are fifteen fields, 2130772074 to 2130772088,
     * continuing the run without a break.
     */
    public static final int indicatorColor = 2130772074;
    public static final int underlineColor = 2130772075;
    public static final int dividerColor = 2130772076;
    public static final int dividerDrawable = 2130772077;
    public static final int dividerWidth = 2130772078;
    public static final int indicatorHeight = 2130772079;
    public static final int indicatorBottomMargin = 2130772080;
    public static final int underlineHeight = 2130772081;
    public static final int tabDividerPadding = 2130772082;
    public static final int tabPaddingLeftRight = 2130772083;
    public static final int scrollOffset = 2130772084;
    public static final int tabBackground = 2130772085;
    public static final int shouldExpand = 2130772086;
    public static final int secondShouldExpand = 2130772087;
    public static final int tabTextAllCaps = 2130772088;
    public static final int drawablePadding = 2130772089;
    /**
     * slotId, show_pictures, extra_fields and show_title_bar close the first run at 2130772090
     * through 2130772093; the field declared next does not take 2130772094.
     */
    public static final int slotId = 2130772090;
    public static final int show_pictures = 2130772091;
    public static final int extra_fields = 2130772092;
    public static final int show_title_bar = 2130772093;
    /**
     * The run resumes here at 2130772103, skipping the nine values 2130772094 to 2130772102. It
     * then climbs by one through text at 2130772118, so confirm_logout to text hold sixteen
     * values.
     */
    public static final int confirm_logout = 2130772103;
    public static final int fetch_user_info = 2130772104;
    public static final int login_text = 2130772105;
    public static final int logout_text = 2130772106;
    public static final int preset_size = 2130772107;
    public static final int is_cropped = 2130772108;
    public static final int typeface = 2130772109;
    public static final int shadowRadius = 2130772110;
    public static final int shadowDx = 2130772111;
    public static final int shadowDy = 2130772112;
    public static final int shadowColor = 2130772113;
    public static final int rotation = 2130772114;
    public static final int horizontalSpacing = 2130772115;
    public static final int verticalSpacing = 2130772116;
    public static final int image = 2130772117;
    public static final int text = 2130772118;
    /**
     * These last nine fields fill the values skipped above, 2130772094 through 2130772102, each
     * used once, but not in declaration order. title_text is 2130772094, title_bar_background is
     * 2130772096 and done_button_text is 2130772095. Anyone looking for the highest value or the
     * next free one must read this block too: taking show_title_bar + 1 as free would duplicate
     * title_text.
     */
    public static final int title_text = 2130772094;
    public static final int title_bar_background = 2130772096;
    public static final int done_button_text = 2130772095;
    public static final int done_button_background = 2130772097;
    public static final int multi_select = 2130772098;
    public static final int radius_in_meters = 2130772099;
    public static final int results_limit = 2130772100;
    public static final int search_text = 2130772101;
    /**
     * show_search_box ends the table at 2130772102, below the largest value, 2130772118, held by
     * text. Every value from 2130771968 to 2130772118 is taken, so a new field that must stay
     * distinct needs a value outside that range. If these constants ever serve as case labels in
     * one switch, two equal values would fail to compile.
     */
    public static final int show_search_box = 2130772102;
}
