/*
 * Holds a fixed number of item slots, saves them as a text file and sums the stat bonuses of the
 * items it holds. Slots are created once and never replaced; items move in and out through
 * InventorySlot.setItem. The two loading constructors read the format that save writes: a "size=N"
 * line, then one "index=class=meta" line per slot, with each item rebuilt by reflection. The bonus
 * totals are recomputed only by reloadAmplifiers, which the loaders call at the end; the add and
 * remove methods do not call it, so callers must call it after changing contents for getBonus to
 * stay current.
 */
package com.alronia.game.inventory;

import com.alronia.Alronia;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.combat.stats.StatsAmplifier;
import com.alronia.game.item.Item;
import com.alronia.game.item.impl.ItemCoins;
import com.alronia.io.Logger;
import com.alronia.io.Savable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory implements Savable, StatsAmplifier, Iterable<InventorySlot> {

	/**
	 * Shared zero-slot inventory: hasSpace is false, isEmpty is true and addItem stores nothing in
	 * it.
	 */
	public static final Inventory EMPTY = new Inventory(0, "EMPTY");

	/**
	 * Per-attribute bonus totals, rebuilt only by reloadAmplifiers; getBonus reads a missing key
	 * as 0, which covers inventories built with the size constructor.
	 */
	private final Map<Attribute, Integer> modifiers = new EnumMap<>(Attribute.class);
	/**
	 * Also names the save file: save writes identifier + ".inv", and the File constructor strips
	 * the name back to this identifier.
	 */
	private final String identifier;

	private final InventorySlot[] slots;

	public Inventory(int size, String identifier) {
		this.identifier = identifier;
		this.slots = new InventorySlot[size];
		for(int i = 0; i < size; i++)
			slots[i] = new InventorySlot();
	}

	/**
	 * Parses the same format as save, but from a stream, and with the identifier given by the
	 * caller instead of taken from a file name.
	 */
	public Inventory(InputStream source, String identifier) throws IOException {
		this.identifier = identifier;
		BufferedReader reader = new BufferedReader(new InputStreamReader(source));
		String line = reader.readLine();
		int size;
		try {
			// Takes the text after the first '=', so "size=12" gives 12 slots; a non-numeric value
			// gives an inventory with no slots.
			size = Integer.parseInt(line.split("=")[1]);
		} catch(NumberFormatException e) {
			Logger logger = Alronia.getLogger();
			logger.log("Exception occurred upon loading inventory data (invalid size value)");
			logger.log("Defaulting to size 0");
			logger.log(e);
			size = 0;
		}

		this.slots = new InventorySlot[size];
		for(int i = 0; i < this.slots.length; i++)
			slots[i] = new InventorySlot();

		// Each remaining line must hold "index=class=meta", and all three fields are read.
		while((line = reader.readLine()) != null) {
			String[] values = line.split("=");
			String indexStr = values[0];
			String clazz = values[1];
			String metaData = values[2];
			int index;

			try {
				index = Integer.parseInt(indexStr);
			} catch(NumberFormatException e) {
				Logger logger = Alronia.getLogger();
				logger.log("Exception occurred upon loading item data (invalid index of " + indexStr + ")");
				logger.log("Skipping item to prevent overriding data");
				logger.log(e);
				continue;
			}

			Item item;
			// EMPTY is the marker that save writes for an empty slot, so it loads back as null.
			if(clazz.equals("EMPTY")) item = null;
			else try {
				// The class must be an Item subclass with a constructor taking one String, which
				// receives the saved meta; if that fails, the slot is left empty.
				item = (Item) Class.forName(clazz).getDeclaredConstructor(String.class).newInstance(metaData);
			} catch(ReflectiveOperationException | ClassCastException e) {
				Logger logger = Alronia.getLogger();
				logger.log("Exception occurred upon loading inventory data (corrupted meta data)");
				logger.log("Loading empty slot instead");
				logger.log(e);
				item = null;
			}

			// Indices past the declared size are logged and skipped; the array never grows to fit
			// them.
			if(index >= this.slots.length) {
				Logger logger = Alronia.getLogger();
				logger.log("Exception occurred upon loading inventory data (invalid index)");
				logger.log("Index " + index + " was out of bounds for inventory size " + this.slots.length);
				logger.log("Skipping invalidly saved item");
				continue;
			}

			this.slots[index].setItem(item);
		}

		reader.close();
		// Builds the bonus totals from the loaded items; without this call getBonus would return 0
		// for every attribute.
		reloadAmplifiers();
	}

	/**
	 * Same parsing as the stream constructor; the identifier is the file name up to its first dot,
	 * so "hero.inv" gives "hero".
	 */
	public Inventory(File saveFile) throws IOException {
		this.identifier = saveFile.getName().split("\\.")[0];
		BufferedReader reader = new BufferedReader(new FileReader(saveFile));
		String line = reader.readLine();
		int size;
		try {
			size = Integer.parseInt(line.split("=")[1]);
		} catch(NumberFormatException e) {
			Logger logger = Alronia.getLogger();
			logger.log("Exception occurred upon loading inventory data (invalid size value)");
			logger.log("Defaulting to size 0");
			logger.log(e);
			size = 0;
		}

		this.slots = new InventorySlot[size];
		for(int i = 0; i < this.slots.length; i++)
			slots[i] = new InventorySlot();

		while((line = reader.readLine()) != null) {
			String[] values = line.split("=");
			String indexStr = values[0];
			String clazz = values[1];
			String metaData = values[2];
			int index;

			try {
				index = Integer.parseInt(indexStr);
			} catch(NumberFormatException e) {
				Logger logger = Alronia.getLogger();
				logger.log("Exception occurred upon loading item data (invalid index of " + indexStr + ")");
				logger.log("Skipping item to prevent overriding data");
				logger.log(e);
				continue;
			}

			Item item;
			if(clazz.equals("EMPTY")) item = null;
			else try {
				item = (Item) Class.forName(clazz).getDeclaredConstructor(String.class).newInstance(metaData);
			} catch(ReflectiveOperationException | ClassCastException e) {
				Logger logger = Alronia.getLogger();
				logger.log("Exception occurred upon loading inventory data (corrupted meta data)");
				logger.log("Loading empty slot instead");
				logger.log(e);
				item = null;
			}

			if(index >= this.slots.length) {
				Logger logger = Alronia.getLogger();
				logger.log("Exception occurred upon loading inventory data (invalid index)");
				logger.log("Index " + index + " was out of bounds for inventory size " + this.slots.length);
				logger.log("Skipping invalidly saved item");
				continue;
			}

			this.slots[index].setItem(item);
		}

		reader.close();
		reloadAmplifiers();
	}

	public InventorySlot getSlot(int index) {
		return this.slots[index];
	}

	public boolean hasSpace() {
		for(InventorySlot slot : this.slots)
			if(slot.isEmpty()) return true;

		return false;
	}

	public void addItem(Item item) {
		// Coins first top up existing coin stacks: addValue returns the amount it could not take,
		// that amount moves on to the next stack, and a result of 0 means everything fit.
		if(item instanceof ItemCoins coins) {
			int value = coins.getValue();
			for (InventorySlot slot : this)
				if(!slot.isEmpty() && slot.getItem() instanceof ItemCoins c)
					if((value = c.addValue(value)) == 0) return;

			// not added, check space and add new stack if possible
			if(hasSpace())
				for (InventorySlot slot : this.slots)
					if(slot.isEmpty()) {
						// Any remainder becomes a new stack in the first empty slot; if no slot is
						// free, the remainder is not stored.
						slot.setItem(new ItemCoins(value));
						return;
					}
		} else {
			// Other items go into the first empty slot; when every slot is full the item is not
			// stored and nothing reports it.
			for(InventorySlot slot : this.slots)
				if(slot.isEmpty()) {
					slot.setItem(item);
					return;
				}
		}
	}

	public void clear() {
		for(InventorySlot slot : this.slots) slot.setItem(null);
	}

	public boolean hasItem(ItemFilter filter) {
		// Empty slots pass null to the filter, so the filter must accept null.
		for(InventorySlot slot : this.slots) if(filter.test(slot.getItem())) return true;
		return false;
	}

	public int getSize() {
		return this.slots.length;
	}

	@Override
	public void save(File saveDirectory) throws IOException {
		File saveFile = new File(saveDirectory, this.identifier + ".inv");
		if(!saveFile.exists()) saveFile.createNewFile();

		BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));
		// Header line that the loaders read back to size the slot array.
		writer.write("size=" + this.slots.length + "\n");

		for(int i = 0; i < this.slots.length; i++) {
			InventorySlot slot = this.slots[i];

			// Every slot gets a line, so reloading puts each item back in its position.
			if(slot.isEmpty()) writer.write(i + "=EMPTY=NONE\n");
			else {
				Item item = slot.getItem();
				// createMetaString never returns an empty string, so the third field is still
				// there when the loader splits the line on '='.
				writer.write(i + "=" + item.getClass().getName() + "=" + item.createMetaString() + "\n");
			}
		}

		writer.close();
	}

	// calculate modifiers for all stats, store them, add them later
	public void reloadAmplifiers() {
		// Example: two amplifying items giving 2 and 3 to the same attribute leave 5 for it; every
		// attribute gets an entry, even when its sum is 0.
		this.modifiers.clear();

		for(InventorySlot slot : this.slots) if(slot.getItem() instanceof StatsAmplifier amplifier)
			for(Attribute attribute : Attribute.values()) {
				int current = this.modifiers.getOrDefault(attribute, 0);
				this.modifiers.put(attribute, amplifier.getBonus(attribute) + current);
			}
	}

	@Override
	public int getBonus(Attribute stat) {
		Integer wrapped = this.modifiers.get(stat);
		return wrapped == null ? 0 : wrapped;
	}

	@Override
	public boolean removeAfterBattle() {
		return false;
	}

	public void removeItem(ItemFilter filter) {
		for(InventorySlot slot : this.slots) {
			Item item = slot.getItem();

			// Clears every matching slot, not only the first; empty slots are never passed to the
			// filter.
			if(item != null && filter.test(item))
				slot.setItem(null);

		}
	}

	public void removeItem(Item item) {
		if(item instanceof ItemCoins coins) {
			// Coins are removed by adding a negative amount to each coin stack in turn and
			// carrying what is left over, until the amount reaches 0.
			int value = -coins.getValue();

			for(InventorySlot slot : this) if(slot.getItem() instanceof ItemCoins c)
				if((value = c.addValue(value)) == 0) return;
		} else for(InventorySlot slot : this.slots) {
			Item i = slot.getItem();
			// Every slot holding an equal item is cleared.
			if(i != null && i.equals(item)) slot.setItem(null);
		}
	}

	public int getCoinCount() {
		int total = 0;

		for(InventorySlot slot : this)
			if(slot.getItem() instanceof ItemCoins coins)
				total += coins.getValue();

		return total;
	}

	public boolean hasCoins(int coins) {
		// True when all the stacks together hold at least the given amount; 0 or a negative amount
		// always passes.
		return coins <= getCoinCount();
	}

	public void removeCoins(int coins) {
		// Snapshot of the coin stacks, smallest first, so small stacks are used up before larger
		// ones are reduced.
		List<ItemCoins> coinItems = Arrays.stream(this.slots)
				.filter(slot -> slot.getItem() instanceof ItemCoins)
				.map(slot -> (ItemCoins) slot.getItem())
				.sorted(Comparator.comparingInt(ItemCoins::getValue))
				.toList();

		for(ItemCoins c : coinItems) {
			int value = c.getValue();

			// Example: with stacks of 5 and 20, removing 12 takes the 5 stack whole, leaving 7 to
			// remove, and then lowers the 20 stack to 13.
			if(coins < value) {
				c.setValue(value - coins);
				return;
			}

			coins -= value;
			// Clears every slot holding a stack equal to this one. When the requested amount is
			// more than the total, all coin stacks are removed.
			removeItem(ItemFilter.equals(c));

			// no more coins to remove, done
			if(coins == 0) return;
		}
	}

	public boolean isEmpty() {
		for(InventorySlot slot : this) if(!slot.isEmpty()) return false;
		return true;
	}

	@Override
	public Iterator<InventorySlot> iterator() {
		// Iterates over a fixed-size list view of the slot array, so the iterator cannot remove
		// slots.
		return Arrays.asList(this.slots).iterator();
	}
}
