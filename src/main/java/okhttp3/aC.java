/*
 * Path segment generator that writes a curve onto an OE path.
 */
package okhttp3;

import androidx.annotation.NonNull;

public class aC extends gb {
    float a;

    public aC() {
        super();
        this.a = -1.0f;
    }

    @Override
    public void a(@NonNull OE path, float angle, float scale, float size) {
        // For example, size 4 and scale 0.5 pass the point (0, 2) with angles 180 and 180-angle.
        // The next call then uses a box from (0,0) to (4,4) that starts at 180 and sweeps by
        // angle.
        path.o(0.0f, size * scale, 180.0f, 180.0f - angle);
        float extent = size * 2.0f * scale;
        path.a(0.0f, 0.0f, extent, extent, 180.0f, angle);
    }
}
