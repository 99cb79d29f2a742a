package com.alronia.game.world.entity;

import com.alronia.game.world.entity.ai.EntityAI;
import com.alronia.game.world.entity.structure.Structure;
import com.alronia.game.world.level.Level;
import com.alronia.game.world.tile.Tile;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.MathUtil;
import com.alronia.utility.RandomUtil;

public abstract non-sealed class EntityMoving extends Entity {

    private final EntityAI ai;
    protected int rotation = 0;//facing up initially
    // Field initializers run while posX is still 0, so lastX and lastY start at 0 until the first
    // tick.
    protected int lastX = getX();
    protected int lastY = getY();
    private int originX;
    private int originY;
    // Starts above 5 so that isMoving is false until the first successful move.
    protected int ticksSinceMovement = 6;
    private boolean isCollided = false;

    protected EntityMoving(EntityAI ai){
        this.ai = ai;
    }

    /*
     * Returns the current x location of the entity.
     */
    public int getX() {
        return posX;
    }

    /*
     * Returns the current y location of the entity
     */
    public int getY() {
        return posY;
    }

    public int getSpeed(){
        return 5;
    }

    public void setRotation(int rotation){
        this.rotation = rotation;
    }

    public void setPosition(int x, int y){
        posX = x;
        posY = y;
    }

    public void setOrigin(int x,int y){
        originX = x;
        originY = y;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setPositionTiles(int x, int y) {
        setPosition(x * Level.TILE_SIZE,y * Level.TILE_SIZE);
    }

    /*
     * Returns the position of the entity during the last game tick.
     */
    public int getLastX(){
        return lastX;
    }

    public int getLastY(){
        return lastY;
    }

    /*
     * Returns true if the entity has moved recently.
     */
    public boolean isMoving(){
        // Stays true until six ticks in a row pass without a successful move.
        return ticksSinceMovement <= 5;
    }

    /*
     * Gets the direction the entity is facing. This can be between 0-3, since there are four directions.
     */
    public int getRotation() {
        return rotation;
    }

    /*
     * Attempts to move the entity in the direction its facing.
     */
    public void move(){
        move(getSpeed());
    }

    // Rotation 0 decreases y, 1 increases x, 2 increases y and 3 decreases x. Any other rotation
    // tests the current spot in place.
    public void move(int speed) {
        // Calculate new x and y
        int newX = posX;
        int newY = posY;
        switch(rotation){
            case 0 -> newY -= speed;
            case 1 -> newX += speed;
            case 2 -> newY += speed;
            case 3 -> newX -= speed;
        }

        // Prevent walking off the top and left edges of the map.
        if(newX < -32){
            newX = -32;
            isCollided = true;
        }
        if(newY < -32){
            newY = -32;
            isCollided = true;
        }

        //Check collision with map tiles
        int feetX = getFeetX(newX), feetY = getFeetY(newY);
        // Tile collision is tested only at the feet point, not across the whole hitbox.
        Tile tile = level.getTileAtCoords(feetX,feetY); //Get the tile the 'feet' are on
        if (tile.equals(Tile.EMPTY)){
            isCollided = true;
            return;
        }

        //Check collision with structures
        Bounds2D newHitbox = new Bounds2D(newX,newY,(int) (Level.TILE_SIZE * getTileWidth()),(int) (Level.TILE_SIZE * getTileHeight()));
        for(Structure structure : level.getEntityManager().getStructures()){
            if(structure.createHitbox().intersects(newHitbox)){
                isCollided = true;//Collided with a structure, stop moving
                return;
            }
        }

        //Move if on a valid tile
        if (level.getTileAtCoords(feetX, feetY).checkCollision(this)) {
            // Only a successful move changes the position and resets ticksSinceMovement.
            posX = newX;
            posY = newY;
            ticksSinceMovement = 0;
            isCollided = false;
        }else{
            isCollided = true;
        }
    }

    public boolean isCollided(){
        return isCollided;
    }

    /*
     * Returns the y location of the character's feet.
     */
    public int getFeetY(int current) {
        // A fixed offset that does not depend on entity size, for example current 100 gives 153.
        return (int) (current + 53.333332F);
    }

    /*
     * Returns the x location of the character's feet.
     */
    public int getFeetX(int current) {
        // The horizontal centre of the hitbox; for a one-tile-wide entity this is current plus
        // TILE_SIZE / 2.
        return (int) (current + ((getTileWidth() * Level.TILE_SIZE) / 2.0));
    }

    // tickEntity copies the position into last after the AI runs, so these are 0 right after a
    // tick and non-zero only for moves made since then.
    public int getDeltaX(){
        return posX - lastX;
    }

    public int getDeltaY(){
        return posY - lastY;
    }

    public void onSpawn(){
        rotation = RandomUtil.randomInRange(0,3);
    }

    public void tickEntity(){
        ticksSinceMovement++;

        ai.move(this);

        lastX = posX;
        lastY = posY;
    }

    public int getTicksSinceMovement() {
        return ticksSinceMovement;
    }

    public Level getLevel() {
        return level;
    }

    // These are overloads chosen by the argument's static type. The Entity(Entity) versions are
    // picked otherwise.
    public int getDistanceToEntityX(EntityMoving other){
        return other.getX() - getX();
    }

    public int getDistanceToEntityY(EntityMoving other){
        return other.getY() - getY();
    }

    @Override
    public double getDistanceTo(int x, int y){
        return MathUtil.hyp(getX() - x,getY() - y);
    }

    // Measures in position units, whereas the Entity(Entity) overload measures in tiles. Which one
    // runs depends on the argument's static type.
    public double getDistanceToEntity(EntityMoving other){
        return MathUtil.hyp(getX() - other.getX(),getY() - other.getY());
    }
}
