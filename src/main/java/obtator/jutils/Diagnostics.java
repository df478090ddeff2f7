/*
 * Adds a state query over the diagnostics target obtained from Reporter.getDiagnostics.
 */
package obtator.jutils;

/** The diagnostics side of {@link Reporter}. */
public final class Diagnostics extends Reporter
{
	private Diagnostics()
	{
	}

	/** @return true while the diagnostics target is set but switched off */
	public static boolean isRestricted()
	{
		IDiagnostics diagnostics = getDiagnostics();
		// When no target is set this answers false, so an absent target does not count as
		// restricted.
		return diagnostics != null && !diagnostics.isEnabled();
	}
}
