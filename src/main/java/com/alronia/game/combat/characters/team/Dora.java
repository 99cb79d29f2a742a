/*
 * Defines the ranged team member Dora. Four-direction sprite tables load once when the class
 * initializes, and a Defend-only ability list is built before the ranged player-character
 * superclass is constructed. The overridden getters supply the rotation-dependent textures, attack
 * reach, projectile image, attack sound and step sound. Because each table is indexed directly by
 * getRotation(), its order of up, right, down, left has to match rotation values 0 to 3.
 */
package com.alronia.game.combat.characters.team;

import com.alronia.Alronia;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.ability.impl.AbilityDefend;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.PlayerControlledCharacterRanged;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.LevelSystem;
import com.alronia.game.inventory.Inventory;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

import java.util.ArrayList;
import java.util.List;

public class Dora extends PlayerControlledCharacterRanged
{
    /**
     * Indexed by getRotation() with 0 up, 1 right, 2 down, 3 left; a rotation outside 0..3 makes
     * the texture getters throw ArrayIndexOutOfBoundsException.
     */
    public static final Texture[] WALKING = {
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_up.ani"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_right.ani"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_down.ani"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_left.ani")};
    /**
     * Static, so every Dora instance shares these textures; IDLE[2], the down-facing idle frame,
     * is also used for the profile picture.
     */
    public static final Texture[] IDLE = {
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_up_idle.png"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_right_idle.png"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_down_idle.png"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_left_idle.png")};
    public static final Texture[] ATTACK = {
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_up_attack.ani"),
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_right_attack.ani"),
            Resources.BLACK,
            IOUtil.tryLoadTexture("/assets/textures/player/character/dora/dora_left_attack.ani")};

    public Dora(EntityStats stats, LevelSystem level, Inventory inventory)
    {
        // fetchAbilities and makeProfilePic are static calls because no instance member can be
        // used before super() returns.
        super(stats, DamageSource.RANGED, "Dora", makeProfilePic(IDLE[2]), inventory, fetchAbilities(level), level.getLevel());
    }

    /**
     * Builds a new ArrayList whose single entry is AbilityDefend.
     */
    private static List<BattleAbility> fetchAbilities(LevelSystem levelSystem)
    {
        List<BattleAbility> list = new ArrayList<>();

        list.add(new AbilityDefend());

        return list;
    }

    @Override
    public Texture getIdleTexture()
    {
        return IDLE[getRotation()];
    }

    @Override
    public Texture getWalkingTexture()
    {
        return WALKING[getRotation()];
    }

    @Override
    public Texture getAttackTexture()
    {
        return ATTACK[getRotation()];
    }

    @Override
    protected Texture getProjectileTexture()
    {
        return StaticTexture.fromResource("/assets/textures/projectiles/arrow.png");
    }

    @Override
    public double getRangedDistance()
    {
        // Reach scales with SKILL as read through getValue, so registered stat amplifiers count:
        // SKILL 4 gives a distance of 12.0.
        return stats.getValue(Attribute.SKILL) * 3;
    }

    @Override
    public void isAttackingCallback(BattleParticipant target)
    {
        // Plays Dora's attack sound through the game's global sound handler.
        Alronia.getSoundHandler().playSound("/assets/sounds/attack/dora.wav");
    }

    @Override
    public String getWalkingSound() {
        return "/assets/sounds/step/step.wav";
    }
}
