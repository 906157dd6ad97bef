/*
 * A plain mutable record: the constructor sets all six fields, and each field has one getter and
 * one setter, none of which checks or converts a value.
 */
package com.meldelix.core.net.dao;

/**
 * A stored request: row of table REQUEST (see RequestDao). data holds the serialized request.
 */
public class Request
{
    /**
     * Boxed Long, unlike the other number fields, so a record can carry a null id.
     */
    private Long id;
    private String clientId;
    /**
     * getData and setData pass the array itself, not a copy, so changing its bytes changes this
     * record.
     */
    private byte[] data;
    private int priority;
    private boolean wifiOnly;
    private long created;

    public Request(Long id, String clientId, byte[] data, int priority, boolean wifiOnly, long created)
    {
        this.id = id;
        this.clientId = clientId;
        this.data = data;
        this.priority = priority;
        this.wifiOnly = wifiOnly;
        this.created = created;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /**
     * Read as getWifiOnly, not isWifiOnly.
     */
    public boolean getWifiOnly()
    {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly)
    {
        this.wifiOnly = wifiOnly;
    }

    public long getCreated()
    {
        return created;
    }

    public void setCreated(long created)
    {
        this.created = created;
    }
}
