package com.meldelix.gamelist;

/**
 * What a Facebook authentication does once the server knows the Facebook user: log in to the
 * account linked to it, link it to the current account, or refresh the current account's link.
 */
enum AuthAction {
  Login,
  Attach,
  Refresh
}
