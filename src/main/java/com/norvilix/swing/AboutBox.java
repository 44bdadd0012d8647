/*
 * Builds an undecorated about window: an icon on the left and, stacked to its right, an HTML title
 * and message, on a white anti-aliased panel with a thin line border. The constructor builds,
 * sizes and centres the window but does not show it, so the caller must make it visible. Escape,
 * Enter, any mouse press in the window, or a window-closing event all lead to close.
 */
package com.norvilix.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AboutBox extends JFrame
{
    private JLabel iconLabel;
    private JLabel titleLabel;

    public AboutBox(Component parent, String title, String message, Icon icon)
    {
        setUndecorated(true);

        JComponent c = new APanel();
        setContentPane(c);
        c.setBackground(Color.WHITE);
        c.setBorder(BorderFactory.createLineBorder(new Color(100, 128, 128)));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event)
            {
                close();
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event)
            {
                if (event.getKeyCode() == KeyEvent.VK_ESCAPE ||
                    event.getKeyCode() == KeyEvent.VK_ENTER)
                    close();
            }
        });

        // Takes the icon of the parent's top-level window only when that window is a Frame.
        Component parentRoot = SwingUtilities.getRoot(parent);
        if (parentRoot instanceof Frame)
            setIconImage(((Frame)parentRoot).getIconImage());
        Box mainBox = Box.createHorizontalBox();
        Box contentsBox = Box.createVerticalBox();
        mainBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        iconLabel = new JLabel(icon);
        iconLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        mainBox.add(iconLabel);

        // The title and message are inserted into the HTML unescaped, so any markup in them is
        // rendered. The text colour comes from the inline styles, not from the white foreground
        // set below.
        titleLabel = new JLabel("<html><body style=\"background: white; color: #446688\"><h2 style=\"color: #446688;font-size: 14px; font-family: Verdana, Helvetica, Sans-serif; padding: 4px;\">" + title + "</h2></html>",
                                SwingConstants.CENTER);
        titleLabel.setForeground(Color.WHITE);
        titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        mainBox.add(contentsBox);
        contentsBox.add(titleLabel);
        contentsBox.add(Box.createGlue());
        JLabel messageLabel = new JLabel("<html><body style=\"text-align: center; color: #444444; font-size: 9px; font-family: Verdana, Helvetica, Sans-serif\">" + message + "</body></html>");
        messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        contentsBox.add(messageLabel);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                close();
            }
        });

        c.add(mainBox);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Packed before centring so that the window's size is known when it is placed.
        pack();
        setResizable(false);
        SwingTools.center(this, parent);
    }

    /**
     * Hides the window, then disposes of it to release its native resources.
     */
    public void close()
    {
        setVisible(false);
        dispose();
    }
}
