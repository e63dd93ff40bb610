package unnamed;

import javax.microedition.midlet.MIDlet;

// Stand-in for the channel's SMS billing settings: the MIDlet's Sms-* app properties, else fixed plain values.
public class SmsConfig {
    private MIDlet midlet;

    public SmsConfig(MIDlet midlet) {
        this.midlet = midlet;
    }

    private String get(String key, String def) {
        String value = midlet.getAppProperty(key);
        return value != null ? value : def;
    }

    public int getMode() {
        return Integer.parseInt(get("Sms-Mode", "0"));
    }

    public String[] getFreeInfo() {
        return new String[] {get("Sms-Free-Code", "FREE"), get("Sms-Dest", "10000")};
    }

    public String getTerm() {
        return get("Sms-Term", "0");
    }

    public String getChannelFirst() {
        return get("Sms-Channel-First", "0");
    }

    public String getChannelSecond() {
        return get("Sms-Channel-Second", "0");
    }

    public String getInterChannel() {
        return get("Sms-Inter-Channel", "0");
    }

    public String getQq() {
        return get("Sms-Qq", "0");
    }

    // {text, destination} of one message of the given price
    public String[] getSendInfo(int price) {
        return new String[] {get("Sms-Code", "PAY") + price, get("Sms-Dest", "10000")};
    }

    public String[] getSendInfoByPrice(int priceId, int productId) {
        return new String[] {get("Sms-Code", "PAY") + productId + "-" + priceId, get("Sms-Dest", "10000")};
    }
}
