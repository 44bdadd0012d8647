/*
 * Calls Dictionary.main with stdout captured. With three arguments it prints the translation of
 * the word using the bundled word lists. With none it rebuilds the source-0 rows of the database
 * under user.home. The reversed-list test runs the rebuild in a child process inside a temporary
 * directory.
 */
package com.norvilix.babelpix;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryTest {

	@Rule public TemporaryFolder home = new TemporaryFolder();
	
	/**
	 * System.out is swapped for a buffer and restored in finally, so a throwing main cannot leave
	 * the output redirected.
	 */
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
		// The entry behind this one is "house\tla casa [noun]; el hogar": the article is dropped
		// and the first single word wins, so "House" gives "casa" and "hogar" maps back to
		// "house".
		assertTrue(run(new String[] { "es", "en", "hogar" }).endsWith("\nhouse\n"));
		// A missing word prints the text "null".
		assertTrue(run(new String[] { "en", "es", "sky" }).endsWith("\nnull\n"));
		// "el elefante" and "las chicas": only whole articles go.
		assertTrue(run(new String[] { "en", "es", "elephant" }).endsWith("\nelefante\n"));
		assertTrue(run(new String[] { "es", "en", "chicas" }).endsWith("\ngirls\n"));
		try {
			// A pair with no word list must throw a RuntimeException.
			run(new String[] { "xx", "yy", "house" });
			fail("no word list");
		}
		catch (RuntimeException expected) { }
	}
	
	@Test public void rebuildReplacesSourceZeroAndKeepsOthers() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		String path = new File(new Preferences("BabelPix").getPath(), "data").getAbsolutePath();
		DB db = new DB(path);
		// The seeded rows are a wrong source-0 entry for dog, a source-0 word that is not in the
		// list, and a user row with source 1.
		db.storeTranslation("en", "es", "dog", "gatito", 0);
		db.storeTranslation("en", "es", "sky", "cielo", 0);
		db.storeTranslation("es", "en", "perro", "hound", 1);
		
		run(new String[0]);
		
		db = new DB(path);
		// After the rebuild, dog is corrected from the list, sky is gone, and the source-1 "hound"
		// remains.
		assertEquals("perro", db.getTranslation("en/es", "dog", 0).getTrans());
		assertNull(db.getTranslation("en/es", "sky", 0));
		assertEquals("hound", db.getTranslation("es", "en", "perro").getTrans());
		assertEquals("dog", db.getTranslation("es/en", "perro", 0).getTrans());
	}
	
	@Test public void rebuildFromReversedWordListKeepsDirections() throws Exception {
		File dir = home.getRoot();
		// data.bpx is copied from the project directory, because the child process runs inside the
		// temporary one.
		Files.copy(new File("data.bpx").toPath(), new File(dir, "data.bpx").toPath());
		// The added list is gzip-compressed and holds a single es-to-en entry.
		Writer w = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(dir, "es_en.bpx"))));
		w.write("gatito\tkitten [noun]\n");
		w.close();
		// The word list is read from the working directory, so the rebuild runs in its own process.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), Dictionary.class.getName())
			.directory(dir).inheritIO().start();
		// Exit code 0 means the rebuild finished without an uncaught error.
		assertEquals(0, p.waitFor());
		
		DB db = new DB(new File(dir, ".BabelPix/data").getPath());
		// The entry from the es_en list must be readable in both directions.
		assertEquals("gatito", db.getTranslation("en", "es", "kitten").getTrans());
		assertEquals("kitten", db.getTranslation("es", "en", "gatito").getTrans());
	}
}
