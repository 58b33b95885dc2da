/*
 * Push action labelled Download setting with Ctrl+S that opens the application's settings dialog.
 */
package pkg;

import org.eclipse.jface.action.Action;

public class DownloadSettingAction extends Action {

  public DownloadSettingAction() {
    super("&Download setting@Ctrl+S", AS_PUSH_BUTTON);
  }

  @Override
  public void run() {
	  Main.getApp().DownloadSetting();
  }
}
