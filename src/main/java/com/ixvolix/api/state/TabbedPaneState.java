package com.ixvolix.api.state;

/**
 * Contains the selected index and tab count of a tabbed pane
 * to be kept in session object.
 *
 */
public class TabbedPaneState {

    private int selectedIndex = -1;
    private int tabCount = 0;

    /**
     * Default constructor for TabbedPaneState
     */
    public TabbedPaneState() {
    }

    /**
     * Creates new TabbedPaneState.
     *
     * @param selectedIndex the selected tab index
     * @param tabCount the tab count
     */
    public TabbedPaneState(int selectedIndex, int tabCount) {
        this.selectedIndex = selectedIndex;
        this.tabCount = tabCount;
    }

    /**
     * Gets the selected tab index.
     *
     * @return the selected index
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the selected tab index.
     *
     * @param selectedIndex the selected index
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Gets the tab count.
     *
     * @return the tab count
     */
    public int getTabCount() {
        return tabCount;
    }

    /**
     * Sets the tab count.
     *
     * @param tabCount the tab count
     */
    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }
}
