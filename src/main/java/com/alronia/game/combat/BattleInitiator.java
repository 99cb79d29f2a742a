package com.alronia.game.combat;

import com.alronia.Alronia;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.player.Player;
import com.alronia.game.world.level.Level;

/**
 * This Interface holds information on how to start a battle
 */
public interface BattleInitiator {

	/**
	 * Gets the enemies the battle will be fought against
	 *
	 * @return an Array with Enemies
	 */
	Enemy[] getEnemies();

	/**
	 * Gets the battle map the battle will be fought on
	 *
	 * @return a BattleMap
	 */
	default BattleMap getMap() {
		// The default map is a random map of the biome under the player's current tile, so the
		// result depends on where the player stands when this is called.
		Player player = Alronia.getPlayer();
		Level level = player.getLevel();
		int x = player.getTilePosX();
		int y = player.getTilePosY();
		return level.getTileAt(x, y).getBiome().getRandomMap();
	}
}
