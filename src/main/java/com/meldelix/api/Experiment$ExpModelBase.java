package com.meldelix.api;

import com.meldelix.gson.Gson;
import com.meldelix.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Base model with the common parameters for all the other models
 */
public class Experiment$ExpModelBase {
    /**
     * These annotation values are the JSON keys on the wire. A field can be renamed freely, but
     * changing a key changes the request.
     */
    @SerializedName("clientId")
    private final String mClientId;
    
    @SerializedName("zid")
    private String mZid;
    
    @SerializedName("partitionId")
    private String mPartitionId;
    
    @SerializedName("overrideAppId")
    private String mOverrideAppId;
    
    @SerializedName("overrideLookupAppId")
    private String mOverrideLookupAppId;
    
    @SerializedName("overrideSnid")
    private String mOverrideSnid;

    public Experiment$ExpModelBase(final String clientId) {
        this(clientId, null);
    }

    public Experiment$ExpModelBase(final String clientId, final String zid) {
        this.mClientId = clientId;
        this.mZid = zid;
    }
    
    public String getClientId() {
        return this.mClientId;
    }
    
    public String getZid() {
    	return this.mZid;
    }
    
    public String getOverrideAppId() {
    	return this.mOverrideAppId;
    }
    
    public void setOverrideAppId(final String overrideAppId) {
    	this.mOverrideAppId = overrideAppId;
    }
    
    public String getOverrideSnid() {
    	return this.mOverrideSnid;
    }
    
    public void setOverrideSnid(final String overrideSnid) {
    	this.mOverrideSnid = overrideSnid;
    }
    
    public String getOverrideLookupAppId() {
    	return this.mOverrideLookupAppId;
    }
    
    public void setOverrideLookupAppId(final String overrideLookupAppId) {
    	this.mOverrideLookupAppId = overrideLookupAppId;
    }
    
    public String getPartitionId() {
    	return this.mPartitionId;
    }
    
    public void setPartitionId(final String partitionId) {
    	this.mPartitionId = partitionId;
    }
    
    public void setZid(final String zid) {
    	this.mZid = zid;
    }
    
    /**
     * A null or empty map changes nothing. Any other map overwrites all five fields, and keys it
     * lacks become null. For example, {"partitionId":"3"} also clears a zid set by the
     * constructor.
     */
    public void optionalArgsFromMap(final Map<String, String> optionalArgs) {
    	if (optionalArgs != null && !optionalArgs.isEmpty()) {
    		//We will check the passed optionalArg keys and try to assign it to the fields
    		this.setZid(optionalArgs.get("zid"));
    		this.setPartitionId(optionalArgs.get("partitionId"));
    		this.setOverrideLookupAppId(optionalArgs.get("overrideLookupAppId"));
    		this.setOverrideAppId(optionalArgs.get("overrideAppId"));
    		this.setOverrideSnid(optionalArgs.get("overrideSnid"));
    	}
    }
    
    /**
     * Gson serializes the runtime class, so subclass fields are included. Null fields are left
     * out.
     */
    protected String toJSON() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }
}
