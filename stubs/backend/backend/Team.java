/* Company server stand-in (see Backend): the team leaders' (FDO) agent lists. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Team {
	static void register() {
		// N7: the agents whose team leader (column fdo of users.txt) is the asking code; none: the empty answer.
		Backend.route("/mpower/getagents.aspx", r -> {
			List<String> records = new ArrayList<>();
			for (Map<String, String> a : Backend.rows("users.txt", "fdo", r.param("username")))
				if (a.get("type").equals("Agent"))
					records.add(String.join(",", a.get("code"), a.get("name"), a.get("mobile"), a.get("email"), a.get("photo")));
			return Backend.Reply.text(String.join("~", records));
		});
	}
}
