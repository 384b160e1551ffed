package nornetec.dakessentials;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util
{
	/**
	 * The current date and time as text, stored as the date of a ban.
	 */
	public static String getDatum()
	{
		return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date());
	}
}
