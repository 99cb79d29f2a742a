/*
 * Lets a resource be unloaded, reloaded, and asked whether it is loaded.
 */
package com.alronia.io;

public interface Reloadable {

    void unload();

    void reload();

    boolean isLoaded();

}
