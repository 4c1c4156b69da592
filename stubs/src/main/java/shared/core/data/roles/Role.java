/*
 * Stand-in for the maker's roles library: a role of a user, as the backend lists it.
 */
package shared.core.data.roles;

public class Role {
    private final String name;

    public Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
