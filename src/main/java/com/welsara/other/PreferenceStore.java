/*
 * Wraps one named SharedPreferences file and caches a single store per name. Several callers
 * therefore share one editor: putString and remove only stage changes, getString reads the file,
 * and nothing staged is written until someone calls commit. Staged changes are not seen by
 * getString before that commit.
 */
package com.welsara.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One editor per preference file, so changes made through several getInstance calls are written by
 * one commit.
 */
public class PreferenceStore {
	private static HashMap<String, PreferenceStore> stores = new HashMap<String, PreferenceStore>();
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private PreferenceStore(SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}

	public static synchronized PreferenceStore getInstance(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		PreferenceStore store = stores.get(name);
		// A new store replaces the cached one when the context returns a different
		// SharedPreferences object for the name, and any uncommitted edits stay with the old
		// editor.
		if (store == null || store.prefs != prefs) {
			store = new PreferenceStore(prefs);
			stores.put(name, store);
		}
		return store;
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void remove(String key) {
		editor.remove(key);
	}

	public boolean commit() {
		return editor.commit();
	}

	public Map<String, ?> getAll() {
		return prefs.getAll();
	}
}
