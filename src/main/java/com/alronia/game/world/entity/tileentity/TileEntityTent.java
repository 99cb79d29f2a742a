/*
 * A tent tile entity whose image and behaviour follow its numeric state. A state texture is built
 * from this entity and six tent images, states 0 and 1 block movers, and states above 3 are drawn
 * below the character.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

public class TileEntityTent extends TileEntity {

    private final Texture texture = new StateTexture(
            this,
            StaticTexture.fromResource("/assets/textures/tileentity/objects/tent/tent_1.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/tent/tent_2.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/tent/tent_3.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/tent/tent_4.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/tent/tent_5.png"),
            StaticTexture.fromResource("/assets/textures/tileentity/objects/tent/tent_6.png")
    );

    public TileEntityTent(String meta) {
        super(meta);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        // Only states 0 and 1 collide, so every other state lets movers pass, negative ones
        // included.
        return getState() == 0 || getState() == 1;
    }

    @Override
    public boolean renderBelowCharacter() {
        // States 4 and up return true; states 0 to 3 return false.
        return getState() > 3;
    }
}
