/*
 * Converts a wavelength or frequency into a spectral band name and an approximate display colour,
 * then writes both into the TextView and View given at construction. setWavelengthToResult is the
 * entry point. It takes meters, converts them to nanometers and turns that into a frequency in
 * THz. FrequencyToColor and FrequencyToRGB each convert that frequency back to nanometers before
 * classifying it. Bands are picked by the first matching integer range in a fixed order. Colours
 * come from piecewise linear RGB ramps over 380 to 780 nm, with a fade at both edges and gamma
 * correction.
 */
package de.calrilix.topticalc.tools;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class SpectraLibrary {

    private TextView textView = null;
    private View view = null;

    /**
     * Exponent applied in Adjust; IntensityMax scales each channel to the 0 to 255 range.
     */
    private final Double Gamma = 0.80;
    private final Double IntensityMax = 255.0;

    /**
     * Both views are written by setWavelengthToResult, so both must be non-null before it is
     * called.
     */
    public SpectraLibrary(TextView text, View view) {
        this.textView = text;
        this.view = view;
    }

    /**
     * Helper function: checks if the wavelength lies in [min, max]
     */
    private boolean isin(int min, int max, Double wavelength) {
        // Only the truncated integer part is compared, so 10.9 counts as 10 and falls in the range
        // ending at 10.
        if (wavelength.intValue() >= min && wavelength.intValue() <= max) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Learn which color has passed frequency
     * @param nu: frequency
     * @return Color-name as string
     */
    public String FrequencyToColor(Double nu)
    {
        Double wavelength;

        wavelength = FrequencyToWavelength(nu);

        // The first matching range wins, so shared or overlapping bounds go to the earlier branch:
        // 440 nm gives violet, 700 nm gives red, and 495 nm skips cyan and gives green.
        if (isin(0,10,wavelength)) {
            return "EUV";
        }
        else if (isin(10,100,wavelength)) {
            return "x-ray";
        }
        else if (isin(100,200,wavelength)) {
            return "VUV";
        }
        else if (isin(200,280,wavelength)) {
            return "FUV";
        }
        else if (isin(100,280,wavelength)) {
            return "UV-C";
        }
        else if (isin(280,315,wavelength)) {
            return "UV-B";
        }
        else if (isin(315,380,wavelength)) {
            return "UV-A";
        }
        else if (isin(380,440,wavelength)) {
            return "violet";
        }
        else if (isin(430,492,wavelength)) {
            return "blue";
        }
        else if (isin(500,520,wavelength)) {
            return "cyan";
        }
        else if (isin(492,577,wavelength)) {
            return "green";
        }
        else if (isin(577,597,wavelength)) {
            return "yellow";
        }
        else if (isin(597,622,wavelength)) {
            return "orange";
        }
        else if (isin(622,740,wavelength)) {
            return "red";
        }
        else if (isin(700,3000,wavelength)) {
            return "NIR";
        }
        else if (isin(3000,50000,wavelength)) {
            return "MIR";
        }
        else if (isin(50000,1000000,wavelength)) {
            return "FIR";
        }
        else {
            // Returned when the integer part of the wavelength lies outside 0 to 1,000,000 nm, for
            // example for a negative frequency.
            return "";
        }
    }

    /**
     * Converts frequency to wavelength
     * @param nu: Frequency
     * @return  Wavelength in nm
     */
    private Double FrequencyToWavelength(Double nu) {
        // Gives nm when nu is in THz: 299792458 × 1e-3 / 599.58 ≈ 500 nm.
        return (Constants.C * 1e-3) / nu;
    }

    /**
     * Helper function
     * @param color: Color faction
     * @param factor: Intensity faction
     * @return Integer value
     */
    private int Adjust(Double color, Double factor) {
        // Otherwise the channel is multiplied by the factor, raised to Gamma and scaled; 0.5 with
        // factor 1.0 gives round(255 × 0.5^0.8) = 146.
        if (color == 0.0) {
            return 0;
        }
        else {
            return (int) Math.round(IntensityMax * Math.pow(color * factor, Gamma));
        }
    }

    /**
     * Calculate RGB values from nm-wavelength
     * @param w: wavelength in nm
     * @return  RGB values
     */
    public int[] WavelengthToRGB(Double w)
    {
        int wholeW = w.intValue();
        Double r, g, b;
        Double factor;
        int[] ret = new int[3];

        // The band is chosen from the truncated integer, but each ramp uses the full w. For
        // example, 460 nm gives r=0, g=20/50=0.4, b=1, which becomes about (0, 123, 255).
        if (wholeW >= 380 && wholeW <= 439) {
            r = -(w - 440) / (440 - 380);
            g = 0.0;
            b = 1.0;
        }
        else if (wholeW >= 440 && wholeW <= 489) {
            r = 0.0;
            g = (w - 440) / (490 - 440);
            b = 1.0;
        }
        else if (wholeW >= 490 && wholeW <= 509) {
            r = 0.0;
            g = 1.0;
            b = -(w - 510) / (510 - 490);
        }
        else if (wholeW >= 510 && wholeW <= 579) {
            r = (w - 510) / (580 - 510);
            g = 1.0;
            b = 0.0;
        }
        else if (wholeW >= 580 && wholeW <= 644) {
            r = 1.0;
            g = -(w - 645) / (645 - 580);
            b = 0.0;
        }
        else if (wholeW >= 645 && wholeW <= 780) {
            r = 1.0;
            g = 0.0;
            b = 0.0;
        }
        else {
            // Anything outside 380 to 780 nm renders as black.
            r = 0.0;
            g = 0.0;
            b = 0.0;
        }

        // Dims the spectrum edges: the factor is 0.3 at 380 nm and rises toward 1 at 420 nm, then
        // falls from about 0.99 at 701 nm to 0.3 at 780 nm.
        if (wholeW >= 380 && wholeW <= 419) {
            factor = 0.3 + 0.7*(w - 380) / (420 - 380);
        }
        else if (wholeW >= 420 && wholeW <= 700) {
            factor = 1.0;
        }
        else if (wholeW >= 701 && wholeW <= 780) {
            factor = 0.3 + 0.7*(780 - w) / (780 - 700);
        }
        else {
            factor = 0.0;
        }

        // All channels share the same factor, so the hue stays fixed while the edges darken.
        ret[0] = Adjust(r, factor);
        ret[1] = Adjust(g, factor);
        ret[2] = Adjust(b, factor);

        return ret;
    }

    public int[] FrequencyToRGB(Double nu) {
        Double w = FrequencyToWavelength(nu);
        return  WavelengthToRGB(w);
    }


	/**
	 * Returns the frequency for a given wavelength.
	 * @param wavelength    Wavelength in nm
	 * @return              Frequency
	 */
    public Double WavelengthToFrequency(Double wavelength) {
	// The same formula as FrequencyToWavelength, because c/x inverts itself in these units: 500 nm
	// gives about 599.58 THz.
	return (Constants.C * 1e-3) / wavelength;

    }

  /**
   * setWavelengthToResult:
   * Fits wavelength in result text of view's
   * @param wavelength in meters
   */
  public void setWavelengthToResult(Double wavelength) {
    // For example, 5e-7 m becomes 500 nm.
    wavelength = wavelength / 1e-9; //Convert m to nm
    Double frequency = WavelengthToFrequency(wavelength);
    textView.setText(FrequencyToColor(frequency));
    int[] rgb = FrequencyToRGB(frequency);
    // Color.rgb packs the three 0 to 255 channels into an opaque ARGB int for the background.
    view.setBackgroundColor(Color.rgb(
            rgb[0],
            rgb[1],
            rgb[2]
    ));
  }
}
