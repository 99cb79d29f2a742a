/*
 * Static holder for XP calculations; its private constructor throws, so it cannot be instantiated.
 */
package com.alronia.game.combat.stats;

import com.alronia.game.combat.characters.Enemy;

public final class XPHelper
{
    private XPHelper()
    {
        throw new Error("nah");
    }

    public static int calculateEnemyXP(Enemy enemy)
    {
        return -1;
    }
}
