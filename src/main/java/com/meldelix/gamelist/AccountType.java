/*
 * States of a user account during login; FacebookUserCallback2 sets ACCOUNT_EXISTING.
 */
package com.meldelix.gamelist;

public enum AccountType {
  ACCOUNT_NEW,
  ACCOUNT_EXISTING,
  ACCOUNT_MERGING
}
