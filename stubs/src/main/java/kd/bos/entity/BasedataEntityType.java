// Stand-in for the platform's kd.bos.entity.BasedataEntityType: a basedata (master data) entity.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {
    private String numberProperty = "number";

    public BasedataEntityType(String name) {
        super(name);
    }

    /** Name of the code field. */
    public String getNumberProperty() {
        return numberProperty;
    }

    public void setNumberProperty(String numberProperty) {
        this.numberProperty = numberProperty;
    }
}
