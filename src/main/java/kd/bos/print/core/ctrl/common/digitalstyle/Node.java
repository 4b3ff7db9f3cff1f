/*
 * Defines the kinds of token a number or date format pattern is made of: an int type code plus the
 * pattern text it stands for. The predefined static nodes pair each code with its usual symbol,
 * such as '0', '#', 'yyyy' or '%'. isDateTime and isNumber group the codes by numeric range, so
 * the numbering of the type constants is part of how nodes are classified.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

/**
 * 格式节点定义.
 *
 */
class Node {
    final static int Int_Digit_zero = 0;
    final static int Int_Digit = 1;
    final static int Int_Digit_question = 2;
    final static int Int_Decimal_sep = 3;
    final static int Int_Year_four = 4;
    final static int Int_Year_two = 5;
    final static int Int_Month_one = 6;
    final static int Int_Month_two = 7;
    final static int Int_Month_three = 8;
    final static int Int_Month_four = 9;
    final static int Int_Month_five = 10;
    final static int Int_Date_one = 11;
    final static int Int_Date_two = 12;
    final static int Int_Day_three = 13;
    final static int Int_Day_four = 14;
    final static int Int_Hour_one = 15;
    final static int Int_Hour_two = 16;
    /**
     * The 24-hour codes are 30 and 31, outside the 4 to 20 date-time range, so isDateTime tests
     * them separately; any other date-time code placed outside that range needs the same
     * treatment.
     */
    final static int Int_Hour24_one = 30;
    final static int Int_Hour24_two = 31;
    final static int Int_Mintue_one = 17;
    final static int Int_Mintue_two = 18;
    final static int Int_Second_one = 19;
    final static int Int_Second_two = 20;
    final static int Int_Text = 21;
    final static int Int_Fraction = 22;
    final static int Int_Science = 23;
    /**
     * Int_Repeat and Int_Constant have no predefined node here.
     */
    final static int Int_Repeat = 24;
    final static int Int_Constant = 25;
    final static int Int_General = 26;
    final static int Int_AMPM = 27;
    final static int Int_KillSp = 28;
    final static int Int_Precent = 29;

    final static Node Digit_zero = new Node(0,"0");
    final static Node Digit = new Node(1,"#");
    final static Node Digit_question = new Node(2,"?");
    final static Node Decimal_sep = new Node(3,".");
    final static Node Year_four = new Node(4,"yyyy");
    final static Node Year_two = new Node(5,"yy");
    final static Node Month_one = new Node(6,"M");
    final static Node Month_two = new Node(7,"MM");
    final static Node Month_three = new Node(8,"MMM");
    final static Node Month_four = new Node(9,"MMMM");
    final static Node Month_five = new Node(10,"MMMMM");
    final static Node Date_one = new Node(11,"d");
    final static Node Date_two = new Node(12,"dd");
    final static Node Day_three = new Node(13,"aaa");
    final static Node Day_four= new Node(14,"aaaa");
    final static Node Hour_one = new Node(15,"h");
    final static Node Hour_two = new Node(16,"hh");
    final static Node Hour24_one = new Node(30,"H");
    final static Node Hour24_two = new Node(31,"HH");
    final static Node Mintue_one = new Node(17,"m");
    final static Node Mintue_two = new Node(18,"mm");
    final static Node Second_one = new Node(19,"s");
    final static Node Second_two = new Node(20,"ss");
    final static Node Text = new Node(21,"@");
    final static Node Fraction = new Node(22,"/");
    final static Node Science = new Node(23,"E");
    final static Node KillSp = new Node(28,",");
    final static Node Precent = new Node(29,"%");
    final static Node General = new Node(26,"G/通用格式");
    final static Node AMPM = new Node(27,"AM／PM");

    private int _type; // 节点类型
    private String _text;

    /**
     * Leaves _text null, so toString returns null for such a node, or the quoted text "null" when
     * its type is Int_Constant.
     */
    public Node(int t){
        _type = t ;
    }
    public Node(int t,String str)
    {
        _type = t ;
        _text = str;
    }

    public Node(int t,char c){
        _type = t ;
        _text = String.valueOf(c);
    }

    int getType(){ return _type;}
    String getText(){return _text;}
    @Override
    public String toString(){
        // Constant text is wrapped in double quotes, so a constant abc prints as "abc" and stays
        // apart from pattern symbols.
        if(_type == Int_Constant){return '\"'+_text+'\"';}
        return _text;
    }

    /**
     * True for codes 4 to 20 (yyyy through ss) and for the 24-hour codes 30 and 31.
     */
    boolean isDateTime(){
        return (_type >= Int_Year_four && _type <=Int_Second_two)
                || (_type == Int_Hour24_one || _type == Int_Hour24_two);
    }

    /**
     * Covers only the three digit placeholders '0', '#' and '?'; the decimal point and percent
     * nodes are not counted.
     */
    boolean isNumber() {
        return (_type == Int_Digit || _type == Int_Digit_question || _type == Int_Digit_zero);
    }
}
