/*
 * Feeds a list view with a flat sequence of match bets, competition headers and date headers,
 * drawing each kind with its own row layout. The bet row layout is chosen once from the activity's
 * bet site style. That same style decides which views act as odd buttons and how time and date are
 * shown. The adapter keeps a master list and a displayed list; the filter builds a new displayed
 * list in master order and publishes it back, dropping headers that no matching bet follows. Taps
 * on odds call into the activity to select or remove a bet, and every bind redraws the highlight
 * from the activity's current choice.
 */
package com.quatevik.bilhetesconsultas.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quatevik.bilhetesconsultas.ApostarActivity;
import com.quatevik.bilhetesconsultas.BaseActivity;
import com.quatevik.bilhetesconsultas.R;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.DateHeader;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.StyleHelper;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;

public class BetAdapter extends BaseAdapter implements Filterable {

    private ApostarActivity activity;
    /**
     * Row style read once in the constructor; getView and setSelecionado compare against it
     * throughout, so a later change on the bet site is not seen by this adapter.
     */
    private StyleHelper.SimulatorMatchStyle layout;
    private Utils utils;
    /**
     * Master list in display order, each Competicao or DateHeader placed before the bets it heads;
     * the filter relies on that order to decide which headers survive.
     */
    private ArrayList<GenericBetItem> bets;
    /**
     * Rows actually shown; getCount, getItem and getView all read this list, which the filter
     * replaces and notifyDataSetChanged(true) points back at the master list.
     */
    private ArrayList<GenericBetItem> betsFilter;
    private String empateAbrev = null;
    /**
     * Resource id of the theme's selectable item background, used as the unselected background
     * when the theme gives no button color.
     */
    private int ripleBackgroundResource;

    /**
     * The constructor reads the activity's bet site, so that must be set before the adapter is
     * created.
     */
    public BetAdapter(ApostarActivity activity, ArrayList<GenericBetItem> bets) {
        this.activity = activity;
        this.bets = bets;

        // Starts as a separate copy, so the displayed list can be swapped without touching the
        // caller's list.
        betsFilter = new ArrayList<>();
        betsFilter.addAll(bets);

        // Resolves the ripple drawable from the current theme; the TypedArray must be recycled
        // once the id is read.
        TypedArray array = activity.obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
        ripleBackgroundResource = array.getResourceId(0, 0);
        array.recycle();

        utils = new Utils(activity);
        layout = activity.betSite.getSimulatorMatchStyleDef();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter: performFiltering runs off the UI thread and reads the
        // master list, then publishResults swaps the displayed list on the UI thread.
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // A null result makes the call below fall back to the full master list.
                betsFilter = (ArrayList<GenericBetItem>) results.values;
                notifyDataSetChanged(betsFilter == null);

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<GenericBetItem> filteredBets = new ArrayList<>();

                // Only the versus text and competition name are accent-stripped and lowercased
                // before matching; hour and date are searched as stored, so a query like "20:"
                // matches a bet whose hour is 20:30.
                constraint = Utils.stripAccents(constraint.toString().toLowerCase());
                // Each flag records whether a matching bet has been seen since the last header of
                // its kind, counting in walking order.
                boolean competicaoTem = false;
                boolean dataTem = false;
                Bet bet;

                // Walks backwards so a header is kept only if a matching bet follows it
                for (int i = bets.size() - 1; i >= 0; i--) {
                    // Example: for [DateHeader D, Competicao A, bet x, Competicao B, bet y] where
                    // only x matches, y is skipped, B is dropped because its flag is false, x sets
                    // both flags, A is kept and clears its flag, and D is kept, giving [D, A, x].
                    GenericBetItem item = bets.get(i);

                    if (item instanceof Bet) {

                        bet = (Bet) bets.get(i);

                        if (Utils.stripAccents(bet.getVersus().toLowerCase()).contains(constraint)
                                || bet.getHora().contains(constraint)
                                || bet.getData().contains(constraint)
                                || Utils.stripAccents(bet.getCompeticao().getName().toLowerCase()).contains(constraint)) {

                            // Inserting at the front while walking backwards rebuilds the kept
                            // items in their original order.
                            filteredBets.add(0, bet);
                            competicaoTem = true;
                            dataTem = true;
                        }
                    } else {
                        if (item instanceof Competicao) {
                            if (competicaoTem) {
                                filteredBets.add(0, item);
                            }

                            // Cleared after each competition header, so an earlier competition
                            // survives only with its own matching bets.
                            competicaoTem = false;

                        } else if (item instanceof DateHeader) {
                            if (dataTem) {
                                filteredBets.add(0, item);
                            }
                            // A date header is kept if any bet between it and the next date header
                            // matched, across however many competitions lie in between.
                            dataTem = false;

                        }
                    }
                }

                results.count = filteredBets.size();
                results.values = filteredBets;
                return results;
            }
        };
    }

    @Override
    public int getCount() {
        return betsFilter.size();
    }

    @Override
    public GenericBetItem getItem(int position) {

        // Returns null past the end instead of throwing; getItemViewType and getView both check
        // for that.
        if (position >= betsFilter.size())
            return null;

        return betsFilter.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items carry no ids; every position reports -1.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns: 0 for bets, 1 for competitions, 2 for
        // date headers.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        GenericBetItem item = getItem(position);

        // A missing item is counted with bet rows.
        if (item == null)
            return 0;

        if (item instanceof Bet) {
            return 0;
        } else if (item instanceof Competicao) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GenericBetItem item = getItem(position);

        // An empty placeholder view stands in when the position lies past the displayed list.
        if (item == null)
            return new View(activity);

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (item instanceof Bet) {
            final Bet bet = (Bet) item;
            View teams;
            ImageView casaLogo, foraLogo;
            TextView timeCasa, timeFora, oddCasaText, oddEmpateText, oddForaText, totalOdds;
            View oddCasaContainer = null, oddEmpateContainer = null;
            View oddForaContainer = null, maisOdds;
            View progressBarOdd, tvNoOdds, oddsContainer;

            // A recycled view is reused only if it is a bet row, detected by its home team field;
            // a recycled header lacks it and is replaced by a freshly inflated bet layout.
            if (convertView == null || convertView.findViewById(R.id.timeCasa) == null) {

                // Both odds-on-the-right styles share item_bet_2; they differ only in how date and
                // time are filled in below.
                if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_SEM_DATA)
                    convertView = inflater.inflate(R.layout.item_bet_1, parent, false);
                else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_SEM_DATA)
                    convertView = inflater.inflate(R.layout.item_bet_2, parent, false);
                else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_COM_DATA)
                    convertView = inflater.inflate(R.layout.item_bet_1_alternativo, parent, false);
                else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_COM_DATA)
                    convertView = inflater.inflate(R.layout.item_bet_2, parent, false);
                else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3)
                    convertView = inflater.inflate(R.layout.item_bet_3, parent, false);
                else
                    convertView = null;
            }

            // Theme colors are applied on every bind, recycled rows included.
            Settings.getTheme().applyColors(convertView);

            maisOdds = convertView.findViewById(R.id.maisOdds);
            oddsContainer = convertView.findViewById(R.id.oddsContainer);
            teams = convertView.findViewById(R.id.teams);
            casaLogo = (ImageView) convertView.findViewById(R.id.casaLogo);
            foraLogo = (ImageView) convertView.findViewById(R.id.foraLogo);
            timeCasa = (TextView) convertView.findViewById(R.id.timeCasa);
            timeFora = (TextView) convertView.findViewById(R.id.timeFora);

            oddCasaText = (TextView) convertView.findViewById(R.id.oddCasa);
            oddEmpateText = (TextView) convertView.findViewById(R.id.oddEmpate);
            oddForaText = (TextView) convertView.findViewById(R.id.oddFora);

            progressBarOdd = convertView.findViewById(R.id.progressBarOdd);
            tvNoOdds = convertView.findViewById(R.id.tvNoOdds);
            totalOdds = (TextView) convertView.findViewById(R.id.totalOdds);

            // An odds total of -2 shows only the progress bar; otherwise the bar is hidden and the
            // favorite odds decide what appears.
            if (bet.getTotalOdds() == -2) {
                tvNoOdds.setVisibility(View.GONE);
                progressBarOdd.setVisibility(View.VISIBLE);

                // Not every row layout has an odds container, hence the null checks here and
                // below.
                if (oddsContainer != null)
                    oddsContainer.setVisibility(View.GONE);

            } else {
                progressBarOdd.setVisibility(View.GONE);

                // With no favorite odds, a total of 0 leaves the odds area blank but still taking
                // space, while any other total shows the no-odds text and removes the odds area.
                if (bet.getOddsFavoritas().size() == 0) {

                    if (bet.getTotalOdds() == 0) {

                        tvNoOdds.setVisibility(View.GONE);

                        if (oddsContainer != null) {
                            oddsContainer.setVisibility(View.INVISIBLE);
                        }

                    } else {
                        tvNoOdds.setVisibility(View.VISIBLE);

                        if (oddsContainer != null)
                            oddsContainer.setVisibility(View.GONE);

                    }
                } else {
                    tvNoOdds.setVisibility(View.GONE);

                    if (oddsContainer != null)
                        oddsContainer.setVisibility(View.VISIBLE);

                }
            }

            // These three layouts wrap each odd in its own container, which becomes the clickable,
            // highlighted view.
            if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_SEM_DATA ||
                    layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_COM_DATA ||
                    layout == StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3) {
                oddCasaContainer = convertView.findViewById(R.id.oddCasaContainer);
                oddEmpateContainer = convertView.findViewById(R.id.oddEmpateContainer);
                oddForaContainer = convertView.findViewById(R.id.oddForaContainer);
            } else {
                // Layouts without containers use the odd texts themselves as buttons
                oddCasaContainer = oddCasaText;
                oddEmpateContainer = oddEmpateText;
                oddForaContainer = oddForaText;
            }

            // Each layout fills its own time fields: hour only, day/month plus hour, the stored
            // date and hour in one field, or weekday plus hour. For LAYOUT_BET_3 the weekday drops
            // its "-feira" suffix, so "segunda-feira" is shown as "segunda".
            if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_SEM_DATA ||
                    layout == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_SEM_DATA)
                ((TextView) convertView.findViewById(R.id.hora)).setText(bet.getHora());
            else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_COM_DATA) {
                TextView data = (TextView) convertView.findViewById(R.id.data);
                data.setVisibility(View.VISIBLE);
                data.setText(Utils.dateToString(bet.getDate(), "dd/MM"));
                ((TextView) convertView.findViewById(R.id.hora)).setText(bet.getHora());
            } else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_COM_DATA)
                ((TextView) convertView.findViewById(R.id.dataHora)).setText(bet.getData() + " " + bet.getHora());
            else if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3) {
                ((TextView) convertView.findViewById(R.id.semana)).setText(Utils.dateToString(bet.getDate(), "EEEE").replace("-feira", ""));
                ((TextView) convertView.findViewById(R.id.hora)).setText(bet.getHora());
            }

            timeCasa.setText(bet.getTimeCasa());
            timeFora.setText(bet.getTimeFora());


            // Logos are handled only when the settings flag is off and both image views exist in
            // the layout; if neither team has a logo both are hidden, otherwise a missing one
            // falls back to the default crest.
            if (!Settings.isCasaDasApostas() && casaLogo != null && foraLogo != null) {

                if (bet.casaLogo == null && bet.foraLogo == null) {
                    casaLogo.setVisibility(View.GONE);
                    foraLogo.setVisibility(View.GONE);

                } else {
                    casaLogo.setVisibility(View.VISIBLE);
                    foraLogo.setVisibility(View.VISIBLE);

                    if (bet.casaLogo != null)
                        Glide.with(activity).load(bet.casaLogo).into(casaLogo);
                    else
                        casaLogo.setImageResource(R.drawable.escudo_default);

                    if (bet.foraLogo != null)
                        Glide.with(activity).load(bet.foraLogo).into(foraLogo);
                    else
                        foraLogo.setImageResource(R.drawable.escudo_default);


                }

            }

            // Favorite home, draw and away odds are looked up by name or abbreviation; the code
            // below uses them without null checks, so each lookup must return an Odd.
            final Odd oddCasa = bet.getOddFavByNameOrAbbrev("casa", "C");
            final Odd oddEmpate = bet.getOddFavByNameOrAbbrev("empate", "E");
            final Odd oddFora = bet.getOddFavByNameOrAbbrev("fora", "F");

            // Both the more-odds button and the teams area open the full odds for this match
            // through the activity.
            maisOdds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.pegarOdds(bet);
                }
            });

            if (teams != null) {
                teams.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activity.pegarOdds(bet);
                    }
                });
            }

            // An odd value of zero or less hides its button but keeps its space in the row.
            if (oddCasa.getValor() > 0) {
                oddCasaContainer.setVisibility(View.VISIBLE);
                oddCasaText.setText(oddCasa.getValorTrunc() + "");

            } else
                oddCasaContainer.setVisibility(View.INVISIBLE);

            if (oddEmpate.getValor() > 0) {
                oddEmpateContainer.setVisibility(View.VISIBLE);
                oddEmpateText.setText(oddEmpate.getValorTrunc() + "");

            } else
                oddEmpateContainer.setVisibility(View.INVISIBLE);

            if (oddFora.getValor() > 0) {
                oddForaContainer.setVisibility(View.VISIBLE);
                oddForaText.setText(oddFora.getValorTrunc() + "");

            } else
                oddForaContainer.setVisibility(View.INVISIBLE);

            // The more-odds button shows when the total exceeds the favorites held, when it is -1,
            // or when it is above 3. Example: a total of 5 with 3 favorites shows "+5"; a total of
            // -1 shows "+Odd"; a total of 3 with 3 favorites hides it, taking no space in
            // LAYOUT_BET_3 and keeping its space elsewhere.
            if (bet.getTotalOdds() > bet.getOddsFavoritas().size() || bet.getTotalOdds() == -1 || bet.getTotalOdds() > 3) {

                maisOdds.setVisibility(View.VISIBLE);
                totalOdds.setText(bet.getTotalOdds() > 0 ? "+" + bet.getTotalOdds() : "+Odd");

            } else {
                if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3)
                    maisOdds.setVisibility(View.GONE);
                else
                    maisOdds.setVisibility(View.INVISIBLE);
            }

            // Copies into final locals because the container variables are reassigned above and
            // the listeners below capture them.
            final View oddCasaContainerView = oddCasaContainer;
            final View oddEmpateContainerRef = oddEmpateContainer;
            final View oddForaContainerRef = oddForaContainer;
            // Each button's tag holds its selected state, written by setSelecionado before any tap
            // can happen. Tapping a selected odd asks the activity to remove the bet and clears
            // all four highlights when it calls back; tapping an unselected one highlights it,
            // hands the odd and its text view to the activity and clears the other three, so at
            // most one stays highlighted.
            oddCasaContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((Boolean) view.getTag())
                        activity.removerBet(bet, false, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                setSelecionado(oddCasaContainerView, false);
                                setSelecionado(maisOdds, false);
                                setSelecionado(oddEmpateContainerRef, false);
                                setSelecionado(oddForaContainerRef, false);
                            }

                        }, true);

                    else {
                        setSelecionado(oddCasaContainerView, true);
                        activity.selecionarBet(bet, oddCasa, oddCasaText);
                        setSelecionado(maisOdds, false);
                        setSelecionado(oddEmpateContainerRef, false);
                        setSelecionado(oddForaContainerRef, false);
                    }
                }
            });
            // Same toggle as the home button, for the draw odd.
            oddEmpateContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((Boolean) view.getTag())
                        activity.removerBet(bet, false, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                setSelecionado(oddEmpateContainerRef, false);
                                setSelecionado(maisOdds, false);
                                setSelecionado(oddCasaContainerView, false);
                                setSelecionado(oddForaContainerRef, false);
                            }
                        }, true);

                    else {
                        setSelecionado(oddEmpateContainerRef, true);
                        activity.selecionarBet(bet, oddEmpate, oddEmpateText);
                        setSelecionado(maisOdds, false);
                        setSelecionado(oddCasaContainerView, false);
                        setSelecionado(oddForaContainerRef, false);
                    }
                }
            });

            // Same toggle, for the away odd.
            oddForaContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((Boolean) view.getTag())
                        activity.removerBet(bet, false, new Callback.VoidCallback() {
                            @Override
                            public void execute() {
                                setSelecionado(oddForaContainerRef, false);
                                setSelecionado(oddCasaContainerView, false);
                                setSelecionado(oddEmpateContainerRef, false);
                                setSelecionado(maisOdds, false);
                            }
                        }, true);

                    else {
                        setSelecionado(oddForaContainerRef, true);
                        activity.selecionarBet(bet, oddFora, oddForaText);
                        setSelecionado(oddCasaContainerView, false);
                        setSelecionado(oddEmpateContainerRef, false);
                        setSelecionado(maisOdds, false);
                    }
                }
            });

            // Restores the highlights from the activity's current choice for this bet, which also
            // writes the Boolean tags the click listeners read.
            Odd selecionado = activity.oddSelecionado(bet);

            boolean casaSelecionado = setSelecionado(oddCasaContainer, oddCasa, selecionado);
            boolean empateSelecionado = setSelecionado(oddEmpateContainer, oddEmpate, selecionado);
            boolean foraSelecionado = setSelecionado(oddForaContainer, oddFora, selecionado);

            // The more-odds button is highlighted when a choice exists whose id matches none of
            // the three favorites shown.
            setSelecionado(maisOdds, selecionado != null && !casaSelecionado && !empateSelecionado && !foraSelecionado);

            return convertView;
        } else if (item instanceof Competicao) {

            Competicao comp = (Competicao) item;

            View competicao;

            // Header rows are always inflated fresh, never reusing convertView. Layouts without
            // dates get a plain title whose layout follows the bet site's title style; the date
            // layouts use a selectable item with background and text colors from theme attributes.
            if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_NORMAL_SEM_DATA ||
                    layout == StyleHelper.SimulatorMatchStyle.LAYOUT_ODDS_DIREITA_SEM_DATA ||
                    layout == StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3) {

                competicao = inflater.inflate(((BaseActivity) activity).betSite.getSimulatorTitleStyleDef() == StyleHelper.SimulatorTitleStyle.LEFT ?
                        R.layout.item_competition_screen : R.layout.item_competition_screen_bet_mode, parent, false);


                Settings.getTheme().applyColors(competicao);

                ((TextView) competicao.findViewById(R.id.name)).setText(comp.getName());

            } else {

                competicao = inflater.inflate(R.layout.item_selectable, parent, false);
                
                Utils.setDrawableBackground(competicao, Utils.getColor(activity, R.attr.lv_apostas_item_competicao_com_data_background));
                Settings.getTheme().applyColors(competicao);

                TextView nome = (TextView) competicao.findViewById(R.id.name);
                nome.setText(comp.getName());
                nome.setTextColor(Utils.getColor(activity, R.attr.lv_apostas_item_competicao_com_data_text));
            }

            return competicao;

        } else if (item instanceof DateHeader) {

            // Date headers inflate a new view each time and show the day, the literal "de", the
            // full month name and the year.
            View data = inflater.inflate(R.layout.item_data, parent, false);
            Settings.getTheme().applyColors(data);

            ((TextView) data.findViewById(R.id.tvData)).setText(Utils.dateToString(((DateHeader) item).getDate(), "d 'de' MMMM, yyyy"));
            return data;

        } else
            return null;

    }

    /**
     * With limpar true the displayed list becomes the master list itself rather than a copy,
     * undoing any filter, before the usual refresh.
     */
    public void notifyDataSetChanged(boolean limpar) {

        if (limpar) {
            betsFilter = bets;
        }

        super.notifyDataSetChanged();
    }

    private String getEmpateAbrev(Odd oddEmpate) {
        if (empateAbrev == null) {

            if (oddEmpate.getAbrev().equals("Empate")) {
                empateAbrev = "Emp";
            } else {
                empateAbrev = oddEmpate.getAbrev();

                if (empateAbrev != null && empateAbrev.length() > 3)
                    empateAbrev = empateAbrev.substring(0, 2);
            }

        }

        return empateAbrev;
    }

    /**
     * Writes the selected state into the view's tag for the click listeners, then recolors the
     * view. Child views tagged str1, str2 and inner are optional; each is styled only if the
     * layout has it.
     */
    private void setSelecionado(View v, boolean selecionado) {
        v.setTag(selecionado);

        TextView teamName = (TextView) v.findViewWithTag("str1");
        TextView teamOdd = (TextView) v.findViewWithTag("str2");
        LinearLayout innerLayout = (LinearLayout) v.findViewWithTag("inner");

        if (selecionado) {
            int backgroundColor = Utils.getColor(activity, R.attr.color_odd_selecionado_background);
            int textColor = Utils.getColor(activity, R.attr.color_odd_selecionado_text);

            // When an inner layout exists the highlight goes on it instead of on the outer view.
            if (innerLayout != null)
                Utils.setDrawableBackground(innerLayout, backgroundColor);
            else
                Utils.setDrawableBackground(v, backgroundColor);

            if (teamName != null)
                teamName.setTextColor(textColor);

            if (teamOdd != null)
                teamOdd.setTextColor(textColor);

            if (v instanceof TextView)
                ((TextView) v).setTextColor(textColor);

        } else {
            // Theme button color, null when the theme defines none.
            Integer buttonColor = Settings.getTheme().getColor("button");

            // In LAYOUT_BET_3 the odd buttons get a solid fill, the theme button color or the
            // destacar attribute; the more-odds button takes the general path below.
            if (layout == StyleHelper.SimulatorMatchStyle.LAYOUT_BET_3 && v.getId() != R.id.maisOdds) {

                if (buttonColor == null)
                    Utils.setDrawableBackground(v, Utils.getColor(activity, R.attr.destacar));
                else
                    Utils.setDrawableBackground(v, buttonColor);
            } else {

                // Elsewhere the inner layout gets the button color or 0, and the outer view gets
                // the button color or the ripple background resolved in the constructor.
                if (innerLayout != null)
                    Utils.setDrawableBackground(innerLayout, buttonColor == null ? 0 : buttonColor);

                if (buttonColor != null)
                    Utils.setDrawableBackground(v, buttonColor);
                else
                    v.setBackgroundResource(ripleBackgroundResource);
            }

            // Text falls back to the cardActiveText attribute when the theme has no button text
            // color.
            Integer textColor = Settings.getTheme().getColor("button_text");

            if (textColor == null)
                textColor = Utils.getColor(activity, R.attr.cardActiveText);

            if (teamName != null)
                teamName.setTextColor(textColor);

            if (teamOdd != null)
                teamOdd.setTextColor(textColor);

            if (v instanceof TextView)
                ((TextView) v).setTextColor(textColor);
        }
    }

    /**
     * Reports whether odd is the chosen one by comparing ids by content; a null odd2 means nothing
     * is chosen and yields false, while odd itself must be non-null.
     */
    private boolean setSelecionado(View v, Odd odd, Odd odd2) {
        boolean selecionado = odd2 != null && odd.getId().contentEquals(odd2.getId());

        setSelecionado(v, selecionado);

        return selecionado;
    }
}
