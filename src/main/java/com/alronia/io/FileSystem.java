/*
 * Resolves the save, settings and logs folders under a given run directory, creates those that are
 * missing at construction, and hands the three paths out through getters.
 */
package com.alronia.io;

import java.io.File;

public class FileSystem {

    private final File saveDirectory, settingsDirectory, logDirectory;

    public FileSystem(String runDirectoryPath) {
        File runDirectory = new File(runDirectoryPath);
        saveDirectory = new File(runDirectory, "save");
        settingsDirectory = new File(runDirectory, "settings");
        logDirectory = new File(runDirectory, "logs");
        // The run directory comes first in the array because mkdir creates only the last path
        // element, so each subfolder needs its parent to exist already.
        for(File file : new File[]{runDirectory,saveDirectory,settingsDirectory, logDirectory}) {
            if(!file.exists() || !file.isDirectory()) file.mkdir();
        }
    }

    public File getSaveDir() {
        return saveDirectory;
    }

    public File getSettingsDir() {
        return settingsDirectory;
    }

    public File getLogDir() {
        return logDirectory;
    }
}
