package com.norvilix.babelpix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryTest {

	@Rule public TemporaryFolder home = new TemporaryFolder();
	
	private String run(String[] args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			Dictionary.main(args);
		}
		finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
	
	@Test public void translatesFromWordListBothWays() throws Exception {
		// "house	la casa [noun]; el hogar": the article goes, the first single word wins.
		assertTrue(run(new String[] { "en", "es", "House" }).endsWith("\ncasa\n"));
		assertTrue(run(new String[] { "es", "en", "hogar" }).endsWith("\nhouse\n"));
		assertTrue(run(new String[] { "en", "es", "sky" }).endsWith("\nnull\n"));
	}
	
	@Test public void rebuildReplacesSourceZeroAndKeepsOthers() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		String path = new File(new Preferences("BabelPix").getPath(), "data").getAbsolutePath();
		DB db = new DB(path);
		db.storeTranslation("en", "es", "dog", "gatito", 0);
		db.storeTranslation("en", "es", "sky", "cielo", 0);
		db.storeTranslation("es", "en", "perro", "hound", 1);
		
		run(new String[0]);
		
		db = new DB(path);
		assertEquals("perro", db.getTranslation("en/es", "dog", 0).getTrans());
		assertNull(db.getTranslation("en/es", "sky", 0));
		assertEquals("hound", db.getTranslation("es", "en", "perro").getTrans());
		assertEquals("dog", db.getTranslation("es/en", "perro", 0).getTrans());
	}
}
