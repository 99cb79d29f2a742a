/*
 * Greedy walk between two tiles. Each step moves to the neighbour nearest the goal by Manhattan
 * distance, skipping tiles already on the path and tiles whose checkCollision(null) is false. The
 * result lists the steps, excluding the start and ending at the goal, or is null when the walk
 * gets stuck.
 */
package com.alronia.game.combat.ai.path;

import com.alronia.game.combat.BattleMap;
import com.alronia.game.world.tile.Tile;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;

import java.util.ArrayList;
import java.util.List;

public final class PacmanPathfinder {

  /**
   * Throwing here makes even reflective instantiation fail, leaving the static method as the only
   * entry point.
   */
  private PacmanPathfinder() {
    throw new Error("nah");
  }

  public static List<Coords> getPath(BattleMap map, Coords from, Coords to) {
    List<Coords> path = new ArrayList<>();
    Coords current = from;
    while (!current.equals(to)) {
      Coords[] surroundings = MathUtil.getSurroundings(current.x(), current.y());
      Coords best = null;
      int maxDistance = Integer.MAX_VALUE;
      for (Coords pos : surroundings) {
        if (path.contains(pos)) {
          continue;
        }
        Tile tile = map.getTile(pos.x(), pos.y());
        if (!tile.checkCollision(null)) {
          continue;
        }
        int dX = Math.abs(pos.x() - to.x());
        int dY = Math.abs(pos.y() - to.y());
        int distance = dX + dY;
        // Using <= lets a later neighbour win a tie: from (2,2) toward (4,4), both (3,2) and (2,3)
        // score 3, and whichever getSurroundings lists last is taken.
        if (distance <= maxDistance) {
          maxDistance = distance;
          best = pos;
        }
      }
      if (best == null) {
        return null;
      }
      path.add(best);
      current = best;
    }
    return path;
  }
}
