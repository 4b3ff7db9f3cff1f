/*
 * Turns an EPage into one printer byte stream. write sends the page setup from initPage, then each
 * block through a writer chosen by its type, then the page end. Each writer is a fresh
 * AbstractEscpWriter subclass, so every block is positioned before its content is written. Text,
 * table rows and their styling all go through writeETextWithStyle and parseStyle. Bytes go partly
 * through escPos.write and partly through the stream taken from escPos.getOutputStream.
 */
package kd.bos.print.core.esc.writer.escp;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.esc.EscPos;
import kd.bos.print.core.esc.EscPosConst;
import kd.bos.print.core.esc.model.EBarcode;
import kd.bos.print.core.esc.model.EBlock;
import kd.bos.print.core.esc.model.EImage;
import kd.bos.print.core.esc.model.EPage;
import kd.bos.print.core.esc.model.ETable;
import kd.bos.print.core.esc.model.EText;
import kd.bos.print.core.esc.model.ETextLine;
import kd.bos.print.core.esc.writer.EscWriter;
import kd.bos.print.core.esc.writer.ImageEscWriter;

public final class PageEscpWriter implements EscWriter, EscPosConst
{
	private static final Log log = LogFactory.getLog(PageEscpWriter.class);
	
	private final EscPos escPos;
	
	public PageEscpWriter(EscPos escPos)
	{
		this.escPos = escPos;
	}
	
	public void write(EPage page)
	{
		// A null page or a page without blocks produces no output at all, not even the
		// initialization.
		if ((page == null) || (CollectionUtils.isEmpty(page.getBlocks())))
		{
			return;
		}
		try
		{
			initPage(page);
			convertPageChild(page);
			endPage();
		}
		catch (Exception e)
		{
			log.error(e);
		}
	}
	
	private void convertPageChild(EPage page)
		throws IOException
	{
		// Blocks are written in list order, and null entries are skipped; the type checks run in
		// the order text, table, image, barcode.
		for (EBlock eBlock : page.getBlocks())
		{
			if (eBlock == null)
			{
				continue;
			}
			
			EscWriter<EBlock> escpWriter;
			
			if ((eBlock instanceof EText))
			{
				escpWriter = new AbstractEscpWriter<EText>(this.escPos)
				{
					public void writeBlock(EText block) throws IOException
					{
						String text = block.getText();
						if (text == null)
						{
							return;
						}
						// Each text block is preceded by the same fixed three-byte command.
						outputStream.write(27);
						outputStream.write(51);
						outputStream.write(25);
						writeETextWithStyle(outputStream, block);
					}
				};
			}
			else
			{
				if ((eBlock instanceof ETable))
				{
					escpWriter = new AbstractEscpWriter<ETable>(escPos)
					{
						public void writeBlock(ETable table)
							throws IOException
						{
							if (table == null)
							{
								return;
							}
							List<ETextLine> rows = table.getRows();
							if (rows == null)
							{
								return;
							}
							// The table's line spacing is the parameter of this three-byte command
							// and of the two commands written after the rows.
							outputStream.write(27);
							outputStream.write(51);
							outputStream.write(table.getLineSpacing());
							escPos.write(28);
							escPos.write(118);
							escPos.write(1);
							for (int i = 0; i < rows.size(); i++)
							{
								ETextLine row = rows.get(i);
								if (row == null)
								{
									continue;
								}
								// Each row is an EBlock, so it is placed by its own offsets or
								// coordinates before its texts are written.
								movePosition(row);
								for (EText text : row.getTexts())
								{
									writeETextWithStyle(outputStream, text);
								}
								// Every row except the last ends with a line feed byte. The last
								// row ends with a three-byte command carrying the line spacing
								// instead, so if the last row is null that command is never
								// written.
								if (i == rows.size() - 1)
								{
									outputStream.write(27);
									outputStream.write(74);
									outputStream.write(table.getLineSpacing());
								}
								else
								{
									outputStream.write(10);
								}
							}
							// One three-byte command is written per entry in rows, null rows
							// included; for three rows it is written three times.
							for (int i = 0; i < rows.size(); i++)
							{
								outputStream.write(27);
								outputStream.write(106);
								outputStream.write(table.getLineSpacing());
							}
						}
					};
				}
				else
				{
					if ((eBlock instanceof EImage))
					{
						escpWriter = new AbstractEscpWriter<EImage>(escPos)
						{
							public void writeBlock(EImage image)
								throws IOException
							{
								byte[] bytes = ImageEscWriter.BitImageParser.getEscpBytes(image);
								outputStream.write(bytes, 0, bytes.length);
							}
						};
					}
					else
					{
						if (!(eBlock instanceof EBarcode))
						{
							// Block types that match none of the checks are logged and skipped,
							// and the page continues.
							log.info(String.format("not support this kind of block [%s]",
									new Object[] {eBlock.getClass().toString()}));
							
							continue;
						}
						escpWriter = new AbstractEscpWriter<EBarcode>(escPos)
						{
							public void writeBlock(EBarcode block) throws IOException
							{
								String barcode = block.getText();
								if (barcode == null)
								{
									return;
								}
								outputStream.write(27);
								outputStream.write(97);
								// The alignment byte is the ordinal of the block's align enum
								// constant.
								outputStream.write(block.getAlign().ordinal());
								// getBytes uses the platform default charset, unlike text blocks,
								// which use their own charset name.
								byte[] bytes = barcode.getBytes();
								// Length and height are each split into low and high bytes. A
								// 10-byte barcode gives cmdLen 16, so n1 is 16 and n2 is 0; a
								// height of 300 gives v1 44 and v2 1.
								int cmdLen = bytes.length + 6;
								int n1 = cmdLen & 0xFF;
								int n2 = (cmdLen & 0xFF00) >> 8;
								int height = block.getHeight();
								int v1 = height & 0xFF;
								int v2 = (height & 0xFF00) >> 8;
								int c = 4;
								// The flag byte is 4, or 6 when the HRI position is
								// NotPrinted_Default.
								if (block.getHriPosition() == BarCodeHRIPosition.NotPrinted_Default)
								{
									c += 2;
								}
								outputStream.write(27);
								outputStream.write(40);
								outputStream.write(66);
								outputStream.write(n1);
								outputStream.write(n2);
								outputStream.write(block.getSystem().escpCode);
								outputStream.write(2);
								outputStream.write(3);
								outputStream.write(v1);
								outputStream.write(v2);
								outputStream.write(c);
								outputStream.write(bytes, 0, bytes.length);
							}
						};
					}
				}
			}
			escpWriter.write(eBlock);
		}
	}
	
	private void endPage()
		throws IOException
	{
		// Ends the page with ASCII line feed and form feed.
		this.escPos.write(10);
		this.escPos.write(12);
	}
	
	private void initPage(EPage page)
		throws IOException
	{
		// The page length is computed with the same 254-to-360 conversion as the block offsets. A
		// height of 2970 gives 4209, written as low byte 113 and high byte 16.
		this.escPos.initializePrinter();
		this.escPos.write(27);
		this.escPos.write(40);
		this.escPos.write(85);
		this.escPos.write(1);
		this.escPos.write(0);
		this.escPos.write(10);
		this.escPos.write(27);
		this.escPos.write(40);
		this.escPos.write(67);
		this.escPos.write(2);
		this.escPos.write(0);
		int pageHeight = page.getHeight();
		int n = (int)(pageHeight / 254.0D * 360.0D);
		this.escPos.write(n & 0xFF);
		this.escPos.write((n & 0xFF00) >> 8);
		this.escPos.write(28);
		this.escPos.write(38);
	}
	
	/**
	 * Splits the text at start and end: "ABCDE" with start 1 and end 3 writes "A", the style
	 * bytes, "BC", the base style bytes, then "DE". start must not exceed end and end must not
	 * exceed the length, or substring throws. An unknown charset name throws an IOException, which
	 * write logs.
	 */
	private void writeETextWithStyle(OutputStream outputStream, EText eText)
		throws IOException
	{
		String charsetName = eText.getCharsetName();
		int start = eText.getStart();
		int end = eText.getEnd();
		String originText = eText.getText();
		if (start > 0)
		{
			byte[] startBytes = originText.substring(0, start).getBytes(charsetName);
			outputStream.write(startBytes, 0, startBytes.length);
		}
		boolean withEscpStyle = eText.isWithEscpStyle();
		if (withEscpStyle)
		{
			outputStream.write(
					parseStyle(eText.getFontWidth(), eText.getFontHeight(), eText.getUnderline(), eText.isBold()));
		}
		byte[] styleBytes = originText.substring(start, end).getBytes(charsetName);
		outputStream.write(styleBytes, 0, styleBytes.length);
		// The reset keeps the font width and height but turns off underline and bold, so only the
		// middle part is underlined or bold.
		if (withEscpStyle)
		{
			outputStream.write(parseBaseStyle(eText.getFontWidth(), eText.getFontHeight()));
		}
		if (end < originText.length())
		{
			byte[] endBytes = originText.substring(end).getBytes(charsetName);
			outputStream.write(endBytes, 0, endBytes.length);
		}
	}
	
	private byte[] parseBaseStyle(FontSize fontWidth, FontSize fontHeight)
	{
		return parseStyle(fontWidth, fontHeight, Underline.None_Default, false);
	}
	
	/**
	 * Builds five bytes: a two-byte prefix, a flag byte, and a two-byte bold on or off command.
	 * The flag byte adds 4 for double width, 8 for double height and 128 for any underline. Double
	 * width with underline gives 132, stored as the signed byte -124.
	 */
	private byte[] parseStyle(FontSize fontWidth, FontSize fontHeight, Underline underline, boolean bold)
	{
		int n = 0;
		int offset = 1;
		if (fontWidth == FontSize._2)
		{
			n += (offset << 2);
		}
		if (fontHeight == FontSize._2)
		{
			n += (offset << 3);
		}
		if (underline != Underline.None_Default)
		{
			n += (offset << 7);
		}
		byte[] result = new byte[5];
		result[0] = 28;
		result[1] = 33;
		result[2] = (byte)n;
		if (bold)
		{
			result[3] = 27;
			result[4] = 69;
		}
		else
		{
			result[3] = 27;
			result[4] = 70;
		}
		return result;
	}
}
