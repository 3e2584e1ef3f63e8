/*
 * An applet draws strings whose characters jitter by random offsets, redrawn on a background
 * thread into an off-screen buffer. init reads parameters through initParam into a flat Vector of
 * seven entries per string, builds the buffer, then starts the thread. Each pass of run fills the
 * buffer with the background color and optional image, calls ondraw, and repaints, while paint
 * only copies the buffer. A mouse press toggles pause, and a press held at least a second can open
 * a TrembleAbout window; destroy clears runFlag to end the loop.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

public class TrembleText extends Applet implements Runnable,MouseListener{
	TrembleAbout abt;		//about window
	Date d1, d2;

	Vector vect;

   Image img;
   Image iBuf;
   Graphics gBuf;

   Color bgc;

   int max;				//パラメータ数


	boolean abtFlag;
   volatile boolean pauseFlag;	//スレッドの状態
   volatile boolean runFlag;		//runループ継続

	int msec;
   Thread t;
	Dimension dim;
	int x_coord,y_coord;		//coordination

	public void init(){
		abt=null;
		// This must finish before the thread starts, because run and ondraw read msec, bgc, img,
		// max and vect.
		max=initParam();

		dim=this.getSize();
		iBuf=createImage(dim.width, dim.height);
		gBuf=iBuf.getGraphics();

		this.addMouseListener(this);

		pauseFlag=false;
		runFlag=true;
		t=new Thread(this);
		t.start();
	}

	public void destroy(){runFlag=false;}

	/**
	 * Redraws the off-screen buffer about every msec milliseconds. While pauseFlag is set the
	 * loop only sleeps, so the last frame stays on screen.
	 */
	public void run(){
		while(runFlag){
			try{Thread.sleep(msec);}catch(Exception e){};
			// The loop also checks runFlag, so destroy still ends a paused applet.
			while(pauseFlag && runFlag){
				try{Thread.sleep(msec);}catch(Exception e){};
			}
			gBuf.setColor(bgc);
			gBuf.fillRect(0, 0, dim.width, dim.height);
			if(img!=null)
				gBuf.drawImage(img, 0, 0, dim.width, dim.height, this);
			ondraw(gBuf);
			this.repaint();
		}
	}

	/**
	 * Skipping the default clear means the screen is only ever covered by the finished buffer.
	 */
	public void update(Graphics g){this.paint(g);}

	public void paint(Graphics g){
		g.drawImage(iBuf, 0, 0, this);
	}

	/**
	 * Each string fills seven slots in the order initParam adds them: text, size, color, position,
	 * style, interval, tremble range. Each character steps size+inter to the right, sits size
	 * below the origin, then shifts by random 0..tx-1 and 0..ty-1. With size 30, inter 0, position
	 * (0,0) and tremble (10,10), the third character lands at x 60..69, y 30..39.
	 */
	private void ondraw(Graphics g){

		for(int a=0; a<max; a++){
			String s=(String)vect.elementAt(a*7);
			int size=((Integer)vect.elementAt(a*7+1)).intValue();
			Color c=(Color)vect.elementAt(a*7+2);
			Point p=(Point)vect.elementAt(a*7+3);
			int style=((Integer)vect.elementAt(a*7+4)).intValue();
			int inter=((Integer)vect.elementAt(a*7+5)).intValue();
			Point tp=(Point)vect.elementAt(a*7+6);


			Font f=new Font("Serif", style, size);
			g.getFontMetrics(f);
			g.setFont(f);
			g.setColor(c);
			for(int b=0; b<s.length(); b++){
				char ch=s.charAt(b);
				int x=p.x+(size+inter)*b;
				int y=p.y+size;
				x+=(int)(Math.random()*tp.x);
				y+=(int)(Math.random()*tp.y);

				g.drawString(String.valueOf(ch), x, y);
			}
		}
	}

	/**
	 * Every press flips pause, so a long press that opens the About window also toggles pause.
	 */
	public void mousePressed(MouseEvent e){pauseFlag=!pauseFlag; d1=new Date();}
	public void mouseReleased(MouseEvent e){
		d2=new Date();
		// abt stays non-null until TrembleAbout calls eraseAbout, which blocks a second window.
		if(d2.getTime()-d1.getTime()>=1000 && abt==null && abtFlag){
			abt=new TrembleAbout(this, this.getAppletContext());
			abt.show();
			abt.setSize(300, 150);		//size of about window
		}
	}
	protected void eraseAbout(){abt=null;}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseClicked(MouseEvent e){}

	private int initParam(){			//        return : Text Strings

		try{
			String s=getParameter("ABOUT");
			// A missing ABOUT makes getParameter return null, and the call on it throws, which
			// enables the window; only the exact value NONE disables it.
			if(s.equals("NONE"))
				abtFlag=false;
			else
				abtFlag=true;
		}catch(Exception e){
			abtFlag=true;
		}

		try{
			String s=getParameter("BGCOLOR");
			// The value is hex RGB, so ff0000 gives red; a leading # fails to parse and falls back
			// to black.
			bgc=new Color(Integer.parseInt(s, 16));
		}catch(Exception e){
			bgc=Color.black;
		}

		try{
			String s=getParameter("IMAGE");
			img=this.getImage(this.getDocumentBase(), s);
			img.equals(null);

			MediaTracker m=new MediaTracker(this);
			m.addImage(img, 1);

			try{
				// This blocks init until the image loads or fails, so the first frame can include
				// it.
				m.waitForID(1);
			}catch(Exception e){;}
		}catch(Exception e){
			img=null;
		}

		try{
			String s=getParameter("MSEC");
			msec=Integer.decode(s).intValue();
		}catch(Exception e){
			msec=35;
		}

		vect=new Vector(21, 7);

		String defaultText="";
		int defaultX=0;
		int defaultY=0;
		int defaultInt=0;
		int defaultTX=10;
		int defaultTY=10;
		int defaultSize=30;
		int defaultStyle=Font.PLAIN;
		Color defaultColor=Color.white;		//defaultColor




		int count=0;
		// The first missing TEXT index ends the loop and becomes max, so strings after a gap are
		// ignored.
		for(; count<10000; count++){			//10000 parameter's limit
			String text;
			try{		// If text parameter is not exist, stop.
				String s=getParameter("TEXT"+count);		//#0#1#2...
				s.equals("");
				text=textCheck(s);
			}catch(Exception e){
				return count;
			}

			int size;
			try{
				String s=getParameter("SIZE"+count);
				size=Integer.decode(s).intValue();
			}catch(Exception e){
				size=defaultSize;
			}

			int x, y;
			try{
				String sx=getParameter("X"+count);
				String sy=getParameter("Y"+count);
				x=Integer.decode(sx).intValue();
				y=Integer.decode(sy).intValue();
			}catch(Exception e){
				x=defaultX;
				y=defaultY;
			}

			int tx, ty;
			try{
				String sx=getParameter("TREMBLEX"+count);
				String sy=getParameter("TREMBLEY"+count);
				tx=Integer.decode(sx).intValue();
				ty=Integer.decode(sy).intValue();
			}catch(Exception e){
				tx=defaultTX;
				ty=defaultTY;
			}

			int inter;
			try{
				String s=getParameter("INTERVAL"+count);
				inter=Integer.decode(s).intValue();
			}catch(Exception e){
				inter=defaultInt;
			}

			Color color;
			try{
				String s=getParameter("COLOR"+count);
				color=new Color(Integer.parseInt(s, 16));
			}catch(Exception e){
				color=defaultColor;
			}

			int style;
			try{
				String s=getParameter("STYLE"+count);
				int tmpStyle=Integer.decode(s).intValue();
				if(tmpStyle==1)
					style=Font.BOLD;
				else if(tmpStyle==2)
					style=Font.ITALIC;
				else if(tmpStyle==3)
					style=(Font.ITALIC + Font.BOLD);
				else
					style=Font.PLAIN;
			}catch(Exception e){
				style=defaultStyle;
			}


			vect.addElement( text);
			vect.addElement( new Integer(size));
			vect.addElement( color);
			vect.addElement( new Point(x, y));
			vect.addElement( new Integer(style));
			vect.addElement( new Integer(inter));
			vect.addElement( new Point(tx, ty));


			// Each string's values become defaults for the next: with SIZE0=40 and no SIZE1,
			// string 1 is also 40.
			defaultX=x;
			defaultY=y;
			defaultTX=tx;
			defaultTY=ty;
			defaultInt=inter;
			defaultColor=color;
			defaultSize=size;
			defaultStyle=style;		//default value
		}

		return count;
	}

	/**
	 * A doubled backslash yields one backslash, and a backslash with u or U plus four hex digits
	 * yields that character. A backslash before any other character drops both characters. A
	 * trailing backslash or short hex throws, and the input is then returned unchanged.
	 */
	private String textCheck(String s){
		try{
			String ret="";
			int limit=s.length();
			for(int a=0; a<limit && a>=0; a++){
				char ch=s.charAt(a);
				if(ch!='\\'){ret=ret+ch;continue;}

				a++;
				ch=s.charAt(a);
				if(ch=='\\'){ret=ret+ch;continue;}
				if(ch=='u' || ch=='U'){
					String uni=s.substring(a+1, a+5);
					ret=ret+(char)(Integer.parseInt(uni, 16));
					a+=4;
				}


			}
			return ret;
		}catch(Exception e){
			return s;
		}
	}
}
