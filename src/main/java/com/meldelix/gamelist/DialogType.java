/*
 * Dialog kinds whose ordinals serve as ids when showing and dismissing dialogs.
 */
package com.meldelix.gamelist;

public enum DialogType
{
    GameCreate,
    RefreshFacebook,
    NoNetwork,
    Error,
    StartGamePrompt,
    StartAdditionalGamePrompt,
    Loading
}
