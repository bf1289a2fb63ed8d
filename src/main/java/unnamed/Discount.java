/*
 * Discount tiers whose getPercent maps each constant to its percentage, with SIZE_0 reaching the
 * default of 0.
 */
package unnamed;

public enum Discount {
    
    SIZE_0, SIZE_10, SIZE_33, SIZE_50;
    
    public int getPercent() {
        switch (this) {
            case SIZE_10: return 10;
            case SIZE_33: return 33;
            case SIZE_50: return 50;
            default: return 0;
        }
    }

}
