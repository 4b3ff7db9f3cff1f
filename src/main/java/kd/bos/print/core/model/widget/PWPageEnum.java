/*
 * Holds one shared empty page of type "Page", built once, whose children list is immutable and
 * empty.
 */
package kd.bos.print.core.model.widget;

import java.util.Collections;

public enum PWPageEnum {
    INSTANCE;

    private PWPage emptyPage;

    PWPageEnum() {
        emptyPage = new PWPage();
        emptyPage.setType("Page");
        emptyPage.setChildren(Collections.emptyList());
    }

    public PWPage getEmptyPage() {
        return emptyPage;
    }
}
