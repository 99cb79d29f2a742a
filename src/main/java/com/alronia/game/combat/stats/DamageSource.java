/*
 * Kinds of damage a combatant deals; Dora passes RANGED and Steve passes MELEE.
 */
package com.alronia.game.combat.stats;

public enum DamageSource
{
    MELEE,
    RANGED,
    MAGIC
}
