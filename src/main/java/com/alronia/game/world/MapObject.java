/*
 * An object drawn on the map with a texture, one tile square unless it overrides the size.
 */
package com.alronia.game.world;

import com.alronia.io.resources.textures.Texture;

public interface MapObject {

    Texture getTexture();

    default double getTileWidth(){
        return 1;
    }

    default double getTileHeight(){
        return 1;
    }
}
