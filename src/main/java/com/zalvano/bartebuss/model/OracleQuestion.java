/*
 * ActiveAndroid table of oracle questions, with one row per trimmed query text, its time and a
 * favorite flag. loadByQuery finds the row for a text or inserts a new one. getLast returns the
 * newest questions and deletes older rows that are not favorites, while getFavorites returns the
 * flagged rows. compareTo orders questions newest first, and a missing time counts as the epoch.
 */
package com.zalvano.bartebuss.model;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Table(name = OracleQuestion.TABLE_NAME)
public class OracleQuestion extends Model implements Comparable<OracleQuestion>, Serializable {

    public static final String TABLE_NAME = "oracle_questions";
    public static final String COLUMN_QUERY = "query";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_IS_FAVORITE = "is_favorite";

    public static final int LAST_QUESTIONS_NUMBER_LIMIT = 5;

    /**
     * Saving another row with the same query replaces the existing row instead of failing.
     */
    @Column(name = COLUMN_QUERY, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String query;

    @Column(name = COLUMN_TIME)
    private Date time;

    @Column(name = COLUMN_IS_FAVORITE)
    private boolean isFavorite;


    /**
     * A null query throws NullPointerException at trim.
     */
    public OracleQuestion(String query, Date time) {
        super();
        // Trimmed so that loadByQuery, which also trims, finds this row again.
        this.query = query.trim();
        this.time = time;
    }

    public OracleQuestion() {
        super();
    }

    /**
     * Returns list of favorite questions
     */
    public static List<OracleQuestion> getFavorites() {
        // The boolean column is stored as an integer, so favorites match the value 1.
        return new Select()
                .from(OracleQuestion.class)
                .where(COLUMN_IS_FAVORITE + " = ?", 1)
                .execute();
    }

    /**
     * Returns list of $LAST_QUESTIONS_NUMBER_LIMIT last questions
     */
    public static List<OracleQuestion> getLast() {
        // Has a side effect: rows older than the newest LAST_QUESTIONS_NUMBER_LIMIT are deleted,
        // except favorites.
        final List<OracleQuestion> list= new Select()
                .from(OracleQuestion.class)
                .orderBy(COLUMN_TIME + " DESC")
                .execute();

        //Delete the questions beyond the limit in one transaction
        if (list.size() > LAST_QUESTIONS_NUMBER_LIMIT) {
            // All deletions share one transaction, so they commit together or not at all.
            ActiveAndroid.beginTransaction();
            boolean isException = false;
            // With 8 rows, indices 5 to 7 are deleted unless favorite and 0 to 4 are kept.
            for (int i = LAST_QUESTIONS_NUMBER_LIMIT; i < list.size(); i++) {
                try {
                    if (!list.get(i).isFavorite()) {
                        list.get(i).delete();
                    }
                } catch (Exception e) {
                    // The failure is swallowed and the loop goes on, but the flag keeps the
                    // transaction from being marked successful.
                    isException = true;
                }
            }
            if (!isException) {
                ActiveAndroid.setTransactionSuccessful();
            }
            // Ending without setTransactionSuccessful rolls back every deletion made in the loop.
            ActiveAndroid.endTransaction();
        }

        // Returns a view of the first rows, which are never deleted. With 3 rows all 3 come back;
        // with 8 rows, rows 0 to 4 come back.
        return list.subList(0, Math.min(LAST_QUESTIONS_NUMBER_LIMIT, list.size()));
    }

    /**
     * Returns existing or new OracleQuestion
     */
    public static OracleQuestion loadByQuery(String query) {

        // executeSingle gives null when no row matches the trimmed text.
        OracleQuestion question = new Select()
                .from(OracleQuestion.class)
                .where(OracleQuestion.COLUMN_QUERY + " = ?", query.trim())
                .executeSingle();

        if (question == null) {
            // The untrimmed text is passed, and the constructor trims it; the time is now.
            question = new OracleQuestion(query, Calendar.getInstance().getTime());
            question.save();
        }

        return question;
    }

    public String getQuery() {
        // Returns an empty string when the row has no query.
        return query == null ? "" : query.trim();
    }

    public Date getTime() {
        //falls back to the epoch when no time is set
        return time == null ? new Date(0) : time;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Orders newer questions first
     */
    @Override
    public int compareTo(OracleQuestion other) {

        // Goes through getTime, so a missing time sorts as the epoch, last among the others.
        long myTime = this.getTime().getTime();
        long otherTime = other.getTime().getTime();

        if (myTime == otherTime) {
            return 0;
        }
        // Times 2000 and 1000 give -1 for the 2000 one, so sorting puts newer questions first.
        return myTime > otherTime ? -1 : 1;
    }

    @Override
    public String toString() {
        return this.getQuery() + " (" + this.getTime().toString() + ") isFavorite: " + this.isFavorite();
    }
}
