/*
 * Settings dialog for the download thread count and the per-request timeout, filled from
 * SettingClass when its area is built. Each field is checked when it loses focus: a number outside
 * its range, or any non-empty non-number, shows a warning and clears the field. On OK only
 * non-empty fields overwrite the stored values, which are then saved with UpdatetoFile. The
 * download dialog later parses those values as its pool size and timeout.
 */
package pkg;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DownloadSetting extends Dialog {


	private Text threadText;
	private Text timeoutText;
	

	public DownloadSetting(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Shell kept in a final local so the focus listeners can use it as the warning box parent.
		final Shell sh = this.getShell(); 
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = (GridLayout)container.getLayout();
		// Five columns: each field row is spacer, caption, spacer, spacer, text box, so both text
		// boxes sit in the last column.
		gridLayout.numColumns = 5;

		// Empty labels used as spacers; a full row of five separates and pads the two field rows.
		Label lblNewLabel = new Label(container, SWT.NONE);

		Label lblNewLabel_3 = new Label(container, SWT.NONE);

		Label lblNewLabel_4 = new Label(container, SWT.NONE);

		Label lblNewLabel_5 = new Label(container, SWT.NONE);

		Label lblNewLabel_6 = new Label(container, SWT.NONE);

		Label lblNewLabel_7 = new Label(container, SWT.NONE);

		CLabel lblThreadNumber = new CLabel(container, SWT.NONE);
		lblThreadNumber.setText("Thread number(10~200):");

		Label lblNewLabel_8 = new Label(container, SWT.NONE);

		Label lblNewLabel_9 = new Label(container, SWT.NONE);

		threadText = new Text(container, SWT.BORDER);
		threadText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				String currentText = ((Text) e.widget).getText(); 
				try{
					// Bounds are inclusive: 10 and 200 pass, while 9 or 201 are refused; text such
					// as "abc" throws and goes to the catch.
					int Num = Integer.valueOf(currentText);
					if( Num < 10 || Num > 200 ){
						MessageBox mb = new MessageBox(sh,SWT.ICON_WARNING);
						mb.setMessage("Please input value between 10 and 200.");
						mb.open();
						((Text) e.widget).setText("");
					}
				}catch(NumberFormatException ex){
					// An empty field is accepted without a warning, so clearing it is allowed and
					// OK then keeps the stored value.
					if(!currentText.equals(""))
					{
						MessageBox mb = new MessageBox(sh,SWT.ICON_WARNING);
						mb.setMessage("Please input value between 10 and 200.");
						mb.open();
						((Text) e.widget).setText("");
					}
				}
			}
		});
		threadText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblNewLabel_10 = new Label(container, SWT.NONE);

		Label lblNewLabel_11 = new Label(container, SWT.NONE);

		Label lblNewLabel_12 = new Label(container, SWT.NONE);

		Label lblNewLabel_13 = new Label(container, SWT.NONE);

		Label lblNewLabel_14 = new Label(container, SWT.NONE);

		Label lblNewLabel_15 = new Label(container, SWT.NONE);

		CLabel lblTimeoutForOne = new CLabel(container, SWT.NONE);
		lblTimeoutForOne.setText("Thread timeout(10~50s):");

		Label lblNewLabel_16 = new Label(container, SWT.NONE);

		Label lblNewLabel_17 = new Label(container, SWT.NONE);
		
		timeoutText = new Text(container, SWT.BORDER);		
		timeoutText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				String currentText = ((Text) e.widget).getText(); 
				try{
					// Same check as the thread field, with an inclusive range of 10 to 50 seconds.
					int Num = Integer.valueOf(currentText);
					if( Num < 10 || Num > 50 ){
						MessageBox mb = new MessageBox(sh,SWT.ICON_WARNING);
						mb.setMessage("Please input value between 10 and 50.");
						mb.open();
						((Text) e.widget).setText("");
					}
				}catch(NumberFormatException ex){
					// Empty is allowed here too and keeps the stored timeout on OK.
					if(!currentText.equals(""))
					{
						MessageBox mb = new MessageBox(sh,SWT.ICON_WARNING);
						mb.setMessage("Please input value between 10 and 50.");
						mb.open();
						((Text) e.widget).setText("");
					}
				}
			}
		});
		
		timeoutText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		/* Read from setting file*/
		SettingClass s = new SettingClass();
		// setText fires no focus event, so stored values are shown without passing through the
		// range checks.
		threadText.setText(s.ThreadNumber);
		timeoutText.setText(s.Timeout);
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

	}

	/**
	 * OK, clicked or pressed from the keyboard, saves the fields. A field left empty, as the check
	 * leaves a refused value, keeps the stored value, which the download reads as a number.
	 */
	@Override
	protected void okPressed() {
		SettingClass s = new SettingClass();
		if(!threadText.getText().equals(""))
			s.ThreadNumber = threadText.getText();
		if(!timeoutText.getText().equals(""))
			s.Timeout = timeoutText.getText();
		// Saved before the dialog closes, so the next download dialog that is built reads the new
		// values.
		s.UpdatetoFile();
		super.okPressed();
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Download setting");
	}
	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 450 by 300 pixels.
		return new Point(450, 300);
	}
}
