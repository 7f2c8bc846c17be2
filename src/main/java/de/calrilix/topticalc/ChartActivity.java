package de.calrilix.topticalc;

public interface ChartActivity {
    void set(int inputFieldId, int spinnerId, Object spreadSheetValue);
    /**
     * These return boxed Doubles, so a result may be null, and unboxing it without a check throws.
     */
    Double get(int idSpinner1, int idSpinner2);

    Double convertToBase(int idSpinner1, Double spreadSheetValue);
    Double convertToUnit(int idSpinner, Double spreadSheetValue);

    void calc(int idEditText, Double doubleBaseValue);

    void calcNewValues(int idSpinner);
    void resetField(int idSpinner);
}
