package com.meldelix.gamelist;

/**
 * Login listener that AdManager.login drives. After the login dialog succeeds onCancel is called
 * first (the user is being fetched, so callers show their loading state), then onSuccess once the
 * user is known. A cancelled dialog calls onRetry, any other error onFailure. As a
 * CompletionListener it can also be handed to AdManager.refresh.
 */
public interface ExtendedCallback extends CompletionListener {

    void onCancel();

    void onRetry();
}
