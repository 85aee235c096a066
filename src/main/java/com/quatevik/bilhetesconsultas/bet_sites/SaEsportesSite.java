/*
 * Scrapes a betting site built on ASP.NET WebForms pages, parsing each HTML page with Jsoup:
 * getPartidas lists competitions and matches, getOdds lists the markets of one match, selectOdd
 * and deselectOdd toggle odds in the site's coupon, gerarPin turns the coupon into a PIN, and
 * getBilheteInterno looks up a ticket by its code. Three static form maps carry the hidden
 * page-state fields from one request to the next, and every handler that parses a page refreshes
 * its map through fillFormTokens, so a page must have been loaded before any request that sends
 * that map. The static currentUrl holds the last listing or odds page loaded, and gerarPin targets
 * it, so gerarPin depends on getPartidas or getOdds having run first. Many of the BetSite hooks
 * here are empty or return constant defaults.
 */
package com.quatevik.bilhetesconsultas.bet_sites;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.quatevik.bilhetesconsultas.ApostarActivity;
import com.quatevik.bilhetesconsultas.MyApplication;
import com.quatevik.bilhetesconsultas.models.Aposta;
import com.quatevik.bilhetesconsultas.models.Banca;
import com.quatevik.bilhetesconsultas.models.Bet;
import com.quatevik.bilhetesconsultas.models.BetSelecionado;
import com.quatevik.bilhetesconsultas.models.BetSiteParams;
import com.quatevik.bilhetesconsultas.models.Competicao;
import com.quatevik.bilhetesconsultas.models.Cookie;
import com.quatevik.bilhetesconsultas.models.GenericBetItem;
import com.quatevik.bilhetesconsultas.models.Item;
import com.quatevik.bilhetesconsultas.models.Jogo;
import com.quatevik.bilhetesconsultas.models.Odd;
import com.quatevik.bilhetesconsultas.models.Sport;
import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Settings;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.G1;
import okhttp3.HttpUrl;
import okhttp3.Nw;
import okhttp3.Response;
import okhttp3.hH;
import okhttp3.k;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Only one instance exists, created through getInstance, but the form maps and currentUrl are
 * static, so page state from one caller's requests carries over to every later caller.
 */
public class SaEsportesSite extends BetSite {

  /**
   * Lowercase Portuguese three-letter month abbreviations mapped to two-digit month numbers, e.g.
   * "fev" to "02", for rewriting ticket dates into a numeric format.
   */
  private static HashMap<String, String> months = new HashMap<String, String>(){{
    put("jan", "01");
    put("fev", "02");
    put("mar", "03");
    put("abr", "04");
    put("mai", "05");
    put("jun", "06");
    put("jul", "07");
    put("ago", "08");
    put("set", "09");
    put("out", "10");
    put("nov", "11");
    put("dez", "12");
  }};

  /**
   * Base fields for requests made from the listing pages (home, Campeonatos.aspx, jogos.aspx). The
   * three hidden state tokens are added later by fillFormTokens. Keys persist across calls, and
   * each page load overwrites the token values.
   */
  private static HashMap<String, String> form = new HashMap<String, String>(){{
    put("_ASYNCPOST", "true");
    put("_EVENTARGUMENT", "");
    put("ctl00$AccordionPaises_AccordionExtender_ClientState", "-1");
    put("ctl00$textArea", "");
    put("ctl00$txtEmail", "");
    put("ctl00$txtNome", "");
    put("ctl00$txtTelefone", "");
  }};

  /**
   * Separate map for the ticket lookup page, so a ticket lookup never overwrites the tokens that
   * the betting pages need.
   */
  private static HashMap<String, String> formBilhete = new HashMap<String, String>(){{
    put("_ASYNCPOST", "true");
    put("_EVENTARGUMENT", "");
    put("ctl00$AccordionPaises_AccordionExtender_ClientState", "-1");
    put("ctl00$textArea", "");
    put("ctl00$txtEmail", "");
    put("ctl00$txtNome", "");
    put("ctl00$txtTelefone", "");
  }};

  /**
   * Map for the apostas.aspx odds page; it is picked instead of form whenever the current screen
   * is the odds screen.
   */
  private static HashMap<String, String> formOdds = new HashMap<String, String>(){{
    put("_ASYNCPOST", "true");
    put("_EVENTARGUMENT", "");
    put("ctl00$AccordionPaises_AccordionExtender_ClientState", "-1");
    put("ctl00$textArea", "");
    put("ctl00$txtEmail", "");
    put("ctl00$txtNome", "");
    put("ctl00$txtTelefone", "");
  }};

  /**
   * Last page URL recorded by getOdds or getPartidas. gerarPin sends its request to it and checks
   * for "apostas.aspx" to pick formOdds. Starts empty, so gerarPin before any page load has no
   * page to target.
   */
  private static String currentUrl = "";

  private static SaEsportesSite instance;

  /**
   * Private so instances come only from getInstance.
   */
  private SaEsportesSite(Context context) {
    super(context, BetSiteEnum.SA_ESPORTES);
  }

  // Copies the ASP.NET state fields of the page into the form used for the next postback
  private void generateForm(Document document, HashMap<String, String> formMap) {
    // Jsoup's getElementById returns null when the id is missing, so a page lacking any of the
    // three hidden inputs makes val() throw a NullPointerException out of the calling handler, and
    // the map keeps its older tokens from that key onward.
    formMap.put("__EVENTVALIDATION", document.getElementById("__EVENTVALIDATION").val());
    formMap.put("__VIEWSTATEGENERATOR", document.getElementById("__VIEWSTATEGENERATOR").val());
    formMap.put("__VIEWSTATE", document.getElementById("__VIEWSTATE").val());
  }

  /**
   * Browser-like headers for the ticket lookup request. Origin always uses the http scheme,
   * whatever scheme the banca URL has. A null referer leaves the Referer header out.
   */
  private HashMap<String, String> getHeaders(String host, String referer) {
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8");
    headers.put("Upgrade-Insecure-Requests", "1");
    headers.put("Content-Type", "application/x-www-form-urlencoded");
    headers.put("Origin", "http://" + host);
    headers.put("User-Agent", getUserAgent());
    headers.put("Host", host);
    if(referer != null)
      headers.put("Referer", referer);
    headers.put("Accept-Encoding", "gzip, deflate");
    headers.put("Accept-Language", "pt-BR,pt;q=0.9,en-US;q=0.8,en;q=0.7");
    return headers;
  }

  /**
   * Reuses the single instance but rebinds it to the newest context and builds a fresh Utils and
   * setup on every call, so all of them follow the latest caller's context.
   */
  public static SaEsportesSite getInstance(Context context) {
    if(instance == null)
      instance = new SaEsportesSite(context);
    else
      instance.context = context;
    instance.utils = new Utils(context);
    instance.loadSetup();
    return instance;
  }

  /**
   * Unknown abbreviations come back unchanged, so a date with an unexpected month keeps its text
   * form.
   */
  private String getMonth(String month) {
    if(months.containsKey(month))
      return months.get(month);
    return month;
  }

  /**
   * Turns the Brazilian decimal comma into a dot, e.g. "1,85" gives 1.85f. Empty or non-numeric
   * text gives 0, which getPartidas then drops with its odd > 1 filter.
   */
  private float getOddValue(Element elementOdd) {
    try {
      return Float.parseFloat(elementOdd.text().replace(",", "."));
    } catch (Exception ex) {
      return 0;
    }
  }

  private String getUrlParam(String url, String param) {
    Uri uri = Uri.parse("http://localhost/" + url);
    return uri.getQueryParameter(param);
  }

  /**
   * Sent on the ticket lookup. The betting requests send a different agent string inline.
   */
  private String getUserAgent() {
    return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_13_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36";
  }

  /**
   * Empty: the callback is never invoked.
   */
  @Override
  public void getParamsOnline(Callback.VoidCallback callback) {

  }

  /**
   * Empty: neither callback is invoked.
   */
  @Override
  protected void loginInternal(String username, String password, Callback.VoidCallback callback, Callback.GenericCallback<String> failCallback) {

  }

  /**
   * Empty: neither callback is invoked.
   */
  @Override
  public void getUserInfo(Callback.VoidCallback callback, Callback.GenericCallback<String> failCallback) {

  }

  /**
   * Empty: nothing is printed.
   */
  @Override
  protected void imprimirInterno(Printer printer, List<Item> apostas, boolean windowsPrinterEnabled, boolean isShare) {

  }

  @Override
  protected BetSiteParams getDefaultParams() {
    return new BetSiteParams();
  }

  /**
   * Like the other feature flags in this group, it reports the feature as switched off.
   * formatBilhete returns null, and the identity getters further down return null or 0.
   */
  @Override
  public boolean hasControleComissao() {
    return false;
  }

  @Override
  public String formatBilhete(String bilhete) {
    return null;
  }

  @Override
  public boolean isLiquidoInvertido() {
    return false;
  }

  @Override
  public boolean showLogo(int serie) {
    return false;
  }

  @Override
  public boolean isAddBilheteEnabled() {
    return false;
  }

  @Override
  public boolean canPrintResult() {
    return false;
  }

  @Override
  public boolean isAtualizarEnabled() {
    return false;
  }

  @Override
  public boolean isPrintEnabled() {
    return false;
  }

  @Override
  public boolean isMostrarComissaoEnabled() {
    return false;
  }

  @Override
  public boolean isResumoEnabled() {
    return false;
  }

  @Override
  public boolean isSelectableDate() {
    return false;
  }

  @Override
  public boolean isConfirmarButtonEnabled() {
    return false;
  }

  @Override
  public boolean isShareLinkEnabled() {
    return false;
  }

  /**
   * Empty: competitions come from getPartidas instead, and neither callback is invoked here.
   */
  @Override
  protected void getCampeonatos(Callback.GenericCallback<ArrayList<Competicao>> callback, Callback.GenericCallback<String> failCallback) {

  }

  @Override
  public void getPartidasInternal(ArrayList<Sport> sports, ArrayList<Competicao> competicoes, String idEsporte, String idCampeonato, Callback.PartidasCallback callback, Callback.GenericCallback<String> failCallback) {

  }

  @Override
  public String getImageURL() {
    return null;
  }

  @Override
  public int getId() {
    return 0;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public String getSystemName() {
    return null;
  }

  @Override
  public int getSystemId() {
    return 0;
  }

  /**
   * Returns true, unlike the feature flags above.
   */
  @Override
  public boolean waitLoadOdd() {
    return true;
  }

  /**
   * Empty: neither callback is invoked.
   */
  @Override
  public void getCaixa(Calendar dataInicial, Calendar dataFinal, int tipo, Callback.GenericCallback<ArrayList<Item>> callback, Callback.GenericCallback<String> failCallback) {

  }

  /**
   * Static bridges to the private helpers that take the instance as an explicit argument. The
   * anonymous handlers below call them with SaEsportesSite.this.
   */
  static void fillFormTokens(SaEsportesSite self, Document document, HashMap formMap) {
    self.generateForm(document, formMap);
  }

  static HashMap buildHeaders(SaEsportesSite self, String host, String referer) {
    return self.getHeaders(host, referer);
  }

  static String getMonthCode(SaEsportesSite self, String month) {
    return self.getMonth(month);
  }

  static float readOddValue(SaEsportesSite self, Element elementOdd) {
    return self.getOddValue(elementOdd);
  }

  static String readUrlParam(SaEsportesSite self, String url, String param) {
    return self.getUrlParam(url, param);
  }

  static void processOddSelection(SaEsportesSite self,
                                  Document document,
                                  Competicao competicao,
                                  ArrayList<GenericBetItem> betItens,
                                  ArrayList<BetSelecionado> betSelecionados,
                                  BetSelecionado betSelecionado,
                                  Callback.VoidCallback callback,
                                  Callback.FailCallback failCallback) {
    self.processOdd(document, competicao, betItens, betSelecionados, betSelecionado, callback, failCallback);
  }

  /**
   * A null competicao falls back to the bet's own competition. The URL names sport, competition
   * and match, and the response is parsed into the bet's odd list.
   */
  @Override
  public void getOdds(Competicao competicao, Bet bet, Callback.GenericCallback<Bet> callback, Callback.GenericCallback<String> failCallback) {
    if(competicao == null)
      competicao = bet.getCompeticao();
    final Bet betTmp = bet;

    final String url = banca.getUrl() + "/simulador/apostas.aspx?idesporte=" + competicao.getSport().getId() + "&idcampeonato=" + competicao.getStringId() + "&idpartida=" + bet.getId();
    Log.w("CasaDasApostas", "[" + url + "]");
    G1.a(url)
      .t()
      .u(new Nw() {
        @Override
        public void onResponse(Response response, String body) {
          // The URL recorded here is the response's final request URL, so a later gerarPin targets
          // this odds page and picks formOdds.
          setCurrentUrl(response.request().url().toString());
          Document document = Jsoup.parse(body);
          fillFormTokens(SaEsportesSite.this, document, formOdds);
          ArrayList<Odd> odds = new ArrayList<>();
          String nomeMercado = "";
          // Each selector is given in both id forms, with and without the "ctl00_" prefix, so
          // either page variant matches.
          Elements trList = document.select("#conteudo_TableJogos tr,#ctl00_conteudo_TableJogos tr");
          for(Element tr: trList) {
            Elements tdList = tr.select("td");
            // A row with a single "th_1" cell starts a new market. Every two-cell row after it is
            // one outcome of that market, with its name in the first cell and its link in the
            // second.
            if(tdList.size() == 1
              && tdList.get(0).hasClass("th_1")) {
              nomeMercado = tdList.get(0).text();
            } else  if(tdList.size() == 2) {
              Element a = tdList.get(1).selectFirst("a");
              // The odd id is the link id with both prefixes removed, e.g.
              // "ctl00_conteudo_opc4512" becomes "conteudo_opc4512" and then "4512". selectOdd
              // rebuilds the event target from this id.
              odds.add(new Odd(a.id().replace("ctl00_", "")
                .replace("conteudo_opc", ""),
                tdList.get(0).text(),
                SaEsportesSite.readOddValue(SaEsportesSite.this, a),
                null,
                null,
                "0",
                nomeMercado));
            }
          }
          // The bet's odds are replaced, and the same Bet object is handed back.
          betTmp.setOdd(odds);
          callback.execute(betTmp);
        }

        @Override
        public void onError(k error) {
          failCallback.execute("Erro ao pegar odds: " + error.getMessage());
        }
      });
  }

  /**
   * Does nothing unless isAtualizar is true, and in that case no callback fires. There are three
   * paths: no sport, or sport "102" without a competition, loads the home page; a sport without a
   * competition first loads Campeonatos.aspx; a sport with a competition loads jogos.aspx.
   */
  @Override
  public void getPartidas(final ArrayList<Sport> sports, final ArrayList<Competicao> competicoes, String int_SportId, final String int_CompeticaoId, boolean isAtualizar, final Callback.GenericCallback<ArrayList<GenericBetItem>> callback, final Callback.GenericCallback<String> failCallback) {
    if(!isAtualizar)
      return;

    // The banca id at request time is kept so the handler can drop a response that arrives after
    // the user has switched banca.
    int id_banca = 0;
    if(getBanca() != null)
      id_banca = getBanca().getId();
    String stringUrl;
    if(int_SportId == null || (int_SportId.equals("102") && int_CompeticaoId == null)) {
      stringUrl = banca.getUrl();
    } else if(int_CompeticaoId == null)  {
      G1.a(banca.getUrl() + "/mobile/Campeonatos.aspx?idesporte=" + int_SportId)
        .t()
        .u(new Nw() {
          @Override
          public void onResponse(Response response, String body) {
            HashMap<String, Sport> mapSports = new HashMap<>();
            for(Sport sport: sports)
              mapSports.put(sport.getId(), sport);

            // The caller's list is cleared in place, so it is rebuilt from this page alone.
            competicoes.clear();

            Document document = Jsoup.parse(body);
            fillFormTokens(SaEsportesSite.this, document, form);

            Elements elementsLeft = document.select(".container-fluid div.panel");
            for(Element divMain: elementsLeft) {
              String country = divMain.selectFirst("h4.panel-title span").text();
              Elements elementsCompeticoes = divMain.select(".divCamp");
              for(Element divCamp: elementsCompeticoes) {
                String id_competicao = divCamp.selectFirst("span").text();
                // The id comes from the link's idcampeonato parameter, and the name is "country -
                // competition text".
                Competicao competicao = new Competicao(getUrlParam(divCamp.selectFirst("a").attr("href"), "idcampeonato"), country + " - " + id_competicao);
                if(mapSports.containsKey(int_SportId))
                  competicao.setSport(mapSports.get(int_SportId));
                competicoes.add(competicao);
              }
            }

            // Recurses with the first competition's id. That call takes the jogos.aspx path, since
            // the competition is no longer null.
            if(competicoes.size() > 0) {
              getPartidas(sports, competicoes, int_SportId, competicoes.get(0).getStringId(), isAtualizar, callback, failCallback);
            } else {
              callback.execute(new ArrayList<GenericBetItem>());
              utils.toast("Nenhum campeonato ativo para esse esporte");
            }
          }

          @Override
          public void onError(k error) {
            failCallback.execute("Erro de conexão com a " + banca.getName());
          }
        });
      // Returns so the listing request below is not sent twice. The recursive call sends it.
      return;
    } else  {
      stringUrl = banca.getUrl() + "/simulador/jogos.aspx?idesporte=" + int_SportId + "&idcampeonato=" + int_CompeticaoId;
    }
    Log.w("CasaDasApostas", "[" + stringUrl + "]");
    final int id_banca_tmp = id_banca;
    G1.a(stringUrl)
      .t()
      .u(new Nw() {
        @Override
        public void onResponse(Response response, String body) {
          ArrayList<GenericBetItem> items = new ArrayList<>();
          // The caller's sports list is rebuilt in place with a fixed set on every response, so
          // ids such as "102" always resolve to a Sport in mapSports.
          sports.clear();
          sports.add(new Sport("102", "Futebol", "soccer"));
          sports.add(new Sport("190", "Basquete", "basket"));
          sports.add(new Sport("390", "Lutas (MMA/UFC)", "fight"));
          sports.add(new Sport("8", "Tênis", "tennis"));
          sports.add(new Sport("177", "Voleibol", "volley"));
          sports.add(new Sport("10", "Futebol Americano", "football"));
          sports.add(new Sport("210", "Hóquei no Gelo", "hockey"));

          HashMap<String, Sport> mapSports = new HashMap<>();
          for(Sport sport: sports)
            mapSports.put(sport.getId(), sport);

          // Sport and competition ids are read back from the URL actually requested, not from the
          // method arguments. On the home page path they may be absent.
          HttpUrl url = response.request().url();
          setCurrentUrl(url.toString());
          String requestedSportId = url.queryParameter("idesporte");
          String requestedCompId = url.queryParameter("idcampeonato");

          Document document = Jsoup.parse(body);
          fillFormTokens(SaEsportesSite.this, document, form);

          // Only for sport "102" is the competition list rebuilt, from the country accordion. For
          // other sports the list from the Campeonatos.aspx step stays.
          if(requestedSportId.equals("102")) {
            competicoes.clear();
            Elements divsPais = document.select("#AccordionPaises > div,#ctl00_AccordionPaises > div");
            // An index loop is used so that a header can advance i past its content div, and that
            // div is never examined as a header.
            for(int i = 0; i < divsPais.size(); i++) {
              Element divPais = divsPais.get(i);
              if(!divPais.hasClass("accordionHeader"))
                continue;
              String country = divPais.text();
              // the competitions of a country are in the div right after its header
              i++;
              Elements campList = divsPais.get(i).select("ul li a");
              for(Element campLink: campList) {
                String urlLink = campLink.attr("href");
                String strSportId = readUrlParam(SaEsportesSite.this, urlLink, "idesporte");
                // Prefers the idcampeonato parameter of the link.
                String id_competicao = readUrlParam(SaEsportesSite.this, urlLink, "idcampeonato") != null
                  ? readUrlParam(SaEsportesSite.this, urlLink, "idcampeonato")
                  : readUrlParam(SaEsportesSite.this, urlLink, "");
                Competicao competicao = new Competicao(id_competicao, country + " - " + campLink.text());
                if(mapSports.containsKey(strSportId))
                  competicao.setSport(mapSports.get(strSportId));
                competicoes.add(competicao);
              }
            }
          }
          // Starts as the known competition whose id equals the requested one, and if several
          // match, the last one wins. Match rows that come before any group header row attach to
          // it.
          Competicao tmpComp = null;
          for(Competicao competicao: competicoes) {
            if(competicao.getStringId().equals(requestedCompId))
              tmpComp = competicao;
          }
          Elements trList = document.select("#conteudo_TableJogos tr,#ctl00_conteudo_TableJogos tr");
          for(int i = 0; i < trList.size(); i++) {
            Elements tdList = trList.get(i).select("td");
            if(tdList.size() > 0) {
              Element td = tdList.get(0);
              // A "tccampeonato" row opens a new group whose id and name are both "country -
              // text". Every match row after it attaches to that group.
              if(td.hasClass("tccampeonato")) {
                String country = td.selectFirst("span").text();
                String id_competicao = td.ownText();
                tmpComp = new Competicao(country + " - " + id_competicao, country + " - " + id_competicao);
                items.add(tmpComp);
              } else if(tdList.size() == 5 && td.hasClass("th_1")) {
                Elements bList = td.select("b");
                Elements pList = td.select("p");
                // Rows without exactly one bold element or without any paragraph are skipped.
                if(bList.size() != 1 || pList.size() <= 0)
                  continue;
                String[] versus = bList.get(0).text().split(" x ");
                // The last paragraph's text is split on spaces. Its first two parts become the
                // date and time fields of the Bet.
                String[] dateAndTime = pList.get(pList.size() - 1).text().split(" ");
                ArrayList<Odd> odds = new ArrayList<>();
                Element anchor1 = tdList.get(1).selectFirst("a");
                if(anchor1 != null) {
                  float odd = SaEsportesSite.readOddValue(SaEsportesSite.this, anchor1);
                  // Only odds above 1 are kept, so a blank or unparsable cell, which reads as 0,
                  // adds nothing.
                  if(odd > 1)
                    odds.add(new Odd(anchor1.id().replace("ctl00_", "")
                      .replace("conteudo_opc", ""),
                      "Casa",
                      odd));
                }
                Element anchor2 = tdList.get(2).selectFirst("a");
                if(anchor2 != null) {
                  float odd = SaEsportesSite.readOddValue(SaEsportesSite.this, anchor2);
                  if(odd > 1)
                    odds.add(new Odd(anchor2.id().replace("ctl00_", "")
                    .replace("conteudo_opc", ""),
                    "Empate",
                    odd));
                }
                Element anchor3 = tdList.get(3).selectFirst("a");
                if(anchor3 != null) {
                  float odd = SaEsportesSite.readOddValue(SaEsportesSite.this, anchor3);
                  if(odd > 1)
                    odds.add(new Odd(anchor3.id().replace("ctl00_", "")
                    .replace("conteudo_opc", ""),
                    "Fora",
                    odd));
                }
                int partidaId = 0;
                // Fallback id when the row has no match link, e.g. "A x B". A missing away side
                // leaves an empty string.
                String id_partida = versus[0] + " x " + (versus.length > 1 ? versus[1] : "");
                Element anchor4 = tdList.get(4).selectFirst("a");
                if(anchor4 != null) {
                  id_partida = getUrlParam(anchor4.attr("href"), "idpartida");
                  try {
                    // Only the digits of the link text are kept, e.g. "+45" gives 45. Text without
                    // digits makes parseInt throw, and the value stays 0.
                    partidaId = Integer.parseInt(anchor4.text().replaceAll("[^0-9]", ""));
                  } catch (Exception ex) {
                    partidaId = 0;
                  }
                }
                // The bet always carries the requested competition id, even when it is grouped
                // under a header row.
                Bet bet = new Bet(banca, id_partida, dateAndTime[0], dateAndTime[1], versus[0], versus.length > 1 ? versus[1] : "", partidaId, odds, requestedCompId);
                if(tmpComp != null) {
                  tmpComp.addBet(bet);
                  bet.setCompeticao(tmpComp);
                  // When a bet comes before any header row, its fallback competition is inserted
                  // first, so the list still starts with a header.
                  if(items.size() == 0)
                    items.add(tmpComp);
                }
                items.add(bet);
              }
            }
          }

          int id_banca_atual = 0;
          if(getBanca() != null)
            id_banca_atual = getBanca().getId();

          // The banca changed while the request was in flight, so the stale result is dropped and
          // no callback fires.
          if(id_banca_tmp != id_banca_atual)
            return;

          insertDateHeaders(items, null);
          callback.execute(items);
        }

        @Override
        public void onError(k error) {
          failCallback.execute("Erro de conexão com a " + banca.getName());
        }
      });
  }

  /**
   * The request goes to the last recorded page, and it uses formOdds or form to match that page,
   * so the tokens sent are the ones saved from that same page. The amount is written with
   * String.valueOf, e.g. 10.0f becomes "10.0".
   */
  @Override
  public void gerarPin(String codigo, final float valor, final ArrayList<BetSelecionado> betSelecionados, HashMap<String, String> custom_ids, final Callback.PreBilheteCallback callback, final Callback.GenericCallback<String> failCallback) {
    final String stringUrl = currentUrl;
    final boolean isOddScreen = currentUrl.contains("apostas.aspx");
    G1.c(stringUrl)
      .v("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.13; rv:61.0) Gecko/20100101 Firefox/61.0")
      .u(isOddScreen ? formOdds : form)
      .t("__EVENTTARGET", "")
      .t("ctl00$conteudo$btnFinalizar", "Finalizar Aposta")
      .t("ctl00$conteudo$txtValorAposta", String.valueOf(valor))
      .t("ctl00$ScriptManager2", "ctl00$conteudo$Upd1|ctl00$conteudo$btnFinalizar")
      .B()
      .u(new Nw() {
        @Override
        public void onResponse(Response response, String body) {
          Document document = Jsoup.parse(body);
          if(isOddScreen) {
            // Tokens are refreshed so the next request from this page sends current state.
            fillFormTokens(SaEsportesSite.this, document, formOdds);
          } else {
            fillFormTokens(SaEsportesSite.this, document, form);
          }
          Element elementError = document.selectFirst("#conteudo_PanelMessage,#ctl00_conteudo_PanelMessage");
          // A panel with class MessageError passes the site's own message text to failCallback.
          // Otherwise the PIN is the span under "center b" in that panel.
          if(elementError.hasClass("MessageError")) {
            if(failCallback != null)
              failCallback.execute(elementError.text());
            return;
          }
          Element elementSpanPin = elementError.selectFirst("center b span");
          if(elementSpanPin != null) {
            callback.execute(elementSpanPin.text(), false, null);
          } else if(failCallback != null)
            failCallback.execute("Não foi possível gerar o PIN");
        }

        @Override
        public void onError(k error) {
          if(failCallback != null)
            failCallback.execute(error.getMessage());
        }
      });
  }

  @Override
  public void importarPin(String pin, int optionalId, ArrayList<GenericBetItem> currentItems, Callback.Generic2Callback<Aposta, ArrayList<BetSelecionado>> callback, Callback.GenericCallback<String> failCallback) {

  }

  @Override
  public void cancelarAposta(String aposta, Callback.VoidCallback voidCallback) {

  }

  @Override
  public void salvarAposta(String pin, float valor, ArrayList<BetSelecionado> betSelecionados, Callback.Generic2Callback<String, Integer> apostaResult, Callback.GenericCallback<String> addBilheteFailCallback) {

  }

  @Override
  public void getBilheteInterno(final String codigo, int id_banca, boolean multibanca, boolean updateManual, final String extra_code, boolean asSerie, final Callback.GenericCallback<ArrayList<Item>> callback, final Callback.GenericCallback<String> failCallback) {
    // Outside bet mode, the banca is switched to the one given by id before its URL and settings
    // are read.
    if(!Settings.isBetMode())
      setBanca(Banca.getBancaById(utils, id_banca));

    // Settings for each banca: a ticket match row must have exactly this many child elements, 13
    // by default. When direct requests are switched off, the lookup goes straight to
    // retryCallback.
    final int NODE_SIZE = Settings.get(banca, "site_setup", "ticket_match_node_size", 13);
    boolean ticket_direct_request = Settings.get(banca, "site_setup", "ticket_direct_request", true);
    final String bilhete = codigo.toUpperCase();
    final String stringUrl = banca.getUrl() + "/simulador/conferirbilhete.aspx";
    // Fallback lookup through API_2. Its third callback reports "Bilhete não encontrado". Network
    // failures at either step and any exception while parsing the ticket all end here.
    final Callback.VoidCallback retryCallback = new Callback.VoidCallback() {
      @Override
      public void execute() {
        API_2.getBilhete(codigo, getBanca(), extra_code, false, callback, failCallback, new Callback.GenericCallback<ArrayList<Competicao>>() {
          @Override
          public void execute(ArrayList<Competicao> object) {
            if(failCallback != null)
              failCallback.execute("Bilhete não encontrado");
          }
        });
      }
    };
    // The host of the banca URL feeds the Host and Origin headers of the second request.
    final Uri uri = Uri.parse(banca.getUrl());

    if(!ticket_direct_request) {
      retryCallback.execute();
      return;
    }

    G1.a(stringUrl)
      .p("User-Agent", getUserAgent())
      .t()
      .u(new Nw() {
        @Override
        public void onError(k error) {
          Log.e("CasaDasApostas", "Error on get ticket: " + error.a() + ": ", error.fillInStackTrace());
          retryCallback.execute();
        }

        @Override
        public void onResponse(Response response, String body) {
          // The lookup page is loaded first only to collect its tokens. The code is sent in a
          // second request, uppercased, together with them.
          fillFormTokens(SaEsportesSite.this, Jsoup.parse(body), formBilhete);
          G1.c(stringUrl)
            .w(buildHeaders(SaEsportesSite.this, uri.getHost(), stringUrl))
            .u(formBilhete)
            .t("__EVENTTARGET", "")
            .t("ctl00$conteudo$btnProcurar", "Procurar")
            .t("ctl00$conteudo$txtCodigoBilhete", bilhete)
            .B()
            .u(new Nw() {
              @Override
              public void onError(k error) {
                retryCallback.execute();
                Log.e("CasaDasApostas", "Error on get ticket: " + error.b() + ": " + error.getMessage());
              }

              @Override
              public void onResponse(Response ticketResponse, String ticketBody) {
                try {
                  Document document = Jsoup.parse(ticketBody);
                  fillFormTokens(SaEsportesSite.this, document, formBilhete);
                  ArrayList<Item> itens = new ArrayList<>();
                  Element divBilhete = document.selectFirst(".divBilheteImpressao");
                  // A missing ticket block, or a ticket block with no code field, is reported
                  // directly to failCallback with no fallback lookup.
                  if(divBilhete == null) {
                    if(failCallback != null)
                      failCallback.execute("Bilhete não encontrado, verifique o código digitado!");
                    return;
                  }
                  Element txtBilhete = divBilhete.selectFirst("#conteudo_txtBilhete,#ctl00_conteudo_txtBilhete");
                  if(txtBilhete == null) {
                    if(failCallback != null)
                      failCallback.execute("Bilhete não encontrado, verifique o código digitado!");
                    return;
                  }
                  Element txtCliente = divBilhete.selectFirst("#conteudo_txtCliente,#ctl00_conteudo_txtCliente");
                  Element txtVendedor = divBilhete.selectFirst("#conteudo_txtVendedor,#ctl00_conteudo_txtVendedor");
                  Element txtDataBilhete = divBilhete.selectFirst("#conteudo_txtDataBilhete,#ctl00_conteudo_txtDataBilhete");
                  Element txtTotalApostado = divBilhete.selectFirst("#conteudo_txtTotalApostado,#ctl00_conteudo_txtTotalApostado");
                  Element txtPossivelRetorno = divBilhete.selectFirst("#conteudo_txtPossivelRetorno,#ctl00_conteudo_txtPossivelRetorno");
                  Element lnkStatus = document.selectFirst("#conteudo_lnkStatus,#ctl00_conteudo_lnkStatus");
                  // Matches text like "5/fev 20:30", with the three characters after the slash as
                  // group 1. After the month swap it reads "5/02/YYYY 20:30", where YYYY is the
                  // current year, in the "dd/MM/yyyy HH:mm" form passed to toLocalTimeZone.
                  Pattern pattern = Pattern.compile("\\d{1,2}\\/(.{3}) .+");
                  ArrayList<Jogo> jogos = new ArrayList<>();
                  // Only rows with exactly NODE_SIZE children are match rows. The cells read are 0
                  // (sport - date), 2 (competition), 4 (teams), 6 (market), 8 (pick), 9 (odd) and
                  // 11 (status).
                  ArrayList<Element> rows = divBilhete.children();
                  for(Element row: rows) {
                    if(row.children().size() != NODE_SIZE)
                      continue;
                    // A first cell without " - " leaves a single part, so reading index 1 throws.
                    // The catch below then sends the lookup to retryCallback.
                    String[] sportAndDate = row.child(0).text().split(" - ");
                    String esporte = sportAndDate[0];
                    String data = sportAndDate[1];
                    Matcher matcher = pattern.matcher(data);
                    if(matcher.find()) {
                      // replace the month abbreviation with its number and the current year
                      String month = matcher.group(1);
                      Calendar calendar = Calendar.getInstance();
                      data = data.replace(month, getMonthCode(SaEsportesSite.this, month) + "/" + calendar.get(Calendar.YEAR));
                    }
                    String campeonato = row.child(2).text();
                    String partida = row.child(4).text();
                    String[] times;
                    // Splits on " x " first, then " - ". The limit of 2 keeps any further
                    // separators inside the away name. With neither separator, both team names
                    // become the literal text "null".
                    if(partida.contains(" x "))
                      times = partida.split(" x ", 2);
                    else if(partida.contains(" - "))
                      times = partida.split(" - ", 2);
                    else
                      times = new String[]{"null", "null"};
                    String mercado = row.child(6).text();
                    String palpite = row.child(8).text();
                    // Only "1", "2" and lowercase "x" are renamed. Any other pick is kept as the
                    // site wrote it.
                    switch(palpite) {
                      case "1":
                        palpite = "Casa";
                        break;
                      case "2":
                        palpite = "Fora";
                        break;
                      case "x":
                        palpite = "Empate";
                        break;
                    }
                    float cotacao = Utils.convertValueBRToFloat(row.child(9).text());
                    String status = row.child(11).text();
                    Jogo jogo = new Jogo(bd, txtBilhete.text(), times[0], times[1], utils.toLocalTimeZone(data, "dd/MM/yyyy HH:mm"), palpite, cotacao, status);
                    jogo.setMercado(mercado);
                    jogo.setSport(esporte);
                    jogo.setCompetition(campeonato);
                    jogos.add(jogo);
                  }
                  // The Aposta header comes first and its games follow. Missing fields default to
                  // an empty string, 0, the current time, or "Aberto" for the status.
                  itens.add(new Aposta(txtBilhete.text(), id_banca,
                    txtCliente != null ? txtCliente.text() : "",
                    txtVendedor != null ? txtVendedor.text() : "",
                    txtTotalApostado != null ? Utils.convertValueBRToFloat(txtTotalApostado.text()) : 0f,
                    txtDataBilhete != null ? utils.toLocalTimeZone(txtDataBilhete.text(), "dd/MM/yyyy HH:mm:ss") : new Date(),
                    0,
                    jogos.size(),
                    txtPossivelRetorno != null ? Utils.convertValueBRToFloat(txtPossivelRetorno.text()) : 0f,
                    lnkStatus != null ? lnkStatus.text() : "Aberto"));
                  itens.addAll(jogos);
                  callback.execute(itens);
                } catch (Exception ex) {
                  Log.e("CasaDasApostas", "Falha ao consultar bilhete: ", ex);
                  retryCallback.execute();
                }
              }
            });
        }
      });
  }

  @Override
  public void deselectOdd(Competicao competicao, ArrayList<GenericBetItem> betItens, ArrayList<BetSelecionado> betSelecionados, BetSelecionado betSelecionado, Callback.VoidCallback callback, Callback.FailCallback failCallback) {
    // STATE_ODD is the odds screen. The postback then goes to apostas.aspx with idpartida, otherwise
    // to jogos.aspx.
    boolean isOddScreen = ApostarActivity.state == ApostarActivity.STATE_ODD;
    // The URL must point at the same page the tokens were saved from. The odds screen adds
    // idpartida so the request reaches apostas.aspx for that match.
    final String url = banca.getUrl() + "/simulador/" + (isOddScreen ? "apostas" : "jogos") + ".aspx?idesporte=" + competicao.getSport().getId() + "&idcampeonato=" + competicao.getStringId() + (isOddScreen ? "&idpartida=" + betSelecionado.getBet().getId(): "");
    Log.w("CasaDasApostas", "Deselect ODD: " + url);
    G1.c(url)
      .v("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.13; rv:61.0) Gecko/20100101 Firefox/61.0")
      .u(isOddScreen ? formOdds : form)
      .t("__EVENTTARGET", "ctl00$conteudo$" + betSelecionado.getOdd().getId() + "$btnclose")
      .t("ctl00$ScriptManager2", "ctl00$conteudo$Upd1|ctl00$conteudo$" + betSelecionado.getOdd().getId() + "$btnclose")
      .B()
      .v(new hH() {
        @Override
        public void onResponse(String body) {
          Document document = Jsoup.parse(body);

          if(isOddScreen)
            fillFormTokens(SaEsportesSite.this, document, formOdds);
          else
            fillFormTokens(SaEsportesSite.this, document, form);
          // processOdd reconciles the local selections with the coupon the site sent back, so an
          // odd the site did not remove stays selected.
          processOddSelection(SaEsportesSite.this, document, competicao, betItens, betSelecionados, betSelecionado, callback, failCallback);
          if(callback != null)
            callback.execute();
        }

        @Override
        public void onError(k error) {
          Log.e("CasaDasApostas", "Error Response: " + error.a(), error.fillInStackTrace());
          failCallback.execute("Não foi possível remover \"" + betSelecionado.getBet().getVersus() + " - " + betSelecionado.getOdd().getNome() + "\", tente novamente.");
        }
      });
  }

  @Override
  public void selectOdd(Competicao competicao, ArrayList<GenericBetItem> betItens, ArrayList<BetSelecionado> betSelecionados, BetSelecionado betSelecionado, Callback.VoidCallback callback, Callback.FailCallback failCallback) {
    // Same page choice as in deselectOdd.
    boolean isOddScreen = ApostarActivity.state == ApostarActivity.STATE_ODD;
    final String url = banca.getUrl() + "/simulador/" + (isOddScreen ? "apostas" : "jogos") + ".aspx?idesporte=" + competicao.getSport().getId() + "&idcampeonato=" + competicao.getStringId() + (isOddScreen ? "&idpartida=" + betSelecionado.getBet().getId(): "");

    utils.launchProgress("", "Selecionando odd...", false);

    Log.w("CasaDasApostas", "Select ODD: " + url);
    G1.c(url)
      .v("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.13; rv:61.0) Gecko/20100101 Firefox/61.0")
      .u(isOddScreen ? formOdds : form)
      .t("__EVENTTARGET", "ctl00$conteudo$opc" + betSelecionado.getOdd().getId())
      .t("ctl00$ScriptManager2", "ctl00$conteudo$Upd1|ctl00$conteudo$opc" + betSelecionado.getOdd().getId())
      .B()
      .v(new hH() {
        @Override
        public void onResponse(String body) {
          Utils.dismissProgress();
          // The selection is added before processOdd runs, which drops it again if the returned
          // coupon does not list its id.
          betSelecionados.add(betSelecionado);
          Document document = Jsoup.parse(body);

          if(isOddScreen)
            fillFormTokens(SaEsportesSite.this, document, formOdds);
          else
            fillFormTokens(SaEsportesSite.this, document, form);
          processOddSelection(SaEsportesSite.this, document, competicao, betItens, betSelecionados, betSelecionado, callback, failCallback);
          if(callback != null)
            callback.execute();
        }

        @Override
        public void onError(k error) {
          Utils.dismissProgress();
          Log.e("CasaDasApostas", "Error Response: " + error.a(), error.fillInStackTrace());
          failCallback.execute("Não foi possível adicionar \"" + betSelecionado.getBet().getVersus() + " - " + betSelecionado.getOdd().getNome() + "\", tente novamente.");
        }
      });
  }

  /**
   * These return the live static maps themselves, so changes made through them reach every later
   * request.
   */
  static HashMap getForm() {
    return form;
  }

  static HashMap getBilheteForm() {
    return formBilhete;
  }

  static HashMap getOddsForm() {
    return formOdds;
  }

  static void setCurrentUrl(String url) {
    SaEsportesSite.currentUrl = url;
  }

  /**
   * Makes betSelecionados match the coupon panel in the page. It removes local selections the
   * panel lacks and adds panel entries that are not yet tracked. A lblError element is only shown
   * as a toast.
   */
  private void processOdd(Document document, Competicao competicao, ArrayList<GenericBetItem> betItens, ArrayList<BetSelecionado> betSelecionados, BetSelecionado betSelecionado, Callback.VoidCallback callback, Callback.FailCallback failCallback) {
    Element divError = document.selectFirst("#conteudo_lblError,#ctl00_conteudo_lblError");
    if(divError != null)
      utils.toast(divError.text());

    ArrayList<String> ids = new ArrayList<>();
    ArrayList<BetSelecionado> remove = new ArrayList<>();
    Element divCupom = document.selectFirst("#conteudo_PanelCupom,#ctl00_conteudo_PanelCupom");
    if(divCupom != null) {
      ArrayList<Element> divsCupomList = divCupom.children();
      for(Element divCupomItem: divsCupomList) {
        // "ctl00_" is removed before digits are kept so its "00" does not end up in the id. For
        // example, "ctl00_conteudo_x4512" gives "4512" instead of "004512".
        String id = divCupomItem.id().replace("ctl00_", "").replaceAll("[^0-9]", "");
        ids.add(id);
        Log.w("CasaDasApostas", "Added ID: " + id);
      }
    }

    // Each id that is matched is removed from ids, so what remains afterwards are panel entries
    // with no local selection.
    for(BetSelecionado betSel: betSelecionados) {
      if(!ids.contains(betSel.getOdd().getId()))
        remove.add(betSel);
      ids.remove(betSel.getOdd().getId());
    }

    betSelecionados.removeAll(remove);

    for(String id: ids) {
      // Every leftover id that matches no listed bet clears the app cookie and calls failCallback,
      // once for each such id.
      if(!selectBetByOddId(betItens, betSelecionados, id)) {
        Cookie cookie = ((MyApplication) context.getApplicationContext()).cookie;
        if(cookie != null)
          cookie.clear();
        failCallback.execute("Erro ao processar o seu pedido");
      }
    }
  }

  /**
   * Adds the first Bet in the list that has a valid odd with this id not already selected, and
   * returns true. Non-Bet items such as competition headers are skipped. Returns false when no bet
   * qualifies.
   */
  private boolean selectBetByOddId(ArrayList<GenericBetItem> betItens, ArrayList<BetSelecionado> betSelecionados, String oddId) {
    for(GenericBetItem item: betItens) {
      if(!(item instanceof Bet))
        continue;

      Bet bet = (Bet)item;
      Odd odd = bet.getOdd(oddId);

      if(odd == null || !odd.isValidId())
        continue;

      boolean contains = false;
      for(BetSelecionado betSel: betSelecionados) {
        if(betSel.getOdd().getId().contentEquals(odd.getId())) {
          contains = true;
          break;
        }
      }

      if(contains)
        continue;

      betSelecionados.add(new BetSelecionado(bet, odd));
      return true;
    }
    return false;
  }
}
