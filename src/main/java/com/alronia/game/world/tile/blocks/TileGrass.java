/*
 * Defines a grass tile whose texture is a per-tile StateTexture over seven grass images that all
 * instances share.
 */
package com.alronia.game.world.tile.blocks;

import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileGrass extends Tile {

    /**
     * Static, so the seven images load once for the class; a new variant needs only its resource
     * path added here.
     */
    private static final Texture[] textures = new Texture[]{
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-1.png"),
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-2.png"),
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-3.png"),
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-4.png"),
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-5.png"),
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-6.png"),
            StaticTexture.fromResource("/assets/textures/blocks/grass/grass-7.png")
    };

    private final Texture texture;

    public TileGrass() {
        // This is assigned in the constructor instead of at the field because the StateTexture is
        // handed this tile, giving each grass tile its own StateTexture over the same array.
        texture = new StateTexture(this, textures);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }
    
}
