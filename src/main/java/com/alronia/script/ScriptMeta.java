package com.alronia.script;

import com.alronia.io.Savable;
import com.alronia.utility.IOUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link ScriptMeta} class handles the persistence of {@link SunScriptHost sunscripts} by saving their state
 * when a game session is saved.
 * <p>Applications include:</p>
 * <ul>
 *     <li>Storing single-event functions and their 'action status' (true if executed, false if not)</li>
 *     <li>Storing global variables and their values</li>
 * </ul>
 *
 */
public class ScriptMeta implements Savable {

    /**
     * Keyed by function name, so single events sharing a name share one saved state.
     */
    private final Map<String, Boolean> funcNamesToStates;
    private final Map<String, String> varNamesToValues;
    private final String uuid;


    /**
     * Wraps in the important data from a {@link SunScriptHost} into a {@link ScriptMeta}.
     * @param funcData - the status data of all (single-event) functions
     * @param vars - the global variables to store
     * @param uuid - the unique identifier of this ScriptMeta, which should be the same as the unique identifier of the
     *             script it belongs to
     */
    public ScriptMeta(Map<Function, Boolean> funcData, List<Variable> vars, String uuid) {
        // Names and values are copied now; later changes to the host only show up in a new
        // ScriptMeta.
        this.funcNamesToStates = new HashMap<>();
        this.varNamesToValues = new HashMap<>();
        this.uuid = uuid;

        for (var entry : funcData.entrySet()) {
            funcNamesToStates.put(entry.getKey().name(), entry.getValue());
        }
        vars.forEach(var -> {
            varNamesToValues.put(var.getName(), var.getValue());
        });
    }

    /**
     * Reads in a saved SunScript metafile from the game save directories to create a new {@link ScriptMeta}.
     * @param source - the InputStream to read into from the savefile
     * @throws IOException - if a disk I/O error occurs when reading the metafile from disk
     */
    public ScriptMeta(InputStream source) throws IOException {
        this.funcNamesToStates = new HashMap<>();
        this.varNamesToValues = new HashMap<>();
        Map<String, String> data = IOUtil.loadDictionary(source);
        this.uuid = data.get("uuid");
        // Removed so the loop below only sees "type::name" keys; "uuid" has no "::" and would fail
        // the split.
        data.remove("uuid");

        for (var entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // A key without "::" throws ArrayIndexOutOfBoundsException, and unknown types are
            // ignored. "var::a::b" yields the name "a".
            String[] split = key.split("::");
            String type = split[0];
            String name = split[1];

            switch (type) {
                case "func" -> funcNamesToStates.put(name, Boolean.parseBoolean(value));
                case "var" -> varNamesToValues.put(name, value);
            }
        }
    }



    /**
     * Both getters return the live maps, so edits through them change what save writes.
     */
    public Map<String, String> getVars() {
        return varNamesToValues;
    }
    public Map<String, Boolean> getFuncStates() {
        return funcNamesToStates;
    }



    @Override
    public void save(File saveDirectory) throws IOException {
        Map<String, String> data = new HashMap<>();
        data.put("uuid", uuid);
        funcNamesToStates.forEach((name, state) -> {
            data.put("func::" + name, String.valueOf(state));
        });
        varNamesToValues.forEach((name, value) -> {
            data.put("var::" + name, value);
        });

        // The file name must match the one SunScriptHost looks up when it is constructed.
        IOUtil.saveToFile(data, new File(saveDirectory, uuid + ".ssc.meta"));
    }
}
