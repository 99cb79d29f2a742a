/*
 * A stat-boosting ring described by its meta string. The texture and name are read out, and every
 * remaining key that matches an attribute identifier becomes a bonus. getBonus serves those
 * bonuses to stat calculations, and getItemInfo lists them.
 */
package com.alronia.game.item.impl;

import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.StatsAmplifier;
import com.alronia.game.item.Item;
import com.alronia.game.item.ItemInfo;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

import java.util.EnumMap;
import java.util.Map;

public class ItemRing extends Item implements StatsAmplifier {

    private final Texture icon;
    private final String name;

    private final Map<Attribute, Integer> bonus = new EnumMap<>(Attribute.class);

    public ItemRing(String meta) {
        super(meta);
        new Exception().printStackTrace();

        Map<String, String> data = IOUtil.extractMetaString(meta);

        this.icon = IOUtil.tryLoadTexture(data.get("texture"));
        // Removed so the loop below only sees attribute candidates.
        data.remove("texture");

        this.name = data.get("name");
        data.remove("name");

        // Keys with no matching attribute are skipped; a matching key with a non-numeric value
        // makes parseInt throw.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            Attribute attribute = Attribute.findByIdentifier(entry.getKey());
            if (attribute == null) {
                continue;
            }

            int value = Integer.parseInt(entry.getValue());
            bonus.put(attribute, value);
        }


    }

    @Override
    public int getBonus(Attribute stat) {
        // Attributes that the meta string did not mention count as 0.
        return bonus.getOrDefault(stat, 0);
    }

    @Override
    public Texture getIcon() {
        return icon;
    }

    @Override
    public ItemInfo getItemInfo() {
        return new ItemInfo.Builder()
                .setName(name)
                .addStatInfo(bonus)
                .build();
    }
}
