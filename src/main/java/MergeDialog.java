import java.util.Hashtable;
import java.util.Vector;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * This class is the GUI for merging two lists.
 */
public class MergeDialog extends Dialog {
	private Combo actionCombo;
	private String[] actions;

	/**
	 * the settings before merging
	 */
	public Settings oldSettings;
	/**
	 * messages about all changes made by the merge
	 */
	public Vector<String> log;

	private Button replaceButton;
	private Button correctTsidButton;
	private Button purgeOldButton;
	private Button updateButton;
	private Button removeTrpButton;
	private boolean keepOldContext;
	/**
	 * Always true here, so exact name matches are always confirmed through the Updater.
	 */
	private boolean updateNamematchesInteractively = true;
	/**
	 * Keyed by old channel; filled and read by the matching thread.
	 */
	private Hashtable<Channel, BestMatch> bestMatches;
	private Button noChannelImportButton;

	private Button contextButton;

	private Button satsAreContext;

	/**
	 * A small internal class to hold a name match for an old channel and a new channel.
	 */
	public class BestMatch {
	    public Channel old;
	    public int distance;
	    public String logLine;
	    public Channel nearest;
	    public TableItem tableItem;
	};

	/**
	 * Discards the merge result; the message is closed by ")" to match the opening text of
	 * Language.get(148).
	 */
	private void abort(String msg) {
		newSettings = oldSettings;
		log.add(Language.get(148)+msg+")");
	}

	private void ok() {
		Updater upd = new Updater (Panel.primaryShell);
		Settings.satsAreContext=satsAreContext.getSelection();
		if (contextButton.getSelection()) newSettings.getContextFrom(oldSettings);
		// The merge works on a copy of the old settings, so abort can fall back to oldSettings
		// untouched.
		Settings set = new Settings (oldSettings);
		
		log = new Vector<String>();
		try {
			if (replaceButton.getSelection()) {
				return;
			}

			// Maps each provider index of the new list to one in the merged settings, creating
			// missing providers; 0 is the fallback when creation yields no index.
			int[] provMapping = new int[newSettings.nbrProvs];
			for (int i=0; i<newSettings.nbrProvs; i++) {
				String thisProv = newSettings.providers[i].getName();
				int index = set.findProvIndex(newSettings.providers[i]);
				if (index<0) {
					index = new Provider(set,thisProv).index;
				}
				if (index<0) index=0;
				provMapping[i]=index;
			}
			// Channel provider indices are rewritten before the channels are moved into the merged
			// settings.
			for (int ch=0; ch<newSettings.nbrChannels; ch++) {
				newSettings.channels[ch].setProviderIdx(provMapping[newSettings.channels[ch].getProviderIdx()]);
			}
			set.emptySatNameMapping();


			// trMapping maps a transponder index of the new list to its index in the merged
			// settings, or a negative value when none matched.
			int [] trMapping = new int [newSettings.nbrTransponders];
			Vector <Transponder> rtr = new Vector <Transponder> ();
			Transponder oldTr, correctTr;
			Channel ch;
			Settings.synchronizeChosen=0;
			// Flags are cleared so the passes below can tell which transponders and satellites
			// this merge matched.
			for (int i=0; i<set.nbrTransponders; i++) {
				set.getTransponderAt(i).wasUpdated = false;
			}
			for (int i=0; i<set.nbrSats; i++) {
				set.getSatAt(i).wasUpdated = false;
			}
			boolean dblTransponderWarningShown = false;
			for (int i=0; i<newSettings.nbrTransponders; i++) {
				oldTr = newSettings.getTransponderAt(i);
				Satellite sat = oldTr.getSat();
				oldTr = oldTr.clone();
				// A growing transponder count shows that synchronize added a new transponder,
				// which is logged.
				int sz = set.nbrTransponders;
				int index = set.synchronize(null, oldTr, sat,null);
				int index2 = set.findIdenticalTransponderIndex(oldTr);
				// check if there is an identical transponder but the old code got another one by mistake
				if (index2>=0) index = index2;
				trMapping[i] = index;
				if (set.nbrTransponders-sz>0) this.log.add(oldTr.getSat().getName()+Language.get(127)+oldTr.getFreqPol()+Language.get(126));
				if (index<0) {
					this.log.add(Language.get(129)+oldTr.getFreqPol()+Language.get(128));
				} else {
					correctTr = set.getTransponderAt(index);
					// A second new transponder mapped onto the same merged one only triggers a
					// warning, shown once per merge.
					if (correctTr.wasUpdated) {
						// if more than one transponder on this satellite is matched
						if (!dblTransponderWarningShown)
							Panel.say(Language.get(130)+correctTr.getFreqPol()+Language.get(131)+correctTr.getSat().getName());
						dblTransponderWarningShown = true;
					} else {
						correctTr.wasUpdated = true;
						correctTr.getSat().wasUpdated = true;
						if (correctTsidButton.getSelection()) {
							if (oldTr.getTSID() != correctTr.getTSID()) {
								this.log.add(correctTr.getSat().getName()+": "+
										correctTr.getFreqPol()+Language.get(132)+correctTr.getTSID()+Language.get(133)+
										oldTr.getTSID());
								correctTr.setTSID(oldTr.getTSID());
							}
						}
						if (correctTsidButton.getSelection()) {
							for (int tr=0; tr<set.nbrTransponders; tr++) {
								if (tr==index) continue;
								Transponder trp = set.getTransponderAt(tr);
								if (trp.getSatIdx()==correctTr.getSatIdx()) {
									// Other transponders on the same satellite that compare equal
									// are merged into this one: their channels move here and they
									// are queued for removal.
									if (trp.compareTo(correctTr)==0) {
										// there is a transponder we must correct. First:
										// update the channels
										for (int ch2=0; ch2<set.nbrChannels; ch2++ ) {
											ch = set.getChannelAt(ch2);
											if (ch.getTrpIdx()==tr) {
												ch.setTrpIdx(index);
												this.log.add(correctTr.getSat().getName()+Language.get(135)+ch.getName()+" ("+ch.button+Language.get(134)+correctTr.getFreqPol());
											}
										}
										trp.wasUpdated = true;
										rtr.add(trp);
									}
								}
							}
						}
					}
				}
			}

			boolean empty;
			// Unmatched transponders without channels on a satellite that did get updates are
			// queued for removal too.
			for (int i=0; i<set.nbrTransponders; i++) {
				Transponder tp = set.getTransponderAt(i);
				if ((tp.wasUpdated == false) && (tp.getSat().wasUpdated == true)) {
					empty = true;
					for (int j=0; j<set.nbrChannels; j++) {
						if (set.getChannelAt(j).getTransponder() == tp) {
							empty = false;
							break;
						}
					}
					if (empty == true) {
						rtr.add(tp);
					}
				}
			}

			// move the new channels to the transponders of the merged settings
			for (int i=0; i<newSettings.nbrChannels; i++) {
				ch = newSettings.getChannelAt(i);
				int trIdx = trMapping[ch.getTrpIdx()];
				// Channels whose transponder found no match are logged but still moved with the
				// negative index.
				if (trIdx<0) this.log.add(Language.get(137)+ch.getName()+Language.get(136));
				ch.setTrpIdx(trIdx);
				ch.settings = set;
			}

			if (!noChannelImportButton.getSelection()) {
				if (purgeOldButton.getSelection()) set.removeAllChannels();
				else if (updateButton.getSelection()) {
				    // show a progress bar while the old channels are matched against the new ones
				    Shell pb = new Shell(SWT.TITLE | SWT.APPLICATION_MODAL | SWT.BORDER);
				    pb.setLayout(new GridLayout());
				    // TODO: Should be a static final string
				    pb.setText(Language.get(138));
				    ProgressBar prog = new ProgressBar(pb, SWT.HORIZONTAL | SWT.SMOOTH);
				    prog.setBounds(5, 5, 234, 18);
				    prog.setMaximum(set.nbrChannels);
				    prog.setSelection(0);
					pb.setSize(pb.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				    pb.open();
				    pb.layout();
				    // do the merging in a separate thread
					bestMatches = new Hashtable<Channel, BestMatch>();
					// Matching runs off the UI thread while this thread pumps events below;
					// progress reaches the widget only through asyncExec, since SWT widgets may
					// only be touched from the display thread.
					Thread t = new Thread() {
						@Override
						public void run() {
							Channel ch;
							Channel nearest;
							// Progress is reported about every 1% of the old channels, e.g. 2500
							// channels give M=25, so every 25th channel; below 100 channels M is 0
							// and every channel reports.
							final int M=set.nbrChannels/100;
							int M2=1;
							if (M==0) M2=1; else M2=M;	
							for (int i=0; i<set.nbrChannels; i++) {
								ch = set.getChannelAt(i);
								Transponder oldTr = ch.getTransponder();
								String logLine=null;
								boolean wu=false;
								String trpStr = oldTr.getFreqPol();
								ch.wasUpdated = false;
								nearest = newSettings.findNearest(ch, 0, newSettings.nbrChannels);
								if (i % M2==0) {
								    final int pos=i+1;
								    MergeDialog.this.shell.getDisplay().asyncExec(new Runnable() {
								        public void run() {
								        	// The runnable can run after pb.dispose, so a disposed
								        	// bar is skipped.
								        	if (!prog.isDisposed()) prog.setSelection(pos);
								        }
								    });
								}
								// The distance checked here is the one left in newSettings.dist by
								// the findNearest call above; below 1000 the old channel is
								// updated directly.
								if (newSettings.dist<Channel.MAXDIST) {
								    // Read before updateChannel, so copies are marked only the
								    // first time this new channel is used.
								    wu = nearest.wasUpdated;
									logLine = ch.updateChannel(nearest, trpStr, false, false);
									if (!wu) {
									    // All copies of the matched new channel are marked updated
									    // so the add loop below does not import them again.
									    Vector<Channel> nr = newSettings.findCopies(nearest, 0, newSettings.nbrChannels);
									    for (int j=0; j<nr.size(); j++) {
									        Channel tmpch=nr.get(j);
									        tmpch.wasUpdated=true;
									    }
									}
								} else {
									// No close match: update clones only, to see whether a name
									// match exists, without changing the real channels.
									Channel nearest2 = nearest.clone();
									Channel ch2 = ch.clone();

									// update clones to test if there is a good name match
									nearest2.settings = newSettings;
									ch2.settings=ch.settings;
									BestMatch cmpOld;
									logLine = ch2.updateChannel(nearest2, trpStr, false, false);
									// Only the best name match per old channel is kept; a smaller
									// nameDist replaces an earlier entry.
									if ((logLine!=null) && ((cmpOld = bestMatches.get(ch))==null ||
											cmpOld.distance>newSettings.nameDist)) {
										BestMatch bm = new BestMatch();
										bm.old=ch;
										bm.nearest=nearest;
										bm.distance=newSettings.nameDist;
										bm.logLine=logLine+Language.get(139)+nearest.getName()+Language.get(140)+bm.distance+")";
										bestMatches.put(ch, bm);
									}
									// Trial results are never logged here; they surface only
									// through bestMatches after the loop.
									logLine=null;
								}
								if (logLine!=null) {
									MergeDialog.this.log.add(logLine);
								}
							}
							// ix is the insert position at the head of the log, so name-match
							// lines come before everything logged so far, behind the
							// Language.get(141) header.
							int ix=0;
							for (int i=0; i<set.nbrChannels; i++) {
								ch=set.getChannelAt(i);
								if (ch.wasUpdated) continue;
								BestMatch bm;
								if ((bm = bestMatches.get(ch)) != null) {
									// Exact name matches go to the Updater for interactive
									// confirmation; all other name matches are only logged.
									if (bm.distance==0 && updateNamematchesInteractively) upd.add(bm);
									else {
									    if (ix==0) MergeDialog.this.log.add(ix++, Language.get(141));
										MergeDialog.this.log.add(ix++, bm.logLine);
									}
								}
							}
							// A closing line separates an inserted block from earlier entries,
							// and only when such entries follow it.
							if (ix>0 && MergeDialog.this.log.size()>ix) MergeDialog.this.log.add(ix++, Language.get(142));
						}
					};
					t.start();
					// readAndDispatch keeps the dialog and the queued progress updates alive; the
					// 100 ms sleep replaces display.sleep so the loop can notice the worker
					// ending, which posts no event.
					while (t.isAlive()) {
					    if (!shell.getDisplay().readAndDispatch()) {
					        try {Thread.sleep(100);} catch (Exception e) {}
					    }
					}
					pb.dispose();
				}
				if (upd.size()>0) {
					upd.open(log);
				}
				for (int i=0; i<newSettings.nbrChannels; i++) {
					ch=newSettings.getChannelAt(i);
					// New channels not matched by an old one are added, unless ignore is on
					// without purge; a failing add aborts the whole merge.
					if (!ch.wasUpdated && !(ignoreNewButton.getSelection() && !purgeOldButton.getSelection())) {
						if (ch.addTo(set)<0) {
							log.add(Language.get(144)+ch.getName()+Language.get(143));
							abort(Language.get(145)+ch.getName());
							return;
						}
					}
				}
			}

			// Removal happens only after all channels have been moved off the queued transponders.
			if (removeTrpButton.getSelection()) {
				for (int i=0; i<rtr.size(); i++) {
					oldTr = rtr.get(i);
					if (!set.removeTransponder(oldTr)) {
						abort(Language.get(146));
						return;
					}
					this.log.add(oldTr.getSat().getName()+Language.get(147)+oldTr.getFreqPol());
				}
			}
			if (updateButton.getSelection()) {
				// In update mode, the old channels no new channel updated end up selected.
				for (int i=0; i<set.nbrChannels; i++) set.getChannelAt(i).isSelected = !set.getChannelAt(i).wasUpdated;
			}
		} finally {
			shell.dispose();
			if (log.size()>0) {
				ShowLog showLog=new ShowLog();
				showLog.createContents();
				showLog.setLog(log);
				showLog.open();
			}
		}
		// Reached only after a full merge; replace mode leaves newSettings as the imported list
		// and abort leaves it as oldSettings.
		newSettings=set;
		return;
	}

	/**
	 * oldSettings is never set here, so open returns at once.
	 */
	public static void main (String[] argv) {
		Display display = new Display();
		Shell shell = new Shell(display);
		MergeDialog md = new MergeDialog(shell, false);
		md.open();
		display.dispose();
	}

	private Shell parent;

	/**
	 * Create the dialog.
	 * @param parent the parent shell
	 * @param style style bits
	 * @param keepOldContext whether the old context should be kept
	 */
	public MergeDialog(Shell parent, int style, boolean keepOldContext) {
		super(parent, style);
		this.parent = parent;
		this.keepOldContext=keepOldContext;
	}

	public MergeDialog(Shell parent, boolean keepOldContext) {
	    // 0 is the style of this Dialog class
		this(parent, 0, keepOldContext);
	}

	/**
	 * The settings with the new data. If the dialog was cancelled this equals the old settings.
	 */
	public Settings newSettings;
	/**
	 * Open the dialog.
	 * @return the result
	 */
	public Object open() {
		// Without old settings there is nothing to merge, so no dialog is shown.
		if (oldSettings==null) return result;
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		shell.addListener(SWT.Close, new Listener() {
			public void handleEvent (Event e) {
				// Closing the shell, by its escape traversal or by the ESC filter below, cancels as
				// Cancel does.
				newSettings = oldSettings;
			}
		});
		Listener escape = new Listener() {
			public void handleEvent (Event e) {
				// Once the dialog is gone (the log shown after a merge), ESC is the log's own.
				if (e.character == SWT.ESC && !shell.isDisposed()) shell.close();
			}
		};
		display.addFilter(SWT.KeyDown, escape);
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.removeFilter(SWT.KeyDown, escape);
		return result;
	}

	protected Object result;
	protected Shell shell;

	private Button ignoreNewButton;

	protected void checkAction(String name, String key, Button button) {
	    String[] a = Config.get(name, key);
	    // Only a single-valued entry changes the checkbox; "1" checks it, any other value clears
	    // it, and missing entries leave it as it is.
	    if (a.length==1) button.setSelection(a[0].equals("1"));
	}

	/**
	 * Replace mode enables only the context options; every merge option needs replace mode off,
	 * and purge or no-import disable the options that depend on them.
	 */
	protected void setEnables() {
		boolean b = replaceButton.getSelection(); // replace mode means that the new list replaces the old
		contextButton.setEnabled(b);
		satsAreContext.setEnabled(b && contextButton.getSelection());
		correctTsidButton.setEnabled(!b);
		removeTrpButton.setEnabled(!b);
		noChannelImportButton.setEnabled(!b);
		purgeOldButton.setEnabled(!b && !noChannelImportButton.getSelection()); //not in replace mode and not with no channel import
		updateButton.setEnabled(!b && !purgeOldButton.getSelection() && !noChannelImportButton.getSelection());
			// not in purge mode, not in replace mode and not with no channel import
		ignoreNewButton.setEnabled(!b && !purgeOldButton.getSelection() && !noChannelImportButton.getSelection());
			// not in purge mode, not in replace mode and not with no channel import
	}

	/**
	 * Create contents of the dialog.
	 */
	protected void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout());
		shell.setText(Language.get(104));

		Group actionGroup = new Group(shell, SWT.NONE);
		actionGroup.setText(Language.get(105));
		GridData gd_actionGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		actionGroup.setLayoutData(gd_actionGroup);
		actionGroup.setLayout(new GridLayout());
		actionCombo = new Combo(actionGroup, SWT.READ_ONLY);
		actionCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		actionCombo.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
			    // get the config key of the selected action
			    String action = actions[actionCombo.getSelectionIndex()];
			    // select the checkbox for the corresponding possibility
				//TODO: make this an array, too
			    checkAction(action, "replace", replaceButton);
			    checkAction(action, "keepContext", contextButton);
			    checkAction(action, "satsAreContext", satsAreContext);
			    checkAction(action, "trpCorrect", correctTsidButton);
			    checkAction(action, "trpRemove", removeTrpButton);
			    checkAction(action, "chnKeep", noChannelImportButton);
			    checkAction(action, "chnPurge", purgeOldButton);
			    checkAction(action, "chnUpdate", updateButton);
			    checkAction(action, "chnIgnore", ignoreNewButton);
				
			    setEnables();
			}
		});
		// fill the combo
		actions = Config.get("Merge", "action");
		for (int i=0; i<actions.length; i++) {
			String [] a = Config.get(actions[i], "name");
			if (a.length==1) actionCombo.add(a[0]);
		}
		// select does not fire widgetSelected, so the first action's checkbox values are applied
		// only once the user picks an entry.
		actionCombo.select(0);

		Group setGeneralModeGroup = new Group(shell, SWT.NONE);
		setGeneralModeGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		setGeneralModeGroup.setText(Language.get(106));
		setGeneralModeGroup.setLayout(new GridLayout());

		replaceButton = new Button(setGeneralModeGroup, SWT.CHECK);
		replaceButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
			    setEnables();
			}
		});
		replaceButton.setText(Language.get(107));
		replaceButton.setToolTipText(
			Language.get(108)+System.getProperty("line.separator")+
			Language.get(109));

		Group transponderBehaviourGroup = new Group(shell, SWT.NONE);
		transponderBehaviourGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		transponderBehaviourGroup.setText(Language.get(110));
		transponderBehaviourGroup.setLayout(new GridLayout());

		correctTsidButton = new Button(transponderBehaviourGroup, SWT.CHECK);
		correctTsidButton.addSelectionListener(new SelectionAdapter() { // to change checkboxes if there is a change in the parenting checkbox
			@Override
            public void widgetSelected(SelectionEvent e) {
			    // Transponder removal follows the TSID correction setting.
			    removeTrpButton.setSelection(correctTsidButton.getSelection());
			    // TODO: does it also need an update of the channels?
			}
		});
		correctTsidButton.setText(Language.get(111));
		correctTsidButton.setToolTipText(
			Language.get(266)+System.getProperty("line.separator")+
			Language.get(267)+System.getProperty("line.separator")+
			Language.get(112));

		removeTrpButton = new Button(transponderBehaviourGroup, SWT.CHECK);
		removeTrpButton.setText(Language.get(113));
		removeTrpButton.setToolTipText(
			Language.get(265)+System.getProperty("line.separator")+
			Language.get(114));

		Group channelMergingBehaviourGroup = new Group(shell, SWT.NONE);
		channelMergingBehaviourGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		channelMergingBehaviourGroup.setText(Language.get(115));
		channelMergingBehaviourGroup.setLayout(new GridLayout());
		noChannelImportButton = new Button(channelMergingBehaviourGroup, SWT.CHECK);
		noChannelImportButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
                // set submit, update and purge dependent on this checkbox
				setEnables();
				// TODO: purge should also check this one and correct before resp. after deleting channels?
				correctTsidButton.setSelection(true);
				removeTrpButton.setSelection(true);
			}
		});
		noChannelImportButton.setText(Language.get(116));
		noChannelImportButton.setToolTipText(
		    Language.get(268)+System.getProperty("line.separator")+
		    Language.get(117));
		
		purgeOldButton = new Button(channelMergingBehaviourGroup, SWT.CHECK);
		purgeOldButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
			    setEnables();
			}
		});
		purgeOldButton.setText(Language.get(118));
		purgeOldButton.setToolTipText(
			Language.get(269)+System.getProperty("line.separator")+
			Language.get(119));
		updateButton = new Button(channelMergingBehaviourGroup, SWT.CHECK);
		// ignore follows the state of update
		updateButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				ignoreNewButton.setSelection(updateButton.getSelection());
			}
		});
		updateButton.setText(Language.get(120));
		updateButton.setToolTipText(
			Language.get(270)+System.getProperty("line.separator")+
			Language.get(271)+System.getProperty("line.separator")+
			Language.get(272)+System.getProperty("line.separator")+
			Language.get(273)+System.getProperty("line.separator")+
			Language.get(121));

		ignoreNewButton = new Button(channelMergingBehaviourGroup, SWT.CHECK);
		ignoreNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				// Ignoring new channels implies update mode, never the other way round.
				if (ignoreNewButton.getSelection()) updateButton.setSelection(true);
			}
		});
		ignoreNewButton.setText(Language.get(122));
		ignoreNewButton.setToolTipText(
			Language.get(274)+System.getProperty("line.separator")+
			Language.get(123));

		replaceButton.setSelection(true); // always set replace mode as default
		contextButton = new Button(setGeneralModeGroup, SWT.CHECK);
		contextButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
			    setEnables();
			}
		});
		contextButton.setText(Language.get(124));
		contextButton.setSelection(keepOldContext);

		satsAreContext = new Button(setGeneralModeGroup, SWT.CHECK);
		satsAreContext.setText(Language.get(125));
		// The initial enable states match the default replace mode and the context choice above.
		satsAreContext.setEnabled(keepOldContext);

		// gray out the check boxes 
		correctTsidButton.setEnabled(false);
		removeTrpButton.setEnabled(false);
		purgeOldButton.setEnabled(false);
		noChannelImportButton.setEnabled(false);
		updateButton.setEnabled(false);
		ignoreNewButton.setEnabled(false);

		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		GridLayout gl_composite = new GridLayout();
		gl_composite.numColumns = 2;
		composite.setLayout(gl_composite);
		Button okButton = new Button(composite, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
				// check state of checkboxes, act according to these and dispose the dialog
				ok();
			}
		});
		okButton.setLayoutData(new GridData(51, SWT.DEFAULT));
		okButton.setText("OK");
		shell.setDefaultButton(okButton);
		Button cancelButton = new Button(composite, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
            public void widgetSelected(SelectionEvent e) {
			    // do not do anything, newSettings is equal to old settings
				shell.dispose();
				// newSettings equals oldSettings after cancelling.
				newSettings=oldSettings;
			}
		});
		cancelButton.setLayoutData(new GridData(48, SWT.DEFAULT));
		cancelButton.setText(Language.get(17));
		shell.setSize(shell.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

}
