import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Drives the real windows on the display: steps run one after another while the program's event
 * loop runs, and modal boxes are answered from here.
 */
public class Gui {

	public static final Display display = Display.getDefault();

	static {
		// as Main does, once the display is there
		MyColors.create(display);
	}

	/**
	 * Schedules the steps, 150 ms apart. Each next step is scheduled before the current one runs,
	 * so a step may open a modal box and a later step answers it. A step waits while the panel is
	 * not open yet, the channel tables are being built or a window is opening.
	 */
	public static void steps(Runnable... steps) {
		next(steps, 0, ++generation);
	}

	/** Steps of an earlier test that failed are dropped. */
	private static int generation;

	private static void next(final Runnable[] steps, final int i, final int gen) {
		if (i < steps.length)
			display.timerExec(150, new Runnable() {
				public void run() {
					if (gen != generation)
						return;
					if (Panel.panelShell == null || !Panel.panelShell.isVisible() || building()) {
						display.timerExec(100, this);
						return;
					}
					next(steps, i + 1, gen);
					steps[i].run();
				}
			});
	}

	/**
	 * The channel tables are being built, a download runs with no message box to answer, or a
	 * window is being opened (it dispatches events).
	 */
	private static boolean building() {
		for (Shell s : display.getShells())
			if (!s.isDisposed() && (Language.get(76).equals(s.getText())
					|| Language.get(99).equals(s.getText()) && shell(Language.get(152)) == null
							&& shell(Language.get(153)) == null))
				return true;
		for (StackTraceElement e : Thread.currentThread().getStackTrace())
			if (e.getClassName().equals(Shell.class.getName()) && e.getMethodName().equals("open"))
				return true;
		return false;
	}

	/** The newest open shell with this title, or null. */
	public static Shell shell(String title) {
		Shell found = null;
		for (Shell s : display.getShells())
			if (!s.isDisposed() && s.isVisible() && title.equals(s.getText()))
				found = s;
		return found;
	}

	/** The text of the open message box (Panel.say or ask). */
	public static String message() {
		Shell box = shell(Language.get(152));
		if (box == null)
			box = shell(Language.get(153));
		if (box == null)
			throw new AssertionError("no message box open");
		for (Control c : box.getChildren())
			if (c instanceof Label)
				return ((Label) c).getText();
		return null;
	}

	/**
	 * Presses the button with this text in the newest shell that has one; an open message box
	 * goes first, since it is modal over the others.
	 */
	public static void press(String text) {
		Button found = null;
		Shell box = shell(Language.get(152)) != null ? shell(Language.get(152)) : shell(Language.get(153));
		if (box != null)
			found = find(box, text);
		for (Shell s : display.getShells())
			if (box == null && !s.isDisposed() && s.isVisible()) {
				Button b = find(s, text);
				found = (b != null) ? b : found;
			}
		if (found == null)
			throw new AssertionError("no button " + text);
		found.setSelection(true);
		found.notifyListeners(SWT.Selection, null);
	}

	private static Button find(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText()))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = find((Composite) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The channel names in the channel window's tables, table after table. */
	public static List<String> shownNames() {
		List<String> names = new ArrayList<String>();
		for (Table t : tables())
			for (TableItem item : t.getItems())
				names.add(item.getText(1));
		return names;
	}


	/** Chooses the item with this Language text in the channel window's menu bar. */
	public static void menu(int text) {
		MenuItem item = item(Panel.channelShell.getMenuBar(), Language.get(text));
		if (item == null)
			throw new AssertionError("no menu item " + Language.get(text));
		if ((item.getStyle() & (SWT.RADIO | SWT.CHECK)) != 0)
			item.setSelection(item.getStyle() == SWT.RADIO || !item.getSelection());
		item.notifyListeners(SWT.Selection, new Event());
	}

	public static MenuItem item(Menu menu, String text) {
		for (MenuItem item : menu.getItems()) {
			if (text.equals(item.getText()))
				return item;
			MenuItem inner = item.getMenu() == null ? null : item(item.getMenu(), text);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** The channel window's visible tables, in order. */
	public static List<Table> tables() {
		List<Table> tables = new ArrayList<Table>();
		tables(Panel.channelShell, tables);
		return tables;
	}

	private static void tables(Composite parent, List<Table> tables) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table && c.isVisible())
				tables.add((Table) c);
			else if (c instanceof Composite)
				tables((Composite) c, tables);
		}
	}

	/** Selects the rows of these channels in the channel tables, and only those. */
	public static void select(String... names) {
		List<String> wanted = java.util.Arrays.asList(names);
		Table clicked = null;
		for (Table t : tables()) {
			t.deselectAll();
			for (int i = 0; i < t.getItemCount(); i++)
				if (wanted.contains(t.getItem(i).getText(1))) {
					t.select(i);
					clicked = clicked == null ? t : clicked;
				}
		}
		if (clicked != null)
			clicked.notifyListeners(SWT.Selection, new Event());
	}

	/** Opens the panel on the file, runs the steps, then closes it without asking. */
	public static void run(final Panel panel, java.io.File f, Runnable... steps) {
		Runnable[] all = java.util.Arrays.copyOf(steps, steps.length + 1);
		all[steps.length] = () -> {
			if (panel.settings != null)
				panel.settings.allSaved = true;
			panel.quit();
		};
		steps(all);
		panel.open(new String[] {f.getPath()});
	}

	/** Presses Ctrl and a key as the user would, in the channel window. */
	public static void key(char c) {
		Event e = new Event();
		e.character = c;
		e.stateMask = SWT.CTRL;
		Panel.channelShell.notifyListeners(SWT.KeyDown, e);
	}

	/** Chooses the entry at index in the first combo box under parent. */
	public static void combo(Composite parent, int index) {
		org.eclipse.swt.widgets.Combo combo = widgets(parent, org.eclipse.swt.widgets.Combo.class).get(0);
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** The widgets of this type under parent, in the order they were made. */
	public static <T extends Control> List<T> widgets(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(widgets((Composite) c, type));
		}
		return found;
	}

	/** Sends a mouse press of this button to the row of the channel, as a click there would. */
	public static void click(String name, int button) {
		for (Table t : tables())
			for (TableItem item : t.getItems())
				if (name.equals(item.getText(1))) {
					Event e = new Event();
					e.button = button;
					e.x = item.getBounds(1).x + 2;
					e.y = item.getBounds(1).y + 2;
					t.notifyListeners(SWT.MouseDown, e);
					return;
				}
		throw new AssertionError("no row " + name);
	}

	/** Chooses the item with this Language text in the right-click menu of the first table. */
	public static void popup(int text) {
		MenuItem item = item(tables().get(0).getMenu(), Language.get(text));
		item.notifyListeners(SWT.Selection, new Event());
	}

	/** Closes whatever a failed test left open. */
	public static void closeAll() {
		generation++;
		for (Shell s : display.getShells())
			s.dispose();
	}
}
