/*
 * Swing prompt that collects a PIN from the user and hands it to a waiting non-GUI thread. The
 * panel sits inside its own frame and holds a password field and an OK button, which both fire the
 * same action and copy the typed characters into a volatile field. A caller shows the frame, then
 * blocks in getPIN until the event thread fills that field, then hides the frame and clears the
 * state. Closing the window ends the whole JVM with status 1 rather than returning to the caller.
 */
package de.dalrivex.elster.client;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class AbasElsterPINDialog extends JPanel implements ActionListener {
	
	private JFrame frame;
	private JPasswordField passwordField;
	private JButton okButton;
	/**
	 * Written by actionPerformed on the event dispatch thread and read by the polling loop in
	 * getPIN. Volatile makes the write visible to that loop, and null means no PIN has been
	 * confirmed yet.
	 */
	private volatile char[] password;
	
	/**
	 * Shared action command for pressing Enter in the field and for clicking the button, so both
	 * paths reach the same branch of actionPerformed.
	 */
	private static String OK = "OK";
	
	public AbasElsterPINDialog() {
		super();
		
		JFrame.setDefaultLookAndFeelDecorated(true);
        frame = new JFrame("Bitte PIN eingeben");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setResizable(false);
        
        passwordField = new JPasswordField(10);
        passwordField.setEchoChar('*');
        passwordField.setActionCommand(OK);
        passwordField.addActionListener(this);

        JLabel label = new JLabel("Bitte PIN eingeben: ");
        label.setLabelFor(passwordField);
        JComponent buttonPane = createButtonPanel();

        JPanel textPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        textPane.add(label);
        textPane.add(passwordField);
        
        add(textPane);
        add(buttonPane);
        
        setOpaque(true);
        frame.setContentPane(this);
        frame.pack();
        
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension d = tk.getScreenSize();
        // Centers the packed frame on screen: for example, a 300x100 frame on a 1920x1080 screen
        // lands at (810, 490).
        frame.setLocation((d.width - frame.getSize().width) / 2,
                (d.height - frame.getSize().height) / 2);
        
        frame.addWindowListener(new WindowAdapter() {
        	public void windowActivated(WindowEvent e) {
        		// Puts the cursor into the password field each time the window is activated, so
        		// the PIN can be typed without clicking first.
        		resetFocus();
        	}
        	public void windowClosing(WindowEvent e) {
        		// Schliessen bricht die Signatur ab
        		System.exit(1);
        	}
        });
	}
	
	protected void showDialog() {
        frame.setVisible(true);
    }
	
	protected void hideDialog() {
		frame.setVisible(false);
	}
	
	protected JComponent createButtonPanel() {
        JPanel p = new JPanel(new GridLayout(0, 1));
        okButton = new JButton("OK");
        okButton.setActionCommand(OK);
        okButton.addActionListener(this);
        p.add(okButton);
        return p;
    }
	
	protected void resetFocus() {
		passwordField.requestFocusInWindow();
	}
	
	protected void resetPIN() {
		passwordField.setText("");
		password = null;
	}
	
	public char[] getPIN() {
		// Any earlier confirmation is discarded, so only a PIN entered after this call is
		// returned. The loop checks every 10 ms and must not run on the event dispatch thread,
		// because actionPerformed, which ends it, runs there.
		password = null;
		while(password == null) {
			try {Thread.currentThread().sleep(10);} catch(InterruptedException ie) {}
		}
		return password;
	}
	
	public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(OK)) {
            password = passwordField.getPassword();            
        }
    }
}
