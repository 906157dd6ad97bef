/*
 * Holds an experiment read from server JSON, with its variants and the one the player is in.
 * fromJson builds an ExperimentVariant for each entry of the variants array, keeps them in order,
 * and picks the active one by matching its number against active_variant_number. isExactMatch
 * compares everything, including the variant list by its text form, which
 * ExperimentVariant.toString renders as JSON.
 */
package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.util.EqualsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A catalog experiment and the variant the player is in.
 */
public class Experiment {

    private final String mName;
    private final int mVariantsCount;
    private final int mActiveVariantNumber;
    private final JSONObject mXData;
    private final List<ExperimentVariant> mVariants;
    private final ExperimentVariant mActiveVariant;

    public Experiment(String name, int variantsCount, int activeVariantNumber, JSONObject xData, List<ExperimentVariant> variants,
            ExperimentVariant activeVariant) {
        mName = name;
        mVariantsCount = variantsCount;
        mActiveVariantNumber = activeVariantNumber;
        mXData = xData;
        mVariants = variants;
        mActiveVariant = activeVariant;
    }

    /**
     * Reads the server form: name, variants_count, active_variant_number, x_data and variants
     * (each with number, name, x_data).
     */
    static Experiment fromJson(JSONObject json) throws JSONException {
        // Variants are parsed before the Experiment is built, so the active variant and the
        // fallback count can both come from the parsed list.
        List<ExperimentVariant> variants = new ArrayList<ExperimentVariant>();
        ExperimentVariant active = null;
        // -1 is the fallback when the server sends no active number. If no variant carries the
        // active number, active stays null and getActiveVariant returns null.
        int activeNumber = json.optInt("active_variant_number", -1);
        JSONArray variantsJson = json.optJSONArray("variants");
        // A missing variants array gives an empty list. getJSONObject and getInt("number") throw
        // JSONException if an entry is not an object or has no number.
        for (int i = 0; variantsJson != null && i < variantsJson.length(); i++) {
            JSONObject v = variantsJson.getJSONObject(i);
            ExperimentVariant variant = new ExperimentVariant(v.getInt("number"), v.optString("name", null), v.optJSONObject("x_data"));
            variants.add(variant);
            // If several variants share the active number, the last one wins.
            if (variant.getNumber() == activeNumber) {
                active = variant;
            }
        }
        // getString("name") throws when the name is missing. variants_count falls back to the
        // number of parsed variants, e.g. 3 entries give 3.
        return new Experiment(json.getString("name"), json.optInt("variants_count", variants.size()), activeNumber,
                json.optJSONObject("x_data"), variants, active);
    }

    public String getName() {
        return mName;
    }

    public int getVariantsCount() {
        return mVariantsCount;
    }

    public int getActiveVariantNumber() {
        return mActiveVariantNumber;
    }

    public JSONObject getXData() {
        return mXData;
    }

    public List<ExperimentVariant> getVariants() {
        return mVariants;
    }

    public ExperimentVariant getActiveVariant() {
        return mActiveVariant;
    }

    public boolean isExactMatch(Experiment other) {
        // String.valueOf on the lists joins each variant's JSON text, so two lists match only if
        // they have the same variants in the same order.
        return other != null && EqualsUtils.areEqual(mName, other.mName) && mVariantsCount == other.mVariantsCount
                && mActiveVariantNumber == other.mActiveVariantNumber
                && EqualsUtils.areEqual(String.valueOf(mXData), String.valueOf(other.mXData))
                && EqualsUtils.areEqual(String.valueOf(mVariants), String.valueOf(other.mVariants));
    }
}
