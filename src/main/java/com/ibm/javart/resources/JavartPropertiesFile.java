package com.ibm.javart.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Program properties read from a properties file.  The file is first looked
 * up as a resource from the root of the classpath, then as a path in the file
 * system.  A file that cannot be found gives an empty set of properties that
 * holds only the runtime's defaults.
 */
public class JavartPropertiesFile extends JavartProperties
{
	private static final long serialVersionUID = 70L;

	/** The properties. */
	private Properties props;

	/** Where the properties came from, or "null" if no file was found. */
	private String programPropertiesFile = "null";

	/**
	 * Reads the properties file.
	 *
	 * @param fileName  the name of the file, for example "pkg/Prog.properties".
	 * @throws IOException if the file was found but could not be read.
	 */
	public JavartPropertiesFile( String fileName ) throws IOException
	{
		Properties defaults = new Properties();
		initDefaultSettings( defaults );
		// Defaults live in their own object, so load and remove never alter them and getProperty
		// still falls back to them.
		props = new Properties( defaults );

		if ( fileName == null || fileName.trim().length() == 0 )
		{
			return;
		}
		fileName = fileName.trim();

		// A leading slash makes the lookup start at the classpath root rather than in this class's
		// package.
		URL url = JavartPropertiesFile.class.getResource( fileName.startsWith( "/" ) ? fileName : "/" + fileName );
		InputStream in = null;
		if ( url != null )
		{
			in = url.openStream();
			programPropertiesFile = url.toString();
		}
		else
		{
			File file = new File( fileName );
			if ( file.isFile() )
			{
				in = new FileInputStream( file );
				programPropertiesFile = file.getAbsolutePath();
			}
		}

		// With neither source found, only the defaults apply and the file name stays "null".
		if ( in != null )
		{
			try
			{
				props.load( in );
			}
			finally
			{
				in.close();
			}
			// Conversion runs after loading and sees only the file's keys, since keySet leaves out
			// defaults.
			updatePropertiesToCurrentVersion( props );
		}
	}

	@Override
	public String get( String key )
	{
		return props.getProperty( key );
	}

	@Override
	public String get( String key, String defaultValue )
	{
		return props.getProperty( key, defaultValue );
	}

	@Override
	public void put( String key, String value )
	{
		props.put( key, value );
	}

	@Override
	public void remove( String key )
	{
		props.remove( key );
	}

	@Override
	public String getInfo()
	{
		return "Program Properties: (" + programPropertiesFile + ")";
	}

	@Override
	public Properties getProperties()
	{
		return props;
	}

	@Override
	public String getProgramPropertiesFile()
	{
		return programPropertiesFile;
	}
}
