/*
 * Keeps favorite quays as one JSON list in FavoriteStopsPrefs_. Each change decodes the whole
 * list, alters it and writes it back, so list order is the saved order.
 */
package com.zalvano.bartebuss.prefs;

import com.google.gson.reflect.TypeToken;
import com.zalvano.bartebuss.model.Quay;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import json.Json;

public class FavoriteStopsStorage {

	protected FavoriteStopsPrefs_ prefs;


	/**
	 * Captures the generic List<Quay> type so the decoder knows the element type.
	 */
	private final Type typeToken = new TypeToken<List<Quay>>() {}.getType();

	public void addQuay(Quay quay) {
		List<Quay> quays = getQuays();
		if (!quays.contains(quay)) {
			quays.add(quay);
		}
		saveQuays(quays);
	}

	public List<Quay> getQuays() {
		String json = prefs.favoriteQuays().get();
		return Json.getInstance().fromJson(json, typeToken);
	}

	public boolean isFavorite(Quay quay) {
		return getQuays().contains(quay);
	}

	public void moveFavoriteQuay(int from, int to) {
		List<Quay> quays = getQuays();
		// Removing first shifts later items down, so with [A, B, C], moving 0 to 2 gives [B, C,
		// A].
		Quay quay = quays.remove(from);
		quays.add(to, quay);
		saveQuays(quays);
	}

	public void removeQuay(Quay quay) {
		List<Quay> quays = getQuays();
		quays.remove(quay);
		saveQuays(quays);
	}

	public void saveQuays(List<Quay> quays) {
		if (quays == null) {
			quays = new ArrayList<>();
		}
		prefs.edit().favoriteQuays().put(Json.getInstance().toJson(quays)).apply();
	}

	public void updateQuay(Quay quay) {
		List<Quay> quays = getQuays();
		int index = quays.indexOf(quay);
		if (index != -1) {
			quays.remove(quay);
			// Re-inserting at the old index replaces the equal stored entry while keeping its
			// position.
			quays.add(index, quay);
			saveQuays(quays);
		}
	}
}
