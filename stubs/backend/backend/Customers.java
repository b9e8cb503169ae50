/* Company server stand-in (see Backend): the customer files (policy copies, renewal notices) and client detail updates. */
package backend;

final class Customers {
	static void register() {
	}
}
