/*
 * Holds a combatant's base attribute values, with a set of stat amplifiers layered on top when
 * values are read. Base values come from a save file or a resource stream, or start at zero for
 * every attribute. save writes only those base values back, as identifier=value lines. getValue
 * adds every amplifier's bonus to each attribute except HEALTH, and setValue clamps at zero.
 * Damage, healing and increments all go through these two methods.
 */
package com.alronia.game.combat.stats;

import com.alronia.Alronia;
import com.alronia.io.Logger;
import com.alronia.io.Savable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EntityStats implements Savable
{
    /**
     * Protected so PlayerEntityStats can drop battle-only amplifiers. As a HashSet it keeps one
     * entry for an amplifier object registered twice, so that amplifier's bonus counts once.
     */
    protected final Set<StatsAmplifier> bonus = new HashSet<>();
    /**
     * EnumMap keeps attribute declaration order, which is also the order in which save writes the
     * lines.
     */
    private final Map<Attribute, Integer> values = new EnumMap<>(Attribute.class);
    private final String saveFileName;

    /**
     * Reads identifier=value lines. A key must match an identifier exactly, case included, and
     * lines with other keys are skipped. A non-integer value throws NumberFormatException, and an
     * attribute missing from the file stays missing from the map.
     */
    public EntityStats(File saveFile) throws IOException
    {
        this.saveFileName = saveFile.getName();
        Attribute[] attributes = Attribute.values();

        BufferedReader reader = new BufferedReader(new FileReader(saveFile));

        String line;
        while((line = reader.readLine()) != null)
        {
            String[] split = line.split("=");
            for (Attribute attribute : attributes)
            {
                if(attribute.identifier.equals(split[0]))
                {
                    values.put(attribute, Integer.parseInt(split[1]));
                    break;
                }
            }
        }
        reader.close();
    }

    /**
     * Uses the same line format, but keys match without regard to case through findByIdentifier.
     * Read errors are logged instead of thrown, and any lines read before the failure are kept.
     */
    public EntityStats(InputStream dataSource, String saveFileName)
    {
        this.saveFileName = saveFileName;
        BufferedReader reader = new BufferedReader(new InputStreamReader(dataSource));

        try
        {
            String line;
            while((line = reader.readLine()) != null)
            {
                String[] split = line.split("=");
                Attribute  attribute = Attribute.findByIdentifier(split[0]);
                if(attribute == null)
                    continue;

                values.put(attribute, Integer.parseInt(split[1]));
            }
            reader.close();
        } catch (IOException e)
        {
            Logger logger = Alronia.getLogger();
            logger.log("WARNING: Error on loading stats from jar");
            logger.log("This means your game file may be corrupted. See below for details");

            logger.log(e);
        }
    }

    /**
     * Gives every attribute an entry of zero, so later reads and writes always find a key.
     */
    public EntityStats(String saveFileName)
    {
        this.saveFileName = saveFileName;

        // set the default values for each attribute
        for (Attribute attribute : Attribute.values())
        {
            values.put(attribute, 0);
        }
    }

    /**
     * Health stops at zero: 10 HP taking 15 damage ends at 0, which isDead then reports as dead.
     */
    public void dealDamage(int damage)
    {
        int newHealth = getValue(Attribute.HEALTH) - damage;
        if(newHealth < 0)
            newHealth = 0;
        setValue(Attribute.HEALTH, newHealth);
    }

    /**
     * MAX_HEALTH is read through getValue, so amplifiers raise the cap. For example, 18 of 20 HP
     * healed by 5 becomes 20, and at or above the cap nothing changes.
     */
    public void heal(int amount)
    {
        // heals the amount, up to max health
        if(getValue(Attribute.HEALTH) < getValue(Attribute.MAX_HEALTH))
            setValue(Attribute.HEALTH, Math.min(getValue(Attribute.HEALTH) + amount, getValue(Attribute.MAX_HEALTH)));
    }

    public EntityStats(InputStream source)
    {
        // Delegates with a null save file name.
        this(source, null);
    }

    public void registerAmplifier(StatsAmplifier sa)
    {
        bonus.add(sa);
    }

    public void unregisterAmplifier(StatsAmplifier sa)
    {
        bonus.remove(sa);
    }

    public void clearAmplifiers()
    {
        bonus.clear();
    }

    public boolean isDead()
    {
        // Any health of zero or less counts as dead.
        return getValue(Attribute.HEALTH) <= 0;
    }

    public String getSaveFileName()
    {
        return saveFileName;
    }

    /**
     * HEALTH is returned as stored, so amplifiers cannot change current hit points. Other
     * attributes add the summed bonuses: base STRENGTH 5 with amplifiers giving +2 and -1 yields
     * 6. The sum is not clamped here.
     */
    public int getValue(Attribute attribute)
    {
        if(attribute == Attribute.HEALTH)
            return values.get(Attribute.HEALTH);

        int bonus = 0;
        for(StatsAmplifier sa : this.bonus)
        {
            bonus += sa.getBonus(attribute);
        }
        return values.get(attribute) + bonus;
    }

    public void setValue(Attribute attribute, int newValue)
    {
        if(newValue < 0)
            newValue = 0;
        // replace only updates attributes already in the map; an attribute that was never loaded
        // stays absent.
        values.replace(attribute, newValue);
    }

    public void incrementValue(Attribute attribute)
    {
        setValue(attribute, getValue(attribute) + 1);
    }

    public void decrementValue(Attribute attribute)
    {
        setValue(attribute, getValue(attribute) - 1);
    }

    /**
     * Writes to saveFileName inside saveDirectory, replacing the file's contents with one line per
     * map entry.
     */
    @Override
    public void save(File saveDirectory) throws IOException
    {
        // Only the base stats are saved not the bonus ones
        File f = new File(saveDirectory, saveFileName);
        if(!f.exists())
            f.createNewFile();
        
        BufferedWriter writer = new BufferedWriter(new FileWriter(f));

        for(Map.Entry<Attribute, Integer> entry : values.entrySet())
        {
            writer.write(entry.getKey().identifier + "=" + entry.getValue() + "\n");
        }
        writer.close();
    }
}
