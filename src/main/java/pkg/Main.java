/*
 * Builds the main window of a market data viewer: an instrument tree read from userstock.lst
 * beside a six-column price table that fills when an instrument is double-clicked.
 * LoadStoredMarketData attaches rows from downloaded.dat to tree nodes. It runs once from a timer
 * after startup and again after the instrument dialog is confirmed or a download ends, each time
 * followed by a tree refresh on the UI thread. The static APP reference lets the action classes
 * call back into the window. Building the contents also runs a registration check against a
 * server, which may warn, open the register dialog or close the window.
 */
package pkg;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;

public class Main extends ApplicationWindow {
	
	/* Concrete Action instances */
	ExportCSVAction export_action = new ExportCSVAction();
	/**
	 * The action objects are field initializers, so they exist before the constructor calls
	 * addToolBar and addMenuBar; the same instances are then added to both the toolbar and the
	 * menu.
	 */
	InstrumentManagementAction instrument_action = new InstrumentManagementAction();
	DownloadSettingAction downloadsetting_action = new DownloadSettingAction();
	DownloadAction download_action = new DownloadAction();
	RegisterAction register_action = new RegisterAction();
	/**
	 * Set by StartDownload to the dialog it opened; that dialog's executor is shut down once the
	 * dialog closes.
	 */
	DownloadProgress downloadDlg;
	/**
	 * Root of the tree last built by createModel. LoadStoredMarketData searches beneath it, and
	 * MyLabelProvider compares parents to it to tell folders from instruments.
	 */
	public MyModel currRoot = null;
	/**
	 * Count of instrument lines read by the latest createModel call; it is reset to zero at the
	 * start of each call.
	 */
	public int insNumber = 0;
	
	TreeViewer treeViewer = null;
	/**
	 * Assigned in the constructor, so getApp returns null until the first Main exists.
	 */
	private static Main APP;
	
	public static final Main getApp(){
		return APP;
	}
	
	/**
	 * Create the application window.
	 */
	public Main() {
		// A null parent shell makes this a top-level window. APP is assigned first so that
		// callbacks made through getApp see this instance. The bars must be added before open for
		// them to appear.
		super(null);
		APP = this;
		createActions();
		addToolBar(SWT.FLAT | SWT.WRAP);
		addMenuBar();
		addStatusLine();
	}

	/**
	 * Maps a TableModel to the six table columns in order, so column index 0 to 5 reads col1 to
	 * col6. Any other element or column index gives an empty string, so the table never receives
	 * null text.
	 */
	public class TableLableProvider implements ITableLabelProvider {

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof TableModel) {
				switch(columnIndex) {
					case 0: return ((TableModel)element).col1;
					case 1: return ((TableModel)element).col2;
					case 2: return ((TableModel)element).col3;
					case 3: return ((TableModel)element).col4;
					case 4: return ((TableModel)element).col5;
					case 5: return ((TableModel)element).col6;
					default:break;
				}
			}
			return "";
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
	}

	/**
	 * Reads userstock.lst from the working directory. Each header line names a folder and a count,
	 * and that many following lines name its instruments. For example, Forex,2 followed by EURUSD
	 * and GBPUSD gives a Forex folder with two children and adds 2 to insNumber. The tree always
	 * hangs from a fresh root labelled Instrument list.
	 */
	private MyModel createModel() {
		String userstockListFile = "userstock.lst";
		//read the userstock.lst to create the tree
		MyModel root = new MyModel("Instrument list",null);

		BufferedReader br = null;
		String line = "";
		String cvsSplitBy = ",";
		insNumber = 0;
		try {

			br = new BufferedReader(new FileReader(userstockListFile));
			while ((line = br.readLine()) != null) {
				// line: Forex,10
				// Forex folder,number of instruments
				String[] country = line.split(cvsSplitBy);
				// A line with no comma ends the whole read, so any header after it is ignored.
				if (1 == country.length)
					break;
				MyModel tmp = new MyModel(country[0],root);
				root.child.add(tmp);
				// The count is parsed on every iteration. If the file ends early, the remaining
				// iterations find null and add nothing, so a folder may hold fewer children than
				// its count.
				for (int j = 0; j < Integer.parseInt(country[1]); j++) {
					if ((line = br.readLine()) != null) {
						// line: EURUSD
						// for Forex folder
						MyModel m = new MyModel(line, tmp);
						tmp.child.add(m);
						insNumber ++;
					}
				}
				
			}

		} catch (FileNotFoundException e) {
			// A missing or unreadable file leaves the root with whatever folders were read so far,
			// possibly none, and the method still returns it.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// currRoot is replaced here, so every caller that rebuilds the tree also changes what
		// LoadStoredMarketData and the label provider compare against.
		currRoot = root;
		return root;
	}
	
	/**
	 * Serves MyModel nodes to the tree: the input root's child list gives the top-level folders,
	 * and each node's child list gives its children. Every element passed in is cast to MyModel,
	 * so the viewer input must be one.
	 */
	private class MyContentProvider implements ITreeContentProvider {

        public void dispose() {

        }

	    //Notifies this content provider that the given viewer's input has been switched to a different element.
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        //Returns the child elements of the given parent element.
        //The difference between this method and IStructuredContentProvider#getElements is that getElements is called to obtain the tree viewer's root elements, whereas getChildren is used to obtain the children of a given parent element in the tree (including a root).
        public Object[] getChildren(Object parentElement) {
            // Children and root elements come from the same child list, so any node can act as a
            // root.
            return getElements(parentElement);

        }

        //Returns the element's parent
        public Object getParent(Object element) {
        	if(element == null)
        		return null;
            return ((MyModel)element).parent;

        }

        //Returns whether the given element has children.
        public boolean hasChildren(Object element) {
	        if(((MyModel)element).child.size() > 0) {
		        return true;
	        } else {
		        return false;
	        }
        }

        //Returns the elements to display in the viewer when its input is set
        //to the given element. These elements can be presented as rows in a
        //table, items in a list, etc.
        public Object[] getElements(Object inputElement) {
            // The returned array is a copy of the child list taken at the time of the call.
            return ((MyModel) inputElement).child.toArray();
        }
    }

    /**
     * Labels tree nodes with their name and a circle icon. Both images are read from files in the
     * working directory when the provider is built. If either cannot be read, the exception is
     * ignored and the image stays null, so those rows show no icon. The images belong to this
     * provider and are released in dispose.
     */
    public class MyLabelProvider implements ILabelProvider {

        private List listeners;
	    private Image filledCircle;
	    private Image emptyCircle;

        public MyLabelProvider() {
            listeners = new ArrayList();
            try (FileInputStream filled = new FileInputStream("filledCircle.png");
                    FileInputStream empty = new FileInputStream("emptyCircle.png")) {
                filledCircle = new Image(null, filled);
                emptyCircle = new Image(null, empty);
            } catch (IOException e) {
            }
        }
        

        public void addListener(ILabelProviderListener listener) {
            listeners.add(listener);

        }

        public void dispose() {

	        if(filledCircle != null)
	            filledCircle.dispose();
	        if(emptyCircle != null)
		        emptyCircle.dispose();

        }

        public Image getImage(Object element) {
	        // Folders directly under the root always get the filled circle; an instrument gets it
	        // only once LoadStoredMarketData has given it at least one price row.
	        if(((MyModel) element).parent == currRoot) {
		        return filledCircle;
	        } else {
		        if(((MyModel)element).list.size() > 0) {
			        return filledCircle;
		        } else {
			        return emptyCircle;
		        }
	        }
        }

        public String getText(Object element) {
            return ((MyModel) element).name;
        }

        public boolean isLabelProperty(Object element, String property) {
            // Only a change to the name property requires relabelling.
            return "name".equals(property);

        }

        public void removeListener(ILabelProviderListener listener) {
            listeners.remove(listener);

        }

    }

	/**
	 * Attaches price rows from downloaded.dat to instrument nodes under currRoot. Each line holds
	 * a folder, an instrument, then six values. Rows are collected while the first two fields
	 * repeat, and the list is stored on the node when the key changes or the file ends. For rows
	 * Forex,EURUSD,d1, then Forex,EURUSD,d2, then Forex,GBPUSD,d1, the first two build a list of
	 * two for EURUSD, and the third stores it and starts the list for GBPUSD. Does nothing when no
	 * tree has been built.
	 */
	private void LoadStoredMarketData(){
		MyModel currRoot = Main.getApp().currRoot;
		if(currRoot == null)
			return;
		
		BufferedReader br = null;
		String line = "";
		String countryName = "";
		String instrumentName = "";
		List<TableModel> list = null;
		MyModel treeNode = null;
		boolean found = true;
		
		try {

			br = new BufferedReader(new FileReader("downloaded.dat"));
			while ((line = br.readLine()) != null) {		
				String[] fields = line.split(",");
	            // A line without a comma stops the read; rows already gathered for the instrument
	            // in progress are still stored after the loop.
	            if(1 == fields.length)
		            break;
	            if(found && countryName.equals(fields[0]) && instrumentName.equals(fields[1])){
	            	//we already found the treeNode what we want
					list.add(new TableModel(fields[2], fields[3], fields[4], fields[5], fields[6], fields[7]));
					continue;
				}
				// A key with no matching node is remembered with found set to false, so its
				// further rows are skipped instead of searched for again.
				if(!found && countryName.equals(fields[0]) && instrumentName.equals(fields[1])){
					//instrument is not in the tree, skip its rows
					continue;
				}
				//we need the new treeNode
				if(treeNode != null) {
					// Before switching to a new key, the rows gathered for the previous instrument
					// are stored on its node.
					treeNode.list = list;
				}
				countryName = fields[0];
				instrumentName = fields[1];
				list = null;
				treeNode = null;
				found = false;
			
				List<MyModel> children = currRoot.child;
				for(int i=0; i<children.size(); i++) {
					MyModel currTree = children.get(i);
					List<MyModel> grandChildren = currTree.child;
					for(int j=0; j<grandChildren.size(); j++) {
						// The first row of a matched instrument starts a new list here, so a later
						// separate run of rows for the same instrument replaces the earlier list
						// rather than extending it.
						if(currTree.name.equals(fields[0]) && currTree.child.get(j).name.equals(fields[1])){
							treeNode = currTree.child.get(j);
							list = new ArrayList<TableModel>();
							list.add(new TableModel(fields[2], fields[3], fields[4], fields[5], fields[6], fields[7]));
							found = true;
						}
					}
				}	
			}
			// The last instrument in the file has no following key change, so its rows are stored
			// here.
			if(treeNode != null)
				treeNode.list = list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Create contents of the application window.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		
		Composite container = new Composite(parent, SWT.NONE);
		// A null layout means every child is placed by the absolute bounds below: the tree at x 0
		// and 250 wide, the table from x 256 and 490 wide, both 486 high.
		container.setLayout(null);
		
		TableViewer tableViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		Table table = tableViewer.getTable();
		table.setBounds(256, 0, 490, 486);
		
		// ArrayContentProvider shows each element of the List given to setInput as one row,
		// labelled through TableLableProvider.
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		TableColumn column = new TableColumn(tableViewer.getTable(), SWT.NONE);
		column.setWidth(80);
		column.setText("Date");
		
		column = new TableColumn(tableViewer.getTable(), SWT.NONE);
		column.setWidth(80);
		column.setText("Open");
		
		column = new TableColumn(tableViewer.getTable(), SWT.NONE);
		column.setWidth(80);
		column.setText("High");
		
		column = new TableColumn(tableViewer.getTable(), SWT.NONE);
		column.setWidth(80);
		column.setText("Low");
		
		column = new TableColumn(tableViewer.getTable(), SWT.NONE);
		column.setWidth(80);
		column.setText("Close");
		
		column = new TableColumn(tableViewer.getTable(), SWT.NONE);
		column.setWidth(80);
		column.setText("Volume");
		
		tableViewer.setLabelProvider(new TableLableProvider());
		tableViewer.setInput(null);
 
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.getTable().setHeaderVisible(true);
		
        // Clearing the SELECTED bit before each item is erased stops the table from painting the
        // selection highlight.
        tableViewer.getTable().addListener(SWT.EraseItem, new Listener() {
            public void handleEvent(Event event) {
                event.detail &= ~SWT.SELECTED;
            }
        });
		
		treeViewer = new TreeViewer(container, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		tree.setBounds(0, 0, 250, 486);
		
		tree.addMouseListener(new MouseAdapter() {
			
			// A double-click shows the selected node's price rows. It empties the table when the
			// node has no rows or the selection is not a MyModel.
			public void mouseDoubleClick(MouseEvent e){
				IStructuredSelection vSelection = (IStructuredSelection)treeViewer.getSelection();
				/* only one item in selection */
				Object o = vSelection.getFirstElement();
				if(o instanceof MyModel){
					MyModel m = (MyModel)o;
					if(m.list.size() != 0)
						tableViewer.setInput(m.list);
					else
						tableViewer.setInput(null);
				}else
					tableViewer.setInput(null);
			}
			
		});
		treeViewer.setLabelProvider(new MyLabelProvider());
		treeViewer.setContentProvider(new MyContentProvider());
		// The providers are set before the input, as the viewer needs a content provider to accept
		// it; createModel also sets currRoot here.
		treeViewer.setInput(createModel());
		
        /****************registration check***************************/
		
		final SettingClass settings = new SettingClass();
		String regCode = "";
		// An empty stored code is sent as TrialVersion. The body is form-encoded as
		// Mac=...&RegCode=..., with the value from MacAddress.getMAC().
		if(settings.RegCode.equals(""))
			regCode = "TrialVersion";
		else
			regCode = settings.RegCode;
        
		String postData = "";
		postData += "Mac=";
		postData += MacAddress.getMAC();
		postData += "&RegCode=";
		postData += regCode;
		// The third argument, 15, is passed through to HttpRequest.sendPost. A response without
		// the ExpireAt: marker is treated as an unreachable server: a warning is shown and the
		// window is closed.
		String response = HttpRequest.sendPost("http://licensing.example/start.php", postData, 15);
		if(-1 == response.indexOf("ExpireAt:")) {
			Shell sh = Main.getApp().getShell();
		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
		    mb.setMessage("Could not access server,please try again later!");
			mb.open();
			sh.close();
		}
		if(-1 != response.indexOf("TrialCodeStart") && -1 != response.indexOf("TrialCodeEnd")){
        	// The offset 14 is the length of TrialCodeStart, so a response containing
        	// TrialCodeStartABCTrialCodeEnd yields ABC, which replaces the stored code and is
        	// written out.
        	String trialCode=response.substring(response.indexOf("TrialCodeStart") + 14, response.indexOf("TrialCodeEnd"));
            settings.RegCode = trialCode;
            settings.UpdatetoFile();
		}
    	// Only the single character after ExpireAt: is read, and offset 9 is the marker's length.
    	// A ~ skips every check. A - or a c each warns, opens the register dialog and closes the
    	// window. Anything else is parsed as a day count, so ExpireAt:5 gives 5 days.
    	String expireDays = response.substring(response.indexOf("ExpireAt:") + 9, response.indexOf("ExpireAt:") + 10);
    	if(!expireDays.equals("~")){
        	if(expireDays.equals("-")){
        		Shell sh = Main.getApp().getShell();
    		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
    		    mb.setMessage("Your regCode is invalid!");
    			mb.open();
    			RegisterSetting();
    			sh.close();
        	}else if(expireDays.equals("c")){
        		Shell sh = Main.getApp().getShell();
    		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
    		    mb.setMessage("The software has been tried in this computer!");
    			mb.open();
    			RegisterSetting();
    			sh.close();
        	}else{
        		int days = Integer.parseInt(expireDays);
        		// A stored code of exactly nine characters gets the registration messages, and any
        		// other length gets the trial messages. In both cases, zero days closes the window
        		// after the register dialog, and any other count only warns.
        		if(settings.RegCode.length() == 9){
            		if(days == 0){
                		Shell sh = Main.getApp().getShell();
            		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
            		    mb.setMessage("Your regCode has expired!");
            			mb.open();
            			RegisterSetting();
            			sh.close();
            		}else{
                		Shell sh = Main.getApp().getShell();
            		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
            		    mb.setMessage("Your regCode has will expire in " + days + " days!");
            			mb.open();
            		}
        		}else{
            		if(days == 0){
                		Shell sh = Main.getApp().getShell();
            		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
            		    mb.setMessage("Trail period is complete, please buy license in licensing.example!");
            			mb.open();
            			RegisterSetting();
            			sh.close();
            		}else{
                		Shell sh = Main.getApp().getShell();
            		    MessageBox mb = new MessageBox(sh, SWT.ICON_WARNING);
            		    mb.setMessage("Trail period has will expire in " + days + " days!");
            			mb.open();
            		}        			
        		}
        	}
        }
        /****************registration check***************************/

	    /* Load data from the downloaded data */
	    Timer timer = new Timer(true);
	    // The daemon timer runs Task once, one second later, so the stored data loads after the
	    // window opens and the timer thread does not keep the program alive.
	    timer.schedule(new Task(),1000);

		
		return container;
	}
	/**
	 * Loads the stored rows on the timer thread, then refreshes the tree through syncExec, because
	 * SWT widgets may only be touched from the UI thread.
	 */
	public class Task extends TimerTask {

        public void run() {
            LoadStoredMarketData();
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                	treeViewer.refresh();
                }
            });
        }
    }
	
	/**
	 * Create the actions.
	 */
	private void createActions() {
		
	}
	
	/**
	 * Writes the selected instrument's rows to a file the user picks: a header line, then one
	 * comma-separated line per row, with each field written as it is. Nothing happens if the
	 * selection is not a MyModel, has no rows, or the dialog is cancelled. setOverwrite(true)
	 * makes the dialog ask before replacing an existing file. Write errors are printed, and the
	 * writer is still closed.
	 */
	public void exportPricetoCSV() {
		IStructuredSelection vSelection = (IStructuredSelection)treeViewer.getSelection();
		/* only one item in selection */
		Object o = vSelection.getFirstElement();
		if(o instanceof MyModel){
			MyModel m = (MyModel)o;
			if(m.list.size() != 0) {
				FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
				dlg.setOverwrite(true);
				String fileName = dlg.open();
				if(fileName != null){
					FileWriter writer = null;
					try {
						writer = new FileWriter(fileName);
		                writer.append("Date");
		                writer.append(',');
		                writer.append("Open");
		                writer.append(',');
		                writer.append("High");
		                writer.append(',');
		                writer.append("Low");
		                writer.append(',');
		                writer.append("Close");
		                writer.append(',');
		                writer.append("Volume");
		                writer.append('\n');
						for(int i=0; i<m.list.size(); i++){
							TableModel t = m.list.get(i);
			                writer.append(t.col1);
			                writer.append(',');
			                writer.append(t.col2);
			                writer.append(',');
			                writer.append(t.col3);
			                writer.append(',');
			                writer.append(t.col4);
			                writer.append(',');
			                writer.append(t.col5);
			                writer.append(',');
			                writer.append(t.col6);
							writer.append('\n');
						}
						writer.flush();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if(writer != null) {
							try {
								writer.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}	
	}
	
	/**
	 * Opens the instrument dialog and waits for it to close. Only on OK is the tree rebuilt from
	 * userstock.lst and the stored data attached again, since the rebuild creates new nodes with
	 * empty lists.
	 */
	public void InstrumentManagement() {
		InstrumentList dlg = new InstrumentList(getShell());
		dlg.setBlockOnOpen(true);
		int val = dlg.open();
		if(val == OK){
			treeViewer.setInput(createModel());
			LoadStoredMarketData();
			Display.getDefault().syncExec(new Runnable() {
	            public void run() {
	            	treeViewer.refresh();
	            }
	        });	
		}
	}
	
	public void DownloadSetting() {
		DownloadSetting dlg = new DownloadSetting(getShell());
		// Non-blocking, so open returns at once and the main window stays usable while the
		// settings dialog is shown.
		dlg.setBlockOnOpen(false);
		dlg.open();
	}
	
	public void StartDownload() {
		// open blocks until the progress dialog closes. Its executor is then stopped with
		// shutdownNow, and the stored data is reloaded so that newly written rows appear.
		downloadDlg = new DownloadProgress(getShell());
		downloadDlg.setBlockOnOpen(true);
		downloadDlg.open();
		downloadDlg.executor.shutdownNow();
	    LoadStoredMarketData();
	    Display.getDefault().syncExec(new Runnable() {
            public void run() {
            	treeViewer.refresh();
            }
        });	
	}
	
	/**
	 * Opens the register dialog and waits for it to close; the registration check calls this
	 * before it closes the window.
	 */
	public void RegisterSetting() {
		RegisterDialog dlg = new RegisterDialog(getShell());
		dlg.setBlockOnOpen(true);
		dlg.open();
	}
	
	/**
	 * Create the menu manager.
	 * @return the menu manager
	 */
	@Override
	protected MenuManager createMenuManager() {
		// The outer manager is the menu bar. The actions sit in one submenu, in the same order as
		// on the toolbar.
		MenuManager menuManager = new MenuManager("menu");

	    // Add the actions submenu
	    MenuManager action_menu = new MenuManager("Menu");
	    menuManager.add(action_menu);
	    action_menu.add(instrument_action);
	    action_menu.add(downloadsetting_action);
	    action_menu.add(download_action);
	    action_menu.add(export_action);
	    action_menu.add(register_action);
	    return menuManager;
	}

	/**
	 * Create the toolbar manager.
	 * @return the toolbar manager
	 */
	@Override
	protected ToolBarManager createToolBarManager(int style) {
		ToolBarManager toolBarManager = new ToolBarManager(style);
		toolBarManager.add(instrument_action);
		toolBarManager.add(downloadsetting_action);
		toolBarManager.add(download_action);
		toolBarManager.add(export_action);
		toolBarManager.add(register_action);
		return toolBarManager;
	}

	/**
	 * Create the status line manager.
	 * @return the status line manager
	 */
	@Override
	protected StatusLineManager createStatusLineManager() {
		StatusLineManager statusLineManager = new StatusLineManager();
		return statusLineManager;
	}

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			Main window = new Main();
			window.setBlockOnOpen(true);
			window.open();
			// The blocking open returns only after the window has closed, so the current display
			// is disposed here. Any exception is printed and the program ends.
			Display.getCurrent().dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Market data downloader");
		newShell.setSize(770, 600);
	}

	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize() {
		// JFace uses this size, 882 by 600, when the window is first opened.
		return new Point(882, 600);
	}
}
