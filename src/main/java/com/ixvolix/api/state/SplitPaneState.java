package com.ixvolix.api.state;

/**
 * Contains the divider location of a split pane
 * to be kept in session object.
 *
 */
public class SplitPaneState {

    private int dividerLocation = -1;

    /**
     * Default constructor for SplitPaneState
     */
    public SplitPaneState() {
    }

    /**
     * Creates new SplitPaneState.
     *
     * @param dividerLocation the divider location
     */
    public SplitPaneState(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }

    /**
     * Gets the divider location.
     *
     * @return the divider location
     */
    public int getDividerLocation() {
        return dividerLocation;
    }

    /**
     * Sets the divider location.
     *
     * @param dividerLocation the divider location
     */
    public void setDividerLocation(int dividerLocation) {
        this.dividerLocation = dividerLocation;
    }
}
