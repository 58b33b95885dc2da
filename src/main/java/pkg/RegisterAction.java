/*
 * Menu and toolbar action that opens the register dialog through the main window.
 */
package pkg;

import org.eclipse.jface.action.Action;

public class RegisterAction extends Action {
	public RegisterAction() {
		super("&Register software@Ctrl+R", AS_PUSH_BUTTON);
	}
	
	@Override
	public void run() {
		Main.getApp().RegisterSetting();
		System.out.println("export");
	}
}
