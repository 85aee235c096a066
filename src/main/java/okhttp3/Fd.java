package okhttp3;

/**
 * The "more matches" row of a competition's match list (CompetitionActivity loads them when it is
 * bound).
 */
public class Fd extends ButtonItem {

    public Fd() {
        super("Carregar mais jogos");
    }
}
