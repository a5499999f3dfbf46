/*
 * Swing slider that keeps a print preview's font size in step both ways: moving it sends the value
 * to the preview, and every repaint pulls the preview's current size back in.
 */
package com.ibm.javart.forms.tui;

import java.awt.Graphics;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FontSlider extends JSlider {
	
	private static final long serialVersionUID = 70L;
	final Tui3270PrintPreview prevwind;

	public FontSlider( Tui3270PrintPreview prevwind) {
	
		super();
		
		this.prevwind = prevwind;
	
		setMinimum(1);
		
		setMaximum(prevwind.getMaxFontSize());

		addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e){
				FontSlider.this.prevwind.setFontSize(FontSlider.this.getValue());
			}
		
		});
	}

	/**
	 * Re-reading the size here lets the slider follow changes made elsewhere; if the value
	 * differs, the listener writes that same size back to the preview.
	 */
	protected void paintComponent( Graphics g ) {
	
		updateValue();
		
		super.paintComponent( g );
	}
	
	public void updateValue()
	{
		setValue(prevwind.getFontSize());
	}
}
