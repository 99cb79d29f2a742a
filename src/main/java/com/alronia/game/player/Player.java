/*
 * Models the player in the world: it restores position, level name and per-character unlock flags
 * from a key/value save file, and save writes them back along with each character's stats, level,
 * equipment and the player inventory. Each tick, tickPlayer first turns held movement keys into
 * per-direction tick counters and steps the entity, then checks overlap with other entities to
 * start a battle, pick up an item or run interaction callbacks. move fires sound, achievement,
 * tile-enter and area-enter events only when the tile position changes. tickPlayer does nothing
 * until a level has been set.
 */
package com.alronia.game.player;

import com.alronia.Alronia;
import com.alronia.exceptions.ResourceLoadException;
import com.alronia.game.combat.BattleInitiator;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.LevelSystem;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.settings.GameSettings;
import com.alronia.game.settings.Keybinding;
import com.alronia.game.world.entity.Entity;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.impl.EntityItem;
import com.alronia.game.world.level.Level;
import com.alronia.io.Savable;
import com.alronia.io.resources.textures.BackAndForthAnimation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.render.screen.impl.ScreenTransition;
import com.alronia.script.EventRegistry;
import com.alronia.script.SunScriptHost;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.Coords;
import com.alronia.utility.IOUtil;
import com.alronia.utility.Pair;
import com.alronia.utility.Timer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"ResultOfMethodCallIgnored"})
public class Player extends EntityMoving implements Savable {

    // 40 and 10 multiplied by 32, giving 1280 and 320; used whenever no saved coordinates are
    // available.
    public static final int START_X = 40 * 32;
    public static final int START_Y = 10 * 32;
    // Standing textures for each facing, chosen by getTexture when the player is not moving.
    public static final Texture forward;
    public static final Texture right;
    public static final Texture left;
    public static final Texture up;
    // Walking animations, each built from a step-left, a stand and a step-right frame, with 5
    // passed as the first BackAndForthAnimation argument.
    public static final Texture animationDown;
    public static final Texture animationRight;
    public static final Texture animationLeft;
    public static final Texture animationUp;
    public static final int PLAYER_INVENTORY_SIZE = 27;
    public static final int INTERACT_COOLDOWN = 1000; /* Milliseconds */

    static {
        forward = StaticTexture.fromResource("/assets/textures/player/player-down-stand.png");
        right = StaticTexture.fromResource("/assets/textures/player/player-right-stand.png");
        left = StaticTexture.fromResource("/assets/textures/player/player-left-stand.png");
        up = StaticTexture.fromResource("/assets/textures/player/player-up-stand.png");
        animationDown = new BackAndForthAnimation(5, StaticTexture.fromResource("/assets/textures/player/player-down-step-left.png"), StaticTexture.fromResource("/assets/textures/player/player-down-stand.png"), StaticTexture.fromResource("/assets/textures/player/player-down-step-right.png"));
        animationRight = new BackAndForthAnimation(5, StaticTexture.fromResource("/assets/textures/player/player-right-step-left.png"), StaticTexture.fromResource("/assets/textures/player/player-right-stand.png"), StaticTexture.fromResource("/assets/textures/player/player-right-step-right.png"));
        animationLeft = new BackAndForthAnimation(5, StaticTexture.fromResource("/assets/textures/player/player-left-step-left.png"), StaticTexture.fromResource("/assets/textures/player/player-left-stand.png"), StaticTexture.fromResource("/assets/textures/player/player-left-step-right.png"));
        animationUp = new BackAndForthAnimation(5, StaticTexture.fromResource("/assets/textures/player/player-up-step-left.png"), StaticTexture.fromResource("/assets/textures/player/player-up-stand.png"), StaticTexture.fromResource("/assets/textures/player/player-up-step-right.png"));
    }

    private final Inventory inventory;
    // Checked against INTERACT_COOLDOWN before interaction callbacks run in handleCollision.
    private final Timer interactCooldown = new Timer();
    // Per-direction counts of ticks a movement key has counted as held; handleMovement steps once
    // a counter reaches the tile's threshold and then resets it to zero.
    private int moveUpTicks;
    private int moveDownTicks;
    private int moveRightTicks;
    private int moveLeftTicks;
    // Identifier of the level the player is in; kept in step by setLevel and written under the
    // "level" key by save.
    private String currentLevel;

    // Creates a player with no inventory, facing down (rotation 2), in the level named "test"; no
    // position is set here.
    public Player() {
        super(null);
        inventory = null;
        setRotation(2);
        currentLevel = "test";
    }

    public Player(File saveFile) throws IOException {
        super(null);
        // Loading character data.
        if (saveFile.exists()) {
            // Keys other than level, x and y are matched against each Character identifier to set
            // its unlocked flag; keys matching nothing are ignored, and a file without a level key
            // leaves currentLevel null.
            Map<String, String> data = IOUtil.loadDictionary(saveFile);
            // -1 marks a coordinate missing from the file; the saved position is used only when
            // both were read, and a stored value of -1 counts as missing.
            int x = -1;
            int y = -1;
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                switch (key) {
                    case "level":
                        currentLevel = entry.getValue();
                        break;
                    case "x":
                        // A non-numeric value makes Integer.parseInt throw NumberFormatException,
                        // which escapes the constructor.
                        x = Integer.parseInt(entry.getValue());
                        break;
                    case "y":
                        y = Integer.parseInt(entry.getValue());
                        break;
                    default:
                        for (Character c : Character.values())
                            if (key.equals(c.identifier)) {
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case; any other text locks the character.
                                c.unlocked = Boolean.parseBoolean(entry.getValue());
                                // This break leaves only the inner for loop; the switch case ends
                                // with the break after it.
                                break;
                            }
                        break;
                }
            }
            if (x != -1 && y != -1)
                setPosition(x, y);
            else
                setPosition(START_X, START_Y);
        } else {
            currentLevel = "test";
            setPosition(START_X, START_Y);
        }

        // Loading inventory.
        File inventoryFile = new File(Alronia.getFileSystem().getSaveDir(), "player.inv");
        if (inventoryFile.exists())
            inventory = new Inventory(inventoryFile);
        else
            inventory = new Inventory(PLAYER_INVENTORY_SIZE, "player");
        // Set after the loop, so a saved false for STEVE is overridden on every load.
        Character.STEVE.unlocked = true;
    }

    @Override
    public Texture getTexture() {
        // Rotation codes are 0 up, 1 right, 2 down, 3 left, the same mapping handleMovement uses
        // when it sets rotation; any other value throws.
        if (isMoving()) {
            return switch (getRotation()) {
                case 0 -> animationUp;
                case 1 -> animationRight;
                case 2 -> animationDown;
                case 3 -> animationLeft;
                default -> throw new IllegalStateException("Illegal Player Rotation");
            };
        } else {
            return switch (getRotation()) {
                case 0 -> up;
                case 1 -> right;
                case 2 -> forward;
                case 3 -> left;
                default -> throw new IllegalStateException("Illegal Player Rotation");
            };
        }
    }

    @Override
    public int getSpeed() {
        // Base speed 9 scaled by the slowness modifier of the tile under the feet, then truncated;
        // for example a modifier of 0.5 gives 4.
        return (int) (9.0F * level.getTileAtCoords(getFeetX(getX()), getFeetY(getY())).getSlownessModifier());
    }

    public void tickPlayer() {
        if (level == null) return;
        // This counter is read through getTicksSinceMovement in handleMovement to decide when the
        // first step skips the tile delay.
        ticksSinceMovement++;
        // Movement handling.
        handleMovement();
        // Collision runs after movement, so it checks the position reached this tick.
        handleCollision();
    }

    private void handleCollision() {
        // Collisions count only while the level screen is shown, which also keeps the ScreenLevel
        // cast below valid.
        if (!(Alronia.getCurrentScreen() instanceof ScreenLevel)) return;
        Bounds2D hitbox = createHitbox();
        List<Entity> entities = level.getAllEntities();
        if (entities == null) return;

        // findAny acts on at most one overlapping entity per tick.
        entities.stream().filter(e -> !e.equals(this)).filter(e -> e.createHitbox().intersects(hitbox)).findAny().ifPresent(entity -> {
            entity.getScriptManager().runEventCallbacks("onCollidePlayer");

            if (entity instanceof BattleInitiator initiator) {
                // The battle is shown behind a transition and receives the initiator's map and
                // enemies, a freshly built team, the current level screen and the colliding
                // entity.
                Alronia.showScreen(new ScreenTransition(Alronia.getCurrentScreen(), new ScreenBattle(initiator.getMap(), initiator.getEnemies(), createTeam(), (ScreenLevel) Alronia.getCurrentScreen(), (EntityMoving) entity)));
            } else if (entity instanceof EntityItem item) {
                // When the inventory is full the item stays in the level and is tried again on
                // later ticks while it still overlaps.
                if (inventory.hasSpace()) {
                    inventory.addItem(item.getItem());
                    item.onCollect();
                    level.getEntities().remove(item);
                }
            } else {
                // Other entities react only while the interact key is held and the cooldown has
                // passed; script callbacks run before the Java onInteract hook.
                if (Alronia.getSettings().getInteractKeybind().isPressed() && interactCooldown.hasTimeElapsed(INTERACT_COOLDOWN)) {
                    SunScriptHost scriptManager = entity.getScriptManager();
                    if (scriptManager != null)
                        scriptManager.runEventCallbacks("onInteract");
                    if (entity instanceof Interactable interactable) {
                        interactable.onInteract();
                    }
                }
            }
        });
    }

    // Builds the battle team in Character.values() order by reflectively calling each unlocked
    // character's constructor that takes EntityStats, LevelSystem and Inventory, passing that
    // character's stats, level and equipment inventory.
    public PlayerControlledCharacter[] createTeam() {
        List<PlayerControlledCharacter> characters = new ArrayList<>();
        for (Character c : Character.values()) {
            try {
                if (c.unlocked) {
                    PlayerControlledCharacter p = ((PlayerControlledCharacter) c.clazz.getDeclaredConstructor(EntityStats.class, LevelSystem.class, Inventory.class).newInstance(c.stats, c.level, c.getEquipmentInventory()));
                    characters.add(p);
                }
            } catch (ReflectiveOperationException ex) {
                // On a reflection failure the character is locked and the error is rethrown as
                // ResourceLoadException, so the whole team build stops.
                c.unlocked = false;
                ResourceLoadException e = new ResourceLoadException(ex, "Error on creating character " + c.name() + " from class path " + c.clazz.getCanonicalName());
                throw e;
            }
        }
        // Dead characters are dropped after construction, so the array can be empty when no
        // unlocked character is alive.
        characters.removeIf(c -> c.getStats().isDead());
        return characters.toArray(new PlayerControlledCharacter[0]);
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    // Records the latest key code; handleMovement uses it to pick one direction when several
    // movement keys are held.
    public void onKey(int key) {
        lastPressedKey = key;
    }

    // Holds -1 until onKey is first called.
    private int lastPressedKey = -1;
    // Tile position at the last step event; both start at 0, so the first move onto any tile other
    // than (0,0) fires tile events.
    private int lastTileX, lastTileY;

    private void handleMovement() {
        GameSettings settings = Alronia.getSettings();

        // Counting stops at two, since only whether more than one key is held matters.
        int keyCount = 0;
        boolean multipleKeysPressed = false;
        for (MovementDirection direction : MovementDirection.values()) {
            if (settings.getMovementKeybinding(direction).isPressed())
                keyCount++;
            if (keyCount >= 2) {
                multipleKeysPressed = true;
                break;
            }
        }

        for (MovementDirection direction : MovementDirection.values()) {
            Keybinding keybind = settings.getMovementKeybinding(direction);
            // A held key advances its counter if it is the only held key, or the last pressed one
            // when several are held; every other counter resets. For example, holding UP and then
            // pressing RIGHT makes only moveRightTicks grow.
            if (keybind.isPressed() && (lastPressedKey == keybind.getKeyCode() || !multipleKeysPressed))
                switch (direction) {
                    case UP -> moveUpTicks++;
                    case DOWN -> moveDownTicks++;
                    case RIGHT -> moveRightTicks++;
                    case LEFT -> moveLeftTicks++;
                }
            else
                switch (direction) {
                    case UP -> moveUpTicks = 0;
                    case DOWN -> moveDownTicks = 0;
                    case RIGHT -> moveRightTicks = 0;
                    case LEFT -> moveLeftTicks = 0;
                }
        }
        int ticksToMoveBase = 1;
        // The threshold is the current tile's slowness modifier truncated and then raised to at
        // least 1; for example a modifier of 2.5 needs 2 held ticks per step.
        int ticksToMove = (int) (ticksToMoveBase * level.getTileAt(getTilePosX(), getTilePosY()).getSlownessModifier());

        if (ticksToMove < 1)
            ticksToMove = 1;

        // After 10 or more ticks without movement, the next held tick steps at once whatever the
        // tile.
        if (getTicksSinceMovement() >= 10)
            ticksToMove = 1;

        // Rotation is set before move, and the counter resets so the following step needs another
        // full threshold.
        if (moveUpTicks >= ticksToMove) {
            setRotation(0);
            move();
            moveUpTicks = 0;
        }
        if (moveDownTicks >= ticksToMove) {
            setRotation(2);
            move();
            moveDownTicks = 0;
        }
        if (moveRightTicks >= ticksToMove) {
            setRotation(1);
            move();
            moveRightTicks = 0;
        }
        if (moveLeftTicks >= ticksToMove) {
            setRotation(3);
            move();
            moveLeftTicks = 0;
        }

    }

    @Override
    public void move() {
        // Position changes first; the events below fire only when the tile coordinates change, not
        // for movement within one tile.
        super.move();
        int tileX = getTilePosX();
        int tileY = getTilePosY();
        if (lastTileX != tileX || lastTileY != tileY) {
            String sound = level.getTileAt(getTilePosX(), getTilePosY()).getStepSound();
            if (sound == null)
                sound = "/assets/sounds/player/step-default.wav";
            Alronia.getSoundHandler().playSound(sound);
            // Triggered on every tile change, not only the first.
            Alronia.getAchievementManager().triggerAchievement("getting.started");

            level.getScriptHost().runEventCallbacks(EventRegistry.ENTER_TILE(tileX, tileY));

            // Area enter events.
            for (Pair<Coords, Coords> area : level.getScriptHost().getRegisteredAreaEvents()) {
                // The area rectangle starts at the first corner, with width and height as the
                // corner differences; corners (2,3) and (5,7) give a 3 by 4 bounds at (2,3).
                if (new Bounds2D(area.first().x(), area.first().y(), area.second().x() - area.first().x(), area.second().y() - area.first().y()).isInside(tileX, tileY))
                    level.getScriptHost().runEventCallbacks(EventRegistry.ENTER_AREA(area.first(), area.second()));
            }

            // Stored last, so later moves compare against this tile.
            lastTileX = tileX;
            lastTileY = tileY;
        }
    }

    // Unlock flags live on the Character constants, so they are shared by every Player instance
    // and persisted by save.
    public void unlockCharacter(Character character) {
        character.unlocked = true;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Keeps currentLevel matching the level so save records it; a null level throws here.
        this.currentLevel = level.getIdentifier();
    }

    @Override
    public void save(File saveDirectory) throws IOException {
        // Writes player.data with the keys level, x, y and one unlock flag per character
        // identifier, the same keys the File constructor reads back.
        File saveFile = new File(saveDirectory, "player.data");
        Map<String, String> data = new HashMap<>();
        data.put("level", currentLevel);
        for (Character character : Character.values()) {
            // Every character's stats, level and equipment are saved, whether locked or not.
            character.stats.save(saveDirectory);
            character.level.save(saveDirectory);
            character.equipment.save(saveDirectory);
            data.put(character.identifier, String.valueOf(character.unlocked));
        }
        data.put("x", String.valueOf(getX()));
        data.put("y", String.valueOf(getY()));
        IOUtil.saveToFile(data, saveFile);
        // The inventory is saved last, after the dictionary file is written.
        inventory.save(saveDirectory);
    }

}
