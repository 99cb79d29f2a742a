/*
 * Languages, each with a display name and a code used in translation file paths and in saved
 * settings.
 */
package com.alronia.game.settings.language;

public enum Language {

    GERMAN("Deutsch","de"),
    ENGLISH("English","en");

    public final String displayName;
    public final String fileName;

    Language(String displayName,String fileName){
        this.displayName = displayName;
        this.fileName = fileName;
    }
}
