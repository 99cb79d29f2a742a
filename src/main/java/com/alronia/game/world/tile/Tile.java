/*
 * Base for map tiles. Each tile has a biome, an optional tile entity that takes over collision, a
 * mark flag, and an integer state that starts at -1. Loading the class first reads the tile ID
 * table, so makeTileFromId can build tiles by number, and then creates EMPTY, the void tile
 * returned where no tile exists.
 */
package com.alronia.game.world.tile;

import com.alronia.exceptions.ResourceLoadException;
import com.alronia.game.world.MapObject;
import com.alronia.game.world.StateHolder;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;

import java.io.IOException;

public abstract class Tile implements MapObject, StateHolder {

    public static final Tile EMPTY;

    static {
        try {
            // The ID table is filled before EMPTY is built, and a read failure aborts class
            // initialisation, so Tile is unusable without IDs.
            TileIDTable.init(Tile.class.getResourceAsStream("/assets/data/tile.map"));
        } catch (IOException e) {
            throw new ResourceLoadException(e, "Error on fetching tile IDs");
        }

        EMPTY = new Tile() {
            private final Texture voidAnimation = Animation.fromAniSource("/assets/textures/blocks/void/void.ani");

            @Override
            public boolean checkCollision(EntityMoving entity) {
                // The void always blocks, so the edge of the map and empty cells stop movement.
                return true;
            }

            @Override
            public Texture getTexture() {
                return voidAnimation;
            }
        };
    }

    private final Biome biome;
    private boolean marked = false;

    protected TileEntity tileEntity = null;

    /**
     * Stays -1 until setState is called.
     */
    private int state = -1;

    protected Tile(Biome biome) {
        this.biome = biome;
    }

    protected Tile() {
        // A tile built without a biome falls under UNKNOWN, so fights there draw from UNKNOWN's
        // battle map.
        this.biome = Biome.UNKNOWN;
    }

    public boolean hasTileEntity() {
        return tileEntity != null;
    }
    public float getSlownessModifier() {return 1f;}
    public int getDamagePerSecond() {return 0;}

    public void setTileEntity(TileEntity tileEntity) {
        this.tileEntity = tileEntity;
    }

    public String getStepSound() {
        return "/assets/sounds/step/step.wav";
    }

    public TileEntity getTileEntity() {
        return tileEntity;
    }

    public boolean checkCollision(EntityMoving entity) {
        // When a tile entity is present, it alone decides collision, either way; a tile without
        // one always blocks.
        if (hasTileEntity())
            return tileEntity.checkCollision(entity);
        return true;
    }

    //Mark/Unmark
    public void setMarked(boolean flag) {
        marked = flag;
    }

    //Check if marked
    public boolean isMarked() {
        return marked;
    }

    @Override
    public final double getTileWidth() {
        return 1;
    }

    @Override
    public final double getTileHeight() {
        return 1;
    }

    public Biome getBiome() {
        return biome;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(final int state) {
        this.state = state;
    }

    public static Tile makeTileFromId(final int id) {
        return TileIDTable.create(id);
    }
}
