/*
 * Renders a Variant as text by walking the node list, replacing each general placeholder with a
 * plain-text form of the value and copying other nodes' text; it also reports the last repeat-char
 * node's index.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.math.BigDecimal;
import java.util.ArrayList;

import kd.bos.print.core.ctrl.common.variant.Util;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.kdf.util.CtrlFormatUtilities;

class GeneralFormat extends SimpleFormat
{	
	/**
	 * Shared instance whose node list holds just the general placeholder, filled by the static
	 * block.
	 */
	static final GeneralFormat defaultInstance = new GeneralFormat();
	
	static
	{
		defaultInstance._nodes = new ArrayList<>();
		defaultInstance._nodes.add(Node.General);
	}
	
	@Override
	public FormatResult format(Variant var, boolean parse)
	{
		if(var == null)
		{
			return FormatResult.NullResult;
		}
		
		String likelyValue = getLikelyValue(var);
		
		StringBuilder sb = new StringBuilder();
		int repeatIndex = -1;
		int size = _nodes.size();
		for(int i=0; i<size; i++)
		{
			Node node = (Node)_nodes.get(i);
			// type 26: general placeholder, type 24: repeat char
			if(node.getType() == 26)
				sb.append(likelyValue);
			else
				sb.append(node.getText());
			// Each later repeat node overwrites the index, so the last one wins; -1 means none.
			if(node.getType() == 24)
				repeatIndex = i;
		}
		String result = sb.toString();
		return new FormatResult(result,repeatIndex);
	}
	
	/**
	 * Returns the plain text form of the value, with decimals limited to 15 places.
	 */
	String getLikelyValue(Variant var)
	{
		String ret = null;
		
		int vt = var.getVt();
		// type 10: decimal
		if(vt == 10)
		{
		    BigDecimal bd = (BigDecimal)var.getValue();
		    // A scale of 20, say, is rounded half-up to 15 places before reduceScale runs.
		    if(bd.scale()>15)
		    {
		        Variant var_tmp = new Variant(bd.setScale(15, BigDecimal.ROUND_HALF_UP),10);
		        Util.reduceScale(var_tmp);
		        ret = var_tmp.toString();
		    }
		    else
		    {
		        ret = Util.bigDecimalToPlainString(bd);
		    }
			// The dot becomes the configured decimal separator only after the string is built.
			ret = ret.replace('.', CtrlFormatUtilities.getDecimalFormatSymbols().getDecimalSeparator());
		}
		else if(var.isDate())
		{
			ret = Formats.getFormat("yyyy-mm-dd").format(var).toString();
		}
		else
		{
			ret = var.toString();
		}
		
		return ret;
	}
	
	@Override
	public FormatResult format4Print(Variant obj, boolean parse)
	{
		// Print formatting ignores the value and always returns the empty result.
		return FormatResult.EmptyResult;
	}
}
