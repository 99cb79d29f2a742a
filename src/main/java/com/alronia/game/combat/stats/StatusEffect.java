package com.alronia.game.combat.stats;

import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

/**
 * An effect which is attached to a BattleParticipant.
 */
public enum StatusEffect
{
    FROZEN("effects.freeze", null)
    {
        @Override
        public void onStartTurn(BattleMap ctx, BattleParticipant character, int activeDuration, int level)
        {
            // The frozen character is set to DONE at the start of its turn.
            character.setState(CharacterState.DONE);
        }
    },
    POISON("effects.poison", IOUtil.tryLoadTexture("/assets/textures/particle/poison_particle.ani"))
    {
        @Override
        void onStartTurn(BattleMap context, BattleParticipant character, int activeDuration, int level)
        {
            // Damage grows each turn. At level 1 it deals 1, 2, 3 for elapsed turns 0, 1, 2.
            character.getStats().dealDamage(activeDuration + level);
        }
    },
    REGENERATION("effects.regeneration", null)
    {
        @Override
        void onStartTurn(BattleMap map, BattleParticipant character, int activeDuration, int level)
        {
            // Heals level points per turn, capped at max health.
            character.getStats().heal(level);
        }
    };

    /**
     * Contains the file name of the ".lang" file to display in the battle.<br>
     * Example: effects.poison
     */
    public final String langFileName;

    /**
     * Contains the particles to be displayed for this effect
     */
    public final Texture particles;

    /**
     * An optional Stats Amplifier for this Status Effect. If you don't need this parameter use the overload
     * constructor.
     */
    public final StatsAmplifier amplifier;

    StatusEffect(String langFileName, Texture particles, StatsAmplifier amplifier)
    {
        this.langFileName = langFileName;
        this.particles = particles;
        this.amplifier = amplifier;
    }

    StatusEffect(String langFileName, Texture particles)
    {
        // Effects built this way change no attributes.
        this(langFileName, particles, StatsAmplifier.NONE);
    }

    /**
     * Called to update this effect at the start of a characters turn
     * @param context the BattleMap context
     * @param character the BattleParticipant this StatusEffect is attached to
     * @param activeDuration the number of turns this effect is active (starts with 0 and is incremented each turn after
     *                       the update has been executed)
     * @param level the level of this effect, default is 1
     */
    void onStartTurn(BattleMap context, BattleParticipant character, int activeDuration, int level) {}

    void onStartTurn(BattleMap context, BattleParticipant character, int activeDuration)
    {
        onStartTurn(context, character, activeDuration, 1);
    }

    void onStartTurn(BattleMap context, BattleParticipant character)
    {
        // Passes an activeDuration of 1, not the 0 that a fresh effect starts with.
        onStartTurn(context, character, 1, 1);
    }
}
