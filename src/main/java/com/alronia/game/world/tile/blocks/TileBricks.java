/*
 * Defines a brick tile whose texture is a StateTexture over four brick images (normal, cracked and
 * two mossy ones), returned as the same object on every getTexture call.
 */
package com.alronia.game.world.tile.blocks;

import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileBricks extends Tile {

    /**
     * This is an instance field because the StateTexture is given this tile, so each brick tile
     * loads its four images when it is constructed.
     */
    private final Texture texture = new StateTexture(
            this,
            StaticTexture.fromResource("/assets/textures/blocks/bricks/normal.png"),
            StaticTexture.fromResource("/assets/textures/blocks/bricks/cracked.png"),
            StaticTexture.fromResource("/assets/textures/blocks/bricks/mossy.png"),
            StaticTexture.fromResource("/assets/textures/blocks/bricks/mossy2.png")
    );

    @Override
    public Texture getTexture() {
        return texture;
    }
    
}
