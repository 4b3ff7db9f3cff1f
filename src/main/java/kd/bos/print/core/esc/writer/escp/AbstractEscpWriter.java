/*
 * Base for writers that send one block to the printer stream. write skips null blocks, positions
 * the print head with movePosition, and then hands the block to the subclass's writeBlock. Offsets
 * and coordinates arrive in tenths of a millimetre and are converted to 1/360-inch units before
 * they are written.
 */
package kd.bos.print.core.esc.writer.escp;

import java.io.IOException;
import java.io.OutputStream;

import kd.bos.print.core.esc.EscPos;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.EscUtil;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.writer.EscWriter;

/**
 * escp writer
 */
public abstract class AbstractEscpWriter<T extends EBlock> implements EscWriter<EBlock>, EscPosConst
{
	protected final EscPos escPos;
	
	protected final OutputStream outputStream;
	
	public AbstractEscpWriter(EscPos escPos)
	{
		this.escPos = escPos;
		this.outputStream = escPos.getOutputStream();
	}
	
	/**
	 * The block must be of the subclass's type T, because the cast is unchecked; any other block
	 * type fails with ClassCastException when writeBlock is entered.
	 */
	public void write(EBlock block) throws IOException
	{
		if (block == null)
		{
			return;
		}
		movePosition(block);
		writeBlock((T)block);
	}
	
	/**
	 * set print position
	 */
	protected void movePosition(EBlock block) throws IOException
	{
		// A top offset that converts to a positive value gives a relative move, and y is ignored.
		// A zero or negative offset falls back to the absolute y, which is written only when it is
		// positive.
		int trd = block.getTrd();
		trd = mm2moveUnit(trd);
		if (trd > 0)
		{
			outputStream.write(EscUtil.moveBottom(trd));
		}
		else
		{
			int y = block.getY();
			if (y > 0)
			{
				y = mm2moveUnit(y);
				outputStream.write(EscUtil.fixYPosition(y));
			}
		}
		
		int lrd = block.getLrd();
		if (lrd > 0)
		{
			lrd = mm2moveUnit(lrd);
			if (lrd > 0)
			{
				outputStream.write(EscUtil.moveRight(lrd));
			}
			else if (lrd < 0)
			{
				outputStream.write(EscUtil.moveLeft(-1 * lrd));
			}
		}
		else
		{
			int x = block.getX();
			if (x > 0)
			{
				x = mm2moveUnit(x);
				outputStream.write(EscUtil.fixXPosition(x));
			}
		}
	}
	
	/**
	 * 0.1mm to 1/360 inch units
	 */
	private int mm2moveUnit(int mm)
	{
		// Divides by 254 tenths of a millimetre per inch and multiplies by 360, truncating toward
		// zero: 254 gives 360 and 100 gives 141.
		return (int)((((double)mm / (double)254) * (double)360));
	}
	
	protected abstract void writeBlock(T block) throws IOException;
}
