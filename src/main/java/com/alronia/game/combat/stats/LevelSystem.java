/*
 * Tracks a character's level, starting at 1, and its accumulated XP, and saves both to a file
 * named after the character with an .xp extension. awardXP adds XP, compares the total against a
 * table of cumulative thresholds, and calls the linked PlayerEntityStats' triggerLevelup once for
 * each level gained.
 */
package com.alronia.game.combat.stats;

import com.alronia.io.Savable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LevelSystem implements Savable
{
    /**
     * Entry i is the total XP needed to move from level i+1 to level i+2.
     */
    private static final int[] levelupData = new int[] {};

    private final PlayerEntityStats callback;
    private final String fileName;
    private int level = 1;
    private int xp;

    public LevelSystem(PlayerEntityStats callback, String fileName)
    {
        this.callback = callback;
        this.fileName = fileName;
    }

    public LevelSystem(PlayerEntityStats callback, File saveFile) throws IOException
    {
        this.callback = callback;
        // Keeps the part of the name before the first dot, so dora.xp becomes dora and save writes
        // back to dora.xp.
        this.fileName = saveFile.getName().split("\\.")[0];

        BufferedReader reader = new BufferedReader(new FileReader(saveFile));
        String line = reader.readLine();
        // Expects lvl=N on the first line and xp=N on the second, the same order save writes them.
        level = Integer.parseInt(line.split("=")[1]);

        line = reader.readLine();
        xp = Integer.parseInt(line.split("=")[1]);
        reader.close();
    }

    public void awardXP(int xp)
    {
        this.xp += xp;

        // Level rises inside the loop, so later entries can match in the same call. With a table
        // such as {100, 250}, level 1 and 0 XP, awarding 300 reaches level 2 at i = 0 and level 3
        // at i = 1, calling triggerLevelup twice.
        for (int i = 0; i < levelupData.length; i++)
        {
            int threshold = levelupData[i];
            if(this.xp >= threshold && i + 1 == level)
            {
                level++;
                callback.triggerLevelup(level);
            }
        }
    }

    public int getLevel()
    {
        return level;
    }

    @Override
    public void save(File saveDir) throws IOException
    {
        File f = new File(saveDir, fileName + ".xp");
        if(!f.exists())
            f.createNewFile();

        BufferedWriter writer = new BufferedWriter(new FileWriter(f));
        writer.write("lvl=" + level + "\n");
        writer.write("xp=" + xp + "\n");
        writer.close();
    }
}
