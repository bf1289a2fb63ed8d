/*
 * Decides whether a page may move from one index to another; the shared default instance allows
 * every change.
 */
package unnamed;

public abstract class PageChangeGuard
{
	public abstract boolean canChange(int from, int to);

	public static PageChangeGuard getDefault()
	{
		return defaultGuard;
	}

	private static PageChangeGuard defaultGuard = new PageChangeGuard()
	{
		@Override public boolean canChange(int from, int to)
		{
			return true;
		}
	};
}
