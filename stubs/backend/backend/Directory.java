/* Company server stand-in (see Backend): the insurance company directory, cashless hospitals and garages, the photo gallery. */
package backend;

final class Directory {
	static void register() {
	}
}
