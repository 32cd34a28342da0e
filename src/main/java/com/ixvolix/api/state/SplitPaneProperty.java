package com.ixvolix.api.state;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * SplitPaneProperty defines how object must be setup
 * and saved for split pane.
 *
 */
public class SplitPaneProperty implements Property {

    /**
     * check component to be not null and a splitPane.
     *
     * @param component the javax.swing.JSplitPane
     */
    private void checkComponent(Component component) {
        if (component == null) {
            throw new IllegalArgumentException("null component");
        }
        if (!(component instanceof JSplitPane)) {
            throw new IllegalArgumentException("Invalid component");
        }
    }

    /**
     * Gets State for component.
     *
     * @param component the GUI component
     * @return the SplitPaneState state
     */
    @Override
    public Object getSessionState(Component component) {
        checkComponent(component);

        return new SplitPaneState(((JSplitPane) component).getDividerLocation());
    }

    /**
     * Sets the State for component.
     *
     * @param component the GUI component
     * @param state the current state for the splitPane
     */
    @Override
    public void setSessionState(Component component, Object state) {
        checkComponent(component);

        // A null state is allowed and leaves the divider as it is.
        if ((state != null) && !(state instanceof SplitPaneState)) {
            throw new IllegalArgumentException("Invalid state");
        }

        SplitPaneState splitState = (SplitPaneState) state;

        if (splitState != null) {
            ((JSplitPane) component).setDividerLocation(splitState.getDividerLocation());
        }
    }
}
