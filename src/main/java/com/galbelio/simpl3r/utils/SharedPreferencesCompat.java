/*
 * Saves editor changes with apply(), falling back to commit() when apply is unimplemented.
 */
package com.galbelio.simpl3r.utils;

import android.content.SharedPreferences;

public class SharedPreferencesCompat {

	public static void apply(SharedPreferences.Editor editor) {
		try {
			editor.apply();
		} catch (AbstractMethodError e) {
			editor.commit();
		}
	}
}
