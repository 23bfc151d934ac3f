/*
 * A modal dialog lists the names of the settings' satellites, lets the user rename one by
 * double-clicking it, and copies all names back into the settings on OK, while Cancel or closing
 * the window leaves the settings untouched. open() registers the editor in Panel.nbrEditors,
 * builds the widgets and then blocks in an event loop until the shell is disposed. The dispose
 * listener undoes that count.
 */
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Shell;

public class SatEditor extends Dialog {
	private List list;
	
	protected Object result;
	protected Shell shell;
	
	private Settings settings;

	public SatEditor(Shell parent, int style) {
		super(parent, style);
	}
	public SatEditor(Shell parent) {
		this(parent, SWT.NONE);
	}
	
	/**
	 * Row i is written to settings.satellites[i]; this holds only because rows are added in
	 * satellite order and are only renamed, never moved or removed.
	 */
	void ok () {
		/* Write back satellite names */
		for (int i=0; i<list.getItemCount(); i++) 
			settings.satellites[i].setName(list.getItem(i));
		disposeEditor();
	}

	/**
	 * Open the editor window for the passed settings
	 * @param settings
	 * @return
	 */
	public Object open(Settings settings) {
		// Must be set before createContents(), which fills the list from these settings.
		this.settings = settings;
		initEditor();
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Keeps the caller blocked until OK, Cancel or the close button disposes the shell.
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
		shell.setSize(213, 515);
		shell.setLayout(new GridLayout());
		shell.setText(Language.get(191));
		list = new List(shell, SWT.BORDER | SWT.V_SCROLL);
		list.addSelectionListener(new SelectionAdapter() {
			// A double-click or Enter on an item raises default selection.
			public void widgetDefaultSelected(SelectionEvent e) {
				int selected = list.getSelectionIndex();
				/* edit the chosen item's name */
				EditString dlg = new EditString(Panel.primaryShell, list.getItem(selected));
				dlg.open();
				// Only the list row changes here; the settings see the new name once ok() runs.
				list.setItem(selected, dlg.get());
			}
		});
		GridData gd_list = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd_list.heightHint = 421;
		gd_list.widthHint = 173;
		list.setLayoutData(gd_list);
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

		// Fills rows in index order 0 to nbrSats-1, so row index equals the satellite position
		// that ok() uses.
		for (int row=0; row < settings.nbrSats; row++) {
			list.add(settings.getSatAt(row).getName());
		}	
	} /* createContents() */
	
	/**
	 * Editor initialization: Increment the editor counter.
	 */
	private void initEditor() {
		// Panel.nbrEditors counts open editors and is decremented again when the shell is disposed.
		Panel.nbrEditors ++;
	}

	/**
	 * Disposing fires the dispose listener, which lowers Panel.nbrEditors.
	 */
	private void disposeEditor() {
		shell.dispose();
	}
}
