/*
 * Holds the moving entities of one level, and also keeps the structures among them in a second
 * list. Spawning adds an entity to one or both lists, and removing an entity from the main list
 * fires its onRemove script callbacks first.
 */
package com.alronia.game.world.level;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.structure.Structure;

import java.util.ArrayList;
import java.util.List;

public class EntityManager {

    private final Level level;
    /**
     * Only remove(Object) is overridden, so the onRemove event runs on that call but not on other
     * removal methods such as removeAll or clear.
     */
    private final List<EntityMoving> entities = new ArrayList<>() {
        @Override
        public boolean remove(Object e) {
            if (e instanceof EntityMoving entity)
                entity.getScriptManager().runEventCallbacks("onRemove");
            return super.remove(e);
        }
    };
    private final List<Structure> structures = new ArrayList<>();

    public EntityManager(Level level) {
        this.level = level;
    }

    /**
     * The level is set and onSpawn runs before the add, so onSpawn sees the entity's level while
     * the entity is not yet in this list.
     */
    public void spawnEntityInWorld(EntityMoving entity) {
        entity.setLevel(level);
        entity.onSpawn();
        entities.add(entity);
        if (entity instanceof Structure structure)
            structures.add(structure);
    }

    public List<EntityMoving> getEntities() {
        return entities;
    }

    public List<Structure> getStructures() {
        return structures;
    }
}
