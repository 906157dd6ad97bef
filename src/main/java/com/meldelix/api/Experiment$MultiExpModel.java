package com.meldelix.api;

import com.meldelix.gson.annotations.SerializedName;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class Experiment$MultiExpModel extends Experiment$ExpModelBase {
    /**
     * These are the keys inside each map of the "experiments" array.
     */
    private static final String EXPERIMENT_NAME = "experimentName";
    private static final String EXPERIMENT_VERSION = "experimentVersion";
    
    /**
     * The set is ordered by descending hashCode. Distinct maps with equal content, and so an equal
     * hash, compare as -1, so duplicate names are both kept. Only the same instance is treated as
     * equal.
     */
    private static final Comparator<Map<String, Object>> EXP_COMPARATOR = new Comparator<Map<String, Object>>() {
    	@Override
		public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
			int ret = (rhs != null ? rhs.hashCode() : Integer.MIN_VALUE) - (lhs != null ? lhs.hashCode() : Integer.MIN_VALUE);
			return ret != 0 ? ret : (lhs != rhs ? -1 : 0);
		}
    };

    @SerializedName("experiments")
    private final Collection<Map<String, Object>> mExperiments;

    public Experiment$MultiExpModel(final String clientId) {
        super(clientId);
        this.mExperiments = new TreeSet<Map<String, Object>>(Experiment$MultiExpModel.EXP_COMPARATOR);
    }

    public Map<String, Object> addExperiment(final String name) {
        return this.addExperiment(name, 0);
    }

    /**
     * A null name throws IllegalArgumentException. A version of 0 or less leaves the version key
     * out.
     */
    public Map<String, Object> addExperiment(final String name, final int version) {
    	if (name == null) {
    		throw new IllegalArgumentException("Name should not be null");
    	}
        final Map<String, Object> experiment = new HashMap<String, Object>();
        experiment.put(Experiment$MultiExpModel.EXPERIMENT_NAME, name);
        if (version > 0) {
            experiment.put(Experiment$MultiExpModel.EXPERIMENT_VERSION, version);
        }
        this.mExperiments.add(experiment);
        // The returned map is the one held in the set.
        return experiment;
    }
}
