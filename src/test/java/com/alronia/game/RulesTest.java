/*
 * Checks the game's rules inside the running game that TestGame starts once per run: inventories,
 * stats and levels, damage, path finding, enemy turns, data files, textures, zips, settings and
 * translations. Most checks build game objects inside onEdt, so they run on the event dispatch
 * thread like the game itself. Character stats stay in memory between tests, so each battle test
 * first calls TestGame.newGame, which resets the characters with Steve and Dora in the team.
 * Battle tests show their own ScreenBattle, wait for Steve's turn through polling, and show the
 * level again afterwards.
 */
package com.alronia.game;

import com.alronia.Alronia;
import com.alronia.TestGame;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.impl.RangedOnlyAI;
import com.alronia.game.combat.ai.path.PacmanPathfinder;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.impl.RenderFX;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.characters.enemy.EnemyBossSlime;
import com.alronia.game.combat.characters.enemy.EnemyCultist;
import com.alronia.game.combat.characters.enemy.EnemySlime;
import com.alronia.game.combat.characters.team.Dora;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.DamageSource;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.combat.stats.LevelSystem;
import com.alronia.game.combat.stats.PlayerEntityStats;
import com.alronia.game.combat.stats.StatusEffect;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.inventory.ItemFilter;
import com.alronia.game.item.impl.ItemCoins;
import com.alronia.game.item.impl.ItemRing;
import com.alronia.game.item.impl.TestItem;
import com.alronia.game.player.Character;
import com.alronia.game.settings.AnimationSpeed;
import com.alronia.game.settings.GameSettings;
import com.alronia.game.settings.language.Language;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.game.world.entity.impl.EntitySlime;
import com.alronia.game.world.entity.structure.Structure;
import com.alronia.game.world.entity.tileentity.TileEntityRock;
import com.alronia.game.world.entity.tileentity.TileEntitySign;
import com.alronia.game.world.level.Level;
import com.alronia.game.world.tile.Tile;
import com.alronia.game.world.tile.blocks.TileGrass;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.data.EntityDataTags;
import com.alronia.io.resources.data.LevelData;
import com.alronia.io.resources.textures.BackAndForthAnimation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.utility.Coords;
import com.alronia.utility.IOUtil;
import com.alronia.utility.MathUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import static com.alronia.TestGame.onEdt;
import static com.alronia.TestGame.waitUntil;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The rules that the jobs rest on: inventory, stats, damage, paths, enemy AI, data files, settings, texts.
 */
class RulesTest {

    @BeforeAll
    static void startGame() throws Exception {
        // start returns at once when the robot already exists, so every test class that calls it
        // shares the same game and temporary home folder.
        TestGame.start();
        // Shows the title screen, presses N, waits for the level and resets the characters, so the
        // first test also starts from a fresh team.
        TestGame.newGame();
    }

    @AfterEach
    void noErrors() {
        // assertNoGameErrors empties the collected list, so an exception on the dispatch thread
        // fails the test it happened in and is not reported again by later tests.
        TestGame.assertNoGameErrors();
    }

    /**
     * A fresh folder per call keeps saved files like bag.inv or hero.stats from different tests
     * apart.
     */
    private static File tempDir() throws Exception {
        return Files.createTempDirectory("rules").toFile();
    }

    @Test
    void coinsStackUpTo5000AndAreRemovedAcrossStacks() {
        // The name given here becomes the save file's base name, as the bag inventory below is
        // saved as bag.inv.
        Inventory inventory = new Inventory(3, "coins");
        inventory.addItem(new ItemCoins(4990));
        // The first stack takes 10 of these 30 coins to reach the 5000 cap; the other 20 start a
        // new stack in slot 1, for 5020 in all.
        inventory.addItem(new ItemCoins(30));
        assertEquals(5000, ((ItemCoins) inventory.getSlot(0).getItem()).getValue());
        assertEquals(20, ((ItemCoins) inventory.getSlot(1).getItem()).getValue());
        assertEquals(5020, inventory.getCoinCount());

        inventory.getSlot(0).setItem(new ItemCoins(30));
        // Slot 0 now holds 30 and slot 1 still 20, so removing 35 must empty one stack and take
        // from the other, leaving 50 - 35 = 15.
        inventory.removeCoins(35);
        assertEquals(15, inventory.getCoinCount());
        assertTrue(inventory.hasCoins(15));
        // 16 is one more than the 15 held, so the check is expected to fail here.
        assertFalse(inventory.hasCoins(16));
    }

    @Test
    void inventoryRoundTripsAndSkipsBadLines() throws Exception {
        File dir = tempDir();
        Inventory inventory = new Inventory(4, "bag");
        // The ring's meta is a $-separated list of key->value pairs; defense->2 is what getBonus
        // reads back as 2 after loading.
        inventory.addItem(new ItemRing("texture->/assets/textures/items/ring_gold.png$name->item.ring.gold$defense->2"));
        inventory.addItem(new ItemCoins(12));
        inventory.save(dir);

        // Loading keeps the size of 4 and each item's slot: ring in 0, coins in 1, slot 2 empty.
        Inventory loaded = new Inventory(new File(dir, "bag.inv"));
        assertEquals(4, loaded.getSize());
        assertEquals(2, loaded.getBonus(Attribute.DEFENSE));
        assertEquals(12, loaded.getCoinCount());
        assertTrue(loaded.getSlot(2).isEmpty());

        // Only the line for slot 1 is usable: slot 0 names a class that does not exist, x is not a
        // number and slot 7 lies outside a size of 3.
        String broken = "size=3\n0=com.alronia.game.item.impl.Missing=none\nx=com.alronia.game.item.impl.TestItem=none\n"
                + "7=com.alronia.game.item.impl.TestItem=none\n1=com.alronia.game.item.impl.TestItem=none\n";
        Inventory partly = new Inventory(new ByteArrayInputStream(broken.getBytes()), "broken");
        assertTrue(partly.getSlot(0).isEmpty());
        assertInstanceOf(TestItem.class, partly.getSlot(1).getItem());
        assertTrue(partly.getSlot(2).isEmpty());

        // metaEquals matches two items whose meta is both null, but not a null meta against the
        // meta "none".
        assertTrue(ItemFilter.metaEquals(new TestItem(null)).test(new TestItem(null)));
        assertFalse(ItemFilter.metaEquals(new TestItem(null)).test(new TestItem("none")));
    }

    @Test
    void statsAndLevelsSaveTheirBaseValues() throws Exception {
        File dir = tempDir();
        // The base stats come from Steve's bundled file; hero.stats is the name they are saved
        // under.
        PlayerEntityStats stats = new PlayerEntityStats(Character.class.getResourceAsStream("/assets/data/stats/team/steve.stats"), "hero.stats");
        stats.setValue(Attribute.HEALTH, 4);
        // The amplifier adds 10 only to strength, so the base strength of 5 reads as 15.
        stats.registerAmplifier(attribute -> attribute == Attribute.STRENGTH ? 10 : 0);
        assertEquals(15, stats.getValue(Attribute.STRENGTH));
        // 9 damage against 4 health stops at 0 rather than going to -5.
        stats.dealDamage(9);
        assertEquals(0, stats.getValue(Attribute.HEALTH));
        assertTrue(stats.isDead());
        stats.save(dir);

        PlayerEntityStats loaded = new PlayerEntityStats(new File(dir, "hero.stats"));
        assertEquals(0, loaded.getValue(Attribute.HEALTH));
        // The reloaded strength is the base 5, not the amplified 15, so the amplifier is not
        // written out with the stats.
        assertEquals(5, loaded.getValue(Attribute.STRENGTH));
        assertEquals(20, loaded.getValue(Attribute.MAX_HEALTH));

        LevelSystem level = new LevelSystem(loaded, "hero");
        // 40 XP is still level 1; the file holds the level line before the XP line.
        level.awardXP(40);
        level.save(dir);
        assertEquals(List.of("lvl=1", "xp=40"), Files.readAllLines(new File(dir, "hero.xp").toPath()));
        assertEquals(1, new LevelSystem(loaded, new File(dir, "hero.xp")).getLevel());

        loaded.heal(12);
        assertEquals(12, loaded.getValue(Attribute.HEALTH));
        // The second heal would reach 24, but health is capped at the maximum of 20.
        loaded.heal(12);
        assertEquals(20, loaded.getValue(Attribute.HEALTH));
    }

    @Test
    void attacksDealAtLeastOneDamageAfterDefense() throws Exception {
        onEdt(() -> {
            EnemySlime attacker = new EnemySlime();
            EnemySlime target = new EnemySlime();
            EntityStats a = attacker.getStats(), t = target.getStats();
            // Skill stays 0 for the melee and magic cases and is raised only for the ranged case.
            a.setValue(Attribute.SKILL, 0);
            // Raised so that the 100 health assertDamage restores before each attack lies within
            // the maximum.
            t.setValue(Attribute.MAX_HEALTH, 100);

            a.setValue(Attribute.STRENGTH, 5);
            t.setValue(Attribute.DEFENSE, 2);
            assertDamage(attacker, target, DamageSource.MELEE, 6);

            t.setValue(Attribute.DEFENSE, 20);
            // Defense 20 is far above strength 5, yet the hit is still expected to take 1 health.
            assertDamage(attacker, target, DamageSource.MELEE, 1);

            a.setValue(Attribute.MAGIC, 4);
            t.setValue(Attribute.RESISTANCE, 1);
            assertDamage(attacker, target, DamageSource.MAGIC, 6);

            a.setValue(Attribute.SKILL, 6);
            a.setValue(Attribute.STRENGTH, 4);
            t.setValue(Attribute.DEFENSE, 1);
            attacker.setPosition(0, 0);
            target.setPosition(6, 0);
            // Ranged case: strength 4 and skill 6 against defense 1, with the target six tiles
            // along the x axis, is expected to take 5 health.
            assertDamage(attacker, target, DamageSource.RANGED, 5);

            t.setValue(Attribute.HEALTH, 1);
            // With 1 health left the ranged hit is expected to kill and set the DEAD state.
            attacker.attack(target, DamageSource.RANGED);
            assertEquals(CharacterState.DEAD, target.getState());
        });
    }

    /**
     * Health is reset to 100 before every attack, so each case is measured on its own; the damage
     * source name labels a failed assertion.
     */
    private static void assertDamage(BattleParticipant attacker, BattleParticipant target, DamageSource source, int damage) {
        target.getStats().setValue(Attribute.HEALTH, 100);
        attacker.attack(target, source);
        assertEquals(100 - damage, target.getStats().getValue(Attribute.HEALTH), source.name());
    }

    @Test
    void pathsGoAroundObstaclesWithinTheirLength() throws Exception {
        onEdt(() -> {
            // An 18 by 12 arena starting at 0,0; the corner check below uses its last tile, 17,11.
            BattleMap map = new BattleMap("test-arena", 0, 0, 18, 12);
            assertEquals(18, map.getWidth());
            assertEquals(12, map.getHeight());
            assertTrue(map.getTile(17, 11).checkCollision(null));

            // Arguments are start, goal and maximum length; the straight path of three steps lists
            // four coordinates, start included.
            TreePathfinder straight = new TreePathfinder(map, 0, 0, 3, 0, 3);
            assertTrue(straight.isReachable());
            assertEquals(List.of(new Coords(0, 0), new Coords(1, 0), new Coords(2, 0), new Coords(3, 0)), straight.getPath());
            // The goal five steps away is beyond the limit of 3 and so unreachable.
            assertFalse(new TreePathfinder(map, 0, 0, 5, 0, 3).isReachable());

            map.getTile(1, 0).setTileEntity(new TileEntityRock("none"));
            // Rocks on 1,0 and 1,1 block the direct row, so a path must go down to row 2 and back
            // up.
            map.getTile(1, 1).setTileEntity(new TileEntityRock("none"));
            assertFalse(new TreePathfinder(map, 0, 0, 3, 0, 3).isReachable());
            TreePathfinder around = new TreePathfinder(map, 0, 0, 3, 0, 7);
            assertTrue(around.isReachable());
            // The detour takes 7 steps, for example 0,0 0,1 0,2 1,2 2,2 2,1 2,0 3,0, which is the
            // 8 coordinates counted here.
            assertEquals(8, around.getPathLength());
            // The rock tile 1,0 itself is not reachable at any length.
            assertFalse(new TreePathfinder(map, 0, 0, 1, 0, 7).isReachable());
        });
        // A fresh arena without rocks; PacmanPathfinder runs off the dispatch thread and its path
        // leaves out the start tile.
        BattleMap arena = onEdt(() -> new BattleMap("test-arena", 0, 0, 18, 12));
        // The preemptive timeout aborts the search after five seconds, so a search that never ends
        // fails instead of hanging the run.
        assertEquals(List.of(new Coords(1, 0), new Coords(2, 0), new Coords(3, 0)), assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> PacmanPathfinder.getPath(arena, new Coords(0, 0), new Coords(3, 0))));
    }

    @Test
    void fightersStartOnTilesOfTheirOwn() throws Exception {
        ScreenLevel level = TestGame.newGame();
        List<Coords> places = onEdt(() -> {
            // 20 slimes plus the two team members of a fresh game give the 22 fighters counted
            // below.
            EnemySlime[] slimes = new EnemySlime[20];
            for (int i = 0; i < slimes.length; i++) slimes[i] = new EnemySlime();
            ScreenBattle battle = new ScreenBattle(new BattleMap("test-arena", 0, 0, 18, 12), slimes,
                    Alronia.getPlayer().createTeam(), level, null);
            return battle.streamCharacters(false).map(c -> new Coords(c.getX(), c.getY())).toList();
        });
        assertEquals(22, places.size());
        assertEquals(22, places.stream().distinct().count());
        // Every fighter stands in the first four columns (0 to 3) or the last four (14 to 17), and
        // no tile is shared.
        assertTrue(places.stream().allMatch(c -> c.x() <= 3 || c.x() >= 14));
    }

    /** Shows a battle of Steve on tile 8,5 against enemies on the given tiles; Steve defends his first turn. */
    private static ScreenBattle defendAgainst(ScreenLevel level, PlayerControlledCharacter steve, Enemy[] enemies, Coords... tiles)
            throws Exception {
        // Positions are set inside the same dispatch-thread call that builds and shows the battle,
        // so the screen never shows other positions first.
        ScreenBattle battle = onEdt(() -> {
            ScreenBattle screen = new ScreenBattle(new BattleMap("test-arena", 0, 0, 18, 12), enemies,
                    new PlayerControlledCharacter[] {steve}, level, null);
            steve.setPosition(8, 5);
            for (int i = 0; i < enemies.length; i++) enemies[i].setPosition(tiles[i].x(), tiles[i].y());
            Alronia.showScreen(screen);
            return screen;
        });
        // Polls until the battle has reached Steve and he waits for an order.
        waitUntil(() -> battle.getCurrentCharacter() == steve && steve.getState() == CharacterState.AWAITING, 5000);
        onEdt(() -> {
            steve.defend();
            // Setting DONE after defending ends Steve's turn, so the enemies act next.
            steve.setState(CharacterState.DONE);
        });
        return battle;
    }

    @Test
    void enemiesActByTheirAi() throws Exception {
        ScreenLevel level = TestGame.newGame();
        onEdt(() -> {
            // The fast animation speed shortens the battle turns that the tests wait for.
            Alronia.getSettings().getAnimationSpeedSetting().setValue(AnimationSpeed.FAST);
            // Set on the character's stats before createTeam is called below.
            Character.STEVE.getStats().setValue(Attribute.SPEED, 10);
        });
        PlayerControlledCharacter steve = onEdt(() -> Alronia.getPlayer().createTeam()[0]);
        EnemyCultist cultist = onEdt(EnemyCultist::new);
        EnemyBossSlime boss = onEdt(EnemyBossSlime::new);
        int health = steve.getStats().getValue(Attribute.HEALTH);
        // The cultist stands five tiles to Steve's right, the boss slime two tiles down and one
        // across.
        ScreenBattle battle = defendAgainst(level, steve, new Enemy[] {cultist, boss}, new Coords(13, 5), new Coords(9, 7));

        // Waits for Steve's next turn, or for the battle screen to be left, for example by a game
        // over.
        waitUntil(() -> battle.getCurrentCharacter() == steve && steve.getState() == CharacterState.AWAITING
                || Alronia.getCurrentScreen() != battle, 20000);
        assertEquals(13, cultist.getX(), "the cultist shoots instead of walking");
        assertTrue(steve.getStats().getValue(Attribute.HEALTH) < health);
        // After the enemies' turns Steve has lost health and carries poison.
        assertTrue(battle.getEffectHandler().isEffectActive(steve, StatusEffect.POISON));
        // Showing the level again leaves the game outside the battle for the next test.
        onEdt(() -> Alronia.showScreen(level));
    }

    @Test
    void rangedEnemiesStepAwayAndEffectsRunToTheirEnd() throws Exception {
        ScreenLevel level = TestGame.newGame();
        onEdt(() -> {
            Alronia.getSettings().getAnimationSpeedSetting().setValue(AnimationSpeed.FAST);
            Character.STEVE.getStats().setValue(Attribute.SPEED, 10);
        });
        // A fresh game's team is Steve at index 0 and Dora at index 1.
        PlayerControlledCharacter[] team = onEdt(() -> Alronia.getPlayer().createTeam());
        EnemySlime slime = onEdt(EnemySlime::new);
        ScreenBattle battle = onEdt(() -> {
            ScreenBattle screen = new ScreenBattle(new BattleMap("test-arena", 0, 0, 18, 12), new Enemy[] {slime}, team, level, null);
            team[0].setPosition(1, 1);
            team[1].setPosition(8, 5);
            // Steve is far away at 1,1, while Dora at 8,5 stands right next to the slime at 9,5.
            slime.setPosition(9, 5);
            Alronia.showScreen(screen);
            return screen;
        });
        waitUntil(() -> battle.getCurrentCharacter() == team[0] && team[0].getState() == CharacterState.AWAITING, 5000);

        AtomicBoolean effectDone = new AtomicBoolean();
        onEdt(() -> {
            // The AI is driven by hand during Steve's turn; the slime is expected to move one tile
            // further from Dora, from 9,5 to 10,5.
            new RangedOnlyAI(DamageSource.MAGIC, 2).doMove(slime, battle, battle.getMap());
            slime.queueAnimation(new RenderFX.Animation(slime, team[1],
                    IOUtil.tryLoadTexture("/assets/textures/particle/heal_particle.ani"), null, 100, () -> effectDone.set(true)));
            // The ANIMATION state lets the queued effect play; its callback sets effectDone only
            // when the effect ends.
            slime.setState(CharacterState.ANIMATION);
        });
        waitUntil(effectDone::get, 5000);
        assertEquals(new Coords(10, 5), new Coords(slime.getX(), slime.getY()), "the slime steps away from Dora");
        onEdt(() -> Alronia.showScreen(level));
    }

    @Test
    void theBattleEndsWithTheLastCharactersDeath() throws Exception {
        ScreenLevel level = TestGame.newGame();
        onEdt(() -> {
            Alronia.getSettings().getAnimationSpeedSetting().setValue(AnimationSpeed.FAST);
            // With 1 health Steve dies from a single hit.
            Character.STEVE.getStats().setValue(Attribute.HEALTH, 1);
            Character.STEVE.getStats().setValue(Attribute.SPEED, 10);
        });
        PlayerControlledCharacter steve = onEdt(() -> Alronia.getPlayer().createTeam()[0]);
        EnemySlime near = onEdt(EnemySlime::new), far = onEdt(EnemySlime::new);
        // The far slime's speed of 1 makes it act late.
        far.getStats().setValue(Attribute.SPEED, 1);
        defendAgainst(level, steve, new Enemy[] {near, far}, new Coords(9, 5), new Coords(16, 5));
        // Steve is the only team member, so his death is expected to end the battle with the game
        // over screen.
        waitUntil(() -> Alronia.getCurrentScreen() instanceof com.alronia.render.screen.impl.ScreenGameOver, 10000);
        Thread.sleep(300);
        assertEquals(CharacterState.DEAD, steve.getState());
    }

    @Test
    void entityDataCreatesTileEntitiesAndEntities() throws Exception {
        // Each entry is a class name followed by a block of key=value lines; x and y are tiles,
        // and the second entry names a class that does not exist.
        String data = "# test\n"
                + "com.alronia.game.world.entity.tileentity.TileEntitySign {\n   tile=true\n   x=3\n   y=2\n"
                + "   meta=a->sign.line1\n   state=1\n   id=board\n}\n"
                + "com.alronia.game.world.entity.tileentity.Nothing {\n   tile=true\n   x=1\n   y=1\n   meta=none\n   state=0\n   id=gone\n}\n"
                + "com.alronia.game.world.entity.impl.EntitySlime {\n   tile=false\n   x=5\n   y=4\n   ox=5\n   oy=4\n"
                + "   meta=static->true\n   state=0\n   id=blob\n}\n";
        Level level = onEdt(() -> new Level("uncleSamsHome"));
        // Parsing already creates the tile entities, so the sign can be inspected before load is
        // called.
        EntityDataTags tags = onEdt(() -> new EntityDataTags("rules", new ByteArrayInputStream(data.getBytes())));

        // Only the sign counts; the entry with the unknown class is dropped.
        assertEquals(1, tags.getTileEntities().size());
        TileEntitySign sign = (TileEntitySign) tags.getTileEntities().iterator().next();
        assertEquals(3, sign.getTilePosX());
        assertEquals(2, sign.getTilePosY());
        assertEquals(1, sign.getState());
        assertEquals("board", sign.getEntityID());

        onEdt(() -> tags.load(level));
        // Loading puts the same sign instance on tile 3,2, not a copy.
        assertSame(sign, level.getTileAt(3, 2).getTileEntity());
        EntitySlime slime = (EntitySlime) level.getEntities().stream().filter(e -> "blob".equals(e.getEntityID())).findFirst().orElseThrow();
        // Entity tiles turn into pixels at 64 per tile: x 5 gives 320 and origin y 4 gives 256.
        assertEquals(5 * 64, slime.getX());
        assertEquals(4 * 64, slime.getOriginY());
    }

    @Test
    void removingAStructureTakesItOutOfTheStructures() throws Exception {
        Level level = onEdt(() -> new Level("test"));
        // The test level is expected to hold at least one structure.
        Structure structure = level.getEntityManager().getStructures().get(0);
        // Removing the entity must also drop it from the manager's structure list.
        onEdt(() -> level.removeEntity(structure));
        assertFalse(level.getEntityManager().getStructures().contains(structure));
    }

    @Test
    void levelDataReadsTilesStatesAndVoid() throws Exception {
        // Rows are separated by newlines and cells by semicolons; a cell is a tile id with an
        // optional state after a dash, and -1 stands for no tile.
        LevelData data = new LevelData(new ByteArrayInputStream("# x\n0-3;-1\n1;0-6\n".getBytes()));
        assertEquals(2, data.getWidth());
        assertEquals(2, data.getHeight());
        Level level = onEdt(() -> new Level("uncleSamsHome"));
        onEdt(() -> data.load(level));
        Tile grass = level.getTileAt(0, 0);
        assertInstanceOf(TileGrass.class, grass);
        assertEquals(3, grass.getState());
        // The -1 cell becomes the shared Tile.EMPTY instance.
        assertSame(Tile.EMPTY, level.getTileAt(1, 0));
        // Cell 1 at 0,1 is expected to slow movement by a factor of 0.9.
        assertEquals(0.9f, level.getTileAt(0, 1).getSlownessModifier());
    }

    @Test
    void texturesDrawCenteredMergeIntoCopiesAndAnimateBackAndForth() throws Exception {
        StaticTexture red = new StaticTexture(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB));
        Graphics2D g = red.getImage().createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 10, 10);
        BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
        // A 10 by 10 texture centred on 50,50 covers pixels 45 to 54, so 45,45 is red while 44,44
        // and 55,55 stay transparent.
        onEdt(() -> Alronia.getCurrentScreen().drawTextureCentered(canvas.createGraphics(), red, 50, 50));
        assertEquals(Color.RED.getRGB(), canvas.getRGB(45, 45));
        assertEquals(0, canvas.getRGB(44, 44));
        assertEquals(0, canvas.getRGB(55, 55));

        StaticTexture cached = StaticTexture.fromResource("/assets/textures/icons/inv-slot.png");
        int before = cached.getImage().getRGB(0, 0);
        StaticTexture cover = new StaticTexture(new BufferedImage(cached.getWidth(), cached.getHeight(), BufferedImage.TYPE_INT_ARGB));
        // The cover pixel is the original colour inverted with full alpha, so it always differs
        // from before.
        cover.getImage().setRGB(0, 0, before ^ 0xFFFFFF | 0xFF000000);
        assertEquals(before ^ 0xFFFFFF | 0xFF000000, Texture.merge(cached, cover).getImage().getRGB(0, 0));
        // merge returns the cover's pixel in a new texture and leaves the cached resource image
        // unchanged.
        assertEquals(before, cached.getImage().getRGB(0, 0), "the cached texture stays as it is");

        // Two frames over 1000 milliseconds; both reads below happen within the first few
        // milliseconds, before and after reset, and are expected to show the cover frame.
        BackAndForthAnimation animation = new BackAndForthAnimation(1000, red, cover);
        List<BufferedImage> frames = onEdt(() -> {
            Thread.sleep(5);
            BufferedImage last = animation.getImage();
            animation.reset();
            Thread.sleep(5);
            return List.of(last, animation.getImage());
        });
        assertEquals(List.of(cover.getImage(), cover.getImage()), frames, "after a reset the animation runs forwards");
        // Dora's first attack frame is expected to be a loaded texture, not Resources.BLACK.
        assertNotSame(Resources.BLACK, Dora.ATTACK[0], "Dora attacking upwards");

        // Screen y grows downwards, so a target above gives 0 degrees, one to the right 90 and one
        // below 180.
        assertEquals(0, MathUtil.yawAt(0, 0, 0, -64));
        assertEquals(90, MathUtil.yawAt(0, 0, 64, 0));
        assertEquals(180, MathUtil.yawAt(0, 0, 0, 64), "a projectile faces a target below");
    }

    @Test
    void zipsKeepTheFoldersOfTheirFiles() throws Exception {
        File dir = tempDir();
        for (String folder : new String[] {"a", "b"}) {
            new File(dir, folder).mkdir();
            // Both folders get a file of the same name, so entries would collide if folders were
            // dropped.
            Files.writeString(new File(dir, folder + "/same.txt").toPath(), folder);
        }
        File zip = new File(dir, "all.zip");
        IOUtil.saveToZip(zip.getPath(), new IOUtil.FilePool().addFiles(new File(dir, "a")).addFiles(new File(dir, "b")));
        try (ZipFile read = new ZipFile(zip)) {
            // Two entries mean each file kept its folder in the zip path.
            assertEquals(2, read.size());
        }
    }

    @Test
    void brokenSettingsFallBackToDefaults() throws Exception {
        File dir = tempDir();
        Files.writeString(new File(dir, "settings.txt").toPath(),
                "move.up->87\nmove.down->83\nmove.left->65\nmove.right->68\nlang->xx\nsound->true\ncursor->abc\nspeed->WARP\n");
        GameSettings settings = new GameSettings(dir);
        // The unknown language, the non-numeric cursor and the unknown speed fall back to English,
        // 1 and MEDIUM, while the valid key code is kept.
        assertEquals(Language.ENGLISH, settings.getLanguageManager().getValue());
        assertEquals(1, settings.getCursor());
        assertEquals(AnimationSpeed.MEDIUM, settings.getAnimationSpeedSetting().getValue());
        assertEquals(87, settings.getMovementKeybinding(com.alronia.game.player.MovementDirection.UP).getKeyCode());
    }

    @Test
    void unknownTranslationKeysShowTheKey() {
        LanguageManager languages = new LanguageManager();
        // translateKey gives null for an unknown key, while tryTranslate falls back to the key
        // itself.
        assertNull(languages.translateKey("no.such.key"));
        assertEquals("no.such.key", languages.tryTranslate("no.such.key"));
        assertEquals("%d Coins", languages.tryTranslate("item.coins"));
        // From English the rotation goes to German, whose coin text keeps the %d for the count.
        languages.rotateLanguage();
        assertEquals(Language.GERMAN, languages.getValue());
        assertEquals("%d Muenzen", languages.tryTranslate("item.coins"));
    }
}
