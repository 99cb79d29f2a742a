/*
 * The playable characters, each with an identifier, a controller class and a profile picture. Each
 * also holds stats, level data and an equipment inventory, loaded when the enum initializes. Each
 * loader prefers a save file named after the identifier and otherwise starts from defaults. Stats
 * load first because the level system is built on them, and the equipment is then registered as a
 * stats amplifier. The unlocked flags are set in a static block, and reset clears them for every
 * character except STEVE.
 */
package com.alronia.game.player;

import com.alronia.Alronia;
import com.alronia.exceptions.ResourceLoadException;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.characters.team.Dora;
import com.alronia.game.combat.characters.team.Steve;
import com.alronia.game.combat.stats.LevelSystem;
import com.alronia.game.combat.stats.PlayerEntityStats;
import com.alronia.game.inventory.Inventory;
import com.alronia.io.Logger;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public enum Character {

    /**
     * The STEVE and DORA portraits are the 32 by 25 region at the top-left of their sprite sheets.
     */
    STEVE("steve", Steve.class, StaticTexture.fromResource("/assets/textures/player/player-down-stand.png").subTexture(0, 0, 32, 25)),
    TEST("test", Steve.class, StaticTexture.fromResource("/assets/textures/logo.png")),
    DORA("dora", Dora.class, StaticTexture.fromResource("/assets/textures/player/character/dora/dora_down_idle.png").subTexture(0, 0, 32, 25));

    /**
     * Slot count for new or fallback equipment inventories.
     */
    public static final int EQUIPMENT_SLOT_COUNT = 3;
    public final String identifier;
    public final Class<?> clazz;
    /**
     * These three fields are mutable because reset replaces the objects; any reference taken
     * before a reset keeps pointing at the old ones.
     */
    public LevelSystem level;
    public PlayerEntityStats stats;
    public Inventory equipment;
    public final Texture profilePicture;

    Character(String identifier, Class<? extends PlayerControlledCharacter> clazz, Texture profilePicture) {
        this.profilePicture = profilePicture;
        this.identifier = identifier;
        this.clazz = clazz;
        // Order matters: loadLevelData takes the stats object, and the amplifier is registered
        // only once both stats and equipment exist.
        this.stats = loadEntityStats(identifier);
        this.level = loadLevelData(identifier, stats);
        this.equipment = loadInventory(identifier);

        stats.registerAmplifier(equipment);

    }

    public Texture getProfilePicture() {
        return profilePicture;
    }

    public Inventory getEquipmentInventory() {
        return equipment;
    }

    public String getIdentifier() {
        return identifier;
    }

    public PlayerEntityStats getStats() {
        return stats;
    }

    public LevelSystem getLevel() {
        return level;
    }

    private static LevelSystem loadLevelData(String identifier, PlayerEntityStats stats) {
        File saveFile = new File(Alronia.getFileSystem().getSaveDir(), identifier + ".xp");
        LevelSystem lvl;
        try {
            if (saveFile.exists()) {
                // An existing .xp save is read; otherwise the level system is created from the
                // identifier. Any IOException becomes a ResourceLoadException, so a bad save stops
                // loading.
                lvl = new LevelSystem(stats, saveFile);
            } else {
                lvl = new LevelSystem(stats, identifier);
            }
        } catch (IOException e) {
            throw new ResourceLoadException(e, "Error on loading saved data. This is a critical error, your game file may be corrupted");
        }
        return lvl;
    }


    private static PlayerEntityStats loadEntityStats(String identifier) {
        File saveFile = new File(Alronia.getFileSystem().getSaveDir(), identifier + ".stats");

        try {
            PlayerEntityStats stats;
            if (saveFile.exists()) {
                stats = new PlayerEntityStats(saveFile);
            } else {
                // With no save file, the default stats come from the bundled classpath resource
                // for this identifier.
                stats = new PlayerEntityStats(
                        Player.class.getResourceAsStream("/assets/data/stats/team/" + identifier + ".stats"),
                        identifier + ".stats"
                );
            }
            return stats;

        } catch (IOException e) {
            throw new ResourceLoadException(e, "Error on loading saved data. This is a critical error, your game file may be corrupted");
        }
    }

    private static Inventory loadInventory(String identifier) {
        File saveFile = new File(Alronia.getFileSystem().getSaveDir(), identifier + ".inv");

        Inventory inventory;
        if (saveFile.exists()) {
            try {
                inventory = new Inventory(saveFile);
            } catch (IOException ioe) {
                Logger logger = Alronia.getLogger();
                logger.log("Error on loading equipment data for character " + identifier);
                logger.log("Loading empty inventory instead");
                logger.log(ioe);
                inventory = new Inventory(EQUIPMENT_SLOT_COUNT, identifier);
            }
        } else {
            inventory = new Inventory(EQUIPMENT_SLOT_COUNT, identifier);
        }
        return inventory;
    }

    public boolean unlocked = false;

    public boolean isUnlocked() {
        return unlocked;
    }

    static {
        // Runs after all constants are constructed, so it overrides the false that each constant
        // got from the field initializer.
        TEST.unlocked = false;
        DORA.unlocked = true;
    }

    public static Character[] fetchUnlocked() {
        // Keeps declaration order.
        return Arrays.stream(values()).filter(Character::isUnlocked).toArray(Character[]::new);
    }

    public static Character findByIdentifier(String identifier) {
        for (Character c : values()) {
            if (c.identifier.equals(identifier)) {
                return c;
            }
        }
        // Matching is exact and case-sensitive; an unknown identifier yields null.
        return null;
    }

    /**
     * Reloads every character through the same loaders, in the same order as the constructor.
     */
    public static void reset() {
        for (Character c : values()) {
            c.stats = loadEntityStats(c.identifier);
            c.level = loadLevelData(c.identifier, c.stats);
            c.equipment = loadInventory(c.identifier);
            c.stats.registerAmplifier(c.equipment);
            if (c != STEVE) {
                c.unlocked = false;
            }
        }
    }


}
