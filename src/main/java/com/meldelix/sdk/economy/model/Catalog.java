package com.meldelix.sdk.economy.model;

import com.meldelix.sdk.economy.util.EconomyLog;
import com.meldelix.sdk.economy.util.EqualsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's catalog: categories, campaigns, items and experiments.
 */
public class Catalog {
    private static final String LOG_TAG = Catalog.class.getSimpleName();

    /** Reward items for an ad slot name this provider in their xData. */
    static final String ZADE_AD_PROVIDER = "zade";

    private final List<Category> mCategories;
    private final List<Campaign> mCampaigns;
    private final List<Item> mItems;
    private final List<Experiment> mExperiments;

    /**
     * Reads the catalog parts of a server response: the arrays categories, campaigns, items and
     * experiments. A missing array is empty; an entry that cannot be read is logged and left out.
     */
    public Catalog(JSONObject response) {
        this(new ArrayList<Category>(), new ArrayList<Campaign>(), new ArrayList<Item>(), new ArrayList<Experiment>());
        JSONArray categories = response.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            if (category != null) {
                mCategories.add(Category.fromJson(category));
            }
        }
        JSONArray campaigns = response.optJSONArray("campaigns");
        for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
            JSONObject campaign = campaigns.optJSONObject(i);
            if (campaign != null) {
                mCampaigns.add(Campaign.fromJson(campaign));
            }
        }
        JSONArray items = response.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            try {
                mItems.add(Item.fromJson(items.getJSONObject(i)));
            } catch (JSONException e) {
                EconomyLog.e(LOG_TAG, "Could not read catalog item " + items.opt(i), e);
            }
        }
        JSONArray experiments = response.optJSONArray("experiments");
        for (int i = 0; experiments != null && i < experiments.length(); i++) {
            try {
                mExperiments.add(Experiment.fromJson(experiments.getJSONObject(i)));
            } catch (JSONException e) {
                EconomyLog.e(LOG_TAG, "Could not read catalog experiment " + experiments.opt(i), e);
            }
        }
    }

    public Catalog(List<Category> categories, List<Campaign> campaigns, List<Item> items, List<Experiment> experiments) {
        mCategories = categories;
        mCampaigns = campaigns;
        mItems = items;
        mExperiments = experiments;
    }

    public List<Item> getAllItems() {
        return mItems;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    public List<Campaign> getCampaigns() {
        return mCampaigns;
    }

    public List<Experiment> getExperiments() {
        return mExperiments;
    }

    /**
     * @return The item with this SKU and variant code (a null variant matches any), or null
     */
    public Item getItemBySkuAndVariantCode(String sku, String variantCode) {
        for (Item item : mItems) {
            if (EqualsUtils.areEqual(item.getSku(), sku) && (variantCode == null || EqualsUtils.areEqual(item.getVariantCode(), variantCode))) {
                return item;
            }
        }
        return null;
    }

    /**
     * The reward items that the ad network's rewarded ads in the given slot grant: REWARD items
     * whose xData has "ad_provider" "zade" and "ad_slot" equal to the slot name.
     */
    public List<Item> getZadeRewardAdItemsForSlot(String slotName) {
        List<Item> rewardItems = new ArrayList<Item>();
        for (Item item : mItems) {
            JSONObject xData = item.getXData();
            if (item.getStereotype() == Item.Stereotype.REWARD && !item.isDeleted() && xData != null
                    && ZADE_AD_PROVIDER.equals(xData.optString("ad_provider")) && EqualsUtils.areEqual(slotName, xData.optString("ad_slot", null))) {
                rewardItems.add(item);
            }
        }
        return rewardItems;
    }
}
