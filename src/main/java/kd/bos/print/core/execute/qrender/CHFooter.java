/*
 * A panel render object bound to the PWFooter widget type, with no fields of its own.
 */
package kd.bos.print.core.execute.qrender;

import kd.bos.print.core.model.widget.PWFooter;

public class CHFooter extends CPanel<PWFooter> {
}
