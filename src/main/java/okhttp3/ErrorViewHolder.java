package okhttp3;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Holder of a feed item type that the app never shows (only the trailing 12 marker reaches
 * MatchesViewHolder): an empty gap.
 */
public class ErrorViewHolder extends SpacerViewHolder {

    public ErrorViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
