/*
 * Enumerates every non-repeating walk from a start tile up to a length bound, then answers path
 * and reachability queries from that set. The constructor builds a tree of moves with buildTree
 * and flattens it into paths with visitTree. The goal-taking form then picks the shortest walk
 * ending on the goal with findBest. Tiles are excluded when EMPTY, failing checkCollision(null),
 * negative or past the map size, or held by a living character on the active battle screen. All
 * results are fixed once construction finishes.
 */
package com.alronia.game.combat.ai.path;

import com.alronia.Alronia;
import com.alronia.game.combat.BattleMap;
import com.alronia.game.combat.characters.CharacterState;
import com.alronia.game.world.tile.Tile;
import com.alronia.render.screen.impl.ScreenBattle;
import com.alronia.utility.Coords;
import com.alronia.utility.MathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class TreePathfinder implements Pathfinder {

  /**
   * x and y hold the goal tile; the goal-less constructor sets them to -1, which buildTree never
   * produces since it rejects negative coordinates, so no walk stops early.
   */
  private final int x, y, maxTiles;
  private final BattleMap map;
  /**
   * Every walk gathered by visitTree, each beginning with the start tile.
   */
  private final List<List<Coords>> paths = new ArrayList<>();
  private final boolean reachable;
  private final List<Coords> bestPath;

  /**
   * Create a valueless TreePathFinder, just to iterate over tiles.
   * 
   * @param map       The battle map
   * @param startX    The start X coordinate
   * @param startY    The start Y coordinate
   * @param maxTiles  The maximum path length for which tiles will be included
   */
  public TreePathfinder(BattleMap map, int startX, int startY, int maxTiles) {
    x = -1;
    y = -1;
    this.map = map;
    this.maxTiles = maxTiles;
    Tree tree = new Tree(new Coords(startX, startY));
    buildTree(tree, 0, new ArrayList<>());
    visitTree(tree, 0, new ArrayList<>());
    bestPath = null;
    reachable = false;
  }

  public TreePathfinder(BattleMap map, int startX, int startY, int goalX, int goalY, int maxTiles) {
    x = goalX;
    y = goalY;
    this.maxTiles = Math.min(maxTiles, map.getWidth()*map.getHeight()); // prevent a semi-infinite tree from occurring
    this.map = map;
    Tree tree = new Tree(new Coords(startX, startY));
    buildTree(tree, 0, new ArrayList<>());
    visitTree(tree, 0, new ArrayList<>());
    bestPath = findBest();
    reachable = bestPath != null;
  }

  private List<Coords> findBest() {
    int lowestDistance = Integer.MAX_VALUE;
    List<Coords> bestPath = null;
    for (List<Coords> path : paths) {
      // Walks that stopped at the length bound rather than on the goal are discarded.
      if (!path.get(path.size()-1).equals(new Coords(x,y))) {
        continue;
      }
      // Using > lets a later walk of equal length replace an earlier one; sizes count the start
      // tile, so a goal two steps away gives 3.
      if (path.size() > lowestDistance) {
        continue;
      }
      lowestDistance = path.size();
      bestPath = path;
    }
    return bestPath;
  }

  private void visitTree(Tree tree, int depth, List<Coords> buffer) {
    Coords element = tree.element;
    buffer.add(element);
    // A node deeper than maxTiles closes its walk; each branch gets its own copy of buffer, so
    // stored walks never share a list.
    if (depth > maxTiles) {
      paths.add(buffer);
      return;
    }
    // Reaching the goal ends the walk even if the tree continues below this node.
    if (element.x() == x && element.y() == y) {
      paths.add(buffer);
      return;
    }
    depth += 1;
    for (Tree next : tree.next) {
      visitTree(next, depth, new ArrayList<>(buffer));
    }
  }

  private void buildTree(Tree tree, int depth, List<Coords> buffer) {
    if (depth > maxTiles) {
      return; // saves the effort of this iteration
    }
    Coords element = tree.element;
    buffer.add(element);
    depth += 1;
    // Occupied tiles are re-read from the battle screen on every call; with no battle screen
    // showing, nothing counts as occupied.
    Optional<ScreenBattle> optScreen = Alronia.getScreenIfInstance(ScreenBattle.class);
    List<Coords> occupied = new ArrayList<>();
    optScreen.ifPresent(screen -> {
      occupied.addAll(screen.streamCharacters(false)
        .filter(c -> c.getState() != CharacterState.DEAD)
        .map(c -> new Coords(c.getX(), c.getY()))
        .toList());
    });
    for (Coords c : MathUtil.getSurroundings(element.x(), element.y(), false)) {
      // buffer holds the tiles on the current branch, keeping each walk free of repeats and the
      // tree finite.
      if (buffer.contains(c)) {
        continue;
      }
      Tile tile = map.getTile(c.x(), c.y());
      if (tile == Tile.EMPTY || !tile.checkCollision(null)) {
        continue;
      }
      boolean illegal = false;
      for (Coords oc : occupied) { // oh shit, performance!!
        if (oc.x() == c.x() && oc.y() == c.y()) {
          illegal = true;
          break;
        }
      }
      if (illegal) {
        continue;
      }
      if (c.x() < 0 || c.x() > map.getWidth()) {
        continue;
      }
      if (c.y() < 0 || c.y() > map.getHeight()) {
        continue;
      }
      // A child is attached before its own depth check runs, so with maxTiles 1 the deepest branch
      // is start, neighbour, and neighbour's neighbour; that last node simply gets no children.
      Tree nextTree = new Tree(c);
      tree.next.add(nextTree);
      buildTree(nextTree, depth, new ArrayList<>(buffer));
    }
  }

  @Override
  public List<Coords> getPath() {
    return bestPath;
  }

  @Override
  public boolean isReachable() {
    return reachable;
  }

  @Override
  public boolean isAccessible(int x, int y) {
    // Any tile on some stored walk counts, including the start and walks cut off by the length
    // bound, so this also works for the goal-less form.
    for (List<Coords> path : paths) {
      for (Coords pos : path) {
        if (pos.x() == x && pos.y() == y) {
          return true;
        }
      }
    }
    return false;
  }

  public int getPathLength() {
    // The size counts the start tile, so a goal adjacent to the start gives 2; -1 means no walk
    // reached the goal.
    return isReachable() ? bestPath.size() : -1;
  }

  /**
   * One move-tree node: its tile and the moves that continue from it.
   */
  private static class Tree {

    final Coords element;
    final List<Tree> next = new ArrayList<>();

    Tree(Coords element) {
      this.element = element;
    }
  }
}
