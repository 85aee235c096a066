package okhttp3;

/**
 * An item shown at the foot of a feed list (the standings legend is one).
 */
public class FooterItem {
}
