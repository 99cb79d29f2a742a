/*
 * Defines a training dummy enemy whose stats are built in code and whose turn logic only marks
 * itself done. It uses an untranslated name, and all three sprite getters return the tile entity's
 * single texture.
 */
package com.alronia.game.combat.characters.enemy;

import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.combat.characters.Enemy;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.EntityStats;
import com.alronia.game.world.entity.tileentity.TileEntityDummy;
import com.alronia.io.resources.textures.Texture;

public class EnemyDummy extends Enemy {
  private static EntityStats makeDummyStats() {
    // Current health is set equal to max health, so the dummy starts full at 50 of 50.
    EntityStats stats = new EntityStats("dummystats");
    stats.setValue(Attribute.MAX_HEALTH, 50);
    stats.setValue(Attribute.HEALTH, 50);
    return stats;
  }

  public EnemyDummy() {
    // The AI lambda ends the dummy's turn at once by setting its state to DONE, without moving or
    // attacking.
    super(
        makeDummyStats(),
        "Dummy",
        TileEntityDummy.texture,
        (me, screen, map) -> me.setState(CharacterState.DONE)
    );
  }

  @Override
  public Texture getIdleTexture() {
    return TileEntityDummy.texture;
  }

  @Override
  public Texture getWalkingTexture() {
    return this.getIdleTexture();
  }

  @Override
  public Texture getAttackTexture() {
    return this.getIdleTexture();
  }
}
