/*
 * Keeps a list of items as one string made by joining each item's text with "#", and caches the
 * decoded list in items. Subclasses convert items and store the string; every change saves the
 * whole list and then clears the cache, so the next getItems reloads from storage.
 */
package com.zalvano.bartebuss.prefs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ConcatenatedStringStorage<T> {

	public static final String FAVORITE_STRING_SEPARATOR = "#";
	public List<T> items;

    protected abstract String itemToString(T item);

	protected abstract T stringToItem(String itemString);

	protected abstract String getConcatenatedString();

	@Deprecated
	protected abstract void saveConcatenatedString(String concatenatedString);

	@Deprecated
	public void resetItems() {
		items = null;
	}

	private void save() {
		List<String> itemsAsStrings = new ArrayList<>();
		for (T item : getItems()) {
			itemsAsStrings.add(itemToString(item));
		}
		String concatenatedString = TextUtils.join(FAVORITE_STRING_SEPARATOR, itemsAsStrings);
		saveConcatenatedString(concatenatedString);
		resetItems();
	}

	@Deprecated
	public void save(List<T> items) {
		this.items = items;
		save();
	}

	private List<T> load() {
		List<T> items = new ArrayList<>();
		String concatenatedString = getConcatenatedString();
		// An empty stored string means no items, because split would otherwise yield one empty
		// entry.
		if (!concatenatedString.equals("")) {
			// An item whose text contains "#" would come back as several items.
			String[] itemStrings = concatenatedString.split(FAVORITE_STRING_SEPARATOR);
			for (String item : itemStrings) {
				items.add(stringToItem(item));
			}
		}
		return items;
	}

	public void add(T item) {
		if (!contains(item)) {
			getItems().add(item);
			save();
		}
	}

	public boolean contains(T item) {
		// Checks the stored string rather than the cache, so every call reads and parses storage.
		return load().contains(item);
	}

	public List<T> getItems() {
		if (items == null) {
			items = load();
		}
		return items;
	}


	public void remove(T item) {
		if (contains(item)) {
			getItems().remove(item);
			save();
		}
	}

}
