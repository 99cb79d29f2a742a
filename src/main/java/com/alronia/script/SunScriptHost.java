package com.alronia.script;

import com.alronia.Alronia;
import com.alronia.exceptions.ResourceLoadException;
import com.alronia.exceptions.SunScriptSyntaxException;
import com.alronia.io.Savable;
import com.alronia.utility.Coords;
import com.alronia.utility.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link SunScriptHost} class represents the 'engine' of the SunScript (.ssc) interpreter. The engine handles
 * event-calls, imports and handles the functions and global variables of a SunScript. It also represents one
 * single sunscript.
 *
 */
public class SunScriptHost implements Savable {

    /**
     * Constant indicating that the host does not reference an actual functional script.
     */
    public static final SunScriptHost NO_SCRIPT = new SunScriptHost("", "-1");



    // the static, persistent and memory-shared Map that stores all previously loaded script libraries
    private static final Map<String, SunScriptHost> loadedLibs = new HashMap<>();

    // the uuid of this script
    private final String uuid;

    // the map of all functions of this script that are only able to execute once, due to being SingleEvents
    // the boolean indicates if the function has been executed one time yet. If that is the case, the function
    // will no longer execute
    private final Map<Function, Boolean> singleEvents;

    // the list of all global variables existing in this script
    private final List<Variable> globals;

    // the list of all functions and loaded library functions in this script
    private final List<Function> functions;

    // the map of event names (e.g. 'onInteract') to the functions registered for them in this script
    private final Map<String, List<Function>> eventRegistry;


    // assigned temp replacement characters for certain interpreter characters (syntax chars)
    private static final char SEMIKOLON_TEMP = '#';
    /**
     * Inside square brackets these stand in for ';', ':' and ','. A literal '#', '*' or '+' at the
     * top level of an if block is therefore turned into ';', ':' or ',' when that block runs.
     */
    private static final char KOLON_TEMP = '*';
    private static final char COMMA_TEMP = '+';



    /**
     * Register all script calls available in SunScript by calling the registry function inside the {@link Calls}
     * class.
     */
    static {
        // Static initializers run in declaration order, so NO_SCRIPT is built before this and
        // before loadedLibs exists. That only works because its empty content never imports
        // anything or runs a Load function.
        Calls.register();
    }


    /**
     * Creates a new {@link SunScriptHost} object that is used as the interpreter and engine for the executed script.
     * @param scriptInput - the InputStream of the file to read
     * @param uuid - the unique identifier of the script
     * @throws IOException - if an I/O error occurs when reading the file
     */
    public SunScriptHost(InputStream scriptInput, String uuid) throws IOException {
        this(extractFileContent(scriptInput), uuid);
    }

    /**
     * Extracts the plain string script file content from an input stream.
     * @param scriptInput - the input stream to extract
     * @return - the string content of the input stream
     * @throws IOException - if an I/O error occurs when reading the file
     */
    private static String extractFileContent(InputStream scriptInput) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(scriptInput));
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        String all = builder.toString();
        // Closing the reader also closes the caller's stream.
        reader.close();
        return all;
    }
    /**
     * Creates a new {@link SunScriptHost} object that is used as the interpreter and engine for the executed script.
     * @param scriptFileContent - the raw file content of a full SunScript file
     * @param uuid - the unique identifier of the script
     */
    public SunScriptHost(String scriptFileContent, String uuid) {
        singleEvents = new HashMap<>();
        globals = new ArrayList<>();
        functions = new ArrayList<>();
        eventRegistry = new HashMap<>();
        this.uuid = uuid;

        // Every entry begins at an '@'. Text before the first one is an entry too, and an '@'
        // inside a string or block also splits. "@Variable x = 5;" gives "" and "Variable x = 5;".
        String[] entries = scriptFileContent.split("@"); // split up the file content
        int nextFuncID = 0;

        for (String entry : entries) {
            try {
                if (!entry.isEmpty()) {
                    // Type and name must be separated by exactly one space, and the name ends at
                    // the next space.
                    String[] tillWhiteSpace = entry.split(" ");
                    String type = tillWhiteSpace[0];
                    String name = tillWhiteSpace[1];

                    if (type.equals("Variable")) {
                        // if a global variables line is given
                        Variable var = new Variable(normalize(name));
                        globals.add(var);
                        // now, try to get the default value
                        try {
                            // The value is everything between the first '=' and the next ';', kept
                            // as-is without quotes, so "x = 5;" yields " 5". With no '=', the
                            // error is swallowed below and the variable keeps its constructed
                            // value.
                            String value = entry.split("=")[1].split(";")[0];
                            // With quotes, only the quoted characters are kept, so ' "Hi, you";'
                            // yields "Hi, you". A ';' inside the quotes still ends the value
                            // early.
                            if (value.contains("\"")) {
                                StringBuilder builder = new StringBuilder();
                                boolean insideQuotationMarks = false;
                                for (char c : value.toCharArray()) {
                                    if (c == '"')
                                        insideQuotationMarks = !insideQuotationMarks;
                                    else if (insideQuotationMarks)
                                        builder.append(c);
                                }
                                value = builder.toString();
                            }
                            var.setValue(value);
                        } catch (Exception ignored) { }
                    } else  {
                        // if it is a function line, an event line or an import line, we should save the function block into memory

                        // 1. check if we should load a library
                        if (type.equals("Import")) {
                            // Libraries are cached by resource path for the whole program. Every
                            // importing host shares the library's global Variable objects, so
                            // their values are shared between hosts. A library's Load functions
                            // run only on its first import.
                            SunScriptHost lib = loadedLibs.get(name);
                            try {
                                if (lib == null) {
                                    // The path is resolved relative to this class's package unless
                                    // it starts with '/'. Every library uses the uuid "lib", so
                                    // all of them read the same meta file.
                                    lib = new SunScriptHost(SunScriptHost.class.getResourceAsStream(name), "lib");
                                    loadedLibs.put(name, lib);
                                }
                            } catch (IOException | NullPointerException e) {
                                throw new SunScriptSyntaxException("Error on loading lib file");
                            }
                            functions.addAll(lib.functions);
                            globals.addAll(lib.globals);
                        }

                        // 2. extract the code block
                        String[] tillStartCode = entry.split("\\{");
                        // The block is the text between the first '{' and the first '}', so blocks
                        // cannot nest or contain braces. An Import entry without a block fails
                        // here after its library was added, and the catch below swallows that.
                        String code = tillStartCode[1].split("}")[0];
                        // Must run before splitting on ';', so that a bracketed block stays inside
                        // one call.
                        code = replaceScope(code);

                        // 3. normalize each code line
                        String[] codeLines = code.split(";");
                        for (int i = 0; i < codeLines.length; i++) {
                            // This also strips quotes: print:"a b" becomes print:a b.
                            codeLines[i] = normalize(codeLines[i]);
                        }
                        StringBuilder codeBuilder = new StringBuilder();
                        for (String line : codeLines) {
                            codeBuilder.append(line).append(";");
                        }
                        codeBuilder.deleteCharAt(codeBuilder.length() - 1);
                        code = codeBuilder.toString();

                        if (type.contains("Event")) {
                            // if it is an event function line
                            String eventType = tillWhiteSpace[1];
                            eventRegistry.putIfAbsent(eventType, new ArrayList<>());
                            // The function name is the event name itself, so all callbacks of one
                            // event share a name. IDs count up only for event functions.
                            Function eventFunc = new Function(name, code, nextFuncID++);
                            eventRegistry.get(eventType).add(eventFunc);

                            // Only a type of exactly "EventSingle" runs once; any other type
                            // containing "Event" runs on every trigger.
                            boolean single = type.equals("EventSingle");
                            if (single)
                                singleEvents.put(eventFunc, false);
                        } else {
                            // if it is a standard function, just add the function to the list
                            Function func = new Function(name, code, -1);
                            // Any other type, including Load and an Import entry with a block,
                            // becomes a callable function.
                            functions.add(func);
                            // now, if it is a Load function, immediately execute it
                            if (type.equals("Load")) {
                                // Runs during construction with no variables or functions in
                                // scope, before later entries are parsed and before the saved meta
                                // is restored.
                                interpret(func.script());
                            }
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException aieobe) { }
        }

        // Saved state is applied after all entries are parsed, so it overrides the default values.
        File scriptMetaFile = new File(Alronia.getFileSystem().getSaveDir(), uuid + ".ssc.meta");
        if (scriptMetaFile.exists()) {
            try {
                ScriptMeta meta = new ScriptMeta(new FileInputStream(scriptMetaFile));
                // Names with no matching single event are dropped. If several single events share
                // the name, only the first one found in map order gets the state.
                meta.getFuncStates().forEach((name, state) -> {
                    Function theFunc = null;
                    for (Function func : singleEvents.keySet()) {
                        if (func.name().equals(name)) {
                            theFunc = func;
                            break;
                        }
                    }
                    if (theFunc == null)
                        return;
                    singleEvents.put(theFunc, state);
                });
                // Values for unknown globals are ignored; with duplicate names, only the first
                // global is restored.
                meta.getVars().forEach((name, value) -> {
                    for (Variable var : globals) {
                        if (var.getName().equals(name)) {
                            var.setValue(value);
                            break;
                        }
                    }
                });
            } catch (IOException ioe) {
                throw new ResourceLoadException(ioe, "Error on loading script meta");
            }
        }


        System.out.println(singleEvents);
    }



    /**
     * Executes all functions of a specified event.
     * @param eventType - the event to execute
     */
    public void runEventCallbacks(String eventType) {
        List<Function> callbacks = eventRegistry.get(eventType);

        if (callbacks == null)
            return;

        callbacks.forEach(callback -> {
            // A single event is marked done before its script runs, so it stays done even if the
            // script throws.
            boolean isSingleEvent = singleEvents.containsKey(callback);
            if (isSingleEvent) {
                if (singleEvents.get(callback))
                    return;
            }
            if (isSingleEvent)
                singleEvents.replace(callback, true);
            // The list is a copy, so variables declared with var in the callback disappear
            // afterwards. Changes made with set to existing globals persist.
            interpret(callback.script(), new ArrayList<>(globals), functions);
        });
    }

    /**
     * Returns all registered TileEvents. That means all coordinates of tiles that have events associated to walking
     * upon it.
     * @return - the coordinates of all registered TileEvents
     */
    public Coords[] getRegisteredTileEvents() {
        List<Coords> list = new ArrayList<>();
        for (String event : eventRegistry.keySet()) {
            if (event.contains("onEnterTile")) {
                // 12 is the length of "onEnterTile("; with the closing ')' dropped,
                // "onEnterTile(3,7)" gives "3,7".
                String cropped = event.substring(12);
                cropped = cropped.substring(0, cropped.length() - 1);
                String[] split = cropped.split(",");
                list.add(new Coords(Integer.parseInt(split[0]), Integer.parseInt(split[1])));
            }
        }
        return list.toArray(new Coords[0]);
    }
    /**
     * Returns all registered AreaEvents. That means all coordinates of areas that have events associated to walking
     * into them.
     * @return - the coordinates of all registered AreaEvents
     */
    public List<Pair<Coords, Coords>> getRegisteredAreaEvents() {
        List<Pair<Coords, Coords>> list = new ArrayList<>();
        for (String event : eventRegistry.keySet()) {
            if (event.contains("onEnterArea")) {
                // 12 is also the length of "onEnterArea(", so "onEnterArea(1,2,5,6)" gives
                // "1,2,5,6".
                String cropped = event.substring(12);
                cropped = cropped.substring(0, cropped.length() - 1);
                String[] split = cropped.split(",");
                list.add(new Pair<>(new Coords(Integer.parseInt(split[0]), Integer.parseInt(split[1])), new Coords(Integer.parseInt(split[2]), Integer.parseInt(split[3]))));
            }
        }
        return list;
    }





    /**
     * Interprets/executes sunscript code from a function block.
     * <p>Runs with a new, empty local variable context and an empty function context.</p>
     * @param script - the function block script to execute
     */
    public static void interpret(String script) {
        // With an empty function list, call always throws; with no variables, set and the
        // arithmetic calls throw.
        interpret(script, new ArrayList<>(), new ArrayList<>());
    }
    /**
     * Interprets/executes sunscript code from a function block.
     * @param script - the function block script to execute
     * @param vars - the local variable context
     * @param functions - the host script's current function context
     */
    public static void interpret(String script, List<Variable> vars, List<Function> functions) {
        // Variables declared inside an if block land only in this list. Afterwards, if conditions
        // see them, but set, the arithmetic calls and built-in calls, which search vars, do not.
        List<Variable> all = new ArrayList<>(vars);
        String[] calls = script.split(";");
        for (int i = 0; i < calls.length; i++) {
            String name;
            String[] args;
            try {
                String call = calls[i];
                // A call has the form "name:args", and anything after a second top-level ':' is
                // dropped. "set:x,5" gives the name "set" and the args x and 5.
                String[] split = call.split(":");
                name = split[0]; // the function name
                args = split[1].split(","); // the function arguments
            } catch (ArrayIndexOutOfBoundsException aieobe) {
                // calls without arguments are skipped
                continue;
            }

            // interpreter shortcuts for if, var, set and call
            switch (name) {
                case "goto" -> {
                    // goto:Integer
                    // Goto - Continues execution after the call with the specified index
                    // - the first call of the block has index 0
                    i = Integer.parseInt(args[0]);
                }
                case "if" -> {
                    // if:Boolean,Script,OptionalScript
                    // If - Evaluates a boolean variable and executes a program depending on the result
                    // - evaluates on an argument, the boolean, either a variable which has to be true to execute
                    //   or a fixed 'true' 'false' boolean value
                    // - a default state of 'false' can be overwritten by adding another block as 3rd parameter,
                    //   which will be executed if the boolean is false
                    // - program blocks have to be put in square brackets ([]) because they are parameters of a call
                    boolean result = Boolean.parseBoolean(extractValue(args[0], all));
                    String code = null;
                    if (result) {
                        code = args[1];
                    } else {
                        try {
                            code = args[2];
                        } catch (ArrayIndexOutOfBoundsException ignored) { }
                    }
                    if (code != null) {
                        code = normalize(code);
                        // Drops the first and last character, which must be the brackets. decode
                        // then restores only this block's own separators: "[say*a#if*c+[x*1]]"
                        // becomes "say:a;if:c,[x*1]".
                        code = code.substring(1, code.length() - 1);
                        code = decode(code);
                        interpret(code, all, functions);
                    }
                }
                case "call" -> {
                    // call:Function
                    // Call - Calls another script function in the current host's function collection
                    String funcName = args[0]; // the name of the function

                    boolean found = false;
                    for (Function f : functions) {
                        if (f.name().equals(funcName)) {
                            // Runs with the caller's vars rather than a scope of its own, so the
                            // function sees and adds to the caller's variables. The first function
                            // with the name wins.
                            interpret(f.script(), vars, functions);
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        throw new SunScriptSyntaxException("No such function (" + funcName + ")");
                }
                case "var" -> {
                    // var:String,Value:(Optional)
                    // Var - Creates a new variable in the current scope and assigns a default value if added
                    String varName = args[0];
                    Variable var = new Variable(varName);
                    vars.add(var);
                    all.add(var);
                    // The default is stored as written, not resolved, so var:y,x sets y to the
                    // text x.
                    if (args.length > 1)
                        var.setValue(args[1]);
                }
                case "set" -> {
                    // set:Variable,Value
                    // Set - Modifies the value of a variable
                    // - the value may be a raw value or the name of another variable whose value is copied
                    String varName = args[0];
                    // Only vars is searched. set updates the first variable with the name, while
                    // add, sub, mult, div and mod write to the last one.
                    Variable var = null;
                    for (Variable v : vars) {
                        if (v.getName().equals(varName)) {
                            var = v;
                            break;
                        }
                    }
                    if (var == null)
                        throw new SunScriptSyntaxException("No such variable (" + varName + ")");
                    var.setValue(extractValue(args[1], vars));
                }
                case "add" -> {
                    // add:Integer,Integer,Variable
                    // Add - Adds the values of the two specified integers and writes the result into a variable
                    // - accepts numbers and variable names as integer value arguments
                    int i1 = Integer.parseInt(extractValue(args[0], vars));
                    int i2 = Integer.parseInt(extractValue(args[1], vars));
                    Variable var = null;
                    for (Variable v : vars) {
                        if (v.getName().equals(args[2])) {
                            var = v;
                        }
                    }
                    if (var == null)
                        throw new SunScriptSyntaxException("No such variable (" + args[2] + ")");
                    // int arithmetic wraps on overflow: 2147483647 plus 1 gives -2147483648.
                    var.setValue(String.valueOf(i1 + i2));
                }
                case "sub" -> {
                    // sub:Integer,Integer,Variable
                    // Sub - Subtracts the values of the two specified integers and writes the result into a variable
                    // - accepts numbers and variable names as integer value arguments
                    int i1 = Integer.parseInt(extractValue(args[0], vars));
                    int i2 = Integer.parseInt(extractValue(args[1], vars));

                    Variable var = null;
                    for (Variable v : vars) {
                        if (v.getName().equals(args[2])) {
                            var = v;
                        }
                    }
                    if (var == null)
                        throw new SunScriptSyntaxException("No such variable (" + args[2] + ")");
                    var.setValue(String.valueOf(i1 - i2));
                }
                case "mult" -> {
                    // mult:Integer,Integer,Variable
                    // Mult - Multiplies the values of the two specified integers and writes the result into a variable
                    // - accepts numbers and variable names as integer value arguments
                    int i1 = Integer.parseInt(extractValue(args[0], vars));
                    int i2 = Integer.parseInt(extractValue(args[1], vars));
                    Variable var = null;
                    for (Variable v : vars) {
                        if (v.getName().equals(args[2])) {
                            var = v;
                        }
                    }
                    if (var == null)
                        throw new SunScriptSyntaxException("No such variable (" + args[2] + ")");
                    var.setValue(String.valueOf(i1 * i2));
                }
                case "div" -> {
                    // div:Integer,Integer,Variable
                    // Div - Divides the values of the two specified integers and writes the result into a variable
                    // - accepts numbers and variable names as integer value arguments
                    int i1 = Integer.parseInt(extractValue(args[0], vars));
                    int i2 = Integer.parseInt(extractValue(args[1], vars));
                    Variable var = null;
                    for (Variable v : vars) {
                        if (v.getName().equals(args[2])) {
                            var = v;
                        }
                    }
                    if (var == null)
                        throw new SunScriptSyntaxException("No such variable (" + args[2] + ")");
                    // Integer division truncates toward zero, so -7/2 gives -3. A divisor of 0
                    // throws ArithmeticException.
                    var.setValue(String.valueOf(i1 / i2));
                }
                case "mod" -> {
                    // mod:Integer,Integer,Variable
                    // Mod - Extracts the modulo value of the values of the two specified integers and writes the result into a variable
                    // - accepts numbers and variable names as integer value arguments
                    int i1 = Integer.parseInt(extractValue(args[0], vars));
                    int i2 = Integer.parseInt(extractValue(args[1], vars));
                    Variable var = null;
                    for (Variable v : vars) {
                        if (v.getName().equals(args[2])) {
                            var = v;
                        }
                    }
                    if (var == null)
                        throw new SunScriptSyntaxException("No such variable (" + args[2] + ")");
                    // The sign follows the dividend, so -7 mod 2 gives -1. A divisor of 0 throws.
                    var.setValue(String.valueOf(i1 % i2));
                }
                // Only reached with an argument such as return:0, since a bare return has no ':'
                // and is skipped above. It ends only this interpret call, so the block around an
                // if continues.
                case "return" -> {
                    // return:Result
                    // Return - Stops executing the current block
                    return;
                }
                default -> {
                    Calls func = Calls.entries.get(name);
                    if (func == null)
                        throw new SunScriptSyntaxException("No such function (" + name + ")");

                    // For result calls, the last argument stays a variable name, so
                    // isGreater:hp,10,res resolves hp but not res. invert has just that one
                    // argument, so nothing is resolved.
                    int valueCount = Calls.resultCalls.contains(name) ? args.length - 1 : args.length;
                    for (int idx = 0; idx < valueCount; idx++) {
                        args[idx] = extractValue(args[idx], vars);
                    }
                    func.call(args, vars);
                }
            }
        }
    }

    /**
     * Extracts the value from a key in case it needs to be accessed as a variable. Returns the key if it is a raw
     * value.
     * <p>The value is extracted by iterating through the list of variables and checking their names.</p>
     * <p>If a key is put in double quotation marks, it will be treated automatically as a raw value. In that case,
     * the method returns the key without modifications.</p>
     * @param key - the key to extract the value from
     * @param vars - the variable collection to check and iterate
     * @return - the value of the variable with the key name if found, otherwise the key
     */
    private static String extractValue(String key, List<Variable> vars) {
        // Quoted keys are kept with their quotes. Scripts parsed by the constructor had their
        // quotes removed by normalize, so this applies only to scripts passed in with quotes.
        if (key.startsWith("\"") && key.endsWith("\""))
            return key;
        // A raw value equal to a variable name is replaced by that variable's value, and the first
        // match wins.
        for (Variable var : vars) {
            if (var.getName().equals(key))
                return var.getValue();
        }
        return key;
    }


    /**
     * Normalizes the specified .ssc string by removing all spaces and newlines outside of quotation marks and
     * dropping the quotation marks themselves.
     * @param in - the input String to perform the analysis on
     * @return - the normalized string
     */
    private static String normalize(String in) {
        StringBuilder out = new StringBuilder();
        boolean insideString = false;
        // A quote toggles string mode and is dropped, so an unmatched quote keeps spaces to the
        // end. Tabs and carriage returns are always kept. 'say: "Hi there"' gives "say:Hi there".
        for (char c : in.toCharArray()) {
            if (c == '"') {
                insideString = !insideString;
            } else  {
                if (insideString || (c != ' ' && c != '\n'))
                    out.append(c);
            }
        }
        return out.toString();
    }
    /**
     * Replaces certain characters inside the specified string if they are inside square brackets.
     * <p>The default replacements are:</p>
     * <ul>
     *     <li>':' -> '*'</li>
     *     <li>';' -> '#'</li>
     *     <li>',' -> '+'</li>
     * </ul>
     * <p>They are turned back into the original characters by {@link #decode(String)}.</p>
     * @param in - the input string to analyse
     * @return - the encoded string
     */
    private static String replaceScope(String in) {
        StringBuilder out = new StringBuilder();
        int scope = 0;
        // The depth changes before the check, so the brackets themselves are copied and nested
        // blocks are encoded too. Quotes are not considered, so outside brackets a quoted ';', ':'
        // or ',' still acts as a separator.
        for (char c : in.toCharArray()) {
            if (c == '[')
                scope++;
            else if (c == ']')
                scope--;

            if (scope > 0) {
                // replace with value inside square brackets
                if (c == ';')
                    out.append(SEMIKOLON_TEMP);
                else if (c == ':')
                    out.append(KOLON_TEMP);
                else if (c == ',')
                    out.append(COMMA_TEMP);
                else out.append(c);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
    /**
     * Decodes the specified string to replace previously replaced chars into .ssc specific ones.
     * @param in - the string to decode
     * @return - the decoded string
     */
    private static String decode(String in) {
        StringBuilder out = new StringBuilder();
        int scope = 0;
        for (char c : in.toCharArray()) {
            if (c == '[')
                scope++;
            else if (c == ']')
                scope--;

            // Only depth-0 characters are restored, so nested blocks stay encoded until their own
            // if decodes them.
            if (scope == 0) {
                if (c == SEMIKOLON_TEMP)
                    c = ';';
                else if (c == KOLON_TEMP)
                    c = ':';
                else if (c == COMMA_TEMP)
                    c = ',';
            }
            out.append(c);
        }
        return out.toString();
    }



    @Override
    public void save(File saveDirectory) throws IOException {
        // Saves the current once-only flags and all globals, including those added by imports.
        new ScriptMeta(singleEvents, globals, uuid).save(saveDirectory);
    }
}
