/*
 * Compiles a display format string of up to four ';'-separated sections into a CompositeFormat
 * holding one SimpleFormat per section. A global pass first marks, in BitSets over the whole
 * string, the characters taken by two-character pairs (blank, repeat, escape), by quoted constants
 * and by section separators. Each section is then parsed in turn: bracketed conditions, then the
 * general keyword, then am/pm spans, and finally runs of pattern characters. Those runs build a
 * node list and set a numeric format type, which createFormat turns into a concrete format. All
 * working state lives in fields, so the order of these passes matters.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.print.core.ctrl.common.util.StringUtil;

class FormatParser {
  private static final int FORMAT_LIMIT = 3;
  /**
   * Masks over the whole format string, created anew by reset on every parse.
   */
  private GlobalCache globalCache;
  /**
   * State of the section being parsed; parseFormat replaces it for each section.
   */
  private PartialCache partialCache;
  /**
   * Result under construction, created when the first section succeeds.
   */
  private CompositeFormat compositeFormat;

  /**
   * Sample run over a three-section format with a numeric and a color condition; the result is
   * discarded.
   */
  public static void main(String[] args) {
    FormatParser fp = new FormatParser();
    fp.parse("[>100]#;[red]#.##;0", false);
  }

  /**
   * Runs at the start of every parse so masks from an earlier string never leak into the next one;
   * one instance can be reused for calls made one after another, since its fields are shared
   * mutable state.
   */
  private void reset() {
    this.globalCache = new GlobalCache();
    this.partialCache = null;
    this.compositeFormat = null;
  }

  /**
   * On an empty string or any failing section it returns DEFAULT_FORMAT when ignoreError is set
   * and ERROR_FORMAT otherwise, so the caller never gets null.
   */
  Format parse(String format, boolean ignoreError)
  {
    reset();

    if (StringUtil.isEmptyString(format))
      return ignoreError ? Formats.DEFAULT_FORMAT : Formats.ERROR_FORMAT;
    if (!parseGlobal(format)) {
      return ignoreError ? Formats.DEFAULT_FORMAT : Formats.ERROR_FORMAT;
    }
    int formatInx = 0;
    int startInx = 0;
    int endInx;
    do {
      // The next separator at or after startInx bounds the section; with none left, the section
      // runs to the last character. For "0;#.##" the first pass covers 0..0 and the second covers
      // 2..5.
      endInx = this.globalCache.separatorBits.nextSetBit(startInx);
      // An empty section, such as the one after a trailing ';', has start above end and becomes a
      // ConstantFormat.
      if (!parseFormat(format, formatInx, startInx, 
        endInx < 0 ? format.length() - 1 : endInx - 1)) {
        return ignoreError ? Formats.DEFAULT_FORMAT : Formats.ERROR_FORMAT;
      }
      if (this.compositeFormat == null) {
        this.compositeFormat = new CompositeFormat();
      }
      this.compositeFormat.addFormat(this.partialCache.simpleFormat);
      // The last section has no separator after it; leaving here keeps startInx from being derived
      // from -1.
      if (endInx < 0) {
        break;
      }
      formatInx++;
      startInx = endInx + 1;
    }
    while (endInx >= 0);
    return this.compositeFormat;
  }

  private boolean parseGlobal(String format)
  {
    // Quoted text is marked after the pairs so an escaped quote cannot open a constant. Counting
    // comes last, after the quote pass has cleared the separator bits of any ';' between quotes,
    // so such a ';' is not counted.
    return (parseGlobalSimpleChar(format)) && 
      (parseGlobalCompositeChars(format)) && 
      (parseGlobalCount());
  }

  private boolean parseGlobalCount()
  {
    this.globalCache.formatCount = 0;

    // The first pass counts the section starting at index 0, and each later pass moves to the next
    // separator after the current position, so "0;0;0" counts 3; a fifth section fails.
    for (int i = 0; i >= 0; i = this.globalCache.separatorBits
      .nextSetBit(i + 1)) {
      this.globalCache.formatCount += 1;
      if (this.globalCache.formatCount > 4) {
        return false;
      }
    }
    return true;
  }

  // Marks separators and two-character sequences (blank, repeat, escaped char).
  private boolean parseGlobalSimpleChar(String format) {
    // Each '_', '*', '\\' or '!' claims itself and the following character as a pair, and i++
    // skips the claimed character so it is never read as a separator or as the start of another
    // pair. For "0_);0" the blank bits are {1,2} and the separator bit is {3}.
    int length = format.length();
    this.globalCache.transBits = new BitSet(length);
    this.globalCache.repeatBits = new BitSet(length);
    this.globalCache.blankBits = new BitSet(length);
    this.globalCache.separatorBits = new BitSet(length);
    for (int i = 0; i < length; i++) {
      char c = format.charAt(i);
      switch (c) {
      case ';':
        // The continue restarts the for loop and leaves this character unmarked.
        if ((this.globalCache.blankBits.get(i)) || 
          (this.globalCache.transBits.get(i)) || 
          (this.globalCache.repeatBits.get(i))) continue;
        this.globalCache.separatorBits.set(i);

        break;
      case '_':
        if ((this.globalCache.repeatBits.get(i)) || 
          (this.globalCache.transBits.get(i)) || 
          (this.globalCache.separatorBits.get(i))) continue;
        // A pair starter in last position has nothing to claim, so the whole format is rejected.
        if (i + 1 > length - 1) {
          return false;
        }
        this.globalCache.blankBits.set(i);
        this.globalCache.blankBits.set(i + 1);
        i++;

        break;
      case '*':
        if ((this.globalCache.blankBits.get(i)) || 
          (this.globalCache.transBits.get(i)) || 
          (this.globalCache.separatorBits.get(i))) continue;
        if (i + 1 > length - 1) {
          return false;
        }
        this.globalCache.repeatBits.set(i);
        this.globalCache.repeatBits.set(i + 1);
        i++;

        break;
      case '\\':
      case '!':
        if ((this.globalCache.blankBits.get(i)) || 
          (this.globalCache.repeatBits.get(i)) || 
          (this.globalCache.separatorBits.get(i))) continue;
        if (i + 1 > length - 1) {
          return false;
        }
        this.globalCache.transBits.set(i);
        this.globalCache.transBits.set(i + 1);
        i++;

        break;
      default:
        break;
      }
    }

    return true;
  }

  private boolean parseGlobalCompositeChars(String format) {
    int length = format.length();
    this.globalCache.constantBits = new BitSet(length);
    // Index of the unmatched opening quote, or -1 outside quotes.
    int openQuote = -1;
    for (int i = 0; i < length; i++) {
      char c = format.charAt(i);
      if (c == '"') {
        if (openQuote != -1) {
          // The range covers both quote characters and clears every other mask inside it, so a
          // ';', '_' or '*' between quotes is taken literally.
          this.globalCache.constantBits.set(openQuote, i + 1);

          this.globalCache.blankBits.clear(openQuote, i + 1);
          this.globalCache.repeatBits.clear(openQuote, i + 1);
          this.globalCache.transBits.clear(openQuote, i + 1);
          this.globalCache.separatorBits.clear(openQuote, i + 1);
          openQuote = -1;
        } else {
          // A quote that is already part of a pair, such as the second character of \", cannot
          // open a constant.
          if ((this.globalCache.blankBits.get(i)) || 
            (this.globalCache.repeatBits.get(i)) || 
            (this.globalCache.transBits.get(i)) || 
            (this.globalCache.separatorBits.get(i)))
            continue;
          openQuote = i;
        }
      }
    }
    // An unclosed quote rejects the whole format.
    return openQuote == -1;
  }

  private boolean parseFormat(String format, int formatIndex, int startIndex, int endIndex)
  {
    // Fresh state per section, so the type, nodes and indices of one section never carry into the
    // next.
    this.partialCache = new PartialCache();
    if (startIndex > endIndex) {
      this.partialCache.simpleFormat = new ConstantFormat();
      return true;
    }

    // Conditions run first because they create and fill conditionBits, which isUsed reads. General
    // and am/pm spans are marked before node parsing so that each span is emitted as a single
    // node.
    return (parseFormatConditions(format, formatIndex, startIndex, endIndex)) && 
      (parseGeneralFormat(format, startIndex, endIndex)) && 
      (parseAmpmFormat(format, startIndex, endIndex)) && 
      (parseFormatNodes(format, startIndex, endIndex)) && 
      (createFormat(formatIndex));
  }

  /**
   * Type codes set by the append methods: -1 untyped, 1 number, 2 date/time, 3 text, 4 general, 5
   * fraction, 6 scientific.
   */
  private boolean createFormat(int formatIndex) {
    int type = this.partialCache.formatType;
    // The fourth section accepts only text, general or an untyped constant. It is not wrapped in a
    // DigitDecorateFormat, so its numeric and language conditions are not attached.
    if (formatIndex == 3) {
      if (type == 3)
        this.partialCache.simpleFormat = new TextFormat();
      else if (type == 4)
        this.partialCache.simpleFormat = new GeneralFormat();
      else if (type == -1)
        this.partialCache.simpleFormat = new ConstantFormat();
      else {
        return false;
      }
      this.partialCache.simpleFormat.setColorCondition(this.partialCache.cc);
      this.partialCache.simpleFormat.setNodes(this.partialCache.nodes);
      return true;
    }

    SimpleFormat actualFormat = null;
    if (type == 2) {
      DateTimeFormat dtf = new DateTimeFormat();
      dtf.setDigitCondition(false);
      // Am/pm is flagged only when parseAmpmFormat marked at least one span in this section.
      if ((this.partialCache.ampmBits != null) && (!this.partialCache.ampmBits.isEmpty()))
        dtf.setAM_PM(true);
      actualFormat = dtf;
    } else if (type == 5) {
      String pattern = this.partialCache.pattern.toString();
      int fIndex = pattern.indexOf('/');

      if (fIndex >= pattern.length()) {
        return false;
      }
      // In the denominator, '?' or '#' make it unsure and any other character except '0' makes it
      // sure; mixing the two kinds fails. Only digits 1-9 reach the pattern from appendNormal.
      // "#/8" is sure, "#/??" is unsure and "#/?8" is rejected.
      boolean sureDenom = false;
      boolean unsureDenom = false;
      for (int i = fIndex + 1; i < pattern.length(); i++) {
        char c = pattern.charAt(i);
        if ((c != '?') && (c != '#')) {
          if (c != '0') {
            if (unsureDenom)
              return false;
            sureDenom = true;
          }
        } else {
          if (sureDenom)
            return false;
          unsureDenom = true;
        }
      }

      FractionFormat ff = new FractionFormat();
      ff.setHasSign(formatIndex == 0);
      ff.setSureDenom(sureDenom);
      ff.setNumerPattern(pattern.substring(0, fIndex));
      ff.setDenomPattern(pattern.substring(fIndex + 1));
      ff.setFractionIndex(this.partialCache.fractionIndex);
      actualFormat = ff;
    } else if (type == 4) {
      actualFormat = new GeneralFormat();
    } else if (type == 1) {
      NumberFormat nf = new NumberFormat();
      nf.setHasSign(formatIndex == 0);
      nf.setDecimalSepIndex(this.partialCache.decSepIndex);
      nf.setHasGroupSep(this.partialCache.hasGroupSep);
      nf.setPercent(this.partialCache.isPercent);
      nf.setPattern(this.partialCache.pattern.toString());
      actualFormat = nf;
    } else if (type == 6) {
      String pattern = this.partialCache.pattern.toString();
      // An 'e' as the last pattern character leaves no exponent digits, so "0.0e" is rejected
      // while "0.00e00" passes.
      int eIndex = pattern.indexOf('e');
      if (eIndex >= pattern.length() - 1) {
        return false;
      }
      ScienceFormat sf = new ScienceFormat();
      sf.setPattern(pattern);
      sf.setHasSign(formatIndex == 0);
      sf.setDecIndex(this.partialCache.decSepIndex);
      sf.setDecIndex2(this.partialCache.decSepIndex2);
      sf.setHasGroupSep(this.partialCache.hasGroupSep);
      sf.setHasGroupSep2(this.partialCache.hasGroupSep2);
      sf.setScienceIndex(this.partialCache.scienceIndex);
      actualFormat = sf;
    } else if (type == 3) {
      actualFormat = new TextFormat();
    } else {
      actualFormat = new ConstantFormat();
    }

    actualFormat.setColorCondition(this.partialCache.cc);
    actualFormat.setNodes(this.partialCache.nodes);
    // Types from sections other than the fourth are wrapped so the number condition applies.
    // Date/time formats keep the language condition themselves; the others hand it to the wrapper.
    DigitDecorateFormat digitFormat = new DigitDecorateFormat(actualFormat);

    if ((actualFormat instanceof DateTimeFormat)) {
      ((DateTimeFormat)actualFormat).setLanguageCondition(this.partialCache.lc);
    } else {
      digitFormat.setLanguageCondition(this.partialCache.lc);
    }
    digitFormat.setNumberCondition(this.partialCache.nc);
    this.partialCache.simpleFormat = digitFormat;
    return true;
  }

  private boolean parseAmpmFormat(String format, int startIndex, int endIndex) {
    // Last start position at which the am/pm symbol still fits inside the section.
    int end = endIndex - Symbols.getAmpm().length() + 1;
    String ampm = Symbols.getAmpm().toLowerCase();

    int index = startIndex;
    while (index <= end) {
      // Matching lower-cases both the format and the symbol. The loop stops at the first match
      // beyond the section, or at a match whose first character is already claimed by a global
      // mask.
      if ((index = format.toLowerCase().indexOf(ampm, index)) < 0)
        break;
      if ((index > end) || (this.globalCache.isUsed(index)))
        break;
      if (this.partialCache.ampmBits == null) {
        this.partialCache.ampmBits = new BitSet();
      }
      this.partialCache.ampmBits.set(index, index + ampm.length());
      index += ampm.length() + 1;
    }

    return true;
  }

  private boolean parseGeneralFormat(String format, int startIndex, int endIndex) {
    // Takes the first case-insensitive occurrence of the general keyword from the section start.
    // It only counts if it starts before endIndex and its first character is not globally claimed.
    int generalIndex = format.toLowerCase().indexOf(
      Symbols.getGeneral().toLowerCase(), startIndex);
    if ((generalIndex >= 0) && (generalIndex < endIndex) && 
      (!this.globalCache.isUsed(generalIndex)))
    {
      int secondIndex = format.toLowerCase().indexOf(Symbols.getGeneral(), 
        generalIndex + 1);
      // A second occurrence starting inside the section makes the section invalid.
      if ((secondIndex < endIndex) && (secondIndex > 0)) {
        return false;
      }

      this.partialCache.generalBits = new BitSet();
      this.partialCache.generalBits.set(generalIndex, generalIndex + 
        Symbols.getGeneral().length());
      // Type 4 makes later number, date and text runs in this section fail, since their append
      // methods refuse it.
      this.partialCache.formatType = 4;
    }

    return true;
  }

  /**
   * Set once a date/time run is seen in the current section, so a later '/' skips the fraction
   * handling; cleared at the start of each section's node pass.
   */
  boolean isParsingDate = false;

  private boolean parseFormatNodes(String format, int startIndex, int endIndex)
  {
    this.partialCache.nodes = new ArrayList();
    this.partialCache.pattern = new StringBuilder();
    this.isParsingDate = false;
    // Current run of identical lower-cased characters, with their positions in format. A run is
    // flushed through appendPatternChars when a different character, a claimed span or the section
    // end breaks it.
    StringBuilder typeBuffer = null;
    List<Integer> bufferIndex = new ArrayList(10);
    String formatToLowerCase = format.toLowerCase();
    for (int i = startIndex; i <= endIndex; i++) {
      // Runs are compared lower-cased, so "MM" and "mm" group alike, and isToUpperCase restores
      // the case from the original string. For "yyyy-MM" the runs are "yyyy", "-" and "mm"; the
      // last becomes "MM" and so a Month_two node.
      char c = formatToLowerCase.charAt(i);
      if (this.globalCache.isUsed(i)) {
        if (typeBuffer != null) {
          boolean patternCharOk = appendPatternChars(format, 
            typeBuffer, 
            bufferIndex);
          if (!patternCharOk) {
            return false;
          }
          typeBuffer = null;
          bufferIndex.clear();
        }
        // appendSepicalChar returns the last index it consumed, and the loop's i++ moves past it.
        i = appendSepicalChar(format, i);
      } else if (this.partialCache.isGeneralUsed(i)) {
        if (typeBuffer != null) {
          boolean patternCharOk = appendPatternChars(format, 
            typeBuffer, 
            bufferIndex);
          if (!patternCharOk) {
            return false;
          }
          typeBuffer = null;
          bufferIndex.clear();
        }
        i = appendGeneral(i);
      } else if (this.partialCache.isAmpmUsed(i)) {
        if (typeBuffer != null) {
          boolean patternCharOk = appendPatternChars(format, 
            typeBuffer, 
            bufferIndex);
          if (!patternCharOk) {
            return false;
          }
          typeBuffer = null;
          bufferIndex.clear();
        }
        this.partialCache.nodes.add(Node.AMPM);
        // Skips the rest of the am/pm span, which was emitted as one AMPM node.
        i += Symbols.getAmpm().length() - 1;
      } else {
        if (typeBuffer == null) {
          bufferIndex.clear();
          typeBuffer = new StringBuilder();
          typeBuffer.append(c);
          bufferIndex.add(Integer.valueOf(i));
        } else {
          if (typeBuffer.charAt(0) == c) {
            typeBuffer.append(c);
            bufferIndex.add(Integer.valueOf(i));
          } else {
            boolean patternCharOk = appendPatternChars(format,
              typeBuffer,
              bufferIndex);
            if (!patternCharOk) {
              return false;
            }
            typeBuffer = new StringBuilder();
            bufferIndex.clear();
            typeBuffer.append(c);
            bufferIndex.add(Integer.valueOf(i));
          }
        }
        // The section's last character flushes the pending run here, since no later character will
        // break it.
        if (i == endIndex) {
          boolean patternCharOk = appendPatternChars(format,
            typeBuffer,
            bufferIndex);
          if (!patternCharOk) {
            return false;
          }
          typeBuffer = new StringBuilder();
          bufferIndex.clear();
          typeBuffer.append(c);
          bufferIndex.add(Integer.valueOf(i));
        }
      }
    }
    return true;
  }

  private boolean appendPatternChars(String format, StringBuilder typeBuffer,
                                     List<Integer> bufferIndex)
  {
    boolean isToUpperCase = isToUpperCase(format, typeBuffer, bufferIndex);
    boolean patternCharOk;

    if (isToUpperCase)
      patternCharOk = appendPatternChars(new StringBuilder(
        typeBuffer.toString().toUpperCase()));
    else {
      patternCharOk = appendPatternChars(typeBuffer);
    }
    return patternCharOk;
  }

  // Upper-case H/M in the original format mean 24-hour clock and month.
  private boolean isToUpperCase(String format, StringBuilder typeBuffer, List<Integer> bufferIndex)
  {
    boolean toUpperCase = false;

    String typeText = typeBuffer.toString();
    Set<String> toUpperCaseSet = new HashSet(
      Arrays.asList(new String[] { "h", "hh", "m",
        "mm", "mmm", "mmmm", "mmmmm" }));

    // Only h/m runs of these lengths can change case, decided by the first character in the
    // original string, so "HH" becomes an upper-case run and "hh" stays lower.
    if (toUpperCaseSet.contains(typeText)) {
      if ((!bufferIndex.isEmpty()) &&
        (format.charAt(((Integer)bufferIndex.get(0)).intValue()) == typeText
        .toUpperCase().charAt(0))) {
        toUpperCase = true;
      }
    }
    return toUpperCase;
  }

  private int appendGeneral(int i) {
    this.partialCache.nodes.add(Node.General);
    // Returns the keyword's last index, so the caller's i++ lands just after it.
    return i + Symbols.getGeneral().length() - 1;
  }

  private boolean appendNumberChar(StringBuilder source) {
    char c = source.charAt(0);
    // Digit runs are refused in date/time, general and text sections. In an untyped section they
    // start a number format; in fraction or scientific sections they extend the pattern.
    if ((this.partialCache.formatType != 2) && (this.partialCache.formatType != 4) && (this.partialCache.formatType != 3))
    {
      if (this.partialCache.formatType == -1) {
        this.partialCache.formatType = 1;
      }
      Node node;
      if (c == '#')
        node = Node.Digit;
      else if (c == '0')
        node = Node.Digit_zero;
      else {
        node = Node.Digit_question;
      }
      // One node and one pattern character per digit, so "000" yields three Digit_zero nodes and
      // "000" in the pattern.
      for (int i = source.length() - 1; i >= 0; i--) {
        this.partialCache.nodes.add(node);
        this.partialCache.pattern.append(c);
      }
      return true;
    }

    return false;
  }

  private boolean appendDateTimeChar(StringBuilder source) {
    char c = source.charAt(0);
    // A date run is allowed only while the section is untyped or already date/time.
    if ((this.partialCache.formatType != -1) && (this.partialCache.formatType != 2))
    {
      return false;
    }
    this.partialCache.formatType = 2;
    if (c == 'y') {
      // One to three 'y' give a two-digit year; four or more give a four-digit year.
      if (source.length() < 4) {
        this.partialCache.nodes.add(Node.Year_two);
      } else
        this.partialCache.nodes.add(Node.Year_four);
    } else if (c == 'M') {
      int len = source.length();
      // The run length picks the month style; five or more all map to Month_five.
      switch (len) {
      case 1:
        this.partialCache.nodes.add(Node.Month_one);
        break;
      case 2:
        this.partialCache.nodes.add(Node.Month_two);
        break;
      case 3:
        this.partialCache.nodes.add(Node.Month_three);
        break;
      case 4:
        this.partialCache.nodes.add(Node.Month_four);
        break;
      default:
        this.partialCache.nodes.add(Node.Month_five);

        break;
      }
    } else if (c == 'm') {
      if (source.length() < 2) {
        this.partialCache.nodes.add(Node.Mintue_one);
      } else
        this.partialCache.nodes.add(Node.Mintue_two);
    } else if (c == 'd') {
      if (source.length() < 2) {
        this.partialCache.nodes.add(Node.Date_one);
      } else
        this.partialCache.nodes.add(Node.Date_two);
    } else if (c == 'h') {
      if (source.length() < 2) {
        this.partialCache.nodes.add(Node.Hour_one);
      } else
        this.partialCache.nodes.add(Node.Hour_two);
    } else if (c == 'H') {
      if (source.length() < 2) {
        this.partialCache.nodes.add(Node.Hour24_one);
      } else
        this.partialCache.nodes.add(Node.Hour24_two);
    }
    else if (source.length() < 2) {
      this.partialCache.nodes.add(Node.Second_one);
    } else {
      this.partialCache.nodes.add(Node.Second_two);
    }
    return true;
  }

  private boolean appendTextChar(StringBuilder source) {
    if ((this.partialCache.formatType != -1) && (this.partialCache.formatType != 3))
    {
      return false;
    }
    this.partialCache.formatType = 3;

    // A whole run of the text character yields a single Text node.
    this.partialCache.nodes.add(Node.Text);
    return true;
  }

  private boolean appendGroupSep(StringBuilder source) {
    // Each run adds one KillSp node whatever its length. Separators after the exponent mark set
    // hasGroupSep2 instead of hasGroupSep.
    if (this.partialCache.formatType == 1) {
      this.partialCache.nodes.add(Node.KillSp);
      this.partialCache.hasGroupSep = true;
    } else if (this.partialCache.formatType == 6) {
      this.partialCache.nodes.add(Node.KillSp);
      this.partialCache.hasGroupSep2 = true;
    } else {
      this.partialCache.nodes.add(Node.KillSp);
    }
    return true;
  }

  private boolean appendDecimalSep(StringBuilder source) {
    if (this.partialCache.formatType == 1) {
      this.partialCache.nodes.add(Node.Decimal_sep);
      this.partialCache.pattern.append('.');
      // The index is a node position, not a pattern position: for "#0.00" the nodes Digit,
      // Digit_zero, Decimal_sep give 2.
      this.partialCache.decSepIndex = (this.partialCache.nodes.size() - 1);
    } else if (this.partialCache.formatType == 6) {
      this.partialCache.nodes.add(Node.Decimal_sep);
      this.partialCache.pattern.append('.');
      // A decimal point after the exponent mark is recorded separately in decSepIndex2.
      this.partialCache.decSepIndex2 = (this.partialCache.nodes.size() - 1);
    } else {
      // A decimal point after the fraction bar rejects the section; in other types it becomes a
      // literal Node of kind 25.
      if (this.partialCache.formatType == 5) {
        return false;
      }
      this.partialCache.nodes.add(new Node(25, '.'));
    }
    return true;
  }

  private boolean appendFraction(StringBuilder source) {
    if (source.length() > 1) {
      return false;
    }
    // A fraction bar needs a number section without a decimal point: "#/8" becomes a fraction,
    // while "#.0/8" is rejected.
    if ((this.partialCache.formatType == 1) && 
      (this.partialCache.decSepIndex == -1)) {
      this.partialCache.nodes.add(Node.Fraction);
      this.partialCache.pattern.append('/');
      this.partialCache.fractionIndex = (this.partialCache.nodes.size() - 1);
      this.partialCache.formatType = 5;
      return true;
    }
    return false;
  }

  private boolean appendPercent(StringBuilder source) {
    if (source.length() > 1) {
      return false;
    }
    // The node is added before the duplicate check, so a second percent run fails the section,
    // which is then discarded.
    this.partialCache.nodes.add(Node.Precent);
    if (this.partialCache.isPercent) {
      return false;
    }
    this.partialCache.isPercent = true;
    return true;
  }

  private boolean appendScience(StringBuilder source) {
    if (source.length() > 1) {
      return false;
    }
    // The exponent mark must follow number characters, as in "0.00e00"; switching to type 6 routes
    // later digits and separators into the exponent part.
    if (this.partialCache.formatType == 1) {
      this.partialCache.nodes.add(Node.Science);
      this.partialCache.pattern.append('e');
      this.partialCache.scienceIndex = (this.partialCache.nodes.size() - 1);
      this.partialCache.formatType = 6;
      return true;
    }
    return false;
  }

  private boolean appendNormal(StringBuilder source) {
    char c = source.charAt(0);
    // For runs accepted by Symbols.isA, three characters or four or more make day nodes and force
    // the date/time type; one character gives a Node of kind 27 and two give a Node of kind 25.
    if (Symbols.isA(c))
    {
      if (source.length() == 3) {
        if ((this.partialCache.formatType != -1) && 
          (this.partialCache.formatType != 2)) {
          return false;
        }
        this.partialCache.formatType = 2;
        this.partialCache.nodes.add(Node.Day_three);
      } else if (source.length() >= 4) {
        if ((this.partialCache.formatType != -1) && 
          (this.partialCache.formatType != 2)) {
          return false;
        }
        this.partialCache.formatType = 2;
        this.partialCache.nodes.add(Node.Day_four);
      } else if (source.length() == 1) {
        this.partialCache.nodes.add(new Node(27, source.toString()));
      }
      else {
        this.partialCache.nodes.add(new Node(25, source.toString()));
      }
    } else if (this.partialCache.formatType == 5) {
      if ((c >= '1') && (c <= '9')) {
        this.partialCache.pattern.append(c);
        this.partialCache.nodes.add(new Node(25, new StringBuilder().append(c).toString()));
      }
    } else {
      // Everything else becomes a Node of kind 25 holding the whole run.
      this.partialCache.nodes.add(new Node(25, source.toString()));
    }

    return true;
  }

  private boolean appendPatternChars(StringBuilder source) {
    // Dispatch goes by the run's first character, and the order of the tests decides which handler
    // wins when a character fits several Symbols categories.
    char c = source.charAt(0);

    if (Symbols.isNumberChar(c))
      return appendNumberChar(source);
    if (Symbols.isDateTime(c)) {
      this.isParsingDate = true;
      return appendDateTimeChar(source);
    }
    if (Symbols.isText(c))
      return appendTextChar(source);
    if (Symbols.isGroupSeparator(c))
      return appendGroupSep(source);
    if (Symbols.isDecimalSeparator(c))
      return appendDecimalSep(source);
    // After a date/time run, '/' is not a fraction bar and falls through to the later tests.
    if ((Symbols.isFraction(c)) && (!this.isParsingDate))
      return appendFraction(source);
    if (Symbols.isScience(c))
      return appendScience(source);
    if (Symbols.isPercent(c))
      return appendPercent(source);
    return appendNormal(source);
  }

  private int appendSepicalChar(String format, int index) {
    // A blank pair emits a single-space node and consumes both characters.
    if (this.globalCache.blankBits.get(index)) {
      this.partialCache.nodes.add(new Node(25, " "));
      return index + 1;
    }
    if (this.globalCache.transBits.get(index)) {
      // An escape pair emits the escaped character literally.
      this.partialCache.nodes.add(new Node(25, format.substring(index + 1, index + 2)));

      return index + 1;
    }
    if (this.globalCache.repeatBits.get(index)) {
      // repeatBits.length() - 2 is the start of the highest repeat pair in the whole string, so
      // only the format's final '*' pair emits a Node of kind 24; earlier pairs are consumed
      // silently.
      if (index == this.globalCache.repeatBits.length() - 2) {
        this.partialCache.nodes.add(new Node(24, format.substring(index + 1, index + 2)));
      }

      return index + 1;
    }
    if (this.globalCache.constantBits.get(index)) {
      char c = format.charAt(index);
      // Quote characters add nothing; every other quoted character becomes its own node, one per
      // loop step.
      if (c == '"') return index;
      this.partialCache.nodes.add(new Node(25, format.substring(index, index + 1)));

      return index;
    }
    // Separator and condition characters consume only themselves and add no node.
    return index;
  }

  private boolean parseFormatConditions(String format, int formatIndex, int startIndex, int endIndex)
  {
    this.partialCache.nc = null;
    this.partialCache.cc = null;
    this.partialCache.lc = null;

    // Created once per parse and shared by all sections, so the bits of earlier sections stay set.
    if (this.globalCache.conditionBits == null) {
      this.globalCache.conditionBits = new BitSet(format.length());
    }
    int openBracket = -1;
    for (int i = startIndex; i <= endIndex; i++) {
      // Brackets inside blank, repeat, escape or quoted spans, and the separator itself, are
      // ignored.
      if ((!this.globalCache.blankBits.get(i)) && (!this.globalCache.repeatBits.get(i)) && (!this.globalCache.separatorBits.get(i)))
      {
        if ((this.globalCache.transBits.get(i)) || 
          (this.globalCache.constantBits.get(i))) continue;
        char c = format.charAt(i);
        if (c == '[') {
          // A later '[' replaces an earlier unclosed one.
          openBracket = i;
        } else if (c == ']') {
          // A ']' with no open '[' rejects the section.
          if (openBracket == -1) {
            return false;
          }
          String condition = format.toLowerCase().substring(openBracket + 1, i);

          // Numeric, color and language conditions may each appear once per section, and a
          // duplicate fails. The bracket span is marked so later passes skip it.
          if (DigitDecorateCondition.isCondition(condition)) {
            if (this.partialCache.nc != null) {
              return false;
            }
            this.partialCache.nc = new DigitDecorateCondition(condition);
            this.globalCache.conditionBits.set(openBracket, i + 1);
            openBracket = -1;
          } else if (ColorCondition.isColorCondition(condition)) {
            if (this.partialCache.cc != null) {
              return false;
            }
            this.partialCache.cc = new ColorCondition(condition);
            this.globalCache.conditionBits.set(openBracket, i + 1);
            openBracket = -1;
          } else if (LanguageCondition.isLanguageCondition(condition)) {
            if (this.partialCache.lc != null) {
              return false;
            }
            this.partialCache.lc = new LanguageCondition(condition);
            this.globalCache.conditionBits.set(openBracket, i + 1);
            openBracket = -1;
          } else if (RegionCondition.isRegionCondition(condition))
          {
            // A region condition is only marked, not stored.
            this.globalCache.conditionBits.set(openBracket, i + 1);
          }
        }
      }
    }
    // Bracket text matching no condition stays unmarked and is later parsed as ordinary pattern
    // characters.
    return ensureNumberCondition(formatIndex);
  }

  private boolean ensureNumberCondition(int formatIndex)
  {
    // The third and fourth sections may not carry an explicit numeric condition.
    if ((formatIndex >= 2) && (this.partialCache.nc != null)) {
      return false;
    }
    // Defaults when none is given: with three or more sections the first gets MORE_THAN_ZERO and
    // the second FEWER_THAN_ZERO; with exactly two the first gets NO_FEWER_THAN_ZERO, so in
    // "0;(0)" the second section has no condition.
    if (this.partialCache.nc == null) {
      if ((formatIndex == 0) && (this.globalCache.formatCount >= 3))
        this.partialCache.nc = DigitDecorateCondition.MORE_THAN_ZERO;
      else if ((formatIndex == 0) && (this.globalCache.formatCount == 2))
        this.partialCache.nc = DigitDecorateCondition.NO_FEWER_THAN_ZERO;
      else if ((formatIndex == 1) && (this.globalCache.formatCount >= 3)) {
        this.partialCache.nc = DigitDecorateCondition.FEWER_THAN_ZERO;
      }
    }
    return true;
  }

  /**
   * Masks over the whole string; a set bit means the character belongs to that construct.
   */
  private static class GlobalCache {
    BitSet blankBits = null;
    BitSet repeatBits = null;
    BitSet separatorBits = null;
    BitSet transBits = null;
    BitSet conditionBits = null;
    BitSet constantBits = null;
    int formatCount = 0;

    /**
     * Tests every mask; conditionBits stays null until the first parseFormatConditions call, so
     * this must not run before it.
     */
    boolean isUsed(int index) {
      return (this.blankBits.get(index)) || (this.repeatBits.get(index)) || (this.separatorBits.get(index)) || 
        (this.transBits.get(index)) || (this.constantBits.get(index)) || (this.conditionBits.get(index));
    }
  }

  /**
   * Per-section working data; the index fields refer to positions in nodes, with -1 meaning
   * absent.
   */
  private static class PartialCache
  {
    SimpleFormat simpleFormat = null;
    /**
     * Stays -1 until the first typed run.
     */
    int formatType = -1;
    DigitDecorateCondition nc = null;
    ColorCondition cc = null;
    LanguageCondition lc = null;
    ArrayList nodes = null;
    StringBuilder pattern = null;

    boolean hasGroupSep = false;
    boolean hasGroupSep2 = false;
    boolean isPercent = false;
    int decSepIndex = -1;
    int decSepIndex2 = -1;
    int fractionIndex = -1;
    int scienceIndex = -1;

    /**
     * Spans of the general keyword and of am/pm in this section; null when none was found.
     */
    BitSet generalBits = null;
    BitSet ampmBits = null;

    boolean isGeneralUsed(int i) {
      if (this.generalBits == null) return false;
      return this.generalBits.get(i);
    }

    boolean isAmpmUsed(int i) {
      if (this.ampmBits == null) return false;
      return this.ampmBits.get(i);
    }
  }
}
