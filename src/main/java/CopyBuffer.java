/*
 * Keeps a stack of copy buffers, each made of parallel lists where one position holds a cloned
 * channel, the original channel, and clones of its transponder, satellite and provider. push adds
 * a new buffer and makes it current, saving the previous index; pop drops the top buffer and
 * restores a saved index. add, empty, reClone and the getters work only on the current buffer.
 * Channel lists are also put on the system clipboard as both text and channel data, and
 * importBuffer rebuilds the current buffer from that data.
 */
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Vector;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class CopyBuffer {
	static final int CLONE = 0;
	static final int REF = 1;

	private Vector<Vector<Channel>> clones;
	private Vector<Vector<Channel>> refs;
	private Vector<Vector<Transponder>> trs;
	private Vector<Vector<Satellite>> sats;
	private Vector<Vector<Provider>> providers;
	private Vector<StringBuffer> textData;

	private Panel controlPanel;

	private int current;
	private int nbrBuffs;
	/**
	 * Holds the index that was current before each push; the constructor's push stores -1 first.
	 */
	private Deque<Integer> buffStack;

	public Clipboard clipBoard;
	TextTransfer textTransfer;
	ChannelsTransfer channelsTransfer;

	public CopyBuffer(Panel cp) {
		controlPanel = cp;
		clipBoard = new Clipboard(Panel.panelShell.getDisplay());
		textTransfer = TextTransfer.getInstance();
		channelsTransfer = ChannelsTransfer.getInstance();

		clones = new Vector<Vector<Channel>>();
		refs = new Vector<Vector<Channel>>();
		trs = new Vector<Vector<Transponder>>();
		sats = new Vector<Vector<Satellite>>();
		providers = new Vector<Vector<Provider>>();
		textData = new Vector<StringBuffer>();
		nbrBuffs = 0;
		current = -1;
		buffStack = new ArrayDeque<Integer>();
		// Creates buffer 0, so at least one buffer always exists; pop never removes the last one.
		push();

	}

	public int push() {
		clones.add(new Vector<Channel>());
		refs.add(new Vector<Channel>());
		trs.add(new Vector<Transponder>());
		sats.add(new Vector<Satellite>());
		providers.add(new Vector<Provider>());
		textData.add(new StringBuffer());
		buffStack.push(current);
		// For example, with two buffers, push makes index 2 current and raises nbrBuffs to 3.
		current = nbrBuffs++;
		return current;
	}

	public void pop() {
		if (nbrBuffs <= 1)
			return;
		nbrBuffs--;
		// Removes the highest-index buffer, which need not be the current one.
		clones.remove(nbrBuffs);
		refs.remove(nbrBuffs);
		trs.remove(nbrBuffs);
		sats.remove(nbrBuffs);
		providers.remove(nbrBuffs);
		textData.remove(nbrBuffs);

		if (buffStack.size() > 0)
			current = buffStack.pop();
		// If the restored index points at or past the removed buffer, it moves down by one.
		if (current >= nbrBuffs)
			current--;
	}

	public void setBuff(int idx) {
		if ((idx >= 0) && (idx < nbrBuffs))
			current = idx;
	}

	public int getBuff() {
		return current;
	}

	public int size() {
		// Counts the current buffer's clones list.
		return clones.get(current).size();
	}

	public void empty() {
		clones.set(current, new Vector<Channel>());
		refs.set(current, new Vector<Channel>());
		trs.set(current, new Vector<Transponder>());
		sats.set(current, new Vector<Satellite>());
		providers.set(current, new Vector<Provider>());
		textData.set(current, new StringBuffer());
		// Clears the clipboard with a single space, since TextTransfer rejects an empty string, and
		// with channel data that holds no channels.
		ChannelsTransfer.DataType data = new ChannelsTransfer.DataType();
		data.settings = new Settings();
		clipBoard.setContents(new Object[] { " ", data },
				new Transfer[] { textTransfer, channelsTransfer });
		// Also clears the visible list of buffered channel names.
		controlPanel.bufferList.removeAll();
	}

	public void addToClipboard(Settings settings, Channel[] channels) {
		String text = "";
		// Joins the channels' string forms with the platform line separator.
		for (int i = 0; i < channels.length; i++) {
			if (i > 0)
				text += System.getProperty("line.separator");
			text += channels[i];
		}
		// TextTransfer rejects an empty string, so no channels give a single space.
		if (text.length() == 0)
			text = " ";
		ChannelsTransfer.DataType data = new ChannelsTransfer.DataType();
		data.settings = new Settings();
		// Only the version is copied from the given settings; the channels array is attached as
		// passed.
		data.settings.setVersion(settings.getVersion());
		data.settings.channels = channels;
		clipBoard.setContents(new Object[] { data, text }, new Transfer[] {
				channelsTransfer, textTransfer });
	}

	public void addToClipboard(Settings settings, Vector<Channel> vec) {
		Channel channels[] = new Channel[vec.size()];
		for (int i = 0; i < vec.size(); i++)
			channels[i] = vec.get(i);
		addToClipboard(settings, channels);
	}

	public void add(Channel c) {
		Transponder tr = c == null ? null : c.getTransponder();
		Satellite sat = tr == null ? null : tr.getSat();
		Provider prov = c == null ? null : c.getProvider();

		// All five lists grow together so one position refers to one channel in each; textData is
		// not changed here.
		clones.get(current).add(c.clone());
		refs.get(current).add(c);
		trs.get(current).add(tr == null ? null : tr.clone());
		sats.get(current).add(sat == null ? null : sat.clone());
		providers.get(current).add(prov == null ? null : prov.clone());
		controlPanel.bufferList.add(c.getName());
	}

	public void importBuffer(Settings settings) {
		ChannelsTransfer.DataType data = (ChannelsTransfer.DataType) clipBoard.getContents(channelsTransfer);
		if ((data == null) || (data.settings == null))
			return;
		// Must follow reading the clipboard, because empty overwrites the clipboard contents.
		empty();
		for (int c = 0; c < data.settings.channels.length; c++)
			add(data.settings.channels[c]);

		// Writes the imported channels back, since empty replaced the clipboard contents.
		addToClipboard(settings, data.settings.channels);
	}

	/**
	 * Replaces each stored clone with a fresh clone of itself; the original reference in refs is
	 * left as it is.
	 */
	public void reClone(int pos) {
		clones.get(current).set(pos,
				clones.get(current).get(pos).clone());
		trs.get(current)
				.set(pos,
						trs.get(current).get(pos).clone());
		sats.get(current).set(pos,
				sats.get(current).get(pos).clone());
		providers.get(current)
				.set(pos,
						providers.get(current).get(pos).clone());
	}

	public Channel getChannel(int pos, int mode) {
		// Any mode other than CLONE returns the original channel reference.
		if (mode == CLONE)
			return clones.get(current).get(pos);
		else
			return refs.get(current).get(pos);
	}

	public Transponder getTransponder(int pos) {
		return trs.get(current).get(pos);
	}

	public Satellite getSat(int pos) {
		return sats.get(current).get(pos);
	}

	public Provider getProvider(int pos) {
		return providers.get(current).get(pos);
	}
}
