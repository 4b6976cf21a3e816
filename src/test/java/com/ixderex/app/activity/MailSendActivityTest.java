/*
 * Checks the recipient rules of the send screen and a send to five addresses. The composer from
 * MailSteps is switched to the keyboard, filled in, and moved on to MailSendActivity with its head
 * button. An empty recipient field and a list holding b@x each give their own toast. A list split
 * by ASCII and full-width commas and semicolons, with one address in angle brackets, sends the
 * mail. That send closes both the send screen and the composer, and GreenMail receives the message
 * for every address.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.app.MailServer;
import com.ixderex.app.R;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeUtility;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** Recipients separated by , ; ，；, the checks, the send; the server holds the mail. */
public class MailSendActivityTest extends MailJobBase {
	@Test
	public void recipientsAreCheckedAndTheMailIsSent() throws Exception {
		MailLetterActivity letter = MailSteps.composer(host, mail);
		letter.findViewById(R.id.cb_check).performClick(); // 键盘
		((TextView) letter.findViewById(R.id.et_mail_title)).setText("周末聚餐");
		((TextView) letter.findViewById(R.id.et_mail_content)).setText("周六晚上七点，老地方。");
		letter.findViewById(R.id.btn_mail_head).performClick(); // 下一步
		MailSendActivity send = host.front(MailSendActivity.class);
		assertNotNull(send);
		EditText to = send.findViewById(R.id.et_mail_to);
		ViewGroup row = (ViewGroup) send.findViewById(R.id.iv_anim).getParent();
		// The send button is not looked up by id here; it is the sibling placed right after
		// iv_anim in the same row.
		View sendButton = row.getChildAt(row.indexOfChild(send.findViewById(R.id.iv_anim)) + 1);

		int toasts = host.toasts.size();
		sendButton.performClick();
		to.setText("a@x.test;b@x");
		sendButton.performClick();
		host.pump();
		// The two toasts come from the two clicks above, in order. Slicing from the size taken
		// before them leaves out toasts from earlier steps.
		assertEquals(List.of("收件人不能为空", "收件人格式不正确,多个收件人请用逗号或分号隔开！"), host.toasts.subList(toasts, host.toasts.size()));

		to.setText("a@x.test,b@x.test;c@x.test，d@x.test；<e@x.test>");
		sendButton.performClick();
		// sent: this screen closes and so does the composer below it
		assertTrue(host.waitFor(() -> host.toasts.contains("发送成功") && host.front() instanceof MailActivity, 10000));
		// GreenMail stores one received copy per recipient, so five are awaited for the five
		// addresses.
		assertTrue(mail.greenMail.waitForIncomingEmail(10000, 5));
		MimeMessage sent = mail.greenMail.getReceivedMessages()[0];
		assertEquals("周末聚餐", sent.getSubject());
		assertEquals(MailServer.USER, sent.getFrom()[0].toString());
		// the body raw: the javax and jakarta mail handlers on the class path don't mix
		String body = new String(MimeUtility.decode(sent.getRawInputStream(), sent.getEncoding()).readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("周六晚上七点，老地方。", body.trim());
		// A sorted set makes the comparison independent of the order of addresses in the header.
		TreeSet<String> recipients = new TreeSet<>();
		for (var a : sent.getRecipients(Message.RecipientType.TO)) recipients.add(a.toString());
		assertEquals(new TreeSet<>(Arrays.asList("a@x.test", "b@x.test", "c@x.test", "d@x.test", "e@x.test")), recipients);
	}
}
