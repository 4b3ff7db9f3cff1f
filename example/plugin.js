// A script print plugin (run it with --script=example/plugin.js): the footer's user name is replaced.
var plugin = new (Java.extend(AbstractKsPrintPlugin))({
    afterOutputWidget: function (evt) {
        if (evt.getWidgetKey() == "footerUser") {
            evt.setModifyValue(new (Java.type("kd.bos.print.core.data.field.TextField"))("PRINTED BY DEMO"));
        }
    }
});
