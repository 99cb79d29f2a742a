package com.alronia.render.screen.impl;

import com.alronia.Alronia;
import com.alronia.game.player.Player;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.game.world.level.Level;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;
import com.alronia.render.screen.elements.Drawable;
import com.alronia.render.screen.elements.impl.AchievementWindow;
import com.alronia.render.screen.elements.impl.TexturedButton;
import com.alronia.utility.IOUtil;

import java.awt.Graphics2D;

public class ScreenLevel extends Screen {
    private static final Texture INTERACT_ICON = IOUtil.tryLoadTexture("/assets/textures/icons/interact.ani");
    private long lastTick = System.currentTimeMillis();
    private final Level level;
    private final int tileSize;
    private final Button settingsButton;
    private final Button inventoryButton;
    private int achievementVisibilityTicks;
    private Drawable achievementInfo;

    public ScreenLevel(Level level, int tileWidth) {
        Display display = Alronia.getDisplay();
        this.level = level;
        this.tileSize = tileWidth;

        // Top right buttons
        this.settingsButton = new TexturedButton(display.getScreenWidth() - 5 - 64, 5, 64, 64,
                StaticTexture.fromResource("/assets/textures/icons/settings.png"), () -> Alronia.showScreen(new ScreenSettings(Alronia.getSettings(), this)));

        this.inventoryButton = new TexturedButton(display.getScreenWidth() - 5 - 64, 74, 64, 64,
                StaticTexture.fromResource("/assets/textures/icons/inventory.png"), () -> Alronia.showScreen(new ScreenInventory(this)));
    }

    public ScreenLevel(Level level) {
        this(level, Level.TILE_SIZE);
    }

    @Override
    public void drawScreen(Graphics2D g) {
        Display display = Alronia.getDisplay();

        // One extra tile per axis covers the partly visible tile left by the sub-tile scroll
        // offset.
        int tilesPerRow = display.getScreenWidth() / tileSize + 1;
        int tilesPerColumn = display.getScreenHeight() / tileSize + 1;

        Player player = Alronia.getPlayer();
        // The player's pixel position within the current tile; shifting every tile by it scrolls
        // smoothly between tile steps.
        int xOffset = player.getX() % Level.TILE_SIZE;
        int yOffset = player.getY() % Level.TILE_SIZE;

        // Whether to render the interact icon
        boolean renderInteractIcon = false;
        int interactIconX = 0;
        int interactIconY = 0;

        // Rendering tiles and the tile entities that are rendered below the character
        for (int i = -2; i < tilesPerRow + 2; i++) {
            for (int j = -2; j < tilesPerColumn + 2; j++) {
                // Get X and Y tile position
                int tilePosX = player.getTilePosX() - tilesPerRow / 2 + i;
                int tilePosY = player.getTilePosY() - tilesPerColumn / 2 + j;

                Tile tile = this.level.getTileAt(tilePosX, tilePosY);

                // We render the base tile layer
                drawTexture(g, tile.getTexture(), i * tileSize - xOffset, j * tileSize - yOffset,
                        tileSize, tileSize);

                // Check if tile has tile entity
                // We render the tile entity layer [Only if it should render behind character]
                if (!tile.hasTileEntity() || !tile.getTileEntity().renderBelowCharacter())
                    continue;

                TileEntity entity = tile.getTileEntity();

                // We render the tile entity layer
                drawTexture(g, entity.getTexture(), (int) (i * tileSize - xOffset - (entity.getTileWidth() - 1) * tileSize),
                        (int) (j * tileSize - yOffset - (entity.getTileHeight() - 1) * tileSize),
                        (int) (tileSize * entity.getTileWidth()), (int) (tileSize * entity.getTileHeight()));

                // Check if entity is interactable
                if (entity instanceof Interactable && entity.getTilePosX() == player.getTilePosX()
                    && entity.getTilePosY() == player.getTilePosY()) {
                    renderInteractIcon = true;
                    interactIconX = (int) (i * tileSize - xOffset - (entity.getTileWidth() - 1) * tileSize);
                    interactIconY = (int) (j * tileSize - yOffset - (entity.getTileHeight() - 1) * tileSize);
                }
            }
        }

        // We render the player
        drawTexture(g, player.getTexture(), tilesPerRow / 2 * tileSize, tilesPerColumn / 2 * tileSize, tileSize, tileSize);

        // Calculate viewport on top left and bottom right
        int topLeftX = (player.getTilePosX() - tilesPerRow / 2) * Level.TILE_SIZE + xOffset;
        int topLeftY = (player.getTilePosY() - tilesPerColumn / 2) * Level.TILE_SIZE + yOffset;
        int lowerRightX = (player.getTilePosX() + tilesPerRow / 2) * Level.TILE_SIZE + xOffset;
        int lowerRightY = (player.getTilePosY() + tilesPerRow / 2) * Level.TILE_SIZE + yOffset;

        // Render all of the entities
        level.getEntities().stream()
                .forEach(e -> drawTexture(g, e.getTexture(), e.getX() - topLeftX, e.getY() - topLeftY,
                                (int) (tileSize * e.getTileWidth()), (int) (tileSize * e.getTileHeight())));

        // Render the tile entities that are rendered above the character
        for (int i = -2; i < tilesPerRow + 2; i++) {
            for (int j = -2; j < tilesPerColumn + 2; j++) {
                // Get X and Y tile position
                int tilePosX = player.getTilePosX() - tilesPerRow / 2 + i;
                int tilePosY = player.getTilePosY() - tilesPerColumn / 2 + j;

                Tile tile = this.level.getTileAt(tilePosX, tilePosY);

                // Check if tile has tile entity
                // We render the tile entity layer
                if (!tile.hasTileEntity() || tile.getTileEntity().renderBelowCharacter())
                    continue;

                TileEntity entity = tile.getTileEntity();

                // We render the tile entity layer
                drawTexture(g, entity.getTexture(), (int) (i * tileSize - xOffset - (entity.getTileWidth() - 1) * tileSize),
                        (int) (j * tileSize - yOffset - (entity.getTileHeight() - 1) * tileSize),
                        (int) (tileSize * entity.getTileWidth()), (int) (tileSize * entity.getTileHeight()));

                // Check if entity is interactable
                if (entity instanceof Interactable && entity.getTilePosX() == player.getTilePosX()
                        && entity.getTilePosY() == player.getTilePosY()) {
                    renderInteractIcon = true;
                    interactIconX = (int) (i * tileSize - xOffset - (entity.getTileWidth() - 1) * tileSize);
                    interactIconY = (int) (j * tileSize - yOffset - (entity.getTileHeight() - 1) * tileSize);
                }
            }
        }

        // We render the interact icon
        if (renderInteractIcon) {
            drawTexture(g, INTERACT_ICON, interactIconX, interactIconY, tileSize, tileSize);
        }

        // Draw the buttons which open settings and inventory
        this.settingsButton.draw(g, this);
        this.inventoryButton.draw(g, this);

        // Render achievement info if player has achieved something (rendered last so it is on top)
        if (this.achievementVisibilityTicks > 0) {
            this.achievementInfo.draw(g, this);
        }
    }

    /**
     * Method that utilizes {@link #lastTick} to calculate
     * the partial tick. Should be used in rendering animations and other
     * stuff
     * @return Partial tick
     */
    private float getPartialTick() {
        // 50 ms per tick; 25 ms after the last tick gives 0.5.
        int deltaMillis = (int) (System.currentTimeMillis() - this.lastTick);
        return deltaMillis / 50.0f;
    }

    @Override
    public void onScreenInit(Screen previousScreen) {
        // The level is reloaded before it becomes the player's level and before its enter scripts
        // run.
        if(!level.isLoaded()) {
            level.reload();
        }

        // Update player level
        Alronia.getPlayer().setLevel(level);

        String music = level.getMusic();

        // The music changes only when coming from the start screen, a level with different music,
        // or a transition from either. Other screens such as the inventory or settings leave the
        // current track playing.
        if(music != null) {
            if (previousScreen instanceof ScreenLevel screenLevel) {
                String prevMusic = screenLevel.getLevel().getMusic();
                // This level's music is non-null here, so equals is called on it; prevMusic may be
                // null.
                if (!this.level.getMusic().equals(prevMusic)) {
                    // Play the new level music
                    Alronia.getSoundHandler().setMusic(this.level.getMusic(), this.level.getIntro());
                }
            }
            else if (previousScreen instanceof ScreenStart) {
                Alronia.getSoundHandler().setMusic(this.level.getMusic(), this.level.getIntro());
            }
            else if (previousScreen instanceof ScreenTransition screenTransition) {
                if (screenTransition.getPrevious() instanceof ScreenLevel transitionLevel) {
                    String prevMusic = transitionLevel.getLevel().getMusic();
                    if (!this.level.getMusic().equals(prevMusic)) {
                        // Play the new level music
                        Alronia.getSoundHandler().setMusic(this.level.getMusic(), this.level.getIntro());
                    }
                } else if (screenTransition.getPrevious() instanceof ScreenStart) {
                    Alronia.getSoundHandler().setMusic(this.level.getMusic(), this.level.getIntro());
                }
            }
        }

        // Run enter level event
        this.level.getScriptHost().runEventCallbacks("onEnterLevel");
    }

    @Override
    public void onScreenClosed(Screen newScreen) {
        // Run leave level event
        this.level.getScriptHost().runEventCallbacks("onLeaveLevel");

        // Unload the level only when switching to another level
        if(newScreen instanceof ScreenLevel) {
            level.unload();
        }
    }

    @Override
    public void tickScreen() {
        this.level.tickLevel();

        // Remember the time of the last tick for the partial tick calculation
        this.lastTick = System.currentTimeMillis();

        // Count down the achievement display time
        this.achievementVisibilityTicks--;

        if (this.achievementVisibilityTicks < 0) {
            this.achievementVisibilityTicks = 0;
            this.achievementInfo = null;
        }
    }

    @Override
    public void mouseClicked(int button) {
        this.settingsButton.mouseClicked(button);
        this.inventoryButton.mouseClicked(button);
    }

    public void displayAchievementInfo(String achievement) {
        this.achievementInfo = new AchievementWindow(achievement);
        this.achievementVisibilityTicks = 1000;
    }

    @Override
    public void keyTyped(int key) {
        // The inventory screen closes on the same key, so it toggles.
        if(key == Alronia.getSettings().getInventoryKeybind().getKeyCode()) {
            Alronia.showScreen(new ScreenInventory(this));
        }
    }

    public Level getLevel() {
        return level;
    }
}
