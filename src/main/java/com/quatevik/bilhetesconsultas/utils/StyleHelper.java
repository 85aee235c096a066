/*
 * Defines the selectable layout variants as nested enums, one per configurable screen element such
 * as the simulator, main header, cash view, drawer and toolbar; Styles holds one chosen value of
 * each.
 */
package com.quatevik.bilhetesconsultas.utils;

public class StyleHelper {
    public enum SimulatorMatchStyle {
        LAYOUT_NORMAL_SEM_DATA, LAYOUT_ODDS_DIREITA_SEM_DATA, LAYOUT_NORMAL_COM_DATA, LAYOUT_ODDS_DIREITA_COM_DATA, LAYOUT_BET_3;
    }

    public enum SimulatorTitleStyle {
        LEFT, CENTRALIZED;
    }

    public enum ThemePickerStyle {
        DIALOG, ACTIVITY;
    }

    public enum ChooseSiteStyle {
        TWO_PAGES, ONE_PAGE;
    }

    public enum ApostaJogoStyle {
        FULL, SHORT;
    }

    public enum ApostaResumoStyle {
        CLASSIC, ALTERNATIVE_1;
    }

    public enum MainHeaderStyle {
        MODERN, OLD, TWO_COLUMNS, FIREBASE;
    }

    public enum CaixaStyle {
        EXPANDED, TABLE;
    }

    public enum BetLeftNavDrawerItemsStyle {
        ONLY_COMPETITIONS, FULL_MENU, FEW_MENU;
    }

    public enum SelectionStyle {
        STYLE_1, STYLE_2;
    }

    public enum ConfirmScreenStyle {
        RIGHT, DIALOG;
    }

    public enum ToolbarStyle {
        TOP, BOTTOM;
    }
}
