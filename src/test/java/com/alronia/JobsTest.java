/*
 * Drives the started game through its jobs in a fixed order, one test per job, by sending keys,
 * clicks and pointer moves through the TestGame helpers and then checking screens, player,
 * inventory, characters, sounds and saved files. The game is started once in startGame and stays
 * shared, so the static characters STEVE and DORA, the settings and the achievements carry over
 * from test to test, and a test that changes something later tests rely on sets it back. Most
 * tests begin with newGame and reach the game's objects through onEdt or through private fields
 * read with field. The helpers at the end build on one another: useAt, lootChest and useAbility
 * turn positions into input, and fight loops over awaitTurn until the battle screen is gone.
 */
package com.alronia;

import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.ability.impl.AbilityHeal;
import com.alronia.game.combat.ability.impl.AbilityLightning;
import com.alronia.game.combat.ability.impl.AbilityUsePotion;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.characters.enemy.EnemyDummy;
import com.alronia.game.combat.characters.enemy.EnemySlime;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.inventory.InventorySlot;
import com.alronia.game.inventory.ItemFilter;
import com.alronia.game.item.Item;
import com.alronia.game.item.impl.ItemCoins;
import com.alronia.game.item.impl.ItemPotion;
import com.alronia.game.item.impl.ItemRing;
import com.alronia.game.item.impl.RingOfStorm;
import com.alronia.game.item.impl.TestItem;
import com.alronia.game.player.Character;
import com.alronia.game.player.Player;
import com.alronia.game.settings.AnimationSpeed;
import com.alronia.game.settings.GameSettings;
import com.alronia.game.settings.language.Language;
import com.alronia.game.world.entity.Entity;
import com.alronia.game.world.entity.impl.EntityItem;
import com.alronia.game.world.level.Level;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.render.Display;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.render.screen.impl.ScreenGameOver;
import com.alronia.render.screen.impl.ScreenInventory;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.render.screen.impl.ScreenLootChest;
import com.alronia.render.screen.impl.ScreenSettings;
import com.alronia.render.screen.impl.ScreenStart;
import com.alronia.render.screen.impl.ScreenTransition;
import com.alronia.script.EventRegistry;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.IOUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

import static com.alronia.TestGame.*;
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * One test for each job of the game, played through the running game.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {

    /**
     * Read once at start-up; every click coordinate below is derived from these, so all tests
     * assume the window keeps the size it had after starting.
     */
    private static int width, height;

    @BeforeAll
    static void startGame() throws Exception {
        // Runs once for the class; every later test uses this same running game, which is why the
        // test order matters.
        TestGame.start();
        width = Alronia.getDisplay().getScreenWidth();
        height = Alronia.getDisplay().getScreenHeight();
    }

    @AfterEach
    void noErrors() {
        // Runs after each test, so an error the game records during a test fails that test rather
        // than a later one.
        assertNoGameErrors();
    }

    @Test
    @Order(1)
    void startShowsTheTitleScreenInAMaximizedWindow() throws Exception {
        Display display = Alronia.getDisplay();
        assertEquals("Sun World Alpha v0.1", display.getTitle());
        // The extended state is masked because it is a bit set that can hold other flags next to
        // MAXIMIZED_BOTH.
        assertEquals(JFrame.MAXIMIZED_BOTH, display.getExtendedState() & JFrame.MAXIMIZED_BOTH);
        // The fixed pixel offsets used in later tests need at least this much room.
        assertTrue(width > 1000 && height > 600, width + "x" + height);
        assertInstanceOf(ScreenStart.class, firstScreen());
        assertTrue(output().contains("setting music to /assets/sounds/music/lobby.wav"));
        assertTrue(output().contains("Discord presence: Playing Alronia! | In Title Screen"));
        assertEquals(1, Alronia.getFileSystem().getLogDir().listFiles().length);
        // The English text is expected here; test 4 switches to German and sets English back at
        // its end.
        assertEquals("Play", Alronia.getSettings().getLanguageManager().translateKey("menu.play"));

        // A fresh start screen is shown so the keys act on it: S opens the settings and Escape
        // must lead back to the title screen.
        onEdt(() -> Alronia.showScreen(new ScreenStart()));
        key(VK_S);
        assertInstanceOf(ScreenSettings.class, screen());
        key(VK_ESCAPE);
        assertInstanceOf(ScreenStart.class, screen());
    }

    @Test
    @Order(2)
    void playContinuesInTheSavedLevel() throws Exception {
        // The save file is written after newGame, so pressing P has a save to continue from; 1344
        // and 384 are tile 21, 6 at 64 pixels per tile.
        newGame();
        onEdt(() -> Alronia.showScreen(new ScreenStart()));
        IOUtil.saveToFile(Map.of("level", "test", "x", "1344", "y", "384"), new File(saveDir(), "player.data"));
        // Taken before P so the music object can be compared after the transition.
        Object lobby = music();

        key(VK_P);
        assertInstanceOf(ScreenTransition.class, screen());
        Level level = waitForLevel().getLevel();
        assertNotSame(lobby, music(), "the faded lobby music is not restarted during the intro");

        assertEquals("test", level.getIdentifier());
        assertEquals(1344, player().getX());
        assertEquals(384, player().getY());
        assertTrue(soundsPlayed().contains(level.getIntro()));
        // The level script's visit counter, read from its saved meta file, is 1 after this first
        // entry.
        assertEquals("1", scriptMeta(level).get("var::visits"));
    }

    @Test
    @Order(3)
    void newGameDeletesTheSaveAndStartsAsANewPlayer() throws Exception {
        onEdt(() -> Alronia.showScreen(new ScreenStart()));
        IOUtil.saveToFile(Map.of("level", "uncleSamsHome", "x", "256", "y", "256"), new File(saveDir(), "player.data"));

        // The new game button is hit at three quarters of the width and 80% of the height plus 27;
        // on a 1920x1080 screen that is 1440, 891.
        click(width * 3 / 4, (int) (height * .8f) + 27);
        Level level = waitForLevel().getLevel();

        // The save names another level, yet the game must delete it and start in the test level at
        // the start position.
        assertFalse(new File(saveDir(), "player.data").exists());
        assertEquals("test", level.getIdentifier());
        assertEquals(Player.START_X, player().getX());
        assertEquals(Player.START_Y, player().getY());
    }

    @Test
    @Order(4)
    void settingsChangeAndAreKeptOnExit() throws Exception {
        ScreenLevel levelScreen = newGame();
        GameSettings settings = Alronia.getSettings();
        // Left edge of the settings controls; with a width of 1920 it is 700, so the sound toggle
        // is clicked at 732, 170.
        int column = width / 4 + 220;

        // Clicks 37 pixels from the right edge and 37 from the top, where the settings button is
        // expected over the level screen.
        click(width - 5 - 32, 5 + 32);
        assertInstanceOf(ScreenSettings.class, screen());
        click(column + 32, 138 + 32);
        // The option at index 4 of a row spaced 75 pixels apart, which the assertion below reads
        // back as cursor 5.
        click(column + 4 * 75 + 32, 230 + 32);
        click(column + 255, 323 + 27);
        click(column + 255, 410 + 27);

        assertFalse(settings.getSoundSetting().getValue());
        assertEquals(5, settings.getCursor());
        assertEquals(Language.GERMAN, settings.getLanguageManager().getValue());
        assertEquals("Einstellungen", settings.getLanguageManager().translateKey("settings.heading"));
        assertEquals(AnimationSpeed.FAST, settings.getAnimationSpeedSetting().getValue());
        key(VK_ESCAPE);
        assertSame(levelScreen, screen());

        // The settings are written and a new GameSettings is read from the same directory, so each
        // of the four changes must survive that round trip.
        settings.save(Alronia.getFileSystem().getSettingsDir());
        GameSettings restored = new GameSettings(Alronia.getFileSystem().getSettingsDir());
        assertFalse(restored.getSoundSetting().getValue());
        assertEquals(5, restored.getCursor());
        assertEquals(Language.GERMAN, restored.getLanguageManager().getValue());
        assertEquals(AnimationSpeed.FAST, restored.getAnimationSpeedSetting().getValue());

        // Sound and English are set back because later tests compare English dialogue and check
        // sounds played; cursor and animation speed stay as changed.
        onEdt(() -> {
            settings.getSoundSetting().setValue(true);
            settings.getLanguageManager().setValue(Language.ENGLISH);
        });
    }

    @Test
    @Order(5)
    void walkMovesThePlayerUntilSomethingBlocks() throws Exception {
        newGame();
        // Walking right must move the player and, as a side effect, claim the first achievement
        // and play the step sound.
        walk(VK_D, 10);
        assertTrue(player().getX() > Player.START_X + 40, "x " + player().getX());
        assertEquals(Player.START_Y, player().getY());
        assertTrue(Alronia.getAchievementManager().getClaimedAchievements().contains("getting.started"));
        assertTrue(soundsPlayed().contains("/assets/sounds/step/step.wav"));

        // The speed depends on the tile the player stands on: 8 at tile 20, 8 and 9 at tile 20, 5.
        placePlayer(20, 8);
        assertEquals(8, (int) onEdt(() -> player().getSpeed()));
        placePlayer(20, 5);
        assertEquals(9, (int) onEdt(() -> player().getSpeed()));

        placePlayer(20, 2);
        walk(VK_W, 20);
        // The feet row is y plus 53 over 64; for example y 30 gives 83 / 64 = 1, so walking up
        // must stop in row 1 at the edge of the void.
        assertEquals(1, (player().getY() + 53) / 64, "void edge");
        placePlayer(18, 3);
        walk(VK_A, 15);
        // The tile column of the player's centre must stay 18 because the sign blocks the way.
        assertEquals(18, (player().getX() + 32) / 64, "sign");
        placePlayer(11, 5);
        walk(VK_A, 25);
        // Walking left from tile 11 must stop at the house wall, at x 640 or more.
        assertTrue(player().getX() >= 10 * 64, "house " + player().getX());
    }

    @Test
    @Order(6)
    void objectsAreUsedWithF() throws Exception {
        Screen level = newGame();

        onEdt(() -> player().setPosition(17 * 64 + 44, 3 * 64));
        // Two presses follow each other within a second, and the welcome line may appear only once
        // because an object reacts at most once a second.
        key(VK_F, 150);
        key(VK_F, 150);
        List<String> lines = dialogueLines(level);
        assertContains(lines, "Uncle Sam lives in the east.");
        assertEquals(1, lines.stream().filter("Welcome to Alronia!"::equals).count(), "once a second");

        useAt(22 * 64 + 20, 3 * 64);
        assertContains(dialogueLines(level), "My house is east of here.");

        // Steve's health is lowered first so the campfire's heal shows: he must end at 20 and Dora
        // at 16.
        onEdt(() -> Character.STEVE.getStats().setValue(Attribute.HEALTH, 3));
        useAt(15 * 64, 6 * 64);
        assertEquals(20, Character.STEVE.getStats().getValue(Attribute.HEALTH));
        assertEquals(16, Character.DORA.getStats().getValue(Attribute.HEALTH));
        assertContains(dialogueLines(level), "The fire heals your team");

        ScreenLootChest loot = lootChest();
        assertSame(level, screen());
        // The chest's five items land in the bag in this order, named by their simple class names.
        assertEquals(List.of("RingOfStorm", "ItemPotion", "ItemRing", "ItemCoins", "TestItem"), inventoryItems());
        // Read by reflection from the loot screen to check that the chest is emptied and switched
        // to its looted texture.
        com.alronia.game.world.entity.tileentity.TileEntityChest chest =
                (com.alronia.game.world.entity.tileentity.TileEntityChest) field(ScreenLootChest.class, loot, "chest");
        assertTrue(chest.getInventory().isEmpty());
        assertSame(StaticTexture.fromResource("/assets/textures/tileentity/objects/chest/wooden_chest_looted.png"),
                chest.getTexture());

        // The door at tile 35, 4 leads into the house at tile 4, 4, and its door at 4, 6 leads
        // back out to column 34.
        useAt(35 * 64, 4 * 64);
        waitForLevel("uncleSamsHome");
        assertEquals(4, player().getTilePosX());
        assertEquals(4, player().getTilePosY());
        useAt(4 * 64, 6 * 64);
        waitForLevel("test");
        assertEquals(34, player().getTilePosX());
        // Using this spot must start a battle with exactly one dummy enemy.
        useAt(26 * 64 + 20, 9 * 64);
        waitUntil(() -> Alronia.getCurrentScreen() instanceof ScreenBattle, 5000);
        ScreenBattle battle = (ScreenBattle) screen();
        assertEquals(1, fighters(battle).stream().filter(f -> f instanceof EnemyDummy).count());
    }

    @Test
    @Order(7)
    void walkingOntoAnItemPicksItUp() throws Exception {
        ScreenLevel screen = newGame();
        Level level = screen.getLevel();
        // The level holds an item entity before the walk; stepping onto it must remove it, add a
        // TestItem and play the pickup sound.
        assertTrue(onEdt(() -> level.getEntities().stream().anyMatch(e -> e instanceof EntityItem)));

        placePlayer(21, 6);
        walk(VK_D, 4);

        assertEquals(List.of("TestItem"), inventoryItems());
        assertFalse(onEdt(() -> level.getEntities().stream().anyMatch(e -> e instanceof EntityItem)));
        assertTrue(soundsPlayed().contains("/assets/sounds/misc/plop.wav"));
    }

    @Test
    @Order(8)
    void levelAndEntityScriptsRunOnTheirEvents() throws Exception {
        ScreenLevel screen = newGame();
        Level level = screen.getLevel();
        // newGame gives a fresh level whose visit counter is 1 again.
        assertEquals("1", scriptMeta(level).get("var::visits"));

        // Walking down 26 reaches the tile whose script gives coins worth 25; leaving and coming
        // back must not give them twice.
        walk(VK_S, 26);
        assertEquals(List.of("ItemCoins"), inventoryItems());
        assertContains(dialogueLines(screen), "You found a pouch of coins!");
        walk(VK_W, 10);
        walk(VK_S, 10);
        assertEquals(25, ((ItemCoins) player().getInventory().getSlot(0).getItem()).getValue(), "EventSingle runs once");

        placePlayer(23, 6);
        walk(VK_D, 10);
        assertContains(dialogueLines(screen), "The flowers whisper: well done.");

        // Opening the inventory counts as leaving the level for its script, so leftLevel turns
        // true, and closing it counts as a second visit.
        key(VK_E);
        assertEquals("true", scriptMeta(level).get("var::leftLevel"));
        key(VK_E);
        assertEquals("false", scriptMeta(level).get("var::leftLevel"));
        assertEquals("2", scriptMeta(level).get("var::visits"));

        // The level is saved and a new one is built from the same identifier; firing the enter
        // event of tile 20, 8 on it must leave the coins at 25, so the spent single event comes
        // back from the save.
        onEdt(() -> level.save(saveDir()));
        Level reloaded = onEdt(() -> new Level("test"));
        onEdt(() -> reloaded.getScriptHost().runEventCallbacks(EventRegistry.ENTER_TILE(20, 8)));
        assertEquals(25, ((ItemCoins) player().getInventory().getSlot(0).getItem()).getValue());

        // Dora is locked so talking to the NPC can unlock her; the second line of Steve's saved xp
        // file must then read xp=10.
        onEdt(() -> Character.DORA.unlocked = false);
        useAt(22 * 64 + 20, 3 * 64);
        assertTrue(Character.DORA.isUnlocked());
        assertEquals("xp=10", savedLines(Character.STEVE.getLevel()::save, "steve.xp").get(1));
    }

    @Test
    @Order(9)
    void inventoryEquipsItemsWithTheMouse() throws Exception {
        ScreenLevel level = newGame();
        onEdt(() -> {
            // A gold ring with defense 2 and a strength potion go into the first two empty bag
            // slots.
            player().getInventory().addItem(new ItemRing("texture->/assets/textures/items/ring_gold.png$name->item.ring.gold$defense->2"));
            player().getInventory().addItem(new ItemPotion("texture->/assets/textures/items/potion_red.png$name->item.potion.strength$strength->2"));
        });
        int defense = Character.STEVE.getStats().getValue(Attribute.DEFENSE);

        key(VK_E);
        ScreenInventory inventory = (ScreenInventory) screen();
        // Slot rectangles are read from private fields because the test clicks their centres.
        Bounds2D[] playerSlots = (Bounds2D[]) field(ScreenInventory.class, inventory, "playerInvSlots");
        Bounds2D[] equipmentSlots = (Bounds2D[]) field(ScreenInventory.class, inventory, "characterInvSlots");
        assertEquals(27, playerSlots.length);
        assertEquals(3, equipmentSlots.length);

        // The first click takes the ring from bag slot 0, the second puts it into equipment slot
        // 1, which raises Steve's defense by 2.
        click(playerSlots[0].getMiddleX(), playerSlots[0].getMiddleY());
        click(equipmentSlots[1].getMiddleX(), equipmentSlots[1].getMiddleY());
        assertInstanceOf(ItemRing.class, Character.STEVE.getEquipmentInventory().getSlot(1).getItem());
        assertTrue(player().getInventory().getSlot(0).isEmpty());
        assertEquals(defense + 2, Character.STEVE.getStats().getValue(Attribute.DEFENSE));

        // Putting the potion into the same equipment slot swaps it with the ring, so defense drops
        // back and the ring is held until bag slot 26 is clicked.
        click(playerSlots[1].getMiddleX(), playerSlots[1].getMiddleY());
        click(equipmentSlots[1].getMiddleX(), equipmentSlots[1].getMiddleY());
        assertInstanceOf(ItemPotion.class, Character.STEVE.getEquipmentInventory().getSlot(1).getItem());
        assertEquals(defense, Character.STEVE.getStats().getValue(Attribute.DEFENSE));
        click(playerSlots[26].getMiddleX(), playerSlots[26].getMiddleY());
        assertInstanceOf(ItemRing.class, player().getInventory().getSlot(26).getItem());

        // A pixel 70, 73 from the slot centre is read before and while the right button is held;
        // it must then show the tooltip, whose colour matches the slot texture's top left pixel.
        Bounds2D slot = playerSlots[26];
        point(slot.getMiddleX(), slot.getMiddleY());
        int background = pixel(slot.getMiddleX() + 70, slot.getMiddleY() + 73);
        rightButton(true);
        Thread.sleep(100);
        int tooltip = pixel(slot.getMiddleX() + 70, slot.getMiddleY() + 73);
        rightButton(false);
        assertEquals(ScreenInventory.SLOT_TEXTURE.getImage().getRGB(0, 0), tooltip);
        assertNotEquals(background, tooltip);

        // E closes the inventory back to the same level screen and opens it again.
        key(VK_E);
        assertSame(level, screen());
        key(VK_E);
        assertInstanceOf(ScreenInventory.class, screen());
        // Every empty bag slot is filled, so the potion picked up from equipment slot 1 has
        // nowhere else to go when Escape closes the screen; it must stay in the equipment.
        onEdt(() -> {
            for (InventorySlot bagSlot : player().getInventory())
                if (bagSlot.isEmpty()) bagSlot.setItem(new TestItem("none"));
        });
        click(equipmentSlots[1].getMiddleX(), equipmentSlots[1].getMiddleY());
        key(VK_ESCAPE);
        assertSame(level, screen());
        assertTrue(Character.STEVE.getEquipmentInventory().hasItem(ItemFilter.isInstance(ItemPotion.class)), "a held item is not lost");
    }

    @Test
    @Order(10)
    void battleIsWonWithAbilitiesAndAttacks() throws Exception {
        ScreenLevel level = newGame();
        // Fast animation shortens the battle; the Ring of Storm and the potion supply the
        // lightning and potion abilities, and Dora at 190 of 200 health lets the heal show.
        onEdt(() -> {
            Alronia.getSettings().getAnimationSpeedSetting().setValue(AnimationSpeed.FAST);
            Character.STEVE.getEquipmentInventory().getSlot(0).setItem(new RingOfStorm("none"));
            Character.STEVE.getEquipmentInventory().getSlot(1).setItem(
                    new ItemPotion("texture->/assets/textures/items/potion_red.png$name->item.potion.strength$strength->2"));
            for (Character c : List.of(Character.STEVE, Character.DORA)) {
                c.getStats().setValue(Attribute.MAX_HEALTH, 200);
                c.getStats().setValue(Attribute.HEALTH, 200);
            }
            Character.DORA.getStats().setValue(Attribute.HEALTH, 190);
        });
        int strength = Character.STEVE.getStats().getValue(Attribute.STRENGTH);

        // Walking left from tile 5, 7 runs into the slimes, and every enemy of that battle must be
        // a slime.
        placePlayer(5, 7);
        walk(VK_A, 4);
        waitUntil(() -> Alronia.getCurrentScreen() instanceof ScreenBattle, 5000);
        ScreenBattle battle = (ScreenBattle) screen();
        assertTrue(fighters(battle).stream().filter(c -> c instanceof Enemy).allMatch(c -> c instanceof EnemySlime));

        // Dora must be at full health once Steve's heal is done, and Steve cannot act again that
        // turn.
        PlayerControlledCharacter steve = awaitTurn(battle, "Steve");
        useAbility(battle, steve, AbilityHeal.class, fighter(battle, "Dora"));
        assertFalse(onEdt(steve::canDoAction), "the healer has used its action");
        waitUntil(() -> steve.getState() == CharacterState.DONE, 5000);
        assertEquals(200, Character.DORA.getStats().getValue(Attribute.HEALTH));

        awaitTurn(battle, "Steve");
        Enemy target = (Enemy) fighters(battle).stream().filter(c -> c instanceof Enemy).findFirst().orElseThrow();
        int health = target.getStats().getValue(Attribute.HEALTH);
        useAbility(battle, steve, AbilityLightning.class, target);
        waitUntil(() -> steve.getState() == CharacterState.DONE, 5000);
        // Lightning takes 5 health, but never below 0: a target with 3 must end at 0.
        assertEquals(Math.max(0, health - 5), target.getStats().getValue(Attribute.HEALTH));

        awaitTurn(battle, "Steve");
        // The potion ability needs no target; it adds 2 strength and empties the equipment slot.
        useAbility(battle, steve, AbilityUsePotion.class, null);
        assertEquals(strength + 2, Character.STEVE.getStats().getValue(Attribute.STRENGTH));
        assertTrue(Character.STEVE.getEquipmentInventory().getSlot(1).isEmpty());

        // The battle is played by attacking until it ends, which must return to the same level
        // screen.
        Screen end = fight(battle, true);

        assertSame(level, end);
        assertFalse(onEdt(() -> level.getLevel().getEntities().stream().map(Entity::getEntityID).anyMatch("slime"::equals)));
        waitUntil(() -> Alronia.getAchievementManager().getClaimedAchievements().contains("first.victory"), 3000);
        // The slime's script runs when the slime is removed and raises the saved xp to 20; the
        // strength from the potion ends with the battle.
        assertEquals("xp=20", savedLines(Character.STEVE.getLevel()::save, "steve.xp").get(1), "slime script onRemove");
        assertEquals(strength, Character.STEVE.getStats().getValue(Attribute.STRENGTH), "potion lasts one battle");
    }

    @Test
    @Order(11)
    void battleIsLostWhenAllCharactersDie() throws Exception {
        newGame();
        onEdt(() -> {
            Alronia.getSettings().getAnimationSpeedSetting().setValue(AnimationSpeed.FAST);
            // With one health each, both characters can be expected to fall when they only defend.
            Character.STEVE.getStats().setValue(Attribute.HEALTH, 1);
            Character.DORA.getStats().setValue(Attribute.HEALTH, 1);
        });
        placePlayer(5, 7);
        walk(VK_A, 4);
        waitUntil(() -> Alronia.getCurrentScreen() instanceof ScreenBattle, 5000);
        ScreenBattle battle = (ScreenBattle) screen();

        PlayerControlledCharacter first = awaitTurn(battle, null);
        // The character info panel; on a 1920x1080 screen it starts at 320, 875 and is 1280 by
        // 128.
        Bounds2D info = new Bounds2D(width / 6, height / 6 - 105 + height / 6 * 4 + 80, width / 6 * 4, 128);
        int pointX = onEdt(() -> tileCenterX(battle, first.getX()));
        int pointY = onEdt(() -> tileCenterY(battle, first.getY()));
        point(pointX, pointY);
        // The probe point lies 20 right of the panel's left edge and 100 below the lower of its
        // top and the screen height minus 128; at 1080 high that is 340, 1052.
        int x = info.getX1() + 20, y = Math.max(info.getY1(), height - 128) + 100;
        int before = pixel(x, y);
        rightButton(true);
        Thread.sleep(100);
        int stats = pixel(x, y);
        rightButton(false);
        assertEquals(ScreenInventory.SLOT_TEXTURE.getImage().getRGB(0, 0), stats);
        assertNotEquals(before, stats);

        // Only defending must lose the battle, which shows the game over screen.
        assertInstanceOf(ScreenGameOver.class, fight(battle, false));
        Thread.sleep(300);
        // Space on the game over screen leads to the start screen, and a lost game leaves the save
        // directory empty.
        key(VK_SPACE);
        assertInstanceOf(ScreenStart.class, screen());
        assertEquals(0, saveDir().listFiles().length);
        assertNoGameErrors();
    }

    @Test
    @Order(12)
    void closingSavesAndTheNextStartRestores() throws Exception {
        // Coins, item pickup, equipment, health, Dora's unlock, the chest and the NPC are all set
        // up before saving, so each can be checked after the reload.
        ScreenLevel screen = newGame();
        Level level = screen.getLevel();
        walk(VK_S, 26);
        placePlayer(21, 6);
        walk(VK_D, 4);
        onEdt(() -> {
            Character.STEVE.getEquipmentInventory().getSlot(2).setItem(new RingOfStorm("none"));
            Character.STEVE.getStats().setValue(Attribute.HEALTH, 7);
            Character.DORA.unlocked = false;
        });
        lootChest();
        useAt(22 * 64 + 20, 3 * 64);
        int x = player().getX(), y = player().getY();
        List<String> items = inventoryItems();

        // The four saves here are what closing the game is expected to write.
        onEdt(() -> {
            Alronia.getSettings().save(Alronia.getFileSystem().getSettingsDir());
            Alronia.getAchievementManager().save(saveDir());
            player().save(saveDir());
            level.save(saveDir());
        });

        // The characters are reset in memory, so the values checked below can only come from the
        // files just saved.
        onEdt(() -> {
            Character.reset();
            Alronia.showScreen(new ScreenStart());
        });
        key(VK_P);
        Level restored = waitForLevel().getLevel();

        assertEquals("test", restored.getIdentifier());
        assertEquals(x, player().getX());
        assertEquals(y, player().getY());
        assertEquals(items, inventoryItems());
        assertTrue(Character.DORA.isUnlocked());
        assertEquals(7, Character.STEVE.getStats().getValue(Attribute.HEALTH));
        assertEquals("xp=10", savedLines(Character.STEVE.getLevel()::save, "steve.xp").get(1));
        assertInstanceOf(RingOfStorm.class, Character.STEVE.getEquipmentInventory().getSlot(2).getItem());
        assertTrue(Alronia.getAchievementManager().getClaimedAchievements().contains("getting.started"));
        assertFalse(restored.getEntities().stream().anyMatch(e -> e instanceof EntityItem));
        Map<String, String> meta = scriptMeta(restored);
        // The level script's meta must keep the spent enter-tile event and the secretFound
        // variable.
        assertEquals("true", meta.get("func::onEnterTile(20,8)"));
        assertEquals("true", meta.get("var::secretFound"));
        assertTrue(((com.alronia.game.world.entity.tileentity.TileEntityChest) restored.getTileAt(20, 12).getTileEntity())
                .getInventory().isEmpty());
        // Talking to the NPC again must not add xp, so its spent single event was restored too.
        useAt(22 * 64 + 20, 3 * 64);
        assertEquals("xp=10", savedLines(Character.STEVE.getLevel()::save, "steve.xp").get(1), "the NPC's single event is saved");
    }

    @Test
    @Order(13)
    void titleScreenReportsItselfToDiscord() throws Exception {
        String presence = "Discord presence: Playing Alronia! | In Title Screen";
        // Splitting with limit -1 keeps trailing empty parts, so the count of parts is the number
        // of occurrences plus one; "aXbX" split at X gives 3 parts for 2 occurrences.
        int before = output().split(java.util.regex.Pattern.quote(presence), -1).length;
        onEdt(() -> Alronia.showScreen(new ScreenStart()));
        // Showing the start screen must write the presence line exactly once more.
        assertEquals(before + 1, output().split(java.util.regex.Pattern.quote(presence), -1).length);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the chest of the test level and clicks through its five items. */
    private static ScreenLootChest lootChest() throws Exception {
        // The player is placed at tile 20, 11, plus 6 pixels down, before pressing F on the chest.
        useAt(20 * 64, 11 * 64 + 6);
        waitUntil(() -> Alronia.getCurrentScreen() instanceof ScreenLootChest, 2000);
        ScreenLootChest loot = (ScreenLootChest) screen();
        // One click at the bottom centre for each of the chest's five items.
        for (int i = 0; i < 5; i++) {
            click(width / 2, height - 40);
        }
        return loot;
    }

    /** Stands the player at a pixel position and presses F, once the second since the last use has passed. */
    private static void useAt(int x, int y) throws Exception {
        // Waits a full second first because an object reacts to F at most once a second.
        Thread.sleep(1000);
        onEdt(() -> player().setPosition(x, y));
        key(VK_F, 150);
    }

    /**
     * The simple class names of the bag's items in slot order; empty slots are skipped, so the
     * list has no gaps.
     */
    private static List<String> inventoryItems() throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (InventorySlot slot : player().getInventory()) {
                Item item = slot.getItem();
                if (item != null) names.add(item.getClass().getSimpleName());
            }
            return names;
        });
    }

    @SuppressWarnings("unchecked")
    private static java.util.Set<String> soundsPlayed() throws Exception {
        // The keys of the sound handler's private cache, read by reflection, stand for the sounds
        // played so far.
        return onEdt(() -> ((Map<String, ?>) field(com.alronia.io.SoundHandler.class, Alronia.getSoundHandler(), "cachedSounds")).keySet());
    }

    private static Map<String, String> scriptMeta(Level level) throws Exception {
        // The script state is written to a fresh temporary directory and read back from the
        // level's meta file, whose keys look like var::visits or func::onEnterTile(20,8).
        File dir = Files.createTempDirectory("meta").toFile();
        onEdt(() -> level.getScriptHost().save(dir));
        return IOUtil.loadDictionary(new File(dir, level.getIdentifier() + ".ssc.meta"));
    }

    /**
     * Lets a method reference such as a level's save, which throws IOException, be passed to
     * savedLines.
     */
    private interface Saver {
        void save(File dir) throws IOException;
    }

    private static List<String> savedLines(Saver saver, String fileName) throws Exception {
        File dir = Files.createTempDirectory("saved").toFile();
        onEdt(() -> saver.save(dir));
        return Files.readAllLines(new File(dir, fileName).toPath());
    }

    private static int tileCenterX(ScreenBattle battle, int tileX) {
        // Screen pixel of a tile centre: with a left corner of 100 and tiles of 64, tile 3 is
        // centred at 100 + 192 + 32 = 324.
        return battle.getTopLeft().x() + tileX * battle.getTileSize() + battle.getTileSize() / 2;
    }

    private static int tileCenterY(ScreenBattle battle, int tileY) {
        return battle.getTopLeft().y() + tileY * battle.getTileSize() + battle.getTileSize() / 2;
    }

    /** The living fighters, also before the first turn. */
    private static List<BattleParticipant> fighters(ScreenBattle battle) throws Exception {
        // Whether the battle's private current field is set is passed on, so the list holds the
        // fighters also before the first turn.
        return onEdt(() -> battle.streamCharacters(field(ScreenBattle.class, battle, "current") != null).toList());
    }

    private static BattleParticipant fighter(ScreenBattle battle, String name) throws Exception {
        return fighters(battle).stream().filter(c -> c.getName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Waits until it is a player character's turn and returns it. With a name, the other characters defend
     * until it is the named one's turn.
     */
    private static PlayerControlledCharacter awaitTurn(ScreenBattle battle, String name) throws Exception {
        // Loops because a named character may be reached only after several other turns.
        while (true) {
            waitUntil(() -> {
                PlayerControlledCharacter c = battle.getCurrentCharacter();
                // The && binds before the ||, so the wait ends on an awaiting character or when
                // the battle screen is gone.
                return c != null && c.getState() == CharacterState.AWAITING || Alronia.getCurrentScreen() != battle;
            }, 30000);
            PlayerControlledCharacter c = battle.getCurrentCharacter();
            // Returns the current character when no name is wanted or the battle has ended; then
            // it may not be awaiting or may be null.
            if (name == null || screen() != battle || c.getName().equals(name)) return c;
            // Another character defends and the loop waits until its turn has passed.
            useAbility(battle, c, com.alronia.game.combat.ability.impl.AbilityDefend.class, null);
            waitUntil(() -> battle.getCurrentCharacter() != c || Alronia.getCurrentScreen() != battle, 20000);
        }
    }

    /** Clicks the character's ability button and then, if given, the target. */
    private static void useAbility(ScreenBattle battle, PlayerControlledCharacter user, Class<? extends BattleAbility> type,
                                   BattleParticipant target) throws Exception {
        // The position of the ability in the character's list decides which button is clicked; -1
        // fails the assertion below.
        int index = onEdt(() -> {
            List<BattleAbility> abilities = user.getAbilities();
            for (int i = 0; i < abilities.size(); i++) if (type.isInstance(abilities.get(i))) return i;
            return -1;
        });
        assertTrue(index >= 0, type.getSimpleName() + " missing");
        // The buttons sit right of the info panel, 52 apart; on a 1920x1080 screen the ability at
        // index 1 is clicked at 1760, 147.
        int left = width / 6 + width / 6 * 4 + 10;
        click((left + width - 10) / 2, height / 6 - 105 + index * 52 + 20);
        if (target != null) {
            click(onEdt(() -> tileCenterX(battle, target.getX())), onEdt(() -> tileCenterY(battle, target.getY())));
        }
    }

    /**
     * Plays the battle to its end as a simple player would: attack the nearest enemy if the click does
     * something, else walk towards it, else defend; or only defend. Returns the screen shown after the battle.
     */
    private static Screen fight(ScreenBattle battle, boolean attack) throws Exception {
        // Two minutes at most, so a battle that never ends fails instead of hanging.
        long end = System.currentTimeMillis() + 120_000;
        while (screen() == battle) {
            assertTrue(System.currentTimeMillis() < end, "battle does not end");
            PlayerControlledCharacter c = awaitTurn(battle, null);
            // The turn just awaited may have ended the battle.
            if (screen() != battle) break;
            // The nearest enemy by straight distance in tiles; with none left the loop checks the
            // screen again.
            Enemy enemy = (Enemy) fighters(battle).stream().filter(e -> e instanceof Enemy)
                    .min(Comparator.comparingDouble(e -> Math.hypot(e.getX() - c.getX(), e.getY() - c.getY()))).orElse(null);
            if (enemy == null) continue;
            // The enemy's tile is tried first, then tiles along each axis towards it, farthest
            // first, from the largest move down to 1; without attacking the list stays empty and
            // the character defends.
            List<int[]> tries = new ArrayList<>();
            if (attack) tries.add(new int[] {enemy.getX(), enemy.getY()});
            int stepX = Integer.signum(enemy.getX() - c.getX()), stepY = Integer.signum(enemy.getY() - c.getY());
            for (int n = c.getMaxMovement(); attack && n > 0; n--) {
                tries.add(new int[] {c.getX() + stepX * n, c.getY()});
                tries.add(new int[] {c.getX(), c.getY() + stepY * n});
            }
            boolean acted = false;
            for (int[] tile : tries) {
                click(onEdt(() -> tileCenterX(battle, tile[0])), onEdt(() -> tileCenterY(battle, tile[1])));
                // A click counts as an action when it ends the battle or the character stops
                // awaiting.
                if (screen() != battle || c.getState() != CharacterState.AWAITING) {
                    acted = true;
                    break;
                }
            }
            if (!acted) {
                useAbility(battle, c, com.alronia.game.combat.ability.impl.AbilityDefend.class, null);
            }
            // Waits until the turn has passed, the character is neither awaiting nor animating, or
            // the battle is over.
            waitUntil(() -> battle.getCurrentCharacter() != c || c.getState() != CharacterState.AWAITING
                    && c.getState() != CharacterState.ANIMATION || Alronia.getCurrentScreen() != battle, 20000);
        }
        return screen();
    }
}
