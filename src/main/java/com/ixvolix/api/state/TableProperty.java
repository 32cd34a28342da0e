package com.ixvolix.api.state;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * TableProperty defines how object must be setup
 * and saved for table.
 *
 */
public class TableProperty implements Property {

    /**
     * check component to be not null and a table.
     *
     * @param component the javax.swing.JTable
     */
    private void checkComponent(Component component) {
        if (component == null) {
            throw new IllegalArgumentException("null component");
        }
        if (!(component instanceof JTable)) {
            throw new IllegalArgumentException("Invalid component");
        }
    }

    /**
     * Gets State for component.
     *
     * @param component the GUI component
     * @return the TableState state
     */
    @Override
    public Object getSessionState(Component component) {
        checkComponent(component);

        TableColumnModel columns = ((JTable) component).getColumnModel();
        int[] widths = new int[columns.getColumnCount()];

        for (int i = 0; i < widths.length; i++) {
            widths[i] = columns.getColumn(i).getWidth();
        }
        return new TableState(widths);
    }

    /**
     * Sets the State for component.
     *
     * @param component the GUI component
     * @param state the current state for the table
     */
    @Override
    public void setSessionState(Component component, Object state) {
        checkComponent(component);

        // A null state is allowed and leaves the columns as they are.
        if ((state != null) && !(state instanceof TableState)) {
            throw new IllegalArgumentException("Invalid state");
        }

        TableColumnModel columns = ((JTable) component).getColumnModel();
        int[] widths = (state == null) ? null : ((TableState) state).getColumnWidths();

        // The widths are restored only when the column count is unchanged.
        if ((widths != null) && (widths.length == columns.getColumnCount())) {
            for (int i = 0; i < widths.length; i++) {
                columns.getColumn(i).setPreferredWidth(widths[i]);
            }
        }
    }
}
