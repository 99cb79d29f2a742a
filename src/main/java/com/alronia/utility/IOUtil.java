/*
 * Reads and writes the game's plain-text "key->value" dictionaries, parses compact meta strings
 * and bundles files into zip archives. FilePool collects files, often by walking folders with
 * forEachFile, and saveToZip writes each collected file as one entry. Texture loading and number
 * parsing fall back to a default instead of throwing, so callers can pass missing or malformed
 * input.
 */
package com.alronia.utility;

import com.alronia.Alronia;
import com.alronia.io.resources.Resources;
import com.alronia.io.resources.textures.Animation;
import com.alronia.io.resources.textures.StaticTexture;
import com.alronia.io.resources.textures.Texture;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class IOUtil {

	public static final String KEY_VALUE_SEPARATOR = "->";
	public static final String META_KV_SEPARATOR = "->";
	/**
	 * Used as a regex, so the dollar sign is escaped; entries in a meta string are joined by a
	 * literal "$".
	 */
	public static final String META_ENTRY_SEPARATOR = "\\$";
	public static final String SPACE_KEY = "&space";

	private IOUtil() {
	}

	/**
	 * Writes one "key->value" line per entry, replacing any earlier contents; values come from
	 * toString, so a null value throws. A key or value containing "->" will not load back intact.
	 */
	public static void saveToFile(Map<String, ?> data, File file) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		for (Map.Entry<String, ?> entry : data.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue().toString();
			writer.write(key + KEY_VALUE_SEPARATOR + value + "\n");
		}
		writer.close();
	}

	public static File saveToFile(Map<String, ?> data, String filePath) throws IOException {
		File file = new File(filePath);
		saveToFile(data, file);
		return file;
	}

	/**
	 * Keeps only the first two "->" parts of each line, so "a->b->c" loads as a=b, and lines
	 * without "->" are skipped. A repeated key keeps its last value.
	 */
	public static Map<String, String> loadDictionary(InputStream stream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

		String line;
		Map<String, String> map = new HashMap<>();
		while ((line = reader.readLine()) != null) {
			String[] split = line.split(KEY_VALUE_SEPARATOR);
			if (split.length < 2) continue;
			map.put(split[0], split[1]);
		}
		reader.close();
		return map;
	}

	public static Map<String, String> loadDictionary(File file) throws IOException {
		return loadDictionary(new FileInputStream(file));
	}

	public static Map<String, String> loadDictionary(String jarPath) throws IOException {
		return loadDictionary(IOUtil.class.getResourceAsStream(jarPath));
	}

	/**
	 * Example: "name->Big&spaceRock$hp->5" gives {name="Big Rock", hp="5"}. An entry without "->"
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static Map<String, String> extractMetaString(String meta) {
		String[] entries = meta.split(META_ENTRY_SEPARATOR);
		Map<String, String> map = new HashMap<>();
		for (String e : entries) {
			String[] kv = e.split(META_KV_SEPARATOR);
			map.put(kv[0], kv[1].replaceAll(SPACE_KEY, " "));
		}
		return map;
	}

	/**
	 * Lets a malformed meta string's exception reach the caller, unlike the three-argument
	 * overload.
	 */
	public static boolean hasTag(String meta, String tag) {
		return extractMetaString(meta).containsKey(tag);
	}

	public static boolean hasTag(String meta, String tag, String value) {
		Map<String, String> data;
		// A malformed meta string counts as not having the tag.
		try {
			data = extractMetaString(meta);
		} catch (RuntimeException rte) {
			return false;
		}
		String val = data.get(tag);
		if (val == null) return false;
		return val.equals(value);
	}

	public static void saveToZip(String zipPath, FilePool fp) throws IOException {
		FileOutputStream fileStream = new FileOutputStream(zipPath);
		ZipOutputStream out = new ZipOutputStream(fileStream);

		for (File f : fp.files) {
			// subpath drops the root, such as a leading "/" or drive, and backslashes become "/"
			// as zip entry names require.
			ZipEntry entry = new ZipEntry(f.toPath().subpath(0, f.toPath().getNameCount()).toString().replace(File.separatorChar, '/'));
			out.putNextEntry(entry);
			InputStream in = new FileInputStream(f);
			// Copies in 1 KB chunks until read returns -1 at end of file.
			byte[] buffer = new byte[1024];
			int len = in.read(buffer);
			while (len != -1) {
				out.write(buffer, 0, len);
				len = in.read(buffer);
			}
			out.closeEntry();
			in.close();
		}
		out.close();
	}

	/**
	 * Descends depth-first and passes only regular files to the action, never directories.
	 */
	public static void forEachFile(File file, Consumer<File> action) {
		if (file.isFile()) {
			action.accept(file);
		} else {
			for (File f : file.listFiles()) {
				forEachFile(f, action);
			}
		}
	}

	public static class FilePool {

		/**
		 * A list, so the same file can be added twice and would then be zipped twice; remove drops
		 * only the first match.
		 */
		private final List<File> files = new ArrayList<>();

		public FilePool(File... files) {
			this.files.addAll(List.of(files));
		}

		public FilePool() {
		}

		public FilePool addFile(File file) {
			files.add(file);
			return this;
		}

		public FilePool addFiles(File folder) {
			IOUtil.forEachFile(folder, this::addFile);
			return this;
		}

		public FilePool merge(FilePool pool) {
			files.addAll(pool.files);
			return this;
		}

		public FilePool remove(File f) {
			files.remove(f);
			return this;
		}

		public FilePool clear() {
			files.clear();
			return this;
		}

	}

	/**
	 * Loads an {@link Animation} for ".ani" paths and a {@link StaticTexture} otherwise.
	 * Instead of throwing, returns {@link Resources#BLACK} if loading fails.
	 */
	public static Texture tryLoadTexture(String path) {
		try {
			if (path.endsWith(".ani")) {
				return Animation.fromAniSource(path);
			} else {
				return StaticTexture.fromResource(path);
			}
		} catch (RuntimeException ex) {
			return Resources.BLACK;
		}
	}

	/**
	 * A null or unparsable input gives def widened to double.
	 */
	public static double parseNum(String in, int def) {
		if (in == null) return def;
		try {
			return Double.parseDouble(in);
		} catch (NumberFormatException nfe) {
			return def;
		}
	}

	/**
	 * The cast truncates toward zero: "3.9" gives 3 and "-2.7" gives -2.
	 */
	public static int parseInt(String in, int def) {
		if (in == null) return def;
		return (int) parseNum(in, def);
	}

	public static Texture textureFromScreenshot() {
		return new StaticTexture(Alronia.getDisplay().takeScreenshot());
	}
}
