/*
 * Moves two values step by step from their current levels to their targets on whichever thread
 * calls run(), sleeping delayMs between steps, so the call blocks for about 15 ms per step. The
 * second value is moved while it has not reached its target, then the first, each by an even share
 * of the remaining distance. Each step calls onUpdate and onTick directly and posts the listener
 * to the application handler. At the end the exact targets are reported and finishListener, if
 * any, is posted with them.
 */
package unnamed;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

import java.util.concurrent.TimeUnit;

public class LevelAnimator implements Runnable {

    private Listener listener;
    private FloatPairTask finishListener;

    private float currentStep;
    private float totalSteps;
    private float targetFirst;
    private float currentFirst;
    private float currentSecond;
    private float targetSecond;

    private int delayMs = 15;

    public LevelAnimator(int step, int total, int currentFirst, int targetFirst, int currentSecond, int targetSecond, Listener listener, FloatPairTask finishListener) {
        this.currentStep = step;
        this.totalSteps = total;
        this.targetFirst = targetFirst;
        this.currentSecond = currentSecond;
        this.targetSecond = targetSecond;
        // Computed last because computeStart reads the step, the total and both second-value
        // fields assigned above.
        this.currentFirst = computeStart(currentFirst);
        this.listener = listener;
        this.finishListener = finishListener;
    }

    private float computeStart(int firstPosition) {
        // When the second value is going to change, the first starts at its target and is not
        // animated.
        if (targetSecond != currentSecond)
            return targetFirst;

        if (currentStep > totalSteps)
            return (int) ((targetSecond / 100f) * currentStep);

        return firstPosition;
    }

    private float stepFirst() {
        float remainingSteps = totalSteps - currentStep;
        // Zero remaining steps is treated as one to avoid dividing by zero, so the full distance
        // is taken in one step. Example: target 100, current 40, total 10, step 7 gives (100-40)/3
        // = 20.
        float step = remainingSteps == 0 ? remainingSteps + 1 : remainingSteps;
        float distance = targetFirst - currentFirst;
        return distance / step;
    }

    private float stepSecond() {
        float remainingSteps = totalSteps - currentStep;
        float step =  remainingSteps == 0 ? remainingSteps + 1 : remainingSteps;
        float distance = targetSecond - currentSecond;
        return distance / step;
    }

    private void pause() {
        try {
            TimeUnit.MILLISECONDS.sleep(delayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        if (currentStep < totalSteps) {

            // The loop ends with the step one past the total.
            while (currentStep <= totalSteps) {

                currentStep++;
                pause();

                if (currentSecond > targetSecond) {
                    currentSecond += stepSecond();
                    listener.onUpdate(currentStep, targetFirst, currentSecond);
                }
                else if (currentFirst <= targetFirst) {
                    currentFirst += stepFirst();
                    listener.onUpdate(currentStep, currentFirst, targetSecond);
                }

                listener.onTick();
                // The listener's run() executes later on the handler's thread, after onUpdate and
                // onTick have run here.
                WaterTimeApplication.getHandler().post(listener);
            }
        } else {

            // When counting down, the remaining steps are negative and the subtraction below still
            // moves each value toward its target.
            while (currentStep >= totalSteps) {

                currentStep--;
                pause();

                if (currentSecond < targetSecond) {
                    currentSecond -= stepSecond();
                    listener.onUpdate(currentStep, targetFirst, currentSecond);
                } else if (currentFirst >= targetFirst) {
                    currentFirst -= stepFirst();
                    listener.onUpdate(currentStep, currentFirst, targetSecond);
                }

                listener.onTick();
                WaterTimeApplication.getHandler().post(listener);
            }
        }

        // Reports the exact targets in case the division left the values short.
        listener.onUpdate(totalSteps, targetFirst, targetSecond);
        listener.onTick();
        WaterTimeApplication.getHandler().post(listener);

        if (finishListener != null) {
            finishListener.updatePosition(targetFirst, targetSecond);
            WaterTimeApplication.getHandler().post(finishListener);
        }
    }

    public interface Listener extends Runnable {

        void onUpdate(float step, float firstValue, float secondValue);

        void onTick();
    }
}
