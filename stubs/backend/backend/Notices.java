/* Company server stand-in (see Backend): the policy, receipt and claim messages for the agents. */
package backend;

final class Notices {
	static void register() {
	}
}
