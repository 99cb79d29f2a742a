/*
 * A decorative deep-rock tile entity whose texture is a StateTexture over five images. The
 * StateTexture receives this entity and decides which image is drawn. checkCollision returns false
 * for every entity.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityDeepRock extends TileEntity {

    /**
     * This initializer runs after super(meta) returns, so the StateTexture gets this instance once
     * its TileEntity part is built. Each rock builds its own StateTexture.
     */
    private final Texture texture = new StateTexture(this,
            StaticTexture.fromResource("/assets/textures/tileentity/nature/deep_rock/0.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/deep_rock/1.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/deep_rock/2.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/deep_rock/3.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/nature/deep_rock/4.png")
    );

    public TileEntityDeepRock(String meta) {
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
