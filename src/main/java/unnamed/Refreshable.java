/*
 * Both methods default to doing nothing, so an implementer overrides only the one it needs.
 */
package unnamed;

/**
 * A screen that redraws part of itself after a change made elsewhere: the settings screen its
 * character title, the main screen its mascot.
 */
public interface Refreshable {
    default void refresh() {
    }

    default void updateEmotion() {
    }
}
