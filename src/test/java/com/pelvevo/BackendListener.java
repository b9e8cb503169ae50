package com.pelvevo;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the company server's stand-in (stubs/backend) once, before the first test of the JVM. */
public class BackendListener extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		try {
			backend.Backend.start(80);
		} catch (java.net.BindException e) {
			System.out.println("Port 80 is taken: the app talks to the server stand-in already running there.");
		}
	}
}
