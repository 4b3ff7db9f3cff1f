/*
 * Single-method interface that turns one image into another, usable as a lambda.
 */
package kd.bos.print.core.ctrl.kdf.util.render.filter;

import java.awt.Image;

@FunctionalInterface
public interface IFilter {
    Image filter(Image sourceImage);
}
