package com.meldelix.core.util;

/**
 * Social network helpers.
 */
public final class SocialUtil
{
    /**
     * The social networks a user can be known by. toString gives the network's number, the form
     * the servers take.
     */
    public enum SNID
    {
        Facebook(1),
        GamesWithFriends(104);

        private final int mValue;

        SNID(int value)
        {
            mValue = value;
        }

        public int getValue()
        {
            return mValue;
        }

        @Override
        public String toString()
        {
            return Integer.toString(mValue);
        }
    }

    private SocialUtil()
    {
    }
}
