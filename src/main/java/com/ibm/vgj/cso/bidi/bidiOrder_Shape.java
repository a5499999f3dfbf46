/*
 * Converts a byte buffer from one code page to another while changing the text's bidirectional
 * layout. Order_Shape decodes textBuffer with a ByteToCharCp<source> converter that it finds by
 * reflection. It reads direction and shaping flags from both BidiAttribute objects, and those
 * flags select one branch: a line-by-line reversal through Reverse_Buffer, a BidiTools.bidiReorder
 * call followed by character fix-ups, or a reorder followed by BidiShape.shape. The result is
 * encoded by a CharToByteCp<target> converter, also found by reflection, and written over the
 * start of textBuffer, so the caller's array is both input and output.
 */
package com.ibm.vgj.cso.bidi;

import java.lang.reflect.Method;

import com.ibm.javart.calls.bidi.BidiOrder;
import com.ibm.javart.calls.bidi.BidiShape;
import com.ibm.etools.egl.bidi.engine.extension.BidiAttribute;
import com.ibm.etools.egl.bidi.tools.BidiTools;

/**
 * The class has no fields, and each call builds its own shaper, orderer and attribute, so nothing
 * carries over between calls.
 */
public class bidiOrder_Shape {

	/**********************************************************************/
	/*  PURPOSE:    This function compares the source text type/orientation
	 *              with that of the final text type/orientation and 
	 *              performs one or more of the following operations
	 *              to the source text:    
	 *              (1) reverse
	 *              (2) bidiorder
	 *              (3) bidiorder/shape
	 *              Finally, it writes the processed text back into
	 *              textBuffer, translated to targetCodePage encoding.
	 */ 
	/**********************************************************************/	
	
public void Order_Shape(
	String sourceCodePage,
	String targetCodePage,
	BidiAttribute sourceAttribute,
	BidiAttribute targetAttribute,
	byte textBuffer[])
	{
		char[] byteTextComponentUnicodeText = new char[textBuffer.length];
		char[] VariableUnicodeText = new char[textBuffer.length];
		BidiShape shape;
		shape = new BidiShape();
		BidiOrder order;
		order = new BidiOrder();
		BidiAttribute myattr;
		myattr = new BidiAttribute();		
		int j=0;
		int k=0;
		int l=0;
		int m=0;
		// Each flag ends up 0 or 1 and is set only once from the attributes below. The branch
		// conditions that follow are disjoint across all sixteen flag combinations, so a single
		// branch acts on the text.
		int srcdir=1;
		int srcshap=1;
		int tardir=1;
		int tarshap=1;
		// Set to 1 by whichever branch runs; only then is the text encoded back into textBuffer.
		int Output_IsActive=0;
		int src_is_compressed = 0;
	    
		int VariableLength=textBuffer.length;
	
		String converterPackage = "com.ibm.vgj.cso.bidi.converters.";
	try {
		
		// The converter name and method are built from the code page. For example, "8859_8" loads
		// ByteToCharCp8859_8, builds it with its public no-argument constructor, and calls
		// b2cCp8859_8(byte[]).
		String PKG = converterPackage + "ByteToCharCp" + sourceCodePage;
		Class j2UniClass = Class.forName(PKG);
		Object j2UniInst = j2UniClass.getConstructor(null).newInstance(null);
		Object[] j2UniArgs = {textBuffer};
		Class[] j2UniParms = {textBuffer.getClass()};
		Method j2UniBuf = j2UniClass.getMethod("b2cCp" + sourceCodePage, j2UniParms);

		byteTextComponentUnicodeText = (char[])j2UniBuf.invoke(j2UniInst, j2UniArgs);

		}
	catch(Exception e) {
			// A failed conversion is only printed, and textBuffer is left as it came.
			e.printStackTrace();
			return;
		}
	
		// 196608 masks the direction bits, 65536 is right-to-left
		if (sourceAttribute.getAttribute(sourceAttribute.formatedAttributes, 196608L) == 65536L) {
			srcdir = 0;
		}else {
			srcdir = 1;
		}	
		
		if (targetAttribute.getAttribute(targetAttribute.formatedAttributes, 196608L) == 65536L) {
			tardir = 0;
		}else {
			tardir = 1;
		}
	
		// 16777216 is the shaping bit
		if (sourceAttribute.getAttribute(sourceAttribute.formatedAttributes, 16777216L) == 0L) {
			srcshap = 1;
		} else {
			srcshap = 0;
		}
	
		if (targetAttribute.getAttribute(targetAttribute.formatedAttributes, 16777216L) == 0L) {
			tarshap = 1;
		} else {
			tarshap = 0;
		}
	
			// Neither side is shaped and the direction flags differ, so the text is only reversed,
			// one line at a time.
			if ((srcshap ==1 && srcdir==1  && tarshap==1 && tardir==0) || (srcshap ==1 && srcdir==0  && tarshap==1 && tardir==1))
					{
				           Reverse_Buffer(byteTextComponentUnicodeText); 
					       Output_IsActive = 1;   
					}
		
				
			// Unshaped source with srcdir 0 and shaped target with tardir 0: the text is reordered
			// from source to target attributes, then fixed up with padding at the end.
			if (srcshap ==1 && srcdir==0  && tarshap==0 && tardir==0){
						 byteTextComponentUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), sourceAttribute,targetAttribute).toCharArray();

				 		 Output_IsActive = 1;  
				 		 for(j=0;j<byteTextComponentUnicodeText.length;j++)
				 		 {
				 		 	if(byteTextComponentUnicodeText[j]=='\u200c')
				 		 	{
				 		 		for(k=j;k<byteTextComponentUnicodeText.length-1;k++)
				 		 		{	
				 		 				byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k+1];
				 		 		}
				 		 	byteTextComponentUnicodeText[byteTextComponentUnicodeText.length-1]=' ';	
				 		 	}
				 		 	 
				 		}	
				 		 				 		 
				 		for(j=0;j<byteTextComponentUnicodeText.length-1;j++)
				 	 	  {
				 		 		if((byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6' || byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8'|| byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')&&( byteTextComponentUnicodeText[byteTextComponentUnicodeText.length-1]==' '))
				 		 			{
				 		 			for(k=byteTextComponentUnicodeText.length-1;k>j+1;k--)
				 		 				{
				 		 					byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k-1];
				 		 				}
				 		 			if(byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6')
				 		 				byteTextComponentUnicodeText[j+1]='\ufe81';
				 		 				else if(byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8')
				 		 					byteTextComponentUnicodeText[j+1]='\ufe83';
				 		 				
				 		 					else if(byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')
				 		 						byteTextComponentUnicodeText[j+1]='\ufe8d';
				 		 			byteTextComponentUnicodeText[j]='\ufedd';
				 		 			}
				 		 		}
				 		 }
						
					
		// Unshaped source with srcdir 0 and shaped target with tardir 1: the text is reversed,
		// reordered with the target attributes on both sides, then fixed up with padding at the
		// front.
		if (srcshap ==1 && srcdir==0  && tarshap==0 && tardir==1)
					{
						        Reverse_Buffer(byteTextComponentUnicodeText); 
							  	
							 
								 VariableUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), targetAttribute,targetAttribute).toCharArray();
								 byteTextComponentUnicodeText=VariableUnicodeText;

							 		 Output_IsActive = 1;  
							 	 for(j=0;j<byteTextComponentUnicodeText.length;j++)
							 		 {
							 		 	if(byteTextComponentUnicodeText[j]=='\u200c')
							 		 	{
							 		 		for(k=j;k>0;k--)
							 		 		{	
							 		 				byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k-1];
							 		 		}
							 		 	byteTextComponentUnicodeText[0]=' ';	
							 		 	}
							 		 	 
							 		}	
							 		 				 		 
							 		for(j=0;j<byteTextComponentUnicodeText.length-1;j++)
							 	   {
							 		 		if((byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6'|| byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8'|| byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')&&( byteTextComponentUnicodeText[0]==' '))
							 		 			{
							 		 			for(k=0;k<j-1;k++)
							 		 				{
							 		 					byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k+1];
							 		 				}
							 		 			if(byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6')
							 		 				byteTextComponentUnicodeText[j]='\ufe81';
							 		 				else if(byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8')
							 		 					byteTextComponentUnicodeText[j]='\ufe83';
							 		 				
							 		 					else if(byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')
							 		 						byteTextComponentUnicodeText[j]='\ufe8d';
							 		 			byteTextComponentUnicodeText[j-1]='\ufedd';
							 		 			}
							 		 		}
							 		 }
						
					
		
		// Unshaped source with srcdir 1 and shaped target with tardir 0: the text is reordered
		// with target then source attributes, followed by the same front-padded fix-ups as the
		// srcdir 0, tardir 1 branch.
		if (srcshap ==1 && srcdir==1  && tarshap==0 && tardir==0)
		{
					 VariableUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), targetAttribute, sourceAttribute).toCharArray();
					 byteTextComponentUnicodeText=VariableUnicodeText;
      Output_IsActive = 1;  
		 for(j=0;j<byteTextComponentUnicodeText.length;j++)
			 	 		 {
			 	 		 	if(byteTextComponentUnicodeText[j]=='\u200c')
			 	 		 	{
			 	 		 		for(k=j;k>0;k--)
			 	 		 		{	
			 	 		 				byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k-1];
			 	 		 				
			 	 		 		}
			 	 		 	byteTextComponentUnicodeText[0]=' ';	
			 	 		 	}
			 	 		 	 
			 	 		}	
			 	 		 				 		 
			 	 		for(j=0;j<byteTextComponentUnicodeText.length-1;j++)
			 	 	   {
			 	 		 		if((byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6' || byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8'|| byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')&&( byteTextComponentUnicodeText[0]==' '))
			 	 		 			{
			 	 		 			for(k=0;k<j-1;k++)
			 	 		 				{
			 	 		 					byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k+1];
			 	 		 				}
			 	 		 			if(byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6')
			 	 		 				byteTextComponentUnicodeText[j]='\ufe81';
			 	 		 				else if(byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8')
			 	 		 					byteTextComponentUnicodeText[j]='\ufe83';
			 	 		 				 
			 	 		 					else if(byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')
			 	 		 						byteTextComponentUnicodeText[j]='\ufe8d';
			 	 		 			byteTextComponentUnicodeText[j-1] ='\ufedd';
			 	 		 			}
			 	 		 		}
		 }
			
		// Shaped source and unshaped target: the text is reordered and then passed to
		// BidiShape.shape.
		if (srcshap==0 && tarshap==1)
						{
							// This compares the raw direction values of the two attributes, not
							// only the derived srcdir and tardir flags.
							if ( sourceAttribute.getAttribute(sourceAttribute.formatedAttributes, 196608L) == targetAttribute.getAttribute(targetAttribute.formatedAttributes, 196608L) )
									{
										byteTextComponentUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), sourceAttribute,targetAttribute).toCharArray();						       
										 if (srcdir==1)
											 {		    																		
												 // The return value of shape is not used, so any
												 // shaping reaches the output only through the array
												 // passed in.
												 shape.shape (BidiTools.generateBidiFlagSet(sourceAttribute),BidiTools.generateBidiFlagSet(targetAttribute),byteTextComponentUnicodeText,null);
																								
												}
										else if (srcdir ==0)
											{
												  // For srcdir 0, the source flag set comes from the
												  // fresh myattr after setAttribute(196608L, 0L), not
												  // from sourceAttribute.
												  myattr.setAttribute(196608L, 0L);
												  shape.shape(BidiTools.generateBidiFlagSet(myattr),BidiTools.generateBidiFlagSet(targetAttribute), byteTextComponentUnicodeText, null);
											}
														
													Output_IsActive = 1;      
											}
					else	
										{
											// Directions differ: a srcdir 1 source is reversed and
											// reordered with its own attributes before shaping;
											// otherwise the text is reordered toward the target
											// and shaped with target flags on both sides.
											if (srcdir==1)
													{
													 Reverse_Buffer(byteTextComponentUnicodeText);
													 byteTextComponentUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), sourceAttribute,sourceAttribute).toCharArray();
													 shape.shape(BidiTools.generateBidiFlagSet(sourceAttribute),BidiTools.generateBidiFlagSet(targetAttribute),byteTextComponentUnicodeText,null);
													}
											else
													{
													 byteTextComponentUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), sourceAttribute,targetAttribute).toCharArray();
													 shape.shape(BidiTools.generateBidiFlagSet(targetAttribute),BidiTools.generateBidiFlagSet(targetAttribute),byteTextComponentUnicodeText,null);
													}
											
													Output_IsActive = 1;
							}
		}
          
	// Unshaped source with srcdir 1 and shaped target with tardir 1: the text is reordered with
	// source attributes on both sides, then gets the same end-padded fix-ups as the srcdir 0,
	// tardir 0 branch.
	if (srcshap==1 && srcdir==1  && tarshap==0 && tardir==1)
	     {
			byteTextComponentUnicodeText= BidiTools.bidiReorder(new String(byteTextComponentUnicodeText), sourceAttribute,sourceAttribute).toCharArray();															
			Output_IsActive = 1; 
			for(j=0;j<byteTextComponentUnicodeText.length;j++)
		 		 {
		 		 	if(byteTextComponentUnicodeText[j]=='\u200c')
		 		 	{
		 		 		for(k=j;k<byteTextComponentUnicodeText.length-1;k++)
		 		 		{	
		 		 				byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k+1];
		 		 		}
		 		 	byteTextComponentUnicodeText[byteTextComponentUnicodeText.length-1]=' ';	
		 		 	}
		 		 	 
		 		}	
		 		 				 		 
		 		for(j=0;j<byteTextComponentUnicodeText.length-1;j++)
		 	 	  {
		 		 		if((byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6'|| byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8'|| byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')&&( byteTextComponentUnicodeText[byteTextComponentUnicodeText.length-1]==' '))
		 		 			{
		 		 			for(k=byteTextComponentUnicodeText.length-1;k>j+1;k--)
		 		 				{
		 		 					byteTextComponentUnicodeText[k]=byteTextComponentUnicodeText[k-1];
		 		 				}
		 		 			if(byteTextComponentUnicodeText[j]=='\ufef5' || byteTextComponentUnicodeText[j]=='\ufef6') 
		 		 				byteTextComponentUnicodeText[j+1]='\ufe81';
		 		 				else if(byteTextComponentUnicodeText[j]=='\ufef7' || byteTextComponentUnicodeText[j]=='\ufef8')
		 		 					byteTextComponentUnicodeText[j+1]='\ufe83';
		 		 				 
		 		 					else if(byteTextComponentUnicodeText[j]=='\ufefb' || byteTextComponentUnicodeText[j]=='\ufefc')
		 		 						byteTextComponentUnicodeText[j+1]='\ufe8d';
		 		 			byteTextComponentUnicodeText[j]='\ufedd';
		 		 			}
		 		 		}
	 }
	
			
	// Identical visual layouts, and implicit text on both sides, need no processing, but the
	// text is still passed through the target converter.
	if ((srcshap==1 && srcdir==tardir  && tarshap==1) || (srcshap==0 && tarshap==0))
	{  Output_IsActive = 1; 
	 }
	/* Convert the result back into the target code page */
	if(Output_IsActive==1)
		{	
			  try {
					// The target converter is found the same way. For example, "8859_8" gives
					// class CharToByteCp8859_8 and method c2bCp8859_8(char[]).
					String Final_Pkg = converterPackage + "CharToByteCp" + targetCodePage;
			String Final_ClassConverter = new String(Final_Pkg);
						
			Class j2AsciiClass = Class.forName(Final_ClassConverter);
			Object final_s_ClassInst = j2AsciiClass.getConstructor(null).newInstance(null);
			Object[] j2AsciiArgs = {byteTextComponentUnicodeText}; /** byteTextComponentUnicodeText : is the main flat buffer */
			Class[] j2AsciiParms = {byteTextComponentUnicodeText.getClass()};
			String final_target_Function = new String("c2bCp"  +  targetCodePage);
				
			Method j2AsciiBuf = j2AsciiClass.getMethod(final_target_Function, j2AsciiParms);
			byte[] outBuffer = (byte[])j2AsciiBuf.invoke(final_s_ClassInst, j2AsciiArgs);
			
			// Only outBuffer.length bytes are overwritten, and any later bytes of textBuffer keep
			// their old values. If outBuffer is longer than textBuffer, arraycopy throws before
			// writing anything, and the catch below only prints the stack trace.
			System.arraycopy(outBuffer, 0, textBuffer, 0, outBuffer.length);
			
			}
		catch(Exception e) {
				e.printStackTrace();
			}	
		}
		else 
		{
			System.out.println("Error: The file transfer has in valid text type and orientation combinations");
		}

	
		return;
	}
		
	
		
/**
 * Reverses buf in place, segment by segment, where segments are separated by a carriage return or
 * by a carriage return plus line feed. The separators keep their positions. For example,
 * "ab\r\ncd" becomes "ba\r\ndc". An empty buffer is left unchanged.
 */
private void Reverse_Buffer( char buf[] )
{
	int ix, startindex, endindex;
	

    startindex = 0;
    endindex = 0;

    // sbuf is taken before any write, so later searches and substrings read the original text.
    // This works because reversing a segment never moves a carriage return.
    String sbuf = new String(buf) ;

    ix = sbuf.indexOf('\r', startindex);

    // Each line, up to a carriage return, is reversed separately
    while ( ix != -1 ) {
    	endindex = ix;
        // An empty segment, such as two carriage returns in a row, is skipped.
        if (endindex -  startindex > 0 ) {
        	String st =  sbuf.substring(startindex,endindex);
        	
        	
        	StringBuffer sb = new StringBuffer(st);
        	sb.reverse();
            sb.getChars(0,endindex-startindex,buf,startindex);
        }
        //  The carriage return stays in place, and so does a line feed
        //  directly following it.
        if (( ix + 1 < buf.length ) && (buf[ix+1] == '\n')) {
        	startindex = ix+2;
        } else { 
        	startindex = ix+1;
        }
                 
         if (startindex < buf.length)
          ix = sbuf.indexOf('\r', startindex);
        else
            ix = -1;
    }
    // The text after the last separator, or the whole buffer if it has no carriage return, is
    // reversed here. For "ab\r\ncd", startindex is 4, so "cd" becomes "dc".
    if ( (ix == -1) && (startindex < buf.length) ) {
    	endindex = buf.length;
        String st =  sbuf.substring(startindex,endindex);
        StringBuffer sb = new StringBuffer(st);
        sb.reverse();
        sb.getChars(0,buf.length-startindex,buf,startindex);
    }
    return;
	}

}
