package ralleren.driver.classes;

/** Why an emergency request is sent; its ordinal goes to the server. */
public enum EmergencyType {
    DRIVER,
    OVERSPEED
}
