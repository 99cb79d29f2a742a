/*
 * Stats for player-controlled characters, adding a level-up hook that LevelSystem calls and
 * removal of battle-only amplifiers.
 */
package com.alronia.game.combat.stats;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PlayerEntityStats extends EntityStats
{
    public PlayerEntityStats(File saveFile) throws IOException
    {
        super(saveFile);
    }

    public PlayerEntityStats(InputStream dataSource, String saveFileName)
    {
        super(dataSource, saveFileName);
    }

    public PlayerEntityStats(String saveFileName)
    {
        super(saveFileName);
    }

    public void triggerLevelup(int level)
    {
    }

    /**
     * Drops amplifiers whose removeAfterBattle returns true, which is the interface default, and
     * keeps those that override it to return false.
     */
    public void removePostBattle()
    {
        bonus.removeIf(StatsAmplifier::removeAfterBattle);
    }
}
