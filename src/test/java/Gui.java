import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Drives the real windows on the display: steps run one after another while the program's event
 * loop runs, and modal boxes are answered from here.
 */
public class Gui {

	public static final Display display = Display.getDefault();

	/**
	 * Schedules the steps, 150 ms apart. Each next step is scheduled before the current one runs,
	 * so a step may open a modal box and a later step answers it. A step waits while the panel is
	 * not open yet or the channel tables are being built: opening a window dispatches events too.
	 */
	public static void steps(Runnable... steps) {
		next(steps, 0);
	}

	private static void next(final Runnable[] steps, final int i) {
		if (i < steps.length)
			display.timerExec(150, new Runnable() {
				public void run() {
					if (Panel.panelShell == null || !Panel.panelShell.isVisible() || building()) {
						display.timerExec(100, this);
						return;
					}
					next(steps, i + 1);
					steps[i].run();
				}
			});
	}

	private static boolean building() {
		for (Shell s : display.getShells())
			if (!s.isDisposed() && Language.get(76).equals(s.getText()))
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

	/** Presses the button with this text in the newest shell that has one. */
	public static void press(String text) {
		Button found = null;
		for (Shell s : display.getShells())
			if (!s.isDisposed() && s.isVisible()) {
				Button b = find(s, text);
				if (b != null)
					found = b;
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
		collect(Panel.channelShell, names);
		return names;
	}

	private static void collect(Composite parent, List<String> names) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Table && c.isVisible())
				for (TableItem item : ((Table) c).getItems())
					names.add(item.getText(1));
			else if (c instanceof Composite)
				collect((Composite) c, names);
		}
	}

	/** Closes whatever a failed test left open. */
	public static void closeAll() {
		for (Shell s : display.getShells())
			s.dispose();
	}
}
