/*
 * A single callback, relocalize, which takes no arguments and returns nothing.
 */
package com.alronia.game.settings.language;

public interface Relocalizable {

    void relocalize();
}
