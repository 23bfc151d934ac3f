import java.util.Stack;
import java.util.Vector;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

/**
 * Keeps a stack of numbered copy buffers. Within one buffer, index i in clones, refs, trs, sats
 * and providers describes the same copied channel, so all five lists must grow and shrink
 * together.
 */
public class CopyBuffer
	{
	/**
	 * Modes for getChannel: CLONE returns the stored copy, and any other value returns the
	 * original object.
	 */
	static final int CLONE=0;
	static final int REF=1;
  private Vector<Vector<Channel>>								clones;
  private Vector<Vector<Channel>>								refs;
  private Vector<Vector<Transponder>>		trs;
  private Vector<Vector<Satellite>>			sats;
  private Vector<Vector<Provider>>			providers;
  private Vector<StringBuffer>					textData;
  private int current;
  private int nbrBuffs;
  private Stack<Integer>								buffStack;
  private Panel controlPanel;
    
	public Clipboard clipBoard;
  
	TextTransfer textTransfer;
	
	
  public CopyBuffer(Panel cp)
    {
    controlPanel = cp;
    clipBoard = new Clipboard(Panel.panelShell.getDisplay());
    textTransfer=TextTransfer.getInstance();
    
    clones=new Vector<>();
    refs=new Vector<>();
    trs=new Vector<>();
    sats=new Vector<>();
    providers=new Vector<>();
    textData=new Vector<>();
    nbrBuffs=0;current=-1;
    buffStack=new Stack<>();
    // Buffer 0 always exists, so current is never -1 once the constructor returns.
    push();
    }

  
  
  public int push()
    {
    clones.add(new Vector<Channel>());
    refs.add(new Vector<Channel>());
    trs.add(new Vector<Transponder>());
    sats.add(new Vector<Satellite>());
    providers.add(new Vector<Provider>());
    textData.add(new StringBuffer());
    // The previous current index is saved so that pop can return to it.
    buffStack.push(current);
    current=nbrBuffs++;
    return current;
    }
  
  
  public void pop()
    {
    // The last remaining buffer is never removed.
    if(nbrBuffs<=1)
      return;
    // Removes the highest-numbered buffer, which need not be the current one.
    nbrBuffs--;
    clones.remove(nbrBuffs);
    refs.remove(nbrBuffs);
    trs.remove(nbrBuffs);
    sats.remove(nbrBuffs);
    providers.remove(nbrBuffs);
    textData.remove(nbrBuffs);
    
    if(buffStack.size()>0)
      current=buffStack.pop();
    // Keeps current in range when the restored index pointed at the removed buffer.
    if(current>=nbrBuffs)
      current--;
    }


  public void setBuff(int idx)
    {
    // Out-of-range indexes are ignored and current stays as it was.
    if(idx>=0 && idx<nbrBuffs)
      current=idx;
    }


  public int getBuff()
    {
    return current;
    }


  public int size()
    {
    return clones.get(current).size();
    }
  

  public void empty()
    {
    clones.set(current, new Vector<Channel>());
    refs.set(current,new Vector<Channel>() );
    trs.set(current,new Vector<Transponder>() );
    sats.set(current,new Vector<Satellite>() );
    providers.set(current,new Vector<Provider>() );
    textData.set(current,new StringBuffer() );
    
    // TextTransfer rejects an empty string, so a single space stands for an empty clipboard.
    clipBoard.setContents(new Object[] {" "}, new Transfer[] {textTransfer});
    controlPanel.bufferList.removeAll();
    }
  

  public void add(Channel c)
    {
    Transponder tr=c==null ? null : c.getTransponder();
    Satellite sat=tr==null ? null: tr.getSat();
    Provider prov=c==null ? null: c.getProvider();
    // Checked before this channel is stored, so separators appear only between entries.
    if(size()>0)
      textData.get(current).append(System.getProperty("line.separator"));
    textData.get(current).append(c);

    // The clipboard always holds the whole text of the current buffer, not just the newest entry.
    clipBoard.setContents(new Object[] {textData.get(current).toString()}, new Transfer[] {textTransfer});
    
    clones.get(current).add((Channel) c.clone());
    refs.get(current).add(c);
    trs.get(current).add(tr==null ? null: (Transponder) tr.clone());
    sats.get(current).add(sat==null ? null: (Satellite) sat.clone());
    providers.get(current).add(prov==null ? null: (Provider) prov.clone());
    controlPanel.bufferList.add(c.getName());
    }


  /**
   * Replaces the stored copies at pos with fresh clones, so objects handed out earlier no longer
   * share state with the buffer. The refs entry keeps the original.
   */
  public void reClone(int pos)
    {
    clones.get(current).set(pos, (Channel) clones.get(current).get(pos).clone());
    trs.get(current).set(pos, (Transponder) trs.get(current).get(pos).clone());
    sats.get(current).set(pos, (Satellite) sats.get(current).get(pos).clone());
    providers.get(current).set(pos, (Provider) providers.get(current).get(pos).clone());
    }
   
  
   
  public Channel getChannel(int pos, int mode)
    {
    if(mode==CLONE)
      return clones.get(current).get(pos);
    else 
      return refs.get(current).get(pos);
    }
  
  public Transponder getTransponder(int pos)
    {
    return trs.get(current).get(pos);
    }
  
  public Satellite getSat(int pos) 
    {
    return sats.get(current).get(pos);
    }
  
  public Provider getProvider(int pos)
    {
    return providers.get(current).get(pos);
    }
  }
