/*
 * A sign tile entity. Interacting with it shows all of its meta values as dialogue lines, with the
 * first dialogue argument scaled by the number of lines. The constructor copies the parsed meta
 * values into an array. It also builds a StateTexture over three sign images bound to this entity.
 * checkCollision returns false for every entity.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.Alronia;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.StateTexture;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.IOUtil;

import java.util.Map;

public class TileEntitySign extends TileEntity implements Interactable {

    private final String[] lines;
    private final Texture texture;

    public TileEntitySign(String meta) {
        super(meta);
        Map<String, String> data = IOUtil.extractMetaString(meta);
        // Only values are kept, and their order is the iteration order of the map
        // extractMetaString returns. Unlike TileEntityNPC, the keys are not sorted.
        lines = data.values().toArray(new String[0]);
        // The images are passed as sign-3, sign-1, then sign-2, and that order is what
        // StateTexture receives.
        texture = new StateTexture(this,
                StaticTexture.fromResource("/assets/textures/tileentity/objects/sign/sign-3.png"),
                StaticTexture.fromResource("/assets/textures/tileentity/objects/sign/sign-1.png"),
                StaticTexture.fromResource("/assets/textures/tileentity/objects/sign/sign-2.png")
                );
    }

    @Override
    public void onInteract() {
        // The first argument is 40 per line, so three lines give 120 and a meta string with no
        // entries gives 0.
        Alronia.getCurrentScreen().displayDialogue(40 * lines.length, true, lines);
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
