package com.alronia.game.item;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an item as consumable.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Consumable {
}
