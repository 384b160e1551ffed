package nornetec.dakessentials;

/**
 * Scheduled by Main to run every tick; remembers when the most recent ticks ran, and getTPS gives
 * the ticks per second measured over them.
 */
public class Lag implements Runnable
{
	private static final long[] TICKS = new long[20];
	private static int count = 0;

	@Override
	public void run()
	{
		TICKS[count % TICKS.length] = System.nanoTime();
		count++;
	}

	/**
	 * 0 until two ticks have run.
	 */
	public static double getTPS()
	{
		int n = Math.min(count, TICKS.length);
		if (n < 2)
		{
			return 0;
		}
		long newest = TICKS[(count - 1) % TICKS.length];
		long oldest = TICKS[(count - n) % TICKS.length];
		return (n - 1) / ((newest - oldest) / 1000000000.0);
	}
}
