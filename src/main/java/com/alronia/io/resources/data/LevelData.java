/*
 * Parses a text tile map. Lines beginning with '#' are skipped, a "p:x,y" line sets the player
 * start, and every other line is a row of ';'-separated tile codes. load then turns each "id" or
 * "id-state" code into a Tile placed at its column and row.
 */
package com.alronia.io.resources.data;

import com.alronia.game.world.level.Level;
import com.alronia.game.world.tile.Tile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LevelData {

    /**
     * Rows in file order, indexed [y][x]. Width is taken from the first row, so load expects every
     * row to be at least that long; with no rows getWidth throws.
     */
    private final List<String[]> data = new ArrayList<>();
    private int playerX;
    private int playerY;

    public LevelData(InputStream source) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(source));

        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("#")) continue;
            if (line.startsWith("p:")) {
                // "p:3,7" gives playerX 3 and playerY 7; a later p: line overrides an earlier one.
                this.playerX = Integer.parseInt(line.split(":")[1].split(",")[0]);
                this.playerY = Integer.parseInt(line.split(":")[1].split(",")[1]);
            } else {
                String[] ids = line.split(";");
                String[] row = new String[ids.length];
                System.arraycopy(ids, 0, row, 0, ids.length);
                data.add(row);
            }
        }

        reader.close();
    }

    public void load(Level level) {
        for (int x = 0; x < getWidth(); x++) {
            for (int y = 0; y < getHeight(); y++) {
                // "12-3" yields id 12 and state 3, and "12" yields state -1. A non-numeric id, or
                // an id that makeTileFromId rejects with a runtime exception, yields Tile.EMPTY.
                String str = data.get(y)[x];
                String[] split = str.split("-");
                int state = -1;
                int id;
                try {
                    id = Integer.parseInt(split[0]);
                } catch (NumberFormatException nfe) {
                    id = -1;
                }
                // The state part is not guarded, so "12-x" throws NumberFormatException out of
                // load.
                if (split.length > 1) state = Integer.parseInt(split[1]);
                Tile tile;
                if (id == -1) tile = Tile.EMPTY;
                else {
                    try {
                        tile = Tile.makeTileFromId(id);
                    } catch (RuntimeException e) {
                        tile = Tile.EMPTY;
                    }
                }
                tile.setState(state);

                level.setTileAt(x, y, tile);
            }
        }
    }

    public String getIDAt(int x, int y) {
        return data.get(y)[x];
    }

    public int getWidth() {
        return data.get(0).length;
    }

    public int getHeight() {
        return data.size();
    }

    public int getPlayerX() {
        return playerX;
    }

    public int getPlayerY() {
        return playerY;
    }
}
