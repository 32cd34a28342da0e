package com.ixvolix.api.state;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

/**
 * WindowProperty defines how object must be setup
 * and saved for window.
 *
 */
public class WindowProperty implements Property {

    /**
     * check component to be not null and a window.
     *
     * @param component the java.awt.Window
     */
    private void checkComponent(Component component) {
        if (component == null) {
            throw new IllegalArgumentException("null component");
        }
        if (!(component instanceof Window)) {
            throw new IllegalArgumentException("Invalid component");
        }
    }

    /**
     * Gets State for component.
     *
     * @param component the GUI component
     * @return the WindowState state
     */
    @Override
    public Object getSessionState(Component component) {
        checkComponent(component);

        Window window = (Window) component;
        GraphicsConfiguration gc = window.getGraphicsConfiguration();
        return new WindowState(window.getBounds(), (gc == null) ? null : gc.getBounds());
    }

    /**
     * Sets the State for component.
     *
     * @param component the GUI component
     * @param state the current state for the window
     */
    @Override
    public void setSessionState(Component component, Object state) {
        checkComponent(component);

        // A null state is allowed and leaves the window where it is.
        if ((state != null) && !(state instanceof WindowState)) {
            throw new IllegalArgumentException("Invalid state");
        }

        WindowState windowState = (WindowState) state;

        if ((windowState != null) && (windowState.getBounds() != null)) {
            component.setBounds(windowState.getBounds());
        }
    }
}
