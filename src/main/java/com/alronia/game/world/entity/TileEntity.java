package com.alronia.game.world.entity;

/**
 * Entities located within a tile.
 */
public abstract non-sealed class TileEntity extends Entity {

    protected TileEntity(String meta) {
        // Meta is set after Entity's field initializer has made it an empty string, so the given
        // value is the one that stays.
        super();
        setMeta(meta);
    }

    /**
     * Checks if the given entity can walk on this tile entity.
     */
    public abstract boolean checkCollision(EntityMoving entity);

    /**
     * Whether the player sprite should be rendered below the entity's sprite. Default is true.
     */
    public boolean renderBelowCharacter(){
        return true;
    }

    @Override
    public double getTileWidth() {
        return 1;
    }

    @Override
    public double getTileHeight() {
        return 1;
    }
}
