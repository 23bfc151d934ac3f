import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog listing each provider's name, channel count and index; selecting providers shows their
 * channels, and OK writes the edited names back.
 */
public class ProviderEditor extends Dialog {
	private List tvList;
	private List radioList;
	private Table table;

	protected Object result;
	protected Shell shell;
	
	private Settings settings;
	
	private java.util.List<Provider> providers;
	
	/**
	 * By default everything but ASCII letters and digits is removed before comparing, so "Sky-DE"
	 * and "sky de" both normalize to "skyde".
	 */
	private static Pattern ptrToDelete =  Pattern.compile("[^A-Za-z0-9]");
	
	
	public ProviderEditor(Shell parent, int style) {
		super(parent, style);
	}
	public ProviderEditor(Shell parent) {
		this(parent, SWT.NONE);
	}
	
	/**
	 * Rows are matched to providers by the index in column 2, not by row position, so any sort
	 * order is fine. Text that does not parse falls back to index 0.
	 */
	void ok () {
		/* Write back the provider names */
		for (int i=0; i<table.getItemCount(); i++) {
			TableItem ti = table.getItem(i);
			int provIdx = 0;
			/* determine provider index from table string */
			try { provIdx = Integer.decode(ti.getText(2)); } catch (NumberFormatException e) {} 
			settings.providers[provIdx].setName(ti.getText(0));
		}
		disposeEditor();
	}

	/**
	 * Open the editor window for the passed settings
	 * @param settings
	 * @return
	 */
	public Object open(Settings settings) {
		this.settings = settings;
		initEditor();
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks until the shell is disposed by OK, Cancel or closing the window.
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
		shell = new Shell(getParent(), SWT.RESIZE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE);
		// Every way of closing ends here once, so the editor count drops once.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				Panel.nbrEditors --;
			}
		});
		shell.setSize(385, 537);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 0;
		gridLayout_1.marginWidth = 0;
		shell.setLayout(gridLayout_1);
		shell.setText(Language.get(183));
		SashForm mainSash = new SashForm(shell, SWT.NONE);
		GridData gd_mainSash = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_mainSash.heightHint = 449;
		mainSash.setLayoutData(gd_mainSash);
		table = new Table(mainSash, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				int selected = table.getSelectionIndex();
				/* edit the chosen item's name */
				EditString dlg = new EditString(Panel.primaryShell, table.getItem(selected).getText(0));
				dlg.open();
				// The edited name stays in the table; settings change only on OK.
				table.getItem(selected).setText(0, dlg.get());
			}
			public void widgetSelected(SelectionEvent e) {
				/* determine the set selected */
				int[] selected = table.getSelectionIndices();
				for (int sel=0; sel<selected.length; sel++) {
					int provIdx = 0;
					/* determine provider index from table string */
					try { provIdx = Integer.decode(table.getItem(selected[sel]).getText(2));} catch (NumberFormatException e1) {}
					// The array now holds provider indices instead of row numbers.
					selected[sel] = provIdx;
				}
				// rebuild tables
				tvList.removeAll();
				radioList.removeAll();
				// for each channel: active provider => add
				for (int c=0;c<settings.nbrChannels; c++) {
					Channel ch = settings.getChannelAt(c);
					int provider = -1;
					for (int sel=0; provider<0 && sel<selected.length; sel++) 
						if (ch.getProviderIdx() == selected[sel])
							provider = selected[sel];
					if (provider >= 0) {
						String line = ch.button + ": " +ch.getName()+"("+settings.getProvAt(provider).getName()+")";
						if (ch.isTV()) 
							tvList.add(line);
						else
							radioList.add(line);
					}
				}					
			}
		});
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
		newColumnTableColumn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resort(Provider.NAMES);
			}
		});
		newColumnTableColumn.setWidth(100);
		newColumnTableColumn.setText(Language.get(10));
		TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_1.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resort(Provider.COUNTS);
			}			
		});
		newColumnTableColumn_1.setWidth(68);
		newColumnTableColumn_1.setText(Language.get(184));
		Menu menu = new Menu(table);
		table.setMenu(menu);
		MenuItem combineMenuItem = new MenuItem(menu, SWT.NONE);
		combineMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				combineSelectedItems();
				calcCountsAndResort();
			}
		});
		combineMenuItem.setText(Language.get(185));
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem selectSimilarMenuItem = new MenuItem(menu, SWT.NONE);
		selectSimilarMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int[] selected = table.getSelectionIndices();
				if (selected.length == 0)
					return;
				selectNextGroup(selected[0]);
			}
		});
		selectSimilarMenuItem.setText(Language.get(186));
		
		MenuItem combineAllMenuItem = new MenuItem(menu, SWT.NONE);
		combineAllMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Sorting by name keeps providers with equal normalized names mostly next to each
				// other. selectNextGroup resumes after a group's last member, so rows between
				// members are not tried as group starts.
				if (Provider.sortMode != Provider.NAMES)
					resort(Provider.NAMES);
				int currentItem = 0;
				// Ends once selectNextGroup returns -1. The single row it leaves selected then
				// combines into itself, which changes no channel.
				while (currentItem >= 0) {
					currentItem = selectNextGroup(currentItem);
					combineSelectedItems();
				}
				calcCountsAndResort();
			}
		});
		combineAllMenuItem.setText(Language.get(187));
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem cleanupMenuItem = new MenuItem(menu, SWT.NONE);
		cleanupMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				settings.removeEmptyProviders();
				buildTables();
			}
		});
		cleanupMenuItem.setText(Language.get(188));
		new MenuItem(menu, SWT.SEPARATOR);
		MenuItem patternMenuItem = new MenuItem(menu, SWT.NONE);
		patternMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				EditString dlg = new EditString(Panel.primaryShell, ptrToDelete.pattern());
				dlg.open();
				try {
					// If the new text does not compile, the previous pattern stays in effect.
					ptrToDelete = Pattern.compile(dlg.get());
				} catch (PatternSyntaxException pse) {
					Panel.say(Language.get(189));
				}
			}
		});
		patternMenuItem.setText(Language.get(190));


		TableColumn newColumnTableColumn_2 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_2.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				resort(Provider.IDX);
			}			
		});
		newColumnTableColumn_2.setWidth(46);
		newColumnTableColumn_2.setText("Idx");
		
		SashForm listSash = new SashForm(mainSash, SWT.VERTICAL);
		tvList = new List(listSash, SWT.BORDER | SWT.V_SCROLL);
		tvList.setBackground(MyColors.colTV);
		radioList = new List(listSash, SWT.BORDER | SWT.V_SCROLL);
		radioList.setBackground(MyColors.colRadio);
		listSash.setWeights(new int[] {1, 1});
		mainSash.setWeights(new int[] {3, 2});
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		Button okButton = new Button(composite, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ok();
			}
		});
		okButton.setText("OK");
		Button cancelButton = new Button(composite, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				disposeEditor();
			}			
		});
		cancelButton.setText(Language.get(17));
		
		buildTables();
	} /* createContents() */
	
	/**
	 * Build the provider table with names, indices counts.
	 */
	private void buildTables() {
		/* copy the providers of the settings into a sortable list */
		Provider prArr[] = new Provider[settings.nbrProvs];
		for (int i=0; i<settings.nbrProvs; i++)
			prArr[i] = settings.getProvAt(i);
		// Fixed-size list backed by prArr: sorting works, adding or removing does not.
		providers = Arrays.asList(prArr);
		
		Provider.sortMode = Provider.NAMES;
		Collections.sort(providers);
		table.removeAll();
		
		for (int row=0; row < providers.size(); row++) {
			TableItem it = new TableItem(table, SWT.BORDER);
			it.setText(0,providers.get(row).getName());
			// getCount() recounts and stores the count that the COUNTS sort relies on.
			it.setText(1,""+providers.get(row).getCount());
			it.setText(2,""+providers.get(row).index);
		}	
		tvList.removeAll();
		radioList.removeAll();
	}
	
	/**
	 * Sort the current lists for a new sort mode. Then
	 * fill the titles with the current values.
	 * @param sortMode
	 */
	private void resort(int sortMode) {
		Provider.sortMode = sortMode;
		resort();
	}
	
	private String normalize(String src) {
		Matcher matcher = ptrToDelete.matcher(src);
		// Example: "Sky-DE" becomes "skyde".
		return (matcher.replaceAll("").toLowerCase());
	}
	

	/**
	 * Resort the table contents for the current sort mode.
	 * After resorting, the current selection is retained.
	 */
	private void resort() {
		// restore selection:
		int[] selected = table.getSelectionIndices();
		// Rows move during the sort, so the selection is remembered by the index text in column 2
		// and found again afterwards.
		String[] indices = new String[selected.length];
		for (int i=0; i<selected.length; i++)
			indices[i] = new String(table.getItem(selected[i]).getText(2));
		
		/* sort the list */
		Collections.sort(providers);
		
		/* refill the new table by copying the sorted content */
		for (int row=0; row < providers.size();row++) {
			/* copy the index from the changed list first */
			String index = ""+providers.get(row).index;
			// Rows are rewritten in place, which assumes the table has exactly one row per
			// provider.
			TableItem it = table.getItem(row);
			it.setText(0,providers.get(row).getName());
			it.setText(1,""+providers.get(row).count);
			it.setText(2,index);
			/* is this selected? If yes, mark it inside the array */
			for (int i=0; i<selected.length; i++) {
				if (index.equals(indices[i])) {
					selected[i] = row;
					break;
				}
			}
		}
		/* restore the selection to the moved table */
		table.setSelection(selected);
	}

	/**
	 * Editor initialization: Increment the editor counter.
	 */
	private void initEditor() {
		Panel.nbrEditors ++;
	}

	private void disposeEditor() {
		shell.dispose();
	}

	/**
	 * find the next group to select:
	 * find the next entry to select/deselct.
	 * deselect all, now select all the next similar items.
	 * At the end, return the next item's index or -1 if at the end.
	 * @param srcIdx index to start from
	 * @return -1 if at end, or index of next item to select.
	 */
	private int selectNextGroup(int srcIdx) {
		// Example: rows "ARD", "A.R.D.", "ZDF" from row 0 select rows 0 and 1 and return 2. A row
		// with no partner leaves only that row selected and the search moves on; -1 means the end
		// was reached without finding a group.
		int lastSelected = -1;
		while (srcIdx < table.getItemCount()) {
			lastSelected = srcIdx;
			table.deselectAll();
			table.select(srcIdx);
			String srcName = normalize(table.getItem(srcIdx).getText(0));
			for (int other=srcIdx+1; other<table.getItemCount(); other++) {
				if (srcName.equals(normalize(table.getItem(other).getText(0)))) {
					table.select(other);
					lastSelected = other;
				}
			}
			if (lastSelected > srcIdx)
				return(lastSelected+1);
			srcIdx = lastSelected+1;
		}
		return(-1);
	}

	/**
	 * Combine selected items in the table: Change all channels which have one 
	 * of the selected providers to the first selected provider.
	 */
	private void combineSelectedItems() {
		/* determine the set selected */
		int[] selected = table.getSelectionIndices();
		for (int i=0; i<selected.length; i++) {
			int provIdx = 0;
			/* determine provider index from table string */
			try { provIdx = Integer.decode(table.getItem(selected[i]).getText(2));} catch (NumberFormatException e) {}
			// Row numbers are replaced by provider indices.
			selected[i] = provIdx;
		}

		/* go through the channels and change those in the set to the first entry */
		for (int c=0; c<settings.nbrChannels; c++) {
			Channel ch = settings.getChannelAt(c);
			boolean combined = false;
			for (int i=0; !combined && i<selected.length; i++) {
				if (ch.getProviderIdx() == selected[i]) {
					// Every channel of a selected provider moves to the provider of the first
					// selected row. The other providers remain with a count of 0 until cleanup
					// removes them.
					ch.setProviderIdx(selected[0]);
					combined = true;
				}
			}
		}
	}

	/**
	 * recalculate provider usage (counts) and resort the providers.
	 */
	private void calcCountsAndResort() {
		// Counts must be refreshed before resorting, since the COUNTS order reads the stored
		// values.
		for (int row=0; row<providers.size(); row++) {
			/* write number */
			table.getItem(row).setText(1, ""+providers.get(row).getCount());
		}
		resort();
	}
	
}
