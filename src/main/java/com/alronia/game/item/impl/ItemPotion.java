/*
 * A consumable potion built from a meta string: it loads its icon and name, fills in a bonus for
 * every attribute, and then registers an AbilityUsePotion that is handed the potion itself. The
 * same bonus map feeds both the tooltip's stat lines and getBonus.
 */
package com.alronia.game.item.impl;

import com.alronia.game.combat.ability.impl.AbilityUsePotion;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.item.AbilityProvidingItem;
import com.alronia.game.item.Consumable;
import com.alronia.game.item.ItemInfo;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

import java.util.EnumMap;
import java.util.Map;

@Consumable
public class ItemPotion extends AbilityProvidingItem {

    private final Texture texture;
    private final String name;
    private final Map<Attribute, Integer> bonusValues = new EnumMap<>(Attribute.class);

    public ItemPotion(String meta) {
        super(meta);

        Map<String, String> data = IOUtil.extractMetaString(meta);

        this.texture = IOUtil.tryLoadTexture(data.get("texture"));
        data.remove("texture");

        this.name = data.get("name");
        data.remove("name");

        // Every attribute gets an entry, 0 when its identifier is absent from the meta string, so
        // getBonus can unbox the map value without a null check.
        for (Attribute attribute : Attribute.values()) {
            String valueString = data.get(attribute.identifier);
            int value;
            if (valueString == null) {
                value = 0;
            } else {
                value = Integer.parseInt(valueString);
            }
            bonusValues.put(attribute, value);
        }

        // Runs after the texture, name and bonuses are set, so the ability receives a fully
        // populated potion.
        addAbility(
                new AbilityUsePotion(this)
        );

    }

    @Override
    public Texture getIcon() {
        return texture;
    }

    @Override
    public ItemInfo getItemInfo() {
        return new ItemInfo.Builder()
                .setName(name)
                .appendLine("info.potion")
                .addStatInfo(bonusValues)
                .build();
    }

    /**
     * Returns the live map held by this potion, not a copy.
     */
    public Map<Attribute, Integer> getBonusValues() {
        return bonusValues;
    }

    public int getBonus(Attribute stat) {
        return bonusValues.get(stat);
    }

}
