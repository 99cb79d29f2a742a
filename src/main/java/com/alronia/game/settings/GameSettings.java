/*
 * Loads player settings from a key-value file named settings.txt in a given directory, and uses
 * built-in defaults when the file is absent or cannot be read. save writes them back under the
 * same keys. Movement keys, language, sound, cursor id and animation speed go through the file,
 * while the interact and inventory bindings stay fixed at F and E and are never saved. The
 * language and animation-speed settings are handed out as live objects, so any change made through
 * them is what the next save writes.
 */
package com.alronia.game.settings;

import com.alronia.Alronia;
import com.alronia.game.player.MovementDirection;
import com.alronia.game.settings.language.Language;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.io.Logger;
import com.alronia.io.Savable;
import com.alronia.utility.IOUtil;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameSettings implements Savable {

    private final Map<MovementDirection,Keybinding> movementKeybinds = new HashMap<>();
    private final Keybinding interactKeybind = new Keybinding(KeyEvent.VK_F);
    private final Keybinding inventoryKeybind = new Keybinding(KeyEvent.VK_E);
    private final Setting<Boolean> sound = new BooleanSetting(true);
    private final LanguageManager languageManager = new LanguageManager();
    private final CycleSetting<AnimationSpeed> animationSpeed = new CycleSetting<>(AnimationSpeed.values());
    /**
     * Plain number, reset to 1 by the defaults and by an unreadable saved value.
     */
    private int cursorId = 1;

    public GameSettings(File settingsDir){
        final Logger logger = Alronia.getLogger();

        final File settingsFile = new File(settingsDir,"settings.txt");
        // A first run has no file, so defaults are used; the language stays at the manager's
        // initial English.
        if(!settingsFile.exists()){
            loadDefaultSettings();
            return;
        }

        //Load Settings
        final Map<String,String> settings;
        try {
            settings = IOUtil.loadDictionary(settingsFile);
        } catch (IOException ioe) {
            logger.log("WARNING: Reverted to default settings due to an IO Error while reading settings file");
            loadDefaultSettings();
            return;
        }

        movementKeybinds.put(MovementDirection.UP,new Keybinding(Integer.parseInt(settings.get("move.up"))));
        movementKeybinds.put(MovementDirection.DOWN,new Keybinding(Integer.parseInt(settings.get("move.down"))));
        movementKeybinds.put(MovementDirection.RIGHT,new Keybinding(Integer.parseInt(settings.get("move.right"))));
        movementKeybinds.put(MovementDirection.LEFT,new Keybinding(Integer.parseInt(settings.get("move.left"))));

        // An unknown or missing language code yields null and falls back to English.
        final Language language = parseLanguage(settings.get("lang"));
        if(language == null){
            logger.log("Set language to english due to improper saving");
            languageManager.setValue(Language.ENGLISH);
        }else{
            languageManager.setValue(language);
        }

        // Boolean.parseBoolean gives false for anything but a case-insensitive "true", including a
        // missing entry, so sound turns off rather than staying on.
        sound.setValue(Boolean.parseBoolean(settings.get("sound")));

        try{
            // Integer.parseInt(null) also throws NumberFormatException, so a missing entry and a
            // non-numeric one both restore cursor 1.
            cursorId = Integer.parseInt(settings.get("cursor"));
        }catch (NumberFormatException nfe){
            cursorId = 1;
        }

        AnimationSpeed speed;
        try{
            // valueOf needs the exact constant name that save writes, e.g. "FAST"; a missing entry
            // throws NullPointerException and an unknown name throws IllegalArgumentException, and
            // both give MEDIUM.
            speed = AnimationSpeed.valueOf(settings.get("speed"));
        }catch (IllegalArgumentException | NullPointerException except){
            speed = AnimationSpeed.MEDIUM;
        }
        animationSpeed.setValue(speed);

        logger.log("Loaded Settings");
    }

    /**
     * Compares ignoring case, so "DE" selects GERMAN; a null name matches nothing and returns
     * null.
     */
    private Language parseLanguage(String fileName){
        for(Language lang : Language.values()){
            if(lang.fileName.equalsIgnoreCase(fileName))
                return lang;
        }
        return null;
    }

    /**
     * Sets movement keys to W/S/D/A, sound on, cursor 1 and MEDIUM speed; the language and the
     * interact and inventory bindings are left as they are.
     */
    public void loadDefaultSettings(){
        movementKeybinds.put(MovementDirection.UP,new Keybinding(KeyEvent.VK_W));
        movementKeybinds.put(MovementDirection.DOWN,new Keybinding(KeyEvent.VK_S));
        movementKeybinds.put(MovementDirection.RIGHT,new Keybinding(KeyEvent.VK_D));
        movementKeybinds.put(MovementDirection.LEFT,new Keybinding(KeyEvent.VK_A));
        sound.setValue(true);
        cursorId = 1;
        animationSpeed.setValue(AnimationSpeed.MEDIUM);
    }

    @Override
    public void save(File settingsDirectory) throws IOException {
        // These keys must match the ones the constructor reads, or a saved value is ignored on the
        // next load.
        Map<String,String> toBeSaved = new HashMap<>();

        //Add keybindings
        toBeSaved.put("move.up",String.valueOf(getMovementKeybinding(MovementDirection.UP).getKeyCode()));
        toBeSaved.put("move.down",String.valueOf(getMovementKeybinding(MovementDirection.DOWN).getKeyCode()));
        toBeSaved.put("move.right",String.valueOf(getMovementKeybinding(MovementDirection.RIGHT).getKeyCode()));
        toBeSaved.put("move.left",String.valueOf(getMovementKeybinding(MovementDirection.LEFT).getKeyCode()));

        //Add misc settings like language, sound, cursor and animation speed
        toBeSaved.put("lang",languageManager.getValue().fileName);
        toBeSaved.put("sound",String.valueOf(sound.getValue()));
        toBeSaved.put("cursor",String.valueOf(cursorId));
        toBeSaved.put("speed",animationSpeed.getValue().name());

        File saveFile = new File(settingsDirectory,"settings.txt");
        IOUtil.saveToFile(toBeSaved,saveFile);
    }

    public CycleSetting<AnimationSpeed> getAnimationSpeedSetting() {
        return animationSpeed;
    }

    public LanguageManager getLanguageManager(){
        return languageManager;
    }

    public Keybinding getMovementKeybinding(MovementDirection direction){
        return movementKeybinds.get(direction);
    }

    public int getCursor(){
        return cursorId;
    }

    public void setCursor(int id){
        cursorId = id;
    }

    public Setting<Boolean> getSoundSetting(){
        return sound;
    }

    public Keybinding getInteractKeybind(){
        return interactKeybind;
    }

    public Keybinding getInventoryKeybind(){
        return inventoryKeybind;
    }

    public double getVolume() {
        // Sound is an on/off switch mapped to a fixed volume of 25 or 0.
        return sound.getValue() ? 25 : 0;
    }
}
