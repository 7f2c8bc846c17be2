/*
 * Contract for a row-and-column value grid with per-row conversion between unit and base values,
 * recalculation and reset.
 */
package de.calrilix.topticalc;

public interface ChartActivity {
    void set(int row, int column, Object value);
    Double get(int row, int column);

    Double convertToBase(int row, Double value);
    Double convertToUnit(int row, Double value);

    void calc(int row, Double value);

    void calcNewValues(int row);
    void resetField(int row);
}
