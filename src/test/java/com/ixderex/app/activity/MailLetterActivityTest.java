/*
 * Drives the mail composer through two paths and checks what each produces. The first composer is
 * reached through MailSteps and filled by voice: subject, content, 继续 to append more text, then
 * 完成, which must open MailSendActivity with the joined content kept in MyApplication.info. The
 * second is started directly with To and title extras as a reply. It is switched to keyboard input
 * with the cb_check box and sent at once with the head button, after which the GreenMail server
 * holds the message.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;

/** The composer: title and content by voice or keyboard, then next or send. */
public class MailLetterActivityTest extends MailJobBase {
	/**
	 * Reads the current text of a view in the given composer, so the assertions compare plain
	 * strings.
	 */
	private static String text(MailLetterActivity letter, int id) {
		return ((TextView) letter.findViewById(id)).getText().toString();
	}

	@Test
	public void titleAndContentByVoiceOrKeyboardThenNextOrSend() throws Exception {
		MailLetterActivity letter = MailSteps.composer(host, mail);
		assertTrue(host.waitSpoken("请输入邮件主题、、。。", 10000));
		host.say("季度总结");
		assertTrue(host.waitSpoken("请输入邮件内容、、。。", 10000));
		host.say("本季度销售增长");
		assertTrue(host.waitSpoken("是否继续输入内容，第一:继续,第二:完成。", 10000));
		host.say("继续");
		assertTrue(host.waitSpoken("请继续输入!", 10000));
		// The appended part must follow the first with no separator added: "本季度销售增长" plus "，请查收"
		// gives the content asserted below.
		host.say("，请查收");
		host.say("完成");
		MailSendActivity next = host.front(MailSendActivity.class);
		assertNotNull(next);
		assertEquals("季度总结", text(letter, R.id.et_mail_title));
		assertEquals("本季度销售增长，请查收", MyApplication.info.getContent());
		next.finish();

		// a reply: typed on the keyboard, then 发送 sends it at once
		host.app.startActivity(new Intent(host.app, MailLetterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("To", "li@a.test").putExtra("title", "回复：季度总结"));
		MailLetterActivity reply = host.front(MailLetterActivity.class);
		// The reply must be a new activity instance, not the first composer brought back to the
		// front.
		assertTrue(reply != letter);
		// 取消 by voice leaves no mail field in focus; the keyboard box still switches there and back
		host.say("收到");
		host.say("取消");
		// After 取消, focus must move to the et_focus view, away from the title and content fields.
		assertTrue(host.waitFor(() -> reply.findViewById(R.id.et_focus).hasFocus(), 10000));
		// Each click toggles the input mode: after two clicks the ll_mail_letter_switch row is
		// visible, and after a third the ll_mail_letter_switch_hide row is.
		reply.findViewById(R.id.cb_check).performClick();
		reply.findViewById(R.id.cb_check).performClick();
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_mail_letter_switch).getVisibility());
		reply.findViewById(R.id.cb_check).performClick();
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_mail_letter_switch_hide).getVisibility());
		// The count of spoken lines is taken here so the check after typing can prove that a click
		// and typed text in the content field produce no speech.
		int before = host.spoken().size();
		EditText content = reply.findViewById(R.id.et_mail_content);
		content.performClick();
		content.setText("收到，谢谢");
		host.pump();
		assertEquals(before, host.spoken().size());
		reply.findViewById(R.id.btn_mail_head).performClick(); // 发送
		// The wait needs both the toast and the reply activity finishing before the server's inbox
		// is checked.
		assertTrue(host.waitFor(() -> host.toasts.contains("发送成功") && reply.isFinishing(), 10000));
		assertTrue(mail.greenMail.waitForIncomingEmail(10000, 1));
		MimeMessage sent = mail.greenMail.getReceivedMessages()[0];
		assertEquals("回复：季度总结", sent.getSubject());
		assertEquals("li@a.test", sent.getAllRecipients()[0].toString());
	}
}
