package com.pelvevo.schemes;

import android.content.ContentValues;

import com.pelvevo.model.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helpers of the schemes and reports part. */
final class Agents {
	private Agents() {
	}

	/** Saves agents as a login does (Users_Details), with their stand-in passwords (A1001 -> pass1001). */
	static void save(String... codes) {
		for (String code : codes) {
			ContentValues user = new ContentValues();
			user.put("USER_CODE", code);
			user.put("PASSWORD", "pass" + code.substring(1));
			user.put("EXP_DATE", "31/12/2027");
			user.put("USER_TYPE", "Agent");
			new DatabaseHelper(RuntimeEnvironment.getApplication()).InsertData(RuntimeEnvironment.getApplication(),
					"Users_Details", user);
		}
	}

	/** What a WebView shows for the URL (Robolectric's WebView loads nothing itself). */
	static String page(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
