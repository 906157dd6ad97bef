package com.meldelix.gamelist;

/**
 * A tracker event built field by field and sent with send(). The tracker files an event under
 * counter, kingdom, phylum, class, family and genus; category, subcategory, action and label are
 * the same first four fields under the names the flow events use.
 */
public class TrackingEvent {

    private final TrackingEventType type;

    private String counter;

    private String kingdom;

    private String phylum;

    private String className;

    private String family;

    private String genus;

    private String value;

    public TrackingEvent(TrackingEventType type) {
        this.type = type;
    }

    public TrackingEvent setCounter(String counter) {
        this.counter = counter;
        return this;
    }

    public TrackingEvent setKingdom(String kingdom) {
        this.kingdom = kingdom;
        return this;
    }

    public TrackingEvent setPhylum(String phylum) {
        this.phylum = phylum;
        return this;
    }

    public TrackingEvent setClassName(String className) {
        this.className = className;
        return this;
    }

    public TrackingEvent setFamily(String family) {
        this.family = family;
        return this;
    }

    public TrackingEvent setGenus(String genus) {
        this.genus = genus;
        return this;
    }

    public TrackingEvent setValue(String value) {
        this.value = value;
        return this;
    }

    public TrackingEvent setCategory(String category) {
        return setCounter(category);
    }

    public TrackingEvent setSubcategory(String subcategory) {
        return setKingdom(subcategory);
    }

    public TrackingEvent setAction(String action) {
        return setPhylum(action);
    }

    public TrackingEvent setLabel(String label) {
        return setClassName(label);
    }

    /** Hands the event to the tracker, which sends it with its next batch. */
    public void send() {
        switch (type) {
            case Count:
                Analytics.getTracker().trackCountWithGenus(counter, kingdom, phylum, className, family, genus, value, null, false);
                break;
        }
    }
}
