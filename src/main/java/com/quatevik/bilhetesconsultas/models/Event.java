/*
 * Holds one match event and maps its type and subtype to an icon resource. tipo takes the GOL,
 * CARTAO_AMARELO, CARTAO_VERMELHO or PENALTI_PERDIDO codes, and tipo2 refines a goal. Fields are
 * set only in the constructor; getVideo is the one accessor that writes back.
 */
package com.quatevik.bilhetesconsultas.models;

import com.quatevik.bilhetesconsultas.R;

public class Event {
	public static final int GOL = 0;
	public static final int CARTAO_AMARELO = 1;
	public static final int CARTAO_VERMELHO = 2;
	public static final int PENALTI_PERDIDO = 3;
	public static final int CASA = 1;
	public static final int FORA = 2;
	private int id;
	private int tipo;
	private int tipo2;
	private int tempo;
	private int tempoExtra;
	private int comp;
	private String artilheiro;
	private String assistencia;
	private String video;

	public Event(int id, int tipo, int tipo2, int tempo, int tempoExtra, int comp, String artilheiro, String assistencia, String video) {
		this.id = id;
		this.tipo = tipo;
		this.tipo2 = tipo2;
		this.tempo = tempo;
		this.tempoExtra = tempoExtra;
		this.comp = comp;
		this.artilheiro = artilheiro;
		this.assistencia = assistencia;
		this.video = video;
	}

	public String getArtilheiro() {
		return artilheiro;
	}

	public String getAssistencia() {
		return assistencia;
	}

	public int getComp() {
		return comp;
	}

	/**
	 * For goals, tipo2 chooses the drawable: 1 gives ic_event_lineup_soccer_selfgoal_18dp, 2 gives
	 * ic_event_lineup_pendal_18dp, and any other value gives the plain goal icon. A tipo outside
	 * the four constants also falls back to the plain goal icon.
	 */
	public int getIcon() {
		if (tipo == CARTAO_AMARELO)
			return R.drawable.yellow_card;
		else if (tipo == CARTAO_VERMELHO)
			return R.drawable.red_card;
		else if (tipo == PENALTI_PERDIDO)
			return R.drawable.ic_event_lineup_pendal_cancel_18dp;
		else if (tipo == GOL) {
			if (tipo2 == 1)
				return R.drawable.ic_event_lineup_soccer_selfgoal_18dp;
			else if (tipo2 == 2)
				return R.drawable.ic_event_lineup_pendal_18dp;
			else
				return R.drawable.ic_event_lineup_goal_18dp;
		}
		return R.drawable.ic_event_lineup_goal_18dp;
	}

	public int getId() {
		return id;
	}

	public int getSType() {
		return tipo2;
	}

	public int getTempo() {
		return tempo;
	}

	public int getTempoExtra() {
		return tempoExtra;
	}

	public int getType() {
		return tipo;
	}

	/**
	 * Replaces a null video with "" and stores it, so callers never receive null.
	 */
	public String getVideo() {
		if (video == null)
			video = "";
		return video;
	}
}
