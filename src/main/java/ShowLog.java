/*
 * Shows a list of strings as the lines of a scrolling, editable multi-line text area in a
 * resizable modal window, with an OK button that closes it. createContents must run before setLog
 * and open, because both use the widgets it builds. open then blocks in its own event loop until
 * the shell is disposed, and holds Panel.disableKeys at true for that time. main fills the window
 * with 100 generated lines as a demonstration.
 */
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShowLog {
	private Text text;
	protected Shell shell;
	private Button okButton;
	
	
	/**
	 * Launch the application.
	 */
	public static void main(String args[]) {
		try {
			ShowLog window = new ShowLog();
			window.createContents();
			Vector<String> l=new Vector<String>();
			for(int i=1;i<=100;i++)
				l.add("line "+i);
			window.setLog(l);
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		Display display = Display.getDefault();
		shell.open();
		shell.layout();
		// The flag is set before the loop and cleared after it, so it is true while this window is
		// open.
		Panel.disableKeys=true;
		okButton.setFocus();
		// This call does not return until the shell is disposed, by OK or by closing the window.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		Panel.disableKeys=false;
	}

	/**
	 * Create contents of the window.
	 */
	public void createContents() {
		shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		shell.setLayout(new GridLayout());
		shell.setText(Language.get(233));
		
		text = new Text(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData gd_text = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_text.heightHint = 400;
		gd_text.widthHint = 700;
		text.setLayoutData(gd_text);
		
		okButton = new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				shell.dispose();
			}
		});
		okButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		okButton.setText("OK");
		shell.setDefaultButton(okButton);
		// The window takes its preferred size, which comes mostly from the 700 by 400 hints on the
		// text area.
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));

	}

	public void setLog(Vector<String> log){
		for(int i=0;i<log.size();i++){
			// A separator goes only between entries, so three entries give three lines and no
			// trailing break. An empty vector appends nothing. Each call appends to the existing
			// text without a leading separator.
			if (i>0) text.append(System.getProperty("line.separator"));
			text.append(log.get(i));
		}
	}
	
}
