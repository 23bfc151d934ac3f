/**
 * A second running instance of the program for the tests: it opens the file given, copies all
 * channels of the TV list to the clipboard, says "copied" and runs until it is ended.
 */
public class CopyingInstance {

	public static void main(String[] argv) {
		Gui.steps(() -> {
			Gui.menu(55);
			Gui.menu(28);
			System.out.println("copied");
			System.out.flush();
		});
		new Panel().open(argv);
	}
}
