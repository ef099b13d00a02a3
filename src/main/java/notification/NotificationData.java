package notification;

/** The content of a push message. */
public final class NotificationData {
    public String title;
    public String message;
    public String imageUrl;
    public String action;
    public String actionDestination;
}
