package unnamed;

// Stand-in for the channel's SMS sender: sends nothing and answers "not sent" unless a test sets answer.
public class SmsSender {
    public static boolean answer;

    public static boolean send(String dest, Object listener, String text) {
        return answer;
    }
}
