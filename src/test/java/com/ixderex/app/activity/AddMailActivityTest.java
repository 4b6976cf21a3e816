/*
 * Drives the add-mailbox screen against the GreenMail mailbox that MailJobBase provides. It checks
 * the account field's suffix suggestions, then three form checks shown as toasts, then a wrong
 * password that stores nothing, then a correct login that stores the mailbox and closes the
 * screen. Every attempt goes through save, which fills both fields and taps the form's last row
 * the way a user would.
 */
package com.ixderex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.ixderex.app.MailServer;
import com.ixderex.app.R;
import com.ixderex.app.dao.EmailInfoDao;
import com.ixderex.app.entity.EmailInfo;
import com.ixderex.app.widget.EmailAutoComleteTextView;

import org.junit.Test;

import java.util.List;

/** The add-mailbox screen: provider suffixes, the checks, a wrong password, a saved mailbox. */
public class AddMailActivityTest extends MailJobBase {
	/** Fills the form and taps 保存, the last row of the form. */
	private static void save(AddMailActivity add, String account, String password) {
		((EditText) add.findViewById(R.id.et_mail_account)).setText(account);
		// The save button has no id used here, so it is reached through the password field's
		// parent.
		EditText pwd = add.findViewById(R.id.et_mail_pwd);
		pwd.setText(password);
		ViewGroup form = (ViewGroup) pwd.getParent();
		// The last child of that parent is taken to be 保存; a row added after it would be tapped
		// instead.
		form.getChildAt(form.getChildCount() - 1).performClick();
	}

	@Test
	public void offersSuffixesChecksTheFormAndSavesAMailboxThatLogsIn() {
		AddMailActivity add = (AddMailActivity) host.launch(AddMailActivity.class);
		EmailAutoComleteTextView account = add.findViewById(R.id.et_mail_account);
		// The adapter is attached after launch, so the test waits for it before typing.
		assertTrue(host.waitFor(() -> account.getAdapter() != null, 10000));
		account.setText("user");
		ListAdapter offered = account.getAdapter();
		// Suggestions fill in after the text changes; at least two are needed before the first two
		// are read.
		assertTrue(host.waitFor(() -> offered.getCount() > 1, 10000));
		// The test provider's suffix comes first, ahead of the qq.com suffix.
		assertEquals("user@ting.test", offered.getItem(0));
		assertEquals("user@qq.com", offered.getItem(1));

		// Each of these calls breaks one rule: an empty account, then an empty password, then an
		// address the screen rejects as malformed.
		save(add, "", "x");
		save(add, MailServer.USER, "");
		save(add, "user@ting", "x");
		host.pump();
		// The comparison is exact, so each bad save must give one toast, in this order, and no
		// other toast may appear.
		assertEquals(List.of("账号不能为空", "密码不能为空", "邮箱格式不正确"), host.toasts);

		save(add, MailServer.USER, "wrong");
		// The limit is 20000 here because a failed login is retried on the plain ports before the
		// toast appears.
		assertTrue(host.waitFor(() -> host.toasts.contains("账号或密码错误/检查是否开启服务"), 20000));
		// the retry on the plain ports reports them as they are
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("emaillogAdd") && l.contains("receivePort=110&sendHost")));
		// Neither login attempt may leave a row in the mailbox table.
		assertTrue(new EmailInfoDao(add).queryAll().isEmpty());

		((EditText) add.findViewById(R.id.et_mail_cname)).setText("工作");
		// The tag name entered just above must be stored with the mailbox.
		save(add, MailServer.USER, MailServer.PASSWORD);
		assertTrue(host.waitFor(() -> host.toasts.contains("配置成功..."), 20000));
		// The screen closes on success; either state is accepted because the test does not control
		// how far teardown has run.
		assertTrue(add.isFinishing() || add.isDestroyed());
		EmailInfo saved = new EmailInfoDao(host.app).query(MailServer.USER);
		assertEquals("工作", saved.getTagName());
		// The type name comes from the provider list served by the test API server.
		assertEquals("测试邮箱", saved.getEmailTypeName());
		// The stored receive port is the POP3S one, so the login that worked was the secure one.
		assertEquals(String.valueOf(mail.greenMail.getPop3s().getPort()), saved.getReceivePort());
		assertTrue(api.log().stream().anyMatch(l -> l.startsWith("emaillogAdd") && l.contains("测试邮箱")));
	}
}
