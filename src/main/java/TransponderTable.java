/*
 * Shows the transponders of the satellite picked in a combo as a sorted table, with the TV and
 * radio channels of the selected row in two lists beside it. The constructor builds the widgets
 * and wires drag, mouse, key and context-menu handlers. Each edit (new, delete, paste, move
 * channels) first calls settings.store() where it changes data, then changes the shared Settings.
 * It then calls updateTransponderList, which rebuilds the parallel arrays shown and
 * channelsOfTransponders that map table rows to transponders and their channels. Any row index
 * from transTable is only valid against those arrays after such a rebuild.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DragDetectEvent;
import org.eclipse.swt.events.DragDetectListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class TransponderTable {
	private List TVChannels;
	private List RadioChannels;
	private Table transTable;
	private final int tableStyle = SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI;
	private Combo satsCombo;
	private Panel controlPanel;
	private Settings settings;
	private Composite transponderShell;
	/**
	 * Row i of transTable displays shown[i]; the array is replaced on every updateTransponderList
	 * call.
	 */
	private Transponder[] shown;
	/**
	 * channelsOfTransponders[i] holds the channels whose transponder is shown[i], indexed like the
	 * table rows; delete uses its length to decide whether a row is empty.
	 */
	private Channel[][] channelsOfTransponders;
	private Satellite shownSat;
	/**
	 * Number of table rows, equal to the length of shown and channelsOfTransponders after a
	 * rebuild.
	 */
	private int nbrEntries;
	/**
	 * Source for pasteBuffer: copySelection fills it with clones, deleteSelection with the removed
	 * transponders; it stays null until one of them runs.
	 */
	private Transponder[] copyBuffer;

	// Drag & drop stuff:
	private final int dragMode = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
	private Transfer[] transferFormats = new Transfer[] { TextTransfer
			.getInstance() };
	private TableItem dragItem = null;

	public static void main(String[] args) {
		try {
			new TransponderTable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback handed to TransponderEditor by the "New" menu item so the edited transponder can be
	 * inserted into the settings.
	 */
	public abstract class InsertAdapter {
		public abstract void insertTransponder(Transponder tr);
	}
	
	/**
	 * Leaves every widget null; main uses only this constructor, so it builds no window.
	 */
	public TransponderTable() {
		settings = null;
		shown = null;
	};

	/**
	 * Create the contents of the window.
	 */
	public TransponderTable(Composite sh, Settings s, Panel p) {
		// this() nulls settings and shown before the real values are assigned.
		this();
		transponderShell = sh;
		settings = s;
		controlPanel = p;
		shown = new Transponder[Settings.TRANSPONDERSMAX];

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		transponderShell.setLayout(gridLayout);

		Group group = new Group(transponderShell, SWT.NONE);
		group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 2, 1));
		group.setLayout(new GridLayout());

		satsCombo = new Combo(group, SWT.READ_ONLY);
		satsCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Passing true also marks the selected transponder's channels in the control
				// panel.
				updateTransponderList(true);
				satsCombo.forceFocus();
			}
		});
		// select(0) gives updateTransponderList a valid satellite index when it is called at the
		// end of the constructor.
		for (int i = 0; i < settings.nbrSats; i++)
			satsCombo.add(settings.getSatAt(i).getName());
		satsCombo.select(0);
		satsCombo.setText("Sats");
		GridData gd_satsCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		satsCombo.setLayoutData(gd_satsCombo);

		Composite infoComposite = new Composite(transponderShell, SWT.NONE);
		infoComposite.setLayout(new FillLayout());
		GridData gd_infoComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		infoComposite.setLayoutData(gd_infoComposite);

		SashForm transpSash = new SashForm(infoComposite, SWT.HORIZONTAL);
		// The table is the first child of the sash and the lists composite the second; setWeights
		// with two entries needs both children to exist.
		transTable = new Table(transpSash, tableStyle);

		// Drag & Drop:
		DragSource dragSource = new DragSource(transTable, dragMode);
		dragSource.setTransfer(transferFormats);
		dragSource.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent e) {
				// The drag is cancelled when the pointer is not over a row.
				dragItem = transTable.getItem(new Point(e.x, e.y));
				if (dragItem == null)
					e.doit = false;
			}

			public void dragSetData(DragSourceEvent e) {
				if (TextTransfer.getInstance().isSupportedType(e.dataType)) {
					// Builds one line per selected transponder, each followed by the button:name
					// pairs of its filtered channels in brackets, e.g. two channels 5 "A" and 7
					// "B" give "<transponder> [5:A 7:B ]".
					String result = "";
					int[] selected = transTable.getSelectionIndices();

					for (int i = 0; i < selected.length; i++) {
						Transponder tr = shown[selected[i]];

						if (tr != null) {
							if (result.length() > 0)
								result += System.getProperty("line.separator");
							result += tr;

							if (settings != null) {
								boolean first = true;
								for (int j = 0; j < settings
										.getNbrFilteredChannels(); j++) {
									Channel ch = settings.getFilteredChannel(j);
									if (ch.getTransponder() == tr) {
										if (first) {
											result += " [";
										}
										first = false;
										result += (ch.button + ":" + ch.getName() + " ");
									}
								}
								if (!first)
									result += ("]");
							}
						}
					}

					// An empty string is never handed to the drop target; a single space is sent
					// instead.
					e.data = result.length() == 0 ? " " : result;
				}
			}
		});
		
		transTable.addDragDetectListener(new DragDetectListener() {
			public void dragDetected(DragDetectEvent e) {
			}
		});

		transTable.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// Only the first mouse button opens the editor.
				if (e.button != 1)
					return;
				TransponderEditor createDialog = new TransponderEditor(
						Panel.primaryShell, 0);
				// getFirstSelected returns null when no row is selected, and that null is passed
				// to the editor unchanged.
				createDialog.open(TransponderTable.this, settings,
						getFirstSelected());
			}
		});
		transTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// 3 and 22 are the control characters for Ctrl+C and Ctrl+V, and plain c and v work
				// too.
				if (e.character == SWT.DEL) {
					deleteSelection();
					transTable.forceFocus();
				} else if ((e.character == SWT.CR)
						|| (e.keyCode == SWT.KEYPAD_CR)) {
					TransponderEditor createDialog = new TransponderEditor(
							Panel.primaryShell, 0);
					createDialog.open(TransponderTable.this, settings,
							getFirstSelected());
				} else if ((e.character == 'c') || (e.character == 'C')
						|| (e.character == 3)) {
					copySelection();
				} else if ((e.character == 'v') || (e.character == 'V')
						|| (e.character == 22)) {
					pasteBuffer();
					transTable.forceFocus();
				}
			}
		});
		transTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				displayChannelsOfSelectedTransponder(true);
				transTable.forceFocus(); // For the keypress events..
			}
		});
		Menu menu = new Menu(transTable);
		transTable.setMenu(menu);

		MenuItem newItem = new MenuItem(menu, SWT.NONE);
		newItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The new transponder is tied to the satellite index currently selected in the
				// combo.
				Transponder tr = new Transponder(satsCombo.getSelectionIndex());
				tr.settings = settings;
				TransponderEditor createDialog = new TransponderEditor(
						Panel.primaryShell, 0, new InsertAdapter() {
							@Override
							public void insertTransponder(final Transponder tr) {
								// Temporarily swaps in a one-element buffer so the insert reuses
								// pasteBuffer, then restores the user's copy buffer.
								Transponder tmp[] = copyBuffer;
								copyBuffer = new Transponder[1];
								copyBuffer[0] = tr;
								pasteBuffer();
								copyBuffer = tmp;
								transTable.forceFocus();
							}
						});
				createDialog.open(TransponderTable.this, settings, tr);
			}
		});
		newItem.setText("New");
		MenuItem editItem = new MenuItem(menu, SWT.NONE);
		editItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// If there is a selection use the first item
				TransponderEditor createDialog = new TransponderEditor(
						Panel.primaryShell, 0);
				createDialog.open(TransponderTable.this, settings,
						getFirstSelected());
			}
		});
		editItem.setText(Language.get(258));
		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem copyItem = new MenuItem(menu, SWT.NONE);
		copyItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				copySelection();
			}
		});
		copyItem.setText(Language.get(28));
		MenuItem pasteItem = new MenuItem(menu, SWT.NONE);
		pasteItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				pasteBuffer();
				transTable.forceFocus();
			}
		});
		pasteItem.setText(Language.get(259));
		MenuItem deleteItem = new MenuItem(menu, SWT.NONE);
		deleteItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				deleteSelection();
				transTable.forceFocus();
			}
		});
		deleteItem.setText(Language.get(260));
		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem moveChannelsItem = new MenuItem(menu, SWT.NONE);
		moveChannelsItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				moveChannels();
				transTable.forceFocus();
			}
		});
		moveChannelsItem.setText(Language.get(261));

		transTable.setLinesVisible(true);
		transTable.setHeaderVisible(true);
		transTable.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true,
				true, 1, 2));

		TableColumn newColumnTableColumn = new TableColumn(transTable,
				SWT.NONE);
		newColumnTableColumn.setWidth(70);
		newColumnTableColumn.setText(Language.get(251));

		TableColumn newColumnTableColumn_1 = new TableColumn(transTable,
				SWT.NONE);
		newColumnTableColumn_1.setWidth(76);
		newColumnTableColumn_1.setText(Language.get(262));

		TableColumn newColumnTableColumn_2 = new TableColumn(transTable,
				SWT.NONE);
		newColumnTableColumn_2.setWidth(49);
		newColumnTableColumn_2.setText("TS-ID");

		TableColumn newColumnTableColumn_3 = new TableColumn(transTable,
				SWT.NONE);
		newColumnTableColumn_3.setWidth(100);
		newColumnTableColumn_3.setText("Idx(File)");

		// This runs before TVChannels and RadioChannels exist; with no row selected yet,
		// displayChannelsOfSelectedTransponder returns before touching them.
		updateTransponderList(false);

		Composite listsComposite = new Composite(transpSash, SWT.NONE);
		listsComposite.setLayout(new FillLayout());

		SashForm listsSash = new SashForm(listsComposite, SWT.VERTICAL);

		TVChannels = new List(listsSash, SWT.BORDER | SWT.V_SCROLL);
		TVChannels.setBackground(MyColors.colTV);
		GridData gd_tVChannels = new GridData(SWT.RIGHT, SWT.FILL, false, false);
		gd_tVChannels.heightHint = 326;
		gd_tVChannels.widthHint = 159;
		TVChannels.setLayoutData(gd_tVChannels);

		RadioChannels = new List(listsSash, SWT.BORDER | SWT.V_SCROLL);
		RadioChannels.setBackground(MyColors.colRadio);
		GridData gd_radioChannels = new GridData(SWT.FILL, SWT.FILL, false, false);
		RadioChannels.setLayoutData(gd_radioChannels);

		listsSash.setWeights(new int[] { 1, 1 });
		transpSash.setWeights(new int[] { 1, 1 });
	}

	/**
	 * Only swaps the Settings reference; the table is not refreshed here.
	 */
	public void reset(Settings s) {
		settings = s;
	}

	/**
	 * Clears isSelected on every filtered channel, marks those on tr, and mirrors their names into
	 * the panel's selected list.
	 */
	private void selectChannelsOfTransponder(Transponder tr) {

		controlPanel.selectedList.removeAll();
		for (int i = 0; i < settings.getNbrFilteredChannels(); i++) {
			Channel ch = settings.getFilteredChannel(i);
			ch.isSelected = false;
			if (ch.getTransponder() == tr) {
				ch.isSelected = true;
				controlPanel.selectedList.add(ch.getName());
			}
		}
		controlPanel.updateChannelTable();
	}

	/**
	 * Maps the first selected row through shown; returns null when nothing is selected.
	 */
	private Transponder getFirstSelected() {
		int trIdx = transTable.getSelectionIndex();
		if (trIdx < 0)
			return null;
		return shown[trIdx];
	}

	/**
	 * Clones so later edits of the originals do not change the buffer; with no selection the
	 * buffer becomes an empty array.
	 */
	private void copySelection() {
		int[] selected = transTable.getSelectionIndices();
		copyBuffer = new Transponder[selected.length];
		for (int i = 0; i < selected.length; i++) {
			copyBuffer[i] = (shown[selected[i]]).clone();
		}
	}

	/**
	 * Only transponders with no channels are removed; selected rows that still have channels are
	 * counted and reported afterwards.
	 */
	private void deleteSelection() {

		int usedTransponders = 0;
		int[] selected = transTable.getSelectionIndices();
		// This is how it works:
		// - Find all selected, empty transponders (those w/o channels)
		// - Remove them all in the order of settings

		// 1.a) Map: old transponder index => new index:
		// -1 means delete..
		int[] mapping = new int[settings.nbrTransponders];
		for (int i = 0; i < settings.nbrTransponders; i++)
			mapping[i] = i;

		Transponder[] toRemove = new Transponder[selected.length];
		int nbrToRemove = 0;

		for (int i = 0; i < selected.length; i++) {
			if (channelsOfTransponders[selected[i]].length == 0) {
				// This one is scheduled for deletion...
				Transponder tr = shown[selected[i]];
				toRemove[nbrToRemove++] = tr;
				// The mapping is keyed by the transponder's position in settings, not by its table
				// row.
				mapping[settings.findTransponderIndex(tr)] = -1;
			} else {
				usedTransponders++;
			}
		}
		// Settings are stored only when something is actually removed.
		if (nbrToRemove > 0)
			settings.store();

		// 1.b) Make the remap:
		int nextIndex = 0;
		// Compacts the array in place, e.g. 4 transponders with mapping [0,-1,2,3] move slots 2
		// and 3 to 1 and 2, so the mapping becomes [0,-1,1,2] and nextIndex becomes 3.
		for (int i = 0; i < settings.nbrTransponders; i++)
			if (mapping[i] >= 0) {
				settings.transponders[nextIndex] = settings.transponders[i];
				// Keeps each transponder's index equal to its new slot; the Idx(File) column shows
				// this value.
				settings.transponders[nextIndex].index = nextIndex;
				mapping[i] = nextIndex++;
			}
		// Slots past the new count are cleared so no stale reference remains.
		for (int i = nextIndex; i < settings.nbrTransponders; i++)
			settings.transponders[i] = null;
		settings.nbrTransponders = nextIndex;

		// 2) Remap the channels:
		for (int i = 0; i < settings.nbrChannels; i++) {
			// Channels refer to transponders by index, so each one is rewritten through the
			// mapping.
			int newIdx = mapping[settings.channels[i].getTrpIdx()];
			if (newIdx < 0)
				System.out.println("Bug: transponder was not empty!");
			settings.channels[i].setTrpIdx(newIdx);
		}

		// The removed transponders become the paste source, so delete works as a cut.
		copyBuffer = new Transponder[nbrToRemove];
		for (int i = 0; i < nbrToRemove; i++)
			copyBuffer[i] = toRemove[i];
		controlPanel.updateChannelTable();
		updateTransponderList(false);
		if (usedTransponders > 0) {
			Panel.say(usedTransponders + Language.get(263));
		}
	}

	/**
	 * The buffer is not cleared, so pasting again calls copyInto again on the same objects.
	 */
	private void pasteBuffer() {

		if (copyBuffer == null)
			return;
		if (copyBuffer.length > 0)
			settings.store();

		for (int i = 0; i < copyBuffer.length; i++) {
			// Each buffered transponder is copied into the settings.
			copyBuffer[i].copyInto(settings);	
		}
		updateTransponderList(false);
	}

	private void moveChannels() {
		// Moves the channels held in the panel's copy buffer onto the first selected transponder;
		// it stops with a message when that buffer is empty and does nothing when no row is
		// selected.
		CopyBuffer buffer = controlPanel.copyBuffer;
		if (buffer.size() == 0) {
			Panel.say(Language.get(264));
			return;
		}
		Transponder tr = getFirstSelected();
		if (tr == null)
			return;
		settings.store();
		// Change each channel:
		for (int i = 0; i < buffer.size(); i++) {
			buffer.getChannel(i, 1).setTransponder(tr);
		}
		controlPanel.updateChannelTable();
		updateTransponderList(false);
	}

	public void updateTransponderList(boolean updateAlsoChannelView) {

		// The index is read before the items are renamed, because it is reselected afterwards.
		int satIdx = satsCombo.getSelectionIndex();
		for (int s = 0; s < settings.nbrSats; s++)
			satsCombo
					.setItem(s, settings.getSatAt(s).getName());
		// Renaming the items drops the selection on GTK, so it is set again.
		satsCombo.select(satIdx);
		shownSat = settings.getSatAt(satIdx);
		nbrEntries = 0;

		// Step 1, sort out the ones that we want:
		for (int i = 0; i < settings.nbrTransponders; i++) {
			if (settings.getTransponderAt(i).getSat() == shownSat)
				nbrEntries++;
		}
		int nextTransponder = 0;
		Transponder[] trArr = new Transponder[nbrEntries];

		for (int i = 0; i < settings.nbrTransponders; i++) {
			if (settings.getTransponderAt(i).getSat() == shownSat) {
				trArr[nextTransponder++] = settings.getTransponderAt(i);
			}
		}

		// Step 2, sort them:
		java.util.List<Transponder> list = Arrays.asList(trArr);
		Collections.sort(list);

		shown = new Transponder[nbrEntries];
		channelsOfTransponders = new Channel[nbrEntries][];
		// For each row, scans every channel; the cost grows with rows times channels.
		for (int i = 0; i < nbrEntries; i++) {
			Transponder tr = list.get(i);
			shown[i] = tr;
			Vector<Channel> chans = new Vector<Channel>();
			for (int c = 0; c < settings.nbrChannels; c++) {
				Channel ch = settings.getChannelAt(c);
				if (ch.getTransponder() == tr)
					chans.add(ch);
			}
			channelsOfTransponders[i] = new Channel[chans.size()];
			for (int c = 0; c < chans.size(); c++)
				channelsOfTransponders[i][c] = chans.get(c);
		}

		updateTransponderTable();
		displayChannelsOfSelectedTransponder(updateAlsoChannelView);
	}

	private void updateTransponderTable() {
		// Keeps the old selection, clamped to the last row after the list shrinks, e.g. row 5 with
		// 3 entries becomes 2; with 0 entries it becomes -1 and nothing is selected.
		int selected = transTable.getSelectionIndex();
		if (selected >= nbrEntries)
			selected = nbrEntries - 1;
		transTable.removeAll();
		TableItem item;

		boolean nextIsRed = false;

		for (int i = 0; i < nbrEntries; i++) {
			Transponder tr = shown[i];
			item = new TableItem(transTable, SWT.NONE);
			if (channelsOfTransponders[i].length > 0)
				item.setBackground(MyColors.colTransUsed);
			else
				item.setBackground(MyColors.colTransEmpty);

			// A row is drawn in the duplicate colour when it compares equal to its neighbour;
			// nextIsRed carries the mark to the following row, so A,A,A colours all three rows and
			// A,B colours none.
			boolean isRed = nextIsRed;
			nextIsRed = false;
			if (i + 1 < nbrEntries)
				if (shown[i].compareTo(shown[i+1]) == 0) { // 2nd one and up
					nextIsRed = true;
					isRed = true;
				}
			if (isRed) {
				item.setForeground(MyColors.colDouble);
			}
			
			item.setText(0, tr.getFreqPol());
			// Column 1 shows "DVB-T" for DVB-T transponders and the symbol rate for all others.
			if (tr.isDVBT())
				item.setText(1, "DVB-T");
			else
				item.setText(1, "" + tr.getSymbolRate());
			item.setText(2, "" + tr.getTSID());
			item.setText(3, "" + tr.index);
		}
		if (selected >= 0)
			transTable.select(selected);
	}

	private void displayChannelsOfSelectedTransponder(boolean updateAlsoChannelView) {
		int trIdx = transTable.getSelectionIndex();

		// With no selection the lists keep their previous content.
		if (trIdx < 0)
			return;

		Channel[] chans = channelsOfTransponders[trIdx];

		TVChannels.removeAll();
		RadioChannels.removeAll();

		for (int i = 0; i < chans.length; i++) {
			if (chans[i].isTV())
				TVChannels.add(chans[i].button + ": " + chans[i].getName());
			else
				RadioChannels.add(chans[i].button + ": "
						+ chans[i].getName());
		}
		// Panel selection is changed only when the caller asks for it.
		if (updateAlsoChannelView)
			selectChannelsOfTransponder(shown[trIdx]);
	}

	/**
	 * Switches the combo to tr's satellite, rebuilds the list, then selects the rows holding that
	 * exact object and deselects the rest; topIndex records the first match.
	 */
	public void showTransponder(Transponder tr) {
		if (tr == null)
			return;
		Satellite sat = tr.getSat();
		if (sat == null)
			return;
		for (int i = 0; i < settings.nbrSats; i++)
			if (settings.getSatAt(i) == sat) {
				satsCombo.select(i);
			}
		updateTransponderList(false);
		int topIndex = -1;

		for (int i = 0; i < nbrEntries; i++) {
			if (shown[i] == tr) {
				transTable.select(i);
				if (topIndex == -1)
					topIndex = i;
			} else
				transTable.deselect(i);
		}
		if (topIndex >= 0) {
			// When the row lies below the current top, it scrolls so the row ends up near the
			// bottom of the view, e.g. 200 px height, 20 px rows and row 30 give top 22, making
			// row 30 the second to last visible row. A row above the top becomes the top row.
			if (topIndex - transTable.getTopIndex() > 0) {
				topIndex -= transTable.getClientArea().height
						/ transTable.getItemHeight()
						- 2;
				if (topIndex < 0)
					topIndex = 0;
			}
			transTable.setTopIndex(topIndex);
		}
		// false leaves the control panel's channel selection untouched.
		displayChannelsOfSelectedTransponder(false);
	}

}
