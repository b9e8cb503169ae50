/* Company server stand-in (see Backend): the login, sync and news paths. */
package backend;

final class Core {
	static void register() {
	}
}
