package com.meldelix.gamelist;

/**
 * Enum of service error types.  Also see EconomyErrorCode.class.
 */
public enum ServiceErrorCode {
  /**
   * NoCurrentUserCallback reports a missing user as UnknownServerFailure, not as
   * UnauthorizedAccess or UserNotFound.
   */
  UnexpectedFailure,
  Canceled,
  Timeout,
  NoConnection,
  UnknownServerFailure,
  UnauthorizedAccess,
  AccountMergeInProgress,
  UserNotFound,
  UsernameAlreadyExists,
  UsernameTooLong,
  IncorrectPassword,
  UserEmailAlreadyExists,
  InvalidChatMessage,
  ValidationError,
  TooManyGames,
  TooManyGamesInvite,
  CouldntMakeGameCurrent,
  InvalidMove,
  InvalidOpponent,
  RandomGameAlreadyPending,
  MaxRandomGameSearchesReached,
  UnactivatedAccount,
  PasswordNotSet,
  MergingAccountsTimedOut,
  FacebookUserNotFound,
  FacebookAttachFailed,
  FacebookAlreadyAttached,
  CouldntIdentifyPurchaseUser,
  RemoteContentFetchFailed,
  AttSmsValidationRequestSent,
  AttSmsValidationUnkownFailure;
}
