/*
 * Builds the main window and routes its actions. The constructor loads preferences first, then the
 * strings bundle chosen from them, then opens the database under the preferences directory and
 * hands the frame to the shared ops object. Only after that does it lay out the rows and wire the
 * buttons and menu items. Translate looks a word up in the database and, failing that, asks the
 * online translator. Store writes a source-1 row only when the ops object accepts it. Changing the
 * locale saves the language, reloads the bundle and relabels every control.
 */
package com.norvilix.babelpix;

import com.norvilix.swing.APanel;
import com.norvilix.swing.AboutBox;
import com.norvilix.swing.SwingTools;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Main window: translates a word with the dictionary database, falling back to the online
 * service, and stores edited translations.
 */
public class BabelPix extends JFrame {

	/** UI languages that have a strings bundle. */
	public static Locale[] UI_LOCALES = { new Locale("en"), new Locale("es") };
	
	/**
	 * One instance, created when the class loads, is shared by every window and by the static
	 * getOps.
	 */
	private static BabelOps ops = new Ops();
	
	/**
	 * Must be set before getStrings runs, because that method reads the "locale" key from it.
	 */
	private Preferences prefs;
	private ResourceBundle strings;
	DB db;
	
	/**
	 * These fields are package-visible so the tests can drive and read the window directly.
	 */
	JTextField word = new JTextField(16);
	JTextField trans = new JTextField(16);
	// Language pair keys as the database holds them.
	JComboBox pairs = new JComboBox(new String[] { "en/es", "es/en" });
	/**
	 * Buttons, labels and menu items start without text; setTexts fills them so that a locale
	 * change can relabel them in place.
	 */
	JButton translateButton = new JButton(), storeButton = new JButton();
	/**
	 * A single space, not an empty string, is the status label's cleared state, and translate
	 * resets it to that.
	 */
	JLabel wordLabel = new JLabel(), transLabel = new JLabel(), status = new JLabel(" ");
	JMenuItem prefsItem = new JMenuItem(), aboutItem = new JMenuItem();
	
	public BabelPix() throws SQLException {
		super("BabelPix");
		prefs = new Preferences("BabelPix");
		strings = getStrings();
		// The database base name is "data" inside the preferences directory; under a home folder
		// the tests find its files at .BabelPix/data.*.
		db = new DB(new File(prefs.getPath(), "data").getAbsolutePath());
		getOps().init(this);
		
		JMenu menu = new JMenu("BabelPix");
		menu.add(prefsItem);
		menu.add(aboutItem);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		setJMenuBar(bar);
		
		JPanel wordRow = new JPanel(new FlowLayout(FlowLayout.LEADING));
		wordRow.add(wordLabel);
		wordRow.add(word);
		wordRow.add(pairs);
		wordRow.add(translateButton);
		JPanel transRow = new JPanel(new FlowLayout(FlowLayout.LEADING));
		transRow.add(transLabel);
		transRow.add(trans);
		transRow.add(storeButton);
		JPanel contents = new APanel(new GridLayout(3, 1));
		contents.add(wordRow);
		contents.add(transRow);
		contents.add(status);
		setContentPane(contents);
		// Pressing Enter in either text field clicks Translate.
		getRootPane().setDefaultButton(translateButton);
		
		translateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				translate();
			}
		});
		storeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				store();
			}
		});
		prefsItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A new dialog is built on each click; it is packed before centering, because
				// centering uses its size.
				BPPreferences bpp = new BPPreferences(BabelPix.this);
				bpp.pack();
				SwingTools.center(bpp, BabelPix.this);
				bpp.setVisible(true);
			}
		});
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				new AboutBox(BabelPix.this, "BabelPix", getOps().getVersion(), null).setVisible(true);
			}
		});
		
		// Labels get their text before pack, so the window is sized to the real strings.
		setTexts();
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
	}
	
	private void setTexts() {
		wordLabel.setText(getString("lbl.word"));
		transLabel.setText(getString("lbl.trans"));
		translateButton.setText(getString("btn.translate"));
		storeButton.setText(getString("btn.store"));
		prefsItem.setText(getString("menu.prefs"));
		aboutItem.setText(getString("menu.about"));
	}
	
	private String getString(String key) {
		return strings.getString(key);
	}
	
	private String[] getLangs() {
		// "en/es" splits into {"en", "es"}: index 0 is the source language and index 1 the target.
		return ((String)pairs.getSelectedItem()).split("/");
	}
	
	/**
	 * The database first; a word it lacks goes to the online service unless "internet" is "never".
	 */
	void translate() {
		String[] l = getLangs();
		// Only the word is trimmed, so " house " is looked up as "house".
		String text = word.getText().trim();
		Translation t = db.getTranslation(l[0], l[1], text);
		// Both outputs are cleared first, so no result from a previous lookup survives a miss or
		// an error.
		status.setText(" ");
		trans.setText("");
		if (t != null)
			trans.setText(t.getTrans());
		else if ("never".equals(prefs.get("internet")))
			status.setText(getString("msg.notfound"));
		else {
			try {
				// When the online lookup fails, the exception message goes to the status line and
				// the translation field stays empty.
				trans.setText(InternetTranslator.getInstance(l[0], l[1]).translate(text));
			}
			catch (IOException ioex) {
				status.setText(ioex.getMessage());
			}
		}
	}
	
	/**
	 * Stores the edited translation as source 1, only when the ops object allows it.
	 */
	void store() {
		String[] l = getLangs();
		// The key comes from the database's own mapping of the pair; the word is trimmed but the
		// translation is kept as typed.
		Translation t = new Translation(db.getLangsKey(l[0], l[1]), word.getText().trim(), trans.getText(), 1);
		// A false answer from the ops object means nothing is written.
		if (getOps().store(t, l[0]))
			db.storeTranslation(l[0], l[1], word.getText().trim(), trans.getText(), 1);
	}
	
	public static BabelOps getOps() {
		return ops;
	}
	
	public static void log(String message) {
		System.err.println(message);
	}
	
	public Preferences getPreferences() {
		return prefs;
	}
	
	/**
	 * The bundle for the language code stored under "locale", else for the default locale.
	 */
	public ResourceBundle getStrings() {
		String language = prefs.get("locale");
		// Only a language code is stored, so the locale never carries a region.
		Locale locale = language == null ? Locale.getDefault() : new Locale(language);
		// With no fallback to the default locale, a language that lacks its own bundle gets the
		// base strings bundle, not the one for Locale.getDefault().
		return ResourceBundle.getBundle("com.norvilix.babelpix.strings", locale,
			ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
	}
	
	/**
	 * Stores the language code and switches the window's texts. No selection changes nothing.
	 */
	public void changeLocale(Locale locale) {
		// Returns before anything is saved, so a null selection leaves both the preference and the
		// texts unchanged.
		if (locale == null) return;
		prefs.put("locale", locale.getLanguage());
		strings = getStrings();
		setTexts();
		// Pack again, because the new labels can differ in width.
		pack();
	}
	
	public void showRegDialog() {
		// The dialog's title is the ops object's version string.
		JOptionPane.showMessageDialog(this, getString("msg.trial"), getOps().getVersion(), JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void main(String[] args) throws Exception {
		BabelPix bp = new BabelPix();
		// A null parent centres the window on the screen.
		SwingTools.center(bp, null);
		bp.setVisible(true);
		// The update runs only when "autoupdate" is exactly "true"; a missing key or any other
		// value skips it.
		if ("true".equals(bp.getPreferences().get("autoupdate")))
			getOps().update();
	}
}
