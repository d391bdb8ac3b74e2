/*
 * Sends email through the Spring bean named mailSender, either as plain text or as a multipart
 * MIME message with an HTML body and file attachments. One lazily created instance, built from
 * Public.Context, holds the recipients, subject, encoding and attachment paths between calls, so
 * callers set these first and then call sendText or sendMime. The static helpers sendHtmlMail and
 * sendWebMail reset the recipient list, set one recipient and a subject, and send. sendWebMail
 * first renders a Velocity template from a map plus the page URL and a title.
 */
package net.jalvatec.web.common.mail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.servlet.http.HttpServletRequest;

import net.jalvatec.web.common.Constants;
import net.jalvatec.web.common.Public;
import net.jalvatec.web.utils.TemplateContextInf;
import net.jalvatec.web.utils.Utility;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.springframework.context.ApplicationContext;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class MailSender {

  private static final Logger log = Logger.getLogger(MailSender.class);

  /**
   * Shared by every caller of getInstance, so recipient, subject and attachment state carries over
   * between sends unless it is cleared.
   */
  private static MailSender sender = null;

  private ApplicationContext ctx;

  // for setting sender
  private String sendFrom;

  private String subject;

  private String encoding;

  private List<String> sendTo;

  // attached files
  private List<String> attachs;

  /**
   * Creates the instance from Public.Context on the first call and returns that same instance
   * afterwards.
   */
  public static MailSender getInstance() {
    if (sender==null) {
      sender = new MailSender(Public.Context);
    }
    return(sender);
  }

  /**
   * Starts with UTF-8 encoding and empty recipient and attachment lists; subject and sender start
   * unset.
   */
  protected MailSender(ApplicationContext context) {
    ctx = context;
    sendTo = new ArrayList<String>();
    encoding = "UTF-8";
    attachs = new ArrayList<String>();
  }

  // the sender address is taken from the configured mail account
  private JavaMailSenderImpl getSender() {
    // The bean must be a JavaMailSenderImpl, or the cast throws ClassCastException.
    JavaMailSenderImpl result = (JavaMailSenderImpl)ctx.getBean("mailSender");
    sendFrom = result.getUsername();
    return result;
  }

  public void setTo(String value) {
    // Adds rather than replaces, so recipients accumulate across calls; calling setTo twice with
    // the same address keeps one copy.
    if (!sendTo.contains(value)) sendTo.add(value);
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void addAttach(String path) {
    attachs.add(path);
  }

  public void setFrom(String from) {
    this.sendFrom = from;
  }

  /**
   * Returns true when the mail cannot be sent: content is null or empty, there are no recipients,
   * or the subject is null or empty. Both send methods then return false without contacting the
   * server.
   */
  private boolean checkError(String content) {
    return content == null || content.equals("")
        || sendTo.isEmpty() || subject == null || subject.equals("");
  }

  // send text only
  public boolean sendText(String content) {
    if (checkError(content)) return(false);

    SimpleMailMessage mail = new SimpleMailMessage();
    JavaMailSender sender = getSender();
    try {
      // All collected recipients go into the single To field.
      mail.setTo(sendTo.toArray(new String[sendTo.size()]));
      mail.setFrom(sendFrom);
      mail.setSubject(subject);
      mail.setText(content);
      sender.send(mail);
      return(true);
    }
    catch (Exception e) {
      log.error(e.getMessage(), e);
      e.printStackTrace();
      return(false);
    }
  }

  // formal send content
  public boolean sendMime(String content) {
    // A rejected call returns before the try block, so its finally never runs and any queued
    // attachment paths stay for the next sendMime.
    if (checkError(content)) return(false);

    JavaMailSender sender = getSender();
    MimeMessage mailMessage = sender.createMimeMessage();
    try {
      // The true flag makes the message multipart, which addAttachment needs. The encoding applies
      // to the subject and the body text.
      MimeMessageHelper messageHelper = new MimeMessageHelper(mailMessage, true, encoding);
      messageHelper.setTo(sendTo.toArray(new String[sendTo.size()]));
      messageHelper.setFrom(sendFrom);
      messageHelper.setSubject(subject);
      // The second argument marks the body as HTML.
      messageHelper.setText(content, true);
      for (String att : attachs) {
        File file = new File(att);
        // The file name is MIME-encoded as a word so that names outside ASCII survive in the
        // header.
        messageHelper.addAttachment(MimeUtility.encodeWord(file.getName()), file);
      }
      sender.send(mailMessage);
    }
    catch (Exception e) {
      log.error(e.getMessage(), e);
      e.printStackTrace();
      return(false);
    }
    finally {
      // attached files go with this mail only
      attachs.clear();
    }
    return(true);
  }

  /**
   * Puts the values shared by every web mail into the context: the request's full URI and a title.
   */
  private static void fillGlobal(VelocityContext context, String webTitle, HttpServletRequest request) {
    context.put(Constants.TEMPLATE_SHARE_URL, Utility.getFullURI(request));
    context.put(Constants.TEMPLATE_SHARE_WEBTITLE, webTitle);
  }

  /**
   * Synchronized on the class so that two helper calls cannot interleave on the shared instance's
   * recipients and subject. Clearing sendTo first drops recipients left over from earlier calls.
   */
  public static synchronized boolean sendHtmlMail(String to, String subject, String html) {

    MailSender sender = MailSender.getInstance();

    sender.sendTo.clear();
    sender.setTo(to);
    sender.setSubject(subject);
    return sender.sendMime(html);
  }

  public static synchronized boolean sendWebMail(String to, String subject,
      String template, Map<String, String> maps, HttpServletRequest request)
  {
    MailSender sender = MailSender.getInstance();

    sender.sendTo.clear();
    sender.setTo(to);
    sender.setSubject(subject);
    // Utility.getContentFromTemplate calls fillContext to populate the Velocity context. Each map
    // entry goes in under its own key, then fillGlobal adds the URL and uses the subject as the
    // web title. Because fillGlobal runs last, those two keys win if a map key clashes with them.
    String content = Utility.getContentFromTemplate(template, maps, new TemplateContextInf() {

      public void fillContext(VelocityContext context) {
        Set<String> keys = maps.keySet();

        if (keys != null) {
          for (String key : keys) {
            context.put(key, maps.get(key));
          }
        }

        MailSender.fillGlobal(context, subject, request);
      }

    });
    return sender.sendMime(content);
  }

}
