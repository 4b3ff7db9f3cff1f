// Stand-in for the platform's kd.bos.entity.filter.CompareTypeDto: a compare type of a filter column (JSON bean).
package kd.bos.entity.filter;

public class CompareTypeDto {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
