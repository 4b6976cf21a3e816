/*
 * Checks the inbox screen against eleven mails delivered to GreenMail before each test. Mails must
 * be read newest first, ten to a page, with the reading going on to the next page. A further load
 * then reports that everything is loaded, and a refresh reads the list again. A mail is opened by
 * saying its subject and by tapping a row, and the Email handed to MailDetailActivity is checked
 * each time; 写信 opens the composer.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixderex.app.R;
import com.ixderex.app.entity.bean.Email;


import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** The inbox read out (sender, subject), refreshed and paged, a mail chosen, reply/write. */
public class MailOptionActivityTest extends MailJobBase {
	/**
	 * Delivered in this order, so the last subject, 新品发布, is the newest and is read as number 1,
	 * and 春节放假安排 is number 11 on the second page.
	 */
	private static final String[] SUBJECTS = {"春节放假安排", "项目周报", "会议纪要", "报销提醒", "生日快乐", "系统升级",
			"读书分享", "团建活动", "季度总结", "招聘信息", "新品发布"};
	@Before
	public void deliverMails() {
		String from = "张三 <zhang@a.test>";
		for (String subject : SUBJECTS) mail.deliver(from, subject, subject + "的内容", false);
	}

	/**
	 * Takes the Email extra of the detail screen in front and closes that screen. It then waits
	 * until the inbox is back in front and speech has gone past from; callers pass the spoken size
	 * taken just before a mail is opened.
	 */
	private Email opened(int from) {
		MailDetailActivity detail = host.front(MailDetailActivity.class);
		assertNotNull(detail);
		Email email = (Email) detail.getIntent().getSerializableExtra("Email");
		detail.finish();
		assertTrue(host.waitFor(() -> host.spoken().size() > from && host.front() instanceof MailOptionActivity, 10000));
		return email;
	}

	@Test
	public void inboxIsReadPagedRefreshedAndAMailChosenBySubjectOrTap() {
		MailOptionActivity inbox = MailSteps.inbox(host, mail);
		ListView list = inbox.findViewById(R.id.lv_mail_option);
		// newest first, ten to a page; when the page is read the next one is loaded and read on
		assertTrue(host.waitSpoken("第1个，来自张三的邮件，新品发布。", 10000));
		assertTrue(host.waitSpoken("第10个，来自张三的邮件，项目周报。", 10000));
		// Item 11 is expected with the full address in the sender part, unlike the first ten.
		assertTrue(host.waitSpoken("第11个，来自张三<zhang@a.test>的邮件，春节放假安排。", 10000));
		assertEquals(11, list.getAdapter().getCount());
		inbox.findViewById(R.id.tv_mail_option_load).performClick();
		assertTrue(host.waitFor(() -> host.toasts.contains("邮件已经全部加载完毕,或者刷新再试"), 10000));

		int before = host.spoken().size();
		inbox.findViewById(R.id.tv_mail_option_refresh).performClick();
		assertTrue(host.waitFor(() -> host.spoken().subList(before, host.spoken().size())
				.containsAll(List.of("请选择邮件...,", "第1个，来自张三的邮件，新品发布。", "第11个，来自张三<zhang@a.test>的邮件，春节放假安排。")), 10000));

		host.say("季度总结");
		assertEquals("季度总结", opened(host.spoken().size()).getSubject());
		// Row index 1 is the second-newest mail, 招聘信息, which the next lines check.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Email second = opened(host.spoken().size());
		assertEquals("招聘信息", second.getSubject());
		assertEquals("张三<zhang@a.test>", second.getFrom());
		host.say("写信");
		assertNotNull(host.front(MailLetterActivity.class));
	}
}
