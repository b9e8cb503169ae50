/* Company server stand-in (see Backend): the premium calculators. */
package backend;

final class Calculators {
	static void register() {
	}
}
