/*
 * Reads mail over POP3 for the account in MyApplication.selectInfo. Every public read first calls
 * openFolder, which closes any earlier connection, connects, stores the Store in MyApplication and
 * opens the folder read-only. The folder then stays open so the returned MailReceivers can load
 * their bodies, until releaseMail closes folder and store. One shared instance holds the open
 * folder, so a new read closes the folder that receivers from the previous read depend on.
 */
package com.ixderex.app.service;

import android.content.Context;

import com.ixderex.app.application.MyApplication;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.util.MyUtil;
import com.sun.mail.pop3.POP3SSLStore;
import com.sun.mail.pop3.POP3Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeMessage;

/**
 * 接收邮件（POP3），账号为 MyApplication.selectInfo；端口 110 为普通连接，其他端口（如 995）为 SSL。
 * 邮件夹打开到 releaseMail 为止，MailReceiver 的内容要在这之前读取。
 * 编号：邮件夹中第 n 封（1 最旧，mailCount 最新），列表从最新的开始。
 */
public class MailHelper {

	public static MailHelper mailHelper;
	private static Context mContext;
	// 每页邮件数
	private static final int PAGE_SIZE = 10;
	// 当前打开的邮件夹
	private Folder folder;

	private MailHelper(Context context) {
		mContext = context;
	}

	public static MailHelper getInstance(Context context) {
		if (mailHelper == null) {
			mailHelper = new MailHelper(context);
		}
		return mailHelper;
	}

	/**
	 * 连接收件服务器并打开邮件夹，之前打开的先关闭
	 */
	private Folder openFolder(String folderName) throws Exception {
		releaseMail();
		EmailInfo info = MyApplication.selectInfo;
		// 端口可能带空格，如 "110 "
		String port = info.getReceivePort().trim();
		// Exactly "110" selects plain pop3; "995" or any other port selects pop3s.
		String protocol = "110".equals(port) ? "pop3" : "pop3s";
		Properties props = new Properties();
		// 指定 javax.mail 的 POP3 实现：类路径上另有 jakarta.mail 的 pop3 提供者（如测试用的 GreenMail）时不会选错
		props.put("mail." + protocol + ".class", "pop3".equals(protocol) ? POP3Store.class.getName() : POP3SSLStore.class.getName());
		Session session = Session.getInstance(props);
		Store store = session.getStore(protocol);
		// A connection or login failure throws out of openFolder before MyApplication is given the
		// new store, and releaseMail has already set that store to null.
		store.connect(info.getReceiveHost(), Integer.parseInt(port), info.getEmailName(), info.getPassWord());
		MyApplication.setStore(store);
		folder = store.getFolder(folderName);
		folder.open(Folder.READ_ONLY);
		return folder;
	}

	private List<MailReceiver> toReceivers(Message[] messages) throws Exception {
		// 一次取得所有 UID
		FetchProfile profile = new FetchProfile();
		profile.add(UIDFolder.FetchProfileItem.UID);
		folder.fetch(messages, profile);
		List<MailReceiver> list = new ArrayList<MailReceiver>();
		for (Message message : messages) {
			list.add(new MailReceiver((MimeMessage) message));
		}
		return list;
	}

	/**
	 * 一页邮件：跳过最新的 start 封后，再往前的 PAGE_SIZE 封，按从旧到新返回（调用者逐个插入同一位置，列表变为从新到旧）
	 */
	public List<MailReceiver> getAllMail(String folderName, int start) throws Exception {
		Folder f = openFolder(folderName);
		int count = f.getMessageCount();
		MyApplication.mailCount = count;
		// With 25 mails and start 0, end is 25 and begin is 16, giving mails 16 to 25. Start 20
		// gives end 5 with begin clamped to 1. Start 25 or more gives an empty page.
		int end = count - start;
		if (end < 1) {
			return new ArrayList<MailReceiver>();
		}
		int begin = Math.max(end - PAGE_SIZE + 1, 1);
		return toReceivers(f.getMessages(begin, end));
	}

	/**
	 * 编号为 messageID 的邮件移动 step 后的那封：0 为本身，-1 为更旧的（列表中的下一封），+1 为更新的（上一封）。
	 * 超出范围或找不到时返回空列表。
	 */
	public List<MailReceiver> getMail(int step, String messageID) throws Exception {
		Folder f = openFolder("INBOX");
		// Index 0 is the oldest mail. A match at index 3 with step -1 gives index 2, and a match
		// at index 0 with step -1 gives nothing.
		List<MailReceiver> all = toReceivers(f.getMessages());
		List<MailReceiver> list = new ArrayList<MailReceiver>();
		for (int i = 0; i < all.size(); i++) {
			// messageID must not be null; the first mail with that id ends the search.
			if (messageID.equals(all.get(i).getMessageID())) {
				int n = i + step;
				if (n >= 0 && n < all.size()) {
					list.add(all.get(n));
				}
				break;
			}
		}
		return list;
	}

	/**
	 * 打开收件箱，取得全部邮件；打不开（账号、密码、网络）时抛出异常
	 */
	public List<MailReceiver> getMail() throws Exception {
		Folder f = openFolder("INBOX");
		return toReceivers(f.getMessages());
	}

	/**
	 * 关闭邮件夹和连接，没有打开时也可调用
	 */
	public void releaseMail() {
		try {
			if (folder != null && folder.isOpen()) {
				folder.close(false);
			}
		} catch (Exception e) {
			MyUtil.outLog("releaseMail:" + e.toString());
		}
		// The folder is cleared even if its close failed. Each close has its own catch, so a
		// failing folder close still lets the store be closed.
		folder = null;
		try {
			Store store = MyApplication.getStore();
			if (store != null && store.isConnected()) {
				store.close();
			}
		} catch (Exception e) {
			MyUtil.outLog("releaseMail:" + e.toString());
		}
		MyApplication.setStore(null);
	}
}
