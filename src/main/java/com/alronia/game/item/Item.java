/*
 * Base item that carries a meta string; Inventory saves this string and passes it back to the
 * subclass's String constructor on load.
 */
package com.alronia.game.item;

import com.alronia.game.world.MetaHolder;
import com.alronia.io.resources.textures.Texture;

public abstract class Item implements MetaHolder {

	private String meta;

    protected Item(String meta) {
		setMeta(meta);
    }

	public abstract Texture getIcon();

	public String createMetaString() {
		String meta = getMeta();
		return meta == null || meta.isEmpty() ? "$" : meta;
	}

	public boolean isConsumable() {
		return isConsumable(getClass());
	}

	boolean isConsumable(Class<?> clazz) {
		if (clazz == null) return false;
		if(clazz.isAnnotationPresent(Consumable.class)) return true;
		else return isConsumable(clazz.getSuperclass());
	}

	@Override
	public String getMeta() {
		return this.meta;
	}

	@Override
	public void setMeta(String meta) {
		this.meta = meta;
	}

	public ItemInfo getItemInfo() {
		return ItemInfo.EMPTY;
    }
}
