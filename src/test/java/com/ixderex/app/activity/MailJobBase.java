package com.ixderex.app.activity;

import com.ixderex.app.JobBase;
import com.ixderex.app.MailServer;

import org.junit.After;
import org.junit.Before;

/** The job base with GreenMail running, for the mail screens' tests. */
public abstract class MailJobBase extends JobBase {
	protected MailServer mail;

	@Before
	public void startMail() {
		mail = new MailServer();
	}

	@After
	public void stopMail() {
		mail.stop();
	}
}
