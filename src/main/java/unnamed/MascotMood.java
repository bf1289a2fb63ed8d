/*
 * Mood states whose ordinals index the nine-entry image tables in Mascot, so their order must not
 * change.
 */
package unnamed;

public enum MascotMood {
    
    SLEEP,
    FAT,
    TERRIBLE,
    BAD,
    SPORT,
    NORMAL,
    GOOD,
    HAPPY,
    ACHIEVEMENT

}
