/*
 * Read and write access to a metadata string.
 */
package com.alronia.game.world;

public interface MetaHolder {

    String getMeta();
    void setMeta(String meta);
}
