/*
 * Checks an email string by length and character positions only: 6 to 100 chars, the first @ not
 * at the start, and a dot somewhere after it.
 */
package com.meldelix.gamelist;

public class EmailValidator {

    public EmailValidator() { }

    public static boolean isValidEmail( String email ) {
        boolean valid = false;

        if ( null != email ) {
            int len = email.length();
            if ( len >= 6 && len <= 100 ) {
                int asciiAt = email.indexOf("@");
                int ix = (asciiAt >= 0 && asciiAt < len) ? email.substring(asciiAt, len).indexOf(".") : -1;

                if ( asciiAt != -1 ) {
                    valid = asciiAt >= 1 && (len - asciiAt) >= 5;
                    valid = valid && ( ix != -1 ) && ( ix >= 2 ) && ( len - (asciiAt + ix) >= 3 );
                }
            }
        }

        return valid;
    }
}
