/*
 * Formats a task can expect in a reply or send as a body; None means the reply body is not read.
 */
package com.meldelix.gamelist;

public enum ResponseFormat {
    None,
    JSON,
    JSONArray,
    XML,
    FormEncoded,
    Binary
}
