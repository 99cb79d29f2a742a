/*
 * Battle units whose turn is played by a BattleAI. startTurn casts the current screen to
 * ScreenBattle, which throws ClassCastException on any other screen, hands it with the map and
 * this unit to the AI, then sets moveDone. When the queued animations later finish,
 * animationsCompleteCallback turns that flag into the DONE state and clears it, so a batch
 * finishing while the flag is unset leaves the state alone.
 */
package com.alronia.game.combat.characters;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.ai.BattleAI;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;

public abstract non-sealed class Enemy extends BattleParticipant {
    private boolean moveDone = false;
    private final BattleAI ai;

    protected Enemy(final EntityStats stats, final String name, final Texture profilePic, final BattleAI ai) {
        super(stats, name, profilePic);
        this.ai = ai;
    }

    @Override
    public void startTurn(final BattleMap map) {
        this.ai.doMove(this, (ScreenBattle) Alronia.getCurrentScreen(), map);
        this.moveDone = true;
    }

    @Override
    public void animationsCompleteCallback() {
        if (this.moveDone) {
            this.setState(CharacterState.DONE);
            this.moveDone = false;
        }
    }

    public Texture getProjectileTexture() {
        return null;
    }
}
