/*
 * Each constant is paired with a fixed string: matchesAction tests an incoming action against it,
 * and toParamString renders it as a key=value pair.
 */
package com.meldelix.gamelist;

/**
 * Launch actions, each carrying the value used for the launchAction parameter.
 */
public enum LaunchAction {
    GameList("showGameList"),
    Store("showStore"),
    Settings("showSettings"),
    UserAccountSettings("showUserAccountSettings"),
    FacebookContacts("showFacebookContacts"),
    ShowGameCreate("showGameCreate"),
    GameCreate("createGame"),
    ShowConversation("showConversation"),
    ShowGame("showGame");

    public static final String LAUNCH_PARAMS = "LAUNCH_PARAMS";

    private final String value;

    private LaunchAction(String value) {
        this.value = value;
    }

    public static String getKey() {
       return "launchAction";
    }

    /**
     * Returns false for a null action, because equals on a non-null value never matches null.
     */
    public boolean matchesAction(String action) {
        return value != null && value.equals(action);
    }

    public String getValue() {
        return value;
    }

    /**
     * For example, Store yields "launchAction=showStore".
     */
    public String toParamString() {
        return getKey() + "=" + getValue();
    }
}
