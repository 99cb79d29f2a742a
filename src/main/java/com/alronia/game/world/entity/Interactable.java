/*
 * A map object that responds when onInteract is called.
 */
package com.alronia.game.world.entity;

import com.alronia.game.world.MapObject;

public interface Interactable extends MapObject {

    void onInteract();
}
