package unnamed;

/**
 * Work posted on the TaskHandler, which can be cancelled before it runs.
 */
public interface ScheduledMessage extends Runnable {
}
