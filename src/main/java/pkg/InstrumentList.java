/*
 * Shows a dialog with two trees: the left one lists the countries and instruments read from
 * stock.lst, and the right one holds the user's chosen set read from userstock.lst. Both files use
 * the same text layout, which createModel parses into a root whose children are countries and
 * whose grandchildren are instruments. The add and remove buttons edit the right model in place
 * and then refresh its viewer. Import swaps in a newly parsed model, while export and OK write
 * that model back out in the layout createModel reads. The right viewer's input is the state that
 * all of these handlers share.
 */
package pkg;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class InstrumentList extends Dialog {

	/**
	 * Holds the user's selection; its input root is read and edited by the button handlers and
	 * written out by export and okPressed.
	 */
	private TreeViewer rightTreeViewer;

	public InstrumentList(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Exposes each node's child list as its tree children, so the root given as viewer input is
	 * never shown itself and countries appear at the top level.
	 */
	private class MyContentProvider implements ITreeContentProvider {
		public MyContentProvider() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			MyModel m = (MyModel) inputElement;
			return m.child.toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			return getElements(parentElement);
		}

		@Override
		public Object getParent(Object element) {
			if (element == null)
				return null;

			MyModel m = (MyModel) element;
			return m.parent;
		}

		@Override
		public boolean hasChildren(Object element) {
			MyModel m = (MyModel) element;
			if (m.child.size() > 0)
				return true;

			return false;
		}
	}

	/**
	 * Parses lines of the form name,count, each followed by count instrument lines; for example
	 * USA,2 then AAPL then MSFT gives a country USA holding AAPL and MSFT. A missing or unreadable
	 * file prints its stack trace and returns whatever was built so far, possibly an empty root.
	 */
	private MyModel createModel(String csvFile) {
		MyModel root = new MyModel("Instrument list", null);

		BufferedReader br = null;
		String line = "";
		String cvsSplitBy = ",";

		try {
			br = new BufferedReader(new FileReader(csvFile));
			while ((line = br.readLine()) != null) {
				String[] country = line.split(cvsSplitBy);
				// A line with no comma, such as a blank line, ends parsing, so anything after it
				// is ignored.
				if (1 == country.length)
					break;
				MyModel tmp = new MyModel(country[0], root);
				root.child.add(tmp);
				int length = Integer.parseInt(country[1]);
				for (int j = 0; j < length; j++) {
					// Instrument lines are taken whole, commas included; if the file ends early,
					// the country keeps only the lines that were read.
					if ((line = br.readLine()) != null) {
						MyModel m = new MyModel(line, tmp);
						tmp.child.add(m);
					}
				}
			}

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

		return root;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Shell sh = getShell();

		Composite container = (Composite) super.createDialogArea(parent);
		// With no layout, each control is placed by the absolute bounds set below, sized to fit
		// getInitialSize.
		container.setLayout(null);

		final TreeViewer treeViewer = new TreeViewer(container, SWT.BORDER);

		Tree tree = treeViewer.getTree();
		tree.setBounds(10, 10, 282, 399);
		treeViewer.setLabelProvider(new LabelProvider());
		treeViewer.setContentProvider(new MyContentProvider());

		// A relative name resolves against the process working directory.
		MyModel mm = createModel("stock.lst");
		treeViewer.setInput(mm);

		rightTreeViewer = new TreeViewer(container, SWT.BORDER);
		Tree rightTree = rightTreeViewer.getTree();
		rightTree.setBounds(482, 10, 282, 399);
		rightTreeViewer.setLabelProvider(new LabelProvider());
		rightTreeViewer.setContentProvider(new MyContentProvider());

		mm = createModel("userstock.lst");
		rightTreeViewer.setInput(mm);

		Button btnNewButton = new Button(container, SWT.NONE);
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				Tree t = treeViewer.getTree();
				TreeItem[] selection = t.getSelection();

				// Nothing selected on the left means there is nothing to add.
				if (selection.length == 0)
					return;

				IStructuredSelection vSelection = (IStructuredSelection) treeViewer.getSelection();

				Object selected = vSelection.getFirstElement();
				if (!(selected instanceof MyModel))
					return;

				// Add new country or instrument
				MyModel selectedModel = (MyModel) selected;
				MyModel selectedParent = selectedModel.parent;
				// The right model is edited in place, and its viewer is refreshed afterwards to
				// show the change.
				MyModel root = (MyModel) rightTreeViewer.getInput();

				// Top-level nodes have the root as parent, so a parent carrying the root's name
				// marks the selection as a country rather than an instrument.
				if (selectedParent.name.equals("Instrument list")) {
					// Country is added
					// remove a duplicate country if there is
					for (int i = 0; i < root.child.size(); i++) {
						// An existing country of the same name is replaced wholesale, which drops
						// any instruments the user had added to it.
						if (selectedModel.name.equals(root.child.get(i).name)) {
							root.child.remove(i);
							break;
						}
					}

					// The country goes before the first existing name that sorts after it; for
					// example, adding Germany to France, Japan places it at index 1, and with no
					// larger name it is appended.
					MyModel c = new MyModel(selectedModel.name, root);
					boolean bAdded = false;
					for (int i = 0; i < root.child.size(); i++) {
						MyModel tmp = root.child.get(i);
						if (c.name.compareTo(tmp.name) < 0) {
							root.child.add(i, c);
							bAdded = true;
							break;
						}
					}

					if (!bAdded) {
						root.child.add(c);
					}

					// Instruments are copied as new nodes so that their parent links point into
					// the right tree, which the remove handler follows.
					for (int j = 0; j < selectedModel.child.size(); j++) {
						MyModel m = new MyModel(selectedModel.child.get(j).name, c);
						c.child.add(m);
					}

					rightTreeViewer.refresh();
				} else {
					// Instrument is added
					boolean bDuplicate = false;
					boolean bCountryFound = false;
					// Matching is by country name, since the two trees hold distinct node objects.
					for (int i = 0; i < root.child.size(); i++) {
						if (selectedParent.name.equals(root.child.get(i).name)) {
							MyModel c = root.child.get(i);
							for (int j = 0; j < c.child.size(); j++) {
								if (c.child.get(j).name.equals(selectedModel.name)) {
									bDuplicate = true;
									break;
								}
							}

							if (!bDuplicate) {
								MyModel m = new MyModel(selectedModel.name, c);
								boolean bAdded = false;
								for (int j = 0; j < c.child.size(); j++) {
									MyModel tmp = c.child.get(j);
									if (m.name.compareTo(tmp.name) < 0) {
										c.child.add(j, m);
										bAdded = true;
										break;
									}
								}

								if (!bAdded) {
									c.child.add(m);
								}

								rightTreeViewer.refresh();
							} else {
								// A duplicate leaves the right tree unchanged and only warns the
								// user.
								MessageBox mb = new MessageBox(Main.getApp().getShell(),
										SWT.ICON_WARNING | SWT.OK);
								mb.setText("Error");
								mb.setMessage("The instrument exists in right side!");
								mb.open();

								return;
							}
							bCountryFound = true;
							break;
						}
					}

					// When the country is absent on the right, it is created in sorted position
					// holding just this one instrument.
					if (!bCountryFound) {
						MyModel c = new MyModel(selectedParent.name, root);
						boolean bAdded = false;
						for (int i = 0; i < root.child.size(); i++) {
							MyModel tmp = root.child.get(i);
							if (c.name.compareTo(tmp.name) < 0) {
								root.child.add(i, c);
								bAdded = true;
								break;
							}
						}

						if (!bAdded) {
							root.child.add(c);
						}

						MyModel m = new MyModel(selectedModel.name, c);
						c.child.add(m);
						rightTreeViewer.refresh();
					}
				}
			}
		});
		btnNewButton.setBounds(344, 107, 80, 57);
		btnNewButton.setText("Add -->");

		Button button = new Button(container, SWT.NONE);
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				Tree t = rightTreeViewer.getTree();
				TreeItem[] selection = t.getSelection();

				boolean del = false;
				if (selection.length != 0) {
					IStructuredSelection vSelection = (IStructuredSelection) rightTreeViewer.getSelection();

					Object o = vSelection.getFirstElement();
					if (o instanceof MyModel) {
						MyModel m = (MyModel) o;
						MyModel p = m.parent;
						// Removal compares by identity, so only the selected node goes; a selected
						// country takes all its instruments with it.
						for (int i = 0; i < p.child.size(); i++) {
							if (m == p.child.get(i)) {
								p.child.remove(i);
								del = true;
								break;
							}
						}
					}
				}

				if (del)
					rightTreeViewer.refresh();
			}
		});
		button.setText("<-- Remove");
		button.setBounds(344, 279, 80, 63);

		Button btnImport = new Button(container, SWT.NONE);
		btnImport.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				FileDialog dlg = new FileDialog(sh, SWT.OPEN);
				String fileName = dlg.open();
				if (fileName != null) {
					MyModel root = (MyModel) rightTreeViewer.getInput();
					// The old nodes are emptied back to front before the new model replaces the
					// input; the old root is not used afterwards.
					for (int i = root.child.size() - 1; i >= 0; i--) {
						MyModel countryNode = root.child.get(i);

						for (int j = countryNode.child.size() - 1; j >= 0; j--) {
							countryNode.child.remove(j);
						}

						root.child.remove(i);
					}

					root = null;
					// createModel is reused, so the imported file must follow the same name,count
					// layout.
					rightTreeViewer.setInput(createModel(fileName));
					rightTreeViewer.refresh();
				}
			}
		});
		btnImport.setBounds(530, 427, 80, 27);
		btnImport.setText("Import...");

		Button btnExport = new Button(container, SWT.NONE);
		btnExport.addMouseListener(new MouseAdapter() {			
			@Override 
			public void mouseUp(MouseEvent e) {
				FileDialog dlg = new FileDialog(sh, SWT.SAVE);
				// The user is asked before an existing file is replaced.
				dlg.setOverwrite(true);
				String fileName = dlg.open();
				if (fileName != null) {
					FileWriter writer = null;

					try {
						writer = new FileWriter(fileName);
						MyModel root = (MyModel) rightTreeViewer.getInput();
						// Writes the same layout createModel reads, so an exported file can be
						// imported again.
						for (int i = 0; i < root.child.size(); i++) {
							MyModel countryNode = root.child.get(i);
							writer.append(countryNode.name);
							writer.append(',');
							writer.append(Integer.toString(countryNode.child.size()));
							writer.append('\n');

							for (int j = 0; j < countryNode.child.size(); j++) {
								writer.append(countryNode.child.get(j).name);
								writer.append('\n');
							}
						}

						writer.flush();
					} catch (IOException ex) {
						ex.printStackTrace();
					} finally {
						if (writer != null)
							try {
								writer.close();
							} catch (IOException e1) {
							}
					}
				}
			}
		});
		btnExport.setText("Export...");
		btnExport.setBounds(653, 427, 80, 27);

		return container;
	}

	// Override the method to create buttons that open / close dialog
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter triggers okPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	// OK, clicked or pressed from the keyboard, saves to userstock.lst, which makes the right side
	// load with these choices the next time the dialog opens; the dialog closes once it is saved.
	@Override
	protected void okPressed() {
		FileWriter writer = null;

		try {
			writer = new FileWriter("userstock.lst");
			MyModel root = (MyModel) rightTreeViewer.getInput();
			for (int i = 0; i < root.child.size(); i++) {
				MyModel countryNode = root.child.get(i);
				writer.append(countryNode.name);
				writer.append(',');
				writer.append(Integer.toString(countryNode.child.size()));
				writer.append('\n');

				for (int j = 0; j < countryNode.child.size(); j++) {
					writer.append(countryNode.child.get(j).name);
					writer.append('\n');
				}
			}

			writer.flush();
			// This is reached only when every write succeeded, so on an IOException the trace is
			// printed and the dialog stays open with the choices intact.
			super.okPressed();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e1) {
				}
		}
	}

	// Override method to init the shell's text and other stuff
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Instrument list management");
	}

	// Override method to tell the dialog how large it should be
	@Override
	protected Point getInitialSize() {
		// Wide enough for the right tree, which ends at x 764, and tall enough for the import and
		// export buttons below it at y 427.
		return new Point(782, 563);
	}
}
