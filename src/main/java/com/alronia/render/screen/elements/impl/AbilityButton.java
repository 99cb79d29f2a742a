/*
 * A battle-screen button that lets a player-controlled character pick or drop one ability. A left
 * click inside its bounds does something only while the user can act: it plays a click sound,
 * flips the selected flag and passes the ability, or null, to the user, so the flag and the user's
 * choice change together. Drawing happens only on a ScreenBattle: the background texture chosen by
 * selection state, then the ability's own content, then the border on top.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.ability.BattleAbility;
import com.alronia.game.combat.characters.PlayerControlledCharacter;
import com.alronia.io.Mouse;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Bounds2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public class AbilityButton implements Button {

	private final static Texture grey = StaticTexture.fromResource("/assets/textures/icons/bars/red.png");
	private final static Texture green = StaticTexture.fromResource("/assets/textures/icons/bars/green.png");

	private final Bounds2D bounds;
	private final Border border;
	private final BattleAbility ability;
	private final PlayerControlledCharacter user;

	private boolean selected = false;

	public AbilityButton(int x, int y, int width, int height, BattleAbility ability, PlayerControlledCharacter user) {
		this.bounds = new Bounds2D(x, y, width, height);
		// Corner size 10 and strip thickness 4 make a thinner frame than the Border defaults of 21
		// and 10.
		this.border = new Border(bounds, 10, 4);
		this.ability = ability;
		this.user = user;
	}

	@Override
	public void mouseClicked(int button) {
		if (button != MouseEvent.BUTTON1)
			return;

		if (bounds.isInside(Mouse.getMouseX(), Mouse.getMouseY())) {
			if (user.canDoAction()) {
				Alronia.getSoundHandler().playSound("/assets/sounds/misc/click.wav");
				// A second click on a selected button deselects it and clears the user's ability;
				// the flag changes only through this button's own clicks.
				selected = !selected;
				if (selected)
					user.selectAbility(ability);
				else
					user.selectAbility(null);
			}
		}
	}

	@Override
	public void draw(Graphics2D g, Screen p) {
		if(p instanceof ScreenBattle parent) {
			parent.drawTexture(g, selected ? green : grey, bounds.getX1(), bounds.getY1(), bounds.getWidth(), bounds.getHeight());
			ability.renderButtonInside(bounds, parent, g);
			border.draw(g, parent);
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isHovered() {
		return bounds.isInside(Mouse.getMouseX(), Mouse.getMouseY());
	}

	public BattleAbility getAbility() {
		return ability;
	}
}
