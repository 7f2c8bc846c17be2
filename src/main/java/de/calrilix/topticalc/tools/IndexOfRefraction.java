package de.calrilix.topticalc.tools;

/**
 * This class provides a global accessible var for the index of refraction
 */
public class IndexOfRefraction {
    private Double index = 1.0;
    /**
     * Initialised after index, so n starts at C for index 1.0.
     */
    private Double n = Constants.C / index;
    private boolean currentAirIndex = false;

    //Singleton
    private static IndexOfRefraction instance = null;

    private IndexOfRefraction() {
    }

    /**
     * getInstance
     * returns the Instance of the IndexOfRefraction and creates it.
     */
    public static IndexOfRefraction getInstance() {
        if (instance == null) {
            instance = new IndexOfRefraction();
        }
        return instance;
    }

    /**
     * setIndex
     * Sets the index and calculates n = c/index;
     */
    public void setIndex(Double index) {
        // index and n stay in step only through this setter; an index of 0 gives n as Infinity.
        this.index = index;
        this.n = Constants.C / index;
    }

    /**
     * getIndex
     * get the index of refraction.
     */
    public Double getIndex() {
        return this.index;
    }

    /**
     * getN
     * returns n which is the speed of light in this medium.
     */
    public Double getN() {
        return this.n;
    }

    /**
     * isAirIndex
     * check if the current index is the air medium
     */
    public boolean isAirIndex() {
        return currentAirIndex;
    }

    /**
     * setAirIndex
     * set the air index
     */
    public void setAirIndex(boolean currentAirIndex) {
        // Independent flag; setIndex never changes it.
        this.currentAirIndex = currentAirIndex;
    }


}
