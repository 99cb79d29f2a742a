/*
 * Holds the selected language and a map from each Language to a Translation loaded at construction
 * from /assets/translations/<code>.lang. A language whose file fails to load is logged and left
 * out of the map, so lookups for it fall back to a placeholder or to the key. rotateLanguage steps
 * the selection through the enum's declaration order.
 */
package com.alronia.game.settings.language;

import com.alronia.Alronia;
import com.alronia.game.settings.Setting;
import com.alronia.io.Logger;
import com.alronia.io.resources.Translation;

import java.util.HashMap;
import java.util.Map;

public class LanguageManager implements Setting<Language> {

    private final Map<Language,Translation> translations = new HashMap<>();
    private Language selectedLanguage = Language.ENGLISH;

    public LanguageManager(){
        for(Language lang : Language.values()){
            try{
                translations.put(lang,new Translation("/assets/translations/" + lang.fileName + ".lang"));
            }catch (Exception e){
                final Logger logger = Alronia.getLogger();
                logger.log("WARNING: No translation found for language '" + lang.displayName + "'");
                logger.log(e);
            }
        }
    }

    @Deprecated
    public String translateKey(String key){
        final Translation tr = translations.get(selectedLanguage);
        // Reached when the selected language's file failed to load.
        if(tr == null){
            return "NO TRANSLATION";
        }

        return tr.translateKey(key);
    }

    @Override
    public void setValue(Language language) {
        selectedLanguage = language;
    }

    @Override
    public Language getValue() {
        return selectedLanguage;
    }

    @Override
    public Language[] getValues() {
        return Language.values();
    }

    public void rotateLanguage(){
        final Language[] values = getValues();
        int currentIndex = 0;

        // Finds the current index in enum order and steps one forward with wraparound: GERMAN (0)
        // goes to ENGLISH (1), and ENGLISH wraps back to GERMAN.
        for(int i = 0 ; i < values.length ; i++){
            if(values[i].equals(getValue())){
                currentIndex = i;
                break;
            }
        }
        currentIndex++;

        if(currentIndex >= values.length){
            currentIndex = 0;
        }

        setValue(values[currentIndex]);
    }

    /**
     * Translates the key and returns the translated key if possible, or the original key if not
     */
    public String tryTranslate(String key){
        // Checking containsKey first keeps translateKey's "NO TRANSLATION" placeholder from being
        // returned for a language whose file failed to load.
        String translation = translations.containsKey(selectedLanguage) ? translateKey(key) : null;
        if(translation == null){ //Translation not found
            return key;
        }else{
            return translation;
        }
    }
}
