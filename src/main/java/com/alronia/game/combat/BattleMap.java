package com.alronia.game.combat;

import com.alronia.Alronia;
import com.alronia.exceptions.ResourceLoadException;
import com.alronia.game.world.entity.TileEntity;
import com.alronia.game.world.level.Level;
import com.alronia.game.world.tile.Tile;
import com.alronia.io.Reloadable;
import com.alronia.io.resources.data.EntityDataTags;
import com.alronia.io.resources.data.LevelData;

import java.io.IOException;
import java.util.Objects;
import java.util.Set;

/**
 * This class holds the map the battle is fought on
 */
public class BattleMap implements Reloadable {

	/**
	 * The identifier is appended to these directories with ".lvl" and ".edt" to find the level
	 * data and entity data of a stored map.
	 */
	private static final String lvlPath = "/assets/data/battlemaps/lvl/";
	private static final String edtPath = "/assets/data/battlemaps/edt/";
	private final Level        level;
	private final String       identifier;
	/**
	 * u and v are -1 for maps built from a Level and are only read when identifier is set.
	 */
	private final int          width, height, u, v;
	private       Tile[][]     tiles;

	/**
	 * Creates a new BattleMap based on a {@link Level}
	 *
	 * @param level  the level this map is based on
	 * @param width  the width of this map
	 * @param height the height of this map
	 */
	public BattleMap(Level level, int width, int height) {
		this.level = level;
		this.identifier = null;
		this.width = width;
		this.height = height;
		this.u = -1;
		this.v = -1;
		reload();
	}

	/**
	 * Creates a new BattleMap based on a {@link LevelData}
	 *
	 * @param fileName the identifier of the storage file, without any directory or extension
	 * @param u        the x position in the LevelData
	 * @param v        the y position in the LevelData
	 * @param width    the width of this map
	 * @param height   the height of this map
	 */
	public BattleMap(String fileName, int u, int v, int width, int height) {
		this.level = null;
		this.identifier = fileName;
		this.width = width;
		this.height = height;
		this.u = u;
		this.v = v;
		reload();
	}

	/**
	 * Gets all tiles of this map
	 *
	 * @return a two dimensional array of tiles
	 */
	public Tile[][] getTiles() {
		return tiles;
	}

	/**
	 * Gets a Tile at a position in this BattleMap
	 *
	 * @param x the x position of the Tile
	 * @param y the y position of the Tile
	 * @return the Tile at the position
	 */
	public Tile getTile(int x, int y) {
		// Never returns null: out-of-range positions and cells left unfilled both read as
		// Tile.EMPTY.
		try {
			Tile tile = tiles[x][y];
			return Objects.requireNonNullElse(tile, Tile.EMPTY);
		} catch (ArrayIndexOutOfBoundsException e) {
			return Tile.EMPTY;
		}
	}

	/**
	 * Gets the height of this BattleMap
	 *
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Gets the width of this BattleMap
	 *
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	@Override
	public void unload() {
		tiles = null;
	}

	@Override
	public void reload() {
		if (level != null) {
			tiles = new Tile[width][height];

			int playerX = Alronia.getPlayer().getTilePosX();
			int playerY = Alronia.getPlayer().getTilePosY();

			int row = 0;
			// Covers height / 2 rows on each side of the player, inclusive. Height 5 gives rows
			// playerY-2 to playerY+2. Height 4 gives the same five rows, and the fifth row's
			// writes fall outside the array and are swallowed by the catch below.
			for (int y = playerY - height / 2; y <= playerY + height / 2; y++) {
				int col = 0;
				for (int x = playerX - width / 2; x <= playerX + width / 2; x++) {
					try {
						tiles[col][row] = level.getTileAt(x, y);
					} catch (ArrayIndexOutOfBoundsException e) {
						//ignore
					}
					col++;
				}
				row++;
			}
			// The constructors set exactly one of level or identifier, so the file branch must not
			// run after this one.
			return;
		}
		if (identifier != null) {
			tiles = new Tile[width][height];

			try {
				LevelData data = new LevelData(getClass().getResourceAsStream(lvlPath + identifier + ".lvl"));

				for (int x = u; x < u + width; x++) {
					for (int y = v; y < v + height; y++) {
						String str = data.getIDAt(x, y);
						// Cell IDs are "id" or "id-state", e.g. "12-3" gives id 12 and state 3. A
						// non-numeric id becomes Tile.EMPTY. A missing state stays -1. A
						// non-numeric state throws and ends as a ResourceLoadException.
						String[] split = str.split("-");
						int id = -1, state = -1;
						try {
							id = Integer.parseInt(split[0]);
						} catch (NumberFormatException ignored) {
						}
						if (split.length > 1) {
							state = Integer.parseInt(split[1]);
						}

						Tile tile;

						if (id == -1) {
							tile = Tile.EMPTY;
						} else {
							tile = Tile.makeTileFromId(id);
						}

						// Tile.EMPTY is matched by identity and placed in many cells, so no state
						// is written to it.
						if (tile != Tile.EMPTY) {
							tile.setState(state);
						}

						// Shifts file coordinates to array indices: with u = 10, x = 12 lands in
						// column 2.
						tiles[x - u][y - v] = tile;
					}
				}

				EntityDataTags entityData;

				// getResourceAsStream returns null for a missing resource. A map without an .edt
				// file therefore keeps its tiles and simply has no entities.
				try {
					entityData = new EntityDataTags(null, getClass().getResourceAsStream(edtPath + identifier + ".edt"));
				} catch (IOException | NullPointerException noEntities) {
					return;
				}

				Set<TileEntity> tileEntities = entityData.getTileEntities();

				for (TileEntity te : tileEntities) {

					int x = te.getTilePosX();
					int y = te.getTilePosY();

					// Only entities inside the window are placed. With u = 10 and width 5, x must
					// be 10 to 14.
					if (x < u || x > u + width - 1 || y < v || y > v + height - 1) {
						continue;
					}

					tiles[x - u][y - v].setTileEntity(te);
				}
			} catch (Exception e) {
				throw new ResourceLoadException(e, "Error on loading Battle Map from Level Data File");
			}
		}
	}

	@Override
	public boolean isLoaded() {
		return tiles != null;
	}
}
