/*
 * A treasure ring that grants the lightning ability. Its meta string only goes to the base class,
 * and its tooltip uses the fixed stormring name and description keys.
 */
package com.alronia.game.item.impl;

import com.alronia.game.combat.ability.impl.AbilityLightning;
import com.alronia.game.item.AbilityProvidingItem;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.item.Treasure;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

@Treasure
public class RingOfStorm extends AbilityProvidingItem {

    /**
     * Loaded once when the class initializes and shared by every ring instance.
     */
    private static final Texture texture = StaticTexture.fromResource("/assets/textures/items/ring_storm.png");

    public RingOfStorm(String meta) {
        super(meta);
        addAbility(new AbilityLightning());
    }

    @Override
    public Texture getIcon() {
        return texture;
    }

    @Override
    public ItemInfo getItemInfo() {
        return new ItemInfo.Builder()
                .setName("stormring.name")
                .appendLine("stormring.description")
                .build();
    }

}
