package com.alronia.game.item;

import com.alronia.game.inventory.Inventory;
import com.alronia.io.Savable;

/**
 * Marks an item as a container. Containers can store data in a {@link Inventory} and will persist that.
 */
public interface Container extends Savable {

	/**
	 * The inventory holding this container's contents.
	 */
	Inventory getInventory();
	
}
