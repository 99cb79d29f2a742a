/*
 * Biomes that tiles belong to, each holding the battle maps that a fight there may use.
 */
package com.alronia.game.world.tile;

import com.alronia.game.combat.BattleMap;
import com.alronia.utility.RandomUtil;

import java.util.List;

public enum Biome {
    UNKNOWN(new BattleMap("test-arena", 0, 0, 18, 12)),
    CAVE,
    CRYSTAL_CAVERN,
    SURFACE,
    DESERT,
    LUSH,
    ;

    private final BattleMap[] possibleMaps;

    Biome(BattleMap ... possibleMaps) {
        this.possibleMaps = possibleMaps;
        for (final BattleMap map : possibleMaps)
            map.unload();
    }

    public BattleMap getRandomMap() {
        // A biome with no maps returns null; of the values here, only UNKNOWN has a map.
        if (possibleMaps.length == 0) return null;

        // With one map, as UNKNOWN has, the range is 0 to 0.
        final int index = RandomUtil.randomInRange(0, possibleMaps.length - 1);
        return possibleMaps[index];
    }

    public List<BattleMap> getMaps() {
        // List.of gives an unmodifiable list.
        return List.of(possibleMaps);
    }
}
