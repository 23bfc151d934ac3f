/*
 * Modal dialog for editing two table widths and a visible-lines flag. The caller sets valColWidth,
 * valPosWidth and valVisibleLines before calling open, and createContents copies them into the
 * widgets. Pressing OK, or Enter in either text field, runs readVal. It validates each width on
 * its own, copies accepted values and the checkbox state back into those fields, and disposes the
 * dialog. open blocks until disposal and returns result, which this class never assigns, so the
 * caller reads the public fields afterwards.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TableWidthDialog extends Dialog { 
	public int valColWidth,valPosWidth;
	public boolean valVisibleLines;
	private Text colWidth,posWidth;
	public Button visibleLinesButton;
	protected Object result;
	protected Shell widthDialog;
	
	public TableWidthDialog(Shell parent,int style) {
		super(parent,style);
	}

	public TableWidthDialog(Shell parent) {
		this(parent,0);
	}

	public Object open() {
		createContents();
		widthDialog.open();
		widthDialog.layout();
		Display display=getParent().getDisplay();
		while(!widthDialog.isDisposed())
			if(!display.readAndDispatch()) display.sleep();
		return result; 
	}
	
	protected void createContents() {
		widthDialog=new Shell(getParent(),SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
		widthDialog.setLayout(new GridLayout());
		widthDialog.setText(Language.get(234));
		// Escape closes the dialog without calling readVal, so all three values keep their
		// previous contents. The filter is added on the default display, so it sees every KeyDown
		// while it is registered, and it is removed when the dialog is disposed.
		final Listener escape=new Listener() {
			public void handleEvent(Event e) {
				if (e.character==SWT.ESC) widthDialog.dispose();		
			}
		};
		Display.getDefault().addFilter(SWT.KeyDown, escape);
		widthDialog.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				Display.getDefault().removeFilter(SWT.KeyDown, escape);
			}
		});
		
		Group setColumnWidthGroup=new Group(widthDialog,SWT.NONE);
		setColumnWidthGroup.setText(Language.get(235));
		setColumnWidthGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		setColumnWidthGroup.setLayout(new GridLayout());
		colWidth=new Text(setColumnWidthGroup,SWT.BORDER);
		colWidth.addSelectionListener(
			new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent e) { readVal(); }
			}
		);
		colWidth.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// If the caller leaves valColWidth at 0, pressing OK without editing shows the range
		// message and keeps 0.
		colWidth.setText(""+valColWidth);
		
		Group setposWidthGroup=new Group(widthDialog,SWT.NONE);
		setposWidthGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		setposWidthGroup.setText(Language.get(236));
		setposWidthGroup.setLayout(new GridLayout());
		posWidth=new Text(setposWidthGroup,SWT.BORDER);
		posWidth.addSelectionListener(
			new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent e) { readVal(); }
			}
		);
		GridData gd_posWidth=new GridData(SWT.FILL, SWT.CENTER, true, false);
		posWidth.setLayoutData(gd_posWidth);
		posWidth.setText(""+valPosWidth);
		
		visibleLinesButton=new Button(widthDialog,SWT.CHECK);
		visibleLinesButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent e) { readVal(); }
			}
		);
		visibleLinesButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		visibleLinesButton.setText(Language.get(237));
		visibleLinesButton.setSelection(valVisibleLines);
		
		Button okButton=new Button(widthDialog,SWT.NONE);
		okButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) { readVal(); }
			}
		);
		GridData gd_okButton=new GridData(SWT.CENTER, SWT.CENTER, false, false);
		gd_okButton.widthHint=95;
		okButton.setLayoutData(gd_okButton);
		okButton.setText("OK");
		widthDialog.setSize(widthDialog.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	private void readVal() {
		try {
			// Integer.decode also reads hex and leading-zero octal, so "0x64" gives 100 and "010"
			// gives 8. Text that is not a number lands in the catch, which echoes the entered text
			// inside the message.
			int newVal=Integer.decode(colWidth.getText());
			// Both bounds are inclusive: 49 is rejected and 50 is accepted. A rejected value
			// leaves valColWidth unchanged.
			if(newVal>=50 && newVal<=1000) valColWidth=newVal;
			else Panel.say(Language.get(238));
		}
		catch (Exception ex) { Panel.say(Language.get(240)+colWidth.getText()+Language.get(239)); }
		try {
			int newVal=Integer.decode(posWidth.getText());
			// The range here is 0 to 500 inclusive, checked separately, so a bad column width does
			// not stop a valid position width from being stored.
			if(newVal>=0 && newVal<=500) valPosWidth=newVal;
			else Panel.say(Language.get(241));
		}
		catch (Exception ex) { Panel.say(Language.get(240)+posWidth.getText()+Language.get(239)); }
		// The checkbox state is copied every time, while each width is copied only if it passed
		// its check.
		valVisibleLines=visibleLinesButton.getSelection();
		// The dialog closes even after a message, so the user cannot retry a rejected value here.
		widthDialog.dispose();
	}
}
