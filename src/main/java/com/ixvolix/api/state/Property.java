package com.ixvolix.api.state;

import java.awt.Component;

/**
 * Interface for GUI components
 *
 */
public interface Property {

    /**
     * Gets the state of specified component for session saving.
     *
     * @param component the GUI component
     * @return the component's state
     */
    Object getSessionState(Component component);

    /**
     * Sets the state of specified component, that was saved previously.
     *
     * @param component the GUI component
     * @param state the object representing state of component
     */
    void setSessionState(Component component, Object state);
}
