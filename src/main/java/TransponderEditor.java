/*
 * Shows an SWT dialog for editing one transponder's frequency, symbol rate, TSID, NID, original
 * NID, polarisation and DVB-S/DVB-S2 mode. open builds the widgets, counts the editor in
 * Panel.nbrEditors and loads the current values. ok validates the fields and writes them back,
 * then refreshes the TransponderTable if one was given. It next hands the transponder to an
 * InsertAdapter if one was supplied, and finally closes the dialog. OK, Cancel and the window's
 * Close all end in disposeEditor, which decrements the counter.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TransponderEditor extends Dialog {

	private Combo dvbS2Combo;
	private Text origNidText;
	private Text nidText;
	private Text tsidText;
	private Text symbrateText;
	private Combo polCombo;
	private Text freqText;
	protected Shell shell;

	private TransponderTable parent;
	private Settings settings;
	private Transponder tr;
	private Satellite sat;
	/**
	 * When non-null, ok hands the edited transponder to it and skips settings.store().
	 */
	private TransponderTable.InsertAdapter inserter;
	
	public TransponderEditor(Shell parent, int style) {
		super(parent, style);
		inserter = null;
	}

	public TransponderEditor(Shell parent, int style, TransponderTable.InsertAdapter ia) {
		super(parent, style);
		inserter = ia;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			TransponderEditor window = new TransponderEditor(null, 0);
			window.open(null, new Settings(), new Transponder(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values outside 0..0xFFFF get a message and a NumberFormatException, which ok catches, so
	 * that field keeps its old value.
	 */
	private int validate16(int val) throws NumberFormatException {
		if (val<0 || val>0xFFFF) {
			Panel.say(Language.get(4));
			throw new NumberFormatException();
		}
		return val;
	}

	/**
	 * val is in the dialog's unit, getFreq()/1000. Values outside 0..100000 are always refused.
	 * For a non-terrestrial transponder, a value outside 10700..12750 is kept only if the user
	 * confirms: 11000 passes silently, while 9750 asks.
	 */
	private int validateFreq(boolean DVBT, int val) throws NumberFormatException {
		if (val<0 || val>100000) {
			Panel.say(Language.get(242));
			throw new NumberFormatException();
		}
		if (!DVBT && (val<10700 || val>12750)) {
			if (!Panel.ask(Language.get(243)))
				throw new NumberFormatException();
		}
		return val;
	}

	/**
	 * Hard limit 0..0xFFFF, then values outside 1000..30000 need confirmation: 27500 passes, while
	 * 45000 asks.
	 */
	private int validateSymb(int val) throws NumberFormatException {
		if (val<0 || val>0xFFFF) {
			Panel.say(Language.get(244));
			throw new NumberFormatException();
		}
		if (!(val>=1000 && val<=30000)) {
			if (!Panel.ask(Language.get(246)+val+Language.get(245)))
				throw new NumberFormatException();
		}
		return val;
	}

	/**
	 * Unparsable text becomes 0 instead of an error.
	 */
	private int decode(String s) {
		try {
			return Integer.decode(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Tells the user and returns -1 when the number is outside 0..max. Because decode maps bad
	 * text to 0, bad text passes as 0.
	 */
	private int userNumber(Text textBox, int max, String name) {
		int val = decode(textBox.getText());
		if (val<0 || val>max) {
			Panel.say(name+Language.get(247)+max+Language.get(248));
			return -1;
		}
		return val;
	}

	/**
	 * Apply the edited values and close the editor.
	 */
	void ok() {
		// store() runs before any field is written, and only when no inserter is present.
		if (inserter == null) {
			settings.store();
		}
		// Each field has its own try block, so an unparsable or refused value leaves only that
		// field unchanged. Integer.decode also accepts 0x and # hex forms.
		try {
			// The entry is multiplied back to getFreq units: 11000 becomes 11000000. The DVB-T
			// test uses the symbol rate from before this dialog's new rate is applied.
			tr.setFreq(validateFreq(tr.isDVBT(), Integer.decode(freqText.getText()).intValue())*1000);
		} catch (Exception e) {}
		try {
			tr.setSymbolRate(validateSymb(Integer.decode(symbrateText.getText()).intValue()));
		} catch (Exception e) {}
		try {
			tr.setTSID(validate16(Integer.decode(tsidText.getText()).intValue()));
		} catch (Exception e) {}
		try {
			tr.setNID(validate16(Integer.decode(nidText.getText()).intValue()));
		} catch (Exception e) {}
		try {
			tr.setONID(validate16(Integer.decode(origNidText.getText()).intValue()));
		} catch (Exception e) {}
		// Combo positions carry the values: index 1 means DVB-S2, and index 0 means horizontal.
		// They must match the item order in createContents.
		tr.setDVBS2(dvbS2Combo.getSelectionIndex()==1);
		tr.setPol(polCombo.getSelectionIndex()==0?Transponder.HORIZONTAL:Transponder.VERTICAL);
		if (parent!=null)
			parent.updateTransponderList(false);
		if (inserter!= null)
			inserter.insertTransponder(tr);
		disposeEditor();
	}

	/**
	 * A null target returns before any widget exists or the counter changes. target must be
	 * attached to Settings, because getSat supplies the satellite name for the title.
	 */
	public void open(TransponderTable tt, Settings s, Transponder target) {
		if (target==null)
			return;
		createContents();
		parent = tt;
		settings = s;
		tr = target;
		initEditor();
		if (tr!=null)
			sat = tr.getSat();
		shell.setText(Language.get(249)+sat.getName());
		// Adding 500 rounds to the nearest thousand, so 10900000 is shown as 10900.
		freqText.setText(Integer.toString((tr.getFreq()+500)/1000));
		symbrateText.setText(Integer.toString(tr.getSymbolRate()));
		tsidText.setText(Integer.toString(tr.getTSID()));
		nidText.setText(Integer.toString(tr.getNID()));
		origNidText.setText(Integer.toString(tr.getONID()));
		if (tr.getDVBS2())
			dvbS2Combo.select(1);
		else
			dvbS2Combo.select(0);
		if (tr.getPol()==Transponder.HORIZONTAL)
			polCombo.select(0);
		else
			polCombo.select(1);
		shell.open();
		shell.layout();
	}

	/**
	 * Stored so disposeEditor can detach the Close handler before the shell is disposed.
	 */
	private Listener closeListener = null;
	
	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		// In the two-column grid, groups fill rows in pairs: frequency|TS-ID, polarity|symbol
		// rate, NID|original NID, HDTV|blank label, Cancel|OK.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);
		shell.setText(Language.get(250));
		shell.addListener(SWT.Close, closeListener = new Listener() {
			public void handleEvent(Event event) {
				disposeEditor();
			}
		});
		
		Group frequencyGroup = new Group(shell, SWT.NONE);
		frequencyGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		frequencyGroup.setText(Language.get(251));
		frequencyGroup.setLayout(new GridLayout());
		
		freqText = new Text(frequencyGroup, SWT.BORDER);
		freqText.setText(Language.get(252));
		GridData gd_freqText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		freqText.setLayoutData(gd_freqText);
		
		Group tsidGroup = new Group(shell, SWT.NONE);
		tsidGroup.setText("TS-ID");
		GridData gd_tsidGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		tsidGroup.setLayoutData(gd_tsidGroup);
		GridLayout gridLayout_1 = new GridLayout();
		tsidGroup.setLayout(gridLayout_1);
		
		tsidText = new Text(tsidGroup, SWT.BORDER);
		tsidText.setText("TSID");
		GridData gd_tsidText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		tsidText.setLayoutData(gd_tsidText);
		
		Group polarityGroup = new Group(shell, SWT.NONE);
		polarityGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		polarityGroup.setText(Language.get(253));
		polarityGroup.setLayout(new GridLayout());
		
		// Item order matters: ok and open read index 0 as HORIZONTAL and any other index as
		// VERTICAL.
		polCombo = new Combo(polarityGroup, SWT.READ_ONLY);
		polCombo.add("Hor");
		polCombo.add(Language.get(254));
		GridData gd_polCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		polCombo.setLayoutData(gd_polCombo);
		
		Group symbolrateGroup = new Group(shell, SWT.NONE);
		symbolrateGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		symbolrateGroup.setText(Language.get(255));
		symbolrateGroup.setLayout(new GridLayout());
		
		symbrateText = new Text(symbolrateGroup, SWT.BORDER);
		symbrateText.setText("");
		GridData gd_symbrateText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		symbrateText.setLayoutData(gd_symbrateText);
		
		Group nidGroup = new Group(shell, SWT.NONE);
		nidGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		nidGroup.setText("NID");
		nidGroup.setLayout(new GridLayout());
		
		nidText = new Text(nidGroup, SWT.BORDER);
		nidText.setText("NID");
		GridData gd_nidText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		nidText.setLayoutData(gd_nidText);
		
		Group originalNidGroup = new Group(shell, SWT.NONE);
		originalNidGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		originalNidGroup.setText(Language.get(256));
		originalNidGroup.setLayout(new GridLayout());
		
		origNidText = new Text(originalNidGroup, SWT.BORDER);
		origNidText.setText(Language.get(257));
		GridData gd_orignidText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		origNidText.setLayoutData(gd_orignidText);
		
		Group hdtvGroup = new Group(shell, SWT.NONE);
		hdtvGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		hdtvGroup.setText("HDTV");
		hdtvGroup.setLayout(new GridLayout());
		
		dvbS2Combo = new Combo(hdtvGroup, SWT.READ_ONLY);
		GridData gd_dvbS2Combo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		dvbS2Combo.setLayoutData(gd_dvbS2Combo);
		dvbS2Combo.add("DVB-S");
		dvbS2Combo.add("DVB-S2");
		// Fills the second cell of the HDTV row so Cancel and OK land together on the last row.
		new Label(shell, SWT.NONE);
		
		Button cancelButton = new Button(shell, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				disposeEditor();
			}
		});
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		cancelButton.setText(Language.get(17));
		
		Button okButton = new Button(shell, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ok();
			}
		});
		okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		okButton.setText("OK");
		// Pressing Enter selects the default button, which runs ok.
		shell.setDefaultButton(okButton);
		// Sizing happens after all widgets exist, so the shell fits its preferred size.
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Paired with disposeEditor; open calls it once for each editor it shows.
	 */
	private void initEditor() {
		Panel.nbrEditors++;
	}

	/**
	 * Cancel, OK and the shell's Close event all reach this method.
	 */
	private void disposeEditor() {
		shell.removeListener(SWT.Close, closeListener);
		Panel.nbrEditors--;
		shell.dispose();
	}

}
