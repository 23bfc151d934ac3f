/*
 * Modal editor for the fields of a MyFilter: the name and provider patterns, a satellite, a
 * transponder, the SID, PCR, video and audio PIDs, and the encryption, TV/radio and SD/HD choices.
 * open() builds the widgets and copies the filter into them with readData. It then fills the
 * satellite combo, fills the transponder combo for the chosen satellite, and runs an event loop
 * until the shell is disposed. ok() writes the widgets back into the same MyFilter object. OK,
 * Cancel and the window close box all end in disposeEditor, which balances the Panel.nbrEditors
 * increment made in initEditor. Each combo ends with a "*" entry; its index is kept so that
 * choosing it stores null.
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FilterEditor
  {
  private Text provText;
  private Combo trCombo;
  /**
   * Index of the trailing "*" entry in trCombo. updateTransponders recomputes it each time the
   * satellite changes.
   */
  private int wildcardTrp;
  private Combo satposCombo;
  /**
   * Index of "*" in satposCombo. It equals the number of satellites, because "*" is added after
   * all of them.
   */
  private int wildcardSat;
  private Text pcrText;
  private Text sidText;
  private Text apidText;
  private Text vpidText;
  private Text nameText;
  protected Shell shell;
  private Settings settings;
  private MyFilter filter;
  /**
   * Parallel to trCombo's items: entry i is the sorted transponder shown at index i. It is null
   * while the satellite is "*".
   */
  private Transponder availableTransponders[];
  /**
   * Parallel to satposCombo's items, in the same order as settings.getSatAt.
   */
  private Satellite availableSats[];
  /**
   * Launch the application.
   */
  public static void main(String[] args)
    {
    // Standalone launcher with fresh Settings and a new MyFilter; open blocks until the editor
    // closes.
    try
      {
      Shell s=new Shell();

      FilterEditor window = new FilterEditor(s);
      window.open(new Settings(), new MyFilter(s, null));
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }


  private Shell upperShell;
  /**
   * Create the application window.
   */
  public FilterEditor(Shell upper)
    {
    upperShell=upper;
    }
  

  void ok()
    {
    // For each numeric field, "*" stores -1. Any other text goes through Integer.decode, which
    // accepts decimal, 0x hex or leading-0 octal, so "0x1FF" gives 511. Text that fails to parse,
    // or a negative number such as "-5", leaves the filter field unchanged.
    int val=-1;
    if(sidText.getText().equals("*"))
      filter.sid=val;
    else
      {
      try{val=(Integer.decode(sidText.getText()));} catch(Exception e){}
      if(val>=0)
        filter.sid=val;
      }

    // Reset to -1 so that a failed parse here cannot reuse the previous field's number.
    val=-1;
    if(pcrText.getText().equals("*"))
      filter.pcr=val;
    else
      {
      try{val=(Integer.decode(pcrText.getText()));} catch(Exception e){}
      if(val>=0)
        filter.pcr=val;
      }

    val=-1;
    if(vpidText.getText().equals("*"))
      filter.vpid=val;
    else
      {
      try{val=(Integer.decode(vpidText.getText()));} catch(Exception e){}
      if(val>=0)
        filter.vpid=val;
      }

    val=-1;
    if(apidText.getText().equals("*"))
      filter.apid=val;
    else
      {
      try{val=(Integer.decode(apidText.getText()));} catch(Exception e){}
      if(val>=0)
        filter.apid=val;
      }

    filter.setPattern(nameText.getText());
    filter.setProviderPattern(provText.getText());
    // The selection index maps straight into availableSats because the items were added in the
    // same order; the wildcard index stores null instead.
    int selected=satposCombo.getSelectionIndex();
    if (selected == wildcardSat)
      filter.sat = null;
    else
      filter.sat = availableSats[selected];
    // The same mapping applies to transponders. When the satellite is "*", the only entry is "*",
    // so availableTransponders, which is null then, is never indexed.
    selected=trCombo.getSelectionIndex();
    if (selected == wildcardTrp)
      filter.tr = null;
    else
      filter.tr = availableTransponders[selected];
    // encryption: 1 = FTA only, 2 = encrypted only, 3 = both
    if(onlyFTAButton.getSelection())
      filter.encryption=1;
    else if (onlyEncryptedButton.getSelection())
      filter.encryption = 2;
    else
      filter.encryption = 3;
    // mode: 1 = TV, 2 = radio, 3 = both
    if(modeTV.getSelection())
      filter.mode=1;
    else if (modeRadio.getSelection())
      filter.mode = 2;
    else
      filter.mode = 3;
    // HD: 1 = SDTV, 2 = HDTV, 3 = both
    if(hdtvButton.getSelection())
      filter.HD=2;
    else if (sdtvButton.getSelection())
      filter.HD = 1;
    else
      filter.HD = 3;
    // The filter has been changed in place, so the caller sees the edits through its own reference
    // once the editor closes.
    disposeEditor();
    }
    
  
  /**
   * Rebuilds trCombo from the transponders that belong to the selected satellite, sorted by their
   * natural order. It reselects filter.tr if that transponder is listed, otherwise "*".
   */
  private void updateTransponders()
    {
    int nbrTransponders=0;
    int selectedSat=satposCombo.getSelectionIndex();
    boolean satIsWildcard=(selectedSat==wildcardSat);
    availableTransponders = null;
    int select=-1;
    if (!satIsWildcard)
      {
    // The first pass counts the matching transponders to size the array and the second pass fills
    // it. Satellites are compared by identity.
    for (int i=0; i<settings.nbrTransponders; i++)
      if (settings.getTransponderAt(i).getSat() == availableSats[selectedSat])
        nbrTransponders++;
      Transponder trArr[]=new Transponder[nbrTransponders];
      int nextTransponder=0;
      for (int i=0;i<settings.nbrTransponders;i++)
          if (settings.getTransponderAt(i).getSat() == availableSats[selectedSat])
            trArr[nextTransponder++]=settings.getTransponderAt(i);

      // Arrays.asList is a view over trArr, so sorting the list also sorts trArr in place.
      List<Transponder> list=Arrays.asList(trArr);
      Collections.sort(list);
      availableTransponders=new Transponder[nbrTransponders];
      // Existing items are overwritten and any surplus is removed from the end. For example, with
      // 5 items and 3 transponders, items 0 to 2 are reset and items 4 and 3 are removed; "*" then
      // lands at index 3.
      int items=trCombo.getItemCount();
      for(int i=0;i<nbrTransponders;i++)
        {
        Transponder tr=list.get(i);
        availableTransponders[i]=tr;
        if(tr==filter.tr)
          select=i;
        if(i<items)
          trCombo.setItem(i, tr.getFreqPol());
        else
        trCombo.add(tr.getFreqPol());
        }
      for(int i=items-1;i>=nbrTransponders;i--)
        trCombo.remove(i);
      }
    else
      trCombo.removeAll();
    // "*" is always appended last, so wildcardTrp is the item count minus one.
    trCombo.add("*");
    wildcardTrp=trCombo.getItemCount()-1;
    if(select<0)
      trCombo.select(wildcardTrp);
    else
      trCombo.select(select);
    }
  
  
  /**
   * Mirrors ok(): negative IDs show as "*". Encryption 3 selects both and 1 selects FTA only; any
   * other value selects encrypted only. In the same way, mode falls back to radio and HD falls
   * back to SDTV.
   */
  private void readData()
    {
    nameText.setText(filter.getPattern());
    provText.setText(filter.getProviderPattern());
    if(filter.sid<0)
      sidText.setText("*");
    else
      sidText.setText(""+filter.sid);
    if(filter.pcr<0)
      pcrText.setText("*");
    else
    pcrText.setText(""+filter.pcr);
    if(filter.vpid<0)
      vpidText.setText("*");
    else
    vpidText.setText(""+filter.vpid);
    if(filter.apid<0)
      apidText.setText("*");
    else
    apidText.setText(""+filter.apid);
    
    if(filter.encryption==3)
      encryptedAndFTAButton.setSelection(true);
    else if(filter.encryption==1)
      onlyFTAButton.setSelection(true);
    else
      onlyEncryptedButton.setSelection(true);

    if(filter.mode==3)
      modeBoth.setSelection(true);
    else if(filter.mode==1)
      modeTV.setSelection(true);
    else
      modeRadio.setSelection(true);
    
    if(filter.HD==3)
      sdAndHdButton.setSelection(true);
    else if(filter.HD==2)
      hdtvButton.setSelection(true);
    else
      sdtvButton.setSelection(true);
    }
  
  
  
  /**
   * Open the window.
   */
  public void open(Settings s, MyFilter f)
    {
    // createContents must run before readData, which writes into the widgets. settings and filter
    // must be assigned before readData and before the combos are populated.
    Display display = Display.getDefault();
    createContents();
    settings=s;
    filter=f;
    initEditor();
    readData();
    
    //populate satellite
    availableSats=new Satellite[settings.nbrSats];
    int select=-1;
    for(int i=0;i<settings.nbrSats;i++)
      {
      Satellite sat = settings.getSatAt(i);
      satposCombo.add(sat.getName());
      availableSats[i] = sat;
      // The filter's satellite is matched by identity. If it is not in settings, the "*" entry is
      // selected.
      if(sat==f.sat)
        select=i;
      }
    satposCombo.add("*");
    wildcardSat=satposCombo.getItemCount()-1;
    if(select<0)
      satposCombo.select(wildcardSat);
    else
      satposCombo.select(select);
    
    // Runs after the satellite selection is set, so the transponder list matches it.
    updateTransponders();
    
    shell.open();
    shell.layout();
    while (!shell.isDisposed())
      {
      if (!display.readAndDispatch())
        {
        display.sleep();
        }
      }
    }
  /**
   * Kept in a field so that disposeEditor can detach it before disposing the shell.
   */
  private Listener closeListener=null;

  private Button modeBoth;
  private Button modeRadio;
  private Button modeTV;
  private Button sdtvButton;
  private Button hdtvButton;
  private Button sdAndHdButton;
  
  /**
   * Create contents of the window.
   */
  protected void createContents()
    {
    shell = new Shell(upperShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 3;
    shell.setLayout(gridLayout);
    shell.setText(Language.get(47));

    // The close box goes through disposeEditor, so nbrEditors is decremented the same way as on
    // Cancel.
    shell.addListener(SWT.Close, closeListener=new Listener()
      {
      public void handleEvent(Event event)
        {
        disposeEditor();
        }
      });

    
    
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
    // Choosing another satellite rebuilds the transponder list and its selection.
    satposCombo.addSelectionListener(new SelectionAdapter()
      {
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
    
    provText = new Text(providerGroup, SWT.BORDER);
    GridData gd_provText = new GridData(SWT.FILL, SWT.CENTER, true, false);
    provText.setLayoutData(gd_provText);
    
    Group modeGroup = new Group(shell, SWT.NONE);
    modeGroup.setText(Language.get(36));
    GridData gd_modeGroup = new GridData(SWT.FILL, SWT.CENTER, false, false);
    modeGroup.setLayoutData(gd_modeGroup);
    modeGroup.setLayout(new GridLayout());
    
    modeTV = new Button(modeGroup, SWT.RADIO);
    modeTV.setText("TV");
    
    modeRadio = new Button(modeGroup, SWT.RADIO);
    modeRadio.setText(Language.get(16));
    
    modeBoth = new Button(modeGroup, SWT.RADIO);
    modeBoth.setText(Language.get(91));
    
    Group hdGroup = new Group(shell, SWT.NONE);
    hdGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    hdGroup.setText("HD");
    hdGroup.setLayout(new GridLayout());
    
    sdtvButton = new Button(hdGroup, SWT.RADIO);
    sdtvButton.setText("SDTV");
    
    hdtvButton = new Button(hdGroup, SWT.RADIO);
    hdtvButton.setText("HDTV");
    
    sdAndHdButton = new Button(hdGroup, SWT.RADIO);
    sdAndHdButton.setText(Language.get(91));
    
    Group encryptionGroup = new Group(shell, SWT.NONE);
    GridData gd_encryptionGroup = new GridData(SWT.FILL, SWT.CENTER, false, false);
    encryptionGroup.setLayoutData(gd_encryptionGroup);
    encryptionGroup.setText(Language.get(12));
    encryptionGroup.setLayout(new GridLayout());
    
    onlyFTAButton = new Button(encryptionGroup, SWT.RADIO);
    onlyFTAButton.setText(Language.get(92));
    
    onlyEncryptedButton = new Button(encryptionGroup, SWT.RADIO);
    onlyEncryptedButton.setText(Language.get(93));
    
    encryptedAndFTAButton = new Button(encryptionGroup, SWT.RADIO);
    encryptedAndFTAButton.setText(Language.get(91));
    // An empty cell in the first column of the last row, so that the two-column button composite
    // sits in the remaining cells of the 3-column grid.
    new Label(shell, SWT.NONE);
    
    Composite composite = new Composite(shell, SWT.NONE);
    composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1));
    GridLayout gridLayout_1 = new GridLayout();
    gridLayout_1.numColumns = 3;
    composite.setLayout(gridLayout_1);
    
    Button resetButton = new Button(composite, SWT.NONE);
    resetButton.addSelectionListener(new SelectionAdapter()
      {
      @Override
      public void widgetSelected(SelectionEvent e)
        {
        // Reset changes only the widgets; the filter is untouched until OK. With "*" as the
        // satellite, updateTransponders lists just "*".
        satposCombo.select(wildcardSat);
        updateTransponders();
        trCombo.select(wildcardTrp);
        
        // The other two buttons are cleared by hand, because calling setSelection on a radio
        // button does not unselect its siblings.
        encryptedAndFTAButton.setSelection(true);
        onlyEncryptedButton.setSelection(false);
        onlyFTAButton.setSelection(false);

        pcrText.setText("*");
        sidText.setText("*");
        apidText.setText("*");
        vpidText.setText("*");
        nameText.setText("");
        provText.setText("");
        }
      });
    resetButton.setText(Language.get(94));
    
    Button cancelButton = new Button(composite, SWT.NONE);
    cancelButton.addSelectionListener(new SelectionAdapter()
      {
      public void widgetSelected(SelectionEvent e)
        {
        disposeEditor();
        }
      });
    cancelButton.setText(Language.get(17));
    
    Button okButton = new Button(composite, SWT.NONE);
    okButton.addSelectionListener(new SelectionAdapter()
      {
      public void widgetSelected(SelectionEvent e)
        {
        ok();
        }
      });
    okButton.setLayoutData(new GridData(52, SWT.DEFAULT));
    okButton.setText("OK");
    // Enter anywhere in the shell triggers OK.
    shell.setDefaultButton(okButton);
    // Sizes the shell to the preferred size of all the groups.
    shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }
  
  
  /**
   * Counts open editors in Panel. Each call must be paired with exactly one disposeEditor.
   */
  private void initEditor()
    {
    Panel.nbrEditors++;
    }
  
  
  /**
   * Reached from OK, Cancel and the close listener.
   */
  private void disposeEditor()
    {
    shell.removeListener(SWT.Close, closeListener);
    Panel.nbrEditors--;
    shell.dispose();
    }
  
  private Button encryptedAndFTAButton;
  private Button onlyFTAButton;
  private Button onlyEncryptedButton;
  }
