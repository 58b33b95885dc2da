/*
 * Tests the InstrumentList dialog, whose left tree is read from stock.lst and whose right tree
 * from userstock.lst. Add and Remove move entries between the trees, and OK saves the right tree
 * and reloads Main. Export and Import go through the native file dialog, with the path typed in by
 * typeInFileDialog.
 */
package pkg;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

public class InstrumentListTest extends GuiTest {

	@Test
	public void addRemoveAndOkSaveTheSortedListAndReloadMain() throws IOException {
		write("stock.lst", "Germany,2\nBMW.DE\nSIE.DE\nJapan,1\n7203.T\nUnited States,3\nAAPL\nIBM\nMSFT\n");
		write("userstock.lst", "United States,1\nMSFT\n");
		Main main = mainWindow();
		whenOpen(InstrumentList.class, d -> {
			Shell sh = d.getShell();
			List<Tree> trees = widgets(sh, Tree.class);
			Tree left = trees.get(0);
			// Selecting a country and adding it brings over all of its symbols.
			select(left, "Germany");
			click(button(sh, "Add -->"));
			select(left, "United States", "AAPL");
			click(button(sh, "Add -->"));
			// MSFT is already on the right, so this Add only gives the single message checked
			// below.
			select(left, "United States", "MSFT");
			click(button(sh, "Add -->"));
			select(left, "Japan", "7203.T");
			click(button(sh, "Add -->"));
			select(trees.get(1), "Germany", "BMW.DE");
			click(button(sh, "<-- Remove"));
			press(button(sh, "OK"));
		});
		main.instrument_action.run();

		assertEquals(Arrays.asList("The instrument exists in right side!"), messages);
		// The saved list is sorted by country, and each count matches the symbols that stayed.
		assertEquals(Arrays.asList("Germany,1", "SIE.DE", "Japan,1", "7203.T", "United States,2", "AAPL", "MSFT"),
				Files.readAllLines(Paths.get("userstock.lst")));
		// The count is 4: SIE.DE, 7203.T, AAPL and MSFT.
		assertEquals(4, main.insNumber);
		assertEquals(main.currRoot, main.treeViewer.getInput());
		assertEquals("[Germany, Japan, United States]", main.currRoot.child.toString());
	}

	@Test
	public void exportThenImportGiveBackTheList() throws IOException {
		write("userstock.lst", "Germany,1\nSIE.DE\nUnited States,2\nAAPL\nMSFT\n");
		// The temporary name is reserved and then deleted, so Export itself creates the file.
		File exported = File.createTempFile("exported", ".lst");
		exported.delete();
		exported.deleteOnExit();
		Main main = mainWindow();
		whenOpen(InstrumentList.class, d -> {
			Shell sh = d.getShell();
			// The typing is scheduled before the click because the click blocks in the file dialog
			// until Return.
			typeInFileDialog(exported.getAbsolutePath());
			click(button(sh, "Export..."));
			select(widgets(sh, Tree.class).get(1), "Germany");
			click(button(sh, "<-- Remove"));
			// Importing after Germany was removed must bring back the list exactly as it was
			// exported.
			typeInFileDialog(exported.getAbsolutePath());
			click(button(sh, "Import..."));
			click(button(sh, "OK"));
		});
		main.instrument_action.run();

		assertEquals(Arrays.asList("Germany,1", "SIE.DE", "United States,2", "AAPL", "MSFT"),
				Files.readAllLines(exported.toPath()));
		assertEquals(Files.readAllLines(exported.toPath()), Files.readAllLines(Paths.get("userstock.lst")));
	}
}
