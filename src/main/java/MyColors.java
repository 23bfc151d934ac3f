/*
 * Holds shared SWT colours as static fields for other classes. create builds them for one Display
 * and dispose frees them; SWT colours are system resources that must be disposed explicitly, and
 * the fields stay null until create runs.
 */
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

//-----------------------------------------------------------------------

public class MyColors {

	public static Color colTV;
	public static Color colRadio;
	public static Color colTVFav;
	public static Color colRadioFav;
	public static Color colTransUsed;
	public static Color colTransEmpty;
	public static Color colDouble;
	public static Color colCiphered;
	public static Color colFTA;

	//-----------------------------------------------------------------------

	public static void create (Display d) {
		// Each colour is given as red, green and blue components from 0 to 255.
		colTV          = new Color (d, 187, 255, 255);
		colTVFav       = new Color (d,   0, 255, 255);
		colRadio       = new Color (d, 255, 255, 230);
		colRadioFav    = new Color (d, 255, 255, 180);
		colTransEmpty  = new Color (d, 253, 245, 230);
		colTransUsed   = new Color (d, 205, 192, 176);
		colDouble      = new Color (d, 255,  50,  50);
		colCiphered    = new Color (d, 200,  80, 200);
		colFTA         = new Color (d,   0,   0,   0);
	}

	//-----------------------------------------------------------------------

	public static void dispose () {
		colTV.dispose ();
		colTVFav.dispose ();
		colRadio.dispose ();
		colRadioFav.dispose ();
		colTransUsed.dispose ();
		colTransEmpty.dispose ();
		colDouble.dispose ();
		colCiphered.dispose ();
		colFTA.dispose ();
	}

	//-----------------------------------------------------------------------

}
