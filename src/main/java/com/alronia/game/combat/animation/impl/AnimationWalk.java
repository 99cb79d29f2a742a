/*
 * Moves a character tile by tile along a TreePathfinder's chosen path. Each time the
 * animation-speed interval passes, getFrame snaps the character to the next path tile. Between
 * steps it sets a pixel render offset toward the following tile so movement looks smooth. It plays
 * the walking sound whenever its separate sound timer reports one second elapsed.
 */
package com.alronia.game.combat.animation.impl;

import com.alronia.Alronia;
import com.alronia.game.combat.ai.path.TreePathfinder;
import com.alronia.game.combat.animation.CharacterAnimation;
import com.alronia.game.combat.characters.BattleParticipant;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;
import com.alronia.utility.Timer;

import java.util.List;

public class AnimationWalk implements CharacterAnimation {

  private final int tileSize;
  private int posPtr = 0;
  private final List<Coords> positions;
  private final BattleParticipant character;
  private final Timer timer = new Timer(), soundTimer = new Timer();

  public AnimationWalk(TreePathfinder path, BattleParticipant character, int tileSize) {
    // The pathfinder must have found a path: getPath returns null otherwise, and positions is used
    // unchecked. Index 0 is the start tile, where posPtr begins.
    this.positions = path.getPath();
    this.character = character;
    this.tileSize = tileSize;
  }

  @Override
  public boolean isDone() {
    // Done once the pointer sits on the last tile, the goal.
    return posPtr >= positions.size() - 1;
  }

  @Override
  public Texture getFrame() {
    if (soundTimer.hasTimeElapsed(1_000L)) {
      String soundFX = character.getWalkingSound();
      if (soundFX != null) {
        Alronia.getSoundHandler().playSound(soundFX);
      }
    }
    if (timer.hasTimeElapsed(Alronia.getSettings().getAnimationSpeedSetting().getValue().millis)) {
      posPtr++;
      // Past the end, the character is left in place and the idle texture is shown.
      if (posPtr >= this.positions.size()) {
        return character.getIdleTexture();
      }
      Coords pos = positions.get(posPtr);
      this.character.setPosition(pos.x(), pos.y());
      // Offsets are cleared after each snap so the previous step's partial offset does not carry
      // over.
      this.character.setRenderOffsetX(0);
      this.character.setRenderOffsetY(0);
    }
    if (posPtr < positions.size() - 1) {
      float partialTick = timer.getElapsedTime() * 1F
              / Alronia.getSettings().getAnimationSpeedSetting().getValue().millis;
      // The offset follows the elapsed fraction of the step interval: with tileSize 32, a 200 ms
      // interval and 100 ms elapsed, the character is drawn 16 pixels toward the next tile.
      int renderOffset = (int) (tileSize * partialTick);
      try {
        Coords next = positions.get(posPtr + 1);
        int rotation = MathUtil.rotationTo(character.getX(), character.getY(), next.x(), next.y());
        switch (rotation) {
          // rotation: 0 up, 1 right, 2 down, 3 left
          case 0 -> {
            this.character.setRenderOffsetY(-renderOffset);
          }
          case 1 -> {
            this.character.setRenderOffsetX(renderOffset);
          }
          case 2 -> {
            this.character.setRenderOffsetY(renderOffset);
          }
          case 3 -> {
            this.character.setRenderOffsetX(-renderOffset);
          }
          default -> {
          }
        }
        this.character.setRotation(rotation);
      } catch (IndexOutOfBoundsException ignored) {
      }
    }
    return this.character.getWalkingTexture();
  }
}
