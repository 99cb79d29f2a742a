/*
 * Tracks the status effects active on each battle participant and advances them turn by turn.
 * addEffect creates one record per participant and effect, or merges into the existing record, and
 * registers the effect's amplifier with the participant's stats only when the record is new.
 * update fires each effect's onStartTurn, advances its elapsed count, and removes expired records
 * together with their amplifiers. removeEffect and clearEffects unregister amplifiers the same
 * way, keeping the stats in step with this map. renderParticles draws each living participant's
 * effect particles over its tiles.
 */
package com.alronia.game.combat.stats;

import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.render.screen.impl.ScreenBattle;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public final class StatusEffectHandler
{
    /**
     * Holds at most one record per effect for each participant, which the merge step in addEffect
     * maintains.
     */
    private final Map<BattleParticipant, List<StatusEffectData>> activeEffects = new HashMap<>();

    public void addEffect(BattleParticipant character, StatusEffect effect, int maxDuration, int level)
    {
        List<StatusEffectData> list = activeEffects.computeIfAbsent(character, k -> new ArrayList<>());

        // Re-applying an active effect keeps the higher level and the longer duration
        // independently. Level 2 for 3 turns merged with level 1 for 5 turns gives level 2 for 5
        // turns, and the elapsed count is not reset.
        Optional<StatusEffectData> activeEffect = list.stream().filter(d -> d.effect.equals(effect)).findAny();
        if(activeEffect.isPresent())
        {
            StatusEffectData effectData = activeEffect.get();
            if(level > effectData.level)
                effectData.level = level;

            if(maxDuration > effectData.maxDuration)
                effectData.maxDuration = maxDuration;
        } else
        {
            StatusEffectData effectData = new StatusEffectData(effect, maxDuration);
            effectData.level = level;
            list.add(effectData);

            // Register the effect's Stats Amplifier to the character
            character.getStats().registerAmplifier(effect.amplifier);
        }
    }

    public void addEffect(BattleParticipant character, StatusEffect effect, int maxDuration)
    {
        addEffect(character, effect, maxDuration, 1);
    }

    public void removeEffect(BattleParticipant character, StatusEffect effect)
    {
        List<StatusEffectData> list = activeEffects.get(character);
        if(list == null)
            return;

        if(isEffectActive(character, effect))
        {
            // The amplifier is unregistered before removeIf, while isEffectActive can still see
            // the record.
            character.getStats().unregisterAmplifier(effect.amplifier);
        }

        list.removeIf(data -> data.effect == effect);
    }

    public void clearEffects(BattleParticipant character)
    {
        List<StatusEffectData> list = activeEffects.get(character);
        if(list == null)
            return;

        // Remove every amplifier from the stats
        list.forEach(d -> character.getStats().unregisterAmplifier(d.effect.amplifier));
        list.clear();
    }

    public void update(BattleMap map, BattleParticipant character)
    {
        List<StatusEffectData> effects = activeEffects.get(character);
        if(effects == null)
            return;

        // Trigger the status effect callback
        effects.forEach(data ->
        {
            // The first call receives an elapsed count of 0. An effect with maxDuration 2 fires at
            // 0, 1 and 2, and is removed on the third update, when the count reaches 3.
            data.effect.onStartTurn(map, character, data.elapsedDuration, data.level);
            // Incrementing after the callback lets the expiry checks below count the turn just
            // taken.
            data.elapsedDuration++;
        });

        // Remove the stats amplifiers if this effect died
        effects.stream().filter(data -> data.elapsedDuration > data.maxDuration).forEach(
                data -> character.getStats().unregisterAmplifier(data.effect.amplifier));

        // Remove every StatusEffect that has a elapsedDuration > maxDuration
        effects.removeIf(data -> data.elapsedDuration > data.maxDuration);
    }

    public boolean isEffectActive(BattleParticipant character, StatusEffect effect)
    {
        List<StatusEffectData> effects = activeEffects.get(character);
        if(effects == null)
            return false;

        // A participant that never received any effect returns false.
        return effects.stream().anyMatch(d -> d.effect.equals(effect));
    }

    public void renderParticles(ScreenBattle screen, Graphics2D g)
    {
        activeEffects.forEach((character, effects) ->
        {
            if(character.getStats().isDead()) // hide particles when character is dead
                return;

            // Pixel position is the screen's top-left plus the tile coordinate times the tile
            // size, plus the render offset. For example, top-left x 40, tile x 3, tile size 32 and
            // offset 4 give 140.
            int x = screen.getTopLeft().x() + character.getX() * screen.getTileSize() +
                    character.getRenderOffsetX();
            int y = screen.getTopLeft().y() + character.getY() * screen.getTileSize() + character.getRenderOffsetY();

            // Size comes from the participant's width and height in tiles, so all its effects are
            // drawn over the same rectangle.
            int width = (int) (screen.getTileSize() * character.getTileWidth());
            int height = (int) (screen.getTileSize() * character.getTileHeight());

            effects.stream().filter(Objects::nonNull).forEach(
                    data -> screen.drawTexture(g, data.effect.particles, x, y, width, height));
        });
    }

    /**
     * level and maxDuration are mutable so addEffect can raise them in place when an effect is
     * re-applied.
     */
    private static class StatusEffectData
    {
        private final StatusEffect effect;
        private int maxDuration;
        private int elapsedDuration = 0;
        private int level = 1;

        private StatusEffectData(StatusEffect effect, int maxDuration)
        {
            this.effect = effect;
            this.maxDuration = maxDuration;
        }
    }
}
