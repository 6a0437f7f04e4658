/*
 * Presents a key-value map as a one-row cursor whose columns are map keys. Each getter looks up
 * its column's key in the map and returns 0 (or null for strings) when the value is absent.
 * Otherwise it parses the value's text, so a non-numeric value makes the numeric getters throw
 * NumberFormatException.
 */
package com.lanbetec.DataProvider;

import android.database.AbstractCursor;

import java.util.Map;

public class PreferencesCursor extends AbstractCursor {

    private final Map<String, ?> data;
    private       String[]       columnNames;

    public PreferencesCursor(String[] _columnNames, Map<String, ?> dataSet) {
        data = dataSet;
        if (_columnNames == null || _columnNames.length == 0) {
            columnNames = dataSet.keySet().toArray(new String[0]);
        } else {
            columnNames = _columnNames;
        }
        // With no columns, one null-named column is added so the cursor still has a column.
        if (columnNames.length == 0) {
            columnNames = new String[1];
        }
    }

    @Override
    public int getCount() {
        // Always one row, even for an empty map.
        return 1;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public String getString(int column) {
        Object value = data.get(columnNames[column]);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public short getShort(int column) {
        Object value = data.get(columnNames[column]);
        // A stored "42" gives 42 here, while a value out of short range such as "40000" throws.
        return Short.valueOf(value == null ? 0 : Short.parseShort(value.toString()));
    }

    @Override
    public int getInt(int column) {
        Object value = data.get(columnNames[column]);
        return Integer.valueOf(value == null ? 0 : Integer.parseInt(value.toString()));
    }

    @Override
    public long getLong(int column) {
        Object value = data.get(columnNames[column]);
        return Long.valueOf(value == null ? 0 : Long.parseLong(value.toString()));
    }

    @Override
    public float getFloat(int column) {
        Object value = data.get(columnNames[column]);
        return Float.valueOf(value == null ? 0 : Float.parseFloat(value.toString()));
    }

    @Override
    public double getDouble(int column) {
        Object value = data.get(columnNames[column]);
        return Double.valueOf(value == null ? 0 : Double.parseDouble(value.toString()));
    }

    @Override
    public boolean isNull(int column) {
        return data.get(columnNames[column]) == null;
    }
}
