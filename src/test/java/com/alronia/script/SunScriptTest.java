/*
 * Exercises the SunScript interpreter end to end through SunScriptHost, with each test building a
 * host from script text and firing its onTest event on the event dispatch thread. After the event
 * runs, the host's state is saved and the resulting .ssc.meta dictionary is read back, where
 * globals appear under "var::" keys and fired single events under "func::" keys. Before each test
 * the shared test game is started with a fresh level, and after each test the game must have
 * reported no errors. Calls that touch the game are checked against the game's own state:
 * characters, inventory, achievements, sounds, screens, dialogue and console output.
 */
package com.alronia.script;

import com.alronia.Alronia;
import com.alronia.TestGame;
import com.alronia.exceptions.SunScriptSyntaxException;
import com.alronia.game.combat.characters.enemy.EnemySlime;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.item.impl.ItemCoins;
import com.alronia.game.player.Character;
import com.alronia.io.SoundHandler;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.utility.IOUtil;

import com.adonax.audiocue.AudioCue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static com.alronia.TestGame.onEdt;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The SunScript interpreter: its built-in instructions, the registered calls, events and their saved state.
 */
class SunScriptTest {

    /**
     * Gives each host a distinct uuid, so the saved metadata files of different scripts never
     * share a name; being static, it keeps rising across tests.
     */
    private static int scripts = 0;
    private ScreenLevel level;

    @BeforeEach
    void startGame() throws Exception {
        TestGame.start();
        // This level screen is where dialogue is read from later and what the screen tests return
        // to after a battle.
        level = TestGame.newGame();
    }

    @AfterEach
    void noErrors() {
        // Runs after every test, so an error that game code reports without throwing still fails
        // the test.
        TestGame.assertNoGameErrors();
    }

    /** Runs the script's onTest event and returns its saved global variables and single events. */
    private static Map<String, String> run(String script) throws Exception {
        // The uuid also names the saved file, uuid + ".ssc.meta", which is what gets read back
        // below.
        String uuid = "script" + scripts++;
        SunScriptHost host = new SunScriptHost(script, uuid);
        // A fresh temporary directory per run keeps a script from reading back state saved by an
        // earlier run.
        File dir = Files.createTempDirectory("ssc").toFile();
        // Running and saving happen in one EDT task, in that order, so the save reflects the
        // finished event.
        onEdt(() -> {
            host.runEventCallbacks("onTest");
            host.save(dir);
        });
        return IOUtil.loadDictionary(new File(dir, uuid + ".ssc.meta"));
    }

    @Test
    void variablesAndArithmetic() throws Exception {
        // With a = 17 and b = 5 the results are 17+5 = 22, 17-5 = 12, 17*5 = 85, 17/5 = 3 (integer
        // division) and 17%5 = 2; globals declared after the event block are still visible inside
        // it.
        Map<String, String> vars = run("""
                @Variable a = "17";
                @Variable word = "hello world";
                @Event onTest {
                    var:b,5;
                    var:r;
                    add:a,b,sum; sub:a,b,diff; mult:a,b,prod; div:a,b,quot; mod:a,b,rest;
                    set:copy,a;
                    set:raw,7;
                    var:local,true;
                    if:local,[set:inner,local],[set:inner,else];
                }
                @Variable sum = "0";
                @Variable diff = "0";
                @Variable prod = "0";
                @Variable quot = "0";
                @Variable rest = "0";
                @Variable copy = "0";
                @Variable raw = "0";
                @Variable inner = "-";
                """);
        assertEquals("22", vars.get("var::sum"));
        assertEquals("12", vars.get("var::diff"));
        assertEquals("85", vars.get("var::prod"));
        assertEquals("3", vars.get("var::quot"));
        assertEquals("2", vars.get("var::rest"));
        assertEquals("17", vars.get("var::copy"));
        assertEquals("7", vars.get("var::raw"));
        // b was created with var inside the event, so it lives only in that block.
        assertNull(vars.get("var::b"), "a block's variables are not saved as globals");
        // The condition reads the block-local variable, and set copies its value "true" into the
        // global.
        assertEquals("true", vars.get("var::inner"), "a block's own variable in an if");
        assertEquals("hello world", vars.get("var::word"));
    }

    @Test
    void ifGotoReturnAndCall() throws Exception {
        // The helper sets called and then returns, so the set after return:0 never runs; called
        // receives the value of yes, "true", not the word "yes".
        Map<String, String> vars = run("""
                @Variable yes = "true";
                @Variable no = "false";
                @Variable first = "-";
                @Variable second = "-";
                @Variable third = "-";
                @Variable skipped = "no";
                @Variable after = "no";
                @Variable called = "no";
                @Variable returned = "no";
                @Function helper {
                    set:called,yes;
                    return:0;
                    set:returned,yes;
                }
                @Event onTest {
                    if:yes,[set:first,then],[set:first,else];
                    if:no,[set:second,then],[set:second,else];
                    if:no,[set:third,then];
                    goto:4;
                    set:skipped,done;
                    set:after,done;
                    call:helper;
                }
                """);
        assertEquals("then", vars.get("var::first"));
        assertEquals("else", vars.get("var::second"));
        // An if with no else branch and a false condition leaves the variable as declared.
        assertEquals("-", vars.get("var::third"));
        // goto:4 jumps past set:skipped and resumes at set:after, as the next two assertions show
        // together.
        assertEquals("no", vars.get("var::skipped"));
        assertEquals("done", vars.get("var::after"));
        assertEquals("true", vars.get("var::called"));
        assertEquals("no", vars.get("var::returned"));
    }

    @Test
    void singleEventsRunOnceAlsoAfterLoading() throws Exception {
        // Run twice, the single event adds 1 once and the plain event adds 10 each time: 0 + 1 +
        // 10 + 10 = 21.
        String script = """
                @Variable count = "0";
                @EventSingle onTest {
                    add:count,1,count;
                }
                @Event onTest {
                    add:count,10,count;
                }
                """;
        SunScriptHost host = new SunScriptHost(script, "once");
        onEdt(() -> {
            host.runEventCallbacks("onTest");
            host.runEventCallbacks("onTest");
            // Saved into the game's save directory rather than a temp one, so a new host with the
            // same uuid "once" starts from this state.
            host.save(Alronia.getFileSystem().getSaveDir());
        });
        Map<String, String> saved = IOUtil.loadDictionary(new File(Alronia.getFileSystem().getSaveDir(), "once.ssc.meta"));
        assertEquals("21", saved.get("var::count"));
        assertEquals("true", saved.get("func::onTest"));

        // The new host starts from count 21 with onTest already marked as fired, so only the plain
        // event adds: 21 + 10 = 31.
        SunScriptHost loaded = new SunScriptHost(script, "once");
        File dir = Files.createTempDirectory("ssc").toFile();
        onEdt(() -> {
            loaded.runEventCallbacks("onTest");
            loaded.save(dir);
        });
        assertEquals("31", IOUtil.loadDictionary(new File(dir, "once.ssc.meta")).get("var::count"));
    }

    @Test
    void comparisonAndBooleanCallsWriteTheirResult() throws Exception {
        // Health is set before the script runs so getHealth has a known value, 13, to copy.
        onEdt(() -> Character.STEVE.getStats().setValue(Attribute.HEALTH, 13));
        // flag is inverted to false first, so and:true,false gives false and or:false,true gives
        // true; 5 > 3 is true and 5 < 3 is false.
        Map<String, String> vars = run("""
                @Variable five = "5";
                @Variable flag = "true";
                @Variable greater = "-";
                @Variable lesser = "-";
                @Variable equal = "-";
                @Variable both = "-";
                @Variable either = "-";
                @Variable health = "-";
                @Event onTest {
                    invert:flag;
                    isGreater:five,3,greater;
                    isLesser:five,3,lesser;
                    isEqual:five,5,equal;
                    and:true,flag,both;
                    or:flag,true,either;
                    getHealth:steve,health;
                }
                """);
        assertEquals("false", vars.get("var::flag"));
        assertEquals("true", vars.get("var::greater"));
        assertEquals("false", vars.get("var::lesser"));
        assertEquals("true", vars.get("var::equal"));
        assertEquals("false", vars.get("var::both"));
        assertEquals("true", vars.get("var::either"));
        assertEquals("13", vars.get("var::health"));
    }

    @Test
    void gameCallsChangeTheGame() throws Exception {
        // TEST is locked and sound enabled first, so that unlocking is observable and level music
        // actually starts.
        onEdt(() -> {
            Character.TEST.unlocked = false;
            Alronia.getSettings().getSoundSetting().setValue(true);
        });
        // Strength is read before the script so the amplifier is checked as a +3 change, not as an
        // absolute value.
        int strength = Character.DORA.getStats().getValue(Attribute.STRENGTH);
        // Waits up to 5000 ms for the level music, then keeps its cue and instance handle to prove
        // setMusic stops that exact playback.
        TestGame.waitUntil(() -> TestGame.music() != null, 5000);
        AudioCue levelMusic = TestGame.music();
        int levelInstance = onEdt(() -> (int) TestGame.field(SoundHandler.class, Alronia.getSoundHandler(), "musicInstanceHook"));
        run("""
                @Variable amount = "40";
                @Event onTest {
                    print:"printed by a script";
                    log:logged;
                    achieve:first.victory;
                    setHealth:steve,4;
                    addStatAmplifier:dora,strength,3;
                    giveItem:com.alronia.game.item.impl.ItemCoins,value->40;
                    unlockCharacter:test;
                    giveXP:amount,dora;
                    say:script.ambush;
                    playSound:/assets/sounds/objects/campfire.wav;
                    setMusic:/assets/sounds/music/lv1ThemeLoop.wav;
                }
                """);
        assertTrue(TestGame.output().contains("printed by a script"));
        assertTrue(TestGame.output().contains("logged"));
        assertTrue(TestGame.output().contains("setting music to /assets/sounds/music/lv1ThemeLoop.wav"));
        assertFalse(levelMusic.getIsPlaying(levelInstance), "the music before is stopped");
        assertTrue(Alronia.getAchievementManager().getClaimedAchievements().contains("first.victory"));
        assertEquals(4, Character.STEVE.getStats().getValue(Attribute.HEALTH));
        assertEquals(strength + 3, Character.DORA.getStats().getValue(Attribute.STRENGTH));
        // The coins given with value->40 land in the first inventory slot of an empty inventory.
        assertEquals(40, ((ItemCoins) Alronia.getPlayer().getInventory().getSlot(0).getItem()).getValue());
        assertTrue(Character.TEST.isUnlocked());
        File dir = Files.createTempDirectory("xp").toFile();
        // Saving Dora's level writes dora.xp, whose second line holds the experience granted from
        // the amount variable.
        Character.DORA.getLevel().save(dir);
        assertEquals("xp=40", Files.readAllLines(new File(dir, "dora.xp").toPath()).get(1));
        TestGame.assertContains(TestGame.dialogueLines(level), "Ambush!");
        // playSound caches the clip under its path, which is checked here through the handler's
        // private map.
        assertTrue(((Map<?, ?>) TestGame.field(com.alronia.io.SoundHandler.class, Alronia.getSoundHandler(), "cachedSounds"))
                .containsKey("/assets/sounds/objects/campfire.wav"));
    }

    @Test
    void levelAndCombatCallsShowTheirScreens() throws Exception {
        run("""
                @Event onTest {
                    combat:com.alronia.game.combat.characters.enemy.EnemySlime,com.alronia.game.combat.characters.enemy.EnemySlime;
                }
                """);
        // The combat call with two slime class names replaces the current screen with a battle
        // holding two slimes.
        ScreenBattle battle = (ScreenBattle) TestGame.screen();
        assertEquals(2, battle.streamCharacters(false).filter(c -> c instanceof EnemySlime).count());

        // The battle replaced the level, so the level is shown again before the level call is
        // tested.
        onEdt(() -> Alronia.showScreen(level));
        run("""
                @Event onTest {
                    level:uncleSamsHome;
                }
                """);
        assertEquals("uncleSamsHome", ((ScreenLevel) TestGame.screen()).getLevel().getIdentifier());
    }

    @Test
    void unknownCallsVariablesAndFunctionsAreSyntaxErrors() {
        // Cases in order: an unknown call, an undeclared target variable, an undeclared result
        // variable, an undeclared invert target, an unknown function and a class that does not
        // exist.
        for (String code : new String[] {"explode:now", "set:nothing,1", "add:1,2,nothing", "invert:nothing",
                "call:nothing", "combat:com.alronia.Nothing"}) {
            // The host is built outside assertThrows, so each error must surface when the event
            // runs, not when the script is parsed.
            SunScriptHost host = new SunScriptHost("@Event onTest {\n    " + code + ";\n}\n", "bad" + scripts++);
            assertThrows(SunScriptSyntaxException.class, () -> host.runEventCallbacks("onTest"), code);
        }
    }
}
