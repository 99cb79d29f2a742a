/*
 * Item predicates used by Inventory's search and removal methods; each filter returned here
 * accepts a null item, because Inventory passes null for empty slots.
 */
package com.alronia.game.inventory;

import com.alronia.game.item.Item;
import com.alronia.utility.IOUtil;

import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

@FunctionalInterface
public interface ItemFilter extends Predicate<Item> {

	static ItemFilter equals(Item item) {
		return i -> i == null && item == null || (i != null && item != null && item.equals(i));
	}

	static ItemFilter isInstance(Class<?> clazz) {
		return clazz::isInstance;
	}

	static ItemFilter metaEquals(Item item) {
		// Compares only the meta strings, so items of different classes with equal meta match.
		return i -> i == null && item == null || (i != null && item != null && Objects.equals(item.getMeta(), i.getMeta()));
	}

	static ItemFilter hasTag(String tag, String value) {
		return i -> {
			if(i == null) return false;

			String meta = i.getMeta();
			Map<String, String> tags = IOUtil.extractMetaString(meta);

			for(Map.Entry<String, String> entry : tags.entrySet())
				if(entry.getKey().equals(tag) && entry.getValue().equals(value)) return true;

			return false;
		};
	}
}
