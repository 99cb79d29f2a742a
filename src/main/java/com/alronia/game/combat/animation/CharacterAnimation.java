/*
 * Per-frame animation contract: current texture plus a completion check.
 */
package com.alronia.game.combat.animation;

import com.alronia.io.resources.textures.Texture;

public interface CharacterAnimation {

  boolean isDone();

  Texture getFrame();
}
