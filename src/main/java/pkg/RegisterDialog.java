/*
 * Shows a form with fields for a transaction email and a registration code, and when the mouse is
 * released over OK it posts both, with the machine's MAC address, to a registration server. The
 * reply text is searched for marker substrings to choose the outcome. A reply containing
 * UpdateOrNot asks whether to move the code to this machine and, if confirmed, posts again with
 * OperationType 3. A reply containing Successfully saves the code through SettingClass and closes
 * the main application shell; the other outcomes show a warning. The text fields are created in
 * createDialogArea and read later by the listener, so that method must run before any click is
 * handled.
 */
package pkg;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RegisterDialog extends Dialog {
	/**
	 * Both fields stay null until createDialogArea builds them, and the OK listener reads their
	 * current text each time it fires.
	 */
	private Text emailText;
	private Text regCodeText;

	public RegisterDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// A null layout lets each child keep the absolute bounds set below; a layout inherited
		// from the superclass would otherwise reposition them.
		container.setLayout(null);
		Label lblPleaseInputThe = new Label(container, SWT.NONE);
		lblPleaseInputThe.setBounds(22, 22, 490, 17);
		lblPleaseInputThe.setText("Please input the regcode received by mail.");
		
		Label lblEmail = new Label(container, SWT.NONE);
		lblEmail.setBounds(22, 68, 106, 17);
		lblEmail.setText("Transaction mail:");
		
		Label lblRegcode = new Label(container, SWT.NONE);
		lblRegcode.setText("Regcode:");
		lblRegcode.setBounds(22, 126, 106, 17);
		
		emailText = new Text(container, SWT.BORDER);
		emailText.setBounds(134, 68, 197, 23);
		
		regCodeText = new Text(container, SWT.BORDER);
		regCodeText.setBounds(134, 123, 197, 23);
		
		return container;
	}

	// OK button submits the registration to the server
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		final Button login = createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.OK_LABEL, true);
		// The request is sent from a mouse-up listener, so activating OK from the keyboard sends
		// nothing.
		login.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Fields are joined as key=value pairs separated by &, for example
				// Mac=<mac>&Email=a@b&RegCode=X&OperationType=2, with the entered text appended
				// exactly as typed.
				String postData="";
				postData+="Mac=";
				postData+=MacAddress.getMAC();
				postData+="&Email=";
				postData+=emailText.getText();
				postData+="&RegCode=";
				postData+=regCodeText.getText();
				postData+="&OperationType=2";
				String sr=HttpRequest.sendPost("http://www.app-vendor.example/register.php", postData,15);
				// indexOf returns -1 when the marker is absent, so this branch runs only if the
				// reply contains UpdateOrNot.
				if(-1!=sr.indexOf("UpdateOrNot")){
					Shell sh=Main.getApp().getShell();
					MessageBox mb= new MessageBox(sh,SWT.YES|SWT.NO);
					mb.setMessage("This registration code has been used in another computer, do you want to use it in this computer instead of that one?");
					int value=mb.open();
					// Only a result of 64 sends the second request; any other answer leaves sr
					// holding the first reply.
					if(64==value){
						postData="Mac=";
						postData+=MacAddress.getMAC();
						postData+="&Email=";
						postData+=emailText.getText();
						postData+="&RegCode=";
						postData+=regCodeText.getText();
						postData+="&OperationType=3";
						sr=HttpRequest.sendPost("http://www.app-vendor.example/register.php", postData,15);
					}
				}
				// An empty reply is treated as a server that could not be reached.
				if(sr.length()==0){
					Shell sh=Main.getApp().getShell();
					MessageBox mb= new MessageBox(sh,SWT.ICON_WARNING);
					mb.setMessage("Could not access server,please try again later!");
					mb.open();
				}
				else if(-1!=sr.indexOf("Successfully")){
					// A new SettingClass reloads the saved ThreadNumber and Timeout from
					// setting.cfg, so rewriting the file keeps them and replaces only RegCode.
					SettingClass s=new SettingClass();
					s.RegCode=regCodeText.getText();
					s.UpdatetoFile();
					Shell sh=Main.getApp().getShell();
					MessageBox mb= new MessageBox(sh,SWT.ICON_WARNING);
					mb.setMessage("Thank you for registration, the software will be closed to finish the process!");
					mb.open();
					sh.close();
				}
				else if(-1!=sr.indexOf("Invalid")){
					Shell sh=Main.getApp().getShell();
					MessageBox mb= new MessageBox(sh,SWT.ICON_WARNING);
					mb.setMessage("The Purchase Email or Registratioin Code is invalid!");
					mb.open();
				}
				else if(-1==sr.indexOf("UpdateOrNot")){
					Shell sh=Main.getApp().getShell();
					MessageBox mb= new MessageBox(sh,SWT.ICON_WARNING);
					mb.setMessage("Could not access server,please try again later!");
					mb.open();
				}
			}
		});
		// create Cancel button
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	

	// initial size of the dialog
	@Override
	protected Point getInitialSize() {
		return new Point(467, 288);
	}
}
