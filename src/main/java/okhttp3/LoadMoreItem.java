package okhttp3;

/**
 * The "more matches" row of a competition's match list (CompetitionActivity loads them when it is
 * bound).
 */
public class LoadMoreItem extends ButtonItem {

    public LoadMoreItem() {
        super("Carregar mais jogos");
    }
}
