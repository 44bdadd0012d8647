/*
 * Non-editable combo box over an array of locales, each shown by its display name in the default
 * locale. LocaleModel serves items straight from the chooser's array and holds the selection,
 * while LocaleCellRenderer turns each Locale into text. Without arguments it lists every available
 * locale and starts on the default one.
 */
package com.norvilix.swing;

import java.awt.Component;
import java.util.Locale;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * Lets the user choose a Locale, shown by its display name in the default locale.
 */
public class LocaleChooser extends JComboBox
{
    /**
     * Used as passed in, with no copy; the model reads it on each call.
     */
    private Locale [] locales;

    private static class LocaleModel extends AbstractListModel implements ComboBoxModel
    {
        private final LocaleChooser chooser;
        Locale selected;

        private LocaleModel(LocaleChooser chooser)
        {
            this.chooser = chooser;
        }

        public void setSelectedItem(Object i)
        {
            // A value that is not a Locale fails this cast with a ClassCastException; null clears
            // the selection.
            selected = (Locale)i;
            // ComboBoxModel asks for this, so listeners of the model see the new selection.
            fireContentsChanged(this, -1, -1);
        }

        public Object getSelectedItem()
        {
            return selected;
        }

        public Object getElementAt(int i)
        {
            return chooser.locales[i];
        }

        public int getSize()
        {
            return chooser.locales.length;
        }
    }

    private static class LocaleCellRenderer extends DefaultListCellRenderer
    {
        private final LocaleChooser chooser;

        private LocaleCellRenderer(LocaleChooser chooser)
        {
            this.chooser = chooser;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // Values that are not Locales, such as null, pass through unchanged. With an English
            // default locale, a Spanish locale shows as "Spanish".
            if (value instanceof Locale)
                value = ((Locale)value).getDisplayName(Locale.getDefault());
            return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    public LocaleChooser()
    {
        this(Locale.getDefault());
    }

    public LocaleChooser(Locale initial)
    {
        this(initial, Locale.getAvailableLocales());
    }

    public LocaleChooser(Locale initial, Locale [] available)
    {
        locales = available;
        setModel(new LocaleModel(this));
        setEditable(false);
        setRenderer(new LocaleCellRenderer(this));
        // Set last, after the model is installed, so that the selection is stored in LocaleModel.
        setSelectedItem(initial);
    }
}
