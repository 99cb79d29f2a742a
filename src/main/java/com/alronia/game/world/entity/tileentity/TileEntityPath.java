/*
 * A path tile entity whose texture is a StateTexture over thirteen path images. The StateTexture
 * receives this entity and decides which image is drawn. checkCollision returns true for every
 * entity, the same as the carpet.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityPath extends TileEntity {

    /**
     * This initializer runs after super(meta) returns, so the StateTexture gets this instance once
     * its TileEntity part is built. Each path tile builds its own StateTexture over the thirteen
     * images.
     */
    private final Texture texture = new StateTexture(this,
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-1.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-2.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-3.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-4.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-5.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-6.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-7.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-8.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-9.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-10.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-11.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-12.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/path/path-13.png")
    );

    public TileEntityPath(String meta) {
        super(meta);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        // Returns true whatever entity is passed.
        return true;
    }
}
