/*
 * Defines a dirt tile with one shared static texture, overriding getSlownessModifier to report
 * 0.9.
 */
package com.alronia.game.world.tile.blocks;

import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileDirt extends Tile {

    private static final Texture texture = StaticTexture.fromResource("/assets/textures/blocks/dirt/dirt.png");

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public float getSlownessModifier() {
        return 0.9f;
    }
}
