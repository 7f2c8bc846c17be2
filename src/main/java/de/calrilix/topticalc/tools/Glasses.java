package de.calrilix.topticalc.tools;

/**
 * Shared singleton, so the glass chosen with setGlassType applies to every later calc and
 * index2lambda call from anywhere.
 */
public class Glasses {

    //Singleton
    private static Glasses instance = null;

    private int current_glass = 0;

    private Glasses() {
    }

    public static Glasses getInstance() {
        if (instance == null) {
            instance = new Glasses();
        }
        return instance;
    }

    /**
     * Wavelength is in metres. Indices 0 to 5 select a glass; any other value makes this return
     * null.
     */
    public Double calc(Double wavelength) {
        switch (current_glass) {
            case 0:
                return nBK7(wavelength);
            case 1:
                return nFusedSilica(wavelength);
            case 2:
                return nF2(wavelength);
            case 3:
                return nSF10(wavelength);
            case 4:
                return nSF11(wavelength);
            case 5:
                return nAir(wavelength);
            default:
                return null;
        }
    }

    /**
     * Interpolate linear between two points
     * @param x0:   x-value of point 0
     * @param y0:   y-value of point 0
     * @param x1:   x-value of point 1
     * @param y1:   y-value of point 1
     * @param y:    y-value of which the x-value has to be
     * @return      x-value for the y-value
     */
    public Double interpolate(Double x0, Double y0, Double x1, Double y1, Double y) {
        Double x;

        // x = x0 + (y − y0)(x1 − x0)/(y1 − y0); e.g. points (1, 10) and (3, 20) with y = 15 give x
        // = 2.
        if (y1.doubleValue() != y0.doubleValue()) {
            x = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
        } else {
            x = (x1 + x0) / 2;
        }

        return x;
    }

    /**
     * This function finds the wavelength to a given index of refraction for the current glass. First
     * it checks the limits and after that it interpolates between them.
     * @param index:    The given index of refraction.
     * @return          The wavelength of the corresponding index of refraction.
     */
    public Double index2lambda(Double index) {
        // The search bracket runs from 300 nm to 3 µm, in metres, and the result is in metres too.
        Double lambda_lower = 3e-7; //Lower wavelength limit
        Double lambda_upper = 3e-6; //Upper wavelength limit
        Double lambda_interpolated = 0.0;
        int i_max = 1000;


        //Check for out of range.
        if (index > calc(lambda_lower)){
            return lambda_lower;
        }

        if (index < calc(lambda_upper)){
            return lambda_upper;
        }

        //Interpolate
        for (int i = 0; i <= i_max; i++) {
            lambda_interpolated = interpolate(lambda_lower, calc(lambda_lower),
                    lambda_upper, calc(lambda_upper), index);
            if (calc(lambda_interpolated) > index) {
                lambda_lower = lambda_interpolated;
            } else {
                lambda_upper = lambda_interpolated;
            }
        }

        return lambda_interpolated;
    }

    /**
     * Sellmeier equation with λ² in µm², hence the division by 1e-6; the C coefficients are in µm²
     * as well.
     */
    private Double nBK7(Double wavelength) {
        Double B1 = 1.03961212;
        Double B2 = 0.231792344;
        Double B3 = 1.01046945;
        Double C1 = 0.0060069867;
        Double C2 = 0.0200179144;
        Double C3 = 103.560653;
        Double LM2 = Math.pow(wavelength/1e-6, 2);
        Double n = Math.sqrt(((B1 * LM2) / (LM2 - C1) + (B2 * LM2) / (LM2 - C2) + (B3 * LM2) / (LM2 - C3)) + 1);
        return n;
    }

    private Double nFusedSilica(Double wavelength) {
        Double B1 = 0.6961663;
        Double B2 = 0.4079426;
        Double B3 = 0.8974794;
        Double C1 = 0.00467914826;
        Double C2 = 0.0135120631;
        Double C3 = 97.9340025;
        Double LM2 = Math.pow(wavelength/1e-6, 2);
        Double n = Math.sqrt(((B1 * LM2) / (LM2 - C1) + (B2 * LM2) / (LM2 - C2) + (B3 * LM2) / (LM2 - C3)) + 1);
        return n;
    }

    private Double nF2(Double wavelength) {
        Double B1 = 1.34533359;
        Double B2 = 0.209073176;
        Double B3 = 0.937357162;
        Double C1 = 0.00997743871;
        Double C2 = 0.0470450767;
        Double C3 = 111.886764;
        Double LM2 = Math.pow(wavelength/1e-6, 2);
        Double n = Math.sqrt(((B1 * LM2) / (LM2 - C1) + (B2 * LM2) / (LM2 - C2) + (B3 * LM2) / (LM2 - C3)) + 1);
        return n;
    }

    private Double nSF10(Double wavelength) {
        Double B1 = 1.61625977;
        Double B2 = 0.259229334;
        Double B3 = 1.07762317;
        Double C1 = 0.0127534559;
        Double C2 = 0.0581983954;
        Double C3 = 116.60768;
        Double LM2 = Math.pow(wavelength/1e-6, 2);
        Double n = Math.sqrt(((B1 * LM2) / (LM2 - C1) + (B2 * LM2) / (LM2 - C2) + (B3 * LM2) / (LM2 - C3)) + 1);
        return n;
    }

    private Double nSF11(Double wavelength) {
        Double B1 = 1.73848403;
        Double B2 = 0.311168974;
        Double B3 = 1.17490871;
        Double C1 = 0.0136068604;
        Double C2 = 0.0615960463;
        Double C3 = 121.922711;
        Double LM2 = Math.pow(wavelength/1e-6, 2);
        Double n = Math.sqrt(((B1 * LM2) / (LM2 - C1) + (B2 * LM2) / (LM2 - C2) + (B3 * LM2) / (LM2 - C3)) + 1);
        return n;
    }

    /**
     * Input is in metres. Dividing through by λ² gives the terms 2.94981e6/(146 − λ⁻²) and
     * 25540/(41 − λ⁻²), all in units of 1e-8.
     */
    public Double nAir(Double wavelength) {
        Double n;
        Double B1 = 146.0;

        Double C1 = 41.0;

        /*
        Convert lambda to micro meter
         */
        wavelength = wavelength/1e-6;

        n = 6432.8 + (2.94981e6 * wavelength * wavelength) / (wavelength * wavelength * B1 - 1)
                + (25540.0 * wavelength * wavelength) / (wavelength * wavelength * C1 - 1);

        // Turns the sum into the offset from 1; e.g. a sum of 27500 gives n = 1.000275.
        n = 1 + n * 1e-8;

        return n;
    }

    public void setGlassType(int glass_type) {
        current_glass = glass_type;
    }
}
