/*
 * A stack of coins whose amount is kept in value and capped at MAX_STACK_SIZE. It is stored as the
 * meta string "value->N", which both the string constructor and createMetaString use, so a stack
 * survives a save and load unchanged.
 */
package com.alronia.game.item.impl;

import com.alronia.Alronia;
import com.alronia.game.item.Item;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

import java.util.Map;

public final class ItemCoins extends Item {

    public static final int MAX_STACK_SIZE = 5000;

    private int value;

    public ItemCoins(String meta) {
        super(meta);
        Map<String, String> data = IOUtil.extractMetaString(meta);

        String val = data.get("value");
        // A missing or non-numeric value entry makes parseInt throw NumberFormatException.
        this.value = Integer.parseInt(val);

    }

    public ItemCoins(int value) {
        super("value->" + value);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the part that did not fit. With value 4800, addValue(300) stores 5000 and returns
     * 100; with value 20, addValue(-50) stores 0 and returns 30.
     */
    public int addValue(int val) {
        int newValue = value + val;
        if (newValue > MAX_STACK_SIZE) {
            this.value = MAX_STACK_SIZE;
            return newValue - MAX_STACK_SIZE; //return the overflow
        }
        if (newValue < 0) {
            this.value = 0;
            return newValue * -1; //return the underflow as positive value
        }
        this.value += val;
        return 0;
    }

    public void setValue(int value) {
        // Only the upper bound is clamped here.
        if (value > MAX_STACK_SIZE) {
            value = MAX_STACK_SIZE;
        }

        this.value = value;
    }

    @Override
    public Texture getIcon() {
        return Resources.BLACK;
    }

    private static final Texture[] TEXTURES = new Texture[0];

    @Override
    public ItemInfo getItemInfo() {
        LanguageManager lang = Alronia.getSettings().getLanguageManager();
        // The translated item.coins text is used as a format pattern, with the current amount as
        // its argument.
        return new ItemInfo.Builder()
                .setName(String.format(lang.tryTranslate("item.coins"), value))
                .appendLine(lang.tryTranslate("info.coins"))
                .build();
    }

    @Override
    public String createMetaString() {
        return "value->" + value;
    }
}
