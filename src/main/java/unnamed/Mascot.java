/*
 * Lists the selectable mascots and maps each one to a name string and a table of mood drawables.
 * Every table holds nine entries ordered like the MascotMood constants, because getMoodImage
 * indexes the table by the mood's ordinal. The tables are shared static arrays that are returned
 * directly, not copied.
 */
package unnamed;

import com.velbetra.aquareminder.R;

public enum Mascot {
    
    PORING,
    CAT_RED,
    CAT_GREY,
    ICE_CUBE,
    DOG,
    PEN,
    STAR,
    PORING_PINK,
    PORING_GREEN;
    

    /**
     * Index order must match MascotMood: sleep, fat, terrible, bad, sport, normal, good, happy,
     * achievement.
     */
    private static final int[] poringMoods = {
        R.drawable.poring_sleep,
        R.drawable.poring_fat,
        R.drawable.poring_terrible,
        R.drawable.poring_bad,
        R.drawable.poring_sport,
        R.drawable.poring_normal,
        R.drawable.poring_good,
        R.drawable.poring_happy,
        R.drawable.poring_achievement
    };
    
    private static final int[] redCatMoods = {
        R.drawable.red_cat_sleep,
        R.drawable.red_cat_fat,
        R.drawable.red_cat_terrible,
        R.drawable.red_cat_bad,
        R.drawable.red_cat_sport,
        R.drawable.red_cat_normal,
        R.drawable.red_cat_good,
        R.drawable.red_cat_happy,
        R.drawable.red_cat_achievement
    };
    
    /**
     * This table serves CAT_GREY.
     */
    private static final int[] whiteCatMoods = {
        R.drawable.white_cat_sleep,
        R.drawable.white_cat_fat,
        R.drawable.white_cat_terrible,
        R.drawable.white_cat_bad,
        R.drawable.white_cat_sport,
        R.drawable.white_cat_normal,
        R.drawable.white_cat_good,
        R.drawable.white_cat_happy,
        R.drawable.white_cat_achievement
    };
    
    /**
     * These drawables are named differently (stop_it, drained, perfect and so on) but sit in the
     * same nine mood positions as the other tables.
     */
    private static final int[] iceMoods = {
        R.drawable.sleep_ice,
        R.drawable.stop_it_ice,
        R.drawable.drained_ice,
        R.drawable.sad_ice,
        R.drawable.sport_ice,
        R.drawable.ok_ice,
        R.drawable.good_ice,
        R.drawable.perfect_ice,
        R.drawable.achievement_ice
    };
    
    private static final int[] dogMoods = {
        R.drawable.sleep_dog,
        R.drawable.stop_it_dog,
        R.drawable.drained_dog,
        R.drawable.sad_dog,
        R.drawable.sport_dog,
        R.drawable.ok_dog,
        R.drawable.good_dog,
        R.drawable.perfect_dog,
        R.drawable.achievement_dog
    };
    
    private static final int[] penMoods = {
        R.drawable.pen_sleep,
        R.drawable.pen_fat,
        R.drawable.pen_drained,
        R.drawable.pen_sad,
        R.drawable.pen_sport,
        R.drawable.pen_ok,
        R.drawable.pen_good,
        R.drawable.pen_happy,
        R.drawable.pen_achievement
    };
    
    private static final int[] starMoods = {
        R.drawable.star_sleep,
        R.drawable.star_fat,
        R.drawable.star_drained,
        R.drawable.star_sad,
        R.drawable.star_sport,
        R.drawable.star_ok,
        R.drawable.star_good,
        R.drawable.star_happy,
        R.drawable.star_achievement
    };
    
    private static final int[] pinkPoringMoods = {
        R.drawable.pink_poring_sleep,
        R.drawable.pink_poring_fat,
        R.drawable.pink_poring_terrible,
        R.drawable.pink_poring_bad,
        R.drawable.pink_poring_sport,
        R.drawable.pink_poring_normal,
        R.drawable.pink_poring_good,
        R.drawable.pink_poring_happy,
        R.drawable.pink_poring_achievement
    };
    
    private static final int[] greenPoringMoods = {
        R.drawable.green_poring_sleep,
        R.drawable.green_poring_fat,
        R.drawable.green_poring_terrible,
        R.drawable.green_poring_bad,
        R.drawable.green_poring_sport,
        R.drawable.green_poring_normal,
        R.drawable.green_poring_good,
        R.drawable.green_poring_happy,
        R.drawable.green_poring_achievement
    };

    /**
     * Returns the shared array itself, so writing into it would change the images for every
     * caller. Every constant has a case. The default branch's empty array would make getMoodImage
     * throw ArrayIndexOutOfBoundsException.
     */
    public int[] getMoodImages() {
        switch (this) {
            case PORING: {
                return poringMoods;
            }
            case PORING_PINK: {
                return pinkPoringMoods;
            }
            case PORING_GREEN: {
                return greenPoringMoods;
            }
            case CAT_RED: {
                return redCatMoods;
            }
            case CAT_GREY: {
                return whiteCatMoods;
            }
            case ICE_CUBE: {
                return iceMoods;
            }
            case DOG: {
                return dogMoods;
            }
            case PEN: {
                return penMoods;
            }
            case STAR: {
                return starMoods;
            }
            default: {
                return new int[0];
            }
        }
    }
    
    /**
     * For example, DOG with MascotMood.SPORT (ordinal 4) returns R.drawable.sport_dog. Adding a
     * mood without extending every table would index past the end.
     */
    public int getMoodImage(MascotMood mood) {
        return getMoodImages()[mood.ordinal()];
    }
    
    /**
     * No current constant reaches the default branch, which falls back to the poring name.
     */
    public int getNameRes() {
        switch (this) {
            case PORING: return R.string.mascot_poring;
            case PORING_PINK: return R.string.mascot_poring_pink;
            case PORING_GREEN: return R.string.mascot_poring_green;
            case CAT_RED: return R.string.mascot_cat_red;
            case CAT_GREY: return R.string.mascot_cat_gray;
            case ICE_CUBE: return R.string.mascot_ice_cube;
            case DOG: return R.string.mascot_dog;
            case PEN: return R.string.mascot_pencil;
            case STAR: return R.string.mascot_star;
            default: return R.string.mascot_poring;
        }
    }
}
