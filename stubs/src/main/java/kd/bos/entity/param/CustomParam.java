// Stand-in for the platform's kd.bos.entity.param.CustomParam: query for custom system parameters.
package kd.bos.entity.param;

import java.util.Set;

public class CustomParam {
    /** Keys to return; empty or null means all. */
    private Set<String> searchKeySet;

    public Set<String> getSearchKeySet() {
        return searchKeySet;
    }

    public void setSearchKeySet(Set<String> searchKeySet) {
        this.searchKeySet = searchKeySet;
    }
}
