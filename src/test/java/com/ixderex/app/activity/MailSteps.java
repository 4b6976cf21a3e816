package com.ixderex.app.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import com.ixderex.app.Host;
import com.ixderex.app.MailServer;
import com.ixderex.app.R;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.EmailInfo;

/** The way into the mail screens that the mail tests share. */
final class MailSteps {
	private MailSteps() {
	}

	/** Saves the GreenMail mailbox as the add-mailbox screen does for the "@ting.test" provider. */
	static EmailInfo mailbox(Context context, MailServer mail, String tag) {
		EmailInfo info = new EmailInfo();
		info.setEmailName(MailServer.USER);
		info.setPassWord(MailServer.PASSWORD);
		info.setTagName(tag);
		info.setEmailTypeName("测试邮箱");
		info.setSendHost("127.0.0.1");
		info.setSendPort(String.valueOf(mail.greenMail.getSmtps().getPort()));
		info.setReceiveHost("127.0.0.1");
		info.setReceivePort(String.valueOf(mail.greenMail.getPop3s().getPort()));
		EmailInfoDao dao = new EmailInfoDao(context);
		dao.createOrUpdate(info);
		dao.release();
		return info;
	}

	/** The mailbox list with the GreenMail mailbox saved, then a tap on it: the inbox, loaded. */
	static MailOptionActivity inbox(Host host, MailServer mail) {
		mailbox(host.app, mail, "工作");
		MailActivity list = (MailActivity) host.launch(MailActivity.class);
		ListView lv = list.findViewById(R.id.lv_mail);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		MailOptionActivity inbox = host.front(MailOptionActivity.class);
		assertNotNull(inbox);
		ListView mails = inbox.findViewById(R.id.lv_mail_option);
		assertTrue(host.waitFor(() -> mails.getAdapter() != null && mails.getAdapter().getCount() > 0, 20000));
		return inbox;
	}

	/** The mailbox list with the GreenMail mailbox saved, then 第一 and 发送 by voice: the composer. */
	static MailLetterActivity composer(Host host, MailServer mail) {
		mailbox(host.app, mail, "工作");
		host.launch(MailActivity.class);
		host.say("第一");
		host.say("发送");
		MailLetterActivity letter = host.front(MailLetterActivity.class);
		assertNotNull(letter);
		return letter;
	}
}
