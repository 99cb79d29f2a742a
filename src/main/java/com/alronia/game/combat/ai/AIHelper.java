package com.alronia.game.combat.ai;

import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.EntityStats;

/**
 * Helper class for AIs
 */
public final class AIHelper {

    private AIHelper() {
        throw new Error("nah");
    }

    /**
     * Assigns an arbitrary value to an enemy that helps AIs
     * choose most valuable targets. Based on stats,
     * but also considers how damaged the target already is
     * @param target - the target
     * @return the value
     */
    public static int evaluateTarget(PlayerControlledCharacter target) {
        int val = 0;
        EntityStats stats = target.getStats();
        for (Attribute attribute : Attribute.values()) {
            // Health is left out of the stat sum and added below as a bonus for damage already
            // taken.
            if (attribute == Attribute.MAX_HEALTH || attribute == Attribute.HEALTH) {
                continue;
            }

            float multiplier;
            if (attribute == Attribute.STRENGTH || attribute == Attribute.MAGIC) {
                multiplier = 2f;
            } else if (attribute == Attribute.DEFENSE || attribute == Attribute.RESISTANCE) {
                multiplier = 1.5f;
            } else {
                multiplier = 1f;
            }
            val += (int) (multiplier * stats.getValue(attribute));
        }

        // The 1.0f factor forces float division, so partial health gives a fraction rather than 0
        // or 1.
        var currentPercentage = stats.getValue(Attribute.HEALTH) / (stats.getValue(Attribute.MAX_HEALTH) * 1.0f);
        // Ranges 0 to 25 for health between max and zero. At 50 of 100 health: 25 - 12.5 = 12.5,
        // truncated to 12.
        var benefit = (int) (25 - (25 * currentPercentage));
        val += benefit;

        return val;
    }

}
