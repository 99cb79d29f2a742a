/*
 * World item pickup that wraps an Item, stays in place facing forward, and shows the item's icon.
 * On its first collection it plays a sound and drops its item reference.
 */
package com.alronia.game.world.entity.impl;

import com.alronia.Alronia;
import com.alronia.exceptions.SaveStateLoadException;
import com.alronia.game.item.Item;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.ai.EntityAIStatic;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

import java.util.Map;

public class EntityItem extends EntityMoving {
    private Item item;
    private boolean collected;

    public EntityItem(String meta) {
        super(new EntityAIStatic());
        collected = false;
        // Meta must provide path, the fully qualified name of an Item class with a constructor
        // taking one String, and meta, the string passed to that constructor; reflection failures
        // become SaveStateLoadException.
        Map<String, String> data = IOUtil.extractMetaString(meta);
        String clazz = data.get("path");
        String itemMeta = data.get("meta");

        try {
            item = (Item) Class.forName(clazz).getDeclaredConstructor(String.class).newInstance(itemMeta);
        } catch (ReflectiveOperationException ex) {
            throw new SaveStateLoadException("Error on creating item", ex);
        }
    }

    public EntityItem(Item i) {
        super(new EntityAIStatic());
        collected = false;
        item = i;
    }

    /**
     * The collected flag turns repeat calls into no-ops, so the sound plays once; afterwards
     * getItem returns null.
     */
    public void onCollect() {
        if (collected) {
            return;
        }
        collected = true;
        Alronia.getSoundHandler().playSound("/assets/sounds/misc/plop.wav");
        item = null;
    }

    public Item getItem() {
        return item;
    }


    @Override
    public Texture getTexture() {
        return item.getIcon();
    }
}
