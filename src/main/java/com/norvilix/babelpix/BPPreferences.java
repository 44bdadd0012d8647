/*
 * A modal settings dialog that reads and writes the owner's Preferences, with its labels taken
 * from the owner's ResourceBundle. The constructor builds the panel through getContents, and each
 * control saves its own key as it changes: the checkbox and the combo box on action, and the text
 * area when it loses focus after an edit. Closing the frame or pressing Close fires the same
 * WINDOW_CLOSING handler, which applies the chosen locale through the owner and disposes the
 * dialog. TextPref ties one text component to one preference key and uses a dirty flag so that
 * only real edits are written back.
 */
package com.norvilix.babelpix;

import com.norvilix.swing.LocaleChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

public class BPPreferences extends JDialog {

	/**
	 * The owner, used to change the locale on close and to call getOps().doing(...) after some
	 * choices.
	 */
	BabelPix babelPix;
	
	private Preferences prefs;
	/**
	 * Replaced on every getContents call; the close handler reads whatever chooser is currently
	 * shown.
	 */
	LocaleChooser lc;
	private ResourceBundle strings;
	
	private boolean preferenceChanged;
	
	public BPPreferences(BabelPix bp) {
		super(bp);
		preferenceChanged = false;
		babelPix = bp;
		// Being modal, setVisible on this dialog blocks the caller until dispose runs in the close
		// handler.
		setModal(true);
		prefs = bp.getPreferences();
		strings = bp.getStrings();
		setTitle(getString("title.prefs"));
		
		// Must run before the window listener can fire, because that handler dereferences lc,
		// which getContents assigns.
		initLocalized(true);
		addWindowListener(new WindowAdapter() {
			// Runs when the window frame is closed, and for the Close button, which sends the same
			// event, so the chosen language is applied once however the dialog closes.
			public void windowClosing(WindowEvent we) {
				Locale selected = (Locale)lc.getSelectedItem();
				babelPix.changeLocale(selected);
				dispose();
			}
		});
		
	}
	
	private void initLocalized(boolean init) {
		// Clearing the content pane first means a repeat call replaces the panel instead of
		// stacking a second one.
		getContentPane().removeAll();
		getContentPane().add(getContents());
	}
	
	private String getString(String key) {
		return strings.getString(key);
	}
	
	public JPanel getContents() {

//----------------------------------------------------------------------
// Main panel
		
		JPanel preferencePanel = new JPanel(new BorderLayout());
		
		preferencePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
//----------------------------------------------------------------------
// General preferences
		
		JPanel generalPrefsPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 2, 2);
		
		// Language chooser component
		
		gbc.weightx = 0;
		generalPrefsPanel.add(new JLabel(getString("lbl.language")), gbc);
		
		Locale locale;
		
		try {
			// The stored value is used as a language code only; a missing key makes the Locale
			// constructor throw, so the dialog falls back to the default locale.
			locale = new Locale(prefs.get("locale"));
		} catch (Exception ex) {
			locale = Locale.getDefault();
		}
		// REMAINDER ends the row, so the next label starts a new row in the first column.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		generalPrefsPanel.add(lc = new LocaleChooser(locale, BabelPix.UI_LOCALES), gbc);
		
		lc.setToolTipText(getString("tip.language"));
		
		// Internet usage chooser component
		
		gbc.gridwidth = 1;
		generalPrefsPanel.add(new JLabel(getString("lbl.internet")), gbc);
		
		gbc.weightx = 0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		generalPrefsPanel.add(createInternetChooser(), gbc);
		
		// Auto-update checkbox
		
		gbc.gridx = 1;
		// Together with gridx = 1, this places the checkbox in the second column under the
		// choosers, leaving the label column empty.
		gbc.weightx = 1;
		
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		final JCheckBox cbx = new JCheckBox(getString("lbl.autoupdate"));
		// Boolean.valueOf is false for null or any text other than "true" (case-insensitive), so a
		// missing key shows unchecked.
		cbx.setSelected(Boolean.valueOf(prefs.get("autoupdate")).booleanValue());
		cbx.setToolTipText(getString("tip.autoupdate"));
		cbx.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Turning the option on also triggers the autoupdate operation at once; turning it
				// off only stores "false".
				if (cbx.isSelected()) {
					prefs.put("autoupdate", "true");
					babelPix.getOps().doing("autoupdate");
				}
				else prefs.put("autoupdate", "false");
			}
		});
				
		generalPrefsPanel.add(cbx, gbc);
		
		// Going back to relative placement after the REMAINDER row puts the label at the start of
		// the next row.
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		generalPrefsPanel.add(new JLabel(getString("lbl.userdict")), gbc);
		
		gbc.weightx = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// A weighty of 1 and a gridheight of 4 let the 60×10 text area take the spare vertical
		// space when the dialog grows.
		gbc.weighty = 1;
		gbc.gridheight = 4;
		JComponent comp = new TextPref("userdict", prefs, 60, 10).getComponent();
		comp.setToolTipText(getString("tip.userdict"));
		generalPrefsPanel.add(comp, gbc);

		preferencePanel.add(generalPrefsPanel, BorderLayout.CENTER);

//----------------------------------------------------------------------
// Close button		
		
		JButton closeButton = new JButton(getString("btn.close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Routes Close through the window listener, so the locale is applied the same way
				// as when closing the frame.
				dispatchEvent(new WindowEvent(BPPreferences.this, WindowEvent.WINDOW_CLOSING));
			}
		});
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttonPanel.add(closeButton);
		preferencePanel.add(buttonPanel, BorderLayout.SOUTH);

		return preferencePanel;
	}

	/**
	 * The labels are localized, but their indices match the values array, so the selected index
	 * maps back to the stored code. The index j stays 0 ("auto") when the stored value is missing
	 * or unknown; for a stored "never", j is 2.
	 */
	private JComboBox createInternetChooser() {
		final String[] values = { "auto", "always", "never" };
		String[] labels = new String[values.length];
		String current;
		int j = 0;
		
		current = prefs.get("internet");
		// Counts i down from values.length - 1 to 0, which fills every label.
		for (int i = values.length; i-- > 0; ) {
			labels[i] = getString("opt.internet." + values[i]);
			if (values[i].equals(current)) j = i;
		}
		
		final JComboBox ic = new JComboBox(labels);
		ic.setToolTipText(getString("tip.internet"));
		ic.setSelectedIndex(j);
		ic.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// For example, selecting index 1 saves "always" and runs the internet operation;
				// "never" is only saved.
				String value = values[ic.getSelectedIndex()];
				savePreference("internet", value);
				if (!value.equals("never"))
					babelPix.getOps().doing("internet");
			}
		});

		return ic;
	}
	
	public void savePreference(String name, String value) {
		prefs.put(name, value);
	}

	/**
	 * The key is kept as the component's name and read back from it when saving.
	 */
	static class TextPref {
		
		private Preferences prefs;
		/**
		 * Set by any insert or removal and cleared after a save, so focus changes without an edit
		 * write nothing.
		 */
		private boolean fieldChanged;
		private Document doc;
		private JTextComponent comp;
		
		private Listener listener = new Listener();
		
		public TextPref(String name, Preferences prefs, int length) {
			fieldChanged = false;
			comp = new JTextField(length);
			comp.setDocument(new PlainDocument());
			init(name, prefs);
		}
		
		public TextPref(String name, Preferences prefs, boolean numberField) {
			fieldChanged = false;
			comp = new JTextField(5);
			// Builds a five-column field that accepts only digits.
			comp.setDocument(new NumberDocument());
			init(name, prefs);
		}
		
		public TextPref(String name, Preferences prefs, int cols, int rows) {
			fieldChanged = false;
			// A negative cols gives a default-size area, but rows is still applied; for example,
			// (60, 10) yields 10 rows and 60 columns.
			comp = cols < 0 ? new JTextArea() : new JTextArea(rows, cols);
			if (rows > 0) ((JTextArea)comp).setRows(rows);
			// The document is replaced before init attaches the listener, so the listener sits on
			// the document actually in use.
			comp.setDocument(new PlainDocument());
			init(name, prefs);
		}
		
		
		public void init(String name,
			Preferences prefs) {
			this.prefs = prefs;
			
			comp.setName(name);
			// The text is loaded before the listeners are added, so filling in the stored value
			// does not mark the field as changed.
			comp.setText(prefs.get(name));
			// GridBagLayout falls back to minimum sizes when space is short; pinning the minimum
			// to the preferred size keeps the field from collapsing.
			comp.setMinimumSize(comp.getPreferredSize());
			comp.addFocusListener(listener);
			comp.getDocument().addDocumentListener(listener);
		}
		
		public JComponent getComponent() {
			return comp;
		}
		
		// Saves the field's text to the preferences when it loses focus after an edit
		private class Listener implements FocusListener, DocumentListener {

			public void focusGained(FocusEvent f) { }
			
			public void focusLost(FocusEvent f) {
				if (fieldChanged) {
					// Saves under the component's name, which init set to the preference key.
					prefs.put(comp.getName(), comp.getText());
					fieldChanged = false;
				}
			}
			
			public void insertUpdate(DocumentEvent e) {
				if (!fieldChanged) fieldChanged = true;
			}
			
			public void removeUpdate(DocumentEvent e) {
				if (!fieldChanged) fieldChanged = true;
			}
			
			public void changedUpdate(DocumentEvent e) { }
		}
		
		/**
		 * Filters inserted text down to its digits and beeps once for each rejected character;
		 * pasting "1a2" inserts "12" with one beep.
		 */
		private static class NumberDocument extends PlainDocument {
			
			private Toolkit toolkit;
			
			private NumberDocument() {
				toolkit = Toolkit.getDefaultToolkit();
			}
			
			public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException
			{
				char[] source = str.toCharArray();
				
				char[] result = new char[source.length];
				int j = 0;
				
				for (int i = 0; i < result.length; i++) {
					if (Character.isDigit(source[i])) result[j++] = source[i];
					else toolkit.beep();
				}
				// Only the first j characters of result hold kept digits, so just those are
				// inserted.
				super.insertString(offs, new String(result, 0, j), a);
			}
		}
	}
}
