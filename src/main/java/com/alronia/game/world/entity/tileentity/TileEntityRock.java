/*
 * A rock tile entity whose texture is a RandomTexture over two stone images, and which returns
 * false from checkCollision for every entity.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.RandomTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityRock extends TileEntity {

    /**
     * RandomTexture chooses between the two images; unlike the StateTexture used by other tile
     * entities, it is not given this entity.
     */
    private final Texture texture = new RandomTexture(
            StaticTexture.fromResource("/assets/textures/tileentity/stone/stone1.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/stone/stone2.png")
    );

    public TileEntityRock(String meta) {
        super(meta);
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
