/*
 * Drives the mailbox list with two or three stored mailboxes. A mailbox is chosen by tag, by type
 * name or by ordinal, and then 接收 opens its inbox or 第二 opens the composer. When one spoken name
 * fits several mailboxes, the screen asks again for a number. MyApplication.selectInfo holds the
 * chosen mailbox and is what the assertions read.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.app.MailServer;
import com.ixderex.app.R;
import com.ixderex.app.application.MyApplication;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.EmailInfo;

import org.junit.Test;

/** The mailboxes read out, one chosen by voice or tap, then receive or send. */
public class MailActivityTest extends MailJobBase {
	@Test
	public void mailboxesAreReadAndChosenByVoiceOrTapThenReceiveOrSend() {
		// The GreenMail mailbox is stored first with tag 工作, so it is read as number 1.
		MailSteps.mailbox(host.app, mail, "工作");
		EmailInfo other = new EmailInfo();
		other.setEmailName("me@qq.com");
		other.setPassWord("x");
		// With an empty tag this mailbox is read and matched by its type name.
		other.setTagName("");
		other.setEmailTypeName("QQ邮箱");
		other.setSendHost("smtp.qq.com");
		other.setSendPort("465");
		other.setReceiveHost("pop.qq.com");
		other.setReceivePort("995");
		new EmailInfoDao(host.app).createOrUpdate(other);
		// The prompt spoken once a mailbox is chosen is taken from resources, so the test follows
		// its wording.
		String choose = host.app.getString(R.string.mail_1);

		MailActivity list = (MailActivity) host.launch(MailActivity.class);
		// The first entry is read by tag and the second by type, each with its ordinal.
		assertTrue(host.waitSpoken("请选择邮箱：第1个，工作、、、。。。。第2个，QQ邮箱", 10000));
		// by tag, then 接收: the inbox of that mailbox
		host.say("工作");
		assertTrue(host.waitSpoken(choose, 10000));
		// 接收 opens the inbox of the mailbox that the tag chose.
		host.say("接收");
		MailOptionActivity inbox = host.front(MailOptionActivity.class);
		assertNotNull(inbox);
		assertEquals(MailServer.USER, MyApplication.selectInfo.getEmailName());
		// Finishing the inbox returns to the list, which reads its prompt again.
		inbox.finish();

		// by type, then back to the list; by ordinal, then 第二: the composer
		int before = host.spoken().size();
		assertTrue(host.waitFor(() -> host.front() == list
				&& host.spoken().subList(before, host.spoken().size()).stream().anyMatch(s -> s.startsWith("请选择邮箱")), 10000));
		host.say("QQ邮箱");
		assertTrue(host.waitFor(() -> MyApplication.selectInfo.getEmailName().equals("me@qq.com"), 10000));
		// After 返回 the list takes a choice again; 第一 selects the GreenMail mailbox by ordinal.
		host.say("返回");
		host.say("第一");
		assertTrue(host.waitFor(() -> MyApplication.selectInfo.getEmailName().equals(MailServer.USER), 10000));
		host.say("第二");
		MailLetterActivity letter = host.front(MailLetterActivity.class);
		assertNotNull(letter);
		// The composer's sender field shows the address of the selected mailbox.
		assertEquals(MailServer.USER, ((TextView) letter.findViewById(R.id.tv_mail_send)).getText().toString());
		letter.finish();

		// a tap on the first mailbox logs in and opens its inbox
		assertTrue(host.waitFor(() -> host.front() == list, 10000));
		ListView lv = list.findViewById(R.id.lv_mail);
		// A tap logs in to the mailbox at position 0 before the inbox opens, so the GreenMail
		// server must be running.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertNotNull(host.front(MailOptionActivity.class));
	}

	@Test
	public void aNameThatFitsSeveralMailboxesIsChosenByTheNumberReadOut() {
		// Position 1 is the tagged GreenMail mailbox, so the two qq mailboxes are numbers 2 and 3.
		MailSteps.mailbox(host.app, mail, "工作");
		EmailInfoDao dao = new EmailInfoDao(host.app);
		for (String name : new String[] {"me@qq.com", "you@qq.com"}) {
			EmailInfo qq = new EmailInfo(); // saved with no tag name
			qq.setEmailName(name);
			qq.setPassWord("x");
			qq.setEmailTypeName("QQ邮箱");
			qq.setSendHost("smtp.qq.com");
			qq.setSendPort("465");
			qq.setReceiveHost("pop.qq.com");
			qq.setReceivePort("995");
			dao.createOrUpdate(qq);
		}
		host.launch(MailActivity.class);
		// Both qq mailboxes are read by the same type name; the wait is for the last of them.
		assertTrue(host.waitSpoken("第3个，QQ邮箱", 10000));
		host.say("QQ邮箱");
		// 'QQ邮箱' fits two mailboxes, so the screen reads each one's number with the part of its
		// address before the @ and waits for another input.
		assertTrue(host.waitSpoken("您选择的邮箱有多个请再次输入标号选择：第2me第3you", 10000));
		// 第三 refers to the number read in the full list, not to a position in the shorter list of
		// the two.
		host.say("第三");
		assertTrue(host.waitFor(() -> MyApplication.selectInfo != null
				&& "you@qq.com".equals(MyApplication.selectInfo.getEmailName()), 10000));
	}
}
