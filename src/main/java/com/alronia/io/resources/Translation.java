package com.alronia.io.resources;

import com.alronia.utility.IOUtil;

import java.io.IOException;
import java.util.Map;

/**
 * The texts of one language, read from a ".lang" file of {@code key->value} lines.
 */
public class Translation {

    private final Map<String, String> texts;

    public Translation(String jarPath) throws IOException {
        texts = IOUtil.loadDictionary(jarPath);
    }

    /**
     * @return the text for the key, or null if this language has no such key
     */
    public String translateKey(String key) {
        return texts.get(key);
    }
}
