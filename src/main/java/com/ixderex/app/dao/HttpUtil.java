/*
 * Sends plain-text mail over SMTP in two steps. login builds a Session from the server settings in
 * MyApplication.info and proves them by opening and closing one connection. sendTextMail then
 * builds a MimeMessage on that Session and sends it. Both methods catch every exception, log it
 * and report failure by returning null or false, so callers must check the result.
 */
package com.ixderex.app.dao;

import com.ixderex.app.application.MyApplication;
import com.ixderex.app.entity.bean.MailInfo;
import com.ixderex.app.util.MyUtil;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 发送邮件（SMTP）。登录用 MyApplication.info 的服务器、端口、账号和密码；
 * 端口 25 为普通连接，其他端口（如 465）为 SSL 连接。
 */
public class HttpUtil {

	public HttpUtil() {
	}

	/**
	 * 登录 SMTP 服务器，成功返回 Session，任何失败返回 null
	 */
	public Session login() {
		try {
			final MailInfo info = MyApplication.info;
			String port = info.getMailServerPort().trim();
			Properties p = new Properties();
			p.put("mail.smtp.host", info.getMailServerHost());
			p.put("mail.smtp.port", port);
			p.put("mail.smtp.auth", info.isValidate() ? "true" : "false");
			// Only the exact string "25" after trimming stays unencrypted; "587" or "465" both
			// turn on SSL.
			if (!"25".equals(port)) {
				// SSL 端口
				p.put("mail.smtp.ssl.enable", "true");
			}
			Authenticator authenticator = null;
			if (info.isValidate()) {
				authenticator = new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(info.getUserName(), info.getPassword());
					}
				};
			}
			// The authenticator is null when validation is off, so the session itself carries no
			// credentials.
			Session session = Session.getInstance(p, authenticator);
			// 真正连接一次，验证账号密码
			Transport transport = session.getTransport("smtp");
			// A port that is not a number throws NumberFormatException here, and the catch turns
			// that into a null result.
			transport.connect(info.getMailServerHost(), Integer.parseInt(port),
					info.getUserName(), info.getPassword());
			transport.close();
			return session;
		} catch (Exception e) {
			MyUtil.outLog("login:" + e.toString());
			return null;
		}
	}

	/**
	 * 发送文本邮件：主题、内容，从 fromAddress 发往 receivers
	 */
	public boolean sendTextMail(MailInfo info, Session session) {
		try {
			MimeMessage mailMessage = new MimeMessage(session);
			mailMessage.setFrom(new InternetAddress(info.getFromAddress()));
			String[] receivers = info.getReceivers();
			Address[] to = new Address[receivers.length];
			for (int i = 0; i < receivers.length; i++) {
				to[i] = new InternetAddress(receivers[i].trim());
			}
			mailMessage.setRecipients(Message.RecipientType.TO, to);
			mailMessage.setSubject(info.getSubject(), "UTF-8");
			mailMessage.setSentDate(new Date());
			mailMessage.setText(info.getContent(), "UTF-8");
			// Transport.send opens its own connection from the message's Session, so it relies on
			// the authenticator set up in login.
			Transport.send(mailMessage);
			return true;
		} catch (Exception e) {
			MyUtil.outLog("sendTextMail:" + e.toString());
			return false;
		}
	}
}
