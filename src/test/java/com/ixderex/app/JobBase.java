package com.ixderex.app;

import api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Shared setup of the job tests: the host, the API stand-in on a free port, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {
	protected ApiServer api;
	protected Host host;

	@Before
	public void startHost() {
		api = ApiServer.start(0);
		System.setProperty("api.base", "http://127.0.0.1:" + api.getPort() + "/");
		host = new Host();
	}

	@After
	public void stopServers() {
		host.finishAll();
		api.stop();
	}
}
