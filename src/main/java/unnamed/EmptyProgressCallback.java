/*
 * A FloatPairTask whose run and position updates do nothing, for callers that must pass a
 * callback.
 */
package unnamed;

class EmptyProgressCallback implements FloatPairTask {
    @Override
    public void run() {}

    @Override
    public void updatePosition(float relative, float value) {}
}
