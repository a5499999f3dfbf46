/*
 * Loads classes and resources for the debugged virtual machine from jar files and directories
 * whose locations it requests from the debug engine over a socket. The first constructor call
 * fetches those locations, opens each jar or checks each directory, and stores the results in
 * static fields that every later instance shares. Lookups go through find, which returns a URL for
 * a resource request or a defined class for a class request.
 */
package com.ibm.javart.debug;

import com.ibm.javart.DebugUtilities;
import com.ibm.javart.DelegatingClassLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class loads classes necessary for
 * the virtual machine attached to the debugger.
 * 
 */
public class EGLDebuggerClassLoader 
extends DelegatingClassLoader {
    /**
     * Shared by all instances and filled once by the first constructor; numJars and numDirs hold
     * the array lengths and bound the loops in find.
     */
    private static JarFile[] jarFiles;
    private static File[] dirs;
    private static int numJars;
	private static int numDirs;
	private static boolean initialized = false;
	
	/**
	 * Each row pairs an identifier with a path relative to it. Rows are read at the same index as
	 * the locations the engine returns, and the length of the second column is what gets stripped
	 * from a location that could not be used.
	 */
	public static final String[][] jarDependencies = {
    	{"com.ibm.etools.egl.buildparts.model", ""},
    	{"com.ibm.etools.edt.core", ""},
    	{"com.ibm.etools.edt.core.ir", ""},
    	{"com.ibm.etools.edt.common", "runtime/src.jar"},
    	{"com.ibm.etools.edt.common", "dtd"},
    	{"com.ibm.etools.edt.sdk", ""},
    	{"com.ibm.etools.egl.debug.interpretive", ""},
    	{"com.ibm.etools.egl.deployment", ""},
    	{"com.ibm.etools.egl.java.runtime", "fda7.jar"},
    	{"com.ibm.etools.egl.java.gen", ""},
    	{"com.ibm.etools.egl.interpreter", ""},
    	{"com.ibm.etools.egl", ""},
    	{"com.ibm.etools.egl.core", ""},
    	{"com.ibm.etools.egl.pgm", ""},
    	{"com.ibm.etools.egl.model", ""},
    	{"com.ibm.etools.egl.ui", ""},
    	{"com.ibm.etools.egl.sql", ""},
    	{"com.ibm.etools.egl.wsdl", "runtime/eglwsdl.jar"},
    	{"org.eclipse.equinox.common", ""},
    	{"org.eclipse.equinox.preferences", ""},
    	{"org.eclipse.core.runtime", "runtime.jar"},
    	{"org.eclipse.core.resources", "resources.jar"},
    	{"org.eclipse.ui.workbench", "workbench.jar"},
    	{"org.eclipse.hyades.logging.core", "hlcore.jar"},
    	{"org.eclipse.text", "text.jar"},
    	{"org.eclipse.osgi", "osgi.jar"},
    	{"org.eclipse.jface", "jface.jar"},
    	{"org.apache.axis", "lib/axis.jar"},
    	{"org.apache.axis", "lib/commons-discovery-0.2.jar"},
    	{"org.apache.axis", "lib/jaxrpc.jar"},
    	{"org.apache.axis", "lib/saaj.jar"},
    	{"org.apache.axis", "lib/wsdl4j-1.5.1.jar"},
    	{"org.apache.commons.logging", ""},
    	{"org.eclipse.equinox.registry", ""},
    };
    
	public EGLDebuggerClassLoader(ClassLoader parent) throws IOException {
		super(parent);
		if (!initialized) {
			Socket[] sockets = DebugUtilities.getSocketsToEngine();
			BasicEventStream bes = new BasicEventStream(sockets[0].getOutputStream(), sockets[0].getInputStream());
			String[] locs = bes.sendGetJarLocations();
			bes.sendTerminated(null);
			List jarList = new ArrayList();
			List dirList = new ArrayList();
			int numLocs = (locs == null) ? 0 : locs.length;
			for (int i = 0; i < numLocs; i++) {
				boolean added = false;
				// Locations ending in .jar are opened as archives; an archive that fails to open
				// is left for the fallback below instead of ending the loop.
				if (locs[i].endsWith(".jar")) {
					try {
						JarFile jar = new JarFile(locs[i]);
						jarList.add(jar);
						added = true;
					}
					catch (IOException e) {}
				}
				else {
					File d = new File(locs[i]);
					if (d.exists() && d.isDirectory()) {
						dirList.add(d);
						added = true;
					}
				}
				// Example: location /p/plug/lib/x.jar with relative path lib/x.jar (9 characters)
				// is cut to /p/plug/, and /p/plug//bin is tried. With an empty relative path the
				// location is kept whole and /bin is appended. The directory is added only if it
				// exists.
				if (!added) {
					// Strip the dependency's relative path and fall back to its bin directory
					int offset = jarDependencies[i][1].length();
					if (offset > 0) {
						locs[i] = locs[i].substring(0, locs[i].length() - offset);
					}
					File d = new File(locs[i] + "/bin");
					if (d.exists()) {
						dirList.add(d);
					}
				}
			}
			jarFiles = (JarFile [])jarList.toArray(new JarFile[0]);
			dirs = (File[])dirList.toArray(new File[0]);
			numJars = (jarFiles == null) ? 0 : jarFiles.length;
			numDirs = (dirs == null) ? 0 : dirs.length;
			initialized = true;
		}
	}
	
	public URL findResource(String name) {
		return (URL)find(name, null);
	}
	
	private Class getClass(String name, DataInputStream bitstream) {
		try {
			// Sizes the buffer from available(), reads it in full and defines the class in this
			// loader; an IOException is printed and null is returned, so find moves on to the next
			// location.
			byte[] bytes = new byte[bitstream.available()];
			bitstream.readFully(bytes);
			bitstream.close();
			return defineClass(name, bytes, 0, bytes.length);
		}
		catch(IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * According to the java spec, findClass and findResource is only
	 * called if a parent ClassLoader was unable to find the class or
	 * resource.
	 */
	public Class findClass(String name) throws ClassNotFoundException {
		// Turns a dotted name into a resource path, so com.a.B becomes com/a/B.class, and passes
		// the class name so that find returns a Class.
		Class c = (Class)find(name.replace('.', '/')+".class", name);
		if (c != null) return c;
		throw new ClassNotFoundException(name);
	}
	
	/**
	 * A null className means a resource lookup answered with a URL. Jars are searched before
	 * directories, so an earlier entry shadows any later one with the same path.
	 */
	private Object find(String resourcePath, String className) {
		for (int i = 0; i < numJars; i++) {
			JarEntry entry = jarFiles[i].getJarEntry(resourcePath);
			if (entry != null) {
				if (className == null) {
					try {
						if (!resourcePath.startsWith("/")) 
							resourcePath = "/" + resourcePath;
						String jarPath = jarFiles[i].getName();
						// Builds a URL such as jar:file:/lib/a.jar!/com/x/Y.class, adding the
						// leading slash to the jar path or the entry path where it is missing.
						return new URL("jar:file:" + (jarPath.startsWith("/") ? "" : "/") + jarPath + "!" + resourcePath);
					}
					catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				Class c = null;
				try {
					c = getClass(className, new DataInputStream(jarFiles[i].getInputStream(entry)));
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				if (c != null) return c;
			}
		}
		for (int i = 0; i < numDirs; i++) {
			File f = new File(dirs[i].getAbsolutePath()+"/"+resourcePath);
			if (f.exists()) {
				if (className == null) {
					try {
						return new URL("file:///"+f.getAbsolutePath());
					}
					catch (MalformedURLException e) {
						e.printStackTrace();
					}
				}
				Class c = null;
				try {
					c = getClass(className, new DataInputStream(new FileInputStream(f)));
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				if (c != null) return c;
			}
		}
		return null;
	}
	
}
