/*
 * Turn states of a battle unit; DEAD is never left.
 */
package com.alronia.game.combat.characters;

public enum CharacterState {
    AWAITING, ANIMATION, DONE, DEAD;
}
