/*
 * Turns a trimmed text value into EAN-128 bar patterns and a human-readable line, using a private
 * EAN128LogicImpl subclass built with fixed settings. encode feeds each symbol value, then a check
 * value and a stop, into an EAN128BarSetHandler, and returns its collected bar sets as an array
 * with the text. buildHumanReadableMsg only sets the message and reads the text back.
 */
package kd.bos.print.core.model.widget.barcode.painter;

import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.print.core.model.widget.barcode.ean128.EAN128BarSetHandler;
import kd.bos.print.core.model.widget.barcode.ean128.EAN128LogicImpl;

import org.jbarcode.encode.BarSet;

public class EAN128Utils {

	public static Tuple<BarSet[], String> encode(String value) {
		try {
			// A null value fails here, and the catch below rewraps it, like any other exception,
			// in a RuntimeException.
			value = value.trim();
			InternalEAN128LogicImpl ean128gen = new InternalEAN128LogicImpl();
			EAN128BarSetHandler logicHandler = new EAN128BarSetHandler();
			ean128gen.generateBarcodeLogic(logicHandler, value);
			List<BarSet> barSets = logicHandler.getBarSets();
			String humanReadableMsg = ean128gen.getHumanReadableMsg();
			return Tuple.create(barSets.toArray(new BarSet[0]), humanReadableMsg);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String buildHumanReadableMsg(String value) {
		value = value.trim();
		InternalEAN128LogicImpl ean128gen = new InternalEAN128LogicImpl();
		return ean128gen.buildHumanReadableMsg(value);
	}

	private static class InternalEAN128LogicImpl extends EAN128LogicImpl {
		private final static char DEFAULT_GROUP_SEPARATOR = 'F';
		private final static char groupSeparator = DEFAULT_GROUP_SEPARATOR;
		public InternalEAN128LogicImpl() {
			super(true, true, groupSeparator);
		}
		public void generateBarcodeLogic(EAN128BarSetHandler logicHandler, String message) {

			int[] encodedMessage = this.getEncodedMessage(message);

			for (int j : encodedMessage) {
				this.encodeChar(logicHandler, j);
			}

			// The first value counts once, each later value is multiplied by its index, and the
			// sum is reduced mod 103; values 105, 2, 3 give 105 + 2 + 6 = 113, so 10 is encoded
			// before the stop.
			int checksum = encodedMessage[0];

			for (int i = 1; i < encodedMessage.length; ++i) {
				checksum += i * encodedMessage[i];
			}

			checksum %= 103;
			this.encodeChar(logicHandler, checksum);
			this.encodeStop(logicHandler);

		}

		public String buildHumanReadableMsg(String message) {
			setMessage(message);
			return getHumanReadableMsg();
		}
	}
}
