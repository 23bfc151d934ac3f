/*
 * Builds an SWT control window and a channel window holding a ChannelTable, plus a transponder
 * window on demand, and runs the event loop until both main windows are gone. A file goes through
 * load, then loadNewSettings, which runs the merge dialog when a list is already loaded, then
 * install, which passes the settings to the filter, channel table, favourite combo and transponder
 * table. View mode, sort mode and filter state are each copied into both the panel's controls and
 * the channel table's controls, so either window shows the same choice. createContents runs while
 * channelTable is still null, which is why syncViewControls and the favourite combo check for
 * null.
 */
import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The control panel. It owns the windows: its own (panelShell), the channel window (channelShell)
 * with the ChannelTable, and the window of the TransponderTable while that is shown. It loads,
 * merges and saves the settings, and keeps its buttons and the channel window's menu in step.
 */
public class Panel {

	public static Shell panelShell;
	public static Shell channelShell;
	/** Parent of the editors; the channel window. */
	public static Shell primaryShell;
	public static boolean SPSCUpdate = false;
	/** Global shortcuts are off while this is set or an editor is open. */
	public static boolean disableKeys = false;
	public static int nbrEditors = 0;
	public static SortMode sortMode;

	public MyFilter filter = null;
	public CopyBuffer copyBuffer;
	public List selectedList;
	public List bufferList;
	public Button unsortedButton;
	public Button alphabeticallyButton;

	private Button numericButton;
	/**
	 * Null until the first successful load; handlers that rebuild tables skip that step or return
	 * early while it is null.
	 */
	Settings settings = null;
	ChannelTable channelTable;
	private TransponderTable transponderTable;
	/**
	 * Null or disposed whenever the channels-only layout is active; its Dispose listener also
	 * clears transponderTable.
	 */
	private Shell transponderShell;
	/** The view: mode 1 TV, 2 radio, 3 both; favList 0 global, 1..9 a favourite list. */
	private int mode = 1;
	private int favList = 0;
	/**
	 * The order matches the on array in syncViewControls: TV, radio, both, favourite TV, favourite
	 * radio.
	 */
	private Button[] modeButtons = new Button[5];
	private Combo favCombo;
	private Button filterCheck;
	private Button transpondersButton;
	private Button channelsButton;
	private Button undoButton;
	private Button redoButton;

	//-----------------------------------------------------------------------
	// messages

	public static void say(String msg) {
		dialog(msg, Language.get(152), new String[] {"OK"});
	}

	public static boolean ask(String msg) {
		// Yes is index 0, so only Yes gives true; closing the box gives -1 and so false.
		return dialog(msg, Language.get(153), new String[] {"Yes", "No"}) == 0;
	}

	public static int ask(String msg, String[] buttons) {
		return dialog(msg, Language.get(153), buttons);
	}

	/**
	 * A modal box with one button per string; returns the index pressed, -1 when closed. Called
	 * off the UI thread, it runs there and waits.
	 */
	private static int dialog(final String msg, final String title, final String[] buttons) {
		final Display display = Display.getDefault();
		// A one-element array lets the anonymous listeners and the syncExec runnable write the
		// result.
		final int[] pressed = {-1};
		// SWT widgets may only be built on the display thread; syncExec blocks until the nested
		// call finishes, so pressed[0] is set before it is returned.
		if (display.getThread() != Thread.currentThread()) {
			display.syncExec(new Runnable() {
				public void run() {
					pressed[0] = dialog(msg, title, buttons);
				}
			});
			return pressed[0];
		}
		// Before the panel exists or after it is disposed, a temporary shell serves as parent and
		// is disposed once the box closes.
		boolean ownParent = panelShell == null || panelShell.isDisposed();
		Shell parent = ownParent ? new Shell(display) : panelShell;
		final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		// One equal-width column per button; the label spans all of them.
		shell.setLayout(new GridLayout(buttons.length, true));
		Label label = new Label(shell, SWT.WRAP);
		label.setText(msg);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, buttons.length, 1));
		for (int i = 0; i < buttons.length; i++) {
			final int index = i;
			Button b = new Button(shell, SWT.PUSH);
			b.setText(buttons[i]);
			b.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			b.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					pressed[0] = index;
					shell.dispose();
				}
			});
			// The first button is the default, so Enter picks index 0 (OK or Yes).
			if (i == 0)
				shell.setDefaultButton(b);
		}
		shell.pack();
		shell.open();
		// A nested event loop keeps the call waiting until a button or the close box disposes the
		// shell.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
		if (ownParent)
			parent.dispose();
		return pressed[0];
	}

	//-----------------------------------------------------------------------
	// windows

	/**
	 * Builds the windows, loads argv[0] when given, and runs until both windows are closed.
	 */
	public void open(String[] argv) {
		Display display = Display.getDefault();
		// The panel shell must exist before createContents, because every group is parented on it.
		panelShell = new Shell(display);
		createContents();
		channelShell = new Shell(display);
		primaryShell = channelShell;
		Listener quitOnClose = new Listener() {
			public void handleEvent(Event e) {
				// The close is cancelled here and left to quit, which keeps both windows open when
				// the user declines to lose unsaved changes.
				e.doit = false;
				quit();
			}
		};
		panelShell.addListener(SWT.Close, quitOnClose);
		channelShell.addListener(SWT.Close, quitOnClose);
		sortMode = new SortMode(channelShell);
		copyBuffer = new CopyBuffer(this);
		panelShell.pack();
		// The channel window is placed right of the packed panel with a 10-pixel gap.
		channelShell.setBounds(panelShell.getSize().x + 10, 0, 900, 650);
		channelTable = new ChannelTable(channelShell, settings, this);
		panelShell.open();
		// Called again now that channelTable exists, so the channel window's menu items match the
		// radios too.
		syncViewControls();
		if (argv.length > 0)
			load(argv[0]);
		// quit disposes both shells, which ends this loop.
		while (!panelShell.isDisposed() || !channelShell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}

	private Group group(Composite parent, int text, int columns) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(Language.get(text));
		g.setLayout(new GridLayout(columns, false));
		g.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return g;
	}

	private Button button(Composite parent, int style, int text, SelectionAdapter action) {
		Button b = new Button(parent, style);
		b.setText(Language.get(text));
		b.addSelectionListener(action);
		return b;
	}

	/**
	 * A radio button reports its own deselection too; the action runs only for the one chosen.
	 */
	private Button radio(Composite parent, int text, final Runnable action) {
		final Button b = new Button(parent, SWT.RADIO);
		b.setText(Language.get(text));
		b.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT also sends a selection event to the radio being switched off; checking
				// getSelection keeps the action from running twice.
				if (b.getSelection())
					action.run();
			}
		});
		return b;
	}

	private void createContents() {
		panelShell.setLayout(new GridLayout());

		Group io = group(panelShell, 157, 4);
		button(io, SWT.PUSH, 19, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { loadDialog(); }
		});
		button(io, SWT.PUSH, 20, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { saveDialog(); }
		});
		button(io, SWT.PUSH, 21, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { saveConfigDialog(); }
		});
		button(io, SWT.PUSH, 26, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { quit(); }
		});

		Group modes = group(panelShell, 36, 1);
		modeButtons[0] = radio(modes, 37, new Runnable() {
			// Each step goes through setMode, so this ends as mode 1 with favList 0.
			public void run() { selectTV(); selectGlobalList(); }
		});
		modeButtons[1] = radio(modes, 38, new Runnable() {
			public void run() { selectRadio(); selectGlobalList(); }
		});
		modeButtons[2] = radio(modes, 39, new Runnable() {
			public void run() { selectTVandRadio(); }
		});
		modeButtons[3] = radio(modes, 40, new Runnable() {
			// favList is set to Channel.currentFav first, then the mode to 1; the two calls
			// together give the favourite TV view.
			public void run() { selectFavList(); selectTV(); }
		});
		modeButtons[4] = radio(modes, 41, new Runnable() {
			public void run() { selectFavList(); selectRadio(); }
		});
		Group favs = group(panelShell, 155, 1);
		favCombo = new Combo(favs, SWT.READ_ONLY);
		favCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		favCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Combo index 0 maps to favourite 1; with nothing selected, -1 gives 0. If a
				// favourite list is on show, the view switches to the new list; otherwise only the
				// tables are rebuilt.
				Channel.currentFav = favCombo.getSelectionIndex() + 1;
				if (favList > 0)
					selectFavList();
				else if (channelTable != null && settings != null)
					channelTable.createTables(null, true, false);
			}
		});

		Group sort = group(panelShell, 159, 1);
		unsortedButton = radio(sort, 160, new Runnable() {
			public void run() { activateUnsorted(); }
		});
		alphabeticallyButton = radio(sort, 161, new Runnable() {
			public void run() { activateAlpha(); }
		});
		numericButton = radio(sort, 162, new Runnable() {
			public void run() { activateNum(); }
		});
		// The initial choice comes from the static Channel.sortMode, so it matches whatever was
		// set before the panel was built.
		unsortedButton.setSelection(Channel.sortMode == Channel.SORT_UNSORTED);
		alphabeticallyButton.setSelection(Channel.sortMode == Channel.SORT_NAME);
		numericButton.setSelection(Channel.sortMode == Channel.SORT_NUMBER);

		Group filt = group(panelShell, 46, 2);
		button(filt, SWT.PUSH, 47, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { dialogFilter(); }
		});
		filterCheck = button(filt, SWT.CHECK, 158, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { activateFilter(filterCheck.getSelection()); }
		});
		// Stays disabled until dialogFilter has created a filter.
		filterCheck.setEnabled(false);

		Group lay = group(panelShell, 42, 1);
		transpondersButton = radio(lay, 176, new Runnable() {
			public void run() { layoutTransponders(); }
		});
		channelsButton = radio(lay, 44, new Runnable() {
			public void run() { layoutChannels(); }
		});
		channelsButton.setSelection(true);

		Composite undo = new Composite(panelShell, SWT.NONE);
		undo.setLayout(new RowLayout());
		undoButton = button(undo, SWT.PUSH, 164, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { activateUndo(); }
		});
		redoButton = button(undo, SWT.PUSH, 165, new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { activateRedo(); }
		});
		// Enabled state comes from Settings' static undo and redo state, so it is valid even
		// before any file is loaded.
		redrawUndoButtons();

		Group sel = group(panelShell, 169, 1);
		selectedList = new List(sel, SWT.V_SCROLL | SWT.BORDER);
		selectedList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		((GridData) selectedList.getLayoutData()).heightHint = 100;
		Group buf = group(panelShell, 170, 1);
		bufferList = new List(buf, SWT.V_SCROLL | SWT.BORDER);
		bufferList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		((GridData) bufferList.getLayoutData()).heightHint = 100;
	}

	//-----------------------------------------------------------------------
	// files

	public void loadDialog() {
		FileDialog dialog = new FileDialog(panelShell, SWT.OPEN);
		dialog.setFilterNames(new String[] {Language.get(177)});
		dialog.setFilterExtensions(new String[] {"*.si"});
		String path = dialog.open();
		if (path != null)
			load(path);
	}

	void load(String path) {
		Settings s = new Settings(path, this);
		// A file that yields no channels is rejected outright; one that fails verify is used only
		// if the user agrees.
		if (s.nbrChannels == 0) {
			say(Language.get(175));
			return;
		}
		if (!s.verify() && !ask(Language.get(174)))
			return;
		Settings old = settings;
		// The merge dialog may keep the old settings, so the window titles change only when
		// settings was actually replaced.
		loadNewSettings(s, false);
		if (settings != old) {
			panelShell.setText(path);
			channelShell.setText(path);
		}
	}

	/**
	 * Installs s; when a list is already loaded, the merge dialog decides what comes of the two.
	 */
	public void loadNewSettings(Settings s, boolean keepOldContext) {
		if (settings != null) {
			MergeDialog merge = new MergeDialog(primaryShell, keepOldContext);
			merge.oldSettings = settings;
			merge.newSettings = s;
			merge.open();
			// The dialog may replace newSettings. If it hands back the current settings, nothing
			// changes; otherwise the old ones are stored before the switch.
			s = merge.newSettings;
			if (s == settings)
				return;
			settings.store();
		}
		install(s);
	}

	/**
	 * Shows s everywhere: channel tables, transponder table, filter, favourite names.
	 */
	private void install(Settings s) {
		settings = s;
		if (filter != null)
			filter.reset(s);
		channelTable.reset(s);
		favCombo.setItems(s.favName);
		// Favourite n sits at combo index n-1, matching the combo's listener.
		favCombo.select(Channel.currentFav - 1);
		buildTransponderTable();
		// Full mode and favList are passed here, whereas setMode may pass -1 for the part that
		// stays unchanged.
		channelTable.setMode(mode, favList);
		channelTable.createTables(null, true, false);
		redrawUndoButtons();
	}

	public void saveDialog() {
		if (settings == null)
			return;
		FileDialog dialog = new FileDialog(panelShell, SWT.SAVE);
		dialog.setFilterNames(new String[] {Language.get(177)});
		dialog.setFilterExtensions(new String[] {"*.si"});
		String path = dialog.open();
		if (path != null)
			save(path);
	}

	void save(String path) {
		// Tables are rebuilt only when writeToFile reports success.
		if (settings.writeToFile(path))
			channelTable.createTables(null, true, true);
	}

	public void saveConfigDialog() {
		FileDialog dialog = new FileDialog(panelShell, SWT.SAVE);
		dialog.setFilterNames(new String[] {Language.get(178)});
		dialog.setFilterExtensions(new String[] {"*.ini"});
		String path = dialog.open();
		if (path != null)
			saveConfig(path);
	}

	void saveConfig(String path) {
		// An existing file is overwritten only after the user confirms; the question is built from
		// two texts around the path.
		if (new File(path).exists() && !ask(Language.get(180) + path + Language.get(179)))
			return;
		try {
			Config.write(path);
		} catch (IOException e) {
			// Write failures are shown in a box rather than passed to the caller.
			say(Language.get(182) + e + Language.get(181));
		}
	}

	public void quit() {
		// With unsaved changes, answering No keeps every window open. The transponder window is
		// disposed first, so its Dispose listener still finds the panel's buttons alive.
		if (settings != null && !settings.allSaved && !ask(Language.get(151)))
			return;
		if (transponderShell != null && !transponderShell.isDisposed())
			transponderShell.dispose();
		channelShell.dispose();
		panelShell.dispose();
	}

	//-----------------------------------------------------------------------
	// view modes

	private void setMode(int newMode, int newFavList) {
		// -1 means keep the current value: selectFavList keeps the mode, and selectTV keeps the
		// list. The raw arguments, -1 included, are passed on to the channel table.
		if (newMode != -1)
			mode = newMode;
		if (newFavList != -1)
			favList = newFavList;
		syncViewControls();
		if (settings != null)
			channelTable.setMode(newMode, newFavList);
	}

	/**
	 * Sets the panel's radios and the channel window's menu to the current view.
	 */
	private void syncViewControls() {
		// Exactly one entry is true for any mode 1..3. For example, mode 2 with favList 3 sets
		// only on[4], favourite radio.
		boolean[] on = {mode == 1 && favList == 0, mode == 2 && favList == 0, mode == 3,
				mode == 1 && favList > 0, mode == 2 && favList > 0};
		for (int i = 0; i < on.length; i++)
			modeButtons[i].setSelection(on[i]);
		if (channelTable == null)
			return;
		channelTable.allTVItem.setSelection(on[0]);
		channelTable.allRadioItem.setSelection(on[1]);
		channelTable.allChannelsItem.setSelection(on[2]);
		channelTable.favsTVItem.setSelection(on[3]);
		channelTable.favsRadioItem.setSelection(on[4]);
	}

	public void selectTV() {
		setMode(1, -1);
	}

	public void selectRadio() {
		setMode(2, -1);
	}

	public void selectTVandRadio() {
		setMode(3, 0);
	}

	public void selectFavList() {
		setMode(-1, Channel.currentFav);
	}

	public void selectGlobalList() {
		setMode(-1, 0);
	}

	//-----------------------------------------------------------------------
	// layout

	public void layoutTransponders() {
		transpondersButton.setSelection(true);
		channelsButton.setSelection(false);
		// An open transponder window is reused; a new one opens at the channel window's x, 40
		// pixels below its height.
		if (transponderShell == null || transponderShell.isDisposed()) {
			transponderShell = new Shell(channelShell.getDisplay());
			transponderShell.setText(Language.get(156));
			transponderShell.setLayout(new FillLayout());
			transponderShell.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event e) {
					transponderTable = null;
					// The radios may already be disposed when this window goes down with the
					// application, hence the check.
					if (!transpondersButton.isDisposed()) {
						transpondersButton.setSelection(false);
						channelsButton.setSelection(true);
					}
				}
			});
			transponderShell.setBounds(channelShell.getBounds().x, channelShell.getBounds().height + 40, 700, 500);
			buildTransponderTable();
			transponderShell.open();
		}
		rearrangeChannels();
	}

	public void layoutChannels() {
		channelsButton.setSelection(true);
		transpondersButton.setSelection(false);
		if (transponderShell != null && !transponderShell.isDisposed())
			transponderShell.dispose();
		rearrangeChannels();
	}

	private void rearrangeChannels() {
		channelTable.rearrange();
		if (settings != null)
			channelTable.createTables(null, true, false);
	}

	/**
	 * A new TransponderTable in the transponder window, for the current settings: its satellite
	 * combo is filled only when it is built.
	 */
	private void buildTransponderTable() {
		// Nothing is built without an open window and loaded settings; install calls this for each
		// new settings so the table never shows a replaced list.
		if (transponderShell == null || transponderShell.isDisposed() || settings == null)
			return;
		// Old children are disposed so the new table replaces the previous one instead of stacking
		// under it.
		for (org.eclipse.swt.widgets.Control c : transponderShell.getChildren())
			c.dispose();
		Composite comp = new Composite(transponderShell, SWT.NONE);
		transponderTable = new TransponderTable(comp, settings, this);
		transponderTable.updateTransponderList(false);
		// The window is already open, so it needs a fresh layout after its children change.
		transponderShell.layout(true, true);
	}

	public void updateTransponderTable() {
		if (transponderTable != null)
			transponderTable.updateTransponderList(false);
	}

	public void updateChannelTable() {
		channelTable.createTables(null, true, false);
	}

	public void showTransponder(Channel ch) {
		if (transponderTable != null && ch != null)
			transponderTable.showTransponder(ch.getTransponder());
	}

	//-----------------------------------------------------------------------
	// filter

	public void dialogFilter() {
		if (settings == null)
			return;
		// The filter is created once, against the settings loaded at that moment; later loads
		// reach it through filter.reset in install.
		if (filter == null)
			filter = new MyFilter(channelShell, settings);
		filter.setByUser();
		// From here on, both filter checkboxes can be used.
		channelTable.filterCheckbox.setEnabled(true);
		filterCheck.setEnabled(true);
		if (filter.isActive)
			channelTable.createTables(null, true, true);
	}

	public void activateFilter(boolean active) {
		if (filter == null)
			return;
		// Keeps the panel's checkbox and the channel table's checkbox in step, whichever one was
		// clicked.
		filter.isActive = active;
		filterCheck.setSelection(active);
		channelTable.filterCheckbox.setSelection(active);
		if (settings != null)
			channelTable.createTables(null, true, true);
	}

	//-----------------------------------------------------------------------
	// sorting

	private void setSortMode(int newMode) {
		// The choice lives in the static Channel.sortMode, and the panel's three radios and the
		// channel table's two controls are set to match.
		Channel.sortMode = newMode;
		unsortedButton.setSelection(newMode == Channel.SORT_UNSORTED);
		alphabeticallyButton.setSelection(newMode == Channel.SORT_NAME);
		numericButton.setSelection(newMode == Channel.SORT_NUMBER);
		channelTable.unsortedButton.setSelection(newMode == Channel.SORT_UNSORTED);
		channelTable.sortAlpha.setSelection(newMode == Channel.SORT_NAME);
		if (settings != null)
			channelTable.createTables(null, true, false);
	}

	public void activateUnsorted() {
		setSortMode(Channel.SORT_UNSORTED);
	}

	public void activateAlpha() {
		setSortMode(Channel.SORT_NAME);
	}

	public void activateNum() {
		setSortMode(Channel.SORT_NUMBER);
	}

	//-----------------------------------------------------------------------
	// undo

	public void activateUndo() {
		if (settings == null)
			return;
		// A null result means there is nothing to undo; otherwise the returned settings replace
		// the current ones through install.
		Settings s = settings.undo(filter);
		if (s != null)
			install(s);
	}

	public void activateRedo() {
		// Redo goes through Settings' static state, so it does not need loaded settings.
		Settings s = Settings.redo(filter);
		if (s != null)
			install(s);
	}

	public void redrawUndoButtons() {
		undoButton.setEnabled(Settings.canUndo());
		redoButton.setEnabled(Settings.canRedo());
	}
}
