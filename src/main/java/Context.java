/*
 * Builds and runs a modal SWT dialog of device settings, split into a General tab of grouped
 * combos, text boxes and check boxes and an Expert tab of labelled numeric fields. open builds
 * every widget through createContents, shows the shell and runs the event loop until OK or Cancel
 * disposes it, then returns result. The widgets are kept in fields so that numbers can be moved in
 * and out of them. setCombo writes a number into a combo. userSelection and userNumber read
 * numbers back through decode, and they confirm or warn through Panel when a value lies past the
 * item list or outside the allowed range.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class Context extends Dialog
{
  /**
   * Widget fields for both tabs; createContents creates each one, so all of them are null until
   * open has called it.
   */
  private Text unused2;
  private Text nix;
  private Text nix4;
  private Text nix2;
  private Text bfNix;
  private Text autoUpdate;
  private Text activeList;
  private Text country;
  private Text trailEndMJD;
  private Text EEPromVer;
  private Combo Twin;
  private Combo DiSEqC;
  private Text bfAudioMode;
  private Text videoOutMode;
  private Text timerRunOut;
  private Text timerRunIn;
  private Text RadioFavList;
  private Text TVFavlist;
  private Button rcMode;
  private Button autoTimeChange;
  private Combo OUI;
  private Text endAddr;
  private Text LNBDatAddr;
  private Text transpDatAddr;
  private Text chanDatAddr;
  private Text setupAddr;
  private Combo HDtimeout;
  private Combo timezone;
  private Text initialVolume;
  private Combo color;
  private Text blendTime;
  private Text blendLevel;
  private Combo audioout;
  private Combo videoout;
  private Combo letterbox;
  private Combo aspectRatio;
  private Combo subtitles;
  private Combo menuLang;
  private Combo maxFav;
  private Text pinCode;
  /**
   * Value handed back by open once the event loop ends.
   */
  protected Object result;
  /**
   * The dialog's own window, created in createContents as a child of the parent shell; disposing
   * it is what ends the loop in open.
   */
  protected Shell shell;

  /**
   * Settings given to the two-argument constructor; it stays null when either of the other
   * constructors is used.
   */
  private Settings settings;

  /**
   * Shows the dialog on its own under a fresh top-level shell and with no settings object;
   * display.dispose runs only after open returns, that is after the dialog has closed.
   */
  public static void main(String[] argv)
  {
    Display display=new Display();
    Shell shell=new Shell(display);

    Context dialog=new Context(shell);
    dialog.open();
    display.dispose();
  }

  public Context(Shell parent, int style)
  {
    // The style goes to Dialog unchanged; both other constructors pass 0.
    super(parent, style);
  }

  public Context(Shell parent)
  {
    this(parent, 0);
  }

  public Context(Shell parent, Settings s)
  {
    this(parent, 0);
    settings=s;
  }

  /**
   * Puts a number into a combo. A value below the item count selects that item, so for DiSEqC with
   * two items a value of 1 selects "1.2". A larger value, such as 5, is written as the text "5",
   * so it stays visible in an editable combo and userSelection can read the same number back.
   */
  private void setCombo(Combo combo, int val)
  {
    if (val<combo.getItemCount()) combo.select(val); else combo.setText(""+val);
  }

  /**
   * Shows the dialog and returns "result" once it is closed. No code in this class assigns
   * "result".
   */
  public Object open()
  {
    // createContents has to run first, because it creates the shell that the next two lines open
    // and lay out.
    createContents();
    shell.open();
    shell.layout();
    Display display=getParent().getDisplay();
    // Handles pending events and sleeps when there are none, so the call blocks until OK, Cancel
    // or the window's close box disposes the shell.
    while (!shell.isDisposed())
      if (!display.readAndDispatch()) display.sleep();
    return result;
  }

  /**
   * The position of each entry in these arrays is its index in the matching combo, so a stored
   * number given to setCombo or returned by userSelection refers to the entry at that position.
   */
  private static String[] languages={"Deutsch", "English", "Italiano", "Polski" , "Francais", "Cestina", "Turkce", "Magyar", "Espanol" };
  private static String[] colors={"none", "blue", "green", "grey", "orange"};
  private static String[] timeouts={"Off", "20m", "30m", "60m", "90m", "120m", "150m", "180m"};
  private static String[] diseqcs={"1.0", "1.2" };
  private static String[] twins={"Only LNB1", "LNB1 and LNB2"};
  /**
   * Entries 1 to 9 start with their own index, so the OUI combo index equals the leading number;
   * entry 0 is just "0".
   */
  private static String[] ouis={"0", "1 - no HDD, 4-digit LED", "2 - Grundig DVB-T", "3 - Grundig DVB-S FTA",
                                "4 - Grundig DVB-S CI", "5 - PVR with HDD", "6 - Lowcost (no RGB)", "7 - Siemens m451",
                                "8 - no HDD, 8-digit VFD", "9 - no HDD"};
  private Button lockButton;
  private Button epgType;

  protected void createContents()
  {
    // APPLICATION_MODAL blocks input to the application's other shells while the dialog is open;
    // RESIZE lets the user resize it.
    shell=new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    GridLayout gridLayout=new GridLayout();
    shell.setLayout(gridLayout);
    // The title and the Cancel label are looked up in Language by number; all other labels are
    // literal strings.
    shell.setText(Language.get(25));
    // tabs
    TabFolder tabFolder=new TabFolder(shell, SWT.NONE);
    tabFolder.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
    // general tab
    TabItem generalTabItem=new TabItem(tabFolder, SWT.NONE);
    generalTabItem.setText(Language.get(106));
    Composite generalComp=new Composite(tabFolder, SWT.NONE);
    GridLayout generalLayout=new GridLayout();
    // With three columns, the nine groups added below fill three rows in order: PIN, fav list
    // count and aspect ratio; menu language, subtitles and video mode; OSD, others and audio.
    generalLayout.numColumns=3;
    generalComp.setLayout(generalLayout);
    generalTabItem.setControl(generalComp);
    // pin
    Group pinGroup=new Group(generalComp, SWT.NONE);
    pinGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    pinGroup.setText("PIN");
    pinGroup.setLayout(new GridLayout());
    pinCode=new Text(pinGroup, SWT.BORDER);
    GridData gd_pinCode=new GridData(SWT.FILL, SWT.CENTER, true, false);
    pinCode.setLayoutData(gd_pinCode);
    lockButton=new Button(pinGroup, SWT.CHECK);
    lockButton.setText("Lock device");
    lockButton.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    // number of fav lists group
    Group favListGroup=new Group(generalComp, SWT.NONE);
    favListGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    favListGroup.setText("Number of fav lists");
    favListGroup.setLayout(new GridLayout());
    // Read-only, unlike the other combos, so the user can pick only the items 1, 2, 4 and 6 added
    // near the end of this method. The editable combos also accept a typed number, which
    // userSelection handles.
    maxFav=new Combo(favListGroup, SWT.READ_ONLY);
    maxFav.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    maxFav.select(0);
    // aspect ratio group
    Group videoGroup=new Group(generalComp, SWT.NONE);
    videoGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    videoGroup.setText("Aspect ratio");
    videoGroup.setLayout(new GridLayout());
    aspectRatio=new Combo(videoGroup, SWT.NONE);
    GridData gd_aspectRatio=new GridData(SWT.FILL, SWT.CENTER, true, false);
    aspectRatio.setLayoutData(gd_aspectRatio);
    letterbox=new Combo(videoGroup, SWT.NONE);
    GridData gd_letterbox=new GridData(SWT.FILL, SWT.CENTER, true, false);
    letterbox.setLayoutData(gd_letterbox);
    aspectRatio.add("4:3");
    aspectRatio.add("16:9");
    aspectRatio.select(0);
    letterbox.add("Letterbox");
    letterbox.add("Pillarbox/Pan&Scan");
    letterbox.add("Zentrum");
    letterbox.select(0);
    // menu language
    Group menuLanguageGroup=new Group(generalComp, SWT.NONE);
    menuLanguageGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    menuLanguageGroup.setText("Menu language");
    menuLanguageGroup.setLayout(new GridLayout());
    menuLang=new Combo(menuLanguageGroup, SWT.NONE);
    GridData gd_menuLang=new GridData(SWT.FILL, SWT.CENTER, true, false);
    menuLang.setLayoutData(gd_menuLang);
    // menuLang, color, timezone, HDtimeout, DiSEqC, Twin and OUI are filled from the arrays and
    // loops at the end of this method.
    menuLang.select(0);
    // subtitles language
    Group subtitlesGroup=new Group(generalComp, SWT.NONE);
    subtitlesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    subtitlesGroup.setText("Subtitles");
    subtitlesGroup.setLayout(new GridLayout());
    subtitles=new Combo(subtitlesGroup, SWT.NONE);
    GridData gd_subtitles=new GridData(SWT.FILL, SWT.CENTER, true, false);
    subtitles.setLayoutData(gd_subtitles);
    // "Off" goes in before the languages, so in this combo index 0 is Off and each language sits
    // one place later than in menuLang. For example, English is index 2 here and index 1 there.
    subtitles.add("Off");
    subtitles.select(0);
    // video output mode
    Group outputGroup=new Group(generalComp, SWT.NONE);
    outputGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    outputGroup.setText("Video mode");
    outputGroup.setLayout(new GridLayout());
    videoout=new Combo(outputGroup, SWT.NONE);
    GridData gd_videoout=new GridData(SWT.FILL, SWT.CENTER, true, false);
    videoout.setLayoutData(gd_videoout);
    videoout.add("FBAS");
    videoout.add("RGB");
    videoout.add("YC");
    videoout.add("YUV");
    videoout.select(0);
    // OSD
    Group blendlevelGroup=new Group(generalComp, SWT.NONE);
    blendlevelGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout blendLevelLayout=new GridLayout();
    blendLevelLayout.numColumns=2;
    blendlevelGroup.setLayout(blendLevelLayout);
    blendlevelGroup.setText("OSD");
    Label blendLevelLabel=new Label(blendlevelGroup, SWT.NONE);
    blendLevelLabel.setText("Transparency (%)");
    blendLevel=new Text(blendlevelGroup, SWT.BORDER);
    // Starting text only; blendLevel and blendTime are plain text boxes, so any number has to be
    // read back from their text.
    blendLevel.setText("100");
    GridData gd_blendLevel=new GridData(SWT.FILL, SWT.CENTER, true, false);
    blendLevel.setLayoutData(gd_blendLevel);
    Label blendTimeLabel=new Label(blendlevelGroup, SWT.NONE);
    blendTimeLabel.setText("Blend time (s)");
    blendTime=new Text(blendlevelGroup, SWT.BORDER);
    blendTime.setText("5");
    GridData gd_blendTime=new GridData(SWT.FILL, SWT.CENTER, true, false);
    blendTime.setLayoutData(gd_blendTime);
    Label colorLabel=new Label(blendlevelGroup, SWT.NONE);
    colorLabel.setText("Color");
    color=new Combo(blendlevelGroup, SWT.NONE);
    color.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    color.select(0);
    // others
    Group othersGroup=new Group(generalComp, SWT.NONE);
    othersGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout othersLayout=new GridLayout();
    othersLayout.numColumns=2;
    othersGroup.setLayout(othersLayout);
    othersGroup.setText("Others");
    Label timezoneLabel=new Label(othersGroup, SWT.NONE);
    timezoneLabel.setText("Timezone");
    timezone=new Combo(othersGroup, SWT.NONE);
    GridData gd_timezone=new GridData(SWT.FILL, SWT.CENTER, true, false);
    timezone.setLayoutData(gd_timezone);
    Label hdTimeoutLabel=new Label(othersGroup, SWT.NONE);
    hdTimeoutLabel.setText("HD timeout");
    HDtimeout=new Combo(othersGroup, SWT.NONE);
    GridData gd_hDtimeout=new GridData(SWT.FILL, SWT.CENTER, true, false);
    HDtimeout.setLayoutData(gd_hDtimeout);
    // diseqc
    Label diseqcLabel=new Label(othersGroup, SWT.NONE);
    diseqcLabel.setText("DiSEqC");
    DiSEqC=new Combo(othersGroup, SWT.NONE);
    GridData gd_diSEqC=new GridData(SWT.FILL, SWT.CENTER, true, false);
    DiSEqC.setLayoutData(gd_diSEqC);
    // twin
    Label twinLabel=new Label(othersGroup, SWT.NONE);
    twinLabel.setText("Twin");
    Twin=new Combo(othersGroup, SWT.NONE);
    GridData gd_twin=new GridData(SWT.FILL, SWT.CENTER, true, false);
    Twin.setLayoutData(gd_twin);
    // audio mode
    Group audioModeGroup=new Group(generalComp, SWT.NONE);
    audioModeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    audioModeGroup.setLayout(new GridLayout());
    audioModeGroup.setText("Audio");
    audioout=new Combo(audioModeGroup, SWT.NONE);
    Label initialVolumeLabel=new Label(audioModeGroup, SWT.NONE);
    initialVolumeLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
    initialVolumeLabel.setText("Initial volume:");
    initialVolume=new Text(audioModeGroup, SWT.BORDER);
    initialVolume.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    audioout.add("Stereo");
    audioout.add("Mono Links");
    audioout.add("Mono Rechts");
    // Index 0 is Stereo, followed by the two mono channels in the order added.
    audioout.select(0);
    // experts tab
    TabItem expertTabItem=new TabItem(tabFolder, SWT.NONE);
    expertTabItem.setText("Expert");
    Composite expertComp=new Composite(tabFolder, SWT.NONE);
    GridLayout expertLayout=new GridLayout();
    // With two columns, the address group spans two rows of the first column, so the fav lists
    // group and the timer group stack in the second column beside it. The trail group and the
    // video-out group share the third row, and the unused group spans both columns of a fourth
    // row.
    expertLayout.numColumns=2;
    expertComp.setLayout(expertLayout);
    expertTabItem.setControl(expertComp);
    // addresses
    Group addressesGroup=new Group(expertComp, SWT.NONE);
    // The last two arguments span one column and two rows; that span produces the arrangement
    // described for the expert layout.
    addressesGroup.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1, 2));
    addressesGroup.setText("OUI and Addresses");
    GridLayout addressesLayout=new GridLayout();
    addressesLayout.numColumns=2;
    addressesGroup.setLayout(addressesLayout);

    Label oui65535Label=new Label(addressesGroup, SWT.NONE);
    oui65535Label.setText("OUI [65535]");
    OUI=new Combo(addressesGroup, SWT.NONE);
    GridData gd_oUI=new GridData(SWT.FILL, SWT.CENTER, true, false);
    OUI.setLayoutData(gd_oUI);
    Label setupLabel=new Label(addressesGroup, SWT.NONE);
    setupLabel.setText("Setup Addr");
    setupAddr=new Text(addressesGroup, SWT.BORDER);
    GridData gd_setupAddr=new GridData(SWT.FILL, SWT.CENTER, true, false);
    setupAddr.setLayoutData(gd_setupAddr);
    Label channeldataLabel=new Label(addressesGroup, SWT.NONE);
    GridData gd_channeldataLabel=new GridData(SWT.LEFT, SWT.TOP, true, false);
    channeldataLabel.setLayoutData(gd_channeldataLabel);
    channeldataLabel.setText("Channel Data Addr");
    chanDatAddr=new Text(addressesGroup, SWT.BORDER);
    GridData gd_chanDatAddr=new GridData(SWT.FILL, SWT.CENTER, true, false);
    chanDatAddr.setLayoutData(gd_chanDatAddr);
    Label transponderDataLabel=new Label(addressesGroup, SWT.NONE);
    transponderDataLabel.setLayoutData(new GridData());
    transponderDataLabel.setText("Trp Data addr");
    transpDatAddr=new Text(addressesGroup, SWT.BORDER);
    GridData gd_transpDatAddr=new GridData(SWT.FILL, SWT.CENTER, true, false);
    transpDatAddr.setLayoutData(gd_transpDatAddr);
    Label lnbDataAddrLabel=new Label(addressesGroup, SWT.NONE);
    GridData gd_lnbDataAddrLabel=new GridData();
    lnbDataAddrLabel.setLayoutData(gd_lnbDataAddrLabel);
    lnbDataAddrLabel.setText("LNB Data Addr");
    LNBDatAddr=new Text(addressesGroup, SWT.BORDER);
    GridData gd_lNBDatAddr=new GridData(SWT.FILL, SWT.CENTER, true, false);
    LNBDatAddr.setLayoutData(gd_lNBDatAddr);
    Label endAddrLabel=new Label(addressesGroup, SWT.NONE);
    endAddrLabel.setText("End Addr");
    endAddr=new Text(addressesGroup, SWT.BORDER);
    GridData gd_endAddr=new GridData(SWT.FILL, SWT.CENTER, true, false);
    endAddr.setLayoutData(gd_endAddr);
    Label eepromVersionLabel=new Label(addressesGroup, SWT.NONE);
    eepromVersionLabel.setText("EEProm Version [65535]");
    EEPromVer=new Text(addressesGroup, SWT.BORDER);
    GridData gd_eEPromVer=new GridData(SWT.FILL, SWT.CENTER, true, false);
    EEPromVer.setLayoutData(gd_eEPromVer);
    // fav lists
    Group favListsGroup=new Group(expertComp, SWT.NONE);
    favListsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    favListsGroup.setText("FAV lists");
    GridLayout favListsLayout=new GridLayout();
    favListsLayout.numColumns=2;
    favListsGroup.setLayout(favListsLayout);
    Label tv7Label=new Label(favListsGroup, SWT.NONE);
    tv7Label.setText("TV [7]");
    TVFavlist=new Text(favListsGroup, SWT.BORDER);
    GridData gd_tVFavlist=new GridData(SWT.FILL, SWT.CENTER, true, false);
    TVFavlist.setLayoutData(gd_tVFavlist);
    Label radioLabel=new Label(favListsGroup, SWT.NONE);
    radioLabel.setText("Radio [7]");
    RadioFavList=new Text(favListsGroup, SWT.BORDER);
    GridData gd_radioFavList=new GridData(SWT.FILL, SWT.CENTER, true, false);
    RadioFavList.setLayoutData(gd_radioFavList);
    // timer group
    Group timerGroup=new Group(expertComp, SWT.NONE);
    timerGroup.setText("Timer");
    GridData gd_timerGroup=new GridData(SWT.FILL, SWT.FILL, true, true);
    timerGroup.setLayoutData(gd_timerGroup);
    GridLayout timerLayout=new GridLayout();
    timerLayout.numColumns=2;
    timerGroup.setLayout(timerLayout);
    Label runInLabel=new Label(timerGroup, SWT.NONE);
    runInLabel.setText("Run In [7]");
    timerRunIn=new Text(timerGroup, SWT.BORDER);
    GridData gd_timerRunIn=new GridData(SWT.FILL, SWT.CENTER, true, false);
    timerRunIn.setLayoutData(gd_timerRunIn);
    Label runOutLabel=new Label(timerGroup, SWT.NONE);
    runOutLabel.setText("Run Out [7]");
    timerRunOut=new Text(timerGroup, SWT.BORDER);
    GridData gd_timerRunOut=new GridData(SWT.FILL, SWT.CENTER, true, false);
    timerRunOut.setLayoutData(gd_timerRunOut);
    autoTimeChange=new Button(timerGroup, SWT.CHECK);
    // Spans both timer columns so the check box sits alone on its own row under the run-in and
    // run-out pairs.
    GridData gd_autoTimeChange=new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);
    autoTimeChange.setLayoutData(gd_autoTimeChange);
    autoTimeChange.setText("Auto time change");
    // trail end, country and list group
    Group trailGroup=new Group(expertComp, SWT.NONE);
    trailGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
    GridLayout trailLayout=new GridLayout();
    trailLayout.numColumns=2;
    trailGroup.setLayout(trailLayout);
    Label trailEndMjdLabel=new Label(trailGroup, SWT.NONE);
    trailEndMjdLabel.setText("Trail End MJD [65535]");
    trailEndMJD=new Text(trailGroup, SWT.BORDER);
    GridData gd_trailEndMJD=new GridData(SWT.FILL, SWT.CENTER, true, false);
    trailEndMJD.setLayoutData(gd_trailEndMJD);
    Label countryLabel=new Label(trailGroup, SWT.NONE);
    countryLabel.setText("Country [31]");
    country=new Text(trailGroup, SWT.BORDER);
    GridData gd_country=new GridData(SWT.FILL, SWT.CENTER, true, false);
    country.setLayoutData(gd_country);
    Label activeList3Label=new Label(trailGroup, SWT.NONE);
    activeList3Label.setText("Active list [3]");
    activeList=new Text(trailGroup, SWT.BORDER);
    GridData gd_activeList=new GridData(SWT.FILL, SWT.CENTER, true, false);
    activeList.setLayoutData(gd_activeList);
    Label autoUpdate3Label=new Label(trailGroup, SWT.NONE);
    autoUpdate3Label.setText("Auto update [3]");
    autoUpdate=new Text(trailGroup, SWT.BORDER);
    GridData gd_autoUpdate=new GridData(SWT.FILL, SWT.CENTER, true, false);
    autoUpdate.setLayoutData(gd_autoUpdate);
    // video out group
    Group videoOutGroup=new Group(expertComp, SWT.NONE);
    videoOutGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    GridLayout videoOutLayout=new GridLayout();
    videoOutLayout.numColumns=2;
    videoOutGroup.setLayout(videoOutLayout);
    Label videoOutModeLabel=new Label(videoOutGroup, SWT.NONE);
    videoOutModeLabel.setText("Video out mode [255]");
    videoOutMode=new Text(videoOutGroup, SWT.BORDER);
    GridData gd_videoOutMode=new GridData(SWT.FILL, SWT.CENTER, true, false);
    videoOutMode.setLayoutData(gd_videoOutMode);
    Label audioModeLabel=new Label(videoOutGroup, SWT.NONE);
    audioModeLabel.setText("Audio mode [7]");
    bfAudioMode=new Text(videoOutGroup, SWT.BORDER);
    GridData gd_bfAudioMode=new GridData(SWT.FILL, SWT.CENTER, true, false);
    bfAudioMode.setLayoutData(gd_bfAudioMode);
    // With no layout data, the two check boxes take the two columns of a single row.
    rcMode=new Button(videoOutGroup, SWT.CHECK);
    rcMode.setText("RC Mode");
    epgType=new Button(videoOutGroup, SWT.CHECK);
    epgType.setText("EPG Type");
    // unused group
    Group unusedGroup=new Group(expertComp, SWT.NONE);
    unusedGroup.setText("Unused");
    GridData gd_unusedGroup=new GridData(SWT.FILL, SWT.FILL, false, false, 2, 1);
    unusedGroup.setLayoutData(gd_unusedGroup);
    GridLayout unusedLayout=new GridLayout();
    // Six columns hold three label and text pairs per row. The five pairs fill ten cells, and the
    // two empty labels below pad the second row to twelve.
    unusedLayout.numColumns=6;
    unusedGroup.setLayout(unusedLayout);
    Label nix7Label=new Label(unusedGroup, SWT.NONE);
    nix7Label.setText("Nix @16 [7]");
    bfNix=new Text(unusedGroup, SWT.BORDER);
    GridData gd_bfNix=new GridData(SWT.FILL, SWT.CENTER, true, false);
    bfNix.setLayoutData(gd_bfNix);
    Label nix23Label=new Label(unusedGroup, SWT.NONE);
    nix23Label.setText("Nix2 @17 [3]");
    nix2=new Text(unusedGroup, SWT.BORDER);
    GridData gd_nix2=new GridData(SWT.FILL, SWT.CENTER, true, false);
    nix2.setLayoutData(gd_nix2);
    Label nix415Label=new Label(unusedGroup, SWT.NONE);
    nix415Label.setText("Nix4 @7 [15]");
    nix4=new Text(unusedGroup, SWT.BORDER);
    GridData gd_nix4=new GridData(SWT.FILL, SWT.CENTER, true, false);
    nix4.setLayoutData(gd_nix4);
    Label nix255Label=new Label(unusedGroup, SWT.NONE);
    nix255Label.setText("Nix @15 [255]");
    nix=new Text(unusedGroup, SWT.BORDER);
    GridData gd_nix=new GridData(SWT.FILL, SWT.CENTER, true, false);
    nix.setLayoutData(gd_nix);
    Label unused2255Label=new Label(unusedGroup, SWT.NONE);
    unused2255Label.setText("Unused @26 [65535]");
    unused2=new Text(unusedGroup, SWT.BORDER);
    GridData gd_unused2=new GridData(SWT.FILL, SWT.CENTER, true, false);
    unused2.setLayoutData(gd_unused2);
    new Label(unusedGroup, SWT.NONE);
    new Label(unusedGroup, SWT.NONE);

    Composite buttonsComposite=new Composite(shell, SWT.NONE);
    buttonsComposite.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, false));
    GridLayout buttonsLayout=new GridLayout();
    buttonsLayout.numColumns=2;
    buttonsComposite.setLayout(buttonsLayout);
    Button okButton=new Button(buttonsComposite, SWT.NONE);
    // OK runs through ok(), while Cancel disposes the shell directly; either way the loop in open
    // ends.
    okButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        ok();
      }
    });
    okButton.setText("OK");
    Button cancelButton=new Button(buttonsComposite, SWT.NONE);
    cancelButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        shell.dispose();
      }
    });
    cancelButton.setText(Language.get(17));
    // update dropdowns
    for (int i=0; i<=48; i++)
    {
      if (i<24) timezone.add("-"+((24-i)/2)+"h"+(i%2==1 ? "30m" : "")); else
        if (i==24) timezone.add("GMT"); else
          timezone.add("+"+((i-24)/2)+"h"+(i%2==1 ? "30m" : ""));
    }
    // i=0 gives 1, and i=1, 2 and 3 give 2, 4 and 6, so the four choices are 1, 2, 4 and 6.
    for (int i=0; i<4; i++) maxFav.add(""+(i==0 ? 1 : 2*i));
    for (int i=0; i<languages.length; i++)
    {
      menuLang.add(languages[i]);
      subtitles.add(languages[i]);
    }
    for (int i=0; i<colors.length; i++) color.add(colors[i]);
    for (int i=0; i<timeouts.length; i++) HDtimeout.add(timeouts[i]);
    // Following the list built above, index 26 is "+1h"; HDtimeout index 1 is "20m".
    timezone.select(26);
    HDtimeout.select(1);
    for (int i=0; i<diseqcs.length; i++) DiSEqC.add(diseqcs[i]);
    for (int i=0; i<twins.length; i++) Twin.add(twins[i]);
    for (int i=0; i<ouis.length; i++) OUI.add(ouis[i]);
  }

  /**
   * Parses with Integer.decode, so "0x10" and "#10" both give 16, "010" is read as octal 8 and a
   * leading minus sign is kept. Any text the parser rejects, such as letters or "08", yields 0, so
   * a bad entry looks the same as a typed 0 to every caller.
   */
  private int decode(String s)
  {
    try
    {
      return Integer.decode(s);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /**
   * Reads a number back from a combo. A picked item returns its index; otherwise the typed text is
   * decoded. A number at or past the item count is a value setCombo would have shown as text. For
   * example, "5" in the two-item Twin combo triggers a question.
   */
  private int userSelection(Combo combo, String msg)
  {
    int selected=combo.getSelectionIndex();
    if (selected>=0) return selected;
    selected=decode(combo.getText());
    if (selected>=combo.getItemCount())
    {
      // Declining the prompt returns -1, while accepting keeps the too-large number. Text that
      // cannot be parsed decodes to 0, which is below any non-empty item count, so it passes
      // without a prompt.
      if (!Panel.ask("Value "+selected+" too large for '"+msg+"' - are you sure?")) selected=-1;
    }
    return selected;
  }

  /**
   * Returns the decoded text when it lies in 0..max inclusive. Otherwise it tells the user through
   * Panel and returns -1. For example, with max 7, "7" gives 7, while "8" or "-1" shows the
   * message and gives -1. Text that cannot be parsed decodes to 0 and is accepted.
   */
  private int userNumber(Text textBox, int max, String name)
  {
    int val=decode(textBox.getText());
    if ((val>=0) && (val<=max)) return val;
    // The message is the field name, then Language entry 247, the limit, and Language entry 248,
    // in that order.
    Panel.say(name+Language.get(247)+max+Language.get(248));
    return -1;
  }

  /**
   * Closes the dialog the same way Cancel does, ending the event loop in open; no widget is read
   * and result is left as it was.
   */
  private void ok()
  {
    shell.dispose();
  }

}
