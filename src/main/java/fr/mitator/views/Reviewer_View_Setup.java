/*
 * Holds the three sign-in inputs. Their current text is read each time a Server_Client is built,
 * so nothing here is cached.
 */
package fr.mitator.views;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The "Setup" tab: the reviewer's credentials and the trial's server address.
 */
@SuppressWarnings("serial")
public class Reviewer_View_Setup extends JPanel {
	
	private JTextField username;
	private JPasswordField password;
	private JTextField serverAddress;
	
	public Reviewer_View_Setup() {
		// Zero rows and two columns put each label and its field on one row.
		JPanel fields = new JPanel(new GridLayout(0, 2));
		username = new JTextField(20);
		password = new JPasswordField(20);
		serverAddress = new JTextField(20);
		fields.add(new JLabel("Username"));
		fields.add(username);
		fields.add(new JLabel("Password"));
		fields.add(password);
		fields.add(new JLabel("Server Address"));
		fields.add(serverAddress);
		add(fields);
	}
	
	public String getUsername() {
		return username.getText();
	}
	
	public String getPassword() {
		// JPasswordField returns a char array, which becomes the String that goes into the Basic
		// header.
		return new String(password.getPassword());
	}
	
	public String getServerAddress() {
		return serverAddress.getText();
	}
	
}
