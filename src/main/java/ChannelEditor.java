/*
 * An SWT dialog for editing one Channel. open builds the widgets with createContents, then fills
 * them from the channel and from the satellite, provider and transponder lists in Settings. ok
 * writes the widget values back into the channel, hands it to the insert adapter if there is one,
 * rebuilds the table and disposes the dialog. The combo indices line up with the parallel
 * available* arrays, and the satellite combo decides which transponders are offered.
 * Panel.nbrEditors goes up in open and down in disposeEditor.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ChannelEditor extends Dialog
{
	private Combo provCombo;
	private Combo tvRadioCombo;
	private Combo trCombo;
	private Combo satposCombo;

	private Text pcrText;
	private Text sidText;
	private Text apidText;
	private Text vpidText;
	private Text nameText;

	protected Shell shell;
	
	/**
	 * Only pid2string reads this flag. open resets it to false before showing a channel, so values
	 * always appear in decimal at first.
	 */
	private boolean hexMode; /** whether to show/use pids as hex values or integers */
	private ChannelTable channelTable;

	// current settings & channel data
	private Settings        settings;
	/**
	 * The channel being edited. ok changes this object in place.
	 */
	private Channel         ch;
	/**
	 * The channel's transponder as it was when opened. updateTransponders preselects the entry
	 * that compares equal to it.
	 */
	private Transponder     tr;
	private Satellite       sat;
	private Provider        provider;
	/**
	 * These three arrays match their combos one to one: combo item i stands for array element i,
	 * so a selection index can be used directly as an array index.
	 */
	private Transponder[]   availableTransponders;
	private Satellite[]     availableSats;
	private Provider[]      availableProviders;

	/**
	 * When set, ok passes the edited channel to this adapter and skips settings.store().
	 */
	private ChannelTable.InsertAdapter inserter;
	
	public ChannelEditor(Shell parent, int style)
	{
	    super(parent, style);
	    inserter = null;
	}
	
	public ChannelEditor(Shell parent, int style, ChannelTable.InsertAdapter adapter)
	{
		super(parent, style);
		inserter = adapter;
	}

	/**
	 * Runs the dialog on its own with a null channel. In that case open runs its own event loop
	 * until the shell is disposed.
	 */
	public static void main(String[] args)
	{
		try {
			ChannelEditor window = new ChannelEditor(null, 0);
			window.open(null, new Settings(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In hex mode 256 becomes "0x100"; otherwise it becomes "256". Integer.decode reads both forms
	 * back, which lets the PID fields switch between them.
	 */
	private String pid2string(int pid)
	{
		if (hexMode)
			return new StringBuilder("0x").append(Integer.toHexString(pid)).toString();
		else
			return Integer.toString(pid);
	}

	/**
	 * Rewrites a field in the current radix. For example, "0x1f" in decimal mode becomes "31".
	 * Integer.decode also treats a leading 0 as octal, so "010" becomes 8. Text that can't be
	 * parsed gets an "ERR: " prefix, and the check stops that prefix being added twice.
	 */
	private void updatePID(Text text)
	{
		try {
			text.setText(pid2string(Integer.decode(text.getText())));
		} catch (NumberFormatException e) {
			if (text.getText().length()<5 || !text.getText().substring(0,5).equals("ERR: "))
				text.setText(new StringBuilder("ERR: ").append(text.getText()).toString());
		}
	}

	private void updatePIDs()
	{
		updatePID(sidText);
		updatePID(pcrText);
		updatePID(vpidText);
		updatePID(apidText);
	}

	/**
	 * Accepts 0 to 0xffff inclusive. For a value such as 70000 it shows a message and throws, so
	 * the caller's catch leaves that channel field as it was.
	 */
	private int validate16(int val) throws NumberFormatException
	{
		if (val >= 0 && val <= 0xffff)
			return val;

		Panel.say(Language.get(4));
		throw new NumberFormatException();
	}

	/**
	 * Each numeric field is parsed on its own. A bad or out-of-range value is swallowed and only
	 * that field keeps its old value. For example, "ERR: 12" fails inside Integer.decode without
	 * any message, while "0x1FF" stores 511.
	 */
	void ok()
	{
		// The settings are stored only when no insert adapter was given.
		if (inserter == null)
			settings.store();

		try {
			ch.setService(validate16(Integer.decode(sidText.getText())));
		} catch (Exception e) { }

		ch.setHD(hdButton.getSelection());
		ch.setCiphered(encryptionButton.getSelection());
		ch.setSPSC(spscButton.getSelection());
		
		// SPSC on means the three PID fields are read. SPSC off means they are reset to
		// Channel.AUTOPID, whatever the fields hold.
		if (spscButton.getSelection()) {
    		try {
    			ch.setPCR(validate16(Integer.decode(pcrText.getText())));
    		} catch (Exception e) { }

    		try {
    			ch.setVPID(validate16(Integer.decode(vpidText.getText())));
    		} catch (Exception e) { }

    		try {
    			ch.setAPID(validate16(Integer.decode(apidText.getText())));
    		} catch (Exception e) { }		    
		} else {
		    ch.setPCR(Channel.AUTOPID);
		    ch.setVPID(Channel.AUTOPID);
		    ch.setAPID(Channel.AUTOPID);
		}
		

		
		ch.setName(nameText.getText());

		// Combo index 0 maps to mode 1, and any other index maps to mode 2.
		ch.setMode((tvRadioCombo.getSelectionIndex()==0) ? 1 : 2);
		
		// Without a chosen transponder or provider the channel keeps its own.
		if (trCombo.getSelectionIndex() >= 0)
			ch.setTransponder(availableTransponders[trCombo.getSelectionIndex()]);
		if (provCombo.getSelectionIndex() >= 0)
			ch.setProvider(availableProviders[provCombo.getSelectionIndex()]);

        if (inserter != null)
        	inserter.insertChannel(ch);

        // update  the table view
		if (channelTable != null) {
			// The tables are rebuilt around the edited channel so they show its new values.
			channelTable.disposeTables();
			channelTable.createTables(ch, true, true);
		}
		disposeEditor();
	}

	/**
	 * Needs a satellite selected in satposCombo, because its index is used to look up
	 * availableSats. A first pass counts the matching transponders so the array can be sized, and
	 * a second pass fills it. The satellite is matched by reference, not by equality.
	 */
	private void updateTransponders()
	{
		int nbrTransponders = 0;
		
		for (int i=0; i<settings.nbrTransponders; i++)
			if (settings.getTransponderAt(i).getSat() == availableSats[satposCombo.getSelectionIndex()])
				nbrTransponders++;

		Transponder[] trArr = new Transponder[nbrTransponders];
		int nextTransponder = 0;

		for (int i=0; i<settings.nbrTransponders; i++)
			if (settings.getTransponderAt(i).getSat() == availableSats[satposCombo.getSelectionIndex()])
				trArr[nextTransponder++] = settings.getTransponderAt(i);

		// Arrays.asList is backed by trArr, so the sort reorders that array using Transponder's
		// natural order.
		List<Transponder> list = Arrays.asList(trArr);
		Collections.sort(list);


		availableTransponders = new Transponder[nbrTransponders];

		// reuse existing items, add more as needed
		int items = trCombo.getItemCount();
		for (int i=0; i<nbrTransponders; i++) {
			Transponder tr = list.get(i);
			availableTransponders[i] = tr;
			if (i<items)
				trCombo.setItem(i, tr.getFreqPol());
			else
				trCombo.add(tr.getFreqPol());
		}
		// remove superfluous items
		for (int i=items-1; i >= nbrTransponders; i--)
			trCombo.remove(i);
		

		// With no transponders the combo is left empty and has no selection, so ok keeps the
		// channel's transponder.
		if (nbrTransponders == 0)
			return;


		// On a different satellite the first transponder is selected. On the channel's own
		// satellite the one equal to the original transponder is selected; if none matches,
		// nothing is selected.
		if (availableSats[satposCombo.getSelectionIndex()] != sat) {
			trCombo.select(0); }
		else
			for (int i=0; i<nbrTransponders; i++)
				if (availableTransponders[i].compareTo(tr) == 0) {
					trCombo.select(i);
					break;
				}
	}

	/**
	 * createContents must run first, because everything below fills its widgets. With a null
	 * channel the combos stay empty.
	 */
	public void open(ChannelTable table, Settings settingsIn, Channel channel)
	{
		createContents();

		channelTable = table;
		settings = settingsIn;
		ch = channel;

		tr=null;
		sat=null;
		provider=null; // none

		initEditor();

		if (ch != null) {
			tr = ch.getTransponder();
			provider = ch.getProvider();

			if (tr != null)
				sat = tr.getSat();

			// The PID enablement follows the saved SPSC flag here, just as the checkbox listener
			// does when the box is toggled.
			hexMode = false;
			nameText.setText(ch.getName());
			sidText.setText(pid2string(ch.getService()));
			pcrText.setText(pid2string(ch.getPCR()));
			vpidText.setText(pid2string(ch.getVPID()));
			apidText.setText(pid2string(ch.getAPID()));
			hdButton.setSelection(ch.getHD());
			encryptionButton.setSelection(ch.isCiphered());
			spscButton.setSelection(ch.getSPSC());
			
			vpidText.setEnabled(ch.getSPSC());
			apidText.setEnabled(ch.getSPSC());
			pcrText.setEnabled(ch.getSPSC());

			if (ch.isTV())
				tvRadioCombo.select(0);
			else
				tvRadioCombo.select(1);

			// generate available sats
			availableSats = new Satellite[settings.nbrSats];

			for (int i=0; i < settings.nbrSats; i++) {
				satposCombo.add(settings.getSatAt(i).getName());
				availableSats[i] = settings.getSatAt(i);
			}

			// generate available providers
			availableProviders = new Provider[settings.nbrProvs];

			for (int i=0; i<settings.nbrProvs; i++) {
				provCombo.add(settings.getProvAt(i).getName());
				availableProviders[i] = settings.getProvAt(i);
			}
			// Relies on the channel's provider index matching the order of the settings provider
			// list, since that order also fills availableProviders.
			provCombo.select(ch.getProviderIdx());

			if (sat != null) {
				// Selects by the transponder's satellite index, then fills trCombo for that
				// satellite. updateTransponders is called directly because select does not fire
				// the selection listener.
				satposCombo.select(tr.getSatIdx());
				updateTransponders();
			}
		}

		shell.open();
		shell.layout();
		// The dialog runs its own event loop only when there is no channel. For an existing
		// channel open returns at once and relies on the caller's loop.
		if (ch == null)
			while (!shell.isDisposed())
				if (!shell.getDisplay().readAndDispatch())
					shell.getDisplay().sleep();
	}

	/**
	 * Kept so that disposeEditor can remove it before disposing the shell.
	 */
	private Listener closeListener = null;
	private Button spscButton;
	private Button hdButton;
	private Button encryptionButton;

	/**
	 * Create contents of the window
	 */
	protected void createContents()
	{
		// A three-column grid. Groups fill it row by row in the order they are created, and the
		// name group spans two columns.
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setSize(400, 323);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		shell.setLayout(gridLayout);
		shell.setText(Language.get(5));
		// Closing the window goes through disposeEditor, so the open-editor counter also drops
		// when the shell is closed from its title bar.
		shell.addListener(SWT.Close, (closeListener = new Listener() {
			public void handleEvent(Event event) { ChannelEditor.this.disposeEditor(); }
		}));
		
		Group nameGroup = new Group(shell, SWT.NONE);
		GridData gd_nameGroup = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		nameGroup.setLayoutData(gd_nameGroup);
		nameGroup.setText(Language.get(6));
		nameGroup.setLayout(new GridLayout());
		
		nameText = new Text(nameGroup, SWT.BORDER);
		nameText.setText(Language.get(6));
		GridData gd_nameText = new GridData(SWT.FILL, SWT.FILL, true, false);
		nameText.setLayoutData(gd_nameText);
		
		Group satelliteGroup = new Group(shell, SWT.NONE);
		satelliteGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		satelliteGroup.setText(Language.get(7));
		satelliteGroup.setLayout(new GridLayout());
		
		satposCombo = new Combo(satelliteGroup, SWT.READ_ONLY);
		satposCombo.setText("Position 1");
		// Picking a satellite refills the transponder list.
		satposCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				updateTransponders();
			}
		});
		GridData gd_satposCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		satposCombo.setLayoutData(gd_satposCombo);
		
		Group videoPidGroup = new Group(shell, SWT.NONE);
		videoPidGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		videoPidGroup.setText("Video PID");
		videoPidGroup.setLayout(new GridLayout());
		
		vpidText = new Text(videoPidGroup, SWT.BORDER);
		vpidText.setText("VPID");
		GridData gd_vpidText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		vpidText.setLayoutData(gd_vpidText);
		
		Group audioPidGroup = new Group(shell, SWT.NONE);
		audioPidGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		audioPidGroup.setText("Audio PID");
		audioPidGroup.setLayout(new GridLayout());
		
		apidText = new Text(audioPidGroup, SWT.BORDER);
		apidText.setText("APID");
		GridData gd_apidText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		apidText.setLayoutData(gd_apidText);
		
		Group transponderGroup = new Group(shell, SWT.NONE);
		transponderGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		transponderGroup.setText(Language.get(8));
		transponderGroup.setLayout(new GridLayout());
		
		trCombo = new Combo(transponderGroup, SWT.READ_ONLY);
		GridData gd_trCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		trCombo.setLayoutData(gd_trCombo);
		
		Group serviceIdGroup = new Group(shell, SWT.NONE);
		serviceIdGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		serviceIdGroup.setText(Language.get(9));
		serviceIdGroup.setLayout(new GridLayout());
		
		sidText = new Text(serviceIdGroup, SWT.BORDER);
		sidText.setText("SID");
		GridData gd_sidText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		sidText.setLayoutData(gd_sidText);
		
		Group pcrPidGroup = new Group(shell, SWT.NONE);
		pcrPidGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		pcrPidGroup.setText("PCR PID");
		pcrPidGroup.setLayout(new GridLayout());
		
		pcrText = new Text(pcrPidGroup, SWT.BORDER);
		pcrText.setText("PCR");
		GridData gd_pcrText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		pcrText.setLayoutData(gd_pcrText);
		
		Group providerGroup = new Group(shell, SWT.NONE);
		providerGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		providerGroup.setText(Language.get(10));
		providerGroup.setLayout(new GridLayout());
		
		provCombo = new Combo(providerGroup, SWT.READ_ONLY);
		GridData gd_provCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		provCombo.setLayoutData(gd_provCombo);
		
		Group flagsGroup = new Group(shell, SWT.NONE);
		flagsGroup.setText(Language.get(11));
		GridData gd_flagsGroup = new GridData(SWT.FILL, SWT.FILL, false, false);
		flagsGroup.setLayoutData(gd_flagsGroup);
		flagsGroup.setLayout(new GridLayout());
		
		hdButton = new Button(flagsGroup, SWT.CHECK);
		hdButton.setText("HD");
		
		encryptionButton = new Button(flagsGroup, SWT.CHECK);
		encryptionButton.setText(Language.get(12));
		
		spscButton = new Button(flagsGroup, SWT.CHECK);
		// Keeps the three PID fields editable only while SPSC is checked. ok uses the same
		// checkbox to choose between parsed PIDs and AUTOPID.
		spscButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				vpidText.setEnabled(spscButton.getSelection());
				apidText.setEnabled(spscButton.getSelection());
				pcrText.setEnabled(spscButton.getSelection());
			}
		});
		spscButton.setText("SPSC");
		
		Group pidsGroup = new Group(shell, SWT.NONE);
		GridData gd_pidsGroup = new GridData(SWT.FILL, SWT.CENTER, false, false);
		pidsGroup.setLayoutData(gd_pidsGroup);
		pidsGroup.setText("PIDs");
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		pidsGroup.setLayout(gridLayout_2);
		
		Button todecButton = new Button(pidsGroup, SWT.NONE);
		// Both radix buttons set hexMode and then rewrite all four numeric fields, including the
		// service ID.
		todecButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				hexMode = false;
				updatePIDs();
			}
		});
		todecButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		todecButton.setText(Language.get(13));
		
		Button tohexButton = new Button(pidsGroup, SWT.NONE);
		tohexButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				hexMode = true;
				updatePIDs();
			}
		});
		tohexButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		tohexButton.setText(Language.get(14));
		
		Group servicetypeGroup = new Group(shell, SWT.NONE);
		servicetypeGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		servicetypeGroup.setText(Language.get(15));
		servicetypeGroup.setLayout(new GridLayout());
		
		tvRadioCombo = new Combo(servicetypeGroup, SWT.READ_ONLY);
		tvRadioCombo.add("TV");
		tvRadioCombo.add(Language.get(16));
		tvRadioCombo.select(0);
		GridData gd_tvRadioCombo = new GridData(SWT.FILL, SWT.FILL, true, false);
		tvRadioCombo.setLayoutData(gd_tvRadioCombo);
		
		Composite composite = new Composite(shell, SWT.NONE);
		// The button row spans all three columns so that it sits centred under the groups.
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 2;
		composite.setLayout(gridLayout_1);
		
		Button cancelButton = new Button(composite, SWT.NONE);
		// Cancel disposes the dialog without writing anything to the channel.
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				disposeEditor();
			}
		});
		cancelButton.setText(Language.get(17));
		
		Button okButton = new Button(composite, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				ok();
			}
		});
		okButton.setLayoutData(new GridData(52, SWT.DEFAULT));
		okButton.setText("OK");
		// With OK as the default button, pressing Enter runs ok.
		shell.setDefaultButton(okButton);
		
	}

	private void initEditor()
	{
		// Counts open editors. Each call must be matched by one disposeEditor.
		Panel.nbrEditors++;
	}

	/**
	 * The close listener is removed first so it stays detached from the shell while it is
	 * disposed. The counter then drops once for this editor.
	 */
	private void disposeEditor()
	{
		shell.removeListener(SWT.Close, closeListener);
		Panel.nbrEditors--;
		shell.dispose();
	}
}
