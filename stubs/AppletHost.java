/*
 * Stand-in for the applet's host (a Java-enabled browser, or the JDK's appletviewer), which no
 * package serves here. It reads the <applet> tag of a page and its <param> tags, shows the applet
 * in a Frame, and prints what showDocument asks for, since no browser is there to open it.
 * Start: java -cp target/classes stubs/AppletHost.java PAGE.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletHost implements AppletStub, AppletContext {
	Map<String, String> params=new HashMap<>();
	URL page;

	public static void main(String[] args) throws Exception{
		Applet a=open(new File(args[0]));
		Frame f=(Frame)a.getParent();
		f.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				a.stop();
				a.destroy();
				f.dispose();
				System.exit(0);
			}
		});
	}

	/**
	 * Opens a page: creates the applet that its code attribute names, shows it in a Frame of the
	 * page's width and height, then calls init and start.
	 */
	static Applet open(File file) throws Exception{
		AppletHost h=new AppletHost();
		h.page=file.toURI().toURL();
		Matcher m=Pattern.compile("<applet([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL)
				.matcher(Files.readString(file.toPath()));
		m.find();
		Map<String, String> tag=attributes(m.group(1));
		Matcher p=Pattern.compile("<param([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(m.group(2));
		while(p.find()){
			Map<String, String> a=attributes(p.group(1));
			h.params.put(a.get("name").toUpperCase(), a.get("value"));
		}

		Applet a=(Applet)Class.forName(tag.get("code").replaceFirst("\\.class$", ""))
				.getDeclaredConstructor().newInstance();
		a.setStub(h);
		a.setPreferredSize(new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height"))));
		Frame f=new Frame(file.getName());
		f.add(a);
		f.pack();
		f.setVisible(true);
		a.init();
		a.start();
		return a;
	}

	static Map<String, String> attributes(String s){
		Map<String, String> a=new HashMap<>();
		Matcher m=Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"").matcher(s);
		while(m.find())
			a.put(m.group(1).toLowerCase(), m.group(2));
		return a;
	}

	public boolean isActive(){return true;}
	public URL getDocumentBase(){return page;}
	public URL getCodeBase(){
		try{return new URL(page, ".");}catch(Exception e){return page;}
	}
	public String getParameter(String name){return params.get(name.toUpperCase());}
	public AppletContext getAppletContext(){return this;}
	public void appletResize(int width, int height){}

	public AudioClip getAudioClip(URL url){return null;}
	public Image getImage(URL url){return Toolkit.getDefaultToolkit().getImage(url);}
	public Applet getApplet(String name){return null;}
	public Enumeration<Applet> getApplets(){return null;}
	public void showDocument(URL url){showDocument(url, "_self");}
	public void showDocument(URL url, String target){System.out.println(url+" "+target);}
	public void showStatus(String status){}
	public void setStream(String key, InputStream stream){}
	public InputStream getStream(String key){return null;}
	public Iterator<String> getStreamKeys(){return null;}
}
