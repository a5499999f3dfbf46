/*
 * Models a report as a container with three file-name strings (design, destination and export), a
 * reference to an EzeReportData holding its rows, and a map of named report parameters. The
 * runtime reaches these fields either through the typed getters and setters or through generic
 * lookups: get by key, getItemNamed, and the content and item lists. assign and setContent pull
 * values from another report, while copy builds a new report that also carries a clone of the
 * parameter map. Byte serialization is not supported.
 */
package com.ibm.javart.v6.reports;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Container;
import com.ibm.javart.v6.ContainerImpl;
import com.ibm.javart.v6.Content;
import com.ibm.javart.v6.DynamicAccessException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.Ref;
import com.ibm.javart.v6.ResourceAccessException;

import java.util.ArrayList;
import java.util.HashMap;

public class EzeReport extends ContainerImpl {
	public JavartString reportDesignFile;
	public JavartString reportDestinationFile;
	public JavartString reportExportFile;
	public Ref reportData;

	/**
	 * Keyed by parameter name, so adding a name that is already present replaces its value.
	 * setParameterMap swaps in the caller's map object, and resetReportParameters empties
	 * whichever map is current.
	 */
	private HashMap parameterMap;


	/**
	 * 
	 * @param app
	 */
	public EzeReport(App app) {
		// The container is named "Report" and has no parent; each field below is created with this
		// report as its container, so they are reachable through get and the content lists.
		super("Report", app, null); //$NON-NLS-1$
		reportDesignFile = JavartString.create("reportDesignFile", app, this); //$NON-NLS-1$
		reportDestinationFile = JavartString.create("reportDestinationFile", app, this); //$NON-NLS-1$
		reportExportFile = JavartString.create("reportExportFile", app, this); //$NON-NLS-1$
		this.reportData = new Ref("reportData", app, this, "ref reportdata"); //$NON-NLS-1$ //$NON-NLS-2$
		this.parameterMap = new HashMap();
	}

	/**
	 * 
	 * @param otherReport
	 */
	public void assign(EzeReport otherReport) {
		// Copies the three file names and the data reference from the other report; parameterMap
		// is left untouched, so parameters do not travel with assign or setContent.
		setExportFile(otherReport.getExportFile());
		setReportDesignFile(otherReport.getReportDesignFile());
		setReportDestinationFile(otherReport.getReportDestinationFile());
		setRd(otherReport.getRd());
	}

	/**
	 * 
	 * @return exportFile
	 */
	public String getExportFile() {
		return reportExportFile.toString();
	}

	/**
	 * 
	 * @param exportFile
	 */
	public void setExportFile(String exportFile) {
		this.reportExportFile.assign(exportFile);
	}
	/**
	 * 
	 * @param exportFile
	 */
	public void setExportFile(JavartString exportFile) {
		this.reportExportFile.assign(exportFile.toString());
	}
	/**
	 * 
	 * @return rd
	 */
	public EzeReportData getRd() {
		// A nil reference yields null instead of a cast, so callers must check for null before
		// using the report data.
		if(!(this.reportData.isNil())){
			return (EzeReportData)this.reportData.getActualContent();
		}else{
			return null;
		}
	}

	/**
	 * 
	 * @param rd
	 */
	public void setRd(EzeReportData rd) {
		try {
			// Null clears the reference by pointing it at Ref.NIL. A DynamicAccessException from
			// the set is swallowed, so the caller gets no signal of failure.
			if(rd ==null) {
				this.reportData.setActualContent(Ref.NIL);
			} else {
				this.reportData.setActualContent(rd);
			}
		} catch(DynamicAccessException dax) {
			// ignore
		}
	}
		/**
		 * Accepts an EzeReportData, Ref.NIL or null; any other Content type matches neither branch
		 * and is silently ignored.
		 */
		public void setRd(Content content)
		{
			 try{
			 if(content instanceof EzeReportData){
				 this.reportData.setActualContent((EzeReportData)content);
			 } else
			 if(content == Ref.NIL || content ==null){
			 this.reportData.setActualContent(Ref.NIL);
			 }
			 } catch(DynamicAccessException dax){
				 // ignore
			 }
		}

	/**
	 * 
	 * @return reportDesignFile
	 */
	public String getReportDesignFile() {
		return this.reportDesignFile.toString();
	}

	/**
	 * 
	 * @param reportDesignFile
	 */
	public void setReportDesignFile(String reportDesignFile) {
		this.reportDesignFile.assign(reportDesignFile);
	}
	/**
	 * 
	 * @param reportDesignFile
	 */
	public void setReportDesignFile(JavartString reportDesignFile) {
		this.reportDesignFile.assign(reportDesignFile.toString());
	}
	/**
	 * 
	 * @return reportDestinationFile
	 */
	public String getReportDestinationFile() {
		return this.reportDestinationFile.toString();
	}

	/**
	 * 
	 * @param reportDestinationFile
	 */
	public void setReportDestinationFile(String reportDestinationFile) {
		this.reportDestinationFile.assign(reportDestinationFile);
	}

	public void setReportDestinationFile(JavartString reportDestinationFile) {
		this.reportDestinationFile.assign(reportDestinationFile.toString());
	}


	public HashMap getParameterMap() {
		return this.parameterMap;
	}


	public void setParameterMap(HashMap parameterMap) {
		this.parameterMap = parameterMap;
	}


	public void addReportParameter(String name, Object value) {
		this.parameterMap.put(name,value);
	}

	public void resetReportParameters() {
		this.parameterMap.clear();
	}

	/**
	 * Exact, case-sensitive match on "report", unlike get and getItemNamed, which compare keys
	 * ignoring case.
	 */
	public boolean isa(String type) {
		return type.equals("report"); //$NON-NLS-1$
	}

	/**
	 * Passes the new App down to the reference and all three strings so they all use the same
	 * application.
	 */
	public void setApp(App newApp) {
		this.reportData.setApp(newApp);
		this.reportDesignFile.setApp(newApp);
		this.reportDestinationFile.setApp(newApp);
		this.reportExportFile.setApp(newApp);
	}

	// byte serialization is not supported for report types
	public byte[] getBytes(int byteOrder) throws Exception{
		// Every byte method returns null or does nothing, and invalidOnCall returns true.
		return null;
	}
	public byte[] getBytes(int byteOrder, String enc) throws Exception{
		return null;
	}
 	public byte[] getDescription(int byteOrder) throws Exception {
		return null;
	}
 	public void setFromBytes(byte[] bytes,int byteOrder)throws Exception{

	}
 	public void setFromBytes(byte[] bytes,int byteOrder,String enc)throws Exception{

	}
 	public boolean invalidOnCall(){
 		return true;
 	}




	public String getAttributes() {
		return "report"; //$NON-NLS-1$
	}

	/**
	 * Key lookup ignores case, so "REPORTDATA" finds reportData. An unknown key throws VGJ0009E
	 * carrying the key and this container's name.
	 */
	public Content get(String key) throws DynamicAccessException,
			ResourceAccessException {
		if (key.equalsIgnoreCase("reportDesignFile")) { //$NON-NLS-1$
			return reportDesignFile;
		}
		
		if (key.equalsIgnoreCase("reportDestinationFile")) { //$NON-NLS-1$
			return reportDestinationFile;
		}
		if(key.equalsIgnoreCase("reportExportFile")) { //$NON-NLS-1$
			return reportExportFile;
		}
		if(key.equalsIgnoreCase("reportData")) { //$NON-NLS-1$
			return reportData;
		}
		
		throw new DynamicAccessException(this,
				"VGJ0009E", new Object[] { key, getName() }); //$NON-NLS-1$
	}

	public Content copy(Container container) throws JavartException {
		EzeReport copy = new EzeReport(getApp());
		// HashMap.clone gives the copy its own map holding the same entries, so parameters added
		// to one report afterwards do not appear in the other.
		copy.parameterMap=(HashMap)this.parameterMap.clone();
		// The data reference is set only when the source is not nil; otherwise the copy keeps the
		// reference its constructor created.
		if(!this.reportData.isNil()){
			try{
				copy.reportData.setActualContent((Content)this.reportData.getActualContent());
			}catch(DynamicAccessException dax){
				//ignore
			}
		}
		copy.reportDesignFile.assign(reportDesignFile);
		copy.reportDestinationFile.assign(reportDestinationFile);
		copy.reportExportFile.assign(reportExportFile);
		return copy;
	}

	public Object getContent() {
		return this;
	}

	public void setContent(Object aContent) throws JavartException {
		// Any value other than an EzeReport throws VGJ0010E, naming this report and either the
		// other Content's name or String.valueOf of the value, for example "null".
		if (aContent instanceof EzeReport) {
			assign((EzeReport)aContent);
		} else {
			throw new DynamicAccessException(this, "VGJ0010E", new Object[]{this.getName(), (aContent instanceof Content) ? ((Content)aContent).getName() : String.valueOf(aContent)});
		}
	}

	public void addContent(Content content) {
		content.containerPosition(0);
	}

	/**
	 * Holds four entries including reportData, whereas getItemList returns only the three
	 * file-name strings.
	 */
	public ArrayList getContentList() {
		ArrayList aList = new ArrayList();
		aList.add(this.reportData);
		aList.add(reportDesignFile);
		aList.add(reportDestinationFile);
		aList.add(reportExportFile);
		return aList;
	}

	public ArrayList getItemList() {
		ArrayList aList = new ArrayList();
		aList.add(reportDesignFile);
		aList.add(reportDestinationFile);
		aList.add(reportExportFile);
		return aList;
	}

	/**
	 * getItemNamed gets a named item
	 * @param qualifiedName
	 */
	public JavartDataItem getItemNamed(String qualifiedName)
	{
		// Only the three string items are found here; "reportdata" or any other name returns null
		// rather than throwing.
		if (qualifiedName.equalsIgnoreCase("reportdesignfile"))
				{
					return reportDesignFile;
				}

				if (qualifiedName.equalsIgnoreCase("reportdestinationfile"))
				{
					return reportDestinationFile;
				}
				if(qualifiedName.equalsIgnoreCase("reportexportfile"))
				{
					return reportExportFile;
				}
		return null;
	}
}
