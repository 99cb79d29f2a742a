/*
 * Heal ability that targets a wounded ally. Markers and clicks accept only another
 * player-controlled character below maximum health, and a click queues a heal particle effect
 * whose callback adds health, capped at the maximum. Each completed heal raises a use counter that
 * divides the base amount, so later heals are weaker. The cached info line showing the amount is
 * then rewritten to the next value.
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
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.IOUtil;

import java.awt.Graphics2D;

/**
 * This class holds the information on the heal ability
 */
public class AbilityHeal implements BattleAbility {
	private final ItemInfo itemInfo;
	private final int      baseHeal;
	/**
	 * Counts completed heals. The amount is baseHeal / (useCount + 1) and never below 1, so a base
	 * of 10 gives 10, 5, 3, 2, 2, then 1 from the sixth use onward.
	 */
	private       int      useCount = 0;

	/**
	 * Gets a new AbilityHeal
	 *
	 * @param baseHeal the base amount healed
	 */
	public AbilityHeal(int baseHeal) {
		this.baseHeal = baseHeal;
		LanguageManager lang = Alronia.getSettings().getLanguageManager();
		// useCount is still 0 here, so the info first shows the full base amount, or 1 if the base
		// is below 1.
		this.itemInfo = new ItemInfo.Builder()
				.setName("heal.name")
				.appendLine("heal.1")
				.appendLine("heal.2")
				.appendLine(String.format(lang.tryTranslate("heal.3"), Math.max(baseHeal / (useCount + 1), 1)))
				.build();
	}

	@Override
	public Texture getMarker(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                         Tile tileUnder, PlayerControlledCharacter user) {
		if (hoveredEntity instanceof PlayerControlledCharacter pcc) {
			// Same condition as onTileClicked, so the green selector appears exactly where a click
			// will heal; the user can never target itself.
			if (pcc.getStats().getValue(Attribute.HEALTH) < pcc.getStats().getValue(Attribute.MAX_HEALTH) && user != hoveredEntity) {
				return StaticTexture.fromResource("/assets/textures/icons/markers/selector_green.png");
			}
		}
		return PlayerControlledCharacter.unreachable;
	}

	@Override
	public void onTileClicked(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                          Tile tileUnder, PlayerControlledCharacter user) {
		if (hoveredEntity instanceof PlayerControlledCharacter pcc) {
			if (pcc.getStats().getValue(Attribute.HEALTH) < pcc.getStats().getValue(Attribute.MAX_HEALTH) && user != hoveredEntity) {
				// Only the user's action is blocked here; its ability selection stays until the
				// callback clears it.
				user.setCanDoAction(false);
				Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow(() -> new IllegalScreenException(ScreenBattle.class)).registerRenderCall(new RenderFX(
						hoveredEntity,
						IOUtil.tryLoadTexture("/assets/textures/particle/heal_particle.ani"),
						null,
						1250,
						() -> {
							// Computed inside the callback, so the amount uses the counter as it
							// stands when the callback runs, not at click time.
							int healAmmount = Math.max(baseHeal / (useCount + 1), 1);
							int newHealth = pcc.getStats().getValue(Attribute.HEALTH) + healAmmount;
							// Clamps to the maximum: health 8 of 10 healed by 5 becomes 10, not
							// 13.
							if (newHealth > pcc.getStats().getValue(Attribute.MAX_HEALTH)) {
								newHealth = pcc.getStats().getValue(Attribute.MAX_HEALTH);
							}
							pcc.getStats().setValue(Attribute.HEALTH, newHealth);
							// The increment comes after this heal's amount is applied, so it only
							// weakens the following uses.
							useCount++;
							user.setState(CharacterState.DONE);
							itemInfo.replaceLine(2,
									String.format(Alronia.getSettings().getLanguageManager().tryTranslate("heal.3"), Math.max(baseHeal / (useCount + 1), 1)));
							user.selectAbility(null);
						}
				));
				Alronia.getSoundHandler().playSound("/assets/sounds/abilities/heal.wav");
			}
		}
	}

	@Override
	public void onSelect(BattleParticipant user) {
	}

	@Override
	public ItemInfo getAbilityInfo() {
		// Returns the same cached instance each time, so the line rewritten after a heal is what
		// callers see.
		return itemInfo;
	}

	@Override
	public void renderButtonInside(Bounds2D bounds, ScreenBattle parent, Graphics2D g) {
		LanguageManager lang = Alronia.getSettings().getLanguageManager();
		String abilityName = lang.tryTranslate("heal.name");
		int len = parent.getStringWidth(abilityName);
		parent.drawString(g, abilityName, bounds.getMiddleX() - len / 2, bounds.getMiddleY() - parent.getFontHeight() / 2);
		final int iconSize = 32;
		parent.drawTexture(g, Attribute.HEALTH.getIcon(), bounds.getMiddleX() - len / 2 - 5 - iconSize, bounds.getMiddleY() - iconSize / 2, iconSize, iconSize);
	}
}
