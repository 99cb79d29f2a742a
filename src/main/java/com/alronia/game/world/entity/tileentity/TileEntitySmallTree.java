package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

/**
 * A decorative small-tree tile entity whose texture is a StateTexture over eight images. The
 * StateTexture receives this entity and decides which image is drawn. checkCollision returns false
 * for every entity.
 */
public class TileEntitySmallTree extends TileEntity {

    /**
     * This initializer runs after super(meta) returns, so the StateTexture gets this instance once
     * its TileEntity part is built. Each tree builds its own StateTexture over the eight images.
     */
    private final Texture texture = new StateTexture(this,
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-1.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-2.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-3.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-4.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-5.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-6.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-7.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/smallTree-8.png")
    );

    public TileEntitySmallTree(String meta) {
        super(meta);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        // Returns false whatever entity is passed.
        return false;
    }
}
