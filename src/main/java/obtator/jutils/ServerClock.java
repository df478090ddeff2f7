/*
 * Supplies the application's current time: the system clock, or a fixed time when set, plus a
 * static offset that setOffsetMillis derives from a server-reported time. It also formats
 * calendars as zero-padded date and time strings. Instances are GregorianCalendars; two shared
 * static ones, one switched to GMT, back getUtcNow, getLocalTime and getLocalDateTime, while the
 * no-argument constructor starts at the adjusted time. Once a nonzero offset exists and the
 * gateway is connected, a ClockThread is started. monitorClock, reached through runMonitor, polls
 * the base clock and zeroes the offset when it sees the clock jump.
 */
package obtator.jutils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import jutils.PatternDateFormat;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ibgconnect.GatewayConnection;
import obtator.iserver.ServerRegistry;

public class ServerClock extends GregorianCalendar
{
// static:
	private static final Logger	log			= LogManager.getLogger( ServerClock.class );

	//****************** offset & clock thread

	private volatile static long	offsetMillis;
	/**
	 * Change made to offsetMillis by the last setOffsetMillis call; an offset going from 200 to
	 * 500 stores 300.
	 */
	private volatile static long	diffMillis	= 0;
	private volatile static long	fixedMillis	= 0;	// used instead of the system clock when non-zero

	public final static long getOffsetMillis()
	{
		return offsetMillis;
	}

	public static long getDiffMillis()
	{
		return diffMillis;
	}

	public static void setFixedTime( long timeMillis )
	{
		// Passing 0 returns getSystemTimeMillis to the real clock; any other value freezes the
		// base time, so monitorClock then never sees a jump.
		fixedMillis = timeMillis;
	}

	//--------------------------------------------------------
	private static final ServerClock	utc		= new ServerClock();
	private static final ServerClock	local	= new ServerClock();
	static
	{
		// Only utc gets GMT; local keeps the default zone until setLocalTimeZone changes it.
		utc.setTimeZone( TimeZoneLookup.GMT_ZONE );
	}

//instance:

	//--------------------------------------------------------
	public ServerClock()
	{
		setTimeInMillis( getAdjustedTimeMillis() );
	}

	//--------------------------------------------------------
	public ServerClock(long millis)
	{
		setTimeInMillis( millis );
	}

	//--------------------------------------------------------
	@Override
	public void setTimeZone( TimeZone tz )
	{
		// Completing first fixes the instant from any pending field changes under the old zone;
		// completing again recomputes the fields in the new zone, so the instant stays and only
		// the fields move.
		complete();
		super.setTimeZone( tz );
		complete();
	}

	//--------------------------------------------------------
	public static String getLocalTime()
	{
		// Reuses the shared local calendar rather than allocating one per call.
		local.setTimeInMillis( getAdjustedTimeMillis() );
		return local.formatTimeMillis();
	}

	//--------------------------------------------------------
	public static String getLocalDateTime()
	{
		local.setTimeInMillis( getAdjustedTimeMillis() );
		return formatDate( local ) + " " + local.formatTime();
	}

	//--------------------------------------------------------
	public static void setLocalTimeZone( TimeZone tz )
	{
		// Identity comparison, so only the very same TimeZone object skips the update.
		if( tz != local.getTimeZone() )
			local.setTimeZone( tz );
	}
	//--------------------------------------------------------

	public final String formatTimeMillis()
	{
		return padTwo( get( Calendar.HOUR_OF_DAY ) )
		+ ":" + padTwo( get( Calendar.MINUTE ) )
		+ ":" + padTwo( get( Calendar.SECOND ) )
		+ ":" + padThree( get( Calendar.MILLISECOND ) );
	}

	//--------------------------------------------------------
	public final String formatTime()
	{
		return padTwo( get( Calendar.HOUR_OF_DAY ) )
		+ ":" + padTwo( get( Calendar.MINUTE ) )
		+ ":" + padTwo( get( Calendar.SECOND ) );
	}

	//--------------------------------------------------------
	public final static String formatCompactDate( Calendar cal )
	{
		// MONTH is zero-based, hence the +1; the result is year, then two-digit month and day,
		// with no separators.
		return "" + cal.get( Calendar.YEAR )
		+ padTwo( cal.get( Calendar.MONTH ) + 1 )
		+ padTwo( cal.get( Calendar.DAY_OF_MONTH ) );
	}

	//--------------------------------------------------------
	public final static String formatDate( Calendar cal )
	{
		return String.format( "%s-%s-%s", cal.get( Calendar.YEAR ),
				padTwo( cal.get( Calendar.MONTH ) + 1 ),
				padTwo( cal.get( Calendar.DAY_OF_MONTH ) ) );
	}

	//--------------------------------------------------------
	public final String getCompactDate()
	{
		return formatCompactDate( this );
	}

	//--------------------------------------------------------
	public final String getUtcStamp()
	{
		// Works on a copy so this calendar keeps its zone; the result is the compact GMT date, a
		// hyphen and HH:mm:ss.
		ServerClock gmt = copy();
		gmt.setTimeZone( TimeZoneLookup.GMT_ZONE );
		return gmt.getCompactDate() + "-" + gmt.formatTime();
	}

	//--------------------------------------------------------
	public final static String getUtcNow()
	{
		utc.setTimeInMillis( getAdjustedTimeMillis() );
		return utc.getCompactDate() + "-" + utc.formatTime();
	}

	//--------------------------------------------------------
	public ServerClock copy()
	{
		ServerClock copy = new ServerClock( getTimeInMillis() );
		copy.setTimeZone( getTimeZone() );
		return copy;
	}

	//********************----- clock specific

	public static final void setOffsetMillis( long serverTimeMillis )
	{
		// While the server bridge is active the offset is left unchanged.
		if( ServerRegistry.getServerBridge().isActive() )
			return;

		long oldOffset = offsetMillis;
		// Example: a server time of 10,500 against a base of 10,000 gives an offset of 500, which
		// getAdjustedTimeMillis adds to every later reading.
		offsetMillis = serverTimeMillis - getBaseTimeMillis();

		diffMillis = offsetMillis - oldOffset;
		log.info( "Setting time offset to {} diff {}", offsetMillis, diffMillis );

		// The thread is created at most once; later calls with a nonzero offset leave the existing
		// one running.
		if( offsetMillis != 0 && clockThread == null
				&& GatewayConnection.isConnected() )
		{
			clockThread = new ClockThread("Clock");
			clockThread.start();
		}
	}

	//--------------------------------------------------------
	public static final long getAdjustedTimeMillis()
	{
		return getBaseTimeMillis() + offsetMillis;
	}

	//--------------------------------------------------------
	private final static long getBaseTimeMillis()
	{
		return getSystemTimeMillis();
	}

	//--------------------------------------------------------
	public final static long getSystemTimeMillis()
	{
		return fixedMillis != 0 ? fixedMillis : System.currentTimeMillis();
	}

	//--------------------------------------------------------
	public final static String padTwo( int num )
	{
		// Example: 7 gives "07" and 12 gives "12".
		return num < 10 ? "0" + num : "" + num;
	}

	//--------------------------------------------------------
	protected final static String padThree( int num )
	{
		// Example: 5 gives "005", 42 gives "042" and 123 stays "123".
		return ( ( num < 10 ) ? "00"
				: ( num < 100 ) ? "0"
						: "" ) + num;
	}

	//*********************************************************
	private static Thread clockThread;

	private static void monitorClock()
	{
		log.info( "Starting" );
		long prevTime = getBaseTimeMillis();	//offset doesnt matter here
		while( true )
		{
			try
			{
				// Each pass waits 5 seconds; an interrupt is only logged and the loop carries on,
				// so it never exits.
				Thread.sleep( 5000 );
			}
			catch( InterruptedException ex )
			{
				log.error( ex );
			}
			long currTime = getBaseTimeMillis();
			// Example with prevTime 100,000: a reading of 99,000 means the clock went back, and
			// 112,000 is more than 10 seconds after a 5-second sleep; either resets the offset to
			// zero.
			if( currTime < prevTime )
			{
				log.info( "SYSTEM CLOCK HAS BEEN CHANGED BY USER; RESETTING TIME OFFSET TO ZERO" );
				offsetMillis = 0;
			}
			else if( currTime - prevTime > 10000 )
			{
				log.info( "SYSTEM CLOCK HAS BEEN CHANGED BY USER; RESETTING TIME OFFSET TO ZERO" );
				offsetMillis = 0;
			}
			prevTime = currTime;
		}
	}

	//--------------------------------------------------------
	static void runMonitor()
	{
		monitorClock();
	}

	//*********************************************************
	public static void logServerTime( String text, long timeSecs )
	{
		Date serverDate = new Date( TimeUnit.SECONDS.toMillis( timeSecs ) );
		Date now = new Date();

		// This local diffMillis shadows the static field and compares against the unadjusted
		// system time; the static value is untouched. For example, timeSecs 1,000 is 1,000,000 ms,
		// and a system time of 999,500 ms logs 0.500.
		long diffMillis = serverDate.getTime() - now.getTime();

		DateFormat df = new PatternDateFormat( "yyyy-MM-dd HH:mm:ss.SSS (z)" );
		DateFormat tzFormat = new PatternDateFormat( "yyyy-MM-dd HH:mm:ss.SSS (z)" );
		tzFormat.setTimeZone( TimeZoneLookup.GMT_ZONE );

		// Locale.US keeps the decimal separator a point in the seconds figure.
		log.info( String.format( Locale.US,
				"CCP reported time: %s [%d], local time: %s, local time: %s, difference in seconds: %.3f [%s]",
				tzFormat.format( serverDate ), timeSecs,
				tzFormat.format( now ),
				df.format( now ),
				diffMillis / 1000d,
				text ) );
	}

} //end class
