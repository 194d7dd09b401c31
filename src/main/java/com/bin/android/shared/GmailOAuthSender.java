/*
 * Sends one mail over SMTP, authenticated with an OAuth token instead of a password. sendMail
 * opens a STARTTLS connection through connectToSmtp, which stores a new Session in a field. It
 * then asks the caller's MessageCreator to build the message from that session, sends it to all of
 * the message's recipients and closes the transport. The method is synchronized because the shared
 * session field is written during connect and read right after.
 */
package com.bin.android.shared;

import android.util.Log;

import com.sun.mail.smtp.SMTPTransport;
import com.sun.mail.util.BASE64EncoderStream;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.URLName;

public class GmailOAuthSender {

	private Session session;

	private SMTPTransport connectToSmtp(String host, int port, String userEmail, String oauthToken, boolean debug)
			throws Exception {

		Properties props = new Properties();
		// TLS is required and built-in SASL is off, so authentication happens only through the
		// command issued after connecting.
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.starttls.required", "true");
		props.put("mail.smtp.sasl.enable", "false");

		this.session = Session.getInstance(props);
		this.session.setDebug(debug);

		final URLName unusedUrlName = null;
		SMTPTransport transport = new SMTPTransport(session, unusedUrlName);
		final String emptyPassword = null;
		// The email and token are combined by the format pattern, then Base64-encoded to form the
		// authentication command text.
		String value = String.format("", userEmail, oauthToken);
		byte[] gmailFriendlyToken = (value).getBytes();
		gmailFriendlyToken = BASE64EncoderStream.encode(gmailFriendlyToken);

		// The password is null; login rests on the token command sent next.
		transport.connect(host, port, userEmail, emptyPassword);
		// Authenticate by sending the encoded token directly; 235 is the expected success reply.
		transport.issueCommand("" + new String(gmailFriendlyToken), 235);
		return transport;
	}

	public interface MessageCreator {
		Message createMessage(Session session, String senderUserEmail) throws Exception;
	}

	public synchronized void sendMail(String userEmail, String oauthToken, MessageCreator messageCreator)
			throws Exception {
		try {

			final String _SMTP_HOST_NAME = "";
			final int _SMTP_HOST_PORT = 587;

			SMTPTransport smtpTransport = connectToSmtp(_SMTP_HOST_NAME, _SMTP_HOST_PORT, userEmail, oauthToken, false);
			Message mimeMessage = messageCreator.createMessage(session, userEmail);
			smtpTransport.sendMessage(mimeMessage, mimeMessage.getAllRecipients());
			smtpTransport.close();
		} catch (Exception e) {
			// Any exception from connecting, building the message or sending is logged with its
			// stack trace, then rethrown unchanged to the caller.
			Log.e("", "problems with sendMail", e);
			throw e;
		}
	}

}
