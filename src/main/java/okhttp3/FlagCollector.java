/*
 * Gathers the string values of configured experiment flags into lists and drops unset or empty
 * ones. collectFlagNames checks a fixed sequence of flags and collectInitFlags checks one. Both
 * route each flag through addIfPresent and return a new list on every call, so callers may modify
 * it.
 */
package okhttp3;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class FlagCollector {
    static List collectFlagNames() {
        ArrayList arrayList = new ArrayList();
        // List order follows this call order, not the flag numbering: with every flag set, the
        // twenty-first id lands between the fifth and the sixth.
        addIfPresent(arrayList, ConfigFlag.forString("gad:dynamite_module:experiment_id", ""));
        addIfPresent(arrayList, ExperimentFlags.firstExperimentId);
        addIfPresent(arrayList, ExperimentFlags.secondExperimentId);
        addIfPresent(arrayList, ExperimentFlags.thirdExperimentId);
        addIfPresent(arrayList, ExperimentFlags.fourthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.fifthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.twentyFirstExperimentId);
        addIfPresent(arrayList, ExperimentFlags.sixthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.thirteenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.fourteenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.fifteenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.sixteenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.seventeenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.eighteenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.nineteenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.twentiethExperimentId);
        addIfPresent(arrayList, ExperimentFlags.seventhExperimentId);
        addIfPresent(arrayList, ExperimentFlags.eighthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.ninthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.tenthExperimentId);
        addIfPresent(arrayList, ExperimentFlags.eleventhExperimentId);
        addIfPresent(arrayList, ExperimentFlags.twelfthExperimentId);
        return arrayList;
    }

    /**
     * Returns either an empty list or a list with a single element.
     */
    static List collectInitFlags() {
        ArrayList arrayList = new ArrayList();
        addIfPresent(arrayList, InitExperimentFlags.experimentId);
        return arrayList;
    }

    private static void addIfPresent(List list, ConfigFlag flag) {
        // The cast assumes a string-valued flag; any other value type throws ClassCastException.
        String name = (String) flag.get();
        // TextUtils.isEmpty is true for both null and zero length, so both are skipped; duplicate
        // values are kept.
        if (!TextUtils.isEmpty(name)) {
            list.add(name);
        }
    }
}
