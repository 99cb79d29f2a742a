/*
 * Static item queries based on annotations; each check looks for the marker on the item's class
 * and then on each of its superclasses.
 */
package com.alronia.game.item;

import com.alronia.game.item.impl.ItemCoins;

import java.lang.annotation.Annotation;

public final class ItemHelper {

	private ItemHelper() {
		// Throwing here blocks instances even when created through reflection.
		throw new Error("nah");
	}

	public static int calculateItemWorth(Item item) {
		return -1;
	}

	public static ItemCoins toCoins(Item item) {
		return new ItemCoins(calculateItemWorth(item));
	}

	public static boolean isConsumable(Item item) {
		return hasAnnotation(item.getClass(), Consumable.class);
	}

	public static boolean isTreasure(Item item) {
		return hasAnnotation(item.getClass(), Treasure.class);
	}

	/**
	 * The recursion ends when getSuperclass returns null after Object is passed.
	 */
	private static boolean hasAnnotation(Class<?> clazz, Class<? extends Annotation> annotation) {
		if (clazz == null) return false;
		if(clazz.isAnnotationPresent(annotation)) return true;
		else return hasAnnotation(clazz.getSuperclass(), annotation);
	}


}
