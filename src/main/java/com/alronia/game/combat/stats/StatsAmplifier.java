package com.alronia.game.combat.stats;

public interface StatsAmplifier
{
    /**
     * Added to the attribute's base value and may be negative.
     */
    int getBonus(Attribute attribute);

    /**
     * If true this Stats Amplifier will be removed from the character after a battle.
     * @return true, if this StatsAmplifier should be removed after a battle
     */
    default boolean removeAfterBattle()
    {
        return true;
    }

    /**
     * Adds nothing to any attribute. Status effects without their own amplifier use it.
     */
    StatsAmplifier NONE = stat -> 0;
}
