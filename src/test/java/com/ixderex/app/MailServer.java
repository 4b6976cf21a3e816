package com.ixderex.app;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.Date;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

/**
 * GreenMail on 127.0.0.1 (SMTPS and POP3S on free ports) with one mailbox, for the mail jobs. The JVM is
 * told to trust GreenMail's own certificate, and the API stand-in's provider list points at it.
 */
public class MailServer {
	public static final String USER = "user@ting.test";
	public static final String PASSWORD = "secret";
	public final GreenMail greenMail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTPS_POP3S));
	public final GreenMailUser user;

	public MailServer() {
		// Robolectric puts Conscrypt first, which refuses GreenMail's cipher list: TLS from the JDK.
		Provider conscrypt = Security.getProvider("Conscrypt");
		if (conscrypt != null) {
			Security.removeProvider(conscrypt.getName());
			Security.addProvider(conscrypt);
		}
		try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
			File store = File.createTempFile("greenmail", ".p12");
			Files.copy(in, store.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		greenMail.start();
		System.setProperty("mail.host", "127.0.0.1");
		System.setProperty("mail.smtps.port", "" + greenMail.getSmtps().getPort());
		System.setProperty("mail.pop3s.port", "" + greenMail.getPop3s().getPort());
		user = greenMail.setUser(USER, USER, PASSWORD);
	}

	/** Puts a mail into the inbox; html picks text/html over text/plain. */
	public void deliver(String from, String subject, String body, boolean html) {
		try {
			// Raw RFC 822 text: the javax and jakarta mail handlers on the class path don't mix.
			InternetAddress sender = new InternetAddress(from);
			sender.setPersonal(sender.getPersonal(), "UTF-8");
			String raw = "From: " + sender + "\r\nTo: " + USER
					+ "\r\nSubject: " + MimeUtility.encodeText(subject, "UTF-8", "B")
					+ "\r\nDate: " + new MailDateFormat().format(new Date())
					+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/" + (html ? "html" : "plain")
					+ "; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n"
					+ Base64.getMimeEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)) + "\r\n";
			user.deliver(new MimeMessage(null, new ByteArrayInputStream(raw.getBytes(StandardCharsets.US_ASCII))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void stop() {
		greenMail.stop();
	}
}
