/*
 * Display data for an item: a name plus description lines. Builder assembles it and runs names and
 * plain lines through the language manager's tryTranslate; a stat line is a translated template
 * filled with a sign, a magnitude and the translated stat name.
 */
package com.alronia.game.item;

import com.alronia.Alronia;
import com.alronia.game.combat.stats.Attribute;
import com.alronia.game.settings.language.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public record ItemInfo(String name, String... lines) {

	public static final ItemInfo EMPTY = new ItemInfo("404");

	/**
	 * Writes into the record's own array, so every holder of this ItemInfo sees the change; an
	 * out-of-range index is ignored, which makes this do nothing on EMPTY.
	 */
	public void replaceLine(int lineIndex, String newContent) {
		if(lineIndex < 0 || lineIndex >= lines().length) return;
		lines()[lineIndex] = newContent;
	}

	public static class Builder {

		private final List<String> infoLines;
		private String name;

		public Builder() {
			this.infoLines = new ArrayList<>();
			this.name = "404";
		}

		public Builder setName(String name) {
			this.name = Alronia.getSettings().getLanguageManager().tryTranslate(name);
			return this;
		}

		/**
		 * Adds text that is already formatted without translating it, unlike appendLine.
		 */
		private void appendInfo(String info) {
			this.infoLines.add(info);
		}

		public Builder appendLine(String info) {
			this.infoLines.add(Alronia.getSettings().getLanguageManager().tryTranslate(info));
			return this;
		}

		public Builder addStatInfo(Map<Attribute, Integer> data) {
			// Lines follow the map's iteration order.
			data.forEach(this::addStatInfo);
			return this;
		}

		public Builder addStatInfo(Attribute stat, int value) {
			LanguageManager lang = Alronia.getSettings().getLanguageManager();

			// A zero bonus adds no line; for -3 the prefix is "-" and the number shown is 3, so
			// the sign appears only once.
			if(value == 0) return this;

			String prefix = value < 0 ? "-" : "+";
			String unformatted = lang.tryTranslate("info.bonus");
			String formatted = String.format(unformatted, prefix, Math.abs(value), lang.tryTranslate("stats." + stat.identifier));
			appendInfo(formatted);
			return this;
		}

		public ItemInfo build() {
			return new ItemInfo(name, infoLines.toArray(new String[0]));
		}
	}
}
