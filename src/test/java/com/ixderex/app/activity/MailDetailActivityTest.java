package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixderex.app.R;


import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** A mail shown and read in parts, HTML as text, previous and next, reply. */
public class MailDetailActivityTest extends MailJobBase {
	private static final String LONG = "甲".repeat(500) + "乙".repeat(100);
	@Before
	public void deliverMails() {
		String from = "李四 <li@a.test>";
		mail.deliver(from, "短邮件", "明天见。", false);
		mail.deliver(from, "长文本", LONG, false);
		mail.deliver(from, "网页邮件", "<html><head><title>标题</title><style>p{color:red}</style></head>"
				+ "<body><h1>你好</h1><p>这是<b>网页</b>邮件</p></body></html>", true);
	}

	private static String title(MailDetailActivity detail) {
		return ((TextView) detail.findViewById(R.id.tv_mail_title)).getText().toString();
	}

	/** The row of 上一封 and 下一封 under the mail. */
	private static ViewGroup bar(MailDetailActivity detail) {
		View mail = detail.findViewById(R.id.sl_mail_detail);
		ViewGroup screen = (ViewGroup) mail.getParent();
		return (ViewGroup) screen.getChildAt(screen.indexOfChild(mail) + 1);
	}

	private long ends() {
		return host.spoken().stream().filter(s -> s.equals("最后一封邮件播报完毕！")).count();
	}

	@Test
	public void mailIsShownAndReadInPartsWithPreviousNextAndReply() {
		MailOptionActivity inbox = MailSteps.inbox(host, mail);
		ListView list = inbox.findViewById(R.id.lv_mail_option);
		list.performItemClick(list.getChildAt(0), 0, 0);
		MailDetailActivity detail = host.front(MailDetailActivity.class);
		assertNotNull(detail);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wv_mailcontent).getVisibility());
		assertEquals("李四<li@a.test>", ((TextView) detail.findViewById(R.id.tv_mail_send)).getText().toString());
		// the HTML mail is read as text, then the reading goes on to the older ones, the first in
		// parts, and ends after the last, a mail of one part
		assertTrue(host.waitSpoken("最后一封邮件播报完毕！", 10000));
		List<String> spoken = host.spoken();
		assertTrue(spoken.contains("来自：李四的邮件。邮件主题：网页邮件。邮件内容：你好\n这是网页邮件"));
		int i = spoken.indexOf("来自：李四的邮件。邮件主题：长文本。邮件内容：" + LONG.substring(0, 500));
		assertTrue(i > 0);
		assertEquals("乙".repeat(100), spoken.get(i + 1));
		assertTrue(spoken.contains("来自：李四的邮件。邮件主题：短邮件。邮件内容：明天见。"));
		assertEquals("短邮件", title(detail));
		// a plain mail after the HTML one shows its own text, not the old page
		TextView content = detail.findViewById(R.id.tv_mail_content);
		assertEquals("明天见。", content.getText().toString());
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.wv_mailcontent).getVisibility());
		// 下一封 by voice finds no mail past the last: the mail and its place stay, so the buttons
		// below still see the last mail
		host.say("下一封");
		assertTrue(host.waitSpoken("内容获取失败，请您稍后再试...", 10000));

		bar(detail).getChildAt(1).performClick(); // 下一封
		assertTrue(host.waitSpoken("没有下一条了", 10000));
		// previous by button, then by voice: each goes back to the mail before and reads on to the end again
		bar(detail).getChildAt(0).performClick(); // 上一封
		assertTrue(host.waitFor(() -> ends() == 2, 10000));
		host.say("上一封");
		assertTrue(host.waitFor(() -> ends() == 3, 10000));
		assertEquals(3, host.spoken().stream().filter(s -> s.contains("邮件主题：长文本")).count());
		assertEquals(1, host.spoken().stream().filter(s -> s.equals("内容获取失败，请您稍后再试...")).count());

		detail.findViewById(R.id.btn_mail_head).performClick();
		MailLetterActivity reply = host.front(MailLetterActivity.class);
		assertNotNull(reply);
		assertEquals("li@a.test", ((TextView) reply.findViewById(R.id.et_mail_To)).getText().toString());
		assertEquals("回复：短邮件", ((TextView) reply.findViewById(R.id.et_mail_title)).getText().toString());
	}
}
