package com.allevan.android.goevent.derivation

class Constants {

    /**
     * Where today is relative to the event dates.
     */
    enum class GOSchedulePeriod {
        Unknown,
        Before,
        During,
        After
    }

    /**
     * Order of the discover lists; the config value is the index (0 Random, 1 Alphabetical).
     */
    enum class DiscoverSortMode {
        Random,
        Alphabetical
    }
}
