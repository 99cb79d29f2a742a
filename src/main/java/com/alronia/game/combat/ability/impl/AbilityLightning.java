/*
 * Lightning attack against an enemy. Hovering an enemy shows the attack marker. Clicking one
 * clears the user's selection, blocks further actions and queues a lightning animation with its
 * sound on the battle screen. When the effect's callback runs, the target takes damage based on
 * the user's magic and is marked dead if its stats report death, and the user is marked done.
 */
package com.alronia.game.combat.ability.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.animation.impl.RenderFX;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.settings.language.LanguageManager;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.IOUtil;

import java.awt.Graphics2D;

/**
 * This class holds the information on the lightning ability
 */
public class AbilityLightning implements BattleAbility {

	private static final String  lightningSound = "/assets/sounds/abilities/lightning.wav";
	private static final Texture lightningFX    = IOUtil.tryLoadTexture("/assets/textures/particle/lightning.ani");
	/**
	 * Class initialisation requires the loaded texture to be an Animation; its first frame serves
	 * as the button icon.
	 */
	private static final Texture lightningIcon  = ((Animation) lightningFX).getFrames()[0];

	@Override
	public Texture getMarker(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                         Tile tileUnder, PlayerControlledCharacter user) {
		if (hoveredEntity instanceof Enemy) {
			return PlayerControlledCharacter.attack;
		}
		return PlayerControlledCharacter.unreachable;
	}

	@Override
	public void onTileClicked(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                          Tile tileUnder, PlayerControlledCharacter user) {
		// Hovering anything other than an enemy, including an empty tile, makes the click do
		// nothing.
		if (hoveredEntity instanceof Enemy target) {
			// The selection is cleared before the effect starts, unlike the heal ability, which
			// clears it in its callback.
			user.selectAbility(null);
			user.setCanDoAction(false);
			// With no supplier, orElseThrow raises NoSuchElementException when the current screen
			// is not a ScreenBattle.
			Alronia.getScreenIfInstance(ScreenBattle.class).orElseThrow().registerRenderCall(new RenderFX(
					target,
					lightningFX,
					lightningSound,
					500,
					() -> {
						// Damage is 3 plus the user's MAGIC, read when the callback runs: a MAGIC
						// of 4 deals 7.
						int damage = 3 + user.getStats().getValue(Attribute.MAGIC);
						target.getStats().dealDamage(damage);
						// Death is checked only after the damage is dealt, so the state change
						// reflects this hit.
						if (target.getStats().isDead()) {
							target.setState(CharacterState.DEAD);
						}
						user.setState(CharacterState.DONE);
					}
			));
		}
	}

	@Override
	public void onSelect(BattleParticipant user) {
	}

	@Override
	public ItemInfo getAbilityInfo() {
		// Builds a new info object on every call, though its content never changes.
		return new ItemInfo.Builder()
				.setName("ability.lightning")
				.appendLine("ability.lightning.description")
				.build();
	}

	@Override
	public void renderButtonInside(Bounds2D bounds, ScreenBattle parent, Graphics2D g) {
		LanguageManager lang = Alronia.getSettings().getLanguageManager();
		String abilityName = lang.tryTranslate("ability.lightning");
		int len = parent.getStringWidth(abilityName);
		parent.drawString(g, abilityName, bounds.getMiddleX() - len / 2, bounds.getMiddleY() - parent.getFontHeight() / 2);
		final int iconSize = 32;
		parent.drawTexture(g, lightningIcon, bounds.getMiddleX() - len / 2 - 5 - iconSize, bounds.getMiddleY() - iconSize / 2, iconSize, iconSize);
	}
}
