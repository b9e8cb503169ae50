/* Company server stand-in (see Backend): the team leaders' (FDO) agent lists. */
package backend;

final class Team {
	static void register() {
	}
}
