/*
 * Runs the whole application through BabelPix.main. Before each start, user.home is pointed at a
 * fresh temporary folder, so the preferences and database begin new for every test. A daemon
 * thread polls every 20 ms, disposes any showing dialog other than the preferences dialog, and
 * counts each one in nags. Tests read nags before and after an action to see how many dialogs it
 * raised. After each test every window is disposed.
 */
package com.norvilix.babelpix;

import static org.junit.Assert.*;

import com.norvilix.swing.AboutBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window's jobs, started through BabelPix.main. Registration dialogs are closed, and counted,
 * by a background thread.
 */
public class BabelPixTest {

	/**
	 * Volatile, because the closer thread writes it and the test thread reads it; only the closer
	 * increments it.
	 */
	static volatile int nags;
	
	@Rule public TemporaryFolder home = new TemporaryFolder();
	
	/**
	 * A single closer serves the whole class; as a daemon, it does not keep the JVM alive after
	 * the tests.
	 */
	@BeforeClass public static void closeRegDialogs() {
		Thread closer = new Thread() {
			public void run() {
				while (true) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && !(w instanceof BPPreferences) && w.isShowing()) {
							// The preferences dialog is left alone, so a test can fill it in; any
							// other dialog counts as one nag.
							w.dispose();
							nags++;
						}
					// An interrupt ends the thread.
					try { sleep(20); } catch (InterruptedException ex) { return; }
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
	}
	
	@After public void closeWindows() {
		// Disposing everything keeps the next test's showing() from finding a window left over
		// from this one.
		for (Window w : Window.getWindows()) w.dispose();
	}
	
	private BabelPix start() throws Exception {
		// This must precede main, because preferences and the database path are derived from
		// user.home.
		System.setProperty("user.home", home.getRoot().getPath());
		BabelPix.main(new String[0]);
		return (BabelPix)showing(BabelPix.class);
	}
	
	private static Window showing(Class type) throws InterruptedException {
		// 250 polls of 20 ms each give the window about five seconds to appear; after that, null
		// is returned.
		for (int i = 0; i < 250; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return w;
			Thread.sleep(20);
		}
		return null;
	}
	
	/**
	 * Searches depth-first, parent before children, so index lookups such as get(1) depend on the
	 * order in which components were added.
	 */
	private static List all(Container c, Class type) {
		List found = new ArrayList();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(child);
			if (child instanceof Container) found.addAll(all((Container)child, type));
		}
		return found;
	}
	
	@Test public void startOpensWindowWithMenuAndSeedsDatabase() throws Exception {
		BabelPix bp = start();
		assertNotNull(bp);
		assertEquals(2, bp.getJMenuBar().getMenu(0).getItemCount());
		// The script file shows the database was created under the temporary home.
		assertTrue(new File(home.getRoot(), ".BabelPix/data.script").exists());
	}
	
	@Test public void translateTakesHighestSourceIgnoringCase() throws Exception {
		BabelPix bp = start();
		// The uppercase "HOUSE" still finds "casa".
		bp.word.setText("HOUSE");
		bp.translateButton.doClick();
		assertEquals("casa", bp.trans.getText());
		// Once a source-2 row exists for the same word, it wins over the word-list entry.
		bp.db.storeTranslation("en", "es", "house", "hogar", 2);
		bp.translateButton.doClick();
		assertEquals("hogar", bp.trans.getText());
		bp.pairs.setSelectedItem("es/en");
		bp.word.setText("perro");
		bp.translateButton.doClick();
		assertEquals("dog", bp.trans.getText());
	}
	
	@Test public void missingWordAsksTrialServiceUnlessNever() throws Exception {
		BabelPix bp = start();
		bp.word.setText("sky");
		bp.translateButton.doClick();
		// The online translator refuses with the message "Trial version".
		assertEquals("Trial version", bp.status.getText());
		// put saves at once, and translate reads the preference on every click.
		bp.getPreferences().put("internet", "never");
		bp.translateButton.doClick();
		assertEquals(bp.getStrings().getString("msg.notfound"), bp.status.getText());
	}
	
	@Test public void storeNagsEveryTimeAndStoresNothing() throws Exception {
		BabelPix bp = start();
		bp.word.setText("house");
		bp.trans.setText("hogar");
		// Two clicks must raise two dialogs, and no source-1 row may appear.
		int before = nags;
		bp.storeButton.doClick();
		bp.storeButton.doClick();
		assertEquals(before + 2, nags);
		assertNull(bp.db.getTranslation("en/es", "house", 1));
	}
	
	@Test public void preferencesSaveAtOnceAndCloseAppliesLanguage() throws Exception {
		final BabelPix bp = start();
		// Clicked on the event thread through invokeLater, so this thread stays free to poll for
		// the dialog.
		SwingUtilities.invokeLater(() -> bp.prefsItem.doClick());
		BPPreferences p = (BPPreferences)showing(BPPreferences.class);
		((JComboBox)all(p, JComboBox.class).get(1)).setSelectedIndex(1);
		((JCheckBox)all(p, JCheckBox.class).get(0)).doClick();
		JTextArea userdict = (JTextArea)all(p, JTextArea.class).get(0);
		userdict.setText("gato=cat");
		// Each focus listener is called directly, because no real focus change happens in the
		// test.
		for (FocusListener l : userdict.getFocusListeners())
			l.focusLost(new FocusEvent(userdict, FocusEvent.FOCUS_LOST));
		p.lc.setSelectedItem(new Locale("es"));
		List buttons = all(p, JButton.class);
		((JButton)buttons.get(buttons.size() - 1)).doClick();
		assertFalse(p.isShowing());
		
		// A fresh instance reads from disk, which proves the values were already written.
		Preferences saved = new Preferences("BabelPix");
		assertEquals("always", saved.get("internet"));
		assertEquals("true", saved.get("autoupdate"));
		assertEquals("gato=cat", saved.get("userdict"));
		assertEquals("es", saved.get("locale"));
		// "Traducir" is the Spanish bundle's label, showing that closing the dialog applied the
		// new locale.
		assertEquals("Traducir", bp.translateButton.getText());
	}
	
	@Test public void aboutShowsVersionAndEscapeCloses() throws Exception {
		BabelPix bp = start();
		bp.aboutItem.doClick();
		AboutBox about = (AboutBox)showing(AboutBox.class);
		// The version text is expected on the third label, counted in depth-first order.
		assertTrue(((JLabel)all(about, JLabel.class).get(2)).getText().contains("1.0.2 Trial"));
		about.dispatchEvent(new KeyEvent(about, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		assertFalse(about.isShowing());
	}
	
	@Test public void trialOpsRefuseAndNag() throws Exception {
		start();
		BabelOps ops = BabelPix.getOps();
		File a = new File("a"), b = new File("b");
		int before = nags;
		// {a, b} gives back {b} and {a} gives back {a}, and together they cost one nag.
		assertArrayEquals(new File[] { b }, ops.files(new File[] { a, b }));
		assertArrayEquals(new File[] { a }, ops.files(new File[] { a }));
		assertEquals(before + 1, nags);
		// Two refused spellchecks raise the count by only one more, to before + 2.
		assertFalse(ops.doing("spellcheck"));
		assertFalse(ops.doing("spellcheck"));
		assertEquals(before + 2, nags);
		// Each "file" call nags, taking the count from before + 2 to before + 4.
		ops.doing("file");
		ops.doing("file");
		assertEquals(before + 4, nags);
		assertFalse(ops.update());
		assertEquals("1.0.2 Trial", ops.getVersion());
	}
}
