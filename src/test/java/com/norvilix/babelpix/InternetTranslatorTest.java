/*
 * main refuses with the IOException message "Trial version". getURLContent joins the lines of a
 * URL's content with no separator, and returns null for a malformed URL or a missing file.
 */
package com.norvilix.babelpix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InternetTranslatorTest {

	@Rule public TemporaryFolder dir = new TemporaryFolder();
	
	@Test public void trialRefusesOnlineTranslation() throws Exception {
		try {
			InternetTranslator.main(new String[0]);
			fail();
		}
		catch (IOException ioex) {
			assertEquals("Trial version", ioex.getMessage());
		}
	}
	
	@Test public void urlContentJoinsLinesOrIsNull() throws Exception {
		File f = dir.newFile("reply.txt");
		FileWriter w = new FileWriter(f);
		w.write("0 hola\nmundo\n");
		w.close();
		// "0 hola" followed by "mundo" joins to "0 holamundo".
		assertEquals("0 holamundo", InternetTranslator.getURLContent(f.toURI().toString()));
		assertNull(InternetTranslator.getURLContent("no url"));
		assertNull(InternetTranslator.getURLContent(new File(dir.getRoot(), "none").toURI().toString()));
	}
}
