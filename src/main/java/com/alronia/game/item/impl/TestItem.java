/*
 * An item with the game logo as its icon that grants the defend ability. As a stats amplifier it
 * adds 2 to strength and nothing to any other attribute.
 */
package com.alronia.game.item.impl;

import com.alronia.game.combat.ability.impl.AbilityDefend;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.StatsAmplifier;
import com.alronia.game.item.AbilityProvidingItem;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.Texture;

public class TestItem extends AbilityProvidingItem implements StatsAmplifier {

    public TestItem(String meta) {
        super(meta);

        addAbility(new AbilityDefend());
    }

    @Override
    public Texture getIcon() {
        return Resources.GAME_LOGO;
    }

    @Override
    public int getBonus(Attribute stat) {
        return stat == Attribute.STRENGTH ? 2 : 0;
    }

}
