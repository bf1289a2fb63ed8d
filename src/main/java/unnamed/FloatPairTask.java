/*
 * A Runnable that also accepts an x and y position.
 */
package unnamed;

public interface FloatPairTask extends Runnable {
    void updatePosition(float x, float y);
}
