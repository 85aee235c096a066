package okhttp3;

import com.quatevik.bilhetesconsultas.utils.Utils;

import java.util.Date;

/**
 * A day header in a list of matches, titled with the weekday and the date.
 */
public class DateTitleItem extends TitleItem {

    private Date date;

    public DateTitleItem(Date date) {
        super(Utils.dateToStringWeek(date) + " - " + Utils.dateToStringDMY(date));
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
