/*
 * Kinds of stop places, each tied to the drawable icon shown for it. Bus kinds share one icon, and
 * rail kinds share another, as do ferry kinds; LIFT_STATION and OTHER use the same sign icon.
 */
package com.zalvano.bartebuss.model;

import com.zalvano.bartebuss.R;

public enum StopPlaceType {
    ON_STREET_BUS(R.drawable.ic_directions_bus_black_24dp),
    BUS_STATION(R.drawable.ic_directions_bus_black_24dp),
    COACH_STATION(R.drawable.ic_directions_bus_black_24dp),
    TRAM_STATION(R.drawable.ic_tram_black_24dp),
    ON_STREET_TRAM(R.drawable.ic_tram_black_24dp),
    METRO_STATION(R.drawable.ic_directions_railway_black_24dp),
    RAIL_STATION(R.drawable.ic_directions_railway_black_24dp),
    AIRPORT(R.drawable.ic_local_airport_black_24dp),
    HARBOUR_PORT(R.drawable.ic_harbour_port_black_24dp),
    FERRY_PORT(R.drawable.ic_directions_boat_black_24dp),
    FERRY_STOP(R.drawable.ic_directions_boat_black_24dp),
    VEHICLE_RAIL_INTERCHANGE(R.drawable.ic_train_car_black_24dp),
    LIFT_STATION(R.drawable.ic_sign_black_24dp),
    OTHER(R.drawable.ic_sign_black_24dp);

    /**
     * Drawable resource id, fixed per constant when the enum is loaded.
     */
    private final int iconResource;

    StopPlaceType(int resource) {
        this.iconResource = resource;
    }

    /**
     * Returns the drawable id for the icon of this kind.
     */
    public final int getIconResource() {
        return iconResource;
    }
}
