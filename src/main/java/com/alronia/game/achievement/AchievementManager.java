package com.alronia.game.achievement;

import com.alronia.Alronia;
import com.alronia.exceptions.IdentifierNotRegisteredException;
import com.alronia.io.Logger;
import com.alronia.io.Savable;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.utility.IOUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *    The manager loads achievements and triggers achievements on screen
 *    for the player.
 */public class AchievementManager implements Savable {

    //All achievements must be registered here
    private final String[] ALL_ACHIEVEMENTS = new String[]{
            "getting.started",
            "first.victory"
    };

    /**
     * Keys are exactly ALL_ACHIEVEMENTS, and true means claimed. No other key is ever added.
     */
    private final Map<String, Boolean> achievements = new HashMap<>();
    /**
     * Creates the manager with all achievements locked, then loads
     * the claimed state from the save directory if it can be read.
     */
    public AchievementManager(File saveDirectory) {

        File achievementsFile = new File(saveDirectory, "achievements.avs");
        Map<String, String> achievementData;

        // Has to run before loading, because replace below only updates keys that already exist.
        loadEmptyAchievements();

        //If the file can't be read, the locked defaults are kept.
        try {
            achievementData = IOUtil.loadDictionary(achievementsFile);
        } catch (IOException ioe) {
            return; //Leave the data we set up in loadEmptyAchievement()
        }

        for (var entry : achievementData.entrySet()) {
            // Unknown ids in the file are dropped. parseBoolean treats anything other than "true"
            // (in any case) as false.
            achievements.replace(entry.getKey(), Boolean.parseBoolean(entry.getValue()));
        }
    }

    private void loadEmptyAchievements() {
        for (String achievement : ALL_ACHIEVEMENTS) {
            achievements.put(achievement, false);
        }
    }

    public void triggerAchievement(String achievement) {
        if (achievements.containsKey(achievement)) {
            // Claiming again does nothing, so there is no repeated popup or sound.
            if (achievements.get(achievement)) return;
            achievements.put(achievement, true);

            //Displays achievement claim if possible
            var screen = Alronia.getCurrentScreen();
            // On any other screen the achievement is still claimed, but nothing is displayed.
            if (screen instanceof ScreenLevel level) {
                level.displayAchievementInfo(achievement);
                Alronia.getSoundHandler().playSound("/assets/sounds/misc/Achievement-claim.wav");
            }
        } else {
            Logger logger = Alronia.getLogger();
            logger.log("WARNING: Could not find achievement! See below for details");
            logger.log(new IdentifierNotRegisteredException("Achievement '" + achievement + "' does not exist"));
        }
    }

    /**
     * Clear all achievements
     */
    public void clearAchievements() {
        for (String achievement : achievements.keySet()) {
            // Replacing values of existing keys is not a structural change, so iterating keySet
            // here is allowed.
            achievements.replace(achievement, false);
        }
    }

    public Set<String> getClaimedAchievements() {
        return achievements.keySet().stream().filter(achievements::get).collect(Collectors.toSet());
    }

    public Set<String> getAchievements() {
        return Arrays.stream(ALL_ACHIEVEMENTS).collect(Collectors.toSet());
    }

    @Override
    public void save(File saveDirectory) throws IOException {
        File file = new File(saveDirectory, "achievements.avs");
        // Writes every entry, locked ones included.
        IOUtil.saveToFile(achievements, file);
    }
}
