/*
 * Groups the callback interfaces used to hand results back to a caller, one nested interface per
 * payload shape. Some carry fixed signatures for tickets, bets and matches, and the others are
 * generic zero-, one- and two-argument forms. RobotCallback returns a boolean and the Return forms
 * return a value; all the others return nothing.
 */
package com.quatevik.bilhetesconsultas.utils;

import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.Jogo;

import java.util.ArrayList;

public class Callback {
    public interface RobotCallback {
        boolean execute(ArrayList<BetSelecionado> bets, String bilhete, float valorApostado);
    }

    public interface PartidasCallback {
        void execute(ArrayList<Bet> partidas, boolean showPick, boolean closeAfterError);
    }

    public interface TicketCallback {
        void execute(String bilhete, int itemsCount, String origem);
    }

    public interface PreBilheteCallback {
        void execute(String cod, boolean confirmado, String origem);
    }

    public interface JogosCallback {
        void execute(ArrayList<Jogo> jogos);
    }

    public interface InputDialogCallback {
        void execute(String texto);
    }

    public interface VoidCallback {
        void execute();
    }

    public interface VoidCallbackThrows {
        void execute();
    }

    public interface ReturnCallback<R> {
        R execute();
    }

    public interface Return2Callback<R, T> {
        R execute(T param);
    }

    public interface GenericCallback<T> {
        void execute(T response);
    }

    public interface GenericCallbackThrows<T> {
        void execute(T response);
    }

    /**
     * A GenericCallback fixed to String, so any handler that takes a String message fits where a
     * failure callback is expected.
     */
    public interface FailCallback extends GenericCallback<String> {
    }

    public interface Generic2Callback<T, R> {
        void execute(T response1, R response2);
    }

    public interface Generic2CallbackThrows<T, R> {
        void execute(T response1, R response2);
    }
}
