package com.meldelix.gamelist;

import java.util.Date;

/**
 * One chat row: its kind, a title line and a text line. Messages also carry who wrote them and
 * when, which orders the rows.
 */
public class ChatItem {
    public final ChatItemType type;
    public final String title;
    public final String text;
    public long userId;
    public Date date;

    public ChatItem(ChatItemType type, String title, String text) {
        this.type = type;
        this.title = title;
        this.text = text;
    }
}
