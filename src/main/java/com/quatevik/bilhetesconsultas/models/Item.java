/*
 * Holds a bet item's raw status text from the bet site and turns it into display labels, yes/no
 * status checks and a status colour. Every status check reads the mapped label through
 * getStatus(), so a subclass that overrides getStatus(boolean) changes the checks and the colour
 * too. getStatusColor tries a configured colour for partial states, then picks a themed or
 * resource colour from the checks.
 */
package com.quatevik.bilhetesconsultas.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

public class Item {
    /**
     * Raw status as the bet site reports it; getStatus here calls toLowerCase on it, so it must be
     * non-null before any status method runs.
     */
    protected String status;
    protected int status_id;
    /**
     * The codes are distinct powers of two (1, 2, 4, 8, 16).
     */
    public static final int STATUS_ABERTO = 1;
    public static final int STATUS_GANHOU = 2;
    public static final int STATUS_PERDEU = 4;
    public static final int STATUS_PARCIAL = 8;
    public static final int STATUS_CANCELADO = 16;

    public String getStatus() {
        return getStatus(true);
    }

    // Maps the bet site's raw status words onto "Ganhou" / "Perdeu"
    public String getStatus(boolean live) {
        // The test is case-insensitive and on the whole string: "Pago", "PREMIADO" or "correto"
        // give "Ganhou", "Errado" gives "Perdeu", and anything else, such as "Aberto", comes back
        // unchanged; the live flag plays no part here.
        if (!status.toLowerCase().contentEquals("pago") && !status.toLowerCase().contentEquals("premiado")
                && !status.toLowerCase().contentEquals("correto")) {
            if (status.toLowerCase().contentEquals("errado")) {
                return "Perdeu";
            }
            return status;
        }
        return "Ganhou";
    }

    public int getStatusColor(Context context) {
        String statusColor = Settings.getString("general", "status_color_365scores", "");
        // The configured colour applies only to partial states; a bad colour string throws inside
        // parseColor and falls through to the branches below, with a toast only in debug mode.
        if (isStatusParcial() && !statusColor.isEmpty()) {
            try {
                return Color.parseColor(statusColor);
            } catch (Exception e) {
                if (Settings.isDebug()) new Utils(context).toast("Falha na cor da bolinha");
            }
        }

        if (isStatusGanhou()) {
            // An Activity context resolves the themed attribute; other contexts fall back to the
            // fixed colour resource. The devolvido branch always uses the resource.
            return (context instanceof Activity) ? Utils.getColor(context, R.attr.resultadoGanhou) : context.getResources().getColor(R.color.resultadoGanhou);
        } else if (isStatusPerdeu()) {
            return (context instanceof Activity) ? Utils.getColor(context, R.attr.resultadoPerdeu) : context.getResources().getColor(R.color.resultadoPerdeu);
        } else if (isStatusDevolvido()) {
            return context.getResources().getColor(R.color.colorAccentDark2);
        } else {
            return (context instanceof Activity) ? Utils.getColor(context, R.attr.resultadoAberto) : context.getResources().getColor(R.color.resultadoAberto);
        }
    }

    public int getStatusId() {
        return status_id;
    }

    public boolean isStatusAberto() {
        return getStatus().toLowerCase().contains("aberto");
    }

    public boolean isStatusCancelado() {
        // "cancelad" matches both "cancelado" and "cancelada", and a postponed ("adiad") item is
        // also treated as cancelled.
        return (getStatus().toLowerCase().contains("cancelad") || getStatus().toLowerCase().contains("adiad"));
    }

    public boolean isStatusDevolvido() {
        return getStatus().toLowerCase().contains("devolvido");
    }

    public boolean isStatusGanhou() {
        return getStatus().toLowerCase().contains("ganhou");
    }

    public boolean isStatusParcial() {
        String lowerCase = getStatus().toLowerCase();
        return lowerCase.contains("parcial") || lowerCase.contains("processamento") || lowerCase.contains("aguardando");
    }

    public boolean isStatusPerdeu() {
        return getStatus().toLowerCase().contains("perdeu");
    }

    public boolean isStatusPreBilhete() {
        String lowerCase = getStatus().toLowerCase();
        // Each prefix is checked with and without the accent, so both "pré-bilhete" and
        // "pre-bilhete" match.
        return lowerCase.startsWith("pré") || lowerCase.startsWith("não") || lowerCase.startsWith("pre") || lowerCase.startsWith("simula");
    }
}
