/*
 * Shows a modal SWT dialog listing channel matches in a checkable table and applies the checked
 * ones as channel updates. Callers fill it through add, with size reporting the count, and then
 * call open. open keeps the log vector, builds the widgets from the collected matches and runs the
 * event loop until the shell is disposed. OK calls updateChannel on every checked match, appends
 * each returned string to the log and closes the dialog.
 */
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Zeigt die gefundenen Kanäle an und aktualisiert die ausgewählten
 */
public class Updater extends Dialog {

	private Table table;
	protected Object result;
	protected Shell shell;
	/**
	 * Read only once, in createContents, so matches added after open has started never get a row.
	 */
	private Vector<MergeDialog.BestMatch> matches = new Vector<MergeDialog.BestMatch>();
	public Vector<String> log;
	
	/**
	 * Create the dialog.
	 * @param parent
	 * @param style
	 */
	public Updater(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Create the dialog.
	 * @param parent
	 */
	public Updater(Shell parent) {
		this(parent, 0);		
	}

	/**
	 * Open the dialog.
	 * 
	 * @param log Aufgetretene Probleme und Informationen.
	 * @return the result
	 */
	public Object open(Vector<String> log) {
		// Must be non-null whenever OK may be pressed with rows checked, because the OK handler
		// appends to it.
		this.log = log;
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Blocks the caller until the shell is disposed, which the OK handler or the window close
		// does.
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
		shell = new Shell(getParent(), SWT.DIALOG_TRIM|SWT.RESIZE|SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout(1, false));
		
		shell.setText(Language.get(278));
		
		table = new Table(shell, SWT.BORDER | SWT.CHECK);
		GridData gd_table = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_table.heightHint = 468;
		table.setLayoutData(gd_table);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		TableColumn newColumnTableColumn_1 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_1.setWidth(259);
		newColumnTableColumn_1.setText(Language.get(5));
		
		TableColumn newColumnTableColumn_2 = new TableColumn(table, SWT.NONE);
		newColumnTableColumn_2.setWidth(100);
		newColumnTableColumn_2.setText("Service ID");
		
		TableColumn newColumnTableColumn = new TableColumn(table, SWT.NONE);
		newColumnTableColumn.setWidth(100);
		newColumnTableColumn.setText(Language.get(8));
		
		for (int i = 0; i < matches.size(); i++) {
			String line = matches.get(i).logLine;
			// Splits the log line by markers. For "ABC [X] SID:123 more", endName is 6, the first
			// column is "ABC [X]", startSID is 8, endSID is 15 and the second column is "123".
			int startBtn = line.indexOf(" [");
			// If " [" is missing, startBtn is -1 and the search starts from the beginning. If "] "
			// is missing, endName is -1 and the first column becomes empty.
			int endName = line.indexOf("] ", startBtn);
			int startSID = line.indexOf("SID:", endName);
			int endSID = startSID < 0 ? -1 : line.indexOf(" ", startSID);
			int startTr = line.indexOf(Language.get(3), endName);
			int endTr = startTr < 0 ? -1 :line.indexOf(" ", startTr);
			MergeDialog.BestMatch match = matches.get(i);
			// The item is stored on the match so that the button handlers can read and change its
			// check state.
			match.tableItem = new TableItem(table, SWT.BORDER);
			match.tableItem.setText(0, line.substring(0, endName + 1));
			// A marker found at index 0 counts as absent here, just like a missing one, and its
			// cell stays blank.
			if (startSID>0)
				match.tableItem.setText(1, line.substring(startSID + 4, endSID));
			// The third column is cut between the Language.get(3) marker and the next space,
			// starting after endName.
			if (startTr>0)
				match.tableItem.setText(2, line.substring(startTr + Language.get(3).length(), endTr));
			// Every row starts checked, so pressing OK at once updates all matches.
			match.tableItem.setChecked(true);
		}
		
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite.setLayout(gridLayout);
		
		Button okButton = new Button(composite, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only checked rows are updated, each with its nearest channel and the frequency
				// and polarisation of the old channel's transponder. Each result string is added
				// to the log in table order.
				for (int i = 0; i < matches.size(); i++)
					if (matches.get(i).tableItem.getChecked())
						log.add(matches.get(i).old.updateChannel(matches.get(i).nearest, matches.get(i).old.getTransponder().getFreqPol() , false, false));

				// Disposing the shell ends the event loop in open.
				shell.dispose();
			}
		});
		GridData gd_okButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");
		
		Button alleButton = new Button(composite, SWT.NONE);
		alleButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checks every row without applying anything; updates happen only on OK.
				for (int i = 0; i < matches.size(); i++)
					matches.get(i).tableItem.setChecked(true);
			}
		});
		GridData gd_alleButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		alleButton.setLayoutData(gd_alleButton);
		alleButton.setText(Language.get(55));
		
		Button keineSelektierenButton = new Button(composite, SWT.NONE);
		keineSelektierenButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unchecks every row, so a following OK changes nothing and only closes the
				// dialog.
				for (int i = 0; i < matches.size(); i++)
					matches.get(i).tableItem.setChecked(false);
			}
		});
		GridData gd_keineSelektierenButton = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		keineSelektierenButton.setLayoutData(gd_keineSelektierenButton);
		keineSelektierenButton.setText(Language.get(279));

	}
	
	public static void main(String[] args) {
 		Display display = new Display();
 		try
		{
			new Updater(display.getActiveShell());
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		};
	}
	
	/**
	 * Fuegt eine Zeile hinzu
	 * @param match
	 */
	public void add(MergeDialog.BestMatch match) {
		// Must be called before open, since rows are built from this vector when the dialog opens.
		matches.add(match);
	}
	
	/**
	 * Anzahl der Zeilen
	 * @return Anzahl
	 */
	public int size() {
		return matches.size();
	}
}
