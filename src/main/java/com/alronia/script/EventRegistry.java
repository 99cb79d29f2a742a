package com.alronia.script;

import com.alronia.utility.Coords;

/**
 * Contains static fields to reference SunScript events and event related methods.
 *
 */
public final class EventRegistry {

    // non-parameterized events
    public static final String ENTER_LEVEL = "onEnterLevel";
    /**
     * These names must equal the event word written after the Event or EventSingle keyword in a
     * script, since callbacks are looked up by exact string.
     */
    public static final String LEAVE_LEVEL = "onLeaveLevel";
    public static final String COLLIDE_PLAYER = "onCollidePlayer";
    public static final String REMOVED_FROM_LEVEL = "onRemove";
    public static final String INTERACT = "onInteract";


    // non-instantiable
    private EventRegistry() {
        throw new IllegalStateException("Thou shall not instantiate utility class!");
    }


    // ------------------------------------------------
    // Methods to generate parameterized script events
    // ------------------------------------------------


    /**
     * Creates a parameterized ENTER_TILE event string for the given tile coordinates.
     * @param x - the tile x coordinate
     * @param y - the tile y coordinate
     * @return - the event string
     */
    public static String ENTER_TILE(int x, int y) {
        // No spaces are inserted, because script event names end at the first space; (3, 7) gives
        // "onEnterTile(3,7)". SunScriptHost cuts the 12-character prefix off again.
        return "onEnterTile(" + x + "," + y + ")";
    }
    /**
     * Creates a parameterized ENTER_TILE event string for the given tile coordinates.
     * @param coords - the tile coordinates as a {@link Coords} object
     * @return - the event string
     */
    public static String ENTER_TILE(Coords coords) {
        return ENTER_TILE(coords.x(), coords.y());
    }



    /**
     * Creates a parameterized ENTER_AREA event string for the given area coordinates.
     * @param x1 - the area starting-x coordinate
     * @param y1 - the area starting-y coordinate
     * @param x2 - the area end-x coordinate
     * @param y2 - the area end-y coordinate
     * @return - the event string
     */
    public static String ENTER_AREA(int x1, int y1, int x2, int y2) {
        // The order is x1, y1, x2, y2, which is the order getRegisteredAreaEvents reads back;
        // (1,2,5,6) gives "onEnterArea(1,2,5,6)".
        return "onEnterArea(" + x1 + "," + y1 + "," + x2 + "," + y2 + ")";
    }
    /**
     * Creates a parameterized ENTER_AREA event string for the given area coordinates.
     * @param pos1 - the starting area coordinates as a {@link Coords} object
     * @param pos2 - the end area coordinates as a {@link Coords} object
     * @return - the event string
     */
    public static String ENTER_AREA(Coords pos1, Coords pos2) {
        return ENTER_AREA(pos1.x(), pos1.y(), pos2.x(), pos2.y());
    }
}
