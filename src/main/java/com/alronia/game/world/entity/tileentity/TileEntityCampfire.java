/*
 * An interactable two-by-two campfire. Interacting with it lights the fire for BURNING_LENGTH,
 * plays a sound, restores every unlocked character's health to its maximum and shows a translated
 * message. The lit state ends lazily: getTexture checks the timer and clears burningState once the
 * duration has passed, so the fire shows as lit or unlit only when a texture is requested.
 */
package com.alronia.game.world.entity.tileentity;

import com.alronia.Alronia;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.PlayerEntityStats;
import com.alronia.game.world.entity.EntityMoving;
import com.alronia.game.world.entity.Interactable;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;
import com.alronia.utility.Timer;

public class TileEntityCampfire extends TileEntity implements Interactable {

    /**
     * Duration of the lit state, in whatever unit Timer.hasTimeElapsed measures.
     */
    private static final long BURNING_LENGTH = 4_375;

    private final Texture off;
    private final Animation burning;
    private final Timer burningTimer = new Timer();
    private boolean burningState;

    public TileEntityCampfire(String meta) {
        super(meta);
        burningState = false;
        off = StaticTexture.fromResource("/assets/textures/tileentity/objects/campfire/off.png");
        burning = Animation.fromAniSource("/assets/textures/tileentity/objects/campfire/campfire.ani");
    }

    @Override
    public Texture getTexture() {
        // Expiry is only checked here. burningState therefore stays true after the duration
        // passes, until the next texture request.
        if (burningTimer.hasTimeElapsed(BURNING_LENGTH)) {
            burningState = false;
        }
        return burningState ? burning : off;
    }

    @Override
    public boolean checkCollision(EntityMoving entity) {
        return false;
    }

    @Override
    public void onInteract() {
        burningState = true;
        // The timer and the animation are both reset, so interacting again while already lit
        // restarts the duration and the animation from the start.
        burningTimer.reset();
        burning.reset();
        Alronia.getSoundHandler().playSound("/assets/sounds/objects/campfire.wav");
        for (com.alronia.game.player.Character c : com.alronia.game.player.Character.fetchUnlocked()) {
            PlayerEntityStats stats = c.getStats();
            // HEALTH is set to the character's current MAX_HEALTH value, so repeated use has no
            // extra effect on a fully healed character.
            stats.setValue(Attribute.HEALTH, stats.getValue(Attribute.MAX_HEALTH));
        }
        Alronia.getCurrentScreen().displayDialogue(50, true, Alronia.getSettings().getLanguageManager()
                .tryTranslate("campfire.message"));
    }

    @Override
    public double getTileWidth() {
        // The campfire spans two tiles in each direction.
        return 2;
    }

    @Override
    public double getTileHeight() {
        return 2;
    }
}
