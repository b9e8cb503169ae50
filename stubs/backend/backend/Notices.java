/* Company server stand-in (see Backend): the policy, receipt and claim messages for the agents. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Notices {
	static void register() {
		Backend.route("/irenewand/policyresponse.aspx", r -> Backend.Reply.text(messages(r, "policy")));
		Backend.route("/irenewand/receiptresponse.aspx", r -> Backend.Reply.text(messages(r, "receipt")));
		Backend.route("/irenewand/claimresponse.aspx", r -> {
			List<String> claims = new ArrayList<>();
			for (Map<String, String> c : unsent("claims.txt", r.param("agentcode"), null))
				claims.add("{\"Agentcode\":" + json(c.get("agent")) + ",\"policy_no\":" + json(c.get("policy_no"))
						+ ",\"comp_desc\":" + json(c.get("comp_desc")) + ",\"claim_no\":" + json(c.get("claim_no"))
						+ ",\"outstndg\":" + json(c.get("outstndg")) + ",\"paid_loss\":" + json(c.get("paid_loss"))
						+ ",\"claim_amount\":" + json(c.get("claim_amount")) + ",\"dt_occur\":" + json(c.get("dt_occur"))
						+ ",\"year\":" + json(c.get("year")) + ",\"claim_desc\":" + json(c.get("claim_desc"))
						+ ",\"clientname\":" + json(c.get("clientname")) + "}");
			return Backend.Reply.json("{\"Claim_data\":[" + String.join(",", claims) + "]}");
		});
	}

	/** The agent's new messages of a kind, joined by "~"; when none is new, an answer without the app's marker. */
	private static String messages(Backend.Request r, String kind) {
		List<String> texts = new ArrayList<>();
		for (Map<String, String> m : unsent("notices.txt", r.param("agentcode"), kind))
			texts.add(m.get("message"));
		return texts.isEmpty() ? "No new " + kind + " messages" : String.join("~", texts);
	}

	/** The agent's rows not yet sent (of the kind, when given), marked sent: each goes out once. */
	private static List<Map<String, String>> unsent(String file, String agent, String kind) {
		List<Map<String, String>> rows = new ArrayList<>();
		synchronized (Backend.table(file)) {
			for (Map<String, String> row : Backend.rows(file, "agent", agent))
				if ((kind == null || row.get("kind").equals(kind)) && !row.containsKey("sent")) {
					row.put("sent", "yes");
					rows.add(row);
				}
		}
		return rows;
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
