package pkg;

import org.eclipse.jface.action.Action;

public class InstrumentManagementAction extends Action {
	public InstrumentManagementAction() {
		super("&Instrument list management@Ctrl+I", AS_PUSH_BUTTON);
	}

	@Override
	public void run() {
		Main.getApp().InstrumentManagement();
	}
}
