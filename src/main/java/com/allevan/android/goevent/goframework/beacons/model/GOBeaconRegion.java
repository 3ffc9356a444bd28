package com.allevan.android.goevent.goframework.beacons.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.allevan.android.goevent.goframework.beacons.GOBeaconRegionProvider;
import com.allevan.android.goevent.goframework.beacons.model.trigger.GOBeaconTrigger;

import java.util.ArrayList;
import java.util.UUID;

/**
 * This class is a wrapper region which contains the data needed to launch the regions
 * and execute triggers when one beacon is triggered.
 * This class will be serialized and deserialized so it must comply with the rules
 * required for that procedure.
 * For instance, each field must have its identifier.
 */
public class GOBeaconRegion<T> implements GOBeaconRegionProvider.ValidableModel {
    //<editor-fold desc="Private fields">
    @SerializedName(value = "uuid")
    private UUID uuid = null;
    @SerializedName(value = "major")
    private Integer major = null;
    @SerializedName(value = "minor")
    private Integer minor = null;
    @SerializedName(value = "is_active")
    private Boolean isActive = null;
    @SerializedName(value = "triggers")
    private ArrayList<GOBeaconTrigger> triggers = null;
    /**
     * This is an object of the beacon region implemented by the SDK
     */
    private T manufacturerBeaconRegion = null;
    //</editor-fold>

    //<editor-fold desc="Public methods">

    public void attachManufacturerBeaconRegion(T manufacturerBeaconRegion) {
        this.manufacturerBeaconRegion = manufacturerBeaconRegion;
    }

    /**
     * The identifier joins uuid, major and minor, so two regions with the same three values get
     * the same identifier. A null field appears as the text "null".
     */
    public String getIdentifier() {
        return "burtonevents/2020_" + uuid + "_" + major + "_" + minor;
    }

    /**
     * Unboxing throws NullPointerException while major is null, so call this only after
     * tryToMakeValid has returned true.
     */
    public int getMajor() {
        return major;
    }

    public T getManufacturerBeaconRegion() {
        return manufacturerBeaconRegion;
    }

    /**
     * Like getMajor, this throws NullPointerException while minor is null.
     */
    public int getMinor() {
        return minor;
    }

    public ArrayList<GOBeaconTrigger> getTriggers() {
        return triggers;
    }

    public UUID getUuid() {
        return uuid;
    }
    //</editor-fold>

    //<editor-fold desc="Overrided methods">
    @Override
    public boolean tryToMakeValid(Context context) {
        //we try to exclude the null of each fields
        if (uuid == null
                || major == null
                || minor == null
                || isActive == null || !isActive) {
            // A region marked inactive is rejected the same way as one with a missing field.
            return false;
        }

        //we try to make to check if the triggers are valid
        final ArrayList<GOBeaconTrigger> validTriggers = new ArrayList<>();
        if (triggers != null) {
            for (GOBeaconTrigger t : triggers) {
                if (t.tryToMakeValid(context)) {
                    validTriggers.add(t);
                }
            }
        }
        // Invalid triggers are dropped. Past the field check, triggers is never null afterwards,
        // even when none came in.
        triggers = validTriggers;

        // A region is valid only if at least one trigger survives.
        return !triggers.isEmpty();
    }
    //</editor-fold>
}
