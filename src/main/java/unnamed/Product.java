/*
 * Product constants: full-unlock variants with sale suffixes 10, 33 and 50, drink and constructor
 * packs, and single-mascot items.
 */
package unnamed;

public enum Product {
    
    DISABLE_ADS,
    EMOTION_SET,
    FULL,
    FULL_SALE_10,
    FULL_SALE_33,
    FULL_SALE_50,
    DRINKS,
    CONSTRUCTOR,
    CONSTRUCTOR_AND_DRINKS,
    
    MASCOT_CUBE,
    MASCOT_DOG,
    MASCOT_RED_CAT,
    MASCOT_GREY_CAT,
    MASCOT_PORING_GREEN

}
