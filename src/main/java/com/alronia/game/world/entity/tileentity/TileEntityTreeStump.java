/*
 * A tree stump tile entity with one fixed image that never blocks movement.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityTreeStump extends TileEntity {
    private final Texture texture = StaticTexture.fromResource("/assets/textures/tileentity/treestump/treestump.png");

    public TileEntityTreeStump(String meta) {
        super(meta);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        // Tile.checkCollision hands the decision to its tile entity, so a tile holding a stump
        // never collides.
        return false;
    }
}
