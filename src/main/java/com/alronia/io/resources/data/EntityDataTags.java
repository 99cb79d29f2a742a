/*
 * Converts a level's moving entities and tile entities to a plain-text record format and rebuilds
 * them from it. Each record is a fully qualified class name followed by " {", then indented
 * key=value lines, closed by "}". The Level constructor writes the text once and keeps it together
 * with the live entity sets. The stream constructor parses the text and creates new objects by
 * reflection into the same sets. save writes the stored text to "<identifier>.edt" and saves each
 * entity's script, while load pushes the sets into a level and then calls loadEntityList.
 */
package com.alronia.io.resources.data;

import com.alronia.Alronia;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.game.world.level.Level;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.Logger;
import com.alronia.io.Savable;
import com.alronia.script.SunScriptHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EntityDataTags implements Savable {

    /**
     * Indentation for key lines only; the parser strips all whitespace from keys and values, so
     * its width has no effect on reading.
     */
    private static final String TAB = "   ";

    /**
     * The exact text that save writes. Changes made to the entities after construction do not
     * appear in it.
     */
    private final String content;
    private final String identifier;

    private final Set<EntityMoving> entities = new HashSet<>();
    private final Set<TileEntity> tileEntities = new HashSet<>();

    /**
     * Tile entities are found by scanning every grid cell, and their x and y are the grid indices.
     * Moving entities store their position as given by getX and getY. Their origin is divided by
     * Level.TILE_SIZE so it is stored in tiles; the reader multiplies it back.
     */
    public EntityDataTags(String identifier, Level level) {

        this.identifier = identifier;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < level.getTiles().length; i++) {
            for (int j = 0; j < level.getTiles()[i].length; j++) {
                Tile tile = level.getTileAt(i, j);
                if (tile.hasTileEntity()) {
                    TileEntity tileEntity = tile.getTileEntity();
                    builder.append(tileEntity.getClass().getName()).append(" {").append("\n");
                    builder.append(TAB).append("tile=true").append("\n");
                    builder.append(TAB).append("x=").append(i).append("\n");
                    builder.append(TAB).append("y=").append(j).append("\n");
                    builder.append(TAB).append("meta=").append(tileEntity.getMeta()).append("\n");
                    builder.append(TAB).append("state=").append(tileEntity.getState()).append("\n");
                    builder.append(TAB).append("id=").append(tileEntity.getEntityID()).append("\n");
                    // The script key is written only when a script source exists; a record without
                    // it is read back with no script host.
                    if (tileEntity.getScriptFileSrc() != null)
                        builder.append(TAB).append("script=").append(tileEntity.getScriptFileSrc()).append("\n");
                    builder.append("}").append("\n");
                    tileEntities.add(tileEntity);
                }
            }
        }

        for (EntityMoving entity : level.getEntities()) {
            builder.append(entity.getClass().getName()).append(" {").append("\n");
            builder.append(TAB).append("tile=false\n");
            builder.append(TAB).append("x=").append(entity.getX()).append("\n");
            builder.append(TAB).append("y=").append(entity.getY()).append("\n");
            builder.append(TAB).append("ox=").append(entity.getOriginX() / Level.TILE_SIZE).append("\n");
            builder.append(TAB).append("oy=").append(entity.getOriginY() / Level.TILE_SIZE).append("\n");
            builder.append(TAB).append("meta=").append(entity.getMeta()).append("\n");
            builder.append(TAB).append("state=").append(entity.getState()).append("\n");
            builder.append(TAB).append("id=").append(entity.getEntityID()).append("\n");
            if (entity.getScriptFileSrc() != null)
                builder.append(TAB).append("script=").append(entity.getScriptFileSrc()).append("\n");
            builder.append("}").append("\n");
        }

        this.content = builder.toString();
        entities.addAll(level.getEntities());

    }

    /**
     * Parses records, skipping any that fail, and fills the entity sets; content keeps the input
     * minus its comment lines.
     */
    public EntityDataTags(String identifier, InputStream input) throws IOException {

        // A FileInputStream, such as the one the File constructor always passes, means x and y are
        // read as raw positions. Any other stream, such as a classpath resource, has them read as
        // tile coordinates.
        boolean isFromSaveFile = input instanceof FileInputStream;

        this.identifier = identifier;

        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringBuilder all = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            // Only lines that begin with '#' are dropped; a '#' later in a line is kept.
            if (line.startsWith("#")) continue;
            all.append(line).append("\n");
        }

        content = all.toString();

        // Empty input leaves both entity sets empty.
        if (content.isEmpty()) return;

        // The piece after the last "}" is normally just the final newline, so it is skipped below.
        String[] entries = content.split("}");

        for (String entry : entries) {
            if (entry.equals(entries[entries.length - 1])) continue;
            try {

                boolean firstElement = true;

                // From the second record on, each entry starts with the newline that followed the
                // previous "}". For "\nFoo {\n   x=1\n", elements is ["", "Foo {", "   x=1"].
                String[] elements = entry.split("\n");

                String className = elements[0].split(" ")[0];

                Class<?> clazz;

                // In that case Class.forName("") throws ClassNotFoundException, so the class name
                // is taken from elements[1] and the key lines start at index 2, as firstElement
                // records.
                try {
                    clazz = Class.forName(className);
                } catch (ReflectiveOperationException e) {
                    firstElement = false;
                    System.out.println(className);
                    className = elements[1].split(" ")[0].replaceAll("\\s+", "");
                    clazz = Class.forName(className);
                }

                Map<String, String> data = new HashMap<>();

                if (elements.length > 1) {
                    for (int i = (firstElement) ? 1 : 2; i < elements.length; i++) {
                        // A line with no '=' throws ArrayIndexOutOfBoundsException, which is
                        // logged below and skips the whole record. For a value holding '=', such
                        // as "a=b=c", only "b" is kept.
                        String[] split = elements[i].split("=");
                        data.put(split[0].replaceAll("\\s+", ""), split[1].replaceAll("\\s+", ""));
                    }
                }

                // A missing "tile" key gives parseBoolean(null), which is false, so the record
                // becomes a moving entity.
                boolean isTileEntity = Boolean.parseBoolean(data.get("tile"));

                if (isTileEntity) {

                    TileEntity tileEntity;

                    // Constructors are tried in order: no arguments, then (meta), then (meta, id).
                    // If all three fail, the exception reaches the outer catch and the record is
                    // skipped.
                    try {
                        tileEntity = (TileEntity) clazz.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        try {
                            tileEntity = (TileEntity) clazz.getDeclaredConstructor(String.class).newInstance(data.get("meta"));
                        } catch (ReflectiveOperationException e2) {
                            tileEntity = (TileEntity) clazz.getDeclaredConstructor(String.class, String.class).newInstance(data.get("meta"), data.get("id"));
                        }

                    }

                    tileEntity.setMeta(data.get("meta"));

                    // parseInt(null) also throws NumberFormatException, so a missing state becomes
                    // -1 just like a malformed one.
                    try {
                        tileEntity.setState(Integer.parseInt(data.get("state")));
                    } catch (NumberFormatException nfe) {
                        tileEntity.setState(-1);
                    }

                    try {
                        tileEntity.setTilePos(Integer.parseInt(data.get("x")), Integer.parseInt(data.get("y")));
                    } catch (NumberFormatException nfe) {
                        tileEntity.setTilePos(0, 0);
                    }

                    tileEntity.setEntityID(data.get("id"));

                    String scriptFile = data.get("script");
                    if (scriptFile != null) {
                        // The script is loaded as a classpath resource at the stored path and tied
                        // to the entity's id.
                        SunScriptHost scriptManager = new SunScriptHost(EntityDataTags.class.getResourceAsStream(scriptFile), data.get("id"));
                        tileEntity.setScriptManager(scriptManager, scriptFile);
                    }

                    tileEntities.add(tileEntity);
                } else {

                    EntityMoving entity;

                    try {
                        entity = (EntityMoving) clazz.getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        String meta = data.get("meta");
                        entity = (EntityMoving) clazz.getDeclaredConstructor(String.class).newInstance(meta);
                    }

                    entity.setMeta(data.get("meta"));

                    try {
                        entity.setState(Integer.parseInt(data.get("state")));
                    } catch (NumberFormatException nfe) {
                        entity.setState(-1);
                    }

                    // If any of x, y, ox or oy is missing or not an integer, tile position and
                    // origin are reset to zero.
                    try {
                        if (isFromSaveFile)
                            entity.setPosition(Integer.parseInt(data.get("x")), Integer.parseInt(data.get("y")));
                        else
                            entity.setPositionTiles(Integer.parseInt(data.get("x")), Integer.parseInt(data.get("y")));
                        entity.setOrigin(Integer.parseInt(data.get("ox")) * Level.TILE_SIZE, Integer.parseInt(data.get("oy")) * Level.TILE_SIZE);
                    } catch (NumberFormatException nfe) {
                        entity.setTilePos(0, 0);
                        entity.setOrigin(0, 0);
                    }

                    entity.setEntityID(data.get("id"));
                    String scriptFile = data.get("script");
                    if (scriptFile != null) {
                        SunScriptHost scriptManager = new SunScriptHost(EntityDataTags.class.getResourceAsStream(scriptFile), data.get("id"));
                        entity.setScriptManager(scriptManager, scriptFile);
                    }

                    entities.add(entity);

                }

            } catch (ReflectiveOperationException e) {
                Logger logger = Alronia.getLogger();
                logger.log("Error on loading Entity from Entity Data Tags. See below for details: ");
                logger.log(e);
            } catch (ArrayIndexOutOfBoundsException e) {
                Logger logger = Alronia.getLogger();
                logger.log("Corrupted entity data file. See below for details: ");
                logger.log(e);
            }
        }

        reader.close();
    }

    /**
     * Always passes a FileInputStream, so entity positions in the file are read as raw positions
     * rather than tiles.
     */
    public EntityDataTags(String identifier, File file) throws IOException {
        this(identifier, new FileInputStream(file));
    }

    @Override
    public void save(File saveDirectory) throws IOException {
        // FileWriter replaces any existing content of the file.
        File f = new File(saveDirectory, this.identifier + ".edt");
        f.createNewFile();
        FileWriter writer = new FileWriter(f);
        writer.write(this.content);
        writer.close();
        for (EntityMoving e : entities) {
            SunScriptHost scriptManager = e.getScriptManager();
            // NO_SCRIPT is a sentinel compared by identity; every other host is saved into the
            // same directory.
            if (scriptManager != SunScriptHost.NO_SCRIPT)
                scriptManager.save(saveDirectory);
        }
        for (TileEntity e : tileEntities) {
            SunScriptHost scriptManager = e.getScriptManager();
            if (scriptManager != SunScriptHost.NO_SCRIPT)
                scriptManager.save(saveDirectory);
        }
    }

    /**
     * Entities are spawned and tile entities attached at their stored tile positions before
     * loadEntityList is called, so that call sees everything added here.
     */
    public void load(Level level) {
        this.entities.forEach(level::spawnEntity);
        this.tileEntities.forEach(
                tileEntity -> level.getTileAt(tileEntity.getTilePosX(), tileEntity.getTilePosY())
                        .setTileEntity(tileEntity)
        );

        level.loadEntityList();
    }

    /**
     * Returns the live set, so changes made by callers affect what load and save use.
     */
    public Set<TileEntity> getTileEntities() {
        return tileEntities;
    }
}
