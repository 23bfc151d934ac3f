/*
 * Shows a modal SWT dialog in which the user orders, switches on and off and sets the direction of
 * six channel sort criteria, and compare then applies them. The criteria array and the table rows
 * are kept in the same order. The checkbox column sets active, a left click pressed and released
 * on the same active row steps that criterion's mode, and dragging a row moves its criterion. The
 * array order is the sort priority, so each drop changes how compare ranks channels.
 */
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class SortMode extends Dialog {

	private Table table;
	protected Object result;
	protected Shell shell;
	private final int dragMode = DND.DROP_MOVE;
	private TableItem srcItem;
	/**
	 * Text is the only transfer type, and the payload carries nothing the drop uses, because the
	 * source row is kept in srcItem.
	 */
	private Transfer[] transferFormats = new Transfer[] { TextTransfer.getInstance() };
	private boolean reorderCheckboxes;
	/**
	 * Holds the row pressed with the left button, or -1 when the press missed every row or hit an
	 * inactive one; mouseUp checks against it.
	 */
	private int indexAtMouseDown;

	/**
	 * Keys 0 to 5 double as the initial array positions and select Language entries 286 to 291 as
	 * display names.
	 */
	public final static int NbrCriteria = 6;
	public final static int NAME = 0, SAT = 1, TRP = 2, PROV = 3, HD = 4, FTA = 5;
	
	/**
	 * One sort key with its direction; alternative is only ever switched for SAT, where it means
	 * ordering by satellite index rather than by name.
	 */
	public class Criterium {
		public int key;
		public String name;
		public boolean ascending;
		public boolean alternative;
		public boolean active;
		
		public Criterium(int criteriaKey) {
			this.ascending = true;
			this.alternative = false;
			this.active = true;
			this.key = criteriaKey;
			this.name = Language.get(286 + criteriaKey);
		}
		
		public Criterium(Criterium other) {
			this.ascending = other.ascending;
			this.alternative = other.alternative;
			this.active = other.active;
			this.key = other.key;
			this.name = other.name;
		}
	
		public String toString() {
			if (this.key == TRP)
				return ascending ? "0->9" : "9->0";

			if (this.key == HD)
				return ascending ? "SD->HD" : "HD->SD";

			if (this.key == FTA)
				return ascending ? "FTA->Pay" : "Pay->FTA";
		
			// NAME, SAT and PROV get a Language prefix, entry 294 when alternative is set and 293
			// otherwise, followed by the direction text.
			String result = alternative ? Language.get(294) : Language.get(293);
			
			result += ascending ? (alternative ? "0->9" : "A->Z") : (alternative ? "9->0" : "Z->A");
			
			return result;
		}
		
		/**
		 * For SAT, flipping alternative on each return to ascending gives a four-step cycle: A->Z,
		 * Z->A, 0->9, 9->0, then A->Z again. Every other key just alternates between two states.
		 */
		public void next() {
			ascending = !ascending;
			if (ascending && (this.key == SAT)) 
				alternative = !alternative;
		}
	}

	/**
	 * Position is priority, so compare consults criteria[0] first; a drop replaces the whole array
	 * with a reordered one.
	 */
	public Criterium []criteria = new Criterium[NbrCriteria];  
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public SortMode(Shell parent, int style) {
		super(parent, style);
		for (int i = 0; i < NbrCriteria; i++)
			criteria[i] = new Criterium(i);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public SortMode(Shell parent) {
		this(parent, SWT.NONE);
	}

	/**
	 * Walks the criteria in array order and skips inactive ones; the first nonzero result decides,
	 * negated when descending, and 0 means every active criterion tied. With SAT first and NAME
	 * second, two channels on the same satellite tie on SAT and are then ranked by name.
	 */
	public int compare(Channel a, Channel b) {
		Transponder ta, tb;
		Provider pa, pb;
		Satellite sa, sb;
		
		ta = a.getTransponder();
		tb = b.getTransponder();
		
		pa = a.getProvider();
		pb = b.getProvider();

		// The satellite is reached through the transponder, so a channel without a transponder
		// counts as having no satellite.
		sa = ta == null ? null : ta.getSat();
		sb = tb == null ? null : tb.getSat();
		
		for (int crit = 0; crit < SortMode.NbrCriteria; crit++) {
			if (!criteria[crit].active) 
				continue;

			int compare = 0;

			if (criteria[crit].key == SortMode.NAME)
				compare = a.getName().compareToIgnoreCase(b.getName());

			// A channel that lacks the satellite sorts before one that has it; if both lack it,
			// compare stays 0 and the next criterion decides. The same applies to transponder and
			// provider below.
			if (criteria[crit].key == SortMode.SAT && (sa == null) != (sb == null))
				compare = (sa == null) ? -1 : 1;
			if (criteria[crit].key == SortMode.TRP && (ta == null) != (tb == null))
				compare = (ta == null) ? -1 : 1;
			if (criteria[crit].key == SortMode.PROV && (pa == null) != (pb == null))
				compare = (pa == null) ? -1 : 1;
			if (criteria[crit].key == SortMode.SAT && sa != null && sb != null) {
				if (!criteria[crit].alternative)
					compare = sa.getName().compareToIgnoreCase(sb.getName());
				else {
					// Alternative mode ranks by the index Settings assigned when each satellite
					// registered.
					if (sa.getIndex() < sb.getIndex()) 
						compare = -1;
					if (sa.getIndex() > sb.getIndex())
						compare = 1;
				}
			}
			
			if (criteria[crit].key == SortMode.TRP && ta != null && tb != null) 
				compare = ta.getFreqPol().compareToIgnoreCase(tb.getFreqPol());

			if (criteria[crit].key == SortMode.PROV && pa != null && pb != null) 
				compare = pa.getName().compareToIgnoreCase(pb.getName());

			// Ascending puts non-HD channels before HD ones; two HD or two non-HD channels tie.
			if (criteria[crit].key == SortMode.HD) {
				if (!a.getHD() && b.getHD()) 
					compare = -1;
				if (a.getHD() && !b.getHD())
					compare = 1;
			}

			// Only a free-to-air channel paired with a ciphered one gives an order; any other pair
			// ties here.
			if (criteria[crit].key == SortMode.FTA) {
				if (a.isFTA() && b.isCiphered()) 
					compare = -1;
				if (a.isCiphered() && b.isFTA())
					compare = 1;
			}
			
			if (compare != 0)
				return criteria[crit].ascending ? compare : -compare;
		}
		return 0;
	}
	
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setSize(520, 244);
		shell.setLayout(new GridLayout(1, false));
		shell.setText(Language.get(285));
		// Cleared at each opening, so a flag left by an earlier drop cannot affect the first
		// selection in the new table.
		this.reorderCheckboxes = false;
		
		Label orderSortCriteriaLabel = new Label(shell, SWT.CENTER);
		orderSortCriteriaLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));
		orderSortCriteriaLabel.setText(Language.get(292));
		
		table = new Table(shell, SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checking a box also fires selection. Normally every checkbox state is copied
				// into criteria, but right after a drop the states are written back from criteria
				// once and the flag is cleared.
				if (reorderCheckboxes) {
					for (int i = 0; i < NbrCriteria; i++) 
						table.getItem(i).setChecked(criteria[i].active);
					reorderCheckboxes = false;
				} else
					for (int i = 0; i < NbrCriteria; i++) 
						criteria[i].active = table.getItem(i).getChecked();
			}
		});
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
		newColumnTableColumn.setWidth(209);
		newColumnTableColumn.setText(Language.get(285));
		
		TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_1.setWidth(100);
		newColumnTableColumn_1.setText("Mode");
		// Rows are created in criteria order, so row i describes criteria[i].
		for (int i = 0; i < NbrCriteria; i++) {
			TableItem newItemTableItem = new TableItem(table, SWT.BORDER);
			newItemTableItem.setText(new String[] {criteria[i].name, criteria[i].toString()});
			newItemTableItem.setChecked(criteria[i].active);
		}

		table.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if(e.button != 1) return;
				TableItem item;

				indexAtMouseDown = -1;
				if ((item = table.getItem(new Point(e.x, e.y))) != null) {
					int idx;
					// Linear search for the row index; the item came from this table, so the
					// search ends at a valid index.
					for (idx = 0; table.getItem(idx) != item; idx++);
					if (criteria[idx].active)
						indexAtMouseDown = idx;
				}
			}
			public void mouseUp(MouseEvent e) {
				if(e.button != 1) return;
				TableItem item;

				if ((item = table.getItem(new Point(e.x, e.y))) != null) {
					int idx;
					for (idx = 0; table.getItem(idx) != item; idx++);
					// Requiring the same row as the press keeps a drag that ends on another row
					// from stepping a mode.
					if (criteria[idx].active && idx == indexAtMouseDown) {
						criteria[idx].next();
						item.setText(1, criteria[idx].toString());
					}
				}
			}
		});

		final DragSource tableDragSource = new DragSource(table, DND.DROP_MOVE);
		tableDragSource.setTransfer(transferFormats);
		tableDragSource.addDragListener(new DragSourceAdapter() {
			public void dragStart(DragSourceEvent evt) {
				// A drag that starts outside any row is cancelled, so a drop that began here
				// always has a source row.
				srcItem = table.getItem(new Point(evt.x, evt.y));
				if (srcItem == null)
					evt.doit = false;
			}

			public void dragSetData(DragSourceEvent event) {
				/* Placeholder payload; the drop handler works with srcItem. */
				event.data = " ";
			}
		});

		final DropTarget tableDropTarget = new DropTarget(table, dragMode);
		tableDropTarget.setTransfer(transferFormats);
		tableDropTarget.addDropListener(new DropTargetAdapter() {
			
			public void dragEnter(DropTargetEvent event) {
				if (event.detail == DND.DROP_DEFAULT)
					event.detail = DND.DROP_MOVE;
			}

			public void drop(DropTargetEvent event) {
				if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
					TableItem dstItem, ti;
					int srcIdx, dstIdx;

					dstItem = (TableItem)event.item;
					
					srcIdx = dstIdx = -1;
					for (int idx = 0; idx < table.getItemCount(); idx++) {
						ti = table.getItem(idx);
						if (ti == srcItem)
							srcIdx = idx;
						if (ti == dstItem)
							dstIdx = idx;
					}
					// Dropping below the last row targets the end of the list.
					if (dstIdx < 0)
						dstIdx = table.getItemCount();

					// Removing the source row shifts later rows up by one, so a target below the
					// source is reduced by one.
					if (dstIdx > srcIdx)
						dstIdx--;
					// Text dragged in from elsewhere has no source row here.
					if (srcIdx < 0 || srcIdx == dstIdx)
						return;

					// Rebuilds the rows and the array together, where thisOffset is how far the
					// criterion shown at row idx sits from idx in the old array. Dragging row 1
					// onto row 4 gives src 1, dst 3 and the new order 0,2,3,1,4,5. Dragging row 4
					// onto row 1 gives src 4, dst 1 and the order 0,4,1,2,3,5.
					Criterium[] newCriteria = new Criterium[NbrCriteria];

					int nextOffset = 0;
					int thisOffset = 0;
					for (int idx = 0; idx < table.getItemCount(); idx++) {
						if (idx == srcIdx) {
							nextOffset++;
							thisOffset = nextOffset;
							if (srcIdx > dstIdx)
								thisOffset--;
						} else if (idx == dstIdx) {
							thisOffset = srcIdx - dstIdx;
							nextOffset--;
						}
						table.getItem(idx).setText(0, criteria[idx + thisOffset].name);
						table.getItem(idx).setText(1, criteria[idx + thisOffset].toString());
						table.getItem(idx).setChecked(criteria[idx + thisOffset].active);
						newCriteria[idx] = criteria[idx + thisOffset];
						thisOffset = nextOffset;
					}
					table.select(dstIdx);

					criteria = newCriteria;
					// Makes the next selection event restore the checkboxes from the reordered
					// criteria instead of overwriting criteria with them.
					reorderCheckboxes = true;
				}
			}
		});
		// The drag source and drop target are released together with the table.
		table.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				tableDragSource.dispose();
				tableDropTarget.dispose();
			}
		});


		Button okButton = new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell ends the event loop in open; the criteria keep whatever the
				// user set.
				shell.dispose();
			}
		});
		GridData gd_okButton = new GridData(SWT.CENTER, SWT.CENTER, true, false);
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");
	}
		
	/**
	 * Standalone entry point that creates a display and an unopened parent shell just to show the
	 * dialog.
	 */
	public static void main(String[] args) {
		new Display();
		Shell shell = new Shell();
		
		try {
			SortMode window = new SortMode(shell, SWT.NONE);
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
