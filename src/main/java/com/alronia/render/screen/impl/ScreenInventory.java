package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.PlayerEntityStats;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.inventory.InventorySlot;
import com.alronia.game.item.Item;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.player.Player;
import com.alronia.io.Mouse;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;
import com.alronia.render.screen.elements.impl.Border;
import com.alronia.render.screen.elements.impl.TexturedButton;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;

/**
 * Equipment and stats for one unlocked character at a time, above a 9 x 3 grid of the player's own
 * inventory slots; items move between slots by left-click pick up, place and swap.
 */
public class ScreenInventory extends Screen {
    public static final Texture SLOT_TEXTURE = StaticTexture.fromResource("/assets/textures/icons/inv-slot.png");

    private final int SLOT_SIZE;

    private final Screen previous;
    private final Inventory mainInventory;
    private final com.alronia.game.player.Character[] characters; // Characters the player can play
    private final Bounds2D[] characterInvSlots; // Array of the slots for the characters equipment
    private final Bounds2D[] playerInvSlots; // Array of the slots for the player inventory
    private final Bounds2D profilePicture;
    private final Bounds2D statsArea;
    private final Button cycleLeft, cycleRight;

    private int characterInvPtr = 0;
    private Item grabbedItem = null; // Item that is currently grabbed by mouse
    private ItemInfo cachedItemInfo = null; // Item info of the currently hovered item to optimize display time
    private Item cachedInfoItem = null; // Item whose info is cached, to check if we can re-use the cached info
    private int grabbedItemX = -1, grabbedItemY = -1; // Coordinates of the currently grabbed item

    public ScreenInventory(Screen previous) {
        this.previous = previous;

        Display display = Alronia.getDisplay();
        // Every slot, button and panel here is sized from SLOT_SIZE, a thirteenth of the screen
        // width; a 1300 px wide screen gives 100 px slots.
        this.SLOT_SIZE = Alronia.getDisplay().getScreenWidth() / 13;
        this.mainInventory = Alronia.getPlayer().getInventory();
        this.characters = com.alronia.game.player.Character.fetchUnlocked();

        Bounds2D middleSlot = new Bounds2D(display.getWidth() / 2 - SLOT_SIZE / 2, (int) (display.getHeight() * 0.2f), SLOT_SIZE, SLOT_SIZE);
        // Side slots copy middleSlot's Y before it is moved up, so they end up half a slot lower
        // than the middle one. Their X is 1.2 slots away, leaving a 0.2 slot gap (20 px at
        // SLOT_SIZE 100).
        Bounds2D leftSlot = new Bounds2D((int) (middleSlot.getX1() - SLOT_SIZE * 1.2f), middleSlot.getY1(), SLOT_SIZE, SLOT_SIZE);
        Bounds2D rightSlot = new Bounds2D((int) (middleSlot.getX1() + SLOT_SIZE * 1.2f), middleSlot.getY1(), SLOT_SIZE, SLOT_SIZE);

        // Move middle slot up by half a slot
        middleSlot.move(0, -SLOT_SIZE / 2);

        this.characterInvSlots = new Bounds2D[]{middleSlot, leftSlot, rightSlot};
        // Both panels are 2 x 2 slots with their top half a slot above the raised middle slot, so
        // they line up with the equipment row.
        this.profilePicture = new Bounds2D((int) (leftSlot.getX1() - SLOT_SIZE * 3.5f), middleSlot.getY1() - SLOT_SIZE / 2, SLOT_SIZE * 2, SLOT_SIZE * 2);
        this.statsArea = new Bounds2D((int) (rightSlot.getX2() + SLOT_SIZE * 1.5f), middleSlot.getY1() - SLOT_SIZE / 2, SLOT_SIZE * 2, SLOT_SIZE * 2);

        StaticTexture buttonTexture = StaticTexture.fromResource("/assets/textures/icons/cycle-arrow.png");

        // The two cycle buttons wrap characterInvPtr around both ends, keeping it in
        // 0..characters.length - 1 for every later characters[characterInvPtr] lookup.
        this.cycleLeft = new TexturedButton(leftSlot.getX1() - SLOT_SIZE, leftSlot.getY1(), (int) (SLOT_SIZE * 0.75f), SLOT_SIZE, buttonTexture, () -> {
            characterInvPtr--;
            if (characterInvPtr < 0)
                characterInvPtr = characters.length - 1;
        });

        this.cycleRight = new TexturedButton((int) (rightSlot.getX2() + SLOT_SIZE * 0.25f), rightSlot.getY1(), (int) (SLOT_SIZE * 0.75f), SLOT_SIZE, buttonTexture.mirror(), () -> {
            characterInvPtr++;
            if (characterInvPtr >= characters.length)
                characterInvPtr = 0;
        });

        // Initialize bounds for the player inventory
        this.playerInvSlots = new Bounds2D[Player.PLAYER_INVENTORY_SIZE];
        // Centres the 9 column grid (4.5 slots either side of the middle) and leaves one free slot
        // row below its 3 rows; at 1300 x 800 with 100 px slots it starts at (200, 400).
        int startX = (int) (display.getScreenWidth() / 2 - 4.5f * SLOT_SIZE);
        int startY = display.getScreenHeight() - 4 * SLOT_SIZE;

        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                int slotX = startX + x * SLOT_SIZE;
                int slotY = startY + y * SLOT_SIZE;

                // Row-major index, 0..26. The draw and hover loops read every entry, so
                // PLAYER_INVENTORY_SIZE has to match the 27 filled here.
                int index = x + 9 * y;
                this.playerInvSlots[index] = new Bounds2D(slotX, slotY, SLOT_SIZE, SLOT_SIZE);
            }
        }
    }

    @Override
    public void drawScreen(Graphics2D g) {
        Display display = Alronia.getDisplay();
        drawTexture(g, ScreenStart.BACKGROUND, 0, 0, display.getScreenWidth(), display.getScreenHeight());

        // characterInvPtr picks whose equipment, portrait and stats are shown and edited.
        Inventory characterInv = characters[characterInvPtr].getEquipmentInventory();

        for (int i = 0; i < playerInvSlots.length; i++) {
            Bounds2D bounds = playerInvSlots[i];
            drawTexture(g, SLOT_TEXTURE, bounds.getX1(), bounds.getY1(), SLOT_SIZE, SLOT_SIZE);

            Item item = mainInventory.getSlot(i).getItem();

            if (item != null) {
                // The icon is inset a tenth of the slot on each side and fills the middle 80%; a
                // 100 px slot gives a 10 px inset and an 80 px icon.
                drawTexture(g, item.getIcon(), bounds.getX1() + SLOT_SIZE / 10, bounds.getY1() + SLOT_SIZE / 10,
                        SLOT_SIZE - SLOT_SIZE / 5, SLOT_SIZE - SLOT_SIZE / 5);
            }
        }

        this.cycleLeft.draw(g, this);
        this.cycleRight.draw(g, this);

        for (int i = 0; i < com.alronia.game.player.Character.EQUIPMENT_SLOT_COUNT; i++) {
            Bounds2D slot = characterInvSlots[i];
            drawTexture(g, SLOT_TEXTURE, slot.getX1(), slot.getY1(), SLOT_SIZE, SLOT_SIZE);

            Item item = characterInv.getSlot(i).getItem();

            if (item != null) {
                drawTexture(g, item.getIcon(), slot.getX1() + SLOT_SIZE / 10, slot.getY1() + SLOT_SIZE / 10,
                        SLOT_SIZE - SLOT_SIZE / 5, SLOT_SIZE - SLOT_SIZE / 5);
            }

            new Border(slot).draw(g, this);
        }

        // Render the character profile picture
        Texture pfp = characters[characterInvPtr].getProfilePicture();
        // The portrait keeps its aspect ratio at the box width and is bottom-aligned via getY2() -
        // height; a 96 x 64 texture in a 200 px box is 133 px high.
        float sideRatio = (float) pfp.getHeight() / pfp.getWidth();
        int height = (int) (profilePicture.getHeight() * sideRatio);

        drawTexture(g, SLOT_TEXTURE, profilePicture.getX1(), profilePicture.getY1(), profilePicture.getWidth(), profilePicture.getHeight());
        drawTexture(g, pfp, profilePicture.getX1() + 10, profilePicture.getY2() - height, profilePicture.getWidth() - 10, height);
        new Border(profilePicture).draw(g, this);

        // Draw the background for the stats area
        drawTexture(g, SLOT_TEXTURE, statsArea.getX1(), statsArea.getY1(), statsArea.getWidth(), statsArea.getHeight());

        // Draw the stats area values
        int iconSize = (int) (statsArea.getHeight() / (Attribute.values().length - 1) * 1.5f);
        int yLevel = statsArea.getY1() + statsArea.getHeight() / 6 - iconSize + 12;
        int xLevel = statsArea.getX1() + statsArea.getWidth() / 8 - 5;

        PlayerEntityStats stats = characters[characterInvPtr].getStats();

        // Render attributes
        double sizeFactor = (float) iconSize / 21.0f;
        fontRenderer.setSizeFactor(sizeFactor);

        int attributeCounter = 0;

        for (Attribute attribute : Attribute.values()) {
            if (attribute == Attribute.MAX_HEALTH) continue; // Handled together with health

            int offset = 0;

            // To render two sides need to box them and then need
            // to reset the yLevel position to be on top
            if (attributeCounter > 4) {
                offset = statsArea.getWidth() / 2;

                if (attributeCounter == 5) {
                    // Reset Y position to be on top
                    yLevel = statsArea.getY1() + statsArea.getHeight() / 6 - iconSize + 8;
                    // These two steps put the right column's first row one row (height / 6) below
                    // the top, level with the left column's second row.
                    yLevel += iconSize + statsArea.getHeight() / 6 - iconSize + 4;
                }
            }

            if(attribute == Attribute.HEALTH) {
                String text = stats.getValue(Attribute.HEALTH) + "/" + stats.getValue(Attribute.MAX_HEALTH);
                // Health replaces the column offset so its icon and text pair is centred on the
                // stats area's middle X.
                offset = -fontRenderer.getStringWidth(text) / 2 - iconSize / 2;

                // Health is centered horizontally in the stats area
                drawTexture(g, attribute.getIcon(), statsArea.getMiddleX() + 2 + offset, yLevel + 2, iconSize - 2, iconSize - 2);
                drawString(g, text, statsArea.getMiddleX() + 30 + offset, yLevel + 4);

                // iconSize cancels out, so each row advances height / 6; a 200 px area gives 33 px
                // rows.
                yLevel += iconSize + statsArea.getHeight() / 6 - iconSize;
                attributeCounter++;
            } else {
                String text = String.valueOf(stats.getValue(attribute));

                drawTexture(g, attribute.getIcon(), xLevel + 2 + offset, yLevel + 8, iconSize - 2, iconSize - 2);
                drawString(g, text, xLevel + 30 + offset, yLevel + 10);

                yLevel += iconSize + statsArea.getHeight() / 6 - iconSize;
                attributeCounter++;
            }
        }

        // Restored so text drawn later, including the tooltip, uses the normal size.
        fontRenderer.setSizeFactor(1.0f);

        new Border(this.statsArea).draw(g, this);

        // Draw here a bounding box around the player inv
        int startX = (int) (display.getScreenWidth() / 2 - 4.5f * SLOT_SIZE);
        int startY = display.getScreenHeight() - 4 * SLOT_SIZE;
        Border border = new Border(new Bounds2D(startX, startY, 9 * SLOT_SIZE, 3 * SLOT_SIZE));
        border.draw(g, this);

        if (grabbedItem != null) {
            drawTexture(g, grabbedItem.getIcon(), grabbedItemX - SLOT_SIZE / 2 + SLOT_SIZE / 10, grabbedItemY - SLOT_SIZE / 2 + SLOT_SIZE / 10,
                    SLOT_SIZE - SLOT_SIZE / 5, SLOT_SIZE - SLOT_SIZE / 5);
        }

        // Draw info of the grabbed or hovered item while mouse button 3 is held
        Item infoItem = grabbedItem;

        // If nothing was in grabbedItem try to find item in a slot that is hovered right now
        if (infoItem == null) {
            InventorySlot slot = findHoveredSlot();

            if (slot != null) {
                infoItem = slot.getItem();
            }
        }

        if (infoItem != null) {
            // Reference comparison: getItemInfo() runs again only when a different Item instance
            // is grabbed or hovered.
            if (infoItem != cachedInfoItem) { // Check if they differ in memory address
                this.cachedInfoItem = infoItem;
                this.cachedItemInfo = infoItem.getItemInfo();
            }

            // The info is cached even while the button is up; the tooltip itself shows only while
            // the right button is held.
            if (Mouse.getButtonState(Mouse.RIGHT_BUTTON)) {
                ItemInfo info = this.cachedItemInfo;
                String name = info.name();

                // Get the maximum width of all lines
                int maxStrLength = getStringWidth(name);

                for (String line : info.lines()) {
                    int len = getStringWidth(line);
                    if (len > maxStrLength) {
                        maxStrLength = len;
                    }
                }

                // Draw bounds rectangle
                Bounds2D bounds = new Bounds2D(Mouse.getMouseX() + 25, Mouse.getMouseY() + 25,
                        maxStrLength + 10, getFontHeight() * (info.lines().length + 1) + 20);
                drawTexture(g, SLOT_TEXTURE, bounds.getX1(), bounds.getY1(), bounds.getWidth(), bounds.getHeight());

                // Draw a border around the tooltip
                Border tempBorder = new Border(bounds);
                tempBorder.draw(g, this);

                // Render info text
                drawString(g, name, bounds.getX1() + 5, bounds.getY1() + 5);
                int index = 1;

                for (String line : info.lines()) {
                    // index starts at 1, so line n sits n * (fontHeight + 2) px under the name.
                    drawString(g, line, bounds.getX1() + 5, bounds.getY1() + 10 + index * (getFontHeight() + 2)); // Lines start 10 pixels lower so they drop below the name
                    index++;
                }
            }
        }
    }

    /**
     * Method that tries to find a slot (player or character inv) that is currently hovered over by the user
     * @return Returns slot if it was found else returns null
     */
    private InventorySlot findHoveredSlot() {
        int mouseX = Mouse.getMouseX();
        int mouseY = Mouse.getMouseY();

        // Player slots are searched before equipment slots and the first hit wins, the same order
        // as getHoveredSlotBounds, so both find the same slot for a click.
        for (int i = 0; i < playerInvSlots.length; i++) {
            if (playerInvSlots[i].isInside(mouseX, mouseY)) {
                return mainInventory.getSlot(i);
            }
        }

        // Only the selected character's equipment can be hovered.
        Inventory characterInv = characters[characterInvPtr].getEquipmentInventory();

        for (int i = 0; i < characterInvSlots.length; i++) {
            if (characterInvSlots[i].isInside(mouseX, mouseY)) {
                return characterInv.getSlot(i);
            }
        }

        return null;
    }

    /**
     * Returns the slot bounds hovered over (player or character inv)
     * @return Slot boundaries in a {@link Bounds2D} rectangle
     */
    private Bounds2D getHoveredSlotBounds() {
        int mouseX = Mouse.getMouseX();
        int mouseY = Mouse.getMouseY();

        for (Bounds2D playerInvSlot : playerInvSlots) {
            if (playerInvSlot.isInside(mouseX, mouseY))
                return playerInvSlot;
        }

        for (Bounds2D characterInvSlot : characterInvSlots) {
            if (characterInvSlot.isInside(mouseX, mouseY))
                return characterInvSlot;
        }

        return null;
    }

    @Override
    public void onScreenInit(Screen previousScreen) {

    }

    @Override
    public void onScreenClosed(Screen newScreen) {
        // Move the item in hand to the inventory, or else back to a free equipment slot
        if (this.grabbedItem != null && this.mainInventory.hasSpace()) {
            // Otherwise the first character with free equipment space takes it, and its amplifiers
            // are reloaded because its equipment changed.
            this.mainInventory.addItem(this.grabbedItem);
        } else if (this.grabbedItem != null) {
            for (com.alronia.game.player.Character character : this.characters) {
                Inventory equipment = character.getEquipmentInventory();
                if (equipment.hasSpace()) {
                    equipment.addItem(this.grabbedItem);
                    equipment.reloadAmplifiers();
                    break;
                }
            }
        }
    }

    @Override
    public void tickScreen() {
        // Need to adjust the coordinates with some delay for smooth animation
        int deltaX = Mouse.getMouseX() - this.grabbedItemX;
        int deltaY = Mouse.getMouseY() - this.grabbedItemY;
        int smoothing = 5;

        this.grabbedItemX += deltaX / smoothing;
        this.grabbedItemY += deltaY / smoothing;
    }

    @Override
    public void mouseClicked(int button) {
        if (button != Mouse.LEFT_BUTTON) return;

        // Handle cycling buttons
        this.cycleLeft.mouseClicked(button);
        this.cycleRight.mouseClicked(button);

        // Find which slot is being hovered
        InventorySlot slot = findHoveredSlot();

        if (slot != null) {
            // Cases:
            // 1. slot is empty and grabbed item is filled, then just add item to slot
            if (slot.isEmpty()) {
                if (this.grabbedItem != null) {
                    slot.setItem(this.grabbedItem);
                    this.grabbedItem = null;
                }
            }
            // 2. slot is filled and grabbed item is empty -> pick up item
            else {
                if (this.grabbedItem == null) {
                    this.grabbedItem = slot.getItem();
                    slot.setItem(null);
                }
                // 3. slot is filled and grabbed item is filled -> switch items
                else {
                    Item temp = this.grabbedItem;
                    this.grabbedItem = slot.getItem();
                    slot.setItem(temp);
                }

                // Set the positions also
                Bounds2D bounds = getHoveredSlotBounds();

                // Only picking up or swapping moves the icon; placing into an empty slot clears
                // grabbedItem and needs no position.
                if (bounds == null) return;

                // The grabbed icon starts from the slot centre and eases toward the cursor in
                // tickScreen.
                this.grabbedItemX = bounds.getMiddleX();
                this.grabbedItemY = bounds.getMiddleY();
            }
        }

        // Reload stat amplifiers on each inventory update since they might have been swapped
        Inventory characterInv = characters[characterInvPtr].getEquipmentInventory();
        // This runs on every left click, even outside any slot, and only for the selected
        // character.
        characterInv.reloadAmplifiers();
    }

    @Override
    public void keyTyped(int key) {
        if (key == Alronia.getSettings().getInventoryKeybind().getKeyCode() || key == KeyEvent.VK_ESCAPE) {
            Alronia.showScreen(this.previous);
        }
    }
}
