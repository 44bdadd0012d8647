package com.norvilix.swing;

import java.awt.Component;
import java.awt.Window;

public class SwingTools
{
    /**
     * Places the window centred over the parent, or on the screen when the parent is null or not
     * showing. The window should already be packed.
     */
    public static void center(Window window, Component parent)
    {
        window.setLocationRelativeTo(parent);
    }
}
