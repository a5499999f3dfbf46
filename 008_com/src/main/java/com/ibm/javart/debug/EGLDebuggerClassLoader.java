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
 * Class loader that finds classes and resources in the locations reported by the debug engine:
 *   1.  .jar files
 *	 2.  directories, or the bin folders of plug-in locations
 */
public class EGLDebuggerClassLoader extends DelegatingClassLoader {

	/**
	 * These fields are static and filled by the first constructor call only, so every later loader
	 * searches the same jars and folders.
	 */
	private static JarFile[] jarFiles;
	private static File[] dirs;
	private static int numJars;
	private static int numDirs;
	private static boolean initialized = false;

	// plugin name and relative .jar path for each location returned by the engine's jar locations request
	public static final String[][] jarDependencies= {	{"com.ibm.etools.egl.buildparts.model", ""},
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
			{"org.eclipse.text", "text.jar"},
			{"org.eclipse.osgi", "osgi.jar"},
			{"org.eclipse.jface", "jface.jar"},
			{"org.apache.axis", "lib/axis.jar"},
			{"org.apache.axis", "lib/axis-ant.jar"},
			{"org.apache.commons.discovery", "lib/commons-discovery-0.2.jar"},
			{"javax.xml.rpc", "lib/jaxrpc.jar"},
			{"javax.xml.soap", "lib/saaj.jar"},
			{"javax.wsdl", ""},
			{"org.apache.commons.logging", ""},
			{"org.eclipse.equinox.registry", ""}
	};


    
	/**
	 * Construct a new loader with the given <b>parent</b>.
	 * @param parent the parent class loader
	 * @throws IOException if communication with the debug engine fails
	 */
	public EGLDebuggerClassLoader(ClassLoader parent) throws IOException {
		super(parent);

		// this loader's initialization occurs only once
		if (!initialized) {
			// 1.  get the jar locations from the engine
				Socket[] streams = DebugUtilities.getSocketsToEngine();
				BasicEventStream eventStream = new BasicEventStream(streams[0].getOutputStream(), streams[0].getInputStream());
	
				// The engine's locations are read by position: entry i must match
				// jarDependencies[i], whose relative path is used when the location is not usable.
				String[] jarLocations = eventStream.sendGetJarLocations();
				eventStream.sendTerminated(null);
			
			List jars = new ArrayList();
			List directories = new ArrayList();

			// A null reply from the engine leaves both search lists empty, so every lookup falls
			// through to null.
			int direLength = jarLocations == null ? 0 : jarLocations.length;
			// 2.  populate the jarfiles and directories arrays
			// A location can be either a jar or a folder.
			for (int i=0;i<direLength;i++) {
				// giveUp is true once location i has been accepted as a jar or a folder, and false
				// means try the plug-in's bin folder.
				boolean giveUp = false;
				if (jarLocations[i].endsWith(".jar")) {
					try {
					   JarFile jf = new JarFile(jarLocations[i]);	 
					   jars.add(jf);
					   giveUp = true;
					} catch (IOException ie) {
					   giveUp = false;
					}  
				} else {
					File dir = new File(jarLocations[i]);
					if (dir.exists() && dir.isDirectory()) {
					    directories.add(dir);
					    giveUp = true;
					} 
				}

				// Example: "/p/org.apache.axis/lib/axis.jar" with relative path "lib/axis.jar" (12
				// chars) becomes "/p/org.apache.axis/", and then "bin" is looked for there.
				if(!giveUp){
					// Not a usable jar or folder: strip the relative jar path to get the
					// plug-in location and look in its 'bin' folder instead.
					int len = jarDependencies[i][1].length();
					// Entries with an empty relative path already name the plug-in location and
					// are used unchanged.
					if(len > 0 )
						jarLocations[i] = jarLocations[i].substring(0, jarLocations[i].length() - len);

					File dir = new File(jarLocations[i] +"/bin");
					if (dir.exists()) {
					    directories.add(dir);
					}					 					
				}
			}
			// The search order of the lists follows the engine's order, and jars are always
			// searched before folders.
			jarFiles = (JarFile[]) jars.toArray(new JarFile[0]);
			dirs = (File[]) directories.toArray(new File[0]);
			
			numJars = jarFiles == null ? 0 : jarFiles.length;
			numDirs = dirs == null ? 0 : dirs.length;
			initialized = true;
		}
	}


	/**
	 * Finds the specified resource.
	 * @param name the name of the resourse
	 * @return a URL for reading the resource, or <code>null</code> if the resource could not be found
	 */
	public URL findResource(String name) {
		URL resource = (URL)find(name, null);
		return resource;
	}

	/**
	 * Returns null if reading fails, so find moves on to the next location.
	 */
	private Class getClass(String className, DataInputStream in) {
		try {
			byte[] data = new byte[in.available()];
			in.readFully(data);
			in.close();
			Class cachedClass = defineClass(className, data, 0, data.length);

			return cachedClass;
		} catch (IOException ie) {
			ie.printStackTrace();		
		}
		return null;	 
	}


	/**
	 * Finds the specified class.
	 * @param name the name of the class
	 * @return the resulting <code>Class</code> object
	 * @exception ClassNotFoundException if the class could not be found
	*/
	public Class findClass(String name) throws ClassNotFoundException {
		String className = name;         
		// Example: "com.x.A" becomes the entry name "com/x/A.class".
		String classBytes = className.replace('.', '/') +".class";
		Class cachedClass = (Class)find(classBytes, className);
		if (cachedClass != null)
			return cachedClass;

		throw new ClassNotFoundException(name);
	}

	/**
	 * className null means a resource lookup that returns a URL, and otherwise a Class is defined
	 * from the bytes. The first location holding the name wins.
	 */
	private Object find(String name, String className) {
		for (int i=0;i<numJars;i++) {
		   JarEntry jarObj = jarFiles[i].getJarEntry(name); 
		   if (jarObj != null) {
		     if (className == null) {
		         // ClassResource lookup
		         try {
		             // A jar URL needs "!/" before the entry path. Example: jar "/opt/a.jar" and
		             // "p/R.txt" give "jar:file:/opt/a.jar!/p/R.txt".
		             if (name.startsWith("/") == false) {
		                 name = "/" + name;
		             }
		             String jarPath = jarFiles[i].getName();
		             // A leading "/" is added only when the jar path lacks one, so the URL always
		             // starts with "jar:file:/".
		             URL fileURL = new URL("jar:file:" + (jarPath.startsWith("/") ? "" : "/") + jarPath + "!" + name);
		             return fileURL;
		         } catch(MalformedURLException e) {
		             e.printStackTrace();
		         }
		}
		     Class res = null;
		     try {
		         res = getClass(className,
		           new DataInputStream(jarFiles[i].getInputStream(jarObj)));
		     } catch (IOException ie) {
		         ie.printStackTrace();
		     }
		     if (res != null)
		         return res;
		   }
		}
		for (int i=0;i<numDirs;i++) {
		   File flObj = new File(dirs[i].getAbsolutePath() + "/" + name);
		   if (flObj.exists()) {
		       if (className == null) {
		         // ClassResource lookup
		         try {
		             URL fileURL = new URL("file:///"+ flObj.getAbsolutePath());
		             return fileURL;
		         } catch(MalformedURLException e) {
		             e.printStackTrace();
		}
		     } 
		     Class res = null;
		     try {  
		         res = getClass(className,
		           new DataInputStream(new FileInputStream(flObj)));   
		     } catch (IOException ie) {
		             ie.printStackTrace(); 
		     }          
		     if (res != null)
		           return res;
		   }
		}
		return null ;
	}
}
