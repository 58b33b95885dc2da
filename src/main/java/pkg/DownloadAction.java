/*
 * Push action labelled Download with Ctrl+D that asks the application to start downloading.
 */
package pkg;

import org.eclipse.jface.action.Action;

public class DownloadAction extends Action {

	  public DownloadAction() {
    super("&Download@Ctrl+D", AS_PUSH_BUTTON);
  }

  @Override
  public void run() {
	  Main.getApp().StartDownload();
  }
  
}
