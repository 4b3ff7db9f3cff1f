/*
 * Barcode painter cell that, before painting, turns its bounds a quarter turn about their center
 * when the config's "rotate" entry is 90 or 270; updateView installs the barcode view.
 */
package kd.bos.print.core.model.ui.component;

import java.util.Map;

import kd.bos.print.core.model.ui.view.BarcodeCellView;

public class BarCodeCell extends PainterCell {

	private Map config;

	/**
	 * Set once the swap is done, so repeated beforePainting calls don't swap back.
	 */
	private boolean rotated;
	
	public BarCodeCell(){
	}
	
	
	public Map getConfig() {
		return config;
	}
	
	public void setConfig(Map config) {
		this.config = config;
	}
	
	@Override
	public void beforePainting() {
		if (this.config == null){
			return;
		}
		Integer rotate = (Integer)this.config.get("rotate");
		
		if (rotate == null || (rotate != 90 && rotate !=270)) {
			return;
		} else {
			if (this.rotated) {
				return;
			}
			this.rotated = true;
			// rotate around the center: swap width and height
			float xCenter = this.x + this.width/2;
			float yCenter = this.y + this.height/2;
			
			// Example: x=0, y=0, width=100, height=20 gives center (50,10), so new x=40, y=-40,
			// width=20, height=100.
			float oriX = xCenter - this.height/2;
			float oriY = yCenter - this.width/2;
			
			this.x = oriX;
			this.y = oriY;
			
			float tempHeight = this.height;
			this.height = this.width;
			this.width = tempHeight;
		}
	}
	
	@Override
	public void updateView() {
		setPainterView(BarcodeCellView.createPainterView());
	}

}
