package jp.co.velmetia.android.lib.ErrorCatcher;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import jp.co.velmetia.android.lib.DLog;

/**
 * Sends a crash report by mail. sendMail blocks on the network, so it runs as a task body, not on
 * the UI thread. A failure is only logged: the report is not kept for a later try.
 */
public class CrashMailService {

	private static final String TAG = "CrashMailService";

	private static final String SMTP_HOST = "smtp.company.example";
	private static final int SMTP_PORT = 25;
	private static final int TIMEOUT_MILLIS = 10 * 1000;
	private static final String MAIL_FROM = "crash-report@company.example";
	private static final String MAIL_TO = "crash-report@company.example";
	private static final String MAIL_SUBJECT = "Crash report";

	private static CrashMailService instance;

	private final Session session;

	private CrashMailService() {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", SMTP_HOST);
		properties.put("mail.smtp.port", String.valueOf(SMTP_PORT));
		properties.put("mail.smtp.connectiontimeout", String.valueOf(TIMEOUT_MILLIS));
		properties.put("mail.smtp.timeout", String.valueOf(TIMEOUT_MILLIS));
		properties.put("mail.smtp.writetimeout", String.valueOf(TIMEOUT_MILLIS));
		session = Session.getInstance(properties);
	}

	public static synchronized CrashMailService getInstance() {
		if (instance == null) {
			instance = new CrashMailService();
		}
		return instance;
	}

	/**
	 * Mails the report text as a UTF-8 plain-text body. Returns whether the mail server took it.
	 */
	public boolean sendMail(String report) {
		try {
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(MAIL_FROM));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(MAIL_TO));
			message.setSubject(MAIL_SUBJECT, "UTF-8");
			message.setSentDate(new Date());
			message.setText(report, "UTF-8");
			Transport.send(message);
			DLog.d(TAG, "crash report sent");
			return true;
		} catch (MessagingException e) {
			DLog.d(TAG, "crash report not sent: " + e);
			return false;
		}
	}
}
