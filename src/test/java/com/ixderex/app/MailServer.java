package com.ixderex.app;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Base64;
import java.util.Date;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
		// The default TLS context itself, not javax.net.ssl.trustStore: under exec:java, Maven has
		// made the JVM's default context before the start runs.
		try (InputStream in = GreenMail.class.getResourceAsStream("/greenmail.p12")) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, "changeit".toCharArray());
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(null, trust.getTrustManagers(), null);
			SSLContext.setDefault(tls);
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
