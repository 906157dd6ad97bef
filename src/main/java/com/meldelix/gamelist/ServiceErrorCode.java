/*
 * Lists the error outcomes that service requests report to callers; fromErrorCode translates
 * lower-level ErrorCode values into them.
 */
package com.meldelix.gamelist;

/**
 * Enum of service error types.  Also see EconomyErrorCode.class.
 */
public enum ServiceErrorCode {
  /**
   * Canceled, TooManyGamesInvite, CouldntMakeGameCurrent, RandomGameAlreadyPending,
   * MaxRandomGameSearchesReached, MergingAccountsTimedOut, the Facebook codes,
   * CouldntIdentifyPurchaseUser, RemoteContentFetchFailed and AttSmsValidationUnkownFailure are
   * never returned by fromErrorCode.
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

  /**
   * The service error a failed server request stands for; codes with no counterpart of their own
   * map to UnknownServerFailure (the server's fault) or UnexpectedFailure (the client's).
   */
  public static ServiceErrorCode fromErrorCode(ErrorCode code) {
    // A null code maps to UnexpectedFailure instead of reaching the switch, which would throw on a
    // null enum.
    if (code == null) {
      return UnexpectedFailure;
    }
    switch (code) {
      case NoConnection: return NoConnection;
      case Timeout: return Timeout;
      case UnauthorizedAccess: return UnauthorizedAccess;
      // Some mappings rename: EmailAlreadyExists becomes UserEmailAlreadyExists, InvalidMessage
      // becomes InvalidChatMessage, and ValidationFailed becomes ValidationError.
      case EmailAlreadyExists: return UserEmailAlreadyExists;
      case IncorrectPassword: return IncorrectPassword;
      case UserNotFound: return UserNotFound;
      case UsernameAlreadyExists: return UsernameAlreadyExists;
      case UsernameTooLong: return UsernameTooLong;
      case UnactivatedAccount: return UnactivatedAccount;
      case InvalidMessage: return InvalidChatMessage;
      case ValidationFailed: return ValidationError;
      case TooManyGames: return TooManyGames;
      // TooManyGames and ServiceTooManyGames collapse into one value, so callers cannot tell them
      // apart.
      case ServiceTooManyGames: return TooManyGames;
      case InvalidMove: return InvalidMove;
      case PasswordNotSet: return PasswordNotSet;
      case AccountMergeInProgress: return AccountMergeInProgress;
      case InvalidOpponent: return InvalidOpponent;
      case AttSmsValidationRequestSent: return AttSmsValidationRequestSent;
      // Falls through, so all three codes yield UnknownServerFailure.
      case InternalServerError:
      case LoginFailed:
      case PreconditionFailed: return UnknownServerFailure;
      // Any ErrorCode not listed above, including constants added later, becomes
      // UnexpectedFailure.
      default: return UnexpectedFailure;
    }
  }
}
