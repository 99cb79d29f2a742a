/*
 * Defines a dry dirt tile that calls StaticTexture.fromResource on every getTexture call instead
 * of keeping the texture in a field.
 */
package com.alronia.game.world.tile.blocks;

import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileDryDirt extends Tile {


    @Override
    public Texture getTexture() {
        return StaticTexture.fromResource("/assets/textures/blocks/dirt/dry_dirt.png");
    }
}
