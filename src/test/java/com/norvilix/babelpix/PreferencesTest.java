/*
 * put writes at once while autosave is on; after setAutoSave(false), a later put is lost.
 * putDefault does not override a value already loaded, but it does save a missing key.
 */
package com.norvilix.babelpix;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesTest {

	@Rule public TemporaryFolder home = new TemporaryFolder();
	
	@Test public void putSavesAtOnceAndDefaultsKeepLoadedValues() {
		System.setProperty("user.home", home.getRoot().getPath());
		Preferences prefs = new Preferences("Test");
		assertNull(prefs.get("internet"));
		prefs.put("internet", "never");
		prefs.setAutoSave(false);
		prefs.put("locale", "es");
		
		prefs = new Preferences("Test");
		assertEquals("never", prefs.get("internet"));
		assertNull(prefs.get("locale"));
		prefs.putDefault("internet", "auto");
		prefs.putDefault("autoupdate", "false");
		assertEquals("never", prefs.get("internet"));
		// A fresh instance already sees the default, so putDefault wrote it to disk.
		assertEquals("false", new Preferences("Test").get("autoupdate"));
	}
}
