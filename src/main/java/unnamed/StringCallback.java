/*
 * Callback base type that receives a single string result.
 */
package unnamed;

public abstract class StringCallback
{
	public abstract void onResult(String result);
}
