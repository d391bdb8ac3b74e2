/*
 * Sends mail through MailSender to a GreenMail SMTP server started once for the class, then reads
 * back what arrived. After UnitTestSupport.before, the Spring mailSender bean in Public.Context is
 * pointed at the server's port, so every send in these tests reaches the local server. Mailboxes
 * are purged before each test, which lets received() demand exactly one message.
 */
package net.jalvatec.web.common.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import net.jalvatec.web.common.Public;
import net.jalvatec.web.utils.UnitTestSupport;
import net.jalvatec.web.utils.Utility;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mock.web.MockHttpServletRequest;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class MailSenderTest {

	private static GreenMail server;

	@BeforeClass
	public static void environment() throws Exception {
		UnitTestSupport.before();
		// dynamicPort avoids a fixed port; the chosen port is read back from the server to
		// retarget the mailSender bean.
		server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		server.start();
		((JavaMailSenderImpl) Public.Context.getBean("mailSender")).setPort(server.getSmtp().getPort());
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Before
	public void clear() throws Exception {
		server.purgeEmailFromAllMailboxes();
	}

	/**
	 * Fails the test unless exactly one message arrived, then returns it.
	 */
	private MimeMessage received() {
		MimeMessage[] messages = server.getReceivedMessages();
		assertEquals(1, messages.length);
		return messages[0];
	}

	@Test
	public void htmlMailFromTheAccount() throws Exception {
		assertTrue(MailSender.sendHtmlMail("reader@localhost", "Hello", "<b>hi</b>"));
		MimeMessage message = received();
		assertEquals("Hello", message.getSubject());
		// The sender address is not passed in; it comes from the configured mail account.
		assertEquals("irp@localhost", message.getFrom()[0].toString());
		assertTrue(GreenMailUtil.getBody(message).contains("<b>hi</b>"));
	}

	@Test
	public void mimeMailCarriesItsAttachment() throws Exception {
		File file = new File("target/attachment.txt");
		Utility.string2File("attached", file.getPath());
		MailSender sender = MailSender.getInstance();
		sender.setTo("reader@localhost");
		sender.setSubject("With a file");
		sender.addAttach(file.getPath());
		assertTrue(sender.sendMime("body"));
		Multipart parts = (Multipart) received().getContent();
		assertEquals("attachment.txt", parts.getBodyPart(1).getFileName());

		// After purging, a later HTML mail must have a single body part, so the attachment added
		// to the earlier message does not carry over to it.
		server.purgeEmailFromAllMailboxes();
		assertTrue(MailSender.sendHtmlMail("reader@localhost", "Later", "<b>later</b>"));
		assertEquals(1, ((Multipart) received().getContent()).getCount());
	}

	@Test
	public void webMailFromATemplateWithTheRequestAddress() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/irp/x.do");
		request.setContextPath("/irp");
		request.setServerPort(8080);
		// Renders the mail/notice template with the name map; the request supplies the address
		// that appears in the body.
		assertTrue(MailSender.sendWebMail("reader@localhost", "Welcome", "mail/notice",
				Collections.singletonMap("name", "Reader"), request));
		// The address is built from the mock request's default scheme and host, port 8080 and
		// context path /irp.
		assertTrue(GreenMailUtil.getBody(received()).contains("Dear Reader, Welcome: http://localhost:8080/irp"));
	}

	@Test
	public void nothingIsSentWithoutContentOrRecipient() throws Exception {
		// Empty content makes the send return false rather than send an empty mail.
		assertFalse(MailSender.sendHtmlMail("reader@localhost", "Empty", ""));
		// A sender with a subject but no recipient must also refuse to send; together these checks
		// leave the mailbox empty.
		MailSender sender = new MailSender(Public.Context);
		sender.setSubject("Nobody");
		assertFalse(sender.sendText("text"));
		assertEquals(0, server.getReceivedMessages().length);
	}
}
