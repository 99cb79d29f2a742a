package com.alronia.game.inventory;

import com.alronia.game.item.Item;

/**
 * A slot of an {@link Inventory}, holding one item or nothing.
 */
public class InventorySlot {

	private Item item;

	public Item getItem() {
		return this.item;
	}

	/**
	 * @param item the item to hold, or null to empty the slot
	 */
	public void setItem(Item item) {
		this.item = item;
	}

	public boolean isEmpty() {
		return this.item == null;
	}
}
