/*
 * Swing panel that uses a BorderLayout by default, adds a 12-pixel empty margin, and switches on
 * smoothing hints in paint unless they are turned off.
 */
package com.norvilix.swing;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Supports additional rendering hints for turning on anti-aliasing.
 */
public class APanel extends JPanel
{
    private boolean antialiased = true;

    public APanel()
    {
        this(new BorderLayout());
    }

    public APanel(LayoutManager layout)
    {
        setLayout(layout);
        // Callers can replace this margin with their own border, as AboutBox does.
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    }

    /**
     * The hints are set before super.paint, so the background, border and children drawn through
     * this Graphics all use them. A change to antialiased takes effect at the next repaint.
     */
    public void paint(Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g;
        if (isAntialiased()) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                 RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                                 RenderingHints.VALUE_RENDER_QUALITY);
        }
        super.paint(g);
    }

    public boolean isAntialiased()
    {
        return antialiased;
    }

    public void setAntialiased(boolean antialiased)
    {
        this.antialiased = antialiased;
    }
}
