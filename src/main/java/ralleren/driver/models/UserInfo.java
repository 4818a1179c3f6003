package ralleren.driver.models;

/** The SIP account the driver's extension registers with. */
public class UserInfo {

    /** UDP, the only transport the extension uses. */
    public static final int TRANSPORT_UDP = 0;

    private String userName;
    private String userPwd;
    private String sipServer;
    private int sipPort;
    private String stunServer;
    private int transType = TRANSPORT_UDP;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getSipServer() {
        return sipServer;
    }

    public void setSipServer(String sipServer) {
        this.sipServer = sipServer;
    }

    public int getSipPort() {
        return sipPort;
    }

    public void setSipPort(int sipPort) {
        this.sipPort = sipPort;
    }

    public String getStunServer() {
        return stunServer;
    }

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public int getTransType() {
        return transType;
    }

    /** True when there is a user name, a password, a server and a port to register with. */
    public boolean isAvailable() {
        return userName != null && !userName.isEmpty() && userPwd != null && !userPwd.isEmpty()
                && sipServer != null && !sipServer.isEmpty() && sipPort > 0;
    }
}
