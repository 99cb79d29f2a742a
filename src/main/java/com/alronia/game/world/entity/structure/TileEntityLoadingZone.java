/*
 * A tile entity that moves the player to another level. When the player interacts with it on a
 * level screen, it saves the current level, builds the level named by its "identifier" meta key,
 * and shows a transition to it. A callback then places the player at the configured spawn tile.
 * The constructor reads the identifier, texture, spawn coordinates and collision flag from the
 * meta string. A new level is loaded only if the save succeeds.
 */
package com.alronia.game.world.entity.structure;

import com.alronia.Alronia;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.game.world.level.Level;
import com.alronia.io.Logger;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.render.screen.impl.ScreenTransition;
import com.alronia.utility.IOUtil;

import java.io.IOException;
import java.util.Map;

public class TileEntityLoadingZone extends TileEntity implements Interactable {

    private final String levelIdentifier;
    private final int spawnX;
    private final int spawnY;
    private final Texture texture;
    private final boolean hasCollision;

    public TileEntityLoadingZone(String meta) {
        super(meta);
        Map<String, String> data = IOUtil.extractMetaString(meta);
        levelIdentifier = data.get("identifier");
        String texturePath = data.get("texture");
        // With no "texture" key, the zone falls back to Resources.INVIS instead of trying to load
        // a path.
        texture = texturePath == null ? Resources.INVIS : IOUtil.tryLoadTexture(texturePath);
        spawnX = IOUtil.parseInt(data.get("spawnX"), 0);
        spawnY = IOUtil.parseInt(data.get("spawnY"), 0);
        // Boolean.parseBoolean returns true only for "true", ignoring case. Any other value, like
        // a missing key, leaves hasCollision false.
        if (data.containsKey("hasCollision")) {
            hasCollision = Boolean.parseBoolean(data.get("hasCollision"));
        } else {
            hasCollision = false;
        }
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        // Returns the opposite of the stored flag. With the default of false, this returns true,
        // the same value carpet and path tiles always return.
        return !hasCollision;
    }

    @Override
    public void onInteract() {
        // Nothing happens unless the current screen is a ScreenLevel.
        Alronia.getScreenIfInstance(ScreenLevel.class).ifPresent(s -> {
            Level current = s.getLevel();

            try {
                // Saving comes first, so an IOException here skips building the new Level and
                // showing the transition.
                current.save(Alronia.getFileSystem().getSaveDir());
                Level level = new Level(levelIdentifier);
                // The spawn position is given in tiles. It is set inside the callback handed to
                // the transition rather than immediately.
                Alronia.showScreen(new ScreenTransition(Alronia.getCurrentScreen(),
                        new ScreenLevel(level, Level.TILE_SIZE), () -> {
                    Alronia.getPlayer().setPositionTiles(spawnX, spawnY);
                }));
            } catch (IOException e) {
                // The old level stays on screen after this logging, since no new screen was shown.
                Logger logger = Alronia.getLogger();
                logger.log("An error occurred upon saving level " + current.getIdentifier());
                logger.log(e);
                logger.log("A new level will not be loaded to prevent the loss of data");
            }
        });
    }

    @Override
    public Texture getTexture() {
        return texture;
    }
}
