package helperClass;

/**
 * An id with its display name, used for spinner and list entries (severities, causes, questions).
 * toString gives the name, so an ArrayAdapter shows the name.
 */
public class IdNameObject {

    /**
     * Both fields are set only in the constructor; there are no setters.
     */
    private int id;
    private String name;

    public IdNameObject(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
