/*
 * Tests how stored quote rows reach the instrument tree and its icons, the CSV export of one
 * instrument, and the table that a double-click fills. The first two tests build Main through
 * mainWindow and run Task directly. The double-click test starts Main as a user would and acts
 * while the Register dialog is open.
 */
package pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/* Stored prices (Main.Task), view prices (the tree's double-click) and export */
public class PricesTest extends GuiTest {

	/**
	 * downloaded.dat also holds rows for 7203.T and IBM, which are not in userstock.lst. Only the
	 * listed symbols are checked.
	 */
	private Main withStoredPrices() throws IOException {
		write("userstock.lst", "Germany,1\nSIE.DE\nUnited States,2\nAAPL\nGOOG\n");
		write("downloaded.dat", "Germany,SIE.DE,2010-07-20,73.58,74.71,72.91,74.49,3512800\n"
				+ "Germany,SIE.DE,2005-03-01,61.20,61.90,60.85,61.45,2843100\n"
				+ "Japan,7203.T,2010-07-20,3100,3150,3080,3120,5400000\n"
				+ "United States,IBM,2010-07-20,126.83,129.04,125.96,128.64,11623200\n"
				+ "United States,IBM,2010-07-19,128.67,129.50,127.42,128.25,9001500\n"
				+ "United States,AAPL,2010-07-20,243.01,251.94,241.17,251.89,28612100\n");
		// The two icons are copied from basedir into the working directory so that the label
		// provider can find them.
		for (String icon : new String[] { "filledCircle.png", "emptyCircle.png" })
			Files.copy(Paths.get(System.getProperty("basedir"), icon), Paths.get(icon), StandardCopyOption.REPLACE_EXISTING);
		Main main = mainWindow();
		// Task runs at once on the test thread instead of waiting for a timer.
		main.new Task().run();
		return main;
	}

	/**
	 * Each row is reduced to its date and volume, col1 and col6.
	 */
	private static List<String> dates(MyModel instrument) {
		List<String> dates = new ArrayList<>();
		for (TableModel row : instrument.list)
			dates.add(row.col1 + " " + row.col6);
		return dates;
	}

	@Test
	public void taskLoadsStoredRowsIntoTheTreeAndMarksThem() throws IOException {
		Main main = withStoredPrices();
		MyModel germany = main.currRoot.child.get(0);
		MyModel aapl = main.currRoot.child.get(1).child.get(0);
		MyModel goog = main.currRoot.child.get(1).child.get(1);
		// The rows keep their file order.
		assertEquals(Arrays.asList("2010-07-20 3512800", "2005-03-01 2843100"), dates(germany.child.get(0)));
		assertEquals(Arrays.asList("2010-07-20 28612100"), dates(aapl));
		assertEquals(Arrays.asList(), dates(goog));

		ILabelProvider labels = (ILabelProvider) main.treeViewer.getLabelProvider();
		assertNotNull(labels.getImage(aapl));
		// Germany and AAPL both lead to stored rows and share one icon. GOOG has none and gets a
		// different icon.
		assertSame(labels.getImage(germany), labels.getImage(aapl));
		assertNotNull(labels.getImage(goog));
		assertNotEquals(labels.getImage(aapl), labels.getImage(goog));
	}

	@Test
	public void exportWritesTheSelectedInstrumentsRows() throws IOException {
		Main main = withStoredPrices();
		File csv = File.createTempFile("export", ".csv");
		csv.delete();
		csv.deleteOnExit();
		// SIE.DE is selected for export.
		main.treeViewer.setSelection(new StructuredSelection(main.currRoot.child.get(0).child.get(0)), true);
		typeInFileDialog(csv.getAbsolutePath());
		main.export_action.run();
		// The export has a header, then each row without country and symbol.
		assertEquals(Arrays.asList("Date,Open,High,Low,Close,Volume",
				"2010-07-20,73.58,74.71,72.91,74.49,3512800", "2005-03-01,61.20,61.90,60.85,61.45,2843100"),
				Files.readAllLines(csv.toPath()));

		// The file already exists here. With GOOG selected, which has no rows, the length must
		// stay 0.
		File none = File.createTempFile("none", ".csv");
		none.deleteOnExit();
		main.treeViewer.setSelection(new StructuredSelection(main.currRoot.child.get(1).child.get(1)), true);
		typeInFileDialog(none.getAbsolutePath());
		main.export_action.run();
		assertEquals(0, none.length());
	}

	/* The double-click is joined in createContents, beside the licence check: tried while its refusal shows the Register dialog */
	@Test
	public void doubleClickShowsTheInstrumentsRows() throws Exception {
		write("userstock.lst", "United States,2\nAAPL\nGOOG\n");
		List<Integer> shown = new ArrayList<>();
		List<String> firstRow = new ArrayList<>();
		whenOpen(RegisterDialog.class, d -> {
			Main main = Main.getApp();
			MyModel us = main.currRoot.child.get(0);
			// One row is added straight into AAPL's list, so only AAPL has data.
			us.child.get(0).list.add(new TableModel("2010-07-20", "243.01", "251.94", "241.17", "251.89", "28612100"));
			Table table = widgets(main.getShell(), Table.class).get(0);
			// The table shows 1 row for AAPL, 0 for GOOG and 0 for the country node.
			for (MyModel node : new MyModel[] { us.child.get(0), us.child.get(1), us }) {
				main.treeViewer.setSelection(new StructuredSelection(node), true);
				// The null event is enough for the double-click listener.
				main.treeViewer.getTree().notifyListeners(SWT.MouseDoubleClick, null);
				shown.add(table.getItemCount());
			}
			main.treeViewer.setSelection(new StructuredSelection(us.child.get(0)), true);
			main.treeViewer.getTree().notifyListeners(SWT.MouseDoubleClick, null);
			TableItem row = table.getItem(0);
			// All six columns of the first row are read.
			for (int i = 0; i < 6; i++)
				firstRow.add(row.getText(i));
		});
		startMain();
		assertEquals(Arrays.asList(1, 0, 0), shown);
		assertEquals(Arrays.asList("2010-07-20", "243.01", "251.94", "241.17", "251.89", "28612100"), firstRow);
	}
}
