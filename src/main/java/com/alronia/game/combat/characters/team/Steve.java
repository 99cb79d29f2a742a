/*
 * Defines the melee team member Steve. His idle and walking textures are the overworld Player's
 * static textures, while his four attack animations are built separately for each instance. The
 * constructor translates his display name and crops a profile picture from the player's standing
 * sprite. It passes a Defend-only ability list to the superclass and then appends a Heal ability.
 * Each texture getter chooses by getRotation() with 0 up, 1 right, 2 down and 3 left, and throws
 * IllegalStateException for any other value.
 */
package com.alronia.game.combat.characters.team;

import com.alronia.Alronia;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.ability.impl.AbilityDefend;
import com.alronia.game.combat.ability.impl.AbilityHeal;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.LevelSystem;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.player.Player;
import com.alronia.io.resources.textures.LoopingAnimation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

import java.util.ArrayList;
import java.util.List;

public class Steve extends PlayerControlledCharacter
{
    /**
     * Each attack animation is a four-frame LoopingAnimation created per Steve instance rather
     * than shared statically.
     */
    private final Texture attackRight = new LoopingAnimation(10,
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_1.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_2.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_3.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_4.png")
    );
    private final Texture attackFront = new LoopingAnimation(10,
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_front_1.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_front_2.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_front_3.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_front_4.png")
    );
    /**
     * The left attack reuses the right-facing frame files, with each frame mirrored.
     */
    private final Texture attackLeft = new LoopingAnimation(10,
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_1.png").mirror(),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_2.png").mirror(),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_3.png").mirror(),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_right_4.png").mirror()
    );
    private final Texture attackUp = new LoopingAnimation(10,
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_up_1.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_up_2.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_up_3.png"),
            StaticTexture.fromResource("/assets/textures/player/character/steve/attack/steve_attack_up_4.png")
    );

    public Steve(EntityStats stats, LevelSystem lvl, Inventory inv)
    {
        // The display name is looked up under the language key team.steve, so it follows the
        // language setting. The profile picture is the 32 by 19 pixel region at the top-left
        // corner of the standing sprite.
        super(stats, DamageSource.MELEE, Alronia.getSettings().getLanguageManager().tryTranslate("team.steve"),
                StaticTexture.fromResource("/assets/textures/player/player-down-stand.png").subTexture(0, 0, 32, 19),
                inv, fetchAbilities(lvl), lvl.getLevel());

        // Heal, constructed with 20, can only be added after super() returns, because the
        // inherited abilities field cannot be touched before then.
        abilities.add(new AbilityHeal(20));
    }

    /**
     * Builds a new ArrayList whose single entry is AbilityDefend.
     */
    private static List<BattleAbility> fetchAbilities(LevelSystem level)
    {
        List<BattleAbility> list = new ArrayList<>();

        list.add(new AbilityDefend());

        return list;
    }

    @Override
    public Texture getIdleTexture()
    {
        // Idle frames are the Player's static fields, so Steve and the overworld player draw the
        // same texture objects.
        return switch (getRotation())
        {
            case 0 -> Player.up;
            case 1 -> Player.right;
            case 2 -> Player.forward;
            case 3 -> Player.left;
            // Rotation is expected in 0..3; any other value raises IllegalStateException instead
            // of yielding a null texture.
            default -> throw new IllegalStateException("Illegal Character Rotation");
        };
    }

    @Override
    public Texture getWalkingTexture()
    {
        return switch (getRotation())
                {
                    // Walking likewise reuses the Player's static animations, in the same
                    // direction order.
                    case 0 -> Player.animationUp;
                    case 1 -> Player.animationRight;
                    case 2 -> Player.animationDown;
                    case 3 -> Player.animationLeft;
                    default -> throw new IllegalStateException("Illegal Character Rotation");
                };
    }

    @Override
    public Texture getAttackTexture()
    {
        // Unlike idle and walking, the attack textures are this instance's own fields.
        return switch (getRotation())
                {
                    case 0 -> attackUp;
                    case 1 -> attackRight;
                    case 2 -> attackFront;
                    case 3 -> attackLeft;
                    default -> throw new IllegalStateException("Illegal Character Rotation");
                };
    }

    @Override
    public void isAttackingCallback(BattleParticipant target)
    {
        // Plays Steve's attack sound through the global sound handler.
        Alronia.getSoundHandler().playSound("/assets/sounds/attack/steve.wav");
    }

    @Override
    public String getWalkingSound()
    {
        // Returns the same step-sound path that Dora uses.
        return "/assets/sounds/step/step.wav";
    }
}
