/*
 * Builds an applet page with the given params in a temporary folder, opens TrembleText through
 * AppletHost, then checks its fields (vect, max, bgc, msec, abt, t, iBuf) or the pixels it drew.
 * Clicks are synthetic mouse events, and timing relies on sleeps. Every applet that is opened is
 * recorded, so the teardown can end it and close its windows.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import static org.junit.Assert.*;

/**
 * Each test writes a 200x100 page and opens it through stubs/AppletHost.java, as the start does.
 */
public class TrembleTextTest {
	@Rule public TemporaryFolder dir=new TemporaryFolder();
	List<TrembleText> opened=new ArrayList<>();

	TrembleText open(String... params) throws Exception{
		String page="<applet code=\"TrembleText\" width=\"200\" height=\"100\">\n";
		for(String p : params)
			page+="<param name=\""+p.replaceFirst("=", "\" value=\"")+"\">\n";
		// Each page gets a fresh file in the same root where imageOverBackgroundColour writes
		// bg.png, so the image sits beside the page.
		File f=dir.newFile();
		Files.writeString(f.toPath(), page+"</applet>");
		TrembleText a=(TrembleText)AppletHost.open(f);
		opened.add(a);
		return a;
	}

	@After public void close(){
		// The applet's parent is the Frame that AppletHost created; the about window is a separate
		// window and is disposed on its own.
		for(TrembleText a : opened){
			a.destroy();
			((Frame)a.getParent()).dispose();
			if(a.abt!=null) a.abt.dispose();
		}
	}

	void mouse(TrembleText a, int id){
		// The press is at (5,5) with button 1 and a click count of 1. dispatchEvent hands it
		// straight to the applet.
		a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	void hold(TrembleText a, int msec) throws Exception{
		mouse(a, MouseEvent.MOUSE_PRESSED);
		// holdOpensAbout holds for 0 ms to make a short press and for 1100 ms to make one long
		// enough to open the about window.
		Thread.sleep(msec);
		mouse(a, MouseEvent.MOUSE_RELEASED);
	}

	/** Lets the applet draw, then presses, which pauses it on its last frame or resumes it. */
	BufferedImage frame(TrembleText a) throws Exception{
		Thread.sleep(300);
		mouse(a, MouseEvent.MOUSE_PRESSED);
		Thread.sleep(300);
		return (BufferedImage)a.iBuf;
	}

	/**
	 * With a scansize of 200, row y starts at index y*200 of the 20000 returned ints.
	 */
	int[] pixels(TrembleText a){return ((BufferedImage)a.iBuf).getRGB(0, 0, 200, 100, null, 0, 200);}

	List<Object> slots(TrembleText a, int slot){
		List<Object> l=new ArrayList<>();
		for(int n=0; n<a.max; n++)
			l.add(a.vect.elementAt(n*7+slot));
		return l;
	}

	@Test public void drawsTremblingText() throws Exception{
		TrembleText a=open("BGCOLOR=0000FF", "TEXT0=II", "SIZE0=40", "COLOR0=FF0000", "X0=10", "Y0=20", "STYLE0=1",
				"INTERVAL0=30", "TREMBLEX0=8", "TREMBLEY0=6");
		assertEquals(Arrays.asList("II", 40, new Color(0xFF0000), new Point(10, 20), Font.BOLD, 30, new Point(8, 6)),
				a.vect.subList(0, 7));
		// The second I stands 40+30 pixels right of the first, each within 8x6 pixels of its place.
		BufferedImage b=frame(a);
		int[] red=new int[2];
		for(int x=0; x<200; x++)
			for(int y=0; y<100; y++){
				if(b.getRGB(x, y)==0xFFFF0000){
					assertTrue(x+","+y, (x>=10 && x<40 || x>=80 && x<110) && y>=20 && y<72);
					// Red pixels at x 10 to 39 count in red[0] (x/60 is 0), and those at x 80 to
					// 109 count in red[1].
					red[x/60]++;
				}else{
					// Every other pixel must be the pure background colour.
					assertEquals(0xFF0000FF, b.getRGB(x, y));
				}
			}
		assertTrue(red[0]>100 && red[1]>100);
	}

	@Test public void imageOverBackgroundColour() throws Exception{
		BufferedImage img=new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, 0xFFFF0000);		// the right pixel stays transparent
		ImageIO.write(img, "png", new File(dir.getRoot(), "bg.png"));
		// The assertions expect the 2x1 image to cover the whole 200x100 area, so its left pixel
		// fills the left half and the right half shows BGCOLOR.
		BufferedImage b=frame(open("BGCOLOR=00FF00", "IMAGE=bg.png"));
		assertEquals(0xFFFF0000, b.getRGB(50, 50));
		assertEquals(0xFF00FF00, b.getRGB(150, 50));
	}

	@Test public void pressPausesAndResumes() throws Exception{
		TrembleText a=open("TEXT0=MM");
		frame(a);
		int[] paused=pixels(a);
		Thread.sleep(300);
		assertArrayEquals(paused, pixels(a));
		// This press resumes drawing, and frame's own press then pauses it again on a new trembled
		// frame.
		frame(a);
		assertFalse(Arrays.equals(paused, pixels(a)));
	}

	@Test public void holdOpensAbout() throws Exception{
		TrembleText a=open("TEXT0=a");
		hold(a, 0);
		assertNull(a.abt);
		hold(a, 1100);
		TrembleAbout first=a.abt;
		assertTrue(first.isShowing());
		first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING));
		// Closing the window is expected to clear abt, and the next long hold makes a new window.
		assertNull(a.abt);
		hold(a, 1100);
		assertNotNull(a.abt);
		assertNotSame(first, a.abt);

		TrembleText none=open("TEXT0=a", "ABOUT=NONE");
		hold(none, 1100);
		assertNull(none.abt);
	}

	@Test public void aboutButtonShowsHomePage() throws Exception{
		TrembleText a=open("TEXT0=a");
		hold(a, 1100);
		// Index 5 relies on the about window's sixth child being its home-page button.
		Button b=(Button)a.abt.getComponent(5);
		PrintStream out=System.out;
		ByteArrayOutputStream shown=new ByteArrayOutputStream();
		// AppletHost's showDocument prints the URL and target to System.out, so output is captured
		// here and restored in finally.
		System.setOut(new PrintStream(shown));
		try{
			b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
		}finally{
			System.setOut(out);
		}
		assertEquals("http://www.homepage.example/tremble/ _top", shown.toString().trim());
	}

	@Test public void destroyEndsAnimation() throws Exception{
		TrembleText a=open("TEXT0=a");
		a.stop();
		a.destroy();
		a.t.join(1000);
		assertFalse(a.t.isAlive());
	}

	@Test public void textScanAndInheritance() throws Exception{
		TrembleText a=open("TEXT0=a", "SIZE0=20", "COLOR0=FF0000", "X0=5", "Y0=6", "STYLE0=1", "INTERVAL0=3",
				"TREMBLEX0=2", "TREMBLEY0=4", "TEXT1=b", "X1=7", "TEXT3=d");
		assertEquals(2, a.max);
		assertEquals(a.vect.subList(1, 7), a.vect.subList(8, 14));
	}

	@Test public void styles() throws Exception{
		TrembleText a=open("TEXT0=a", "STYLE0=1", "TEXT1=b", "STYLE1=2", "TEXT2=c", "STYLE2=3", "TEXT3=d", "STYLE3=7");
		// STYLE3=7 is expected to give plain, the same as for any value outside 1 to 3.
		assertEquals(Arrays.asList(Font.BOLD, Font.ITALIC, Font.BOLD|Font.ITALIC, Font.PLAIN), slots(a, 4));
	}

	@Test public void invalidOrMissingSettingsGiveDefaults() throws Exception{
		TrembleText a=open("BGCOLOR=zz");
		assertEquals(Color.BLACK, a.bgc);
		assertEquals(35, a.msec);
	}

	@Test public void textEscapes() throws Exception{
		TrembleText a=open("TEXT0=\\u3042", "TEXT1=a\\\\b", "TEXT2=ab\\", "TEXT3=\\u30");
		assertEquals(Arrays.asList("\u3042", "a\\b", "ab\\", "\\u30"), slots(a, 0));
	}
}
