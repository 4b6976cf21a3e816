/*
 * Wraps one MimeMessage and reads it on demand. The header getters ask the message on each call.
 * The body getters share one parse that walks the MIME tree once and caches the text, HTML flag,
 * charset and attachment names. The folder must still be open whenever a getter first needs data
 * the message has not yet loaded.
 */
package com.ixderex.app.service;

import com.sun.mail.pop3.POP3Folder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 一封邮件。由 MailHelper 创建，读取要在 releaseMail 之前（邮件夹打开时）进行。
 */
public class MailReceiver {

	private MimeMessage mimeMessage;
	private String dateFormat = "yyyy-MM-dd HH:mm";
	// 正文，第一次读取时解析
	private boolean parsed = false;
	private String content;
	private boolean html = false;
	private String charset;
	private ArrayList<String> attachments = new ArrayList<String>();

	public MailReceiver(MimeMessage mimeMessage) {
		this.mimeMessage = mimeMessage;
	}

	/**
	 * 邮件编号：POP3 的 UID，没有时用 Message-ID
	 */
	public String getMessageID() throws Exception {
		Folder folder = mimeMessage.getFolder();
		if (folder instanceof POP3Folder) {
			String uid = ((POP3Folder) folder).getUID(mimeMessage);
			if (uid != null) {
				return uid;
			}
		}
		return mimeMessage.getMessageID();
	}

	/**
	 * 发件人，"名称<地址>"，没有名称时只有地址
	 */
	public String getFrom() throws Exception {
		// Only the first From address is used; a missing header gives an empty string.
		Address[] address = mimeMessage.getFrom();
		if (address == null || address.length == 0) {
			return "";
		}
		return addressText((InternetAddress) address[0]);
	}

	/**
	 * 收件人、抄送或密送："TO"、"CC"、"BCC"，多个地址用逗号分隔
	 */
	public String getMailAddress(String type) throws Exception {
		Address[] address;
		// The type is upper-cased first, so "cc" works; any other value throws.
		String addType = type.toUpperCase();
		if (addType.equals("TO")) {
			address = mimeMessage.getRecipients(Message.RecipientType.TO);
		} else if (addType.equals("CC")) {
			address = mimeMessage.getRecipients(Message.RecipientType.CC);
		} else if (addType.equals("BCC")) {
			address = mimeMessage.getRecipients(Message.RecipientType.BCC);
		} else {
			throw new Exception("Error emailaddr type!");
		}
		StringBuilder mailAddr = new StringBuilder();
		if (address != null) {
			for (int i = 0; i < address.length; i++) {
				if (i > 0) {
					mailAddr.append(",");
				}
				mailAddr.append(addressText((InternetAddress) address[i]));
			}
		}
		return mailAddr.toString();
	}

	private String addressText(InternetAddress address) {
		String addr = address.getAddress() == null ? "" : address.getAddress();
		String personal = address.getPersonal();
		if (personal == null || personal.length() == 0) {
			return addr;
		}
		return personal + "<" + addr + ">";
	}

	public String getSubject() throws Exception {
		String subject = mimeMessage.getSubject();
		return subject == null ? "" : subject;
	}

	/**
	 * 发送时间的文字
	 */
	public String getSentData() throws Exception {
		Date sentDate = mimeMessage.getSentDate();
		if (sentDate == null) {
			return "";
		}
		// The date is formatted in the default time zone, so the same mail shows different text on
		// devices set to different zones.
		return new SimpleDateFormat(dateFormat).format(sentDate);
	}

	/**
	 * 是否要求回执
	 */
	public boolean getReplySign() throws Exception {
		// Only the header's presence counts; its value is not read.
		return mimeMessage.getHeader("Disposition-Notification-To") != null;
	}

	/**
	 * 是否未读（POP3 没有已读标记）
	 */
	public boolean isNew() throws Exception {
		return !mimeMessage.isSet(Flags.Flag.SEEN);
	}

	public boolean isHtml() throws Exception {
		parse();
		return html;
	}

	public String getCharset() throws Exception {
		parse();
		return charset;
	}

	/**
	 * 正文：有 HTML 时为 HTML，否则为文本
	 */
	public String getMailContent() throws Exception {
		parse();
		return content == null ? "" : content;
	}

	/**
	 * 附件文件名
	 */
	public ArrayList<String> getAttachments() throws Exception {
		parse();
		return attachments;
	}

	private void parse() throws Exception {
		if (!parsed) {
			parsePart(mimeMessage);
			// parsed is set only after the walk returns, so if the walk throws, the next body
			// getter walks the tree again.
			parsed = true;
		}
	}

	// 遍历邮件各部分，取正文和附件名
	private void parsePart(Part part) throws Exception {
		String disposition = part.getDisposition();
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				parsePart(multipart.getBodyPart(i));
			}
		} else if (Part.ATTACHMENT.equalsIgnoreCase(disposition) || part.getFileName() != null) {
			String fileName = part.getFileName();
			attachments.add(fileName == null ? "" : MimeUtility.decodeText(fileName));
		} else if (part.isMimeType("message/rfc822")) {
			// A forwarded mail is walked like a part of this one, so its text can become this
			// mail's body.
			parsePart((Part) part.getContent());
		} else if (part.isMimeType("text/html")) {
			// The first HTML part wins and replaces any plain text found before it. For
			// alternative parts given as plain then HTML, content ends up as the HTML.
			if (!html) {
				content = (String) part.getContent();
				// charset is null when the Content-Type has no charset parameter.
				charset = new ContentType(part.getContentType()).getParameter("charset");
				html = true;
			}
		} else if (part.isMimeType("text/plain")) {
			// Plain text is taken only while no content exists yet, so it never replaces HTML or
			// an earlier plain part.
			if (content == null) {
				content = (String) part.getContent();
				charset = new ContentType(part.getContentType()).getParameter("charset");
			}
		}
	}
}
