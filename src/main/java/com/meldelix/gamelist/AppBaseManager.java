package com.meldelix.gamelist;

/**
 * Empty subclass; all behavior comes from AuthenticatedRequestBase.
 */
public class AppBaseManager extends AuthenticatedRequestBase
{
}
