package ralleren.driver.models;

/** Key of the card processor and card type maps: a name (company abbreviation or card type) and an affiliate id. */
public class CCMapKey {

    private final String name;
    private final int affiliateID;

    public CCMapKey(String name, int affiliateID) {
        this.name = name;
        this.affiliateID = affiliateID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CCMapKey)) return false;
        CCMapKey other = (CCMapKey) o;
        return affiliateID == other.affiliateID && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * (name == null ? 0 : name.hashCode()) + affiliateID;
    }
}
