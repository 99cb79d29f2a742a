/*
 * Moves a chest's items into the player's inventory when the screen is shown, then presents the
 * received items one at a time on a bordered panel. onScreenInit fills the received list and sets
 * the empty flag. drawScreen shows the item at the pointer, and each left click advances the
 * pointer until the list runs out and the previous screen comes back. When nothing was received,
 * drawing is skipped and tickScreen switches back without waiting for a click. Holding the right
 * button over the item shows a box with its name and info lines.
 */
package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.inventory.InventorySlot;
import com.alronia.game.item.Item;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.game.world.entity.tileentity.TileEntityChest;
import com.alronia.io.Mouse;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.impl.Border;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a screen to loot a chest.
 *
 * @param previous Previous screen to show after animation.
 * @param chest Chest to retrieve items from.
 * @param background Background texture.
 */
public class ScreenLootChest extends Screen {

    /**
     * List of items received by the loot process.
     */
    private final List<Item> rItems = new ArrayList<>();
    /**
     * Previous screen (shown after finish).
     */
    private final Screen prev;
    /**
     * The loot chest.
     */
    private final TileEntityChest chest;
    /**
     * Background texture.
     */
    private final Texture background;
    /**
     * Item pointer.
     */
    private int itemPtr = 0;
    /**
     * Whether this chest is empty.
     */
    private boolean isEmpty = false;

    /**
     * Only stores the references; no item moves until onScreenInit runs.
     */
    public ScreenLootChest(Screen previous, TileEntityChest chest, Texture background) {
        this.prev = previous;
        this.chest = chest;
        this.background = background;
    }

    @Override
    public void drawScreen(Graphics2D g) {
        // With nothing received the list is empty, so indexing it below cannot work; tickScreen
        // leaves the screen instead.
        if(isEmpty) return;

        Display d = Alronia.getDisplay();
        LanguageManager l = Alronia.getSettings().getLanguageManager();

        this.drawTexture(g, background, 0, 0, d.getScreenWidth(), d.getScreenHeight()); // Draw background

        // The panel is inset by a fifth of the screen on every side: on a 1000x800 screen x1=200,
        // x2=800, y1=160, y2=640, giving a 600x480 box.
        int y1 = (int) (d.getScreenHeight()*.2f);
        int y2 = d.getScreenHeight() - y1;
        int x1 = (int) (d.getScreenWidth()*.2f);
        int x2 = d.getScreenWidth() - x1;
        Bounds2D b = new Bounds2D(x1, y1, x2 - x1, y2 - y1);

        drawTexture(g, ScreenInventory.SLOT_TEXTURE, x1, y1, b.getWidth(), b.getHeight());
        Border border = new Border(b);
        border.draw(g, this);

        // Continue displayable string
        String str = l.tryTranslate("chest.continue");
        int len = getStringWidth(str);
        drawString(g, str, b.getMiddleX() - len/2, b.getY2() - getFontHeight());

        // Received string
        str = l.tryTranslate("chest.received");
        len = getStringWidth(str);
        drawString(g, str, b.getMiddleX() - len/2, b.getY1() + getFontHeight());

        // Display item
        Item item = rItems.get(itemPtr);

        // The icon is a square one thirteenth of the screen width (1280/13 = 98 pixels), centered
        // on the panel.
        int size = Alronia.getDisplay().getScreenWidth()/13;
        Bounds2D itemBounds = new Bounds2D(b.getMiddleX() - size/2, b.getMiddleY() - size/2, size, size);

        drawTexture(g, item.getIcon(), itemBounds.getX1(), itemBounds.getY1(), itemBounds.getWidth(), itemBounds.getHeight());

        // Display name of that item
        String itemName = item.getItemInfo().name();
        int itemNameLen = getStringWidth(itemName);

        drawString(g, itemName, itemBounds.getMiddleX() - itemNameLen/2, itemBounds.getY2() + getFontHeight()/2);

        // The info box appears only while the right button is held with the cursor over the icon,
        // and it is rebuilt every frame.
        if(Mouse.getButtonState(Mouse.RIGHT_BUTTON) && itemBounds.isInside(Mouse.getMouseX(), Mouse.getMouseY())) {
            ItemInfo info = item.getItemInfo();
            String name = info.name();
            int maxStrLength = getStringWidth(name);
            for(String line : info.lines()) {
                int len1 = getStringWidth(line);
                if(len1 > maxStrLength) maxStrLength = len1;
            }
            // Draw info box
            b = new Bounds2D(Mouse.getMouseX() + 25, Mouse.getMouseY() + 25, maxStrLength + 10, getFontHeight()*(info.lines().length + 1) + 20);
            // The box starts 25 pixels right of and below the cursor and is 10 pixels wider than
            // the widest of the name and lines. Its height holds the name, every line and 20 spare
            // pixels: three lines at a 16-pixel font give 16*4+20 = 84.
            drawTexture(g, ScreenInventory.SLOT_TEXTURE, b.getX1(), b.getY1(), b.getWidth(), b.getHeight());
            new Border(b, 10, 4).draw(g, this);
            drawString(g, name, b.getX1() + 5, b.getY1() + 5);
            int index = 1;
            for(String line : info.lines()) {
                // Line n is drawn at y1 + 10 + n*(fontHeight+2), so the first line sits below the
                // name drawn at y1 + 5.
                drawString(g, line, b.getX1() + 5, b.getY1() + 10 + index*(getFontHeight() + 2));
                index++;
            }
        }

    }

    @Override
    public void onScreenClosed(Screen newScreen) {

    }

    @Override
    public void tickScreen() {
        if(isEmpty) Alronia.showScreen(prev);
    }

    @Override
    public void mouseClicked(int button) {
        if(button == Mouse.LEFT_BUTTON) {
            Alronia.getSoundHandler().playSound("/assets/sounds/misc/click.wav"); // Play click sound
            itemPtr++;
            Alronia.getSoundHandler().playSound("/assets/sounds/misc/plop.wav"); // Play plop sound
            // The pointer has passed the last received item, so the screen closes; with three
            // items this happens on the third left click.
            if(itemPtr >= rItems.size()) Alronia.showScreen(prev); // Return to previous screen
        }
    }

    @Override
    public void onScreenInit(Screen previousScreen) {
        Alronia.getSoundHandler().playSound("/assets/sounds/misc/plop.wav"); // Play plop sound

        // Add items
        rItems.clear(); // Clear received items
        Inventory inventory = Alronia.getPlayer().getInventory();

        // Slots are emptied in order until the player's inventory has no space; items after that
        // stay in the chest.
        for(InventorySlot slot : chest.getInventory()) {
            if(slot.isEmpty()) continue;
            if(!inventory.hasSpace()) break;
            Item item = slot.getItem();
            inventory.addItem(item);
            rItems.add(item); // Add item to received list
            // Clearing the slot keeps the item from being handed out again and lets the check
            // below see only what is left in the chest.
            slot.setItem(null);
        }

        // Only a chest that was fully drained is marked looted; a chest left partly full because
        // the player's inventory filled up is not.
        if(chest.getInventory().isEmpty()) chest.setLooted(true); // Chest is empty
        if(rItems.isEmpty()) isEmpty = true;
    }

    @Override
    public void keyTyped(int key) {

    }
}
