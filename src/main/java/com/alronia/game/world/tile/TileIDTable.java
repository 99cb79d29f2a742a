/*
 * Static registry that maps numeric tile IDs to Tile subclasses, read from a dictionary stream. It
 * builds new tiles by ID through their no-argument constructors. init must run before create,
 * getID or copy, and Tile's static block calls it. A bad key or class name logs a message and
 * crashes the game, and so does an unknown ID in create. getID looks up a tile's ID from its
 * class, and copy uses that ID to build a fresh tile of the same type.
 */
package com.alronia.game.world.tile;

import com.alronia.Alronia;
import com.alronia.exceptions.IdentifierNotRegisteredException;
import com.alronia.io.Logger;
import com.alronia.utility.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.stream.Collectors;

public final class TileIDTable {

    private static Map<Integer, Class<? extends Tile>> idData;

    private TileIDTable() {
        // Throwing here also stops construction by reflection, since this class is static-only.
        throw new Error("nah");
    }

    @SuppressWarnings("unchecked")
    public static void init(final InputStream in) throws IOException {
        // Keys are parsed as ints and values loaded as classes. Collectors.toMap throws
        // IllegalStateException if two keys parse to the same number, such as "1" and "01".
        idData = IOUtil.loadDictionary(in).entrySet().stream()
                .collect(Collectors.toMap(
                        entry -> {
                            try {
                                return Integer.parseInt(entry.getKey());
                            } catch (NumberFormatException e) {
                                final Logger logger = Alronia.getLogger();
                                logger.log("The Tile ID Map appears to be corrupted");
                                logger.log("This is a critical error, the game cannot run in this state");
                                logger.log("Try redownloading the game - your file may be damaged");
                                logger.log("See crash report for error details");
                                Alronia.crash(e, "Invalid Tile ID Map");
                                return null;
                            }
                        },
                        entry -> {
                            try {
                                // Class.forName with one argument also initialises the named
                                // class, running its static blocks.
                                return (Class<? extends Tile>) Class.forName(entry.getValue());
                            } catch (ClassNotFoundException | ClassCastException e) {
                                final Logger logger = Alronia.getLogger();
                                logger.log("The Tile ID Map appears to be corrupted");
                                logger.log("This is a critical error, the game cannot run in this state");
                                logger.log("Try redownloading the game - your file may be damaged");
                                logger.log("See crash report for error details");
                                Alronia.crash(e, "Invalid Tile ID Map");
                                return null;
                            }
                        }
                ));
    }

    public static Tile create(final int id) {
        try {
            // The int ID is autoboxed for the lookup in the Integer-keyed map.
            final Class<? extends Tile> tileClass = idData.get(id);
            // unregistered IDs are reported the same way as failed instantiation
            if (tileClass == null)
                throw new ClassNotFoundException();
            // Needs a no-argument constructor reachable from here; a missing constructor, or one
            // that throws, ends in the same crash as an unknown ID.
            return tileClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException rfe) {
            Alronia.crash(new IdentifierNotRegisteredException("No such Tile ID - " + id), "No such Tile ID");
            return null;
        }
    }

    public static int getID(final Tile tile) {
        // Linear search comparing exact classes, so a subclass of a registered class is not found
        // and orElseThrow throws NoSuchElementException. If two IDs share one class, findAny may
        // return either ID.
        return idData.entrySet().stream().filter(t -> t.getValue().equals(tile.getClass())).findAny().orElseThrow().getKey();
    }

    public static Tile copy(final Tile tile) {
        // Only the type carries over; the new tile gets its constructor's state, no mark and no
        // tile entity.
        return create(getID(tile));
    }
}
