/*
 * Loads and holds one level, chosen by identifier. The tile grid comes from a bundled level file,
 * the script from a bundled script file if one exists, and the entities from the save directory or
 * else from a bundled entity file. The constructor loads the script and then calls reload to build
 * tiles and entities. unload saves entity tags, the script and any savable entity, then drops the
 * grid and entity lists. Tile lookups fall back to Tile.EMPTY, which always collides, so spots off
 * the map block movement.
 */
package com.alronia.game.world.level;

import com.alronia.Alronia;
import com.alronia.exceptions.SaveStateLoadException;
import com.alronia.game.player.Player;
import com.alronia.game.world.entity.Entity;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.Logger;
import com.alronia.io.Reloadable;
import com.alronia.io.Savable;
import com.alronia.io.resources.data.EntityDataTags;
import com.alronia.io.resources.data.LevelData;
import com.alronia.script.SunScriptHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Level implements Savable, Reloadable {

    /**
     * Pixel size of one tile; with 64, pixel 130 falls in tile 2.
     */
    public static final int TILE_SIZE = 64;
    private static final String DATA_PATH = "/assets/data/lvl/";
    private static final String SCRIPT_PATH = "/assets/data/script/";
    private static final String EDT_PATH = "/assets/data/edt/";

    private final String identifier;
    private String backgroundMusic;
    private Tile[][] tiles;
    private EntityManager entityManager;
    private final Player player;
    private final SunScriptHost scriptHost;
    /**
     * Moving entities plus the tile entities in the grid; null until loadEntityList runs, and null
     * again after unload.
     */
    private List<Entity> cachedEntityList;

    public Level(final String identifier) {
        this.identifier = identifier;
        player = Alronia.getPlayer();

        try {
            @SuppressWarnings("ConstantConditions")
            final InputStream scriptInput = Level.class.getResourceAsStream(SCRIPT_PATH + identifier + ".ssc");
            // A level without a script file gets the shared NO_SCRIPT host rather than null, so
            // save and getScriptHost still have a host to use.
            if (scriptInput != null)
                scriptHost = new SunScriptHost(scriptInput, identifier);
            else
                scriptHost = SunScriptHost.NO_SCRIPT;
        } catch (IOException ioe) {
            final Logger logger = Alronia.getLogger();
            logger.log("Error on loading level script. This is a fatal error, your game file may be corrupted");
            Alronia.crash(ioe);
            // The final scriptHost must be assigned on every path that continues, so the catch has
            // to end in a throw after the crash call.
            throw new RuntimeException(ioe);
        }

        // reload builds its file names from identifier, so identifier must be set before this
        // call.
        reload();
    }

    @Override
    public void save(File saveDir) throws IOException {
        //Entity Data
        new EntityDataTags(identifier, this).save(saveDir);

        //Script
        scriptHost.save(saveDir);

        // Walks the cached list, so it covers the entities present when loadEntityList last built
        // that list.
        for (final Entity e : getAllEntities())
            if (e instanceof Savable savable)
                savable.save(saveDir);
    }

    public void tickLevel() {
        // Ticks only moving entities, in list order; tile entities are not ticked here.
        entityManager.getEntities().forEach(EntityMoving::tickEntity);
    }

    public final Tile[][] getTiles() {
        return tiles;
    }

    public String getMusic() {
        // A track set through setMusic wins over the level's table entry; with neither, the result
        // is null.
        return backgroundMusic != null ? backgroundMusic : LevelMusicData.getMusic(identifier);
    }

    public String getIntro() {
        return LevelMusicData.getIntro(identifier);
    }

    public void setMusic(String music) {
        backgroundMusic = music;
    }

    /**
     * An index out of range, a null cell, or a null grid after unload all yield Tile.EMPTY instead
     * of an exception.
     */
    public final Tile getTileAt(int x, int y) {
        try {
            final Tile tile = tiles[x][y];
            return Objects.requireNonNullElse(tile, Tile.EMPTY);
        } catch (ArrayIndexOutOfBoundsException | NullPointerException ignored) {
            return Tile.EMPTY;
        }
    }

    public final void setTileAt(int x, int y, Tile tile) {
        // This method has no bounds check, unlike getTileAt, so an index outside the grid throws
        // ArrayIndexOutOfBoundsException.
        tiles[x][y] = tile;
    }

    public final Tile getTileAtCoords(int x, int y) {
        // Integer division, so pixel (130, 70) gives tile (2, 1); pixels from -63 to -1 also give
        // 0, because Java truncates toward zero.
        x /= TILE_SIZE;
        y /= TILE_SIZE;

        return getTileAt(x, y);
    }

    public String getIdentifier() {
        return identifier;
    }

    public Tile[] getSurroundingTiles(int x, int y) {
        // Runs clockwise from north, where north is y - 1; neighbours off the grid come back as
        // Tile.EMPTY.
        return new Tile[] {
                /*  N   */  getTileAt(x    , y - 1),
                /*  NE  */  getTileAt(x + 1, y - 1),
                /*   E  */  getTileAt(x + 1, y    ),
                /*  SE  */  getTileAt(x + 1, y + 1),
                /*  S   */  getTileAt(x    , y + 1),
                /*  SW  */  getTileAt(x - 1, y + 1),
                /*   W  */  getTileAt(x - 1, y    ),
                /*  NW  */  getTileAt(x - 1, y - 1)
        };
    }

    public boolean checkCollision(final EntityMoving entity) {
        // Only the tile under the entity's feet point is tested, after converting that point from
        // pixels to tile indices.
        final Tile tile = getTileAtCoords(entity.getFeetX(entity.getX()), entity.getFeetY(entity.getY()));
        return tile.checkCollision(entity);
    }

    public boolean checkCollision(final int x, final int y) {
        final Tile tile = getTileAtCoords(x, y);
        // The entity passed is null, so the tile, and any tile entity on it, must decide without
        // one. Tiles without a tile entity return true regardless.
        return tile.checkCollision(null);
    }

    public List<EntityMoving> getEntities() {
        return entityManager.getEntities();
    }

    public List<Entity> getAllEntities() {
        return cachedEntityList;
    }

    public void loadEntityList() {
        // Rebuilt from scratch each call, with moving entities first and then tile entities column
        // by column, since the grid is indexed [x][y].
        cachedEntityList = new ArrayList<>();
        cachedEntityList.addAll(getEntities());
        for (final Tile[] arr : getTiles())
            for (final Tile t : arr)
                if (t == null) continue;
                else if (t.hasTileEntity())
                    cachedEntityList.add(t.getTileEntity());
    }

    public SunScriptHost getScriptHost() {
        return scriptHost;
    }

    public void spawnEntity(EntityMoving entity) {
        entityManager.spawnEntityInWorld(entity);
    }

    @Override
    public void unload() {
        try {
            // Saving comes first, and the references are cleared only if it succeeds, so an IO
            // error leaves the level loaded and isLoaded true.
            save(Alronia.getFileSystem().getSaveDir());

            //de-reference stuff
            tiles = null;
            entityManager = null;
            cachedEntityList = null;
        } catch (IOException ioe) {
            final Logger logger = Alronia.getLogger();
            logger.log("Level unloading was aborted due to an IO error on saving the level.");
            logger.log("This is done to prevent data loss. See below for details:");
            logger.log(ioe);
        }
    }

    @Override
    public void reload() {
        //Load level data
        final File saveDirectory = Alronia.getFileSystem().getSaveDir();
        try {
            final LevelData data = new LevelData(Level.class.getResourceAsStream(DATA_PATH + identifier + ".lvl"));
            // The grid is sized from the level data before data.load fills it through this level.
            tiles = new Tile[data.getWidth()][data.getHeight()];
            data.load(this);
        } catch (IOException e) {
            throw new SaveStateLoadException("Error on loading level data from jar. This is a fatal error, your game file may be corrupted", e);
        }

        //Load entity data
        @SuppressWarnings("ConstantConditions")
        File data = new File(saveDirectory, identifier + ".edt");
        // Starts each reload with an empty manager, so moving entities from before are dropped.
        entityManager = new EntityManager(this);
        // A saved entity file takes precedence over the bundled one, so saved entity state is used
        // whenever it exists.
        if (data.exists()) {
            try {
                EntityDataTags entityData = new EntityDataTags(identifier, new FileInputStream(data));
                entityData.load(this);
            } catch (IOException e) {
                throw new SaveStateLoadException("Failed to load entity data from save file", e);
            }
        } else {
            try {
                EntityDataTags entityData = new EntityDataTags(identifier, Level.class.getResourceAsStream(EDT_PATH + identifier + ".edt"));
                entityData.load(this);
            } catch (IOException e) {
                throw new SaveStateLoadException("Failed to load entity data from jar. This is a fatal error, your game file may be corrupted", e);
            }
        }
    }

    @Override
    public boolean isLoaded() {
        // unload clears both fields and reload sets both.
        return tiles != null && entityManager != null;
    }

    public void removeEntity(EntityMoving ent) {
        // Removing from the main list fires the entity's onRemove callbacks through
        // EntityManager's override. The removals from structures and from the cache fire nothing,
        // and removing a non-structure from structures changes nothing.
        entityManager.getEntities().remove(ent);
        entityManager.getStructures().remove(ent);
        cachedEntityList.remove(ent);
    }

    public EntityManager getEntityManager() {
        return entityManager;
    }
}
