package de.calrilix.topticalc.tools;

/**
 * Interface for Spinner fields that have to process different units
 */
public interface SpinnerConverter {
    /**
     * Implementers define what each int code selects; this interface fixes only the two calls.
     */
    public void setFactor(int row, Double factor);
    public void convertField(int row);
}
