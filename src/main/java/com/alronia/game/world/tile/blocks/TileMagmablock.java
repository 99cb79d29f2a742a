/*
 * Defines a magma tile drawn with an animation read once from an .ani resource and shared by all
 * instances, reporting 1 damage per second.
 */
package com.alronia.game.world.tile.blocks;

import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;

public class TileMagmablock extends Tile {

    private static final Texture texture = Animation.fromAniSource("/assets/textures/blocks/magma/magmablock.ani");

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public int getDamagePerSecond() {
        return 1;
    }
}
