package com.ixvolix.api.state;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * TabbedPaneProperty defines how object must be setup
 * and saved for tabbed pane.
 *
 */
public class TabbedPaneProperty implements Property {

    /**
     * check component to be not null and a tabbedPane.
     *
     * @param component the javax.swing.JTabbedPane
     */
    private void checkComponent(Component component) {
        if (component == null) {
            throw new IllegalArgumentException("null component");
        }
        // Both checks throw IllegalArgumentException, so a wrong component is reported to the
        // caller, not skipped.
        if (!(component instanceof JTabbedPane)) {
            throw new IllegalArgumentException("Invalid component");
        }
    }

    /**
     * Gets State for component.
     *
     * @param component the GUI component
     * @return the TabbedPaneState state
     */
    @Override
    public Object getSessionState(Component component) {
        checkComponent(component);

        JTabbedPane jtp = (JTabbedPane) component;
        return new TabbedPaneState(jtp.getSelectedIndex(), jtp.getTabCount());
    }

    /**
     * Sets the State for component.
     *
     * @param component the GUI component
     * @param state the current state for the tabbedPane
     */
    @Override
    public void setSessionState(Component component, Object state) {
        checkComponent(component);

        // A null state is allowed and leaves the selection as it is.
        if ((state != null) && !(state instanceof TabbedPaneState)) {
            throw new IllegalArgumentException("Invalid state");
        }

        JTabbedPane jtp = (JTabbedPane) component;
        TabbedPaneState tabState = (TabbedPaneState) state;

        // The index is restored only when the tab count is unchanged, since a saved index could be
        // out of range or point at a different tab.
        if ((tabState != null) && (jtp.getTabCount() == tabState.getTabCount())) {
            jtp.setSelectedIndex(tabState.getSelectedIndex());
        }
    }
}
