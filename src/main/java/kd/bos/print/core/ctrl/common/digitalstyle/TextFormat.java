/*
 * Formats a value as text by walking the parsed nodes in order, writing the value's string form
 * for each '@' node and each other node's own text. It returns the built string together with a
 * repeat index, which stays -1 when no node of type 24 occurs. Its constructor clears
 * digitCondition.
 */
package kd.bos.print.core.ctrl.common.digitalstyle;

import kd.bos.print.core.ctrl.common.variant.Variant;

class TextFormat extends SimpleFormat {
    public TextFormat() {
        this.digitCondition = false;
    }

    @Override
    public FormatResult format(Variant obj, boolean edit) {
        if (obj == null) {
            return FormatResult.NullResult;
        }
        StringBuilder sb = new StringBuilder();
        int repeatIndex = -1;
        String text = obj.toString();
        for (int i = 0, size = _nodes.size(); i < size; i++) {
            Node node = (Node) _nodes.get(i);
            if(node.getType() == 21) {//@
                sb.append(text);
            } else {
                sb.append(node.getText());
            }

            // Sets the index to the last character written so far; when several type 24 nodes
            // occur, the last one wins.
            if (node.getType() == 24) {
                repeatIndex = sb.length() - 1;
            }
        }
        String str = sb.toString();
        return new FormatResult(str, repeatIndex);
    }

    @Override
    public FormatResult format4Print(Variant obj, boolean ignoreCheck) {
        return FormatResult.EmptyResult;
    }


}
