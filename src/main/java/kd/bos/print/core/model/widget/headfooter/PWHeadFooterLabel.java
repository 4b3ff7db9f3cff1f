package kd.bos.print.core.model.widget.headfooter;

import kd.bos.print.core.model.widget.PWText;

/**
 * description:  页眉页脚标签 <br>
 */
public class PWHeadFooterLabel extends PWText {
}
