/*
 * An on/off switch for a boolean setting that delegates clicks and drawing to a TexturedButton.
 * Its texture is a lambda that reads the setting on every draw, so the shown image follows the
 * setting even when it changes elsewhere, and the click action flips the setting's value.
 */
package com.alronia.render.screen.elements.impl;

import com.alronia.game.settings.Setting;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.render.screen.Screen;
import com.alronia.render.screen.elements.Button;

import java.awt.Graphics2D;

public class ToggleButton implements Button {

	private final Button button;

	private static final Texture on = StaticTexture.fromResource("/assets/textures/icons/switch-on.png");
	private static final Texture off = StaticTexture.fromResource("/assets/textures/icons/switch-off.png");

	public ToggleButton(Setting<Boolean> setting, int x, int y, int width, int height) {
		this.button = new TexturedButton(x, y, width, height, () -> setting.getValue() ? on.getImage() : off.getImage(), () -> setting.setValue(!setting.getValue()));
	}

	public ToggleButton(Setting<Boolean> setting, int x, int y) {
		// Size comes from the on image; the off image is scaled into the same box.
		this(setting, x, y, on.getWidth(), on.getHeight());
	}

	@Override
	public void mouseClicked(int button) {
		this.button.mouseClicked(button);
	}

	@Override
	public void draw(Graphics2D g, Screen parent) {
		this.button.draw(g, parent);
	}
}
