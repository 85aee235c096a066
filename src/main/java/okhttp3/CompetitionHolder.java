/*
 * Wraps one Competition as a BaseModel; it is set once in the constructor and then only read.
 */
package okhttp3;

import net.renvenex.models.Competition;

public class CompetitionHolder extends BaseModel {
	private Competition competition;
	
	public CompetitionHolder(Competition competition) {
		this.competition = competition;
	}
	public Competition getCompetition() {
		return competition;
	}
}
