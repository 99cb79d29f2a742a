/*
 * Defend ability that needs no target. Selecting it with a player-controlled user blocks further
 * actions, queues a defense-icon effect on the battle screen and plays a stat-boost sound. When
 * the effect's callback runs, the character defends, clears its selected ability and is marked
 * done. Tile markers always show unreachable and clicks do nothing, so selecting the ability is
 * the only way it acts.
 */
package com.alronia.game.combat.ability.impl;

import com.alronia.Alronia;
import com.alronia.exceptions.IllegalScreenException;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.animation.impl.RenderFX;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;

/**
 * This class holds the information on the defend ability
 */
public class AbilityDefend implements BattleAbility {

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
		// Users that are not player-controlled get no effect at all.
		if (user instanceof PlayerControlledCharacter pcc) {
			// Action is blocked before the effect is queued, so no second action can start while
			// it plays.
			pcc.setCanDoAction(false);
			// Throws IllegalScreenException when the current screen is not a ScreenBattle.
			Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow(() -> new IllegalScreenException(ScreenBattle.class)).registerRenderCall(new RenderFX(
					user,
					Attribute.DEFENSE.getIcon(),
					null,
					650,
					() -> {
						// Clearing the selection and setting DONE happen here rather than in
						// onSelect, so the turn ends only once the effect reaches its callback.
						pcc.defend();
						pcc.selectAbility(null);
						pcc.setState(CharacterState.DONE);
					}
			));
			Alronia.getSoundHandler().playSound("/assets/sounds/abilities/statBoost.wav");
		}
	}

	@Override
	public ItemInfo getAbilityInfo() {
		return new ItemInfo.Builder()
				.setName("defend.name")
				.appendLine("defend.1")
				.appendLine("defend.2")
				.build();
	}

	@Override
	public void renderButtonInside(Bounds2D bounds, ScreenBattle parent, Graphics2D g) {
		LanguageManager lang = Alronia.getSettings().getLanguageManager();
		String abilityName = lang.tryTranslate("defend.name");
		int len = parent.getStringWidth(abilityName);
		parent.drawString(g, abilityName, bounds.getMiddleX() - len / 2, bounds.getMiddleY() - parent.getFontHeight() / 2);
		final int iconSize = 32;
		// The 32-pixel icon sits 5 pixels left of the centred name: with a middle x of 100 and a
		// text width of 40, the text starts at 80 and the icon spans 43 to 75.
		parent.drawTexture(g, Attribute.DEFENSE.getIcon(), bounds.getMiddleX() - len / 2 - 5 - iconSize, bounds.getMiddleY() - iconSize / 2, iconSize, iconSize);
	}
}
