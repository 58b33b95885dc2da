/*
 * Tests the download dialog and the download settings dialog, reached through Main's actions. Each
 * action's run() blocks in the dialog's own event loop, so whenOpen schedules the steps to run
 * inside that loop. Values are captured in arrays and checked after run() returns. Quotes come
 * from StubServer acting as the HTTP proxy, except in the test that points the proxy at a socket
 * that never answers.
 */
package pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class DownloadTest extends GuiTest {

	@Test
	public void downloadFetchesEachInstrumentAndWritesDownloadedDat() throws IOException {
		// ThreadNumber and Timeout are set to their lowest accepted value, 10, and RegCode is left
		// empty.
		write("setting.cfg", "ThreadNumber,10\nTimeout,10\nRegCode,\n");
		// Each country line gives its symbol count, and that many symbol lines follow. Three
		// instruments in all make the progress maximum 3.
		write("userstock.lst", "Germany,1\nSIE.DE\nUnited States,2\nAAPL\nGOOG\n");
		Main main = mainWindow();
		// Lambdas can't assign locals, so the selection and maximum are stored in an array and
		// asserted after run returns.
		int[] bar = new int[2];
		whenOpen(DownloadProgress.class, d -> {
			// The bar is read only after the executor has finished, so it shows its final count.
			waitFor(() -> d.executor.isTerminated());
			ProgressBar progress = widgets(d.getShell(), ProgressBar.class).get(0);
			bar[0] = progress.getSelection();
			bar[1] = progress.getMaximum();
			press(button(d.getShell(), "OK"));
		});
		main.download_action.run();

		assertEquals(3, bar[0]);
		assertEquals(3, bar[1]);
		// Rows are country, symbol, date, open, high, low, close and volume, newest first within
		// each symbol. GOOG adds no row.
		assertEquals(Arrays.asList(
				"Germany,SIE.DE,2010-07-20,73.58,74.71,72.91,74.49,3512800",
				"Germany,SIE.DE,2005-03-01,61.20,61.90,60.85,61.45,2843100",
				"United States,AAPL,2010-07-20,243.01,251.94,241.17,251.89,28612100",
				"United States,AAPL,2010-07-19,249.88,252.00,244.25,245.58,26245300",
				"United States,AAPL,1996-07-10,16.88,17.13,16.75,17.00,2520000",
				"United States,AAPL,1996-07-09,16.63,17.00,16.50,16.88,3106800"),
				Files.readAllLines(Paths.get("downloaded.dat")));
		// Child 1 is United States. AAPL's four rows are loaded into its node and GOOG's list
		// stays empty.
		MyModel us = main.currRoot.child.get(1);
		assertEquals(4, us.child.get(0).list.size());
		assertEquals(0, us.child.get(1).list.size());
	}

	/* A quote server that never answers: each instrument ends at the 10 s timeout */
	@Test
	public void okBeforeEveryInstrumentEndsKeepsTheDialogOpen() throws IOException {
		write("setting.cfg", "ThreadNumber,10\nTimeout,10\nRegCode,\n");
		write("userstock.lst", "United States,1\nAAPL\n");
		Main main = mainWindow();
		boolean[] openAfterEarlyOk = new boolean[1];
		// The socket accepts nothing, so every request waits until the 10-second timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			// The finally block restores the stub port, so later tests reach StubServer again.
			System.setProperty("http.proxyPort", Integer.toString(silent.getLocalPort()));
			whenOpen(DownloadProgress.class, d -> {
				click(button(d.getShell(), "OK"));
				// The dialog must survive the early OK, so its shell is still non-null at this
				// point.
				openAfterEarlyOk[0] = d.getShell() != null;
				waitFor(() -> d.executor.isTerminated());
				// The second OK comes after every task has ended, and it closes the dialog.
				click(button(d.getShell(), "OK"));
			});
			main.download_action.run();
		} finally {
			System.setProperty("http.proxyPort", stubPort);
		}
		assertTrue(openAfterEarlyOk[0]);
		// The file is empty because nothing arrived.
		assertEquals(Arrays.asList(), Files.readAllLines(Paths.get("downloaded.dat")));
	}

	/**
	 * The action returns with the settings shell still open. The shell is found through the
	 * DownloadSetting stored as its data, or null if there is none.
	 */
	static Shell settingShell(Main main) {
		main.downloadsetting_action.run();
		for (Shell s : display.getShells())
			if (s.getData() instanceof DownloadSetting)
				return s;
		return null;
	}

	@Test
	public void downloadSettingChecksBoundsAndSavesKeepingRegCode() throws IOException {
		// A RegCode is set so that the save can be checked to keep it.
		write("setting.cfg", "ThreadNumber,10\nTimeout,10\nRegCode,OLDCODE12\n");
		Main main = mainWindow();
		Shell sh = settingShell(main);
		List<Text> fields = widgets(sh, Text.class);
		Text thread = fields.get(0);
		Text timeout = fields.get(1);
		assertEquals("10", thread.getText());

		List<String> left = new ArrayList<>();
		// FocusOut runs the range check. "10" and "200" stay. "" is cleared with no message. "9",
		// "201" and "abc" are each cleared with one message.
		for (String value : new String[] { "10", "200", "", "9", "201", "abc" }) {
			thread.setText(value);
			thread.notifyListeners(SWT.FocusOut, null);
			left.add(thread.getText());
		}
		timeout.setText("51");
		timeout.notifyListeners(SWT.FocusOut, null);
		left.add(timeout.getText());
		assertEquals(Arrays.asList("10", "200", "", "", "", "", ""), left);
		assertEquals(Arrays.asList("Please input value between 10 and 200.", "Please input value between 10 and 200.",
				"Please input value between 10 and 200.", "Please input value between 10 and 50."), messages);

		thread.setText("120");
		timeout.setText("50");
		// press sends only Selection, which saves the three lines in order.
		press(button(sh, "OK"));
		List<String> saved = Arrays.asList("ThreadNumber,120", "Timeout,50", "RegCode,OLDCODE12");
		assertEquals(saved, Files.readAllLines(Paths.get("setting.cfg")));

		/* a field that the check cleared keeps the stored value, which Download then reads */
		sh = settingShell(main);
		thread = widgets(sh, Text.class).get(0);
		thread.setText("abc");
		thread.notifyListeners(SWT.FocusOut, null);
		// click sends MouseUp and then Selection.
		click(button(sh, "OK"));
		assertEquals(saved, Files.readAllLines(Paths.get("setting.cfg")));
	}
}
