package com.meldelix.gamelist;

/**
 * Error codes reported for failed server requests
 */
public enum ErrorCode {

    /**
     * Constants keep their declaration order. Inserting or reordering them changes ordinal()
     * values, which matters wherever an ordinal is stored, compared or sent.
     */
    Unrecognized,

    // Request failed without a connection to the server.
    NoConnection,
    Timeout,

    // Request failed due to error on server.
    InternalServerError,

    // Request failed due to error generating the request or parsing the response.
    InternalClientError,

    // Request failed due to incorrect authentication token
    UnauthorizedAccess,

    // specific error codes
    // Email Address Already in Use
    EmailAlreadyExists,

    // Password Incorrect
    IncorrectPassword,

    // User not Found
    UserNotFound,

    // Username Already Taken
    UsernameAlreadyExists,

    // User Name Too Long
    UsernameTooLong,

    // Account not activated
    UnactivatedAccount,

    // Login Fail
    LoginFailed,

    // Invalid Message
    InvalidMessage,

    // Message dropped due to Validation failed
    ValidationFailed,

    // Too many active games
    TooManyGames,

    // Service has reached the limit of games
    ServiceTooManyGames,

    // Invalid move

    InvalidMove,

    // this user has no password
    PasswordNotSet,

    // an Account Merge has already been initiated for this user
    AccountMergeInProgress,

    // the opponent parameter was invalid or missing
    InvalidOpponent,

    // an SMS validation was already sent w/ the requested account link type
    AttSmsValidationRequestSent,

    // a precondition of the request failed
    PreconditionFailed

}
