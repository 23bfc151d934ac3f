/*
 * Shows a small modal dialog with one single-line text field, filled with a starting string that
 * is fully selected. Pressing Enter in the field stores the typed text and closes the dialog.
 * open() builds the widgets and then blocks in an event loop until the shell is disposed,
 * switching off Panel key handling for that time. Callers then read the text with get(); closing
 * the window without pressing Enter leaves the starting string in place.
 */
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditString extends Dialog
  {
  /**
   * Holds the starting text and, after Enter, the edited text. It defaults to empty so that
   * createContents can select its whole length.
   */
  private String initString="";
  private Text text;
  protected Object result;
  protected Shell shell;


  /**
   * Create the dialog.
   */
  public EditString(Shell parent, int style)
    {
    super(parent, style);
    }


  /**
   * Create the dialog.
   */
  public EditString(Shell parent)
    {
    this(parent,0);
    }


  public EditString(Shell parent, String init)
    {
    this(parent);
    initString=init;
    }

  


  public String get()
    {
    return initString;
    }


  
  /**
   * Open the dialog.
   * @return the result
   */
  public Object open()
    {
    // Set before the loop and cleared after it, so Panel's key handling stays off only while this
    // dialog is open.
    Panel.disableKeys=true;
    createContents();
    shell.open();
    shell.layout();
    Display display = getParent().getDisplay();
    // Blocks the caller until the shell is disposed, either by Enter or by the window being
    // closed.
    while (!shell.isDisposed())
      {
      if (!display.readAndDispatch())
        {
        display.sleep();
        }
      }
    Panel.disableKeys=false;
    return result;
    }

  
  /**
   * Create contents of the dialog.
   */
  protected void createContents()
    {
    shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setSize(208, 97);
    shell.setLayout(new GridLayout());
    shell.setText(Language.get(89));
    
    Group enterNewNameGroup = new Group(shell, SWT.NONE);
    GridData gd_enterNewNameGroup = new GridData(SWT.FILL, SWT.CENTER, true, true);
    enterNewNameGroup.setLayoutData(gd_enterNewNameGroup);
    enterNewNameGroup.setText(Language.get(90));
    enterNewNameGroup.setLayout(new GridLayout());
    
    text = new Text(enterNewNameGroup, SWT.BORDER);
    text.addSelectionListener(new SelectionAdapter()
      {
      public void widgetDefaultSelected(SelectionEvent e)
        {
        // widgetDefaultSelected fires on Enter in a single-line Text. The text is copied before
        // dispose because the widget is gone afterwards.
        initString=text.getText();
        shell.dispose();
        }
      });
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
    text.setText(initString);
    // Selecting the whole starting text lets the first keystroke replace it; for "abc" the
    // selection runs from 0 to 3.
    text.setSelection(0, initString.length());
    }
  }
