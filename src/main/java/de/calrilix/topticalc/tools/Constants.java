/*
 * Static physical constants shared by the calculators, held as boxed Double values;
 * IndexOfRefraction and SpectraLibrary divide C by an index or a frequency.
 */
package de.calrilix.topticalc.tools;

public final class Constants {

    public static final Double N_VACUUM = 1.000000;

    /**
     * Index of refraction of air
     */
    @Deprecated
    public static final Double N_AIR = 1.000275;

    /**
     * Speed of light in m/s.
     */
    public static final Double C = 299792458.0;

    public static final Double H = 6.62606896e-34;

    public static final Double J_MEV = 1.602176487e-13;

    public static final Double EV = 4.1356672733343e-15;

    /**
     * FWHM to width factor
     */
    public static final Double WIDTH_CONVERSION = 1.698643600576;
}
