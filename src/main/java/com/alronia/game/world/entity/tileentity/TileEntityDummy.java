/*
 * A target-dummy tile entity. Interacting with it starts a practice battle against one EnemyDummy
 * through a screen transition. The battle map is a random map from the biome of the tile the
 * player stands on. The player's team comes from Player.createTeam, and the current level screen
 * is passed along to the battle.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.enemy.EnemyDummy;
import com.alronia.game.player.Player;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.game.world.level.Level;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.render.screen.impl.ScreenLevel;
import com.alronia.render.screen.impl.ScreenTransition;

public class TileEntityDummy extends TileEntity implements Interactable {

    /**
     * A public static texture, loaded once when the class is initialized and shared by every
     * dummy.
     */
    public static final Texture texture = StaticTexture.fromResource(
            "/assets/textures/tileentity/objects/target-dummy.png");

    public TileEntityDummy(String meta) {
        super(meta);
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        return false;
    }

    @Override
    public void onInteract() {
        // The current screen is cast to ScreenLevel, so this interaction requires a level screen
        // to be showing. The final constructor argument is null.
        Alronia.showScreen(new ScreenTransition(Alronia.getCurrentScreen(),
                new ScreenBattle(findMap(), new Enemy[] {new EnemyDummy()}, Alronia.getPlayer().createTeam(),
                        (ScreenLevel) Alronia.getCurrentScreen(), null)));
    }

    /**
     * The map comes from the biome of the tile under the player's tile position, not the tile
     * under the dummy.
     */
    private BattleMap findMap() {
        Player player = Alronia.getPlayer();
        Level level = player.getLevel();
        int x = player.getTilePosX();
        int y = player.getTilePosY();
        return level.getTileAt(x, y).getBiome().getRandomMap();
    }
}
