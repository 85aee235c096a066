/*
 * Interface whose methods take a root View together with maps of views, optional ImageView scale
 * types, touch and click listeners, motion events and Bundles. Some methods also take ads client
 * types zzdd and zzdh or a kc0. l and q turn a view and its maps into JSONObjects, and d returns a
 * boolean for a Bundle. The remaining methods take no arguments and return nothing, a boolean or
 * an int.
 */
package okhttp3;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.internal.client.zzdd;
import com.google.android.gms.ads.internal.client.zzdh;

import java.util.Map;

import org.json.JSONObject;

public interface aH0 {
    void a();

    void b(View view, Map map, Map otherMap, @Nullable ImageView.ScaleType scaleType);

    void c(View view);

    boolean d(Bundle bundle);

    void e(View view, Map map, Map otherMap, View.OnTouchListener touchListener, View.OnClickListener clickListener);

    void f(View view, View otherView, Map map, Map otherMap, boolean flag, @Nullable ImageView.ScaleType scaleType);

    void g(Bundle bundle);

    void h(View view, Map map);

    void i(Bundle bundle);

    void j(@Nullable View view, MotionEvent event, View otherView);

    void k(@Nullable View view, View otherView, Map map, Map otherMap, boolean flag, @Nullable ImageView.ScaleType scaleType, int value);

    JSONObject l(View view, Map map, Map otherMap, @Nullable ImageView.ScaleType scaleType);

    void m(zzdd value);

    boolean n();

    void o(kc0 value);

    void p(@Nullable zzdh value);

    JSONObject q(View view, Map map, Map otherMap, @Nullable ImageView.ScaleType scaleType);

    void x(String text);

    boolean zzB();

    int zza();

    void zzh();

    void zzi();

    void zzj();

    void zzq();

    void zzs();
}
