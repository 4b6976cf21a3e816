package com.ixderex.app;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

/**
 * GreenMail on 127.0.0.1 (SMTPS 3465, POP3S 3995) with one mailbox, for the mail jobs. The JVM is
 * told to trust GreenMail's own certificate, and the API stand-in's provider list points at it.
 */
public class MailServer {
	public static final String USER = "user@ting.test";
	public static final String PASSWORD = "secret";
	public final GreenMail greenMail = new GreenMail(ServerSetupTest.SMTPS_POP3S);
	public final GreenMailUser user;

	public MailServer() {
		try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
			File store = File.createTempFile("greenmail", ".p12");
			Files.copy(in, store.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("mail.host", "127.0.0.1");
		System.setProperty("mail.smtps.port", "" + ServerSetupTest.SMTPS.getPort());
		System.setProperty("mail.pop3s.port", "" + ServerSetupTest.POP3S.getPort());
		greenMail.start();
		user = greenMail.setUser(USER, USER, PASSWORD);
	}

	/** Puts a mail into the inbox; html picks text/html over text/plain. */
	public void deliver(String from, String subject, String body, boolean html) {
		try {
			MimeMessage m = new MimeMessage((Session) null);
			m.setFrom(new InternetAddress(from));
			m.setRecipients(MimeMessage.RecipientType.TO, USER);
			m.setSubject(subject, "UTF-8");
			m.setContent(body, (html ? "text/html" : "text/plain") + "; charset=UTF-8");
			m.setSentDate(new java.util.Date());
			m.saveChanges();
			user.deliver(m);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		greenMail.stop();
	}
}
