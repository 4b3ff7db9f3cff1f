/*
 * Builds a fixed set of named 8-byte fill patterns while the class initializes. Each pattern is
 * registered in a list, whose position becomes its ID, and in a map keyed by lower-cased name.
 * Lookups by index or by name read these two shared collections. The constructor turns each int
 * row into the stored bytes, either copied as is or bit-inverted. Both collections are declared
 * above the constants because static fields initialize in textual order.
 */
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.ArrayList;
import java.util.HashMap;

public class Pattern {
	/**
	 * Maps lower-cased names to patterns without generics. A later pattern with the same
	 * lower-cased name would replace the earlier entry here, while both stay in the list.
	 */
	private final static HashMap _patterns = new HashMap();
	/**
	 * Creation order defines the IDs: None is 0, Solid is 1, and so on down the declarations.
	 */
	private static ArrayList _aPatterns = new ArrayList();
 
	public final static Pattern None = createPattern("None", true, new int[]{0,0,0,0,0,0,0,0});
	/**
	 * Uses the same row and XOR flag as None, so both store identical bytes and differ only in
	 * name and ID.
	 */
	public final static Pattern Solid = createPattern("Solid", true, new int[]{0,0,0,0,0,0,0,0});
	public final static Pattern Percent5 = createPattern("Percent5", true, new int[]{64,0,0,0,4,0,0,0});
	public final static Pattern Percent50 = createPattern("Percent50", true, new int[]{85,170,85,170,85,170,85,170});
	public final static Pattern LightDownwardDiagonal = createPattern("LightDownwardDiagonal", true, new int[]{68,34,17,136,68,34,17,136});
	public final static Pattern LightVertical = createPattern("LightVertical", true, new int[]{17,17,17,17,17,17,17,17});
	public final static Pattern DashedDownwardDiagonal = createPattern("DashedDownwardDiagonal", true, new int[]{0,0,136,68,34,17,0,0});
	public final static Pattern ZigZag = createPattern("ZigZag", true, new int[]{24,36,66,129,24,36,66,129});
	public final static Pattern Divot = createPattern("Divot", true, new int[]{32,64,32,0,4,2,4,0});
	public final static Pattern SmallGrid = createPattern("SmallGrid", true, new int[]{17,17,17,255,17,17,17,255});
	public final static Pattern Percent10 = createPattern("Percent10", true, new int[]{8,0,128,0,8,0,128,0});
	public final static Pattern Percent60 = createPattern("Percent60", true, new int[]{136,85,34,85,136,85,34,85});
	public final static Pattern LightUpwardDiagonal = createPattern("LightUpwardDiagonal", true, new int[]{17,34,68,136,17,34,68,136});
	public final static Pattern LightHorizontal = createPattern("LightHorizontal", true, new int[]{0,0,0,255,0,0,0,255});
	public final static Pattern DashedUpwardDiagonal = createPattern("DashedUpwardDiagonal", true, new int[]{0,0,17,34,68,136,0,0});
	public final static Pattern Wave = createPattern("Wave", true, new int[]{48,74,129,0,48,74,129,0});
	public final static Pattern DottedGrid = createPattern("DottedGrid", true, new int[]{170,0,128,0,128,0,128,0});
	public final static Pattern LargeGrid = createPattern("LargeGrid", true, new int[]{255,0,128,0,128,0,128,0});
	public final static Pattern Percent20 = createPattern("Percent20", true, new int[]{0,136,0,34,0,136,0,34});
	/**
	 * Passes false, so its stored bytes are the bitwise complement of the same row that Percent25
	 * passes with true. Percent75 below is stored inverted the same way.
	 */
	public final static Pattern Percent70 = createPattern("Percent70", false, new int[]{136,34,136,34,136,34,136,34});
	public final static Pattern DarkDownwardDiagonal = createPattern("DarkDownwardDiagonal", true, new int[]{102,51,153,204,102,51,153,204});
	public final static Pattern NarrowHorizontal = createPattern("NarrowHorizontal", true, new int[]{85,85,85,85,85,85,85,85});
	public final static Pattern DashedHorizontal = createPattern("DashedHorizontal", true, new int[]{0,15,0,0,0,240,0,0});
	public final static Pattern DiagonalBrick = createPattern("DiagonalBrick", true, new int[]{3,132,72,48,32,64,128,1});
	public final static Pattern DottedDiamond = createPattern("DottedDiamond", true, new int[]{0,32,0,136,0,34,0,136});
	public final static Pattern SmallCheckerBoard = createPattern("SmallCheckerBoard", true, new int[]{204,204,51,51,204,204,51,51});
	public final static Pattern Percent25 = createPattern("Percent25", true, new int[]{136,34,136,34,136,34,136,34});
	public final static Pattern Percent75 = createPattern("Percent75", false, new int[]{0,68,0,136,0,68,0,136});
	public final static Pattern DarkUpwardDiagonal = createPattern("DarkUpwardDiagonal", true, new int[]{204,153,51,102,204,153,51,102});
	public final static Pattern NarrowVertical = createPattern("NarrowVertical", true, new int[]{0,255,0,255,0,255,0,255});
	public final static Pattern DashedVertical = createPattern("DashedVertical", true, new int[]{8,8,8,8,128,128,128,128});
	public final static Pattern HorizontalBrick = createPattern("HorizontalBrick", true, new int[]{16,16,16,255,1,1,1,255});
	public final static Pattern Shingle = createPattern("Shingle", true, new int[]{192,33,18,12,3,128,64,64});
	public final static Pattern LargeCheckerBoard = createPattern("LargeCheckerBoard", true, new int[]{240,240,240,240,15,15,15,15});
	public final static Pattern Percent30 = createPattern("Percent30", true, new int[]{68,170,17,170,68,170,17,170});
	/**
	 * Same row as Percent10 but with false, so its stored bytes are the complement of Percent10's.
	 */
	public final static Pattern Percent80 = createPattern("Percent80", false, new int[]{8,0,128,0,8,0,128,0});
	public final static Pattern WideDownwardDiagonal = createPattern("WideDownwardDiagonal", true, new int[]{131,193,224,112,56,28,14,7});
	public final static Pattern DarkVertical = createPattern("DarkVertical", true, new int[]{102,102,102,102,102,102,102,102});
	public final static Pattern SmallConfetti = createPattern("SmallConfetti", true, new int[]{128,4,32,1,16,2,64,8});
	public final static Pattern Weave = createPattern("Weave", true, new int[]{138,68,168,17,130,68,42,17});
	public final static Pattern Trellis = createPattern("Trellis", true, new int[]{102,255,153,255,102,255,153,255});
	public final static Pattern OutlinedDiamond = createPattern("OutlinedDiamond", true, new int[]{34,20,8,20,34,65,128,65});
	public final static Pattern Percent40 = createPattern("Percent40", true, new int[]{170,81,170,85,170,21,170,85});
	public final static Pattern Percent90 = createPattern("Percent90", true, new int[]{0,0,16,0,0,0,1,0});
	public final static Pattern WideUpwardDiagonal = createPattern("WideUpwardDiagonal", true, new int[]{112,224,193,131,7,14,28,56});
	public final static Pattern DarkHorizontal = createPattern("DarkHorizontal", true, new int[]{0,0,255,255,0,0,255,255});
	public final static Pattern LargeConfetti = createPattern("LargeConfetti", true, new int[]{48,177,141,12,192,216,27,3});
	public final static Pattern Plaid = createPattern("Plaid", true, new int[]{85,170,30,30,30,30,85,170});
	public final static Pattern Sphere = createPattern("Sphere", true, new int[]{227,227,221,38,62,62,221,98});
	public final static Pattern SolidDiamond = createPattern("SolidDiamond", true, new int[]{0,8,28,62,127,62,28,8});

	public static Pattern getPattern(int index) {
		Pattern ptn = None;
		// Any index outside the list, including a negative one, falls back to None rather than
		// failing.
		if (index >= 0 && index < _aPatterns.size()) {
			ptn = (Pattern) _aPatterns.get(index);
		}
		return ptn;
	}

	public static Pattern getPattern(String name) {
		// An unknown name returns null, and a null name throws on toLowerCase.
		return (Pattern) (Pattern) _patterns.get(name.toLowerCase());
	}

	static Pattern createPattern(String name, boolean bXOR, int[] data) {
		// The ID is read before the add, so it equals the pattern's list position and
		// getPattern(index) with that ID returns it.
		Pattern ptn = new Pattern(name, _aPatterns.size(), bXOR, data);
		_aPatterns.add(ptn);
		_patterns.put(name.toLowerCase(), ptn);
		return ptn;
	}

	private String _name;
	private int _id;
	private byte[] _data;
	/**
	 * The constructor is public, but a pattern built directly does not enter the list or the map,
	 * so neither lookup finds it.
	 */
	public Pattern(String name, int id, boolean bXOR, int[] data) {
		_name = name;
		_id = id;
		// Only the first 8 entries of data are read, so a shorter row throws and any extra entries
		// are ignored.
		int i, size = 8;
		_data = new byte[size];
		if(bXOR) {
			for(i = 0; i < size; i++) {
				// XOR into the freshly zeroed array keeps the low 8 bits of each value, so 136
				// becomes the byte -120.
				_data[i] ^= data[i];
			}
		} else {
			for(i = 0; i < size; i++) {
				// Inverts every bit before narrowing, so 136 becomes ~136 = -137, which narrows to
				// the byte 119.
				_data[i] = (byte)~data[i];
			}
		}
	}

	public String toString() {
		return _name;
	}

	public String getName() {
		return _name;
	}

	public int getID() {
		return _id;
	}

	public byte[] getPatternData() {
		// Returns the internal array itself, so a caller that writes to it changes the pattern for
		// every other user.
		return _data;
	}
}
