/*
 * Item with abilities plus combat hooks; each hook does nothing by default, so a subclass
 * overrides only the events it handles: turn start, attacking and being attacked.
 */
package com.alronia.game.item;

import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;

public abstract class ItemWithCallbacks extends AbilityProvidingItem {

	protected ItemWithCallbacks(String meta) {
		super(meta);
	}

	public void onStartTurn(PlayerControlledCharacter me) {}
	public void onAttack(PlayerControlledCharacter me, Enemy target) {}
	public void onAttacked(PlayerControlledCharacter me, Enemy attacker) {}

}
