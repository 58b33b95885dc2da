/*
 * Download dialog: building its area queues one price-fetch task for each instrument node on a
 * fixed thread pool, and OK later saves the results to a file. The tree is walked two levels below
 * the current root, and each instrument node's list receives rows parsed from an HTTP CSV reply.
 * Tasks share one counter in lockObj, incrementing it under a lock and copying it to the progress
 * bar on the UI thread. The pool is shut down right after queuing, so okPressed can use
 * executor.isTerminated() to tell when every task has ended.
 */
package pkg;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class DownloadProgress extends Dialog {
	
	/**
	 * Count of finished tasks, shared by all pool threads; every write and read in a task is done
	 * while synchronized on this object.
	 */
	private ThreadLock lockObj = new ThreadLock();
	/**
	 * Created in createDialogArea; okPressed checks its isTerminated before writing anything.
	 */
	public ExecutorService executor;
	private ProgressBar progressBar;
	/**
	 * Both values come from the settings in ReadSettingfile and stay 0 until it runs; a fixed pool
	 * of 0 threads throws IllegalArgumentException.
	 */
	private int timeoutSecond = 0;
	private int threadNumber = 0;
	
	
	public class ThreadLock{
		public int downloadedInsNumber;
		ThreadLock(){
			downloadedInsNumber = 0;
		}
	}
	
	public DownloadProgress(Shell parentShell) {
		super(parentShell);
	}
	
	/**
	 * One task per instrument node; it fills that node's list and advances the shared count.
	 */
	class GettingPriceRunnable implements Runnable {

       /**
        * Set only by start(), which runs the task on its own thread; when queued on the pool,
        * run() is called directly and this stays null.
        */
       private Thread thread;
       MyModel treeNode;

       GettingPriceRunnable(MyModel n) {
               this.treeNode = n;
               
       }

       public void run() {
    	   String symbolName = treeNode.name;
    	   // A node without a name is skipped at once: no request, no list and no increment of the
    	   // count.
    	   if(symbolName == null)
    		   return;
       		
       		List<TableModel> list = new ArrayList<TableModel>();
       		// The node name goes into the s= query parameter, and the per-request timeout comes
       		// from the settings.
       		String in = HttpRequest.sendGet("http://ichart.finance.yahoo.com/table.csv",
       				"s="+symbolName+"&a=06&b=9&c=1996&d=06&e=20&f=2010&g=d", timeoutSecond);
       		
       		
       		String[] line = in.split("\n");
       		// Starts at 1 so the first line, the CSV header, is never parsed as prices.
       		for(int i=1; i < line.length; i++)
       		{
       			String[] price = line[i].split(",");
       			// Short rows are dropped, and only the first six fields are kept: "d,1,2,3,4,5,6"
       			// gives col1 "d" through col6 "4".
       			if(price.length < 6)
       				continue;
       			list.add(new TableModel(
       					price[0],price[1],price[2],price[3],price[4],price[5]
       					));
       		}
       		
       		// The list is built locally and assigned in one step, so the node never holds a
       		// half-filled list.
       		treeNode.list = list;
       		/* Updation downloaded instruments number */
       		synchronized (lockObj) {
       			// Incremented under the lock so two tasks finishing together cannot lose an
       			// update.
       			lockObj.downloadedInsNumber++;
    			System.out.println(lockObj.downloadedInsNumber);
    		}
       		
       		// syncExec blocks this pool thread until the UI thread has run the update, since SWT
       		// widgets may be touched only on that thread.
       		Display.getDefault().syncExec(new Runnable() {
       		    public void run() {
       		    	// A dialog closed while tasks still run has no bar left to update.
       		    	if(!progressBar.isDisposed())
       		    	synchronized (progressBar) {
           				// The maximum is the instrument count, so the bar is full when every task
           				// has counted itself, e.g. 40 of 40.
           				progressBar.setSelection(lockObj.downloadedInsNumber);
           			}
       		    }
       		});

       }

       public void start() {
               // The null check makes a second call a no-op, so one task never gets two threads.
               if (thread == null) {
                       thread = new Thread(this, 
                       		"thread"+treeNode.name);
                       thread.start();
               }
       }
	}

	private void ReadSettingfile(){
		SettingClass s = new SettingClass();
		// Settings are stored as strings; a non-numeric value makes parseInt throw
		// NumberFormatException.
		threadNumber = Integer.parseInt(s.ThreadNumber);
		timeoutSecond = Integer.parseInt(s.Timeout);
	}
	
	
	
	
	
	
	
	
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		// These empty labels only occupy layout cells ahead of the progress bar.
		Label lblNewLabel = new Label(container, SWT.NONE);
		
		Label lblNewLabel_9 = new Label(container, SWT.NONE);
		
		Label lblNewLabel_10 = new Label(container, SWT.NONE);
		
		Label lblNewLabel_11 = new Label(container, SWT.NONE);
		
		Label lblNewLabel_12 = new Label(container, SWT.NONE);
		
		
		progressBar = new ProgressBar(container, SWT.NONE);
		GridData gd_progressBar = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_progressBar.widthHint = 376;
		progressBar.setLayoutData(gd_progressBar);
		progressBar.setMinimum(0);
		// Range is 0 to the application's instrument count, matching one increment per task.
		progressBar.setMaximum(Main.getApp().insNumber);
		progressBar.setSelection(0);
		
		
		// Settings are read each time the dialog is built, so values saved in the setting dialog
		// apply to the next download.
		ReadSettingfile();
		lockObj.downloadedInsNumber = 0;
		executor = Executors.newFixedThreadPool(threadNumber);

		MyModel root = Main.getApp().currRoot;
		// With no root nothing is queued; after shutdown the pool terminates at once, and OK then
		// writes an empty file.
		if(root != null)
		{
			for(int i=0; i < root.child.size(); i ++)
			{
				MyModel countryNode = root.child.get(i);
				for(int j=0; j < countryNode.child.size(); j++)
				{
					Runnable worker = new GettingPriceRunnable(countryNode.child.get(j));
					executor.execute(worker);
				}
			}
		}


		// shutdown refuses new tasks but lets queued ones finish; isTerminated turns true only
		// after the last one ends.
		executor.shutdown();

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
	 * OK, clicked or pressed from the keyboard, writes the file and closes the dialog only after
	 * every task has ended; before that, it leaves the dialog open and writes nothing.
	 */
	@Override
	protected void okPressed() {
		// While any task is still running, OK does nothing at all.
		if(executor.isTerminated())
		{/* All thread is finished, then download in to .dat file */
			FileWriter writer = null;
			try {
				 // Relative name, so the file lands in the working directory; an existing file is
				 // overwritten.
				 writer = new FileWriter("downloaded.dat");
				MyModel root = Main.getApp().currRoot;
				if(root != null)
				{
					for(int i=0; i < root.child.size(); i ++)
					{
						MyModel countryNode = root.child.get(i);
						for(int j=0; j < countryNode.child.size(); j++)
						{
							List<TableModel> priceList = countryNode.child.get(j).list;
							for(int k = 0; k < priceList.size(); k++)
							{
								TableModel m = priceList.get(k);
								
								// Each price row becomes one line: country name, instrument name,
								// then col1 to col6, e.g. "A,B,c1,c2,c3,c4,c5,c6".
								writer.append(root.child.get(i).name);
								writer.append(',');
								writer.append(countryNode.child.get(j).name);
								writer.append(',');
								writer.append(m.col1);
								writer.append(',');
								writer.append(m.col2);
								writer.append(',');
								writer.append(m.col3);
								writer.append(',');
								writer.append(m.col4);
								writer.append(',');
								writer.append(m.col5);
								writer.append(',');
								writer.append(m.col6);
								writer.append('\n');
							}
						}
					}
				}
				writer.flush();
				// Reached only after the whole file was written, so an IOException leaves the
				// dialog open with a stack trace.
				super.okPressed();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally{
				// Closed in finally on every path; an error while closing is ignored.
				if(writer != null)
				{
					try {
						writer.close();
					} catch (IOException e1) {
					}
				}
			}
		}
	}
	
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Download progress");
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
