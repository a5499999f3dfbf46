package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Tui3270PrintEmulator extends Tui3270EmulatorAdapter
{
	//master array that stores by page all fields and runs
	private ArrayList pages= new ArrayList();
	private boolean pagesmaterialized = false;
	private int currentline = 1;
	private int curpagenum = -1;
	private VGJPrintPage curpage = null;

	public Tui3270PrintEmulator( ServerApp app, TuiFormGroup formgroup, int faindex, Dimension useddevsize )
	{
		super( app, formgroup, faindex, useddevsize );
		curpage = new VGJPrintPage();
	}

	public Tui3270PrintEmulator( ServerApp app, TuiFormGroup formgroup, Dimension devsize, Dimension minfloatsize )
	{
		// Initialize a floating area for the report
		super( app, formgroup, true, devsize, minfloatsize );
		curpage = new VGJPrintPage();
	}

	/**
	 * Place a form on the page, respecting any floating areas that are defined for this form.
	 * @param form The form being placed
	 */
	public void placeFormOnPage( Tui3270Form form )
		throws JavartException
	{
		TuiForm tform = form.getTuiForm();

		if ( tform.isFloating() )
		{
			int floatline = getCurrentFloatingAreaPosition(); // 1-based
			Rectangle fbounds = getFloatingAreaBounds();
			// Must have at least ONE line in the floating area
			if (fbounds.height < 1)
			{
				Utility.shutdown("VGJ1175E", new Object[] { form.getTuiForm().getName() } );
			}
			// Lines left, including the current one: with height 20 and floatline 18, three lines
			// remain.
			int linesleft = fbounds.height - floatline + 1; // # lines left
			if (linesleft < tform.getNumRows())
			{
				// An implicit eject; it starts a new page only when the current page is not empty.
				pageEject(false);
				floatline = 1;
			}

			form.setPosition(fbounds.y + floatline - 1, fbounds.x);
			// The next free floating line is just past this form, still 1-based.
			setCurrentFloatingAreaPosition(floatline + tform.getNumRows()); // 1-based
		}
		else
		{
			// A fixed form placed above the last used line cannot share the page, so a new page is
			// started.
			if ( currentline > form.getRow() )
			{
				pageEject( false );
			}
			// currentline becomes the first row below this form.
			currentline = form.getRow() + tform.getNumRows();
		}
		addForm( form );
	}

	public void pageEject( boolean explicit )
	{
		// Don't do an implicit page eject if the current page is empty
		if ( (explicit) || (currentline != 1) || (getCurrentFloatingAreaPosition() != 1) )
		{
			// The finished page is stored unmaterialized; its fields and runs are filled in later
			// by materializePages.
			pages.add( curpage );
			curpage = new VGJPrintPage();
			currentline = 1;

			setCurrentFloatingAreaPosition(1);
		}
	}

	public int getNumPages()
	{
		return pages.size();
	}

	public ArrayList getPages()
	{
		return pages;
	}

	public void releaseResources()
	{
	}

	//reset page number to the first one
	public void resetPageNumber()
	{
		curpagenum = -1;//reset so setCurrentPage loads the page
		if ( pagesmaterialized )
		{
			setCurrentPage( 1 );
		}
		curpagenum = 1;
	}

	//get the current page number
	public int getPageNumber()
	{
		return curpagenum;
	}

	//display next page
	public void nextPage()
	{
		if ( curpagenum < getNumPages() )
		{
			setCurrentPage( curpagenum + 1 );
		}
	}

	//display the previous page
	public void prevPage()
	{
		if ( curpagenum > 1 )
		{		
			setCurrentPage( curpagenum - 1 );
		}
	}

	//get the fields and runs for a page number
	public VGJPrintPage getPage( int pagenum )
	{
		VGJPrintPage page = null;
		
		if ( pagenum >= 1 && pagenum <= pages.size() )
		{
			page = (VGJPrintPage)pages.get( pagenum - 1 );
		}

		return page;
	}

	//return all fields on the current page
	public List getFields()
	{
		List fieldcontentsarray = null;
		if ( curpagenum >= 1 && curpagenum <= pages.size() )
		{
			fieldcontentsarray = getPage( curpagenum ).pagefields;
		}
		
		return fieldcontentsarray;
	}

	//internal class used to store each page
	public class VGJPrintPage
	{
		private ArrayList forms = null;
		//class to hold page data
		protected ArrayList pagefields = null;
		protected ArrayList pageruns = null;


		public VGJPrintPage ()
		{
			forms = new ArrayList();
			pagefields = null;
			pageruns = null;
		}

		public void setContents( ArrayList fields, ArrayList runs )
		{
			this.pagefields = fields;
			this.pageruns = runs;
		}

		public Collection getFields()
		{
			return pagefields;
		}

		public List getRuns()
		{
			return pageruns;
		}

		public void addForm( Tui3270Form form )
		{
			forms.add( form );
		}

		public ArrayList getForms()
		{
			return forms;
		}
	}
	
	//get the current page number
	public int getCurrentPageNumber()
	{
		return curpagenum;
	}
	
	//set the current page number 
	public void setCurrentPage( int pagenum )
	{
		// A request for the page already shown is ignored, and so are numbers outside 1..page
		// count.
		if ( curpagenum != pagenum && pagenum > 0 && pagenum <= getNumPages() )
		{
			curpagenum = pagenum;
			VGJPrintPage page = getPage( pagenum );
			fields = page.pagefields;
			runs = page.pageruns;
		}
	}

	//add a form to a page
	public void addForm( Tui3270Form form )
	{
		curpage.addForm( form );
	}

	//materialize pages runs and fields
	public void materializePages() throws JavartException
	{
		// Pages are materialized once; later calls do nothing, even if more pages were added after
		// that.
		if ( pagesmaterialized )
		  return;
		else
		  pagesmaterialized = true;

		Iterator piter = pages.iterator();
		while ( piter.hasNext() )
		{
			VGJPrintPage page = (VGJPrintPage)piter.next();
			//start the page with a cleared display
			this.clear();
			//materialize
			Iterator fiter = page.getForms().iterator();
			while ( fiter.hasNext() )
			{
				Tui3270Form form = (Tui3270Form)fiter.next();
				form.materialize( this );
			}
			// Stores the emulator's current fields and runs lists for this page; clear() is
			// assumed to give the next page fresh lists.
			page.setContents( fields, runs );
		}
		int desiredpage = curpagenum;
		if ( desiredpage > 0 )
		{
			// setCurrentPage ignores the current number, so it is reset to force the page's fields
			// and runs to load.
			curpagenum = -1;//reset so we will materialize the page
			setCurrentPage( desiredpage );
		}
	}

	public boolean isPrintEmulator()
	{
		return true;
	}

	public void bell()
	{
		// Print forms don't do anything with the bell character.
	}

	protected void initCursorPos()
	{
		cursorpos = null;
	}

	public void snapshot( File snapshotfile )
		throws JavartException
	{
		PrintDisplaySnapshot ss = new PrintDisplaySnapshot( snapshotfile, this );
		ss.createSnapshot();
	}
}
