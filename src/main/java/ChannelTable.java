/*
 * Shows the filtered and sorted channel list as a row of fixed-height SWT tables placed side by
 * side in a scrolled composite, and attaches the window's menu bar, per-table context menus,
 * keyboard shortcuts, mouse drag selection and drag-and-drop to them. createTables asks Settings
 * to index the channels for the current mode and favourite list, then createTable fills table idx
 * with display positions idx*entriesPerTable onward and caches each Channel in filteredAndSorted,
 * so a row maps back either by table*entriesPerTable+row or through the 1-based "Dsp" column.
 * Editing actions (paste, move, delete, sort, favourites) change filter indices in Settings,
 * mostly after settings.store(), and then call createTables to redraw. rearrange must run before
 * createTables, because it measures the row height and sets entriesPerTable, maxTables and the
 * tables array, and it disposes every existing table.
 */
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ChannelTable {

	// object data
	private Settings settings;
	/**
	 * Outer composite given by the caller; createTables and disposeTables return early once it is
	 * null or disposed.
	 */
	private Composite channelComp;
	/**
	 * Shell that hidden, reusable tables are reparented to when fewer tables are needed;
	 * createTable moves them back under child when they are used again.
	 */
	private Shell unusedTables;
	/**
	 * Content of the scrolled composite; its FillLayout places every visible table side by side,
	 * each taking an equal share of the width.
	 */
	private Composite child;
	/**
	 * Scroll area whose minimum size is set to nbrTables * tableWidth wide, so the horizontal
	 * scrollbar reaches every table.
	 */
	ScrolledComposite sc;
	private final int tableStyle = SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION;

	// basic GUI settings
	static int tableItemHeight;
	/**
	 * Nominal pixel width per table used for the scroll area's minimum width; changed through the
	 * dimensions dialog, which then rebuilds the tables.
	 */
	static int tableWidth = 120;
	/**
	 * Width of the "Pos" column, applied to new tables and pushed to every allocated table when
	 * changed in the dimensions dialog.
	 */
	static int posWidth = 29;
	static boolean linesVisible = false;
	static int spaceBelowTables = 50;
	/**
	 * Rows subtracted from a table's visible height when rearrange computes entriesPerTable.
	 */
	static int linesBelowTable = 9;
	/**
	 * Row count per table, and the stride for every position lookup: display position i sits in
	 * table i / entriesPerTable at row i % entriesPerTable. With 50 per table, position 123 is
	 * table 2, row 23.
	 */
	static int entriesPerTable = 50;
	/**
	 * Capacity of the tables array, recomputed by rearrange as CHANNELSMAX / entriesPerTable + 1
	 * so that the integer division's remainder still gets a table.
	 */
	static int maxTables = 4000;

	// reference to main panel
	public Panel controlPanel;

	// channel list which is sorted or filtered
	private int mode;
	/**
	 * Chosen favourite list, -1 until set. The code treats 0 as the global list (edits there call
	 * updateIndices) and any positive value as a favourite list, where pasting, creating channels
	 * and adding favourites are refused.
	 */
	private int favList;
	/**
	 * Table slots indexed by table position. With smart rendering, slots below allocatedTables
	 * hold live tables, and those at nbrTables or above may be hidden under unusedTables.
	 */
	private Table[] tables;
	/**
	 * Number of tables currently shown; every selection, focus and drag loop iterates only over
	 * these.
	 */
	private int nbrTables;
	/**
	 * Number of tables created since the last rearrange in smart-rendering mode; createTable
	 * reuses slots below this count and creates a new table for the slot equal to it.
	 */
	private int allocatedTables;
	/**
	 * Channels in display order, filled by createTable and sized to CHANNELSMAX; row r of table t
	 * corresponds to entry t*entriesPerTable + r.
	 */
	private Channel[] filteredAndSorted;

	// data for drag/drop mechanism
	private Channel target;
	/**
	 * True from the first dragSelect call until endDragSelection or abortDragSelect.
	 */
	private boolean dragSelecting;
	/**
	 * Number of channels in the current view. It is refreshed from Settings only when tables are
	 * forced to be rebuilt, and createTable lowers it if the sorted list ends early.
	 */
	private int nbrFiltered;

	// reuse tables instead of recreating them
	private static boolean smartRendering = true;
	/**
	 * Minimum number of milliseconds between two autoscroll steps in checkForScrolling.
	 */
	static int SCROLLDELAY=200;

	// select modes
	public final int SELECTALL = 0;
	public final int SELECTTABLE = 1;
	public final int DESELECT = 0;
	public final int SELECT = 1;
	public final int REVERSE = 2;

	// drag/drop related
	private final int dragMode = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
	/**
	 * The text format lets a drag hand plain text to other applications, and ChannelsTransfer
	 * carries Channel objects between tables; drops accept only the latter.
	 */
	private Transfer[] transferFormats = new Transfer[] {TextTransfer.getInstance(), ChannelsTransfer.getInstance()};

	/**
	 * Index of the highest table filled by the latest createTables, or -1 when no table was
	 * filled.
	 */
	int lastUsedTable = -1;
	/**
	 * Table to focus after a redraw: the table that contains channelToFocus, otherwise the first
	 * table that already had focus.
	 */
	private Table tableToFocus;
	/**
	 * Progress bar of the createTables progress shell; createTable advances it per row and checks
	 * whether it is disposed, because the shell is disposed after each build.
	 */
	private ProgressBar progressBar = null;

	/**
	 * Time of the last autoscroll, shared by all tables, so quick mouse or drag-over events scroll
	 * at most once per SCROLLDELAY.
	 */
	private static long lastAutoscroll = 0;

	// right corner menu elements
	public MenuItem allTVItem;
	public MenuItem allRadioItem;
	public MenuItem allChannelsItem;
	public MenuItem favsTVItem;
	public MenuItem favsRadioItem;
	public MenuItem setFilterItem;
	public MenuItem filterCheckbox;
	public MenuItem favcleanCheckbox;
	public MenuItem SPSCCheckbox;
	public MenuItem unsortedButton;
	public MenuItem sortAlpha;

	/**
	 * For internal use with dragSelect() method only.
	 */
	private int nbrDragSelected = 0;

	/**
	 * For internal use with dragSelect() method only.
	 */
	private boolean[] oldSelectionStates;

	/**
	 * For internal use with dragSelect() method only.
	 */
	private int dragSelectionHook;

	/**
	 * Constructor.
	 *
	 * @param sh main panel containing the channel table.
	 * @param s Settings object to use.
	 * @param p Panel
	 */
	public ChannelTable(Composite sh, Settings s, Panel p) {
		settings = s;
		channelComp = sh;
		// Child shell of the channel shell that is never opened here; it only parents tables
		// hidden by smart rendering.
		unusedTables = new Shell(Panel.channelShell);
		controlPanel = p;
		target = null;
		dragSelecting = false;

		// global key handler
		Display.getDefault().addFilter(SWT.KeyDown, new Listener() {
			// A Display filter sees every KeyDown event before the focused widget does, so these
			// shortcuts also work when focus is outside the tables; handleGlobalKey decides
			// whether to consume the event.
			public void handleEvent(Event e) {
				handleGlobalKey(e);
			}
		});

		// main application menu
		Menu menu = new Menu(Panel.channelShell, SWT.BAR);
		// The menu bar belongs to the channel shell; the composite passed in only hosts the
		// tables.
		Panel.channelShell.setMenuBar(menu);

		// arrange tables
		MenuItem fitMenuItem = new MenuItem(menu, SWT.NONE);
		// rearrange disposes all tables and resets the table counts, so createTables must follow
		// with forceNewTables set to build them again.
		fitMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				rearrange();
				createTables(null, true, false);
			}
		});
		fitMenuItem.setText(Language.get(280));

		// cascading menu "file"
		MenuItem fileMenuItem = new MenuItem(menu, SWT.CASCADE);
		fileMenuItem.setText(Language.get(18));
		Menu fileMenu = new Menu(fileMenuItem);
		fileMenuItem.setMenu(fileMenu);
		// - load
		MenuItem loadMenuItem = new MenuItem(fileMenu, SWT.NONE);
		loadMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.loadDialog();
			}
		});
		loadMenuItem.setText(Language.get(19));
		// - save channels
		MenuItem saveMenuItem = new MenuItem(fileMenu, SWT.NONE);
		saveMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.saveDialog();
			}
		});
		saveMenuItem.setText(Language.get(20));
		// - save config
		MenuItem saveConfigMenuItem = new MenuItem(fileMenu, SWT.NONE);
		saveConfigMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.saveConfigDialog();
			}
		});
		saveConfigMenuItem.setText(Language.get(21));
		// - separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// - linowsat
		MenuItem linowsatMenuItem = new MenuItem(fileMenu, SWT.NONE);
		linowsatMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// disableKeys makes handleGlobalKey ignore keys while the dialog runs; it is
				// cleared after open returns and the temporary parent shell is disposed. The other
				// dialog items follow the same pattern.
				Panel.disableKeys = true;
				Shell shell = new Shell(Panel.channelShell);
				Linowsat dialog = new Linowsat(shell, settings, controlPanel);
				dialog.open();
				shell.dispose();
				Panel.disableKeys = false;
			}
		});
		linowsatMenuItem.setText(Language.get(22));
		// - lyngsat
		MenuItem lyngsatMenuItem = new MenuItem(fileMenu, SWT.NONE);
		lyngsatMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Panel.disableKeys = true;
				Shell shell = new Shell(Panel.channelShell);
				Lyngsat dialog = new Lyngsat(shell, settings, controlPanel);
				dialog.open();
				shell.dispose();
				Panel.disableKeys = false;
			}
		});
		lyngsatMenuItem.setText(Language.get(23));
		// - spsc checkbox
		SPSCCheckbox = new MenuItem(fileMenu, SWT.CHECK);
		SPSCCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The checkbox only mirrors Panel.SPSCUpdate; createTable reads each channel's own
				// getSPSC flag when filling the PID columns.
				Panel.SPSCUpdate = SPSCCheckbox.getSelection();
			}
		});
		SPSCCheckbox.setText(Language.get(24));
		SPSCCheckbox.setSelection(Panel.SPSCUpdate);
		// separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// - context updating
		MenuItem contextMenuItem = new MenuItem(fileMenu, SWT.NONE);
		contextMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Panel.disableKeys = true;
				Shell shell = new Shell(Panel.channelShell);
				Context dialog = new Context(shell, settings);
				dialog.open();
				shell.dispose();
				Panel.disableKeys = false;
			}
		});
		contextMenuItem.setText(Language.get(25));
		// The context updating item is created but disabled, so its listener does not run from the
		// menu.
		contextMenuItem.setEnabled(false);
		// separator
		new MenuItem(fileMenu, SWT.SEPARATOR);
		// - quit
		MenuItem quitMenuItem = new MenuItem(fileMenu, SWT.NONE);
		quitMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.quit();
			}
		});
		quitMenuItem.setText(Language.get(26));

		// cascading menu "edit"
		MenuItem editMenuItem = new MenuItem(menu, SWT.CASCADE);
		editMenuItem.setText(Language.get(27));
		Menu editMenu = new Menu(editMenuItem);
		editMenuItem.setMenu(editMenu);
		// - copy
		MenuItem copycMenuItem = new MenuItem(editMenu, SWT.NONE);
		copycMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copySelection();
				// Each menu action resets target, so a later context-menu action does not reuse
				// the row from an earlier right click.
				target = null;
			}
		});
		copycMenuItem.setText(Language.get(28));
		// - cut
		MenuItem deletedelMenuItem = new MenuItem(editMenu, SWT.NONE);
		deletedelMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteSelection(true);
				target = null;
			}
		});
		deletedelMenuItem.setText(Language.get(29));
		// - delete
		MenuItem deleteMenuItem = new MenuItem(editMenu, SWT.NONE);
		deleteMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteSelection(false);
				target = null;
			}
		});
		deleteMenuItem.setText(Language.get(30));
		// - paste
		MenuItem pasteMenuItem = new MenuItem(editMenu, SWT.NONE);
		pasteMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				target = null;
				// With a null target, pasteBuffer keeps targetPos at 0, so the buffer is inserted
				// at the start of the current list.
				pasteBuffer(null, false);
			}
		});
		pasteMenuItem.setText(Language.get(281));
		// - paste system buffer
		MenuItem importBufferItem = new MenuItem(editMenu, SWT.NONE);
		importBufferItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				target = null;
				// Fills the copy buffer from the system clipboard instead of pasting into the
				// tables.
				controlPanel.copyBuffer.importBuffer(settings);
			}
		});
		importBufferItem.setText(Language.get(295));
		// - separator
		new MenuItem(editMenu, SWT.SEPARATOR);
		// - add to fav
		MenuItem addToFavMenuItem = new MenuItem(editMenu, SWT.NONE);
		addToFavMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setFavForSelection(true);
				target = null;
			}
		});
		addToFavMenuItem.setText(Language.get(31));
		// - delete from fav
		MenuItem deleteFromFavMenuItem = new MenuItem(editMenu, SWT.NONE);
		deleteFromFavMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setFavForSelection(false);
				target = null;
			}
		});
		deleteFromFavMenuItem.setText(Language.get(32));
		// - favourites cleanup
		favcleanCheckbox = new MenuItem(editMenu, SWT.CHECK);
		favcleanCheckbox.setText(Language.get(33));
		// Starts checked, so pasted channels lose their favourite entries (removeFavs) unless the
		// user clears the checkbox.
		favcleanCheckbox.setSelection(true);
		// - separator
		new MenuItem(editMenu, SWT.SEPARATOR);
		// - modify satellites
		MenuItem editSatsItem = new MenuItem(editMenu, SWT.NONE);
		editSatsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Editors need a Settings object; without one the item does nothing.
				if (settings == null)
					return;
				SatEditor editor = new SatEditor(Panel.primaryShell);
				editor.open(settings);
				// After satellites are edited, the tables and the transponder view are rebuilt so
				// that satellite names shown in each row are refreshed.
				createTables(null, true, true);
			}
		});
		editSatsItem.setText(Language.get(34));
		// - modify providers
		MenuItem editProvsItem = new MenuItem(editMenu, SWT.NONE);
		editProvsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (settings == null)
					return;
				ProviderEditor editor = new ProviderEditor(Panel.primaryShell);
				editor.open(settings);
			}
		});
		editProvsItem.setText(Language.get(35));

		// cascading menu "mode"
		MenuItem modeMenuItem = new MenuItem(menu, SWT.CASCADE);
		modeMenuItem.setText(Language.get(36));
		Menu modeMenu = new Menu(modeMenuItem);
		modeMenuItem.setMenu(modeMenu);
		// - all TV
		allTVItem = new MenuItem(modeMenu, SWT.RADIO);
		allTVItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each mode radio item forwards to the panel, which then calls back into setMode;
				// the fav items choose the list first and the type second.
				controlPanel.selectTV();
				controlPanel.selectGlobalList();
			}
		});
		allTVItem.setText(Language.get(37));
		// - all Radio
		allRadioItem = new MenuItem(modeMenu, SWT.RADIO);
		allRadioItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.selectRadio();
				controlPanel.selectGlobalList();
			}
		});
		allRadioItem.setText(Language.get(38));
		// - all channels
		allChannelsItem = new MenuItem(modeMenu, SWT.RADIO);
		allChannelsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.selectTVandRadio();
			}
		});
		allChannelsItem.setText(Language.get(39));
		// - separator
		new MenuItem(modeMenu, SWT.SEPARATOR);
		// - favorites tv
		favsTVItem = new MenuItem(modeMenu, SWT.RADIO);
		favsTVItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.selectFavList();
				controlPanel.selectTV();
			}
		});
		favsTVItem.setText(Language.get(40));
		// - favorites Radio
		favsRadioItem = new MenuItem(modeMenu, SWT.RADIO);
		favsRadioItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.selectFavList();
				controlPanel.selectRadio();
			}
		});
		favsRadioItem.setText(Language.get(41));

		// cascading menu "layout"
		MenuItem layoutMenuItem = new MenuItem(menu, SWT.CASCADE);
		layoutMenuItem.setText(Language.get(42));
		Menu layoutMenu = new Menu(layoutMenuItem);
		layoutMenuItem.setMenu(layoutMenu);
		// - channel/tx viewer
		MenuItem channelsTranspondersMenuItem = new MenuItem(layoutMenu, SWT.NONE);
		channelsTranspondersMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.layoutTransponders();
			}
		});
		channelsTranspondersMenuItem.setText(Language.get(43));
		// - channel viewer
		MenuItem channelsMenuItem = new MenuItem(layoutMenu, SWT.NONE);
		channelsMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.layoutChannels();
			}
		});
		channelsMenuItem.setText(Language.get(44));
		// - separator
		new MenuItem(layoutMenu, SWT.SEPARATOR);
		// - dimensions
		MenuItem widthMenuItem = new MenuItem(layoutMenu, SWT.NONE);
		widthMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Panel.disableKeys = true;
				// The dialog is preset from the static layout values and read back after open
				// returns.
				TableWidthDialog dialog = new TableWidthDialog(Panel.channelShell);
				dialog.valColWidth = tableWidth ;
				dialog.valPosWidth = posWidth;
				dialog.valVisibleLines = linesVisible;
				dialog.open();
				Panel.disableKeys = false;
				// Pos width and grid lines are set directly on column 0 of every allocated table,
				// including hidden ones, because createTable only sets them when it builds a
				// table's columns; the table width needs the full rebuild that follows.
				if (posWidth != dialog.valPosWidth || linesVisible != dialog.valVisibleLines) {
					posWidth = dialog.valPosWidth;
					linesVisible = dialog.valVisibleLines;
					for (int t = 0; t < allocatedTables; t++) {
						tables[t].setLinesVisible(linesVisible);
						tables[t].getColumn(0).setWidth(posWidth);
					}
				}
				tableWidth = dialog.valColWidth;
				createTables(null, true, false);
			}
		});
		widthMenuItem.setText(Language.get(45));

		// cascading menu "filter"
		MenuItem filterMenuItem = new MenuItem(menu, SWT.CASCADE);
		filterMenuItem.setText(Language.get(46));
		Menu filterMenu = new Menu(filterMenuItem);
		filterMenuItem.setMenu(filterMenu);
		// - set filter
		setFilterItem = new MenuItem(filterMenu, SWT.NONE);
		setFilterItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.dialogFilter();
			}
		});
		setFilterItem.setText(Language.get(47));
		// - activate filter
		filterCheckbox = new MenuItem(filterMenu, SWT.CHECK);
		filterCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.activateFilter(filterCheckbox.getSelection());
			}
		});
		filterCheckbox.setText(Language.get(48));
		// Filtering can only be switched on when the panel already has a filter defined.
		filterCheckbox.setEnabled(controlPanel.filter != null);

		// cascading menu "sort"
		MenuItem sortMenuItem = new MenuItem(menu, SWT.CASCADE);
		sortMenuItem.setText(Language.get(49));
		Menu sortMenu = new Menu(sortMenuItem);
		sortMenuItem.setMenu(sortMenu);
		// - unsorted
		unsortedButton = new MenuItem(sortMenu, SWT.RADIO);
		unsortedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.activateUnsorted();
			}
		});
		unsortedButton.setText(Language.get(50));
		// - alphabetically
		sortAlpha = new MenuItem(sortMenu, SWT.RADIO);
		sortAlpha.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.activateAlpha();
			}
		});
		sortAlpha.setText(Language.get(51));
		// - initialize menu according to panel
		unsortedButton.setSelection(controlPanel.unsortedButton.getSelection());
		sortAlpha.setSelection(controlPanel.alphabeticallyButton.getSelection());
		// - sort selection
		MenuItem sortItem = new MenuItem(sortMenu, SWT.NONE);
		sortItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sortSelection();
			}
		});
		sortItem.setText(Language.get(284));
		// - separator
		new MenuItem(sortMenu, SWT.SEPARATOR);
		// - sort config
		MenuItem sortConfig = new MenuItem(sortMenu, SWT.NONE);
		sortConfig.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Panel.sortMode.open();
				// The tables are disposed and rebuilt only when Channel.sortMode is 2 after the
				// dialog closes; with smart rendering disposeTables does nothing and the rebuild
				// reuses the tables.
				if (Channel.sortMode == 2) {
					disposeTables();
					createTables(null, true, true);
				}
			}
		});
		sortConfig.setText(Language.get(285));

		// cascading menu "selection"
		MenuItem selectMenuItem = new MenuItem(menu, SWT.CASCADE);
		selectMenuItem.setText(Language.get(53));
		Menu selectionMenu = new Menu(selectMenuItem);
		selectMenuItem.setMenu(selectionMenu);
		// - deselect all
		MenuItem deselectAllMenuItem = new MenuItem(selectionMenu, SWT.NONE);
		deselectAllMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The six selection items are thin wrappers around select(range, action);
				// SELECTTABLE acts only on the table that has keyboard focus.
				select(SELECTALL, DESELECT);
			}
		});
		deselectAllMenuItem.setText(Language.get(54));
		// - select all
		MenuItem selectAllMenuItem = new MenuItem(selectionMenu, SWT.NONE);
		selectAllMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				select(SELECTALL, SELECT);
			}
		});
		selectAllMenuItem.setText(Language.get(55));
		// - reverse selection in all tabs
		MenuItem reverseAllMenuItem = new MenuItem(selectionMenu, SWT.NONE);
		reverseAllMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				select(SELECTALL, REVERSE);
			}
		});
		reverseAllMenuItem.setText(Language.get(56));
		// - separator
		new MenuItem(selectionMenu, SWT.SEPARATOR);
		// - deselect current tab
		MenuItem deselectCurrentColumnMenuItem = new MenuItem(selectionMenu, SWT.NONE);
		deselectCurrentColumnMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				select(SELECTTABLE, DESELECT);
			}
		});
		deselectCurrentColumnMenuItem.setText(Language.get(57));
		// - select current tab
		MenuItem selectColumnMenuItem = new MenuItem(selectionMenu, SWT.NONE);
		selectColumnMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				select(SELECTTABLE, SELECT);
			}
		});
		selectColumnMenuItem.setText(Language.get(58));
		// - reverse selection in current tab
		MenuItem reverseColumnMenuItem = new MenuItem(selectionMenu, SWT.NONE);
		reverseColumnMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				select(SELECTTABLE, REVERSE);
			}
		});
		reverseColumnMenuItem.setText(Language.get(59));

		// undo
		MenuItem undoMenuItem = new MenuItem(menu, SWT.NONE);
		undoMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Undo and redo are handled by the panel, which owns the stored settings states.
				controlPanel.activateUndo();
			}
		});
		undoMenuItem.setText(Language.get(60));

		// redo
		MenuItem redoMenuItem = new MenuItem(menu, SWT.NONE);
		redoMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				controlPanel.activateRedo();
			}
		});
		redoMenuItem.setText(Language.get(61));

		// store
		MenuItem storeMenuItem = new MenuItem(menu, SWT.NONE);
		storeMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				settings.store();
			}
		});
		storeMenuItem.setText(Language.get(62));

		// about
		MenuItem aboutMenuItem = new MenuItem(menu, SWT.NONE);
		aboutMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The lines of the about text are joined with the platform line separator taken
				// from the system properties.
				Panel.say(	"Vantage Editor v0.5 (C) jdoe" +
						System.getProperty("line.separator") +
						Language.get(63) +
						System.getProperty("line.separator") +
						Language.get(64) +
						System.getProperty("line.separator") +
						Language.get(65) +
						System.getProperty("line.separator") +
						Language.get(66) +
						System.getProperty("line.separator") +
						Language.get(67) +
						System.getProperty("line.separator") +
						Language.get(68) +
						System.getProperty("line.separator") +
						Language.get(69) +
						System.getProperty("line.separator") +
						Language.get(70));
			}
		});
		aboutMenuItem.setText(Language.get(71));

		// scrolled composite holding the tables
		channelComp.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Tables are not placed in channelComp directly but in child, the content of this scrolled
		// composite, so that many tables can scroll horizontally.
		sc = new ScrolledComposite(channelComp, SWT.H_SCROLL | SWT.V_SCROLL);
		child = new Composite (sc, SWT.NONE);
		child.setLayout(new FillLayout());
		// With expand enabled, the content fills the viewport whenever the viewport is larger than
		// the minimum size set later.
		sc.setContent(child);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		// ...and arrange tables inside them
		rearrange();
		// Sized to the hard channel limit so any display position is a valid index.
		filteredAndSorted = new Channel[Settings.CHANNELSMAX];
		// Allocated again using the maxTables that rearrange has just computed.
		tables = new Table[maxTables];
		allocatedTables = 0;
		nbrTables = 0;
		// -1 means nothing chosen yet, so the first setMode call with real values always passes
		// its "nothing changed" check.
		mode = -1;
		favList = -1;
	}

	/**
	 * Reset the settings reference.
	 *
	 * @param s
	 */
	public void reset(Settings s) {
		settings = s;
	}

	/**
	 * Rearrange tables depending on new window flags / size.
	 */
	public void rearrange () {
		int height = -1;
		// A very wide temporary minimum size; rearrange replaces it at the end with one based on
		// nbrTables.
		sc.setMinSize(10000 * tableWidth / 2, 100);
		child.layout();
		if (tables != null && tables.length > 0 && tables[0] != null && !tables[0].isDisposed())
			height = tables[0].getClientArea().height;
		// dummy1 has a header and a very wide Pos column like a real table. After layout and
		// opening the shell, its row height and client height are measured, and then both dummies
		// are disposed.
		Table dummy1 = new Table(child, tableStyle);
		dummy1.setHeaderVisible(true);
		TableColumn column = new TableColumn(dummy1, SWT.RIGHT);
		column.setText("Pos");
		column.setWidth(10000 * tableWidth);
		Table dummy2 = new Table(child, tableStyle);
		sc.layout();
		child.layout();
		Panel.channelShell.layout();
		// The shell is laid out and opened before measuring, so the sizes read below come from an
		// open, laid-out window.
		Panel.channelShell.open();
		tableItemHeight = dummy1.getItemHeight();
		height = dummy1.getClientArea().height;
		dummy1.dispose();
		dummy2.dispose();
		// Every allocated table is disposed, hidden ones included, and both counters are reset, so
		// the next createTables with forceNewTables builds all tables again.
		for (int i = 0; i < allocatedTables; i++)
			tables[i].dispose();
		allocatedTables = 0;
		nbrTables = 0;
		// Example: client height 600 and row height 18 give 600/18 = 33, minus 9 = 24 rows per
		// table. The value is clamped to at least 1 because later code divides positions by it.
		entriesPerTable = height / tableItemHeight - linesBelowTable;
		if (entriesPerTable < 1)
			entriesPerTable = 1;
		maxTables = Settings.CHANNELSMAX / entriesPerTable + 1;
		// nbrTables is 0 at this point, so the minimum width is 0 until createTables sets it
		// again.
		sc.setMinSize(nbrTables * tableWidth, entriesPerTable * tableItemHeight);
		child.layout();
		// A fresh array of the new capacity; the old tables are already disposed.
		tables = new Table[maxTables];
	}

	/**
	 * Dispose all tables (does nothing when smart rendering is active).
	 */
	public void disposeTables() {

		// With smart rendering, tables are kept and reused by createTable, so nothing is disposed
		// here.
		if (smartRendering)
			return;

		if (channelComp == null || channelComp.isDisposed())
			return;

		// Slots are not cleared; in non-smart mode a forced createTables resets nbrTables and
		// overwrites the slots with new tables.
		for (int i = 0; i < nbrTables; i++) {
			tables[i].dispose();
		}
	}

	/**
	 * Set the view mode. Filtering will be applied according to that.
	 *
	 * @param newMode
	 * @param newFavList
	 */
	public void setMode(int newMode, int newFavList) {
		// -1 means "keep the current value". Example: setMode(-1, 2) while favList is already 2
		// returns at once, and setMode(-1, 0) switches to list 0 and rebuilds.
		if ((newMode == -1 || newMode == mode) && (newFavList == -1 || newFavList == favList))
			return;
		disposeTables();
		if (newMode != -1)
			mode = newMode;
		if (newFavList != -1)
			favList = newFavList;
		// Channel.sortFavs is true only for a positive favourite list.
		Channel.sortFavs = (favList > 0);
		createTables(null, true, false);
	}

	/**
	 * Get the current view mode.
	 *
	 * see setMode()
	 *
	 * @return mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * SPACE cycles the selection. If the focused table is only partly selected, that table is
	 * selected; if it is fully selected while another table is not, everything is selected;
	 * otherwise (including when no table has focus) everything is deselected.
	 */
	private void toggleSelect() {
		boolean focusedTable = false;
		boolean focusedIsFullySelected = false;
		boolean someAreUnselected = false;

		for (int i = 0; i < nbrTables; i++) {
			Table t = tables[i];
			int count = t.getSelectionCount();
			// An empty table counts as fully selected, because 0 selected equals 0 items.
			boolean fullySelected = (count == t.getItemCount());
			if (!fullySelected)
				someAreUnselected = true;
			if (t.isFocusControl()) {
				focusedTable = true;
				focusedIsFullySelected = fullySelected;
			}
		}

		if (focusedTable && !focusedIsFullySelected)
			select(SELECTTABLE, SELECT);
		else if (nbrTables > 1 && focusedIsFullySelected && someAreUnselected)
			select(SELECTALL, SELECT);
		else
			select(SELECTALL, DESELECT);
	}

	/**
	 * Moves focus to the next (or previous) table that has a selection, wrapping around. If no
	 * table has focus, the search starts at table 0 going forward or at the last table going
	 * backward.
	 */
	private void focusNextSelected(boolean forward) {

		// find the current table and focus on that one first
		int focusNow = forward ? -1 : nbrTables;
		// Scans every shown table in the chosen direction; the last focused table found sets
		// focusNow.
		for (int t = forward ? 0 : nbrTables - 1; forward && t < nbrTables || !forward && t >= 0; t += forward ? +1 : -1)
			if (!tables[t].isDisposed() && tables[t].isFocusControl())
				focusNow = t;

		// now find the next one that is selected
		int nextTable = forward ? focusNow + 1 : focusNow - 1;
		// At most nbrTables steps are taken, so the focused table itself is checked last. Example:
		// with 5 tables and focus on 4, forward checks 0, 1, 2, 3 and then 4.
		for (int i = 0; i < nbrTables; i++) {
			if (nextTable >= nbrTables)
				nextTable = 0;
			else if (nextTable < 0)
				nextTable = nbrTables - 1;
			if (!tables[nextTable].isDisposed() && tables[nextTable].getSelectionCount() > 0) {
				tables[nextTable].forceFocus();
				return;
			}
			nextTable += forward ? +1 : -1;
		}
	}

	/**
	 * The parameter mode is the select action and hides the view-mode field. Every row of every
	 * shown table is mapped to its channel through the Dsp column, the channel's isSelected flag
	 * is changed within the range, and then the widget selection and the panel's name list are
	 * rebuilt from all flags, not only from the changed ones.
	 */
	private void select(int range, int mode) {

		// inform panel as well
		controlPanel.selectedList.removeAll();

		// iterate among all tables and their items
		for (int t = 0; t < nbrTables; t++) {
			for (int i = 0; i < tables[t].getItemCount(); i++) {

				// get channel for table item <i>
				TableItem item = tables[t].getItem(i);
				Channel ch = settings.getSortedChannel(getIndexOfTableItem(item));

				// (de)select channels depending on scope and mode
				if (range == SELECTALL || tables[t].isFocusControl())
					ch.isSelected = (mode == DESELECT) ? false : (mode == SELECT) ? true : !ch.isSelected;

				// tell panel which channel is selected (again)
				if (ch.isSelected) {
					tables[t].select(i);
					controlPanel.selectedList.add(ch.getName());
				}
				else
					tables[t].deselect(i);
			}
		}
	}

	/**
	 * Settings.removeSelection clears the flags first, and then each channel selected in a widget
	 * is flagged again, so the widgets decide the selection. The vector lists channels table by
	 * table.
	 */
	private Vector<Channel> getSelection() {

		Vector<Channel> vec = new Vector<Channel>();

		// iterate among all selected entries
		settings.removeSelection();
		for (int t = 0; t < nbrTables; t++) {
			int[] selected = tables[t].getSelectionIndices();
			for (int item = 0; item < selected.length; item++) {
				Channel ch = filteredAndSorted[t * entriesPerTable + selected[item]];
				// A null slot means the position is past the filled list, so the rest of this
				// table's selection is skipped.
				if (ch == null)
					break;
				ch.isSelected = true;
				vec.add(ch);
			}
		}
		return vec;
	}

	/**
	 * Returns the first selected row of the lowest-numbered table that has a selection, or null
	 * when nothing is selected.
	 */
	private Channel getFirstSelected() {

		// iterate among all selected entries
		for (int t = 0; t < nbrTables; t++) {
			int[] selected = tables[t].getSelectionIndices();
			if (selected.length > 0)
				return filteredAndSorted[t * entriesPerTable + selected[0]];
		}
		return null;
	}

	/**
	 * Reorders only the selected channels among the positions they already occupy. The k-th
	 * channel in sort-mode-2 order takes the filter position of the k-th channel of unsortedVec.
	 * Example: A at 3, B at 7 and C at 10 sorted as C, A, B end with C at 3, A at 7 and B at 10.
	 */
	private void sortSelection() {

		Vector<Channel> sortedVec = getSelection();
		Vector<Channel> unsortedVec = getSelection();
		int nbrSelected = sortedVec.size();
		if (nbrSelected == 0)
			return;

		// store current settings
		settings.store();

		// sort channels (temporarily)
		int oldSortMode = Channel.sortMode;
		// unsortedVec keeps getSelection's order, or is ordered by sort mode 1 when the current
		// mode is 2; map[k] then holds the filter position of its k-th channel.
		if (oldSortMode == 2) {
			Channel.sortMode = 1;
			Collections.sort(unsortedVec);
		}

		// find out insert positions
		int[] map = new int[nbrSelected];
		for (int i = 0; i < nbrFiltered; i++) {
			Channel ch = settings.getFilteredChannel(i);
			int localIndex = unsortedVec.indexOf(ch);
			if (localIndex >= 0)
				map[localIndex] = i;
		}

		// sort channels (finally - as requested)
		Channel.sortMode = 2;
		Collections.sort(sortedVec);
		// The global sort mode is changed only for the duration of the sort and restored right
		// after.
		Channel.sortMode = oldSortMode;

		// set sorted channels
		Channel firstChannel = null;
		for (int i = 0; i < nbrSelected; i++) {
			Channel ch = unsortedVec.get(i);
			int localIndex = sortedVec.indexOf(ch);
			if (localIndex == 0)
				firstChannel = ch;
			settings.setChannelFilterIndex(ch, map[localIndex]);
		}

		if (favList == 0)
			settings.updateIndices();
		// The rows are rewritten in place without new tables, and focus goes to the table holding
		// the first channel of the sorted order.
		createTables(firstChannel, false, false);
	}

	/**
	 * An empty selection leaves the copy buffer untouched; otherwise the buffer is replaced by the
	 * selection, which is also placed on the system clipboard.
	 */
	private void copySelection () {

		Vector<Channel> selection = getSelection();
		if (selection.size() == 0)
			return;
		controlPanel.copyBuffer.empty();

		// build system clipboard content
		for (int i = 0; i < selection.size(); i++)
			controlPanel.copyBuffer.add(selection.get(i));
		controlPanel.copyBuffer.addToClipboard(settings, selection);
	}

	/**
	 * The parameter target hides the field. Insertion is at target's filter index, or one past it
	 * when before is false, or at 0 when target is null. Each channel that survives synchronize is
	 * inserted in buffer order.
	 */
	private void pasteBuffer(Channel target, boolean before) {

		// insertion into favourites is not allowed
		if (favList > 0) {
			Panel.say(Language.get(72));
			return;
		}

		// get channels out of buffer
		CopyBuffer buff = controlPanel.copyBuffer;
		// Positive favourite lists have returned above, so accessMode is 0 for the global list and
		// 1 otherwise.
		int accessMode = (favList == 0) ? 0 : 1;
		int count = buff.size();
		int targetPos = 0;
		if (count == 0)
			return;
		if (target != null) {
			targetPos = target.filterIndex;
			if (!before)
				targetPos++;
		}

		settings.store();
		settings.removeSelection();
		Channel channelToFocus = null;

		// there is new stuff in the settings - so we'll loose the name mapping
		settings.emptySatNameMapping();

		// paste buffer content
		int insertedChannels = 0;
		Settings.synchronizeChosen = 0;
		// Buffer entries for which settings.synchronize returns a negative value are skipped and
		// do not count as inserted.
		for (int i = 0; i < count; i++) {
			Channel ch = buff.getChannel(i, accessMode);
			if (favcleanCheckbox.getSelection())
				ch.removeFavs();
			if (settings.synchronize(ch, buff.getTransponder(i), buff.getSat(i), buff.getProvider(i)) < 0)
				continue;
			settings.allSaved = false;
			// Shifts the channels at and after the insert point up by one, walking from the end so
			// that no channel overwrites another. Example: 10 channels and targetPos 4 move 9..4
			// to 10..5 and place the first pasted channel at 4; the second pasted channel goes to
			// 5.
			for (int j = nbrFiltered - 1 + insertedChannels; j >= targetPos + insertedChannels; j--)
				settings.setChannelFilterIndex(settings.getFilteredChannel(j), j + 1);
			settings.setChannelFilterIndex(ch, targetPos + insertedChannels);
			ch.isSelected = true;
			// Only in the global list does the buffer entry get re-cloned, the first inserted
			// channel is chosen for focus, and the channel is linked to the current settings.
			if (favList == 0) {
				buff.reClone(i);
				if (channelToFocus == null)
					channelToFocus = ch;
				ch.settings = settings;
			}
			insertedChannels++;
			settings.updateIndices();
		}

		// Channels were added, so the tables are rebuilt with a fresh nbrFiltered and the
		// transponder view is updated.
		disposeTables();
		createTables(channelToFocus, true, true);
	}

	/**
	 * Moves the whole selection as one block next to display position idx, before it or after it.
	 * If idx is itself selected, the walk goes past the selection: forward for before, backward
	 * otherwise, turning backward at the end of the list. Walking past position 0 aborts the move.
	 */
	private void moveSelected(int idx, boolean before) {

		Vector<Channel> selection = getSelection();
		if (selection.size() == 0)
			return;
		while (idx >= 0 && filteredAndSorted[idx].isSelected) {
			if (before && idx + 1 >= nbrFiltered)
				before = false;
			if (before) {
				idx++;
			}
			else {
				idx--;
			}
		}
		if (idx < 0)
			return;
		settings.store();
		// Converts the drop position to a filter index and subtracts the selected channels ahead
		// of it, giving the index in the list with the selection taken out.
		idx = filteredAndSorted[idx].filterIndex;

		// adjust drop position
		int count = 0;
		for (int i = 0; i < idx; i++) {
			Channel ch = settings.getFilteredChannel(i);
			if (ch.isSelected)
				count++;
		}
		idx -= count;

		// move selection
		int src = 0, dst = 0;
		boolean doInsert = false;
		Channel [] old = new Channel[nbrFiltered];
		for (src = 0; src < nbrFiltered; src++)
			old[src] = settings.getFilteredChannel(src);
		// Non-selected channels are packed in order; the block is written before the channel that
		// would land on idx, or after it once doInsert is set. Example: A B C D E F with B and E
		// selected, dropped before D: idx 3-1 = 2, result A C B E D F.
		for (src = 0; src < nbrFiltered; src++) {
			if (before && dst == idx || doInsert) {
				for (int i = 0; i < selection.size(); i++)
					settings.setChannelFilterIndex(selection.get(i), dst++);
				doInsert = false;
			}
			Channel srcCh = old[src];
			if (srcCh.isSelected)
				continue;
			if (dst == idx)
				doInsert = true;
			settings.setChannelFilterIndex(srcCh, dst++);
		}
		// Covers the case where the block belongs after the last non-selected channel.
		if (doInsert)
			for (int i = 0; i < selection.size(); i++)
				settings.setChannelFilterIndex(selection.get(i), dst++);

		if (favList == 0)
			settings.updateIndices();
		createTables(selection.get(0), false, false);
	}

	/**
	 * Rebuilds the panel's name list from the widgets; through getSelection this also rewrites
	 * every channel's isSelected flag.
	 */
	private void updateSelectedInPanel() {

		// inform panel as well about selected channels
		Vector<Channel> selection = getSelection();
		controlPanel.selectedList.removeAll();
		for (int i = 0; i < selection.size(); i++) {
			controlPanel.selectedList.add(selection.get(i).getName());
		}
	}

	/**
	 * With copyFlag (cut), the copy buffer and clipboard are replaced by the removed channels and
	 * the transponder table is refreshed before the channels are removed. Deleting always rebuilds
	 * all tables and updates the transponder view.
	 */
	private void deleteSelection(boolean copyFlag) {

		Vector<Channel> selection = getSelection();
		if (selection.size() == 0) {
			Panel.say(Language.get(73));
			return;
		}
		settings.store();

		// delete selection (optionally store deleted channels into copy buffer)
		Vector<Channel> removed = new Vector<Channel>();
		if (copyFlag)
			controlPanel.copyBuffer.empty();
		for (int i = 0; i < selection.size(); i++) {
			if (copyFlag) {
				controlPanel.copyBuffer.add(selection.get(i));
				removed.add(selection.get(i));
			}
			settings.removeChannel(selection.get(i), mode, favList);
		}
		if (copyFlag) {
			controlPanel.copyBuffer.addToClipboard(settings, removed);
			controlPanel.updateTransponderTable();
		}

		disposeTables();
		createTables(null, true, true);
	}

	private void setFavForSelection(boolean addOrDelete) {

		// favourite list cannot be set
		if (favList > 0 && addOrDelete) {
			Panel.say(Language.get(74));
			return;
		}

		// delete selected channels
		if (favList > 0) {
			deleteSelection(true);
			return;
		}

		// initializations
		Vector<Channel> selection = getSelection();
		if (selection.size() == 0) {
			Panel.say(Language.get(75));
			return;
		}
		settings.store();

		// set new faves
		int pos = 400;
		for (int i = 0; i < selection.size(); i++) {
			Channel ch = selection.get(i);
			if (addOrDelete && ch.getFav(Channel.currentFav) < 0)
				selection.get(i).setFav(Channel.currentFav, pos++);
			else if (!addOrDelete && ch.getFav(Channel.currentFav) >= 0)
				selection.get(i).setFav(Channel.currentFav, -1);
		}
		// A redraw without new tables is enough; row backgrounds are recomputed from each
		// channel's favourite status.
		createTables(selection.get(0), false, false);
	}

	/**
	 * Moves the scroll origin as little as needed to show bounds. The right edge is checked first
	 * and the left edge second, so the left edge wins when bounds is wider than the view. Example:
	 * view width 800, origin 0, bounds x 900 width 120 gives origin.x 220.
	 */
	private void scrollIntoView(Rectangle bounds, boolean onlyHorizontal) {
		Rectangle area = sc.getClientArea();
		Point origin = sc.getOrigin();
		if (origin.x + area.width < bounds.x + bounds.width)
			origin.x = Math.max(0, bounds.x + bounds.width - area.width);
		if (origin.x > bounds.x)
			origin.x = Math.max(0, bounds.x);
		if (!onlyHorizontal) {
			if (origin.y + area.height < bounds.y + bounds.height)
				origin.y = Math.max(0, bounds.y + bounds.height - area.height);
			if (origin.y > bounds.y)
				origin.y = Math.max(0, bounds.y);
		}
		sc.setOrigin(origin);
	}

	/**
	 * Create channel tables depending on current mode. The maximum number of entries
	 * per table is application specific. If there are more entries than the limit,
	 * additional tables will be added until all entries find a place.
	 *
	 * @param channelToFocus
	 * @param forceNewTables
	 * @param updateAlsoTransponderView
	 */
	public void createTables(Channel channelToFocus, boolean forceNewTables, boolean updateAlsoTransponderView) {
		
		// make sure indices are set and that structure is still consistent
		settings.updateFavs();
		// Settings indexing runs before the disposed check, so it happens even when there are no
		// widgets to fill.
		settings.indexChannels(mode, favList);

		if (channelComp == null || channelComp.isDisposed())
			return;

		// only create new tables if requested. Otherwise, reset old tables to save time
		if (forceNewTables) {
			// nbrFiltered is refreshed only on forced rebuilds; other calls (sort, move,
			// favourites) rely on the earlier count.
			nbrFiltered = settings.getNbrFilteredChannels();
			if (!smartRendering)
				nbrTables = 0;
		}

		// progress dialog
		Shell progressShell = null;
		// A modal progress shell is shown for forced rebuilds or when the table area is not
		// visible.
		if (forceNewTables || channelComp == null || channelComp.isDisposed() || !channelComp.isVisible()) {
			progressShell = new Shell(Panel.channelShell, SWT.TITLE | SWT.APPLICATION_MODAL | SWT.BORDER);
			progressShell.setLayout(new GridLayout());
			progressShell.setText(Language.get(76));
			progressBar = new ProgressBar(progressShell, SWT.HORIZONTAL | SWT.SMOOTH);
			progressBar.setBounds(5, 5, 234, 18);
			progressBar.setMaximum(nbrFiltered);
			progressBar.setSelection(0);
			progressShell.setSize(progressShell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			progressShell.open();
			progressShell.layout();
		 }

		// create all tables of the desired mode
		lastUsedTable = -1;
		tableToFocus = null;
		Table table;
		// One table per entriesPerTable channels, capped by maxTables. Example: 130 channels at 50
		// per table fill tables 0, 1 and 2.
		for (int i = 0; i < maxTables && i * entriesPerTable < nbrFiltered; i++) {
			table = createTable(i, child, channelToFocus, forceNewTables);

			// remember the active table
			if (tableToFocus == null && table.isFocusControl())
				tableToFocus = table;

			// remember where we actually have content
			if (table != null) {
				// With smart rendering slot i is refilled directly; otherwise only forced rebuilds
				// append new tables in order.
				if (smartRendering)
					tables[i] = table;
				else if (forceNewTables)
					tables[nbrTables++] = table;
				lastUsedTable = i;
			}
		}
		if (tableToFocus != null)
			tableToFocus.forceFocus();

		// in case using smart rendering, hide all invisible tables
		if (smartRendering) {
			// Tables from the old count down to lastUsedTable + 1 are hidden and moved to
			// unusedTables, so child's layout no longer gives them space. Example: 5 tables before
			// and 3 now hides tables 4 and 3.
			for (int t = nbrTables - 1; t > lastUsedTable; t--) {
				if (tables[t] != null && !tables[t].isDisposed()) {
					tables[t].setVisible(false);
					tables[t].setParent(unusedTables);
				}
			}
			nbrTables = lastUsedTable + 1;
		}

		// if a new structure is created, just relayout the scrolled composite
		if (forceNewTables) {
			// The minimum size covers every shown table side by side and one full table of rows.
			sc.setMinSize(nbrTables * tableWidth, entriesPerTable * tableItemHeight);
			child.layout();
		}

		// Any rebuild invalidates the right-clicked row, since positions may have changed.
		target = null;

		// inform panel as well if requested
		updateSelectedInPanel();
		if (updateAlsoTransponderView)
			controlPanel.updateTransponderTable();

		// - clean up
		if (progressShell != null)
			progressShell.dispose();
	}

	// the "Dsp" column holds the 1-based position in the filtered list
	private int getIndexOfTableItem(TableItem item) {
		// Column 9 is the "Dsp" column written by createTable as 1 + position. For example, text
		// "37" gives index 36 into filteredAndSorted and the sorted list in Settings.
		return Integer.parseInt(item.getText(9)) - 1;
	}

	/**
	 * Commits a drag selection by reporting it to the panel; the flags and widgets already hold
	 * the dragged state.
	 */
	private void endDragSelection() {
		if (dragSelecting)
			updateSelectedInPanel();
		dragSelecting = false;
	}

	/**
	 * Restores the selection saved when the drag began, both in the channel flags and in the table
	 * widgets. The loop is bounded by both nbrFiltered and the snapshot length, since either may
	 * have changed in between.
	 */
	private void abortDragSelect() {

		if (!dragSelecting)
			return;
		for (int i = 0; i < nbrFiltered && i < oldSelectionStates.length; i++) {
			boolean newState = oldSelectionStates[i];
			filteredAndSorted[i].isSelected = newState;
			if (newState) {
				tables[i / entriesPerTable].select(i % entriesPerTable);
			} else {
				tables[i / entriesPerTable].deselect(i % entriesPerTable);
			}
		}
		dragSelecting = false;
	}

	private Table createTable(final int idx, Composite parent, Channel channelToFocus, boolean forceNewTable) {

		// Table idx shows display positions from up to to-1. Example: idx 2 at 50 per table covers
		// positions 100 to 149.
		final int from = idx * entriesPerTable;
		int to = from + entriesPerTable;
		boolean tableIsNew = false;

		Table thisTable = null;
		// In smart mode an allocated table is reused, or the table for the next slot is created. A
		// hidden table is made visible and moved back under child.
		if (smartRendering) {
			if (idx < allocatedTables) {
				thisTable = tables[idx];
			} else {
				thisTable = new Table(parent, tableStyle);
				tableIsNew = true;
				allocatedTables++;
			}
			if(!thisTable.getVisible()) {
				thisTable.setVisible(true);
				thisTable.setParent(child);
			}
		}
		else
			thisTable = (forceNewTable) ? new Table(parent, tableStyle) : tables[idx];
		final Table table = thisTable;
		if (table == null || table.isDisposed())
			return null;

		// Listeners, menus and columns are attached only to tables created here; reused tables
		// keep the ones they already have.
		if (forceNewTable && (!smartRendering || tableIsNew)) {

			// allow inter-vantage drag selection (Drag)
			final DragSource dragSource = new DragSource(table, dragMode);

			// allow inter-vantage drag selection (Drop)
			final DropTarget dropTarget = new DropTarget(table, dragMode);
			dragSource.setTransfer(transferFormats);
			dropTarget.setTransfer(transferFormats);

			// create drag mechanism
			dragSource.addDragListener(new DragSourceAdapter() {
				public void dragStart(DragSourceEvent e) {
					// A drag may start only on a row; pressing on empty table space cancels it.
					if (table.getItem(new Point(e.x, e.y)) == null)
						e.doit = false;
				}

				// Text requests get one line per selected channel from its string form, or a
				// single space when nothing is selected. ChannelsTransfer requests get a new
				// Settings with the source version that holds the selected Channel objects.
				public void dragSetData(DragSourceEvent e) {

					Vector<Channel> selection = getSelection();

					// get data to be able to later on paste them using the text pasting mode
					if (TextTransfer.getInstance().isSupportedType(e.dataType)) {
						String result = "";
						for (int i = 0; i < selection.size(); i++) {
							Channel ch = selection.get(i);
							if (result.length() > 0)
								result += System.getProperty("line.separator");
							result += ch;
						}
						e.data = (result.length() == 0) ? " " : result;
						return;
					}

					// get data to be able to later on paste them using the generic selection mode
					if (ChannelsTransfer.getInstance().isSupportedType(e.dataType)) {
						ChannelsTransfer.DataType data = new ChannelsTransfer.DataType();
						data.settings = new Settings();
						data.settings.setVersion(settings.getVersion());
						data.settings.channels = new Channel[selection.size()];
						for (int c = 0; c < selection.size(); c++)
							data.settings.channels[c] = selection.get(c);
						e.data = data;
						return;
					}
				}
			});

			// create drop mechanism
			dropTarget.addDropListener(new DropTargetAdapter() {

				// ChannelsTransfer is chosen whenever the source offers it; otherwise the type
				// picked by SWT is left unchanged.
				public void dragEnter(DropTargetEvent event) {
					for (int i = 0; i < event.dataTypes.length; i++) {
						if (ChannelsTransfer.getInstance().isSupportedType(event.dataTypes[i])) {
							event.currentDataType = event.dataTypes[i];
							return;
						}
					}
				}

				// Only ChannelsTransfer drops are handled. The dropped channels go into the copy
				// buffer between push and pop, and pasteBuffer inserts them before the row dropped
				// on, or after this table's last row when dropped below the rows.
				public void drop(DropTargetEvent e) {

					ChannelsTransfer.DataType data = null;
					if (!ChannelsTransfer.getInstance().isSupportedType(e.currentDataType))
						return;
					if (ChannelsTransfer.getInstance().isSupportedType(e.currentDataType)) {
						data = (ChannelsTransfer.DataType) e.data;
						if (data != null && data.settings != null) {
							controlPanel.copyBuffer.push();
							for (int i = 0; i < data.settings.nbrChannels; i++)
								controlPanel.copyBuffer.add(data.settings.channels[i]);
							TableItem it = (TableItem) e.item;
							if (it == null) {
								int idx = table.getItemCount() - 1;
								if (idx >= 0) {
									idx = getIndexOfTableItem(table.getItem(idx));
									pasteBuffer(filteredAndSorted[idx], false);
								}
							} else
								pasteBuffer(filteredAndSorted[getIndexOfTableItem(it)], true);
							controlPanel.copyBuffer.pop();
							return;
						}
					}
					// When the drop carries no data, the current selection is moved instead, using
					// the same before-row or after-last-row rule.
					TableItem it = (TableItem) e.item;
					if (it == null) {
						int idx = table.getItemCount() - 1;
						if (idx >= 0) {
							idx = getIndexOfTableItem(table.getItem(idx));
							moveSelected(idx, false);
						}
					}
					else {
						moveSelected(getIndexOfTableItem(it), true);
					}
				}

				// Autoscrolls around the middle of the row under the drag, limited by the shared
				// scroll delay.
				public void dragOver(DropTargetEvent e) {
					TableItem it = (TableItem) e.item;
					if (it == null)
						return;
					checkForScrolling(table, tableWidth / 2, it.getBounds().y + tableItemHeight / 2);
				}
			});

			// release drag&drop resources together with the table
			table.addDisposeListener(new DisposeListener() {
				// The drag source and drop target are disposed together with their table.
				public void widgetDisposed(DisposeEvent e) {
					dragSource.dispose();
					dropTarget.dispose();
				}
			});

			// local key handler
			table.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					handleLocalKey(e);
				}
			});

			// drag selection across single-table borders - on entry
			table.addMouseTrackListener(new MouseTrackAdapter() {

				// Entering a table with no button or modifier held aborts a running drag selection
				// and restores the earlier selection.
				public void mouseEnter(MouseEvent e) {
					if (e.stateMask != 0)
						return;
					abortDragSelect();
				}
			});

			// drag selection across single-table borders - on mouse move
			table.addMouseMoveListener(new MouseMoveListener() {

				// Mouse events may still arrive at the table where the press began, so the event
				// is first mapped to the table under the pointer. Focus moves there if any table
				// has focus, and an active drag selection is extended and autoscrolled.
				public void mouseMove(MouseEvent e) {

					// map the event to the table actually under the mouse
					Table thisTable = linuxTableCorrection(table, e);
					if (thisTable == null)
						return;

					// move the focus to this table if any table has it
					for (int t = 0; t < nbrTables; t++) {
						if (tables[t].isFocusControl()) {
							thisTable.forceFocus();
							break;
						}
					}

					TableItem item = thisTable.getItem(new Point(e.x, e.y));
					if (!dragSelecting)
						return;
					if (item != null)
						dragSelect(thisTable, item);
					checkForScrolling(thisTable, e.x, e.y);
				}
			});

			// scroll focused table into view
			table.addFocusListener(new FocusAdapter() {

				public void focusGained(FocusEvent e) {
					scrollIntoView(table.getBounds(), true);
				}
			});

			// drag single-table selection (on down)
			table.addMouseListener(new MouseAdapter() {

				// A left double-click on a row opens the channel editor for that channel.
				public void mouseDoubleClick(MouseEvent e) {
					if (e.button != 1)
						return;
					TableItem item = table.getItem(new Point(e.x, e.y));
					if (item != null) {
						int idx = getIndexOfTableItem(item);
						Channel ch = filteredAndSorted[idx];
						(new ChannelEditor(Panel.primaryShell, 0)).open(ChannelTable.this, settings, ch);
					}
				}

				// A press with no modifiers clears every selection and selects only this row; with
				// modifiers the table's own multi-selection applies. The right button also starts
				// or extends a drag selection and records the row as target for the context menu.
				public void mouseDown(MouseEvent e) {

					int stateMask = e.stateMask;
					TableItem dragItem = table.getItem(new Point(e.x, e.y));
					if (dragItem == null)
						return;

					if (stateMask == 0) {
						select(SELECTALL, DESELECT);
						Channel ch = settings.getSortedChannel(getIndexOfTableItem(dragItem));
						ch.isSelected = true;
						controlPanel.selectedList.add(ch.getName());
						for (int i = 0; i < table.getItemCount(); i++)
							if (table.getItem(i) == dragItem)
								table.select(i);
					}
					if (e.button == 3) {
						dragSelect(table, dragItem);
						target = filteredAndSorted[getIndexOfTableItem(dragItem)];
					}
				}
			});

			// update transponder view on current selection
			table.addSelectionListener(new SelectionAdapter() {

				// Refreshes the panel's selected list and shows the transponder of this table's
				// first selected row.
				public void widgetSelected(SelectionEvent e) {
					updateSelectedInPanel();
					for (int t = 0; t < nbrTables; t++) {
						if (tables[t] != table)
							continue;
						int[] selected = tables[t].getSelectionIndices();
						if (selected.length > 0) {
							controlPanel.showTransponder(filteredAndSorted[t * entriesPerTable + selected[0]]);
							return;
						}
					}
				}
			});

			// right mouse menu
			Menu menu = new Menu(table);
			// Each context action first ends any drag selection. Actions that work on a row need
			// target, which only a right-button press on a row sets.
			table.setMenu(menu);

			// - select
			MenuItem selectItem = new MenuItem(menu, SWT.NONE);
			selectItem.addSelectionListener(new SelectionAdapter() {
				// Only commits the drag selection and forgets the target.
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					target = null;
				}
			});
			selectItem.setText(Language.get(77));

			// - copy
			MenuItem copyItem = new MenuItem(menu, SWT.NONE);
			copyItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					copySelection();
					target = null;
				}
			});
			copyItem.setText(Language.get(28));

			// - cut
			MenuItem cutItem = new MenuItem(menu, SWT.NONE);
			cutItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					deleteSelection(true);
					target = null;
				}
			});
			cutItem.setText(Language.get(29));

			// - delete
			MenuItem deleteItem = new MenuItem(menu, SWT.NONE);
			deleteItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					deleteSelection(false);
					target = null;
				}
			});
			deleteItem.setText(Language.get(30));

			// - separator
			new MenuItem(menu, SWT.SEPARATOR);

			// - add to fav
			MenuItem favItem = new MenuItem(menu, SWT.NONE);
			favItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					setFavForSelection(true);
					target = null;
				}
			});
			favItem.setText(Language.get(31));

			// - delete from fav
			MenuItem unFavItem = new MenuItem(menu, SWT.NONE);
			unFavItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					setFavForSelection(false);
					target = null;
				}
			});
			unFavItem.setText(Language.get(32));

			// - separator
			new MenuItem(menu, SWT.SEPARATOR);

			// - new
			MenuItem newItem = new MenuItem(menu, SWT.NONE);
			newItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Creating a channel is allowed only in the global list. A new channel in the
					// current mode is opened in the editor, and the InsertAdapter pastes it before
					// the right-clicked row through a temporary copy-buffer level.
					endDragSelection();
					if (target == null)
						return;
					if (favList == 0) {
						Channel ch = new Channel();
						ch.settings = settings;
						ch.setMode(mode);
						// Captured because target is set to null right after the editor is opened.
						final Channel targetForNew = target;
						(new ChannelEditor(Panel.primaryShell, 0, new InsertAdapter() {
							public void insertChannel(Channel ch) {
								controlPanel.copyBuffer.push();
								controlPanel.copyBuffer.add(ch);
								pasteBuffer(targetForNew, true);
								controlPanel.copyBuffer.pop();
							}})).open(ChannelTable.this, settings, ch);
					}
					else {
						Panel.say(Language.get(78));
					}
					target = null;
				}
			});
			newItem.setText(Language.get(79));

			// - edit
			MenuItem editItem = new MenuItem(menu, SWT.NONE);
			editItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					if (target == null)
						return;
					(new ChannelEditor(Panel.primaryShell, 0)).open(ChannelTable.this, settings, target);
					target = null;
				}
			});
			editItem.setText(Language.get(80));

			// - separator
			new MenuItem(menu, SWT.SEPARATOR);

			// - insert paste
			MenuItem pasteBeforeItem = new MenuItem(menu, SWT.NONE);
			pasteBeforeItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					if (target == null)
						return;
					pasteBuffer(target, true);
					target = null;
				}
			});
			pasteBeforeItem.setText(Language.get(81));

			// - append paste
			MenuItem pasteAfterItem = new MenuItem(menu, SWT.NONE);
			pasteAfterItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					if (target == null)
						return;
					pasteBuffer(target, false);
					target = null;
				}
			});
			pasteAfterItem.setText(Language.get(82));

			// - separator
			new MenuItem(menu, SWT.SEPARATOR);

			// - unsorted
			MenuItem unsortItem = new MenuItem(menu, SWT.NONE);
			unsortItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					controlPanel.activateUnsorted();
				}
			});
			unsortItem.setText(Language.get(50));

			// - alphabetically
			MenuItem sortAlphaItem = new MenuItem(menu, SWT.NONE);
			sortAlphaItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					controlPanel.activateAlpha();
				}
			});
			sortAlphaItem.setText(Language.get(51));

			// - sort selection
			MenuItem sortItem = new MenuItem(menu, SWT.NONE);
			sortItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					endDragSelection();
					sortSelection();
					target = null;
				}
			});
			sortItem.setText(Language.get(284));

			// layout and title
			table.setHeaderVisible(true);
			table.setLinesVisible(linesVisible);

			// position column
			TableColumn column = new TableColumn(table, SWT.RIGHT);
			column.setText("Pos");
			column.setToolTipText(Language.get(85));
			column.setWidth(posWidth);
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					controlPanel.activateNum();
				}
			});

			// channel name column
			column = new TableColumn(table, SWT.LEFT);
			column.setText(Language.get(6));
			column.setToolTipText(Language.get(84));
			column.setWidth(100);
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					controlPanel.activateAlpha();
				}
			});

			// satellite column
			column = new TableColumn(table, SWT.LEFT);
			column.setText("Sat");
			column.setWidth(70);

			// frequency / polarization column
			column = new TableColumn(table, SWT.LEFT);
			column.setText(Language.get(86));
			column.setWidth(50);

			// symbol rate column
			column = new TableColumn(table, SWT.RIGHT);
			column.setText(Language.get(87));
			column.setWidth(50);

			// vpid column
			column = new TableColumn(table, SWT.RIGHT);
			column.setText("VPID");
			column.setWidth(50);

			// apid column
			column = new TableColumn(table, SWT.RIGHT);
			column.setText("APID");
			column.setWidth(50);

			// pcr column
			column = new TableColumn(table, SWT.RIGHT);
			column.setText("PCR");
			column.setWidth(50);

			// sid column
			column = new TableColumn(table, SWT.RIGHT);
			column.setText("SID");
			column.setWidth(50);

			// display position column
			column = new TableColumn(table, SWT.RIGHT);
			// Must stay the tenth column (index 9): getIndexOfTableItem parses it to map every row
			// back to its channel.
			column.setText("Dsp");
			column.setWidth(35);
		}

		// prepare all items in the table
		int lastUsedItem = -1;
		// Fills or rewrites one row per display position in this table's range. A null channel
		// marks the end of the list and lowers nbrFiltered to that position.
		for (int i = from; i < to && i < nbrFiltered; i++) {
			if (progressBar != null && !progressBar.isDisposed())
				progressBar.setSelection(i);

			Channel ch = settings.getSortedChannel(i);

			filteredAndSorted[i] = ch;
			if (ch == null) {
				nbrFiltered = i;
				break;
			}
			// A table containing the channel to focus takes precedence over a table that merely
			// had focus.
			if (ch == channelToFocus)
				tableToFocus = table;
			Transponder tr = ch.getTransponder();
			Satellite sat = tr.getSat();
			TableItem item = null;
			// Reuses existing rows where possible; in non-smart mode only forced builds append
			// rows.
			if (smartRendering) {
				if (i - from < table.getItemCount())
					item = table.getItem(i - from);
				else
					item = new TableItem(table, SWT.NONE);
			}
			else {
				item = (forceNewTable) ? new TableItem(table, SWT.NONE) : table.getItem(i - from);
			}
			// The widget selection is set from the channel's flag, so the selection survives a
			// redraw.
			if (ch.isSelected)
				table.select(i - from);
			else
				table.deselect(i - from);
			// Background marks TV or radio and membership in the current favourite list;
			// foreground marks ciphered or free channels.
			if (ch.isTV())
				item.setBackground(ch.getFav(Channel.currentFav) >= 0 ? MyColors.colTVFav : MyColors.colTV);
			else
				item.setBackground(ch.getFav(Channel.currentFav) >= 0 ? MyColors.colRadioFav : MyColors.colRadio);
			if (ch.isCiphered())
				item.setForeground(MyColors.colCiphered);
			else
				item.setForeground(MyColors.colFTA);
			item.setText(0, "" + ch.button);
			item.setText(1, ch.getName());
			item.setText(2, sat.getName());
			item.setText(3, tr.getFreqPol());
			item.setText(4, "" + tr.getSymbolRate());
			// PIDs are shown only when the channel's SPSC flag is set; otherwise a placeholder
			// text fills the three columns.
			if (ch.getSPSC()) {
				item.setText(5, "" + ch.getVPID());
				item.setText(6, "" + ch.getAPID());
				item.setText(7, "" + ch.getPCR());
			}
			else {
				item.setText(5, Language.get(88));
				item.setText(6, Language.get(88));
				item.setText(7, Language.get(88));
			}
			item.setText(8, "" + ch.getService());
			item.setText(9, "" + (1 + i));
			lastUsedItem = i - from;
		}

		int nbrItems = table.getItemCount();
		// Rows left from an earlier, longer fill are disposed from the end. Example: 50 rows and a
		// last page of 12 dispose rows 49 down to 12; if nothing was filled, every row is removed.
		if (smartRendering) {
			for (int i = nbrItems - 1; i > lastUsedItem; i--)
				table.getItem(i).dispose();
		}

		// return new table
		return table;
	}

	private void checkForScrolling(Table table, int x, int y) {

		// At most one scroll per SCROLLDELAY ms. A 200x100 box centred on the point, in child
		// coordinates, is clipped to child's bounds and scrolled into view. Example: table at y 0
		// and pointer y 10 give y -40, clipped to y 0 with height 60.
		long now = (new GregorianCalendar()).getTimeInMillis();
		if (now - lastAutoscroll <= SCROLLDELAY)
			return;
		lastAutoscroll = now;
		Rectangle maxArea = child.getBounds();
		Rectangle bounds = new Rectangle(table.getLocation().x + x - 100, table.getLocation().y + y - 50, 200, 100);
		if (bounds.x < 0) {
			bounds.width += bounds.x;
			bounds.x = 0;
		}
		if (bounds.y < 0) {
			bounds.height += bounds.y;
			bounds.y = 0;
		}
		if (bounds.x + bounds.width >= maxArea.width)
			bounds.width = maxArea.width - bounds.x;
		if (bounds.y + bounds.height >= maxArea.height)
			bounds.height = maxArea.height - bounds.y;
		scrollIntoView(bounds, false);
	}

	private void dragSelect(Table table, TableItem item) {

		// The first call saves every channel's flag and fixes the anchor. Each call selects all
		// positions between anchor and pointer, inclusive, across tables, and restores the saved
		// flags elsewhere. Example: anchor 10 and pointer 7 select 7 to 10, so nbrDragSelected is
		// 3.
		int idx = getIndexOfTableItem(item);
		if (!dragSelecting) {
			oldSelectionStates = new boolean[nbrFiltered];
			for (int i = 0; i < nbrFiltered; i++)
				oldSelectionStates[i] = filteredAndSorted[i].isSelected;
			dragSelectionHook = idx;
			dragSelecting = true;
		}
		nbrDragSelected = idx - dragSelectionHook;
		if (nbrDragSelected < 0)
			nbrDragSelected = - nbrDragSelected;
		for (int i = 0; i < nbrFiltered; i++) {
			boolean newState;
			if (i >= Math.min(dragSelectionHook, idx) && i <= Math.max(dragSelectionHook, idx))
				newState = true;
			else
				newState = oldSelectionStates[i];
			filteredAndSorted[i].isSelected = newState;
			if (newState)
				tables[i / entriesPerTable].select(i % entriesPerTable);
			else
				tables[i / entriesPerTable].deselect(i % entriesPerTable);
		}
	}

	/**
	 * capture global keys for a number of menu actions
	 *
	 * @param e key event
	 */
	private void handleGlobalKey(Event e) {

		// if no channel table or editor is active, simply return
		if (Panel.disableKeys || Panel.nbrEditors > 0 || channelComp == null || channelComp.isDisposed())
			return;
		// Keys are ignored while any shown table is disposed, for example in the middle of a
		// rebuild.
		for (int i = 0; i < nbrTables; i++)
			if (tables[i].isDisposed())
				return;

		// add global keyboard shortcuts ... (global - i.e. focus may be in the filter field etc.)
		// Letters and digits act only with Ctrl held; typed without it they reach the focused widget.
		if ((e.stateMask & SWT.CTRL) == 0 && Character.isLetterOrDigit(e.character)) {
			target = null;
			return;
		}
		// With Ctrl held, SWT may report either the letter or its ASCII control code (Ctrl+C as
		// 0x03), so both are accepted. Escape, space, '<' and '>' are neither letters nor digits,
		// so they act without Ctrl.
		if (e.character == 'c' || e.character == 'C' || e.character == 0x03) // Ctrl+C: copy
			copySelection();
		else if (e.character == '0' || e.character == 0x1b) // ESCAPE: Ctrl+0: deselect all
			select(SELECTALL, DESELECT);
		else if (e.character == ' ') // SPACE: select all/tab/item
			toggleSelect();
		else if (e.character == 'a' || e.character == 'A' || e.character == 0x01) // Ctrl+A: add to favourites
			setFavForSelection(true);
		else if (e.character == 'd' || e.character == 'D' || e.character == 0x04) // Ctrl+D: remove from favourites
			setFavForSelection(false);
		else if (e.character == '<') // focus previous table with a selection
			focusNextSelected(false);
		else if (e.character == '>') // focus next table with a selection
			focusNextSelected(true);
		else if (e.character == 'z' || e.character == 'Z' || e.character == 0x1a) // Ctrl+Z: undo
			controlPanel.activateUndo();
		else if (e.character == 'y' || e.character == 'Y' || e.character == 0x19) // Ctrl+Y: redo
			controlPanel.activateRedo();
		else if (e.character == 'f' || e.character == 'F' || e.character == 0x06) { // Ctrl+F: filtering
			// Ctrl+F is ignored until a filter exists, matching the enabled state of the menu
			// checkbox.
			if (filterCheckbox.isEnabled()) {
				filterCheckbox.setSelection(!filterCheckbox.getSelection());
				controlPanel.activateFilter(filterCheckbox.getSelection());
			}
		}
		else if (e.character == '1') { // Ctrl+1: TV
			controlPanel.selectTV();
			controlPanel.selectGlobalList();
		}
		else if (e.character == '2') { // Ctrl+2: Radio
			controlPanel.selectRadio();
			controlPanel.selectGlobalList();
		}
		else if (e.character == '3') // Ctrl+3: all
			controlPanel.selectTVandRadio();
		else if (e.character == '4') { // Ctrl+4: favourite TV
			controlPanel.selectFavList();
			controlPanel.selectTV();
		}
		else if (e.character == '5') { // Ctrl+5: favourite radio
			controlPanel.selectFavList();
			controlPanel.selectRadio();
		}
		else {
			target = null;
			return;
		}
		// Handled keys are consumed so the focused widget does not act on them too; unknown keys
		// pass through with only target cleared.
		e.doit = false;
		target = null;
	}

	private void handleLocalKey(KeyEvent e) {

		// DEL cuts the selection into the copy buffer, and Enter opens the editor on the first
		// selected channel; each key also clears target.
		if (e.character == SWT.DEL) {
			deleteSelection(true);
			e.doit = false;
		}
		else if (e.character == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			(new ChannelEditor(Panel.primaryShell, 0)).open(this, settings, getFirstSelected());
			e.doit = false;
		}
		target = null;
	}

	private Table linuxTableCorrection(Table originalTable, MouseEvent e) {
		// A mouse x beyond this table's width is converted into an offset in tables. Example:
		// width 120 and x 300 give 2 tables to the right and x 60. Java's truncating division
		// turns small negative x into 0, keeping the original table; an index outside the shown
		// tables yields null.
		int tableCorrection = e.x / originalTable.getBounds().width;
		if (tableCorrection == 0)
			return originalTable;
		// The event's x is changed in place, so callers then use coordinates relative to the
		// returned table.
		e.x -= tableCorrection * originalTable.getBounds().width;
		int tableIndex = 0;
		for (int t = 0; t < nbrTables; t++) {
			if (tables[t] == originalTable) {
				tableIndex = t;
				break;
			}
		}
		tableIndex = tableIndex + tableCorrection;
		if (tableIndex < 0 || tableIndex >= nbrTables)
			return null;
		return tables[tableIndex];
	}

	/**
	 * Callback given to ChannelEditor by the "new" context item, whose implementation pastes the
	 * created channel before the right-clicked row.
	 */
	public abstract class InsertAdapter {
		public abstract void insertChannel(Channel ch);
	}
}
