/*
 * Holds a changeable key code, such as KeyEvent.VK_F, and reports whether it is pressed by passing
 * it to Keyboard.
 */
package com.alronia.game.settings;

import com.alronia.io.Keyboard;

public class Keybinding {

    private int keyCode;

    public Keybinding(int key){
        this.keyCode = key;
    }

    public void setKeyCode(int keyCode){
        this.keyCode = keyCode;
    }

    public boolean isPressed(){
        return Keyboard.isKeyPressed(keyCode);
    }

    public int getKeyCode() {
        return keyCode;
    }
}
