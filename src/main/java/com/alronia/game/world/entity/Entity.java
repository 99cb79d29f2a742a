/*
 * Base for map objects placed at a pixel position, with tile coordinates found by integer division
 * by Level.TILE_SIZE. Each entity also carries an integer state, a metadata string, a script host
 * with its source path, and an optional id that decides equality. Only EntityMoving and TileEntity
 * may extend it.
 */
package com.alronia.game.world.entity;

import com.alronia.game.world.MapObject;
import com.alronia.game.world.MetaHolder;
import com.alronia.game.world.StateHolder;
import com.alronia.game.world.level.Level;
import com.alronia.script.SunScriptHost;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.MathUtil;

public abstract sealed class Entity implements MapObject, StateHolder, MetaHolder permits EntityMoving, TileEntity {

    protected int posX = 0;
    protected int posY = 0;
    protected Level level;
    private String meta = "";
    private int state = -1;
    /**
     * Starts as the NO_SCRIPT host instead of null; setScriptManager replaces the host and the
     * source together.
     */
    private SunScriptHost scriptManager = SunScriptHost.NO_SCRIPT;
    private String scriptFileSrc = null;
    private String entityID = null;

    public void setLevel(Level level){
        this.level = level;
    }

    public double getDistanceToEntity(Entity other){
        // Measured in whole tiles, so offsets smaller than a tile are dropped before the
        // hypotenuse is taken.
        return MathUtil.hyp(getTilePosX() - other.getTilePosX(),getTilePosY() - other.getTilePosY());
    }

    public double getDistanceTo(int x, int y){
        return MathUtil.hyp(getTilePosX() - x,getTilePosY() - y);
    }

    public int getDistanceToEntityX(Entity other) {
        // Signed pixel offsets from this entity to the other, unlike the tile-based distances
        // above.
        return other.posX - posX;
    }

    public int getDistanceToEntityY(Entity other) {
        return other.posY - posY;
    }

    public int getTilePosX() {
        // Integer division truncates toward zero, so any pixel position between -TILE_SIZE and 0
        // maps to tile 0.
        return posX / Level.TILE_SIZE;
    }

    public int getTilePosY() {
        return posY / Level.TILE_SIZE;
    }

    public void setTilePos(int x,int y){
        posX = x * Level.TILE_SIZE;
        posY = y * Level.TILE_SIZE;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    public Bounds2D createHitbox(){
        // Starts at the pixel position and is sized as tile width and height times TILE_SIZE,
        // truncated to int.
        return new Bounds2D(posX,posY,(int) (getTileWidth() * Level.TILE_SIZE),(int) (getTileHeight() * Level.TILE_SIZE));
    }

    @Override
    public String getMeta() {
        return meta;
    }

    @Override
    public void setMeta(String meta) {
        this.meta = meta;
    }

    public void setScriptManager(SunScriptHost scriptManager,String source){
        this.scriptManager = scriptManager;
        this.scriptFileSrc = source;
    }

    public SunScriptHost getScriptManager(){
        return scriptManager;
    }

    public String getScriptFileSrc(){
        return scriptFileSrc;
    }

    public String getEntityID() {
        return entityID;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    @Override
    public final boolean equals(Object other) {
        if(other instanceof Entity e){
            String id1 = e.entityID;
            String id2 = this.entityID;
            // With both ids set, distinct objects that share an id are equal; if either id is
            // null, only the same object is equal.
            if(id1 == null || id2 == null){
                return e == this;
            }else {
                return e.entityID.equals(this.entityID);
            }
        }
        return false;
    }
}
