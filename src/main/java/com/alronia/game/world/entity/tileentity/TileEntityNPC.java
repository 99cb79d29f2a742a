/*
 * A non-player character tile entity. Its "texture" meta key supplies the texture, and every other
 * meta entry becomes one line of speech. The lines are ordered by sorting their keys as strings.
 * Interaction shows them as dialogue, but only while a ScreenLevel is current.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.Alronia;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.utility.IOUtil;

import java.util.List;
import java.util.Map;

public class TileEntityNPC extends TileEntity implements Interactable {

    private final Texture texture;
    private final String[] speech;

    public TileEntityNPC(String meta) {
        super(meta);
        Map<String, String> metaData = IOUtil.extractMetaString(meta);
        this.texture = IOUtil.tryLoadTexture(metaData.get("texture"));
        // The texture key is removed first, so its path never appears among the speech lines.
        metaData.remove("texture");
        // Keys sort as strings, not numbers. For example, keys "1", "2" and "10" give the order
        // "1", "10", "2".
        List<String> speechKeys = metaData.keySet().stream().sorted().toList();
        speech = new String[speechKeys.size()];
        for (int i = 0; i < speechKeys.size(); i++) {
            speech[i] = metaData.get(speechKeys.get(i));
        }
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        return false;
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public void onInteract() {
        Screen screen = Alronia.getCurrentScreen();
        // On any other screen the interaction does nothing.
        if (screen instanceof ScreenLevel) {
            screen.displayDialogue(50, true, speech);
        }
    }
}
