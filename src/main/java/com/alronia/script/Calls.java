/*
 * Builds the table of built-in SunScript calls that the interpreter falls back to when a call name
 * is not one of its own keywords. register() fills the shared static map, which starts empty, so
 * it must run before any lookup. Each entry receives argument strings already resolved against the
 * scope's variables, plus that scope's variable list. Calls named in resultCalls keep their last
 * argument as a variable name, look it up through findVar and overwrite its value with a string
 * result. All values travel as strings, so numbers and booleans are parsed again on every call.
 */
package com.alronia.script;

import com.alronia.Alronia;
import com.alronia.exceptions.SunScriptSyntaxException;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.inventory.Inventory;
import com.alronia.game.item.Item;
import com.alronia.game.player.Character;
import com.alronia.game.world.level.Level;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.render.screen.impl.ScreenLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declarations of the calls that the sunscript language can access.
 *
 */
interface Calls {

    /**
     * The dictionary holding all possible calls allowed to be executed by the SunScript interpreter.
     */
    Map<String, Calls> entries = new HashMap<>();

    /**
     * The calls that write their result into the variable named by their last argument. The interpreter hands that
     * argument on as the variable's name, not as its value.
     */
    Set<String> resultCalls = Set.of("getHealth", "invert", "and", "or", "isGreater", "isLesser", "isEqual");

    /**
     * Executes the call.
     * @param args - the call arguments
     * @param vars - the variables of the current scope
     */
    void call(String[] args, List<Variable> vars);



    /**
     * Tries to find a variable with the specifed name in the list specified.
     * @param name - the name of the variable
     * @param vars - the variables to search
     * @return - the found variable
     * @throws SunScriptSyntaxException - if no variable with that name exists
     */
    private static Variable findVar(String name, List<Variable> vars) {
        // The search is linear and stops at the first match, so with duplicate names the earliest
        // variable in the list wins.
        for (Variable var : vars)
            if (var.getName().equals(name))
                return var;
        // A missing variable throws instead of returning null, so a result call aborts the script
        // when its target variable does not exist.
        throw SunScriptSyntaxException.noSuchVar(name);
    }



    /**
     * Registers all the sunscript calls into the entry list.
     */
    static void register() {
        // Only the first argument is printed; any further arguments are ignored, and log behaves
        // exactly the same.
        entries.put("print", (args, vars) -> {
            System.out.println(args[0]);
        });
        entries.put("log", (args, vars) -> {
            System.out.println(args[0]);
        });
        entries.put("achieve", (args, vars) -> {
            Alronia.getAchievementManager().triggerAchievement(args[0]);
        });
        entries.put("level", (args, vars) -> {
            Alronia.showScreen(new ScreenLevel(new Level(args[0]), Level.TILE_SIZE));
        });
        // Only unlocked characters are searched; if none matches, the target variable keeps its
        // old value and no error is raised, because findVar runs only after a match.
        entries.put("getHealth", (args, vars) -> {
            String characterName = args[0];
            Character[] unlocked = Character.fetchUnlocked();
            for (Character c : unlocked) {
                if (c.getIdentifier().equals(characterName)) {
                    int health = c.getStats().getValue(Attribute.HEALTH);
                    Variable var = findVar(args[1], vars);
                    var.setValue(String.valueOf(health));
                    break;
                }
            }
        });
        // The health string is parsed only once a matching unlocked character is found, so a
        // non-numeric value fails only in that case.
        entries.put("setHealth", (args, vars) -> {
            String characterName = args[0];
            String health = args[1];
            Character[] unlocked = Character.fetchUnlocked();
            for (Character c : unlocked) {
                if (c.getIdentifier().equals(characterName)) {
                    c.getStats().setValue(Attribute.HEALTH, Integer.parseInt(health));
                    break;
                }
            }
        });

        // boolean calls
        entries.put("invert", (args, vars) -> {
            // Boolean.parseBoolean yields true only for "true" in any letter case, so an unset or
            // non-boolean value is inverted to "true".
            Variable var = findVar(args[0], vars);
            boolean current = Boolean.parseBoolean(var.getValue());
            current = !current;
            var.setValue(String.valueOf(current));
        });
        entries.put("and", (args, vars) -> {
            // The last argument names the target and the rest are operands; the first false
            // operand ends the loop, so for and:true,false,res res becomes "false", and with no
            // operands the result is "true".
            Variable var = findVar(args[args.length - 1], vars);
            for (int i = 0; i < args.length - 1; i++) {
                boolean value = Boolean.parseBoolean(args[i]);
                if (!value) {
                    var.setValue("false");
                    return;
                }
            }
            var.setValue("true");
        });
        entries.put("or", (args, vars) -> {
            // Mirrors and: the first true operand decides, and with no operands the result is
            // "false".
            Variable var = findVar(args[args.length - 1], vars);
            for (int i = 0; i < args.length - 1; i++) {
                boolean value = Boolean.parseBoolean(args[i]);
                if (value) {
                    var.setValue("true");
                    return;
                }
            }
            var.setValue("false");
        });

        // comparison
        entries.put("isGreater", (args, vars) -> {
            // Both operands are compared as ints, so isGreater:5,3,r sets r to "true", and
            // non-numeric input throws NumberFormatException.
            int i1 = Integer.parseInt(args[0]);
            int i2 = Integer.parseInt(args[1]);
            Variable var = findVar(args[2], vars);
            boolean result = i1 > i2;
            var.setValue(String.valueOf(result));
        });
        entries.put("isLesser", (args, vars) -> {
            int i1 = Integer.parseInt(args[0]);
            int i2 = Integer.parseInt(args[1]);
            Variable var = findVar(args[2], vars);
            boolean result = i1 < i2;
            var.setValue(String.valueOf(result));
        });
        entries.put("isEqual", (args, vars) -> {
            Variable var = findVar(args[2], vars);
            // Equality is plain string comparison, so "5" and "05" are not equal.
            boolean result = args[0].equals(args[1]);
            var.setValue(String.valueOf(result));
        });

        entries.put("addStatAmplifier", (args, vars) -> {
            Character c = Character.findByIdentifier(args[0]);
            Attribute stat = Attribute.findByIdentifier(args[1]);
            int bonus = Integer.parseInt(args[2]);
            // The amplifier returns the bonus only for the chosen attribute and 0 for every other
            // one; each call registers a further amplifier, and none is removed here.
            c.getStats().registerAmplifier(s -> {
                if (s == stat)
                    return bonus;
                return 0;
            });
        });

        entries.put("combat", (args, vars) -> {
            try {
                List<Enemy> enemies = new ArrayList<>();
                // Every argument is a fully qualified class name built through its no-argument
                // constructor; reflective failures are turned into a syntax exception.
                for (String enemy : args) {
                    Class<?> clazz = Class.forName(enemy);
                    Enemy e = (Enemy) clazz.getDeclaredConstructor().newInstance();
                    enemies.add(e);
                }
                // The current screen is cast to ScreenLevel, so this call expects a level screen
                // to be showing.
                BattleMap map = new BattleMap(Alronia.getPlayer().getLevel(), 20, 12);
                Alronia.showScreen(new ScreenBattle(map, enemies.toArray(new Enemy[0]), Alronia.getPlayer().createTeam(),
                        (ScreenLevel) Alronia.getCurrentScreen(), null));
            } catch (ReflectiveOperationException e) {
                throw new SunScriptSyntaxException("Invalid enemy path in function argument");
            }
        });
        entries.put("say", (args, vars) -> {
            Alronia.getCurrentScreen().displayDialogue(100, false, args);
        });


        entries.put("giveItem", (args, vars) -> {
            try {
                // The class is resolved before the space check, so an invalid class name fails
                // even when the inventory is full; with no space, a valid item is silently not
                // added.
                Class<?> clazz = Class.forName(args[0]);
                String meta = args[1];
                Inventory inv = Alronia.getPlayer().getInventory();
                if (inv.hasSpace())
                    inv.addItem((Item) clazz.getDeclaredConstructor(String.class).newInstance(meta));
            } catch (ReflectiveOperationException roe) {
                // Reflection failures, including a missing String constructor, become a syntax
                // exception.
                throw new SunScriptSyntaxException("Invalid arguments");
            }
        });

        entries.put("playSound", (args, vars) -> {
            String soundPath = args[0];
            Alronia.getSoundHandler().playSound(soundPath);
        });
        entries.put("setMusic", (args, vars) -> {
            String soundPath = args[0];
            Alronia.getSoundHandler().setMusic(soundPath);
        });

        entries.put("unlockCharacter", (args, vars) -> {
            String charName = args[0];
            // Unlike getHealth, this searches all characters, not just unlocked ones; an unknown
            // name does nothing.
            for (Character c : Character.values()) {
                if (c.getIdentifier().equals(charName)) {
                    Alronia.getPlayer().unlockCharacter(c);
                    break;
                }
            }
        });
        entries.put("giveXP", (args, vars) -> {
            // The amount comes first and is parsed before the search, so a bad amount fails even
            // when no character matches.
            int amount = Integer.parseInt(args[0]);
            String charName = args[1];
            for (Character c : Character.values()) {
                if (c.getIdentifier().equals(charName)) {
                    c.getLevel().awardXP(amount);
                    break;
                }
            }
        });

    }

}
