package com.ibm.vgj.cso;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A repository for {@link com.ibm.vgj.cso.CSOCallOptions} objects
 * associated with application names.
 */ 
public class CSOLinkageTable
{
	// Linkage Properties
	private Properties			_properties = null;

	/**
	 * Maps an application name, or a wildcard pattern ending in '*', to its call options; lookups
	 * of names matched by a wildcard are added here so later calls skip the prefix search.
	 */
	private Hashtable			_cache = new Hashtable();
	/**
	 * Prefixes of wildcard application names with the '*' and everything after it removed; stays
	 * null until a file is parsed or properties are read.
	 */
	private String[]	_wildcards = null;

	// The following constants are token types used when parsing 
	// a linkage table file.
	static final int	START = 0;
	static final int	CALLLINK = 1;
	static final int	DOT = 2;
	static final int	APPLNAME = 3;
	static final int	BITMODE = 4;
	static final int	LIBRARY = 5;
	static final int	LINKTYPE = 6;
	static final int	EXTERNALNAME = 7;
	static final int	PARMFORM = 8;
	static final int	REMOTECOMTYPE = 9;
	static final int	REMOTEAPPTYPE = 10;
	static final int	CONTABLE = 11;
	static final int	LOCATION = 12;
	static final int	SERVERID = 13;
	static final int	LUWCONTROL = 14;
	static final int	REMOTEBIND = 15;
	static final int	BINFORM = 16;
        static final int        PACKAGE = 17;
        static final int        NAMESERVER = 18;
        static final int        CTGLOCATION = 19;
        static final int        CTGPORT = 20;

        static final int	END = 255;
	/**
	 * One lexical unit of a linkage table file: a token type constant and the text scanned for it.
	 */
	private class Token {
		int type;
		String value;

		Token(int type, String value) {
			this.type = type;
			this.value = value;
		}
	}

	/**
	 * A scanner used to parse linkage table files.
	 */
	private class Scanner {
		/**
		 * Token list built by scan(); it always starts with START and ends with END.
		 */
		Vector tokens;

		char[] 	cbuf = new char[0];
		int		position;
		int		eof;
		char	peek;

		/**
		 * Unlike advance(), this still returns the last character when position equals eof, so the
		 * final character of the file can be inspected before EOF is thrown.
		 */
		char peek() throws EOFException {
			if (position <= eof)
				return peek;
			throw new EOFException();
			}

		/**
		 * Returns the current lookahead character and loads the next one; when the buffer is
		 * exhausted it throws EOFException without returning the last lookahead, which callers
		 * rely on to end scanning.
		 */
		char advance() throws IOException {
			if (position < eof) {
				char curr = peek;
				peek = cbuf[position++];
				return curr;
				} else
				throw new EOFException();
			}

		/**
		 * Reads the whole input into cbuf, then tokenizes it; EOFException is the normal way the
		 * loop ends, and it appends the END token.
		 */
		void scan(BufferedReader reader) throws IOException {
			int	 BUFFER_SIZE = 10000;
			int	 cnt;
			char buffer[];
			char nbuffer[];

			buffer = null;
			buffer = new char[BUFFER_SIZE];

			// Each chunk grows cbuf by copying: reading 25000 characters takes three reads and
			// arrays of 10000, 20000 and 25000 characters.
			while ((cnt = reader.read(buffer, 0, BUFFER_SIZE)) != -1) {
				nbuffer = new char[cbuf.length + cnt];
				System.arraycopy(cbuf, 0, nbuffer, 0, cbuf.length);
				System.arraycopy(buffer, 0, nbuffer, cbuf.length, cnt);
				cbuf = nbuffer;
				}
			eof = cbuf.length;
			buffer = null;
			tokens = new Vector();
			// Primes the one-character lookahead; an empty input leaves cbuf empty, so this index
			// fails with an array exception rather than EOFException.
			peek = cbuf[position++];
			tokens.add(new Token(START, "START"));
			try {
				for (;;) {
					switch (advance()) {
						case ':' : {
							scanCallLink();
							break;
						}
						case '/' : {
							if (advance() == '*')
								scanComment();
							break;
						}
					}
				}
			} catch (EOFException eofe) {
				tokens.add(new Token(END, "END"));
				cbuf = null;
			}
		}

		/**
		 * Only ":CALLLINK", matched case-insensitively, starts a statement; other ':' directives
		 * are dropped after the partial match.
		 */
		void scanCallLink() throws IOException {
			// The leading ':' has already been consumed.
			if (!scanCompare(0, "CALLLINK".toCharArray()))
				return ;
			tokens.add(new Token(CALLLINK, ":calllink"));
			// Handle the key/value portion of the CALLLINK
			// statement.
			scanKeyValues();
		}

		void scanComment() throws IOException {
			for (;;) {
				// Consume the rest of the comment.
				while (advance() != '*')
					;
				if (peek() == '/') {
					advance();
					return ;
				}
			}
		}

		/**
		 * Reads key=value pairs until a '.' or ':' is seen, then emits a DOT token; the terminator
		 * itself is not consumed, so the outer loop reads it next.
		 */
		void scanKeyValues() throws IOException {
			int key = -1;
			scanKeyValues : {
				for (;;) {
					switch (peek()) {
						case '.' :
						case ':' : {
							// The next period signals the end
							// of the CALLLINK statement.
							tokens.add(new Token(DOT, "."));
							// A ':' also ends the statement, so a following ":CALLLINK" without a
							// preceding period is still recognized.
							break scanKeyValues;
						}
						case '\r' :
						case '\n' :
						case '\f' :
						case '\b' :
						case '\t' :
						case ' ' : {
							advance();
							break;
						}
						case '/' : {
							advance();
							if (peek() == '*')
								scanComment();
							break;							
						}
						default : {
							// We've probably got a key/value here.
							key = scanKey();
							// Gobble until we get the equals sign.
							// Bad syntax here if none is found.
							for (;;)
								if (advance() == '=')
									break;
							// Slurp whitespace until we get
							// to the start of the provided value.
							// Be sure to 'eat' whitespace surrounding the
							// value being set.
							whitespace : {
								for (;;)
									switch (peek()) {
										case '\b' :
										case '\t' :
										case '\n' :
										case '\f' :
										case '\r' :
										case ' ' : {
											advance();
											break;
										}
										default : {
											break whitespace;
										}
									}
								}

							// Get the value provided by this key/value
							// pair and add it to the list of tokens.
							String value = scanValue();
							// An unrecognized key yields type -1; the token is still stored, and
							// the parser ignores it because no case matches.
							tokens.add(new Token(key, value));
						}
					}
				}
			}
		}

		/**
		 * Compares the upcoming characters against compareBytes from index start, upper-casing
		 * input only, so compareBytes must be uppercase; matched characters are consumed even when
		 * a later one fails.
		 */
		boolean scanCompare(int start, char[] compareBytes)
			throws IOException {
			for (int i = start; i < compareBytes.length; i++) {
				if (Character.toUpperCase(peek()) != compareBytes[i])
					return false;
				advance();
			}
			return true;
		}

		/**
		 * Recognizes a key name by its leading letters, returning a token type constant or -1;
		 * callers count on scanKey consuming the first letter itself.
		 */
		int scanKey() throws IOException {
			int key = -1;
			// This advance consumes the first letter, so most scanCompare calls start at index 1;
			// branches that also consume a second letter start at 2, and "CTG" keys start at 3.
			switch (Character.toUpperCase(advance())) {
				case 'A' : {
					if (scanCompare(1, "APPLNAME".toCharArray()))
						key = APPLNAME;
					else
						key = -1;
					break;
				}
				case 'B' : {
					char next = peek();
					if (next != 'i' && next != 'I') {
						key = -1;
						break;
					}
					advance();

					switch (Character.toUpperCase(peek())) {
						case 'N' : {
							if (scanCompare(2, "BINFORM".toCharArray()))
								key = BINFORM;
							else
								key = -1;
							break;
						}

						case 'T' : {
							if (scanCompare(2, "BITMODE".toCharArray()))
								key = BITMODE;
							else
								key = -1;
							break;
						}

						default: {
							key = -1;
							break;
						}
					}
					break;
				}
				case 'C' : {
					switch (Character.toUpperCase(peek())) {
						case 'O' : {
							if (scanCompare(1, "CONTABLE".toCharArray()))
								key = CONTABLE;
							else
								key = -1;
							break;
						}

						case 'T' : {
							advance();
							if (Character.toUpperCase(peek()) != 'G') {
								key = -1;
								break;
							}
							advance();
							
							switch (Character.toUpperCase(peek())) {
								case 'L' : {
									if (scanCompare(3, "CTGLOCATION".toCharArray()))
										key = CTGLOCATION;
									else
										key = -1;
									break;
								}
								case 'P' : {
									if (scanCompare(3, "CTGPORT".toCharArray()))
										key = CTGPORT;
									else
										key = -1;
									break;
								}
								default: {
									key = -1;
									break;
								}
								
							}
							break;
						}

						default: {
							key = -1;
							break;
						}
					}
					break;
				}

				case 'E' : {
					if (scanCompare(1, "EXTERNALNAME".toCharArray()))
						key = EXTERNALNAME;
					else
						key = -1;
					break;
				}

				case 'L' : {
					switch (Character.toUpperCase(peek())) {
						case 'I' : {
							advance();
							switch (Character.toUpperCase(peek())) {
								case 'B' : {
									if (scanCompare(2, "LIBRARY".toCharArray()))
										key = LIBRARY;
									else
										key = -1;
									break;
								}
								case 'N' : {
									if (scanCompare(2, "LINKTYPE".toCharArray()))
										key = LINKTYPE;
									else
										key = -1;
									break;
								}
								default: {
									key = -1;
									break;
								}
							}
							break;
						}


						case 'O' : {
							if (scanCompare(1, "LOCATION".toCharArray()))
								key = LOCATION;
							else
								key = -1;
							break;
						}

						case 'U' : {
							if (scanCompare(1, "LUWCONTROL".toCharArray()))
								key = LUWCONTROL;
							else
								key = -1;
							break;
						}

						default: {	
							key = -1;
							break;
						}
					}
					break;
				}

				case 'P' : {
					switch (Character.toUpperCase(peek())) {
						case 'A' : {
							advance();
							switch (Character.toUpperCase(peek())) {
								case 'C' : {
									if (scanCompare(2, "PACKAGE".toCharArray()))
										key = PACKAGE;
									else
										key = -1;
									break;
								}
								case 'R' : {
									if (scanCompare(2, "PARMFORM".toCharArray()))
										key = PARMFORM;
									else
										key = -1;
									break;
								}
								default: {	
									key = -1;
									break;
								}
							}
							break;
						}


						case 'R' : {
							// The key PROVIDERURL is stored under the NAMESERVER token type.
							if (scanCompare(1, "PROVIDERURL".toCharArray()))
								key = NAMESERVER;
							else
								key = -1;
							break;
						}

						default: {	
							key = -1;
							break;
						}
					}
					break;
				}

				case 'R' : {
					// The REMOTE prefix is matched from index 1, then one more letter is consumed,
					// so each suffix is matched from its own index 1.
					if (scanCompare(1, "REMOTE".toCharArray())) {
						switch (Character.toUpperCase(advance())) {
							case 'A' : {
								if (scanCompare(1, "APPTYPE".toCharArray()))
									key = REMOTEAPPTYPE;
								else
									key = -1;
								break;
							}

							case 'B' : {
								if (scanCompare(1, "BIND".toCharArray()))
									key = REMOTEBIND;
								else
									key = -1;
								break;
							}

							case 'C' : {
								if (scanCompare(1, "COMTYPE".toCharArray()))
									key = REMOTECOMTYPE;
								else
									key = -1;
								break;
							}

							default: {
								key = -1;
								break;
							}
						}
					} else
						key = -1;
					break;
				}

				case 'S' : {
					if (scanCompare(1, "SERVERID".toCharArray()))
						key = SERVERID;
					else
						key = -1;
					break;
				}

				default: {
					key = -1;
					break;
				}
			}			
			return key;
		}

		/**
		 * A value ends at unquoted whitespace or '.'; quote characters toggle quoting and are
		 * dropped, so 'a b' yields "a b" and "a.b" keeps its period.
		 */
		String scanValue() throws IOException {
			// A key/value pair looks something like this:
			// -----------NOT IN QUOTES --- IN QUOTES-----
			// 			DATABASE=MYEMPIN				"DATABASE" = 'MYEMPIN'
			// Key will be "DATABASE"
			// Value will be "MYEMPIN"
			// Read the value part of the key/value pair
			// and send it back.

			StringBuffer sb = new StringBuffer();
			boolean inQuotes = false;
			try {
				for (;;) {
					char peek = peek();
					switch (peek) {
						case '.' :
						case ' ' :
						case '\r' :
						case '\n' :
						case '\f' :
						case '\b' :
						case '\t' : {
							if (inQuotes) {
								sb.append(peek);
								advance();
								continue;
								}
								else
								return sb.toString();
						}
						case '\'' :
						case '"' : {
							inQuotes = inQuotes ? false : true;
							advance();
							continue;
						}
						default: {
							sb.append(peek);
							advance();
							continue;
						}
					}
				}
			} catch (EOFException eofe) {
				// A value that runs to the end of the file is still returned; an empty value at
				// EOF rethrows so scan() can finish.
				if (sb.length() != 0)
					return sb.toString();
				throw eofe;
			}
		}
	}

	/**
	 * A parser for linkage table files.
	 */
	private class Parser {
		/**
		 * Tokenizes the whole reader up front; read failures are wrapped as CSOException.
		 */
		Parser(BufferedReader reader) throws CSOException {
			Scanner scanner = new Scanner();
			try {
				scanner.scan(reader);
			} catch (IOException ioe) {
				throw new CSOException(ioe);
			}
			tokens = scanner.tokens.elements();
		}

		Enumeration tokens;

		/**
		 * Builds one CSOCallOptions per CALLLINK statement and caches it by APPLNAME; statements
		 * without APPLNAME are built and then discarded.
		 */
		void parse() {
			// The while loop used to parse linkage tables
			// has a very loose interpretation of linkage table
			// syntax and may incorrectly cope with some key/value
			// pairs that are used to establish CALLLINK statements.
			// Consider yourself warned.

			// Skip the START token.
			Token token = (Token)tokens.nextElement();
			Vector storedWildCards = new Vector();
			
			// Parse the linkage table information.
			// As currently implemented, entries will
			// be replaced in the cache table when
			// an application name is set more than once
			// in the linkage table file.
			while (token.type != END && tokens.hasMoreElements()) {
				// Skip extraneous information.
				// Just find the next CALLLINK. You still
				// have to find the first DOT to determine
				// where the first CALLLINK actually begins.
				token = (Token)tokens.nextElement();
				if (token.type != CALLLINK)
					continue;
				// Use these with a reasonable fault-tolerance
				// for getting the information a user has
				// provided in a linkage table file.
				String 	appName = null;
				// Defaults used when a statement omits the key: 19 matches "TCPIP" in
				// resolveProtocol, and luwType 1 and parmForm 1 match "SERVER" and "COMMDATA".
				long 	protocol = CSOCallOptions.CMST_TCPIP,
						luwType = CSOCallOptions.CMLUW_SERVER, 
			                	appType = CSOCallOptions.CMLUW_VG, 
			                	parmForm = CSOCallOptions.CMPF_COMMDATA;
				String		options = null,
						database = null,
						serverID = null,
						application = null,
						bindOptions = null,
						library = null,
						externalName = null,
						nameServer = null,
						packageName = null,
						ctgLocation = null,
						ctgPort = null;

				// Get the name of the application
				// as well as the recorded call options
				// visible for this application.
				attributes : {
					for (;;) {
						// nextElement is safe here because the token list always ends with END,
						// which stops this loop.
						token = (Token)tokens.nextElement();
						// Stop at the end of the statement
						// or the end of the file.
						if (token.type == DOT || token.type == END)
							break attributes;						
						switch (token.type) {
							case APPLNAME : {
								appName = token.value;
								break;
							}

							case CONTABLE : {
								options = token.value;
								break;
							}

							case LINKTYPE : {
							        bindOptions = token.value;
							        break;
							}

							case REMOTECOMTYPE : {
								protocol = resolveProtocol(token.value);
								break;
							}

							case LUWCONTROL : {
								luwType = resolveLuwType(token.value);
								break;
							}

							case REMOTEAPPTYPE : {
								appType = resolveAppType(token.value);
								break;
							}

							case PARMFORM : {
								parmForm = resolveParmForm(token.value);
								break;
							}

							case LOCATION : {
								database = token.value;
								break;
							}

							case SERVERID : {
								serverID = token.value;
								break;
							}

							case LIBRARY : {
							        library = token.value;
							        break;
							}

							case NAMESERVER : {
							        nameServer = token.value;							        
							        break;
							}
							case PACKAGE: {
							        packageName = token.value;
							        break;
							}
							case CTGLOCATION: {
							        ctgLocation = token.value;
							        break;
							}
							case CTGPORT: {
							        ctgPort = token.value;
							        break;
							}
							case EXTERNALNAME: {
							        externalName = token.value;
							        break;
							}
						}
					}
				}
				// A provider URL survives only with link type SessionEJB, which also gets a
				// default.
				nameServer = validateNameServer(nameServer, bindOptions);
				
				CSOCallOptions callOptions = 
					new CSOCallOptions(
						protocol, 
						luwType, 
						appType, 
						parmForm, 
						options, 
						database, 
						serverID, 
						application, 
						library, 
						externalName, 
						null, 
						null,
						nameServer,
						packageName,
						ctgLocation,
						ctgPort);
				
				if (appName != null) {
					// A later statement with the same APPLNAME replaces the earlier entry.
					_cache.put(appName, callOptions);
					// The wildcard is stored as the text before the first '*', so "ABC*" adds
					// prefix "ABC" while the cache key keeps the '*'.
					if (appName.endsWith("*"))
					    storedWildCards.addElement(appName.substring(0, appName.indexOf("*")));
	        }
         }
          
          // Replaces any wildcard list built earlier, so this table holds only this file's
          // wildcards.
          _wildcards = new String[storedWildCards.size()];
          storedWildCards.copyInto(_wildcards);
				
		}
	}

	/**
	 * Create an empty linkage table for use by the CSO.
	 */
	public CSOLinkageTable()
	{}

	/**
	 * Create a linkage table instance described by the contents of <br>
	 * a linkage table file.
	 *
	 * @param filePath A file path to a properties-format CSO linkage file <b>or</b>
	 *                 A resource name of a CSO-compatible linkage table file. </p>
	 * 		   Linkage tables with extensions of .properties will be assumed
	 *                 to be properties files.
     * @exception	   CSOException The file specified by <code>filePath</code>
	 *				   could not be opened or read properly.
	 */
	public CSOLinkageTable(String filePath) throws CSOException{
	    try {
		// Any path containing ".properties" after its first character is loaded as a properties
		// file from the file system; other paths are loaded as classpath resources.
		if (filePath.indexOf(".properties") > 0){
		    FileInputStream fis = new FileInputStream(filePath);
		    _properties = new Properties();
		    _properties.load(fis);
		    fis.close();
		    } else {
		    InputStream inputStream = 
			getClass().getResourceAsStream('/' + filePath);
		    InputStreamReader reader = new InputStreamReader(inputStream);
		    BufferedReader btr = new BufferedReader(reader);
		    new Parser(btr).parse();		
		    btr.close();
		    reader.close();
		    inputStream.close();
		    }
	    } catch (Exception e) {
		// Every failure, including a missing resource, is reported as the same CSO7015E error
		// naming filePath.
		throw new CSOException("CSO7015E", new Object [] { filePath });
	    }
	}

	/**
	 * Wildcard entries are resolved into the cache immediately; exact names are resolved lazily in
	 * getCallOptions.
	 */
	public CSOLinkageTable(Properties properties) 
	{
		// Read the given properties for call options.
	    	_properties = properties;
	    	
		// We may except some CSOCallOptions impacting wildcard passes to
    		// become available in properties files...
    		// This call will examine any properties file here in order to fill out
    		// this list of wildcards.
    		getWildcards(properties);

    		// Get CSOCallOptions information for Wildcards.
		for (int i = 0; i < _wildcards.length; i++){
		    // Cached under prefix + "*", as getCallOptions looks it up.
		    CSOCallOptions options = findInProperties(_wildcards[i] + "*");
		    if (options != null){
			_cache.put(_wildcards[i] + "*", options);
		    }
		}
	}

	/**
	 * Add the specified CallOptions to the linkage table for <br>
	 * future reference. If the application name exists in the <br>
	 * linkage table at the completion of this construction, it is overridden.
	 *
	 * @param applicationName The application name with which the passed
	 *						  options will be associated after this
	 *						  call.
	 * @param options		  A call options instance to associate with
	 *						  the passed application name.
	 */
	public void addCallOptions(String applicationName,
		CSOCallOptions options)
	{
		_cache.put(applicationName, options);
	}

	/**
	 * Resolution order: cso.application.<name> naming a serverLinkage group, then the longest
	 * matching wildcard's group, then keys written directly under cso.serverLinkage.<name>.
	 */
	private CSOCallOptions findInProperties(String applicationName){
	    CSOCallOptions result = null;
	    String optionsProperty = _properties.getProperty("cso.application." + applicationName);
	    if (optionsProperty != null)
	        optionsProperty = "cso.serverLinkage." + optionsProperty;
	    else {
		if (_wildcards != null){
		    String prefix = null;
		    for (int i = 0; i < _wildcards.length; i++){
			// The longest matching prefix wins, so with prefixes "AB" and "ABC", name "ABCD" uses
			// "ABC".
			if (applicationName.startsWith(_wildcards[i])){
			    if (prefix == null)
				prefix = _wildcards[i];
			    else if (_wildcards[i].length() > prefix.length())
				prefix = _wildcards[i];
			}
		    }
		    if (prefix != null){
			optionsProperty = _properties.getProperty("cso.application." + prefix + "*");
			if (optionsProperty != null)
			    optionsProperty = "cso.serverLinkage." + optionsProperty;

		    }
		}

	    }
	    if (optionsProperty == null){
		// Only the presence of one of these keys triggers the direct lookup; the values are then
		// read under the suffixes below, which name the protocol key "remotecomtype".
		String[] keys = {"commtype", "luwcontrol", "remoteapptype", "parmform", "contable", "location", "serverid", "library","externalname", "providerURL", "package", "ctglocation","ctgport"};
		for (int i = 0; i < keys.length; i++){
		    if ((optionsProperty = _properties.getProperty("cso.serverLinkage." + applicationName + "." + keys[i])) != null){
			optionsProperty = "cso.serverLinkage." + applicationName;
			break;
		    }
		}
	    }
	    if (optionsProperty != null){
		long protocol, luwType, appType, parmForm;
		String database, serverID, application, options, library, externalName, nameServer, packageName, ctgLocation, ctgPort;
	    	protocol = resolveProtocol(_properties.getProperty(optionsProperty + ".remotecomtype"));
		luwType = resolveLuwType(_properties.getProperty(optionsProperty + ".luwcontrol"));
		appType = resolveAppType(_properties.getProperty(optionsProperty + ".remoteapptype"));
		parmForm = resolveParmForm(_properties.getProperty(optionsProperty + ".parmform"));
		options = _properties.getProperty(optionsProperty + ".contable");
		database = _properties.getProperty(optionsProperty + ".location");
		serverID = _properties.getProperty(optionsProperty + ".serverid");
		// Properties-based options always get an empty application string rather than null.
		application = "";
		library = _properties.getProperty(optionsProperty + ".library");
		externalName = _properties.getProperty(optionsProperty + ".externalname");
		nameServer = _properties.getProperty(optionsProperty + ".providerURL");
		packageName = _properties.getProperty(optionsProperty + ".package");
		ctgLocation = _properties.getProperty(optionsProperty + ".ctglocation");
		ctgPort = _properties.getProperty(optionsProperty + ".ctgport");
		String bindType = _properties.getProperty(optionsProperty + ".linktype");
		nameServer = validateNameServer(nameServer, bindType);
		result = new CSOCallOptions(protocol, luwType, appType, parmForm,
					    options, database, serverID, application,
					    library, externalName, null, null, nameServer, packageName, 
					    ctgLocation, ctgPort);
	    }
	    return result;
	}

	/**
	 * Fetch the CSOCallOptions instance associated with the <br>
	 * passed application name.
	 *
	 * @return The call options, if found, associated with
	 *		   the passed name <b>or</b>
	 *		   <code>null</code> if no call options is found.
	 */
	public CSOCallOptions getCallOptions(String applicationName)
	{
		// Lookup order: exact cache hit, longest wildcard prefix in the cache, then properties;
		// each hit found by a fallback is cached under the exact name.
		CSOCallOptions retVal = 
		    (CSOCallOptions)_cache.get(applicationName);
	    	if (retVal == null){
	    	    if (_wildcards != null){
	    		String prefix = null;
	    		for (int i = 0; i < _wildcards.length; i++){
	    		    if (applicationName.startsWith(_wildcards[i])){
	    			if (prefix == null)
	    			    prefix = _wildcards[i];
	    			else if (_wildcards[i].length() > prefix.length())
	    			    prefix = _wildcards[i];
	    		    }
	    		}
	    		if (prefix != null){
	    		    retVal = (CSOCallOptions)_cache.get(prefix + "*");
	    		    if (retVal != null)
	    			_cache.put(applicationName, retVal);
	    		}
	    	    }

	    	}
	    	
		if (retVal == null &&_properties != null){
		    retVal = findInProperties(applicationName);
		    if (retVal != null)
			_cache.put(applicationName, retVal);
		}
		return retVal;
	}

	/**
	 * Fills _wildcards with the prefix of each cso.application.* property name whose '*' is past
	 * index 0.
	 */
	private void getWildcards(Properties properties){
	    Enumeration propertyNames = properties.propertyNames();
	    Vector	wildcards = new Vector();
	    Object	item = null;

	    while (propertyNames.hasMoreElements()){
		String value = (String)propertyNames.nextElement();
		if (value.startsWith("cso.application."))
		    if (value.indexOf("*") > 0){
			wildcards.addElement(value); // Filter out the non-wildcarded elements.
		    }
	    }

	    wildcards.trimToSize();
	    if (wildcards.size() > 0){
		Enumeration wildents = wildcards.elements();
		_wildcards = new String[wildcards.size()];
		for (int i = 0; wildents.hasMoreElements(); i++){
		    // Format of wildcard strings is: name*
		    String wildcard = (String)wildents.nextElement();
		    // 16 is the length of "cso.application.", so "cso.application.PAY*" yields "PAY".
		    _wildcards[i] = wildcard.substring(16, wildcard.indexOf("*"));
		}
	    }  
	    else
		_wildcards = new String[0];
	    
	}

    /**
     * Each resolve method trims and upper-cases its input and returns -1 for null or unknown
     * values.
     */
    private long resolveAppType(String appType) {
	long retVal = -1;

	if (appType != null) {
	    appType = appType.trim().toUpperCase();
	    if (appType.equals("VG"))
		retVal = CSOCallOptions.CMLUW_VG;
	    else if (appType.equals("NONVG"))
		retVal = CSOCallOptions.CMLUW_NONVG;
	    else if (appType.equals("ITF"))
		retVal = CSOCallOptions.CMLUW_ITF;
	    else if (appType.equals("VGJAVA"))
		retVal = CSOCallOptions.CMLUW_VGJAVA;
	} 
        return retVal;
    }

	
    private long resolveLuwType(String luwControl) {
	long retVal = -1;

	if (luwControl != null) {
	    luwControl = luwControl.trim().toUpperCase();
	    if (luwControl.equals("CLIENT"))
		retVal = CSOCallOptions.CMLUW_CLIENT;
	    else if (luwControl.equals("SERVER"))
		retVal = CSOCallOptions.CMLUW_SERVER;
	}
	return retVal;
    }

    private long resolveParmForm(String parmForm) {
	long retVal = -1;

	if (parmForm != null) {
	    parmForm = parmForm.trim().toUpperCase();
	    if (parmForm.equals("COMMPTR"))
		retVal = CSOCallOptions.CMPF_COMMPTR;
	    else if (parmForm.equals("COMMDATA"))
		retVal = CSOCallOptions.CMPF_COMMDATA;
	} 
	return retVal;
    }

    private long resolveProtocol(String protocol) {
	long retVal = -1;

	if (protocol != null) {
		protocol = protocol.trim().toUpperCase();
	    if (protocol.equals("CICSCLIENT"))
		retVal = CSOCallOptions.CMST_ECI_CM;
	    else if (protocol.equals("CA400"))
		retVal = CSOCallOptions.CMST_CA400;
	    else if (protocol.equals("DCE"))
		retVal = CSOCallOptions.CMST_DCE;
	    else if (protocol.equals("DCESECURE"))
		retVal = CSOCallOptions.CMST_DCE_SECURE;
	    else if (protocol.equals("APPCIMS"))
		retVal = CSOCallOptions.CMST_APPC_IMS;
	    else if (protocol.equals("LU2"))
		retVal = CSOCallOptions.CMST_LU2;
	    else if (protocol.equals("TCPIP")){
		retVal = CSOCallOptions.CMST_TCPIP;
	    } else if (protocol.equals("IPC"))
		retVal = CSOCallOptions.CMST_IPC;
	    else if (protocol.equals("DIRECT"))
		retVal = CSOCallOptions.CMST_DIRECT;
	    else if (protocol.equals("EXCI"))
		retVal = CSOCallOptions.CMST_EXCI;
	    else if(protocol.equals("JAVA400"))
		retVal = CSOCallOptions.CMST_JAVA400;
	} 
	    return retVal;
    }

    private String validateNameServer(String nameServer, String bindType){
        // Default providerURL for SessionEJB.
        if (nameServer == null && bindType != null &&
            bindType.equalsIgnoreCase("SessionEJB"))
          nameServer = "iiop://";
        // Nameserver is present, must be using SessionEJB.
        else if (nameServer != null &&
                 (bindType == null || !bindType.equalsIgnoreCase("SessionEJB")))
          nameServer = null;
        return nameServer;
      }
}
