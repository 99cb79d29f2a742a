/*
 * Lists the stats a combatant can have, each with an identifier used as the key in stats files and
 * an icon for display. findByIdentifier maps a key back to its constant without regard to case,
 * and returns null when nothing matches.
 */
package com.alronia.game.combat.stats;

import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public enum Attribute
{
    HEALTH("hp", StaticTexture.fromResource("/assets/textures/icons/stats/health.png")),
    /**
     * MAX_HEALTH can reuse HEALTH's icon because enum constants are created in declaration order,
     * so HEALTH already exists at this point.
     */
    MAX_HEALTH("max_hp", HEALTH.getIcon()),

    STRENGTH("strength", StaticTexture.fromResource("/assets/textures/icons/stats/strength.png")),
    MAGIC("magic", StaticTexture.fromResource("/assets/textures/icons/stats/magic.png")),
    SKILL("skill", StaticTexture.fromResource("/assets/textures/icons/stats/skill.png")),
    SPEED("speed", StaticTexture.fromResource("/assets/textures/icons/stats/speed.png")),
    MOVE("move", StaticTexture.fromResource("/assets/textures/icons/stats/move.png")),
    LUCK("luck", StaticTexture.fromResource("/assets/textures/icons/stats/luck.png")),

    DEFENSE("defense", StaticTexture.fromResource("/assets/textures/icons/stats/defense.png")),
    RESISTANCE("resistance", StaticTexture.fromResource("/assets/textures/icons/stats/resistance.png"));

    public final String identifier;
    private final Texture icon;

    Attribute(String identifier)
    {
        this.identifier = identifier;
        // An attribute created without an icon falls back to the game logo.
        this.icon = Resources.GAME_LOGO;
    }

    Attribute(String identifier, Texture icon)
    {
        this.identifier = identifier;
        this.icon = icon;
    }

    public Texture getIcon()
    {
        return icon;
    }

    public static Attribute findByIdentifier(String identifier)
    {
        // Scans in declaration order. "Skill" and "SKILL" both give SKILL, while an unknown key or
        // null gives null.
        for (Attribute attribute : values())
        {
            if(attribute.identifier.equalsIgnoreCase(identifier))
                return attribute;
        }
        return null;
    }
}
