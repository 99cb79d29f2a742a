/*
 * Base for items that grant battle abilities: subclasses register them through addAbility, and
 * getAbilities returns the live list, not a copy.
 */
package com.alronia.game.item;

import com.alronia.game.combat.ability.BattleAbility;

import java.util.ArrayList;
import java.util.List;

public abstract class AbilityProvidingItem extends Item {

	private final List<BattleAbility> abilities;

	protected AbilityProvidingItem(String meta) {
		super(meta);
		this.abilities = new ArrayList<>();
	}

	protected void addAbility(BattleAbility ability) {
		this.abilities.add(ability);
	}

	public List<BattleAbility> getAbilities() {
		return this.abilities;
	}
}
