package com.meldelix.api;

import com.meldelix.gson.annotations.SerializedName;

public class Experiment$ExperimentModel extends Experiment$ExpModelBase {
    @SerializedName("experimentName")
    private final String mName;
    
    /**
     * This holds the version as a decimal string. It is set only for versions above 0.
     */
    @SerializedName("experimentVer")
    private String mVersion;
    
    @SerializedName("goal")
    private String mGoal;
    
    @SerializedName("value")
    private String mValue;
    
    @SerializedName("type")
    private String mType;
    
    public Experiment$ExperimentModel(final String clientId, final String zid, final String name) {
        super(clientId, zid);
        this.mName = name;
    }
    
    public Experiment$ExperimentModel(final String clientId, final String zid, final String name, final String goal, final String value) {
        this(clientId, zid, name);
        this.mGoal = goal;
        this.mValue = value;
    }

    /**
     * This constructor carries no zid. The zid can still come from optionalArgsFromMap.
     */
    public Experiment$ExperimentModel(final String clientId, final String name) {
        this(clientId, null, name);
    }
    
    /**
     * This constructor dereferences type, so a null type throws NullPointerException. getString
     * passes only non-null types here.
     */
    public Experiment$ExperimentModel(final String clientId, final String experimentName, final Experiment$DateType type) {
    	this(clientId, null, experimentName);
    	this.mType= type.toString();
    }
    
    public void setExperimentVersion(final String version) {
    	this.mVersion = version;
    }
    
    public String getName() {
        return this.mName;
    }
    
    public String getVersion() {
    	return this.mVersion;
    }
    
    public String getGoal() {
    	return this.mGoal;
    }
    
    public String getValue() {
    	return this.mValue;
    }
    
    public String getType() {
    	return this.mType;
    }
}
