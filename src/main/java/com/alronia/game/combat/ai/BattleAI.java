package com.alronia.game.combat.ai;

import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.render.screen.impl.ScreenBattle;

/**
 * This class represents artificial intelligences capable of directing enemy movements
 */
public interface BattleAI {

    /**
     * Queues all appropriate animations for the enemy, getting them ready for their next turn
     * @param me      - the enemy
     * @param screen  - the screen the enemy exists on
     * @param map     - the map of the screen. used for checking collisions and positions
     */
    void doMove(Enemy me, ScreenBattle screen, BattleMap map);

}
