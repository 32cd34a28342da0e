package com.ixvolix.api.state;

import java.awt.Rectangle;

/**
 * Contains the window bounds and the bounds of the screen the window was on,
 * to be kept in session object and recovered for a new window.
 *
 */
public class WindowState {

    private Rectangle bounds = null;
    private Rectangle graphicsConfigurationBounds = null;

    /**
     * Returns a copy of the given rectangle, or null for null.
     */
    private static Rectangle copy(Rectangle r) {
        return (r == null) ? null : new Rectangle(r);
    }

    /**
     * Default constructor for WindowState
     */
    public WindowState() {
    }

    /**
     * Creates new WindowState.
     *
     * @param bounds the window bounds
     * @param graphicsConfigurationBounds the bounds of the window's screen
     */
    public WindowState(Rectangle bounds, Rectangle graphicsConfigurationBounds) {
        this.bounds = copy(bounds);
        this.graphicsConfigurationBounds = copy(graphicsConfigurationBounds);
    }

    /**
     * Gets the window bounds as a copy.
     *
     * @return the window bounds
     */
    public Rectangle getBounds() {
        return copy(bounds);
    }

    /**
     * Sets the window bounds.
     *
     * @param bounds the window bounds
     */
    public void setBounds(Rectangle bounds) {
        this.bounds = copy(bounds);
    }

    /**
     * Gets the bounds of the screen the window was on, as a copy.
     *
     * @return the screen bounds
     */
    public Rectangle getGraphicsConfigurationBounds() {
        return copy(graphicsConfigurationBounds);
    }

    /**
     * Sets the bounds of the screen the window was on.
     *
     * @param graphicsConfigurationBounds the screen bounds
     */
    public void setGraphicsConfigurationBounds(Rectangle graphicsConfigurationBounds) {
        this.graphicsConfigurationBounds = copy(graphicsConfigurationBounds);
    }
}
