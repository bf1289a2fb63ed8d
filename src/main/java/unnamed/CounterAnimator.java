/*
 * Steps a float from a start to an end value by reposting itself on the application handler every
 * 5 ms; each tick hands the new value to the listener and runs it, and the final tick reports the
 * exact end value and then runs onFinished.
 */
package unnamed;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

public class CounterAnimator implements Runnable {

    private float current;
    private float steps;
    private float value;
    private float endValue;

    private ValueListener listener;

    private int delayMs = 5;
    private Runnable onFinished;

    public CounterAnimator(int startCurrent, int steps, int startValue, int endValue, ValueListener listener,
                           Runnable onFinished) {
        this.current = startCurrent;
        this.steps = steps;
        this.endValue = endValue;
        this.value = toFloat(startValue);
        this.listener = listener;
        this.onFinished = onFinished;
    }

    /**
     * Spreads the remaining distance over the remaining ticks: with steps 4 and 0 to 100, ticks
     * give 33.3, 66.7, 100, then 100 again as the zero divisor becomes 1.
     */
    private float stepIncrement() {
        float divisor = steps - current;
        if (divisor == 0) {
            divisor++;
        }
        return (this.endValue - this.value) / divisor;
    }

    @Override
    public void run() {
        if(current < steps) {
            this.current++;
            this.value += stepIncrement();
            this.listener.onValue(this.value);
            this.listener.run();

            WaterTimeApplication.getHandler().postDelayed(this, delayMs);
        }

        else {
            this.listener.onValue(this.endValue);
            this.listener.run();
            this.onFinished.run();
        }
    }

    private float toFloat(int value) {
        return value;
    }

    public interface ValueListener extends Runnable {
        void onValue(float value);
    }
}
