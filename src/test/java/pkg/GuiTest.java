package pkg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import com.sun.net.httpserver.HttpServer;

import stubs.StubServer;

/**
 * Runs in surefire's working directory of its own, with the stand-in servers of stubs/ as the HTTP
 * proxy. Native message boxes are answered with Return and their messages collected.
 */
public abstract class GuiTest {
	static Display display;
	static HttpServer stub;
	static String stubPort;

	protected final List<String> messages = new ArrayList<>();
	private Throwable failure;
	private Runnable poll;
	private Runnable typing;

	@BeforeClass
	public static void startStub() throws Exception {
		display = Display.getDefault();
		if (stub == null) {
			stub = StubServer.start(0, System.getProperty("basedir") + "/stubs/quotes.csv");
			stubPort = Integer.toString(stub.getAddress().getPort());
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", stubPort);
	}

	@Before
	public void answerMessageBoxes() {
		for (String f : new String[] { "setting.cfg", "userstock.lst", "downloaded.dat", "stock.lst" })
			new File(f).delete();
		poll = new Runnable() {
			Object last;

			public void run() {
				Object modal = display.getData("org.eclipse.swt.internal.gtk.getModalDialog");
				if (modal instanceof MessageBox) {
					if (modal != last)
						messages.add(((MessageBox) modal).getMessage());
					last = modal;
					key(SWT.CR);
				}
				display.timerExec(200, this);
			}
		};
		display.timerExec(200, poll);
	}

	@After
	public void stopAnswering() throws Throwable {
		display.timerExec(-1, poll);
		if (typing != null)
			display.timerExec(-1, typing);
		for (Shell s : display.getShells())
			s.dispose();
		if (failure != null)
			throw failure;
	}

	static void write(String file, String text) throws IOException {
		FileWriter w = new FileWriter(file);
		w.append(text);
		w.close();
	}

	static void key(int key) {
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.keyCode = key;
		e.character = (char) key;
		display.post(e);
		e.type = SWT.KeyUp;
		display.post(e);
	}

	/* Runs steps on the dialog of that class once it opens, then closes it if they left it open */
	protected <T extends Window> void whenOpen(Class<T> type, Consumer<T> steps) {
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (type.isInstance(s.getData()) && s.isVisible()) {
						T dlg = type.cast(s.getData());
						try {
							steps.accept(dlg);
						} catch (Throwable t) {
							failure = t;
						}
						if (dlg.getShell() != null)
							dlg.close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/* A second after, opens the location of the file dialog (Ctrl+L), types the path and Return that is then open */
	protected void typeInFileDialog(String path) {
		typing = () -> {
			Event ctrl = new Event();
			ctrl.type = SWT.KeyDown;
			ctrl.keyCode = SWT.CTRL;
			display.post(ctrl);
			key('l');
			ctrl.type = SWT.KeyUp;
			display.post(ctrl);
			typing = () -> {
				for (char c : path.toCharArray())
					key(c);
				typing = () -> key(SWT.CR);
				display.timerExec(500, typing);
			};
			display.timerExec(500, typing);
		};
		display.timerExec(1000, typing);
	}

	/* Selects the item at that path of names, expanding its parents */
	static TreeItem select(Tree tree, String... path) {
		TreeItem[] items = tree.getItems();
		TreeItem found = null;
		for (String name : path) {
			if (found != null) {
				Event e = new Event();
				e.item = found;
				tree.notifyListeners(SWT.Expand, e);
				found.setExpanded(true);
				items = found.getItems();
			}
			found = null;
			for (TreeItem i : items)
				if (i.getText().equals(name))
					found = i;
		}
		tree.setSelection(found);
		return found;
	}

	/* The start as a user runs it; its Task still runs a second later against the closed window */
	static void startMain() throws InterruptedException {
		Main.main(new String[0]);
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			try {
				if (!display.readAndDispatch())
					Thread.sleep(10);
			} catch (SWTException closed) {
			}
		}
	}

	/* Runs the event loop until the condition holds */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	/* A click: mouseUp, then the selection that a pressed button sends */
	static void click(Button b) {
		b.notifyListeners(SWT.MouseUp, new Event());
		if (!b.isDisposed())
			b.notifyListeners(SWT.Selection, new Event());
	}

	/* Enter on the default button, or Space on a focused one: the selection alone */
	static void press(Button b) {
		b.notifyListeners(SWT.Selection, new Event());
	}

	static Button button(Composite c, String text) {
		for (Button b : widgets(c, Button.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/* The widgets of that type below c, in the order they were made */
	static <T> List<T> widgets(Composite c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Composite)
				found.addAll(widgets((Composite) child, type));
		}
		return found;
	}

	/* Main with the tree that createContents builds, past its licence check */
	static Main mainWindow() {
		Main main = new Main() {
			@Override
			protected Control createContents(Composite parent) {
				treeViewer = new TreeViewer(parent, SWT.BORDER);
				treeViewer.setLabelProvider(new MyLabelProvider());
				try {
					Constructor<?> provider = Class.forName("pkg.Main$MyContentProvider").getDeclaredConstructor(Main.class);
					provider.setAccessible(true);
					treeViewer.setContentProvider((ITreeContentProvider) provider.newInstance(this));
					Method createModel = Main.class.getDeclaredMethod("createModel");
					createModel.setAccessible(true);
					treeViewer.setInput(createModel.invoke(this));
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
				return treeViewer.getControl();
			}
		};
		main.create();
		return main;
	}
}
