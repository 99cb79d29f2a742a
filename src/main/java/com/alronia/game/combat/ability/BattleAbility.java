package com.alronia.game.combat.ability;

import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.game.item.ItemInfo;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;

/**
 * This interface holds information on how abilities behave and are rendered in combat
 */
public interface BattleAbility {

	/**
	 * Gets the marker that will be rendered on the tiles in the player ability range
	 *
	 * @param x            the x position of this marker
	 * @param y            the y position of this marker
	 * @param screen       the screen where this marker is rendered
	 * @param hoveredEntity the entity that is hovered over
	 * @param tileUnder    the tile under this marker
	 * @param user         the user of this ability
	 * @return the marker that will be rendered on the tile
	 * @see com.alronia.game.combat.characters.PlayerControlledCharacter#unreachable
	 * @see com.alronia.game.combat.characters.PlayerControlledCharacter#attack
	 */
	Texture getMarker(int x, int y, ScreenBattle screen,
	                  BattleParticipant hoveredEntity, Tile tileUnder,
	                  PlayerControlledCharacter user);

	/**
	 * Called on mouseclick in battle
	 *
	 * @param x            the x position of the clicked tile
	 * @param y            the y position of the clicked tile
	 * @param screen       the screen where this marker is rendered
	 * @param hoveredEntity the entity that is under the mouse
	 * @param tileUnder    the tile that is clicked
	 * @param user         the user of this ability
	 */
	void onTileClicked(int x, int y, ScreenBattle screen, BattleParticipant hoveredEntity,
	                   Tile tileUnder, PlayerControlledCharacter user);

	/**
	 * Called when an ability has been selected
	 *
	 * @param user the user of this ability
	 */
	void onSelect(BattleParticipant user);

	/**
	 * Gets the info for an ability
	 *
	 * @return the info for an ability
	 */
	default ItemInfo getAbilityInfo() {
		// Abilities that don't override this show the shared empty info. The implementations here
		// either build a new ItemInfo on each call or keep one instance and update it in place.
		return ItemInfo.EMPTY;
	}

	/**
	 * Renders the inside of the button of this ability
	 *
	 * @param bounds the bounds of the button where this ability is rendered in
	 * @param parent the parent screen
	 * @param g      the graphics
	 */
	default void renderButtonInside(Bounds2D bounds, ScreenBattle parent, Graphics2D g) {
	}
}
