/*
 * A small window shows fixed text labels and one button that asks the applet context to show a
 * page in the top frame. Closing, deactivating or iconifying the window calls eraseAbout on the
 * owning TrembleText to clear its reference, then hides and disposes the window, so the applet can
 * open a new one later.
 */
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

class TrembleAbout extends Frame implements WindowListener, ActionListener {
	TrembleText t;
	AppletContext a;


	TrembleAbout(TrembleText t, AppletContext a){
		super("About");
		this.t=t;
		this.a=a;
		// Zero rows with one column stacks each added component in its own row.
		setLayout(new GridLayout(0, 1));

		addWindowListener(this);
		Label l0=new Label("TrembleText Ver1.00");
  		Label l1=new Label("       Copyright 2000 by sample");
  		Label l2=new Label("");
		Label l3=new Label("URL : http://www.homepage.example/tremble/");
		Label l4=new Label("Mail : author@homepage.example");
		Button b=new Button("\u4f5c\u8005\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3078");
		b.addActionListener(this);
		add(l0);add(l1);add(l2);add(l3);add(l4);add(b);
	}
	public void actionPerformed(ActionEvent e){
		// The action command defaults to the button label, so this literal must stay identical to
		// the one the button is made with.
		if(e.getActionCommand().equals("\u4f5c\u8005\u30db\u30fc\u30e0\u30da\u30fc\u30b8\u3078")){
			try
			{
				URL url=new URL("http://www.homepage.example/tremble/");
				a.showDocument(url, "_top");
			} catch(Exception x) {;}
		}
	}
	public void windowClosing(WindowEvent e){t.eraseAbout();setVisible(false);dispose();}
	public void windowActivated(WindowEvent e){}
	public void windowClosed(WindowEvent e){}
	/**
	 * Losing focus also ends the window, so any click back into the page closes it.
	 */
	public void windowDeactivated(WindowEvent e){t.eraseAbout();setVisible(false);dispose();}
	public void windowDeiconified(WindowEvent e){}
	public void windowIconified(WindowEvent e){t.eraseAbout();setVisible(false);dispose();}
	public void windowOpened(WindowEvent e){}
}
