/*
 * Tests the licence check at start and the register action against StubServer's fixed answers.
 * Start is refused, so the first test expects one warning, the Register dialog and a closed main
 * window. Register answers "Invalid", and the second test expects a warning and an unchanged
 * setting.cfg. A closed proxy port leads to the could-not-access message instead.
 */
package pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class StartAndRegisterTest extends GuiTest {

	@Test
	public void startWarnsOfInvalidRegCodeAndOpensRegister() throws InterruptedException {
		boolean[] registerOpened = new boolean[1];
		whenOpen(RegisterDialog.class, d -> registerOpened[0] = true);
		startMain();
		assertEquals(Arrays.asList("Your regCode is invalid!"), messages);
		assertTrue(registerOpened[0]);
		// After the refusal the main window is closed, so its shell is null.
		assertNull(Main.getApp().getShell());
	}

	private void register() {
		Main main = mainWindow();
		whenOpen(RegisterDialog.class, d -> {
			List<Text> fields = widgets(d.getShell(), Text.class);
			fields.get(0).setText("buyer@mail.example");
			fields.get(1).setText("ABCDEFGHI");
			// click sends MouseUp, then Selection.
			click(button(d.getShell(), "OK"));
		});
		main.register_action.run();
	}

	@Test
	public void registerWarnsOfInvalidCodeAndKeepsSettings() throws IOException {
		write("setting.cfg", "ThreadNumber,20\nTimeout,30\nRegCode,OLDCODE12\n");
		register();
		assertEquals(Arrays.asList("The Purchase Email or Registratioin Code is invalid!"), messages);
		// The comparison is byte for byte, so even the line endings must stay as written.
		assertEquals("ThreadNumber,20\nTimeout,30\nRegCode,OLDCODE12\n", new String(Files.readAllBytes(Paths.get("setting.cfg"))));
	}

	@Test
	public void registerWithoutServerWarnsCouldNotAccess() throws IOException {
		// The free port is closed before register, so the proxy connection is refused. The finally
		// block points the proxy back at the stub.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		closed.close();
		try {
			register();
		} finally {
			System.setProperty("http.proxyPort", stubPort);
		}
		assertEquals(Arrays.asList("Could not access server,please try again later!"), messages);
	}
}
