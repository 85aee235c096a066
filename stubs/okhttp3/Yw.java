// Stand-in for RangeSeekBar's OnRangeChangedListener (shrunk to okhttp3.Yw; the RangeSeekBar library is not served):
// told when the range changes, and when a drag of the left or right thumb starts and stops.
package okhttp3;

import com.jaygoo.widget.RangeSeekBar;

public interface Yw {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
