/*
 * Implements an enemy AI whose turn does nothing: doMove queues no animation and changes no state,
 * so the enemy stays put.
 */
package com.alronia.game.combat.ai.impl;

import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.BattleAI;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.render.screen.impl.ScreenBattle;

public class BattleAIStatic implements BattleAI {

    @Override
    public void doMove(Enemy me, ScreenBattle screen, BattleMap map) {
        // no-op
    }

}
