/*
 * Push action labelled Export with Ctrl+E that exports prices to CSV, then logs "export".
 */
package pkg;

import org.eclipse.jface.action.Action;

public class ExportCSVAction extends Action {

  public ExportCSVAction() {
    super("&Export...@Ctrl+E", AS_PUSH_BUTTON);
  }

  @Override
  public void run() {
	  Main.getApp().exportPricetoCSV();
    System.out.println("export");
  }
  
}
