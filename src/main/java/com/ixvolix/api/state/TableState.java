package com.ixvolix.api.state;

/**
 * Contains collection of table properties
 * to be kept in session object as those properties
 * must be recovered after new table was created.
 *
 *
 */
public class TableState {

    /**
     * Starts empty, not null, so the getter works before any widths are set.
     */
    private int[] columnWidths = {};

    /**
     * Returns a copy of the given column widths array.
     *
     * @param widths column widths for the table
     */
    private int[] copyColumnWidths(int[] widths) {
        // Null is rejected, so the stored array is never null.
        if (widths == null) {
            throw new IllegalArgumentException("Invalid column width");
        }

        // Copying both in and out means callers cannot change the stored widths through an array
        // they still hold.
        int[] array = new int[widths.length];
        System.arraycopy(widths, 0, array, 0, widths.length);

        return array;
    }

    /**
     * Gets column widths for this TableState object as a copy of array.
     *
     * @return array with new column widths
     */
    public int[] getColumnWidths() {
        return copyColumnWidths(columnWidths);
    }

    /**
     * Sets given column widths array to this state object.
     * The new array will be copied to internal array to be maintained.
     *
     * @param columnWidths new column widths array for the table
     */
    public void setColumnWidths(int[] columnWidths) {
        this.columnWidths = copyColumnWidths(columnWidths);
    }

    /**
     * Default constructor for TableState
     */
    public TableState() {
    }

    /**
     * Creates new TableState for given column widths array
     *
     * @param columnWidths column widths for the table
     */
    public TableState(int[] columnWidths) {
        this.columnWidths = copyColumnWidths(columnWidths);
    }
}
