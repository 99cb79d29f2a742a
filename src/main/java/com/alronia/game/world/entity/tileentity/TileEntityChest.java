/*
 * A chest tile entity holding an inventory. The constructor picks an identifier from the meta
 * string or from the id argument. It then loads the inventory from a save file if one exists, or
 * else from a bundled resource, and falls back to an empty inventory if reading fails. The looted
 * flag starts as whether that inventory is empty and selects the texture. Interaction opens a loot
 * screen only while the chest is not looted. save writes the inventory unless it equals
 * Inventory.EMPTY.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.Alronia;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.item.Container;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.Logger;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenLootChest;
import com.alronia.utility.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class TileEntityChest extends TileEntity implements Container, Interactable {

    /**
     * Resource folder for the default inventories; a chest's file is its identifier plus ".inv".
     */
    public static final String INVENTORY_PATH = "/assets/data/inv/chest/";

    private final Inventory inventory;
    /**
     * Each texture array has one entry. getTexture clamps the state into range, so index 0 is the
     * only one used.
     */
    private static final Texture[] CLOSED_TEXTURES = new Texture[] {
            StaticTexture.fromResource("/assets/textures/tileentity/objects/chest/wooden_chest_closed.png")
    };
    private static final Texture[] LOOTED_TEXTURES = new Texture[] {
            StaticTexture.fromResource("/assets/textures/tileentity/objects/chest/wooden_chest_looted.png")
    };
    private boolean looted;

    public TileEntityChest(String meta, String id) {
        super(meta);
        String invIdentifier;
        // A null meta or the literal "NONE" uses the id argument as the identifier. Otherwise the
        // "inventory" meta key supplies it.
        if (meta != null && !meta.equals("NONE")) {
            Map<String, String> data = IOUtil.extractMetaString(meta);
            invIdentifier = data.get("inventory");
        } else {
            invIdentifier = id;
        }
        File saveDir = Alronia.getFileSystem().getSaveDir();
        File saveFile = new File(saveDir, invIdentifier + ".inv");
        Inventory inventory;
        try {
            // A save file takes precedence, so once a chest's inventory has been saved, the
            // bundled default is no longer read.
            if (saveFile.exists()) {
                inventory = new Inventory(saveFile);
            } else {
                String path = INVENTORY_PATH + invIdentifier + ".inv";
                inventory = new Inventory(TileEntityChest.class.getResourceAsStream(path), invIdentifier);
            }
        } catch (IOException ioe) {
            Logger logger = Alronia.getLogger();
            logger.log("An error occurred upon loading chest inventory data");
            logger.log(ioe);
            logger.log("Chest inventory has been loaded as empty");
            // A size-0 inventory keeps construction from failing. Such a chest also starts as
            // looted, because of the check below.
            inventory = new Inventory(0, invIdentifier);
        }
        // An empty inventory marks the chest looted, so it shows the looted texture and ignores
        // interaction.
        this.looted = inventory.isEmpty();
        this.inventory = inventory;
    }

    @Override
    public Texture getTexture() {
        int state = getState();
        // Out-of-range states fall back to 0. For example, state 3 against these one-element
        // arrays gives index 0.
        if (state < 0 || state >= LOOTED_TEXTURES.length || state >= CLOSED_TEXTURES.length) {
            state = 0;
        }
        return looted ? LOOTED_TEXTURES[state] : CLOSED_TEXTURES[state];
    }

    /**
     * This class changes looted only here and in the constructor; emptying the inventory does not
     * update it by itself.
     */
    public void setLooted(boolean flag) {
        looted = flag;
    }

    @Override
    public void onInteract() {
        if (!looted) {
            // The screenshot is taken before the loot screen is shown, so it captures the frame
            // currently on screen.
            Texture screenshot = IOUtil.textureFromScreenshot();
            Alronia.showScreen(new ScreenLootChest(Alronia.getCurrentScreen(), this, screenshot));
        }
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        return false;
    }

    @Override
    public void save(File saveDirectory) throws IOException {
        // An inventory equal to Inventory.EMPTY is not written at all.
        if (!inventory.equals(Inventory.EMPTY)) {
            inventory.save(saveDirectory);
        }
    }
}
