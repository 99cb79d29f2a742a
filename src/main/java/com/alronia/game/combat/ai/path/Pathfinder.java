/*
 * Queries a finished search: the path, goal reachability and per-tile access.
 */
package com.alronia.game.combat.ai.path;

import com.alronia.utility.Coords;

import java.util.List;

public interface Pathfinder {

  List<Coords> getPath();

  boolean isReachable();

  boolean isAccessible(int x, int y);
}
