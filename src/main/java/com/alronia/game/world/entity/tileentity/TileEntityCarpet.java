/*
 * A decorative carpet tile entity drawn through a StateTexture. The StateTexture receives this
 * entity and nine carpet images; it, not this class, decides which image is drawn. checkCollision
 * returns true for every entity.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityCarpet extends TileEntity {

    /**
     * Field initializers run after super(meta) returns. By then the TileEntity part of this object
     * is built when it is handed to StateTexture. Each carpet instance builds its own StateTexture
     * over the nine images.
     */
    private final Texture texture = new StateTexture(this,
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_1.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_2.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_3.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_4.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_5.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_6.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_7.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_8.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/carpet/carpet_9.png")
    );

    public TileEntityCarpet(String meta) {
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
