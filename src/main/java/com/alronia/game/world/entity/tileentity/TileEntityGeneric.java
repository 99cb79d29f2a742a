/*
 * A tile entity that uses its whole meta string as the resource path of its single static texture,
 * and returns false from checkCollision for every entity.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityGeneric extends TileEntity {

    private final Texture texture;

    public TileEntityGeneric(String meta) {
        super(meta);
        texture = StaticTexture.fromResource(meta);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        return false;
    }
}
