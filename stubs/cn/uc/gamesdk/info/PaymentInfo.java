// Stand-in for the UC Game SDK (a sign-in and billing service): what the game asks the player to pay.
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private String customInfo;
    private int serverId;
    private String roleId;
    private String roleName;
    private String transactionNumCP;
    private String notifyUrl;
    private float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setTransactionNumCP(String transactionNumCP) {
        this.transactionNumCP = transactionNumCP;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public String toString() {
        return "customInfo=" + customInfo + ", serverId=" + serverId + ", roleId=" + roleId + ", roleName=" + roleName
                + ", transactionNumCP=" + transactionNumCP + ", notifyUrl=" + notifyUrl + ", amount=" + amount;
    }
}
