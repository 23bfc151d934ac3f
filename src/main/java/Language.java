/**
 * Holds every piece of user-interface text for the program in three languages and hands out the
 * text for whichever language is currently chosen. A static initializer fills a two-dimensional
 * table indexed first by language constant and then by string number. setLanguage changes one
 * shared, class-wide selection, and get reads from that selection's row, so every caller sees the
 * switch on its next lookup. Many entries are sentence fragments with leading or trailing spaces
 * or quotes, meant to be joined with values by the caller. Each language can then order words its
 * own way around those values.
 */
public class Language
{
	/**
	 * Size of the first dimension of txt and the exclusive upper bound checked by setLanguage.
	 * Adding a language means raising this count, adding an index constant below it and filling a
	 * full row in the static block. Otherwise get would return null for that language.
	 */
	public static final int NBRLANGS=3;
	/**
	 * Language indices double as row numbers in txt, so they must stay in the range 0 to
	 * NBRLANGS-1 and be distinct.
	 */
	public static final int ENGLISH=0;
	public static final int GERMAN=1;
	public static final int ITALIANO=2;
	/**
	 * The one selection shared by the whole program, starting as ENGLISH until setLanguage is
	 * called. Text that callers have already fetched is not refreshed when it changes; only later
	 * calls to get see the new language.
	 */
	private static int language = ENGLISH;

	/**
	 * Size of the second dimension, so valid string numbers run from 0 to 295. A new message needs
	 * this raised and an entry for each language; an index at or above it makes the assignment in
	 * the static block throw during class initialization.
	 */
	public static final int NBRSTRINGS = 296;
	/**
	 * Each row starts as 296 nulls and is filled only by the static block below. Because the array
	 * is public, code can also read or overwrite entries directly, bypassing get and the
	 * current-language selection.
	 */
	public static String[][] txt = new String[NBRLANGS][NBRSTRINGS];

	/**
	 * Runs once, when the class is first initialized and before any call to get can return.
	 * Entries are assigned by explicit index, so their order here does not matter. For example,
	 * 275 to 277 come first and 265 to 274 are placed beside the option texts they describe.
	 * Across all the assignments, every index from 0 to 295 receives a value for all three
	 * languages.
	 */
	static
	{
		// Index 275 and 276 are short view names. The German 276 equals the German 155 but the
		// English and Italian differ ("Favourites" vs "Lista Favoriti"), so the two indices are
		// not interchangeable.
		txt[ENGLISH][275] = "Global list";
		txt[GERMAN][275] = "Globalliste";
		txt[ITALIANO][275] = "Tutti i Canali";

		txt[ENGLISH][276] = "Favourites";
		txt[GERMAN][276] = "Favoritenliste";
		txt[ITALIANO][276] = "Favoriti";

		txt[ENGLISH][277] = "Set";
		txt[GERMAN][277] = "Setzen";
		txt[ITALIANO][277] = "Imposta";

		// A fragment with a leading space and parentheses, meant to be appended after another
		// piece of text rather than shown alone.
		txt[ENGLISH][0] = " (only name match)";
		txt[GERMAN][0] = " (Nur passender Name)";
		txt[ITALIANO][0] = " (solo nome corrispondente)";

		// The surrounding spaces let a caller place this between two values, for instance name + "
		// updated: " + detail, without adding its own spacing.
		txt[ENGLISH][1] = " updated: ";
		txt[GERMAN][1] = " angepasst: ";
		txt[ITALIANO][1] = " aggiornato: ";

		// Ends with an opening apostrophe, so whatever the caller appends next is shown quoted.
		// The closing quote has to come from the caller.
		txt[ENGLISH][2] = "Name:'";
		txt[GERMAN][2] = "Name:'";
		txt[ITALIANO][2] = "Nome:'";

		// The colon is part of the text itself, so a caller that appends a value gets
		// "Transponder:" directly followed by it.
		txt[ENGLISH][3] = "Transponder:";
		txt[GERMAN][3] = "Transponder:";
		txt[ITALIANO][3] = "Transponder:";

		// 65535 is 2^16 - 1, the largest unsigned 16-bit value. The range is written into the text
		// in every language, and nothing here ties it to a check in code.
		txt[ENGLISH][4] = "16-Bit values must be in range 0 to 65535";
		txt[GERMAN][4] = "16-Bit Werte müssen zwischen 0 und 65535 liegen";
		txt[ITALIANO][4] = "16-Bit : impostare un numero tra 0 e 65535";

		// Indices 5 to 12 are single field names, identical in English and German for several
		// entries such as "Name" and "Transponder".
		txt[ENGLISH][5] = "Channel";
		txt[GERMAN][5] = "Sender";
		txt[ITALIANO][5] = "Canale";

		txt[ENGLISH][6] = "Name";
		txt[GERMAN][6] = "Name";
		txt[ITALIANO][6] = "Nome";

		txt[ENGLISH][7] = "Satellite";
		txt[GERMAN][7] = "Satellit";
		txt[ITALIANO][7] = "Satellite";

		txt[ENGLISH][8] = "Transponder";
		txt[GERMAN][8] = "Transponder";
		txt[ITALIANO][8] = "Transponder";

		txt[ENGLISH][9] = "Service ID";
		txt[GERMAN][9] = "Service ID";
		txt[ITALIANO][9] = "Service ID";

		txt[ENGLISH][10] = "Provider";
		txt[GERMAN][10] = "Provider";
		txt[ITALIANO][10] = "Provider";

		txt[ENGLISH][11] = "Flags";
		txt[GERMAN][11] = "Parameter";
		txt[ITALIANO][11] = "Parametri";

		txt[ENGLISH][12] = "Encryption";
		txt[GERMAN][12] = "Verschlüsselung";
		txt[ITALIANO][12] = "Codificato";

		// Short conversion labels; only the Italian hex label differs ("->Esa"), so widths of
		// controls using them must fit the longest variant.
		txt[ENGLISH][13] = "->Dec";
		txt[GERMAN][13] = "->Dez";
		txt[ITALIANO][13] = "->Dec";

		txt[ENGLISH][14] = "->Hex";
		txt[GERMAN][14] = "->Hex";
		txt[ITALIANO][14] = "->Esa";

		txt[ENGLISH][15] = "ServiceType";
		txt[GERMAN][15] = "Service-Typ";
		txt[ITALIANO][15] = "Tipo Canale";

		txt[ENGLISH][16] = "Radio";
		txt[GERMAN][16] = "Radio";
		txt[ITALIANO][16] = "Radio";

		txt[ENGLISH][17] = "Cancel";
		txt[GERMAN][17] = "Abbruch";
		txt[ITALIANO][17] = "Cancella";

		// Menu
		txt[ENGLISH][18] = "File";
		// The comment groups mark menus, and the German "Datei" is the only translation of 18 that
		// differs from the English.
		txt[GERMAN][18] = "Datei";
		txt[ITALIANO][18] = "File";

		txt[ENGLISH][19] = "Load";
		txt[GERMAN][19] = "Laden";
		txt[ITALIANO][19] = "Importa";

		txt[ENGLISH][20] = "Save";
		txt[GERMAN][20] = "Speichern";
		txt[ITALIANO][20] = "Salva";

		// The file name config.ini stays untranslated in all three languages, since it names an
		// actual file rather than describing one.
		txt[ENGLISH][21] = "Save config.ini";
		txt[GERMAN][21] = "Speichern von config.ini";
		txt[ITALIANO][21] = "Salva config.ini";

		txt[ENGLISH][22] = "Download from Linowsat";
		txt[GERMAN][22] = "Linowsat Download";
		txt[ITALIANO][22] = "Download da Linowsat";

		txt[ENGLISH][23] = "Download from Lyngsat";
		txt[GERMAN][23] = "Lyngsat Download";
		txt[ITALIANO][23] = "Download da Lyngsat";

		// The bracketed VPID/APID/PCR terms stay unchanged across languages; only the surrounding
		// words are translated.
		txt[ENGLISH][24] = "Update in SPSC mode (set VPID/APID/PCR)";
		txt[GERMAN][24] = "Update in SPSC Modus (VPID/APID/PCR lesen)";
		txt[ITALIANO][24] = "Aggiorna in modo SPSC (Imposta VPID/APID/PCR)";

		txt[ENGLISH][25] = "Context";
		txt[GERMAN][25] = "Kontext";
		txt[ITALIANO][25] = "Settings Vari";

		txt[ENGLISH][26] = "Quit";
		txt[GERMAN][26] = "Beenden";
		txt[ITALIANO][26] = "Esci";
		// Menu end

		// menu2
		txt[ENGLISH][27] = "Edit";
		// The German and English edit-menu title are the same word, so a German user sees "Edit"
		// for index 27.
		txt[GERMAN][27] = "Edit";
		txt[ITALIANO][27] = "Modifica";

		// Letters in square brackets are only part of the label text; this class binds no keys.
		// They are kept identical in all languages ([C], [Del], [A], [D]) so every translation
		// names the same key.
		txt[ENGLISH][28] = "Copy [C]";
		txt[GERMAN][28] = "Kopieren [C]";
		txt[ITALIANO][28] = "Copia [C]";

		txt[ENGLISH][29] = "Cut [Del]";
		txt[GERMAN][29] = "Cut [Del]";
		txt[ITALIANO][29] = "Taglia [Del]";

		txt[ENGLISH][30] = "Delete";
		txt[GERMAN][30] = "Löschen";
		txt[ITALIANO][30] = "Elimina";

		txt[ENGLISH][31] = "Add to Fav [A]";
		txt[GERMAN][31] = "In Favoritenliste übernehmen [A]";
		txt[ITALIANO][31] = "Aggiungi ai Favoriti [A]";

		txt[ENGLISH][32] = "Delete from Fav [D]";
		txt[GERMAN][32] = "Aus Favoritenliste löschen [D]";
		txt[ITALIANO][32] = "Elimina da Favoriti [D]";

		txt[ENGLISH][33] = "Clean favourites before pasting";
		txt[GERMAN][33] = "Vor dem Pasten alle Mitgliedschaft in Favoritenlisten entfernen";
		txt[ITALIANO][33] = "Elimina i Favoriti prima di incollare";

		txt[ENGLISH][34] = "Edit satellite names";
		txt[GERMAN][34] = "Satelliten-Namen ändern";
		txt[ITALIANO][34] = "Modifica nomi Satelliti";

		txt[ENGLISH][35] = "Edit providers";
		txt[GERMAN][35] = "Provider editieren";
		txt[ITALIANO][35] = "Modifica providers";
		// Menu2 end

		// menu3
		txt[ENGLISH][36] = "Mode";
		txt[GERMAN][36] = "Modus";
		txt[ITALIANO][36] = "Modo";

		// The digits [1] to [5] run in the same order in every language, so the menu order of 37
		// to 41 and the key hints stay in step.
		txt[ENGLISH][37] = "All TV [1]";
		txt[GERMAN][37] = "Nur TV-Sender [1]";
		txt[ITALIANO][37] = "Solo TV [1]";

		txt[ENGLISH][38] = "All Radio [2]";
		txt[GERMAN][38] = "Nur Radio-Sender [2]";
		txt[ITALIANO][38] = "Solo Radio [2]";

		txt[ENGLISH][39] = "All [3]";
		txt[GERMAN][39] = "Alle Sender [3]";
		txt[ITALIANO][39] = "TV + Radio [3]";

		txt[ENGLISH][40] = "Favs TV [4]";
		txt[GERMAN][40] = "TV-Favoritenliste [4]";
		txt[ITALIANO][40] = "Lista Favoriti TV [4]";

		txt[ENGLISH][41] = "Favs Radio [5]";
		txt[GERMAN][41] = "Radio-Favoritenliste [5]";
		txt[ITALIANO][41] = "Lista Favoriti Radio [5]";
		// Menu3 end

		// menu4
		txt[ENGLISH][42] = "Layout";
		// Indices 42 to 45 form the layout menu; 43 repeats the text of 176 but is a separate
		// entry, so changing one leaves the other as it was.
		txt[GERMAN][42] = "Darstellung";
		txt[ITALIANO][42] = "Visualizza";

		txt[ENGLISH][43] = "Channels+Transponders";
		txt[GERMAN][43] = "Sender+Transponder";
		txt[ITALIANO][43] = "Canali+Transponders";

		txt[ENGLISH][44] = "Only channels";
		txt[GERMAN][44] = "Nur Sender";
		txt[ITALIANO][44] = "Solo Canali";

		txt[ENGLISH][45] = "Change column width and line visibility";
		txt[GERMAN][45] = "Spaltenbreite und Tabellengitter-Anzeige ändern";
		txt[ITALIANO][45] = "Imposta colonne e vista griglia";
		// Menu4 end

		// Menu5
		txt[ENGLISH][46] = "Filter";
		// Index 48 carries the key hint [F] while 158 is the same word without it, so a label and
		// a button can share wording but differ in the hint.
		txt[GERMAN][46] = "Filter";
		txt[ITALIANO][46] = "Filtro";

		txt[ENGLISH][47] = "Set Filter";
		txt[GERMAN][47] = "Setze Filter";
		txt[ITALIANO][47] = "Imposta Filtro";

		txt[ENGLISH][48] = "Activate [F]";
		txt[GERMAN][48] = "Aktivieren [F]";
		txt[ITALIANO][48] = "Attiva [F]";
		// Menu5 end

		// Menu6
		txt[ENGLISH][49] = "Sort";
		txt[GERMAN][49] = "Sortieren";
		txt[ITALIANO][49] = "Ordina";

		// The Italian 50 and 51 add parenthetical explanations that the other languages lack,
		// making them noticeably longer than the English.
		txt[ENGLISH][50] = "Show Unsorted";
		txt[GERMAN][50] = "Unsortiert Anzeigen";
		txt[ITALIANO][50] = "Mostra Non Ordinato (Come da file)";

		txt[ENGLISH][51] = "Show Sorted";
		txt[GERMAN][51] = "Sortiert Anzeigen";
		txt[ITALIANO][51] = "Mostra Ordinato (Imposta Parametri)";

		txt[ENGLISH][52] = "0 to 9 (first TV, then Radio) [column 'Pos']";
		txt[GERMAN][52] = "0 to 9 (Zuerst TV, dann Radio) [Spalte 'Pos']";
		txt[ITALIANO][52] = "0 - 9 (Prima TV, poi Radio) [nella colonna 'Pos']";
		// Menu6 end

		// Menu7
		txt[ENGLISH][53] = "Select";
		// Selection commands 53 to 59; 279 repeats 54 without the [Esc] hint, for places where the
		// key hint is not wanted.
		txt[GERMAN][53] = "Auswahl";
		txt[ITALIANO][53] = "Selezione";

		txt[ENGLISH][54] = "Deselect all [Esc]";
		txt[GERMAN][54] = "Auswahl löschen [Esc]";
		txt[ITALIANO][54] = "Deseleziona tutto [Esc]";

		txt[ENGLISH][55] = "Select all";
		txt[GERMAN][55] = "Alle auswählen";
		txt[ITALIANO][55] = "Seleziona tutto";

		txt[ENGLISH][56] = "Reverse all";
		txt[GERMAN][56] = "Auswahl invertieren";
		txt[ITALIANO][56] = "Selezione inversa";

		txt[ENGLISH][57] = "Deselect column";
		txt[GERMAN][57] = "Spalte aus Auswahl löschen";
		txt[ITALIANO][57] = "Deseleziona colonna";

		txt[ENGLISH][58] = "Select column";
		txt[GERMAN][58] = "Spalte auswählen";
		txt[ITALIANO][58] = "Seleziona colonna";

		txt[ENGLISH][59] = "Reverse column";
		txt[GERMAN][59] = "Auswahl in Spalte invertieren";
		txt[ITALIANO][59] = "Inverti colonna";
		// Menu7 end

		// Menu8
		txt[ENGLISH][60] = "Undo [Z]";
		// Undo and redo menu labels with [Z] and [Y] hints; 164 and 165 hold the bare words
		// without hints.
		txt[GERMAN][60] = "Undo [Z]";
		txt[ITALIANO][60] = "Annulla [Z]";

		txt[ENGLISH][61] = "Redo [Y]";
		txt[GERMAN][61] = "Redo [Y]";
		txt[ITALIANO][61] = "Ripristina [Y]";

		txt[ENGLISH][62] = "Remember state for undo";
		txt[GERMAN][62] = "Zustand für Undo sichern";
		txt[ITALIANO][62] = "Ricorda Stato (Annulla)";
		// Menu8 end

		// About
		txt[ENGLISH][63] = "Developed by Tavorin";
		// Indices 63 to 70 make up the about text. For 66 to 70 the Italian row holds the English
		// sentences unchanged, so choosing ITALIANO shows English in that part.
		txt[GERMAN][63] = "Entwickelt von Tavorin";
		txt[ITALIANO][63] = "Sviluppato da Tavorin© - Traduzione di Quellmar™ per Northwind Crew";

		txt[ENGLISH][64] = "Designed for and tested on Vantags HD 7100 S";
		txt[GERMAN][64] = "Entworfen und getestet auf Vantags HD 7100 S";
		txt[ITALIANO][64] = "Progettato e Testato per Vantage HD 7100 S";

		txt[ENGLISH][65] = "TERMS AND CONDITIONS:";
		txt[GERMAN][65] = "BEDINGUNGEN:";
		txt[ITALIANO][65] = "TERMINI E CONDIZIONI D'USO:";

		// Each line of the terms begins with its own number and dash, so a caller can show 65
		// followed by 66 to 70 in order without numbering them itself.
		txt[ENGLISH][66] = "1 - this is a free Java based settings editor utility for Vantags HD 7100 S";
		txt[GERMAN][66] = "1 - Dies ist ein freier, Java-basierter Setting-Editor für den Vantags HD 7100 S.";
		txt[ITALIANO][66] = "1 - this is a free Java based settings editor utility for Vantags HD 7100 S";

		txt[ENGLISH][67] = "2 - it is intended for non-commercial, private or educational purposes";
		txt[GERMAN][67] = "2 - Er ist ausschliesslich für den nicht-komerziellen Gebrauch zu privaten oder Bildungszwecken erlaubt.";
		txt[ITALIANO][67] = "2 - it is intended for non-commercial, private or educational purposes";

		txt[ENGLISH][68] = "3 - released under the terms of GNU GPL";
		txt[GERMAN][68] = "3 - Er untersteht der GNU GPL";
		txt[ITALIANO][68] = "3 - released under the terms of GNU GPL";

		txt[ENGLISH][69] = "4 - there is NO WARRANTY of any kind";
		txt[GERMAN][69] = "4 - Es existiert KEIEN GARANTIE jeglicher Art";
		txt[ITALIANO][69] = "4 - there is NO WARRANTY of any kind";

		txt[ENGLISH][70] = "5 - use it at your own risk";
		txt[GERMAN][70] = "5 - Gebrauch auf eigenes Risiko";
		txt[ITALIANO][70] = "5 - use it at your own risk";
		// End About

		txt[ENGLISH][71] = "About";
		txt[GERMAN][71] = "Über";
		txt[ITALIANO][71] = "Info";

		// The embedded \n splits the message into two lines wherever the displayed text honours
		// line breaks; all three translations keep exactly one break.
		txt[ENGLISH][72] = "You can't paste or create channels while in fav mode.\nPlease use channel dragging instead.";
		txt[GERMAN][72] = "In Favoritenlisten können Sender weder erstellt noch gepasted werden.\nBitte benutzen Sie Drag&Drop von Sendern zum Umsortieren.";
		txt[ITALIANO][72] = "Non è possibile creare o incollare Canali nella Lista Favoriti.\nPuoi solo spostare il Canale.";

		txt[ENGLISH][73] = "Nothing to delete";
		txt[GERMAN][73] = "Es gibt nichts zu löschen";
		txt[ITALIANO][73] = "Nessuna selezione da eliminare";

		txt[ENGLISH][74] = "You can only add to favourites from 'global' view";
		txt[GERMAN][74] = "Hinzufügen zu Favoritenliste ist nur in Globalliste erlaubt";
		txt[ITALIANO][74] = "Nella Lista Favoriti puoi solo aggiungere da 'Tutti i Canali'";

		// Error and status messages from here on are complete sentences meant to be shown on their
		// own, unlike the fragments that begin or end with spaces.
		txt[ENGLISH][75] = "No channels were selected!";
		txt[GERMAN][75] = "Keine Sender ausgewählt!";
		txt[ITALIANO][75] = "Non ci sono Canali selezionati!";

		txt[ENGLISH][76] = "Building tables";
		txt[GERMAN][76] = "Tabellenaufbau";
		txt[ITALIANO][76] = "Caricamento Lista";

		txt[ENGLISH][77] = "Do nothing";
		txt[GERMAN][77] = "Tue nichts";
		txt[ITALIANO][77] = "Annulla";

		txt[ENGLISH][78] = "You can only add channels in 'global' mode";
		txt[GERMAN][78] = "Hinzufügen von Sendern ist nur in Globalliste erlaubt";
		txt[ITALIANO][78] = "Puoi solo aggiungere in modo 'TV+Radio'";

		txt[ENGLISH][79] = "New channel";
		txt[GERMAN][79] = "Erstelle neuen Sender";
		txt[ITALIANO][79] = "Nuovo Canale";

		txt[ENGLISH][80] = "Edit channel [Enter]";
		txt[GERMAN][80] = "Editiere Sender [Enter]";
		txt[ITALIANO][80] = "Modifica Canale [Enter]";

		txt[ENGLISH][81] = "Paste before channel";
		txt[GERMAN][81] = "Puffer vor Sender einfügen";
		txt[ITALIANO][81] = "Incolla prima del Canale";

		txt[ENGLISH][82] = "Paste after channel";
		txt[GERMAN][82] = "Puffer nach Sender einfügen";
		txt[ITALIANO][82] = "Incolla dopo il Canale";

		// Only the German text names the .si file type; the other two describe the same choice
		// without it.
		txt[ENGLISH][83] = "Unsorted (physical location in file)";
		txt[GERMAN][83] = "Unsortiert (physikalische Reihenfolge in .si Datei)";
		txt[ITALIANO][83] = "Non Ordinare (mantieni posizione originale)";

		txt[ENGLISH][84] = "Sort A-Z";
		txt[GERMAN][84] = "Sortiere A-Z";
		txt[ITALIANO][84] = "Ordina A-Z";

		txt[ENGLISH][85] = "Sort 0-9 (first TV, then Radio)";
		txt[GERMAN][85] = "Sortiere 0-9 (Zuerst TV, dann Radio)";
		txt[ITALIANO][85] = "Ordina 0-9 (Prima  TV, poi Radio)";

		// Abbreviated column headings (Transp, SymbRate) are the same in all three languages;
		// their full forms sit at 8 and 255.
		txt[ENGLISH][86] = "Transp";
		txt[GERMAN][86] = "Transp";
		txt[ITALIANO][86] = "Transp";

		txt[ENGLISH][87] = "SymbRate";
		txt[GERMAN][87] = "SymbRate";
		txt[ITALIANO][87] = "SymbRate";

		txt[ENGLISH][88] = "Auto";
		txt[GERMAN][88] = "Auto";
		txt[ITALIANO][88] = "Auto";

		txt[ENGLISH][89] = "Enter name";
		txt[GERMAN][89] = "Name eingeben";
		txt[ITALIANO][89] = "Inserisci nome";

		txt[ENGLISH][90] = "Enter new name";
		txt[GERMAN][90] = "Neuen Namen eingeben";
		txt[ITALIANO][90] = "Inserisci nuovo nome";

		txt[ENGLISH][91] = "Both";
		txt[GERMAN][91] = "Beide";
		txt[ITALIANO][91] = "Entrambi";

		// Indices 91 to 93 are the three choices of an encryption filter: both, free-to-air only,
		// or encrypted only.
		txt[ENGLISH][92] = "Only FTA";
		txt[GERMAN][92] = "Nur FTA";
		txt[ITALIANO][92] = "Solo FreeToAir";

		txt[ENGLISH][93] = "Only Encrypted";
		txt[GERMAN][93] = "Nur verschlüsselt";
		txt[ITALIANO][93] = "Solo Codificati";

		txt[ENGLISH][94] = "Empty";
		txt[GERMAN][94] = "Leer";
		txt[ITALIANO][94] = "Svuota";

		txt[ENGLISH][95] = "Proxy server";
		txt[GERMAN][95] = "Proxy-Server";
		txt[ITALIANO][95] = "Proxy server";

		txt[ENGLISH][96] = "Don't use proxy server";
		txt[GERMAN][96] = "Proxy-Server nicht benutzen";
		txt[ITALIANO][96] = "Non Usare proxy server";

		txt[ENGLISH][97] = "Choose satellites";
		txt[GERMAN][97] = "Satelliten-Auswahl";
		txt[ITALIANO][97] = "Scegli satelliti";

		txt[ENGLISH][98] = "Read";
		txt[GERMAN][98] = "Lesen";
		txt[ITALIANO][98] = "Leggi";

		txt[ENGLISH][99] = "Receiving data";
		txt[GERMAN][99] = "Daten werden empfangen";
		txt[ITALIANO][99] = "Sto ricevendo i dati";

		// Ends with an opening apostrophe, so the satellite name the caller appends appears
		// quoted, and the caller must add the closing quote.
		txt[ENGLISH][100] = "Can't find a satellite '";
		txt[GERMAN][100] = "Folgender Satellit kann nicht gefunden werden: '";
		txt[ITALIANO][100] = "Nessun Satellite '";

		// The trailing space lets the caller append a host or address directly, for example "Could
		// not open the connection to " + host.
		txt[ENGLISH][101] = "Could not open the connection to ";
		txt[GERMAN][101] = "Folgende Verbindung konnte nicht geöffnet werden: ";
		txt[ITALIANO][101] = "Impossibile connettermi con ";

		txt[ENGLISH][102] = "network problem: ";
		txt[GERMAN][102] = "Netzwerk-Problem: ";
		txt[ITALIANO][102] = "problema di rete: ";

		txt[ENGLISH][103] = "Choose satellites and packages";
		txt[GERMAN][103] = "Auswahl von Satelliten und Packages";
		txt[ITALIANO][103] = "Scegli satelliti e pacchetti";

		// Indices 104 to 125 and 265 to 274 hold the texts of a merging-mode dialog. They are
		// assigned in reading order rather than index order: each option label is followed by the
		// descriptive lines that explain it.
		txt[ENGLISH][104] = "Select Merging Mode";
		txt[GERMAN][104] = "Kombination mit alten Daten bestimmen";
		txt[ITALIANO][104] = "Imposta Tipo di Combinazione";

		txt[ENGLISH][105] = "Actions";
		txt[GERMAN][105] = "Aktionen";
		txt[ITALIANO][105] = "Azioni";

		txt[ENGLISH][106] = "General";
		txt[GERMAN][106] = "Generell";
		txt[ITALIANO][106] = "Generale";

		txt[ENGLISH][107] = "Replace";
		txt[GERMAN][107] = "Ersetzen";
		txt[ITALIANO][107] = "Sostituisci";

		txt[ENGLISH][108] = "Previous channel and transponder infos are lost";
		txt[GERMAN][108] = "Alte Sender und Transponder werden gelöscht";
		txt[ITALIANO][108] = "Le Informazioni dei Canali e Transponders precedenti andranno perse";

		txt[ENGLISH][109] = "Only satellite info is kept";
		txt[GERMAN][109] = "Nur Satellitendaten werden beibehalten";
		txt[ITALIANO][109] = "Saranno conservate solo le informazioni del satellite";

		txt[ENGLISH][110] = "Transponder merging behaviour";
		txt[GERMAN][110] = "Kombination mit alten Transpondern";
		txt[ITALIANO][110] = "Combinazioni Transponders";

		// Index 111 is the option label. The next three assignments (266, 267 and 112) are its
		// explanation, and 112 refers by name to the option text of 113.
		txt[ENGLISH][111] = "Correct TS-ID";
		txt[GERMAN][111] = "TS-ID korrigieren";
		txt[ITALIANO][111] = "Correggi TS-ID";

		txt[ENGLISH][266] = "Old transponders that differ from new ones only by transportstream-ID (TS-ID) get updated TS-ID.";
		txt[GERMAN][266] = "Alte Transponder, die sich von neuen nur aufgrund der TS-ID unterscheiden, werden korrigiert.";
		txt[ITALIANO][266] = "Verranno aggiornati solo i Transponders che differiscono dai nuovi nel TransportStream-ID (TS-ID).";

		txt[ENGLISH][267] = "All their channels are collected into one transponder, leaving the other ones empty (depopulated).";
		txt[GERMAN][267] = "Alle auf ihnen liegenden Sender werden in einem einzigen Transponder gesammelt, die anderen werden geleert.";
		txt[ITALIANO][267] = "Tutti gli altri Canali saranno raccolti in un Transponder, lasciando vuoti gli altri.";

		txt[ENGLISH][112] = "Usually combined with 'Remove empty and unlisted'.";
		txt[GERMAN][112] = "Dies wird meistens mit 'Leere und unbekannte Transponder löschen' kombiniert.";
		txt[ITALIANO][112] = "Solitamente si usa in combinazione con 'Rimuovi Transponders vuoti'.";

		txt[ENGLISH][113] = "Remove empty and unlisted";
		txt[GERMAN][113] = "Leere und unbekannte Transponder löschen";
		txt[ITALIANO][113] = "Rimuovi Transponders vuoti";

		txt[ENGLISH][265] = "Remove empty old transponders that don't appear in new settings";
		txt[GERMAN][265] = "Alte und leere Transponder werden gelöscht, falls sie in neuen Daten nicht mehr vorhanden sind";
		txt[ITALIANO][265] = "Rimuove i transponders vuoti che non appaiono nei nuovi settings";

		txt[ENGLISH][114] = "and transponders left empty by 'Correct TS-ID'.";
		txt[GERMAN][114] = "Dies schliesst Transponder ein, die durch 'TS-ID korrigieren' geleert wurden.";
		txt[ITALIANO][114] = "e i transponders lasciati vuoti da 'Correggi TS-ID'.";

		txt[ENGLISH][115] = "Channel merging behaviour";
		txt[GERMAN][115] = "Kombination mit alten Sendern";
		txt[ITALIANO][115] = "Combinazioni Canali";

		txt[ENGLISH][116] = "No channel import";
		txt[GERMAN][116] = "Keine Sender importieren";
		txt[ITALIANO][116] = "Non importare nessun Canale";

		// The explanation of 116 is split across 268 and 117, and 117 refers to the labels 111 and
		// 113 by their English or translated wording.
		txt[ENGLISH][268] = "All new channels are ignored. Only transponder updates take place.";
		txt[GERMAN][268] = "Neue Sender werden alle ignoriert. Nur neue Transponderdaten werden berücksichtigt.";
		txt[ITALIANO][268] = "Tutti i Nuovi Canali Saranno Ignorati. Verranno Aggiornati Solo i transponders.";

		txt[ENGLISH][117] = "Should be used with 'Correct TS-ID' and 'Remove empty and unlisted'.";
		txt[GERMAN][117] = "Sollte mit 'TS-ID korrigieren' und 'Leere und unbekannte Transponder löschen' kombiniert werden.";
		txt[ITALIANO][117] = "Può essere usato insieme a 'Correggi TS-ID' e 'Rimuovi Transponders vuoti'.";

		txt[ENGLISH][118] = "Purge old";
		txt[GERMAN][118] = "Alte Sender wegwerfen";
		txt[ITALIANO][118] = "Elimina vecchi Canali";

		// The explanation of 118 continues into 119 across a trailing comma, so the two lines read
		// as one sentence when shown in sequence.
		txt[ENGLISH][269] = "Old channels are removed, like 'Replace'. Old transponder data is kept,";
		txt[GERMAN][269] = "Alter Sender werden wie in 'Ersetzen' gelöscht, aber alte Transponder werden beibehalten,";
		txt[ITALIANO][269] = "I vecchi Canali saranno rimossi come con 'Sostituisci'. Saranno tenuti i vecchi transponders,";

		txt[ENGLISH][119] = "eventually merged according to 'Correct TS-ID' above.";
		txt[GERMAN][119] = "eventuell gemäss 'TS-ID korrigieren' korrigiert.";
		txt[ITALIANO][119] = "eventualmente si può usare in combinazione con 'Correggi TS-ID'.";

		txt[ENGLISH][120] = "Update";
		txt[GERMAN][120] = "Korrigieren";
		txt[ITALIANO][120] = "Aggiorna";

		// The explanation of 120 runs across 270 to 273 and then into 121, with 272 ending in a
		// comma that 273 continues.
		txt[ENGLISH][270] = "Old channels that 'nearly' match new ones are updated.";
		txt[GERMAN][270] = "Alte Sender, die 'beinahe' passen, werden korrigiert.";
		txt[ITALIANO][270] = "Verranno aggiornati i Canali 'quasi' corrispondenti ai nuovi.";

		txt[ENGLISH][271] = "All updates are logged.";
		txt[GERMAN][271] = "Alle Korrekturen werden gelogged.";
		txt[ITALIANO][271] = "Tutti gli aggiornamenti saranno registrati.";

		txt[ENGLISH][272] = "Channels that couldn't be updated remain selected,";
		txt[GERMAN][272] = "Sender, die nicht korrigiert werden konnten, sind danach ausgewählt.";
		txt[ITALIANO][272] = "I Canali non aggiornati rimangono selezionati,";

		txt[ENGLISH][273] = "log shows their 'nearest' new channel with update recommendation.";
		txt[GERMAN][273] = "Das Log zeigt danach bei den Letzteren jeweils den 'am besten' passenden neuen Sender im Sinne einer Empfehlung.";
		txt[ITALIANO][273] = "Verrà mostrato un log con i Canali che si raccomanda di aggiornare.";

		// Index 121 points to option 122 by its label. Index 274 states the dependency of 122 on
		// 120 in words; the text itself enforces nothing.
		txt[ENGLISH][121] = "If 'Ignore new' is selected, no other new channels are added (recommended). Time-consuming!";
		txt[GERMAN][121] = "Falls 'Neue Sender ignorieren' mitselektiert wird, werden keine anderen, neuen Sender hinzugefügt (empfohlen, aber zeitaufwendig!)";
		txt[ITALIANO][121] = "Se 'Ignora Nuovo Canale' è selezionato, non sarà aggiunto nessun nuovo Canale (consigliato)!";

		txt[ENGLISH][122] = "Ignore new";
		txt[GERMAN][122] = "Neue Sender ignorieren";
		txt[ITALIANO][122] = "Ignora Nuovi Canali";

		txt[ENGLISH][274] = "Can only be used together with 'Update'.";
		txt[GERMAN][274] = "Muss zusammen mit 'Korrigieren' benutzt werden.";
		txt[ITALIANO][274] = "Può essere usato solo insieme a 'Aggiorna'.";

		txt[ENGLISH][123] = "New channels not used for updating old ones are not added with this option checked.";
		txt[GERMAN][123] = "Neue Sender, die nicht für Korrekturen genutzt wurden, werden nicht zu den alten Sendern hinzugefügt.";
		txt[ITALIANO][123] = "Se selezionato, non saranno aggiunti nuovi Canali all'aggiornamento.";

		txt[ENGLISH][124] = "Keep old context";
		txt[GERMAN][124] = "Alten Kontext beibehalten";
		txt[ITALIANO][124] = "Mantieni 'Settings Vari'";

		txt[ENGLISH][125] = "Keep old satellites";
		txt[GERMAN][125] = "Alte Satelliten beibehalten";
		txt[ITALIANO][125] = "Mantieni Satelliti";

		// Indices 126 to 148 are pieces of log lines built by concatenation. For example, 137 +
		// "ABC" + 136 yields "New channel 'ABC' ignored because no suitable transponder was
		// created".
		txt[ENGLISH][126] = " added";
		txt[GERMAN][126] = " hinzugefügt";
		txt[ITALIANO][126] = " Aggiunto";

		txt[ENGLISH][127] = ": new transponder ";
		txt[GERMAN][127] = ": neuer Transponder ";
		txt[ITALIANO][127] = ": nuovo Transponder ";

		txt[ENGLISH][128] = " will be skipped";
		txt[GERMAN][128] = " werden übersprungen";
		txt[ITALIANO][128] = " verrà saltato";

		txt[ENGLISH][129] = "Channels for transponder ";
		txt[GERMAN][129] = "Sender des Transponders ";
		txt[ITALIANO][129] = "Canali per Transponder ";

		txt[ENGLISH][130] = "Warning: new data contains double transponders: ";
		txt[GERMAN][130] = "Warnung: neue Senderdaten weisen doppelte Transponder auf: ";
		txt[ITALIANO][130] = "Attenzione: i Nuovi dati contengono transponders doppi: ";

		txt[ENGLISH][131] = " on ";
		txt[GERMAN][131] = " auf ";
		txt[ITALIANO][131] = " on ";

		// Designed to frame two values: 132 + 1 + 133 + 2 gives " - TSID changed from 1 to 2".
		// German and Italian put their own prepositions in the same slots.
		txt[ENGLISH][132] = " - TSID changed from ";
		txt[GERMAN][132] = " - TSID korrigiert von ";
		txt[ITALIANO][132] = " - TSID modificato da ";

		txt[ENGLISH][133] = " to ";
		txt[GERMAN][133] = " zu ";
		txt[ITALIANO][133] = " a ";

		// Begins with a closing parenthesis, so it can only follow a fragment that opened one
		// earlier in the same line of log text.
		txt[ENGLISH][134] = ") to identical transponder ";
		txt[GERMAN][134] = ") zu identischem Transponder ";
		txt[ITALIANO][134] = ") a transponder identico ";

		txt[ENGLISH][135] = ": Moving ";
		txt[GERMAN][135] = ": Verschoben ";
		txt[ITALIANO][135] = ": Spostato ";

		txt[ENGLISH][136] = "' ignored because no suitable transponder was created";
		txt[GERMAN][136] = "' ignoriert, weil kein passender Transponder erstellt wurde";
		txt[ITALIANO][136] = "' ignorato perché Transponder non utilizzabile";

		txt[ENGLISH][137] = "New channel '";
		txt[GERMAN][137] = "Neuer Sender '";
		txt[ITALIANO][137] = "Nuovo Canale '";

		txt[ENGLISH][138] = "Updating channels";
		txt[GERMAN][138] = "Sender korrigieren";
		txt[ITALIANO][138] = "Aggiornamento Canali";

		// Index 139 opens both a parenthesis and a quote. Index 140 closes the quote and precedes
		// a number, so 139 + "X" + 140 + 3 reads " (source channel: 'X' with name distance 3".
		txt[ENGLISH][139] = " (source channel: '";
		txt[GERMAN][139] = " (Originalsender: '";
		txt[ITALIANO][139] = " (Canale Originale: '";

		txt[ENGLISH][140] = "' with name distance ";
		txt[GERMAN][140] = "' mit Namens-Distanz ";
		txt[ITALIANO][140] = "' Distanza Nome ";

		// Heading lines for two log sections; 141 covers suggestions where only names match and
		// 142 covers applied updates.
		txt[ENGLISH][141] = "---------- Log of not applied updates (only suggestions because only names match): ----------";
		txt[GERMAN][141] = "---------- Log der nicht ausgeführten Korrekturen (nur Empfehlungen aufgrund Namen):---------";
		txt[ITALIANO][141] = "---------- Log degli aggiornamenti non apllicati (solo raccomandazioni perché corrispondono solo i nomi): ----------";

		txt[ENGLISH][142] = "---------------------------------- Log of applied updates: ----------------------------------";
		txt[GERMAN][142] = "--------------------------------Log der ausgeführten Korrekturen: ---------------------------";
		txt[ITALIANO][142] = "---------------------------------- Log degli aggiornamenti applicati: ----------------------------------";

		// Starts with the closing quote, so it pairs with 144: 144 + "X" + 143 yields "Channel 'X'
		// not imported because channel list is full; changes cancelled".
		txt[ENGLISH][143] = "' not imported because channel list is full; changes cancelled";
		txt[GERMAN][143] = "' nicht importiert, da Kanalliste voll; Änderungen verworfen";
		txt[ITALIANO][143] = "' non importato perché lista Canali piena; modifiche annullate";

		txt[ENGLISH][144] = "Channel '";
		txt[GERMAN][144] = "Sender '";
		txt[ITALIANO][144] = "Canale '";

		txt[ENGLISH][145] = "could not add channel ";
		txt[GERMAN][145] = "Sender konnte nicht hinzugefügt werden ";
		txt[ITALIANO][145] = "impossibile aggiungere Canale ";

		txt[ENGLISH][146] = "could not remove transponder";
		txt[GERMAN][146] = "Transponder konnte nicht gelöscht werden";
		txt[ITALIANO][146] = "impossibile rimuovere Transponder";

		txt[ENGLISH][147] = ": Removing empty transponder ";
		txt[GERMAN][147] = ": Leeren Transponder löschen ";
		txt[ITALIANO][147] = ": Transponder vuoto eliminato ";

		// Opens a parenthesis that the caller's appended reason must close, for example 148 +
		// reason + ")".
		txt[ENGLISH][148] = "Merging aborted (";
		txt[GERMAN][148] = "Kombination der Daten abgeborochen (";
		txt[ITALIANO][148] = "Combinazione abortita (";

		// The trailing \n puts the regular-expression error text that the caller appends on its
		// own line; 150 does the same for the provider pattern.
		txt[ENGLISH][149] = "You have an error in your regular expression for channel name:\n";
		txt[GERMAN][149] = "Fehler im regulären Ausdruck für Sender:\n";
		txt[ITALIANO][149] = "Errore nel nome del Canale\n";

		txt[ENGLISH][150] = "You have an error in your regular expression for provider:\n";
		txt[GERMAN][150] = "Fehler im regulären Ausdruck für Provider:\n";
		txt[ITALIANO][150] = "Errore nel nome del Provider:\n";

		txt[ENGLISH][151] = "Really leave?";
		txt[GERMAN][151] = "Wirklich beenden?";
		txt[ITALIANO][151] = "Uscire veramente?";

		txt[ENGLISH][152] = "Warning";
		txt[GERMAN][152] = "Warnung";
		txt[ITALIANO][152] = "Attenzione";

		txt[ENGLISH][153] = "Question";
		txt[GERMAN][153] = "Frage";
		txt[ITALIANO][153] = "Domanda";

		txt[ENGLISH][154] = "TV+Radio";
		txt[GERMAN][154] = "TV+Radio";
		txt[ITALIANO][154] = "TV+Radio";

		txt[ENGLISH][155] = "Favourites";
		txt[GERMAN][155] = "Favoritenliste";
		txt[ITALIANO][155] = "Lista Favoriti";

		txt[ENGLISH][156] = "Transponders";
		txt[GERMAN][156] = "Transponder";
		txt[ITALIANO][156] = "Transponders";

		txt[ENGLISH][157] = "In/Output";
		txt[GERMAN][157] = "Ein/Ausgabe";
		txt[ITALIANO][157] = "In/Output";

		txt[ENGLISH][158] = "Activate";
		txt[GERMAN][158] = "Aktivieren";
		txt[ITALIANO][158] = "Attiva";

		txt[ENGLISH][159] = "Sort mode";
		txt[GERMAN][159] = "Sortiermodus";
		txt[ITALIANO][159] = "Modo Ordina";

		txt[ENGLISH][160] = "Show unsorted";
		txt[GERMAN][160] = "Unsortiert Anzeigen";
		txt[ITALIANO][160] = "Mostra Non Ordinato (Come da file)";

		txt[ENGLISH][161] = "Show sorted";
		txt[GERMAN][161] = "Sortiert Anzeigen";
		txt[ITALIANO][161] = "Mostra Ordinato (Imposta Parametri)";

		txt[ENGLISH][162] = "0-9 (first TV, then Radio)";
		txt[GERMAN][162] = "0-9 (Zuerst TV, dann Radio)";
		txt[ITALIANO][162] = "0-9 (Prima TV, Poi Radio)";

		// Ends with an open parenthesis and a space, so a caller appends the limit and the closing
		// parenthesis, e.g. 163 + 20 + ")" gives "History (max 20)".
		txt[ENGLISH][163] = "History (max ";
		txt[GERMAN][163] = "History (Max ";
		txt[ITALIANO][163] = "Cronologia (max ";

		txt[ENGLISH][164] = "Undo";
		txt[GERMAN][164] = "Undo";
		txt[ITALIANO][164] = "Annulla";

		txt[ENGLISH][165] = "Redo";
		txt[GERMAN][165] = "Redo";
		txt[ITALIANO][165] = "Ripristina";

		// Ends with "of " so a number follows directly; 167 likewise ends with "to " for the new
		// maximum.
		txt[ENGLISH][166] = "Current number of Undo actions too large for history size of ";
		txt[GERMAN][166] = "Aktuelle Anzahl Undo-Aktionen passt nicht in gewünschte History-Grösse von ";
		txt[ITALIANO][166] = "Troppi 'Annulla' per la dimensione massima della cronologia ";

		txt[ENGLISH][167] = "Maximum history size set to ";
		txt[GERMAN][167] = "Maximale History-Grösse neu gesetzt auf ";
		txt[ITALIANO][167] = "Dimensione massima per la cronologia impostata a ";

		txt[ENGLISH][168] = "Only numbers allowed: ";
		txt[GERMAN][168] = "Nur Ziffern erlaubt: ";
		txt[ITALIANO][168] = "Sono ammessi solo numeri: ";

		txt[ENGLISH][169] = "Selection";
		txt[GERMAN][169] = "Auswahl";
		txt[ITALIANO][169] = "Selezione";

		txt[ENGLISH][170] = "Copybuffer";
		txt[GERMAN][170] = "Copybuffer";
		txt[ITALIANO][170] = "Buffer di Copia";

		txt[ENGLISH][171] = "Rename";
		txt[GERMAN][171] = "Umbenennen";
		txt[ITALIANO][171] = "Rinomina";

		txt[ENGLISH][172] = "Default";
		txt[GERMAN][172] = "Standard";
		txt[ITALIANO][172] = "Default";

		txt[ENGLISH][173] = "You can drop only one file at a time";
		txt[GERMAN][173] = "Nur eine Datei kann auf's Mal bearbeitet werden";
		txt[ITALIANO][173] = "Puoi spostare solo un file alla volta";

		txt[ENGLISH][174] = "Loaded data invalid. Accept it anyways?";
		txt[GERMAN][174] = "Geladene Daten ungültig. Trotzdem damit arbeiten?";
		txt[ITALIANO][174] = "Dati non validi. Accettarli comunque?";

		txt[ENGLISH][175] = "IO error or settings without channels!";
		txt[GERMAN][175] = "IO Fehler oder leere Senderlsite!";
		txt[ITALIANO][175] = "Errore di IO o settings senza canali!";

		txt[ENGLISH][176] = "Channels+Transponders";
		txt[GERMAN][176] = "Sender+Transponder";
		txt[ITALIANO][176] = "Canali+Transponders";

		txt[ENGLISH][177] = "SI files";
		txt[GERMAN][177] = "SI Dateien";
		txt[ITALIANO][177] = "SI files";

		txt[ENGLISH][178] = "config files";
		txt[GERMAN][178] = "Config Dateien";
		txt[ITALIANO][178] = "config files";

		// Starts with a space so it can follow a file name: 180 + name + 179 gives "File name
		// exists; overwrite?".
		txt[ENGLISH][179] = " exists; overwrite?";
		txt[GERMAN][179] = " existiert schon; überschreiben?";
		txt[ITALIANO][179] = " esiste; sovrascrivere?";

		txt[ENGLISH][180] = "File ";
		txt[GERMAN][180] = "Datei ";
		txt[ITALIANO][180] = "File ";

		txt[ENGLISH][181] = " when trying to write contents";
		txt[GERMAN][181] = " beim Versuch, Daten zu schreiben";
		txt[ITALIANO][181] = " quando cerco di scrivere contenuti";

		txt[ENGLISH][182] = "IO exception ";
		txt[GERMAN][182] = "IO Fehler ";
		txt[ITALIANO][182] = "Eccezione IO ";

		txt[ENGLISH][183] = "Providers Editor";
		txt[GERMAN][183] = "Provider editieren";
		txt[ITALIANO][183] = "Editor Providers";

		txt[ENGLISH][184] = "# Channels";
		txt[GERMAN][184] = "# Sender";
		txt[ITALIANO][184] = "# Canali";

		txt[ENGLISH][185] = "Combine selected providers";
		txt[GERMAN][185] = "Provider kombinieren";
		txt[ITALIANO][185] = "Combina i providers selezionati";

		txt[ENGLISH][186] = "Select next group of similar providers";
		txt[GERMAN][186] = "Nächste Gruppe ähnlicher Provider selektieren";
		txt[ITALIANO][186] = "Seleziona il prossimo gruppo di providers simili";

		txt[ENGLISH][187] = "Cleanup (combine all similar providers groups)";
		txt[GERMAN][187] = "Aufräumen (alle Gruppen ähnlicher Provider zusammenziehen)";
		txt[ITALIANO][187] = "Pulizia (combina tutti i gruppi di providers simili)";

		txt[ENGLISH][188] = "Remove all empty providers";
		txt[GERMAN][188] = "Unbenutzte Provider löschen";
		txt[ITALIANO][188] = "Rimuovi tutti i providers vuoti";

		txt[ENGLISH][189] = "Syntax error in pattern";
		txt[GERMAN][189] = "Syntax Fehler in Muster";
		txt[ITALIANO][189] = "Errore di sintassi nel Pattern";

		txt[ENGLISH][190] = "Set regex pattern to remove before matching provider names";
		txt[GERMAN][190] = "Regulären Ausdruck der zu löschenden Textteile für die Erkennung ähnlicher Provider";
		txt[ITALIANO][190] = "Imposta il regex nel pattern prima di rimuovere i nomi dei providers";

		txt[ENGLISH][191] = "Satellite names Editor";
		txt[GERMAN][191] = "Satellitennamen editieren";
		txt[ITALIANO][191] = "Editor nomi satelliti";

		txt[ENGLISH][192] = " doesn't exist";
		txt[GERMAN][192] = " nicht gefunden";
		txt[ITALIANO][192] = " non esiste";

		txt[ENGLISH][193] = "Can't read File ";
		txt[GERMAN][193] = "Datei kann nicht gelesen werden ";
		txt[ITALIANO][193] = "File non leggibile ";

		txt[ENGLISH][194] = "File not found exception: ";
		txt[GERMAN][194] = "Datei nicht gefunden: ";
		txt[ITALIANO][194] = "File non trovato: ";

		txt[ENGLISH][195] = "File too small in ";
		txt[GERMAN][195] = "Datei zu klein in ";
		txt[ITALIANO][195] = "File troppo piccolo in ";

		txt[ENGLISH][196] = "File exception: ";
		txt[GERMAN][196] = "Fehler bei Datei: ";
		txt[ITALIANO][196] = "File exception: ";

		// The accepted versions 2 and 3 are written into the text, so the message and any version
		// check elsewhere must be changed together.
		txt[ENGLISH][197] = "Unknown file version (must be 2 or 3): ";
		txt[GERMAN][197] = "Unbekannte File-Version (muss 2 oder 3 sein): ";
		txt[ITALIANO][197] = "Versione file sconosciuta (deve essere 2 o 3): ";

		txt[ENGLISH][198] = "This merging mode required identical .si  file versions - no context translation performed!";
		txt[GERMAN][198] = "Diese Kombination bedingt identische Versionen der .si Dateien - keine Kontextwandlung durchgeführt!";
		txt[ITALIANO][198] = "Questa combinazione richiede identiche versioni del file .si - Conversione non eseguita!";

		txt[ENGLISH][199] = "Number of satellites don't match, satellites as context is dangerous! Really continue?";
		txt[GERMAN][199] = "Anzahl Satelliten ist nicht gleich; Satelliten in den Kontext aufzunehmen funktioniert daher wahrscheinlich nicht. Trotzdem fortfahren?";
		txt[ITALIANO][199] = "Numero di Satelliti non corrispondente, potrebbero esserci dati persi. Continuare?";

		txt[ENGLISH][200] = "Data is translated from ";
		txt[GERMAN][200] = "Daten wurden übersetzt aus ";
		txt[ITALIANO][200] = "Conversione dati da ";

		txt[ENGLISH][201] = " .si to ";
		txt[GERMAN][201] = " .si nach ";
		txt[ITALIANO][201] = " .si a ";

		txt[ENGLISH][202] = " .si format";
		txt[GERMAN][202] = " .si Format";
		txt[ITALIANO][202] = " .si format ";

		// Indices 203 to 219 are data-layer errors; 208, 209 and 212 embed method names that stay
		// untranslated in every language.
		txt[ENGLISH][203] = "CRC mismatch in checksum";
		txt[GERMAN][203] = "Prüfsumme passt nicht";
		txt[ITALIANO][203] = "Nessuna corrispondenza CRC nel checksum";

		txt[ENGLISH][204] = "File already exists. Overwrite?";
		txt[GERMAN][204] = "Datei existiert schon. Überschreiben?";
		txt[ITALIANO][204] = "File esiste già. Sostituirlo?";

		txt[ENGLISH][205] = "Maximum number of channels reached";
		txt[GERMAN][205] = "Maximale Anzahl Sender erreicht";
		txt[ITALIANO][205] = "Numero massimo di Canali raggiunto";

		txt[ENGLISH][206] = " is out of bounds";
		txt[GERMAN][206] = " ist nicht im gültigen Bereich";
		txt[ITALIANO][206] = " fuori limiti";

		txt[ENGLISH][207] = "Channel position ";
		txt[GERMAN][207] = "Senderposition ";
		txt[ITALIANO][207] = "posizione Canale ";

		txt[ENGLISH][208] = " is negative in setIndexedChannelAt";
		txt[GERMAN][208] = " ist negativ in setIndexedChannelAt";
		txt[ITALIANO][208] = " negativo in setIndexedChannelAt";

		txt[ENGLISH][209] = " is out of bounds for favlist in setIndexedChannelAt";
		txt[GERMAN][209] = " ist nicht im gültigen Bereich für Favoritenliste in setIndexedChannelAt";
		txt[ITALIANO][209] = " valore fuori limite per Lista Favoriti in setIndexedChannelAt";

		txt[ENGLISH][210] = " behind end";
		txt[GERMAN][210] = " (hinter dem Ende)";
		txt[ITALIANO][210] = " dopo la fine";

		// The English 211 ends with a space for an appended position; the Italian has no trailing
		// space, so a value appended to it directly touches the last word.
		txt[ENGLISH][211] = "Trying to set fav pos ";
		txt[GERMAN][211] = "Versuch, Favoritenposition wie folge zu setzen: ";
		txt[ITALIANO][211] = "Sto provando a impostare la posizione della Lista Favoriti";

		txt[ENGLISH][212] = "maximum number of channels reached in addFromBufferBeghindFiltered";
		txt[GERMAN][212] = "Maximale Anzahl Sender erreich in addFromBufferBeghindFiltered";
		txt[ITALIANO][212] = "Numero massimo di Canali raggiunto in addFromBufferBeghindFiltered";

		txt[ENGLISH][213] = "Nothing to remove";
		txt[GERMAN][213] = "Es gibt nichts zu löschen";
		txt[ITALIANO][213] = "Niente da rimuovere";

		txt[ENGLISH][214] = "maximum number of transponders reached";
		txt[GERMAN][214] = "Maximale Anzahl Transponder erreicht";
		txt[ITALIANO][214] = "Numero massimo di transponders raggiunto";

		txt[ENGLISH][215] = "Trying to remove a non-empty transponder ";
		txt[GERMAN][215] = "Es wurde versucht, folgenden noch genutzten Transponder zu löschen ";
		txt[ITALIANO][215] = "Sto provando a rimuovere un Transponder non vuoto ";

		txt[ENGLISH][216] = " doesn't exist anymore";
		txt[GERMAN][216] = " gibt es nicht mehr";
		txt[ITALIANO][216] = " non esiste più";

		txt[ENGLISH][217] = "transponder ";
		txt[GERMAN][217] = "Transponder ";
		txt[ITALIANO][217] = "transponder ";

		txt[ENGLISH][218] = "maximum number of satellites reached";
		txt[GERMAN][218] = "Maximale Anzahl Satelliten erreicht";
		txt[ITALIANO][218] = "Numero massimo di satelliti raggiunto";

		txt[ENGLISH][219] = "maximum number of providers reached";
		txt[GERMAN][219] = "Maximale Anzahl Provider erreicht";
		txt[ITALIANO][219] = "Numero massimo di Providers raggiunto";

		txt[ENGLISH][220] = "Choose satellite";
		txt[GERMAN][220] = "Satellitenauswahl";
		txt[ITALIANO][220] = "Scegli satellite";

		txt[ENGLISH][221] = " not found";
		txt[GERMAN][221] = " nicht gefunden";
		txt[ITALIANO][221] = " non trovato";

		txt[ENGLISH][222] = "Please select target satellite:";
		txt[GERMAN][222] = "Bitte Zielsatelliten auswählen:";
		txt[ITALIANO][222] = "Seleziona target satellite:";

		txt[ENGLISH][223] = "SatSelection";
		txt[GERMAN][223] = "SatAuswahl";
		txt[ITALIANO][223] = "Selezione Sat";

		txt[ENGLISH][224] = "Skip channel";
		txt[GERMAN][224] = "Sender überspringen";
		txt[ITALIANO][224] = "Salta Canale";

		txt[ENGLISH][225] = "Skip all channels for this satellite";
		txt[GERMAN][225] = "Alle Sender für diesen Satelliten überspringen";
		txt[ITALIANO][225] = "Salta tutti i canali di questo satellite";

		txt[ENGLISH][226] = "for channel '";
		txt[GERMAN][226] = "für Sender '";
		txt[ITALIANO][226] = "per Canale '";

		// Index 227 + transponder + 228 + satellite builds the first part of a question. Index 228
		// opens a quote that the caller must close before 229, whose \n puts the question on a
		// second line.
		txt[ENGLISH][227] = "Transponder ";
		txt[GERMAN][227] = "Transponder ";
		txt[ITALIANO][227] = "Transponder ";

		txt[ENGLISH][228] = " on satellite '";
		txt[GERMAN][228] = " auf Satellit '";
		txt[ITALIANO][228] = " Sul satellite '";

		txt[ENGLISH][229] = " not found.\nAdd new suitable transponder?";
		txt[GERMAN][229] = " nicht gefunden.\nNeuen passenden Transponder erstellen?";
		txt[ITALIANO][229] = " Non trovato.\nVuoi aggiungere un nuovo Trasponder?";

		txt[ENGLISH][230] = "Never";
		txt[GERMAN][230] = "Nie";
		txt[ITALIANO][230] = "Mai";

		txt[ENGLISH][231] = "Out of range for ";
		txt[GERMAN][231] = "ungültiger Bereich für ";
		txt[ITALIANO][231] = "Fuori range per ";

		txt[ENGLISH][232] = "Out of range for 16 bit int: ";
		txt[GERMAN][232] = "Ungültiger Bereicht für 16 Bit Zahl: ";
		txt[ITALIANO][232] = "Fuori range per i 16 bit: ";

		txt[ENGLISH][233] = "Log results";
		txt[GERMAN][233] = "Log Resultate";
		txt[ITALIANO][233] = "Log risultati";

		txt[ENGLISH][234] = "Set Width";
		txt[GERMAN][234] = "Breite setzen";
		txt[ITALIANO][234] = "Imposta larghezza";

		txt[ENGLISH][235] = "Set column width";
		txt[GERMAN][235] = "Spaltenbreite setzen";
		txt[ITALIANO][235] = "Imposta larghezza colonna";

		txt[ENGLISH][236] = "Set 'Pos' width";
		txt[GERMAN][236] = "Breite der Spalte 'Pos' setzen";
		txt[ITALIANO][236] = "Imposta larghezza 'Pos'";

		txt[ENGLISH][237] = "Visible Lines";
		txt[GERMAN][237] = "Gitter-Sichtbarkeit";
		txt[ITALIANO][237] = "Vedi griglia";

		// The limits 50 and 1000 here and 0 and 500 in 241 are typed into the text. Nothing links
		// them to a validation, so both must be changed together.
		txt[ENGLISH][238] = "Table width is out of range (50-1000)";
		txt[GERMAN][238] = "Tabellenbereich ungültig (50-1000)";
		txt[ITALIANO][238] = "Larghezza tabella fuori range (50-1000)";

		txt[ENGLISH][239] = " as integer";
		txt[GERMAN][239] = " nicht als Zahl interpretieren";
		txt[ITALIANO][239] = " come numero";

		// Split around the value so each language can order its words: English 240 + "abc" + 239
		// gives "Can't interpret abc as integer", and German gives "Kann abc nicht als Zahl
		// interpretieren" with the verb at the end.
		txt[ENGLISH][240] = "Can't interpret ";
		txt[GERMAN][240] = "Kann ";
		txt[ITALIANO][240] = "Non posso utilizzare ";

		txt[ENGLISH][241] = "'Pos' column width is out of range (0-500)";
		txt[GERMAN][241] = "'Pos' Spaltenbreite ungültig (0-500)";
		txt[ITALIANO][241] = "larghezza colonna 'Pos' fuori range (0-500)";

		txt[ENGLISH][242] = "Frequency is out of allowed range!";
		txt[GERMAN][242] = "Frequenz nicht im gültigen Bereich!";
		txt[ITALIANO][242] = "Frequenza fuori range!";

		// The Ku band bounds 10700 to 12750 are fixed in the text, and the trailing question
		// expects a yes or no answer from the user.
		txt[ENGLISH][243] = "Frequency is out of Ku range (10700-12750) - are you sure?";
		txt[GERMAN][243] = "Frequenz nicht im Ku Bereich (10700-12750) - sind Sie sicher?";
		txt[ITALIANO][243] = "Frequenza Ku fuori range (10700-12750) - sei sicuro?";

		txt[ENGLISH][244] = "Symbolrate is out of allowed range!";
		txt[GERMAN][244] = "Symbolrate nicht im gültigen Bereich!";
		txt[ITALIANO][244] = "Symbolrate fuori range!";

		txt[ENGLISH][245] = " - are you sure?";
		txt[GERMAN][245] = " - sind Sie sicher?";
		txt[ITALIANO][245] = " - sei sicuro?";

		// Meant to be followed by a value and then 245, e.g. "Unusual symbol rate 1234 - are you
		// sure?". The Italian lacks the trailing space before the appended value.
		txt[ENGLISH][246] = "Unusual symbol rate ";
		txt[GERMAN][246] = "Ungewöhnliche Symbolrate ";
		txt[ITALIANO][246] = "symbol rate inusuale";

		// Pairs with 248 around an upper limit: value + 247 + 99 + 248 gives "x out of bounds
		// (0-99), ignored".
		txt[ENGLISH][247] = " out of bounds (0-";
		txt[GERMAN][247] = " nicht im gültigen Bereich (0-";
		txt[ITALIANO][247] = " valore fuori limite (0-";

		txt[ENGLISH][248] = "), ignored";
		txt[GERMAN][248] = "), ignoriert";
		txt[ITALIANO][248] = "), ignorato";

		txt[ENGLISH][249] = "Transponder of ";
		txt[GERMAN][249] = "Transponder auf ";
		txt[ITALIANO][249] = "Transponder di ";

		txt[ENGLISH][250] = "TransponderEditor";
		txt[GERMAN][250] = "TransponderEditor";
		txt[ITALIANO][250] = "TransponderEditor";

		txt[ENGLISH][251] = "Frequency";
		txt[GERMAN][251] = "Frequenz";
		txt[ITALIANO][251] = "Frequency";

		txt[ENGLISH][252] = "Freq";
		txt[GERMAN][252] = "Freq";
		txt[ITALIANO][252] = "Freq";

		txt[ENGLISH][253] = "Polarity";
		txt[GERMAN][253] = "Polarität";
		txt[ITALIANO][253] = "Polarity";

		txt[ENGLISH][254] = "Vert";
		txt[GERMAN][254] = "Vert";
		txt[ITALIANO][254] = "Vert";

		txt[ENGLISH][255] = "Symbolrate";
		txt[GERMAN][255] = "Symbolrate";
		txt[ITALIANO][255] = "Symbolrate";

		txt[ENGLISH][256] = "Original NID";
		txt[GERMAN][256] = "Original NID";
		txt[ITALIANO][256] = "NID Originale";

		txt[ENGLISH][257] = "OrigNID";
		txt[GERMAN][257] = "OrigNID";
		txt[ITALIANO][257] = "OrigNID";

		txt[ENGLISH][258] = "Edit [Enter]";
		txt[GERMAN][258] = "Editieren [Enter]";
		txt[ITALIANO][258] = "Modifica [Enter]";

		txt[ENGLISH][259] = "Paste [V]";
		txt[GERMAN][259] = "Einfügen [V]";
		txt[ITALIANO][259] = "Incolla [V]";

		// Labels for the transponder view; 260 and 263 state in words that only empty transponders
		// can be removed.
		txt[ENGLISH][260] = "Cut (only empty transponders)";
		txt[GERMAN][260] = "Löschen (nur leere Transponder)";
		txt[ITALIANO][260] = "Taglia transponders (solo quelli vuoti)";

		txt[ENGLISH][261] = "Move channels in copybuffer to this transponder";
		txt[GERMAN][261] = "Sender in Copybuffer auf diesen Transponder verschieben";
		txt[ITALIANO][261] = "Sposta i canali dal 'Buffer di Copia' a questo Transponder";

		txt[ENGLISH][262] = "Symbol Rate";
		txt[GERMAN][262] = "Symbolrate";
		txt[ITALIANO][262] = "Symbol Rate";

		txt[ENGLISH][263] = " transponders are still in use and not deleted, empty them first (eg by using 'move' action)";
		txt[GERMAN][263] = " Transponder sind noch in Gebrauch und wurden daher nicht geläscht; bitte vorher leeren (z.B. über 'Sender in Copybuffer auf diesen Transponder verschieben')";
		txt[ITALIANO][263] = " Transponders ancora in uso e non cancellati(svuota usando il tasto 'Sposta')";

		// The German text opens a parenthesis it does not close, so the displayed message ends
		// without one.
		txt[ENGLISH][264] = "no channels in copy buffer (maybe you forgot 'copy' in channel view?)";
		txt[GERMAN][264] = "Copybuffer leer (vielleicht wurde im Senderfesnter 'Kopieren' vergessen?";
		txt[ITALIANO][264] = "nessun Canale da copiare (forse hai dimenticato di premere copia sul Canale?)";

		// Index 278 describes the name-only suggestions that 0 and 141 mark in the log.
		txt[ENGLISH][278] = "update suggestions for channels where only name matches could be found";
		txt[GERMAN][278] = "Korrekturvorschläge für Sender, bei denen nur die Namen übereinstimmen";
		txt[ITALIANO][278] = "Suggerisci i canali da aggiornare che hanno solo il nome corrispondente";

		txt[ENGLISH][279] = "Deselect all";
		txt[GERMAN][279] = "Auswahl löschen";
		txt[ITALIANO][279] = "Deseleziona tutto";

		txt[ENGLISH][280] = "FitIn";
		txt[GERMAN][280] = "Anpassen";
		txt[ITALIANO][280] = "Adatta";

		txt[ENGLISH][281] = "Paste";
		txt[GERMAN][281] = "Einfügen";
		txt[ITALIANO][281] = "Incolla";

		txt[ENGLISH][282] = "old";
		txt[GERMAN][282] = "altem";
		txt[ITALIANO][282] = "vecchio";

		txt[ENGLISH][283] = "new";
		txt[GERMAN][283] = "neuem";
		txt[ITALIANO][283] = "nuovo";

		// Indices 284 to 292 belong to a sort-parameter dialog; 286 to 291 are the names of
		// individual sort keys.
		txt[ENGLISH][284] = "Sort selected channels";
		txt[GERMAN][284] = "Ausgewählte Sender sortieren";
		txt[ITALIANO][284] = "Ordina Canali Selezionati";

		txt[ENGLISH][285] = "Sort Parameters";
		txt[GERMAN][285] = "Suchparameter";
		txt[ITALIANO][285] = "Parametri Modo Ordina";

		txt[ENGLISH][286] = "Name";
		txt[GERMAN][286] = "Name";
		txt[ITALIANO][286] = "Nome Canale";

		txt[ENGLISH][287] = "Name of satellite";
		txt[GERMAN][287] = "Satellitenname";
		txt[ITALIANO][287] = "Nome Satellite";

		txt[ENGLISH][288] = "Transponder";
		txt[GERMAN][288] = "Transponder";
		txt[ITALIANO][288] = "Transponder";

		txt[ENGLISH][289] = "Provider";
		txt[GERMAN][289] = "Provider";
		txt[ITALIANO][289] = "Provider";

		// Each label states both ends of an ordering, SD before HD or free-to-air before
		// encrypted, so the order is in the words rather than in code here.
		txt[ENGLISH][290] = "SD, then HD";
		txt[GERMAN][290] = "SD, dann HD";
		txt[ITALIANO][290] = "Prima SD poi HD";

		txt[ENGLISH][291] = "FTA, then encrypted";
		txt[GERMAN][291] = "FTA, dann verschlüsselt";
		txt[ITALIANO][291] = "Prima FTA poi Codificati";

		txt[ENGLISH][292] = "Arrange parameters by drag and drop; checked=active, click text to change mode";
		txt[GERMAN][292] = "Parameter mit Drag and Drop anordnen; angekreuzt=aktiv, Text anklicken um Modus zu ändern";
		txt[ITALIANO][292] = "Prendi i Parametri dal 'drag and drop'; checked=attivo";

		// The trailing comma and space let several of these be joined into one list, e.g. 293 +
		// 294 gives "Names, Position, ".
		txt[ENGLISH][293] = "Names, ";
		txt[GERMAN][293] = "Namen, ";
		txt[ITALIANO][293] = "Nomi, ";

		txt[ENGLISH][294] = "Position, ";
		txt[GERMAN][294] = "Position, ";
		txt[ITALIANO][294] = "Locazione, ";

		txt[ENGLISH][295] = "Import copybuffer";
		txt[GERMAN][295] = "Copybuffer importieren";
		txt[ITALIANO][295] = "Importa Copybuffer";

	}

	/**
	 * Package-private, so only code in the same package can switch the language. Values outside 0
	 * to NBRLANGS-1 are ignored and the previous choice is kept: setLanguage(3) or setLanguage(-1)
	 * changes nothing, while setLanguage(1) selects German for every later get.
	 */
	static void setLanguage(int l)
	{
		if (l<0) return;
		if (l>=NBRLANGS) return;
		language = l;
	}

	/**
	 * Looks up string number i in the row of the current language, e.g. with GERMAN selected
	 * get(17) returns "Abbruch". There is no range check on i: any value below 0 or at least
	 * NBRSTRINGS throws ArrayIndexOutOfBoundsException. For an in-range index, the null check
	 * would only matter if an entry were overwritten through the public array.
	 */
	public static String get(int i)
	{
		return txt[language][i];
	}


}
