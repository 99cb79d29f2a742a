/*
 * Potion-use ability that takes effect on selection with no target. It registers the potion's
 * bonus as a stat amplifier on the user, removes the potion from the character's inventory,
 * removes itself from the ability list and ends the user's turn. Markers always show unreachable
 * and clicks are ignored.
 */
package com.alronia.game.combat.ability.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.inventory.ItemFilter;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.item.impl.ItemPotion;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;

/**
 * This class holds the information on the UsePotion ability
 */
public class AbilityUsePotion implements BattleAbility {
	private final ItemPotion potion;

	/**
	 * Creates a new AbilityUsePotion with a potion
	 *
	 * @param potion the potion this ability will use
	 */
	public AbilityUsePotion(ItemPotion potion) {
		this.potion = potion;
	}

	@Override
	public Texture getMarker(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                         Tile tileUnder, PlayerControlledCharacter user) {
		return PlayerControlledCharacter.unreachable;
	}

	@Override
	public void onTileClicked(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                          Tile tileUnder, PlayerControlledCharacter user) {
	}

	@Override
	public void onSelect(BattleParticipant user) {
		// The amplifier is registered before the cast below, so the steps after it run only when
		// the user is a PlayerControlledCharacter.
		user.getStats().registerAmplifier(potion::getBonus);

		PlayerControlledCharacter c = (PlayerControlledCharacter) user;
		c.setCanDoAction(false);
		c.selectAbility(null);
		// Removes the inventory item that ItemFilter.equals matches against this potion.
		c.getCharacterInventory().removeItem(ItemFilter.equals(potion));
		// Removing the ability itself means this potion can be used only once through it.
		c.getAbilities().remove(this);
		// DONE is set directly, with no effect animation, so the turn ends during selection.
		user.setState(CharacterState.DONE);
	}

	@Override
	public ItemInfo getAbilityInfo() {
		ItemInfo potionInfo = potion.getItemInfo();
		LanguageManager lang = Alronia.getSettings().getLanguageManager();
		return new ItemInfo.Builder()
				.setName(String.format(lang.tryTranslate("usePotion.name"), potionInfo.name()))
				.appendLine("usePotion.1")
				.appendLine("usePotion.2")
				.addStatInfo(potion.getBonusValues())
				.build();
	}

	@Override
	public void renderButtonInside(Bounds2D bounds, ScreenBattle parent, Graphics2D g) {
		LanguageManager lang = Alronia.getSettings().getLanguageManager();
		String abilityName = lang.tryTranslate("abilities.use");

		int len = parent.getStringWidth(abilityName);
		parent.drawString(g, abilityName, bounds.getMiddleX() - len / 2, bounds.getMiddleY() - parent.getFontHeight() / 2);
		final int iconSize = 32;
		// The label is the generic use text for every potion; the potion's own icon tells the
		// buttons apart.
		parent.drawTexture(g, potion.getIcon(), bounds.getMiddleX() - len / 2 - 5 - iconSize, bounds.getMiddleY() - iconSize / 2, iconSize, iconSize);
	}
}
