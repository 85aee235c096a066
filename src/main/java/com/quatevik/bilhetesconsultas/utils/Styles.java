/*
 * Holds one chosen value for each StyleHelper enum plus two display flags. All fields are public
 * and stay null until assigned, and the flags are boxed so that null stays distinct from false.
 */
package com.quatevik.bilhetesconsultas.utils;

public class Styles {
    public StyleHelper.ApostaJogoStyle bet_match;
    public StyleHelper.ApostaResumoStyle resume;
    public StyleHelper.MainHeaderStyle main_header;
    public StyleHelper.CaixaStyle cash;
    public StyleHelper.BetLeftNavDrawerItemsStyle left_drawer;
    public StyleHelper.ChooseSiteStyle choose_site;
    public StyleHelper.SelectionStyle selection;
    public StyleHelper.ConfirmScreenStyle confirm;
    public StyleHelper.ToolbarStyle toolbar;
    public Boolean show_toolbar_name_input, show_drawer_profile_header;
    public StyleHelper.ThemePickerStyle theme_picker;
    public StyleHelper.SimulatorTitleStyle simulator_title;
    public StyleHelper.SimulatorMatchStyle simulator_match;
}
