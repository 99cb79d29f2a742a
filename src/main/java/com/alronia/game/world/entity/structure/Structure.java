/*
 * A fixed-AI moving entity whose size, hitbox insets and texture all come from a meta string. The
 * constructor parses that string once into final fields. getTileWidth and getTileHeight report the
 * parsed size. createHitbox takes the hitbox built by EntityMoving and shrinks each side by the
 * parsed padding. The entity is created with the shared EntityAIStatic instance rather than an AI
 * of its own.
 */
package com.alronia.game.world.entity.structure;

import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.ai.EntityAIStatic;
import com.alronia.game.world.level.Level;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.Bounds2D;
import com.alronia.utility.IOUtil;

import java.util.Map;

public class Structure extends EntityMoving {

    private final double width;
    private final double height;

    private final double hitboxPaddingLeft;
    private final double hitboxPaddingRight;
    private final double hitboxPaddingUp;
    private final double hitboxPaddingDown;

    private final Texture texture;

    public Structure(String meta) {
        super(EntityAIStatic.INSTANCE);
        // An absent key gives null from the map; that null is passed to parseNum with a fallback
        // of 0.
        Map<String, String> data = IOUtil.extractMetaString(meta);
        String width = data.get("width");
        String height = data.get("height");
        this.width = IOUtil.parseNum(width, 0);
        this.height = IOUtil.parseNum(height, 0);
        hitboxPaddingLeft = IOUtil.parseNum(data.get("hitboxPaddingLeft"), 0);
        hitboxPaddingRight = IOUtil.parseNum(data.get("hitboxPaddingRight"), 0);
        hitboxPaddingDown = IOUtil.parseNum(data.get("hitboxPaddingDown"), 0);
        hitboxPaddingUp = IOUtil.parseNum(data.get("hitboxPaddingUp"), 0);
        texture = IOUtil.tryLoadTexture(data.get("texture"));
    }

    @Override
    public Bounds2D createHitbox() {
        // Each padding is scaled by Level.TILE_SIZE and then cast to int, which truncates toward
        // zero. With a tile size of 64, a padding of 0.3 becomes 19.2 and then 19. Arguments go to
        // shrink in the order left, right, up, down.
        Bounds2D hitbox = super.createHitbox();
        // paddings are given in tiles; a tile is 64 pixels
        hitbox.shrink(
                (int) (hitboxPaddingLeft * Level.TILE_SIZE),
                (int) (hitboxPaddingRight * Level.TILE_SIZE),
                (int) (hitboxPaddingUp * Level.TILE_SIZE),
                (int) (hitboxPaddingDown * Level.TILE_SIZE)
        );
        return hitbox;
    }

    @Override
    public Texture getTexture() {
        return texture;
    }

    @Override
    public double getTileWidth() {
        return width;
    }

    @Override
    public double getTileHeight() {
        return height;
    }
}
