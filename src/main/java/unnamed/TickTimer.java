/*
 * Calls a listener about once per second from a java.util.Timer, starting at once, and can post
 * each tick to the main handler instead. An atomic flag makes repeated start or stop calls do
 * nothing.
 */
package unnamed;

import com.velbetra.drinkwater.Activity.WaterTimeApplication;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TickTimer
{

	//region VARIABLES
	private boolean onMainThread = false;
	private TickListener listener;
	private Timer timer;
	private AtomicBoolean running = new AtomicBoolean(false);
	//endregion

	//region METHODS
	public void configure(boolean onMainThread, TickListener listener)
	{
		this.onMainThread = onMainThread;
		this.listener = listener;
	}

	public void start()
	{
		if (!running.compareAndSet(false, true))
			return;
		// Each start needs a fresh Timer, because a cancelled Timer cannot schedule again.
		timer = new Timer();
		TimerTask timerTask = new TimerTask()
		{
			@Override public void run()
			{
				// When the flag is set, ticks are delivered on the main thread
				if (onMainThread)
					WaterTimeApplication.getMainHandler().post(() -> notifyListener());
				else
					notifyListener();
			}

			private void notifyListener()
			{
				// The listener and thread flag are read at tick time, not captured at start.
				if (listener != null)
					listener.tik();
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}

	public void stop()
	{
		if (!running.compareAndSet(true, false))
			return;
		timer.cancel();
	}
	//endregion

	//region EVENTS
	public interface TickListener
	{
		void tik();
	}
	//endregion
}
