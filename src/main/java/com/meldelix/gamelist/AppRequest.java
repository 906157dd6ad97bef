/*
 * Holds one app request received from the Graph API: its id, message, data, sender id and name,
 * and creation time. Sorting a list of them orders it newest first, with ties broken by sender id.
 */
package com.meldelix.gamelist;

public class AppRequest implements Comparable
{
    final String id;
    String message;
    final String data;
    final long fromId;
    final String fromName;
    final long createdTime;

    @Override
    public int compareTo(Object o)
    {
        return compareByTime((AppRequest)o);
    }

    public AppRequest(String requestKey, String requestMessage, String requestData, long fromObjectId, String fromObjectName, long timestamp)
    {
        id = requestKey;
        message = requestMessage;
        data = requestData;
        fromId = fromObjectId;
        fromName = fromObjectName;
        createdTime = timestamp;
    }

    public String getId()
    {
        return (id);
    }

    public String getMessage()
    {
        return (message);
    }

    public String getData()
    {
        return (data);
    }

    public String getFromName()
    {
        return (fromName);
    }

    public long getFromId()
    {
        return (fromId);
    }

    /**
     * Orders by creation time descending, then by sender id ascending. For example, times 200 and
     * 100 put the 200 request first. Two requests both at time 100 from senders 5 and 9 put sender
     * 5 first.
     */
    public int compareByTime(AppRequest o)
    {
        int diff = 0;
        if (this.createdTime != o.createdTime)
        {
            // The argument order is reversed so that the later time sorts earlier.
            diff = Long.compare(o.createdTime, this.createdTime);
        }
        else
        {
            diff = Long.compare(this.fromId, o.fromId);
        }
        return (diff);
    }
}
