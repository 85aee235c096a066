package okhttp3;

/**
 * Common base of the results module's models (Competition, Match, CompetitionHolder).
 */
public class BaseModel {
}
