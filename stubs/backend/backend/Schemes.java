/* Company server stand-in (see Backend): the incentive schemes and the report pages. */
package backend;

final class Schemes {
	static void register() {
	}
}
