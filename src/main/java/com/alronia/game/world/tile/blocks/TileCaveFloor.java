/*
 * Defines a cave floor tile whose texture is a per-tile StateTexture over two floor images.
 */
package com.alronia.game.world.tile.blocks;

import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileCaveFloor extends Tile {

    /**
     * Static, so the two images load once when the class initialises and are shared by every cave
     * floor tile.
     */
    private static final Texture[] textures = new Texture[]{
            StaticTexture.fromResource("/assets/textures/blocks/standard_cave/cave_floor-1.png"),
            StaticTexture.fromResource("/assets/textures/blocks/standard_cave/cave_floor-2.png")
    };

    private final Texture texture;

    public TileCaveFloor() {
        // This is built in the constructor because the StateTexture needs this tile; each tile
        // gets its own StateTexture over the shared array.
        texture = new StateTexture(this, textures);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }
}
