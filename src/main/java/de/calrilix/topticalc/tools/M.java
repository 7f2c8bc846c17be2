package de.calrilix.topticalc.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Class provides numerical functions and functions connected with BigDecimal and Double
 */
public final class M {

    private static M instance = null;

    private M() {
    }

    public static M getInstance() {
        if(instance == null) {
            instance = new M();
        }
        return instance;
    }

    /** Normal distribution with FWHM-value
     * @param FWHM: Full Width at Half Maximum
     * @param value: Value for which distribution is needed
     * @return Probability of value in normal distribution
     */
    public Double gauss(Double FWHM, Double value) {

        // exp(−4·ln2·(x/FWHM)²) is 1 at x = 0 and exactly 0.5 at x = ±FWHM/2.
        value = Math.exp(Math.log(2) * (-4) * Math.pow((value / FWHM), 2));

        return value;
    }

    /** Hyperbolic secant
     * @param value: Value for which the function is needed
     * @return Hyperbolic secant of value, 0 for values of 100 and above
     */
    public Double sech(Double value) {
        // Arguments of 100 or more return 0 instead of evaluating exp.
        if(value < 100) {
            return 2.0 / (Math.exp(-value) + Math.exp(value));
        } else {
            return 0.0;
        }
    }

    /** Secant hyperbolic square
     * @param FWHM: Full Width at Half Maximum
     * @param time: Pulse propagation time
     */
    public Double sech2(Double FWHM, Double time) {
        // Scaling by 2·ln(1+√2) makes sech² equal 0.5 at time = ±FWHM/2, since sech(ln(1+√2)) =
        // 1/√2.
        Double sech_input = (2*Math.log(1+Math.sqrt(2)) * time/FWHM);
        sech_input = sech(sech_input);
        return Math.pow(sech_input, 2);
    }

    /**
     * Convert from deg to rad or rad to deg
     */
    public Double convertDegrees(Double radDeg, Double value) {

        // Only exactly 0.0 selects degrees to radians; any other value converts radians to
        // degrees.
        if (radDeg == 0.0) { //0 -> from deg to rad
            return Math.toRadians(value);
        }
        else { //from rad to deg
            return Math.toDegrees(value);
        }
    }

    /**
     * base·10^exponent, e.g. EE(2.5, 3) = 2500.
     */
    public Double EE(Double base, Double exponent) {
        return (base * (Math.pow(10, exponent))) ;
    }
    
    /**
     * Format a Double
     * @param value     Number to be formatted
     * @param digits    Number of digits to be displayed
     * @return          Formatted number
     */
    public String format(Double value, int digits) {
        int v = value.intValue();

        // Whole numbers within int range print without decimals.
        if (value == v) {
            return String.format("%d", v);
        }
        else if (digits == 0) {
            return String.format("%s", value);
        }
        else {

            // repeat yields count + 1 copies, so digits = 3 becomes the pattern "#.000", three
            // fixed decimals.
            digits--;
            String zeros = repeat("0", digits);
            DecimalFormat df = new DecimalFormat("#." + zeros);
            return  df.format(value);
        }

    }

    public String formatDecimal(BigDecimal value, int digits) {
        int v = value.intValue();
        String s = value.toPlainString();
        BigDecimal min = new BigDecimal("0.01");
        // min2 is 10^digits because repeat adds one extra zero; e.g. digits 4 gives 10000.
        BigDecimal min2 = new BigDecimal("1".concat(repeat("0", digits -1)));
        String ret = "";

        // Plain strings no longer than digits are returned unrounded.
        if (s.length() <= digits)
            return value.toPlainString();

        if (value.equals(BigDecimal.valueOf(v))) {
            return String.format("%d", v);
        }
        else {
            int decimalPosition = s.indexOf(".");
            // Keeps about digits characters: "3.14159" with digits 4 gives scale 3, so 3.142.
            int scale = digits - decimalPosition;

            ret = value.setScale(scale, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
            
            //Format decimal number with exponent
            if ((value.compareTo(BigDecimal.ZERO) > 0 && value.compareTo(min) < 0)
                ||
                (value.compareTo(min2) > 0 && ret.length() >= digits)) {
                DecimalFormat df = new DecimalFormat("#.000#E0");
                return  df.format(value);
            }
            else {
                return value.setScale(scale, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
            }
        }

    }

    /**
     * Helper for formatting a number, repeats s count + 1 times
     */
    private String repeat(String s, int count) {
        // A negative count gives an empty string.
        String ret = "";
        for (int i = 0; i <= count; i++) {
            ret = ret.concat(s);
        }
        return ret;
    }
}
