/*
 * Formats a number as a fraction following the parsed pattern nodes in _nodes. format turns the
 * value into a non-negative BigDecimal and chooses a denominator, either by searching for the
 * closest fraction or by taking a fixed one from the pattern. getNumer and getDenom then write the
 * two halves around a literal '/'. The setters must be called before format, and the result
 * carries the index of a repeat character, if any.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.math.BigDecimal;

import kd.bos.print.core.ctrl.common.variant.SyntaxErrorException;
import kd.bos.print.core.ctrl.common.variant.Variant;

class FractionFormat extends SimpleFormat
{
	void setHasSign(boolean b)
	{
		_hasSign = b;
	}
	
	boolean hasSign()
	{
		return _hasSign;
	}
	
	void setFractionIndex(int fi)
	{
		_fractionIndex = fi;
	}
	
	void setSureDenom(boolean b)
	{
		_sureDenom = b;
	}
	
	void setDenomPattern(final String denomP)
	{
		_denomPattern = denomP;
	}

	void setNumerPattern(final String numerP)
	{
		_numerPattern = numerP;
	}
	
	/**
	 * Returns NullResult for null input and for values that are neither numbers nor dates unless
	 * parse is set. A swallowed SyntaxErrorException also leaves bg null and gives NullResult. The
	 * digits use the absolute value, and a minus sign is written only when hasSign is set.
	 */
	@Override
	public FormatResult format(Variant var, boolean parse)
	{
		if(var == null)
		{
			return FormatResult.NullResult;
		}

		BigDecimal bg = null;
		try
		{
			if(parse ||var.isNumber() || var.isDate())
			{
				bg = var.toBigDecimal();
			}
		}
		catch(SyntaxErrorException e)
		{
		}
		if(bg == null)
			return FormatResult.NullResult;
			
		boolean minus = bg.signum()<0;
		bg = bg.abs();
		
		String denom;
		String numer;
		if(!_sureDenom)
		{
			// Tries denominators 1 to 10^n - 1, where n is the denominator pattern length, keeping
			// the one whose rounded numerator lies closest and stopping at the first exact fit.
			// For example, 0.75 with n = 1 is off by 0.25 at i=1 and exact at i=4, giving 3/4.
			// Whole parts stay in the numerator, so 1.5 gives 3/2.
			int maxDenom = (int)Math.pow(10, _denomPattern.length());
			double value = bg.doubleValue();
			int rightDenom = 0;
			int rightNumer = 0;
			double rightDelta = 1;
			double minDelta = 0;
			double delta;
			for(int i=1; i<maxDenom; i++)
			{
				double dNumer = i * value;
				int iNumer = (int)Math.round(dNumer);
				delta = Math.abs(dNumer - iNumer);
				if(delta == minDelta)
				{
					rightDenom = i;
					rightNumer = iNumer;
					break;
				}
				else if(delta<rightDelta)
				{
					rightDelta = delta;
					rightDenom = i;
					rightNumer = iNumer;
				}
			}
			denom = String.valueOf(rightDenom);
			numer = String.valueOf(rightNumer);
		}
		else
		{
			denom = _denomPattern;
			// A fixed denominator truncates value times denominator, so 0.3 with 8 gives 2/8.
			numer = bg.multiply(new BigDecimal(denom)).toBigInteger().toString();
		}
		
		StringBuilder sb = new StringBuilder();
		if(hasSign() && minus)
			sb.append('-');
		int repeatIndex = getNumer(sb, numer);
		sb.append('/');
		int repeatIndex2 = getDenom(sb, denom);
		
		// The numerator's repeat position takes precedence over the denominator's.
		if(repeatIndex == -1)
			repeatIndex = repeatIndex2;
			
		String result = sb.toString();
		return new FormatResult(result,repeatIndex);
	}
	
	/**
	 * Fills digit slots right to left from the numerator's last digit, building the text backwards
	 * and reversing it at the end. The leftmost slot takes all remaining digits, so a long
	 * numerator is never cut. Slots left without digits become a space (type 2), a zero (type 0)
	 * or nothing, and literal text is pre-reversed so it reads correctly after the final reverse.
	 */
	private int getNumer(StringBuilder toAppend, String numer)
	{	
		StringBuilder numerString = new StringBuilder();
		
		int repeatIndex = -1;
		int numIndex = numer.length()-1;
		int patternIndex = _numerPattern.length()-1;
		for(int i=_fractionIndex-1;i>=0; i--)
		{
		    Node node = (Node)_nodes.get(i);
		    if(node.isNumber())
		    {
		        if(numIndex>=0)
		        {
		            if(patternIndex<=0)
		            {
		                for(int j=numIndex; j>=0; j--)
		                {
		                    numerString.append(numer.charAt(j));
		                }
		                numIndex = -1;
		            }
		            else
		            {
		                char c = numer.charAt(numIndex);
		                if(c == ',')
		                {
		                    numerString.append(c);
		                    numIndex--;
		                }
		                numerString.append(numer.charAt(numIndex));
		                numIndex--;
		                
		                patternIndex--;
		            }
		        }
		        else
		        {
		            // type 2: space placeholder, type 0: zero placeholder
		            if(node.getType() == 2)
		            {
		                numerString.append(' ');
		            }
		            else if(node.getType() == 0)
		            {
		                numerString.append('0');
		            }
		        }
		    }
		    else if(node.getType() == 24)
		    {
		        numerString.append(node.getText());
				repeatIndex = numerString.length()-1;
		    }
		    else
		    {		        
		        numerString.append(new StringBuilder(node.getText()).reverse());
		    }
		}
		numerString.reverse();

		// Maps the position in the reversed buffer to its position in the final string, offset by
		// the text already in toAppend.
		if(repeatIndex!=-1)
			repeatIndex = numerString.length()-1-repeatIndex+toAppend.length();
			
		toAppend.append(numerString);

		return repeatIndex;
	}
	
	private int getDenom(StringBuilder toAppend, String denom)
	{
		StringBuilder denomString = new StringBuilder();
		
		int repeatIndex = -1;
		// With a fixed denominator, the nodes after the separator are copied as written.
		if(_sureDenom)
		{
		    for(int i=_fractionIndex+1; i<_nodes.size(); i++)
			{
			    Node node = (Node)_nodes.get(i);
		        denomString.append(new StringBuilder(node.getText()));
				if(node.getType() == 24)
					repeatIndex = denomString.length() - 1;
			}
		    toAppend.append(denomString);
		}
		else
        {
			// Denominator digits are taken from the first character onward, and digit slots beyond
			// its length are padded with a space or zero as in getNumer.
			int numIndex = 0;
			for(int i=_nodes.size()-1;i>=_fractionIndex+1; i--)
			{
			    Node node = (Node)_nodes.get(i);
			    if(node.isNumber())
			    {
			        if(numIndex<denom.length())
			        {
			            denomString.append(denom.charAt(numIndex));
			            numIndex++;
			        }
			        else
			        {
			            if(node.getType() == 2)
			            {
			                denomString.append(' ');
			            }
			            else if(node.getType() == 0)
			            {
			                denomString.append('0');
			            }
			        }
			    }
			    else if(node.getType() == 24)
			    {
			        denomString.append(node.getText());
			        repeatIndex = denomString.length()-1;
			    }
			    else
			    {			        
			        denomString.append(new StringBuilder(node.getText()));
			    }
			}

			if(repeatIndex!=-1)
				repeatIndex = (denomString.length()-1)-repeatIndex+toAppend.length();
			
			toAppend.append(denomString);
        }

		return repeatIndex;
	}
	
	@Override
	public FormatResult format4Print(Variant obj, boolean parse)
	{
		return FormatResult.EmptyResult;
	}
	
	/**
	 * Index in _nodes of the separator node: nodes before it form the numerator and nodes after it
	 * the denominator.
	 */
	private int _fractionIndex;
	private boolean _hasSign;
	private String _numerPattern;
	private String _denomPattern;
	private boolean _sureDenom;
}
